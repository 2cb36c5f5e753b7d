/*
 * Exercises StartAppHelpActivity against the stubbed ad SDK. Each test picks the ads the stub
 * hands out with Ad.serve, opens the screen, then moves the main looper's clock forward to fire
 * the activity's timed ad steps. It then checks adStep, the stub's static onScreen list and the
 * cards in the native ad container. The stub answers every load by posting to the main looper, so
 * nothing arrives until the looper is idled or advanced.
 */
package com.valrirex.wificonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartAppHelpActivityTest {

    ActivityController<StartAppHelpActivity> controller;

    @Before
    public void noAdsServed() {
        // Both lists are static in the stubs, so one test's ads could carry over into the next;
        // serving nothing makes every load fail until a test serves ads.
        Ad.serve();
        StartAppAd.onScreen.clear();
    }

    StartAppHelpActivity open() {
        // setup() runs create, start and resume, and the idle runs the load answers the stub
        // posted; the controller is kept so a test can pause or destroy later.
        controller = Robolectric.buildActivity(StartAppHelpActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static NativeAdDetails ad(String title, boolean app) {
        // Rating 3.5 is expected back as RatingBar progress 7, the app flag picks the button text
        // (true gives Install, false Open), and the link is built from the title so a click can be
        // traced.
        return new NativeAdDetails(title, title + " text", 3.5f, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), app, "https://example.com/" + title);
    }

    static void later(long seconds) {
        // Moves the clock forward by that many seconds, running every task that comes due on the
        // way, such as the activity's delayed ad steps.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static StartAppAd.AdMode shown(int index) {
        return StartAppAd.onScreen.get(index).mode;
    }

    @Test
    public void helpScreenShowsTitleVersionAndServedNativeAdsAsCards() {
        Ad.serve(ad("Alpha", true), ad("Beta", false));
        StartAppHelpActivity activity = open();
        assertEquals("Help Developer", activity.getSupportActionBar().getTitle());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("Version Code : 1  Version Name : 1.0", text(activity.getWindow().getDecorView(), R.id.textViewAppDetails));

        LinearLayout container = activity.findViewById(R.id.nativeAdContainerLayout);
        assertEquals(2, container.getChildCount());
        View card = container.getChildAt(0);
        assertEquals("Alpha", text(card, R.id.tv_title));
        assertEquals("Alpha text", text(card, R.id.tv_description));
        assertEquals(7, ((RatingBar) card.findViewById(R.id.rb_rating)).getProgress());
        assertNotNull(((ImageView) card.findViewById(R.id.icon)).getDrawable());
        assertEquals("Install", text(card, R.id.b_cta));
        assertEquals("Open", text(container.getChildAt(1), R.id.b_cta));

        // The stub's registerViewForInteraction puts a click listener on the view it gets, so this
        // passes only if the activity registered the card's b_cta button itself.
        card.findViewById(R.id.b_cta).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/Alpha", opened.getDataString());
    }

    @Test
    public void adCycleShowsInterstitialThenVideoThenNativeAdsUntilDestroyed() {
        Ad.serve(ad("Alpha", true));
        StartAppHelpActivity activity = open();
        // Within the first 100 s the cycle reaches step 2 and shows the interstitial; 35 s later
        // the list is empty, so the activity closes it on its own.
        later(100);
        assertEquals(2, activity.adStep);
        assertEquals(StartAppAd.AdMode.AUTOMATIC, shown(0));
        later(35);
        assertTrue(StartAppAd.onScreen.isEmpty());

        later(100);
        assertEquals(3, activity.adStep);
        assertEquals(StartAppAd.AdMode.REWARDED_VIDEO, shown(0));
        later(35);
        assertTrue(StartAppAd.onScreen.isEmpty());

        // Serving a new ad before the native step shows that this step loads afresh, so Gamma
        // replaces Alpha in the container.
        Ad.serve(ad("Gamma", true));
        later(100);
        assertEquals(1, activity.adStep);
        assertEquals("Gamma", text(activity.adContainer.getChildAt(0), R.id.tv_title));

        controller.pause().stop().destroy();
        assertFalse(activity.handler.hasCallbacks(activity.adRunnable));
    }

    @Test
    public void closingTheHelpScreenWhileAnAdShowsEndsTheCycle() {
        Ad.serve(ad("Alpha", true));
        StartAppHelpActivity activity = open();
        later(100);
        assertEquals(StartAppAd.AdMode.AUTOMATIC, shown(0));
        // Destroyed while the interstitial is up, the 35 s that would close it must not queue
        // another step.
        controller.pause().stop().destroy();
        later(35);
        assertFalse(activity.handler.hasCallbacks(activity.adRunnable));
    }

    @Test
    public void withNoAdServedTheCycleStillMovesOn() {
        StartAppHelpActivity activity = open();
        assertEquals(0, activity.adContainer.getChildCount());
        // Every load fails with nothing served, yet each 100 s window still moves the step from 1
        // to 2, to 3 and back to 1.
        for (int step : new int[]{2, 3, 1}) {
            later(100);
            assertEquals(step, activity.adStep);
        }
    }

    @Test
    public void pausedHelpScreenLoadsNoAdButResumesTheCycle() {
        Ad.serve(ad("Alpha", true));
        StartAppHelpActivity activity = open();
        controller.pause();
        // While paused the step stays at 1 and no ad is shown; after resume the next window
        // reaches step 2.
        later(100);
        assertEquals(1, activity.adStep);
        assertTrue(StartAppAd.onScreen.isEmpty());

        controller.resume();
        later(100);
        assertEquals(2, activity.adStep);
    }

    @Test
    public void helpMenuShowsInterstitialAndVideoAndHomeOrBackCloses() {
        Ad.serve(ad("Alpha", true));
        StartAppHelpActivity activity = open();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // 502 and 602 are the literal ids of the items the activity adds to the menu.
        assertEquals("Earn Rewards", menu.findItem(502).getTitle().toString());
        assertEquals("Earn Points", menu.findItem(602).getTitle().toString());

        shadowOf(activity).clickMenuItem(502);
        // The idle runs the stub's posted load answer, which has to come before the ad can be
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StartAppAd.AdMode.AUTOMATIC, shown(0));
        shadowOf(activity).clickMenuItem(602);
        shadowOf(Looper.getMainLooper()).idle();
        // The interstitial is never closed here, so the rewarded video is the second entry on
        // screen.
        assertEquals(StartAppAd.AdMode.REWARDED_VIDEO, shown(1));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        activity = open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
