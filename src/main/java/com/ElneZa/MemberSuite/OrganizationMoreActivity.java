/*
 * Shows the module's "More" list and opens an item's page or content when it is tapped. On view
 * creation a smart-sync request runs first, and its callback startMore compares the server's
 * "MORE" sync and re-download dates with the date saved in preferences. If the saved data is
 * current, the list is drawn from the local database. Otherwise the list is downloaded again
 * through getFromSrever before startDrawing binds it. Tapping an item logs analytics, then opens a
 * dialog on tablets or pushes a web-view fragment on phones.
 */
package com.ElneZa.MemberSuite;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.parser.GetSynkDate;
import com.ElneZa.MemberSuite.parser.MoreParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.ListDetailView;

public class OrganizationMoreActivity extends ListDetailView
{
    /**
     * Last tapped item, used to build the detail view and its analytics row.
     */
    private EventMoreDetail event;
    /**
     * Module name read from the arguments; startDrawing uses it to filter what MoreParser.Fetch
     * returns.
     */
    private String strModule;
    private ShowWebViewActivity show;




    /**
     * Stores the module name in this instance's own arguments and returns the same instance, so it
     * must be called before the fragment is attached.
     */
    public OrganizationMoreActivity newInstance(String moduleName)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Module", moduleName);
        setArguments(bundle);
        return this;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        trackView(AppSharedPref.getSelectedMenu());
        // getArguments() is only non-null if newInstance ran first.
        strModule = getArguments().getString("Module");

        Module=AppSharedPref.getSelectedMenu();
        SubModule="";
        updateAnalytics();
        // Must run after Module and SubModule are set, because it starts the network request whose
        // callbacks draw the list.
        initializeViewsAndSetListeners();

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Shows the back button only when this tab's stack holds more than this fragment.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();

        HomeScreen parentActivity = getHomeInstance();
        int tabCount = parentActivity.mTabStacker.getCurrentTabSize();
        if (tabCount > 1) { // Stack has more than 1 entry
            ShowBackButtonInBoth();
        } else { // Stack has only me, so hide the back button
            getHomeInstance().HideBackButton();
        }
    }

    private void initializeViewsAndSetListeners()
    {

        fromModule = 5;
        ExecuteEvent();
    }

    /**
     * Asks the server for the smart-sync dates; startMore receives the response and decides
     * whether a full download is needed.
     */
    private void ExecuteEvent()
    {
        WSResponce wsr = new WSResponce(getContext());
        WSRequest ws = new WSRequest(Constants.WSUrl + "/GetData", "SMK_MORE", startMore, WSResponce.METHOD_POST);
        String smartSyncParam = CommonFunctions.getSmartSyncParam("");
        ws.AddParameters("request body",
                CommonFunctions.getRequestBody(getString(R.string.GetSmartSync), "", smartSyncParam));
        ws.SetUploadJsonResponce(true);
        wsr.AddRequest(ws);
        wsr.Start();
    }
    /**
     * Downloads the full "More" data; DeleteAllBeforeInsert clears the old rows before MoreParser
     * stores the new ones, and startDrawing runs when the call finishes.
     */
    private void getFromSrever()
    {
        MoreParser dbObj = new MoreParser(getContext());
        dbObj.DeleteAllBeforeInsert = true;

        WSResponce wsr = new WSResponce(getContext());
        WSRequest wsObj = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        wsObj.AddParameters("request body",
                CommonFunctions.getRequestBody(getString(R.string.GetMore), "", ""));
        wsObj.SetUploadJsonResponce(true);
        wsObj.SetdatabaseObj(dbObj);
        wsr.AddRequest(wsObj);
        wsr.Start();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);

        if (reason == TabStacker.PresentReason.BACK) {
            setHeader(Header);

            updateAnalytics();
            getHomeInstance().showBottomNavigation();
        }
    }

    @Override
    public void OnListItemClick(Object result)
    {
        ShowBackButtonInMobile();
        event = (EventMoreDetail) result;
        updateDetailAnalytics(event);

        // isValidURL decides whether the item's URL or its Contents text is displayed.
        if (isTablet)
            showDialogFragment(12, null, isValidURL(event.URL)?event.URL : event.Contents,Header);
        else{
            show = new ShowWebViewActivity().newInstance(isValidURL(event.URL) ? event.URL : event.Contents, event.Title,event.ID);
            ShowDetailView(show, show.Header, true);
            getHomeInstance().hideBottomNavigation();
            }

        trackView(AppSharedPref.getSelectedMenu()+" Details");
    }


    /**
     * Runs after a download, or directly from startMore when local data is current. On success it
     * saves its String object as the stored sync date, and it always binds the module's rows from
     * the local database.
     */
    private RunnableResponse startDrawing = new RunnableResponse()
    {

        @Override
        public void run()
        {
            if(isSuccess)
            {
                if(object!=null && object instanceof String)
                    SaveToPref(getResourceString(R.string.GetMore), (String)object);
            }

            MoreParser parser = new MoreParser(getContext());
            Bind(parser.Fetch(strModule));
            parser.close();
        }
    };

    /**
     * Chooses between drawing from local data and downloading again. For example, if the saved
     * date is later than the server's MORE date, compareDate returns a positive value and flag
     * becomes 1. The list is then drawn locally unless the saved date is also earlier than the
     * re-download date.
     */
    private RunnableResponse startMore=new RunnableResponse() {

        @Override
        public void run() {
            try {
                String newdate = "";
                String reDownloadDate="";
                if(CommonFunctions.HasValue(Response)) {
                    GetSynkDate synkDate = new GetSynkDate(Response);
                    newdate=synkDate.GetDate("MORE");
                    reDownloadDate = synkDate.GetReDownloadDate("MORE");
                }

               // The saved date is stored under the GetMore string key. An empty value forces a
               // download because flag stays 0.
               String currentdate = getFromPref(getResourceString(R.string.GetMore));
                int flag = 0;
                if(CommonFunctions.HasValue(currentdate) && CommonFunctions.HasValue(newdate))
                {
                    if(CommonFunctions.compareDate(currentdate, newdate) > 0)
                        flag = 1;
                }

                boolean isRedownlodRequired = false;
                if(CommonFunctions.HasValue(currentdate) && CommonFunctions.HasValue(reDownloadDate))
                {
                    if(CommonFunctions.compareDate(currentdate, reDownloadDate) < 0)
                        isRedownlodRequired = true;
                }

                // Stored data is newer than the server's sync date: draw from the local database
                if(flag == 1 && CommonFunctions.HasValue(currentdate) && !isRedownlodRequired)
                {
                    startDrawing.run();
                }
                else
                {
                    // When compareDate(newdate, reDownloadDate) is negative, the re-download date
                    // becomes the date saved after this download.
                    if(CommonFunctions.HasValue(reDownloadDate) && CommonFunctions.HasValue(newdate) && CommonFunctions.compareDate(newdate, reDownloadDate) < 0)
                        newdate = reDownloadDate;

                    // Primes startDrawing's object with the chosen date so that a successful
                    // download saves it as the new stored date.
                    startDrawing.object = newdate;
                    getFromSrever();
                }
            } catch (Exception e) {
            }
        }
    };
    @Override
    public Object GetObectClicked(Cursor cursor)
    {

        return MoreParser.CursorToObj(cursor);
    }

    /**
     * Looks up one row by its id and converts it into the same object type a list tap yields.
     */
    @Override
    public Object GetObjFromID(String id) {
        MoreParser parser = new MoreParser(getContext());
        Cursor cursor = parser.FetchFromID(id);
        parser.close();
        return MoreParser.CursorToObj(cursor);
    }


    @Override
    public void updateAnalytics()
    {
        AnalyticsDB db=new AnalyticsDB(getContext());
        // Logs a CLICK row for the selected menu with a GMT timestamp in the form
        // yyyy-MM-dd'T'HH:mm:ss and the current header.
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(),"","","","CLICK","", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),"","","","",Header);
        db.close();
    }

    /**
     * Like updateAnalytics, but also records the item's ID and Title, the selected source (or ""
     * when unset) and the "MORE DETAIL" label.
     */
    private void updateDetailAnalytics(EventMoreDetail moreDetail)
    {
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", moreDetail.ID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                (CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : ""), "", moreDetail.Title, "MORE DETAIL");
        db.close();
    }




}
