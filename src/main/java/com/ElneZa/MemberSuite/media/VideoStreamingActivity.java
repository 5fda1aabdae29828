/*
 * Plays the video URL passed as "video_url" in a PlayerView, showing a progress bar while the
 * player buffers. On create it makes sure the shared media cache exists, then asks MediaUtils for
 * a data source factory so the video is read through that cache. The player is released in
 * onDestroy.
 */
package com.ElneZa.MemberSuite.media;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.ElneZa.MemberSuite.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

public class VideoStreamingActivity extends Activity {

    private final String TAG = VideoStreamingActivity.class.getSimpleName();
    private String videoURL;
    private ExoPlayer exoPlayer;
    private PlayerView playerView;
    /**
     * Folder name under the app cache directory that MediaUtils uses for the shared SimpleCache.
     */
    public static String ALL_VIDEOS = "AllVideos";
    private static SimpleCache cache;
    private static final String ARG_VIDEO = "video_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_stream_activity);

        if (getIntent().hasExtra(ARG_VIDEO)) {
            videoURL = getIntent().getStringExtra(ARG_VIDEO);
        }

        initalizePlayer();
    }

    /**
     * Setup Exo player to play the video.
     */
    private void initalizePlayer() {
        // Creating the cache first makes the later getDataSourceFactory call wrap it.
        cache = MediaUtils.getCacheInstance(this);
        playerView = findViewById(R.id.player);
        exoPlayer = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(exoPlayer);
        streamVideo(videoURL);
    }

    /**
     * Stream the video.
     *
     * @param videoUrl - Video URL to play
     */
    private void streamVideo(String videoUrl) {

        // A freshly built player reports position 0, so the seek below starts at the beginning.
        Long currentPosition = exoPlayer.getCurrentPosition();
        Uri globalVideoUri = Uri.parse(videoUrl);

        DataSource.Factory factory = MediaUtils.getDataSourceFactory(this);

        MediaSource mediaSource =
                new ProgressiveMediaSource.Factory(factory)
                        .createMediaSource(MediaItem.fromUri(globalVideoUri));

        //start from the player's current position
        exoPlayer.seekTo(currentPosition);
        exoPlayer.setPlayWhenReady(true);
        // resetPosition false keeps the position just sought to.
        exoPlayer.setMediaSource(mediaSource, false);
        exoPlayer.prepare();
        // Shows the progress bar only while buffering and hides it in every other state.
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                ProgressBar progressBar = findViewById(R.id.progress_bar);

                if (playbackState == Player.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player's codecs and network resources when the activity goes away.
        exoPlayer.release();
    }
}
