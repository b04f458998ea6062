/*
 * Runs the ads SDK under Robolectric against a local server that answers from a JSON data file,
 * and checks what its public pieces do: start-up and the duplicate-start guard, native,
 * interstitial and banner ads, ad data parsing, beacons, click handling and request tasks. Every
 * test except the parsing one begins with Stage.serve, which clears SdkLauncher.instance, starts
 * the SDK again and swaps the server's data. Callbacks land in an Events list that the asserts
 * read in order. Stage.until runs the main looper until the awaited callback, view or beacon shows
 * up, so asynchronous answers are seen before an assert reads them.
 */
package com.ucweb.union.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ucweb.union.ads.common.event.AdEventBus;
import com.ucweb.union.ads.loader.AdCallbackListener;
import com.ucweb.union.ads.loader.AdEvent;
import com.ucweb.union.ads.network.UnionAdapter;
import com.ucweb.union.ads.request.AdNativeTask;
import com.ucweb.union.ads.request.AdRequestTask;
import com.ucweb.union.ads.union.model.UnionAdData;
import com.ucweb.union.ads.union.model.UnionBannerAdData;
import com.ucweb.union.ads.union.model.UnionNativeAdData;
import com.ucweb.union.ads.union.track.BeaconReporter;
import com.ucweb.union.ads.union.track.ClickHandler;
import com.ucweb.union.base.data.AdTracker;
import com.ucweb.union.base.service.ServiceRegistry;
import com.ucweb.union.base.startup.SdkLauncher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import testing.Stage;

@RunWith(RobolectricTestRunner.class)
public class AdsSdkTest {
    /**
     * This is the same application that Stage.serve starts the SDK on, and nextOpenedUrl reads the
     * activities that it started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit 4 builds a new test object for each test method, so this list starts empty in every
     * test.
     */
    private final Events events = new Events();

    /** What a loader or manager told its listener, in order. */
    static class Events extends ArrayList<String> implements AdStateListener, AdCallbackListener {
        public void onAdLoaded(AdProvider provider) { add("loaded"); }
        public void onAdShowed(AdProvider provider) { add("showed"); }
        public void onAdClosed(AdProvider provider) { add("closed"); }
        public void onAdClicked(AdProvider provider) { add("clicked"); }
        public void onAdError(AdProvider provider, AdErrorCode errorCode) { add("error " + errorCode.getCode()); }
        public void onAdLoaded(AdEvent event) { add("loaded"); }
        public void onAdShowed(AdEvent event) { add("showed"); }
        public void onAdClosed(AdEvent event) { add("closed"); }
        public void onAdClicked(AdEvent event) { add("clicked"); }
        public void onAdError(AdEvent event, AdErrorCode errorCode) { add("error " + errorCode.getCode()); }
    }

    /**
     * The config holds nothing but the slot id, so each test picks its case from the data file
     * purely by slot name.
     */
    private static AdConfig slot(String slotId) {
        return AdConfig.newBuilder().slotId(slotId).build();
    }

    /**
     * Each call takes the next started activity off the shadow's queue, so two calls never return
     * the same intent; a null result means nothing was started.
     */
    private String nextOpenedUrl() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void initializeStartsOnceAndDebugRefusesASecondStart() throws Exception {
        Stage.serve("stubs/sample-data.json");
        AdEventBus bus = ServiceRegistry.get(AdEventBus.class);
        AdsInitializer.initialize(app);
        // The check uses == to prove that initializing again keeps the very bus object that
        // Stage.serve's start created.
        assertTrue(bus == ServiceRegistry.get(AdEventBus.class));
        assertTrue(AdLogger.isAvailable(AdLogger.AD_SERVICE));

        // With the launcher cleared, the next initialize counts as a first start, so only the call
        // after it can meet the duplicate-start check.
        SdkLauncher.instance = null;
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        AdsInitializer.initialize(app);
        try {
            AdsInitializer.initialize(app);
            fail();
        } catch (AdException e) {
            assertEquals("Duplicate start!", e.getMessage());
        } finally {
            // This runs even if an assert fails: it clears the debuggable flag and starts the SDK
            // once more, leaving it started and not in debug mode.
            app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
            SdkLauncher.instance = null;
            AdsInitializer.initialize(app);
        }
    }

    @Test
    public void nativeAdLoadsTheUnionAdPastAMissingSdkAndClicksThrough() throws Exception {
        StandInServer server = Stage.serve("stubs/sample-data.json");
        NativeAdManager manager = new NativeAdManager(app);
        manager.setListener(events);
        manager.requestAd(slot("comedy_native"));
        // Load callbacks arrive through the main looper, so the test pumps it until the first
        // entry is recorded.
        Stage.until(() -> !events.isEmpty());
        assertEquals(Arrays.asList("loaded"), events);
        AdInfo info = manager.getAdInfo();
        assertEquals("Joke Book", info.getTitle());
        assertEquals("A new joke every day.", info.getBody());
        assertEquals("Install", info.getCallToAction());
        // The rating is checked against a range, not an exact value.
        assertTrue(info.getRating() >= 3 && info.getRating() <= 4.5);
        assertEquals("http://img.example/ad/icon.png", info.getIcon().getUrl());
        // Asked for 100 by 100, the picker returns an image from the ad's list whose width is
        // exactly 100.
        assertEquals(100, AdImagePicker.pick(info.getImages(), 100, 100).getWidth());

        LinearLayout ad = new LinearLayout(app);
        // The LinearLayout is the clickable ad view, so clicking it should open the ad's click
        // url.
        manager.registerView(new FrameLayout(app), ad);
        ad.performClick();
        assertEquals("https://click.example/jokebook", nextOpenedUrl());
        // The click yields two beacon requests; the test only checks that the native click beacon
        // is among them.
        Stage.until(() -> server.beacons().size() == 2);
        assertTrue(server.beacons().contains("http://beacon.example/native/click"));
    }

    @Test
    public void nativeErrorsMoveToTheNextAdvertiserAndMode2HearsBroadcastsUntilDestroyed() throws Exception {
        Stage.serve("src/test/resources/edge-data.json");
        NativeAdManager manager = new NativeAdManager(app);
        manager.setListener(events);
        manager.requestAd(slot("fallback"));
        Stage.until(() -> !events.isEmpty());
        assertEquals(Arrays.asList("loaded"), events);
        assertEquals("Fallback", manager.getAdInfo().getTitle());
        assertNull(manager.getAdInfo().getIcon());

        // The private instanceId is read by reflection because the broadcast action must end with
        // this manager's own id.
        String instanceId = ReflectionHelpers.getField(manager, "instanceId");
        Intent click = new Intent("com.ucweb.union.ads.native.click:" + instanceId);
        // sendBroadcastSync delivers before it returns, so any activity the receiver starts is
        // already queued for nextOpenedUrl.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(click);
        assertEquals("https://click.example/fallback", nextOpenedUrl());
        manager.destroy();
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(click);
        // After destroy the same broadcast opens nothing, so the receiver is no longer registered.
        assertNull(nextOpenedUrl());
    }

    @Test
    public void nativeFailuresReachTheListener() throws Exception {
        Stage.serve("src/test/resources/edge-data.json");
        NativeAdManager manager = new NativeAdManager(app);
        manager.setListener(events);
        manager.requestAd(slot("fallback"));
        Stage.until(() -> !events.isEmpty());
        SdkLauncher.instance = null;
        manager.requestAd(slot("fallback"));
        // With the launcher cleared and the SDK not restarted, this request yields the second
        // entry, "error 1000".
        Stage.until(() -> events.size() == 2);
        AdsInitializer.initialize(app);
        for (String slotId : new String[]{"failing", "none", "unknown"}) {
            manager.requestAd(slot(slotId));
            // seen is read only after requestAd returns, so the wait passes only if the error
            // arrives later through the looper; it is also the effectively final copy the lambda
            // needs.
            int seen = events.size();
            Stage.until(() -> events.size() > seen);
        }
        manager.requestAd(slot("unlisted"));
        ServiceRegistry.get(AdEventBus.class).dispatcher.post(new AdEventBus.AdEventMessage("unlisted", 1000));
        // Expected trace: a first load, then 1000 while the SDK is not started, then 1003 for
        // failing, 1001 for none, 1002 for unknown, and 1001 for unlisted once the bus carries
        // code 1000. No wait follows the post, so that last entry must already be there when post
        // returns.
        assertEquals(Arrays.asList("loaded", "error 1000", "error 1003", "error 1001", "error 1002", "error 1001"), events);
    }

    @Test
    public void interstitialWithoutListenerShowsTheLoadedAdFullScreen() throws Exception {
        StandInServer server = Stage.serve("src/test/resources/edge-data.json");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no listener set, the loader shows the loaded ad itself in a dialog.
        new NativeAdLoader(activity).requestAd(slot("fallback"));
        Stage.until(() -> ShadowDialog.getLatestDialog() != null);
        // The dialog's content frame holds the BannerAdView as its first child, and an image ad
        // puts an ImageView inside it.
        BannerAdView banner = (BannerAdView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(banner.getChildAt(0) instanceof ImageView);
        Stage.until(() -> server.beacons().contains("http://beacon.example/fallback/shown"));
        banner.performClick();
        assertEquals("https://click.example/fallback", nextOpenedUrl());
    }

    @Test
    public void interstitialReportsToItsListenerAndCode1000EndsTheChain() throws Exception {
        Stage.serve("src/test/resources/edge-data.json");
        NativeAdLoader loader = new NativeAdLoader(Robolectric.buildActivity(Activity.class).setup().get());
        loader.setListener(events);
        loader.requestAd(slot("fallback"));
        Stage.until(() -> !events.isEmpty());
        // With a listener set, the loader reports the load and opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        SdkLauncher.instance = null;
        loader.requestAd(slot("fallback"));
        Stage.until(() -> events.size() == 2);
        AdsInitializer.initialize(app);
        loader.requestAd(slot("unlisted"));
        ServiceRegistry.get(AdEventBus.class).dispatcher.post(new AdEventBus.AdEventMessage("unlisted", 1000));
        // The trace is: load, 1000 while the SDK is stopped, and 1001 for the unlisted slot after
        // the bus posts 1000.
        assertEquals(Arrays.asList("loaded", "error 1000", "error 1001"), events);
    }

    @Test
    public void bannerShowsTheSlotsUnionBannerAndOpensItsClickUrl() throws Exception {
        StandInServer server = Stage.serve("stubs/sample-data.json");
        BannerAdView banner = new BannerAdView(app);
        banner.loadAd(slot("comedy_banner"));
        // The view is added first and its drawable set later, because the image download finishes
        // on a later looper pass; the impression beacon follows.
        Stage.until(() -> banner.getChildCount() == 1);
        ImageView image = (ImageView) banner.getChildAt(0);
        Stage.until(() -> image.getDrawable() != null);
        Stage.until(() -> server.beacons().contains("http://beacon.example/banner/impression"));
        banner.performClick();
        assertEquals("https://click.example/banner", nextOpenedUrl());
    }

    @Test
    public void unionAdDataReadsPixelSizesEmptyListsAndTypes() throws Exception {
        // org.json reads unquoted names and values. The bare 7 is not an object and is dropped,
        // which leaves three icons; "icon 320x50" gives 320 by 50, and an icon with no pixel field
        // or an unreadable one gives 0.
        UnionNativeAdData ad = UnionAdData.nativeAd(new JSONObject(
                "{icons: [{url: a, pixel: 'icon 320x50'}, {url: b}, {url: c, pixel: big}, 7]}"));
        List<AdInfo.Image> icons = ad.getIcons();
        assertEquals(3, icons.size());
        assertEquals(320, icons.get(0).getWidth());
        assertEquals(50, icons.get(0).getHeight());
        assertEquals(0, icons.get(1).getWidth());
        assertEquals("c", icons.get(2).getUrl());
        // A missing banners key gives null rather than an empty list, and the picker returns null
        // for a null list.
        assertNull(ad.getBanners());
        assertNull(AdImagePicker.pick(ad.getBanners(), 1, 1));

        BannerAdView banner = new BannerAdView(app);
        String[] types = {"{ad_type: banner, creative_type: html, content: '<b>ad</b>'}",
                "{ad_type: half_screen, creative_type: image}", "{}"};
        // Each row is the template type and creative type: banner with html gives 1 and 2,
        // half_screen with image gives 2 and 1, and an empty object gives -1 for both.
        int[][] expected = {{1, 2}, {2, 1}, {-1, -1}};
        for (int i = 0; i < types.length; i++) {
            UnionBannerAdData data = UnionAdData.bannerAd(new JSONObject(types[i]));
            assertEquals(expected[i][0], data.getTemplateType());
            assertEquals(expected[i][1], data.getCreativeType());
        }
        // An html creative is shown in a WebView.
        banner.show(UnionAdData.bannerAd(new JSONObject(types[0])));
        assertTrue(banner.getChildAt(0) instanceof WebView);
        // A banner with no known types shows nothing, and the earlier WebView is taken out.
        banner.show(UnionAdData.bannerAd(new JSONObject(types[2])));
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void beaconsGoOutPastABadUrl() throws Exception {
        StandInServer server = Stage.serve("stubs/sample-data.json");
        BeaconReporter.sendBeacons(Arrays.asList("http://beacon.example/a", "no url", "http://beacon.example/b"));
        // Two requests reach the server, so the bad middle entry does not stop the third beacon
        // from going out.
        Stage.until(() -> server.beacons().size() == 2);
    }

    @Test
    public void clicksOpenWebUrlsInThePreferredInstalledBrowserAndEmptyUrlsNothing() throws Exception {
        Stage.serve("stubs/sample-data.json");
        for (String browser : new String[]{"com.android.browser", "com.android.chrome"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = browser;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // The empty url starts nothing: the single intent read next is the web click's, and the
        // read after it finds the queue empty.
        ClickHandler.handleClick("");
        ClickHandler.handleClick("https://click.example/x");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // With both browsers installed, the web url goes to Chrome.
        assertEquals("com.android.chrome", intent.getPackage());
        assertNull(shadowOf(app).getNextStartedActivity());
        ClickHandler.handleClick("market://details?id=com.example.app");
        // A market url is started with no package set.
        assertNull(shadowOf(app).getNextStartedActivity().getPackage());
    }

    @Test
    public void requestTaskLoadsThroughItsSourceAndReportsAMissingOne() throws Exception {
        Stage.serve("src/test/resources/edge-data.json");
        AdRequestTask task = new AdRequestTask(app);
        // The listener and tracker are set directly on the task's fields, and no adSource has been
        // given yet.
        task.listener = events;
        task.tracker = slot("fallback").getParams();
        task.request();
        // With no source the error is reported before request returns, since no wait comes before
        // this assert.
        assertEquals(Arrays.asList("error 1003"), events);
        // This native task gets no listener or tracker; the test only needs the call not to throw.
        new AdNativeTask(app).request();
        task.adSource = new UnionAdapter();
        task.request();
        // With a UnionAdapter as its source the task loads asynchronously, and its "loaded" entry
        // comes after the earlier error.
        Stage.until(() -> events.size() == 2);
        assertEquals("loaded", events.get(1));
    }
}
