/*
 * Shows offers for a list of ids (mIzbnList), fetched from the server in one POST request, and
 * keeps that id list in step with what the server still returns. The first onCreateView builds an
 * empty list and adapter and starts the request. onPostExecute appends premium then ordinary
 * offers, drops ids with no matching offer and passes the trimmed list to Root.updateIzbn. When
 * the view is built again after the detail screen, the id recorded in removeId is taken out of
 * both lists, and onDestroyView writes the id list to shared preferences as JSON.
 */
package ru.lanmeren.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.BaseDialogs;
import ru.lanmeren.customUI.OfferAdapter;
import ru.lanmeren.data.Offer;
import ru.lanmeren.helpers.SPHelper;
import ru.lanmeren.utility.AbstractAsyncRequestPost;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.Constants;
import ru.lanmeren.utility.JsonParser;

public class Izbn extends Fragment {
	/**
	 * The list given to newInstance is stored as the same object, so every removal made here also
	 * changes the caller's list.
	 */
	ArrayList<String> mIzbnList;
	/**
	 * Shared with mAdapter, which gets this same list in its constructor, so edits show after
	 * notifyDataSetChanged. It stays null until the first onCreateView, which is how a first build
	 * is told apart from a rebuild.
	 */
	ArrayList<Offer> mOfferList;
	OfferAdapter mAdapter;
	ListView mListView;

	BaseDialogs.ProgressDialog mDialog;
	TextView mNoneTextView;
	@Override
	public void onStart() {
		super.onStart();
		if(getResources().getBoolean(R.bool.analytics_enabled)){
	        LanmerenApplication.tracker().setScreenName(getString(R.string.izbn1));
	        LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	/**
	 * Passed to the detail screen; remove records the id, and add clears it, so adding again
	 * cancels a pending removal. Only the last id is kept.
	 */
	private OfferAdapter.OnAddIzbn onChangeizbnListener = new OfferAdapter.OnAddIzbn() {

		@Override
		public void remove(String id) {

			removeId = id;
		}

		@Override
		public void add(String id) {
			removeId = null;
		}
	};
	String removeId = null;

	public static Izbn newInstance(ArrayList<String> izbnList) {
		Izbn fragment = new Izbn();
		fragment.setIzbnList(izbnList);
		// kept in the arguments too, for a fragment the system makes again without newInstance
		fragment.setArguments(new Bundle());
		fragment.getArguments().putStringArrayList("izbn", izbnList);
		return fragment;
	}

	private void setIzbnList(ArrayList<String> izbnList) {
		mIzbnList = izbnList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Falls back to the arguments when the fragment was created without newInstance.
		if (mIzbnList == null)
			mIzbnList = getArguments().getStringArrayList("izbn");
		View result = inflater.inflate(R.layout.offer_list_layout, null);
		((Root) getActivity()).setTitle(R.string.izbn);

		mListView = (ListView) result.findViewById(R.id.listView);
		// The dialog is made hidden here and shown only while loadOfferList's request is pending.
		mDialog = new BaseDialogs.ProgressDialog(getActivity(), "Подождите ..");
		mDialog.dismiss();

		mNoneTextView = (TextView) result.findViewById(R.id.offerListNone);
		mNoneTextView.setText("Все избранные объявления \n" + "более не актуальны");

		// The same fragment instance returning with its data keeps the loaded offers, so the
		// server is not asked again.
		if (mOfferList == null) {
			mOfferList = new ArrayList<Offer>();
			mAdapter = new OfferAdapter(getActivity(), mOfferList, "");
			mListView.setAdapter(mAdapter);
			loadOfferList(mIzbnList);
		} else {
			// an offer was removed from favourites in the detail screen
			if (removeId != null) {

				// Example: ids [a, b, c] with removeId b become [a, c], and the first offer whose
				// id is b is dropped from the shown list.
				int index = mIzbnList.indexOf(removeId);
				if (index != -1)
					mIzbnList.remove(index);
				for (int i = 0; i < mOfferList.size(); i++) {
					if (mOfferList.get(i).getId().equals(removeId)) {

						mOfferList.remove(i);
						break;
					}

				}
				// With no ids left, the empty text switches to a different message.
				if (mIzbnList.size() == 0) {
					mNoneTextView.setText("В избранном ничего нет");
				}

				((Root) getActivity()).updateIzbn(mIzbnList);
			}
			if (mOfferList.size() == 0) {
				mNoneTextView.setVisibility(View.VISIBLE);
			}
			mAdapter.notifyDataSetChanged();

			// The ListView is new from this inflate, so the existing adapter has to be attached
			// again.
			mListView.setAdapter(mAdapter);
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				((Root) getActivity()).showOfferDetail(
						(Offer) parent.getItemAtPosition(position),
						onChangeizbnListener);

			}
		});
		return result;
	}

	/**
	 * Sends the ids, encoded by CodeRequestManager.getIzbn, to the offer list service; the reply
	 * is handled in AsynckRequestPost.onPostExecute.
	 */
	private void loadOfferList(ArrayList<String> data) {

		new AsynckRequestPost()
				.execute(getActivity(), AbstractAsyncRequestPost.TYPE_POST_OPERATION.GET_IZBN, Constants
						.getServerUrl()
						+ "service/mobile/1.1/auto.offer.list" + "/", CodeRequestManager.getIzbn(data));
		mDialog.show();

	}

	private class AsynckRequestPost extends AbstractAsyncRequestPost {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mDialog != null)
				mDialog.dismiss();
			switch (typeOperation) {

			
			case GET_IZBN:
				if (result != null) {
					// The reply can arrive after the fragment left its activity, when getActivity
					// and the views are no longer usable.
					if(isAdded()){
						ArrayList<Offer> temp = JsonParser.parseOfferList(result, "ordinary_offer_list");
						if (temp != null){
							// Premium offers are read only when the ordinary list parsed, and are
							// added first so they lead the list.
							ArrayList<Offer> tempPremium = JsonParser.parseOfferList(result, "premium_offer_list");
	
							if (tempPremium != null)
								mOfferList.addAll(tempPremium);
	
							mOfferList.addAll(temp);
							mAdapter.notifyDataSetChanged();
							// some favourites are no longer returned by the server: drop them
							if (mIzbnList.size() > mOfferList.size()) {
								BaseDialogs.makeText(
										getActivity(),
										"Часть добавленных в Избранное объявлений стали неактуальными. "
												+ "Список обновлен.", Toast.LENGTH_LONG)
										.show();
								ArrayList<String> del = new ArrayList<String>(mIzbnList);
								for (String izbn : del) {
									if (!search(izbn)) {
										mIzbnList.remove(izbn);
									}
								}
								((Root) getActivity()).updateIzbn(mIzbnList);
							}
							if (mOfferList.size() == 0) {
								mNoneTextView.setVisibility(View.VISIBLE);
							} else {
								mNoneTextView.setVisibility(View.GONE);
							}
						}
					}
				}
				break;
			}
		}

	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Saved as {"izbn":[...]} under "lanmeren.pref.izbr", so removals survive the fragment
		// being destroyed.
		JSONObject obj = new JSONObject();
		JSONArray arr = new JSONArray();
		for (String izbn : mIzbnList) {
			arr.put(izbn);
		}
		try {
			obj.put("izbn", arr);
			SPHelper helper = new SPHelper(getActivity());
			helper.saveToPrefsString("lanmeren.pref.izbr", obj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear search by offer id; returns false when mOfferList is null.
	 */
	private boolean search(String id) {

		if (mOfferList != null) {
			for (Offer offer : mOfferList) {
				if (offer.getId().equals(id)) {
					return true;
				}
			}
		}
		return false;
	}
}
