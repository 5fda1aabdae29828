/*
 * Shows the user's local news list, which is refreshed from the server on every open and can
 * switch to the items the user saved. The list is always rebuilt from a database cursor.
 * getFromServer fills the fetched table, and startDrawingNews then rebinds whichever list insaved
 * points at. Two flags carry the screen's state between methods and back presses: insaved tells
 * which table the list shows, and ShowSaved tells whether the saved button is offered. LastID and
 * lastid mark an open item and are reset whenever the list is rebound. The saved count is re-read
 * on resume, on button changes and after every rebind.
 */
package com.ElneZa.MemberSuite.News;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.LocalNewsSelectedDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.LocalFetchNews;
import com.ElneZa.MemberSuite.parser.LocalFetchNewsParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

/**
 * News list of the user's local (module 33, LOCALS). The items are fetched on every open into the
 * APP_GET_LOCAL_NEWS_DETAIL table and listed from there; the saved button switches to the items
 * saved in LocalNewsSelectedDB. A tap opens LocalNewsDetail.
 */
public class GetLocalNewsDetails extends BaseNewsActivity {

    /**
     * Rebinds the list once the fetch is done, whether it succeeded or not, so stored items still
     * show without a connection.
     */
    private RunnableResponse startDrawingNews = new RunnableResponse() {
        @Override
        public void run() {
            // insaved may have been restored or switched while the request was running, so the
            // list shown is chosen only when the response arrives.
            if (insaved) {
                BindSaveNewList();
            } else {
                BindNews();
            }
        }
    };

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // A fresh start has no bundle, and insaved then keeps its current value. The flag is
        // restored before super runs, so any rebinding triggered during restore uses it.
        if (savedInstanceState != null) {
            insaved = savedInstanceState.getBoolean("insaved");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same "insaved" key that onViewStateRestored reads back.
        outState.putBoolean("insaved", insaved);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initUI has to run before the fetch, because fromModule and the saved button are set
        // there.
        trackView(AppSharedPref.getSelectedMenu());
        initUI();
        getFromServer();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        // The count can change while another screen is on top, for example when an item is unsaved
        // in the detail, so it is refreshed on every resume.
        BindSavedNewsCount(getContext());
        super.onResume();
    }

    public void initUI() {
        // The shared base class reads this module number when it binds and tracks the list.
        fromModule = 33;
        LLSaved = getActivity().findViewById(R.id.LLSaved);
        LLSaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Nothing happens while no item is saved.
                LastID = "";
                // Clearing LastID and lastid means no item counts as open once the saved list
                // shows, so performBack then takes the saved-list branch.
                lastid = -1;
                LocalNewsSelectedDB dbhelper = new LocalNewsSelectedDB(getContext());
                int count = dbhelper.GetCount();
                dbhelper.close();
                if (count > 0) {
                    BindSaveNewList();
                }
            }
        });
    }

    /**
     * Lists every fetched item and offers the saved button again.
     */
    public void BindNews() {
        LocalFetchNewsParser parser = new LocalFetchNewsParser(getContext());
        Cursor c = parser.Fetch();
        Bind(c);
        parser.close();
        // Both flags are set only after the cursor is bound, so the button and count shown below
        // match the list now on screen.
        insaved = false;
        ShowSaved = true;
        BindSavedNewsCount(getContext());
        // When the activity or either view is absent, the NullPointerException is swallowed and
        // only the header buttons are skipped. The list itself is already bound.
        try {
            getActivity().findViewById(R.id.back).setVisibility(View.GONE);
            getActivity().findViewById(R.id.imgMenu).setVisibility(View.VISIBLE);
        } catch (NullPointerException ignored) {}
    }

    /**
     * Lists only the saved items.
     */
    public void BindSaveNewList() {
        LocalNewsSelectedDB dbhelper = new LocalNewsSelectedDB(getContext());
        Cursor c = dbhelper.NewsFetch();
        Bind(c);
        dbhelper.close();
        // These are the mirror image of BindNews: the list now shows saved items and the saved
        // button is hidden, since it would only reopen this same list.
        insaved = true;
        ShowSaved = false;
        BindSavedNewsCount(getContext());
        // The saved list is a level below the main list, so a back button is shown.
        ShowBackButtonInBoth();
    }

    /**
     * The response replaces the stored local news.
     */
    void getFromServer() {
        LocalFetchNewsParser parser = new LocalFetchNewsParser(getContext());
        // With this set, the parser clears the fetched table before it inserts the response rows.
        // Stale items do not pile up across opens.
        parser.DeleteAllBeforeInsert = true;
        WSResponce obj = new WSResponce(getContext());
        // startDrawingNews is the callback passed here. It runs whether or not the request
        // succeeds.
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawingNews, WSResponce.METHOD_POST);
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetLocalNews), "", ""));
        req.SetUploadJsonResponce(true);
        // The parser is handed to the request so that the JSON response is written into its table,
        // not parsed here.
        req.SetdatabaseObj(parser);
        obj.AddRequest(req);
        obj.Start();
    }

    @Override
    public void ShowButtons() {
        BindSavedNewsCount(getContext());
        super.ShowButtons();
    }

    /**
     * Closes an open item first, then the saved list; returns false when there is nothing to go
     * back from here.
     */
    @Override
    public boolean performBack() {
        // The header is reset and super.performBack runs on every back press, before this method
        // decides whether it handled the press itself.
        setHeader(Header);
        super.performBack();
        // A non-empty LastID means an item detail is open. Example: with a detail open from the
        // saved list and two saved items, the saved list is rebound. If the last item was just
        // unsaved, the count is 0 and the full list shows instead.
        if (CommonFunctions.HasValue(LastID)) {
            LastID = "";
            lastid = -1;
            if (insaved) {
                LocalNewsSelectedDB selectedDB = new LocalNewsSelectedDB(getContext());
                int count = selectedDB.GetCount();
                selectedDB.close();
                if (count > 0)
                    BindSaveNewList();
                else
                    BindNews();
            } else {
                // On the main list only the buttons are restored; the list itself is not rebound.
                ShowSaved = true;
                BindSavedNewsCount(getContext());
                getActivity().findViewById(R.id.back).setVisibility(View.GONE);
                getActivity().findViewById(R.id.imgMenu).setVisibility(View.VISIBLE);
            }
            // Returning true tells the caller that this back press is consumed.
            return true;
        } else if (insaved) {
            // No item is open but the saved list shows, so back returns to the full list.
            LastID = "";
            lastid = -1;
            BindNews();
            return true;
        }
        // Nothing was left to close here, so the caller handles the back press.
        return false;
    }

    @Override
    public void OnListItemClick(Object obj) {
        // On phones the detail replaces the list, so the saved button is hidden. On tablets the
        // list stays visible beside the dialog and keeps the button.
        if (!isTablet)
            ShowSaved = false;
        BindSavedNewsCount(getContext());
        if (isTablet) {
            showDialogFragment(33, (LocalFetchNews) obj, "", Header);
        } else {
            // "1" tells the detail it was opened from the saved list, so that unsaving there can
            // close it.
            LoadDetailFragment(new LocalNewsDetail().newInstance((LocalFetchNews) obj, insaved ? "1" : "", ShowSaved));
        }
        super.OnListItemClick(obj);
    }

    /**
     * Request 100 is the tablet detail window: the saved list is rebound, or left when it became
     * empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The count is read and the database closed before deciding; an empty saved table
            // falls back through performBack.
            LocalNewsSelectedDB selectedDB = new LocalNewsSelectedDB(getContext());
            int count = selectedDB.GetCount();
            selectedDB.close();
            if (count > 0) {
                BindSaveNewList();
            } else {
                performBack();
            }
        }
    }

    @Override
    public Object GetObectClicked(Cursor c) {
        // Builds the item for a tapped row with the true flag, while GetObjFromID passes false for
        // the same conversion.
        return LocalFetchNewsParser.CursorToObj(c, true);
    }

    /**
     * Looks the ID up in the saved table while the saved list shows, else in the fetched items.
     */
    @Override
    public Object GetObjFromID(String id) {
        Cursor c;
        // The ID is looked up in the same table the visible list came from, so the item matches
        // what the user sees.
        if (insaved) {
            LocalNewsSelectedDB sdb = new LocalNewsSelectedDB(getContext());
            c = sdb.NewsFetch(id);
            sdb.close();
        } else {
            LocalFetchNewsParser parser = new LocalFetchNewsParser(getContext());
            c = parser.FetchFromID(id);
            parser.close();
        }
        // Both branches end in the same conversion, so callers get a LocalFetchNews whichever
        // table was searched.
        return LocalFetchNewsParser.CursorToObj(c, false);
    }
}
