/*
 * Runs one step of a car sale form: it loads the technical properties and equipment options for
 * the chosen class, brand, model, body, year and modification, then lets the user fill them in.
 * Fixed-choice properties are picked from a list dialog, free ones are typed, options are toggled,
 * and a description and bonus are entered; all edits are written back into mSellInformationData.
 * onCreateView either starts an async request and shows a loading overlay, or builds the rows at
 * once through createUI. When the view is destroyed, the state is saved to a ComplexPreferences
 * store named "sell_layout". setParams reloads that store, so saved values win over the ones
 * passed in.
 */
package ru.lanmeren.fragments;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import ru.lanmeren.ComplexPreferences.ComplexPreferences;
import ru.lanmeren.R;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.BaseDialogs;
import ru.lanmeren.customUI.BaseDialogs.ProgressDialog;
import ru.lanmeren.data.BodyType;
import ru.lanmeren.data.Brand;
import ru.lanmeren.data.Classes;
import ru.lanmeren.data.Modify.Modify2;
import ru.lanmeren.data.ModelYear;
import ru.lanmeren.data.SellInformationData;
import ru.lanmeren.data.SellInformationData.Properties;
import ru.lanmeren.data.SellInformationData.Properties.KEY_VALUE;
import ru.lanmeren.fragments.SellLayout.OnCompletedListener;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.AbstractAsyncRequestGet.TYPE_GET_OPERATION;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.JsonParser;

public class SellInformation extends Fragment {
	/**
	 * Parsed server data: rows read from it, and the dialogs, text watchers and switches write
	 * back into it. Null means it has not been loaded yet, which makes onCreateView request it.
	 */
	SellInformationData mSellInformationData;
	/**
	 * Description and bonus mirror their EditTexts through text watchers, so the getters and
	 * saveToPrefarence see the latest text without reading the views.
	 */
	String mDescription;
	String mBonus;
	EditText mDescriptionView;
	EditText mBonusView;
	/**
	 * Selections from earlier steps; they only feed CodeRequestManager.getTechProps to build the
	 * request.
	 */
	Classes mClass;
	Brand mBrand;
	Brand mModel;
	BodyType mBodyType;
	ModelYear mModelYear;
	Modify2 mModify;
	ProgressDialog mDialog;
	OnCompletedListener onCompletedListener;
	View mBlancView;
	ComplexPreferences complexPreferences;
	public static final String PREF_LISTENER = "onCompletedListenerInfo";
	public static final String PREF_CLASS = "mClassInfo";
	public static final String PREF_DATA = "mSellInformationDataInfo";
	public static final String PREF_DESCRIPTION = "mDescriptionInfo";
	public static final String PREF_BONUS = "mBonusInfo";
	public static final String PREF_BRAND = "mBrandInfo";
	public static final String PREF_MODEL = "mModelInfo";
	public static final String PREF_MODEL_YEAR = "mModelYearInfo";
	public static final String PREF_BODY_TYPE = "mBodyTypeInfo";
	public static final String PREF_MODIFY = "mModifyInfo";

	public static SellInformation newInstance(OnCompletedListener onCompletedListener, Classes mClass, Brand mBrand, Brand mModel,
			BodyType mBodyType, ModelYear mModelYear, Modify2 mModify) {
		SellInformation information = new SellInformation();
		information.setParams(onCompletedListener, mClass, mBrand, mModel, mBodyType, mModelYear, mModify);
		return information;
	}

	/**
	 * Saved state is loaded first, and each argument is applied only where the loaded field is
	 * null. For example, with a stored brand A and a passed brand B, mBrand stays A.
	 */
	private void setParams(OnCompletedListener onCompletedListener, Classes mClass, Brand mBrand, Brand mModel, BodyType mBodyType,
			ModelYear mModelYear, Modify2 mModify) {
		this.onCompletedListener = onCompletedListener;
		this.complexPreferences = ComplexPreferences.getComplexPreferences(getActivity(), "sell_layout", Context.MODE_PRIVATE);
		loadFromPrefarence();
		if (this.mClass == null)
			this.mClass = mClass;
		if (this.mBrand == null)
			this.mBrand = mBrand;
		if (this.mModel == null)
			this.mModel = mModel;
		if (this.mBodyType == null)
			this.mBodyType = mBodyType;
		if (this.mModelYear == null)
			this.mModelYear = mModelYear;
		if (this.mModify == null)
			this.mModify = mModify;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.sell_information_layout, null);
		// Records in the shared static SellLayout.TYPE_FRAGMENT that this step is the one
		// currently shown.
		SellLayout.TYPE_FRAGMENT = SellLayout.SELL_INFORMATION;
		// Not set when the system recreated this step through the empty constructor.
		if (complexPreferences == null)
			complexPreferences = ComplexPreferences.getComplexPreferences(getActivity(), "sell_layout", Context.MODE_PRIVATE);
		mBlancView = root.findViewById(R.id.blanc);
		// The dialog is dismissed here and shown only on the request branch below; createUI
		// dismisses it again once rows are built.
		mDialog = new ProgressDialog(getActivity(), "Подождите ..");
		mDialog.dismiss();
		mDescriptionView = (EditText) root.findViewById(R.id.sellInformationDescription);
		mDescriptionView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Copies the text on every edit, including the setText calls at the end of
				// createUI.
				mDescription = s.toString();
			}
		});
		mBonusView = (EditText) root.findViewById(R.id.sellInformationBonus);
		mBonusView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mBonus = s.toString();
			}
		});
		// A request is made only when nothing is loaded and a class is known. With saved data, or
		// without a class, createUI runs directly; with no data it just hides the overlay.
		if (mSellInformationData == null && mClass != null) {
			new AsynckRequestGet().execute(getActivity(), TYPE_GET_OPERATION.GET_TECH_PROPS,
					CodeRequestManager.getTechProps(mClass, mBrand, mModel, mBodyType, mModelYear, mModify));
			mBlancView.setVisibility(View.VISIBLE);
			mDialog.show();
		} else {
			createUI(root);
		}
		return root;
	}

	/**
	 * root is null when called from onPostExecute, so the view already attached to the fragment is
	 * used instead.
	 */
	private void createUI(View root) {
		mBlancView.setVisibility(View.GONE);
		mDialog.dismiss();
		if (root == null)
			root = getView();
		if (mSellInformationData != null) {
			LayoutInflater mInflator = LayoutInflater.from(getActivity());
			LinearLayout mInformationLayout = (LinearLayout) root.findViewById(R.id.sellInformationLayout);
			// Each property becomes one row. Properties with a value list get a picker row that
			// opens createDialog; the others get a row with an editable field that stores typed
			// text as the result.
			for (int i = 0; i < mSellInformationData.getProperties().size(); i++) {
				if (mSellInformationData.getProperties().get(i).getValues() != null) {
					View view = mInflator.inflate(R.layout.sell_information_item, null);
					((TextView) view.findViewById(R.id.textView)).setText(Html.fromHtml(mSellInformationData.getProperties().get(i)
							.getLabel()));
					// The tag holds the property index, which is how the click listener and
					// createDialog find the property for this row.
					view.setTag(i);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							createDialog(v, mSellInformationData.getProperties().get(Integer.parseInt(v.getTag().toString()))
									.getKey_value());
						}
					});
					// Shown value priority: the picked key value's name, then a typed result, then
					// the raw value unless it is the text "null". A property with no pick, no
					// result and value "null" shows an empty field.
					if (mSellInformationData.getProperties().get(i).getmKeyValue() != null)
						((TextView) view.findViewById(R.id.textView2)).setText(mSellInformationData.getProperties().get(i)
								.getmKeyValue().getName());
					else if (mSellInformationData.getProperties().get(i).getResult() != null)
						((TextView) view.findViewById(R.id.textView2)).setText(mSellInformationData.getProperties().get(i).getResult());
					else if (!mSellInformationData.getProperties().get(i).getValue().equals("null"))
						((TextView) view.findViewById(R.id.textView2)).setText(mSellInformationData.getProperties().get(i).getValue());
					// Only the string "1" marks a property as required and shows the star.
					if (mSellInformationData.getProperties().get(i).getRequired().equals("1"))
						view.findViewById(R.id.sellStarsIcon).setVisibility(View.VISIBLE);
					else
						view.findViewById(R.id.sellStarsIcon).setVisibility(View.GONE);
					mInformationLayout.addView(view);
				} else {
					System.out.println(mSellInformationData.getProperties().get(i).getRequired() + " "
							+ mSellInformationData.getProperties().get(i).getName() + " "
							+ mSellInformationData.getProperties().get(i).getValue() + " "
							+ mSellInformationData.getProperties().get(i).getResult());
					// Declared final so the click listener and text watcher below can reach this
					// row's field.
					final View view = mInflator.inflate(R.layout.sell_information_item2, null);
					((TextView) view.findViewById(R.id.textView)).setText(Html.fromHtml(mSellInformationData.getProperties().get(i)
							.getLabel()));
					view.setTag(i);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap anywhere in the row moves focus to its field and asks the
							// input method to show the keyboard for it.
							view.findViewById(R.id.textView2).requestFocus();
							InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(view.findViewById(R.id.textView2), 0);
						}
					});
					((EditText) view.findViewById(R.id.textView2)).addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							// Stores the typed text as the result of the property whose index is
							// in the row tag, so the Next check and saving see it.
							mSellInformationData.getProperties().get(Integer.parseInt(view.getTag().toString())).setResult(s.toString());
						}
					});
					// Restoring a saved result goes through setText, which fires the watcher above
					// and writes the same value back.
					if (mSellInformationData.getProperties().get(i).getResult() != null)
						((TextView) view.findViewById(R.id.textView2)).setText(mSellInformationData.getProperties().get(i).getResult());
					if (mSellInformationData.getProperties().get(i).getRequired().equals("1"))
						view.findViewById(R.id.sellStarsIcon).setVisibility(View.VISIBLE);
					else
						view.findViewById(R.id.sellStarsIcon).setVisibility(View.GONE);
					mInformationLayout.addView(view);
				}
			}
			LinearLayout mComplectationLayout = (LinearLayout) root.findViewById(R.id.sellComplectationLayout);
			// An empty option list hides the whole equipment section; the loop below then adds
			// nothing.
			if (mSellInformationData.getOptions().size() == 0)
				mComplectationLayout.setVisibility(View.GONE);
			for (int i = 0; i < mSellInformationData.getOptions().size(); i++) {
				View view = mInflator.inflate(R.layout.sell_complactation_item, null);
				((TextView) view.findViewById(R.id.textView)).setText(mSellInformationData.getOptions().get(i).getName());
				// The switch, not the row, carries the option index, because the click listener is
				// attached to the switch.
				view.findViewById(R.id.sellSwitch).setTag(i);
				view.findViewById(R.id.sellSwitch).setSelected(mSellInformationData.getOptions().get(i).isSelected());
				view.findViewById(R.id.sellSwitch).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getTag() != null) {
							// Flips the option's flag in the data and mirrors it in the view's
							// selected state. The flag itself lives in mSellInformationData, so it
							// survives through saveToPrefarence.
							boolean isSel = !mSellInformationData.getOptions().get(Integer.parseInt(v.getTag().toString())).isSelected();
							mSellInformationData.getOptions().get(Integer.parseInt(v.getTag().toString())).setSelected(isSel);
							v.setSelected(isSel);
							System.out.println(isSel);
						}
					}
				});
				mComplectationLayout.addView(view);
			}
			root.findViewById(R.id.sellNextBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isFull = true;
					// A required property counts as filled when it has a non-empty result or a
					// picked key value. For example, a required property with result "" and no
					// pick sets isFull to false, shows the toast, and the listener is not called.
					for (Properties prop : mSellInformationData.getProperties()) {
						System.out.println("Name: " + prop.getName() + " res: " + prop.getResult() + " val: " + prop.getValue());
						if (prop.getRequired().equals("1"))
							if (prop.getResult() == null || prop.getResult() != null && prop.getResult().equals(""))
								if (prop.getmKeyValue() == null) {
									isFull = false;
									break;
								}
					}
					if (!isFull)
						BaseDialogs.makeText(getActivity(), "Заполните все обязательные поля", Toast.LENGTH_SHORT).show();
					else
						onCompletedListener.onComplete(SellLayout.SELL_INFORMATION);
				}
			});
			// Restored after the rows are built; setText fires the watchers, which assign the same
			// text again.
			if (mDescription != null)
				mDescriptionView.setText(mDescription);
			if (mBonus != null)
				mBonusView.setText(mBonus);
		}
	}

	/**
	 * List rows for the picker dialog; each call inflates a fresh row and shows only the item's
	 * name.
	 */
	private class DialogAdapter extends ArrayAdapter<KEY_VALUE> {
		LayoutInflater mInflator;

		public DialogAdapter(Context context, ArrayList<KEY_VALUE> data) {
			super(context, R.layout.dialog_adapter_item, data);
			mInflator = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflator.inflate(R.layout.dialog_adapter_item, null);
			((TextView) view.findViewById(R.id.text1)).setText(getItem(position).getName());
			return view;
		}
	}

	/**
	 * Builds the picker for one row. On a choice, the name is shown in the row's second text view
	 * and the KEY_VALUE is stored on the property at the row's tag index, which has top priority
	 * when the row is redrawn.
	 */
	private void createDialog(View view, final ArrayList<KEY_VALUE> keyValues) {
		ContextThemeWrapper themedContext = new ContextThemeWrapper(getActivity(), R.style.AboutDialog);
		Builder builder = new Builder(themedContext);
		final View v = view;
		builder.setAdapter(new DialogAdapter(getActivity(), keyValues), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int index) {
				((TextView) v.findViewById(R.id.textView2)).setText(keyValues.get(index).getName());
				mSellInformationData.getProperties().get(Integer.parseInt(v.getTag().toString())).setmKeyValue(keyValues.get(index));
			}
		});
		AlertDialog dialog = builder.create();
		// Dims what is behind the dialog to half strength; the flag is added after the attributes
		// so the dim amount takes effect.
		LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.show();
	}

	private class AsynckRequestGet extends AbstractAsyncRequestGet {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Results arriving when null or after the fragment was removed are ignored; the UI is
			// built only when parsing yields data, otherwise the loading overlay stays visible.
			if (result != null && isAdded())
				switch (typeOperation) {
					case GET_TECH_PROPS:
						mSellInformationData = JsonParser.parseSellInformation(result);
						if (mSellInformationData != null) {
							createUI(null);
						}
						break;
					default:
						break;
				}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Saving on every view teardown lets a recreated view or a new instance, through
		// setParams, restore typed text, picks and option flags.
		saveToPrefarence();
	}

	/**
	 * Dropping the data makes the next onCreateView send a fresh request, provided mClass is set.
	 */
	public void update() {
		mSellInformationData = null;
		clearPrefarence();
	}

	/**
	 * Overwrites every field with its stored value, which is why setParams calls it before
	 * applying its arguments.
	 */
	private void loadFromPrefarence() {
		mClass = complexPreferences.getObject(PREF_CLASS, Classes.class);
		mSellInformationData = complexPreferences.getObject(PREF_DATA, SellInformationData.class);
		mDescription = complexPreferences.getObject(PREF_DESCRIPTION, String.class);
		mBonus = complexPreferences.getObject(PREF_BONUS, String.class);
		mBrand = complexPreferences.getObject(PREF_BRAND, Brand.class);
		mModel = complexPreferences.getObject(PREF_MODEL, Brand.class);
		mModelYear = complexPreferences.getObject(PREF_MODEL_YEAR, ModelYear.class);
		mBodyType = complexPreferences.getObject(PREF_BODY_TYPE, BodyType.class);
		mModify = complexPreferences.getObject(PREF_MODIFY, Modify2.class);
	}

	/**
	 * Only non-null fields are written, so a field that is null leaves any earlier stored entry
	 * unchanged; commit then writes the batch.
	 */
	private void saveToPrefarence() {
		if (mClass != null)
			complexPreferences.putObject(PREF_CLASS, mClass);
		if (mSellInformationData != null)
			complexPreferences.putObject(PREF_DATA, mSellInformationData);
		if (mDescription != null)
			complexPreferences.putObject(PREF_DESCRIPTION, mDescription);
		if (mBonus != null)
			complexPreferences.putObject(PREF_BONUS, mBonus);
		if (mBrand != null)
			complexPreferences.putObject(PREF_BRAND, mBrand);
		if (mModel != null)
			complexPreferences.putObject(PREF_MODEL, mModel);
		if (mModelYear != null)
			complexPreferences.putObject(PREF_MODEL_YEAR, mModelYear);
		if (mBodyType != null)
			complexPreferences.putObject(PREF_BODY_TYPE, mBodyType);
		if (mModify != null)
			complexPreferences.putObject(PREF_MODIFY, mModify);
		complexPreferences.commit();
	}

	private void clearPrefarence() {
		System.out.println("CLEAR PREF SELL INFO");
	}

	/**
	 * The getters return the live objects and strings, so callers see every edit made so far in
	 * this step.
	 */
	public SellInformationData getSellInformationData() {
		return this.mSellInformationData;
	}

	public String getmBonus() {
		return this.mBonus;
	}

	public String getmDescription() {
		return mDescription;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics are sent only when the analytics_enabled resource is true: the screen name is
		// set first, then a screen view hit is sent.
		if (getResources().getBoolean(R.bool.analytics_enabled)) {
			// Set screen name.
			LanmerenApplication.tracker().setScreenName(getString(R.string.sell2));
			// Send a screen view.
			LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		}
	}
}
