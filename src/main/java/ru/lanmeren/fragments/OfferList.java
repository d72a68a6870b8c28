/*
 * Shows a paged list of offers, fetching each page with an async GET request and caching every
 * response in a local database keyed by the request plus its page number. newInstance stores the
 * base query, and onCreateView builds the list, loading the first page only when no list exists
 * yet. Scrolling near the end loads more pages, and isLoadMore keeps only one request running at a
 * time. onPostExecute parses either the new response or the cached json, then appends premium
 * offers under header rows, followed by the ordinary offers.
 */
package ru.lanmeren.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.BaseDialogs.ProgressDialog;
import ru.lanmeren.customUI.OfferAdapter;
import ru.lanmeren.data.Offer;
import ru.lanmeren.helpers.DBAdaptor;
import ru.lanmeren.helpers.SPHelper;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.AbstractAsyncRequestGet.TYPE_GET_OPERATION;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.JsonParser;

public class OfferList extends Fragment {
	DBAdaptor mDBAdapter;
	SPHelper mSPHelper;
	ListView mListView;
	ArrayList<Offer> mOfferList;
	OfferAdapter mAdapter;
	ProgressDialog mDialog;
	TextView mNoneTextView;
	/**
	 * Ends in "&page=", so appending a page number gives the full request, which is also the cache
	 * key.
	 */
	String request;
	/**
	 * Holds the cached body for the current requestTemp; it is read back when the server answers
	 * "{}".
	 */
	String json;
	String requestTemp;
	int page = 0;
	int total = 0;
	/**
	 * Counts only ordinary offers, since header rows and premium offers are left out, so it can be
	 * compared with total.
	 */
	int loaded = 0;
	/**
	 * Set true when a request starts and false in onPostExecute, whatever the result.
	 */
	boolean isLoadMore = false;
	String mIzbn = "";

	@Override
	public void onStart() {
		super.onStart();
		if (getResources().getBoolean(R.bool.analytics_enabled)) {
			LanmerenApplication.tracker().setScreenName(
					getString(R.string.offer_list));
			LanmerenApplication.tracker().send(
					new HitBuilders.ScreenViewBuilder().build());
		}
	}

	public static OfferList newInstance(String request) {
		OfferList fragment = new OfferList();
		fragment.setRequest(request);
		return fragment;
	}

	private void setRequest(String request) {
		// For example, "q=1" becomes "q=1&page=", and page 0 then gives "q=1&page=0".
		this.request = request + "&page=" ;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.offer_list_layout, null);

		mListView = (ListView) root.findViewById(R.id.listView);
		mNoneTextView = (TextView) root.findViewById(R.id.offerListNone);
		mNoneTextView.setText("Ничего не найдено");
		mDBAdapter = new DBAdaptor(getActivity());
		mDialog = new ProgressDialog(getActivity(), "Подождите ..");
		// The dialog is created hidden and only appears when loadOfferList shows it.
		mDialog.dismiss();
		mSPHelper = new SPHelper(getActivity());
		mIzbn = mSPHelper.getFromPrefsString(
				"lanmeren.pref.izbr", "");
		// A list kept from an earlier view is reused rather than reloaded, which would duplicate
		// its rows; only the izbn value from preferences is refreshed.
		if (mOfferList == null) {
			mOfferList = new ArrayList<Offer>();
			mAdapter = new OfferAdapter(getActivity(), mOfferList, mIzbn);
			mListView.setAdapter(mAdapter);
			loadOfferList();
		} else {
			mAdapter.setIzbn(mIzbn);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				int lastInScreen = firstVisibleItem + visibleItemCount;
				// Loads the next page only once the list has more than 10 rows and the last
				// visible row is within 5 of the end. For example, with 20 rows, a last visible
				// position of 15 triggers a load. Loading stops once the ordinary offers loaded
				// equal total.
				if ((totalItemCount > 10) && (lastInScreen >= totalItemCount-5) && !isLoadMore) {
					if (total != loaded) {
						loadOfferList();
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Offer offer=(Offer) parent.getItemAtPosition(position);
				// ids "-1" and "-2" mark section header rows
				if(!offer.getId().equals("-1") && !offer.getId().equals("-2")){
					((Root)getActivity()).showOfferDetail((Offer) parent.getItemAtPosition(position),null);
				}
			}
		});

		return root;
	}

	private void loadOfferList() {
		isLoadMore = true;
		mDBAdapter.open();
		requestTemp = request + this.page;
		String time = "";
		// If no cache row exists, time stays "" and json keeps whatever it held before.
		Cursor cursor = mDBAdapter.getValue(requestTemp);
		if (cursor.moveToFirst()) {
			json = cursor.getString(cursor
					.getColumnIndex("json"));
			time = cursor.getString(cursor
					.getColumnIndex("time"));
		}
		mDBAdapter.close();
		// The cached time is attached to the request through CodeRequestManager.addDate.
		new AsynckRequestGet()
				.execute(
						getActivity(),
						TYPE_GET_OPERATION.GET_OFFER_LIST,
						CodeRequestManager.addDate(requestTemp,
								time));

		mDialog.show();
	}

	private class AsynckRequestGet extends AbstractAsyncRequestGet {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			isLoadMore = false;
			if (mDialog != null)
				mDialog.dismiss();

			if (result != null) {
				// Once detached, the fragment stops here so it no longer touches its views or
				// getActivity.
				if (isDetached())
					return;
				ArrayList<Offer> temp = null;
				ArrayList<Offer> premiumTemp = null;
				switch (typeOperation) {
				case GET_OFFER_LIST:
					// The page advances for any non-null result, even if parsing then yields no
					// offers.
					page++;
					// "{}" means unchanged on the server, so the cached json is used
					if (result.equals("{}")) {
						temp = JsonParser.parseOfferList(json,
								"ordinary_offer_list");
						total = JsonParser.getTotal(json,
								"ordinary_total");
						premiumTemp = JsonParser.parseOfferList(json,
								"premium_offer_list");
					} else {
						total = JsonParser.getTotal(result,
								"ordinary_total");
						temp = JsonParser.parseOfferList(result,
								"ordinary_offer_list");

						premiumTemp = JsonParser.parseOfferList(result,
								"premium_offer_list");
						mDBAdapter.open();
						// The fresh response is cached under requestTemp with its parsed time,
						// ready for a later "{}" reply.
						mDBAdapter.insertValue(requestTemp, result,
								JsonParser.getTime(result, getActivity()));
						mDBAdapter.close();
					}
					if (temp != null) {
						// Each page that carries premium offers adds its own pair of header rows,
						// so they can repeat further down the list.
						if (premiumTemp != null && premiumTemp.size() > 0) {
							Offer titlePremium = new Offer();
							titlePremium.setId("-1");
							titlePremium.setName("Premium");
							mOfferList.add(titlePremium);
							mOfferList.addAll(premiumTemp);
							Offer titleOffer = new Offer();
							titleOffer.setId("-2");
							titleOffer.setName("Объявления");
							mOfferList.add(titleOffer);
						
						}
						mOfferList.addAll(temp);
						loaded += temp.size();
						mAdapter.notifyDataSetChanged();
						// The empty message appears only when the whole list, headers included, is
						// still empty after a load.
						if (mOfferList.size() == 0)
							mNoneTextView.setVisibility(View.VISIBLE);
					}
					break;

				default:
					break;
				}
			}
		}
	}
}
