package com.qd.arsenal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qd.arsenal.activity.MainActivity;
import com.qd.arsenal.dialog.CheckInternet;
import com.qd.arsenal.fragment.BreakingNewsFragment;
import com.qd.arsenal.model.BreakingNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import sites.Sites;

@RunWith(RobolectricTestRunner.class)
public class LatestNewsTest {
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
        assertEquals(0xFF1565C0, ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(Gravity.CENTER, first.getGravity());
        TextView headline = (TextView) AppDriver.row(list, 1);
        assertFalse(heading(list, 1));
        assertEquals("Odegaard targets the League Cup quarter-final", headline.getText().toString());
        assertNotEquals(Gravity.CENTER, headline.getGravity());
    }

    @Test
    public void pagesOlderHeadlinesUntilNoCursorIsLeft() throws Exception {
        View screen = AppDriver.tab(AppDriver.start()).getView();
        ListView list = AppDriver.answered(screen, R.id.lvbreaking);
        String done = "All information downloaded.";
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
            if (heading(list, i))
                assertTrue(headings.add(((BreakingNew) list.getItemAtPosition(i)).getContent()));
            else
                headlines++;
        }
        assertEquals(34, headlines);
    }

    @Test
    public void reloadAndRefreshShowNoDataOnFailureAndStopTheSpinner() throws Exception {
        View screen = AppDriver.tab(AppDriver.start()).getView();
        ListView list = AppDriver.answered(screen, R.id.lvbreaking);
        View noData = screen.findViewById(R.id.tvdata);
        Sites.replace(PAGE, 500, "down");
        screen.findViewById(R.id.imgMainApp).performClick();
        assertTrue(AppDriver.pumpUntil(() -> noData.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, list.getVisibility());

        Sites.reset();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipe.setRefreshing(true);
        ((BreakingNewsFragment) AppDriver.tab(MainActivity.getInstance())).refreshListView();
        assertTrue(AppDriver.pumpUntil(() -> !swipe.isRefreshing()));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, noData.getVisibility());
        assertTrue(list.getCount() > 10);
    }

    @Test
    public void offlineShowsTheDialogAndAsksNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        View screen = AppDriver.tab(AppDriver.start()).getView();
        assertTrue(AppDriver.pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof CheckInternet));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ListView) screen.findViewById(R.id.lvbreaking)).getCount());
    }
}
