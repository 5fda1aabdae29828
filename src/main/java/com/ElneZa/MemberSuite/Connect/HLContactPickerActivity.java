/*
 * Lets the user pick one contact from a list fetched from the server and hands it back to the
 * caller as an activity result. onCreate builds the header, the search box and an empty list, then
 * getMyContacts posts the contacts request. The answer arrives in runContacts, which parses it
 * into the contacts field and calls filter with whatever is already typed. filter is the only path
 * that fills the adapter, so both typing and the server reply go through it. A tapped row ends the
 * screen through selectContact, and onActivityResult resends the request saved in
 * WSResponce.currentReq after a token sign-in.
 */
package com.ElneZa.MemberSuite.Connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.PersonInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the recipient of a new message in the second connect flavour (HLReplyMessage, request
 * 5030). It lists the user's contacts from ConnectMyContacts on /GetDataConnect, filters them by
 * the typed name or email, and returns the tapped one as the "selected_contact" extra.
 */
public class HLContactPickerActivity extends BaseActivity {

    private RecyclerView rvContacts;
    private EditText edtSearchContact;
    private TextView txtNoContacts;
    private ContactPickerAdapter adapter;
    /**
     * Full list from the last successful reply. filter never changes it and only builds a subset
     * for the adapter; it starts empty, so filter can run before any reply arrives.
     */
    private ArrayList<UserInfo> contacts = new ArrayList<>();

    /**
     * Callback for the contacts request, with the reply in Response. performRun returns an error
     * code that decides whether the reply is handled here at all.
     */
    private RunnableResponse runContacts = new RunnableResponse() {
        @Override
        public void run() {
            String errCode = super.performRun(HLContactPickerActivity.this);
            // Codes 21 and 22 keep the request for the sign-in screens to replay.
            if (!errCode.equals("21") && !errCode.equals("22")) {
                // Clearing the saved request means a later token sign-in result in
                // onActivityResult will not resend it.
                WSResponce.currentReq = null;
                // An empty reply, or one carrying ERROR_MESSAGE, leaves the previous contacts in
                // place but still refilters below.
                if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    PersonInfoParser personInfoParser = new PersonInfoParser(Response);
                    List<UserInfo> list = personInfoParser.GetList();
                    // A null parse result becomes an empty list, so contacts is never null and the
                    // loop in filter can always walk it.
                    contacts = list != null ? new ArrayList<>(list) : new ArrayList<UserInfo>();
                }
                Response = "";
                // Reapplies the current search text, so text typed before the reply arrived still
                // narrows the fresh list.
                filter(edtSearchContact.getText().toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hl_contact_picker);
        ChangeHeaderColor();
        ((TextView) findViewById(R.id.txtHeader)).setText(getMessage(this, "APP_Contacts"));

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtNoContacts = findViewById(R.id.txtNoContacts);
        edtSearchContact = findViewById(R.id.edtSearchContact);
        edtSearchContact.setHint(getMessage(this, "APP_Search"));
        // Every edit refilters from the full contacts list rather than from the rows already
        // shown, so deleting characters widens the result again.
        edtSearchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });

        rvContacts = findViewById(R.id.rvContacts);
        rvContacts.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty and is filled only through filter, so rows appear once the
        // reply has been parsed.
        adapter = new ContactPickerAdapter(this, new ArrayList<UserInfo>());
        rvContacts.setAdapter(adapter);

        // The request is sent last, after edtSearchContact and adapter exist, because runContacts
        // uses both.
        getMyContacts();
    }

    @Override
    public void updateStatusBar() {
    }

    private void getMyContacts() {
        WSResponce wsResponce = new WSResponce(this);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runContacts, WSResponce.METHOD_POST);
        String params = CommonFunctions.getContactsReqParam("HL");
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectMyContacts), "", params));
        request.SetUploadJsonResponce(true);
        wsResponce.AddRequest(request);
        // Saved so onActivityResult can resend this same request after a token sign-in.
        WSResponce.currentReq = request;
        wsResponce.Start();
    }

    /**
     * Keeps the contacts whose name or email contains the text, ignoring case.
     */
    private void filter(String text) {
        // The text is trimmed and lower-cased once, and an empty key keeps every contact. Example:
        // typing " Ann " matches "Joanna Smith" and "ANNE LEE" by name, or any contact whose email
        // contains "ann".
        String key = text.trim().toLowerCase();
        ArrayList<UserInfo> shown = new ArrayList<>();
        for (UserInfo info : contacts) {
            if (key.length() == 0
                    || (info.FULL_NAME != null && info.FULL_NAME.toLowerCase().contains(key))
                    || (info.EMAIL != null && info.EMAIL.toLowerCase().contains(key)))
                shown.add(info);
        }
        adapter.updateListData(shown);
        // An empty key means nothing was searched, so "noRecord" is shown; a search that matched
        // nothing shows "APP_No_Result" instead.
        txtNoContacts.setText(getMessage(this, key.length() == 0 ? "noRecord" : "APP_No_Result"));
        txtNoContacts.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void selectContact(UserInfo info) {
        Intent intent = new Intent();
        // UserInfo goes into the Intent as an extra, so it must be a type that putExtra accepts,
        // such as Serializable or Parcelable.
        intent.putExtra("selected_contact", info);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the token sign-in the contacts request is sent again.
        if (requestCode == Constants.REQ_HL_TOKEN && resultCode == RESULT_OK && WSResponce.currentReq != null) {
            // A fresh WSResponce runs the saved request, whose callback is still runContacts, so
            // the list reloads through the same path as the first load.
            WSResponce wsResponce = new WSResponce(this);
            wsResponce.AddRequest(WSResponce.currentReq);
            wsResponce.Start();
        }
    }

    /**
     * Shows whatever list it was last given; it keeps the list that filter built and makes no
     * copy.
     */
    private class ContactPickerAdapter extends RecyclerView.Adapter<ContactPickerAdapter.MyViewHolder> {
        private Context mContext;
        private ArrayList<UserInfo> data;

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView mTextView, txtDesc;
            LinearLayout llFrame;

            MyViewHolder(View view) {
                super(view);
                mTextView = view.findViewById(R.id.txtUserName);
                txtDesc = view.findViewById(R.id.txtDesc);
                llFrame = view.findViewById(R.id.llFrame);
            }
        }

        ContactPickerAdapter(Context mContext, ArrayList<UserInfo> data) {
            this.mContext = mContext;
            this.data = data;
        }

        /**
         * Replaces the list and redraws every row. Only filter calls it.
         */
        void updateListData(ArrayList<UserInfo> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.search_contact_row_layout, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // A new listener is set on every bind, so a recycled row always returns the contact it
            // currently shows.
            final UserInfo rowInfo = data.get(position);
            holder.mTextView.setText(rowInfo.FULL_NAME);
            holder.txtDesc.setText(rowInfo.EMAIL);
            holder.llFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectContact(rowInfo);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
