/*
 * Downloads a league table web page, scrapes its position, team, played, points and
 * goal-difference cells with Jsoup, and shows them as Standing rows in a ListView. initData runs
 * from onCreateView and again whenever imgMainApp is tapped: it checks connectivity, then sends an
 * asynchronous GET whose handler opens the host's progress dialog, rebuilds the lists and switches
 * visibility between the table (header plus list) and the tvdata message. The five column lists
 * and arrStanding are fields reused by every load. When offline, a centered CheckInternet dialog
 * is shown and nothing is fetched.
 */
package com.qd.arsenal.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qd.arsenal.R;
import com.qd.arsenal.activity.MainActivity;
import com.qd.arsenal.adapter.StandingAdapter;
import com.qd.arsenal.dialog.CheckInternet;
import com.qd.arsenal.model.Standing;
import com.qd.arsenal.utils.SmartNetworkUtility;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint("SetJavaScriptEnabled")
public class StandingsFragment extends Fragment implements OnClickListener {
    private View parentView;
    TextView tvTitleBar;
    ImageView imgMainApp;
    ListView lvdanhsach;
    StandingAdapter adap;
    TextView tvdata;
    String html2 = "";
    private MainActivity parentActivity;

    /**
     * Rebuilt on each successful load and handed to a new StandingAdapter. The five string lists
     * below are scratch columns, zipped into it by index.
     */
    ArrayList<Standing> arrStanding = new ArrayList<Standing>();
    ArrayList<String> positions = new ArrayList<String>();
    ArrayList<String> teams = new ArrayList<String>();
    ArrayList<String> played = new ArrayList<String>();
    ArrayList<String> points = new ArrayList<String>();
    ArrayList<String> goalDifferences = new ArrayList<String>();
    LinearLayout lntitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_standings, container, false);
        // The host must be a MainActivity: the cast throws otherwise, and the HTTP callbacks call
        // its progress dialog methods.
        parentActivity = (MainActivity) getActivity();
        initUI(parentView);
        initData();
        return parentView;
    }

    private void initUI(View view) {
        // Views are found through parentView, which onCreateView has already assigned, so the view
        // argument goes unused here.
        imgMainApp = (ImageView) parentView.findViewById(R.id.imgMainApp);
        lvdanhsach = (ListView) parentView.findViewById(R.id.lvdanhsach);
        tvTitleBar = (TextView) parentView.findViewById(R.id.tvTitleBar);
        tvdata = (TextView) parentView.findViewById(R.id.tvdata);
        lntitle = (LinearLayout) parentView.findViewById(R.id.lntitle);
        tvTitleBar.setText("LATEST STANDINGS");
        // The header image doubles as a reload button that calls initData again.
        imgMainApp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgMainApp:
                initData();
                break;

            default:
                break;
        }
    }

    /**
     * Each call makes its own client and handler on the UI thread. The library posts the handler's
     * callbacks back to that thread's looper, which is why they update views directly.
     */
    public void initData() {
        if (SmartNetworkUtility.isConnected(parentActivity)) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.get("http://www.espnfc.com/english-premier-league/23/table",

                    new AsyncHttpResponseHandler() {

                        public void onStart() {
                            // called before request is started
                            parentActivity.showProgressDialog();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            // called when the request succeeds
                            arrStanding.clear();
                            positions.clear();
                            teams.clear();
                            played.clear();
                            points.clear();
                            goalDifferences.clear();
                            // Decodes the bytes with the platform default charset before Jsoup
                            // parses the markup.
                            String html = new String(response);
                            Document doc = Jsoup.parse(html);
                            Elements positionCells = doc.select("td.pos");
                            for (Element topic : positionCells) {
                                positions.add(topic.text());
                            }
                            Elements teamCells = doc.select("td.team");
                            for (Element topic : teamCells) {
                                teams.add(topic.text());
                            }
                            // Adjacent-sibling selector: it takes only a td.groupA cell that
                            // directly follows a td.space cell, not every groupA cell in the row,
                            // so each row contributes one played value.
                            Elements playedCells = doc.select("td.space+td.groupA");
                            for (Element topic : playedCells) {
                                played.add(topic.text());
                            }
                            Elements pointsCells = doc.select("td.pts");
                            for (Element topic : pointsCells) {
                                points.add(topic.text());
                            }
                            Elements goalDifferenceCells = doc.select("td.gd");
                            for (Element topic : goalDifferenceCells) {
                                goalDifferences.add(topic.text());
                            }
                            // Columns are joined by index, so entry i of every list must come from
                            // the same table row. Rows stop at the shortest column, so a column that
                            // lacks cells is never read past its end.
                            for (int i = 0; i < positions.size() && i < teams.size() && i < played.size()
                                    && i < points.size() && i < goalDifferences.size(); i++) {
                                // For example, with 20 positions, teams, points and goal
                                // differences but only 19 played cells, 19 Standing objects are
                                // built. Row 20 of the other columns is dropped.
                                Standing sd = new Standing();
                                sd.setVitri(positions.get(i));
                                sd.setTendoi(teams.get(i));
                                sd.setSotran(played.get(i));
                                sd.setDiem(points.get(i));
                                sd.setGd(goalDifferences.get(i));
                                arrStanding.add(sd);
                            }
                            // Success shows the header row and list and hides tvdata, the reverse
                            // of onFailure.
                            lntitle.setVisibility(View.VISIBLE);
                            lvdanhsach.setVisibility(View.VISIBLE);
                            tvdata.setVisibility(View.GONE);
                            // A fresh adapter is built over arrStanding on each success. The
                            // progress dialog opened in onStart is closed only after the list has
                            // its adapter.
                            adap = new StandingAdapter(getActivity(), R.layout.item_standing, arrStanding);
                            adap.notifyDataSetChanged();
                            lvdanhsach.setAdapter(adap);
                            parentActivity.hideProgressDialog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            // On HTTP failure the table and its header are hidden and tvdata
                            // shown. The lists keep whatever the last successful load put in them,
                            // but they are not displayed.
                            lntitle.setVisibility(View.GONE);
                            lvdanhsach.setVisibility(View.GONE);
                            tvdata.setVisibility(View.VISIBLE);
                            parentActivity.hideProgressDialog();
                        }

                    });
        } else {
            // Offline, no request is made, so onStart never runs and no progress dialog needs
            // closing.
            CheckInternet dialog = new CheckInternet(parentActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.CENTER;
            dialog.show();
        }
    }
}
