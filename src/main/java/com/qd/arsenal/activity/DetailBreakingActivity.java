/*
 * Shows the full text of the breaking-news article picked in BreakingNewsFragment. It fetches that
 * link through a full-text feed service, parses the reply with RSSReader, and renders the article
 * body in a WebView with JavaScript disabled. onCreate builds the views and the ad banner, then
 * starts the first fetch. The reload button repeats the fetch, and the share button sends the last
 * loaded article as plain text with a store link. A progress dialog opens when the request starts;
 * the WebView client closes it when the page finishes, and the failure handler closes it on error.
 */
package com.qd.arsenal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qd.arsenal.R;
import com.qd.arsenal.dialog.CheckInternet;
import com.qd.arsenal.fragment.BreakingNewsFragment;
import com.qd.arsenal.utils.RSSReader;
import com.qd.arsenal.utils.SmartDialog;
import com.qd.arsenal.utils.SmartNetworkUtility;
import com.qd.arsenal.utils.SmartShare;
import com.qd.arsenal.utils.StringUtility;

import cz.msebera.android.httpclient.Header;

public class DetailBreakingActivity extends Activity implements OnClickListener {
	public static DetailBreakingActivity me;
	private myWebViewClient mWebViewClient;
	private ImageView imgDetailBack;
	private WebView wvDetailTamly;
	TextView tvTitleBar;
	private RSSReader obj;
	ImageView imgsearch;
	TextView tvdata;
	ImageView imgreload;

	/**
	 * Article HTML from the last successful load. It stays empty until then, and while it is empty
	 * the share button does nothing.
	 */
	private String htmlshare = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_detailbreakingnews);
		// Static handle that AdmobManager.onReceive checks before calling setupAds(). onDestroy
		// clears it.
		me = this;
		initUI();
		initData();
	}

	public static DetailBreakingActivity getInstance() {
		return me;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initUI() {
		// Runs before the views are looked up; it only needs R.id.rootadView, which setContentView
		// in onCreate has already inflated.
		setupAds();
		imgDetailBack = (ImageView) findViewById(R.id.imgDetailBack);
		imgDetailBack.setOnClickListener(this);
		tvTitleBar = (TextView) findViewById(R.id.tvTitleBar);
		tvdata = (TextView) findViewById(R.id.tvdata);
		imgreload = (ImageView) findViewById(R.id.imgreload);
		imgreload.setOnClickListener(this);
		imgsearch = (ImageView) findViewById(R.id.imgsearch);
		imgsearch.setVisibility(View.VISIBLE);
		imgsearch.setOnClickListener(this);
		tvTitleBar.setText("LATEST NEWS DETAILS");
		tvTitleBar.setOnClickListener(this);
		mWebViewClient = new myWebViewClient();
		wvDetailTamly = (WebView) findViewById(R.id.wvDetailTamly);
		wvDetailTamly.setWebViewClient(mWebViewClient);
		// With JavaScript off the article renders as static HTML and any scripts in it do not run.
		wvDetailTamly.getSettings().setJavaScriptEnabled(false);
		wvDetailTamly.setBackgroundColor(Color.TRANSPARENT);

	}

	/**
	 * Public so that AdmobManager.onReceive can call it when the network comes back. Each call
	 * re-initialises the shared manager with this activity as host and places a new banner here.
	 */
	public void setupAds() {
		AdmobManager.getInstance().init(this,
				(ViewGroup) findViewById(R.id.rootadView));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitleBar:
			finish();
			break;
		case R.id.imgDetailBack:
			finish();
			break;

		case R.id.imgsearch:
			// Html.fromHtml turns the stored HTML into plain text. The two-argument form is used
			// from API 24 (N) on, and the one-argument form on older devices.
			if (!StringUtility.isEmptyString(htmlshare)) {
				String link_share = "";
				Spanned result;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    result = Html.fromHtml(htmlshare, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    result = Html.fromHtml(htmlshare);
                }
				// Concatenating the Spanned with a String keeps only its text, so the message is
				// the article text, a newline, then the store link built from this app's package
				// name.
				link_share = result
						+ "\nLink to download the app: https://play.google.com/store/apps/details?id="
						+ getPackageName() + "&hl=en";

				SmartShare.share(
						DetailBreakingActivity.this,
						link_share,
						getResources().getString(R.string.share_title));
			}
			break;
		case R.id.imgreload:

			initData();

			break;

		default:
			break;
		}
	}

	public void initData() {
		// Without a connection no request is made: a CheckInternet dialog is shown and the current
		// content stays as it was.
		if (SmartNetworkUtility.isConnected(this)) {
			AsyncHttpClient client = new AsyncHttpClient();
			String link = BreakingNewsFragment.datasend
					.substring(7);
			client.get("http://ftr.fivefilters.org/makefulltextfeed.php?url=http://"
					+ link, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					// called before request is started
					SmartDialog.showProgressDialog(DetailBreakingActivity.this);

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] response) {

					String html = new String(response);

					// The empty loop spins for as long as RSSReader's parsingComplete flag is
					// true, and only then is the content read.
					obj = new RSSReader(html);
					obj.parseRSS();
					while (obj.parsingComplete)
						;
					 String content = obj.getContent();
					 // The footer the feed service appends is removed only on an exact string
					 // match; any change in its markup leaves it in the article.
					 String adsFooter = "<p><strong><a href=\"https://blockads.fivefilters.org\">Let's block ads!</a></strong> <a href=\"https://blockads.fivefilters.org/acceptable.html\">(Why?)</a></p>";
					 content = content.replace(adsFooter, "");
					 // Saved before wrapping, so sharing uses the article body without the page
					 // scaffold.
					 htmlshare = content;

					// The wrapper caps images at the WebView width and sets a device-width
					// viewport so text is not zoomed out.
					String htmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
							+ "<html><head>" + "<style>"
							+ "img { max-width: 100%; height:auto}"
							+ "</style>"
							+ "<meta name=\"viewport\" content=\"width=device-width\">"
							+ "</head><body>";
					String htmlTail = "</body></html>";
					String myHtmlString = htmlHead + content + htmlTail;
					// Renaming href to hrefa and <iframe to <iframea leaves the WebView with no
					// links to follow and no frames to load. Because the replace works on all of
					// the text, the word "href" inside the article body is changed too.
					myHtmlString = myHtmlString.replace("href", "hrefa");
					myHtmlString = myHtmlString.replace("<iframe", "<iframea");
					// With a null base URL the string loads as standalone content; onPageFinished
					// in myWebViewClient then hides the progress dialog.
					wvDetailTamly.loadDataWithBaseURL(null, myHtmlString,
							"text/html", "UTF-8", null);
					// A reload after a failure shows the page again.
					wvDetailTamly.setVisibility(View.VISIBLE);
					tvdata.setVisibility(View.GONE);

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] errorResponse, Throwable e) {
					// No page load follows a failed request, so the dialog is hidden here and
					// tvdata is shown in place of the WebView.
					wvDetailTamly.setVisibility(View.GONE);
					tvdata.setVisibility(View.VISIBLE);
					SmartDialog.hideProgressDialog();

				}
			});
		} else {
			final CheckInternet dialog = new CheckInternet(
					DetailBreakingActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(true);
			android.view.WindowManager.LayoutParams wmlp = dialog.getWindow()
					.getAttributes();
			wmlp.gravity = Gravity.CENTER;
			dialog.show();
		}
	}

	class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			SmartDialog.hideProgressDialog();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the handle only if it still points at this instance, so a newer instance that has
		// already set me keeps it.
		if (me == this)
			me = null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
