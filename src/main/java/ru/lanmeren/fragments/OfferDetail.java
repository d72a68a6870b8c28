/*
 * Fragment that shows one sale offer in detail and lets the user call or write to the seller,
 * share the offer and mark it as a favourite. onCreateView builds the views and either starts an
 * async GET for the offer's detail or reuses a detail and photo adapter loaded earlier. The GET
 * result is parsed into mOfferDetail, a photo pager is attached and createUI fills the views.
 * Favourites live in shared prefs as a JSON string under "lanmeren.pref.izbr". The host activity
 * is cast to Root throughout, so it must be one.
 */
package ru.lanmeren.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.lanmeren.R;
import ru.lanmeren.activity.FullScreenImage;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.BaseDialogs;
import ru.lanmeren.customUI.OfferAdapter;
import ru.lanmeren.helpers.SPHelper;
import ru.lanmeren.helpers.SharingHelper;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.JsonParser;
import ru.lanmeren.utility.TempData;
import ru.lanmeren.utility.Utility;

public class OfferDetail extends Fragment {
	TextView mRunView, mYearView, mVolumView, mPriceView, mBrand, mLocationView, mBonus;
	FrameLayout mTopLayout;
	ViewPager mPhotoList;
	/**
	 * Set only through newInstance. When null, onCreateView requests the id saved under "offerid"
	 * in prefs, which onDestroyView writes.
	 */
	ru.lanmeren.data.Offer mOffer;
	/**
	 * Null until onPostExecute parses a response. The favourite and share listeners check it
	 * before use.
	 */
	ru.lanmeren.data.OfferDetail mOfferDetail;
	OfferAdapter.OnAddIzbn mOnChangeIzbnListener;
	Activity mActivity;
	/**
	 * Screen width minus 100 pixels; a 1080-pixel-wide screen gives 980. The top layout and the
	 * photo pager both use it as their height.
	 */
	int topHeight = 0;
	int width = 0;
	SPHelper mSPHelper;
	Dialog mDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	@Override
	public void onStart() {
		super.onStart();

		// A screen view is sent only when the analytics_enabled resource is true.
		if (getResources().getBoolean(R.bool.analytics_enabled)) {
			LanmerenApplication.tracker().setScreenName(
					getString(R.string.offer_detial));
			LanmerenApplication.tracker().send(
					new HitBuilders.ScreenViewBuilder().build());
		}

	}

	ViewPagerAdapter mPhotoAdapter;

	/**
	 * The offer and listener are set as plain fields, not arguments, so they are gone if the
	 * system recreates the fragment.
	 */
	public static OfferDetail newInstance(ru.lanmeren.data.Offer o,
			OfferAdapter.OnAddIzbn l) {
		OfferDetail od = new OfferDetail();
		od.setOffer(o);
		od.setListener(l);
		return od;
	}

	private void setListener(OfferAdapter.OnAddIzbn l) {
		mOnChangeIzbnListener = l;
	}

	private void setOffer(ru.lanmeren.data.Offer o) {
		mOffer = o;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.offer_detail_layout, null);
		mSPHelper = new SPHelper(mActivity);
		// The progress dialog is shown before loading and is dismissed either in the reuse branch
		// below or in onPostExecute.
		mDialog = new BaseDialogs.ProgressDialog(mActivity, "Подождите..");
		mDialog.show();
		mTopLayout = (FrameLayout) root.findViewById(R.id.offerDetailayout);
		topHeight = getResources().getDisplayMetrics().widthPixels - 100;
		width = getResources().getDisplayMetrics().widthPixels;
		mTopLayout.getLayoutParams().height = topHeight;

		mPhotoList = (ViewPager) root.findViewById(R.id.photoListView);
		mPhotoList.getLayoutParams().height = topHeight;
		mBrand = (TextView) root.findViewById(R.id.offerDetailBrand);
		mBonus = (TextView) root.findViewById(R.id.offerDetailBonus);
		mYearView = (TextView) root.findViewById(R.id.offerDetailYear);
		mRunView = (TextView) root.findViewById(R.id.offerDetailRun);
		mVolumView = (TextView) root.findViewById(R.id.offerDetailVolum);
		mPriceView = (TextView) root.findViewById(R.id.offerDetailPrice);
		mLocationView = (TextView) root.findViewById(R.id.offerDetailLocation);

		// A reload happens when either the detail or the adapter is missing. The adapter is built
		// only when the detail's PHOTO list is non-null, so such a detail is requested again
		// whenever the view is recreated.
		if (mOfferDetail == null || mPhotoAdapter == null) {
			new AsynckRequestGet()
					.execute(
							mActivity,
							AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_OFFER_DETAIL,
							CodeRequestManager
									.getOfferDetail(mOffer == null ? mSPHelper
											.getFromPrefsString("offerid", "")
											: mOffer.getId()));
		} else {
			// The kept adapter is attached to the newly inflated ViewPager, because the old pager
			// went with the old view.
			mPhotoAdapter.notifyDataSetChanged();
			mPhotoList.setAdapter(mPhotoAdapter);
			// createUI reads getView(), which is set only once onCreateView has returned.
			root.post(new Runnable() {
				@Override
				public void run() {
					createUI();
				}
			});
			// No request is made on this path, so the dialog closes at once.
			mDialog.dismiss();
		}

		((Root) mActivity)
				.setActionBarIzbrListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mOfferDetail != null) {
							// The default is a JSON object with an empty "izbn" array, used when
							// nothing has been stored yet.
							String izbm = mSPHelper
									.getFromPrefsString(
											"lanmeren.pref.izbr",
											"{\"izbn\":[]}");
							// Removal edits the stored string, not the JSON: each quoted
							// occurrence of the id is deleted with replaceAll, after which isIzbm
							// no longer finds it.
							if (isIzbm()) {
								System.out.println("1: " + izbm + " rep: \""
										+ mOfferDetail.getId() + "\"");
								izbm = izbm.replaceAll("\""
										+ mOfferDetail.getId() + "\"", "");
								System.out.println("2: " + izbm);
								mSPHelper.saveToPrefsString(
										"lanmeren.pref.izbr", izbm);
								((Root) mActivity)
										.setActionBarIzbnIcon(R.drawable.offer_detail_unlike);

								// Both the activity-wide listener and the one passed to
								// newInstance are told, each only if it is non-null.
								if (((Root) mActivity).onChangeIzbnListener != null)
									((Root) mActivity).onChangeIzbnListener
											.remove(mOfferDetail.getId());

								if (mOnChangeIzbnListener != null)
									mOnChangeIzbnListener.remove(mOfferDetail
											.getId());
								BaseDialogs
										.makeText(
												mActivity,
												"Удалено из избранного",
												Toast.LENGTH_SHORT).show();

							} else {

								((Root) mActivity)
										.setActionBarIzbnIcon(R.drawable.offer_detail_like);

								if (((Root) mActivity).onChangeIzbnListener != null)
									((Root) mActivity).onChangeIzbnListener
											.add(mOfferDetail.getId());

								if (mOnChangeIzbnListener != null)
									mOnChangeIzbnListener.add(mOfferDetail
											.getId());

								BaseDialogs
										.makeText(
												mActivity,
												"Добавлено в избранное",
												Toast.LENGTH_SHORT).show();

								// The icon, listeners and toast are updated before this step. If
								// the stored string fails to parse, they still report an addition
								// while prefs stay unchanged.
								try {
									JSONObject obj = new JSONObject(izbm);
									JSONArray arr = obj.getJSONArray("izbn");
									arr.put(mOfferDetail.getId());
									JSONObject result = new JSONObject();
									result.put("izbn", arr);
									mSPHelper.saveToPrefsString(
											"lanmeren.pref.izbr",
											result.toString());
									System.out.println(obj + " " + izbm);
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

						}

					}

				});
		// Both call buttons open the same form. mOfferDetail is passed as is, so it is null until
		// the load completes.
		root.findViewById(R.id.offerDetailCall).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((Root) mActivity).showCallForm(mOfferDetail);
					}
				});

		// Opens the write form with the same detail object, null until the load completes.
		root.findViewById(R.id.offerDetailWrite).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((Root) mActivity).showWriteForm(mOfferDetail);
					}
				});

		root.findViewById(R.id.offerDetailOnlyCall).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((Root) mActivity).showCallForm(mOfferDetail);
					}
				});

		((Root) mActivity).setSharedIconListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shared text is brand, model, year in parentheses, the rouble price, then a
				// link ending in the model URL followed by the id.
				if (mOfferDetail != null) {
					SharingHelper sh = new SharingHelper(mActivity);
					sh.setText(mOfferDetail.getBrandName()
							+ " "
							+ mOfferDetail.getModelName()
							+ " ("
							+ mOfferDetail.getYear()
							+ " г.) "
							+ " Цена: " + mOfferDetail.getPricerur() + " руб."
							+ " http://carsales.example/sale/"
							+ mOfferDetail.getModel_url() + mOfferDetail.getId()
							+ "")
							.send();
				}
			}
		});

		return root;
	}

	/**
	 * Fills every view from mOfferDetail through getView(), so it may run only once the view
	 * exists: from the posted Runnable or from onPostExecute.
	 */
	private void createUI() {
		if (mOfferDetail != null) {
			getView().findViewById(R.id.offerDetialDescr).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
			// getPhotos is parsed as a count. Zero hides the pager and indicator and shrinks the
			// top layout to the description view's height. A non-numeric value throws
			// NumberFormatException.
			if (Integer.parseInt(mOfferDetail.getPhotos()) == 0) {
				mPhotoList.setVisibility(View.GONE);
				mTopLayout.getLayoutParams().height = getView().findViewById(
						R.id.offerDetialDescr).getLayoutParams().height;
				getView().findViewById(R.id.offerDetailPageIndicator)
						.setVisibility(View.GONE);
			}

			mBrand.setText(mOfferDetail.getBrandName() + " "
					+ mOfferDetail.getName());

			// A bonus of "null" or "" leaves the bonus view untouched and centres the brand text
			// in its parent instead.
			if (mOfferDetail.getBonus().equals("null")
					|| mOfferDetail.getBonus().equals("")) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBrand
						.getLayoutParams();
				lp.addRule(RelativeLayout.CENTER_IN_PARENT,
						RelativeLayout.TRUE);
				mBrand.setLayoutParams(lp);
			} else {
				mBonus.setText(mOfferDetail.getBonus());
			}
			mYearView.setText(mOfferDetail.getYear() + "");
			// The price is passed through Utility.insertSpace before " р." is appended.
			mPriceView.setText(Utility
					.insertSpace(mOfferDetail.getPricerur()) + " р.");
			StringBuilder sb = new StringBuilder();
			sb.append(mOfferDetail.getCity());
			// The region name is appended unless the region id is "163" or "164"; city "A" in
			// region "50" named "B" gives "A, B".
			if (!(mOfferDetail.getRegion().equals("163") || mOfferDetail
					.getRegion().equals("164"))) {
				sb.append(", ");
				sb.append(mOfferDetail.getRegionName());
			}
			mLocationView.setText(sb);

			// The model class id picks the extra fields. 1, 4 and 6 show run and volume; 2 and 3
			// run only; 8, 10 and 11 run and power; 9 engine type only. Other ids show none, and
			// the string "null" marks a missing value.
			switch (Integer.parseInt(mOfferDetail.getIdModelclass())) {
			case 1:
			case 4:
			case 6:
				setRun();
				if (!mOfferDetail.getVolume().equals("null")) {
					mVolumView.setText(mOfferDetail.getVolume() + " л.");
					getView().findViewById(R.id.offerDetailVolumeLayout)
							.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
			case 3:
				setRun();
				break;
			case 8:
			case 10:
			case 11:
				setRun();
				if (!mOfferDetail.getPower().equals("null")) {
					getView().findViewById(R.id.offerDetailPowerLayout)
							.setVisibility(View.VISIBLE);
					((TextView) getView().findViewById(R.id.offerDetailPower))
							.setText(mOfferDetail.getPower());
				}
				break;
			case 9:
				if (!mOfferDetail.getEngineType().equals("null")) {
					((TextView) getView().findViewById(R.id.offerDetailEngine))
							.setText(mOfferDetail.getEngineType());
					getView().findViewById(R.id.offerDetailEngineLayout)
							.setVisibility(View.VISIBLE);
				}
				break;
			}

			// Sets the action bar icon to the stored favourite state each time the UI is filled.
			if (isIzbm()) {
				((Root) mActivity)
						.setActionBarIzbnIcon(R.drawable.offer_detail_like);

			} else {
				((Root) mActivity)
						.setActionBarIzbnIcon(R.drawable.offer_detail_unlike);
			}
			((TextView) getView().findViewById(R.id.offerDetailSeller))
					.setText(mOfferDetail.getSeller());
			// The update date is shown when present, else the creation date, re-formatted from
			// JsonParser.date to date6. A parse failure is only printed and leaves the date view
			// unchanged.
			if (mOfferDetail.getUpdateDate().equals("null")) {
				try {
					((TextView) getView().findViewById(R.id.offerDetailDate))
							.setText(JsonParser.date6
									.format(JsonParser.date
											.parse(mOfferDetail.getDate())));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				try {
					((TextView) getView().findViewById(R.id.offerDetailDate))
							.setText(JsonParser.date6
									.format(JsonParser.date.parse(mOfferDetail
											.getUpdateDate())));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			// Newlines become <br/> so Html.fromHtml keeps the line breaks. A description of
			// "null" hides the view with INVISIBLE, so it still takes space.
			if (!mOfferDetail.getDescription().replaceAll("\n", "<br/>")
					.equals("null"))
				((TextView) getView().findViewById(R.id.offerDetailDescriptio))
						.setText(Html.fromHtml(mOfferDetail.getDescription()
								.replaceAll("\n", "<br/>")));
			else
				((TextView) getView().findViewById(R.id.offerDetailDescriptio))
						.setVisibility(View.INVISIBLE);
			// Only an empty description removes both description blocks entirely with GONE.
			if (mOfferDetail.getDescription().equals("")) {
				getView().findViewById(R.id.offerDetailManBlock).setVisibility(
						View.GONE);
				getView().findViewById(R.id.offerDetailManBlock1)
						.setVisibility(View.GONE);
			}
			// Each equipment string gets its own inflated TextView; an empty list hides the whole
			// block.
			if (mOfferDetail.getCOMPL().size() > 0) {
				LayoutInflater inf = LayoutInflater.from(mActivity);
				LinearLayout ll = (LinearLayout) getView().findViewById(
						R.id.offerDetailComplLayout);
				for (String compl : mOfferDetail.getCOMPL()) {
					TextView tv = (TextView) inf.inflate(
							R.layout.offer_detail_compl, null);
					tv.setText(compl);
					ll.addView(tv);
				}
			} else {
				getView().findViewById(R.id.offerDetailComplBlock)
						.setVisibility(View.GONE);
			}
			// When the email is not "0" and there is no saloon id, the call-only row is hidden and
			// the call/write buttons stay. Otherwise the buttons are hidden and only the call row
			// remains.
			if (!mOfferDetail.getEmail().equals("0") && mOfferDetail
					.getIdSaloon().equals("null"))
				getView().findViewById(R.id.offerDetailOnlyCallLayout)
						.setVisibility(View.GONE);
			else
				getView().findViewById(R.id.offerFormButtonLayout)
						.setVisibility(View.GONE);

			if (mOfferDetail.getPROPERITIES().size() > 0) {
				LayoutInflater inf = LayoutInflater.from(mActivity);
				LinearLayout mainBlockInformation = (LinearLayout) getView()
						.findViewById(R.id.offerDetailMainInformation);
				for (ru.lanmeren.data.OfferDetail.PROPERTIES pr : mOfferDetail
						.getPROPERITIES()) {
					View view = inf.inflate(
							R.layout.offer_detail_main_information, null);
					((TextView) view
							.findViewById(R.id.offerDetailMainInformationTitle))
							.setText(pr.getName() + ": ");
					TextView tv1 = ((TextView) view
							.findViewById(R.id.offerDetailMainInformationValue));
					tv1.setText(pr.getValue());
					// Values "не растаможен" or "справа", ignoring case, are drawn in red
					// (#f35050).
					if (pr.getValue().equalsIgnoreCase("не растаможен")
							|| pr.getValue().equalsIgnoreCase("справа")) {
						tv1.setTextColor(Color.parseColor("#f35050"));
					}
					mainBlockInformation.addView(view);
				}

			}
		}
	}

	/**
	 * Runs above 1000 are shown in thousands with one decimal, so 125300 gives "125.3 К",
	 * formatted in the default locale. Runs of 1000 or less are shown raw. An unparseable run is
	 * only printed, yet the run row is still made visible.
	 */
	private void setRun() {
		if (mOfferDetail != null && !mOfferDetail.getRun().equals("null")) {
			try {
				double run = Double.parseDouble(mOfferDetail.getRun());
				if (run > 1000) {
					run /= 1000;
					mRunView.setText(String.format("%.1f", run) + " К");
				} else {
					mRunView.setText(mOfferDetail.getRun());
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			getView().findViewById(R.id.offerDetailRunLayout).setVisibility(
					View.VISIBLE);
		}

	}

	/**
	 * Reduces the photo list to names, the form the FullScreenImage intent carries.
	 */
	private ArrayList<String> toStringArray(
			ArrayList<ru.lanmeren.data.OfferDetail.PHOTO> list) {
		ArrayList<String> temp = new ArrayList<String>();
		for (ru.lanmeren.data.OfferDetail.PHOTO p : list)
			temp.add(p.getName());
		return temp;
	}

	/**
	 * This checks whether the quoted id occurs in the stored string.
	 */
	private boolean isIzbm() {
		// The search is a plain substring match on the quoted id, so id 5 does not match a stored
		// "15". This default string differs from the one in the click listener, but neither
		// contains an id, so both give false.
		return mSPHelper.getFromPrefsString("lanmeren.pref.izbr",
				"{{\"izbn\":[]}}").contains("\"" + mOfferDetail.getId() + "\"");
	}

	/**
	 * Pager over the offer's photos. Each page inflates its own view, starts an image load and
	 * hides its spinner when the load completes.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		List<ru.lanmeren.data.OfferDetail.PHOTO> pages = null;
		private LayoutInflater mInflater;

		public ViewPagerAdapter(Context c,
				List<ru.lanmeren.data.OfferDetail.PHOTO> pages) {
			this.pages = pages;
			mInflater = LayoutInflater.from(c);
		}

		@Override
		public Object instantiateItem(View collection, final int position) {
			View itemView = mInflater.inflate(R.layout.offer_detail_photo_item,
					null);
			ImageView iv = (ImageView) itemView.findViewById(R.id.photoItemSrc);
			final ProgressBar pb = (ProgressBar) itemView
					.findViewById(R.id.progressBarImage);

			// The image URL is the fixed base path followed by the photo's name.
			TempData.getInstance(mActivity).loadImage(
					iv,
					"http://carsales.example//stuff/oi/"
							+ pages.get(position).getName(),
					new TempData.OnLoadCompleteInterface() {

						@Override
						public void OnLoadComplete() {
							pb.setVisibility(View.GONE);
						}
					});
			// A tap opens FullScreenImage with every photo name and the tapped position.
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<String> list = toStringArray(mOfferDetail
							.getPHOTO());
					Intent intent = new Intent(mActivity, FullScreenImage.class);
					intent.putExtra("offer", list);
					intent.putExtra("pos", position);
					startActivity(intent);

				}
			});

			((ViewPager) collection).addView(itemView, 0);
			// The returned view is also the key object, which is why isViewFromObject compares it
			// with the view by equality.
			return itemView;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Saves the offer id so a recreated fragment without mOffer can request the same offer.
		// The host's action bar listeners are then cleared so they stop pointing at this fragment.
		if (mOffer != null)
			mSPHelper.saveToPrefsString("offerid", mOffer.getId());
		((Root) mActivity).setActionBarIzbrListener(null);
		((Root) mActivity).setSharedIconListener(null);

	}

	private class AsynckRequestGet extends AbstractAsyncRequestGet {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Results that arrive after the fragment is removed are dropped. The dialog closes
			// before parsing, so it also closes when parsing yields nothing.
			if (mDialog != null && !isDetached())
				mDialog.dismiss();

			// isAdded guards the later getView and resource use. A result that parses to null
			// leaves the screen unfilled.
			if (result != null && isAdded()) {
				mOfferDetail = JsonParser.parseOfferDetail(result);
				if (mOfferDetail != null) {

					// The pager and indicator are set up only for a non-null photo list, but
					// createUI runs either way.
					if (mOfferDetail.getPHOTO() != null) {
						mPhotoAdapter = new ViewPagerAdapter(mActivity,
								mOfferDetail.getPHOTO());

						mPhotoList.setAdapter(mPhotoAdapter);
						CirclePageIndicator titleIndicator = (CirclePageIndicator) getView()
								.findViewById(R.id.offerDetailPageIndicator);
						titleIndicator.setViewPager(mPhotoList);
					}
					createUI();
				}

			}
		}
	}

}
