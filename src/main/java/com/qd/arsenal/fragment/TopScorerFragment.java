/*
 * Downloads the league scorers page, parses its player rows with Jsoup into TopScorer objects and
 * lists them through TopScorerAdapter. onCreateView inflates the layout, binds the views in initUI
 * and then calls initData, which a tap on imgMainApp calls again. initData checks the network
 * first: offline it only shows the CheckInternet dialog, and online it sends one GET and shows the
 * host's progress dialog until the answer comes. Success shows the list and its header and hides
 * tvdata; failure does the reverse.
 */
package com.qd.arsenal.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qd.arsenal.R;
import com.qd.arsenal.activity.MainActivity;
import com.qd.arsenal.adapter.TopScorerAdapter;
import com.qd.arsenal.dialog.CheckInternet;
import com.qd.arsenal.model.TopScorer;
import com.qd.arsenal.utils.SmartNetworkUtility;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Shows the league's top scorers scraped from the scorers page, one row per player. A tap on the
 * logo image loads it again.
 */
public class TopScorerFragment extends Fragment implements OnClickListener {
    private View parentView;
    TextView tvTitleBar;
    ImageView imgMainApp;
    ListView lvdanhsach;
    TopScorerAdapter adap;
    TextView tvdata;
    LinearLayout lntitle;
    /**
     * Set in onCreateView; the cast means the fragment works only inside MainActivity, whose
     * showProgressDialog and hideProgressDialog the request callbacks call.
     */
    private MainActivity parentActivity;
    /**
     * Reused across loads and handed to each new adapter; onSuccess clears it first so a reload
     * does not append to the old rows.
     */
    ArrayList<TopScorer> arrTopScorer = new ArrayList<TopScorer>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_topscorer, container, false);
        parentActivity = (MainActivity) getActivity();
        // initUI must run before initData, because the response callbacks touch the views it
        // binds.
        initUI(parentView);
        initData();
        return parentView;
    }

    private void initUI(View view) {
        imgMainApp = (ImageView) parentView.findViewById(R.id.imgMainApp);
        lvdanhsach = (ListView) parentView.findViewById(R.id.lvdanhsach);
        tvTitleBar = (TextView) parentView.findViewById(R.id.tvTitleBar);
        tvdata = (TextView) parentView.findViewById(R.id.tvdata);
        lntitle = (LinearLayout) parentView.findViewById(R.id.lntitle);
        tvTitleBar.setText("TOP SCORERS");
        imgMainApp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgMainApp)
            initData();
    }

    public void initData() {
        if (SmartNetworkUtility.isConnected(parentActivity)) {
            // Each call makes a new client and request, so several taps while loading send several
            // requests.
            AsyncHttpClient client = new AsyncHttpClient();
            client.get("http://www.espnfc.com/english-premier-league/23/statistics/scorers", new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    parentActivity.showProgressDialog();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    arrTopScorer.clear();
                    // One table row per player: position, player, team and goals cells.
                    for (Element row : Jsoup.parse(new String(response)).select("tr:has(td.player)")) {
                        // A row without one of the cell classes still yields a TopScorer, with
                        // empty text for that field.
                        TopScorer ts = new TopScorer();
                        ts.setVitri(row.select("td.pos").text());
                        ts.setCauthu(row.select("td.player").text());
                        ts.setDoibong(row.select("td.team").text());
                        ts.setBanthang(row.select("td.goals").text());
                        arrTopScorer.add(ts);
                    }
                    lntitle.setVisibility(View.VISIBLE);
                    lvdanhsach.setVisibility(View.VISIBLE);
                    tvdata.setVisibility(View.GONE);
                    adap = new TopScorerAdapter(getActivity(), R.layout.item_topscorer, arrTopScorer);
                    lvdanhsach.setAdapter(adap);
                    parentActivity.hideProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // arrTopScorer is not cleared here; only the visibility changes, so the old
                    // rows stay in the adapter while hidden.
                    lntitle.setVisibility(View.GONE);
                    lvdanhsach.setVisibility(View.GONE);
                    tvdata.setVisibility(View.VISIBLE);
                    parentActivity.hideProgressDialog();
                }
            });
        } else {
            CheckInternet dialog = new CheckInternet(parentActivity);
            // The title feature has to be requested before the dialog builds its content, which
            // happens on show(), so this order matters.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            dialog.show();
        }
    }
}
