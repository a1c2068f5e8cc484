/*
 * Shows Arsenal's fixtures and results scraped from a soccerway team page. initData fetches the
 * page and reads the first div.table-container with Jsoup. It collects day, full date,
 * competition, home team, score and away team cells into six parallel lists, then zips them by
 * index into LiveScore rows for a new LiveScoreAdapter. Any exception while parsing is caught and
 * reported with a toast; a failed request hides the list and its header and shows the empty
 * message. The app icon runs the load again.
 */
package com.qd.arsenal.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qd.arsenal.R;
import com.qd.arsenal.activity.MainActivity;
import com.qd.arsenal.adapter.LiveScoreAdapter;
import com.qd.arsenal.dialog.CheckInternet;
import com.qd.arsenal.model.LiveScore;
import com.qd.arsenal.utils.SmartNetworkUtility;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint("SetJavaScriptEnabled")
public class LiveScoreFragment extends Fragment implements View.OnClickListener {

	private MainActivity parentActivity;
	private View parentView;
	TextView tvTitleBar;
	ImageView imgMainApp;
	TextView tvdata;
	ListView lvdanhsach;
	ArrayList<LiveScore> arrLiveScore = new ArrayList<LiveScore>();
	/**
	 * Six parallel lists, one per table column, filled in page order and cleared before each
	 * successful response refills them.
	 */
	ArrayList<String> days = new ArrayList<String>();
	ArrayList<String> fullDates = new ArrayList<String>();
	ArrayList<String> competitions = new ArrayList<String>();
	ArrayList<String> homeTeams = new ArrayList<String>();
	ArrayList<String> scores = new ArrayList<String>();
	ArrayList<String> awayTeams = new ArrayList<String>();
	LiveScoreAdapter adap;
	/**
	 * Column header row, shown and hidden together with the list.
	 */
	LinearLayout lntitle;
	private int giocong = 0;
	private int phutcong = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_livescore, container,
				false);
		parentActivity = (MainActivity) getActivity();
		initUI(parentView);
		initData();
		return parentView;
	}

	private void initUI(View view) {
		imgMainApp = (ImageView) parentView.findViewById(R.id.imgMainApp);
		tvdata = (TextView) parentView.findViewById(R.id.tvdata);
		lntitle=(LinearLayout) parentView.findViewById(R.id.lntitle);
		tvTitleBar = (TextView) parentView.findViewById(R.id.tvTitleBar);
		tvTitleBar.setText("LIVESCORE");
		lvdanhsach = (ListView) parentView.findViewById(R.id.lvdanhsach);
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

	public void initData() {
		// When offline, no request is made; the CheckInternet dialog is shown untitled, centred
		// and closable by a touch outside it.
		if (SmartNetworkUtility.isConnected(parentActivity)) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get("http://int.soccerway.com/teams/england/arsenal-fc/",
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							parentActivity.showProgressDialog();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							// The whole parse sits in the try, so a missing element or a short
							// list ends in a toast instead of escaping the handler.
							try {
								arrLiveScore.clear();
								days.clear();
								fullDates.clear();
								competitions.clear();
								homeTeams.clear();
								scores.clear();
								awayTeams.clear();
								String html = new String(response);
								Element tableContainer = Jsoup.parse(html)
										.select("div.table-container").first();
								Elements dayCells = tableContainer
										.select("td.day.no-repetition.day.no-repetition");
								for (Element topic : dayCells) {
									days.add(topic.text());
								}

								Elements fullDateCells = tableContainer
										.select("td.full-date");
								for (Element topic : fullDateCells) {
									fullDates.add(topic.text());
								}
								Elements competitionCells = tableContainer
										.select("td.competition a");
								for (Element topic : competitionCells) {
									competitions.add(topic.text());
								}
								Elements homeTeamCells = tableContainer
										.select("td.team.team-a.team.team-a a");
								for (Element topic : homeTeamCells) {
									homeTeams.add(topic.text());
								}
								Elements scoreCells = tableContainer
										.select("td.score-time a");
								for (Element topic : scoreCells) {
									scores.add(topic.text());
								}
								Elements awayTeamCells = tableContainer
										.select("td.team.team-b.team.team-b a");
								for (Element topic : awayTeamCells) {
									awayTeams.add(topic.text());
								}
								// Rows are built by index across six parallel lists, bounded by
								// awayTeams. Each other list must have at least as many entries
								// in the same order. A shorter list throws, which the catch below
								// turns into a toast.
								for (int i = 0; i < awayTeams.size(); i++) {
									LiveScore ls = new LiveScore();
									ls.setDay(days.get(i));
									ls.setFulldate(fullDates.get(i));
									ls.setGiaidau(competitions.get(i));
									ls.setDoinha(homeTeams.get(i));
									ls.setTyso(scores.get(i));
									ls.setDoikhach(awayTeams.get(i));
									arrLiveScore.add(ls);
								}
								lntitle.setVisibility(View.VISIBLE);
								lvdanhsach.setVisibility(View.VISIBLE);
								tvdata.setVisibility(View.GONE);
								adap = new LiveScoreAdapter(getActivity(),
										R.layout.item_livescore, arrLiveScore);
								adap.notifyDataSetChanged();
								lvdanhsach.setAdapter(adap);
								parentActivity.hideProgressDialog();
							} catch (Exception e) {
								// Only the progress dialog is closed on this path; the visibility
								// of the list, header and empty message stays as it was.
								Toast.makeText(getActivity(), "This functionality is being updated", Toast.LENGTH_SHORT).show();
								parentActivity.hideProgressDialog();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							// On a failed request the list and header are hidden and tvdata is
							// shown; the seven lists keep their previous contents because nothing
							// clears them here.
							lntitle.setVisibility(View.GONE);
							lvdanhsach.setVisibility(View.GONE);
							tvdata.setVisibility(View.VISIBLE);
							parentActivity.hideProgressDialog();
						}
					});
		} else {
			final CheckInternet dialog = new CheckInternet(parentActivity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(true);
			dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			dialog.show();
		}
	}
}
