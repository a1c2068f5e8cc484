/*
 * Shows a paging list of Arsenal headlines scraped from a news page. initDataListView and
 * refreshListView each fetch the page, parse the second div.newsbox_inner with Jsoup and rebuild
 * arrBreaking and the static arrTime from scratch. They differ only in showing progress as a
 * dialog or as the swipe spinner. Both keep the data-time of the last headline in datatime, which
 * loadmoreListView sends as the d parameter to fetch the next page and append it to the same
 * lists. Tapping a link row stores its href in the static datasend, then either shows a
 * full-screen ad or opens the detail screen through MainActivity.
 */
package com.qd.arsenal.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qd.arsenal.R;
import com.qd.arsenal.activity.AdmobManager;
import com.qd.arsenal.activity.MainActivity;
import com.qd.arsenal.adapter.BreakingAdapter;
import com.qd.arsenal.dialog.CheckInternet;
import com.qd.arsenal.model.BreakingNew;
import com.qd.arsenal.utils.LoadMoreListView;
import com.qd.arsenal.utils.SmartNetworkUtility;
import com.qd.arsenal.utils.StringUtility;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint("SetJavaScriptEnabled")
public class BreakingNewsFragment extends Fragment implements View.OnClickListener {

	/**
	 * Host activity, cast to MainActivity so the fragment can drive its progress dialog and screen
	 * changes; the cast throws if the fragment is attached to any other activity.
	 */
	private MainActivity parentActivity;
	private View parentView;
	TextView tvTitleBar;
	ImageView imgMainApp;
	TextView tvdata;
	LoadMoreListView lvbreaking;
	/**
	 * Holds both kinds of row in page order: time headings, whose title is empty, and links, whose
	 * title is the href. Full loads clear it; load-more only appends to it.
	 */
	ArrayList<BreakingNew> arrBreaking = new ArrayList<BreakingNew>();
	BreakingAdapter adap;
	/**
	 * Href of the last tapped row; being static, it can be read without a reference to this
	 * fragment.
	 */
	public static String datasend = "";
	/**
	 * Texts of the time headings parsed so far, and addToList compares against its last entry;
	 * being static, it is shared by every instance of this fragment.
	 */
	public static ArrayList<String> arrTime = new ArrayList<String>();
	/**
	 * Paging cursor: the data-time of the last span.time parsed. It is empty before any load and
	 * after a page with no span.time, and onLoadMore treats empty as the end of the feed.
	 */
	private String datatime = "";
	private SwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_breakingnews,
				container, false);
		parentActivity = (MainActivity) getActivity();
		// Views must be bound before initData starts the request, because the response handlers
		// use lvbreaking and tvdata.
		initUI(parentView);
		initData();
		return parentView;
	}

	private void initUI(View view) {
		imgMainApp = (ImageView) parentView.findViewById(R.id.imgMainApp);
		tvTitleBar = (TextView) parentView.findViewById(R.id.tvTitleBar);
		tvdata = (TextView) parentView.findViewById(R.id.tvdata);
		tvTitleBar.setText("LATEST NEWS");
		lvbreaking = (LoadMoreListView) parentView
				.findViewById(R.id.lvbreaking);
		lvbreaking.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Heading rows come from div elements that have no href, so Jsoup's attr returns
				// an empty string and the tap is ignored; only link rows go further.
				datasend = arrBreaking.get(position).getTitle();
				if (!StringUtility.isEmptyString(datasend)) {
					// The ad is shown only when it is allowed and already loaded; otherwise the
					// detail screen opens directly.
					if (AdmobManager.getInstance().allowShowQCFull
							&& AdmobManager.getInstance().adFull.isLoaded())
						AdmobManager.getInstance().showQuangCaoFull(1);
					else
						parentActivity.changeDetailBreaking();
				}
			}
		});
		imgMainApp.setOnClickListener(this);

		mSwipeRefreshLayout = (SwipeRefreshLayout) parentView
				.findViewById(R.id.activity_main_swipe_refresh_layout);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.bg_blue);
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshListView();
					}
				});
		lvbreaking.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// With no cursor, no request is sent; the load-more cycle is ended here and the
				// user is told the feed is exhausted.
				if (StringUtility.isEmptyString(datatime)) {
					lvbreaking.onLoadMoreComplete();
					Toast.makeText(parentActivity,
							"All information downloaded.", Toast.LENGTH_SHORT)
							.show();
				} else {
					loadmoreListView(datatime);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgMainApp:
			// Tapping the app icon reloads from the first page, which drops any appended pages.
			initData();
			break;
		default:
			break;
		}

	}

	public void initData() {
		initDataListView();
	}

	public void initDataListView() {
		// When offline, no request is made and the CheckInternet dialog appears; the current list
		// is left as it is.
		if (SmartNetworkUtility.isConnected(parentActivity)) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get("http://www.newsnow.co.uk/h/Sport/Football/Premier+League/Arsenal",
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							parentActivity.showProgressDialog();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							// Both lists are emptied first so that a reload replaces the earlier
							// pages instead of extending them.
							arrBreaking.clear();
							arrTime.clear();
							String html = new String(response);
							// eq(1) picks the second div.newsbox_inner; if the page has fewer than
							// two, first() gives null and the empty message is shown.
							Element topicList = Jsoup.parse(html)
									.select("div.newsbox_inner").eq(1).first();
							if (topicList == null) {
								parentActivity.hideProgressDialog();
								lvbreaking.setVisibility(View.GONE);
								tvdata.setVisibility(View.VISIBLE);
							} else {

								Elements timeHeadings = topicList
										.select("div.hl_time");
								Element element_datatime = topicList
										.select("span.time").last();
								datatime = element_datatime == null ? "" : element_datatime.attr("data-time");
								// The combined selector returns headings and links together in
								// document order, so each heading sits just before the links under
								// it in arrBreaking.
								Elements rows = topicList
										.select("div.hl_time,a.hll");
								if (rows == null) {
									parentActivity.hideProgressDialog();
									lvbreaking.setVisibility(View.GONE);
									tvdata.setVisibility(View.VISIBLE);
								} else {
									for (Element topic : rows) {
										String data = topic.text();
										String linkHref = topic.attr("href");
										BreakingNew bn = new BreakingNew();
										// For a heading the content is its time text and the title
										// is empty; for a link the content is the headline and the
										// title is the href.
										bn.setContent(data);
										bn.setTitle(linkHref);
										arrBreaking.add(bn);
									}
									for (Element topic : timeHeadings) {
										arrTime.add(topic.text());
									}
									lvbreaking.setVisibility(View.VISIBLE);
									tvdata.setVisibility(View.GONE);
									// Every full load builds a fresh adapter over arrBreaking.
									adap = new BreakingAdapter(getActivity(),
											R.layout.item_breaking, arrBreaking);
									lvbreaking.setAdapter(adap);
									parentActivity.hideProgressDialog();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							// On a failed request the old rows are dropped and an empty adapter is
							// set, matching the no-content case.
							arrBreaking.clear();
							arrTime.clear();
							lvbreaking.setVisibility(View.GONE);
							tvdata.setVisibility(View.VISIBLE);
							adap = new BreakingAdapter(getActivity(),
									R.layout.item_breaking, arrBreaking);
							lvbreaking.setAdapter(adap);
							parentActivity.hideProgressDialog();
						}

						@Override
						public void onRetry(int retryNo) {
						}
					});
		} else {
			// The dialog is untitled, centred, and closes on a touch outside it.
			final CheckInternet dialog = new CheckInternet(parentActivity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(true);
			dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			dialog.show();
		}
	}

	/**
	 * Repeats the full-load parse for the pull-to-refresh gesture; progress is the swipe spinner,
	 * and every path, offline included, stops it with setRefreshing(false).
	 */
	public void refreshListView() {
		if (SmartNetworkUtility.isConnected(parentActivity)) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get("http://www.newsnow.co.uk/h/Sport/Football/Premier+League/Arsenal",
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							arrBreaking.clear();
							arrTime.clear();
							String html = new String(response);
							Element topicList = Jsoup.parse(html)
									.select("div.newsbox_inner").eq(1).first();
							if (topicList == null) {
								mSwipeRefreshLayout.setRefreshing(false);
								lvbreaking.setVisibility(View.GONE);
								tvdata.setVisibility(View.VISIBLE);
							} else {

								Elements timeHeadings = topicList
										.select("div.hl_time");
								Element element_datatime = topicList
										.select("span.time").last();
								datatime = element_datatime == null ? "" : element_datatime.attr("data-time");
								Elements rows = topicList
										.select("div.hl_time,a.hll");
								if (rows == null) {
									mSwipeRefreshLayout.setRefreshing(false);
									lvbreaking.setVisibility(View.GONE);
									tvdata.setVisibility(View.VISIBLE);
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
									adap = new BreakingAdapter(getActivity(),
											R.layout.item_breaking, arrBreaking);
									lvbreaking.setAdapter(adap);
									mSwipeRefreshLayout.setRefreshing(false);
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							arrBreaking.clear();
							arrTime.clear();
							lvbreaking.setVisibility(View.GONE);
							tvdata.setVisibility(View.VISIBLE);
							adap = new BreakingAdapter(getActivity(),
									R.layout.item_breaking, arrBreaking);
							lvbreaking.setAdapter(adap);
							mSwipeRefreshLayout.setRefreshing(false);
						}

						@Override
						public void onRetry(int retryNo) {
						}
					});
		} else {
			mSwipeRefreshLayout.setRefreshing(false);
			final CheckInternet dialog = new CheckInternet(parentActivity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(true);
			dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			dialog.show();
		}
	}

	/**
	 * Fetches the page after cursor and appends its rows. Unlike full loads, it parses the first
	 * div.newsbox_inner of the response.
	 */
	public void loadmoreListView(String cursor) {
		if (SmartNetworkUtility.isConnected(parentActivity)) {
			AsyncHttpClient client = new AsyncHttpClient();
			// The cursor is appended to the URL unencoded as the d query parameter.
			client.get("http://www.newsnow.co.uk/h/Sport/Football/Premier+League/Arsenal?type=ln&d="+ cursor,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							String html = new String(response);
							Element topicList = Jsoup.parse(html).select("div.newsbox_inner").first();
							if (topicList == null) {
								// The pages loaded so far stay shown, and the list can ask again.
								mSwipeRefreshLayout.setRefreshing(false);
								lvbreaking.onLoadMoreComplete();
							} else {

								Elements timeHeadings = topicList.select("div.hl_time");
								Element element_datatime = topicList.select("span.time").last();
								// The last data-time on this page becomes the cursor for the next
								// request. It replaces the previous value, so each load-more
								// continues from where the previous one ended. A page with no
								// headlines leaves no cursor, so the next load-more ends paging.
								datatime = element_datatime == null ? "" : element_datatime.attr("data-time");
								Elements rows = topicList.select("div.hl_time,a.hll");
								if (rows == null) {
									mSwipeRefreshLayout.setRefreshing(false);
									lvbreaking.setVisibility(View.GONE);
									tvdata.setVisibility(View.VISIBLE);
								} else {
									for (Element topic : rows) {
										String data = topic.text();
										String linkHref = topic.attr("href");
										// addToList runs before this page's headings are added to
										// arrTime below, so it compares with the last heading of
										// earlier pages. Example: if the previous page ended under
										// heading 14:05 and this page opens with a 14:05 heading
										// row, that row is skipped and the heading is not shown
										// twice.
										addToList(linkHref, data);
									}
									for (Element topic : timeHeadings) {
										arrTime.add(topic.text());
									}
									lvbreaking.setVisibility(View.VISIBLE);
									tvdata.setVisibility(View.GONE);
									// Load-more never builds an adapter; it passes the enlarged
									// list to the one from the last full load, which must have
									// succeeded for datatime to be set.
									adap.updateList(arrBreaking);
									lvbreaking.onLoadMoreComplete();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							// On failure nothing changes: rows and datatime are kept, so the next
							// load-more retries the same cursor.
							lvbreaking.onLoadMoreComplete();
						}

						@Override
						public void onRetry(int retryNo) {
						}
					});
		} else {
			lvbreaking.onLoadMoreComplete();
			final CheckInternet dialog = new CheckInternet(parentActivity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(true);
			dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			dialog.show();
		}
	}

	/**
	 * Appends a row unless its content equals the newest entry in arrTime. Expects arrTime to be
	 * non-empty; with no headings, get(-1) throws IndexOutOfBoundsException.
	 */
	private void addToList(String title, String content) {
		if (!content.equals(arrTime.get(arrTime.size() - 1))) {
			BreakingNew bn = new BreakingNew();
			bn.setTitle(title);
			bn.setContent(content);
			arrBreaking.add(bn);
		}
	}

	
}
