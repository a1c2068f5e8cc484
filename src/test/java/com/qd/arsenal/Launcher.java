package com.qd.arsenal;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qd.arsenal.activity.MainActivity;
import com.qd.arsenal.model.BreakingNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here (README): runs MainActivity under Robolectric against the stand-ins and
 * prints the first tab. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppDriver.start();
        View screen = AppDriver.tab(activity).getView();
        ListView list = AppDriver.answered(screen, R.id.lvbreaking);
        TextView noData = screen.findViewById(R.id.tvdata);
        System.out.println("== " + ((TextView) screen.findViewById(R.id.tvTitleBar)).getText());
        if (noData.getVisibility() == View.VISIBLE)
            System.out.println(noData.getText());
        for (int i = 0; i < list.getCount(); i++) {
            BreakingNew row = (BreakingNew) list.getItemAtPosition(i);
            // A row without a link is a time heading.
            System.out.println(row.getTitle().isEmpty() ? "[" + row.getContent() + "]" : "  " + row.getContent());
        }
    }
}
