/*
 * A roster screen, built as a fragment on BaseConnectDetailFragment, that lists one company's
 * people from a local table filled page by page from a web service. ExecuteEvent posts a roster
 * request and hands the response to a CompanyRosterParser tied to companyID, which writes the rows
 * to the table. When the request finishes, startDrawing calls RebindData, which reads the rows
 * matching the current Search text and puts a new MemberAdapter on the list. Search, scroll
 * position, the downloaded row count, the load-more flag and a page number kept in shared
 * preferences are shared by these steps. A search reads only the local rows and sends no request;
 * a row tap goes through addview to a profile screen.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AlphabetIndexer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.CursorRecyclerViewAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.CompanyRosterParser;
import com.ElneZa.MemberSuite.parser.GetMemDirectoryDetailParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.button.MaterialButton;

/**
 * Serves as the swipe-to-refresh listener, which reloads from page 1, and as the click listener
 * for the cancel and search icons in the host screen's header.
 */
public class CompanyRosterActivity extends BaseConnectDetailFragment implements SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener {
  /**
   * Shared-preferences key for the last requested page; it is a fixed key, so the stored page
   * number is not tied to companyID.
   */
  private static final String SP_PAGE_NO = "downloadedCRPageNo";
  /**
   * Read from the TOTAL_PAGE column of the first local row each time RebindData finds rows.
   */
  private int TOTAL_PAGE = 0;
  /**
   * Row that RebindData scrolls to; addview saves the first visible row here, and onRefresh sets
   * it back to 0.
   */
  private int position = 0;
  /**
   * Number of local rows found by the last RebindData; a load-more rebind uses the old count as
   * its scroll target.
   */
  private int totalDownloadedCount = 0;
  /**
   * Set only by the Load More footer and cleared at the end of every RebindData, so only the
   * rebind that follows a page fetch uses it.
   */
  private boolean fromLoadMore = false;
  private String companyID, module;
  private String Company;
  /**
   * Stays true until the first RebindData; onResume then reuses the stored rows instead of
   * fetching again.
   */
  private boolean firstTime = true;
  private final String TAG = CompanyRosterActivity.class.getSimpleName();
  protected ImageView imgSearch, imgSearchBar;
  private LinearLayout LLSearch;
  private EditText et_search;
  private LinearLayout llBackButton;

  /**
   * Writes the arguments onto this instance and returns it, so a caller must construct the
   * fragment first; it has to run before onCreateView, which reads these keys. With this form the
   * Company argument stays null.
   */
  public CompanyRosterActivity newInstance(String companyID, String module) {
    Bundle bundle = new Bundle();
    bundle.putString("companyID", companyID);
    bundle.putString("module", module);
    this.setArguments(bundle);
    return this;
  }

  /**
   * Same as the two-argument form, and also stores the company name under "Company".
   */
  public CompanyRosterActivity newInstance(String companyID, String module, String companyName) {
    Bundle bundle = new Bundle();
    bundle.putString("companyID", companyID);
    bundle.putString("module", module);
    bundle.putString("Company", companyName);
    this.setArguments(bundle);
    return this;
  }

  private View v;
  private MemberAdapter memberAdapter;
  private ListAdapter adapter;
  private TextViewPlus txtCancelSearch;
  /**
   * Runs after a plain page fetch (no header text). It clears the inherited Response, stops the
   * refresh spinner that ExecuteEvent started, and redraws from the local table.
   */
  private RunnableResponse startDrawing = new RunnableResponse() {

    @Override
    public void run() {
      Response = "";
      swipeContainer.setRefreshing(false);
      RebindData();
    }
  };
  private MySwipeRefreshLayout swipeContainer;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    trackView(AppSharedPref.getSelectedMenu() + " Roster List");
    companyID = getArguments().getString("companyID");
    module = getArguments().getString("module");
    Company = getArguments().getString("Company");

    // module must be non-null here. Any module other than MEMBER_LOCATOR shows the list in the
    // 50/50 layout.
    if (module.equals("MEMBER_LOCATOR"))
      is5050View = false;
    else
      is5050View = true;

    // The layout is inflated with no parent, so the match-parent layout params are set by hand on
    // the next line.
    v = inflater.inflate(R.layout.event_detail_ses_exi__spe, null);
    v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    LinearLayout llTitle = (LinearLayout) v.findViewById(R.id.llTitle);
    // The layout's own title row is emptied and hidden; the header comes from setHeader or
    // Set5050ViewDetailHeader below.
    llTitle.removeAllViews();
    llTitle.setVisibility(View.GONE);
    swipeContainer = (MySwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
    swipeContainer.setOnRefreshListener(this);
    swipeContainer.setColorSchemeColors(brandcolor);

    // Only a tablet outside MEMBER_LOCATOR uses the 50/50 detail header; phones and the
    // member-locator module use the normal header.
    if (isTablet && !module.equals("MEMBER_LOCATOR")) {
      setHeader = false;
      Set5050ViewDetailHeader(Header);
    } else {
      setHeader = true;
      setHeader(Header);
    }
    // Logs one view event at creation; the search paths log again when the search text changes.
    updateAnalytics();
    // The search views belong to the host home screen's header, not to this fragment's layout, so
    // the width, margins, colors and hint set below change that shared header.
    imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
    txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
    LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
    llBackButton = getHomeInstance().findViewById(R.id.llBackButton);
    txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
    RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
    llParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    llParams.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
    LLSearch.setLayoutParams(llParams);

    LinearLayout llSearchBar = LLSearch.findViewById(R.id.LLSearchBar);
    // mutate() gives this background its own state, so turning it white does not change other
    // views that use the same drawable resource.
    GradientDrawable drawable = (GradientDrawable) llSearchBar.getBackground().mutate();
    drawable.setColor(Color.WHITE);


    et_search = LLSearch.findViewById(R.id.et_search);
    et_search.setTextColor(Color.BLACK);
    et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
    et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
    // Clears all four compound drawables from the search field; the separate imgSearchBar icon is
    // used instead.
    et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);


    imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
    imgSearchBar.setOnClickListener(this);
    return v;

  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    GetDrawable(R.drawable.icon_profile).setColorFilter(null);

  }

  /**
   * Runs as part of the base fragment's setup; it turns off fast scroll and adds a divider with 15
   * on each side.
   */
  @Override
  public void performOncreate() {
    ChangeFontSize = false;
    recyclerView.setFastScrollEnabled(false);
    recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), GetDrawable(R.drawable.divider), 15, 15));
  }

  @Override
  public void onResume() {
    // On the first resume, the search, count and page are reset and page 1 is fetched with the old
    // rows deleted.
    if (firstTime) {
      resetAll();
      ExecuteEvent(true, "");
    } else {
      setHeader(Header);
      // On later resumes, the header is set again and the stored rows are counted for the current
      // Search; if any match, they are shown without a request, and only an empty result causes a
      // fresh fetch from page 1.
      CompanyRosterParser dbh = new CompanyRosterParser(getContext(), companyID);
      Cursor cursor = dbh.FetchAll(Search);
      dbh.close();
      if (cursor != null && cursor.getCount() > 0) {
        RebindData();
      } else {
        resetAll();
        ExecuteEvent(true, "");
      }
    }
    super.onResume();
  }

  @Override
  public LinearLayout GetTabView() {
    return null;
  }

  @Override
  public void OnTabClick(int i) {

  }

  /**
   * Uses getView(), so it returns null-safe results only after onCreateView has returned a view.
   */
  public LinearLayout GetListParantView() {
    return (LinearLayout) this.getView().findViewById(R.id.LLlist);
  }

  /**
   * Filters only the rows already in the local table; no request is sent, whatever the value of
   * reload.
   */
  @Override
  public void PerformListSearch(String searchtext, boolean reload) {
    Search = searchtext;
    RebindData();
  }

  /**
   * Fetches one roster page into the local table. When isnew is true, the existing rows are
   * deleted first and paging restarts at page 1, so the fetch replaces the list instead of
   * appending to it. When headerText has
   * a value, page "1" is always requested and the connectWS callback runs instead of startDrawing.
   */
  public void ExecuteEvent(boolean isnew, String headerText) {
    v.findViewById(R.id.appError).setVisibility(View.GONE);
    CompanyRosterParser dbh = new CompanyRosterParser(getContext(), companyID);
    if (isnew) {
      // Only when the home screen's current module is 29 is the parser told to clear its table
      // again before it inserts the response.
      if (HomeScreen.CurrentModule == 29)
        dbh.DeleteAllBeforeInsert = true;
      dbh.DeleteAll();
      // The page counter goes back to 1 together with the row delete, so the next Load More asks
      // for page 2.
      AppSharedPref.putInt(SP_PAGE_NO, 1);
    }
    // The spinner stays on until startDrawing turns it off; the connectWS path does not do that in
    // this class.
    swipeContainer.setRefreshing(true);
    WSResponce MyData = new WSResponce(getContext());
    WSRequest WSReq = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
    String request = "";
    if (CommonFunctions.HasValue(headerText)) {
      request = CommonFunctions.getCompanyRosterParam(headerText, companyID, "1");
    } else {
      request = CommonFunctions.getCompanyRosterParam("", companyID,
          getPageNo() + "");
    }
    // The request body combines the GetCompanyRoster resource string with the parameters built
    // above.
    WSReq.AddParameters("request body",CommonFunctions.getRequestBody(getResourceString(R.string.GetCompanyRoster, this), "", request));
    WSReq.SetUploadJsonResponce(true);
    // The parser receives the JSON response and stores the rows, which is how RebindData later
    // finds them in the table.
    WSReq.SetdatabaseObj(dbh);
    MyData.AddRequest(WSReq);
    MyData.SetRunnableResponce(CommonFunctions.HasValue(headerText) ? connectWS : startDrawing);
    // No blocking progress dialog is shown; the swipe spinner is the only sign of loading.
    MyData.showProgressDialog(false);
    MyData.Start();
  }

  /**
   * Builds a new adapter from the local rows on every call, which resets the list, so the saved
   * position is scrolled to afterwards. Any exception leaves the current list as it is, but the
   * two flags at the end are still reset.
   */
  public void RebindData() {
    try {
      CompanyRosterParser dbh = new CompanyRosterParser(getContext(), companyID);
      Cursor cursor = dbh.FetchAll(Search);
      LinearLayoutManager linearLayoutManager =
          (LinearLayoutManager) recyclerView.getLayoutManager();
      // This runs before totalDownloadedCount is updated, so the old count becomes the target.
      // Example: with 20 rows shown, Load More brings the table to 40, and the list scrolls to row
      // 20, the first new row.
      if (fromLoadMore) {
        position = totalDownloadedCount;
      }
      // moveToFirst() also makes sure the TOTAL_PAGE read below comes from row 0; with no rows,
      // both values keep their previous values.
      if (cursor != null && cursor.moveToFirst()) {
        totalDownloadedCount = cursor.getCount();
        TOTAL_PAGE = MainDB.getInt(cursor, "TOTAL_PAGE");
      }
      // The adapter's search callback stores the new text and calls RebindData again, so a search
      // from inside the list also filters only local rows. Glide.with(this) ties its image loads
      // to this fragment's lifecycle.
      memberAdapter = new MemberAdapter(getContext(), new SearchListner() {
        @Override
        public void onSearch(String s, boolean isStopFinding) {
          Search = s;
          RebindData();
        }
      }, cursor, Glide.with(this));
      memberAdapter.setShowSearch(false);
      recyclerView.setAdapter(memberAdapter);
      // An empty result shows the no-result screen when a search is active and keeps the empty
      // adapter. With no search it shows the no-data screen and removes the adapter. In both cases
      // totalDownloadedCount is set to 0.
      if (memberAdapter == null || memberAdapter.getCursor() == null || memberAdapter.getCursor().getCount() < 1) {
        totalDownloadedCount = 0;
        if (CommonFunctions.HasValue(Search)) {
          AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
        } else {
          AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
          recyclerView.setAdapter(null);
        }
        // The 50/50 view's detail pane is cleared, as no row is left to show there.
        if (isTablet && is5050View)
          addview(null);
      } else {
        // Scrolls to the saved row: 0 after a refresh, the first new row after Load More, or the
        // row that was visible when a profile was opened.
        recyclerView.scrollToPosition(position);
        v.findViewById(R.id.appError).setVisibility(View.GONE);
      }
    } catch (Exception ex) {

    }
    // These resets run even when the try block failed, so a failed rebind still ends load-more
    // mode and first-time mode.
    fromLoadMore = false;
    firstTime = false;
  }

  /**
   * Runs the base refresh first, then rebuilds the list from the local table without fetching.
   */
  @Override
  public void refreshPage() {
    super.refreshPage();
    RebindData();
  }

  /**
   * Builds the Load More text row; its AbsListView layout params fit a list-type parent. Tapping
   * it moves to the next page and fetches without deleting, so new rows are added to the table.
   */
  private TextView getTextView() {
    TextView textView = CommonFunctions.getCoustomTextviewbold(getContext());
    AbsListView.LayoutParams abslayoutparams = new AbsListView.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    textView.setLayoutParams(abslayoutparams);
    textView.setPadding(CommonFunctions.convertDpToPixel(15, getContext()), CommonFunctions.convertDpToPixel(15, getContext()),
        CommonFunctions.convertDpToPixel(15, getContext()), CommonFunctions.convertDpToPixel(15, getContext()));
    textView.setGravity(Gravity.CENTER);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    textView.setText(getMessage(getContext(), "APP_LoadMore"));
    textView.setTextColor(brandcolor);
    textView.setId(R.id.txtLoadMore);
    textView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The flag is set before the fetch so the rebind after the fetch scrolls to the first new
        // row. Example: stored page 2 becomes 3 and page 3 is requested.
        fromLoadMore = true;
        AppSharedPref.putInt(SP_PAGE_NO, getPageNo() + 1);
        ExecuteEvent(false, "");
      }
    });

    return textView;
  }

  /**
   * A pull-down refresh goes back to the top and reloads from page 1, deleting the stored rows
   * first.
   */
  @Override
  public void onRefresh() {
    position = 0;
    ExecuteEvent(true, "");
  }

  /**
   * The search icon opens the bar filled with the current Search text. Cancel hides the bar and
   * clears the field. Only when a search was active does it clear Search, show the full list again
   * and log one analytics event.
   */
  @Override
  public void onClick(View view) {
    int ID = view.getId();
    if (ID == R.id.imgSearch) {
      showSearchBar(true);
      et_search.setText(Search);
    } else if (ID == R.id.txtCancelSearch) {
      showSearchBar(false);
      et_search.setText("");
      HideKeyBoard();

      if (CommonFunctions.HasValue(Search)) {
        Search = "";
        RebindData();
        updateAnalytics();
      }
    }
  }

  /**
   * Saves the first visible row so the next rebind scrolls back to it. The signed-in user's own
   * row opens the profile activity with request code 2014. Any other row opens the member profile
   * detail view; no row (null) opens an empty profile, which clears the detail pane.
   */
  void addview(UserInfo o) {
    // The first visible row is stored before leaving, so the next RebindData returns to it.
    position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    // The signed-in user's ID is compared without regard to case.
    if (o != null && GetUserID().equalsIgnoreCase(o.ID)) {
      startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", getMessage(getContext(), "APP_Profile")), Constants.Logout);
    } else {
      ShowDetailView(ClientMappingProxyClass.getNewMemberProfile().newInstance(o == null ? "" : o.ID, o != null && o.IS_COMPANY_RECORD,"COMPANY_ROSTER"), getMessage(getContext(), "APP_Profile"), true);
    }
  }

  /**
   * Resets only the in-memory and preference state; the stored rows are deleted only by
   * ExecuteEvent(true, ...).
   */
  private void resetAll() {
    Search = "";
    totalDownloadedCount = 0;
    AppSharedPref.putInt(SP_PAGE_NO, 1);
  }

  /**
   * Returns 1 when no page has been stored yet.
   */
  public int getPageNo() {
    return AppSharedPref.getInt(SP_PAGE_NO, 1);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // After a successful login or logout, the search and paging are reset. The rows are fetched
    // again on resume only if none match the empty search.
    if ((requestCode == Constants.Login || requestCode == Constants.Logout) && resultCode == Activity.RESULT_OK) {
      resetAll();
    }
  }

  @Override
  protected ViewGroup getAdsParent() {
    return getBottomAdContainer();
  }

  /**
   * The tag R.id.selected marks which header control this method hid, so hiding the search bar
   * shows only that control again. On a tablet the back button is switched directly without tags.
   */
  private void showSearchBar(boolean isShow) {
    if (isShow) {
      LLSearch.setVisibility(View.VISIBLE);
      txtCancelSearch.setVisibility(View.VISIBLE);
      imgSearchBar.setVisibility(View.VISIBLE);
      imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));
      if (isTablet) {
        llBackButton.setVisibility(View.GONE);
      } else {
        // The menu and back button are hidden only if they are visible now, and only those get the
        // tag, so a control that was already hidden stays hidden when the bar closes.
        if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
          imgMenu.setVisibility(View.GONE);
          imgMenu.setTag(R.id.selected, true);
        }
        if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
          llBackButton.setVisibility(View.GONE);
          getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
          llBackButton.setTag(R.id.selected, true);
        }
      }
      getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
      imgSearch.setVisibility(View.GONE);
    } else {
      LLSearch.setVisibility(View.GONE);
      txtCancelSearch.setVisibility(View.GONE);
      imgSearchBar.setVisibility(View.GONE);
      imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());
      if (isTablet) {
        llBackButton.setVisibility(View.VISIBLE);
      } else {
        // The menu is restored first; the back button is restored only when the menu had no tag,
        // which matches the order the tags were set in.
        if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
          imgMenu.setVisibility(View.VISIBLE);
          imgMenu.setTag(R.id.selected, null);
        } else if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
          llBackButton.setVisibility(View.VISIBLE);
          TextView txtCountMenu = (TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
          if (CommonFunctions.HasValue(txtCountMenu.getText().toString())) {
            txtCountMenu.setVisibility(View.GONE);
          }
          llBackButton.setTag(R.id.selected, null);
        }
      }
      // The count badge is hidden after the bar closes whenever it has text; a badge with no text
      // is left as it is.
      TextView txtCountMenu = (TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
      if (CommonFunctions.HasValue(txtCountMenu.getText().toString())) {
        txtCountMenu.setVisibility(View.GONE);
      }
      imgSearch.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Adds the header listeners again each time it is called, because the search views are shared
   * with other screens; LLSearch is null until onCreateView has run, and then nothing is added.
   */
  @Override
  public void toggleEventButtons() {
    super.toggleEventButtons();
    if (LLSearch != null) {
      txtCancelSearch.setOnClickListener(this);
      imgSearch.setOnClickListener(this);
      et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
          // Search, Done and Go all submit. Empty text gives a toast, and the keyboard is hidden
          // either way. Returning true means the action is handled here.
          if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_GO) {
            if (CommonFunctions.HasValue(et_search.getText().toString())) {
              HideKeyBoard();
              // The text is trimmed before it is stored, so "  ann " filters on "ann".
              Search = et_search.getText().toString().trim();
              RebindData();
              updateAnalytics();
            } else {
              Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
            }
            HideKeyBoard();
            return true;
          }
          return false;
        }
      });
      // The bar is opened again with the last search text, if there is one, so coming back to this
      // screen keeps the filter in view.
      if (CommonFunctions.HasValue(Search)) {
        et_search.setText(Search);
        showSearchBar(true);
      } else {
        showSearchBar(false);
      }
    }
  }

  /**
   * Only a return by back navigation restores the header and listeners; other present reasons
   * change nothing here.
   */
  @Override
  public void onTabFragmentPresented(TabStacker.PresentReason why) {
    if (why == TabStacker.PresentReason.BACK) {
      setHeader(Header);
      toggleEventButtons();
    }
  }

  /**
   * Stores one analytics row per call: action CLICK with no word when Search is empty, otherwise
   * SEARCH with the search text. The timestamp is the current GMT time in the pattern shown.
   */
  @Override
  public void updateAnalytics() {
    String searchWord = "", action = "CLICK";
    if (CommonFunctions.HasValue(Search)) {
      action = "SEARCH";
      searchWord = Search;
    }
    AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
    analyticsDB.InsertAnalytics("MEMBER DIRECTORY", "ROSTER LIST", "", "", action, "",
        CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", searchWord, "",
        "ROSTER LIST");
    analyticsDB.close();
  }

  /**
   * Cursor-backed adapter for the roster rows. getItemViewType returns 1 for every position, so
   * each item is bound as a member row from the cursor's current row.
   */
  private class MemberAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder>
      implements SectionIndexer {

    /**
     * The Glide manager from the fragment; every picture load in the rows goes through it.
     */
    private RequestManager glideRequestManager;
    private Context mContext;
    private Cursor cursor;
    private SearchListner searchListner;
    /**
     * While this is null, the section methods return null sections and position or section 0.
     */
    private AlphabetIndexer mAlphabetIndexer;

    public MemberAdapter(Context context, SearchListner searchListner, Cursor cursor,
        RequestManager glideRequestManager) {
      super(context, cursor);
      mContext = context;
      this.searchListner = searchListner;
      this.cursor = cursor;
      this.glideRequestManager = glideRequestManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      RecyclerView.ViewHolder viewHolder = null;
      View viewItem;
      //  inflate your layout and pass it to view holder
      switch (viewType) {
        // Type 0 builds the in-list search header and type 1 a member row; any other type returns
        // a null holder.
        case 0:
          viewItem =
              LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search, viewGroup, false);
          viewHolder = new SearchHeaderViewHolder(viewItem);
          break;
        case 1:
          viewItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_directory, viewGroup, false);
          viewHolder = new MyViewHolder(viewItem);
          break;
      }
      return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
      // Only member rows are bound; the search header sets itself up in its own constructor.
      if (viewHolder.getItemViewType() == 1) {
        // The row object is read before the cursor is moved to neighbouring rows below.
        final UserInfo userInfo = GetMemDirectoryDetailParser.UserCursorToObj(cursor);
        final MyViewHolder holder = ((MyViewHolder) viewHolder);
        holder.txtName.setText(userInfo.FULL_NAME);
        String resultByName = "";
        String resultNext = "", resultPrev = "";
        // The section letter is the upper-cased first character of the trimmed sortcolumn; a
        // letter not in indexSections, or an empty value, becomes "#". Example: " smith" gives
        // "S".
        String sortBy = MainDB.getString(cursor, "sortcolumn");
        AndroidLog.d(TAG, "onBindViewHolder() called with: ByTitle: sortBy = [" + sortBy + "]");

        if (CommonFunctions.HasValue(sortBy)) {
          resultByName = CommonFunctions.convertStringToUpperCase(sortBy.trim().substring(0, 1));
        }
        if (!indexSections.contains(resultByName)) resultByName = "#";
        // The previous row's letter is read and the cursor moved back; on the first row
        // moveToPrevious fails and resultPrev stays "".
        if (cursor.moveToPrevious()) {
          sortBy = MainDB.getString(cursor, "sortcolumn");
          if (CommonFunctions.HasValue(sortBy)) {
            resultPrev = CommonFunctions.convertStringToUpperCase(sortBy.trim().substring(0, 1));
          }
          if (!indexSections.contains(resultPrev)) resultPrev = "#";
          cursor.moveToNext();
          if (resultByName.equals(resultPrev)) {
          }
        }
        // The next row's letter is read the same way; moveToPrevious restores the cursor only when
        // the step forward worked.
        if (cursor.moveToNext()) {
          sortBy = MainDB.getString(cursor, "sortcolumn");
          if (CommonFunctions.HasValue(sortBy)) {
            resultNext = CommonFunctions.convertStringToUpperCase(sortBy.trim().substring(0, 1));
          }
          if (!indexSections.contains(resultNext)) resultNext = "#";
          cursor.moveToPrevious();
          if (resultByName.equals(resultNext)) {
          }
        }

        // Both avatar views are hidden first because holders are recycled; the branches below show
        // exactly one of them.
        holder.imgUser.setVisibility(View.GONE);
        holder.txtUser.setVisibility(View.GONE);

        // The initial comes from the first name, then the last name, then the full name, and is
        // "#" when all are empty. Example: first name "Anna" gives "A". It is not upper-cased
        // here.
        String shortName = null;
        String character = "#";
        if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
          shortName = userInfo.FIRST_NAME;
        else if (CommonFunctions.HasValue(userInfo.LAST_NAME))
          shortName = userInfo.LAST_NAME;
        else if (CommonFunctions.HasValue(userInfo.FULL_NAME))
          shortName = userInfo.FULL_NAME;

        if (CommonFunctions.HasValue(shortName))
          character = shortName.trim().substring(0, 1);
        // A round drawable with the initial in the color chosen for that character; it is shown
        // only if a person's picture fails to load.
        final TextDrawable textDrawable = TextDrawable.builder().beginConfig()
            .useFont(FontHelper.getInstance(getContext()).getTypeface(Font.Regular))
            .endConfig().buildRound(character, MemberInitialColor.getColor(character));
        holder.imgUser.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ImageUtils.enlargeImage(getContext(), userInfo.cPICTURE);
          }
        });
        // A picture URL that ends with the default person image is treated like no picture, so the
        // initial or company icon is shown instead of loading it.
        if (CommonFunctions.HasValue(userInfo.cPICTURE)) {
          if (!userInfo.cPICTURE.endsWith("/no-image-person.png")) {
            holder.imgUser.setVisibility(View.VISIBLE);
            // Company pictures load with the company placeholder and no crop; person pictures are
            // cropped to a circle and fall back to the initial on error.
            if (userInfo.IS_COMPANY_RECORD) {
              glideRequestManager.load(userInfo.cPICTURE)
                  .placeholder(R.drawable.ic_company_default)
                  .into(holder.imgUser);
            } else {
              glideRequestManager.load(userInfo.cPICTURE)
                  .placeholder(R.drawable.ic_default_user)
                  .error(textDrawable)
                  .circleCrop()
                  .into(holder.imgUser);
            }
          } else {
            // With no real picture, a company shows the default company icon and a person shows
            // the initial on a background tinted with that letter's color.
            if (userInfo.IS_COMPANY_RECORD) {
              holder.imgUser.setVisibility(View.VISIBLE);
              holder.imgUser.setImageResource(R.drawable.ic_company_default);
            } else {
              holder.imgUser.setVisibility(View.GONE);
              holder.txtUser.setVisibility(View.VISIBLE);
              ViewCompat.setBackgroundTintList(holder.txtUser, ColorStateList.valueOf(MemberInitialColor.getColor(character)));
              holder.txtUser.setText(character);
            }
          }
        } else {
          if (userInfo.IS_COMPANY_RECORD) {
            holder.imgUser.setVisibility(View.VISIBLE);
            holder.imgUser.setImageResource(R.drawable.ic_company_default);
          } else {
            holder.imgUser.setVisibility(View.GONE);
            holder.txtUser.setVisibility(View.VISIBLE);

            ViewCompat.setBackgroundTintList(holder.txtUser, ColorStateList.valueOf(MemberInitialColor.getColor(character)));
            holder.txtUser.setText(character);
          }
        }

        // The connect button is hidden for an opted-out user or when connect is not licensed;
        // otherwise setConnectIcon sets it up for this row's person.
        if (isOptOut() || !isConnectLicenced())
          holder.btnStatus.setVisibility(View.GONE);
        else
          setConnectIcon(holder.btnStatus, userInfo);

        setTextOrHide(holder.txtLocation, userInfo.LIST_LINE_2, false);

        // The name is 2 sp larger than the location line, using the tablet or phone base size.
        holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 2);
        holder.txtLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
        // The row is tagged with its own UserInfo, so the click handler opens the row that was
        // tapped even after the holder is reused.
        holder.rowView.setTag(userInfo);
        holder.rowView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            UserInfo u = (UserInfo) v.getTag();
            addview(u);
          }
        });
      }
    }

    @Override
    public Object[] getSections() {
      return mAlphabetIndexer == null ? null : mAlphabetIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
      return mAlphabetIndexer == null ? 0 : mAlphabetIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
      return mAlphabetIndexer == null ? 0 : mAlphabetIndexer.getSectionForPosition(position);
    }

    /**
     * Every position is a member row, so no search header item is placed in this list.
     */
    @Override
    public int getItemViewType(int position) {

      return 1;
    }

    /**
     * Looks up the row's views once per holder. The company line is always hidden.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
      public View rowView;
      public TextView txtName, txtLocation, txtLine3, txtConnectStatus, txtUser, txtCompany;
      private ImageView imgUser;
      private LinearLayout llFrame;
      private MaterialButton btnStatus;
      private AppCompatImageView imgStatus;

      public MyViewHolder(View itemView) {
        super(itemView);
        this.rowView = itemView;
        this.llFrame = (LinearLayout) itemView.findViewById(R.id.llFrame);
        this.btnStatus = (MaterialButton) itemView.findViewById(R.id.btnStatus);
        this.txtName = (TextView) itemView.findViewById(R.id.txtTitle);
        this.txtLocation = (TextView) itemView.findViewById(R.id.txtAddress);
        this.txtLine3 = (TextView) itemView.findViewById(R.id.txtLine3);
        this.imgUser = (ImageView) itemView.findViewById(R.id.imgUser);
        this.txtUser = itemView.findViewById(R.id.txtUser);

        this.txtCompany = itemView.findViewById(R.id.txtCompany);
        txtCompany.setVisibility(View.GONE);
      }
    }

    /**
     * Search box for use inside a list. It shows the current Search when it is built and reports a
     * trimmed query through searchListner, or an empty one with the stop flag set when the box is
     * cleared.
     */
    private class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
      private EditText et_search;
      private ImageView imgClose;
      private ImageView imgSearch;
      private boolean isSearched = false;

      public SearchHeaderViewHolder(View itemView) {
        super(itemView);
        et_search = (EditText) itemView.findViewById(R.id.et_search);
        imgClose = (ImageView) itemView.findViewById(R.id.imgClose);
        imgSearch = (ImageView) itemView.findViewById(R.id.imgSearch);

        // The close icon is visible from the start only when a search is already active.
        if (CommonFunctions.HasValue(Search)) {
          et_search.setText(Search);
          imgClose.setVisibility(View.VISIBLE);
        } else {
          imgClose.setVisibility(View.GONE);
        }
        imgSearch.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            PerformSearch();
          }
        });

        // Clearing resets isSearched and reports an empty query with the stop flag set, which in
        // this fragment shows the full list.
        imgClose.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            isSearched = false;
            et_search.setText("");
            if (searchListner != null)
              searchListner.onSearch(et_search.getText().toString(), true);
          }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_GO) {
              PerformSearch();
              return true;
            }
            return false;
          }

        });
        et_search.setHint(MainDB.getMessage(mContext, "APP_Search"));
        et_search.addTextChangedListener(new TextWatcher() {
          public void afterTextChanged(Editable s) {
            // The close icon appears when the first character is typed. It hides again on empty
            // text only if no search was made, so an applied search can still be cleared.
            if (s.toString().length() == 1) {
              imgClose.setVisibility(View.VISIBLE);
            } else if (s.toString().length() == 0 && !isSearched) {
              imgClose.setVisibility(View.GONE);
            }
          }

          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          public void onTextChanged(CharSequence s, int start, int before, int count) {
          }
        });
      }

      /**
       * Hides the keyboard with two flag variants in turn and moves focus to the close icon so the
       * field loses focus; any exception is only printed.
       */
      void HideKeyBord() {
        try {
          InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
          if (imm != null) {
            imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
          }
          et_search.clearFocus();
          imgClose.requestFocus();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      /**
       * isSearched is set even when the text is empty, which keeps the close icon visible after
       * the empty-text toast.
       */
      void PerformSearch() {
        isSearched = true;
        if (CommonFunctions.HasValue(et_search.getText().toString())) {
          HideKeyBord();
          if (searchListner != null)
            searchListner.onSearch(et_search.getText().toString().trim(), false);
        } else {
          Toast.makeText(mContext, MainDB.getMessage(mContext, "enterSomething"), Toast.LENGTH_SHORT).show();
        }
        HideKeyBord();

      }
    }
  }

  /**
   * ListView adapter over the same roster cursor, with a letter header row and tablet-aware
   * divider handling.
   */
  class ListAdapter extends CursorAdapter implements SectionIndexer {
    AlphabetIndexer mAlphabetIndexer;

    public ListAdapter(Context context, Cursor cursor) {
      super(context, cursor, false);
      // The letter index is built only for a non-empty cursor, using sortcolumn and the alphabet
      // string shown. Otherwise the section methods return null or 0.
      if (cursor != null && cursor.getCount() > 0) {
        mAlphabetIndexer = new AlphabetIndexer(cursor, cursor != null ? cursor.getColumnIndex("sortcolumn") : -1, "?ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        mAlphabetIndexer.setCursor(cursor);
      }

    }

    /**
     * Each new row is inflated from contact_item into its parent without attaching it; bindView
     * fills it in.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
      return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contact_item, viewGroup, false);
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
      // The position is read before any cursor moves, because the neighbour check below moves the
      // cursor.
      int pos = cursor.getPosition();
      final UserInfo userInfo = GetMemDirectoryDetailParser.UserCursorToObj(cursor);
      TextView txtUserName = view.findViewById(R.id.txtUserName);
      txtUserName.setVisibility(View.GONE);
      TextView txtUserFName = view.findViewById(R.id.txtUserFName);
      txtUserFName.setVisibility(View.VISIBLE);
      TextView txtUserLName = view.findViewById(R.id.txtUserLName);
      txtUserLName.setVisibility(View.VISIBLE);
      ImageView imgUser = (ImageView) view.findViewById(R.id.imgUser);
      ImageView imgConnect = (ImageView) view.findViewById(R.id.imgConnect);
      LinearLayout llStatus = (LinearLayout) view.findViewById(R.id.llStatus);
      TextView descET = (TextView) view.findViewById(R.id.txtDesc);
      TextView line3 = (TextView) view.findViewById(R.id.txtLine3);
      txtUserFName.setText(userInfo.FIRST_NAME);
      txtUserFName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
      txtUserLName.setText(userInfo.LAST_NAME);
      txtUserLName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
      // The default profile icon is set only when there is no picture URL; otherwise this method
      // leaves the image view as it is.
      if (!CommonFunctions.HasValue(userInfo.cPICTURE)) {
        imgUser.setImageDrawable(GetDrawable(R.drawable.icon_profile));
      }
      setTextOrHide(descET, userInfo.LIST_LINE_2, false);
      if (CommonFunctions.HasValue(userInfo.LIST_LINE_3)) {
        line3.setText(userInfo.LIST_LINE_3);
        view.findViewById(R.id.llLine3).setVisibility(View.VISIBLE);
      } else {
        view.findViewById(R.id.llLine3).setVisibility(View.GONE);
      }

      // The connect icon is set up unless the user has opted out, and hidden otherwise.
      if (!isOptOut())
        setConnectIcon(llStatus, imgConnect, userInfo);
      else
        imgConnect.setVisibility(View.GONE);

      view.setTag(userInfo);

      // Show the letter header only on the first row of each initial
      boolean showinitial = false;
      // Example: rows sorted "Adams", "Allen", "Baker" show the header "A" on Adams, because the
      // first row has no previous row, and "B" on Baker. A row with an empty sortcolumn never gets
      // a header.
      String Name = MainDB.getString(cursor, "sortcolumn");
      String result = "";
      String prev = "";
      if (CommonFunctions.HasValue(Name)) {
        result = CommonFunctions.convertStringToUpperCase(Name.trim().substring(0, 1));
        if (cursor.moveToPrevious()) {
          Name = MainDB.getString(cursor, "sortcolumn");
          prev = CommonFunctions.convertStringToUpperCase(Name.substring(0, 1));
          cursor.moveToNext();
          if (!result.equals(prev)) {
            showinitial = true;
          }
        } else {
          showinitial = true;
        }
      }

      TextView txtHeader = (TextView) view.findViewById(R.id.txtListHeader);
      txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
      // The divider image is hidden on tablets and shown on phones.
      view.findViewById(R.id.imageView1).setVisibility(isTablet ? View.GONE : View.VISIBLE);
      if (showinitial) {
        txtHeader.setText(result);
        txtHeader.setTextColor(MainFragment.brandcolor);
        txtHeader.setVisibility(View.VISIBLE);
      } else {
        txtHeader.setVisibility(View.GONE);
      }
      // The view ID is the row position plus 500, so row 3 gets ID 503.
      pos = pos + 500;
      view.setId(pos);
      view.setBackgroundColor(Color.TRANSPARENT);
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          UserInfo o = (UserInfo) v.getTag();
          addview(o);
        }
      });
      ChangeImageColor((ImageView) view.findViewById(R.id.imageView1));
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
      return mAlphabetIndexer == null ? 0 : mAlphabetIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
      return mAlphabetIndexer == null ? 0 : mAlphabetIndexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
      return mAlphabetIndexer == null ? null : mAlphabetIndexer.getSections();
    }

    /**
     * Every row reports item ID 0.
     */
    @Override
    public long getItemId(int position) {
      return 0;
    }

  }
}
