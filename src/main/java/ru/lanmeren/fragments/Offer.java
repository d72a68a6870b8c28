/*
 * Runs a search form for vehicle sale listings. It shows the current filter values and lets the
 * user change them in three ways: picker screens opened through Root, single-choice dialogs, and
 * two-wheel range dialogs. On OK it passes the converted values to CodeRequestManager.getOfferList
 * and hands the result to Root.showOfferList. The filter lives in this fragment's fields:
 * onDestroyView writes the non-default ones as JSON under the preference key lanmeren.pref.search,
 * and createUI reads them back, filling most fields only while they are still unset. Price, year,
 * mileage and power are kept as wheel positions and turned into real numbers only when shown or
 * sent.
 */
package ru.lanmeren.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.BaseDialogs;
import ru.lanmeren.data.BodyType;
import ru.lanmeren.data.Brand;
import ru.lanmeren.data.Classes;
import ru.lanmeren.data.Region;
import ru.lanmeren.helpers.SPHelper;
import ru.lanmeren.interfaces.CloseFragmentListener;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.Constants;

public class Offer extends Fragment{
	
	/**
	 * Kinds passed to createDialog; its OK handler switches on them to decide which field the
	 * chosen row position updates.
	 */
	private static final int DIALOG_TRANS = 0;
	private static final int DIALOG_TYPE_ENGINE = 1;
	private static final int DIALOG_SORT = 2;
	private static final int DIALOG_DRIVE = 3;
	private static final int DIALOG_HELM = 4;
	
	//region
	Region mRegion;
	/**
	 * Shows the region name, or "Все" when no region is chosen.
	 */
	TextView mRegionView;
	//class
	Classes mClass;
	TextView mClassesView;
	//brand
	Brand mBrand;
	TextView mBrandView;
	//model
	Brand mModel;
	/**
	 * The model reuses Brand; onCloseFragmentListener tells brand from model apart by the layout
	 * id kept in type.
	 */
	TextView mModelView;
	//BodyType
	BodyType mBodyType;
	TextView mBodyView;
	
	/**
	 * Shows the price range built from mPayFrom and mPayTo.
	 */
	TextView mPayView;
	
	/**
	 * Wheel positions, not years: YEAR_VALUES[mYearFrom] gives the year, and 0 means no bound.
	 */
	int mYearFrom = 0;
	int mYearTo   = 0;
	
	/**
	 * Mileage wheel positions; calculateRun turns them into kilometres, 0 meaning no bound.
	 */
	int mRunFrom = 0;
	int mRunTo   = 0;
	
	TextView mYearView;
	TextView mRunView;
	TextView mPowerView;
	
	
	//Трансмиссия
	TextView mTransmissioView;
	/**
	 * Power wheel positions (lower and upper), converted by calculatePower; 0 means no bound.
	 */
	int mPower = 0;
	int mPowerTo = 0;
	/**
	 * Display text of the chosen transmission row; the transmission dialog looks it up in its
	 * array to preselect a row when it reopens.
	 */
	String mTransmission = "";
	/**
	 * Engine type row text, sent to the request as it is; empty means any.
	 */
	String mType   = "";
	/**
	 * The selected position of the open single-choice dialog. Each dialog opens preselected at its
	 * own current choice, so pressing OK without tapping keeps that choice.
	 */
	int index = 0;
	/**
	 * Transmission code sent to the request: empty, "АКПП" or "МКПП", set by the transmission
	 * dialog from row position 0, 1 or any other.
	 */
	String mTransmissionType = "";
	/**
	 * Either "price" or "date" in practice, since createUI turns any value other than "date" into
	 * "price".
	 */
	String mSortType = "price";
	
	TextView mSortView;
	
	//Привод
	TextView mDriveView;
	/**
	 * Chosen drive row text; an empty value or "все" in any case is shown as blank.
	 */
	String   mDrive = "";
	
	//Руль
	TextView mHelmView;
	/**
	 * Steering side: 0 for none, 1 shown as "Слева", 2 as "Справа"; it equals the row position
	 * picked in the helm dialog.
	 */
	int helm = 0;
	
	/**
	 * Id of the brand or model layout tapped last; onCloseFragmentListener reads it because both
	 * pickers return Brand objects. Inside createDialog a parameter of the same name hides it.
	 */
	int type = 0;
	
	TextView mTypeView;
	
	/**
	 * Price wheel positions; calculatePrice maps them to roubles, 0 meaning no bound.
	 */
	int mPayFrom = 0;
	int mPayTo    = 0;
	
	/**
	 * Which range the open wheel dialog edits; the dialog title, row texts, value listeners and OK
	 * handler all branch on this shared field.
	 */
	TYPE_DIALOG typeDialog;
	
	/**
	 * Maps a year wheel position to a year. Position 0 holds 0 for no bound, and positions 1 to 44
	 * run from 2013 down to 1970, so the year wheel has 45 rows.
	 */
	int YEAR_VALUES[]= new int[]{ 0,2013,2012,2011,2010,2009,2008,2007,2006,2005,2004,2003,2002,2001,2000,
						1999,1998,1997,1996,1995,1994,1993,1992,1991,1990,1989,1988,1987,1986,1985,1984,1983,1982,1981,1980,1979,1978,1977,1976,1975,1974,1973,1972,1971,1970
		};
	
	
	/**
	 * Reports a screen view to the analytics tracker only when the analytics_enabled boolean
	 * resource is true.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		if(getResources().getBoolean(R.bool.analytics_enabled)){
			LanmerenApplication.tracker().setScreenName(getString(R.string.offer));
			LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		}
	}
	
	
	/**
	 * Wires every row and fills the summaries through createUI before addFormView runs, because
	 * addFormView reads the class that createUI defaults.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.offer_layout, null);
		
		((Root) getActivity()).setTitle(R.string.obyavleniya);
		
		createUI(view);
		
		// Converts each stored wheel position into the value the request needs. Position 0 gives 0
		// for every range, because each calculate loop then runs no steps and YEAR_VALUES[0] is 0.
		// Example: mPayFrom 41 is sent as 1,050,000.
		view.findViewById(R.id.offerOk).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Stores the class abbreviation in the static Constants.CLASS before the list
				// screen is shown.
				Constants.CLASS  = mClass.getAbbr();
				
				((Root)getActivity()).showOfferList(CodeRequestManager.getOfferList(mClass, 
						                                                       mRegion,
						                                                       mBrand, 
						                                                       mModel, 
						                                                       calculatePrice(mPayFrom), 
						                                                       calculatePrice(mPayTo), 
						                                                       YEAR_VALUES[mYearFrom], 
						                                                       YEAR_VALUES[mYearTo], 
						                                                       calculateRun(mRunFrom),
						                                                       calculateRun(mRunTo), 
						                                                       
						                                                       calculatePower(mPower), 
						                                                       calculatePower(mPowerTo), 
						                                                       mTransmissionType, 
						                                                       mSortType,
						                                                       mType,
						                                                       mBodyType,
                                                                               mDrive,
                                                                               helm));
				
			}
		});
		
		view.findViewById(R.id.offerClean).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// The saved search is emptied first; otherwise createUI below would reload the old
				// values into the fields just reset.
				new SPHelper(getActivity()).saveToPrefsString("lanmeren.pref.search", "{}");
				
				// Region and sort order are not reset here, so createUI keeps showing them.
				mClass   = null;				
				mBrand   = null;				
				mModel   = null;				
				mBodyType   = null;				
				mPayFrom = 0;				
				mPayTo   = 0;				
				mYearFrom= 0;				
				mYearTo  = 0;				
				mRunFrom = 0;				
				mRunTo   = 0;				
				mTransmissionType = "";				
				mPower   = 0;				
				mPowerTo = 0;				
				mType    = "";				
				mDrive   = "";				
				helm     = 0;
				
				
				// A null argument makes both methods work on getView(), the view already on
				// screen. createUI also puts back the default class, which addFormView then reads.
				createUI(null);				
				addFormView(null);
				
			}
		});
		
		addFormView(view);
		
		return view;
	}

	
	/**
	 * Makes the optional filter rows that fit the class code visible. It only sets rows to
	 * VISIBLE, so rows shown for an earlier class stay shown in the same view. A null argument
	 * means getView().
	 */
	private void addFormView(View view)
	{
		if(view == null)
		{
			view = getView();
		}
		
		
		// Reached from onCreateView and the clean button only after createUI has given mClass a
		// default.
		if(mClass != null)
		{
			// Class codes not listed add no rows.
			switch(mClass.getClasses())
			{
			case 2:
				view.findViewById(R.id.offerHelmLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.offerRunLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.offerPowerLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.offerTypeLayout).setVisibility(View.VISIBLE);
				break;
				
			case 6:
				view.findViewById(R.id.offerRunLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.offerTransLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.offerPowerLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.offerTypeLayout).setVisibility(View.VISIBLE);
				break;
				
			case 4:
				view.findViewById(R.id.offerHelmLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.offerRunLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.offerTransLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.offerPowerLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.offerTypeLayout).setVisibility(View.VISIBLE);
				break;
				
			case 1:
				view.findViewById(R.id.offerHelmLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.offerDriveLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.offerRunLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.offerTransLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.offerPowerLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.offerTypeLayout).setVisibility(View.VISIBLE);
				break;
				
			case 3:
				view.findViewById(R.id.offerRunLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.offerPowerLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.offerTypeLayout).setVisibility(View.VISIBLE);
				break;
				
			case 10:
			case 8:
			case 11:
				view.findViewById(R.id.offerRunLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.offerPowerLayout).setVisibility(View.VISIBLE);
				break;
				
			case 9:
				view.findViewById(R.id.offerTypeLayout).setVisibility(View.VISIBLE);
				break;
				
				default:
					break;
					
			}

			
			
			// Class 1 labels the offerForm01 row "Кузов", any other class "Тип".
			if(mClass.getClasses() == 1)
			{
				((TextView) view.findViewById(R.id.offerForm01)).setText("Кузов");
			}
			else
			{
				((TextView) view.findViewById(R.id.offerForm01)).setText("Тип");
			}
		}
		
		
		
	}
	
	/**
	 * Finds each summary view and hooks up its row, restores the saved search into unset fields,
	 * then writes every field into its summary text. A null argument means getView().
	 */
	private void createUI(View view)
	{
		if(view == null)
		{
			view =	getView();
		}
		
		mRegionView = (TextView) view.findViewById(R.id.offerRegion);
		// Region, class, brand, model and body are chosen in screens opened through Root, and each
		// reports the choice back to onCloseFragmentListener.
		view.findViewById(R.id.offerRegionLayout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Root)getActivity()).selectRegion(onCloseFragmentListener);
				
			}
		});
		
		mClassesView = (TextView) view.findViewById(R.id.offerClass);
		view.findViewById(R.id.offerClassLayout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				((Root)getActivity()).showClasses("sale", R.string.obyavleniya, onCloseFragmentListener);
				
				
			}
		});
		
		
		mBrandView = (TextView) view.findViewById(R.id.offerBrand);
		view.findViewById(R.id.offerBrandLayout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Records which layout opened the Brand picker, since the brand and model pickers
				// both return Brand objects.
				type = v.getId();
				
				if(mClass == null)
				{
					BaseDialogs.makeText(getActivity(),"Выберите класс", Toast.LENGTH_SHORT).show();
				}
				else 
				{
					((Root) getActivity()).showBrand("sale", R.string.obyavleniya, mClass.getClasses(), onCloseFragmentListener);
				}
				
				
			}
		});
		mBodyView = (TextView) view.findViewById(R.id.offerBody);
		view.findViewById(R.id.offerBodyLayout).setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				if(mClass == null)
				{
					BaseDialogs.makeText(getActivity(),"Выберите класс", Toast.LENGTH_SHORT).show();
				}
				else 
				{
					((Root) getActivity()).selectBodyType(mClass,onCloseFragmentListener);
				}
				
			}
		});
		
		mModelView = (TextView) view.findViewById(R.id.offerModel);
		view.findViewById(R.id.offerModelLayout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				type = v.getId();
				
				// When a brand is set, mClass is not null either, since createUI gives a default
				// class; the model list needs both the brand id and the class code.
				if(mBrand == null)
				{
					BaseDialogs.makeText(getActivity(),"Выберите марку", Toast.LENGTH_SHORT).show();
				}
				else
				{
					((Root)getActivity()).showModel("sale", R.string.obyavleniya, mBrand.getId(),mClass.getClasses(), onCloseFragmentListener);
				}
			}
		});
		
		mTransmissioView = (TextView) view.findViewById(R.id.offerTransmission);
		view.findViewById(R.id.offerTransLayout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Options and titles come from resources; createDialog maps the chosen row
				// position back to a field by the DIALOG_ kind.
				createDialog(getResources().getStringArray(R.array.offer_transmission),DIALOG_TRANS,getString(R.string.offer_transmission));
				
			}
		});
		
		//привод
		
		
		mDriveView = (TextView) view.findViewById(R.id.offerDrive);
		view.findViewById(R.id.offerDriveLayout).setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				createDialog(getResources().getStringArray(R.array.offer_drive), DIALOG_DRIVE,getString(R.string.offer_drive_title));
				
			}
		});
		//Руль
		
		mHelmView = (TextView) view.findViewById(R.id.offerHelm);
		view.findViewById(R.id.offerHelmLayout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				createDialog(getResources().getStringArray(R.array.offer_helm), DIALOG_HELM,getString(R.string.offer_helm));
				
			}
		});
		
		//тип
		
		mTypeView = (TextView) view.findViewById(R.id.offerType);
		view.findViewById(R.id.offerTypeLayout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				createDialog(getResources().getStringArray(R.array.offer_type),DIALOG_TYPE_ENGINE,getString(R.string.offer_type));
				
				
			}
		});
		
		mPayView = (TextView) view.findViewById(R.id.offerPay);
		view.findViewById(R.id.offerPriceLayout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					// Set before the call because createWhellDialog picks its title and row texts
					// from typeDialog before it reaches its own switch on the id.
					typeDialog = TYPE_DIALOG.PRICE;
					// 90 rows: position 0 shows "-", and positions 1 to 89 map through
					// calculatePrice up to 4,900,000.
					createWhellDialog(v.getId(), new String[90]);
				
				
			}
		});
		
		
		mYearView = (TextView) view.findViewById(R.id.offerYear);
		view.findViewById(R.id.offerYearLayout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				typeDialog = TYPE_DIALOG.YEAR;
				createWhellDialog(v.getId(), new String[YEAR_VALUES.length]);
			}
		});
		
		mRunView = (TextView) view.findViewById(R.id.offerRunTo);

		view.findViewById(R.id.offerRunLayout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				typeDialog = TYPE_DIALOG.RUN;
				// 41 rows: positions 1 to 40 map through calculateRun, reaching 300,000 at
				// position 40.
				createWhellDialog(v.getId(), new String[41]);
			}
		});
		
		mPowerView = (TextView) view.findViewById(R.id.offerPower);
		view.findViewById(R.id.offerPowerLayout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				typeDialog = TYPE_DIALOG.POWER;
				
				// 19 rows: positions 1 to 18 map through calculatePower, reaching 450 at position
				// 18.
				createWhellDialog(v.getId(), new String[19]);
				
			}
		});
		
		//Сортировка
		
		mSortView = (TextView) view.findViewById(R.id.offerSort);
		view.findViewById(R.id.offerSortLayout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createDialog(getResources().getStringArray(R.array.offer_sort), DIALOG_SORT, getString(R.string.offer_sort));
				
			}
		});
		
		// With nothing saved the default is an empty string, which JSONObject rejects with a
		// JSONException; obj then stays null and nothing is restored.
		JSONObject obj = null;
		try {
			obj = new JSONObject(new SPHelper(getActivity()).getFromPrefsString("lanmeren.pref.search", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		if(obj != null)
		{
			System.out.println(obj);
			// Each saved entry is applied only while its field is still unset (null, 0 or empty),
			// so choices already held by this fragment instance win over saved ones.
			if(obj.has("region"))
			{
				if(mRegion == null)
					try {
						JSONObject o = obj.getJSONObject("region");
						mRegion = new Region();
						mRegion.setId(o.getInt("id"));
						mRegion.setName(o.getString("name"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			
			
			if(obj.has("class"))
			{
				if(mClass == null)
					try {
						JSONObject o = obj.getJSONObject("class");
						mClass = new Classes();
						// The saved id is the class code; the abbreviation written by
						// onDestroyView is not read back here.
						mClass.setClasses(o.getInt("id"));
						mClass.setName(o.getString("name"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			
			if(obj.has("brand"))
			{
				if(mBrand == null)
					try {
						JSONObject o = obj.getJSONObject("brand");
						mBrand = new Brand();
						mBrand.setId(o.getInt("id"));
						mBrand.setName(o.getString("name"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			
			if(obj.has("model"))
			{
				if(mModel == null)
					try {
						JSONObject o = obj.getJSONObject("model");
						mModel = new Brand();
						mModel.setId(o.getInt("id"));
						mModel.setName(o.getString("name"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			
			// Saved ranges are wheel positions, the same form in which onDestroyView wrote them.
			if(obj.has("price_from"))
			{
				if(mPayFrom == 0)
					try {
						mPayFrom = obj.getInt("price_from");
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			
			if(obj.has("price_to"))
			{
				if(mPayTo == 0)
					try {
						mPayTo = obj.getInt("price_to");
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			
			if(obj.has("year_from"))
			{
				if(mYearFrom == 0)
					try {
						mYearFrom = obj.getInt("year_from");
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			
			if(obj.has("year_to"))
			{
				if(mYearTo == 0)
					try {
						mYearTo = obj.getInt("year_to");
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			
			if(obj.has("run_from"))
			{
				if(mRunFrom == 0)
					try {
						mRunFrom = obj.getInt("run_from");
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			
			if(obj.has("run_to"))
			{
				if(mRunTo == 0)
					try {
						mRunTo = obj.getInt("run_to");
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			
			
			if(obj.has("trans"))
			{
				if(mTransmissionType.equals(""))
					try {
						mTransmissionType = obj.getString("trans");
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}

			// Drive, helm and sort differ from the rest: whenever a saved value is present, it
			// replaces the current one.
			if(obj.has("drive"))
			{
				try {
					mDrive = obj.getString("drive");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			
			if(obj.has("helm"))
			{
				try {
					helm = obj.getInt("helm");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if(obj.has("power"))
			{
				if(mPower == 0)
					try {
						mPower = obj.getInt("power");
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			
			if(obj.has("power_to"))
			{
				if(mPowerTo == 0)
					try {
						mPowerTo = obj.getInt("power_to");
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			
			if(obj.has("engine"))
			{
				if(mType.equals(""))
					try {
						mType = obj.getString("engine");
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			
			if(obj.has("sort"))
			{
				try {
					mSortType = obj.getString("sort");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if(obj.has("body"))
			{
				if(mBodyType == null)
					try {
						JSONObject o = obj.getJSONObject("body");
						mBodyType = new BodyType();
						mBodyType.setId(o.getInt("id"));
						mBodyType.setName(o.getString("name"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}
		
		
		// Coming after the restore matters: a brand or model marked with id -1 by
		// onCloseFragmentListener is non-null during the restore, so no saved copy replaces it. It
		// is dropped only here, as is a saved entry that carries id -1.
		if(mBrand != null)
		{
			if(mBrand.getId() == -1)
			{
				mBrand = null;
			}
		}
		
		if(mModel != null)
		{
			if(mModel.getId() == -1)
			{
				mModel = null;
			}
		}
		
		
		if(mRegion != null)
		{
			mRegionView.setText(mRegion.getName());
		}
		else
		{
			mRegionView.setText("Все");
		}
		
		
		
		// Default class when none was chosen or saved: code 1, named "Легковые".
		if(mClass == null)
		{
			mClass = new Classes();
			mClass.setClasses(1);
			mClass.setName("Легковые");
		}
		
		if(mClass != null)
		{
			mClassesView.setText(mClass.getName());
		}
		
		if(mBrand != null)
		{
			mBrandView.setText(mBrand.getName());
		}
		else
		{
			mBrandView.setText("Все");
		}
		
		if(mModel != null)
		{
			mModelView.setText(mModel.getName());
		}
		else
		{
			mModelView.setText("Все");
		}
		
		// Each range summary takes one of four forms: blank, lower bound only, upper bound only,
		// or both. Example: mPayFrom 0 and mPayTo 40 give "До 1000000 руб.".
		if(mPayFrom == 0 && mPayTo == 0)
		mPayView.setText("");
		else if(mPayFrom != 0 && mPayTo == 0)
		{
			mPayView.setText("От " + calculatePrice(mPayFrom) + " руб.");
		}
		else if(mPayFrom == 0 && mPayTo != 0)
		{
			mPayView.setText("До " +calculatePrice(mPayTo)+ " руб.");
		}
		else
		{
			mPayView.setText("От " + calculatePrice(mPayFrom) + " до " + calculatePrice(mPayTo) + " руб.");
		}
		
		 // Year summaries read YEAR_VALUES by position; for example, mYearFrom 4 and mYearTo 0
		 // give "От 2010 г.".
		 if(mYearFrom == 0 && mYearTo == 0)
		 {
			 mYearView.setText("");
		 }
		 else if(mYearFrom != 0 && mYearTo == 0)
		 {
			 mYearView.setText("От " + YEAR_VALUES[mYearFrom] + " г.");
		 }
		 else if(mYearFrom == 0 && mYearTo != 0)
		 {
			 mYearView.setText("До " + YEAR_VALUES[mYearTo] + " г.");
		 }
		 else
		 {
			 mYearView.setText("От " + YEAR_VALUES[mYearFrom] + " до " +YEAR_VALUES[mYearTo] + " г.");
		 }
		 
		 if(mRunFrom == 0 && mRunTo == 0)
		 {
			 mRunView.setText("");
		 }
		 else if(mRunFrom != 0 && mRunTo == 0)
		 {
			 mRunView.setText("От " + calculateRun(mRunFrom) + " км.");
		 }
		 else if(mRunFrom == 0 && mRunTo != 0)
		 {
			 mRunView.setText("До " + calculateRun(mRunTo) + " км.");
		 }
		 else
		 {
			 mRunView.setText("От " + calculateRun(mRunFrom) + " до " +calculateRun(mRunTo) + " км.");
		 }
		 
		 // Maps the stored code back to display text, ignoring case; any other code shows blank.
		 if(mTransmissionType.equalsIgnoreCase("мкпп"))
		 {
			 mTransmission = "Механика";
		 }
		 else if(mTransmissionType.equalsIgnoreCase("акпп"))
		 {
			 mTransmission = "Автомат";
		 }
		 else
		 {
			 mTransmission = "";
		 }
		 
		 mTransmissioView.setText(mTransmission);
		 
		 
		 if(mDrive.equals("")|| (mDrive.equalsIgnoreCase("все")))
		 {
			 mDriveView.setText("");
		 }
		 else
		 {
			 mDriveView.setText(mDrive);
		 }
		 
		 if(helm == 1)
		 {
			 mHelmView.setText("Слева");
		 }
		 else if(helm == 2)
		 {
			 mHelmView.setText("Справа");
		 }
		 else
		 {
			 mHelmView.setText("");
		 }
		 
		 
		 if(mType.equals(""))
		 {
			 mTypeView.setText("");
		 }
		 else
		 {
			 mTypeView.setText(mType);
		 }
		 
		 if(mPower == 0 && mPowerTo == 0)
		 {
			 mPowerView.setText("");
		 }
		 else if(mPower != 0 && mPowerTo == 0)
		 {
			 mPowerView.setText("От " + calculatePower(mPower)+" л.с.");
		 }
		 else if(mPower == 0 && mPowerTo != 0)
		 {
			 mPowerView.setText("До " + calculatePower(mPowerTo)+" л.с.");
		 }
		 else
		 {
			 mPowerView.setText("От " + calculatePower(mPower)+ " до " + calculatePower(mPowerTo)+" л.с.");
		 }
		 
		 // Any sort value other than "date" is reset to "price", so the request receives one of
		 // the two.
		 if(mSortType.equals("date"))
		 {
			 mSortView.setText("Дате");
		 }
		 else
		 {
			 mSortType = "price";
			 
			 mSortView.setText("Цене");
		 }
		 
		 // A body type marked with id -1 after a class change stays set but shows blank.
		 if(mBodyType != null)
		 {
			 if(mBodyType.getId() != -1)
			 {
				 mBodyView.setText(mBodyType.getName());
			 }
			 else
			 {
				 mBodyView.setText("");
			 }
		 }
		 else
		 {
			 mBodyView.setText("");
		 }
		
		
		
		
	}
	
	/**
	 * Saves the filter as JSON for a later createUI. Only non-default values are written, and the
	 * ranges are stored as wheel positions. A JSONException stops further puts, but whatever was
	 * added before it is still saved.
	 */
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		
		JSONObject obj = new JSONObject();
		try {
			
			if(mRegion != null)
			{
				JSONObject region = new JSONObject();
				region.put("id", mRegion.getId());
				region.put("name", mRegion.getName());
				obj.put("region", region);
			}
			
			if(mClass != null)
			{
				JSONObject c = new JSONObject();
				c.put("id", mClass.getClasses());
				c.put("name", mClass.getName());
				// abbr is written here, though createUI does not read it back.
				c.put("abbr", mClass.getAbbr());
				obj.put("class", c);
			}
			
			if(mBrand != null)
			{
				JSONObject b = new JSONObject();
				b.put("id", mBrand.getId());
				b.put("name", mBrand.getName());
				
				obj.put("brand", b);
			}
			
			if(mModel != null)
			{
				JSONObject m = new JSONObject();
				m.put("id", mModel.getId());
				m.put("name", mModel.getName());
				obj.put("model", m);
			}
			
			if(mBodyType != null)
			{
				JSONObject m = new JSONObject();
				m.put("id", mBodyType.getId());
				m.put("name", mBodyType.getName());
				obj.put("body", m);
			}
			
			if(mPayFrom != 0)
			obj.put("price_from", mPayFrom);
			
			if(mPayTo != 0)
			obj.put("price_to", mPayTo);
			
			if(mYearFrom != 0)
			obj.put("year_from", mYearFrom);
			
			if(mYearTo != 0)
			obj.put("year_to", mYearTo);
			
			if(mRunFrom != 0)
			obj.put("run_from", mRunFrom);
			
			if(mRunTo != 0)
			obj.put("run_to", mRunTo);
			
			if(!mTransmissionType.equals(""))
			obj.put("trans", mTransmissionType);
			
			if(!mDrive.equals(""))
			obj.put("drive", mDrive);
			
			if(helm != 0)
			obj.put("helm", helm);
			
			if(mPower != 0)
			obj.put("power", mPower);
			
			if(mPowerTo != 0)
			obj.put("power_to", mPowerTo);
			
			if(!mType.equals(""))
			obj.put("engine", mType);
			
			if(!mSortType.equals(""))
			obj.put("sort", mSortType);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Replaces the earlier saved search as a whole.
		new SPHelper(getActivity()).saveToPrefsString("lanmeren.pref.search", obj.toString());
		
		 System.out.println(obj.toString());
		
		
		
	}
	
	/**
	 * Shows two wheels, np1 for the lower bound and np2 for the upper, with one row per slot of
	 * list for the range in typeDialog. list arrives empty; only its length matters, and it is
	 * filled here.
	 */
	private void createWhellDialog(int id, String[] list)
	{
		
		ContextThemeWrapper themedContext = new ContextThemeWrapper(getActivity(),R.style.AboutDialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
		
		if(typeDialog == TYPE_DIALOG.PRICE)
		builder.setTitle("Цена, руб.");
		else if(typeDialog == TYPE_DIALOG.YEAR)
		builder.setTitle("Год выпуска");
		else if(typeDialog == TYPE_DIALOG.RUN)
		builder.setTitle("Пробег, км.");
		else
		builder.setTitle("Мощность, л.с.");
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.whell_layout, null);
		NumberPicker np1 = (NumberPicker) view.findViewById(R.id.np1);
		NumberPicker np2 = (NumberPicker) view.findViewById(R.id.np2);
		
		// step each picker once through its hidden changeValueByOne method
		try {
			// Runs before the value listeners are attached, so this step changes no filter field;
			// the switch below then sets the real starting positions.
			Method method1 = np1.getClass().getDeclaredMethod("changeValueByOne",  boolean.class);
			method1.setAccessible(true);                   
			method1.invoke(np1, true);
			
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
			Method method2 = np2.getClass().getDeclaredMethod("changeValueByOne",  boolean.class);
			method2.setAccessible(true);                   
			method2.invoke(np2, true);
			
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} 
		
		
		
		// Row 0 shows "-" for no bound; every other row shows the converted value of its position,
		// which is the same value the form's OK button later sends.
		for(int i = 0; i < list.length;i++)
		{
			
			
			 if(typeDialog == TYPE_DIALOG.PRICE)
			 {
				 if(i == 0)
				  list[i] = "-";
				 else
				 list[i]= String.valueOf(calculatePrice(i));
			 }
			 
			
			if(typeDialog == TYPE_DIALOG.YEAR)
			{
				if(i == 0)
				  list[i] = "-";
				else
				list[i]= String.valueOf(YEAR_VALUES[i]);
			}
			
			if(typeDialog == TYPE_DIALOG.RUN)
			{
				if(i == 0)
				  list[i] = "-";
				else
				list[i]= String.valueOf(calculateRun(i));
			}
			
			if(typeDialog == TYPE_DIALOG.POWER)
			{
				if(i == 0)
				  list[i] = "-";
				else
				list[i]= String.valueOf(calculatePower(i));
			}
			
		}
		
		
		
		np1.setDisplayedValues(list);
		np2.setDisplayedValues(list);
		
		np1.setMinValue(0);
		// The maximum is list.length - 1, so each wheel position has a label.
		np1.setMaxValue(list.length-1);
		
		// Wrapping lets a wheel move from its last row back to "-".
		np1.setWrapSelectorWheel(true);
		
		np2.setMinValue(0);
		np2.setMaxValue(list.length-1);
		
		np2.setWrapSelectorWheel(true);
		
					   
		// Each turn stores the new position straight into the lower-bound field of the current
		// range, so the change holds before OK is pressed.
		np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				
				if(typeDialog == TYPE_DIALOG.PRICE)
				mPayFrom = newVal;
				
				if(typeDialog == TYPE_DIALOG.YEAR)
				mYearFrom = newVal;
				
				if(typeDialog == TYPE_DIALOG.RUN)
				mRunFrom = newVal;
				
				if(typeDialog == TYPE_DIALOG.POWER)
					mPower = newVal;
			}
		});
		
		// The same for the upper bound, writing mPayTo, mYearTo, mRunTo or mPowerTo.
		np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				
				if(typeDialog == TYPE_DIALOG.PRICE)
				mPayTo = newVal;
				
				if(typeDialog == TYPE_DIALOG.YEAR)
				mYearTo = newVal;
				
				if(typeDialog == TYPE_DIALOG.RUN)
				mRunTo = newVal;
				
				if(typeDialog == TYPE_DIALOG.POWER)
					mPowerTo = newVal;
			}
		});
		
		
		// The dialog cannot be cancelled and has only this button, so OK is its only way out. It
		// rebuilds just the summary of the range being edited, since the fields were already
		// updated while the wheels turned.
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if(typeDialog == TYPE_DIALOG.PRICE)
				{
					if(mPayFrom == 0 && mPayTo == 0)
					mPayView.setText("");
					else if(mPayFrom != 0 && mPayTo == 0)
					{
						mPayView.setText("От " + calculatePrice(mPayFrom) + " руб.");
					}
					else if(mPayFrom == 0 && mPayTo != 0)
					{
						mPayView.setText("До " +calculatePrice(mPayTo)+ " руб.");
					}
					else
					{
						mPayView.setText("От " + calculatePrice(mPayFrom) + " до " + calculatePrice(mPayTo) + "  руб.");
					}
					
				}
				else if(typeDialog == TYPE_DIALOG.YEAR)
				{
					
					if(mYearFrom == 0 && mYearTo == 0)
					{
						mYearView.setText("");
					}
					else if(mYearFrom != 0 && mYearTo == 0)
					{
						mYearView.setText("От " + YEAR_VALUES[mYearFrom] + " г.");
					}
					else if(mYearFrom == 0 && mYearTo != 0)
					{
						mYearView.setText("До " + YEAR_VALUES[mYearTo] + " г.");
					}
					else
					{
						mYearView.setText("От " + YEAR_VALUES[mYearFrom] + " до " +YEAR_VALUES[mYearTo] + " г.");
					}
				}
				else if(typeDialog == TYPE_DIALOG.RUN)
				{
					if(mRunFrom == 0 && mRunTo == 0)
					{
						mRunView.setText("");
					}
					else if(mRunFrom != 0 && mRunTo == 0)
					{
						mRunView.setText("От " + calculateRun(mRunFrom) + " км.");
					}
					else if(mRunFrom == 0 && mRunTo != 0)
					{
						mRunView.setText("До " + calculateRun(mRunTo) + " км.");
					}
					else
					{
						mRunView.setText("От " + calculateRun(mRunFrom) + " до " +calculateRun(mRunTo) + " км.");
					}
				}
				else if(typeDialog == TYPE_DIALOG.POWER)
					if(mPower == 0 && mPowerTo == 0)
					{
					  mPowerView.setText("");
					}
					else if(mPower != 0 && mPowerTo == 0)
					{
					   mPowerView.setText("От " + calculatePower(mPower)+" л.с.");
					}
					else if(mPower == 0 && mPowerTo != 0)
					{
					   mPowerView.setText("До " + calculatePower(mPowerTo)+" л.с.");
					}
					else
					{
					   mPowerView.setText("От " + calculatePower(mPower)+ " до " + calculatePower(mPowerTo)+" л.с.");
				    }
					
				}
			
		});
		
		
		// id is the tapped layout's id. Each case sets typeDialog again and puts both wheels at
		// the stored positions; for example, mYearFrom 4 opens np1 on 2010.
		switch(id)
		{
		case R.id.offerPriceLayout:
			typeDialog = TYPE_DIALOG.PRICE;
			
			np1.setValue(mPayFrom);
			np2.setValue(mPayTo);
			break;
			
		case R.id.offerYearLayout:
			
			typeDialog = TYPE_DIALOG.YEAR;
			
			np1.setValue(mYearFrom);
			np2.setValue(mYearTo);
			break;
			
		case R.id.offerRunLayout:
			typeDialog = TYPE_DIALOG.RUN;
			np1.setValue(mRunFrom);
			np2.setValue(mRunTo);
			break;
			
		case R.id.offerPowerLayout:
			
			typeDialog = TYPE_DIALOG.POWER;
			np1.setValue(mPower);
			np2.setValue(mPowerTo);
			break;
			
		}
		
		
		builder.setCancelable(false);
		builder.setView(view);
		builder.create().show();
		
		
	}
	
	/**
	 * Looks up NumberPicker's private field mSelectionDivider by reflection and replaces its
	 * drawable with a plain ColorDrawable of the given color. It stops at the first match, and a
	 * failure is only printed.
	 */
	private void setDividerColor(NumberPicker picker, int color) {

	    Field[] pickerFields = NumberPicker.class.getDeclaredFields();
	    for (Field pf : pickerFields) {
	        if (pf.getName().equals("mSelectionDivider")) {
	            pf.setAccessible(true);
	            try {
	                ColorDrawable colorDrawable = new ColorDrawable(color);
	                pf.set(picker, colorDrawable);
	            } catch (IllegalArgumentException e) {
	                e.printStackTrace();
	            } catch (Resources.NotFoundException e) {
	                e.printStackTrace();
	            } catch (IllegalAccessException e) {
	                e.printStackTrace();
	            }
	            break;
	        }

	    }
	
	}
	
	/**
	 * Turns a price wheel position into roubles by adding one step per position: 25,000 while the
	 * total is below 1,000,000, then 50,000 below 2,000,000, then 100,000. Example: 40 gives
	 * 1,000,000, 41 gives 1,050,000, 60 gives 2,000,000 and 61 gives 2,100,000. Zero or a negative
	 * position gives 0.
	 */
	private int calculatePrice(int index)
	{
		
		int result = 0;
		for(int i = 0; i < index; i++)
		{
			if(result < 1000000)
			{
				result += 25000;
				continue;
			}
			else if(result < 2000000)
			{
				result += 50000;
				continue;
				
			}
			else
			{
				result += 100000;
				continue;
			}
		}
		
		return result;
		
	}
	
	/**
	 * Mileage in km: 5,000 per position while the total is below 100,000, 10,000 below 300,000,
	 * then 50,000. Example: 20 gives 100,000, 21 gives 110,000, 40 gives 300,000 and 41 gives
	 * 350,000.
	 */
	private int calculateRun(int index)
	{
		int result = 0;
		for(int i = 0; i < index; i++)
		{
			if(result < 100000)
			{
				result += 5000;
				continue;
			}
			else if(result < 300000)
			{
				result += 10000;
				continue;
				
			}
			else
			{
				result += 50000;
				continue;
			}
			
		}
		return result;
		
	}
	
	/**
	 * Power: 20 per position while the total is below 300, then 50 while below 500. From 500 no
	 * branch adds, so the result stops growing there. Example: 15 gives 300, 16 gives 350, and 19
	 * or more gives 500.
	 */
	private int calculatePower(int index)
	{
		
		int result = 0;
		for(int i = 0; i < index; i++)
		{
			if(result < 300)
			{
				result += 20;
				continue;
			}
			else if(result < 500)
			{
				result += 50;
				continue;
				
			}
			
		}
		
		return result;
		
	}
	
	
	/**
	 * An array adapter that inflates each row fresh from dialog_adapter_item and sets its text1 to
	 * the item at that position.
	 */
	private class DialogAdapter extends ArrayAdapter<String>
	{
		LayoutInflater   mInflator;
		
		public DialogAdapter(Context context, String[] objects) {
			
			super(context, R.layout.dialog_adapter_item, objects);
		
			mInflator = LayoutInflater.from(context);
			
			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = mInflator.inflate(R.layout.dialog_adapter_item, null);
			
			((TextView)view.findViewById(R.id.text1)).setText(getItem(position));
			
			return view;
		}
	}
	
	/**
	 * Opens a non-cancelable single-choice dialog over arr. The shared index field follows the
	 * tapped row, and OK applies that position to the field chosen by the kind. Here type is the
	 * DIALOG_ kind, not the field.
	 */
	private void createDialog(String[] arr,int type, String title)
	{
		ContextThemeWrapper themedContext = new ContextThemeWrapper(getActivity(),R.style.AboutDialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
		
		builder.setTitle(title);
		
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.select_dialog_singlechoice);
		arrayAdapter.addAll(arr);
		
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				
				switch(type)
				{
				case DIALOG_TRANS:
					
					// Row positions map to codes: 0 clears the filter, 1 gives "АКПП", and any
					// other gives "МКПП".
					if(index == 0)
					{
						mTransmissionType = "";
					}
					else if(index == 1)
					{
						mTransmissionType = "АКПП";
					}
					else
					{
						mTransmissionType = "МКПП";
					}
					
					// Keeps the row text so the next opening can find this row again with indexOf.
					mTransmission = arr[index];
					
					mTransmissioView.setText((index == 0) ? "" : arr[index]);
					
					break;
					
				case DIALOG_TYPE_ENGINE:
					
					if(index == 0)
					{
						mType = "";
						
					}
					else
					{
						mType = arr[index];
					}
					
					mTypeView.setText(mType);
					
					break;
					
				case DIALOG_SORT:
					
					// Sort rows: position 0 means date order, any other means price order.
					if(index == 0)
					{
						mSortType = "date";
						
						System.out.println(mSortType);
						
					}
					else
					{
					    mSortType = "price";
					}
					
					mSortView.setText(arr[index]);
					
					break;
					
				case DIALOG_DRIVE:
					 // Stores the row text itself; a row reading "все" in any case is shown blank
					 // and is also saved and sent as it is.
					 mDrive = arr[index];
					
					if(!mDrive.equalsIgnoreCase("все"))
					{
						mDriveView.setText(mDrive);
					}
					else
					{
						mDriveView.setText("");
					}
					break;
					
				case DIALOG_HELM:
					
					// The row position becomes the helm code, which createUI shows as "Слева" for
					// 1 and "Справа" for 2.
					helm = index;
					
					if(index != 0)
					{
						mHelmView.setText(arr[index]);
					}
					else
					{
						mHelmView.setText("");
					}
					
					break;
					
					
				}
		}});
		
		
		// Preselection: helm uses its code, and sort uses 0 for date and 1 otherwise. The other
		// kinds use the position of the current text in arr, and Math.max turns a missing text
		// (-1) into row 0. Example: an mType not found in arr opens on row 0.
		index = type == DIALOG_HELM ? helm : type == DIALOG_SORT ? (mSortType.equals("date") ? 0 : 1) : Math.max(0,
				Arrays.asList(arr).indexOf(type == DIALOG_TRANS ? mTransmission : type == DIALOG_DRIVE ? mDrive : mType));
		builder.setSingleChoiceItems(arrayAdapter, index, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				
					// Only records the tap; nothing changes until OK.
					index = which;
			}
			
			
		});
		
		builder.setCancelable(false);
		builder.create().show();
		
		
	}
	
	/**
	 * Receives the item chosen in a screen opened through Root and stores it by its runtime class;
	 * the summaries pick it up the next time createUI runs.
	 */
	private CloseFragmentListener onCloseFragmentListener = new 
		                                                      CloseFragmentListener() {
		
		@Override
		public void onClose(Object obj) {
			
			if(obj instanceof Region)
			{
				mRegion = (Region) obj;
			}
			else if(obj instanceof Classes)
			{
				// A new class marks the brand, model and body with id -1. createUI then drops the
				// brand and model and shows the body blank.
				mClass = (Classes) obj;
				if(mBrand != null )
				{
					mBrand.setId(-1);
				}
				if(mModel != null)
				mModel.setId(-1);
				if(mBodyType != null)
				mBodyType.setId(-1);
			}
			else if(obj instanceof Brand && type == R.id.offerBrandLayout)
			{
				// A new brand marks the model with id -1, so createUI drops it.
				mBrand = (Brand) obj;		
				
				if(mModel != null)
					mModel.setId(-1);
			}
		     else if(obj instanceof Brand  && type == R.id.offerModelLayout)
		     {
		    	 // A Brand is taken as the model only when the model layout opened the picker;
		    	 // with any other value of type, a Brand is ignored.
		    	 mModel = (Brand) obj;
			}
		    else if(obj instanceof BodyType)
		    {
		    	mBodyType = (BodyType) obj;
		   }
		}
	};
	
	/**
	 * The four ranges edited by the two-wheel dialog.
	 */
	enum TYPE_DIALOG
	{
	   PRICE,YEAR,RUN,POWER;
	}

}
