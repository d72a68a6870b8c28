/*
 * Builds the main menu screen and sends each tap to a navigation method on the Root activity.
 * onCreateView reads the stored id list through Utility.getIzbn and shows its size, or hides that
 * entry and its divider when the list is null or empty. It then wires the same click listener to
 * eight views and fills the profile area from the saved nick, login and avatar. It hides the
 * action bar and soft keyboard, and the intent extra "isLastAPI" decides whether the warning text
 * or the button layout is hidden. A tap does nothing unless the host activity is a Root.
 */
package ru.lanmeren.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.helpers.SPHelper;
import ru.lanmeren.utility.TempData;
import ru.lanmeren.utility.Utility;

public class MainMenu extends Fragment {
 private View mLastSelectedItem;
 /**
  * Reloaded on each onCreateView and handed to showIzbn when that entry is tapped.
  */
 ArrayList<String> mIzbnList;
 private android.view.View.OnClickListener mMenuClickListener = new View.OnClickListener() {
	
	public void onClick(View v) {
		if(getActivity() instanceof Root){
		
		Fragment fragment = null;
		Root root = (Root) getActivity();
		
		// attachMenu runs before every branch, including ids not listed in the switch.
		root.attachMenu();

		switch (v.getId()) {
		case R.id.menuTech:
			 root.showTech();
			break;
		case R.id.menuOtzivi:
			 root.showOpinions();
			break;
		case R.id.menuobyavleniya:
			 root.showOffer();
			break;
		case R.id.menuSale:
			fragment = new SellLayout();
			 root.setFragment(fragment, "sell", true, true);
			break;
		case R.id.menuIzbnLayout:
			 root.showIzbn(mIzbnList);
			break;
		// The profile row and the avatar share one case. An empty saved token opens auth(true),
		// any other token opens the profile.
		case R.id.menuProfileLs:
		case R.id.menuAvatar:
			SPHelper helper = new SPHelper(getActivity());
			String token = helper.getFromPrefsString(
					"lanmeren.pref.token", "");
			if (token.equals("")) {
				 root.auth(true);
			} else {
				 root.profile();
			}
			break;
		case R.id.sharing:
			root.showSettings();
		}		
		}
	} 
 };
	public static MainMenu newInstance() {
		MainMenu fragment = new MainMenu();
		return fragment;
	}


	@Override
	public void onStart() {
		super.onStart();
		if(getResources().getBoolean(R.bool.analytics_enabled)){
	        LanmerenApplication.tracker().setScreenName("Главное меню");
	        LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.first_menu, null);
		mIzbnList = Utility.getIzbn(getActivity());
		// Null or empty hides both the entry and its divider; otherwise the count is shown as
		// text, for example three ids give "3".
		if (mIzbnList == null || (mIzbnList != null && mIzbnList.size() == 0)) {
			result.findViewById(R.id.menuIzbnLayout).setVisibility(View.GONE);
			result.findViewById(R.id.izbn_devider).setVisibility(View.GONE);
		} else {
			((TextView) result.findViewById(R.id.menuIzbnCount))
					.setText(new StringBuilder().append(mIzbnList.size())
							.toString());
		}

		result.findViewById(R.id.menuTech).setOnClickListener(mMenuClickListener);
		result.findViewById(R.id.menuOtzivi).setOnClickListener(mMenuClickListener);
		result.findViewById(R.id.menuobyavleniya).setOnClickListener(mMenuClickListener);
		result.findViewById(R.id.menuSale).setOnClickListener(mMenuClickListener);
		result.findViewById(R.id.menuProfileLs).setOnClickListener(mMenuClickListener);
		result.findViewById(R.id.menuIzbnLayout).setOnClickListener(mMenuClickListener);
		result.findViewById(R.id.menuAvatar).setOnClickListener(mMenuClickListener);
		result.findViewById(R.id.sharing).setOnClickListener(mMenuClickListener);
		
		// The inflated view is passed directly, since getView is not set until onCreateView
		// returns.
		setProfile(result);
		((Root)getActivity()).hideActionBar();
		// The extra defaults to false, which hides the warning text; true hides the button layout
		// instead.
		boolean isLastAPI = getActivity().getIntent().getBooleanExtra("isLastAPI", false);
		if (!isLastAPI) {
		
			result.findViewById(R.id.menuWarningText).setVisibility(View.GONE);
		} else {
			
			result.findViewById(R.id.menuButtonLayout).setVisibility(View.GONE);
		}

		
		// Closes any soft keyboard still open on this window when the menu is shown.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService( Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(result.getApplicationWindowToken(),0);
		return result;
	}

	private View.OnClickListener sharingListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			((Root)getActivity()).showSettings();
			
		}
	};
	@Override
	public void onDestroyView() {

		
		super.onDestroyView();

	}
	public void setProfileText(){
		
	}
	/**
	 * Does nothing once detached, and uses getView when no view is passed. A saved nick wins over
	 * the login, and with neither the sign-in row and its divider are shown instead of the profile
	 * layout. Example: nick "" and login "ivan" put UpFirstSimbol("ivan") in menuNick and hide the
	 * sign-in row.
	 */
	private void setProfile(View result) {
		
		if(!isDetached()){
			
		if(result == null)
			result = getView();
		
		SPHelper mSPHelper = new SPHelper(getActivity());
		String nick = mSPHelper.getFromPrefsString(
				"lanmeren.pref.nick", "");
		
		if (nick.equals("")) {
			String login = mSPHelper.getFromPrefsString("lanmeren.pref.login", "");
				
			if (!login.equals("")) {
				((TextView) result.findViewById(R.id.menuNick)).setText(Utility.UpFirstSimbol(login));
				result.findViewById(R.id.menuProfileLayout).setVisibility(View.VISIBLE);
				result.findViewById(R.id.menuProfileLs).setVisibility(View.GONE);
				result.findViewById(R.id.profile_devider).setVisibility(View.GONE);	
			} else {
			  
			  result.findViewById(R.id.menuProfileLayout).setVisibility(View.GONE);
			  result.findViewById(R.id.menuProfileLs).setVisibility(View.VISIBLE);
			  result.findViewById(R.id.profile_devider).setVisibility(View.VISIBLE);	
			  
				
			}
		} else {
			((TextView)  result.findViewById(R.id.menuNick)).setText(Utility.UpFirstSimbol(nick));
			result.findViewById(R.id.menuProfileLayout).setVisibility(View.VISIBLE);
			result.findViewById(R.id.menuProfileLs).setVisibility(View.GONE);
			result.findViewById(R.id.profile_devider).setVisibility(View.GONE);				  			
			
		}
		// The avatar is loaded only when the saved path is neither empty nor the literal text
		// "null"; the path is appended to a fixed host prefix.
		if (mSPHelper.getFromPrefsString("lanmeren.pref.avatar", "")
				.equals("")
				|| mSPHelper.getFromPrefsString("lanmeren.pref.avatar", "")
						.equals("null")) {

		} else {
			TempData.getInstance(getActivity()).loadImage(
					(ImageView) result.findViewById(R.id.menuAvatar),

					"http://cars-portal.example/" + mSPHelper.getFromPrefsString("lanmeren.pref.avatar"), null,
					1);
		}
			
		}
	}
	
	/**
	 * Uses the same nick-then-login precedence. Html.fromHtml turns &rarr; into an arrow between
	 * the profile label and the name.
	 */
	public void setProfileText(View result){
		if(!isDetached()){
			if(result == null)
				result = getView();
		SPHelper mSPHelper = new SPHelper(getActivity());
		String nick = mSPHelper.getFromPrefsString(
				"lanmeren.pref.nick", "");
		if (nick.equals("")) {
			String login = mSPHelper.getFromPrefsString(
					"lanmeren.pref.login", "");
			// With neither a nick nor a login, the R.string.income text is shown instead of the
			// arrow label.
			if (login.equals("")) {
				((TextView) result.findViewById(R.id.menuProfile))
						.setText(R.string.income);
			} else {
				((TextView) result.findViewById(R.id.menuProfile))
						.setText(Html.fromHtml(getActivity().getResources()
								.getString(R.string.profile)
								+ " &rarr; " + login));
			}
		} else {
			((TextView) result.findViewById(R.id.menuProfile))
					.setText(Html.fromHtml(getActivity().getResources()
							.getString(R.string.profile)
							+ " &rarr; " + nick));

		}
	}
	}
	}
