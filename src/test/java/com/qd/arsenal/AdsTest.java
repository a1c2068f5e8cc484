/*
 * Robolectric tests of the ad rules through MainActivity and the AdmobManager singleton: the
 * interstitial gate allowShowQCFull, the banners in rootadView, and the ad re-init on connectivity
 * broadcasts. AppDriver.start opens the gate before each test builds MainActivity.
 */
package com.qd.arsenal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.qd.arsenal.activity.AdmobManager;
import com.qd.arsenal.activity.DetailBreakingActivity;
import com.qd.arsenal.activity.DetailTopNewsActivity;
import com.qd.arsenal.activity.MainActivity;
import com.qd.arsenal.fragment.BreakingNewsFragment;
import com.qd.arsenal.fragment.LiveScoreFragment;
import com.qd.arsenal.fragment.SettingFragment;
import com.qd.arsenal.fragment.StandingsFragment;
import com.qd.arsenal.fragment.TopNewsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void aTabSwitchShowsTheInterstitialFirstThenTheGateStaysShutFor90s() throws Exception {
        MainActivity main = AppDriver.start();
        AdmobManager ads = AdmobManager.getInstance();
        // The interstitial loaded at start is kept to check that showing it replaces it with a new
        // instance.
        InterstitialAd shown = ads.adFull;
        assertTrue(shown.isLoaded());
        // The first tab switch with the gate open shows the ad, so adFull must be a new object and
        // the gate shut.
        AppDriver.open(main, R.id.rb_topnews, TopNewsFragment.class);
        assertNotSame("closed and replaced by a new one", shown, ads.adFull);
        assertFalse(ads.allowShowQCFull);

        InterstitialAd next = ads.adFull;
        // Four more switches while the gate is shut must leave the same, still loaded ad unshown.
        AppDriver.open(main, R.id.rb_livescore, LiveScoreFragment.class);
        AppDriver.open(main, R.id.rb_standing, StandingsFragment.class);
        AppDriver.open(main, R.id.rb_more, SettingFragment.class);
        AppDriver.open(main, R.id.rb_breakingnews, BreakingNewsFragment.class);
        assertSame("none shown within 90 s", next, ads.adFull);
        assertTrue(next.isLoaded());

        // idleFor advances the main looper's clock by 90 s and runs what was posted within that
        // delay, after which the gate must be open again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertTrue(ads.allowShowQCFull);
    }

    @Test
    public void bannersShowOnceLoadedOnHomeAndDetailScreens() throws Exception {
        MainActivity main = AppDriver.start();
        ViewGroup root = main.findViewById(R.id.rootadView);
        // The banner this call adds is the last child of rootadView; it stays GONE until idle()
        // runs the pending load callbacks.
        main.setupAds();
        View banner = root.getChildAt(root.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        assertEquals(View.GONE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The detail screen is built straight from its class, with the static datasend set to a
        // URL first.
        TopNewsFragment.datasend = "http://www.newsnow.co.uk/A/1765980000";
        DetailTopNewsActivity detail = Robolectric.buildActivity(DetailTopNewsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup detailRoot = detail.findViewById(R.id.rootadView);
        // The detail screen's banner is its rootadView's first child and must be visible after one
        // idle.
        assertEquals(View.VISIBLE, detailRoot.getChildAt(0).getVisibility());
    }

    @Test
    public void reconnectReinitsTheAdsOnlyWhenANetworkIsConnected() throws Exception {
        MainActivity main = AppDriver.start();
        ViewGroup root = main.findViewById(R.id.rootadView);
        int banners = root.getChildCount();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the broadcast must add no banner.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(banners, root.getChildCount());

        // Back online, the same broadcast must add exactly one banner.
        shadowOf(cm).setActiveNetworkInfo(online);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(banners + 1, root.getChildCount());

        BreakingNewsFragment.datasend = "http://www.newsnow.co.uk/A/1765980000";
        // The detail screen is built and destroyed at once; the next broadcast must leave
        // MainActivity as AdmobManager's viewParent.
        Robolectric.buildActivity(DetailBreakingActivity.class).setup().destroy();
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame("a closed detail screen is not the ads' screen", main, AdmobManager.getInstance().viewParent);
    }
}
