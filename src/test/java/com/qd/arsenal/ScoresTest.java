/*
 * Opens the live score, standings and top scorer screens and checks the rows each list shows and
 * how they are coloured. It also checks how a reload through imgMainApp reacts to a changed page,
 * an error status or a lost network. Page answers are swapped with Sites.replace before a reload.
 * The helpers colour and text read a row's background colour and a TextView's text.
 */
package com.qd.arsenal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qd.arsenal.activity.MainActivity;
import com.qd.arsenal.dialog.CheckInternet;
import com.qd.arsenal.fragment.LiveScoreFragment;
import com.qd.arsenal.fragment.StandingsFragment;
import com.qd.arsenal.fragment.TopScorerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sites.Sites;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

    /**
     * Gives null for a row with no background, which the standings test expects for rows 5 and 16.
     * Any background other than a ColorDrawable makes the cast throw ClassCastException.
     */
    private static Integer colour(View row) {
        return row.getBackground() == null ? null : ((ColorDrawable) row.getBackground()).getColor();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void liveScoreListsFixturesInAlternatingColours() throws Exception {
        View screen = AppDriver.open(AppDriver.start(), R.id.rb_livescore, LiveScoreFragment.class);
        ListView list = AppDriver.answered(screen, R.id.lvdanhsach);
        assertEquals(8, list.getCount());
        View first = AppDriver.row(list, 0);
        assertEquals("Chelsea", text(first, R.id.tvhome));
        assertEquals("1 - 1", text(first, R.id.tvscore));
        assertEquals("Arsenal", text(first, R.id.tvaway));
        // Backgrounds alternate starting with white at position 0: even positions are expected as
        // 0xFFFFFFFF and odd ones as 0xFFE3EAF4.
        assertEquals(0xFFFFFFFF, (int) colour(first));
        assertEquals(0xFFE3EAF4, (int) colour(AppDriver.row(list, 1)));
        assertEquals(0xFFFFFFFF, (int) colour(AppDriver.row(list, 2)));
    }

    @Test
    public void liveScoreReloadsIntoAToastANoDataTextOrTheOfflineDialog() throws Exception {
        View screen = AppDriver.open(AppDriver.start(), R.id.rb_livescore, LiveScoreFragment.class);
        ListView list = AppDriver.answered(screen, R.id.lvdanhsach);
        // A 200 answer without the content the screen reads: the only expected effects are the
        // toast and an adapter that keeps its 8 rows.
        Sites.replace("int.soccerway.com/teams/england/arsenal-fc/", 200, "<html><body>Maintenance</body></html>");
        screen.findViewById(R.id.imgMainApp).performClick();
        assertTrue(AppDriver.pumpUntil(() -> "This functionality is being updated".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("the list is left as it was", 8, list.getAdapter().getCount());

        // Replacing the same key overwrites the earlier answer. A 503 must show tvdata and set
        // both lntitle and the list to GONE.
        Sites.replace("int.soccerway.com/teams/england/arsenal-fc/", 503, "busy");
        screen.findViewById(R.id.imgMainApp).performClick();
        assertTrue(AppDriver.pumpUntil(() -> screen.findViewById(R.id.tvdata).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, screen.findViewById(R.id.lntitle).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lvdanhsach).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) screen.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, the click is expected to show CheckInternet at once, with no
        // pumping in between.
        screen.findViewById(R.id.imgMainApp).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CheckInternet);
    }

    @Test
    public void standingsColourTheZonesAndHighlightArsenal() throws Exception {
        View screen = AppDriver.open(AppDriver.start(), R.id.rb_standing, StandingsFragment.class);
        ListView list = AppDriver.answered(screen, R.id.lvdanhsach);
        assertEquals(20, list.getCount());
        View first = AppDriver.row(list, 0);
        assertEquals("1", text(first, R.id.tvvitri));
        assertEquals("Arsenal", text(first, R.id.tvtendoi));
        assertEquals("16", text(first, R.id.tvsotran));
        assertEquals("+20", text(first, R.id.tvgd));
        assertEquals("36", text(first, R.id.tvdiem));
        // The team name in row 0 is expected in 0xFF1565C0, while row 1's stays 0xFF212121.
        assertEquals(0xFF1565C0, ((TextView) first.findViewById(R.id.tvtendoi)).getCurrentTextColor());
        assertEquals(0xFF212121, ((TextView) AppDriver.row(list, 1).findViewById(R.id.tvtendoi)).getCurrentTextColor());
        // Positions 0 to 2 share one background, and 3 and 4 each have their own.
        int[] expected = {0xFFC8E6C9, 0xFFC8E6C9, 0xFFC8E6C9, 0xFFDCEDC8, 0xFFFFF9C4};
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], (int) colour(AppDriver.row(list, i)));
        // Only the two ends of the uncoloured run, rows 5 and 16, are checked for null; rows 17 to
        // 19 share a fourth colour.
        assertNull(colour(AppDriver.row(list, 5)));
        assertNull(colour(AppDriver.row(list, 16)));
        for (int i = 17; i < 20; i++)
            assertEquals(0xFFFFCDD2, (int) colour(AppDriver.row(list, i)));

        // Only the first row carries every column class (pos, team, groupA, gd, pts), while the
        // second has just pos and team. A list of 1 row therefore matches the shorter columns.
        Sites.replace("www.espnfc.com/english-premier-league/23/table", 200, "<table><tr><td class=pos>1</td><td class=team>Arsenal"
                + "</td><td class=space></td><td class=groupA>16</td><td class=gd>+20</td><td class=pts>36</td></tr>"
                + "<tr><td class=pos>2</td><td class=team>Chelsea</td></tr></table>");
        screen.findViewById(R.id.imgMainApp).performClick();
        assertTrue("rows stop at the shortest column", AppDriver.pumpUntil(() -> list.getCount() == 1));
        // Needs some dialog to have been shown during this test, as getLatestDialog gives null
        // when none was, and this line would then throw. That dialog must no longer be showing
        // once the list holds 1 row.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void topScorersListsTheScorersTable() throws Exception {
        MainActivity main = AppDriver.start();
        // This screen is reached by calling changeTopScorer on the activity, not by a tab button.
        // The test then pumps until AppDriver.tab reports a TopScorerFragment.
        main.changeTopScorer();
        AppDriver.pumpUntil(() -> AppDriver.tab(main) instanceof TopScorerFragment);
        View screen = AppDriver.tab(main).getView();
        ListView list = AppDriver.answered(screen, R.id.lvdanhsach);
        assertEquals("TOP SCORERS", ((TextView) screen.findViewById(R.id.tvTitleBar)).getText().toString());
        assertEquals(8, list.getCount());
        View second = AppDriver.row(list, 1);
        assertEquals("2", text(second, R.id.tvvitri));
        assertEquals("Tomas Lindqvist", text(second, R.id.tvcauthu));
        assertEquals("Arsenal", text(second, R.id.tvdoibong));
        assertEquals("10", text(second, R.id.tvbanthang));
    }
}
