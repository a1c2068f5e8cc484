/*
 * Checks the home screen after start: the five tab buttons exist and are visible, the first tab is
 * BreakingNewsFragment, and the bottom bar's height follows its width.
 */
package com.qd.arsenal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.qd.arsenal.activity.MainActivity;
import com.qd.arsenal.fragment.BreakingNewsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void homeShowsTheFiveTabsAndOpensLatestNews() throws Exception {
        MainActivity activity = AppDriver.start();
        for (int id : new int[] {R.id.rb_breakingnews, R.id.rb_topnews, R.id.rb_livescore, R.id.rb_standing, R.id.rb_more}) {
            RadioButton button = activity.findViewById(id);
            assertNotNull(button);
            assertEquals(View.VISIBLE, button.getVisibility());
        }
        assertTrue(AppDriver.tab(activity) instanceof BreakingNewsFragment);
        // The bar gets the height of five 242:139 buttons across its width.
        View bar = activity.findViewById(R.id.rgbottom);
        // For example, a 1080-pixel bar gives 1080 / 5 = 216 and 216 × 139 / 242 ≈ 124.07, rounded
        // up to 125. Pumping lets layout run before the sizes are compared.
        assertTrue(AppDriver.pumpUntil(() -> bar.getHeight() == (int) Math.ceil(bar.getWidth() / 5.0f * 139.0f / 242.0f)));
    }
}
