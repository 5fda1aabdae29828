/*
 * Shows the detail screen for one podcast episode and lets the user play, bookmark, download and
 * share it. The episode comes from the "episode_detail" argument into podcastEpisodeInfo, which
 * all handlers share and change in place; showData draws it and the show* helpers redraw parts of
 * it. Playback goes through AudioPlayerService: the fragment binds to it when it is already
 * running, or starts it in the foreground and binds on the first play, and a PodcastPlayerFragment
 * is loaded into the home activity's podcastContainer. Bookmark and download changes are posted to
 * the web service and only flipped locally when the XML reply reports success. Two receivers,
 * registered in onStart and removed in onStop, keep the play button and icons in step with other
 * screens.
 */
package com.ElneZa.MemberSuite.Podcast;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.PodcastEpisodesDB;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.PodcastEpisodeInfo;
import com.ElneZa.MemberSuite.media.AudioPlayerService;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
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
import java.util.Date;

/**
 * Implements the DownloadTask listener so a download started in performDownloadAttachment reports
 * back through onCompleted, which then plays the saved file and posts the downloaded flag.
 */
public class PodcastEpisodeDetailFragment extends MainFragment implements DownloadTask.DownloadTaskListner {
    private final String TAG = PodcastEpisodeDetailFragment.class.getSimpleName();
    /**
     * img_play's plain tag holds a Boolean that is true while the pause icon is shown and false
     * while the play icon is shown; showPlay and showPause keep it current.
     */
    private ImageView img_share, img_play, img_download, img_bookmark;
    private ImageView img_show;
    /**
     * Read from the arguments in onCreateView; bookmark and download replies and broadcasts update
     * its flags in place, and performBack writes it to PodcastEpisodesDB.
     */
    private PodcastEpisodeInfo podcastEpisodeInfo;
    /**
     * Built once in onCreateView for AudioPlayerService and reused for every start and bind;
     * extras are put on it just before each start.
     */
    private Intent playerService;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, so it stays null until a
     * bind completes; the click handler then takes the start-and-bind branch.
     */
    private AudioPlayerService audioPlayerService;
    /**
     * Holds the result of the last bindService call; the end_state receiver and onDestroy only
     * unbind when it is true.
     */
    private boolean isBound = false;
    private RequestManager imageLoader;
    private TextViewPlus txt_pod_title, txt_date, txt_play_episode, txt_pod_description, txt_info, txt_copy_right_value, txt_length_value,
            txt_copy_right, txt_length, txt_show_title, txt_show, txt_show_value, txt_published_value, txt_published;
    private View divider_desc, divider_show, divider_published, divider_length, divider_copy_right;
    /**
     * Kept so bookmark and download replies can push the new state to the player; it is set to
     * null when the end_state broadcast arrives.
     */
    private PodcastPlayerFragment podcastPlayerFragment;
    /**
     * Filled in onCreateView before initializeViews, which puts App_Play_Episode on the text
     * button.
     */
    private String App_Pause_Episode, App_Play_Episode;
    /**
     * One listener serves all four buttons and picks the action by comparing the clicked view with
     * the fields.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both play controls report the same state in different ways: the text button under
            // the R.id.selected key and the image as its plain tag. In both cases true means the
            // pause icon is showing.
            if (v == img_play || v == txt_play_episode) {
                boolean playEpisode = false;
                if (v == txt_play_episode) {
                    // The cast needs a Boolean under R.id.selected. initializeViews stores false,
                    // and showPlay or showPause replace it.
                    playEpisode = (Boolean) v.getTag(R.id.selected);
                } else {
                    playEpisode = (Boolean) v.getTag();
                }

                // When the service is already running and connected, playback goes through the
                // bound service instance instead of starting the service again.
                if (audioPlayerService != null && CommonFunctions.isServiceRunning(getContext(), AudioPlayerService.class.getName())) {
                    PodcastEpisodeInfo playingEpisode = audioPlayerService.getPlayingEpisode();
                    // The service already holds this episode, so only play and pause are toggled.
                    // For example, while the pause icon shows, playEpisode is true and
                    // playPauseAction(false) is called; while the play icon shows,
                    // playPauseAction(true) is called.
                    if (playingEpisode != null && playingEpisode.getEPISODE_ID().equalsIgnoreCase(podcastEpisodeInfo.getEPISODE_ID())) {
                        if (playEpisode) {
                            if (audioPlayerService != null) {
                                audioPlayerService.playPauseAction(false);
                            }
                        } else {
                            if (audioPlayerService != null) {
                                audioPlayerService.playPauseAction(true);
                            }
                        }
                    } else {
                        // For a different episode, a copy on disk wins over streaming. The file
                        // name comes from FILE_URL through getFileNameFromURL, which is the same
                        // path that performDownloadAttachment saves to.
                        File podcastFilePath = CommonFunctions.getPodcastFilePath(CommonFunctions.getFileNameFromURL(podcastEpisodeInfo.getFILE_URL()), getContext());
                        if (podcastFilePath.exists()) {
                            playLocalFile(podcastFilePath);
                        } else {
                            audioPlayerService.playNewPodcast(podcastEpisodeInfo);

                            // The container is emptied before the new player fragment is loaded,
                            // so the old episode's player view does not stay next to the new one.
                            FrameLayout podcastContainer = getHomeInstance().findViewById(R.id.podcastContainer);
                            podcastContainer.removeAllViews();

                            podcastPlayerFragment = new PodcastPlayerFragment().newInstance(podcastEpisodeInfo);
                            LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
                        }
                    }

                } else {
                    // The service is not running or not connected, so it is started in the
                    // foreground and bound.
                    // The episode travels as the "episode_detail" extra.
                    File podcastFilePath = CommonFunctions.getPodcastFilePath(CommonFunctions.getFileNameFromURL(podcastEpisodeInfo.getFILE_URL()), getContext());
                    // This uses the same on-disk check as the bound branch, so a downloaded
                    // episode plays from the file even when the service is not running yet.
                    if (podcastFilePath.exists()) {
                        playLocalFile(podcastFilePath);
                    } else {
                        podcastPlayerFragment = new PodcastPlayerFragment().newInstance(podcastEpisodeInfo);
                        LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);

                        playerService.putExtra("episode_detail", podcastEpisodeInfo);
                        Util.startForegroundService(getContext(), playerService);
                        // The bind result is stored so later code only unbinds a connection that
                        // was made. audioPlayerService is only set once onServiceConnected runs.
                        isBound = getContext().bindService(playerService, serviceConnection, Context.BIND_AUTO_CREATE);
                    }
                }
            } else if (v == img_bookmark) {
                // The flag sent is the opposite of the current state: "0" when the episode is
                // bookmarked and "1" when it is not. The local flag only changes in runBookmark
                // after the server confirms.
                if (podcastEpisodeInfo.isBOOKMARKED()) {
                    postBookmark("0", podcastEpisodeInfo.getEPISODE_ID());
                } else {
                    postBookmark("1", podcastEpisodeInfo.getEPISODE_ID());
                }
            } else if (v == img_download) {
                // A download needs a user id. Without one, the login screen is started and nothing
                // is downloaded.
                if (CommonFunctions.HasValue(GetUserID())) {
                    performDownloadAttachment(podcastEpisodeInfo.getFILE_URL());
                } else {
                    startLoginActivityForResult();
                }
            } else if (v == img_share) {
                sharePodcast(podcastEpisodeInfo);
            }
        }
    };

    /**
     * Handles "podcast_episode_streaming" broadcasts. Intents without "episode_info", or for
     * another episode (IDs compared case-insensitively), are ignored.
     */
    private BroadcastReceiver broadcastAction = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("episode_info")) {
                PodcastEpisodeInfo selectedInfo = (PodcastEpisodeInfo) intent.getSerializableExtra("episode_info");
                if (podcastEpisodeInfo.getEPISODE_ID().equalsIgnoreCase(selectedInfo.getEPISODE_ID())) {
                    // end_state is checked before curr_state, so an intent that carries both
                    // counts as the end of playback: the button resets, the service is unbound and
                    // the player fragment and its views are dropped.
                    if (intent.hasExtra("end_state")) {
                        showPlay();
                        if (isBound) {
                            getContext().unbindService(serviceConnection);
                            isBound = false;
                        }

                        podcastPlayerFragment = null;
                        FrameLayout podcastContainer = null;
                        podcastContainer = getHomeInstance().findViewById(R.id.podcastContainer);
                        podcastContainer.removeAllViews();
                    } else if (intent.hasExtra("curr_state")) {
                        // A curr_state of true means the episode is playing, so the pause icon and
                        // pause label are shown. A false value or a missing value shows play.
                        boolean play = intent.getBooleanExtra("curr_state", false);
                        if (play) {
                            showPause();
                        } else {
                            showPlay();
                        }
                    }
                }
            }
        }
    };

    /**
     * Runs with Response filled in by WSResponce after postBookmark. An empty reply does nothing.
     * The change counts as done only when the ERROR_MESSAGE field equals "success" in any letter
     * case; any other value shows the failure alert.
     */
    private RunnableResponse runBookmark = new RunnableResponse() {
        @Override
        public void run() {
            String responseText = Response;

            if (CommonFunctions.HasValue(responseText)) {

                String status = CommonFunctions.GetFieldFromXML(responseText, "ERROR_MESSAGE");
                if (status.equalsIgnoreCase("success")) {
                    // The flip mirrors the flag that was sent. If the episode was not bookmarked,
                    // "1" was posted and success sets it to true.
                    if (podcastEpisodeInfo.isBOOKMARKED()) {
                        podcastEpisodeInfo.setBOOKMARKED(false);
                    } else {
                        podcastEpisodeInfo.setBOOKMARKED(true);
                    }
                    // showData redraws every view, the bookmark icon included. The open player
                    // fragment gets the same state so both screens agree.
                    showData();

                    if (podcastPlayerFragment != null) {
                        podcastPlayerFragment.updateBookmark(podcastEpisodeInfo, podcastEpisodeInfo.isBOOKMARKED());
                    }

                } else {
                    ShowAlert(getMessage(getContext(), "APP_Bookmark_Fail"));
                }
            }
        }
    };

    /**
     * Handles the reply to postDownload the same way runBookmark handles bookmarks: it flips
     * DOWNLOADED only on a "success" ERROR_MESSAGE and then redraws this screen and the player.
     */
    private RunnableResponse runDownload = new RunnableResponse() {
        @Override
        public void run() {
            String responseText = Response;

            if (CommonFunctions.HasValue(responseText)) {

                String status = CommonFunctions.GetFieldFromXML(responseText, "ERROR_MESSAGE");
                if (status.equalsIgnoreCase("success")) {
                    // Example: onCompleted posts "1" for an episode whose DOWNLOADED is false, and
                    // a success reply turns it to true, which tints the download icon.
                    if (podcastEpisodeInfo.isDOWNLOADED()) {
                        podcastEpisodeInfo.setDOWNLOADED(false);
                    } else {
                        podcastEpisodeInfo.setDOWNLOADED(true);
                    }
                    showData();

                    if (podcastPlayerFragment != null) {
                        podcastPlayerFragment.updateDownload(podcastEpisodeInfo, podcastEpisodeInfo.isDOWNLOADED());
                    }

                } else {
                    ShowAlert(getMessage(getContext(), "APP_Bookmark_Fail"));
                }
            }
        }
    };

    /**
     * Handles "episode_bookmark_action" broadcasts. The flag is only changed when the episode ID
     * matches, but the icon is redrawn from the current flag in every case.
     */
    private BroadcastReceiver broadcastBookmark = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("episode_info")) {
                PodcastEpisodeInfo selectedInfo = (PodcastEpisodeInfo) intent.getSerializableExtra("episode_info");

                // "bookmarked" is checked before "downloaded", so an intent with both extras only
                // updates the bookmark.
                if (intent.hasExtra("bookmarked")) {
                    boolean isBookmarked = intent.getBooleanExtra("bookmarked", false);
                    if (podcastEpisodeInfo.getEPISODE_ID().equalsIgnoreCase(selectedInfo.getEPISODE_ID())) {
                        podcastEpisodeInfo.setBOOKMARKED(isBookmarked);
                    }
                    showBookmark();

                } else if (intent.hasExtra("downloaded")) {
                    boolean isDownloaded = intent.getBooleanExtra("downloaded", false);
                    if (podcastEpisodeInfo.getEPISODE_ID().equalsIgnoreCase(selectedInfo.getEPISODE_ID())) {
                        podcastEpisodeInfo.setDOWNLOADED(isDownloaded);
                    }
                    showDownload();
                }
            }
        }
    };

    /**
     * On connect, the service is cached, the player fragment is attached if the service is already
     * on this episode, and the play button is matched to the service's state.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioPlayerService = ((AudioPlayerService.MyBinder) service).getService();

            PodcastEpisodeInfo playingEpisode = audioPlayerService.getPlayingEpisode();
            if (playingEpisode != null && playingEpisode.getEPISODE_ID().equalsIgnoreCase(podcastEpisodeInfo.getEPISODE_ID())) {
                FrameLayout podcastContainer = getHomeInstance().findViewById(R.id.podcastContainer);
                // An existing player in the container, for example one loaded by the click handler
                // before the bind finished, is reused rather than stacking a second one.
                if (podcastContainer.getChildCount() == 0) {
                    podcastPlayerFragment = new PodcastPlayerFragment().newInstance(podcastEpisodeInfo);
                    LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
                } else {
                    podcastPlayerFragment = (PodcastPlayerFragment) getContext().getSupportFragmentManager().findFragmentById(R.id.podcastContainer);
                }
            }
            // The check is by this episode's ID, so when another episode is playing the button
            // stays on play.
            if (audioPlayerService.isPlaying(podcastEpisodeInfo.getEPISODE_ID())) {
                showPause();
            } else {
                showPlay();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioPlayerService = null;
        }
    };

    /**
     * Stores the episode under "episode_detail" in this instance's arguments and returns the same
     * instance so the call can be chained after the constructor; onCreateView reads the key back.
     */
    public PodcastEpisodeDetailFragment newInstance(PodcastEpisodeInfo episodeInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("episode_detail", episodeInfo);
        setArguments(bundle);
        return this;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_podcast_episode_detail, null);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);

        // Without the argument, podcastEpisodeInfo stays null; showData and updateAnalytics then
        // skip their work.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("episode_detail")) {
                podcastEpisodeInfo = (PodcastEpisodeInfo) bundle.getSerializable("episode_detail");
            }
        }

        imageLoader = Glide.with(getContext());

        trackView(AppSharedPref.getSelectedMenu());

        playerService = new Intent(getContext(), AudioPlayerService.class);
        // The fragment only binds here when the service is already running, so a screen opened
        // during playback picks up the service's state. Otherwise binding waits for the first
        // play.
        if (CommonFunctions.isServiceRunning(getContext(), AudioPlayerService.class.getName())) {
            isBound = getContext().bindService(playerService, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        // Both labels are loaded before initializeViews, because it sets the play label and
        // showPlay and showPause switch between the two.
        App_Play_Episode = getMessage(getContext(), "App_Play_Episode");
        App_Pause_Episode = getMessage(getContext(), "App_Pause_Episode");

        getHomeInstance().hideBottomNavigation();

        // This runs before the views exist and only needs the episode ID read above.
        updateAnalytics();

        initializeViews(view);

        showData();

        return view;
    }

    /**
     * Finds the views, attaches the shared click listener and puts the static labels on them. Both
     * play controls start in the play state, the same as showPlay would leave them.
     */
    private void initializeViews(View view) {
        img_show = view.findViewById(R.id.img_show);
        img_play = view.findViewById(R.id.img_play);
        img_play.setTag(false);
        img_play.setImageDrawable(GetDrawable(R.drawable.ic_play_pod, brandcolor).mutate());
        img_play.setOnClickListener(clickListener);

        img_share = view.findViewById(R.id.img_share);
        img_share.setOnClickListener(clickListener);

        img_download = view.findViewById(R.id.img_download);
        img_download.setOnClickListener(clickListener);

        img_bookmark = view.findViewById(R.id.img_bookmark);
        img_bookmark.setOnClickListener(clickListener);

        txt_date = view.findViewById(R.id.txt_date);
        txt_date.setTag("donotchangefont");
        txt_pod_title = view.findViewById(R.id.txt_pod_title);
        txt_pod_title.setTag("donotchangefont");
        txt_show_title = view.findViewById(R.id.txt_show_title);
        txt_show_title.setTag("donotchangefont");
        txt_play_episode = view.findViewById(R.id.txt_play_episode);
        txt_play_episode.setTag("donotchangefont");
        // The play state uses the R.id.selected key because the text button's plain tag already
        // holds the "donotchangefont" string.
        txt_play_episode.setTag(R.id.selected, false);
        txt_play_episode.setText(App_Play_Episode);
        txt_play_episode.setTextColor(Constants.brandcolor);
        txt_play_episode.setOnClickListener(clickListener);
        txt_pod_description = view.findViewById(R.id.txt_pod_description);
        txt_pod_description.setTag("donotchangefont");

        divider_desc = view.findViewById(R.id.divider_desc);
        txt_info = view.findViewById(R.id.txt_info);
        txt_info.setTag("donotchangefont");
        txt_info.setText(getMessage(getContext(), "APP_Information"));
        divider_show = view.findViewById(R.id.divider_show);
        txt_show = view.findViewById(R.id.txt_show);
        txt_show.setTag("donotchangefont");
        txt_show.setText(getMessage(getContext(), "App_Show"));
        txt_show_value = view.findViewById(R.id.txt_show_value);
        txt_show_value.setTag("donotchangefont");
        divider_published = view.findViewById(R.id.divider_published);
        txt_published = view.findViewById(R.id.txt_published);
        txt_published.setTag("donotchangefont");
        txt_published.setText(getMessage(getContext(), "App_Published"));
        txt_published_value = view.findViewById(R.id.txt_published_value);
        txt_published_value.setTag("donotchangefont");
        divider_length = view.findViewById(R.id.divider_length);
        txt_length = view.findViewById(R.id.txt_length);
        txt_length.setTag("donotchangefont");
        txt_length.setText(getMessage(getContext(), "App_Length"));
        txt_length_value = view.findViewById(R.id.txt_length_value);
        txt_length_value.setTag("donotchangefont");
        divider_copy_right = view.findViewById(R.id.divider_copy_right);
        txt_copy_right = view.findViewById(R.id.txt_copy_right);
        txt_copy_right.setTag("donotchangefont");
        txt_copy_right.setText(getMessage(getContext(), "App_Copyright"));
        txt_copy_right_value = view.findViewById(R.id.txt_copy_right_value);
        txt_copy_right_value.setTag("donotchangefont");
    }

    /**
     * Fills every section from podcastEpisodeInfo and does nothing when it is null. The bookmark
     * and download icons are drawn last, from the current flags.
     */
    private void showData() {
        if (podcastEpisodeInfo != null) {
            if (CommonFunctions.HasValue(podcastEpisodeInfo.getLOGO())) {
                // The logo loads as a bitmap. onResourceReady returns true, so Glide does not set
                // the image itself; the listener sets a copy with rounded corners of 10dp turned
                // into pixels. onLoadFailed returns false, so Glide handles failures as usual.
                imageLoader.asBitmap().load(podcastEpisodeInfo.getLOGO())
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                ((BitmapImageViewTarget) target).getView().setImageBitmap(CommonFunctions.getRoundedCornerBitmap(resource, CommonFunctions.convertDpToPixel(10f, getContext())));
                                return true;
                            }
                        }).into(img_show);

                // With no logo the view becomes INVISIBLE rather than GONE, so its space in the
                // layout stays.
                img_show.setVisibility(View.VISIBLE);
            } else {
                img_show.setVisibility(View.INVISIBLE);
            }

            txt_pod_title.setText(podcastEpisodeInfo.getTITLE());

            txt_show_title.setText(podcastEpisodeInfo.getPODCAST_TITLE());

            // The description and its divider are shown or hidden together, depending on whether
            // the text has a value.
            if (CommonFunctions.HasValue(podcastEpisodeInfo.getDESCRIPTION())) {
                txt_pod_description.setText(podcastEpisodeInfo.getDESCRIPTION());
                txt_pod_description.setVisibility(View.VISIBLE);
                divider_desc.setVisibility(View.VISIBLE);
            } else {
                divider_desc.setVisibility(View.GONE);
                txt_pod_description.setVisibility(View.GONE);
            }

            // Each helper shows or hides its label, value and divider as a group, depending on
            // whether the field has a value.
            showTitle();
            showPublishDate();
            showLength();

            showBookmark();
            showDownload();
        }
    }

    private void showTitle() {
        if (CommonFunctions.HasValue(podcastEpisodeInfo.getPODCAST_TITLE())) {
            txt_show_value.setText(podcastEpisodeInfo.getPODCAST_TITLE());
            txt_show.setVisibility(View.VISIBLE);
            txt_show_value.setVisibility(View.VISIBLE);
            divider_show.setVisibility(View.VISIBLE);
        } else {
            txt_show.setVisibility(View.GONE);
            txt_show_value.setVisibility(View.GONE);
            divider_show.setVisibility(View.GONE);
        }
    }

    private void showPublishDate() {
        if (CommonFunctions.HasValue(podcastEpisodeInfo.getPUB_DATE_GMT())) {
            // The GMT string is parsed with the yyyy-MM-dd'T'HH:mm:ss pattern into a local Date
            // and shown relative to the current time. The same text goes on the header date and
            // the info row.
            Date publishedDate = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", podcastEpisodeInfo.getPUB_DATE_GMT());
            String displayDate = CommonFunctions.getReadableDateWOTime(publishedDate, new Date());
            txt_date.setText(displayDate);
            txt_published_value.setText(displayDate);
            txt_published_value.setVisibility(View.VISIBLE);
            txt_published.setVisibility(View.VISIBLE);
            divider_published.setVisibility(View.VISIBLE);
        } else {
            txt_published_value.setVisibility(View.GONE);
            txt_published.setVisibility(View.GONE);
            divider_published.setVisibility(View.GONE);
        }
    }

    private void showLength() {
        if (CommonFunctions.HasValue(podcastEpisodeInfo.getFILE_DURATION())) {
            // The duration is shown as the stored string, with no formatting.
            txt_length_value.setText(podcastEpisodeInfo.getFILE_DURATION());
            txt_length.setVisibility(View.VISIBLE);
            txt_length_value.setVisibility(View.VISIBLE);
            divider_length.setVisibility(View.VISIBLE);
        } else {
            txt_length.setVisibility(View.GONE);
            txt_length_value.setVisibility(View.GONE);
            divider_length.setVisibility(View.GONE);
        }
    }

    private void showCopyright() {
        if (CommonFunctions.HasValue(podcastEpisodeInfo.getCOPYRIGHT())) {
            txt_copy_right_value.setText(podcastEpisodeInfo.getCOPYRIGHT());
            txt_copy_right_value.setVisibility(View.VISIBLE);
            txt_copy_right.setVisibility(View.VISIBLE);
            divider_copy_right.setVisibility(View.VISIBLE);
        } else {
            txt_copy_right_value.setVisibility(View.GONE);
            txt_copy_right.setVisibility(View.GONE);
            divider_copy_right.setVisibility(View.GONE);
        }
    }

    /**
     * mutate() gives this icon its own drawable state, so tinting it with the brand colour does
     * not change other views that use the same drawable.
     */
    private void showBookmark() {
        if (podcastEpisodeInfo.isBOOKMARKED()) {
            img_bookmark.setImageDrawable(GetDrawable(R.drawable.ic_bookmark_forum_set, brandcolor).mutate());
        } else {
            img_bookmark.setImageResource(R.drawable.ic_bookmark_forum);
        }
    }

    /**
     * A downloaded episode gets the brand-tinted icon and any other episode gets the plain
     * resource; both use the same ic_download image.
     */
    private void showDownload() {
        if (podcastEpisodeInfo.isDOWNLOADED()) {
            img_download.setImageDrawable(GetDrawable(R.drawable.ic_download, brandcolor).mutate());
        } else {
            img_download.setImageResource(R.drawable.ic_download);
        }
    }

    /**
     * Nothing happens when the target file already exists. The network is only checked before a
     * new download.
     */
    private void performDownloadAttachment(String url) {
        File downloadPath = CommonFunctions.getPodcastFilePath(CommonFunctions.getFileNameFromURL(url), getContext());
        if (!downloadPath.exists()) {
            if (!CommonFunctions.checkNetworkRechability(getContext())) {
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
                return;
            }

            DownloadTask downloadTask = new DownloadTask(getContext(), downloadPath, 0L);
            // The listener is set before execute so that onCompleted and the other callbacks reach
            // this fragment.
            downloadTask.SetListner(this);
            downloadTask.execute(url);
        }
    }

    /**
     * Saves the episode with its current flags to PodcastEpisodesDB first, so the save happens on
     * every back press. If the player fragment is expanded, back only collapses it and is
     * consumed; otherwise the parent decides.
     */
    @Override
    public boolean performBack() {

        PodcastEpisodesDB episodesDB = new PodcastEpisodesDB(getContext());
        episodesDB.updateEpidsode(podcastEpisodeInfo);
        episodesDB.close();

        FrameLayout podcastContainer = getHomeInstance().findViewById(R.id.podcastContainer);
        if (podcastContainer.getChildCount() > 0) {
            PodcastPlayerFragment fragment = (PodcastPlayerFragment) getContext().getSupportFragmentManager().findFragmentById(R.id.podcastContainer);
            if (fragment != null && fragment.isExpanded) {
                fragment.onBackPressed();
                return true;
            } else {
                return super.performBack();
            }
        } else {
            return super.performBack();
        }
    }

    /**
     * Checks the network first, then the user ID. A missing user opens the login screen, and no
     * network shows an alert. The reply is handled by runBookmark.
     */
    private void postBookmark(String bookmarkFlag, String episodeId) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            if (CommonFunctions.HasValue(GetUserID())) {
                WSResponce wsResponce = new WSResponce(getContext());
                WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runBookmark, WSResponce.METHOD_POST);


                // The body wraps the episode, user and flag using the PodcastEpisodesAction string
                // resource and goes out as the "request body" parameter of a POST to
                // InsertUpdateRecord.
                String userData = CommonFunctions.getPodcastBookMarkParam(episodeId, GetUserID(), bookmarkFlag);
                String requestBody = CommonFunctions.getRequestBody(getString(R.string.PodcastEpisodesAction), "", "", userData);
                wsRequest.AddParameters("request body", requestBody);
                wsRequest.SetUploadJsonResponce(true);

                wsResponce.AddRequest(wsRequest);
                wsResponce.Start();

            } else {
                startLoginActivityForResult();
            }
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * downloadFlag is the downloaded flag, sent as "1" from onCompleted.
     */
    private void postDownload(String episodeId, String downloadFlag) {
        // This builds the same request shape as postBookmark, but with the download parameters and
        // the runDownload callback. A missing user opens the login screen.
        if (CommonFunctions.HasValue(GetUserID())) {
            WSResponce wsResponce = new WSResponce(getContext());
            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runDownload, WSResponce.METHOD_POST);
            String userData = CommonFunctions.getPodcastDownloadParam(episodeId, GetUserID(), downloadFlag);
            String requestBody = CommonFunctions.getRequestBody(getString(R.string.PodcastEpisodesAction), "", "", userData);
            wsRequest.AddParameters("request body", requestBody);
            wsRequest.SetUploadJsonResponce(true);
            wsResponce.AddRequest(wsRequest);
            wsResponce.Start();
        } else {
            startLoginActivityForResult();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each receiver is registered in onStart and removed in onStop, so the two calls stay
        // paired within one visible period of the fragment.
        IntentFilter filter = new IntentFilter();
        filter.addAction("podcast_episode_streaming");
        getContext().registerReceiver(broadcastAction, filter);

        IntentFilter filterBookmark = new IntentFilter();
        filterBookmark.addAction("episode_bookmark_action");
        getContext().registerReceiver(broadcastBookmark, filterBookmark);
    }

    @Override
    public void onStop() {
        super.onStop();
        getContext().unregisterReceiver(broadcastAction);
        getContext().unregisterReceiver(broadcastBookmark);
    }

    /**
     * The service connection is only released when the last bindService call succeeded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isBound) {
            getContext().unbindService(serviceConnection);
        }
    }

    /**
     * Resets both play-state tags to false and shows the play icon with padding of 11dp left, 8dp
     * right and 9dp top and bottom, converted to pixels.
     */
    private void showPlay() {
        txt_play_episode.setTag(R.id.selected, false);
        img_play.setTag(false);
        img_play.setImageDrawable(GetDrawable(R.drawable.ic_play_pod, brandcolor).mutate());
        int left = CommonFunctions.convertDpToPixel(11, getContext());
        int right = CommonFunctions.convertDpToPixel(8, getContext());
        int topbottom = CommonFunctions.convertDpToPixel(9, getContext());
        img_play.setPadding(left, topbottom, right, topbottom);
        txt_play_episode.setText(App_Play_Episode);
    }

    /**
     * Sets both play-state tags to true and shows the pause icon with 9dp padding on all sides.
     */
    private void showPause() {
        txt_play_episode.setTag(R.id.selected, true);
        img_play.setTag(true);
        img_play.setImageDrawable(GetDrawable(R.drawable.ic_pause_pod, brandcolor).mutate());
        int px = CommonFunctions.convertDpToPixel(9, getContext());
        img_play.setPadding(px, px, px, px);
        txt_play_episode.setText(App_Pause_Episode);
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public void oncancel() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onError() {

    }

    /**
     * Called when a download finishes: the saved file plays straight away, then the downloaded
     * flag "1" is posted for this episode.
     */
    @Override
    public void onCompleted(File file) {
        playLocalFile(file);
        postDownload(podcastEpisodeInfo.getEPISODE_ID(), "1");
    }

    /**
     * Passes the file's URI string to the player. If the service is running and bound, it is used
     * directly; if the service is running but not yet bound, nothing is played. If the service is
     * not running, it is started with "episode_detail" and "play_local" extras, then bound.
     */
    private void playLocalFile(File file) {
        Uri uri = Uri.fromFile(file);

        String url = String.valueOf(uri);
        if (CommonFunctions.isServiceRunning(getContext(), AudioPlayerService.class.getName())) {
            if (audioPlayerService != null) {
                audioPlayerService.playLocalFile(podcastEpisodeInfo, url);
            }
        } else {
            podcastPlayerFragment = new PodcastPlayerFragment().newInstance(podcastEpisodeInfo);
            LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);

            playerService.putExtra("episode_detail", podcastEpisodeInfo);
            playerService.putExtra("play_local", url);

            Util.startForegroundService(getContext(), playerService);
            isBound = getContext().bindService(playerService, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Inserts one CLICK row for the selected menu, with the episode ID as the item, a GMT
     * timestamp, Constants.selected_source as the content text when it has a value, and empty
     * strings for the other fields. The database is closed right after the insert.
     */
    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        String selectedMenu = AppSharedPref.getSelectedMenu();
        String type = "CLICK";
        String sourceType = "";

        String productId = "";
        String operationName = "";
        String experienceId = "";
        String itemId = "";

        if (podcastEpisodeInfo != null) {
            itemId = podcastEpisodeInfo.getEPISODE_ID();
        }

        String actionTime = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        String contentText = "";
        if (CommonFunctions.HasValue(Constants.selected_source)) {
            contentText = Constants.selected_source;
        }
        String searchText = "";
        String keyword = "";

        analyticsDB.InsertAnalytics(
                selectedMenu,
                sourceType,
                productId,
                operationName,
                type,
                itemId,
                actionTime,
                experienceId,
                contentText,
                searchText,
                keyword,
                Header
        );
        analyticsDB.close();
    }
}
