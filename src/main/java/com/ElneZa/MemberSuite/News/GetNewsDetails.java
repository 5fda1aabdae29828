/*
 * Shows a list of news items, read either from the fetched-news table or from the saved ("read
 * later") table. ExecuteEvent posts a sync-date request, and its reply reaches startNews.
 * startNews compares the fetch date stored in preferences with the server's news date and
 * redownload date. It then either binds the local data or calls getFromSrever, whose callback
 * startDrawingNews stores the new date and binds. BindNews and BindSaveNewList set insaved, and
 * LastID, lastid and insaved together decide what performBack does.
 */
package com.ElneZa.MemberSuite.News;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.NewsSelectedDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FetchNews;
import com.ElneZa.MemberSuite.parser.FetchNewsParser;
import com.ElneZa.MemberSuite.parser.GetSynkDate;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

public class GetNewsDetails extends BaseNewsActivity {

    /**
     * Runs when the sync request from ExecuteEvent returns, with the raw reply in Response; it
     * chooses between the cached list and a new download.
     */
    private RunnableResponse startNews = new RunnableResponse() {
        @Override
        public void run() {
            try {
                // Both dates stay empty when the reply has no value, so every HasValue check below
                // fails and the code goes to the server.
                String NewsS = "";
                String ReDownload = "";
                if ((CommonFunctions.HasValue(Response))) {
                    GetSynkDate sync = new GetSynkDate(Response);
                    NewsS = sync.GetDate("news");
                    ReDownload = sync.GetReDownloadDate("news");
                }
                String s = getFromPref(getResourceString(R.string.GetNews));
                // Modified holds only when a stored date exists, the server date exists, and
                // compareDate(stored, server) is not negative. A negative result, where the stored
                // date is before the server date, falls through to a server fetch.
                boolean Modified = (CommonFunctions.HasValue(s)) && CommonFunctions.HasValue(NewsS) && (CommonFunctions.compareDate(s, NewsS) >= 0);
                // ReDown forces a download even when the cache is newer than the news date. For
                // example, if the stored date is before the redownload date, compareDate is
                // negative and ReDown is true.
                boolean ReDown = (CommonFunctions.HasValue(s)) && CommonFunctions.HasValue(ReDownload) && (CommonFunctions.compareDate(s, ReDownload) < 0);
                // The cached list is bound only when the stored date is current for news and no
                // redownload is pending.
                if (Modified && (CommonFunctions.HasValue(s)) && !ReDown) {
                    if (MainFragment.insaved) {
                        BindSaveNewList();
                    } else {
                        BindNews();
                    }
                } else {

                    // Keeps the later of the two server dates as the date to store, so the next
                    // sync compares against both at once.
                    if (CommonFunctions.HasValue(NewsS) && CommonFunctions.HasValue(ReDownload) && CommonFunctions.compareDate(NewsS, ReDownload) < 0) {
                        NewsS = ReDownload;
                    }

                    // The date travels to startDrawingNews in its object and is saved only after
                    // the download succeeds. A failed fetch leaves the old stored date, so the
                    // next sync tries again.
                    startDrawingNews.object = NewsS;
                    getFromSrever();
                }
            } catch (Exception ignored) {}
        }
    };

    /**
     * Binding happens whether or not the download succeeded, so the list shows whatever the local
     * tables hold.
     */
    private RunnableResponse startDrawingNews = new RunnableResponse() {
        @Override
        public void run() {
            try {
                if (isSuccess) {
                    if (object != null && object instanceof String) {
                        SaveToPref(getResourceString(R.string.GetNews), object.toString());
                    }
                }
            } catch (Exception ignored) {}
            if (MainFragment.insaved) {
                BindSaveNewList();
            } else {
                BindNews();
            }
        }
    };

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores which list was showing, so a recreated view rebinds the same list.
            insaved = savedInstanceState.getBoolean("insaved");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("insaved", insaved);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        trackView(AppSharedPref.getSelectedMenu());
        initUI();
        ExecuteEvent();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        BindSavedNewsCount(getContext());
        super.onResume();
    }

    public void initUI() {
        fromModule = 7;
        fromModule = 48;
        LLSaved = getActivity().findViewById(R.id.LLSaved);
        LLSaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clears the open-item markers so performBack sees no detail view; the saved list
                // opens only when at least one saved row exists.
                LastID = "";
                lastid = -1;
                NewsSelectedDB dbhelper = new NewsSelectedDB(getContext());
                int count = dbhelper.GetCount();
                dbhelper.close();
                if (count > 0) {
                    BindSaveNewList();
                }
            }
        });
    }

    public void BindNews() {
        FetchNewsParser FD = new FetchNewsParser(getContext());
        Cursor c = FD.Fetch();
        Bind(c);
        FD.close();
        // Marks the fetched list as active and lets the saved-items control show again.
        insaved = false;
        ShowSaved = true;
        BindSavedNewsCount(getContext());
        try {
            getActivity().findViewById(R.id.back).setVisibility(View.GONE);
            getActivity().findViewById(R.id.imgMenu).setVisibility(View.VISIBLE);
        } catch (NullPointerException ignored) {}
    }

    public void BindSaveNewList() {
        NewsSelectedDB dbhelper = new NewsSelectedDB(getContext());
        Cursor c = dbhelper.NewsFetch();
        Bind(c);
        dbhelper.close();
        // Marks the saved list as active and hides the saved-items control, because the saved
        // items are already on screen.
        insaved = true;
        ShowSaved = false;
        BindSavedNewsCount(getContext());
        ShowBackButtonInBoth();
    }

    private void ExecuteEvent() {
        WSResponce clientnewses = new WSResponce(getContext());
        // Its reply goes to startNews, which decides whether a full news download is needed.
        WSRequest newseventsrequest = new WSRequest(Constants.WSUrl + "/GetData", "SMK_news", startNews, WSResponce.METHOD_POST);
        String smartSync = CommonFunctions.getSmartSyncParam("");
        newseventsrequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetSmartSync), "", smartSync));
        newseventsrequest.SetUploadJsonResponce(true);
        clientnewses.AddRequest(newseventsrequest);
        clientnewses.Start();
    }

    @Override
    public void ShowButtons() {
        BindSavedNewsCount(getContext());
        super.ShowButtons();
    }

    @Override
    public boolean performBack() {
        setHeader(Header);
        super.performBack();
        if (CommonFunctions.HasValue(LastID)) {
            // On a phone showing the fetched list, it only closes the detail and restores the menu
            // header without rebinding.
            if (!insaved && !isTablet) {
                LastID = "";
                lastid = -1;
                ShowSaved = true;
                BindSavedNewsCount(getContext());
                getActivity().findViewById(R.id.back).setVisibility(View.GONE);
                getActivity().findViewById(R.id.imgMenu).setVisibility(View.VISIBLE);
            } else if (insaved && isTablet) {
                LastID = "";
                lastid = -1;
                BindNews();
            } else {
                // Otherwise it rebinds the saved list if rows remain, or falls back to the fetched
                // list when the last saved item is gone.
                LastID = "";
                lastid = -1;
                NewsSelectedDB selectedDB = new NewsSelectedDB(getActivity());
                if (selectedDB.GetCount() > 0) {
                    refreshAndSetPosition();
                } else {
                    BindNews();
                }
            }
            return true;
        } else if (insaved) {
            LastID = "";
            lastid = -1;
            BindNews();
            return true;
        }
        return false;
    }

    void getFromSrever() {
        FetchNewsParser finfo = new FetchNewsParser(getContext());
        // The parser goes to the request with DeleteAllBeforeInsert set, and startDrawingNews then
        // binds from the same table through BindNews.
        finfo.DeleteAllBeforeInsert = true;
        WSResponce obj = new WSResponce(getContext());
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawingNews, WSResponce.METHOD_POST);
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetNews), "", ""));
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(finfo);
        obj.AddRequest(req);
        obj.Start();
    }

    @Override
    public void OnListItemClick(Object obj) {
        // Phones always open the detail as a non-saved view; tablets keep the current ShowSaved.
        if (!isTablet)
            ShowSaved = false;

        // A tablet in the saved list rebinds it before opening the dialog, which keeps the
        // selection in view.
        if (!ShowSaved && isTablet)
            refreshAndSetPosition();

        BindSavedNewsCount(getContext());
        if (isTablet) {
            showDialogFragment(7, (FetchNews) obj, "", Header);
        } else {
            ImageView imgShare = (ImageView) getActivity().findViewById(R.id.imgShare);
            imgShare.setVisibility(View.GONE);
            LoadDetailFragment(new NewsDetail().newInstance((FetchNews) obj, "", ShowSaved));
        }
        super.OnListItemClick(obj);
    }

    public void refreshAndSetPosition() {
        BindSaveNewList();
        // Adjusts the selection by one row at the list edges. For example, with firstPos 3 and
        // position 3 the selection moves to 2; with position equal to lastPos it moves to 4.
        if (position == firstPos)
            twListView.setSelection(firstPos - 1);
        else if (position == lastPos) {
            twListView.setSelection(firstPos + 1);
        } else {
            twListView.setSelection(firstPos);
        }
    }

    /**
     * Listens to the result from an Activity that it launched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After request 100, it stays in the saved list while rows remain and otherwise navigates
        // back.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            NewsSelectedDB selectedDB = new NewsSelectedDB(getActivity());
            if (selectedDB.GetCount() > 0) {
                BindSaveNewList();
            } else {
                performBack();
            }
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            BindSaveNewList();
        } else if (resultCode == Activity.RESULT_OK && requestCode == Constants.Login) {
            if (detail != null) {
                detail.performOncreate();
            }
        }
    }

    @Override
    public Object GetObectClicked(Cursor c) {
        return FetchNewsParser.CursorToObj(c, true);
    }

    @Override
    public Object GetObjFromID(String id) {
        Cursor c;
        // The lookup table follows insaved, so an ID resolves against the list currently on
        // screen.
        if (insaved) {
            NewsSelectedDB sdb = new NewsSelectedDB(getContext());
            c = sdb.NewsFetch(id);
            sdb.close();
        } else {
            FetchNewsParser FD = new FetchNewsParser(getContext());
            c = FD.FetchFromID(id);
            FD.close();
        }
        return FetchNewsParser.CursorToObj(c, false);
    }
}
