/*
 * Shows one podcast show's header (title, publisher, description and a rounded logo) above a
 * refreshable, searchable list of its episodes, and links that list to the audio playback service.
 * The show arrives as a serialized argument. onCreateView reads it, wires the views and the shared
 * header's search and share controls, then posts a request; when it completes, rebindData reads
 * the stored episodes back into podList for the adapter. The Search field is shared state: it sets
 * the request filter, the analytics action and which empty-state message appears. Playback runs
 * through AudioPlayerService, which is started in the foreground and bound through
 * serviceConnection. Two broadcast receivers, live between onStart and onStop, keep the playing
 * episode, the mini player and bookmark flags in step with the service.
 */
package com.ElneZa.MemberSuite.Podcast;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.PodcastListAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.PodcastEpisodesDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.PodcastEpisodeInfo;
import com.ElneZa.MemberSuite.bean.PodcastShowInfo;
import com.ElneZa.MemberSuite.media.AudioPlayerService;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.ArrayList;

public class PodcastShowDetailFragment extends MainFragment implements SwipeRefreshLayout.OnRefreshListener{

    private final String TAG = PodcastShowDetailFragment.class.getSimpleName();
    private ImageView imgSearchBar, imgSearch, img_show, img_share;
    private MySwipeRefreshLayout swipe_container;
    private TextViewPlus txt_show_title, txt_show_publisher, txt_show_summary, txtCancelSearch;
    private RecyclerView recycler_view_list;
    private Intent playerService;
    /**
     * Holds the result of the latest bindService call and is cleared on disconnect or on an
     * end-of-playback broadcast; onDestroy and broadcastAction unbind only while it is true.
     */
    private boolean isBound = false;
    /**
     * Current search term, or empty when no filter applies. It is trimmed on submit and reset to
     * empty by Cancel, and getPodcastEpisodes, rebindData, updateAnalytics, ShowButtons and
     * onTabFragmentPresented all read it.
     */
    private String Search = "";
    private EditText et_search;
    private LinearLayout LLSearch;
    private LinearLayout llBackButton;
    private AudioPlayerService audioPlayerService;
    /**
     * Mini player shown in the home activity's podcastContainer. It is kept so that bookmark
     * changes made here can reach it, and it is set to null when playback ends.
     */
    private PodcastPlayerFragment podcastPlayerFragment;
    /**
     * Episode the service reports as actually playing, or null when nothing plays; it is pushed to
     * the adapter so the adapter can mark that row.
     */
    private PodcastEpisodeInfo currentPlayingEpisode;
    /**
     * podList is the instance given to the adapter at construction and is refilled in place;
     * podListTemp holds the rows just read from the database.
     */
    private ArrayList<PodcastEpisodeInfo> podList, podListTemp;
    private PodcastShowInfo podcastShowInfo;
    private PodcastListAdapter podcastListAdapter;
    private RequestManager imageLoader;
    /**
     * Root view, kept because getPodcastEpisodes and rebindData look up the error view through it
     * after onCreateView returns.
     */
    private View v;


    @Override
    public void performOncreate() {

    }

    /**
     * Works as an instance method: it is called on a fresh fragment, stores the show under
     * "show_detail" in that fragment's arguments and returns the same object, so callers write new
     * PodcastShowDetailFragment().newInstance(show).
     */
    public PodcastShowDetailFragment newInstance(PodcastShowInfo podcastShowInfo) {
        Bundle args = new Bundle();
        args.putSerializable("show_detail", podcastShowInfo);
        this.setArguments(args);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Clears the showAdds shared preference when this screen is created.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML layout params are not applied; explicit
        // MATCH_PARENT params are set next so the view fills its container.
        v = inflater.inflate(R.layout.fragment_podcast_show_detail, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // If no argument was set, podcastShowInfo stays null and showPodcastShowInfo leaves the
        // header at its layout defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("show_detail")) {
                podcastShowInfo = (PodcastShowInfo) bundle.getSerializable("show_detail");
            }
        }
        trackView(AppSharedPref.getSelectedMenu());
        getHomeInstance().hideBottomNavigation();
        imageLoader = Glide.with(getContext());
        // Records the visit in the local analytics table before any data loads.
        updateAnalytics();
        // The intent is built first because bindService and the playback starts reuse it. At this
        // point it binds only if the service is already running, so opening the screen never
        // starts playback by itself.
        playerService = new Intent(getContext(), AudioPlayerService.class);
        bindService();

        swipe_container = v.findViewById(R.id.swipeContainer);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);

        txt_show_title = v.findViewById(R.id.txt_show_title);
        txt_show_title.setTag("donotchangefont");

        txt_show_publisher = v.findViewById(R.id.txt_show_publisher);
        txt_show_publisher.setTag("donotchangefont");

        txt_show_summary = v.findViewById(R.id.txt_show_summary);
        txt_show_summary.setTag("donotchangefont");

        img_show = v.findViewById(R.id.img_show);

        // The adapter receives podList and itemClickListener, whose callbacks handle details,
        // playback, sharing and bookmarks for each row.
        podList = new ArrayList<>();
        podcastListAdapter = new PodcastListAdapter(getContext(), true, podList, itemClickListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        recycler_view_list = (RecyclerView) v.findViewById(R.id.recycler_view_list);
        recycler_view_list.setLayoutManager(linearLayoutManager);

        recycler_view_list.setAdapter(podcastListAdapter);

        // The share button sits in the home activity's header, not in this layout, so it is looked
        // up through getHomeInstance.
        img_share = getHomeInstance().findViewById(R.id.imgShare);
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareShowDetail();
            }
        });
        // initSearchView fills the header search fields that ShowButtons and showSearchBar use.
        // getPodcastEpisodes reads the show ID from podcastShowInfo, so it needs the argument to
        // be set.
        initSearchView();
        showPodcastShowInfo();
        getPodcastEpisodes();

        return v;
    }

    @Override
    public void changeHomeIconColor() {
        super.changeHomeIconColor();
        // Puts the white share icon back after the parent recolors the header icons.
        img_share.setImageResource(R.drawable.ic_share_forum);
        img_share.setColorFilter(Color.WHITE);
    }

    /**
     * Shows the share button. Once initSearchView has found the search views, it also attaches the
     * search listeners and restores the bar to match Search.
     */
    @Override
    public void ShowButtons() {
        img_share.setImageResource(R.drawable.ic_share_forum);
        img_share.setColorFilter(Color.WHITE);
        img_share.setVisibility(View.VISIBLE);
        if (LLSearch != null) {
            txtCancelSearch.setOnClickListener(clickListener);
            imgSearch.setOnClickListener(clickListener);
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The Search, Done and Go keyboard actions all submit, and an empty entry
                    // shows a toast instead of querying. Returning true consumes the action in
                    // both cases.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                            actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                        if (CommonFunctions.HasValue(et_search.getText().toString())) {
                            HideKeyBoard();
                            // The trimmed term becomes the filter, and the visit is logged as
                            // SEARCH before the list reloads.
                            Search = et_search.getText().toString().trim();
                            updateAnalytics();
                            getPodcastEpisodes();
                        } else {
                            Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                        }
                        // Called again so the keyboard also closes on the empty-input path.
                        HideKeyBoard();
                        return true;
                    }
                    return false;
                }

            });
            // Reopens the bar with the previous term if a search was active, for example when the
            // buttons are redrawn after returning to this screen.
            if (CommonFunctions.HasValue(Search)) {
                this.et_search.setText(Search);
                showSearchBar(true);
            } else {
                showSearchBar(false);
            }
        }
    }

    /**
     * Builds plain text from the title, an optional summary line and the app share message, with
     * {ORG_NAME} and {URL} filled from organisation settings. For example, title "Weekly" with
     * summary "News" gives "Weekly\nNews\n" followed by the share message, and the title also
     * becomes the subject.
     */
    private void shareShowDetail() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, podcastShowInfo.getTITLE());
        String messageInfo = podcastShowInfo.getTITLE();
        if (CommonFunctions.HasValue(podcastShowInfo.getSUMMARY())) {
            messageInfo += "\n" + podcastShowInfo.getSUMMARY();
        }

        String shareMessage= getMessage(getContext(),"ShareAppMessage");
        shareMessage=shareMessage.replace("{ORG_NAME}",getOrg("ORG_NAME_MASTER"));
        shareMessage=shareMessage.replace("{URL}",getOrg("APP_SHARE_URL"));

        // The share message line is added only when the message text is not empty.
        if (CommonFunctions.HasValue(shareMessage)) {
            messageInfo += "\n" + shareMessage;
        }
        sendIntent.putExtra(Intent.EXTRA_TEXT, messageInfo);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * Looks up the shared header's search views in the home activity and restyles them for this
     * screen: a full-width bar with 10dp side margins, a white background, black text and the
     * localized hint.
     */
    private void initSearchView() {
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
        llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        RelativeLayout.LayoutParams LLSearchParam = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        LLSearchParam.width = android.widget.RelativeLayout.LayoutParams.MATCH_PARENT;
        LLSearchParam.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(LLSearchParam);
        // mutate() gives this view its own copy of the drawable state, so setting it to white does
        // not recolor other views that share the same background resource.
        GradientDrawable drawable = (GradientDrawable) ((LinearLayout) LLSearch.findViewById(R.id.LLSearchBar)).getBackground().mutate();
        drawable.setColor(Color.WHITE);
        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        // Removes any compound drawables from the text field so that only the separate
        // imgSearchBar icon shows.
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(clickListener);
    }

    /**
     * The header search icon opens the bar filled with the current term. Cancel hides the bar and
     * clears the text, and it reloads the full list only if a term was active, so no request is
     * sent when there was no filter.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == imgSearch) {
                showSearchBar(true);
                et_search.setText(Search);
            } else if (v == txtCancelSearch) {
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                if (CommonFunctions.HasValue(Search)) {
                    Search = "";
                    getPodcastEpisodes();
                }

            }
        }
    };

    /**
     * Each field is set only when it has a value, so blank fields keep their layout defaults.
     */
    private void showPodcastShowInfo() {
        if (podcastShowInfo != null) {
            if (CommonFunctions.HasValue(podcastShowInfo.getTITLE())) {
                txt_show_title.setText(podcastShowInfo.getTITLE());
            }
            if (CommonFunctions.HasValue(podcastShowInfo.getPUBLISHER())) {
                txt_show_publisher.setText(podcastShowInfo.getPUBLISHER());
            }
            if (CommonFunctions.HasValue(podcastShowInfo.getDESCRIPTION())) {
                txt_show_summary.setText(podcastShowInfo.getDESCRIPTION());
            }
            if (CommonFunctions.HasValue(podcastShowInfo.getLOGO())) {
                // The logo is loaded as a bitmap so its corners can be rounded by 10dp before it
                // is shown.
                imageLoader.asBitmap().load(podcastShowInfo.getLOGO()).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide carry out its normal failure handling on the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        ((BitmapImageViewTarget) target).getView().setImageBitmap(CommonFunctions.getRoundedCornerBitmap(resource,CommonFunctions.convertDpToPixel(10,getContext())));
                        // Returning true tells Glide the rounded bitmap has already been set here,
                        // so Glide does not overwrite it with the original square image.
                        return true;
                    }

                }).into(img_show);
            }
        }
    }


    /**
     * Posts a GetData request for this show's episodes. The request is given a PodcastEpisodesDB
     * with DeleteAllBeforeInsert enabled, and runPodcastEpisodes then rebuilds the list by reading
     * that table.
     */
    private void getPodcastEpisodes() {
        // Hides any earlier empty or error screen before a new load starts.
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipe_container.setRefreshing(true);
            WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", runPodcastEpisodes, WSResponce.METHOD_POST);
            PodcastEpisodesDB db = new PodcastEpisodesDB(getContext());
            db.DeleteAllBeforeInsert = true;
            req.SetdatabaseObj(db);
            String searchParam = "";
            if (CommonFunctions.HasValue(Search)) {
                // The filter is sent as "title=%" followed by the term; for example, Search "jazz"
                // gives "title=%jazz". With no term, the filter is empty.
                searchParam = "title=%" + Search;
            }
            WSResponce objWSResponse = new WSResponce(getContext());
            String tag = getResourceString(R.string.GetPodcastEpisodes, this);
            String strParameters = CommonFunctions.getPodcastListParam(podcastShowInfo.getPODCAST_ID());
            String json = CommonFunctions.getRequestBody(tag, searchParam, strParameters);
            req.AddParameters("request body", json);
            req.SetUploadJsonResponce(true);
            req.SetReadResponse(true);
            WSResponce.currentReq = req;
            objWSResponse.AddRequest(req);
            // The swipe spinner serves as the progress indicator, so the progress dialog is turned
            // off.
            objWSResponse.showProgressDialog(false);
            objWSResponse.Start();
        } else {
            // With no network, no request is sent: the spinner stops and an alert is shown.
            swipe_container.setRefreshing(false);
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * Runs when the episode request completes; it stops the spinner and rebuilds the list from the
     * database.
     */
    private RunnableResponse runPodcastEpisodes = new RunnableResponse() {
        @Override
        public void run() {
            swipe_container.setRefreshing(false);
            rebindData();
        }
    };

    /**
     * Reads all stored episodes, copies them into podList and refreshes the adapter. If the result
     * is empty, it shows the error view instead.
     */
    private void rebindData() {

        if (podListTemp != null && podListTemp.size() > 0) {
            podListTemp.clear();
        }
        PodcastEpisodesDB db = new PodcastEpisodesDB(getContext());
        podListTemp = db.fetchData();
        db.close();
        // An existing podList is cleared rather than replaced, because the adapter was built with
        // this same instance.
        if (podList == null) {
            podList = new ArrayList<>();
        } else {
            podList.clear();
        }
        if (podListTemp != null && podListTemp.size() > 0) {
            podList.addAll(podListTemp);
        }

        if (podcastListAdapter != null) {
            podcastListAdapter.updateList(podList);
            podcastListAdapter.notifyDataSetChanged();
        }

        if (podList != null && podList.size() > 0) {
            v.findViewById(R.id.appError).setVisibility(View.GONE);
            recycler_view_list.setVisibility(View.VISIBLE);
        } else {
            // Picks the empty-state message from Search: a search with no matches gives NO_SEARCH
            // with APP_No_Episodes, and a plain load with zero rows gives NO_DATA with noRecord.
            if (CommonFunctions.HasValue(Search)) {
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Episodes"));
            } else {
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
            }
        }

    }

    /**
     * Sends a bookmark change for one episode; isBookmark is "1" to add and "0" to remove, as
     * onBookmark passes. Without a user ID the login screen opens instead, and without a network
     * an alert is shown.
     */
    private void postBookmark(String isBookmark, String episodeId) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            if (CommonFunctions.HasValue(GetUserID())) {
                String strParameters = "";
                // The episode ID is stored on the callback object so that runBookmark knows which
                // row to flip when the reply arrives.
                runBookmark.object = episodeId;
                WSResponce objWSResponse = new WSResponce(getContext());
                WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runBookmark, WSResponce.METHOD_POST);
                strParameters = CommonFunctions.getPodcastBookMarkParam(episodeId, GetUserID(), isBookmark);
                String tag = getString(R.string.PodcastEpisodesAction);

                String Json = CommonFunctions.getRequestBody(tag, "", "", strParameters);
                req.AddParameters("request body", Json);
                req.SetUploadJsonResponce(true);
                objWSResponse.AddRequest(req);
                objWSResponse.Start();
            } else {
                startLoginActivityForResult();
            }


        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * If ERROR_MESSAGE equals "success", the matching episode's flag is toggled locally rather
     * than fetched again, and an open player is told the new state. Any other message shows a
     * failure alert, and an empty response does nothing.
     */
    private RunnableResponse runBookmark = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String error_msg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (error_msg.equalsIgnoreCase("success")) {
                    String episodeId = runBookmark.object.toString();
                    // Matches the episode ID ignoring case and stops at the first match.
                    for (int i = 0; i < podList.size(); i++) {
                        PodcastEpisodeInfo episodeInfo = podList.get(i);
                        if (episodeInfo.getEPISODE_ID().equalsIgnoreCase(episodeId)) {
                            if (episodeInfo.isBOOKMARKED()) {
                                episodeInfo.setBOOKMARKED(false);
                            } else {
                                episodeInfo.setBOOKMARKED(true);
                            }
                            podList.set(i, episodeInfo);
                            if (podcastPlayerFragment != null) {
                                podcastPlayerFragment.updateBookmark(episodeInfo, episodeInfo.isBOOKMARKED());
                            }
                            break;
                        }
                    }
                    podcastListAdapter.updateList(podList);
                    podcastListAdapter.notifyDataSetChanged();
                } else {
                    ShowAlert(getMessage(getContext(), "APP_Bookmark_Fail"));
                }
            }
        }
    };

    /**
     * Empties the list on screen at once and then reloads it; the current Search filter still
     * applies to the new request.
     */
    @Override
    public void onRefresh() {
        if (podList != null) {
            podList.clear();
            if (podcastListAdapter != null) {
                podcastListAdapter.notifyDataSetChanged();
            }
        }
        getPodcastEpisodes();
    }

    /**
     * Runs only on a BACK return. It resets the header title, rebinds to the service if it is
     * running, reloads the list from the database without a network call, restores the search bar
     * to match Search and logs analytics.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            setHeader(Header);
            bindService();
            rebindData();
            if (CommonFunctions.HasValue(Search)) {
                this.et_search.setText(Search);
                showSearchBar(true);
            } else {
                showSearchBar(false);
            }
            updateAnalytics();
        }
    }

    /**
     * Adapter callbacks for opening, playing, sharing and bookmarking a row's episode.
     */
    private PodcastListAdapter.ItemClickListener itemClickListener = new PodcastListAdapter.ItemClickListener() {
        @Override
        public void showFeedDetail(PodcastEpisodeInfo episodeInfo) {
            String title = getMessage(getContext(), "App_Episode_Details");
            // Opens the episode detail screen under a localized title.
            ShowDetailView(new PodcastEpisodeDetailFragment().newInstance(episodeInfo), title, true);
        }

        @Override
        public void onPlay(PodcastEpisodeInfo episodeInfo, boolean isPlaying) {
            // There are three paths. If the tapped episode is the one loaded in the running
            // service, the tap toggles play or pause. If another episode is playing, the service
            // switches to this one. If no service is running or bound yet, one is started and bound.
            boolean isRunning = CommonFunctions.isServiceRunning(getContext(), AudioPlayerService.class.getName());
            if (isRunning && audioPlayerService != null) {
                // This path is taken only once the bind to a running service has connected.
                PodcastEpisodeInfo currentPlayingEpisodeInfo = audioPlayerService.getPlayingEpisode();
                if (currentPlayingEpisodeInfo != null && currentPlayingEpisodeInfo.getEPISODE_ID().equalsIgnoreCase(episodeInfo.getEPISODE_ID())) {
                    // playPauseAction receives the opposite of isPlaying: a row the adapter shows
                    // as playing passes false, and a paused row passes true.
                    if (isPlaying) {
                        if (audioPlayerService != null) {
                            audioPlayerService.playPauseAction(false);
                        }
                    } else {
                        if (audioPlayerService != null) {
                            audioPlayerService.playPauseAction(true);
                        }
                    }
                } else {
                    // A downloaded copy, found by the file name taken from the episode URL, is
                    // used in place of streaming.
                    String fileName = CommonFunctions.getFileNameFromURL(episodeInfo.getFILE_URL());
                    File file = CommonFunctions.getPodcastFilePath(fileName, getContext());
                    if (file.exists()) {
                        playLocalFile(file, episodeInfo);
                    } else {
                        // For a different episode, the service switches tracks, and the player
                        // container is emptied and given a new player fragment for this episode.
                        audioPlayerService.playNewPodcast(episodeInfo);
                        FrameLayout podcastContainer = (FrameLayout) getHomeInstance().findViewById(R.id.podcastContainer);
                        podcastContainer.removeAllViews();
                        podcastPlayerFragment = new PodcastPlayerFragment().newInstance(episodeInfo);
                        LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
                    }
                }
            } else {
                String fileName = CommonFunctions.getFileNameFromURL(episodeInfo.getFILE_URL());
                File file = CommonFunctions.getPodcastFilePath(fileName, getContext());
                // The same local-file check, for the case where no service is bound.
                if (file.exists()) {
                    playLocalFile(file, episodeInfo);
                } else {
                    podcastPlayerFragment = new PodcastPlayerFragment().newInstance(episodeInfo);
                    LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
                    // The episode is passed to the new service as a serializable intent extra.
                    playerService.putExtra("episode_detail", episodeInfo);
                    // This is started as a foreground service so playback can continue after the
                    // fragment leaves. Binding straight away lets later taps reach the service
                    // directly; it binds without the running check, which could fail just after
                    // the start.
                    Util.startForegroundService(getContext(), playerService);
                    isBound = getContext().bindService(playerService, serviceConnection, Context.BIND_AUTO_CREATE);
                }

            }
        }

        @Override
        public void onDelete(PodcastEpisodeInfo episodeInfo) {
        }

        @Override
        public void onShare(PodcastEpisodeInfo episodeInfo) {
            sharePodcast(episodeInfo);
        }

        // Asks for the opposite of the current flag; runBookmark flips the local flag only when
        // the server answers success.
        @Override
        public void onBookmark(PodcastEpisodeInfo episodeInfo) {
            if (episodeInfo.isBOOKMARKED()) {
                postBookmark("0", episodeInfo.getEPISODE_ID());
            } else {
                postBookmark("1", episodeInfo.getEPISODE_ID());
            }
        }
    };

    /**
     * On connect it keeps the service and takes its current episode. It makes sure a mini player
     * shows that episode, creating one only when the container is empty and otherwise reusing the
     * fragment already there.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioPlayerService.MyBinder binder = (AudioPlayerService.MyBinder) service;
            audioPlayerService = binder.getService();
            currentPlayingEpisode = audioPlayerService.getPlayingEpisode();
            if (currentPlayingEpisode != null) {
                FrameLayout podcastContainer = (FrameLayout) getHomeInstance().findViewById(R.id.podcastContainer);
                if (podcastContainer.getChildCount() == 0) {
                    podcastPlayerFragment = new PodcastPlayerFragment().newInstance(currentPlayingEpisode);
                    LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
                } else {
                    podcastPlayerFragment = (PodcastPlayerFragment) getContext().getSupportFragmentManager().findFragmentById(R.id.podcastContainer);
                }
            }
            // An episode that is loaded but paused is not reported as playing, so the adapter
            // marks no row, while the mini player stays in place.
            if (currentPlayingEpisode != null && !audioPlayerService.isPlaying(currentPlayingEpisode.getEPISODE_ID()))
                currentPlayingEpisode = null;

            if (podcastListAdapter != null) {
                podcastListAdapter.updatePlayingEpisode(currentPlayingEpisode);
            }
        }

        // Called if the service's process ends unexpectedly. Clearing the reference sends later
        // taps down the start-and-bind path in onPlay.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioPlayerService = null;
            isBound = false;
        }
    };

    /**
     * Binds only to a service that is already running, so returning to this screen reconnects to
     * existing playback without creating a service.
     */
    private void bindService() {
        boolean isRunning = CommonFunctions.isServiceRunning(getContext(), AudioPlayerService.class.getName());
        if (isRunning) {
            isBound = getContext().bindService(playerService, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void playLocalFile(File file, PodcastEpisodeInfo episodeInfo) {
        Uri uri = Uri.fromFile(file);
        String localFile = String.valueOf(uri);
        boolean isRunning = CommonFunctions.isServiceRunning(getContext(), AudioPlayerService.class.getName());
        if (isRunning) {
            // If the service is running but the bind has not yet connected, the call is skipped.
            if (audioPlayerService != null) {
                audioPlayerService.playLocalFile(episodeInfo, localFile);
            }
        } else {
            podcastPlayerFragment = new PodcastPlayerFragment().newInstance(episodeInfo);
            LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
            playerService.putExtra("episode_detail", episodeInfo);
            playerService.putExtra("play_local", localFile);
            Util.startForegroundService(getContext(), playerService);
            isBound = getContext().bindService(playerService, serviceConnection, Context.BIND_AUTO_CREATE);
        }

    }

    /**
     * Switches the shared header between the search bar and the normal icons. Opening hides the
     * back button and marks its R.id.selected tag only if it was visible; closing shows it again
     * only when that tag is set, then clears the tag.
     */
    private void showSearchBar(boolean show) {
        if (show) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            // The bar's icon is tinted with btn_option_2 while the bar is open; the header search
            // icon is reset to white when it closes.
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));


            if (llBackButton != null) {
                if (llBackButton.getVisibility() == View.VISIBLE) {
                    llBackButton.setVisibility(View.GONE);
                    View LLHeader = getHomeInstance().findViewById(R.id.LLHeader);
                    View txtCountMenu = LLHeader.findViewById(R.id.txtCountMenu);
                    txtCountMenu.setVisibility(View.GONE);
                    llBackButton.setTag(R.id.selected, true);
                }
            }
            View LLHeader = getHomeInstance().findViewById(R.id.LLHeader);
            View txtCountMenu = LLHeader.findViewById(R.id.txtCountMenu);
            // The count label is always hidden while the bar is open.
            txtCountMenu.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            img_share.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());

            if (llBackButton != null) {
                if (llBackButton.getTag(R.id.selected) != null) {
                    llBackButton.setVisibility(View.VISIBLE);
                    View LLHeader = getHomeInstance().findViewById(R.id.LLHeader);
                    TextView txtCountMenu = (TextView) LLHeader.findViewById(R.id.txtCountMenu);
                    if (CommonFunctions.HasValue(txtCountMenu.getText().toString())) {
                        txtCountMenu.setVisibility(View.GONE);
                    }
                    llBackButton.setTag(R.id.selected, null);
                }
            }
            View LLHeader = getHomeInstance().findViewById(R.id.LLHeader);
            TextView txtCountMenu = (TextView) LLHeader.findViewById(R.id.txtCountMenu);
            // On close, the count label is hidden only if it has text; an empty label keeps its
            // current visibility.
            if (CommonFunctions.HasValue(txtCountMenu.getText().toString())) {
                txtCountMenu.setVisibility(View.GONE);
            }
            imgSearch.setVisibility(View.VISIBLE);
            img_share.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back first collapses an expanded mini player and consumes the press; otherwise, or with no
     * player in the container, the parent handles it.
     */
    @Override
    public boolean performBack() {
        FrameLayout podcastContainer = (FrameLayout) getHomeInstance().findViewById(R.id.podcastContainer);
        if (podcastContainer.getChildCount() > 0) {
            PodcastPlayerFragment podcastPlayerFragment = (PodcastPlayerFragment) getContext().getSupportFragmentManager().findFragmentById(R.id.podcastContainer);
            if (podcastPlayerFragment != null && podcastPlayerFragment.isExpanded) {
                podcastPlayerFragment.onBackPressed();
                return true;
            }
            return super.performBack();
        }
        return super.performBack();
    }

    /**
     * Receives "podcast_episode_streaming" updates and ignores intents without "episode_info".
     * With "end_state", it unbinds, drops the player and empties its container. With "curr_state"
     * true, it marks the episode as playing and makes sure a player is shown; with false, it
     * clears the playing episode.
     */
    private BroadcastReceiver broadcastAction = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("episode_info")) {
                PodcastEpisodeInfo episodeInfo = (PodcastEpisodeInfo) intent.getSerializableExtra("episode_info");
                if (intent.hasExtra("end_state")) {
                    currentPlayingEpisode = null;
                    if (isBound) {
                        getContext().unbindService(serviceConnection);
                        isBound = false;
                    }
                    podcastPlayerFragment = null;
                    FrameLayout podcastContainer = (FrameLayout) getHomeInstance().findViewById(R.id.podcastContainer);
                    podcastContainer.removeAllViews();
                } else if (intent.hasExtra("curr_state")) {
                    boolean isPlaying = intent.getBooleanExtra("curr_state", false);
                    if (isPlaying) {
                        currentPlayingEpisode = episodeInfo;
                        FrameLayout podcastContainer = (FrameLayout) getHomeInstance().findViewById(R.id.podcastContainer);
                        if (podcastContainer.getChildCount() == 0) {
                            podcastPlayerFragment = new PodcastPlayerFragment().newInstance(currentPlayingEpisode);
                            LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
                        } else {
                            podcastPlayerFragment = (PodcastPlayerFragment) getContext().getSupportFragmentManager().findFragmentById(R.id.podcastContainer);
                        }
                    } else {
                        currentPlayingEpisode = null;
                    }
                }

                // The adapter is updated after either state, so the playing-row mark follows the
                // service.
                if (podcastListAdapter != null) {
                    podcastListAdapter.updatePlayingEpisode(currentPlayingEpisode);
                }
            }
        }
    };

    /**
     * Applies a bookmark change from the "episode_bookmark_action" broadcast to the matching row
     * by episode ID. It updates only the local list and sends no request.
     */
    private BroadcastReceiver broadcastBookmark = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("episode_info")) {
                PodcastEpisodeInfo episodeInfo = (PodcastEpisodeInfo) intent.getSerializableExtra("episode_info");
                if (intent.hasExtra("bookmarked")) {
                    boolean isBookMarked = intent.getBooleanExtra("bookmarked", false);
                    for (int i = 0; i < podList.size(); i++) {
                        PodcastEpisodeInfo tempEpisodeInfo = podList.get(i);
                        if (tempEpisodeInfo.getEPISODE_ID().equalsIgnoreCase(episodeInfo.getEPISODE_ID())) {
                            tempEpisodeInfo.setBOOKMARKED(isBookMarked);
                            podList.set(i, tempEpisodeInfo);
                            break;
                        }
                    }
                    podcastListAdapter.updateList(podList);
                    podcastListAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Receivers are registered here and removed in onStop, so playback and bookmark updates arrive
     * only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("podcast_episode_streaming");
        getContext().registerReceiver(broadcastAction, intentFilter);

        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("episode_bookmark_action");
        getContext().registerReceiver(broadcastBookmark, intentFilter1);
    }

    @Override
    public void onStop() {
        super.onStop();
        getContext().unregisterReceiver(broadcastAction);
        getContext().unregisterReceiver(broadcastBookmark);

    }

    /**
     * Releases the binding if one is held; a service that was started separately keeps running
     * after the unbind.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if (isBound) {
            getContext().unbindService(serviceConnection);
        }
    }

    /**
     * Writes one analytics row for this show: action CLICK, or SEARCH with the term as the key
     * when Search is set. The time is the current GMT time in yyyy-MM-dd'T'HH:mm:ss form, and the
     * source is Constants.selected_source when it has a value, otherwise empty.
     */
    @Override
    public void updateAnalytics() {
        String Action = "CLICK";
        String SearchKey = "";
        String Source = "";
        if (CommonFunctions.HasValue(Search)) {
            SearchKey = Search;
            Action = "SEARCH";
        }

        AnalyticsDB db = new AnalyticsDB(getContext());
        // A null show records an empty podcast ID instead of failing.
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "",
                Action, podcastShowInfo !=null ? podcastShowInfo.getPODCAST_ID() : "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : Source, SearchKey, "", Header);
        db.close();
    }
}
