/*
 * Checks the screen opened through rb_more. Each test taps one of its rows and inspects the intent
 * the tap started, read back from Robolectric's record of started activities. The first test
 * covers the connected case. The second makes unresolved intents fail to start, so only a web
 * search address can come out. The third removes the active network, so three rows must show
 * CheckInternet and start nothing.
 */
package com.qd.arsenal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import com.qd.arsenal.activity.MainActivity;
import com.qd.arsenal.dialog.CheckInternet;
import com.qd.arsenal.fragment.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    /**
     * Expected both as the ending of the shared text and as the exact data Uri of the rldanhgia
     * intent.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.qd.arsenal&hl=en";

    /**
     * getNextStartedActivity removes the intent it returns from Robolectric's queue, so successive
     * taps in one test each read their own intent. It gives null when the click started nothing,
     * which the offline test relies on.
     */
    private static Intent tap(MainActivity main, View screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void shareRateFeedbackAndMoreAppsStartTheirIntents() throws Exception {
        MainActivity main = AppDriver.start();
        View screen = AppDriver.open(main, R.id.rb_more, SettingFragment.class);

        // rlchiase must start a chooser titled with R.string.share whose wrapped EXTRA_INTENT is a
        // plain-text ACTION_SEND.
        Intent chooser = tap(main, screen, R.id.rlchiase);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(main.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));

        Intent rate = tap(main, screen, R.id.rldanhgia);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(STORE), rate.getData());

        // rlphanhoi also goes through a chooser, so the mail intent is unwrapped from its
        // EXTRA_INTENT before its mailto Uri and subject are checked.
        Intent mail = ((Intent) tap(main, screen, R.id.rlphanhoi).getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.fromParts("mailto", "support@example.com", null), mail.getData());
        assertEquals(main.getString(R.string.feedback_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // By default Robolectric records an intent even when no activity resolves it, so the
        // market search Uri is what this tap yields here.
        assertEquals("market://search?q=pub:Example+Publisher", tap(main, screen, R.id.rlmoreapp).getDataString());
    }

    @Test
    public void moreAppsFallsBackToTheWebWhenNoStoreAppHandlesIt() throws Exception {
        MainActivity main = AppDriver.start();
        View screen = AppDriver.open(main, R.id.rb_more, SettingFragment.class);
        String web = "http://play.google.com/store/search?q=pub:Example+Publisher";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Only the http search intent gets a resolving activity; the market Uri has none.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checkActivities(true), starting an intent that nothing resolves throws
        // ActivityNotFoundException. The tap can therefore only yield an intent if it ends up
        // starting the web address.
        shadowOf(main.getApplication()).checkActivities(true);
        assertEquals(web, tap(main, screen, R.id.rlmoreapp).getDataString());
    }

    @Test
    public void offlineShareRateAndFeedbackShowTheDialogInstead() throws Exception {
        MainActivity main = AppDriver.start();
        View screen = AppDriver.open(main, R.id.rb_more, SettingFragment.class);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Leaves ConnectivityManager with no active network for the rest of this test.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int id : new int[] {R.id.rlchiase, R.id.rldanhgia, R.id.rlphanhoi}) {
            // Clears the last recorded dialog so each pass checks a dialog shown by its own tap.
            // rlmoreapp is not in the list, so its offline behaviour is not checked here.
            ShadowDialog.reset();
            assertNull(tap(main, screen, id));
            assertTrue(ShadowDialog.getLatestDialog() instanceof CheckInternet);
        }
    }
}
