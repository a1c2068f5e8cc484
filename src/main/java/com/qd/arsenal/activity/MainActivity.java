/*
 * Hosts the app's bottom tab bar and shows one content fragment per tab. onCreate loads the
 * layout, stores itself in the static me field, wires the tab RadioGroup, opens the breaking news
 * fragment as the first screen and sets up ads; ads are set up again on every resume. The tab
 * bar's height is fixed once, on the first layout pass that reports a real width. On a tab change,
 * when two AdmobManager flags both hold, it passes a tab number from 1 to 5 to
 * showQuangCaoFull_Fragment; otherwise it calls the matching change method.
 */
package com.qd.arsenal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.qd.arsenal.R;
import com.qd.arsenal.fragment.BreakingNewsFragment;
import com.qd.arsenal.fragment.LiveScoreFragment;
import com.qd.arsenal.fragment.SettingFragment;
import com.qd.arsenal.fragment.StandingsFragment;
import com.qd.arsenal.fragment.TopNewsFragment;
import com.qd.arsenal.fragment.TopScorerFragment;

public class MainActivity extends BaseActivity {
    /**
     * Set in onCreate and read through getInstance; it is null until the first onCreate and then
     * points to the newest instance.
     */
    public static MainActivity me;
    private RadioGroup groupCategory;
    /**
     * Guards the one-time height change, since the layout listener stays attached and fires on
     * every later layout pass.
     */
    private boolean configLayoutCategory = false;

    //region ==== LIFE CYCLE ====

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_home_layout);
        me = MainActivity.this;
        initLayoutConfig();
        changeBreakingNews();
        setupAds();
    }


    //region ==== ADS ====
    public void setupAds() {
        // Runs from onCreate and again from onResume, so on first start init is called twice, once
        // at each step.
        AdmobManager.getInstance().init(this, (ViewGroup) findViewById(R.id.rootadView));
    }

    //endregion

    //region ==== BASE METHOD ====
    public static MainActivity getInstance() {
        // Returns the instance stored by the latest onCreate, or null if none has run yet.
        return me;
    }
    //endregion

    //region ==== CREATE COMPONENTS ====

    /**
     * init layout config
     */
    private void initLayoutConfig() {
        groupCategory = (RadioGroup) findViewById(R.id.rgbottom);
        // set event click for groupCategory
        groupCategory.setOnCheckedChangeListener(onCheckedChangeCategory);
        // resize layout for group category according to image size
        groupCategory.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Width is 0 before the first measure, so the height waits for a pass with a real
                // width. The flag is set before setLayoutParams so the relayout that call triggers
                // does not resize the bar again.
                if (!configLayoutCategory) {
                    int width = groupCategory.getWidth();
                    if (width > 0) {
                        configLayoutCategory = true;
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) groupCategory.getLayoutParams();
                        // The height is a fifth of the width, scaled by 139/242 and rounded up.
                        // For a width of 1080, 216 * 139 / 242 is about 124.07, so the height
                        // becomes 125.
                        int height = (int) Math.ceil((width / 5.0f) * 139.0f / 242.0f);
                        params.height = height;
                        groupCategory.setLayoutParams(params);
                    }
                }
            }
        });
    }

    //endregion

    //region ==== CREATE OBJECT LISTENER ====
    private RadioGroup.OnCheckedChangeListener onCheckedChangeCategory = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Tab numbers passed to showQuangCaoFull_Fragment follow tab order: 1 breaking news, 2
            // top news, 3 live score, 4 standings, 5 more. When that path is taken, this listener
            // does not open a fragment itself, and an unmatched id does nothing.
            switch (checkedId) {
                case R.id.rb_breakingnews:
                    if (AdmobManager.getInstance().allowShowQCFull && AdmobManager.getInstance().adFull.isLoaded())
                        AdmobManager.getInstance().showQuangCaoFull_Fragment(1);
                    else
                        changeBreakingNews();
                    break;
                case R.id.rb_topnews:
                    if (AdmobManager.getInstance().allowShowQCFull && AdmobManager.getInstance().adFull.isLoaded())
                        AdmobManager.getInstance().showQuangCaoFull_Fragment(2);
                    else
                        changeTopNews();
                    break;
                case R.id.rb_livescore:
                    if (AdmobManager.getInstance().allowShowQCFull && AdmobManager.getInstance().adFull.isLoaded())
                        AdmobManager.getInstance().showQuangCaoFull_Fragment(3);
                    else
                        changeLiveScore();
                    break;
                case R.id.rb_standing:
                    if (AdmobManager.getInstance().allowShowQCFull && AdmobManager.getInstance().adFull.isLoaded())
                        AdmobManager.getInstance().showQuangCaoFull_Fragment(4);
                    else
                        changeStanding();
                    break;
                case R.id.rb_more:
                    if (AdmobManager.getInstance().allowShowQCFull && AdmobManager.getInstance().adFull.isLoaded())
                        AdmobManager.getInstance().showQuangCaoFull_Fragment(5);
                    else
                        changeMore();
                    break;
            }
        }
    };

    //endregion

    //region ==== CHANGE FRAGMENT ====

    /**
     * change fragment
     */
    public void changeBreakingNews() {
        // Each change method passes the same container id, null arguments and true to
        // openFragment; only the fragment class differs.
        openFragment(R.id.activity_home_layout_content, BreakingNewsFragment.class, null, true);
    }

    public void changeTopNews() {
        openFragment(R.id.activity_home_layout_content, TopNewsFragment.class, null, true);
    }

    public void changeLiveScore() {
        openFragment(R.id.activity_home_layout_content, LiveScoreFragment.class, null, true);
    }

    public void changeStanding() {
        openFragment(R.id.activity_home_layout_content, StandingsFragment.class, null, true);
    }

    public void changeTopScorer() {
        openFragment(R.id.activity_home_layout_content, TopScorerFragment.class, null, true);
    }

    public void changeMore() {
        openFragment(R.id.activity_home_layout_content, SettingFragment.class, null, true);
    }

    public void changeDetailBreaking() {
        // Detail screens are separate activities, and overridePendingTransition called right after
        // startActivity sets the slide animation for this transition.
        Intent intent = new Intent(this, DetailBreakingActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void changeDetailTopNews() {
        Intent intent = new Intent(this, DetailTopNewsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    //endregion

    //region ==== ADS ====
    @Override
    protected void onResume() {
        super.onResume();
        setupAds();
    }
    //endregion
}
