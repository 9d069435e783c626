/*
 * Drives the app's ad flow under Robolectric and checks it mostly through the log: each test
 * starts the app or one screen, runs the main looper with idle, and counts matching messages under
 * the Analytics and Logger tags. setUp puts the clock forward, marks the last interstitial as long
 * ago and sets all three ad intervals to 1, so cooldowns start out passed and start-up's own
 * values can be told apart. Tests cover the splash ad, the app-open ad on return to the
 * foreground, interstitials held back by a 20-second cooldown, the exit dialog's native ad, store
 * links, single failure reports and native-cache expiry.
 */
package com.alroren.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.alroren.core.bads.AdType;
import com.alroren.core.bads.AdmobInterstitial;
import com.alroren.core.bads.BaseAdLoader;
import com.alroren.core.bads.InterstitialAdManager;
import com.alroren.core.bads.InterstitialLoadCallback;
import com.alroren.core.bads.NativeAdCache;
import com.alroren.core.bads.SplashAd;
import com.dallavan.core.ExitDialog;
import com.dallavan.solitaire.AppStart;
import com.dallavan.solitaire.MainActivity;
import com.dallavan.solitaire.ui.GameManager;
import com.dallavan.solitaire.ui.SplashActivity;
import com.gameoffline.klondike.solitaire.vegas.R;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The ads library runs on Robolectric's clock (cooldowns, timeouts, cache expiry), an hour after its zero. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alroren.core")
public class AdsTest {
    /**
     * Counts onLoadFailed calls made through the counting callback; JUnit builds a new test object
     * for each test, so every test starts from zero, and only loadFailureReportedOnce reads it.
     */
    private final int[] failed = {0};
    private final InterstitialLoadCallback counting = new InterstitialLoadCallback() {
        // A loaded ad is ignored here; only failures are counted.
        @Override
        public void onAdLoaded(AdmobInterstitial loader, AdManagerInterstitialAd ad) {
        }

        @Override
        public void onLoadFailed() {
            failed[0]++;
        }
    };

    @Before
    public void setUp() {
        // With the clock an hour on, a last-shown time of 0 lies far beyond the 20-second cooldown
        // start-up sets.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // The last interstitial counts as shown at time 0, so the first ad in a test is not held
        // back by a cooldown.
        InterstitialAdManager.setLastShownTime(0);
        AdsManager ads = AdsManager.getInstance();
        // Each interval gets a value start-up would not use, so a later read shows whether
        // start-up wrote it.
        ads.setAdInterval(1);
        ads.setForceAdInterval(1);
        ads.setExtraAdInterval(1);
    }

    /**
     * Counts messages under tag that contain part anywhere in their text; tests that launch the
     * app first take a count before acting and compare against it, since start-up logs events too.
     */
    private static int count(String tag, String part) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.contains(part)) n++;
        return n;
    }

    /**
     * Analytics is the tag event names such as interstitial_ad_impr and ad_revenue are counted
     * under.
     */
    private static int count(String part) {
        return count("Analytics", part);
    }

    /**
     * Runs every main-looper task due within ms, moving Robolectric's clock by that much; idle(0)
     * runs only what is due now.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends a down and then an up at the view's centre, both at time 0, so the view's own touch
     * handling decides the click rather than a direct performClick.
     */
    private static void tap(View v) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        }
        // A View posts its click on ACTION_UP instead of running it at once, so the looper has to
        // run before the click's effects can be seen.
        idle(0);
    }

    /** Robolectric keeps one ProcessLifecycleOwner per JVM; a device starts each run in a fresh process. */
    private static void freshProcessLifecycle() throws Exception {
        // Reflection on androidx internals: the registry is replaced, both counters zeroed and the
        // pause and stop flags set to their starting values, so the process lifecycle looks as if
        // no activity has been seen yet.
        Object owner = ProcessLifecycleOwner.get();
        Object[][] fields = {{"mRegistry", new LifecycleRegistry((LifecycleOwner) owner)},
                {"mStartedCounter", 0}, {"mResumedCounter", 0}, {"mPauseSent", true}, {"mStopSent", true}};
        for (Object[] f : fields) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField((String) f[0]);
            field.setAccessible(true);
            field.set(owner, f[1]);
        }
        // The new registry has no observers, so the Application, which the cast requires to be a
        // LifecycleObserver, is registered again to receive process events.
        ProcessLifecycleOwner.get().getLifecycle().addObserver((LifecycleObserver) RuntimeEnvironment.getApplication());
    }

    /** Start: ad SDKs up, remote-config intervals in the ad settings, splash ad shown and counted, then home. */
    @Test
    public void startShowsSplashAdThenHome() throws Exception {
        // The list reaches two screens only if the splash starts home by itself.
        List<Activity> screens = AppStart.launch();
        assertEquals(2, screens.size());
        assertTrue(screens.get(0) instanceof SplashActivity && screens.get(0).isFinishing());
        assertTrue(screens.get(1) instanceof MainActivity);
        // The SDK set-up logs its completion a single time per launch.
        assertEquals(1, count("Logger", "Unity onInitializationComplete"));
        AdsManager ads = AdsManager.getInstance();
        // All three getters read 20000 ms, not the 1 from setUp, so start-up has overwritten every
        // interval.
        assertEquals(20000, ads.getCooldownMillis());
        assertEquals(20000, ads.getShortCooldownMillis());
        assertEquals(20000, ads.getExtraCooldownMillis());
        // The splash ad's impression is counted once as BInter_impr and once with
        // ad_type=interstitial, so it is shown as an interstitial.
        assertEquals(1, count("BInter_impr"));
        assertEquals(1, count("ad_type=interstitial"));
        // Showing the splash ad set the last-shown time, so a cooldown is now running.
        assertFalse(InterstitialAdManager.getInstance().isCooldownPassed());
    }

    /** Splash ad failure (placeholder unit failing through the retries) still opens home via the splash's listener. */
    @Test
    public void splashAdFailureStillOpensHome() throws Exception {
        // get() only creates the object without running onCreate, so the splash's own start-up
        // loads nothing here.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        // With unit id 0 every load and retry fails, as the failure count below shows.
        AdsManager.getInstance().setInterstitialAdId(0);
        SplashAd.load(splash, splash, false);
        idle(0);
        // All retries ran within idle(0), so none of them waits on the clock; the failure is
        // logged a single time.
        assertEquals(1, count("AdmobInter_FailedToLoad"));
        assertTrue(splash.isFinishing());
        // The splash finishes and its last requested start is home, which startNext builds.
        assertTrue(AppStart.startNext(splash) instanceof MainActivity);
    }

    /** App-open ad: shown when the app returns to the foreground on home, not when the splash starts. */
    @Test
    public void returnToForegroundShowsAppOpenAd() throws Exception {
        // Without this, lifecycle state from an earlier test in the same JVM would leave the
        // process already started, and no move to the foreground would be seen.
        freshProcessLifecycle();
        // Providers come first as on a device; launch is not used, so the screens can be moved one
        // lifecycle call at a time.
        AppStart.installProviders();
        idle(0);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(0);
        // Starting the splash brings the process to the foreground, yet no app-open ad may show
        // then.
        assertEquals(0, count("ad_type=app_open"));
        // Home is built from the intent the splash started, so it gets whatever extras the splash
        // put in it.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup();
        // With the splash destroyed and home stopped, no activity remains started.
        splash.pause().stop().destroy();
        home.pause().stop();
        // ProcessLifecycleOwner sends the process stop 700 ms after the last activity stops, so
        // the clock must pass that before the app counts as in the background.
        idle(700);
        // Clears any cooldown from earlier ads so it cannot hold back the app-open ad.
        InterstitialAdManager.setLastShownTime(0);
        // Restarting and resuming home brings the process back to the foreground.
        home.restart().resume();
        idle(0);
        assertEquals(1, count("ad_type=app_open"));
        // Showing the app-open ad starts the shared interstitial cooldown too.
        assertFalse(InterstitialAdManager.getInstance().isCooldownPassed());
    }

    /** Interstitial from home: opening a game shows one once the cooldown has passed, none within it. */
    @Test
    public void openingGameShowsInterstitialOnlyAfterCooldown() throws Exception {
        MainActivity home = AppStart.home();
        View klondike = home.findViewById(R.id.btn_klondike);
        // The splash ad has just started a cooldown; clearing it lets the first tap show an ad.
        InterstitialAdManager.setLastShownTime(0);
        // Counts taken now, so only the taps below are measured.
        int shown = count("interstitial_ad_impr");
        int paid = count("ad_revenue");
        tap(klondike);
        // The tap starts the game screen whether or not an ad shows; the Klondike button sends
        // game id 0.
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(GameManager.class.getName(), game.getComponent().getClassName());
        assertEquals(0, game.getIntExtra("game", -1));
        assertEquals(shown + 1, count("interstitial_ad_impr"));
        // Each shown interstitial also logs one ad_revenue event.
        assertEquals(paid + 1, count("ad_revenue"));
        // A second tap inside the 20-second cooldown shows no ad.
        tap(klondike);
        assertEquals(shown + 1, count("interstitial_ad_impr"));
        // Moving the clock by exactly the 20000 ms cooldown set at start-up is enough for the next
        // tap to show one.
        idle(20000);
        tap(klondike);
        assertEquals(shown + 2, count("interstitial_ad_impr"));
    }

    /** Exit dialog: back on home shows it with the native ad; stay closes it, exit finishes home. */
    @Test
    public void backOnHomeShowsExitDialog() throws Exception {
        MainActivity home = AppStart.home();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The native ad goes into ad_view, visible with a single child, since the cache holds an
        // ad after launch.
        ViewGroup slot = dialog.findViewById(R.id.ad_view);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals(1, slot.getChildCount());
        // Stay only dismisses the dialog and leaves home running.
        dialog.findViewById(R.id.btn_stay).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // Exit dismisses the dialog and finishes home.
        dialog.findViewById(R.id.btn_exit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
    }

    /** Store pages: "more" and the drawer's "about" open market://, the web page when no market app is there. */
    @Test
    public void moreAndAboutOpenStorePages() throws Exception {
        MainActivity home = AppStart.home();
        // The package id the more button links to, used for both the market and the web address.
        String more = "details?id=com.bsoftstudio.spaceforce.alienwar";
        tap(home.findViewById(R.id.btn_more));
        assertEquals("market://" + more, shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.btn_nav).performClick();
        // About lives in the navigation drawer, so the drawer button is clicked first.
        home.findViewById(R.id.menu_about).performClick();
        assertEquals("market://details?id=com.gameoffline.solitaire.travel.tripeaks",
                shadowOf(home).getNextStartedActivity().getDataString());
        String web = "https://play.google.com/store/apps/" + more;
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        // From here startActivity throws when nothing can handle the intent, and the test expects
        // the more button to fall back to the web address.
        shadowOf(home.getApplication()).checkActivities(true);
        tap(home.findViewById(R.id.btn_more));
        assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());
    }

    /** Load failure is reported once: after the last retry of a placeholder unit, and by the timeout. */
    @Test
    public void loadFailureReportedOnce() {
        // A bare Activity is enough for a load; no app screen is needed.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AdsManager.getInstance().setInterstitialAdId(0);
        // With the third argument true the load retries, as the three retry logs below show.
        AdmobInterstitial.load(activity, counting, true);
        idle(0);
        assertEquals(1, failed[0]);
        // Four unit-id logs: the first attempt plus three retries, while the callback hears of the
        // failure only once.
        assertEquals(4, count("none_unit_full_ads"));
        assertEquals(3, count("AdmobInter_retry_load"));
        // Ten more seconds pass with no second report.
        idle(10_000);
        assertEquals(1, failed[0]);

        // A loader built by hand, with nothing loading, tests the timeout path alone.
        BaseAdLoader loader = new BaseAdLoader(AdType.InterstitialAd, true);
        loader.setLoadCallback(counting);
        // Schedules the timeout runnable on the loader's own handler after the loader's load
        // timeout.
        loader.getHandler().postDelayed(loader.getRunnableLoadErrorOnTimeout(), loader.getLoadTimeout());
        // One millisecond short of the timeout nothing has fired; the last millisecond reports the
        // failure.
        idle(loader.getLoadTimeout() - 1);
        assertEquals(1, failed[0]);
        idle(1);
        assertEquals(2, failed[0]);
        // releaseMedia reports no failure.
        loader.releaseMedia();
        assertEquals(2, failed[0]);
        // The callback is set again after reset before the next check.
        loader.reset();
        loader.setLoadCallback(counting);
        // With the ad flagged as loaded, running the timeout directly reports nothing.
        loader.getAtm_isAdLoaded().set(true);
        loader.getRunnableLoadErrorOnTimeout().run();
        assertEquals(2, failed[0]);
    }

    /** Native cache: an expired ad is handed out once and dropped; an empty cache gives none, hides a failed slot, reloads. */
    @Test
    public void nativeAdCacheExpiryAndEmptyCache() {
        // Setting up home fills the native cache, which idle(0) lets finish.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        assertFalse(NativeAdCache.isCacheEmpty());
        // A day later every cached ad is past its expiry.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        // Each call must still return an ad while the cache has any; the cap of 100 turns a cache
        // that never empties into a failed assertion instead of an endless loop.
        for (int i = 0; i < 100 && !NativeAdCache.isCacheEmpty(); i++) {
            assertNotNull(NativeAdCache.getNativeAd(activity));
        }
        assertTrue(NativeAdCache.isCacheEmpty());
        // An empty cache returns null.
        assertNull(NativeAdCache.getNativeAd(activity));
        // An exit dialog built while the cache is empty has no ad to show.
        new ExitDialog.Builder(activity, "none", activity::finish).setLayout(R.layout.dialog_exit_app).build().show();
        idle(0);
        // The slot is hidden rather than left as blank space.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ad_view).getVisibility());
        // Within 500 ms the cache refills, and the load_more_native_ad event shows a reload ran.
        idle(500);
        assertFalse(NativeAdCache.isCacheEmpty());
        assertTrue(count("load_more_native_ad") > 0);
    }
}
