/*
 * Lists the cities of one region fetched from the server and returns the tapped city to a
 * listener. newInstance stores the listener and region id in fields. onCreateView binds an adapter
 * to mCityList and, the first time only, starts a request. The request's onPostExecute fills that
 * same list in place and refreshes the adapter. A tap passes the City to the listener and then
 * goes back.
 */
package ru.lanmeren.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.List;

import ru.lanmeren.R;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.BaseDialogs;
import ru.lanmeren.data.City;
import ru.lanmeren.interfaces.CloseFragmentListener;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.Constants;
import ru.lanmeren.utility.JsonParser;

public class SellCity extends Fragment {
	
	ListView mListView;
	ArrayList<City> mCityList;
	CityAdapter mAdapter;
	BaseDialogs.ProgressDialog mDialog;
	int idRegion;
	CloseFragmentListener listener;
	
	
	
	@Override
	public void onStart() {
		super.onStart();
		// A screen-view hit is sent only when the analytics_enabled boolean resource is true.
		if (getResources().getBoolean(R.bool.analytics_enabled)) {
			LanmerenApplication.tracker().setScreenName(getString(R.string.sell_city));
			LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	public static SellCity newInstance(CloseFragmentListener listener, int idRegion) {
		SellCity mFragment = new SellCity();
		mFragment.setParams(listener, idRegion);		
		return mFragment;
	}
	
	private void setParams(CloseFragmentListener listener, int idRegion) {
		this.listener = listener;
		this.idRegion = idRegion;	
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.region_layout, null);
		mDialog = new BaseDialogs.ProgressDialog(getActivity(), "Подождите ..");
		// The dialog is kept hidden here and shown only when a request is actually started.
		mDialog.dismiss();
		mListView = (ListView)mView.findViewById(R.id.listView);
		// mCityList is null only on the first view creation. If the view is rebuilt later, no new
		// request is made and the new adapter reuses the cities already loaded.
		if(mCityList == null) {
			mCityList = new ArrayList<City>();
			// For region id 77 the URL ends in "auto.region.getCities/77".
			new AsynckRequestGet().execute(getActivity(),
					AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_REGION,
					Constants.getServerUrl()
							+ "service/mobile/1.1/auto.region.getCities/"
							+ idRegion);
			mDialog.show();
		}
		mAdapter = new CityAdapter(getActivity(), mCityList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener receives the City before the back press, so it has the value before
				// this fragment leaves the screen.
				listener.onClose(parent.getItemAtPosition(position));
				getActivity().onBackPressed();

			}
		});
		
		return mView;
	}
	
	private class AsynckRequestGet extends AbstractAsyncRequestGet {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mDialog.dismiss();
			// A null result or a detached fragment leaves the list unchanged, and so does a null
			// parse result. The cities are added to the list the adapter already holds, so
			// notifyDataSetChanged is enough to show them.
			if (result != null && !isDetached()) {
				ArrayList<City> tempList = JsonParser
						.parseCityList(result);
				if (tempList != null) {
					mCityList.addAll(tempList);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	private class CityAdapter extends ArrayAdapter<City>{

		private LayoutInflater mInflator;

		public CityAdapter(Context context, List<City> objects) {
			super(context, R.layout.region_item, objects);
			mInflator = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and each one only has its name text reset to the city at
			// this position.
			if(convertView == null){
				convertView = mInflator.inflate(R.layout.region_item, null);
			}
			((TextView)convertView.findViewById(R.id.regionItemName)).setText(getItem(position).getName());
			return convertView;
		}
		
		
	}
	
}
