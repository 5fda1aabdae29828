/*
 * Shows a member directory list and, when the Connect module is licensed, a second tab of
 * messages, inside a list-plus-detail screen. ExecuteEvent posts a directory request whose parser
 * stores the results; the callback then calls RebindData, which reads a cursor either from
 * MessagesDB or from the parser and wraps it in ListAdapter with an A–Z section index. Each row
 * view gets the id position + 500, and lastid holds the selected row's id. On tablets lastid
 * drives the row highlight, and refreshLastView turns it back into a cursor position to reopen
 * that row's detail. The filter button opens DirectoryFilter with request code 500, and an OK
 * result runs a new full fetch.
 */
package com.ElneZa.MemberSuite.Directory;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.GetMemDirectoryDetailParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.Date;

public class NewMemDirectory extends BaseConnectDetailFragment implements OnClickListener {
    /**
     * Current adapter; RebindData replaces it on every rebind and closes the cursor of the one it
     * replaced.
     */
    private ListAdapter adapter;
    View rootView;
    /**
     * Tab header layout cached in onCreateView; updateCount draws the unread badge on it only once
     * tabs have been added.
     */
    private LinearLayout LLTab;

    /**
     * Tab indexes follow the order in which performOncreate calls AddTab: All Members first, then
     * Messages.
     */
    private final int ListTab = 0;
    private final int MessageTab = 1;
    /**
     * Stays true until startDrawing runs after a full fetch; OnTabClick checks it to choose
     * between fetching from the server and rebinding from stored data.
     */
    private boolean firstTime = true;

    /**
     * Created in onViewCreated and used by bindView to load member pictures.
     */
    private RequestManager imageLoader;

    public NewMemDirectory() {
        isLoginRestrictedModule = true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        is5050View = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu());
        // Inflated with a null parent, so no layout params from a parent are applied; the next
        // line sets fill-parent params explicitly.
        rootView = inflater.inflate(R.layout.event_detail_ses_exi__spe,
                null);
        rootView.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        final LinearLayout top_lay = (LinearLayout) rootView.findViewById(R.id.llTitle);
        top_lay.removeAllViews();
        // On tablets the title is drawn into llTitle here and setHeader is cleared.
        if (isTablet) {
            top_lay.addView(addTitle(getMessage(getContext(), "APP_Dir_Title")));
            top_lay.addView(addVerticleLine());
            setHeader = false;
        }

        LLTab = (LinearLayout) rootView.findViewById(R.id.llHeader);

        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Clearing lastid lets the next tablet bind highlight position 0 as the default selection.
        lastid = -1;
        ShowMenuButton();
        super.onViewCreated(view, savedInstanceState);
        // Removes any color filter from the profile placeholder drawable that bindView shows when
        // a member has no picture.
        GetDrawable(R.drawable.icon_profile).setColorFilter(null);

        imageLoader = Glide.with(getContext());
    }


    public LinearLayout GetListParantView() {
        return (LinearLayout) getView().findViewById(R.id.LLlist);
    }

    public LinearLayout GetTabView() {
        return (LinearLayout) getView().findViewById(R.id.llHeader);
    }

    /**
     * Text shorter than 3 characters is rejected with an alert unless intialSearch is set. For
     * example, "ab" with intialSearch false leaves Search unchanged, while "" with intialSearch
     * true rebinds with no filter.
     */
    public void PerformListSearch(final String SearchString, boolean intialSearch) {
        if (SearchString.length() < 3 && !intialSearch) {
            ShowAlert(getMessage(getContext(), "minCharSearch"));
            return;
        }
        Search = SearchString;
        RebindData();
    }

    @Override
    public void performOncreate() {
        ChangeFontSize = false;
        getView().findViewById(R.id.imgMore).setVisibility(View.GONE);
        // Tabs are added only once (NoOfTabs is 0) and only when Connect is licensed. Their order
        // gives the indexes ListTab = 0 and MessageTab = 1.
        if (NoOfTabs == 0 && isConnectLicenced()) {
            AddTab(R.id.llHeader, getMessage(getContext(), "APP_Tab_AllMembers"), true);
            AddTab(R.id.llHeader, getMessage(getContext(), "APP_Tab_Messages"), false);
        }
        updateCount();
    }

    /**
     * Reads the new-message count and closes the database before using the count. The badge is
     * placed on the MessageTab index only when LLTab already has tab children; the home screen's
     * alert count is refreshed in either case.
     */
    private void updateCount() {
        if (isConnectLicenced()) {
            MessagesDB objMessagesDB = new MessagesDB(getContext());
            int count = objMessagesDB.GetNewMessageCount(false);
            objMessagesDB.close();
            if (LLTab.getChildCount() > 0) {
                ShowCount(LLTab, MessageTab, count);
            }
            getHomeInstance().showAlertCount();
        }
    }

    /**
     * Runs only when the SearchMember preference has a value. With a search term the response goes
     * to connectWS; without one it goes to startDrawing, and the parser deletes stored rows first,
     * so a full fetch replaces the local directory. Without the preference, it shows the stored
     * data and opens the filter by clicking imgFilter.
     */
    public void ExecuteEvent(String search) {
        if (CommonFunctions.HasValue(AppSharedPref.getString("SearchMember", ""))) {
            GetMemDirectoryDetailParser parser = new GetMemDirectoryDetailParser(
                    (getContext()));

            WSResponce responce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + getResourceString(R.string.GetDirectory), "", (CommonFunctions.HasValue(search)) ? connectWS : startDrawing,
                    WSResponce.METHOD_POST);
            if (!CommonFunctions.HasValue(search))
                parser.DeleteAllBeforeInsert = true;
            // SearchName comes from the saved filter, SearchId is the search term or an empty
            // string, and Id is the current user's id.
            request.SetParameters(
                    new String[]{"SearchName", "SearchId", "Id"},
                    new String[]{
                            AppSharedPref.getString("SearchMember", ""), (CommonFunctions.HasValue(search)) ? search : "", GetUserID()});

            request.SetdatabaseObj(parser);
            responce.AddRequest(request);
            responce.Start();
        } else {
            RebindData();
            getHomeInstance().findViewById(R.id.imgFilter).performClick();
        }
    }


    /**
     * Callback for a full fetch. It clears Response, marks the first load as done and drops detail
     * so that refreshLastView reopens a row on tablets, then rebinds.
     */
    RunnableResponse startDrawing = new RunnableResponse() {

        @Override
        public void run() {
            Response = "";
            firstTime = false;
            detail = null;
            RebindData();
        }
    };

    /**
     * Builds a fresh cursor for the current tab, filtered by Search, and swaps it into the list.
     * On an empty result it shows the no-data error screen and, on tablets, an empty detail. On
     * tablets with data it reopens the selected row through refreshLastView.
     */
    public void RebindData() {

        Cursor datacursor;
        ListAdapter oldAdapter = adapter;
        if (inMessage()) {
            MessagesDB objMessagesDB = new MessagesDB(
                    getContext());
            datacursor = objMessagesDB.getConnectMessageList(Search, false);
        } else {
            GetMemDirectoryDetailParser parser = new GetMemDirectoryDetailParser(
                    getContext());
            datacursor = parser.FetchAll(Search);
        }

        adapter = new ListAdapter(getContext(),
                datacursor);
        listview.setAdapter(adapter);
        // The old cursor is closed only after the list holds the new adapter, so the list is never
        // left bound to a closed cursor.
        if (oldAdapter != null && oldAdapter.getCursor() != null)
            oldAdapter.getCursor().close();
        listview.SetNoItemMessage("");
        listview.ShowHideSearchBar(true);
        if (adapter == null || adapter.getCursor() == null
                || adapter.getCursor().getCount() < 1) {
            AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "APP_No_Result"));
            // With no results, the search bar stays visible only while a search text is set, so
            // the user can still change that search.
            listview.ShowHideSearchBar(CommonFunctions.HasValue(Search));
            if (isTablet)
                addview("", "", false);
        } else {
            rootView.findViewById(R.id.appError).setVisibility(View.GONE);
        }
        if (adapter != null && isTablet) {
            listview.setLayoutParams(Titleparam);

            refreshLastView();
        }
        updateCount();
    }

    @Override
    public void onResume() {
        // performOptout either shows the opt-out message or rebinds, so the list is reloaded on
        // every resume.
        performOptout();
        super.onResume();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // The menu button comes back when at most one fragment is on the current tab's stack.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() <= 1) {
            getHomeInstance().ShowMenuButton();
        }
    }

    @Override
    public boolean performBack() {
        // Leaving a message detail rebinds the message list, which reloads the rows and the unread
        // badge through updateCount.
        if (inDetail() && inMessage())
            RebindData();

        return super.performBack();
    }

    /**
     * When the user has opted out and the Messages tab is active, the list is not rebound. The
     * search bar is hidden, the opt-out text becomes the empty-list message and the scroll
     * listener is removed.
     */
    private void performOptout() {
        if (isOptOut() && inMessage()) {
            listview.ShowHideSearchBar(false);
            listview.SetNoItemMessage(getMessage(getContext(),
                    "optOutForConnect"));
            listview.setOnScrollListener(null);
        } else RebindData();
    }

    /**
     * Runs on tablets when no detail is shown, or whenever a detail is shown. It maps lastid back
     * to a cursor row and opens that row's detail. For example, lastid 503 gives position 3; if
     * the cursor has only 2 rows, moveToPosition fails, lastid is reset and the first row is
     * opened.
     */
    void refreshLastView() {
        if (adapter != null && ((isTablet && detail == null) || inDetail())) {
            Cursor cursor = adapter.getCursor();
            if (cursor != null && cursor.moveToFirst()) {
                if (lastid != -1) {
                    // row view ids are the cursor position offset by 500
                    int id = lastid - 500;
                    if (!cursor.moveToPosition(id)) {
                        lastid = -1;
                        cursor.moveToFirst();
                    }
                }
                UserInfo userInfo = GetMemDirectoryDetailParser
                        .UserCursorToObj(cursor);

                addview(userInfo.ID, userInfo.FULL_NAME, userInfo.IS_COMPANY_RECORD);
            }
        }
    }

    @Override
    public void refreshPage() {
        super.refreshPage();
        RebindData();
    }

    /**
     * In the Messages tab it opens a MessageDetail titled with the name. Otherwise it opens a
     * member or company profile tagged "DIRECTORY" under the profile title.
     */
    void addview(String id, String name, boolean isCompany) {
        if (inMessage()) {
            ShowDetailView(
                    new MessageDetail().newInstance(id), name);
        } else {
            ShowDetailView(
                    ClientMappingProxyClass.getNewMemberProfile().newInstance(id, isCompany, "DIRECTORY"), getMessage(getContext(), "APP_Profile"));
        }

    }

    /**
     * Shows the filter button and routes its clicks to this fragment's onClick.
     */
    public void ShowButtons() {
        getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
        getHomeInstance().findViewById(R.id.imgFilter).setOnClickListener(this);
        super.ShowButtons();
    }

    public void OnTabClick(final int TabID) {
        // Clears the search, selection and detail before switching, so the new tab starts
        // unfiltered and its first row is selected again.
        Search = "";
        listview.SetSearchText("");
        lastid = -1;
        detail = null;
        switch (TabID) {
            case ListTab:
                // The first visit to the list tab fetches from the server; later visits only
                // rebind from stored rows.
                if (firstTime)
                    ExecuteEvent("");
                else
                    RebindData();
                break;
            case MessageTab:
                performOptout();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgFilter) {
            // Request code 500 is matched in onActivityResult to run a new fetch after the filter
            // screen returns OK.
            startActivityForResult(new Intent(getContext(), DirectoryFilter.class), 500);
        }
    }

    public boolean inMessage() {
        return CurrentTab == MessageTab;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 500 && resultCode == getActivity().RESULT_OK) {
            ExecuteEvent("");
        }
    }

    /**
     * autoRequery is false, so the cursor is not requeried on change; RebindData swaps in a new
     * cursor instead. The alphabet index is built only for a non-empty cursor, and the section
     * methods fall back to 0 or null without it.
     */
    class ListAdapter extends CursorAdapter implements
            SectionIndexer {
        AlphabetIndexer mAlphabetIndexer;

        public ListAdapter(final Context context, final Cursor c) {
            super(context, c, false);
            if (c != null && c.getCount() > 0) {
                // Sections are the characters of the string in order, with "?" first and then A to
                // Z, matched against the sortcolumn values.
                mAlphabetIndexer = new AlphabetIndexer(
                        c,
                        (c != null) ? c
                                .getColumnIndex("sortcolumn")
                                : -1,
                        "?ABCDEFGHIJKLMNOPQRSTUVWXYZ");
                mAlphabetIndexer.setCursor(c);
            }
        }

        @Override
        public View newView(final Context context, final Cursor cursor,
                            final ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.contact_item, parent, false);
        }

        @Override
        public void bindView(final View view, final Context context,
                             final Cursor cursor) {
            // Captured before the previous-row check below moves the cursor; it is used to build
            // the row's view id.
            final int position = cursor.getPosition();
            UserInfo userInfo = GetMemDirectoryDetailParser
                    .UserCursorToObj(cursor);
            final TextView txtUserName = (TextView) view
                    .findViewById(R.id.txtUserName);
            final ImageView imgUser = (ImageView) view
                    .findViewById(R.id.imgUser);
            final ImageView imgConnect = (ImageView) view.findViewById(R.id.imgConnect);

            LinearLayout llStatus = view.findViewById(R.id.llStatus);

            TextView txtDesc = (TextView) view.findViewById(R.id.txtDesc);
            TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
            TextView txtLine3 = (TextView) view.findViewById(R.id.txtLine3);
            TextView txtDate = (TextView) view.findViewById(R.id.txtDate);


            txtUserName.setText(userInfo.FULL_NAME);
            txtUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
            txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);

            if (CommonFunctions.HasValue(userInfo.cPICTURE)) {
                imageLoader.load(userInfo.cPICTURE).into(imgUser);
            } else
                imgUser.setImageDrawable(GetDrawable(R.drawable.icon_profile));

            String message = "";
            // In the Messages tab the text is the message converted through convertBase64ToString,
            // using the row's encryption flag; in the directory tab it is LIST_LINE_2.
            if (inMessage()) {
                message = getMessage(userInfo.MESSAGE);
                message = convertBase64ToString(message, userInfo.IS_ENCRYPTED);
            } else
                message = userInfo.LIST_LINE_2;
            setTextOrHide(txtDesc, message, inMessage());

            if (CommonFunctions.HasValue(userInfo.LIST_LINE_3)) {
                txtLine3.setText(userInfo.LIST_LINE_3);
                view.findViewById(R.id.llLine3).setVisibility(View.VISIBLE);
            } else
                view.findViewById(R.id.llLine3).setVisibility(View.GONE);

            // The Connect icon shows only in the directory tab, for users who have not opted out,
            // when Connect is licensed.
            if (!inMessage() && !isOptOut() && isConnectLicenced()) {
                setConnectIcon(llStatus, imgConnect, userInfo);
            } else imgConnect.setVisibility(View.GONE);
            view.setTag(userInfo);

            // A message sent today shows only its time in the app's hour format; older messages
            // show day and month. Today is detected by comparing the "dd MMM" strings.
            if (CommonFunctions.HasValue(userInfo.SENT_DATE) && inMessage()) {
                String date = CommonFunctions.getLocalDate(
                        "dd MMM", CommonFunctions.convertStringToDate(
                                "yyyy-MM-dd'T'HH:mm:ss", userInfo.SENT_DATE));
                String time = CommonFunctions.getLocalDate(
                        AppSharedPref.getAppHourFormat(), CommonFunctions.convertStringToDate(
                                "yyyy-MM-dd'T'HH:mm:ss", userInfo.SENT_DATE));
                if (date.equalsIgnoreCase(CommonFunctions.convertDateToString("dd MMM", new Date())))
                    txtDate.setText(time);
                else txtDate.setText(date);

            }

            int messageCount = 0;
            // Only rows with status "P" query a per-user message count. A count above zero shows
            // the badge and dark text; otherwise the text is gray and the badge is invisible but
            // still takes its space.
            if (CommonFunctions.HasValue(userInfo.STATUS) && userInfo.STATUS.equalsIgnoreCase("P")) {
                MessagesDB objMessagesDB = new MessagesDB(getContext());
                messageCount = objMessagesDB
                        .GetUserMessageCount(userInfo.USERID);
                objMessagesDB.close();
            }
            String sortKey = "";
            if (messageCount > 0) {
                txtCount.setText(messageCount + "");
                txtCount.setVisibility(View.VISIBLE);
                txtDesc.setTextColor(Color.BLACK);
                txtDate.setTextColor(Color.BLACK);
            } else {
                txtDesc.setTextColor(Color.GRAY);
                txtDate.setTextColor(Color.GRAY);
                txtCount.setVisibility(View.INVISIBLE);
            }

            // A letter header shows on a row when the first character of its sortcolumn differs
            // from the previous row's, or when it is the first row. For example, Adams, Allen,
            // Baker gives "A" on Adams, nothing on Allen and "B" on Baker. The comparison is
            // case-sensitive. The Messages tab and rows with an empty sortcolumn get no header.
            boolean isLastHdrWeNeedToShow = true;
            if (!inMessage() && CommonFunctions.HasValue(MainDB.getString(cursor, "sortcolumn"))) {
                sortKey = MainDB.getString(cursor, "sortcolumn");
                // substring(0, 1) needs a non-empty value. The HasValue check above guards the
                // current row; the previous row read below is checked before use.
                sortKey = sortKey.substring(0, 1);
                if (cursor.moveToPrevious()) {
                    String old = MainDB.getString(cursor, "sortcolumn");
                    old = CommonFunctions.HasValue(old) ? old.substring(0, 1) : "";
                    // Moves the cursor back to the current row after reading the previous one,
                    // since CursorAdapter expects it on the row being bound.
                    if (cursor.moveToNext()) {
                        if (sortKey.equals(old)) {
                            isLastHdrWeNeedToShow = false;
                        }
                    }
                } else
                    isLastHdrWeNeedToShow = true;
            } else isLastHdrWeNeedToShow = false;

            final TextView txtListHeader = (TextView) view
                    .findViewById(R.id.txtListHeader);
            txtListHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);

            view.findViewById(R.id.imageView1).setVisibility(isTablet ? View.GONE : View.VISIBLE);
            if (isLastHdrWeNeedToShow) {
                txtListHeader.setText(sortKey);
                txtListHeader.setTextColor(MainFragment.brandcolor);
                txtListHeader.setVisibility(View.VISIBLE);
            } else {
                txtListHeader.setVisibility(View.GONE);
            }

            // The id offset of 500 is undone in refreshLastView. On tablets the row is highlighted
            // when it matches lastid, or when nothing is selected and it is the first row, which
            // also records it as lastid.
            final int id = position + 500;
            view.setId(id);
            // Views are recycled, so the highlight from an earlier row is cleared before it is
            // reapplied.
            view.setBackgroundColor(Color.TRANSPARENT);
            if (isTablet) {
                view.setBackgroundColor(Color.TRANSPARENT);
                if (lastid == id || (lastid == -1 && position == 0)) {
                    lastid = view.getId();
                    setBackgroundColor(view, R.color.Blue);
                }
            }
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {

                    // On tablets it removes the highlight from the previous row, if that row's
                    // view still exists, and highlights the clicked one.
                    if (isTablet) {
                        if (lastid != -1 && NewMemDirectory.this.getView().findViewById(lastid) != null)
                            NewMemDirectory.this.getView().findViewById(lastid)
                                    .setBackgroundColor(
                                            Color.TRANSPARENT);
                        lastid = v.getId();
                        setBackgroundColor(v, R.color.Blue);
                    }


                    // The tag set during bindView holds this row's data, so the click does not
                    // depend on the cursor's current position.
                    UserInfo userInfo = (UserInfo) v
                            .getTag();
                    addview(userInfo.ID, userInfo.FULL_NAME, userInfo.IS_COMPANY_RECORD);
                }
            });
        }


        /**
         * Every row reports item id 0.
         */
        @Override
        public long getItemId(final int position) {
            return 0;
        }

        /**
         * Maps a section index to its first list position for fast scrolling, or 0 when no index
         * was built.
         */
        @Override
        public int getPositionForSection(final int sectionIndex) {
            return (mAlphabetIndexer == null) ? 0 : mAlphabetIndexer
                    .getPositionForSection(sectionIndex);
        }

        @Override
        public int getSectionForPosition(final int position) {
            return (mAlphabetIndexer == null) ? 0 : mAlphabetIndexer
                    .getSectionForPosition(position);
        }

        @Override
        public Object[] getSections() {
            return (mAlphabetIndexer == null) ? null : mAlphabetIndexer
                    .getSections();
        }
    }
}
