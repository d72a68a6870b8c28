/*
 * Runs a multi-step sale form in which the user picks, in order, a category, brand, model, then
 * either a model year with an optional modification or a body type, plus a year, a placement
 * period, a price and two on/off flags. Each picker screen gets onCloseFragmentListener. Its
 * onClose takes the chosen object, clears every selection below that level both in memory and in
 * the "sell_pref" ComplexPreferences store, then asks SellLayout to refresh through
 * onCompletedListener. All values live in fields that are loaded from "sell_pref" once per
 * instance, written back whenever the view is destroyed, and redrawn by createUI. The next button
 * checks them and reports SELL, and the caller reads the result through the public getters.
 */
package ru.lanmeren.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import ru.lanmeren.ComplexPreferences.ComplexPreferences;
import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.BaseDialogs;
import ru.lanmeren.data.Modify;
import ru.lanmeren.interfaces.CloseFragmentListener;

public class Sell extends Fragment {
    /**
     * Keys in the "sell_pref" store. saveToPreferance writes them, loadFromPreferance reads them,
     * and the cascades in onClose and clearPreferance remove them.
     */
    public static final String PREF_CLASS = "mClass";
    public static final String PREF_BRAND = "mBrand";
    public static final String PREF_MODEL = "mModel";
    public static final String PREF_MODEL_YEAR = "mModelYear";
    public static final String PREF_MODIFY = "mModify2";
    /**
     * Holds the free-text modification string. saveToPreferance stores either this key or
     * PREF_MODIFY and removes the other, so at most one of them survives a save.
     */
    public static final String PREF_MODIFY_NONE = "modify";
    /**
     * The only type code that createDialog handles. Its switch statements ignore any other value.
     */
    private static final int DIALOG_SROK = 0;
    public static final String PREF_BODY_TYPE = "mBodyType";
    public static final String PREF_YEAR = "year";
    public static final String PREF_PRICE = "mPrice";
    public static final String PREF_SROK = "mSrokRazm";
    public final static String PREF_TORG = "isTorg";
    public final static String PREF_TAMOZHNYA = "isTamozhnya";
    public final static String PREF_IS_NONE_MY = "isNoneModelYear";
    /**
     * Lowest price the next button accepts. For example, "19999" is rejected and "20000" passes.
     */
    private final static int MIN_PRICE = 20000;

    ComplexPreferences complexPreferences;
    View mCategoriesLayout;
    TextView mClassesView;
    ru.lanmeren.data.Classes mClass;
    View mBrandLayout;
    TextView mBrandView;
    ru.lanmeren.data.Brand mBrand;
    View mModelLayout;
    TextView mModelView;
    ru.lanmeren.data.Brand mModel;
    View mModifyLayout;
    TextView mModifyView;
    ru.lanmeren.data.ModelYear mModelYear;
    Modify.Modify2 mModify2;
    View mTorgView;
    View mTamozhnyaView;
    View mSrokViewLayout;
    TextView mSrokView;
    View mPriceLayout;
    EditText mPriceView;
    SellLayout.OnCompletedListener onCompletedListener;
    TextView mOfferForm1Body;
    /**
     * Year labels, newest first. onCreateView fills them once, and they are shared by the year
     * picker and getmPeriod-independent code.
     */
    String[] YEARS;
    /**
     * Set by createWhellDialog before the picker is shown. The picker listeners and CountryAdapter
     * switch on it.
     */
    TYPE_DIALOG typeDialog;
    View mYearLayout;
    TextView mYearView;
    View mModelYearLayout;
    TextView mModelYearView;
    View mBodyLayout;
    TextView mBodyTypeView;
    ru.lanmeren.data.BodyType mBodyType;
    View mModifyLayoutTxt;
    EditText mModifyTxt;

    /**
     * Makes loadFromPreferance run only once per instance. A view that is created again keeps the
     * in-memory values instead of reloading stored ones.
     */
    private boolean isFirstCreate = true;
    /**
     * True from onCreateView until onDestroyView or a successful next press. onBack forwards the
     * back press only while it is true.
     */
    boolean isActiveFragment = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Persists the form each time the view goes away, for example when a picker fragment is
        // pushed through setFragment. The values are reloaded or redrawn when the view comes back.
        saveToPreferance();
        isActiveFragment = false;
    }

    /**
     * List adapter that inflates dialog_adapter_item for each row and puts the item string into
     * its text1 view.
     */
    private class DialogAdapter extends ArrayAdapter<String>{
        LayoutInflater mInflator;

        public DialogAdapter(Context context, String[] items) {
            super(context, R.layout.dialog_adapter_item, items);
            mInflator = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            View view = mInflator.inflate(R.layout.dialog_adapter_item, null);
            ((TextView)view.findViewById(R.id.text1)).setText(getItem(position));
            return view;
        }
    }

    /**
     * Both flags start as true and are flipped by tapping their views. Their selected state
     * mirrors the flag.
     */
    boolean isTorg = true;
    boolean isTamozhnya = true;
    /**
     * Chosen year label. It is empty until a year is picked, and the clean button sets it to null.
     * Validation treats both as missing.
     */
    String year = "";
    /**
     * True when the chosen model has no model years, or when the special model-year entry was
     * picked. In that case the body-type row replaces the modification requirement.
     */
    boolean isNoneModelYear = false;

    /**
     * srokRazm is the chosen period label. srokRazmIndex is the row checked when the period dialog
     * opens again, starting at 0.
     */
    String srokRazm = "";
    int srokRazmIndex = 0;

    /**
     * Raw price text, kept in sync by the price TextWatcher.
     */
    String mPrice = "";
    /**
     * Free-text modification. onClose sets either this or mModify2 and clears the other.
     */
    String modify;

    /**
     * Factory that attaches the listener. The listener receives SELL_REFRESH after selection
     * changes and SELL after a valid next press.
     */
    public static Sell newInstance(SellLayout.OnCompletedListener l){
        Sell fragment = new Sell();
        fragment.setParams(l);
        return fragment;
    }

    private void setParams(SellLayout.OnCompletedListener l){
        this.onCompletedListener = l;
    }

    /**
     * Receives every picker result and dispatches on its runtime type. A higher-level choice wipes
     * all lower ones, so a stale model or modification can never stay attached to a new brand or
     * category.
     */
    CloseFragmentListener onCloseFragmentListener = new CloseFragmentListener() {
        @Override
        public void onClose(Object object) {
            if (object instanceof ru.lanmeren.data.Classes) {
                // Acts only when no category is set or the class number differs. Picking the same
                // category again keeps the brand, model and the rest.
                if (mClass == null || mClass.getClasses() != ((ru.lanmeren.data.Classes)object).getClasses()){
                    /*
                    * Clear dependent data after the category changes
                    * */
                    System.out.println("close");
                    // The category key is removed as well. The new mClass is written back by
                    // saveToPreferance when the view is destroyed.
                    complexPreferences.removeObject(PREF_CLASS);
                    complexPreferences.removeObject(PREF_BRAND);
                    complexPreferences.removeObject(PREF_MODEL);
                    complexPreferences.removeObject(PREF_MODEL_YEAR);
                    complexPreferences.removeObject(PREF_MODIFY);
                    complexPreferences.removeObject(PREF_MODIFY_NONE);
                    complexPreferences.removeObject(PREF_BODY_TYPE);
                    complexPreferences.removeObject(PREF_IS_NONE_MY);

                    mClass = (ru.lanmeren.data.Classes)object;
                    mBrand = null;
                    mModel = null;
                    mModelYear = null;
                    mModify2 = null;
                    modify = null;
                    mBodyType = null;
                    isNoneModelYear = false;

                    // Also empties the separate "sell_information_pref" store whenever a selection
                    // changes.
                    clearInformation();
                    onCompletedListener.onComplete(SellLayout.SELL_REFRESH);
                }
            }
            else if (object instanceof ru.lanmeren.data.Brand && type == R.id.sellBrandLayout){
                // Compares ids, so choosing the same brand keeps the model and everything below
                // it.
                if (mBrand == null || mBrand.getId() != ((ru.lanmeren.data.Brand)object).getId()) {
                    mBrand = (ru.lanmeren.data.Brand)object;
                    mModel = null;
                    mModelYear = null;
                    mModify2 = null;
                    modify = null;
                    mBodyType = null;
                    isNoneModelYear = false;

                    complexPreferences.removeObject(PREF_MODEL);
                    complexPreferences.removeObject(PREF_MODEL_YEAR);
                    complexPreferences.removeObject(PREF_MODIFY);
                    complexPreferences.removeObject(PREF_MODIFY_NONE);
                    complexPreferences.removeObject(PREF_BODY_TYPE);
                    complexPreferences.removeObject(PREF_IS_NONE_MY);

                    clearInformation();
                    onCompletedListener.onComplete(SellLayout.SELL_REFRESH);
                }
            }
            else if (object instanceof ru.lanmeren.data.Brand && type == R.id.sellModelLayout){
                if (mModel == null || mModel.getId() != ((ru.lanmeren.data.Brand)object).getId()) {
                    mModel = (ru.lanmeren.data.Brand)object;
                    mModelYear = null;
                    mModify2 = null;
                    modify = null;
                    mBodyType = null;
                    isNoneModelYear = false;

                    complexPreferences.removeObject(PREF_MODEL_YEAR);
                    complexPreferences.removeObject(PREF_MODIFY);
                    complexPreferences.removeObject(PREF_MODIFY_NONE);
                    complexPreferences.removeObject(PREF_BODY_TYPE);
                    complexPreferences.removeObject(PREF_IS_NONE_MY);
                    // A model without model years switches the form to the body-type path. For
                    // example, isHaveModelYear() false gives isNoneModelYear true, and createUI
                    // then hides the model-year row.
                    if (mModel != null && mModel.isHaveModelYear())
                        isNoneModelYear = false;
                    else
                        isNoneModelYear = true;

                    clearInformation();
                    onCompletedListener.onComplete(SellLayout.SELL_REFRESH);
                }
            }
            else if (object instanceof ru.lanmeren.data.ModelYear){
                // Unlike the levels above, this branch has no equality check: any returned model
                // year resets the modification.
                ru.lanmeren.data.ModelYear temp = (ru.lanmeren.data.ModelYear)object;
                // A ModelYear whose getClasses() is -2 does not become the selection. It sets
                // isNoneModelYear instead, so createUI shows the fixed label and the body-type
                // row.
                if (temp.getClasses() != -2){
                    mModelYear = temp;
                    mBodyType = null;
                    isNoneModelYear = false;
                }
                else {
                    mModelYear = null;
                    isNoneModelYear = true;
                }
                mModify2 = null;
                modify = null;
                clearInformation();

                complexPreferences.removeObject(PREF_MODIFY);
                complexPreferences.removeObject(PREF_MODIFY_NONE);
                complexPreferences.removeObject(PREF_BODY_TYPE);
                complexPreferences.removeObject(PREF_IS_NONE_MY);

                onCompletedListener.onComplete(SellLayout.SELL_REFRESH);
            }
            else if (object instanceof ru.lanmeren.data.BodyType){
                // Setting a body type clears stored modification keys. PREF_BODY_TYPE is removed
                // here and rewritten with the new value on the next save.
                mBodyType = (ru.lanmeren.data.BodyType)object;
                complexPreferences.removeObject(PREF_MODIFY);
                complexPreferences.removeObject(PREF_MODIFY_NONE);
                complexPreferences.removeObject(PREF_BODY_TYPE);

                clearInformation();
                onCompletedListener.onComplete(SellLayout.SELL_REFRESH);
            }
            else if (object instanceof SpannableStringBuilder && type == R.id.sellModifyLayout){
                modify = object.toString();
                mModify2 = null;
                clearInformation();
            }
            else if (object instanceof Modify.Modify2){
                // A structured modification replaces any free text.
                mModify2 = (Modify.Modify2)object;
                modify = null;
                clearInformation();
                onCompletedListener.onComplete(SellLayout.SELL_REFRESH);
            }
        }
    };

    /**
     * Id of the last clicked brand, model or modification layout. onClose uses it to tell apart
     * results that share a type.
     */
    int type = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("onCreateView");
        isActiveFragment = true;
        View result = inflater.inflate(R.layout.sell_layout, null);
        // Publishes the current screen in SellLayout's static field.
        SellLayout.TYPE_FRAGMENT = SellLayout.SELL;
        // The store must exist before loadFromPreferance runs, because that method reads from it.
        complexPreferences = ComplexPreferences.getComplexPreferences(getActivity(), "sell_pref", Context.MODE_PRIVATE);

        // Fields are restored before createUI runs at the end, so the views show the saved values.
        loadFromPreferance();

        mCategoriesLayout = result.findViewById(R.id.sellCategoriosLayout);
        mCategoriesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Root)getActivity()).showClasses("sell", R.string.sale, onCloseFragmentListener);
            }
        });
        mClassesView = (TextView)result.findViewById(R.id.sellCategorios);
        mBrandLayout = result.findViewById(R.id.sellBrandLayout);
        mOfferForm1Body = (TextView)result.findViewById(R.id.offerForm1Body);
        mBrandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = v.getId();
                // Brands are listed per category, so the brand picker opens only after a category
                // is chosen. Otherwise a short toast is shown.
                if (mClass == null)
                    BaseDialogs.makeText(getActivity(), "Выберите категорию", Toast.LENGTH_SHORT).show();
                else
                    ((Root) getActivity()).showBrand("sell", R.string.sale, mClass.getClasses(), onCloseFragmentListener);
            }
        });
        mBrandView = (TextView)result.findViewById(R.id.sellBrand);
        mModelLayout = result.findViewById(R.id.sellModelLayout);
        mModelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = v.getId();
                // The model picker needs the brand id and the class number. It opens only once a
                // brand is set.
                if (mBrand == null)
                    BaseDialogs.makeText(getActivity(), "Выберите марку", Toast.LENGTH_SHORT).show();
                else
                    ((Root) getActivity()).showModel("sell", R.string.sale, mBrand.getId(), mClass.getClasses(), onCloseFragmentListener);
            }
        });
        mModelView = (TextView) result.findViewById(R.id.sellModel);

        mTorgView = result.findViewById(R.id.sellTorg);
        mTorgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field and the view's selected state change here. The value is persisted
                // on the next saveToPreferance.
                isTorg = !isTorg;
                mTorgView.setSelected(isTorg);
            }
        });
        mTamozhnyaView = result.findViewById(R.id.sellTamozhnya);
        mTamozhnyaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTamozhnya = !isTamozhnya;
                mTamozhnyaView.setSelected(isTamozhnya);
            }
        });
        mSrokViewLayout = result.findViewById(R.id.sellSrokLayout);
        mSrokViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the single-choice period dialog over the sell_srok strings.
                createDialog(getResources().getStringArray(R.array.sell_srok), DIALOG_SROK);
            }
        });
        mSrokView = (TextView)result.findViewById(R.id.sellSrok);


        mYearLayout = result.findViewById(R.id.sellYearLayout);
        mYearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createWhellDialog(R.id.sellYearLayout, YEARS);
            }
        });
        // Built once per instance. If Calendar reports year Y, the array has Y-1975 entries:
        // YEARS[0] is Y and the last entry is 1976.
        if (YEARS == null) {
            Calendar cal = Calendar.getInstance();
            YEARS = new String[cal.get(Calendar.YEAR) - 1975];
            for (int k = YEARS.length - 1, i = 1976; k >= 0; k--, i++) {
                YEARS[k] = String.valueOf(i);
            }
        }
        mYearView = (TextView) result.findViewById(R.id.sellYear);
        mModelYearLayout = result.findViewById(R.id.sellModelYearLayout);
        mModelYearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model-year screen requires both a category and a model. The nested check
                // repeats the conditions the else branch already guarantees.
                if (mClass == null)
                    BaseDialogs.makeText(getActivity(), "Выберите категорию", Toast.LENGTH_SHORT).show();
                else if (mModel == null)
                    BaseDialogs.makeText(getActivity(), "Выберите модель", Toast.LENGTH_SHORT).show();
                else {
                    if (mClass != null && mModel != null)
                        ((Root)getActivity()).setFragment(ModelYear.newInstance("sell", R.string.sale,
                                R.string.sale, mModel.getId(), mClass.getClasses(), onCloseFragmentListener, mBrand.getId()), "sale", true);
                }
            }
        });
        mModelYearView = (TextView) result.findViewById(R.id.sellModelYear);
        mPriceView = (EditText) result.findViewById(R.id.sellPrice);
        // The font asset is loaded again on every onCreateView.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueCyr_Light.otf");
        mPriceView.setTypeface(tf);
        mPriceLayout = result.findViewById(R.id.sellPriceLayout);
        // Tapping anywhere on the price row focuses the field and asks InputMethodManager to show
        // the keyboard.
        mPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPriceView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mPriceView, 0);
            }
        });
        mPriceView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Fires on user edits and also when createUI calls setText, so mPrice always
                // equals the field text.
                mPrice = s.toString();
            }
        });
        mBodyLayout = result.findViewById(R.id.sellBodyLayout);
        mBodyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Root)getActivity()).setFragment(BodyType.newInstance(mClass, onCloseFragmentListener, R.string.sale), "bodyType", true);
            }
        });
        mBodyTypeView = (TextView) result.findViewById(R.id.sellBody);

        mModifyLayout = result.findViewById(R.id.sellModifyLayout);
        mModifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Modifications are listed per model year, so this row needs mModelYear. The
                // current free text is passed along.
                if (mModelYear == null)
                    BaseDialogs.makeText(getActivity(), "Выберите модельный год", Toast.LENGTH_SHORT).show();
                else {
                    type = v.getId();
                    ((Root) getActivity()).setFragment(SellModify.newInstance(mModelYear, onCloseFragmentListener, modify), "sellmodify", true);
                }
            }
        });
        mModifyView = (TextView) result.findViewById(R.id.sellModify);
        // createUI hides this free-text row in every case.
        mModifyLayoutTxt = result.findViewById(R.id.sellModifyLayoutTxt);
        mModifyTxt = (EditText) result.findViewById(R.id.sellModifyTxt);
        mModifyLayoutTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModifyTxt.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mModifyTxt, 0);
            }
        });


        result.findViewById(R.id.sellNextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fails when any of these is true: category, brand or model is missing. On the
                // model-year path, the model year is missing. On the body-type path, the body type
                // is missing. Year or period is empty or null. Or the model year has modifications
                // and neither mModify2 nor non-empty modify is set. For example, a model year with
                // modifications, mModify2 null and modify "" is rejected.
                if (mClass == null || mBrand == null || mModel == null || (!isNoneModelYear && mModelYear == null) ||
                        (isNoneModelYear && mBodyType == null) || TextUtils.isEmpty(year) ||
                        (srokRazm != null && srokRazm.equals("")) || srokRazm == null || (!isNoneModelYear && mModify2 == null && modify == null && (mModelYear != null && mModelYear.isHaveModify())) || (!isNoneModelYear && mModify2 == null && (modify != null && modify.equals("")) && (mModelYear != null && mModelYear.isHaveModify()))) {
                    BaseDialogs.makeText(getActivity(), "Заполните все обязательные поля", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The price passes when it is non-empty, at least MIN_PRICE and at most 9
                    // characters long. For example, "20000" passes, while "1000000000" fails on
                    // length.
                    if (mPrice != null && !(mPrice == null || mPrice.equals("")) &&
                            !(mPrice == null || (Long.parseLong(mPrice) < MIN_PRICE || mPrice.length() > 9))) {
                        onCompletedListener.onComplete(SellLayout.SELL);
                        // After SELL is reported, onBack no longer forwards back presses.
                        isActiveFragment = false;
                    } else {
                        // Picks the message for a rejected price. "1000000000" is above 999999999
                        // and gets the maximum message. "500" or an empty price gets the minimum
                        // message.
                        if (mPrice != null && !mPrice.equals("") && Long.parseLong(mPrice) > 999999999)
                            BaseDialogs.makeText(getActivity(), "Максимально допустимая цена 999 999 999 руб.", Toast.LENGTH_SHORT).show();
                        else
                            BaseDialogs.makeText(getActivity(), "Цена не может быть меньше 20 000 руб.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        result.findViewById(R.id.sellClean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the form to its defaults: selections null, both flags true and price
                // empty. year and srokRazm become null rather than empty, which createUI and
                // validation both treat as unset.
                mClass = null;
                mBrand = null;
                mModel = null;
                isNoneModelYear = false;
                mModelYear = null;
                mBodyType = null;
                year = null;
                srokRazm = null;
                isTamozhnya = true;
                isTorg = true;
                mModify2 = null;
                mPrice = "";
                onCompletedListener.onComplete(SellLayout.SELL_REFRESH);
                // Every stored key is removed, so a later load starts from the defaults.
                clearPreferance();
                mBodyLayout.setVisibility(View.GONE);
                // Redraws all views from the reset fields. Setting the empty price text also
                // resets mPrice through the watcher.
                createUI();
            }
        });
         /*
        * Create UI
        * */
        createUI();
        return result;
    }

    /**
     * Builds a non-cancelable single-choice dialog. Tapping a row updates srokRazm and
     * srokRazmIndex right away. OK copies the label to mSrokView, or uses arr[srokRazmIndex] if
     * nothing was chosen yet. For example, the first opening plus OK picks arr[0].
     */
    private void createDialog(final String[] arr, final int type) {
        ContextThemeWrapper themedContext = new ContextThemeWrapper( getActivity(), R.style.AboutDialog );
        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
        builder.setTitle("Срок размещения?");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout
                .select_dialog_singlechoice);

        arrayAdapter.addAll(arr);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (type){
                    case DIALOG_SROK:
                        // Covers pressing OK without tapping a row. The preselected index is then
                        // taken as the choice.
                        if (TextUtils.isEmpty(srokRazm)){
                            srokRazm = arr[srokRazmIndex];
                        }
                        mSrokView.setText(srokRazm);
                    break;
                }
            }
        });

        builder.setSingleChoiceItems(arrayAdapter, srokRazmIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (type){
                    case DIALOG_SROK:
                        srokRazm = arr[which];
                        srokRazmIndex = which;
                        break;
                }
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Pushes every field into its view and sets which rows are visible. It is safe to call
     * repeatedly, since each view is written or cleared on every run.
     */
    private void createUI() {
        if (mClass != null){
            mClassesView.setText(mClass.getName());
            // For any class number other than 1, the label text is replaced.
            if (mClass.getClasses() != 1)
                mOfferForm1Body.setText("Тип");
        }
        else
            mClassesView.setText("");
        if (mBrand != null)
            mBrandView.setText(Html.fromHtml(mBrand.getName()));
        else
            mBrandView.setText("");
        if (mModel != null)
            mModelView.setText(mModel.getName());
        else
            mModelView.setText("");
        if (year != null && !year.equals(""))
            mYearView.setText(year);
        else
            mYearView.setText("");
        // Shows the original name if present, otherwise the name. A start year of "0" means no
        // range is shown. For example, start "2010" and end "2015" give "Name (2010-2015)", while
        // end "0" gives "Name (2010 - н.в.)".
        if (mModelYear != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(mModelYear.getOrigName() == null ? mModelYear.getName() : mModelYear.getOrigName())
                    .append(" ");
            if (!mModelYear.getYearStart().equals("0")) {
                sb.append("(");
                if (!mModelYear.getYearStart().equals("0"))
                    sb.append(mModelYear.getYearStart());
                if (!mModelYear.getYearEnd().equals("0")){
                    sb.append("-");
                    sb.append(mModelYear.getYearEnd());
                }else
                    sb.append(" - н.в.");
                sb.append(")");
            }
            mModelYearView.setText(sb.toString());
        }
        else
            mModelYearView.setText("");

        mTorgView.setSelected(isTorg);
        mTamozhnyaView.setSelected(isTamozhnya);

        if (mBodyType != null)
            mBodyTypeView.setText(mBodyType.getName());
        else
            mBodyTypeView.setText("");

        // The model-year row is shown only for models that have model years.
        if (mModel != null && mModel.isHaveModelYear()) {
            mModelYearLayout.setVisibility(View.VISIBLE);
            mBodyLayout.setVisibility(View.GONE);
        }
        else
            mModelYearLayout.setVisibility(View.GONE);

        // The body-type row is visible only on the path without a model year. The model-year view
        // then shows the fixed label instead of a name.
        if (mModelYear == null && isNoneModelYear) {
            mModelYearView.setText("Нет в списке");
            mBodyLayout.setVisibility(View.VISIBLE);
        }
        else
            mBodyLayout.setVisibility(View.GONE);

        // The modification picker appears only when the chosen model year has modifications. The
        // free-text row stays hidden either way.
        if ((mModelYear != null && mModelYear.isHaveModify()))
        {
            mModifyLayout.setVisibility(View.VISIBLE);
            mModifyLayoutTxt.setVisibility(View.GONE);
        }
        else {
            mModifyLayout.setVisibility(View.GONE);
            mModifyLayoutTxt.setVisibility(View.GONE);
        }

        // Non-empty free text takes precedence over a structured modification.
        if (modify != null && !modify.equals(""))
            mModifyView.setText(modify);
        else if (mModify2 != null)
            mModifyView.setText(mModify2.getName());
        else
            mModifyView.setText("");


        // This triggers the price TextWatcher, which reassigns the same value to mPrice.
        if (mPrice != null)
            mPriceView.setText(mPrice);
        if (srokRazm != null && !srokRazm.equals(""))
            mSrokView.setText(srokRazm);
        else
            mSrokView.setText("");
    }

    /**
     * Shows a non-cancelable dialog with one NumberPicker over YEARS, and hides the second picker.
     * Scrolling writes year immediately. OK falls back to YEARS[0], the newest year, when nothing
     * was chosen.
     */
    private void createWhellDialog(int id, String[] list) {
        ContextThemeWrapper themedContext = new ContextThemeWrapper( getActivity(), R.style.AboutDialog );
        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
        builder.setTitle("Выбирете год");
        View result = LayoutInflater.from(getActivity()).inflate(R.layout.whell_layout, null);
        switch (id){
            case R.id.sellYearLayout:
                typeDialog = TYPE_DIALOG.YEAR;
                break;
        }
        NumberPicker np1 = (NumberPicker) result.findViewById(R.id.np1);
        NumberPicker np2 = (NumberPicker) result.findViewById(R.id.np2);

        setDividerColor(np1, Color.parseColor("#0099cc"));
        try {
            // Uses reflection to call NumberPicker's private changeValueByOne(true). Any
            // reflection failure is only printed, and the dialog still opens.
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
        // Displayed values must cover indices 0..YEARS.length-1, matching the min and max set
        // next.
        np1.setDisplayedValues(YEARS);
        np1.setMinValue(0);
        np1.setMaxValue(YEARS.length-1);
        if (year != "")
            np1.setValue(Arrays.asList(YEARS).indexOf(year));
        // With no year chosen, the picker starts at index 0, the newest year.
        if (year == null)
            np1.setValue(0);
        np1.setWrapSelectorWheel(true);
        np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                switch (typeDialog) {
                    case YEAR:
                        // Stores the label for the new index, so the value survives even though OK
                        // only updates the view.
                        year = YEARS[newVal];
                        break;
                }
            }
        });
        np2.setVisibility(View.GONE);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (typeDialog) {
                    case YEAR:
                        // Pressing OK without scrolling picks YEARS[0].
                        if (TextUtils.isEmpty(year))
                            year = YEARS[0];
                        mYearView.setText(year);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.setView(result);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Picker modes for createWhellDialog. YEAR is the only one.
     */
    enum TYPE_DIALOG{
        YEAR
    }
    /**
     * Uses reflection to find NumberPicker's private mSelectionDivider field and replaces it with
     * a solid ColorDrawable. If the field is absent, the loop ends without changing anything, and
     * set errors are only printed.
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

    public ru.lanmeren.data.Classes getmClass() {
        return mClass;
    }

    public ru.lanmeren.data.Brand getmBrand() {
        return mBrand;
    }

    public ru.lanmeren.data.Brand getmModel() {
        return mModel;
    }

    public ru.lanmeren.data.ModelYear getmModelYear() {
        return mModelYear;
    }

    public ru.lanmeren.data.BodyType getmBodyType() {
        return mBodyType;
    }

    public Modify.Modify2 getmModify2() {
        return mModify2;
    }

    /**
     * Returns the free-text modification, which is null whenever mModify2 was chosen through
     * onClose.
     */
    public String getmModifyTxt() {
        return modify;
    }

    public String getmYear() {
        return year;
    }

    public String getmPrice() {
        return mPrice;
    }

    public boolean isTorg() {
        return isTorg;
    }

    public boolean isTamozhnya() {
        return isTamozhnya;
    }

    /**
     * Maps the chosen period to a code by its position in sell_srok, ignoring case. Positions 0
     * through 4 give "5" down to "1", and anything else gives "6". For example, a label equal to
     * tempArr[2] yields "3". It requires a non-null srokRazm, which the next-button check ensures
     * before SELL is reported.
     */
    public String getmPeriod() {
        String temp = "";
        String[] tempArr = getActivity().getResources().getStringArray(R.array.sell_srok);
        if (srokRazm.equalsIgnoreCase(tempArr[0]))
            temp = "5";
        else if (srokRazm.equalsIgnoreCase(tempArr[1]))
            temp = "4";
        else if (srokRazm.equalsIgnoreCase(tempArr[2]))
            temp = "3";
        else if (srokRazm.equalsIgnoreCase(tempArr[3]))
            temp = "2";
        else if (srokRazm.equalsIgnoreCase(tempArr[4]))
            temp = "1";
        else
            temp = "6";
        return temp;
    }

    /**
     * Writes only non-null fields, so a null field keeps whatever the store already holds. That is
     * why onClose removes lower-level keys when a choice changes. The three booleans are always
     * written, and commit makes the batch persistent.
     */
    private void saveToPreferance(){
        if (mClass != null)
            complexPreferences.putObject(PREF_CLASS, mClass);
        if (mBrand != null)
            complexPreferences.putObject(PREF_BRAND, mBrand);
        if (mModel != null)
            complexPreferences.putObject(PREF_MODEL, mModel);
        if (mModelYear != null)
            complexPreferences.putObject(PREF_MODEL_YEAR, mModelYear);
        if (mBodyType != null)
            complexPreferences.putObject(PREF_BODY_TYPE, mBodyType);
        // Exactly one modification key remains after this step, unless both values are empty, in
        // which case neither key is touched.
        if (mModify2 != null) {
            complexPreferences.putObject(PREF_MODIFY, mModify2);
            complexPreferences.removeObject(PREF_MODIFY_NONE);
        }
        else if (modify != null && !modify.equals("")) {
            complexPreferences.putObject(PREF_MODIFY_NONE, modify);
            complexPreferences.removeObject(PREF_MODIFY);
        }
        if (year != null)
            complexPreferences.putObject(PREF_YEAR, year);
        if (mPrice != null)
            complexPreferences.putObject(PREF_PRICE, mPrice);
        if (srokRazm != null)
            complexPreferences.putObject(PREF_SROK, srokRazm);
        complexPreferences.saveToPrefsBoolean(PREF_TORG, isTorg);
        complexPreferences.saveToPrefsBoolean(PREF_TAMOZHNYA, isTamozhnya);
        complexPreferences.saveToPrefsBoolean(PREF_IS_NONE_MY, isNoneModelYear);
        complexPreferences.commit();
    }
    /**
     * Runs only on the first onCreateView of this instance. Later views reuse the live fields,
     * which may be newer than the stored copy.
     */
    private void loadFromPreferance(){
        if (isFirstCreate) {
            isFirstCreate = false;
            mClass = complexPreferences.getObject(PREF_CLASS, ru.lanmeren.data.Classes.class);
            mBrand = complexPreferences.getObject(PREF_BRAND, ru.lanmeren.data.Brand.class);
            mModel = complexPreferences.getObject(PREF_MODEL, ru.lanmeren.data.Brand.class);
            mModelYear = complexPreferences.getObject(PREF_MODEL_YEAR, ru.lanmeren.data.ModelYear.class);
            mBodyType = complexPreferences.getObject(PREF_BODY_TYPE, ru.lanmeren.data.BodyType.class);
            mModify2 = complexPreferences.getObject(PREF_MODIFY, Modify.Modify2.class);
            modify = complexPreferences.getObject(PREF_MODIFY_NONE, String.class);
            year = complexPreferences.getObject(PREF_YEAR, String.class);
            mPrice = complexPreferences.getObject(PREF_PRICE, String.class);
            srokRazm = complexPreferences.getObject(PREF_SROK, String.class);
            // The two flags default to true and isNoneModelYear to false, matching the field
            // initializers.
            isTorg = complexPreferences.getFromPrefsBoolean(PREF_TORG, true);
            isTamozhnya = complexPreferences.getFromPrefsBoolean(PREF_TAMOZHNYA, true);
            isNoneModelYear = complexPreferences.getFromPrefsBoolean(PREF_IS_NONE_MY, false);
        }
    }
    /**
     * Removes every key this fragment writes, including the booleans, and then commits.
     */
    private void clearPreferance(){
        complexPreferences.removeObject(PREF_CLASS);
        complexPreferences.removeObject(PREF_BRAND);
        complexPreferences.removeObject(PREF_MODEL);
        complexPreferences.removeObject(PREF_MODEL_YEAR);
        complexPreferences.removeObject(PREF_BODY_TYPE);
        complexPreferences.removeObject(PREF_MODIFY);
        complexPreferences.removeObject(PREF_MODIFY_NONE);
        complexPreferences.removeObject(PREF_YEAR);
        complexPreferences.removeObject(PREF_PRICE);
        complexPreferences.removeObject(PREF_SROK);
        complexPreferences.removeObject(PREF_TORG);
        complexPreferences.removeObject(PREF_TAMOZHNYA);
        complexPreferences.removeObject(PREF_IS_NONE_MY);
        complexPreferences.commit();
    }

    /**
     * Only forwards the back press while the form is showing and has not reported SELL.
     */
    public void onBack(){
        if (isActiveFragment)
            getActivity().onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends a Google Analytics screen view only when the analytics_enabled resource is true.
        if (getResources().getBoolean(R.bool.analytics_enabled)) {
            LanmerenApplication.tracker().setScreenName(getString(R.string.sell1));
            LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Fetches the separate "sell_information_pref" store and empties it. onClose calls this on
     * each selection change.
     */
    private void clearInformation() {
        ComplexPreferences pr = ComplexPreferences.getComplexPreferences(getActivity(), "sell_information_pref", Context.MODE_PRIVATE);
        pr.clear();
    }

    /**
     * Wheel adapter over a string array for the kankan wheel widget. It reuses convertView and
     * fills textView only while typeDialog is YEAR.
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        private int id;
        private String[] list;
        protected CountryAdapter(Context context, String[] list, int idParant) {
            super(context, R.layout.whell_item, NO_RESOURCE);
            this.list = list;
            this.id = idParant;
            setItemTextResource(R.id.textView);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.whell_item, null);
            TextView textView = (TextView) convertView.findViewById(R.id.textView);
            switch (typeDialog) {
                case YEAR:
                    textView.setText(getItemText(index));
                    break;
            }
            return convertView;
        }

        @Override
        public int getItemsCount() {
            // The item count is the array length, so getItemText indices stay within 0..length-1.
            return list.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list[index];
        }
    }
}
