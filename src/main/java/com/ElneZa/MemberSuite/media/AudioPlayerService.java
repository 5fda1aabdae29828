/*
 * Plays podcast episodes in a started and bound Android service with one ExoPlayer, from the
 * episode's file URL or from a local URI, and shows a media notification linked to a MediaSession.
 * Clients either start it with intent extras or call playNewPodcast or playLocalFile through the
 * binder. Each path stores the episode, builds a fresh notification manager and then loads a
 * progressive media source. Player states go out as "podcast_episode_streaming" broadcasts, and
 * once ready a handler loop broadcasts "podcast_episode_progress" about once a second. The
 * isNewRequest flag, shared by the play methods, the state listener and the notification-cancel
 * callback, keeps an episode switch from stopping the service; otherwise ending playback or
 * cancelling the notification stops it.
 */
package com.ElneZa.MemberSuite.media;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.PodcastEpisodeInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.NotificationUtil;

public class AudioPlayerService extends Service {

    private String TAG = AudioPlayerService.class.getSimpleName();
    private Context context;
    /**
     * Read from a string resource in onCreate and used both as the notification channel id and as
     * the MediaSession tag.
     */
    private String PLAYBACK_CHANNEL_ID;
    private ExoPlayer player;
    private PlayerNotificationManager playerNotificationManager;
    private PodcastEpisodeInfo podcastEpisodeInfo;
    private final IBinder binder = new MyBinder();
    /**
     * Set to true when a client switches episode and cleared once the player is ready and actually
     * playing; while true, a cancelled notification does not stop the service.
     */
    private boolean isNewRequest = false;
    private static SimpleCache cache;
    /**
     * Built once in onCreate; it reads through the shared cache only if MediaUtils already held a
     * cache at that moment, otherwise it goes straight to the network or file.
     */
    private DataSource.Factory factory;

    private MediaSessionCompat session;
    private MediaSessionConnector connector;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, so
     * progress updates run on that thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept so the anonymous adapter and listeners can build intents and notifications from
        // this service.
        context = this;

        PLAYBACK_CHANNEL_ID = getString(R.string.default_notification_channel_id);

        player = new ExoPlayer.Builder(this)
                .build();

        factory = MediaUtils.getDataSourceFactory(this);

        // Create a MediaSession.
        session = new MediaSessionCompat(context, PLAYBACK_CHANNEL_ID);

        // The connector forwards media-session commands, such as media buttons and system
        // controls, to the player and publishes its state to the session.
        connector = new MediaSessionConnector(session);
        connector.setPlayer(player);

        // Reacts to combined play/state changes; only READY and ENDED do work beyond logging.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case ExoPlayer.STATE_IDLE:
                        AndroidLog.e(TAG, "STATE_IDLE");
                        break;
                    case ExoPlayer.STATE_BUFFERING:
                        AndroidLog.e(TAG, "STATE_BUFFERING");
                        break;
                    case ExoPlayer.STATE_READY:
                        AndroidLog.e(TAG, "STATE_READY" + " - " + player.isPlaying());

                        // The flag is cleared only when ready and playing, so a ready-but-paused
                        // player still counts as a pending switch.
                        if (player.isPlaying()) {
                            isNewRequest = false;
                        }

                        // Tells listeners which episode is loaded, whether it plays and its
                        // duration as reported by the player.
                        Intent curr_intent = new Intent("podcast_episode_streaming");
                        curr_intent.putExtra("episode_info", podcastEpisodeInfo);
                        curr_intent.putExtra("curr_state", player.isPlaying());
                        curr_intent.putExtra("length", player.getDuration());
                        sendBroadcast(curr_intent);

                        // Starts the one-second progress loop in updateProgress.
                        handler.postDelayed(updateProgressAction, 1000);
                        break;
                    case ExoPlayer.STATE_ENDED:
                        AndroidLog.e(TAG, "STATE_ENDED");

                        // Detaching the player removes the playback notification before the end
                        // broadcast.
                        if (playerNotificationManager != null) {
                            playerNotificationManager.setPlayer(null);
                        }

                        Intent end_intent = new Intent("podcast_episode_streaming");
                        end_intent.putExtra("episode_info", podcastEpisodeInfo);
                        end_intent.putExtra("end_state", true);
                        sendBroadcast(end_intent);

                        // Leaving the foreground and stopping self ends the service once the
                        // episode finishes.
                        stopForeground(true);
                        stopSelf();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Supplies notification content: podcast title as title, episode title as text, a tap that
     * opens HomeScreen, and artwork. It reads podcastEpisodeInfo, so the manager is only attached
     * after an episode is stored.
     */
    private PlayerNotificationManager.MediaDescriptionAdapter mediaDescriptionAdapter = new PlayerNotificationManager.MediaDescriptionAdapter() {
        @Override
        public String getCurrentContentTitle(Player player) {
            return podcastEpisodeInfo.getPODCAST_TITLE();
        }

        @Override
        public PendingIntent createCurrentContentIntent(Player player) {
            Intent mainIntent = new Intent(context, HomeScreen.class);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent
            // updated in place; FLAG_IMMUTABLE keeps senders from altering it.
            return PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        @Override
        public String getCurrentContentText(Player player) {
            return podcastEpisodeInfo.getTITLE();
        }

        @Override
        public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
            // Returns the last loaded bitmap at once (null on the first call), while the Glide
            // load hands the fresh artwork to the callback later.
            loadNotificationImage(player, callback);
            return bitmapLogo;
        }
    };

    /**
     * Creates the low-importance channel, then builds a new manager with notification id 10 that
     * replaces any previous one, so each episode start rebuilds the notification.
     */
    private void setupNotificationManager() {
        NotificationUtil.createNotificationChannel(
                context, PLAYBACK_CHANNEL_ID, R.string.app_name, R.string.app_name, NotificationUtil.IMPORTANCE_LOW);

        PlayerNotificationManager.Builder builder =
                new PlayerNotificationManager.Builder(context, 10, PLAYBACK_CHANNEL_ID);

        builder.setMediaDescriptionAdapter(mediaDescriptionAdapter);

        builder.setNotificationListener(new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean b) {
                // Each posted notification puts the service in the foreground so playback keeps
                // running in the background.
                startForeground(notificationId, notification);
            }

            @Override
            public void onNotificationCancelled(int notificationId, boolean b) {
                // Cancellation during an episode switch is ignored; any other cancellation, such
                // as the stop action, ends the service like STATE_ENDED does.
                if (!isNewRequest) {
                    AndroidLog.e(TAG, "onNotificationCancelled");

                    if (playerNotificationManager != null) {
                        playerNotificationManager.setPlayer(null);
                    }

                    Intent intent = new Intent("podcast_episode_streaming");
                    intent.putExtra("episode_info", podcastEpisodeInfo);
                    intent.putExtra("end_state", true);
                    sendBroadcast(intent);

                    stopForeground(true);
                    stopSelf();
                }
            }
        });

        if (playerNotificationManager != null) {
            // Detaching the previous manager cancels its notification; keep that from ending the service.
            boolean wasNewRequest = isNewRequest;
            isNewRequest = true;
            playerNotificationManager.setPlayer(null);
            // Restores the prior value so a switch begun in playNewPodcast or playLocalFile stays
            // marked until playback starts.
            isNewRequest = wasNewRequest;
        }

        playerNotificationManager = builder.build();

        // Compact view shows rewind and fast-forward, plus a stop action and elapsed-time
        // chronometer in brand colors.
        playerNotificationManager.setUseRewindActionInCompactView(true);
        playerNotificationManager.setUseFastForwardActionInCompactView(true);
        playerNotificationManager.setUseStopAction(true);
        playerNotificationManager.setUseChronometer(true);
        playerNotificationManager.setColor(Constants.brandcolor);
        playerNotificationManager.setColorized(true);
        playerNotificationManager.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE);
        playerNotificationManager.setSmallIcon(R.drawable.ic_stat_ic_notification);
        // Attaching the player posts the notification, which reaches onNotificationPosted and
        // startForeground.
        playerNotificationManager.setPlayer(player);

        // The session token lets system media controls and the lock screen bind to this
        // notification.
        playerNotificationManager.setMediaSessionToken(session.getSessionToken());

    }

    @Override
    public void onDestroy() {
        AndroidLog.e(TAG, "onDestroy");

        // Detach before releasing so the notification no longer refers to the player being freed.
        if (playerNotificationManager != null) {
            playerNotificationManager.setPlayer(null);
        }

        if (player != null) {
            player.release();
            // Nulling the field makes getPlayingEpisode, getPodcastLength and isPlaying return
            // their defaults and lets the progress loop stop.
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same MyBinder.
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the extra, the stored episode stays; after a sticky restart the intent is null
        // and the fresh instance has no episode, so startNewPodcast does nothing.
        if (intent != null && intent.hasExtra("episode_detail"))
            podcastEpisodeInfo = (PodcastEpisodeInfo) intent.getSerializableExtra("episode_detail");

        if (intent != null && intent.hasExtra("play_local")) {
            String uri = intent.getStringExtra("play_local");
            startLocalPodcast(uri);
        } else {
            startNewPodcast();
        }

        // START_STICKY asks the system to recreate the service after it is killed, passing a null
        // intent.
        return Service.START_STICKY;
    }

    /**
     * Marks the switch before stopping the old playback so the cancelled notification does not
     * stop the service, then starts the new episode from its file URL.
     */
    public void playNewPodcast(PodcastEpisodeInfo podcastEpisodeInfo) {
        isNewRequest = true;
        this.podcastEpisodeInfo = podcastEpisodeInfo;

        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
        }

        startNewPodcast();
    }

    /**
     * Same switch as playNewPodcast but plays the given local URI while keeping the episode for
     * notification text.
     */
    public void playLocalFile(PodcastEpisodeInfo podcastEpisodeInfo, String uri) {
        isNewRequest = true;
        this.podcastEpisodeInfo = podcastEpisodeInfo;

        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
        }

        startLocalPodcast(uri);
    }

    /**
     * With no stored episode this does nothing, so no notification and no playback.
     */
    private void startNewPodcast() {
        if (podcastEpisodeInfo != null) {
            setupNotificationManager();
            startPlaying();
        }
    }

    private void startLocalPodcast(String uri) {
        if(podcastEpisodeInfo != null) {
            setupNotificationManager();
            startLocalFilePlaying(uri);
        }
    }


    private void startPlaying() {
        Uri uri = Uri.parse(podcastEpisodeInfo.getFILE_URL());

        // The media item carries the episode metadata, including the artwork URI that
        // loadNotificationImage reads back.
        MediaItem mediaItem = MediaUtils.createMediaItem(podcastEpisodeInfo);

        MediaSource mediaSource =
                new ProgressiveMediaSource.Factory(factory)
                        .createMediaSource(mediaItem);

        // playWhenReady true starts playback as soon as the source is ready, and resetPosition
        // true starts from 0 rather than the prior episode's position.
        player.setPlayWhenReady(true);
        player.setMediaSource(mediaSource, true);
        player.prepare();
    }

    /**
     * The local path goes through the same factory; its DefaultDataSource handles file and content
     * URIs.
     */
    private void startLocalFilePlaying(String path) {
        Uri uri = Uri.parse(path);

        MediaItem mediaItem = MediaUtils.createMediaItem(podcastEpisodeInfo, uri);

        MediaSource mediaSource =
                new ProgressiveMediaSource.Factory(factory)
                        .createMediaSource(mediaItem);

        player.setPlayWhenReady(true);
        player.setMediaSource(mediaSource, true);
        player.prepare();
    }

    /**
     * Perform an action periodically to broadcast current audio segment progress.
     */
    private final Runnable updateProgressAction =
            () -> updateProgress();


    /**
     * Broadcasts the position in milliseconds only while playing and short of the duration, but
     * reposts itself whenever a player exists, so the loop ends only after onDestroy nulls the
     * player.
     */
    private void updateProgress() {
        if (player != null) {
            long position = player == null ? 0 : player.getCurrentPosition();

            if (player != null && player.isPlaying() && position < player.getDuration()) {
                Intent intent = new Intent("podcast_episode_progress");
                intent.putExtra("progress", position);
                sendBroadcast(intent);
            }
            // Schedule the next update.
            handler.postDelayed(updateProgressAction, 1_000);
        }
    }

    /**
     * True resumes when ready, false pauses; the loaded source stays.
     */
    public void playPauseAction(boolean state) {
        player.setPlayWhenReady(state);
    }

    /**
     * Skips 10 seconds ahead, clamped to the duration: at 55000 ms of 60000 the target 65000 is
     * not below 60000, so it seeks to 60000.
     */
    public void forward() {
        long currposition = player.getCurrentPosition() + 10000;

        if (currposition < player.getDuration()) {
            player.seekTo(currposition);
        } else {
            player.seekTo(player.getDuration());
        }

    }

    /**
     * Skips 10 seconds back, clamped at zero: at 4000 ms the target is -6000, so it seeks to 0.
     */
    public void backward() {
        long currposition = player.getCurrentPosition() - 10000;

        if (currposition > 0) {
            player.seekTo(currposition);
        } else {
            player.seekTo(0);
        }

    }

    public void seekTo(long position) {
        player.seekTo(position);
    }

    /**
     * True only when the given id matches the current episode id ignoring case and the player is
     * playing.
     */
    public boolean isPlaying(String podcastEpisodeId) {
        if (player != null && podcastEpisodeInfo != null && podcastEpisodeId.equalsIgnoreCase(podcastEpisodeInfo.getEPISODE_ID())) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * Returns null once the player is released or before any episode is stored.
     */
    public PodcastEpisodeInfo getPlayingEpisode() {
        if (player != null && podcastEpisodeInfo != null) {
            return podcastEpisodeInfo;
        }
        return null;
    }

    /**
     * Returns 0 after release; otherwise the player's duration in milliseconds.
     */
    public long getPodcastLength() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    /**
     * Hands bound clients the service instance itself, which works only for clients in the same
     * process.
     */
    public class MyBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    /**
     * Last artwork loaded; it stays in use for later episodes until a new load finishes.
     */
    private Bitmap bitmapLogo;

    /**
     * Load the current item's artwork for the notification
     */
    private void loadNotificationImage(Player player, PlayerNotificationManager.BitmapCallback callback) {

        // Loads the artwork URI set from the episode logo; on failure the callback is never
        // called, so the notification keeps the previous bitmap.
        if (player.getCurrentMediaItem() != null) {
            Glide
                    .with(this)
                    .asBitmap()
                    .load(player.getCurrentMediaItem().mediaMetadata.artworkUri)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Cached so the next getCurrentLargeIcon call can return it
                            // synchronously.
                            bitmapLogo = resource;

                            if (callback != null) {
                                callback.onBitmap(bitmapLogo);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        }
    }
}
