/*
 * Shows one podcast episode in a player that a MotionLayout moves between a collapsed thumb bar
 * and an expanded view. The episode comes from the fragment arguments and fills the titles,
 * artwork, published date and the bookmark and download icons. While AudioPlayerService is already
 * running, the fragment binds to it and sends play, pause, seek and skip commands to it. Two
 * broadcast receivers keep the slider, time labels and play/pause icon in step with playback; they
 * are registered in onStart and removed in onStop. Bookmark and download changes are posted to the
 * web service, and only a "success" reply updates the local flags and re-broadcasts the episode.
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
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.PodcastEpisodeInfo;
import com.ElneZa.MemberSuite.media.AudioPlayerService;
import com.ElneZa.MemberSuite.utility.AndroidLog;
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.slider.Slider;

import java.io.File;
import java.util.Date;

/**
 * Implements DownloadTask.DownloadTaskListner so that a download started by
 * performDownloadAttachment reports back here; only onCompleted acts on it.
 */
public class PodcastPlayerFragment extends MainFragment implements DownloadTask.DownloadTaskListner {

    private final String TAG = PodcastPlayerFragment.class.getSimpleName();

    private MaterialCardView card_player_content;
    private MotionLayout podcastMotionLayout;
    private ConstraintLayout player_content;
    private Slider podcast_seekbar;
    private ImageView view_handle;
    private ImageView img_show, img_backward, img_play, img_forward,
            img_download, img_share, img_bookmark,
            img_show_thumb, img_play_thumb;
    private TextViewPlus txt_show_title;
    private TextViewPlus txt_pod_title;
    private TextViewPlus txt_pod_title_thumb;
    private TextViewPlus txt_published;
    private TextViewPlus txt_start_time, txt_end_time;

    private String selected_podcast_url;
    private AudioPlayerService audioPlayerService;
    /**
     * Episode length, taken from the service on connect or from a "length" broadcast; it sets the
     * slider maximum and is the base for the remaining-time label.
     */
    private long length;
    /**
     * Built once in onCreateView and reused for every bind in onStart.
     */
    private Intent playerService;

    /**
     * Holds the result of bindService so that unbindService is called at most once per bind; both
     * onStop and the end_state branch check it and clear it.
     */
    private boolean isBound = false;
    private PodcastEpisodeInfo podcastEpisodeInfo;
    /**
     * Set only by the transition listener when a transition completes, so it is false during a
     * transition that is still running.
     */
    public boolean isExpanded = false;

    private String APP_Published_On;
    private RequestManager imageLoader;

    /**
     * Stores the episode under "episode_detail" on this same instance and returns it, so it must
     * be called before the fragment's view is created; onCreateView reads the key back.
     */
    public PodcastPlayerFragment newInstance(PodcastEpisodeInfo podcastInfo) {

        Bundle args = new Bundle();
        args.putSerializable("episode_detail", podcastInfo);
        this.setArguments(args);
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writes false to the showAdds preference each time the fragment is created; nothing in
        // this class sets it back.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //Inflate the layout for this fragment
        View view = layoutInflater.inflate(R.layout.fragment_podcast_player, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        Bundle bundle = getArguments();
        // With no bundle or no "episode_detail" key, podcastEpisodeInfo stays null and showData
        // leaves every view unfilled.
        if (bundle != null) {
            if (bundle.containsKey("episode_detail")) {
                podcastEpisodeInfo = (PodcastEpisodeInfo) bundle.getSerializable("episode_detail");
            }
        }

        imageLoader = Glide.with(getContext());

        trackView(AppSharedPref.getSelectedMenu());

        playerService = new Intent(getContext(), AudioPlayerService.class);

        // Localized label that showData places in front of the readable publish date.
        APP_Published_On = getMessage(getContext(), "APP_Published_On");

        // initialiseViews must run first, because showData writes into the views it looks up.
        initialiseViews(view);
        showData();

        return view;
    }

    /**
     * Handles "podcast_episode_streaming" broadcasts. The three extras it reads are "length",
     * "end_state" and "curr_state", and they are applied only when the broadcast's episode ID
     * matches this player's episode.
     */
    private BroadcastReceiver broadcastAction = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("episode_info")) {
                PodcastEpisodeInfo podcastEpisodeInfo1 = (PodcastEpisodeInfo) intent.getSerializableExtra("episode_info");
                // IDs are compared without regard to case; a broadcast about any other episode is
                // ignored.
                if (podcastEpisodeInfo.getEPISODE_ID().equalsIgnoreCase(podcastEpisodeInfo1.getEPISODE_ID())) {

                    if (intent.hasExtra("length")) {
                        length = intent.getLongExtra("length", 0);
                        // A zero from a missing extra or an unknown length is skipped, so the
                        // slider keeps its previous maximum.
                        if (length > 0) {
                            podcast_seekbar.setValueTo(length);
                        }
                    }

                    // Because of the else-if, a broadcast that carries both end_state and
                    // curr_state is handled only as an end. On end, the icon is reset, the service
                    // is unbound and the home screen's podcastContainer is emptied, which removes
                    // this player's view.
                    if (intent.hasExtra("end_state")) {
                        showPlay();
                        if (isBound) {
                            getContext().unbindService(serviceConnection);
                            isBound = false;
                        }
                        FrameLayout podcastContainer = getHomeInstance().findViewById(R.id.podcastContainer);
                        podcastContainer.removeAllViews();
                    } else if (intent.hasExtra("curr_state")) {
                        if (intent.getBooleanExtra("curr_state", false)) {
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
     * Handles "podcast_episode_progress" broadcasts. Unlike broadcastAction it does not check the
     * episode ID, so any progress broadcast moves this slider and both time labels.
     */
    private BroadcastReceiver broadcastProgress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("progress")) {
                long progress = intent.getLongExtra("progress", 0);

                // The value is capped at the slider's valueTo, since a progress arriving before
                // "length" is known can exceed it and Slider would throw.
                podcast_seekbar.setValue(Math.min((float) progress, podcast_seekbar.getValueTo()));

                String start_time = CommonFunctions.formatDuration(progress);
                txt_start_time.setText(start_time);

                // The remaining time is length minus progress with a leading minus sign; for
                // example, length 300000 and progress 120000 give "-" plus formatDuration(180000).
                String end_time = "-" + CommonFunctions.formatDuration((length - progress));
                txt_end_time.setText(end_time);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // The two receivers registered here are paired with the two unregisterReceiver calls in
        // onStop; registering without that pairing would leave them attached after the fragment
        // stops.
        IntentFilter filter = new IntentFilter();
        filter.addAction("podcast_episode_streaming");
        getContext().registerReceiver(broadcastAction, filter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("podcast_episode_progress");
        getContext().registerReceiver(broadcastProgress, intentFilter);

        // Binds only when the service is already running, so BIND_AUTO_CREATE never starts
        // playback from this screen. The service reference arrives later, in
        // serviceConnection.onServiceConnected.
        if (CommonFunctions.isServiceRunning(getContext(), AudioPlayerService.class.getName())) {
            isBound = getContext().bindService(playerService, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the registrations made in onStart; Android throws IllegalArgumentException when
        // a receiver that is not registered is unregistered.
        getContext().unregisterReceiver(broadcastProgress);
        getContext().unregisterReceiver(broadcastAction);
        // The isBound check matters because unbindService on a connection that is not bound throws
        // IllegalArgumentException.
        if (isBound) {
            getContext().unbindService(serviceConnection);
            isBound = false;
        }
    }

    /**
     * One listener serves all the player buttons and dispatches on the identity of the clicked
     * view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view == img_play || view == img_play_thumb) {

                // The tag holds the state the icon shows, set only by showPlay/showPause: true
                // means playing, so the click asks for pause. Before either has run the tag is
                // null and counts as not playing.
                boolean isPlaying = Boolean.TRUE.equals(view.getTag());

                // playPauseAction(false) asks for a pause and playPauseAction(true) asks for play.
                // The icon is not changed here; it follows the later curr_state broadcast. A click
                // while no service is bound does nothing.
                if (isPlaying) {
                    if (audioPlayerService != null)
                        audioPlayerService.playPauseAction(false);
                } else {
                    if (audioPlayerService != null)
                        audioPlayerService.playPauseAction(true);
                }
            } else if (view == img_forward) {
                if (audioPlayerService != null) {
                    audioPlayerService.forward();
                }
            } else if (view == img_backward) {
                if (audioPlayerService != null) {
                    audioPlayerService.backward();
                }
            } else if (view == img_bookmark) {
                // Sends the opposite of the current flag as "0" or "1"; the local flag changes
                // only later, in runBookmark, after the server replies with success.
                if (podcastEpisodeInfo.isBOOKMARKED()) {
                    postBookmark("0", podcastEpisodeInfo.getEPISODE_ID());
                } else {
                    postBookmark("1", podcastEpisodeInfo.getEPISODE_ID());
                }
            } else if (view == img_download) {
                // A download needs a user ID, since its completion is posted to the server for
                // that user; without one the login screen opens.
                if (CommonFunctions.HasValue(GetUserID())) {
                    performDownloadAttachment(podcastEpisodeInfo.getFILE_URL());
                } else {
                    startLoginActivityForResult();
                }
            } else if (view == img_share) {
                sharePodcast(podcastEpisodeInfo);
            }
        }
    };

    /**
     * On connect it keeps the service reference, sets the slider maximum and sets the icon state.
     * On disconnect it clears the reference, so the button and slider handlers stop sending
     * commands.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            AudioPlayerService.MyBinder myBinder = (AudioPlayerService.MyBinder) iBinder;
            audioPlayerService = myBinder.getService();

            length = audioPlayerService.getPodcastLength();
            if (length > 0) {
                podcast_seekbar.setValueTo(length);
            }

            // isPlaying is asked about this episode's ID, so the pause icon shows only when the
            // service is playing this episode.
            if (audioPlayerService.isPlaying(podcastEpisodeInfo.getEPISODE_ID())) {
                showPause();
            } else {
                showPlay();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            audioPlayerService = null;
        }
    };

    private void initialiseViews(View view) {

        card_player_content = view.findViewById(R.id.card_player_content);
        // Rounds the two top corners to 20dp and squares the two bottom corners.
        card_player_content.setShapeAppearanceModel(card_player_content.getShapeAppearanceModel()
                .toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(20, getContext()))
                .setTopRightCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(20, getContext()))
                .setBottomRightCornerSize(0)
                .setBottomLeftCornerSize(0)
                .build());

        podcastMotionLayout = view.findViewById(R.id.podcastMotionLayout);
        // The cast requires the MotionLayout's parent to be a LinearLayout; its top margin is set
        // from the stored status-bar margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) podcastMotionLayout.getLayoutParams();
        layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        podcastMotionLayout.setLayoutParams(layoutParams);

        podcastMotionLayout.setTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int i, int i1) {
            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int i, int i1, float v) {
            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int i) {
                // Only the expanded state counts as expanded; any other completed state is treated
                // as collapsed.
                if (i == R.id.expanded) {
                    AndroidLog.e(TAG, "expanded");
                    isExpanded = true;
                    getHomeInstance().hideBottomNavigation();
                    // Records an analytics row on each completed expansion.
                    updateAnalytics();
                } else {
                    AndroidLog.e(TAG, "collapsed");
                    isExpanded = false;

                    // Shows the bottom navigation again only when the top fragment of the tab
                    // stack is a PodcastTabFragment; otherwise it stays hidden.
                    if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof PodcastTabFragment) {
                        getHomeInstance().showBottomNavigation();
                    }
                }
            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int i, boolean b, float v) {
            }
        });

        player_content = view.findViewById(R.id.player_content);
        player_content.setBackgroundColor(brandcolor);

        podcast_seekbar = view.findViewById(R.id.podcast_seekbar);
        // The slider starts at 0; its maximum is set later from length.
        podcast_seekbar.setValueFrom(0);
        podcast_seekbar.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
                // Progress updates call setValue on this slider and trigger this listener too; the
                // fromUser check keeps those updates from being sent back as seeks.
                if (fromUser) {
                    if (audioPlayerService != null) {
                        audioPlayerService.seekTo((long) value);
                    }
                }
            }
        });

        view_handle = view.findViewById(R.id.view_handle);
        view_handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapses the player when it is expanded and does nothing when it is collapsed.
                onBackPressed();
            }
        });

        img_show = view.findViewById(R.id.img_show);
        img_show_thumb = view.findViewById(R.id.img_show_thumb);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Only on screens 1080 px wide at density 3 and shorter than 2000 px is the artwork shrunk
        // to 120x120 dp; every other screen keeps the size from the layout.
        if (metrics.density == 3 && metrics.widthPixels == 1080) {
            if (metrics.heightPixels < 2000) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) img_show.getLayoutParams();
                params.height = CommonFunctions.convertDpToPixel(120, getContext());
                params.width = CommonFunctions.convertDpToPixel(120, getContext());
                img_show.setLayoutParams(params);
            }
        }

        img_backward = view.findViewById(R.id.img_backward);
        img_backward.setOnClickListener(clickListener);

        img_forward = view.findViewById(R.id.img_forward);
        img_forward.setOnClickListener(clickListener);

        img_play = view.findViewById(R.id.img_play);
        // Both play buttons start with the play icon, but their tags stay unset until showPlay or
        // showPause runs.
        img_play.setImageDrawable(GetDrawable(R.drawable.ic_play_pod, brandcolor).mutate());
        img_play.setOnClickListener(clickListener);

        img_play_thumb = view.findViewById(R.id.img_play_thumb);
        img_play_thumb.setImageDrawable(GetDrawable(R.drawable.ic_play_pod, brandcolor).mutate());
        img_play_thumb.setOnClickListener(clickListener);

        img_share = view.findViewById(R.id.img_share);
        img_share.setOnClickListener(clickListener);

        img_download = view.findViewById(R.id.img_download);
        img_download.setOnClickListener(clickListener);

        img_bookmark = view.findViewById(R.id.img_bookmark);
        img_bookmark.setOnClickListener(clickListener);

        txt_show_title = view.findViewById(R.id.txt_show_title);
        txt_show_title.setTag("donotchangefont");

        txt_pod_title = view.findViewById(R.id.txt_pod_title);
        txt_pod_title.setTag("donotchangefont");

        txt_pod_title_thumb = view.findViewById(R.id.txt_pod_title_thumb);
        txt_pod_title_thumb.setTag("donotchangefont");

        txt_published = view.findViewById(R.id.txt_published);
        txt_published.setTag("donotchangefont");

        txt_start_time = view.findViewById(R.id.txt_start_time);
        txt_start_time.setTag("donotchangefont");
        txt_end_time = view.findViewById(R.id.txt_end_time);
        txt_end_time.setTag("donotchangefont");
    }

    /**
     * After the superclass runs, the inherited imgShare view, when present, is given the forum
     * share icon with a white color filter.
     */
    @Override
    public void changeHomeIconColor() {
        super.changeHomeIconColor();
        if (imgShare != null) {
            imgShare.setImageResource(R.drawable.ic_share_forum);
            imgShare.setColorFilter(Color.WHITE);
        }
    }

    /**
     * Fills the views from the episode and does nothing when there is none. The same logo is
     * loaded twice, rounded to 10dp for the large image and 5dp for the thumb.
     */
    private void showData() {
        if (podcastEpisodeInfo != null) {
            if (CommonFunctions.HasValue(podcastEpisodeInfo.getLOGO())) {
                imageLoader.asBitmap()
                        .load(podcastEpisodeInfo.getLOGO())
                        .listener(new RequestListener<Bitmap>() {
                            // Returning false lets Glide handle a failed load in its usual way.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                ((BitmapImageViewTarget) target).getView().setImageBitmap(CommonFunctions.getRoundedCornerBitmap(resource, CommonFunctions.convertDpToPixel(10, getContext())));
                                // Returning true tells Glide the listener has already set the
                                // image, so the rounded bitmap is not replaced by the plain one.
                                // The cast works because into(ImageView) on an asBitmap request
                                // creates a BitmapImageViewTarget.
                                return true;
                            }
                        })
                        .into(img_show);

                imageLoader.asBitmap()
                        .load(podcastEpisodeInfo.getLOGO())
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                ((BitmapImageViewTarget) target).getView().setImageBitmap(CommonFunctions.getRoundedCornerBitmap(resource, CommonFunctions.convertDpToPixel(5, getContext())));
                                return true;
                            }
                        })
                        .into(img_show_thumb);
                img_show.setVisibility(View.VISIBLE);
                img_show_thumb.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the images' space, so views constrained to them
                // stay in place.
                img_show.setVisibility(View.INVISIBLE);
                img_show_thumb.setVisibility(View.INVISIBLE);
            }

            // The GMT publish string is parsed with this pattern and then shown as a readable date
            // relative to now, after the published label.
            Date date = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", podcastEpisodeInfo.getPUB_DATE_GMT());
            Date currDate = new Date();
            String date_text = APP_Published_On + " " + CommonFunctions.getReadableDateWOTime(date, currDate);

            txt_published.setText(date_text);

            txt_pod_title.setText(podcastEpisodeInfo.getTITLE());
            txt_pod_title_thumb.setText(podcastEpisodeInfo.getTITLE());
            txt_show_title.setText(podcastEpisodeInfo.getPODCAST_TITLE());

            showBookmark();

            showDownload();
        }
    }

    /**
     * A bookmarked episode gets the filled bookmark drawable obtained with brandcolor; otherwise
     * the plain outline resource is shown.
     */
    private void showBookmark() {
        if (podcastEpisodeInfo.isBOOKMARKED()) {
            img_bookmark.setImageDrawable(GetDrawable(R.drawable.ic_bookmark_forum_set, brandcolor).mutate());
        } else {
            img_bookmark.setImageResource(R.drawable.ic_bookmark_forum);
        }
    }

    /**
     * Lets other screens push a bookmark change in. It is ignored before an episode is loaded and
     * for any other episode ID.
     */
    public void updateBookmark(PodcastEpisodeInfo podcastEpisodeInfo1, boolean isBookmarked) {
        if (podcastEpisodeInfo != null) {
            if (podcastEpisodeInfo.getEPISODE_ID().equalsIgnoreCase(podcastEpisodeInfo1.getEPISODE_ID())) {
                this.podcastEpisodeInfo.setBOOKMARKED(isBookmarked);
                showBookmark();
            }
        }
    }

    /**
     * Both branches use ic_download: a downloaded episode gets the drawable obtained with
     * brandcolor, and any other episode gets the plain resource.
     */
    private void showDownload() {
        if (podcastEpisodeInfo.isDOWNLOADED()) {
            img_download.setImageDrawable(GetDrawable(R.drawable.ic_download, brandcolor).mutate());
        } else {
            img_download.setImageResource(R.drawable.ic_download);
        }
    }

    /**
     * Same guard as updateBookmark: applies only when an episode is loaded and the IDs match
     * without regard to case.
     */
    public void updateDownload(PodcastEpisodeInfo podcastEpisodeInfo1, boolean isDownload) {
        if (podcastEpisodeInfo != null) {
            if (podcastEpisodeInfo.getEPISODE_ID().equalsIgnoreCase(podcastEpisodeInfo1.getEPISODE_ID())) {
                this.podcastEpisodeInfo.setDOWNLOADED(isDownload);
                showDownload();
            }
        }
    }

    /**
     * Sets both tags to false, which the click listener reads as not playing. The play state uses
     * a larger left than right padding (33/24dp large, 11/8dp thumb) with 9dp top and bottom,
     * while showPause pads evenly.
     */
    private void showPlay() {
        img_play.setTag(false);
        img_play_thumb.setTag(false);
        img_play.setImageDrawable(GetDrawable(R.drawable.ic_play_pod, brandcolor).mutate());
        img_play_thumb.setImageDrawable(GetDrawable(R.drawable.ic_play_pod, brandcolor).mutate());

        int leftpadding = CommonFunctions.convertDpToPixel(33, getContext());
        int rightpadding = CommonFunctions.convertDpToPixel(24, getContext());
        int padding = CommonFunctions.convertDpToPixel(9, getContext());
        img_play.setPadding(leftpadding, padding, rightpadding, padding);

        leftpadding = CommonFunctions.convertDpToPixel(11, getContext());
        rightpadding = CommonFunctions.convertDpToPixel(8, getContext());
        img_play_thumb.setPadding(leftpadding, padding, rightpadding, padding);
    }

    /**
     * Sets both tags to true so the next click asks for a pause. The padding is even: 28dp left
     * and right with 9dp top and bottom on the large button, and 9dp on all sides on the thumb.
     */
    private void showPause() {
        img_play.setTag(true);
        img_play_thumb.setTag(true);
        img_play.setImageDrawable(GetDrawable(R.drawable.ic_pause_pod, brandcolor).mutate());
        img_play_thumb.setImageDrawable(GetDrawable(R.drawable.ic_pause_pod, brandcolor).mutate());

        int padding = CommonFunctions.convertDpToPixel(28, getContext());
        int thumb_padding = CommonFunctions.convertDpToPixel(9, getContext());
        img_play.setPadding(padding, thumb_padding, padding, thumb_padding);
        img_play_thumb.setPadding(thumb_padding, thumb_padding, thumb_padding, thumb_padding);
    }

    /**
     * The local file name comes from the URL. When that file already exists nothing happens: no
     * download starts and no flag is posted. Without a network connection only an alert is shown.
     */
    private void performDownloadAttachment(String url) {
        File file = CommonFunctions.getPodcastFilePath(CommonFunctions.getFileNameFromURL(url), getContext());
        if (!file.exists()) {
            if (CommonFunctions.checkNetworkRechability(getContext())) {
                DownloadTask dt = new DownloadTask(getContext(), file, 0);
                dt.SetListner(this);
                dt.execute(url);
            } else {
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
            }
        }
    }

    /**
     * This, onError and oncancel are empty, so a dismissed, failed or cancelled download leaves
     * the downloaded flag and icon unchanged.
     */
    @Override
    public void onDismiss() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void oncancel() {

    }

    /**
     * The file argument is not used; only the episode ID is posted with "1".
     */
    @Override
    public void onCompleted(File file) {
        postDownload(podcastEpisodeInfo.getEPISODE_ID(), "1");
    }

    /**
     * Posts the bookmark change to InsertUpdateRecord and routes the reply to runBookmark. Without
     * a user ID the login screen opens instead.
     */
    private void postBookmark(String isBookmarked, String episodeID) {
        if (CommonFunctions.HasValue(GetUserID())) {
            WSResponce wsr = new WSResponce(getContext());
            WSRequest wsrequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runBookmark, WSResponce.METHOD_POST);
            String param = CommonFunctions.getPodcastBookMarkParam(episodeID, GetUserID(), isBookmarked);
            wsrequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.PodcastEpisodesAction), "", "", param));
            wsrequest.SetUploadJsonResponce(true);
            wsr.AddRequest(wsrequest);
            wsr.Start();
        } else {
            startLoginActivityForResult();
        }
    }

    /**
     * An empty reply is ignored with no alert. On "success" the flag is flipped, showData redraws
     * the views (reloading both images), and "episode_bookmark_action" is broadcast with the
     * episode and its new "bookmarked" value.
     */
    private RunnableResponse runBookmark = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String error_message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (error_message.equalsIgnoreCase("success")) {
                    if (podcastEpisodeInfo.isBOOKMARKED()) {
                        podcastEpisodeInfo.setBOOKMARKED(false);
                    } else {
                        podcastEpisodeInfo.setBOOKMARKED(true);
                    }
                    showData();

                    Intent intent = new Intent("episode_bookmark_action");
                    intent.putExtra("episode_info", podcastEpisodeInfo);
                    intent.putExtra("bookmarked", podcastEpisodeInfo.isBOOKMARKED());
                    getContext().sendBroadcast(intent);
                } else {
                    ShowAlert(getMessage(getContext(), "APP_Bookmark_Fail"));
                }
            }
        }
    };

    /**
     * Same request shape as postBookmark, but built with the download parameter; the reply goes to
     * runDownload.
     */
    private void postDownload(String episodeID, String isDownload) {
        if (CommonFunctions.HasValue(GetUserID())) {
            WSResponce wsr = new WSResponce(getContext());
            WSRequest wsrequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runDownload, WSResponce.METHOD_POST);
            String param = CommonFunctions.getPodcastDownloadParam(episodeID, GetUserID(), isDownload);
            wsrequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.PodcastEpisodesAction), "", "", param));
            wsrequest.SetUploadJsonResponce(true);
            wsr.AddRequest(wsrequest);
            wsr.Start();
        } else {
            startLoginActivityForResult();
        }
    }

    private RunnableResponse runDownload = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String error_message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                // On success the downloaded flag is set, matching the "1" that completion posts.
                if (error_message.equalsIgnoreCase("success")) {
                    if (podcastEpisodeInfo.isDOWNLOADED()) {
                        podcastEpisodeInfo.setDOWNLOADED(true);
                    } else {
                        podcastEpisodeInfo.setDOWNLOADED(true);
                    }
                    // Always matches, because the fragment's own episode is passed in; the call
                    // just redraws the download icon.
                    updateDownload(podcastEpisodeInfo, podcastEpisodeInfo.isDOWNLOADED());

                    // Uses the same action name as the bookmark reply but puts a "downloaded"
                    // extra in place of "bookmarked", so receivers must tell the two apart by
                    // extra.
                    Intent intent = new Intent("episode_bookmark_action");
                    intent.putExtra("episode_info", podcastEpisodeInfo);
                    intent.putExtra("downloaded", podcastEpisodeInfo.isDOWNLOADED());
                    getContext().sendBroadcast(intent);
                } else {
                    ShowAlert(getMessage(getContext(), "APP_Bookmark_Fail"));
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Collapses only from the expanded state; in any other state back presses are ignored
        // here.
        if (podcastMotionLayout.getCurrentState() == R.id.expanded) {
            podcastMotionLayout.transitionToStart();
        }
    }

    @Override
    public boolean performBack() {
        // Returns true when the back press was used to collapse the player; otherwise the
        // superclass decides.
        if (podcastMotionLayout.getCurrentState() == R.id.expanded) {
            podcastMotionLayout.transitionToStart();
            return true;
        } else
            return super.performBack();
    }

    /**
     * Inserts a CLICK row with the selected menu, the episode ID (or "" when none), a GMT
     * timestamp, the selected source (or ""), and "PLAYER". The database is opened and closed on
     * each call.
     */
    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", podcastEpisodeInfo != null ? podcastEpisodeInfo.getEPISODE_ID() : "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", "PLAYER");
        analyticsDB.close();
    }

    @Override
    public void performOncreate() {

    }
}
