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

/**
 * Shows the league table scraped from a web page. A tap on the logo image loads it again.
 */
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

    ArrayList<Standing> arrStanding = new ArrayList<Standing>();
    ArrayList<String> test = new ArrayList<String>();
    ArrayList<String> test2 = new ArrayList<String>();
    ArrayList<String> test3 = new ArrayList<String>();
    ArrayList<String> test4 = new ArrayList<String>();
    ArrayList<String> test5 = new ArrayList<String>();
    LinearLayout lntitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_standings, container, false);
        // The host must be MainActivity, or this cast throws ClassCastException.
        parentActivity = (MainActivity) getActivity();
        initUI(parentView);
        // This runs on every view creation, so coming back to the screen fetches the table again.
        initData();
        return parentView;
    }

    private void initUI(View view) {
        imgMainApp = (ImageView) parentView.findViewById(R.id.imgMainApp);
        lvdanhsach = (ListView) parentView.findViewById(R.id.lvdanhsach);
        tvTitleBar = (TextView) parentView.findViewById(R.id.tvTitleBar);
        tvdata = (TextView) parentView.findViewById(R.id.tvdata);
        lntitle = (LinearLayout) parentView.findViewById(R.id.lntitle);
        tvTitleBar.setText("LATEST STANDINGS");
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
     * Offline, nothing is fetched and the CheckInternet dialog is shown. Otherwise the progress
     * dialog stays up until onSuccess or onFailure hides it.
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
                            // The five column lists are cleared along with arrStanding, so a
                            // reload replaces rows instead of appending to the last result.
                            test.clear();
                            test2.clear();
                            test3.clear();
                            test4.clear();
                            test5.clear();
                            // The bytes are decoded with the platform default charset. The
                            // response headers are not consulted.
                            String html = new String(response);
                            Document doc = Jsoup.parse(html);
                            Elements topicList1 = doc.select("td.pos");
                            for (Element topic : topicList1) {
                                String vitri = topic.text();
                                test.add(vitri);
                            }
                            Elements topicList2 = doc.select("td.team");
                            for (Element topic : topicList2) {
                                String tendoi = topic.text();
                                test2.add(tendoi);
                            }
                            // This picks each td.groupA that directly follows a td.space, so only
                            // the first cell of that group is read per row.
                            Elements topicList3 = doc.select("td.space+td.groupA");
                            for (Element topic : topicList3) {
                                String sotran = topic.text();
                                test3.add(sotran);
                            }
                            Elements topicList4 = doc.select("td.pts");
                            for (Element topic : topicList4) {
                                String diem = topic.text();
                                test4.add(diem);
                            }
                            Elements topicList5 = doc.select("td.gd");
                            for (Element topic : topicList5) {
                                String gd = topic.text();
                                test5.add(gd);
                            }
                            // Columns are joined by index, so entry i of every list must come from
                            // the same table row. Rows stop at the shortest column, so a column that
                            // lacks cells is never read past its end.
                            for (int i = 0; i < test.size() && i < test2.size() && i < test3.size()
                                    && i < test4.size() && i < test5.size(); i++) {
                                Standing sd = new Standing();
                                sd.setVitri(test.get(i));
                                sd.setTendoi(test2.get(i));
                                sd.setSotran(test3.get(i));
                                sd.setDiem(test4.get(i));
                                sd.setGd(test5.get(i));
                                arrStanding.add(sd);
                            }
                            // The title row and list are shown and the tvdata message hidden.
                            // onFailure does the reverse.
                            lntitle.setVisibility(View.VISIBLE);
                            lvdanhsach.setVisibility(View.VISIBLE);
                            tvdata.setVisibility(View.GONE);
                            adap = new StandingAdapter(getActivity(), R.layout.item_standing, arrStanding);
                            adap.notifyDataSetChanged();
                            lvdanhsach.setAdapter(adap);
                            parentActivity.hideProgressDialog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            // arrStanding keeps whatever the last success loaded. Only visibility
                            // changes here.
                            lntitle.setVisibility(View.GONE);
                            lvdanhsach.setVisibility(View.GONE);
                            tvdata.setVisibility(View.VISIBLE);
                            parentActivity.hideProgressDialog();
                        }

                    });
        } else {
            CheckInternet dialog = new CheckInternet(parentActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.CENTER;
            dialog.show();
        }
    }
}
