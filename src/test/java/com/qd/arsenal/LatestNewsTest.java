/*
 * Robolectric tests of the latest news tab: BreakingNewsFragment fills lvbreaking from one site
 * page with headline rows grouped under time headings, pages older ones through the list's
 * load-more, and shows tvdata when a load fails. A row is a heading when its BreakingNew title is
 * empty. Each test starts the app through AppDriver.start and waits with AppDriver.answered for
 * the first load.
 */
package com.qd.arsenal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qd.arsenal.activity.MainActivity;
import com.qd.arsenal.adapter.BreakingAdapter;
import com.qd.arsenal.dialog.CheckInternet;
import com.qd.arsenal.fragment.BreakingNewsFragment;
import com.qd.arsenal.model.BreakingNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import sites.Sites;

@RunWith(RobolectricTestRunner.class)
public class LatestNewsTest {
    /**
     * Page path the tests replace to make the list's loads fail or return hand-made HTML.
     */
    private static final String PAGE = "www.newsnow.co.uk/h/Sport/Football/Premier League/Arsenal";

    private static boolean heading(ListView list, int i) {
        return ((BreakingNew) list.getItemAtPosition(i)).getTitle().isEmpty();
    }

    @Test
    public void listsHeadlinesUnderBlueCentredTimeHeadings() throws Exception {
        View screen = AppDriver.tab(AppDriver.start()).getView();
        ListView list = AppDriver.answered(screen, R.id.lvbreaking);
        assertTrue(heading(list, 0));
        TextView first = (TextView) AppDriver.row(list, 0);
        // Heading rows are drawn as centred text on a solid colour background; headline rows are
        // not centred.
        assertEquals(0xFF1565C0, ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(Gravity.CENTER, first.getGravity());
        TextView headline = (TextView) AppDriver.row(list, 1);
        assertFalse(heading(list, 1));
        assertEquals("Odegaard targets the League Cup quarter-final", headline.getText().toString());
        assertNotEquals(Gravity.CENTER, headline.getGravity());

        // updateList replaces the adapter's rows, so a one-item list leaves a count of 1.
        BreakingAdapter adapter = (BreakingAdapter) list.getAdapter();
        adapter.updateList(new ArrayList<>(Collections.singletonList((BreakingNew) list.getItemAtPosition(1))));
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void pagesOlderHeadlinesUntilNoCursorIsLeft() throws Exception {
        View screen = AppDriver.tab(AppDriver.start()).getView();
        ListView list = AppDriver.answered(screen, R.id.lvbreaking);
        String done = "All information downloaded.";
        // Each pass shows the last row to trigger load-more and waits until rows are added or the
        // end toast appears; six passes at most.
        for (int page = 0; page < 6 && !done.equals(ShadowToast.getTextOfLatestToast()); page++) {
            int count = list.getCount();
            list.setSelection(count - 1);
            AppDriver.pumpUntil(() -> list.getCount() > count || done.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        // Every headline of the site once, and each hour heading once, although pages split hours.
        int headlines = 0;
        Set<String> headings = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            // add returns false for a repeated heading, so a heading split across pages must not
            // be listed twice.
            if (heading(list, i))
                assertTrue(headings.add(((BreakingNew) list.getItemAtPosition(i)).getContent()));
            else
                headlines++;
        }
        // 34 is the count of headlines across all served pages.
        assertEquals(34, headlines);
    }

    @Test
    public void reloadAndRefreshShowNoDataOnFailureAndStopTheSpinner() throws Exception {
        View screen = AppDriver.tab(AppDriver.start()).getView();
        ListView list = AppDriver.answered(screen, R.id.lvbreaking);
        View noData = screen.findViewById(R.id.tvdata);
        // With the page answering 500, a logo tap must swap the list out for tvdata.
        Sites.replace(PAGE, 500, "down");
        screen.findViewById(R.id.imgMainApp).performClick();
        assertTrue(AppDriver.pumpUntil(() -> noData.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, list.getVisibility());

        Sites.reset();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.activity_main_swipe_refresh_layout);
        // The spinner is turned on by hand, since refreshListView is called directly instead of
        // through a swipe; the load must turn it off.
        swipe.setRefreshing(true);
        ((BreakingNewsFragment) AppDriver.tab(MainActivity.getInstance())).refreshListView();
        assertTrue(AppDriver.pumpUntil(() -> !swipe.isRefreshing()));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, noData.getVisibility());
        // More than 10 rows show that the refresh loaded the page again.
        assertTrue(list.getCount() > 10);
    }

    @Test
    public void pagesWithoutTheListBoxOrItsTimesShowNoDataOrTheirRows() throws Exception {
        View screen = AppDriver.tab(AppDriver.start()).getView();
        ListView list = AppDriver.answered(screen, R.id.lvbreaking);
        View noData = screen.findViewById(R.id.tvdata);
        BreakingNewsFragment fragment = (BreakingNewsFragment) AppDriver.tab(MainActivity.getInstance());
        String box = "<div class=\"newsbox_inner\">";
        // A list box with no content leaves nothing to show, so tvdata appears.
        Sites.replace(PAGE, 200, box + "</div>");
        fragment.refreshListView();
        assertTrue(AppDriver.pumpUntil(() -> noData.getVisibility() == View.VISIBLE));
        // The second box holds only a time, and the page must give exactly one row in all.
        Sites.replace(PAGE, 200, box + "</div>" + box + "<div class=\"hl_time\">Today</div></div>");
        fragment.refreshListView();
        assertTrue(AppDriver.pumpUntil(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 1));

        // The same two pages again through the logo tap, which must also close the progress
        // dialog.
        Sites.replace(PAGE, 200, box + "</div>");
        screen.findViewById(R.id.imgMainApp).performClick();
        assertTrue(AppDriver.pumpUntil(() -> noData.getVisibility() == View.VISIBLE));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Sites.replace(PAGE, 200, box + "</div>" + box + "<div class=\"hl_time\">Today</div></div>");
        screen.findViewById(R.id.imgMainApp).performClick();
        assertTrue(AppDriver.pumpUntil(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 1));
        // On a one-row list selecting row 0 already shows the last row, so load-more runs and,
        // with no cursor on the page, ends with the toast.
        list.setSelection(0);
        assertTrue(AppDriver.pumpUntil(() -> "All information downloaded.".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void loadMoreOfflineOrWithoutAListBoxKeepsTheListAndCanAskAgain() throws Exception {
        View screen = AppDriver.tab(AppDriver.start()).getView();
        ListView list = AppDriver.answered(screen, R.id.lvbreaking);
        int count = list.getCount();
        ConnectivityManager cm = (ConnectivityManager) screen.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Offline, load-more must show CheckInternet instead of loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.setSelection(count - 1);
        assertTrue(AppDriver.pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof CheckInternet));
        shadowOf(cm).setActiveNetworkInfo(online);

        // A page without a list box must leave the list shown.
        Sites.replace(PAGE, 200, "<html><body>Maintenance</body></html>");
        list.setSelection(count - 1);
        AppDriver.pumpUntil(() -> false, 1000);
        assertEquals(View.VISIBLE, list.getVisibility());
        Sites.reset();
        // A third try must still load, so both failed tries above must have ended with
        // onLoadMoreComplete to clear loadingMore.
        list.setSelection(count - 1);
        assertTrue(AppDriver.pumpUntil(() -> list.getCount() > count));
    }

    @Test
    public void offlineShowsTheDialogAndAsksNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed before the app starts, so the first load takes the offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
        View screen = AppDriver.tab(AppDriver.start()).getView();
        assertTrue(AppDriver.pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof CheckInternet));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Offline, the list gets no rows at all.
        assertEquals(0, ((ListView) screen.findViewById(R.id.lvbreaking)).getCount());
        SwipeRefreshLayout swipe = screen.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipe.setRefreshing(true);
        ((BreakingNewsFragment) AppDriver.tab(MainActivity.getInstance())).refreshListView();
        // Checked with no pumping: offline, refreshListView must stop the spinner straight away.
        assertFalse(swipe.isRefreshing());
    }
}
