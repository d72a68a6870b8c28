/*
 * Shows a seller's contact card for one offer as a full-screen dialog view and lets the user call
 * either phone. newInstance stores the OfferDetail both in a field and in the arguments, and
 * onCreateView falls back to the arguments when the field is empty. The action bar is hidden while
 * the view exists and shown again in onDestroyView. Each call tap first checks
 * Utility.isHaveSimCard, then starts a phone intent and sends a call statistic for the offer id
 * through AsynchRequestGet.
 */
package ru.lanmeren.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.data.OfferDetail;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.Utility;

public class OfferCall extends Fragment {
	OfferDetail mOfferDetail;

	public static OfferCall newInstance(OfferDetail od) {
		OfferCall offerCall = new OfferCall();
		offerCall.setOfferDetail(od);
		// kept in the arguments too, for a fragment the system makes again without newInstance
		offerCall.setArguments(new Bundle());
		offerCall.getArguments().putSerializable("offer", od);
		return offerCall;
	}

	private void setOfferDetail(OfferDetail od) {
		this.mOfferDetail=od;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getResources().getBoolean(R.bool.analytics_enabled)) {
			LanmerenApplication.tracker().setScreenName(getString(R.string.call));
			LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The field is null when the system recreates the fragment, so the serialized copy is read
		// back.
		if (mOfferDetail == null)
			mOfferDetail = (OfferDetail) getArguments().getSerializable("offer");
		((Root) getActivity()).hideActionBar();
		View dialog = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.offer_detail_call_dialog, null);
		// The empty listener makes the root clickable, so taps on the dialog background are
		// consumed instead of reaching views behind it.
		dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		dialog.findViewById(R.id.offerCallCancelIcon).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OfferCall.this.getActivity().onBackPressed();
					}
				});

		((TextView) dialog.findViewById(R.id.offerCallName))
				.setText(mOfferDetail.getSeller());

		StringBuilder sb = new StringBuilder();
		sb.append(mOfferDetail.getCity());
		// The region name is appended only when the region code is neither of the two listed
		// values; city "X" with name "Y" then gives "X, Y".
		if (!mOfferDetail.getRegion().equals("163")
				&& !mOfferDetail.getRegion().equals("164")) {
			sb.append(", ");
			sb.append(mOfferDetail.getRegionName());
		}

		((TextView) dialog.findViewById(R.id.offerCallLLocal)).setText(sb
				.toString());

		((TextView) dialog.findViewById(R.id.offerCallPhone1)).setText("+"
				+ mOfferDetail.getPhone1());

		((TextView) dialog.findViewById(R.id.offerCallTime1)).setText("с "
				+ mOfferDetail.getPhone1From() + " до "
				+ mOfferDetail.getPhone1To());

		// The times arrive as strings, and the literal "null" hides the time line.
		if (mOfferDetail.getPhone1From().equals("null")) {
			((TextView) dialog.findViewById(R.id.offerCallTime1))
					.setVisibility(View.GONE);
		}

		// An empty second phone hides its whole row, so its tap handler is out of reach, though
		// its fields are still filled below.
		if (mOfferDetail.getPhone2().equals("")) {
			dialog.findViewById(R.id.offerCallPhone2Layout).setVisibility(
					View.GONE);
		}

		((TextView) dialog.findViewById(R.id.offerCallPhone2)).setText("+"
				+ mOfferDetail.getPhone2());

		((TextView) dialog.findViewById(R.id.offerCallTime2)).setText("с "
				+ mOfferDetail.getPhone2From() + " до "
				+ mOfferDetail.getPhone2To());

		if (mOfferDetail.getPhone2From().equals("null")) {
			((TextView) dialog.findViewById(R.id.offerCallTime2))
					.setVisibility(View.GONE);
		}

		dialog.findViewById(R.id.offerCallPhone1Layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Utility.isHaveSimCard(OfferCall.this.getActivity())) {
							// ACTION_VIEW with a tel: URI opens the dialer with the number filled
							// in; the statistic is sent right after, whether or not the call is
							// placed.
							Intent callIntent = new Intent(Intent.ACTION_VIEW);
							callIntent.setData(Uri.parse("tel:+"
									+ mOfferDetail.getPhone1()));
							startActivity(callIntent);
							new AsynchRequestGet().execute(
									OfferCall.this.getActivity(),
									AbstractAsyncRequestGet.TYPE_GET_OPERATION.SEND_CALL_STATISTIC, CodeRequestManager
											.sendCallStatistic(mOfferDetail
													.getId()));
						}
					}
				});

		dialog.findViewById(R.id.offerCallPhone2Layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Utility.isHaveSimCard(OfferCall.this.getActivity())) {
							// ACTION_CALL starts the call at once, which Android allows only with
							// the CALL_PHONE permission.
							Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setData(Uri.parse("tel:+"
									+ mOfferDetail.getPhone2()));
							startActivity(callIntent);
							new AsynchRequestGet().execute(
									OfferCall.this.getActivity(),
									AbstractAsyncRequestGet.TYPE_GET_OPERATION.SEND_CALL_STATISTIC, CodeRequestManager
											.sendCallStatistic(mOfferDetail
													.getId()));
						}

					}
				});

		return dialog;
	}

	/**
	 * The statistic reply is not used; onPostExecute only defers to the base class.
	 */
	private class AsynchRequestGet extends AbstractAsyncRequestGet {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	@Override
	public void onDestroyView() {
		// Restores the action bar hidden in onCreateView.
		super.onDestroyView();
		((Root) getActivity()).showActionBar();
	}
}
