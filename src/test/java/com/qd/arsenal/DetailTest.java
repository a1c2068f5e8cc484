/*
 * Robolectric tests of the two article screens opened from news rows: the interstitial gate before
 * opening, the article HTML loaded into wvDetailTamly, the no-data text on a failed feed, reload,
 * share and back. openDetail taps row 1, catches the intent MainActivity starts and builds the
 * detail activity from it; shown waits for the WebView's last loadDataWithBaseURL and returns its
 * data. The last test runs RSSReader on its own.
 */
package com.qd.arsenal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.qd.arsenal.activity.AdmobManager;
import com.qd.arsenal.activity.DetailBreakingActivity;
import com.qd.arsenal.activity.DetailTopNewsActivity;
import com.qd.arsenal.activity.MainActivity;
import com.qd.arsenal.fragment.TopNewsFragment;
import com.qd.arsenal.utils.RSSReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sites.Sites;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    private static final String HEADLINE = "Odegaard targets the League Cup quarter-final";

    /** Taps row 1 of the list and starts the detail screen that the app asks for. */
    static <T extends Activity> T openDetail(MainActivity main, View screen, Class<T> type) throws Exception {
        ListView list = AppDriver.answered(screen, R.id.lvbreaking);
        // Row 1 is the first headline; row 0 is a time heading, which opens nothing.
        list.performItemClick(AppDriver.row(list, 1), 1, 1);
        // Pumps the main looper until an activity start has been recorded, for at most 20 s.
        AppDriver.pumpUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured intent passes its extras to the detail screen as the app
        // would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String shown(Activity detail) throws Exception {
        WebView web = detail.findViewById(R.id.wvDetailTamly);
        // Waits for HTML to reach the WebView; loadUrl calls do not count, only
        // loadDataWithBaseURL.
        AppDriver.pumpUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void latestNewsRowOpensTheArticleAfterTheInterstitialAndBackCloses() throws Exception {
        MainActivity main = AppDriver.start();
        View screen = AppDriver.tab(main).getView();
        ListView list = AppDriver.answered(screen, R.id.lvbreaking);
        list.performItemClick(AppDriver.row(list, 0), 0, 0);
        // A condition that never holds turns pumpUntil into a fixed 300 ms wait before checking
        // that nothing started.
        AppDriver.pumpUntil(() -> false, 300);
        assertNull("a heading opens nothing", shadowOf(main).getNextStartedActivity());

        Activity detail = openDetail(main, screen, DetailBreakingActivity.class);
        // A shut gate shows the interstitial was shown on the way to the article.
        assertFalse("the interstitial showed first", AdmobManager.getInstance().allowShowQCFull);
        String html = shown(detail);
        assertTrue(html.contains("<h1>" + HEADLINE + "</h1>"));
        // The article must carry the headline as h1, without the feed service's footer and without
        // the channel description, since RSSReader reads only an item's description.
        assertFalse("the service's footer is stripped", html.contains("block ads"));
        assertFalse("the channel's description is not the article", html.contains("Full text of"));
        detail.findViewById(R.id.imgDetailBack).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void topStoriesRowOpensTheArticleAtOnceWhileTheGateIsShut() throws Exception {
        MainActivity main = AppDriver.start();
        // Opening the top stories tab already used the gate, so this detail must open with the
        // gate shut.
        View screen = AppDriver.open(main, R.id.rb_topnews, TopNewsFragment.class);
        assertFalse(AdmobManager.getInstance().allowShowQCFull);
        // From here the full-text feed path answers with status 500 until Sites.reset.
        Sites.replace("ftr.fivefilters.org/makefulltextfeed.php", 500, "error");
        Activity detail = openDetail(main, screen, DetailTopNewsActivity.class);
        View noData = detail.findViewById(R.id.tvdata);
        assertTrue(AppDriver.pumpUntil(() -> noData.getVisibility() == View.VISIBLE));
        Sites.reset();
        // Reload after reset must show the article in the WebView and hide the no-data text.
        detail.findViewById(R.id.imgreload).performClick();
        assertTrue(shown(detail).contains(HEADLINE));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.wvDetailTamly).getVisibility());
        assertEquals(View.GONE, noData.getVisibility());
        // On this screen a tap on the title bar closes it.
        detail.findViewById(R.id.tvTitleBar).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void failedFeedShowsNoDataAndClosesTheProgressDialog() throws Exception {
        MainActivity main = AppDriver.start();
        Sites.replace("ftr.fivefilters.org/makefulltextfeed.php", 500, "error");
        Activity detail = openDetail(main, AppDriver.tab(main).getView(), DetailBreakingActivity.class);
        View noData = detail.findViewById(R.id.tvdata);
        assertTrue(AppDriver.pumpUntil(() -> noData.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, detail.findViewById(R.id.wvDetailTamly).getVisibility());
        // The failure path also has to close the progress dialog the load opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareSendsTheArticleTextAndStoreLinkOnceLoaded() throws Exception {
        MainActivity main = AppDriver.start();
        Sites.replace("ftr.fivefilters.org/makefulltextfeed.php", 500, "error");
        Activity detail = openDetail(main, AppDriver.tab(main).getView(), DetailBreakingActivity.class);
        AppDriver.pumpUntil(() -> detail.findViewById(R.id.tvdata).getVisibility() == View.VISIBLE);
        // Sharing is checked twice: after a failed load it must start nothing, after a good reload
        // it must open a chooser.
        detail.findViewById(R.id.imgsearch).performClick();
        assertNull("nothing to share before an article has loaded", shadowOf(detail).getNextStartedActivity());
        Sites.reset();
        detail.findViewById(R.id.imgreload).performClick();
        shown(detail);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.wvDetailTamly).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tvdata).getVisibility());
        detail.findViewById(R.id.imgsearch).performClick();
        // The chooser wraps a text/plain send whose text starts with the headline and ends with
        // the app's store page link.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(detail.getString(R.string.share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(HEADLINE));
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=com.qd.arsenal&hl=en"));
    }

    @Test
    public void feedWithoutItemOrWithBadXmlStillEndsParsing() {
        // A feed with a description only on the channel and a cut-off feed: both must end with the
        // flag false and empty content.
        for (String feed : new String[] {"<rss><channel><description>x</description></channel></rss>", "<rss><item><descr"}) {
            RSSReader reader = new RSSReader(feed);
            reader.parseRSS();
            assertFalse(reader.parsingComplete);
            assertEquals("", reader.getContent());
        }
    }
}
