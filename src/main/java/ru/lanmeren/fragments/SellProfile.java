/*
 * Collects the seller's contact profile as one step of a multi-step ad placement flow, and reports
 * progress through the SellLayout.OnCompletedListener passed to newInstance. When no token is
 * saved and no phone has been validated, onCreateView hands control to the phone step. Otherwise
 * it loads the seller from the server (GET_SELLERS, then GET_LIMIT) and fills the form through
 * createSeller. Text watchers, picker dialogs and the region and city callbacks write into both
 * the fields and mSeller, which onDestroyView saves to preferences. The phone step reports back
 * through the OnLoadProfile from getLoadProfile, and the public getters expose the final values.
 */
package ru.lanmeren.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.regex.Pattern;

import ru.lanmeren.ComplexPreferences.ComplexPreferences;
import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.BaseDialogs;
import ru.lanmeren.data.City;
import ru.lanmeren.data.Seller;
import ru.lanmeren.helpers.SPHelper;
import ru.lanmeren.interfaces.CloseFragmentListener;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.JsonParser;
import ru.lanmeren.utility.PartialRegexInputFilter;
import ru.lanmeren.utility.Utility;

public class SellProfile extends Fragment {
	
	/**
	 * Receives the step codes this fragment emits: SELL_PROFILE_WORK_WHIT_PHONE to switch to the
	 * phone step, and SELL_LOAD_TO_SERVER once the form passes validation. It is set only through
	 * newInstance.
	 */
	SellLayout.OnCompletedListener mOnCompleteListener;
	
	BaseDialogs.ProgressDialog mDialogProgress;
	
	String password = "";
	/**
	 * Set by the phone step through onLoadProfile. Together with the saved token and
	 * isValidNumber, it decides in onCreateView whether to show the form or hand off to the phone
	 * step.
	 */
	boolean isActiveUser = false;
	
	EditText sellProfilePassword2;
	View sellProfilePassword2Layout;
	
	/**
	 * Seller loaded from the server. When both it and its getmSeller() record are non-null, the
	 * watchers, pickers and dialogs copy each edit into that record, so it holds the current form
	 * state and is what saveToPreference stores.
	 */
	Seller mSeller;
	
	SPHelper mSPHelper;
	
	View mPhoneLayout;
	TextView mPhoneViewValue;
	TextView mPhoneViewValue2;
	TextView mTimeCallTextView, mTimeCall2TextView;
	TextView mTypeSellerTextView;
	
	View mWarningText;
	View mSellerNameView;
	EditText mSellerName;
	
	View mPhone2Layout;
	
	View mCompanyNameView;
	EditText mCompanyNameViewValue;
	
	View mCompanySiteView;
	EditText mCompanySite;
	
	EditText mEmail;
	
	View mRegionView;
	View mCityView;
	
	/**
	 * Selected seller type. Id "1" is the only type for which the next button does not require a
	 * company name.
	 */
	Seller.SellerType mSellerType;
	
	View mTimeCall2View;
	View mTimeCallView;
	View mTypeSellerView;
	
	/**
	 * Region and city picked through onCloseListener. They are plain fields, so onCreateView
	 * writes their names back into the text views whenever the view is built again.
	 */
	ru.lanmeren.data.Region mRegion;
	City mCity;
	
	TextView mRegionTextView;
	TextView mCityTextView;
	
	TYPE_DIALOG typeDialogs;
	
	View mSellBlock1;
	View mSellBlock4;
	
	/**
	 * Limits the automatic hand-off to the phone step in onCreateView to once per fragment
	 * instance.
	 */
	boolean isFirstOpen = true;
	
	ComplexPreferences complexPreference;
	
	/**
	 * Values for both hour wheels: index 0 is "-" and index i from 1 to 24 is hour i-1 as two
	 * digits, so wheel position 10 gives "09".
	 */
	String[] TIME = {"-","00","01","02","03","04","05","06","07","08","09","10","11","12","13","14",
	  				 "15","16","17","18","19","20","21","22","23"};
	
	/**
	 * Call hours for the first and second phone. The wheel listeners overwrite them while
	 * scrolling, and the defaults "00" already pass the next button's non-empty check.
	 */
	String time_from = "00", time_to = "00";
	String time_from2 = "00", time_to2 = "00";
	
	String regexUrl = "\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
	
	String mCompanyName = "";
	String mCompanySiteValue = "";
	
	String phone;
	
	/**
	 * Set by isValidUser. When true, onCreateView shows the password row only if no token is
	 * saved.
	 */
	boolean isValidNumber = false;
	
	/**
	 * Starts true and is cleared by each OnLoadProfile callback. While it is true, a GET_LIMIT
	 * answer with zero rest does not switch to the phone step.
	 */
	boolean isWorkWithPhone = true;
	
	/**
	 * Reports a screen view to the analytics tracker only when the analytics_enabled resource is
	 * true.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if(getResources().getBoolean(R.bool.analytics_enabled)){
			LanmerenApplication.tracker().setScreenName(getString(R.string.sell3));
			LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		}
	}
	
	/**
	 * The listener is stored in a plain field rather than an arguments bundle.
	 */
	public static SellProfile newInstance(SellLayout.OnCompletedListener l){
		SellProfile f = new SellProfile();
		f.setParams(l);
		return f;
	}
	
	private void setParams(SellLayout.OnCompletedListener l){
		mOnCompleteListener = l;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds the whole form on every call. Values kept in fields, such as mRegion, mCity, the
		// hours and mSeller, are reapplied to the new views below.
		final View root = inflater.inflate(R.layout.sell_profile_layout, null);
		
		((TextView)root.findViewById(R.id.sellProfileWarning)).setText(Html.fromHtml("<b>Внимание!</b> Контактная информация является единой для ВСЕХ ваших объявлений. Внесенные изменения будут применены и ко всем другим размещенным вами объявлениям."));
		
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(root.getApplicationWindowToken(), 0);
		
		// Records in SellLayout's static state that the profile step is the current one.
		SellLayout.TYPE_FRAGMENT = SellLayout.SELL_PROFILE;
		
		// Same preferences file that saveToPreference writes to under PREF_SELLER.
		complexPreference = ComplexPreferences.getComplexPreferences(getActivity(), "sell_layout", Context.MODE_PRIVATE);
		
		mSellBlock1 = root.findViewById(R.id.sellBlock1);
		mSellBlock4 = root.findViewById(R.id.sellBlock4);
		
		mDialogProgress = new BaseDialogs.ProgressDialog(getActivity(), "Подождите ..");
		
		mDialogProgress.dismiss();
		
		mWarningText = root.findViewById(R.id.sellProfileWarning);
		
		mSellerNameView = root.findViewById(R.id.sellProfileContactNameLayout);
		mSellerName = (EditText)root.findViewById(R.id.sellProfileContactName);
		// Mirrors the name into the seller record when one exists. Without a seller, the text is
		// kept only in the EditText.
		mSellerName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s != null && mSeller != null && mSeller.getmSeller() != null){
					mSeller.getmSeller().setName(s.toString());
				}
			}
		});
		
		mPhoneViewValue = (TextView)root.findViewById(R.id.sellProfilePhoneValue);
		mPhoneLayout = root.findViewById(R.id.sellProfilePhoneLayout);
		
		// Tapping the phone row hides the keyboard and hands control back to the phone step so the
		// number can be changed.
		mPhoneLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				mOnCompleteListener.onComplete(SellLayout.SELL_PROFILE_WORK_WHIT_PHONE);
			}
		});
		
		mPhoneViewValue2 = (TextView)root.findViewById(R.id.sellProfilePhone2Value);
		
		mSPHelper = new SPHelper(getActivity());
		
		mTimeCallView = root.findViewById(R.id.sellProfileTimeLayout);
		mTimeCallView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createWhellDialog(v.getId(), TIME, TIME);
			}
		});
		mTimeCallTextView = (TextView)root.findViewById(R.id.sellProfileTime);
		
		sellProfilePassword2Layout = root.findViewById(R.id.sellProfilePassword2Layout);
		sellProfilePassword2 = (EditText)root.findViewById(R.id.sellProfilePassword2);
		// The filter admits only Latin letters and digits; the minimum length of 6 is checked by
		// the next button.
		sellProfilePassword2.setFilters(new InputFilter[] {new PartialRegexInputFilter("[0-9a-zA-Z]{0,}")});
		sellProfilePassword2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mTypeSellerView = root.findViewById(R.id.sellProfileSellerTypeLayout);
		// Offers the loaded seller's own type list if there is one, otherwise the fixed list from
		// getSellerTypes.
		mTypeSellerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mSeller != null)
					createDialog(mSeller.getmSellersType(), 0);
				else
					createDialog(getSellerTypes(), 0);
			}
		});
		mTypeSellerTextView = (TextView)root.findViewById(R.id.sellProfileSellerType);
		
		mCompanyNameView = root.findViewById(R.id.sellProfileCompanytNameLayout);
		mCompanyNameViewValue = (EditText)root.findViewById(R.id.sellProfileCompanytName);
		// mCompanyName is updated even without a seller, while the seller's official name is set
		// only when the record exists.
		mCompanyNameViewValue.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				mCompanyName = s.toString();
				if(mSeller != null && mSeller.getmSeller() != null){
					mSeller.getmSeller().setOfficial_name(s.toString());
				}
			}
		});
		
		mRegionView = root.findViewById(R.id.sellProfileRegionLayout);
		// Opens the region picker. Its result arrives in onCloseListener, which also clears any
		// chosen city.
		mRegionView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				((Root) getActivity()).setFragment(ru.lanmeren.fragments.Region.newInstance(onCloseListener, "service/mobile/1.1/auto.region.list/"), "region", true);
			}
		});
		mRegionTextView = (TextView)root.findViewById(R.id.sellProfileRegion);
		if(mRegion != null)
			mRegionTextView.setText(mRegion.getName());
		
		mCityView = root.findViewById(R.id.sellProfileCityLayout);
		mCityView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The city picker needs a region id: the region just picked, or else the seller's
				// stored id_region parsed as an integer. With neither, a toast asks for a region
				// first. For a non-Russian region, onCloseListener has already negated the id, so
				// 15 becomes -15.
				if(mRegion != null)
					((Root) getActivity()).setFragment(SellCity.newInstance(onCloseListener, mRegion.getId()), "city", true);
				else if(mSeller != null && mSeller.getmSeller() != null && !mSeller.getmSeller().getId_region().equals(""))
					((Root) getActivity()).setFragment(SellCity.newInstance(onCloseListener, Integer.valueOf(mSeller.getmSeller().getId_region())), "city", true);
				else
					Toast.makeText(getActivity(), "Выберите регион", Toast.LENGTH_SHORT).show();	
			}
		});
		mCityTextView = (TextView)root.findViewById(R.id.sellProfileCity);
		if(mCity != null)
			mCityTextView.setText(mCity.getName());
		
		mCompanySiteView = root.findViewById(R.id.sellProfileCompanytSiteLayout);
		mCompanySite = (EditText)root.findViewById(R.id.sellProfileCompanytSite);
		mCompanySiteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCompanySite.requestFocus();
				
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mCompanySite, 0);
			}
		});
		mCompanySite.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is not copied, so clearing the field leaves the last non-empty site
				// in the seller and in mCompanySiteValue.
				if(s != null && !s.toString().equals("")){
					if(mSeller != null && mSeller.getmSeller() != null)
						mSeller.getmSeller().setSite(s.toString());
					mCompanySiteValue = s.toString();
				}
				
			}
		});
		
		mEmail = (EditText)root.findViewById(R.id.sellProfileEmail);
		
		mPhone2Layout = root.findViewById(R.id.sellProfilePhone2Layout);
		
		mTimeCall2View = root.findViewById(R.id.sellProfileTime2Layout);
		mTimeCall2View.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createWhellDialog(v.getId(), TIME, TIME);
			}
		});
		mTimeCall2TextView = (TextView)root.findViewById(R.id.sellProfileTime2);
		
		// Hands off to the phone step only on the first open, and only when there is no saved
		// token, no validated number and no active user. Otherwise the form is shown and filled.
		if(mSPHelper.getFromPrefsString("lanmeren.pref.token","").equals("") && !isValidNumber && !isActiveUser){
			if(isFirstOpen && mOnCompleteListener != null){
				mOnCompleteListener.onComplete(SellLayout.SELL_PROFILE_WORK_WHIT_PHONE);
				isFirstOpen = false;
			}
		}else{
			
			mSellBlock4.setVisibility(View.VISIBLE);
			
			// A phone reported by the phone step is shown directly. For "79161234567", the part
			// after the first two characters, "161234567", goes through Utility.formatPhone with
			// "+7 9" in front. Without a phone, the seller is fetched, or the form is rebuilt from
			// the seller already loaded.
			if(phone != null && !(phone != null && phone.equals("")))
				mPhoneViewValue.setText("+7 9" + Utility.formatPhone(phone.substring(2, phone.length())));
			else {
				if(mSeller == null)
					getSellers(true);
				else
					createSeller();
			}
		}
		
		// When nothing is chosen and no seller is loaded, the type defaults to private person (id
		// "1"). setSellerType then hides the company rows, because that type has no site or
		// official name set.
		if(mSellerType == null && mSeller == null){
			mSellerType = new Seller().newSellerType();
			mSellerType.setId("1");
			mSellerType.setName("1");
			mSellerType.setType_title("Частное лицо");
		}
		
		setSellerType();
		
		// Only fills the labels; setTimeCall leaves a label unchanged for empty or "null" hours.
		setTimeCall(time_from, time_to, mTimeCallTextView);
		setTimeCall(time_from2, time_to2, mTimeCall2TextView);
		
		root.findViewById(R.id.sellNextBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Required: the phone label, both first-phone hours, a trimmed name, the region
				// and city labels, and a company name unless the type id is "1". The second
				// phone's hours are not checked here.
				if(!mPhoneViewValue.getText().toString().equals("") &&
						!(time_from == null) &&
						!(time_from == null || time_from != null && time_from.equals("")) &&
						!(time_to == null) &&
						!(time_to == null || time_to != null && time_to.equals("")) &&
						!mSellerName.getText().toString().trim().equals("") &&
						!mRegionTextView.getText().toString().equals("") &&
						!mCityTextView.getText().toString().equals("") && 
						(mSellerType.getId().equals("1") || !mCompanyNameViewValue.getText().toString().equals(""))
						){
					
					// The password is checked only when its row is visible, which depends on
					// isValidNumber and the saved token.
					if(sellProfilePassword2Layout.getVisibility() == View.VISIBLE && sellProfilePassword2.getText().toString().length() < 6){
						Toast.makeText(getActivity(), "Пароль должен быть не менее 6 символов", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// E-mail is optional; only non-empty input must pass Utility.isValidEmail.
					if(mEmail.getText().toString().length() > 0 && !Utility.isValidEmail(mEmail.getText().toString())){
						Toast.makeText(getActivity(), "Укажите корректный e-mail", Toast.LENGTH_SHORT).show();
						return;
					}
					
					mOnCompleteListener.onComplete(SellLayout.SELL_LOAD_TO_SERVER);
					
				}else{
					
					System.out.println(time_from + time_to);
					Toast.makeText(getActivity(), "Заполните все необходимые поля", Toast.LENGTH_SHORT).show();	
					
				}
			}
		});
		
		// The password row appears only for a validated number with no saved token, and the
		// warning shows in the opposite case. Without a validated number the row stays hidden, so
		// getPassword returns null.
		if(isValidNumber){
			
			if(!mSPHelper.getFromPrefsString("lanmeren.pref.token", "").equals("")){
				sellProfilePassword2Layout.setVisibility(View.GONE);
				root.findViewById(R.id.sellProfileWarning).setVisibility(View.VISIBLE);
			}else{
				sellProfilePassword2Layout.setVisibility(View.VISIBLE);
				root.findViewById(R.id.sellProfileWarning).setVisibility(View.GONE);
			}
			
		}else
			sellProfilePassword2Layout.setVisibility(View.GONE);
		
		return root;
	}
	
	private static final Pattern sPattern = Pattern.compile(
        "[0-9a-zA-Z]");

    /**
     * Returns true if s is a single Latin letter or digit.
     */
    private boolean isValid(CharSequence s) {
        return sPattern.matcher(s).matches();
    }
	
	/**
	 * Shows two hour wheels over mas1 and mas2, both TIME here; vId selects the first-phone or
	 * second-phone hours. The wheels write time_from and time_to (or the ...2 pair) on every
	 * change. The OK button then formats the label and copies the pair into the seller record.
	 */
	private void createWhellDialog(final int vId, final String[] mas1, final String[] mas2){
		
		ContextThemeWrapper theme = new ContextThemeWrapper(getActivity(), R.style.AboutDialog);
		AlertDialog.Builder dialog = new AlertDialog.Builder(theme);
		dialog.setTitle("Выберете время звонка");
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.whell_layout, null);
		
		NumberPicker np1 = (NumberPicker) view.findViewById(R.id.np1);
		NumberPicker np2 = (NumberPicker) view.findViewById(R.id.np2);
		
		// Calls NumberPicker's hidden changeValueByOne through reflection to move each wheel by
		// one. Any failure is only printed, and the dialog is still built.
		try {
			Method method = np1.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
			method.setAccessible(true);
			method.invoke(np1, true);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		try {
			Method method = np2.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
			method.setAccessible(true);
			method.invoke(np2, true);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// The range 0 to length-1 matches the displayed values, so newVal in the listeners indexes
		// TIME directly.
		np1.setDisplayedValues(mas1);
		np2.setDisplayedValues(mas2);
		
		np1.setMinValue(0);
		np1.setMaxValue(mas1.length - 1);
		np1.setWrapSelectorWheel(true);
		
		np2.setMinValue(0);
		np2.setMaxValue(mas2.length - 1);
		np2.setWrapSelectorWheel(true);
		
		np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (vId == R.id.sellProfileTimeLayout) time_from = TIME[newVal]; else time_from2 = TIME[newVal];
			}
		});
		
		np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (vId == R.id.sellProfileTimeLayout) time_to = TIME[newVal]; else time_to2 = TIME[newVal];
			}
		});
		
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Empty hours fall back to TIME[0], which is "-". The dialog cannot be cancelled
				// and has only the OK button, so this runs every time the dialog closes.
				if(vId == R.id.sellProfileTimeLayout){
					if(TextUtils.isEmpty(time_from))
						time_from = TIME[0];
					
					if(TextUtils.isEmpty(time_to))
						time_to = TIME[0];
					
					setTimeCall(time_from, time_to, mTimeCallTextView);
					if(mSeller != null && mSeller.getmSeller() != null){
						mSeller.getmSeller().setPhone1_from(time_from);
						mSeller.getmSeller().setPhone1_to(time_to);
					}
				}else{
					
					if(TextUtils.isEmpty(time_from2))
						time_from2 = TIME[0];
					
					if(TextUtils.isEmpty(time_to2))
						time_to2 = TIME[0];
					
					setTimeCall(time_from2, time_to2, mTimeCall2TextView);
					if(mSeller != null && mSeller.getmSeller() != null){
						mSeller.getmSeller().setPhone2_from(time_from2);
						mSeller.getmSeller().setPhone2_to(time_to2);
					}
				}
			}
		});
		
		dialog.setCancelable(false);
		dialog.setView(view);
		dialog.create().show();
		
	}
	
	private class CountryAdapter extends ArrayAdapter<String> {
        private String[] list;
        private int id;
        
        protected CountryAdapter(Context context, String[] list, int id_parent) {
            super(context, R.layout.whell_item, list);
            
            this.list = list;
            this.id = id_parent;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
              convertView = LayoutInflater.from(getActivity()).inflate(R.layout.select_dialog_singlechoice, null);
            }
            
            TextView text = (TextView) convertView.findViewById(android.R.id.text1);
            
            switch (typeDialogs) {
			case TIME:
				break;
			default:
				break;
			}
            
            return convertView;
        }
        
        protected CharSequence getItemText(int position){
        	return list[position];
        }
	}
	
	/**
	 * Lists the seller types with DialogAdapter. Picking one sets mSellerType, refreshes the
	 * company rows and writes the type id into the seller record. The dialog dims what lies behind
	 * it by half.
	 */
	private void createDialog(final ArrayList<Seller.SellerType> arr, final int type){
		
		ContextThemeWrapper theme = new ContextThemeWrapper(getActivity(), R.style.AboutDialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(theme);
		
		builder.setAdapter(new DialogAdapter(getActivity(), arr), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int index) {
				mSellerType = arr.get(index);
				
					setSellerType();
					
					if(mSeller != null && mSeller.getmSeller() != null)
						mSeller.getmSeller().setType(mSellerType.getId());
			}
		});
		AlertDialog dialog = builder.create();
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount=0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		dialog.show();
	}
	
	/**
	 * Sends the stored uid and token to fetch the seller. AsynckRequestGet handles the answer
	 * under GET_SELLERS, which also dismisses the progress dialog shown here.
	 */
	private void getSellers(boolean showProgress){
		
		new AsynckRequestGet().execute(getActivity(), AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_SELLERS, CodeRequestManager.getSellers(mSPHelper.getFromPrefsString("lanmeren.pref.uid"),  mSPHelper.getFromPrefsString("lanmeren.pref.token"), mSPHelper.getFromPrefsString("lanmeren.pref.uid")));
		
		if(showProgress)
			mDialogProgress.show();
	}
	
	/**
	 * Fills the form fields from mSeller's record, treating empty values and the literal string
	 * "null" as absent, then refreshes the type rows and checks the ad limit. Does nothing if
	 * mSeller or its record is null.
	 */
	private void createSeller(){
		if(mSeller != null){
			
			Seller.SellerSell ss = mSeller.getmSeller();
			
			if(ss != null){
				if(ss.getPhone1() != null && !ss.getPhone1().equals(""))
					mPhoneViewValue.setText("+7 9" + Utility.formatPhone(ss.getPhone1().substring(2, ss.getPhone1().length())));
				
				if(!ss.getPhone1_from().equals("") && !ss.getPhone1_to().equals("")){
					time_from = ss.getPhone1_from();
					time_to = ss.getPhone1_to();
					setTimeCall(time_from, time_to, mTimeCallTextView);
				}
				
				if(!ss.getName().equals("null")){
					mSellerName.setText(ss.getName());
				}
				
				// The type is looked up in the seller's own type list by the record's type id.
				mSellerType = Seller.getSellerTypeById(mSeller.getmSellersType(), ss.getType());
				
				if(ss.getOfficial_name() != null && !ss.getOfficial_name().equals("null"))
					mCompanyNameViewValue.setText(ss.getOfficial_name());
				
				if(ss.getSite() != null && !ss.getSite().equals("null"))
					mCompanySite.setText(ss.getSite());
				
				if(!ss.getCity_name().equals("") && !ss.getCity_name().equals("null"))
					mCityTextView.setText(ss.getCity_name());
				
				if(!ss.getEmail().equals("null")){
					mEmail.setText(ss.getEmail());
				}
				
				// Falls back to the country name when the record has no region name.
				if(!ss.getRegion_name().equals("") && !ss.getRegion_name().equals("null")){
					mRegionTextView.setText(ss.getRegion_name());
				}else{
					mRegionTextView.setText(ss.getCountry_name());
				}
				
				// The second phone and its hour row are shown only when the record holds a second
				// phone.
				if(!ss.getPhone2().equals("") && !ss.getPhone2().equals("null")){
					mPhone2Layout.setVisibility(View.VISIBLE);
					mTimeCall2View.setVisibility(View.VISIBLE);
					mPhoneViewValue2.setText("+7 9" + Utility.formatPhone(ss.getPhone2().substring(2, ss.getPhone2().length())));
				}else{
					mPhone2Layout.setVisibility(View.GONE);
					mTimeCall2View.setVisibility(View.GONE);
				}
				
				if(!ss.getPhone2_from().equals("") && !ss.getPhone2_to().equals("")){
					time_from2 = ss.getPhone2_from();
					time_to2 = ss.getPhone2_to();
					setTimeCall(time_from2, time_to2, mTimeCall2TextView);
				}
				
				setSellerType();
				
				// Without a cached limit, the limit is requested and GET_LIMIT decides. With a
				// cached limit whose rest is "0", the phone step opens at once.
				if(mSeller.getmLimite() == null){
					getLimite();
				}else{
					
					if(mSeller.getmLimite() != null && mSeller.getmLimite().getRest().equals("0")){
						mOnCompleteListener.onComplete(SellLayout.SELL_PROFILE_WORK_WHIT_PHONE);
					}
				}
			}
		}
	}
	
	/**
	 * Writes "с HH до HH ч." into view, so "09" and "18" give "с 09 до 18 ч.". If either hour is
	 * empty or "null", the view keeps its previous text. The parameters shadow the fields of the
	 * same names.
	 */
	private void setTimeCall(String time_from, String time_to, TextView view){
		
		if(!time_from.equals("null") && !time_to.equals("null") && !time_from.equals("") && !time_to.equals("")){
			view.setText("с "+time_from+" до "+time_to+" ч.");
		}
	}
	
	/**
	 * Receives the results of the region and city pickers. A new region has its id negated when it
	 * is not Russian, clears mCity and the seller's city, and stores its name and id in the
	 * seller. A city stores its id and name in the seller, and other objects are ignored.
	 */
	private CloseFragmentListener onCloseListener = new CloseFragmentListener(){

		@Override
		public void onClose(Object obj) {
			
			System.out.println(obj.getClass());
			
			if(obj instanceof ru.lanmeren.data.Region){
				mRegion = (ru.lanmeren.data.Region) obj;
				
				if(!mRegion.isRus())
					mRegion.setId(mRegion.getId()*-1);
				
				mCity = null;
				
				if(mSeller != null){
					mSeller.getmSeller().setRegion_name(mRegion.getName());
					mSeller.getmSeller().setId_region(mRegion.getId() + "");
					
					mSeller.getmSeller().setId_cities("");
					mSeller.getmSeller().setCity_name("");
				}
				
			}else if(obj instanceof City){
				mCity = (City)obj;
				
				if(mSeller != null){
					mSeller.getmSeller().setId_cities(mCity.getId());
					mSeller.getmSeller().setCity_name(mCity.getName());
				}
			}
		}
	};
	
	/**
	 * Shows the company name and site rows when the selected type has a non-null official name or
	 * site. getSellerTypes sets both to "1" for ids 2 to 6 and leaves them unset for id 1. Does
	 * nothing when no type is selected.
	 */
	private void setSellerType(){
		if(mSellerType != null){
			if(mSellerType.getOfficial_name() != null){
				mCompanyNameView.setVisibility(View.VISIBLE);
			}else{
				mCompanyNameView.setVisibility(View.GONE);
			}
			
			if(mSellerType.getSite() != null){
				mCompanySiteView.setVisibility(View.VISIBLE);
			}else{
				mCompanySiteView.setVisibility(View.GONE);
			}
			
			mTypeSellerTextView.setText(mSellerType.getType_title());
			
		}
	}
	
	/**
	 * Persists mSeller each time the view is destroyed.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		saveToPreference();
	}

	/**
	 * A null seller writes nothing, so any seller stored earlier stays in place.
	 */
	private void saveToPreference(){
		if(mSeller != null){
			complexPreference.putObject(PREF_SELLER, mSeller);
		}
	}
	
	private void loadFromPreference(){
		mSeller = complexPreference.getObject(PREF_SELLER, Seller.class);
	}
	
	private static final String PREF_SELLER = "seller";
	
	public Seller getSeller(){
		return mSeller;
	}
	
	public City getCity(){
		return mCity;
	}
	
	public Seller.SellerType getSellerType(){
		return mSellerType;
	}
	
	public String getOfficialName(){
		return mCompanyNameViewValue.getText().toString();
	}
	
	public String getEmail(){
		return mEmail.getText().toString();
	}
	
	/**
	 * Given to the phone step so it can report its result back here.
	 */
	public SellWorkWithPhone.OnLoadProfile getLoadProfile(){
		return onLoadProfile;
	}
	
	/**
	 * Every callback clears isWorkWithPhone, so a later GET_LIMIT answer with zero rest can open
	 * the phone step again.
	 */
	private SellWorkWithPhone.OnLoadProfile onLoadProfile = new SellWorkWithPhone.OnLoadProfile() {
		
		@Override
		public void onLoad() {
			// Drops the current seller and reloads it without a progress dialog. The GET_SELLERS
			// answer then fills the form and requests the limit.
			mSeller = null;
			getSellers(false);
			
			isWorkWithPhone = false;
		}

		@Override
		public void isActiveUser(boolean active) {
			isActiveUser = active;
			isWorkWithPhone = false;
		}

		@Override
		public void isValidUser(String phone, boolean valid) {
			// Stores the validated phone and its flag. If a seller record exists, the phone is
			// written into it and createSeller runs 200 ms later through a Handler on the calling
			// thread's looper, refilling the form with the new number.
			SellProfile.this.phone = phone;
			isValidNumber = valid;
			if(mSeller != null && mSeller.getmSeller() != null){
				mSeller.getmSeller().setPhone1(phone);
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						createSeller();
					}
				}, 200);
				
			}
			
			isWorkWithPhone = false;
			
		}
	};
	
	public String getSellerName(){
		return mSellerName.getText().toString();
	}
	
	public String getPassword(){
		// Returns null when the password row is hidden, so the caller can tell that no password
		// was asked for.
		return ((sellProfilePassword2Layout.getVisibility() == View.VISIBLE) ? sellProfilePassword2.getText().toString() : null);
	}
	
	public String getSite(){
		return mCompanySite.getText().toString();
	}
	
	public String getPhone1(){
		// Returns the label text, which this class fills as "+7 9" followed by the
		// Utility.formatPhone output, not the raw number.
		return mPhoneViewValue.getText().toString();
	}
	
	public String getTime1From(){
		return time_from;
	}
	
	public String getTime1To(){
		return time_to;
	}
	
	public String getPhone2(){
		return mPhoneViewValue2.getText().toString();
	}
	
	public String getTime2From(){
		return time_from2;
	}
	
	public String getTime2To(){
		return time_to2;
	}
	
	/**
	 * Requests the ad limit with the stored uid and token; the answer goes to GET_LIMIT in
	 * AsynckRequestGet.
	 */
	private void getLimite(){
		new AsynckRequestGet().execute(getActivity(), AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_LIMIT, CodeRequestManager.getLimite(mSPHelper.getFromPrefsString("lanmeren.pref.uid"), mSPHelper.getFromPrefsString("lanmeren.pref.token"), mSPHelper.getFromPrefsString("lanmeren.pref.uid")));
	}
	
	/**
	 * Handles server answers by switching on typeOperation. Answers that are null or arrive after
	 * the fragment is detached are dropped.
	 */
	private class AsynckRequestGet extends AbstractAsyncRequestGet{
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(result == null || isDetached())
				return;
			
			switch (typeOperation) {
				case GET_SELLERS:
					
					if(mDialogProgress != null)
						mDialogProgress.dismiss();
				
					if(result == null || isDetached())
						return;
					
					// The parsed seller replaces any previous one. Its limit is cleared so that
					// createSeller always requests a fresh one.
					mSeller = JsonParser.parseSeller(result);
					
					if(mSeller != null){
						mSeller.setmLimite(null);
						createSeller();
						mWarningText.setVisibility(View.VISIBLE);
					}else{
						mWarningText.setVisibility(View.GONE);
						
						// No seller could be parsed: the shared-contacts warning is hidden and the
						// user is sent to the phone step.
						mOnCompleteListener.onComplete(SellLayout.SELL_PROFILE_WORK_WHIT_PHONE);
					}
					
					break;
					
				case GET_LIMIT:
					
					if(mDialogProgress != null)
						mDialogProgress.dismiss();
				
					// A seller dropped by onLoad meanwhile is reloaded, and its limit asked for again.
					if(result == null || isDetached() || mSeller == null)
						return;
					
					mSeller.setmLimite(JsonParser.parseLimite(mSeller, result));
					
					// A rest of "0" opens the phone step, but only after a phone-step callback has
					// cleared isWorkWithPhone.
					if(mSeller.getmLimite() != null && mSeller.getmLimite().getRest().equals("0") && !isWorkWithPhone){
						mOnCompleteListener.onComplete(SellLayout.SELL_PROFILE_WORK_WHIT_PHONE);
					}
					break;

				default:
					break;
			}
		}
	}
	
	/**
	 * Builds the fallback list of six seller types used when no seller is loaded. Id "1" has only
	 * its name flag set, while ids "2" to "6" also set site and official name to "1", which makes
	 * setSellerType show the company rows.
	 */
	private ArrayList<Seller.SellerType> getSellerTypes(){
		Seller s = new Seller();
		
		ArrayList<Seller.SellerType> arr = new ArrayList<Seller.SellerType>();
		
		/**
		 * Частное лицо
		 */
		Seller.SellerType st = s.newSellerType();
			st.setId("1");
			st.setName("1");
			st.setType_title("Частное лицо");
			
		arr.add(st);
			
		/**
		 * Автосалон
		 */	
		st = s.newSellerType();
			st.setId("2");
			st.setName("1");
			st.setSite("1");
			st.setOfficial_name("1");
			st.setType_title("Автосалон");
			
		arr.add(st);	
			
		/**
		 * Мотосалон
		 */
		st = s.newSellerType();
			st.setId("3");
			st.setName("1");
			st.setSite("1");
			st.setOfficial_name("1");
			st.setType_title("Мотосалон");
			
		arr.add(st);
			
		/**
		 * Салон спецтехники
		 */
		st = s.newSellerType();
			st.setId("4");
			st.setName("1");
			st.setSite("1");
			st.setOfficial_name("1");
			st.setType_title("Салон спецтехники");
			
		arr.add(st);
			
		/**
		 * Салон водной техники
		 */
		st = s.newSellerType();
			st.setId("5");
			st.setName("1");
			st.setSite("1");	
			st.setOfficial_name("1");
			st.setType_title("Салон водной техники");
			
		arr.add(st);
			
		/**
		 * Магазин
		 */
		st = s.newSellerType();
			st.setId("6");
			st.setName("1");
			st.setSite("1");
			st.setOfficial_name("1");
			st.setType_title("Магазин");
			
		arr.add(st);
		
		return arr;
	}
	
	/**
	 * Shows each type's title in dialog_adapter_item, inflating a new row for every position.
	 */
	private class DialogAdapter extends ArrayAdapter<Seller.SellerType>{

		LayoutInflater mInflator;

		public DialogAdapter(Context context, ArrayList<Seller.SellerType> obj) {
			super(context, R.layout.dialog_adapter_item, obj);
				mInflator = LayoutInflater.from(context);
		}

		  @Override
		  public View getView(int position, View convertView, ViewGroup parent) {
		    View view = mInflator.inflate(R.layout.dialog_adapter_item, null);
		    
		    ((TextView)view.findViewById(R.id.text1)).setText(getItem(position).getType_title());

		    return view;
		  }
	}
	
	private int getPositionTime(String tTime, String[] mas){
		if(tTime.equals("") || mas == null)
			return 0;
		
		for(int i = 0; i < mas.length; i++)
			if(tTime.equals(mas[i]))
				return i;
		
		return 0;
	}
	
	enum TYPE_DIALOG{
		TIME
	}
}
