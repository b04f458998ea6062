/*
 * Robolectric tests that drive the main activity and its fragments, the playlist and player
 * screens, and the push services against JSON files passed to Stage.serve. Most tests build
 * MainActivity through start, which stores it in the activity field that view, home and
 * nextStarted read. They then wait on conditions with Stage.until before checking views, started
 * intents, toasts, logs and the static fields of AppData. Lists are laid out before their rows are
 * read, since rows exist only after layout.
 */
package com.drarira.comedy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.drarira.comedy.activities.MainActivity;
import com.drarira.comedy.activities.MediaPlayer;
import com.drarira.comedy.activities.PlayVideo;
import com.drarira.comedy.activities.PlaylistVideos;
import com.drarira.comedy.firebase.MyFirebaseInstanceIdService;
import com.drarira.comedy.firebase.MyFirebaseMessagingService;
import com.drarira.comedy.googleplay.R;
import com.drarira.comedy.network.AppData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.ucweb.union.ads.AdLogger;
import com.ucweb.union.ads.BannerAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testing.Stage;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    /**
     * The data file is set before setup runs the activity's create and resume, and each call
     * replaces the activity field.
     */
    private MainActivity start(String dataFile) throws Exception {
        Stage.serve(dataFile);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private HomeFragment home() {
        // The cast throws if another fragment type fills the container, so checks on its result
        // fail by exception rather than by returning false.
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private static List<String> rowTitles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static void layout(View view) {
        // Exact 1080 by 4000 pixel specs give the list a size, so its adapter creates the row
        // views that are read afterwards.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /**
     * Lets the drawer's slide run, as frames drawn on a phone would, until it is open or closed.
     */
    private static void settled(DrawerLayout drawerLayout, boolean open) throws Exception {
        Stage.until(() -> {
            drawerLayout.computeScroll();
            return drawerLayout.isDrawerOpen(GravityCompat.START) == open;
        });
    }

    private Intent nextStarted() {
        // Each call takes one intent off the queue of started activities and returns null once the
        // queue is empty.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsHomeWithItsListAndBanner() throws Exception {
        start("stubs/sample-data.json");
        assertEquals("Home", activity.getSupportActionBar().getTitle());
        // The ad service must be available as soon as start returns.
        assertTrue(AdLogger.isAvailable(AdLogger.AD_SERVICE));
        ListView list = view(R.id.homelist);
        Stage.until(() -> list.getCount() == 4);
        ViewGroup container = view(R.id.maincontainer);
        BannerAdView banner = (BannerAdView) container.getChildAt(1);
        // The banner, the container's second child, counts as loaded once it holds one image view
        // with a drawable.
        Stage.until(() -> banner.getChildCount() == 1 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);

        layout(list);
        // Position 1 is the second row, and the extras checked below describe that row's stub
        // video.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent play = nextStarted();
        assertEquals(PlayVideo.class.getName(), play.getComponent().getClassName());
        assertEquals("latest2", play.getStringExtra("video_id"));
        assertEquals("Latest Laugh 2", play.getStringExtra("video_title"));
        assertEquals("Latest Laugh, part 2", play.getStringExtra("video_description"));
        assertTrue(play.hasExtra("speaker_name"));

        // A view made anew loads again, and the load replaces the lists instead of adding to them.
        HomeFragment home = home();
        // Detach then attach rebuilds the fragment's view while keeping the fragment, which is
        // what makes it load again.
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        ListView again = view(R.id.homelist);
        boolean[] reloaded = {false};
        // The observer sits on the new view's adapter, so only a change after the reattach sets
        // the flag.
        again.getAdapter().registerDataSetObserver(new DataSetObserver() {
            public void onChanged() { reloaded[0] = true; }
        });
        Stage.until(() -> reloaded[0]);
        assertEquals(4, again.getCount());
        view(R.id.b1).performClick();
        // From index 0, previous wraps to the last slide, index 2.
        assertEquals(2, home.currentIndex);
    }

    @Test
    public void drawerListsCategoriesAndNavigates() throws Exception {
        start("stubs/sample-data.json");
        RecyclerView drawer = view(R.id.drawerList);
        // rowTitles needs rows, so the adapter must exist before layout.
        Stage.until(() -> drawer.getAdapter() != null);
        layout(drawer);
        assertEquals(Arrays.asList("Stand-up Comedy", "Latest Videos", "Trending", "Punjabi Comedy",
                "India Funny Videos", "Fails of the Week"), rowTitles(drawer));

        DrawerLayout drawerLayout = view(R.id.drawer_layout);
        // Opened without animation, so the drawer is open at once and the toolbar fade can be
        // checked.
        drawerLayout.openDrawer(GravityCompat.START, false);
        assertEquals(0.5f, view(R.id.toolbar).getAlpha(), 0.01f);
        View row = drawer.getChildAt(2);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart, 5 pixels into the third row, tap the Trending row the way
        // the recycler view receives touches.
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, row.getTop() + 5, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, row.getTop() + 5, 0));
        // Picking a row closes the drawer, so the checks wait for it to shut.
        settled(drawerLayout, false);
        assertEquals("Trending", AppData.category);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof CategoryFragment);

        drawerLayout.openDrawer(GravityCompat.START, false);
        // A tap on the header must shut the drawer and bring home back.
        view(R.id.navigation_header_container).performClick();
        settled(drawerLayout, false);
        assertTrue(home() instanceof HomeFragment);
    }

    @Test
    public void sliderWrapsAndEveryThirdTurnShowsTheNativeAd() throws Exception {
        start("stubs/sample-data.json");
        HomeFragment home = home();
        Stage.until(() -> home.channelJson != null);
        View prev = view(R.id.b1);
        View next = view(R.id.b2);
        View ad = view(R.id.nativead_layout);
        // Turns count across both buttons; the expected sequence is index 1, the ad, index 0,
        // index 2, the ad, index 1. So turns two and five show the ad, and previous from 0 wraps
        // to 2.
        next.performClick();
        assertEquals(1, home.currentIndex);
        next.performClick();
        assertEquals(View.VISIBLE, ad.getVisibility());
        TextView title = view(R.id.title);
        // The ad's text arrives after its load, so the test waits for the title.
        Stage.until(() -> title.getText().length() > 0);
        assertEquals("Joke Book", title.getText().toString());
        assertEquals("Install", ((TextView) view(R.id.install)).getText().toString());
        ad.performClick();
        // The ad's click starts an activity on the application, with the click url as its data.
        assertEquals("https://click.example/jokebook", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        prev.performClick();
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(0, home.currentIndex);
        prev.performClick();
        assertEquals(2, home.currentIndex);
        prev.performClick();
        assertEquals(View.VISIBLE, ad.getVisibility());
        prev.performClick();
        assertEquals(1, home.currentIndex);

        // At index 1 the main image opens that slide's playlist.
        view(R.id.main_image).performClick();
        Intent slide = nextStarted();
        assertEquals(PlaylistVideos.class.getName(), slide.getComponent().getClassName());
        assertEquals("PLslidePunjabi", slide.getStringExtra("playlist_id"));
        assertEquals("Punjabi Gold", slide.getStringExtra("name"));

        // An ad that loads after the home screen has gone is dropped.
        prev.performClick();
        prev.performClick();
        // The two turns above are turns seven and eight, and eight is the next ad turn, so an ad
        // load is running as home is removed. Clearing the log first lets only that load's
        // AdLoaded message end the wait.
        ShadowLog.clear();
        activity.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        Stage.until(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith("AdLoaded")));
    }

    @Test
    public void tilesShowTheirCategoryAndSeeAllOpensTheDrawer() throws Exception {
        start("stubs/sample-data.json");
        Stage.until(() -> home().channelJson != null);
        // See all must open the drawer, so the test waits for it to be open.
        view(R.id.seeall).performClick();
        settled(view(R.id.drawer_layout), true);

        view(R.id.iv2).performClick();
        Stage.until(() -> view(R.id.list) != null);
        assertEquals("India Funny Videos", AppData.category);
        ListView list = view(R.id.list);
        layout(list);
        assertEquals(Arrays.asList("Wedding Dance", "Street Comedy"), rowTitles(list));
        // Row 0 carries a video id and row 1 a file url that starts MediaPlayer; the two intents
        // are taken from the queue in order.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("vidIndia1", nextStarted().getStringExtra("video_id"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent server = nextStarted();
        assertEquals(MediaPlayer.class.getName(), server.getComponent().getClassName());
        assertEquals("http://img.example/video/street.mp4", server.getStringExtra("url"));
    }

    @Test
    public void homeMatchesTheLatestYoutubeRowAndSkipsABrokenEntryAndTheDrawerToastsItsFailure() throws Exception {
        start("src/test/resources/edge-data.json");
        ListView list = view(R.id.homelist);
        Stage.until(() -> list.getCount() > 0);
        layout(list);
        // Only the row titled Whole may remain once the broken entry is skipped.
        assertEquals(Arrays.asList("Whole"), rowTitles(list));
        // The drawer's load fails on this data and toasts the network error.
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        view(R.id.b2).performClick();
        // Next leaves the index at 0 on this data.
        assertEquals(0, home().currentIndex);
    }

    @Test
    public void offlineNothingIsFetchedAndAFailedFetchToasts() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network nothing may be fetched; the original network info is kept to go
        // back online later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // AppData is static, so it is cleared to keep an earlier test's data from passing the
        // check.
        AppData.channelData = null;
        File empty = File.createTempFile("data", ".json");
        // Serving an empty JSON object makes every fetch fail once the device is online.
        Files.write(empty.toPath(), "{}".getBytes());
        start(empty.getPath());
        Thread.sleep(300);
        Stage.until(() -> true);
        assertNull(AppData.channelData);
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online, a new activity must toast once for each of its two failed loads.
        Robolectric.buildActivity(MainActivity.class).setup();
        Stage.until(() -> ShadowToast.shownToastCount() == 2);
        assertNull(AppData.channelData);

        // Left while both loads run: their dialogs close with it, and their late results are dropped.
        List<Runnable> loads = new ArrayList<>();
        // Async tasks are collected instead of run, so the activity can be destroyed while both
        // loads are waiting.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // Destroy must leave both loads queued and close every dialog that was shown.
        assertEquals(2, loads.size());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // Loads that finish after destroy must add no toast, so the count stays at 2.
        loads.forEach(Runnable::run);
        Stage.until(() -> true);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void playlistAndPlayerScreensShowTheirVideo() throws Exception {
        Stage.serve("stubs/sample-data.json");
        Intent open = new Intent(app, PlaylistVideos.class).putExtra("playlist_id", "PLslideFails").putExtra("name", "Fails");
        activity = null;
        // The playlist's name from the intent must come back as the speaker of each video it
        // starts.
        PlaylistVideos playlist = Robolectric.buildActivity(PlaylistVideos.class, open).setup().get();
        ListView list = playlist.findViewById(R.id.list);
        Stage.until(() -> list.getCount() == 3);
        layout(list);
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent play = shadowOf(playlist).getNextStartedActivity();
        assertEquals("fail3", play.getStringExtra("video_id"));
        assertEquals("Fails", play.getStringExtra("speaker_name"));

        // The intent the playlist started goes straight into PlayVideo, which must show the title
        // and load the embed page.
        PlayVideo player = Robolectric.buildActivity(PlayVideo.class, play).setup().get();
        assertEquals("Fail 3", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertEquals("https://www.youtube.com/embed/fail3", shadowOf((WebView) player.findViewById(R.id.player)).getLastLoadedUrl());

        Intent file = new Intent(app, MediaPlayer.class).putExtra("url", "http://img.example/video/live1.mp4")
                .putExtra("title", "Live Show").putExtra("desc", "On stage");
        // MediaPlayer must show the desc extra and set the url on its VideoView.
        MediaPlayer media = Robolectric.buildActivity(MediaPlayer.class, file).setup().get();
        assertEquals("On stage", ((TextView) media.findViewById(R.id.description)).getText().toString());
        assertEquals("http://img.example/video/live1.mp4", shadowOf((VideoView) media.findViewById(R.id.player)).getVideoURIString());
    }

    @Test
    public void pushMessagesPostANotificationThatOpensTheAppAndTokensAreLogged() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A message without a title and body must post no notification.
        service.onMessageReceived(new RemoteMessage("sender"));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        service.onMessageReceived(new RemoteMessage("sender", "New videos", "Ten new fails"));
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New videos", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten new fails", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        // The refresh log must end with the value the instance id returns, and that value must be
        // non-empty.
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg.endsWith(FirebaseInstanceId.getInstance().d()));
        assertFalse(FirebaseInstanceId.getInstance().d().isEmpty());

        for (String[] route : new String[][] {{"MESSAGING_EVENT", MyFirebaseMessagingService.class.getName()},
                {"INSTANCE_ID_EVENT", MyFirebaseInstanceIdService.class.getName()}}) {
            // Each Firebase action, resolved within the app's package, must reach its service as
            // declared in the manifest.
            Intent event = new Intent("com.google.firebase." + route[0]).setPackage(app.getPackageName());
            assertEquals(route[1], app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        }
    }
}
