/*
 * Shows the signed-in member's discussion groups in a pull-to-refresh list, lets the user filter
 * them by title and opens a group's feed when a row is tapped. After the views are set up,
 * PerformLoginLogout decides the state: with no user ID it clears the list and shows a
 * login-required screen; otherwise getFeedGroup posts a request whose reply arrives in
 * startDrawing. That callback parses the groups into groupList, pushes them to the adapter, shows
 * or hides the error screen and re-applies the current filter. groupList always holds the full
 * result, while the adapter may point at a filtered copy built by executeSearch. The filter text
 * sits in the static Search field, so every instance of the fragment shares it.
 */
package com.ElneZa.MemberSuite.Connect;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
import com.ElneZa.MemberSuite.parser.FeedGroupParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

public class GroupListFragment extends BaseEventDetailFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Last applied filter text. It is static, so it outlives a reload and is shared across
     * instances; startDrawing re-runs it with force after each load so a fresh list comes back
     * already filtered.
     */
    public static String Search="";
    private View view;
    private RecyclerView recyclerView;
    private String ClickedID = "";
    private MySwipeRefreshLayout swipe_container;
    private ItemRecyclerViewAdapter adapter;
    /**
     * Full, unfiltered result of the last non-empty load. It is null until then and is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<FeedGroupInfo> groupList;
    private RequestManager imageLoader;

    /**
     * Set true when a request starts and false once startDrawing has processed the reply.
     */
    boolean isLoading = false;
    /**
     * Set once in onCreateView. It picks the tracking name and decides whether an empty list shows
     * the server's ERROR_MESSAGE text or the local noRecord message.
     */
    private boolean isHigherLogic = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the full-size layout params are set by hand on the next
        // line.
        View inflate = inflater.inflate(R.layout.group_list_fragment, null);
        inflate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        imageLoader = Glide.with(this);
        // onCreateView runs before onViewCreated starts the first load, so this flag is ready
        // before startDrawing reads it.
        isHigherLogic = isHigherLogicLicenced();
        if(isHigherLogic){
            trackView("HL Connect");
        }
        else {
            trackView(AppSharedPref.getSelectedMenu());
        }
        view = inflate;
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // swipe_container and recyclerView must exist before PerformLoginLogout, because
        // getFeedGroup calls swipe_container.setRefreshing and startDrawing may set the adapter on
        // recyclerView.
        swipe_container = (MySwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);
        setUpRecyclerView(view);
        PerformLoginLogout();

    }


    @Override
    public void PerformLogin() {
        // Re-evaluates the list whenever login state changes: a login starts a fetch, and a logout
        // empties the list and shows the login-required screen.
        PerformLoginLogout();
        super.PerformLogin();
    }

    @Override
    public void PerformLogout() {
        PerformLoginLogout();
        super.PerformLogout();
    }

    @Override
    public void toggleEventButtons()
    {
        super.toggleEventButtons();
        // The menu button is shown when no tab name is set, or when the Group tab has a
        // ConnectFeedFragment on top.
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")||(getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group") && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment)) {
            getHomeInstance().ShowMenuButton();
        }
    }


    private void setUpRecyclerView(View v){
        recyclerView = (RecyclerView) v.findViewById(R.id.sectioned_recycler_view);
        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Row changes never resize the RecyclerView itself, so layout can skip measuring it on
        // updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(),R.drawable.divider_recylerview));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // HidingScrollListener decides when to call onHide and onShow while scrolling; the
        // fragment maps them onto hiding and showing the bottom ad.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideBottomAd();
            }

            @Override
            public void onShow() {
                showBottomAd();
            }
        });
         // groupList is usually still null here. The adapter reports zero rows for null, and
         // startDrawing later hands it the loaded list through updateList.
         adapter = new ItemRecyclerViewAdapter(getContext(),groupList,searchListner);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void PerformLoginLogout() {
        // Guards calls that arrive while the fragment is detached, such as from login callbacks or
        // tab presentation.
        if (getContext() == null)
            return;
        // Without a user ID, the inherited paging state is reset, the login-required message is
        // shown, and the list is emptied so stale groups from a previous session disappear.
        if(!CommonFunctions.HasValue(GetUserID())){
            is5050View=false;
            LastID="";
            AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.SOMETHING_WENT_WRONG,getMessage(getContext(),"ConnectLoginRequire"));
            if (groupList != null) {
                groupList.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
    }
    else{
        is5050View=false;
            Set5050View();
            getFeedGroup();
        }
    }


    protected void getFeedGroup() {
        // Hides any earlier error screen and shows the swipe spinner until startDrawing runs.
        view.findViewById(R.id.appError).setVisibility(View.GONE);
        isLoading = true;
        swipe_container.setRefreshing(true);
        // startDrawing is registered as the reply callback for this POST.
        WSRequest wsCall = new WSRequest(Constants.WSUrl + "/GetDataForum", "", startDrawing, WSResponce.METHOD_POST);
        WSResponce mainTask = new WSResponce(getContext());
        // Body is built from the GetFeedGroup resource string with the literal filter argument
        // ALLOWED=1.
        wsCall.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetFeedGroup, this), "ALLOWED=1", ""));
        wsCall.SetUploadJsonResponce(true);
        mainTask.AddRequest(wsCall);
        // No modal dialog is shown; the swipe spinner is the only loading indicator.
        mainTask.showProgressDialog(false);
        mainTask.Start();
    }

    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            // The spinner is stopped first so it ends on every path, including the early return
            // below.
            swipe_container.setRefreshing(false);
            String strResponce = performRun(getContext());
            // When performRun reports "21", the callback returns here and skips every list and
            // error-screen update below.
            if (strResponce.equals("21"))
                return;
            try {
                // Parsing runs only for a non-empty Response without an ERROR_MESSAGE tag. On an
                // error reply, or on an empty parsed list, groupList keeps its previous contents.
                if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    FeedGroupParser feedGroupParser = new FeedGroupParser(Response);
                    ArrayList<FeedGroupInfo> tempList = (ArrayList<FeedGroupInfo>) feedGroupParser.GetList();
                    if (tempList != null && tempList.size() > 0) {
                        // The same list object is reused when it exists, so an adapter already
                        // holding this reference sees the new rows.
                        if (groupList == null) {
                            groupList = new ArrayList<>();
                        } else {
                            groupList.clear();
                        }

                        groupList.addAll(tempList);
                        if (adapter != null) {
                            // The adapter now shows the full list; any filter is re-applied at the
                            // end of this callback.
                            adapter.updateList(groupList);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new ItemRecyclerViewAdapter(getContext(), groupList, searchListner);
                            recyclerView.setAdapter(adapter);
                        }
                    }
                }
            }catch (Exception ex){
                    //Do not handle
            }
            isLoading = false;
            // Empty-state text differs by license: HL shows the server's ERROR_MESSAGE field,
            // otherwise the localized noRecord message is used.
            if (groupList == null || (groupList != null && groupList.size() == 0)){
                String message = "";
                if(isHigherLogic){
                    message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                }else{
                    message = getMessage(getContext(), "noRecord");
                }
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA,message);
            }else{
                view.findViewById(R.id.appError).setVisibility(View.GONE);
            }
            // Force is needed because Search already equals the text. Example: Search is "chap"
            // and a reload shows all groups; executeSearch("chap", true) filters again, whereas
            // without force the equality check would skip it.
            if(CommonFunctions.HasValue(Search)){
                executeSearch(Search,true);
            }
        }
    };

    /**
     * Receives text from the list's search header. isForce is ignored and false is passed on, so
     * submitting the same text twice does nothing.
     */
    private SearchListner searchListner = new SearchListner() {
        @Override
        public void onSearch(String searchText, boolean isForce) {
            executeSearch(searchText, false);
        }
    };

    /**
     * Filters by case-insensitive substring on TITLE into a new list, leaving groupList intact.
     * Example: titles "Board" and "Chapter Leaders" with search "CHAP" give "chap", so only
     * "Chapter Leaders" is kept. Empty text restores every group.
     */
    public void executeSearch(String search,boolean forceSearch){
        if(!this.Search.equalsIgnoreCase(search) || forceSearch) {
            this.Search = search;
            adapter.setSearchText(Search);
            // Before the first load only Search and the adapter's text change; the actual
            // filtering then happens when startDrawing re-runs the search.
            if (groupList != null) {
                ArrayList<FeedGroupInfo> lstGroups = new ArrayList<FeedGroupInfo>();
                if (CommonFunctions.HasValue(Search)) {
                    for (FeedGroupInfo groupInfo : groupList) {
                        if (groupInfo.getTITLE().toLowerCase().contains(Search.toLowerCase())) {
                            lstGroups.add(groupInfo);
                        }
                    }
                } else {
                    lstGroups.addAll(groupList);
                }
                if (adapter != null) {
                    adapter.updateList(lstGroups);
                    adapter.notifyDataSetChanged();
                } else {

                    adapter = new ItemRecyclerViewAdapter(getContext(), lstGroups, searchListner);
                    recyclerView.setAdapter(adapter);
                }
                // An empty match shows the no-search-result screen over the list.
                if (lstGroups.size() == 0) {
                    AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
                } else {
                    view.findViewById(R.id.appError).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Swipe gesture: empties the visible list and reloads. Without a user ID it only stops the
     * spinner, since there is nothing to fetch.
     */
    @Override
    public void onRefresh() {
        if (CommonFunctions.HasValue(GetUserID())) {
            if(groupList != null) {
                groupList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            getFeedGroup();
        } else {
            swipe_container.setRefreshing(false);
        }
    }

    /**
     * Binds one row per FeedGroupInfo. It keeps a reference to the list it is given, not a copy,
     * so callers change rows through updateList followed by notifyDataSetChanged.
     */
    public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private Context context;
        private ArrayList<FeedGroupInfo> arrayList;
        private SearchListner searchListner;
        private String Search;
        private int HEADER_TYPE = 0;
        private int ITEM_TYPE = 1;
        private String strPost,strPosts;
        public ItemRecyclerViewAdapter(Context context, ArrayList<FeedGroupInfo> arrayList, SearchListner searchListner) {
            this.context =context;
            this.arrayList = arrayList;
            this.searchListner = searchListner;
            // Singular and plural post labels are looked up once, when the adapter is built, and
            // reused for every row.
            strPost = getMessage(getContext(), "APP_Post");
            strPosts = getMessage(getContext(), "APP_Posts");
        }

        public void setSearchText(String SearchText){
            Search = SearchText;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater.from(parent.getContext()).inflate(R.layout.group_row_layout, parent, false);
            RecyclerView.ViewHolder holder = null;
            // Type 0 builds the search header and type 1 builds a group row; any other type
            // returns null.
            switch (viewType) {
                case 0:
                    View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search, parent, false);
                    return new SearchHeaderViewHolder(headerView);
                case 1:
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_row_layout, parent, false);
                    return new ItemViewHolder(itemView);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // Every position is reported as a group row, so row positions map directly onto
            // arrayList indices.
            return  ITEM_TYPE;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
            int viewType = holder.getItemViewType();
            if (viewType == ITEM_TYPE) {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // The bound item is stored as the tag so the click listener, created once per
                // holder, reads whichever group the recycled row currently shows.
                itemHolder.rootView.setTag(arrayList.get(position));
                itemHolder.txtUserName.setText(arrayList.get(position).getTITLE());
                int totalPost = arrayList.get(position).getTOTAL_POST();
                // Example: a count of 1 gives "1 " followed by APP_Post; 0 or 5 use APP_Posts.
                itemHolder.txtDisCount.setText(totalPost + " " + (totalPost == 1 ? strPost : strPosts));
                itemHolder.imgComment.setImageDrawable(GetDrawable(R.drawable.ic_comment_selected, context.getResources().getColor(R.color.light_gray_text)));
                // Recycled holders may carry a hidden icon from an earlier row, so visibility is
                // set explicitly in both branches.
                if(CommonFunctions.HasValue(arrayList.get(position).getGROUP_ICON())){
                    itemHolder.imgUser.setVisibility(View.VISIBLE);
                    imageLoader.load(arrayList.get(position).getGROUP_ICON()).into(itemHolder.imgUser);
                }else{
                    itemHolder.imgUser.setVisibility(View.GONE);
                }
            }
        }



        @Override
        public int getItemCount() {
            // A null list counts as zero rows, which lets the adapter exist before the first load.
            return arrayList == null ? 0 :arrayList.size();
        }

        /**
         * Only the reference is swapped; the caller must call notifyDataSetChanged for the rows to
         * redraw.
         */
        public void updateList(ArrayList<FeedGroupInfo> arrayList) {
            this.arrayList = arrayList;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView txtUserName;
            private TextView txtDisCount;
            private ImageView imgComment;
            private ImageView imgUser;
            private View rootView;

            public ItemViewHolder(final View itemView) {
                super(itemView);
                txtUserName = (TextView) itemView.findViewById(R.id.txtUserName);
                // Sizes are relative to Constants.FontSize: the title is 2sp larger and the post
                // count 2sp smaller.
                txtUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Constants.FontSize + 2));
                txtUserName.setTextColor(brandcolor);
                txtDisCount = (TextView) itemView.findViewById(R.id.txtDisCount);
                txtDisCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Constants.FontSize - 2));

                imgUser = (ImageView) itemView.findViewById(R.id.imgUser);
                imgComment = (ImageView) itemView.findViewById(R.id.imgComment);
                rootView = itemView;
                imgUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so the icon enlarged matches the
                        // row's current item in arrayList.
                        ImageUtils.enlargeImage(context, arrayList.get(getAdapterPosition()).getGROUP_ICON());
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FeedGroupInfo groupItem =(FeedGroupInfo) v.getTag();
                        if(groupItem!=null) {
                            GroupFeedFragment groupFeedFragment = new GroupFeedFragment().newInstance(groupItem.getPAGE_ID(), groupItem.is_PUBLIC(),groupItem.getTITLE(),groupItem.getCOMMUNITY_KEY());
                            // When the group has no PAGE_ID, null is passed instead of the feed
                            // fragment, with the group title still supplied.
                            ShowDetailView((!CommonFunctions.HasValue(groupItem.getPAGE_ID()))?null:groupFeedFragment, groupItem.getTITLE());
                        }
                    }
                });
            }

        }

        private class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
            private EditText et_search;
            private ImageView imgClose;
            private ImageView imgSearch;
            private boolean isSearched = false;

            public SearchHeaderViewHolder(View headerView) {
                super(headerView);
                et_search = (EditText) headerView.findViewById(R.id.et_search);
                imgClose = (ImageView) headerView.findViewById(R.id.imgClose);
                imgSearch = (ImageView) headerView.findViewById(R.id.imgSearch);
                // Restores the current filter text into the box and shows the close button when a
                // filter is set.
                if (CommonFunctions.HasValue(Search)) {
                    et_search.setText(Search);
                    imgClose.setVisibility(View.VISIBLE);
                } else {
                    imgClose.setVisibility(View.GONE);
                }

                imgSearch.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        PerformSearch();
                    }
                });

                imgClose.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        isSearched = false;
                        et_search.setText("");
                        if (searchListner != null) {
                            // Clearing sends empty text, which executeSearch treats as "show every
                            // group".
                            searchListner.onSearch(et_search.getText().toString(), true);
                        }
                    }
                });

                et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Search, Done and Go keyboard actions all submit; any other action is
                        // left to the default handling.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                            PerformSearch();
                            return true;
                        }
                        return false;
                    }
                });

                et_search.setHint(MainDB.getMessage(context,"APP_Search"));

                et_search.addTextChangedListener(new TextWatcher() {

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    public void afterTextChanged(Editable s) {
                        // The close button appears when the text reaches one character. On
                        // emptying it hides only if no search has run, so an applied filter can
                        // still be cleared.
                        if (s.toString().length() == 1) {
                            imgClose.setVisibility(View.VISIBLE);
                        } else if ((s.toString().length() == 0) && !isSearched) {
                            imgClose.setVisibility(View.GONE);
                        }
                    }
                });

            }

            void HideKeyBord() {
                try {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // Two hide requests with different flags are sent one after another on the
                        // same window token.
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    et_search.clearFocus();
                    // Focus is moved to the close button so the search box stops holding it.
                    imgClose.requestFocus();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            void PerformSearch() {
                isSearched = true;
                // Blank text shows a toast and does not search; otherwise the trimmed text is sent
                // to the listener.
                if (CommonFunctions.HasValue(et_search.getText().toString())) {
                    HideKeyBord();
                    if (searchListner != null) {
                        searchListner.onSearch(et_search.getText().toString().trim(), false);
                    }
                } else {
                    Toast.makeText(context, MainDB.getMessage(context, "enterSomething"), Toast.LENGTH_SHORT).show();
                }
                HideKeyBord();
            }
        }

    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Coming back via BACK or POP reloads, so a login or logout that happened while another
        // fragment was on top is applied.
        if (reason == TabStacker.PresentReason.BACK || reason == TabStacker.PresentReason.POP) {
            PerformLoginLogout();
        }
    }
    @Override
    protected ViewGroup getAdsParent() {
        return getBottomAdContainer();
    }
}
