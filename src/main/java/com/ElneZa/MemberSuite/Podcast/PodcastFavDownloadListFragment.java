/*
 * Shows a searchable list of podcast episodes, either favorites or downloads depending on a flag,
 * and lets the user play, share, bookmark or delete each one while keeping the list in step with
 * an audio playback service. A web request loads the episodes into a local database table, and
 * rebindData copies those rows into podList, the list the adapter draws. Playback goes through
 * AudioPlayerService: when it is running and bound, calls go straight to the bound instance;
 * otherwise the service is started in the foreground with the episode in its Intent, then bound,
 * and serviceConnection picks up the instance. Broadcasts from the player update the playing row
 * and the bookmark flags while the fragment is started. The search term in Search is shared by the
 * fetch, the analytics record and the header search bar.
 */
package com.ElneZa.MemberSuite.Podcast;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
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
import com.ElneZa.MemberSuite.media.AudioPlayerService;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * A fragment shown in the tab stack that also listens for pull-to-refresh on its own swipe
 * container, so a pull reloads the list from the server.
 */
public class PodcastFavDownloadListFragment extends MainFragment implements SwipeRefreshLayout.OnRefreshListener{

    private final String TAG = PodcastFavDownloadListFragment.class.getSimpleName();
    private View view;
    /**
     * True while this fragment holds a binding made by bindService. It guards unbindService in the
     * end-of-playback broadcast and in onDestroy, and it is cleared when the service disconnects.
     */
    private boolean isBound = false;
    /**
     * Read from the arguments in onCreateView. It picks the request parameter, the adapter's mode
     * and the analytics menu label.
     */
    private boolean isFavorite = false ;
    private MySwipeRefreshLayout swipe_container;
    /**
     * The active search term, where empty means no filter. It is set only when the user submits
     * non-empty text and cleared by Cancel. It is kept across back navigation so the search bar
     * can be restored.
     */
    private String Search = "";
    private RecyclerView recycler_view_list;
    private LinearLayout LLSearch;
    private EditText et_search;
    private ImageView imgSearchBar;
    private TextViewPlus txtCancelSearch;
    private ImageView imgSearch;
    /**
     * podList is the one list instance handed to the adapter and is cleared and refilled in place.
     * podListTemp holds the rows just read from the database.
     */
    private ArrayList<PodcastEpisodeInfo> podList, podListTemp;
    private PodcastListAdapter podcastListAdapter;
    /**
     * Null until onServiceConnected runs and null again after onServiceDisconnected, so every use
     * first checks it or checks that the service is running.
     */
    private AudioPlayerService audioPlayerService;
    /**
     * The mini player loaded into the host's podcastContainer. It is kept so bookmark and download
     * results can be pushed to it, and it is set to null when playback ends.
     */
    private PodcastPlayerFragment podcastPlayerFragment;
    /**
     * The episode the adapter marks as playing, or null when nothing is playing.
     */
    private PodcastEpisodeInfo currentPlayingEpisode;
    /**
     * One Intent used both to start and to bind the service, with episode extras put on it before
     * each start. It is created in onCreateView, so bindService must not run before that.
     */
    private Intent playerService;
    private LinearLayout llBackButton;

    /**
     * Stores the flag in this instance's arguments and returns the same instance, so it is called
     * on a new object, for example new PodcastFavDownloadListFragment().newInstance(true) for the
     * favorites list.
     */
    public PodcastFavDownloadListFragment newInstance(boolean isFavorite) {
        Bundle params = new Bundle();
        params.putBoolean("isFavorite", isFavorite);
        setArguments(params);
        return this;
    }

    /**
     * One handler for the header search controls. imgSearchBar is also given this listener, but it
     * matches neither branch.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == imgSearch) {
                showSearchBar(true);
                // Refills the field with the active term, so reopening the bar shows what the list
                // is filtered by.
                et_search.setText(Search);
            } else if (view == txtCancelSearch) {
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                // Refetches only if a filter was active, so cancelling an unused search bar leaves
                // the list as it is and sends no request.
                if (CommonFunctions.HasValue(Search)) {
                    Search = "";
                    getPodcastEpisodes();
                }
            }
        }
    };

    /**
     * Callbacks the adapter invokes for the action buttons on each row.
     */
    private PodcastListAdapter.ItemClickListener itemClickListener = new PodcastListAdapter.ItemClickListener() {

        @Override
        public void showFeedDetail(PodcastEpisodeInfo feedInfo) {
            PodcastEpisodeDetailFragment podcastEpisodeDetailFragment = new PodcastEpisodeDetailFragment();
            podcastEpisodeDetailFragment = podcastEpisodeDetailFragment.newInstance(feedInfo);
            // The heading is a localized message looked up by key, and the detail screen opens in
            // the host's detail area.
            String heading = getMessage(getContext(), "App_Episode_Details");
            ShowDetailView(podcastEpisodeDetailFragment, heading, true);
        }

        // isPlaying tells whether the tapped row is playing now. A tap on the same episode toggles
        // it: while playing it calls playPauseAction(false), and while paused it calls
        // playPauseAction(true). A different episode plays from the downloaded file when one
        // exists and streams otherwise.
        @Override
        public void onPlay(PodcastEpisodeInfo episode, boolean isPlaying) {
            // Before trusting audioPlayerService, checks that the service process is running. The
            // field may still be null if binding has not finished; then the service is started and bound below.
            if (CommonFunctions.isServiceRunning(getContext(), AudioPlayerService.class.getName()) && audioPlayerService != null) {
                PodcastEpisodeInfo currentPlayingEpisode = audioPlayerService.getPlayingEpisode();
                // A matching episode id, compared ignoring case, means a toggle rather than a new
                // playback.
                if (currentPlayingEpisode != null && currentPlayingEpisode.getEPISODE_ID().equalsIgnoreCase(episode.getEPISODE_ID())) {
                    if (isPlaying) {
                        if (audioPlayerService != null)
                            audioPlayerService.playPauseAction(false);
                    } else {
                        if (audioPlayerService != null)
                            audioPlayerService.playPauseAction(true);
                    }
                } else {
                    // The local file name comes from the episode's file URL, so the downloaded
                    // copy is found from the URL alone.
                    File podcastLocalPath = CommonFunctions.getPodcastFilePath(CommonFunctions.getFileNameFromURL(episode.getFILE_URL()), getContext());
                    if (podcastLocalPath.exists()) {
                        playLocalFile(podcastLocalPath, episode);
                    } else {
                        // For a new streamed episode, the service switches first and then the old
                        // player view is removed, so the container holds only the new player.
                        audioPlayerService.playNewPodcast(episode);
                        FrameLayout podcastContainer = getHomeInstance().findViewById(R.id.podcastContainer);
                        podcastContainer.removeAllViews();
                        podcastPlayerFragment = new PodcastPlayerFragment();
                        podcastPlayerFragment = podcastPlayerFragment.newInstance(episode);
                        LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
                    }
                }
            } else {
                // The service is not running or not bound yet. A downloaded copy goes through
                // playLocalFile, which starts and binds the service itself.
                File podcastLocalPath = CommonFunctions.getPodcastFilePath(CommonFunctions.getFileNameFromURL(episode.getFILE_URL()), getContext());
                if (podcastLocalPath.exists()) {
                    playLocalFile(podcastLocalPath, episode);
                } else {
                    // The player view is loaded before the service starts, so it is on screen
                    // while playback begins.
                    podcastPlayerFragment = new PodcastPlayerFragment();
                    podcastPlayerFragment = podcastPlayerFragment.newInstance(episode);
                    LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
                    // The service reads the episode from this extra when it starts. It is bound
                    // directly, because the running-service check in bindService could fail just
                    // after the service was started.
                    playerService.putExtra("episode_detail", episode);
                    Util.startForegroundService(getContext(), playerService);
                    isBound = getContext().bindService(playerService, serviceConnection, Context.BIND_AUTO_CREATE);
                }
            }
        }

        @Override
        public void onShare(PodcastEpisodeInfo episode) {
            sharePodcast(episode);
        }

        // Sends flag "0" to clear an existing bookmark and "1" to set one. The row's own flag is
        // not changed here; the list refreshes after the server replies in runBookmark.
        @Override
        public void onBookmark(PodcastEpisodeInfo feedInfo) {
            if (feedInfo.isBOOKMARKED()) {//BOOKMARK ACTION
                postBookmark("0", feedInfo.getEPISODE_ID());
            } else {
                postBookmark("1", feedInfo.getEPISODE_ID());

            }
        }

        // Asks for confirmation first. It then deletes the local file if there is one and, in
        // either case, tells the server the episode is no longer downloaded with flag "0", so a
        // file that is already missing still clears the record.
        @Override
        public void onDelete(PodcastEpisodeInfo feedInfo) {
            CustomDialog customDialog = new CustomDialog();
            customDialog.showAlertWithTwoButton(getContext(), "", getMessage(getContext(), "APP_Delete_Podcast"),
                    getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            // The dialog is dismissed before the file work and the request start.
                            dialog.dismiss();
                            File podcastLocalPath = CommonFunctions.getPodcastFilePath(CommonFunctions.getFileNameFromURL(feedInfo.getFILE_URL()), getContext());
                            if (podcastLocalPath.exists()) {
                                podcastLocalPath.delete();
                                postDownload(feedInfo.getEPISODE_ID(), "0");
                            } else {
                                postDownload(feedInfo.getEPISODE_ID(), "0");
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
    };

   /**
    * Runs when the episode request completes. It stops the spinner turned on in
    * getPodcastEpisodes, and rebindData then reads the episodes from the database table that was
    * attached to the request.
    */
   private RunnableResponse runPodcastEpisodes = new RunnableResponse() {
        @Override
        public void run() {
            swipe_container.setRefreshing(false);
            rebindData();
        }
    };

    /**
     * Checks the response's ERROR_MESSAGE field for "success", compared ignoring case. An empty
     * response does nothing. The episode id comes from runBookmark.object, which postBookmark sets
     * before starting the request.
     */
    private RunnableResponse runBookmark = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    String ID = runBookmark.object.toString();
                    // Finds the affected row to pass to the open player. The flag passed is the
                    // row's current value, because the list has not been refetched yet.
                    for (int i = 0; i < podList.size(); i++) {
                        PodcastEpisodeInfo podcastEpisodeInfo = podList.get(i);
                        if (podcastEpisodeInfo.getEPISODE_ID().equalsIgnoreCase(ID)) {
                            if (podcastPlayerFragment != null)
                                podcastPlayerFragment.updateBookmark(podcastEpisodeInfo,podcastEpisodeInfo.isBOOKMARKED());
                            // Only the first row with a matching id is updated.
                            break;
                        }
                    }
                    // Reloads from the server so the list shows the new bookmark state.
                    getPodcastEpisodes();
                } else {
                    ShowAlert(getMessage(getContext(), "APP_Bookmark_Fail"));
                }
            }
        }
    };

    /**
     * Follows the same pattern as runBookmark, for the download-record requests sent by
     * postDownload. These requests come only from the delete action, so the player is told the
     * episode is not downloaded.
     */
    private RunnableResponse runDownload = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    // The id comes from runDownload.object, which postDownload sets before
                    // starting the request.
                    String ID = runDownload.object.toString();
                    for (int i = 0; i < podList.size(); i++) {
                        PodcastEpisodeInfo podcastEpisodeInfo = podList.get(i);
                        if (podcastEpisodeInfo.getEPISODE_ID().equalsIgnoreCase(ID)) {
                            if (podcastPlayerFragment != null)
                                podcastPlayerFragment.updateDownload(podcastEpisodeInfo,false);
                            break;
                        }
                    }
                    getPodcastEpisodes();
                } else {
                    ShowAlert(getMessage(getContext(), "APP_Bookmark_Fail"));
                }
            }
        }
    };

    /**
     * Turns off the showAdds preference and clears the inherited ChangeFontSize flag before the
     * view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        ChangeFontSize = false;
    }

    /**
     * The order of steps matters here. The arguments are read first, so isFavorite is known before
     * analytics and the adapter use it. playerService is created before bindService uses it. The
     * adapter is set up before the first fetch, because rebindData updates it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so match-parent layout params are set explicitly.
        view = inflater.inflate(R.layout.fragment_podcast_fav_download_list, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        Bundle params = getArguments();
        if (params != null) {
            if (params.containsKey("isFavorite"))
                isFavorite = params.getBoolean("isFavorite",false);
        }
        trackView(AppSharedPref.getSelectedMenu());
        updateAnalytics();
        playerService = new Intent(getContext(), AudioPlayerService.class);
        // Binds only if the service is already running. A stopped service is started later, by
        // onPlay or playLocalFile.
        bindService();
        swipe_container = (MySwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);

        // The adapter keeps this list instance, and rebindData refills it in place.
        podList = new ArrayList<>();
        podcastListAdapter = new PodcastListAdapter(getContext(), isFavorite, podList, itemClickListener);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view_list = view.findViewById(R.id.recycler_view_list);
        recycler_view_list.setLayoutManager(mLayoutManager);
        recycler_view_list.setAdapter(podcastListAdapter);
        // Must run before ShowButtons and showSearchBar, which use the header views it looks up.
        initSearchView();
        getPodcastEpisodes();
        return view;
    }

    /**
     * Wires the header search controls, and does nothing while LLSearch is null, that is, before
     * initSearchView has run. It then opens or closes the bar depending on whether a search term
     * is active.
     */
    @Override
    public void ShowButtons() {
        if (LLSearch != null) {
            txtCancelSearch.setOnClickListener(clickListener);
            imgSearch.setOnClickListener(clickListener);
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Search, Done and Go on the keyboard all submit the search.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                            actionId == EditorInfo.IME_ACTION_DONE ||
                            actionId == EditorInfo.IME_ACTION_GO) {
                        if (CommonFunctions.HasValue(et_search.getText().toString())) {
                            HideKeyBoard();
                            // The check runs on the raw text and the stored term is trimmed, so "
                            // news " is stored as "news".
                            Search = et_search.getText().toString().trim();
                            updateAnalytics();
                            getPodcastEpisodes();
                        } else {
                            Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                        }
                        // The keyboard is hidden whether or not the text was accepted.
                        HideKeyBoard();
                        return true;
                    }
                    return false;
                }
            });

            // Reopens the bar with the term if a search is active, for example when the host shows
            // the buttons again.
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                showSearchBar(true);
            } else
                showSearchBar(false);
        }
    }

    /**
     * Looks up the search views in the host activity's shared header, not in this fragment's
     * layout, so every change made here applies to the common header.
     */
    private void initSearchView() {
        imgSearch = ((ImageView) getHomeInstance().findViewById(R.id.imgSearch));
        txtCancelSearch = ((TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch));
        LLSearch = ((LinearLayout) getHomeInstance().findViewById(R.id.LLSearch));
        llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        //SET SearchBox WIDTH
        RelativeLayout.LayoutParams lLSearchlp = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        lLSearchlp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lLSearchlp.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(lLSearchlp);
        LinearLayout LLSearchBar = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);
        // mutate gives this view its own copy of the background, so the white fill does not change
        // other views that share the drawable.
        GradientDrawable searchBarBackgroung = (GradientDrawable) LLSearchBar.getBackground().mutate();
        searchBarBackgroung.setColor(Color.WHITE);
        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(),R.color.search_hint_color));
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(clickListener);
    }

    /**
     * When offline it stops the spinner, shows the no-network screen, hides the list and returns
     * without a request. When online it posts a GetData request with the spinner on, and
     * runPodcastEpisodes finishes the work.
     */
    private void getPodcastEpisodes() {
        // Hides any earlier error screen before each attempt.
        view.findViewById(R.id.appError).setVisibility(View.GONE);
        if (!CommonFunctions.checkNetworkRechability(getContext())) {
            swipe_container.setRefreshing(false);
            AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_NETWORK,
                    getMessage(getContext(), "internetUnavailable"));
            recycler_view_list.setVisibility(View.GONE);
            return;
        }
        swipe_container.setRefreshing(true);
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", runPodcastEpisodes, WSResponce.METHOD_POST);
        PodcastEpisodesDB podcastEpisodesDB = new PodcastEpisodesDB(getContext());
        // Clears the table before the insert, so it holds only this response's rows and not rows
        // from an earlier search or mode.
        podcastEpisodesDB.DeleteAllBeforeInsert = true;
        req.SetdatabaseObj(podcastEpisodesDB);
        // Empty means all episodes. With a term such as "news", the clause becomes "title=%news".
        String episodeWhere = "";
        if (CommonFunctions.HasValue(Search)) {
            episodeWhere = "title=%" + Search;
        }
        WSResponce ws = new WSResponce(getContext());
        // This parameter chooses between the favorites list and the downloaded list.
        String param = CommonFunctions.getFavPodcastListParam(isFavorite);
        String requestBody = CommonFunctions.getRequestBody(getResourceString(R.string.GetPodcastEpisodes, this), episodeWhere, param);

        req.AddParameters("request body", requestBody);
        req.SetUploadJsonResponce(true);
        req.SetReadResponse(true);
        // Stored as the current request in a static field of WSResponce.
        WSResponce.currentReq = req;
        ws.AddRequest(req);
        // The swipe spinner serves as the progress indicator, so the progress dialog is turned
        // off.
        ws.showProgressDialog(false);
        ws.Start();
    }

    /**
     * Reads every row from the local episode table, copies the rows into podList and refreshes the
     * adapter. When there are no rows, it shows the NO_SEARCH screen if a term is active and the
     * NO_DATA screen otherwise, and it hides the header search icon.
     */
    private void rebindData() {
        if (podListTemp != null && podListTemp.size() > 0)
            podListTemp.clear();
        PodcastEpisodesDB podcastEpisodesDB = new PodcastEpisodesDB(getContext());
        podListTemp = podcastEpisodesDB.fetchData();
        // The database is closed as soon as the rows are read.
        podcastEpisodesDB.close();
        if(podList == null){
            podList = new ArrayList<>();
        }else{
            podList.clear();
        }
        // A null or empty result leaves podList empty, which leads to the error screen below.
        if(podListTemp != null && podListTemp.size() > 0)
            podList.addAll(podListTemp);
        if(podcastListAdapter != null){
            // Hands the list to the adapter, then notifies it so all rows are redrawn.
            podcastListAdapter.updateList(podList);
            podcastListAdapter.notifyDataSetChanged();
        }
        if (podList != null && podList.size() > 0) {
            view.findViewById(R.id.appError).setVisibility(View.GONE);
            recycler_view_list.setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.appError).setVisibility(View.VISIBLE);
            if (CommonFunctions.HasValue(Search)) {
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH,
                        getMessage(getContext(), "APP_No_Result"));
            } else {
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA,
                        getMessage(getContext(), "noRecord"));
            }
            // With nothing to filter, the search icon is removed from the header.
            imgSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the network first and then a logged-in user; without a user id it starts the login
     * flow instead. Flag "1" sets a bookmark and "0" clears it.
     */
    private void postBookmark(String flag, String ID) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            if (CommonFunctions.HasValue(GetUserID())) {
                // The callback is shared, so object holds the id from the most recent call, and
                // runBookmark reads it when the reply arrives.
                runBookmark.object = ID;
                WSResponce ws = new WSResponce(getContext());
                WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runBookmark, WSResponce.METHOD_POST);
                String param = CommonFunctions.getPodcastBookMarkParam(ID, GetUserID(), flag);
                // Both the where clause and the third argument are empty; the action is carried in
                // param.
                String requestBody = CommonFunctions.getRequestBody(getString(R.string.PodcastEpisodesAction), "", "", param);
                req.AddParameters("request body", requestBody);
                req.SetUploadJsonResponce(true);
                ws.AddRequest(req);
                ws.Start();
            } else {
                startLoginActivityForResult();
            }
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * Needs a logged-in user id and starts the login flow without one. Its parameters come in the
     * order id, then flag, while postBookmark takes the flag first.
     */
    private void postDownload(String ID, String flag) {
            if (CommonFunctions.HasValue(GetUserID())) {
                // Gives runDownload the id it will match against podList when the reply arrives.
                runDownload.object = ID;
                WSResponce ws = new WSResponce(getContext());
                WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runDownload, WSResponce.METHOD_POST);
                String param = CommonFunctions.getPodcastDownloadParam(ID, GetUserID(), flag);
                String requestBody = CommonFunctions.getRequestBody(getString(R.string.PodcastEpisodesAction), "", "", param);
                req.AddParameters("request body", requestBody);
                req.SetUploadJsonResponce(true);
                ws.AddRequest(req);
                ws.Start();
            } else {
                startLoginActivityForResult();
            }
    }

    /**
     * getPodcastEpisodes then refills the list. When offline, the list stays empty and the
     * no-network screen is shown.
     */
    @Override
    public void onRefresh() {
        // Clears the list before the fetch and notifies the adapter right away.
        if (podList != null) {
            podList.clear();
            if (podcastListAdapter != null)
                podcastListAdapter.notifyDataSetChanged();
        }
        getPodcastEpisodes();
    }

    /**
     * Acts only when this screen is shown again after back navigation. It binds again, because the
     * end-of-playback broadcast may have dropped the binding, restores the search bar from Search,
     * records a view and reloads the list.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            bindService();
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                showSearchBar(true);
            } else {
                showSearchBar(false);
            }
            updateAnalytics();
            getPodcastEpisodes();
        }
    }


    /**
     * Binds only while the service is running, because BIND_AUTO_CREATE would otherwise create it.
     * isBound records whether the bind request succeeded.
     */
    private void bindService() {
        if (CommonFunctions.isServiceRunning(getContext(), AudioPlayerService.class.getName())) {
            isBound = getContext().bindService(playerService, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Receives the service instance once binding completes, which happens after bindService
     * returns.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to AudioPlayerService.MyBinder, so this works only for the
            // service in the same process.
            audioPlayerService = ((AudioPlayerService.MyBinder) service).getService();
            currentPlayingEpisode = audioPlayerService.getPlayingEpisode();
            if (currentPlayingEpisode != null) {
                // If there is a current episode and the shared container is empty, a new player is
                // loaded for it; otherwise the player already shown is reused, so the player stays
                // the same across screens.
                FrameLayout podcastContainer = getHomeInstance().findViewById(R.id.podcastContainer);
                if (podcastContainer.getChildCount() == 0) {
                    podcastPlayerFragment = new PodcastPlayerFragment();
                    podcastPlayerFragment = podcastPlayerFragment.newInstance(currentPlayingEpisode);
                    LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
                } else {
                    podcastPlayerFragment = (PodcastPlayerFragment) getContext().getSupportFragmentManager().findFragmentById(R.id.podcastContainer);
                }
            }
            // A loaded episode that is not playing, such as a paused one, is not marked as playing
            // in the list.
            if (currentPlayingEpisode != null && !audioPlayerService.isPlaying(currentPlayingEpisode.getEPISODE_ID()))
                currentPlayingEpisode = null;
            if (podcastListAdapter != null) {
                podcastListAdapter.updatePlayingEpisode(currentPlayingEpisode);
            }
        }

        // Android calls this when the service's process goes away. The reference and the flag are
        // cleared so no call reaches a dead service.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioPlayerService = null;
            isBound = false;
        }
    };

    private void playLocalFile(File podcastPlay, PodcastEpisodeInfo episode) {
        Uri uri = Uri.fromFile(podcastPlay);
        String path = String.valueOf(uri);
        if (CommonFunctions.isServiceRunning(getContext(), AudioPlayerService.class.getName())) {
            if (audioPlayerService != null) {
                audioPlayerService.playLocalFile(episode, path);
            }
        } else {
            podcastPlayerFragment = new PodcastPlayerFragment();
            podcastPlayerFragment = podcastPlayerFragment.newInstance(episode);
            LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
            playerService.putExtra("episode_detail", episode);
            playerService.putExtra("play_local", path);
            Util.startForegroundService(getContext(), playerService);
            isBound = getContext().bindService(playerService, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * true opens the bar and hides the search icon, the count text and, if it is visible, the back
     * button. false closes the bar and shows the search icon again. The back button is shown again
     * only if this bar hid it.
     */
    private void showSearchBar(boolean boo) {
        if (boo) {

            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));

            if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                llBackButton.setVisibility(View.GONE);
                getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                // The tag records that the search bar hid the back button, so closing the bar
                // restores it only in that case.
                llBackButton.setTag(R.id.selected, true);
            }
            getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            // mutate keeps the white tint from reaching other users of the search drawable.
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());

            if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                llBackButton.setVisibility(View.VISIBLE);
                TextView txtCountMenu = (TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                if (CommonFunctions.HasValue(txtCountMenu.getText().toString())) {
                    txtCountMenu.setVisibility(View.GONE);
                }
                // The tag is cleared so a later close does not show the back button again.
                llBackButton.setTag(R.id.selected, null);
            }
            TextView txtCountMenu = (TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            // The count text stays hidden while it has text, in both states of the bar.
            if (CommonFunctions.HasValue(txtCountMenu.getText().toString())) {
                txtCountMenu.setVisibility(View.GONE);
            }
            imgSearch.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Handles "podcast_episode_streaming" broadcasts. With end_state, playback is over: it
     * unbinds, drops the player and empties the container. With curr_state, true marks the sent
     * episode as playing and false clears it. The adapter is updated in both cases.
     */
    private BroadcastReceiver broadcastAction = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("episode_info")) {
                PodcastEpisodeInfo podcastEpisodeInfo = (PodcastEpisodeInfo) intent.getSerializableExtra("episode_info");
                if (intent.hasExtra("end_state")) {
                    currentPlayingEpisode = null;
                    if (isBound) {
                        // Unbinds only while bound, because unbindService throws
                        // IllegalArgumentException for a connection that is not bound.
                        getContext().unbindService(serviceConnection);
                        isBound = false;
                    }
                    podcastPlayerFragment = null;
                    FrameLayout podcastContainer = getHomeInstance().findViewById(R.id.podcastContainer);
                    podcastContainer.removeAllViews();
                } else if (intent.hasExtra("curr_state")) {
                    boolean isCurrent = intent.getBooleanExtra("curr_state", false);
                    if (isCurrent) {
                        currentPlayingEpisode = podcastEpisodeInfo;
                    } else {
                        currentPlayingEpisode = null;
                    }
                }

                if (podcastListAdapter != null) {
                    podcastListAdapter.updatePlayingEpisode(currentPlayingEpisode);
                }
            }
        }
    };

    /**
     * Handles "episode_bookmark_action" broadcasts by setting the matching row's bookmark flag in
     * place and redrawing the list, without a server call.
     */
    private BroadcastReceiver broadcastBookmark = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("episode_info")) {
                PodcastEpisodeInfo podcastEpisodeInfo = (PodcastEpisodeInfo) intent.getSerializableExtra("episode_info");
                if (intent.hasExtra("bookmarked")) {
                    boolean isBookmarked = intent.getBooleanExtra("bookmarked", false);
                    for (int i = 0; i < podList.size(); i++) {
                        PodcastEpisodeInfo episodeInfo = podList.get(i);
                        // Ids are compared ignoring case, and only the first matching row is
                        // changed.
                        if (episodeInfo.getEPISODE_ID().equalsIgnoreCase(podcastEpisodeInfo.getEPISODE_ID())) {
                                episodeInfo.setBOOKMARKED(isBookmarked);
                            podList.set(i, episodeInfo);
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
     * Both receivers are registered here and unregistered in onStop, so each registration is
     * released, and broadcasts sent while the fragment is stopped are not received.
     */
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("podcast_episode_streaming");
        getContext().registerReceiver(broadcastAction, filter);

        IntentFilter bookmarkFilter = new IntentFilter();
        bookmarkFilter.addAction("episode_bookmark_action");
        getContext().registerReceiver(broadcastBookmark, bookmarkFilter);
    }

    /**
     * Left empty, because all setup happens in onCreateView.
     */
    @Override
    public void performOncreate() {

    }

    /**
     * If the shared container holds an expanded player, back collapses it through its
     * onBackPressed and the event is consumed. Otherwise the inherited back handling runs.
     */
    @Override
    public boolean performBack() {
        FrameLayout podcastContainer = (FrameLayout) getHomeInstance().findViewById(R.id.podcastContainer);
        if(podcastContainer.getChildCount() > 0){
            PodcastPlayerFragment currentFragment = (PodcastPlayerFragment) getContext().getSupportFragmentManager().findFragmentById(R.id.podcastContainer);
            if(currentFragment != null && currentFragment.isExpanded){
                currentFragment.onBackPressed();
                return true;
            }else{
                return super.performBack();
            }
        }else{
            return super.performBack();
        }
    }

    @Override
    public void onStop() {
        // The receivers registered in onStart are removed here, keeping the two calls paired.
        super.onStop();
        getContext().unregisterReceiver(broadcastAction);
        getContext().unregisterReceiver(broadcastBookmark);
    }

    /**
     * Unbinds only if still bound. isBound is already false after an end-of-playback broadcast or
     * a disconnect, so the connection is never unbound twice.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isBound) {
            getContext().unbindService(serviceConnection);
        }
    }

    /**
     * Writes one analytics row locally. The menu label comes from the mode, and the action is
     * SEARCH with the term when a search is active and CLICK otherwise. The time is in GMT with
     * the pattern yyyy-MM-dd'T'HH:mm:ss, and the source is added when set. For example, favorites
     * mode with Search "news" records the "APP_Tab_Favorites" label, SEARCH and "news".
     */
    @Override
    public void updateAnalytics() {
        String menu = isFavorite ? getMessage(getContext(),"APP_Tab_Favorites") : getMessage(getContext(),"APP_Tab_Downloaded");
        String searchWord = "";
        String action = "CLICK";
        if (CommonFunctions.HasValue(Search)) {
            searchWord = Search;
            action = "SEARCH";
        }
        AnalyticsDB adb = new AnalyticsDB(getContext());
        adb.InsertAnalytics(AppSharedPref.getSelectedMenu(),
                menu, "", "",
                action, "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "",
                searchWord, "", Header);
        // The analytics database is closed right after the insert.
        adb.close();
    }
}
