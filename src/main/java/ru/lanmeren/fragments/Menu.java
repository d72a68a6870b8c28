/*
 * Builds the side menu screen. It inflates the layout, shows a count of saved tags from mIzbnList,
 * and fills the profile area from stored preferences. It also starts a background request whose
 * parsed reply goes into the static Root.screens. One shared click listener sends each registered
 * menu row to a method of the host Root activity. The host calls setProfileText(), updateIzbn,
 * addIzbn and removeIzbn after the view exists, because each of them reads views through
 * getView().
 */
package ru.lanmeren.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.helpers.SPHelper;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.JsonParser;
import ru.lanmeren.utility.TempData;
import ru.lanmeren.utility.Utility;

public class Menu extends Fragment {



	private View mLastSelectedItem;
	/**
	 * Tags behind the count badge; this stays null until onCreateView loads it or addIzbn creates
	 * an empty list.
	 */
	ArrayList<String> mIzbnList;
	/**
	 * Screen key passed to Root.loadAd in onCreateView.
	 */
	String SCREEN_NAME 	= "android:menu_list";
	/**
	 * Set to true by the no-argument setProfileText overload before it redraws the profile area.
	 */
	boolean isProfile	= false;


// Действие меню
	private View.OnClickListener mMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks do nothing unless the host is a Root; attachMenu() runs on every such click
			// before the switch picks a route.
			if(getActivity() instanceof Root) {
				((Root)getActivity()).attachMenu();

				switch (v.getId()) {
					case R.id.menuSale:
						((Root) getActivity()).setFragment( new SellLayout(),"sell",true,true);
						break;
					case R.id.menuTech:
						((Root) getActivity()).showTech();
						break;

					case R.id.menuOtzivi:
						((Root) getActivity()).showOpinions();
						break;
					case R.id.menuobyavleniya:
						((Root) getActivity()).showOffer();
						break;
					case R.id.sharing:
						((Root) getActivity()).showSettings();
						break;
					case R.id.menuIzbnLayout:
						((Root) getActivity()).showIzbn(mIzbnList);
						break;
					// The avatar and the login row share one path: an empty stored token means the
					// user is not signed in, so auth(true) opens instead of the profile.
					case R.id.menuAvatar:
					case R.id.menuProfileLs:

						if(new SPHelper(getActivity()).getFromPrefsString("lanmeren.pref.token","").equals("")){
							((Root) getActivity()).auth(true);
						}else {
							((Root) getActivity()).profile();
						}
						break;
				}
			}
		}
	};
	// Фабричный метод
	public static Menu newInstance() {
		return new Menu();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the layout is inflated unattached and its root layout parameters are
		// not applied.
		View view = inflater.inflate(R.layout.main_menu, null);

		mIzbnList = Utility.getIzbn(getActivity());
		// A null or empty list hides the saved row and its divider; otherwise the badge shows the
		// size, so three tags give "3".
		if(mIzbnList == null || (mIzbnList != null && mIzbnList.size() == 0) ) {
			view.findViewById(R.id.menuIzbnLayout).setVisibility(View.GONE);
			view.findViewById(R.id.izbn_devider).setVisibility(View.GONE);
		}else{
			((TextView)view.findViewById(R.id.menuIzbnCount)).setText(mIzbnList.size() + "");
		}
		((Root)getActivity()).loadAd(SCREEN_NAME);
		SPHelper mSPHelper = new SPHelper(getActivity());
		// Asks for the ad screen list with the stored uid (default "0") and token (default empty);
		// AsynckRequestGet handles the reply.
		new AsynckRequestGet().execute(getActivity(), AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_AD_SCREENS,
				CodeRequestManager.getAdScreens(mSPHelper.getFromPrefsString("lanmeren.pref.uid","0"), mSPHelper.getFromPrefsString("lanmeren.pref.token", "")));

		view.findViewById(R.id.menuTech).setOnClickListener(mMenuClickListener);
		view.findViewById(R.id.menuOtzivi).setOnClickListener(mMenuClickListener);
		view.findViewById(R.id.menuobyavleniya).setOnClickListener(mMenuClickListener);
		view.findViewById(R.id.menuSale).setOnClickListener(mMenuClickListener);
		view.findViewById(R.id.menuProfileLs).setOnClickListener(mMenuClickListener);
		view.findViewById(R.id.menuIzbnLayout).setOnClickListener(mMenuClickListener);
		view.findViewById(R.id.menuAvatar).setOnClickListener(mMenuClickListener);
		view.findViewById(R.id.sharing).setOnClickListener(mMenuClickListener);
		setProfileText(view);

		((Root)getActivity()).showActionBar();
		return view;
	}
	/**
	 * Parsed screens go into the static Root.screens, which is shared beyond this fragment; a null
	 * result leaves the earlier value in place.
	 */
	private class AsynckRequestGet extends AbstractAsyncRequestGet {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null) {
				Root.screens =  JsonParser.parseScreens(result);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private View.OnClickListener sharingListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	public void setColorMenu(int id) {
	}


	public void  setProfileText(){
		isProfile = true;
		setProfileText(null);
	}

	/**
	 * A null view falls back to getView(), so onCreateView can pass its fresh view before
	 * getView() returns it. The nickname is used first and the login second. If both are empty,
	 * the profile block is hidden and the login row with its divider is shown.
	 */
	public void  setProfileText(View view){

		if(!isDetached()) {

			if(view == null) {
				view = getView();
			}

			SPHelper mSPHelper = new SPHelper(getActivity());
			String name = mSPHelper.getFromPrefsString("lanmeren.pref.nick", "");
			if (name.equals("")) {
				name = mSPHelper.getFromPrefsString("lanmeren.pref.login", "");
				if (!name.equals("")) {
					((TextView) view.findViewById(R.id.menuNick)).setText(Utility.UpFirstSimbol(name));

					view.findViewById(R.id.menuProfileLayout).setVisibility(View.VISIBLE);
					view.findViewById(R.id.menuProfileLs).setVisibility(View.GONE);
					view.findViewById(R.id.profile_devider).setVisibility(View.GONE);

				} else {
					view.findViewById(R.id.menuProfileLayout).setVisibility(View.GONE);
					view.findViewById(R.id.menuProfileLs).setVisibility(View.VISIBLE);
					view.findViewById(R.id.profile_devider).setVisibility(View.VISIBLE);
				}
			} else {
				((TextView) view.findViewById(R.id.menuNick)).setText(Utility.UpFirstSimbol(name));
				view.findViewById(R.id.menuProfileLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.menuProfileLs).setVisibility(View.GONE);
				view.findViewById(R.id.profile_devider).setVisibility(View.GONE);
			}

			// The avatar loads only when the stored path is neither empty nor the text "null"; the
			// path is appended to a fixed base address.
			if (!mSPHelper.getFromPrefsString("lanmeren.pref.avatar", "").equals("") && !mSPHelper.getFromPrefsString("lanmeren.pref.avatar", "").equals("null")) {
				TempData.getInstance(getActivity()).loadImage((ImageView) view.findViewById(R.id.menuAvatar), "http://cars-portal.example/" + mSPHelper.getFromPrefsString("lanmeren.pref.avatar"), null, 1);
			}
		}
	}

	/**
	 * An empty list hides the row and divider; a non-empty list only updates the count text.
	 */
	public void updateIzbn(ArrayList<String> izbn) {
		mIzbnList = izbn;
		if(mIzbnList.size() == 0) {
			getView().findViewById(R.id.menuIzbnLayout).setVisibility(View.GONE);
			getView().findViewById(R.id.izbn_devider).setVisibility(View.GONE);
		}
		((TextView)getView().findViewById(R.id.menuIzbnCount)).setText(mIzbnList.size() + "");
	}

	/**
	 * Creates the list on first use and always makes the row visible, so the first saved tag shows
	 * the row with count 1.
	 */
	public void addIzbn(String tag) {
		if(mIzbnList == null) {
			mIzbnList  = new ArrayList<>();
		}
		getView().findViewById(R.id.menuIzbnLayout).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.izbn_devider).setVisibility(View.VISIBLE);

		mIzbnList.add(tag);
		((TextView)getView().findViewById(R.id.menuIzbnCount)).setText(mIzbnList.size() + "");
	}
	public void removeIzbn(String tag) {
		// Removes the first matching tag by index; when the count reaches zero, the row and
		// divider are hidden again.
		mIzbnList.remove(mIzbnList.indexOf(tag));
		if(mIzbnList.size() == 0) {
			getView().findViewById(R.id.menuIzbnLayout).setVisibility(View.GONE);
			getView().findViewById(R.id.izbn_devider).setVisibility(View.GONE);
		}
		((TextView)getView().findViewById(R.id.menuIzbnCount)).setText(mIzbnList.size() + "");
	}

}
