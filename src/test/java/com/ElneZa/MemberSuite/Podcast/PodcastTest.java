/*
 * Tests the podcast module from the menu. MenuApp.open starts the app on the PODCASTS item, either
 * as a guest or as a member, and the tests walk from the show list to a show's episodes and then
 * to an episode's detail by tapping rows and waiting with settle. Playback runs in a real
 * AudioPlayerService built by Robolectric. bindableService registers that service's binder so the
 * app's bindService reaches it. Robolectric only records startService calls, so a test passes the
 * recorded intent to the service itself with startCommand. AppServer is stopped after each test.
 */
package com.ElneZa.MemberSuite.Podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.jobs.MenuApp;
import com.ElneZa.MemberSuite.media.AudioPlayerService;
import com.ElneZa.MemberSuite.media.VideoStreamingActivity;
import com.google.android.exoplayer2.ExoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import appserver.AppServer;

/** Podcasts (module 49) from the menu: shows, a show's episodes, play, favourite, download. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HeldAudioTrackShadow.class)
public class PodcastTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    /**
     * Every list screen of the module keeps its list under recycler_view_list, so this one lookup
     * serves shows, episodes, favourites and downloads.
     */
    static List<View> rows(View list) {
        return MenuApp.boundRows(list.findViewById(R.id.recycler_view_list));
    }

    static String text(View row, int id) {
        // Throws NullPointerException if the row has no view with that id, and ClassCastException
        // if the view is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Fragment tabList(HomeScreen home) {
        // The podcast screen is a PodcastTabFragment on the tab stack. Each tab's list is a child
        // fragment placed in ll_message_container, so this returns the list of whichever tab is
        // selected.
        PodcastTabFragment tabs = (PodcastTabFragment) home.mTabStacker.getCurrentTopFragment();
        return tabs.getChildFragmentManager().findFragmentById(R.id.ll_message_container);
    }

    /** The service the app starts and binds, run as Android would run it. */
    static ServiceController<AudioPlayerService> bindableService() {
        // create() runs onCreate, so the service exists before anything binds to it or sends it a
        // command.
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class).create();
        // Maps the service's component to the binder from onBind(null), so a bindService from the
        // app connects to this instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayerService.class), service.get().onBind(null));
        return service;
    }

    static ExoPlayer player(ServiceController<AudioPlayerService> service) throws Exception {
        // Reads the service's private "player" field by reflection. It throws NoSuchFieldException
        // if no field has that name.
        java.lang.reflect.Field f = AudioPlayerService.class.getDeclaredField("player");
        f.setAccessible(true);
        return (ExoPlayer) f.get(service.get());
    }

    @Test
    public void theShowsListAndAShowOpensWithItsEpisodesAndOneStreamsInThePlayerWhosePlayPauseChangesItsState() throws Exception {
        // The second argument to MenuApp.open is a user id, and null opens the module with no
        // member signed in.
        HomeScreen home = MenuApp.open("PODCASTS", null);
        Fragment shows = tabList(home);
        assertTrue(String.valueOf(shows), shows instanceof PodcastShowFragment);
        List<View> showRows = rows(shows.getView());
        // The server lists three shows, and the first one is opened below.
        assertEquals(3, showRows.size());
        assertEquals("Member Matters", text(showRows.get(0), R.id.txt_show_title));

        showRows.get(0).findViewById(R.id.card_show_item).performClick();
        MenuApp.settle(3);
        Fragment detail = home.mTabStacker.getCurrentTopFragment();
        assertTrue(String.valueOf(detail), detail instanceof PodcastShowDetailFragment);
        List<View> episodes = rows(detail.getView());
        assertEquals(3, episodes.size());
        assertEquals("Welcome to Member Matters", text(episodes.get(0), R.id.txt_pod_title));

        // The service is made bindable before the play tap, because that tap both starts it and
        // binds to it.
        ServiceController<AudioPlayerService> service = bindableService();
        episodes.get(0).findViewById(R.id.img_play).performClick();
        // The tap's startService is only recorded. The intent is taken here and checked to be for
        // AudioPlayerService before it is delivered by hand.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AudioPlayerService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1 with the app's intent, and the service
        // starts playing episode 1.
        service.withIntent(start).startCommand(0, 1);
        MenuApp.settle(2);
        assertEquals("1", service.get().getPlayingEpisode().getEPISODE_ID());
        // The length is known even though HeldAudioTrackShadow takes no sound, because it is read
        // from the served file, not from what has been played.
        assertEquals(30000, service.get().getPodcastLength());
        assertTrue(service.get().isPlaying("1"));

        // The player binds to a service already running when it starts: the user leaves the app and comes back.
        android.app.ActivityManager.RunningServiceInfo running = new android.app.ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayerService.class);
        // setServices makes getRunningServices report this entry alone, so the app sees
        // AudioPlayerService as already running.
        shadowOf((android.app.ActivityManager) home.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setServices(java.util.Collections.singletonList(running));
        // A second tap on the playing episode's row pauses it; a third plays it again.
        rows(detail.getView()).get(0).findViewById(R.id.img_play).performClick();
        MenuApp.settle(1);
        // The second tap on the same row pauses the episode, and isPlaying("1") then turns false.
        assertFalse(service.get().isPlaying("1"));
        rows(detail.getView()).get(0).findViewById(R.id.img_play).performClick();
        MenuApp.settle(1);
        assertTrue(service.get().isPlaying("1"));
        // The home activity goes through onPause and onStop and then back through onStart and
        // onResume, as when the user leaves and returns. Only after that is the player fragment in
        // podcastContainer looked up.
        MenuApp.homeController.pause().stop();
        MenuApp.homeController.start().resume();
        MenuApp.settle(1);
        PodcastPlayerFragment player = (PodcastPlayerFragment) home.getSupportFragmentManager().findFragmentById(R.id.podcastContainer);
        assertEquals("Welcome to Member Matters", ((TextView) player.getView().findViewById(R.id.txt_pod_title)).getText().toString());
        View play = player.getView().findViewById(R.id.img_play);
        assertEquals(Boolean.TRUE, play.getTag()); // the pause icon while the episode plays
        play.performClick();
        MenuApp.settle(1);
        // getPlayWhenReady on the service's ExoPlayer proves the tap paused the player itself and
        // not only the icon. The tag then turns FALSE along with it.
        assertFalse(player(service).getPlayWhenReady());
        assertFalse(service.get().isPlaying("1"));
        assertEquals(Boolean.FALSE, play.getTag());
        play.performClick();
        MenuApp.settle(1);
        assertTrue(service.get().isPlaying("1"));
        assertEquals(Boolean.TRUE, play.getTag());
        // Destroying the controller runs onDestroy on the service built for this test.
        service.destroy();
    }

    @Test
    public void aMembersFavouriteAndDownloadedEpisodeAreOnThoseTabsAndTheDownloadPlaysFromItsFileWithTheServerDown() throws Exception {
        // A member id is given here because favourites and downloads belong to a member; compare
        // the guest test below.
        HomeScreen home = MenuApp.open("PODCASTS", "1001");
        rows(tabList(home).getView()).get(0).findViewById(R.id.card_show_item).performClick();
        MenuApp.settle(3);
        Fragment detail = home.mTabStacker.getCurrentTopFragment();
        // Row 1 is the show's second episode, and tapping its card, not its play button, opens
        // PodcastEpisodeDetailFragment.
        rows(detail.getView()).get(1).findViewById(R.id.card_podcast_item).performClick();
        MenuApp.settle(2);
        Fragment episode = home.mTabStacker.getCurrentTopFragment();
        assertTrue(String.valueOf(episode), episode instanceof PodcastEpisodeDetailFragment);
        assertEquals("Running a Local Chapter", ((TextView) episode.getView().findViewById(R.id.txt_pod_title)).getText().toString());

        ServiceController<AudioPlayerService> service = bindableService();
        // The service is made bindable first, because a finished download starts it. The episode
        // is then bookmarked and downloaded from its detail screen.
        episode.getView().findViewById(R.id.img_bookmark).performClick();
        episode.getView().findViewById(R.id.img_download).performClick();
        // The file is named after the episode id and saved under filesDir/Podcasts. 480044 is the
        // length the test expects for the finished file.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "Podcasts/episode_2.wav");
        // The download completes on its own, so the loop idles 200 at a time until the file is
        // complete or 2000 ms have passed. If time runs out, the assert below fails and shows the
        // actual length.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end && !(file.exists() && file.length() == 480044))
            MenuApp.idle(200);
        MenuApp.settle(2);
        assertEquals(480044, file.length());
        // A finished download starts the service to play the file. Only the intent is checked, and
        // the service is destroyed without being given it.
        Intent downloaded = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("a finished download plays", downloaded);
        service.destroy();

        // The first back leaves the episode detail and the second leaves the show detail, which
        // brings the PodcastTabFragment back to the top.
        home.onBackPressed();
        MenuApp.settle(1);
        home.onBackPressed();
        MenuApp.settle(1);
        PodcastTabFragment tabs = (PodcastTabFragment) home.mTabStacker.getCurrentTopFragment();
        // Tab 1 lists the member's favourites and tab 2 the downloads.
        tabs.OnTabClick(1);
        MenuApp.settle(3);
        List<View> favourites = rows(tabList(home).getView());
        assertEquals(1, favourites.size());
        assertEquals("Running a Local Chapter", text(favourites.get(0), R.id.txt_pod_title));

        tabs.OnTabClick(2);
        MenuApp.settle(3);
        List<View> downloads = rows(tabList(home).getView());
        assertEquals(1, downloads.size());

        // With the server stopped, the download can only play from its file. The start intent's
        // "play_local" extra must therefore be that file's Uri.
        AppServer.stop();
        service = bindableService();
        downloads.get(0).findViewById(R.id.img_play).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(android.net.Uri.fromFile(file).toString(), start.getStringExtra("play_local"));
        service.withIntent(start).startCommand(0, 1);
        MenuApp.settle(3);
        // Episode 2 is now playing, and its length matches the one the streamed episode reported.
        assertEquals("2", service.get().getPlayingEpisode().getEPISODE_ID());
        assertEquals(30000, service.get().getPodcastLength());
        service.destroy();
    }

    @Test
    public void aGuestsFavouritesTabShowsTheEmptyScreen() throws Exception {
        HomeScreen home = MenuApp.open("PODCASTS", null);
        PodcastTabFragment tabs = (PodcastTabFragment) home.mTabStacker.getCurrentTopFragment();
        // A guest has no favourites, so the list binds no rows and the appError view is shown in
        // their place.
        tabs.OnTabClick(1);
        MenuApp.settle(3);
        View list = tabList(home).getView();
        assertEquals(0, rows(list).size());
        assertEquals(View.VISIBLE, list.findViewById(R.id.appError).getVisibility());
    }

    @Test
    public void aVideoOpensInTheStreamingScreenAndItsPlayerGetsReady() throws Exception {
        // This test opens VideoStreamingActivity directly rather than through MenuApp.open, so it
        // starts the AppServer itself and points Constants.WsMainURL at it.
        com.ElneZa.MemberSuite.utility.Constants.WsMainURL = AppServer.start();
        // Requests post 103 as member 1001 with the GetNewsFeedPosts call used in the app's news
        // screens.
        String post = MenuApp.post("/GetData", com.ElneZa.MemberSuite.utility.CommonFunctions.getRequestBody("GetNewsFeedPosts", "", "{\"POST_ID\":\"103\"}"), "1001");
        // (?s) lets .* cross line breaks, and because the leading .* is greedy, the last
        // ATTACHMENT element's content is what remains. For example,
        // "x<ATTACHMENT>a</ATTACHMENT>y" becomes "a". A reply with no ATTACHMENT element is passed
        // on whole.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoStreamingActivity.class)
                .putExtra("video_url", post.replaceAll("(?s).*<ATTACHMENT>(.*?)</ATTACHMENT>.*", "$1")); // news post 103's video, as the news screens send it
        // setup() takes the activity through create, start, resume and visible, so its PlayerView
        // already holds a player.
        VideoStreamingActivity video = Robolectric.buildActivity(VideoStreamingActivity.class, intent).setup().get();
        com.google.android.exoplayer2.Player player = ((com.google.android.exoplayer2.ui.PlayerView) video.findViewById(R.id.player)).getPlayer();
        // Idles 50 at a time for up to 10 seconds until the player is ready. The asserts then need
        // playWhenReady on and the progress bar hidden.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && player.getPlaybackState() != com.google.android.exoplayer2.Player.STATE_READY)
            MenuApp.idle(50);
        assertEquals(com.google.android.exoplayer2.Player.STATE_READY, player.getPlaybackState());
        assertTrue(player.getPlayWhenReady());
        assertEquals(View.INVISIBLE, video.findViewById(R.id.progress_bar).getVisibility());
    }
}
