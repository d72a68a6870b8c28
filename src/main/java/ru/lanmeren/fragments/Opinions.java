/*
 * Shows a paged grid of opinions sorted by the chosen key. Each page load first reads the cached
 * reply for that request from the local database, then sends the request with the cached time
 * through an async task. When that task finishes, it parses either the fresh reply or, if the
 * server answers "{}", the cached JSON, and appends the result. Pulling down clears the list and
 * starts again from page 0. Scrolling near the end asks for the next page until the list size
 * equals the reported total.
 */
package ru.lanmeren.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.analytics.HitBuilders;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.OpinionsAdapter;
import ru.lanmeren.data.Opinion;
import ru.lanmeren.helpers.DBAdaptor;
import ru.lanmeren.helpers.SPHelper;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.JsonParser;

public class Opinions extends BaseFragment {

	PullToRefreshGridView mListView;
	OpinionsAdapter mAdapter;
	View loadingFooter;
	SPHelper mSPHelper;
	DBAdaptor mDBAdapter;
	String request;
	/**
	 * Cached JSON read by the latest loadOpinions call. onPostExecute parses it when the reply is
	 * "{}".
	 */
	String json;
	String SCREEN_NAME = "android:opinions:latest-text";
	String SCREEN_NAME_BANNER = "android:opinions:main_list";
	int type = 0;

	ArrayList<Opinion> mOpinions;

	/**
	 * mCurrentPage is the next page to request; total is the item count reported by the last
	 * parsed reply.
	 */
	int mCurrentPage = 0, total = 0;

	/**
	 * Set after a scroll-triggered load and cleared only when a GET_ALL_OPINIONS reply is handled,
	 * so a scroll cannot start a second load while one is pending.
	 */
	boolean isLoadMore = false;
	String sortBy = "date";
	AsynckRequestGet mLoad;

	public Opinions() {
	}

	/**
	 * Set while a pull-to-refresh is running so the footer spinner stays hidden, since the pull
	 * indicator already shows progress.
	 */
	boolean isRefresh = false;

	@Override
	public void onStart() {
		super.onStart();
		if (getResources().getBoolean(R.bool.analytics_enabled)) {
			LanmerenApplication.tracker().setScreenName(getString(R.string.opinion2));
			LanmerenApplication.tracker().send(
					new HitBuilders.ScreenViewBuilder().build());
		}
	}

	/**
	 * The sort key is stored in a field before the fragment is shown. loadOpinions later passes it
	 * to CodeRequestManager.
	 */
	public static Opinions newInstance(String sort) {
		Opinions op = new Opinions();
		op.setParams(sort);
		return op;
	}

	private void setParams(String sort) {
		sortBy = sort;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.opinions_layout, null);
		mDBAdapter = new DBAdaptor(getActivity());
		mListView = (PullToRefreshGridView) root.findViewById(R.id.listView);
		loadingFooter = root.findViewById(R.id.loadingFooter);

		((Root) getActivity()).loadAd(SCREEN_NAME_BANNER);

		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
					@Override
					public void onRefresh(PullToRefreshBase<GridView> refreshView) {

						// The list is emptied and the page reset before loading, so the refreshed
						// page 0 replaces the old content instead of being appended to it.
						isRefresh = true;

						mCurrentPage = 0;
						mOpinions.clear();

						loadOpinions(sortBy);
					}

					@Override
					public void onCompleted() {
						isRefresh = false;
					}
				});

		mSPHelper = new SPHelper(getActivity());

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((Root) getActivity()).loadInterstitialAd(SCREEN_NAME);
				((Root) getActivity()).showOpinionDetail(
						((Opinion) parent.getItemAtPosition(position)).getId(),
						type, -1, ((Opinion) parent
								.getItemAtPosition(position)).getType());
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, totalItemCount 20, firstVisibleItem 12 and visibleItemCount 4 give
				// lastInScreen 16, which is at least 15, so the next page loads. Lists of 10 items
				// or fewer never trigger this.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if ((totalItemCount > 10)
						&& (lastInScreen >= totalItemCount - 5)) {

					if (!isLoadMore && total != mOpinions.size()) {
						loadOpinions(sortBy);
						isLoadMore = true;
					}
				}
			}
		});

		// The fragment's fields outlive its view, so when the view is recreated, the existing list
		// and adapter are reattached without a new request.
		if (mOpinions == null) {
			mOpinions = new ArrayList<Opinion>();
			mAdapter = new OpinionsAdapter((Root) getActivity(), mOpinions, 1);
			mAdapter.notifyDataSetChanged();
			mListView.setAdapter(mAdapter);
			loadOpinions(sortBy);
		} else {
			mAdapter.notifyDataSetChanged();
			mListView.setAdapter(mAdapter);
		}

		return root;
	}

	private void loadOpinions(String sortBy) {
		mDBAdapter.open();
		request = CodeRequestManager.getAllOpinions(sortBy, mCurrentPage,
				mSPHelper.getFromPrefsString("lanmeren.pref.token", ""),
				mSPHelper.getFromPrefsString("lanmeren.pref.uid", ""));
		Cursor c = null;
		String date = "";
		// The cache is keyed by the request string without the date. If there is no row, json
		// keeps the value from the previous load.
		c = mDBAdapter.getValue(request);
		if (c.moveToFirst()) {
			System.out.println(c.getCount());
			json = c.getString(c
					.getColumnIndex("json"));
			date = c.getString(c.getColumnIndex("time"));
		}
		c.close();

		mDBAdapter.close();
		if (!isRefresh) {
			loadingFooter.setVisibility(View.VISIBLE);
		}

		// The request goes out with the cached row's time added; with no cached row, date stays
		// "". It is the latest load: a reply to an earlier one (a page asked for before a refresh)
		// is dropped.
		(mLoad = new AsynckRequestGet())
				.execute(
						getActivity(),
						AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_ALL_OPINIONS,
						CodeRequestManager.addDate(request,
								date));
	}

	private class AsynckRequestGet extends AbstractAsyncRequestGet {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A superseded task still runs the base handling, but it leaves the footer, page
			// counter and list untouched.
			if (this != mLoad) return;
			loadingFooter.setVisibility(View.GONE);

			if (result != null) {

				if (!isDetached()) {
					switch (typeOperation) {
					case GET_ALL_OPINIONS:
						isLoadMore = false;
						ArrayList<Opinion> temp = null;

						if (result.equals("{}") //if we got empty response we have to use data from database
							) {
							temp = JsonParser.parseOpinions(json);
							total = JsonParser.getTotal(json);
							// The page counter advances in both branches, so the next scroll load
							// asks for the following page.
							mCurrentPage++;
						} else {
							temp = JsonParser.parseOpinions(result);

							// The fresh reply is stored under the undated request together with
							// its parsed time. A later load of the same page then sends that time.
							mDBAdapter.open();
							mDBAdapter.insertValue(
									request,
									result,
									JsonParser
											.getTime(result, getActivity()));
							mDBAdapter.close();
							total = JsonParser.getTotal(result);
							mCurrentPage++;
						}

						// The pull indicator is released whether or not a page was parsed.
						mListView.onRefreshComplete();
						if (temp != null) {
							mOpinions.addAll(temp);
							mAdapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
					}
				}
			}
		}

	}
}
