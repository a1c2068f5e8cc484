/*
 * Checks the top stories tab: its title, a first row that is a centred day heading with a coloured
 * background followed by a headline, and more than twelve rows in all. It also checks that a
 * refresh while offline shows CheckInternet and turns the refresh spinner off.
 */
package com.qd.arsenal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.qd.arsenal.fragment.TopNewsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TopStoriesTest {

    @Test
    public void listsTopStoriesUnderTheirDayHeadings() throws Exception {
        View screen = AppDriver.open(AppDriver.start(), R.id.rb_topnews, TopNewsFragment.class);
        ListView list = AppDriver.answered(screen, R.id.lvbreaking);
        assertEquals("TOP STORIES", ((TextView) screen.findViewById(R.id.tvTitleBar)).getText().toString());
        // Row 0 is expected to be a heading: a TextView with a 0xFF1565C0 ColorDrawable background
        // and centred text. Row 1 is the first headline under it, read from the same kind of
        // TextView.
        TextView heading = (TextView) AppDriver.row(list, 0);
        assertEquals("Wednesday 17 December", heading.getText().toString());
        assertEquals(0xFF1565C0, ((ColorDrawable) heading.getBackground()).getColor());
        assertEquals(Gravity.CENTER, heading.getGravity());
        assertEquals("Odegaard targets the League Cup quarter-final",
                ((TextView) AppDriver.row(list, 1)).getText().toString());
        assertTrue(list.getCount() > 12);
    }

    @Test
    public void offlineRefreshShowsTheDialogAndStopsTheSpinner() throws Exception {
        MainActivity main = AppDriver.start();
        View screen = AppDriver.open(main, R.id.rb_topnews, TopNewsFragment.class);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.activity_main_swipe_refresh_layout);
        // The spinner is turned on by hand first, so the later assertFalse shows that
        // refreshListView turned it off, not that it was never on.
        swipe.setRefreshing(true);
        ((TopNewsFragment) AppDriver.tab(main)).refreshListView();
        // The dialog is checked right after the direct refreshListView call, without pumping, so
        // it has to appear within that call.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CheckInternet);
        assertFalse(swipe.isRefreshing());
    }
}
