/*
 * Runs a car-sale wizard as child fragments swapped into one container: an add step, an
 * information step, a profile step and, after a successful upload, a photo step. Each child
 * reports progress through the shared OnCompletedListener, whose codes open the next step, while
 * setIcons keeps the tab strip in line. When a child reports SELL_LOAD_TO_SERVER, loadToServer
 * posts the data held by the three earlier fragments, and the response handler stores the returned
 * offer id in preferences and switches to the photo step. A stored id makes later openings start
 * at the photo step. The static TYPE_FRAGMENT drives back-press handling and activity-result
 * forwarding.
 */
package ru.lanmeren.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.BaseDialogs;
import ru.lanmeren.helpers.SPHelper;
import ru.lanmeren.utility.AbstractAsyncRequestPost;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.Constants;
import ru.lanmeren.utility.JsonParser;

public class SellLayout extends Fragment {

	View mSellTabAdd;
	View mSellTabInfo;
	View mSellTabProfile;

	View mSellTabAddCheck;
	View mSellTabInfoCheck;
	View mSellTabProfileCheck;
	View mSellTabPhoto;
	View mSellTabPhotoCheck;

	/**
	 * The same instances are kept for the whole session because loadToServer reads the entered
	 * values straight from them, so all three must exist before an upload.
	 */
	Sell mSellFragment;
	SellInformation mSellInformationFragment;
	SellProfile mSellProfile;
	SellPhoto mSellPhoto;

	/**
	 * Static, so one value is shared by every instance; this class writes it only in
	 * onBackPressed, yet onBackPressed and onActivityResult branch on it.
	 */
	static public int TYPE_FRAGMENT = 0;

	public static final int SELL_REFRESH = -1;
	public static final int SELL = 0;
	public static final int SELL_INFORMATION = 1;
	public static final int SELL_PROFILE = 2;
	public static final int SELL_PROFILE_WORK_WHIT_PHONE = 3;
	public static final int SELL_LOAD_TO_SERVER = 4;
	public static final int SELL_PHOTO = 5;

	SPHelper mSPHelper;

	String mPrefIdSell;

	BaseDialogs.ProgressDialog mDialog;

	/**
	 * Gate the tab clicks: isAdd and isInformation turn true when their step reports completion
	 * and false again when setIcons shows that step; isProfile turns true once the profile step is
	 * shown.
	 */
	boolean isAdd = false;
	boolean isInformation = false;
	boolean isProfile = false;

	/**
	 * Cleared after a successful upload, after which setSection ignores every tab click.
	 */
	boolean isCanBack = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View result = inflater.inflate(R.layout.sell_main_layout, null);

		mSPHelper = new SPHelper(getActivity());

		// The empty default means no offer has been saved yet.
		mPrefIdSell = mSPHelper.getFromPrefsString("pref.id.sell", "");

		((Root) getActivity()).setTitle(R.string.sale);

		Root.isActiveSell = true;

		// Dismissed right away so the dialog stays hidden until loadToServer shows it.
		mDialog = new BaseDialogs.ProgressDialog(getActivity(), "Подождите ..");
		mDialog.dismiss();

		mSellTabAdd = result.findViewById(R.id.sellTabAdd);
		mSellTabInfo = result.findViewById(R.id.sellTabInfo);
		mSellTabProfile = result.findViewById(R.id.sellTabProfile);
		mSellTabPhoto = result.findViewById(R.id.sellTabPhoto);

		mSellTabAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The add tab only responds after the add step has completed, and showing the add
				// step again turns this off.
				if (isAdd)
					setSection(SELL);
			}
		});
		mSellTabAdd.setSelected(true);

		mSellTabAddCheck = result.findViewById(R.id.sellTabAddCheck);
		mSellTabInfoCheck = result.findViewById(R.id.sellTabInfoCheck);
		mSellTabProfileCheck = result.findViewById(R.id.sellTabProfileCheck);
		mSellTabPhotoCheck = result.findViewById(R.id.sellTabPhotoCheck);

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		mSellTabInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isInformation)
					setSection(SELL_INFORMATION);
			}
		});

		mSellTabProfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isProfile)
					setSection(SELL_PROFILE);

			}
		});

		// An already saved offer goes straight to the photo step
		if ("".equals(mPrefIdSell)){
			
			// Only SELL and SELL_PROFILE open a step here; any other TYPE_FRAGMENT value leaves
			// the container empty with only the add tab selected.
			if (TYPE_FRAGMENT == SELL){
				setAdd();
				setIcons(SELL);
			}else if (TYPE_FRAGMENT == SELL_PROFILE){
				setProfile();
				setIcons(SELL_PROFILE);
			}
			
		}
		else {
			setPhoto();
			setIcons(SELL_PHOTO);
		}
				

		return result;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the pan mode set in onCreateView and clears the flag set there.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		Root.isActiveSell = false;
	}

	/**
	 * Tab entry point; it does nothing once isCanBack is false, and codes other than the four
	 * listed still run setIcons, which also ignores them.
	 */
	private void setSection(int tFragment) {

		if (isCanBack) {

			switch (tFragment) {
			case SELL:
				setAdd();
				break;
			case SELL_INFORMATION:
				setInformation();
				break;
			case SELL_PROFILE:
				setProfile();
				break;
			case SELL_PHOTO:
				setPhoto();
				break;
			}

			setIcons(tFragment);

		}

	}

	private void setAdd() {

		// The first call pushes a back-stack entry; later calls reuse the kept instance in one
		// transaction without a new entry, so the user's earlier choices stay in it.
		if (mSellFragment == null) {
			mSellFragment = Sell.newInstance(onCompletedListener);
			getChildFragmentManager().beginTransaction()
					.replace(R.id.fragment, mSellFragment).addToBackStack("sell")
					.commitAllowingStateLoss();
		} else {
			getChildFragmentManager().beginTransaction().remove(mSellFragment)
					.replace(R.id.fragment, mSellFragment)
					.commitAllowingStateLoss();
		}
	}

	private void setInformation() {
		// A fresh information step is built each time from the add step's current choices, so
		// mSellFragment must already exist.
		mSellInformationFragment = SellInformation.newInstance(
				onCompletedListener, mSellFragment.getmClass(),
				mSellFragment.getmBrand(), mSellFragment.getmModel(),
				mSellFragment.getmBodyType(), mSellFragment.getmModelYear(),
				mSellFragment.getmModify2());

		getChildFragmentManager().beginTransaction()
				.replace(R.id.fragment, mSellInformationFragment)
				.addToBackStack("sell_information").commit();

	}

	private void setProfile() {

		if (mSellProfile == null) {
			mSellProfile = SellProfile.newInstance(onCompletedListener);
			getChildFragmentManager().beginTransaction()
					.replace(R.id.fragment, mSellProfile)
					.addToBackStack("sell_profile").commitAllowingStateLoss();
		} else {
			getChildFragmentManager().beginTransaction().remove(mSellProfile)
					.replace(R.id.fragment, mSellProfile)
					.commitAllowingStateLoss();
		}
	}

	private void setPhoto() {

		if (mSellPhoto == null) {
			mSellPhoto = SellPhoto.newInstance();
			getChildFragmentManager().beginTransaction()
					.replace(R.id.fragment, mSellPhoto)
					.addToBackStack("sell_photo").commitAllowingStateLoss();
		} else {
			getChildFragmentManager().beginTransaction().remove(mSellPhoto)
					.replace(R.id.fragment, mSellPhoto)
					.commitAllowingStateLoss();
		}
	}

	private void moveBack(int t) {
		System.out.println(TYPE_FRAGMENT + " qwe1");
		setIcons(t);
	}

	public boolean onBackPressed() {
		System.out.println(TYPE_FRAGMENT);
		// Returns true only for the add and photo steps. With SELL_PROFILE_WORK_WHIT_PHONE (3) it
		// pops the phone screen pushed by addFragment. Otherwise it steps back one: for example
		// SELL_PROFILE (2) rebuilds the information step, sets TYPE_FRAGMENT to 1 and redraws the
		// tabs for it; SELL_INFORMATION (1) goes to the add step and 0. Other values only redraw
		// the tabs.
		if (TYPE_FRAGMENT == SELL_PROFILE_WORK_WHIT_PHONE) {
			this.getChildFragmentManager().popBackStackImmediate();
		} else if (TYPE_FRAGMENT == SELL || TYPE_FRAGMENT == SELL_PHOTO) {
			return true;
		} else {
			if (TYPE_FRAGMENT == SELL_INFORMATION) {
				setAdd();
				TYPE_FRAGMENT = SELL;
			} else if (TYPE_FRAGMENT == SELL_PROFILE) {
				setInformation();
				TYPE_FRAGMENT = SELL_INFORMATION;
			}
			setIcons(TYPE_FRAGMENT);
		}

		return false;
	}

	
	/**
	 * Pushes any fragment into the shared container under the given back-stack tag, allowing state
	 * loss like the other step switches.
	 */
	public void addFragment(Fragment fragment, String tag) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.fragment, fragment);
		ft.addToBackStack(tag);
		ft.commitAllowingStateLoss();
	}

	
	/**
	 * Marks each tab up to the current step as selected; the photo step selects only its own tab
	 * and shows check marks on the three earlier ones. Codes other than the four cases change
	 * nothing.
	 */
	private void setIcons(int t) {

		switch (t) {
		case SELL:
			mSellTabAddCheck.setVisibility(View.GONE);
			mSellTabInfoCheck.setVisibility(View.GONE);
			mSellTabAdd.setSelected(true);
			mSellTabInfo.setSelected(false);
			mSellTabProfile.setSelected(false);
			mSellTabPhoto.setSelected(false);
			isAdd = false;
			break;
		case SELL_INFORMATION:
			
			// The add check mark is left as it is here, so returning from the profile step keeps
			// it visible.
			mSellTabInfoCheck.setVisibility(View.GONE);
			mSellTabAdd.setSelected(true);
			mSellTabInfo.setSelected(true);
			mSellTabProfile.setSelected(false);
			mSellTabPhoto.setSelected(false);
			isInformation = false;
			break;
		case SELL_PROFILE:
			
			mSellTabAddCheck.setVisibility(View.VISIBLE);
			mSellTabInfoCheck.setVisibility(View.VISIBLE);
			mSellTabAdd.setSelected(true);
			mSellTabInfo.setSelected(true);
			mSellTabProfile.setSelected(true);
			mSellTabPhoto.setSelected(false);
			isProfile = true;
			break;
		case SELL_PHOTO:
			
			mSellTabAddCheck.setVisibility(View.VISIBLE);
			mSellTabInfoCheck.setVisibility(View.VISIBLE);
			mSellTabProfileCheck.setVisibility(View.VISIBLE);
			mSellTabAdd.setSelected(false);
			mSellTabInfo.setSelected(false);
			mSellTabProfile.setSelected(false);
			mSellTabPhoto.setSelected(true);
			break;

		}

	}

	private class AsynckRequestPost extends AbstractAsyncRequestPost {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// typeOperation and context come from AbstractAsyncRequestPost; only the offer upload
			// is handled, and a null result or a detached fragment skips all of it.
			switch (typeOperation) {

			case LOAD_SELL_TO_SERVER:
				if (result != null && !isDetached()) {
					mDialog.dismiss();

					
					
					String idSell = null;
					boolean mailUsed = false;
					
					
					try {

						JSONObject o = new JSONObject(result);
						// A reply without an errors key must carry result.offer_id, e.g.
						// {"result":{"offer_id":"42"}} gives idSell "42". With
						// {"errors":["E_EMAIL_USED"]} idSell stays null and mailUsed becomes true,
						// so the e-mail toast is shown; a parse failure also leaves idSell null
						// and leads to the generic toast.
						if (!o.has("errors")) {
							idSell = o.getJSONObject("result").getString(
									"offer_id");
						}
						else {
							JSONArray arr = o.getJSONArray("errors");
							for (int i = 0; i < arr.length(); i++){
								if (arr.getString(i).equalsIgnoreCase("E_EMAIL_USED"))
									mailUsed = true;
									
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					

					if (idSell == null) {
						
						if (mailUsed)
							Toast.makeText(
									context,
									"Такой адрес электронной почты уже кем-то используется.",
									Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(
									context,
									"При подаче объявления произошла ошибка, попробуйте позднее",
									Toast.LENGTH_SHORT).show();
						// Leaves the switch, so nothing is saved and the wizard stays on the
						// current step.
						break;
					}
					// Stored under the key that onCreateView reads, so the next opening starts at
					// the photo step.
					mSPHelper.saveToPrefsString("pref.id.sell", idSell);

					// The same reply is passed to JsonParser.authAndSaveInPref, and the activity
					// menu is refreshed only when that returns true and the activity is still
					// attached.
					if (JsonParser.authAndSaveInPref(context, result) && getActivity() != null) {
						((Root) getActivity()).setMenuProfileValue();
					}
					// The sale screen was closed meanwhile: the saved id opens the next one on the photo step.
					if (getActivity() == null)
						break;

					setPhoto();
					// Locks the tabs after upload, so the user cannot go back to the submitted
					// steps.
					isCanBack = false;
					setIcons(SELL_PHOTO);

				}

				break;

			}

		}

	}

	public static interface OnCompletedListener {
		public void onComplete(int t);
	}

	/**
	 * Receives the step codes the child fragments report. SELL and SELL_INFORMATION mark that step
	 * done and open the next one; SELL_REFRESH asks an existing information step to update;
	 * SELL_PROFILE_WORK_WHIT_PHONE pushes the phone screen using data from the profile step;
	 * SELL_LOAD_TO_SERVER starts the upload.
	 */
	private OnCompletedListener onCompletedListener = new OnCompletedListener() {

		@Override
		public void onComplete(int t) {
			switch (t) {
			case SELL_REFRESH:
				if (mSellInformationFragment != null)
					mSellInformationFragment.update();
				break;
			case SELL:
				isAdd = true;
				setInformation();
				mSellTabInfo.setSelected(true);
				mSellTabAddCheck.setVisibility(View.VISIBLE);

				break;
			case SELL_INFORMATION:
				isInformation = true;
				setProfile();
				mSellTabProfile.setSelected(true);
				mSellTabInfoCheck.setVisibility(View.VISIBLE);

				break;
			case SELL_PROFILE_WORK_WHIT_PHONE:
				addFragment(SellWorkWithPhone.newInstance(
						mSellProfile.getSeller(),
						mSellProfile.getLoadProfile()), "SellWorkWithPhone");
				break;

			case SELL_LOAD_TO_SERVER:
				loadToServer();
				break;

			}
		}
	};

	/**
	 * Needs all three step fragments. An unset model year, body type or modification is sent as
	 * -1; the dialog shown after starting the request is dismissed in onPostExecute once a
	 * non-null reply arrives.
	 */
	private void loadToServer() {

		new AsynckRequestPost()
				.execute(
						getActivity(),
						AbstractAsyncRequestPost.TYPE_POST_OPERATION.LOAD_SELL_TO_SERVER,
						Constants.getServerUrl()
								+ "service/mobile/1.1/auto.offer.save/",
						CodeRequestManager.loadSellToServer(getActivity(),
								mSellFragment.getmClass().getClasses(),
								mSellFragment.getmBrand().getId(),
								mSellFragment.getmModel().getId(),
								mSellFragment.getmModelYear() == null ? -1 : mSellFragment.getmModelYear().getId(),
								mSellFragment.getmBodyType() == null ? -1
										: mSellFragment.getmBodyType().getId(),
								mSellFragment.getmModify2() == null ? -1
										: mSellFragment.getmModify2().getId(),
								mSellFragment.getmModifyTxt(),
								mSellFragment.getmYear(),
								mSellFragment.getmPrice(),
								mSellFragment.isTorg(),
								mSellFragment.isTamozhnya,
								mSellFragment.getmPeriod(),
								mSellInformationFragment
										.getSellInformationData(),
								mSellInformationFragment.getmBonus(),
								mSellInformationFragment.getmDescription(),
								mSellProfile.getCity(),
								mSellProfile.getSeller(),
								mSellProfile.getEmail(),
								mSellProfile.getSellerType(),
								mSellProfile.getOfficialName(),
								mSellProfile.getSellerName(),
								mSellProfile.getPassword(),
								mSellProfile.getSite(),
								mSellProfile.getPhone1(),
								mSellProfile.getTime1From(),
								mSellProfile.getTime1To(),
								mSellProfile.getPhone2(),
								mSellProfile.getTime2From(),
								mSellProfile.getTime2To()));

		mDialog.show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results are passed on only while TYPE_FRAGMENT is SELL_PHOTO, and then mSellPhoto must
		// exist; every other value drops them.
		switch (TYPE_FRAGMENT){
		
		case SELL:
			break;
			
		case SELL_PHOTO:
			mSellPhoto.onActivityResult(requestCode, resultCode, data);
			break;

		}

	}

}
