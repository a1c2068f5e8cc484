package com.qd.arsenal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.qd.arsenal.activity.AdmobManager;
import com.qd.arsenal.activity.MainActivity;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import sites.Sites;

/** Shared by the tests and the launcher: the site stand-in, the app's start, the main looper. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the site stand-in (once per JVM) and MainActivity as a phone starts it. */
    public static MainActivity start() throws Exception {
        Sites.start();
        Sites.reset();
        AdmobManager.getInstance().allowShowQCFull = true;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until done holds, for at most 20 s; returns done's last answer. */
    public static boolean pumpUntil(BooleanSupplier done) throws InterruptedException {
        return pumpUntil(done, 20000);
    }

    public static boolean pumpUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            Thread.sleep(20);
        }
    }

    public static Fragment tab(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_home_layout_content);
    }

    /** Taps a bottom-bar button and waits for its screen; returns the screen's view. */
    public static View open(MainActivity activity, int buttonId, Class<? extends Fragment> type) throws Exception {
        activity.findViewById(buttonId).performClick();
        pumpUntil(() -> type.isInstance(tab(activity)) && tab(activity).getView() != null);
        return tab(activity).getView();
    }

    /** Waits until the screen's list has rows or its "no data" text shows; returns the list. */
    public static ListView answered(View screen, int listId) throws Exception {
        ListView list = screen.findViewById(listId);
        View noData = screen.findViewById(R.id.tvdata);
        pumpUntil(() -> list.getCount() > 0 || noData.getVisibility() == View.VISIBLE);
        return list;
    }

    /** Row i of the list, as its adapter draws it. */
    public static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }
}
