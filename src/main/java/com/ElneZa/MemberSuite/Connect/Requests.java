/*
 * Shows connection requests as a dialog fragment with a Received tab and a Sent tab over a
 * searchable, indexable contact list. Rebind is the one refresh path: it queries RequestsDB for
 * the current tab and search text and binds a ContactAdapter whose callback calls Rebind again.
 * Search input and tab clicks both lead to Rebind. After each Rebind, phones start ads and tablets
 * refresh the counts on NewConnectHome.
 */
package com.ElneZa.MemberSuite.Connect;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ElneZa.MemberSuite.Adapter.ContactAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.IndexableListView;
import com.ElneZa.MemberSuite.utility.SearchListner;

public class Requests extends BaseConnectDetailFragment {

    private ContactAdapter adapter;

    private IndexableListView list;

    /**
     * The current search text; empty means no filter, and it is also passed to the database query.
     */
    private String Search = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // These flags are set before super.onCreate so they are already in place when the base
        // class's onCreate runs.
        ShowAsDialog = true;
        setHeader = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CommonFunctions.isTablet(getContext())) {
            if (getDialog() != null)
                getDialog().getWindow().setLayout(Math.min(getScreenHeight(), getScreenWidth()), Math.min(getScreenHeight(), getScreenWidth()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (isTablet)
            getDialog().setCanceledOnTouchOutside(false);
        View root = inflater.inflate(R.layout.connect_main, null);
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A CurrentTab of -1 is treated like 0, so Received is preselected when no tab has been
        // chosen yet.
        AddTab(R.id.LLTab, getMessage(getContext(), "APP_Tab_Received"), CurrentTab == 0 || CurrentTab == -1);
        AddTab(R.id.LLTab, getMessage(getContext(), "APP_Tab_Sent"), CurrentTab == 1);

        list = view.findViewById(R.id.indexList);
        list.SetSearchMessage(getMessage(getContext(), "enterSomething"));
        list.SetSearchHint(getMessage(getContext(), "APP_Search"));
        list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        list.setVerticalFadingEdgeEnabled(false);
        list.setFastScrollEnabled(true);
        list.setCacheColorHint(Color.TRANSPARENT);

        list.setSearchListner(new SearchListner() {
            @Override
            public void onSearch(String search, boolean isRunning) {
                // The comparison ignores case, so typing "Anna" after "anna" does not requery; any
                // real change drops the old adapter and rebuilds the list.
                if (!Search.equalsIgnoreCase(search)) {
                    Search = search;
                    adapter = null;
                    Rebind();
                }
            }
        });
    }


    public void Rebind() {
        try {
            RequestsDB db = new RequestsDB(getContext());
            // The database stays open while the adapter uses the returned cursor, as in
            // NewConnectHome.Rebind.
            Cursor cur = db.GetRequests(CurrentTab == 1, Search);
            list.SetNoItemMessage("");
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                adapter = new ContactAdapter(getContext(), cur, brandcolor);
                adapter.SetRunnableResponce(new RunnableResponse() {
                    @Override
                    public void run() {
                        // An action on an item in the adapter reloads the whole list, so counts
                        // and rows stay in step with the database.
                        Rebind();
                        super.run();
                    }
                });
                adapter.ChangeType(ContactAdapter.Request);
                adapter.SetisReceiveReq(CurrentTab == 0);
                list.setAdapter(adapter);
            } else {
                // With no rows, the search bar stays visible only while a search is active, so the
                // user can clear it; the message tells "no results" apart from an empty list.
                list.ShowHideSearchBar(CommonFunctions.HasValue(Search));
                list.SetNoItemMessage(CommonFunctions.HasValue(Search) ? getMessage(getContext(), "APP_No_Result") : getMessage(getContext(), "noRecord"));
            }
        } catch (Exception e) {
            // Any failure in the query or binding is only logged, and the ads or count refresh
            // below still runs.
            e.printStackTrace();
        }
        if (!isTablet)
            StartAds();
        else if (isTablet && getListFragment() instanceof NewConnectHome)
            ((NewConnectHome) getListFragment()).updateCount();
    }

    @Override
    public void OnTabClick(int position) {
        // The list is rebuilt before the base class handles the click.
        Rebind();
        super.OnTabClick(position);
    }

}
