/*
 * Lists help topics fetched from the server and opens the chosen topic's URL or HTML content. When
 * the view is created, ExecuteEvent posts a GetHelp request whose response is saved through
 * GetHelpParser, and the startDrawing callback passes the stored rows to the inherited Bind. A
 * click shows the topic either in a dialog on tablets or as a pushed ShowWebViewActivity detail on
 * phones, where the bottom navigation is hidden. That navigation is restored when the user comes
 * back to this tab. Both the list and detail openings write analytics rows.
 */
package com.ElneZa.MemberSuite.Help;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.GetHelp;
import com.ElneZa.MemberSuite.parser.GetHelpParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.ListDetailView;
import com.bumptech.glide.manager.SupportRequestManagerFragment;

public class HelpFragment extends ListDetailView {

    private ShowWebViewActivity show;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Header = getMessage(getContext(),"APP_Help_Title");

        trackView(Header);
        // Module, SubModule and Header are set, and the request is started, before
        // super.onViewCreated runs.
        Module = "HELP";
        SubModule="";
        updateAnalytics();

        initializeViewsAndSetListeners();
        ShowMenuButton();
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // Only outside an event: the button choice depends on how deep the fragment stack is. When
        // the top fragment is Glide's SupportRequestManagerFragment, one extra entry is allowed.
        // For example, [list, Glide] gives threshold 2 and size 2, so the menu is shown, while
        // [other, list] gives threshold 1 and size 2, so back is shown.
        if (!CommonFunctions.HasValue(this.GetEventCode())){
            int fragmentCount;
            fragmentCount = getManager()!=null && getManager().getFragments().get(getManager().getFragments().size() -1) instanceof SupportRequestManagerFragment? 2: 1;
            if(getManager()!=null && getManager().getFragments()!=null && getManager().getFragments().size()>fragmentCount)
                ShowBackButtonInBoth();
            else
                ShowMenuButton();
        }
    }

    private void initializeViewsAndSetListeners()
    {
        fromModule=12;
        ExecuteEvent();
    }

    //call web service to get the help list
    private void ExecuteEvent(){
        GetHelpParser db = new GetHelpParser(getContext());
        // Stored help rows are replaced by the new response rather than added to.
        db.DeleteAllBeforeInsert = true;
        WSRequest WSreq1 = new WSRequest(Constants.WSUrl+"/GetData", "", startDrawing, WSResponce.METHOD_POST);
        WSResponce ws = new WSResponce(getContext());
        WSreq1.AddParameters("request body", CommonFunctions.getRequestBody(getString(com.ElneZa.MemberSuite.R.string.GetHelp),"",""));
        WSreq1.SetUploadJsonResponce(true);
        WSreq1.SetdatabaseObj(db);
        ws.AddRequest(WSreq1);
        ws.Start();
    }

    /**
     * Runs after the response is stored and binds the cursor from Fetch to the list.
     */
    RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            GetHelpParser parser = new GetHelpParser(getContext());
            Bind(parser.Fetch());
            parser.close();
        }
    };

    @Override
    public void OnListItemClick(Object obj) {
        GetHelp getHelp = (GetHelp)obj;
        // Any detail view already open is dismissed before a new one is opened.
        if(show!=null)
            show.dismiss();
        updateDetailAnalytics(getHelp);
        // A topic with neither a URL nor content opens nothing; only the back button is shown.
        if (!CommonFunctions.HasValue(getHelp.HELP_URL) && !CommonFunctions.HasValue(getHelp.HELP_CONTENT)) {
            getHomeInstance().ShowBackButton();

        }
        else{
            if(isTablet){
                // A valid URL is preferred, and the HTML content is used otherwise; 12 matches the
                // fromModule value set for this screen.
                showDialogFragment(12, null,isValidURL(getHelp.HELP_URL)?getHelp.HELP_URL:getHelp.HELP_CONTENT,getHelp.HELP_NAME);
            }else {
                show = new ShowWebViewActivity().newInstance(true, isValidURL(getHelp.HELP_URL)?getHelp.HELP_URL:getHelp.HELP_CONTENT, getHelp.HELP_NAME,getHelp.HELP_ID);
                ShowDetailView(show, show.Header, true);
                // Hidden here and shown again in onTabFragmentPresented when the user returns with
                // BACK.
                getHomeInstance().hideBottomNavigation();
            }
        }
    }

    @Override
    public Object GetObectClicked(Cursor cursor) {
        return GetHelpParser.CursorToObj(cursor);
    }

    @Override
    public Object GetObjFromID(String ID) {
        GetHelpParser db = new GetHelpParser(getContext());
        Cursor cursor = db.FetchFromID(ID);
        // The connection is closed before the returned cursor is converted into a GetHelp.
        db.close();
        return GetHelpParser.CursorToObj(cursor);
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if(reason== TabStacker.PresentReason.BACK){
            // On return from a detail view, the header is restored, the list view is logged again
            // and the bottom navigation reappears.
            setHeader(Header);
            updateAnalytics();
            getHomeInstance().showBottomNavigation();
        }
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics("HELP","",GetEventCode(),"","CLICK","", CommonFunctions.
                getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),"","","","" ,Header);
        db.close();
    }


    private void updateDetailAnalytics(GetHelp getHelp) {
        AnalyticsDB db = new AnalyticsDB(getContext());
        // Logs the opened topic's ID and its name in two fields, with an empty event code.
        db.InsertAnalytics("HELP","",""
                ,"","CLICK",getHelp.HELP_ID, CommonFunctions.
                getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),"","","",getHelp.HELP_NAME,getHelp.HELP_NAME);
        db.close();
    }
}
