/*
 * Shows one directory member's details as a vertical list of text rows. The member id given to
 * newInstance is read back in onViewCreated and looked up with GetMemDirectoryDetailParser. The
 * result is turned into a UserInfo, which initializeViewsAndSetListeners renders, adding a row
 * only for each field that has a value. Member and the formatted Address are kept in fields, so
 * onLongClick can later pass them to the call or address dialogs; both are set only after
 * onViewCreated has run.
 */
package com.ElneZa.MemberSuite.Directory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.GetMemDirectoryDetailParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

public class DirectoryDetailActivity extends MainFragment implements
        View.OnLongClickListener {

    /**
     * Formatted address built in initializeViewsAndSetListeners and reused by onLongClick, so the
     * dialog gets the same text the row shows.
     */
    private String Address;
    private LinearLayout ExhibitorLayout;
    private UserInfo Member;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true when the MainFragment onCreate
        // runs.
        is5050View = true;
        super.onCreate(savedInstanceState);
    }

    /**
     * Stores the id and search text as arguments on this same instance and returns it, so it must
     * be called before the fragment is attached; onViewCreated reads "ID" back from these
     * arguments.
     */
    public DirectoryDetailActivity newInstance(String id, String search) {

        Bundle bundle = new Bundle();
        bundle.putString("ID", id);
        bundle.putString("Search", search);
        setArguments(bundle);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu() + " Details");
        View view = inflater.inflate(R.layout.directorydetailitem, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        String v = getArguments().getString("ID");
        GetMemDirectoryDetailParser parser=new GetMemDirectoryDetailParser(getContext());
        // The cursor is converted to a UserInfo before the parser is closed, so the row is read
        // while the parser is still open.
        Member= GetMemDirectoryDetailParser.UserCursorToObj(parser.FetchFromID(v));
        parser.close();
        // Runs here rather than in onCreateView because it finds the container through getView(),
        // which is set by the time onViewCreated is called.
        initializeViewsAndSetListeners();
        ShowBackButtonInMobile();
        super.onViewCreated(root, savedInstanceState);
    }

    public void initializeViewsAndSetListeners() {
        ExhibitorLayout = (LinearLayout) getView().findViewById(R.id.ExhibitorLayout);
        // Clears earlier rows so that building the list again does not duplicate them.
        ExhibitorLayout.removeAllViews();
        if (Member != null) {
            if (CommonFunctions.HasValue(Member.FULL_NAME)) {
                TextView txt = getTextView(Member.FULL_NAME);
                ((TextViewPlus) txt).setCustomFont(getContext(), getContext().getString(R.string.semi_bold));
                setTextColor(txt, R.color.textColor);

                ExhibitorLayout.addView(txt);

            }
            if (CommonFunctions.HasValue(Member.COMPANY)) {
                TextView txt = getTextView(Member.COMPANY);
                setTextColor(txt, R.color.textColor);
                ExhibitorLayout.addView(txt);

            }
            // The address parts are joined into one string first, so the address row depends on
            // whether the formatted result has a value rather than on any single field.
            Address = CommonFunctions.FormatAddress(Member.ADDRESS_1, Member.ADDRESS_2, Member.CITY, Member.STATE_PROVINCE,
                    Member.ZIP, Member.COUNTRY);
            if (CommonFunctions.HasValue(Address)) {
                TextView txt = getTextView(Address);
                // Ids let onLongClick tell the rows apart; each row that handles a long press gets
                // its own id.
                txt.setId(R.id.txtAddress);
                setTextColor(txt, R.color.textColor);
                ExhibitorLayout.addView(txt);

            }

            if (CommonFunctions.HasValue(Member.EMAIL)) {
                TextView txt = getTextView(Member.EMAIL);
                txt.setId(R.id.txtEmail);
                txt.setOnLongClickListener(this);
                // Email and phone rows keep the textLabel colour set in getTextView, while the
                // name, company and address rows switch to textColor.
                txt.setOnClickListener(MakeEmail);
                ExhibitorLayout.addView(txt);

            }

            if (CommonFunctions.HasValue(Member.WORK_PHONE)) {
                TextView txt = getTextView(Member.WORK_PHONE);
                txt.setId(R.id.txtPhone);
                txt.setOnLongClickListener(this);
                ExhibitorLayout.addView(txt);
                txt.setOnClickListener(MakeCall);
            }
            if (CommonFunctions.HasValue(Member.HOME_PHONE)) {
                TextView txt = getTextView(Member.HOME_PHONE);
                txt.setId(R.id.txtHomePhone);
                txt.setOnLongClickListener(this);
                ExhibitorLayout.addView(txt);
                txt.setOnClickListener(MakeCall);
            }


        }else{
            ExhibitorLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Builds one row with equal padding on the left, top and right and none at the bottom, so
     * stacked rows are spaced only by each row's top padding.
     */
    TextView getTextView(String text) {
        int Padding = CommonFunctions.convertDpToPixel(10, getContext());
        TextView txt=CommonFunctions.getCoustomTextviewRegular(getContext());
        txt.setPadding(Padding, Padding,Padding , 0);
        txt.setText(text);
        setTextColor(txt,R.color.textLabel);
        return txt;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.txtAddress:
                this.showAddressDialog(Member.FULL_NAME, Member.COMPANY, Member.WORK_PHONE, Address, Member.EMAIL);
                break;
            case R.id.txtPhone:
                // Work phone and home phone rows open the same call dialog and differ only in the
                // number passed: WORK_PHONE here, HOME_PHONE in the next case.
                this.showCallDialog(Member.FULL_NAME, Member.COMPANY, Member.WORK_PHONE, Address, Member.EMAIL);
                break;
            case R.id.txtHomePhone:
                this.showCallDialog(Member.FULL_NAME, Member.COMPANY, Member.HOME_PHONE, Address, Member.EMAIL);
                break;
            default:
                // No dialog for this row (the e-mail row), so its click handler still runs.
                return false;
        }
        // Returning true consumes the long press, so the click handler on the view does not also
        // run after the dialog is shown.
        return true;
    }

    @Override
    public void performOncreate() {

    }

    /**
     * Always returns false; what that value means is decided by the MainFragment code that calls
     * it.
     */
    @Override
    public boolean performBack() {
        return false;
    }
}
