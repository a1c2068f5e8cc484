/*
 * Fetches a football news listing page, scrapes its time labels and headline links with Jsoup into
 * BreakingNew rows, and shows them in a ListView with swipe-to-refresh. The first load and header
 * taps go through initData with the host's progress dialog; a swipe runs refreshListView, which
 * parses the same way but shows progress with the swipe spinner and stops it on every exit.
 * Tapping a row stores its link in the static datasend, then shows a full-screen ad or asks
 * MainActivity to open the detail screen.
 */
package com.qd.arsenal.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qd.arsenal.R;
import com.qd.arsenal.activity.AdmobManager;
import com.qd.arsenal.activity.MainActivity;
import com.qd.arsenal.adapter.TopNewsAdapter;
import com.qd.arsenal.dialog.CheckInternet;
import com.qd.arsenal.model.BreakingNew;
import com.qd.arsenal.utils.SmartNetworkUtility;
import com.qd.arsenal.utils.StringUtility;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint("SetJavaScriptEnabled")
public class TopNewsFragment extends Fragment implements OnClickListener {
    private View parentView;
    TextView tvTitleBar;
    ImageView imgMainApp;
    ListView lvbreaking;
    TopNewsAdapter adap;
    TextView tvdata;
    private MainActivity parentActivity;
    private android.support.v4.widget.SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Static, so every instance shares it and code outside this class can read it. It holds the
     * link of the last tapped row and is written before the emptiness check, so any tap overwrites
     * it.
     */
    public static String datasend = "";
    /**
     * Static list of the time-span texts only, in page order, kept apart from arrBreaking, where
     * they are mixed with headlines. Both loaders clear it at the start of every success and
     * failure.
     */
    public static ArrayList<String> arrTime = new ArrayList<String>();
    /**
     * One entry per matched element. Each BreakingNew holds the element's text as content and its
     * href as title, so getTitle() returns a link, not a headline.
     */
    ArrayList<BreakingNew> arrBreaking = new ArrayList<BreakingNew>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_topnews, container, false);
        parentActivity = (MainActivity) getActivity();
        initUI(parentView);
        initData();
        return parentView;
    }

    private void initUI(View view) {
        imgMainApp = (ImageView) parentView.findViewById(R.id.imgMainApp);
        tvTitleBar = (TextView) parentView.findViewById(R.id.tvTitleBar);
        tvdata = (TextView) parentView.findViewById(R.id.tvdata);
        tvTitleBar.setText("TOP STORIES");
        lvbreaking = (ListView) parentView.findViewById(R.id.lvbreaking);
        // Tap positions map straight onto arrBreaking because the adapter is built over that list.
        lvbreaking.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // datasend is acted on only when StringUtility.isEmptyString rejects it. Time-span
                // rows have no href, and for a missing attribute Jsoup's attr yields an empty
                // string.
                datasend = arrBreaking.get(position).getTitle();
                if (!StringUtility.isEmptyString(datasend)) {
                    // The ad is shown only when AdmobManager allows it and the ad has finished
                    // loading; otherwise the detail screen opens at once. On the ad path this
                    // listener does not switch screens itself.
                    if (AdmobManager.getInstance().allowShowQCFull && AdmobManager.getInstance().adFull.isLoaded()) {
                        AdmobManager.getInstance().showQuangCaoFull(2);
                    } else {
                        parentActivity.changeDetailTopNews();
                    }
                }

            }
        });

        imgMainApp.setOnClickListener(this);

        // Swipes use refreshListView, so the refresh spinner, not the blocking progress dialog,
        // indicates the request.
        mSwipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.bg_blue);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshListView();
            }
        });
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

    public void initData() {
        initDataListView();
    }

    /**
     * Each call makes its own client and handler on the UI thread, and the library delivers
     * callbacks back to that thread, so they touch views directly. The dialog opened in onStart is
     * closed on all three outcomes: no container, parsed rows, or HTTP failure.
     */
    public void initDataListView() {
        if (SmartNetworkUtility.isConnected(parentActivity)) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.get("http://www.newsnow.co.uk/h/Sport/Football/Premier+League/Arsenal?type=ts", new AsyncHttpResponseHandler() {

                public void onStart() {
                    // called before request is started
                    parentActivity.showProgressDialog();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // called when the request succeeds
                    arrBreaking.clear();
                    arrTime.clear();
                    String html = new String(response);
                    Document doc = Jsoup.parse(html);
                    // Only the first newsbox_inner block is scraped. If the page has none, the
                    // list is hidden and tvdata shown, leaving both lists empty from the clear
                    // above.
                    Element topicList = doc.select("div.newsbox_inner").first();
                    if (topicList == null) {
                        lvbreaking.setVisibility(View.GONE);
                        tvdata.setVisibility(View.VISIBLE);
                        parentActivity.hideProgressDialog();
                    } else {
                        Elements timeHeadings = topicList.select("span.dis");
                        // A comma selector returns matches in document order, so time spans and
                        // headline links come out interleaved, one BreakingNew each. timeHeadings
                        // holds the time spans alone.
                        Elements rows = topicList.select("span.dis,a.hll");

                        if (rows == null) {
                            lvbreaking.setVisibility(View.GONE);
                            tvdata.setVisibility(View.VISIBLE);
                            parentActivity.hideProgressDialog();
                        } else {
                            // Example: elements in the order time, headline, headline, time,
                            // headline give five BreakingNew rows and two arrTime entries.
                            for (Element topic : rows) {
                                String data = topic.text();
                                String linkHref = topic.attr("href");
                                BreakingNew bn = new BreakingNew();
                                bn.setContent(data);
                                bn.setTitle(linkHref);
                                arrBreaking.add(bn);
                            }
                            for (Element topic : timeHeadings) {
                                arrTime.add(topic.text());
                            }
                            // Visibility flips back to the list, and a new adapter replaces the
                            // old one so the ListView reads the refilled arrBreaking.
                            lvbreaking.setVisibility(View.VISIBLE);
                            tvdata.setVisibility(View.GONE);
                            adap = new TopNewsAdapter(getActivity(), R.layout.item_breaking, arrBreaking);
                            lvbreaking.setAdapter(adap);
                            parentActivity.hideProgressDialog();
                        }
                    }

                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // Failure empties both lists and installs an adapter over the empty list, so
                    // the ListView no longer refers to rows from an earlier load while tvdata is
                    // shown.
                    arrBreaking.clear();
                    arrTime.clear();
                    lvbreaking.setVisibility(View.GONE);
                    tvdata.setVisibility(View.VISIBLE);
                    adap = new TopNewsAdapter(getActivity(), R.layout.item_breaking, arrBreaking);
                    lvbreaking.setAdapter(adap);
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

    /**
     * Uses the same URL and parsing as initDataListView but has no onStart, so no progress dialog
     * appears. Every path, including the offline branch, calls setRefreshing(false), because the
     * spinner started by the swipe stays up until told to stop.
     */
    public void refreshListView() {
        if (SmartNetworkUtility.isConnected(parentActivity)) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.get("http://www.newsnow.co.uk/h/Sport/Football/Premier+League/Arsenal?type=ts", new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // called when the request succeeds
                    arrBreaking.clear();
                    arrTime.clear();
                    String html = new String(response);
                    Document doc = Jsoup.parse(html);
                    // Same container lookup as initDataListView. The two loaders must be kept in
                    // step when the selectors change.
                    Element topicList = doc.select("div.newsbox_inner").first();
                    if (topicList == null) {
                        lvbreaking.setVisibility(View.GONE);
                        tvdata.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                    } else {
                        Elements timeHeadings = topicList.select("span.dis");
                        // Same interleaved selection as the first loader, so row i and a tap on it
                        // mean the same thing whichever loader filled the list.
                        Elements rows = topicList.select("span.dis,a.hll");

                        if (rows == null) {
                            lvbreaking.setVisibility(View.GONE);
                            tvdata.setVisibility(View.VISIBLE);
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            for (Element topic : rows) {
                                String data = topic.text();
                                String linkHref = topic.attr("href");
                                BreakingNew bn = new BreakingNew();
                                bn.setContent(data);
                                bn.setTitle(linkHref);
                                arrBreaking.add(bn);
                            }
                            for (Element topic : timeHeadings) {
                                arrTime.add(topic.text());
                            }
                            lvbreaking.setVisibility(View.VISIBLE);
                            tvdata.setVisibility(View.GONE);
                            adap = new TopNewsAdapter(getActivity(), R.layout.item_breaking, arrBreaking);
                            lvbreaking.setAdapter(adap);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // As in the first loader, failure leaves both lists empty and the list hidden,
                    // then stops the spinner instead of closing a dialog.
                    arrBreaking.clear();
                    arrTime.clear();
                    lvbreaking.setVisibility(View.GONE);
                    tvdata.setVisibility(View.VISIBLE);
                    adap = new TopNewsAdapter(getActivity(), R.layout.item_breaking, arrBreaking);
                    lvbreaking.setAdapter(adap);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onRetry(int retryNo) {

                }
            });


        } else {
            // The spinner is stopped before the dialog appears, since no request will run to stop
            // it.
            mSwipeRefreshLayout.setRefreshing(false);
            CheckInternet dialog = new CheckInternet(parentActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.CENTER;
            dialog.show();
        }
    }
}
