/*
 * Walks a seller through confirming a mobile phone number before selling: the user types nine
 * digits after a fixed "+7 9" prefix, and the full number is checked against the server. A check
 * result either opens a password block for an active account, offers to send an SMS code, or
 * reports the number as already confirmed through the OnLoadProfile listener. The AsynckRequestGet
 * and AsynckRequestPost callbacks switch which blocks and buttons are visible according to each
 * response. The phone, the SMS-sent flag and the time of the last password reminder are kept in
 * fields and preferences across view recreation.
 */
package ru.lanmeren.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONException;
import org.json.JSONObject;

import ru.lanmeren.ComplexPreferences.ComplexPreferences;
import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.BaseDialogs;
import ru.lanmeren.customUI.InputDialog;
import ru.lanmeren.data.Seller;
import ru.lanmeren.helpers.SPHelper;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.AbstractAsyncRequestPost;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.Constants;
import ru.lanmeren.utility.JsonParser;
import ru.lanmeren.utility.PartialRegexInputFilter;
import ru.lanmeren.utility.Utility;

/**
 * Expects newInstance to be used, since the seller and listener are set only through setParams and
 * every response handler calls the listener without a null check.
 */
public class SellWorkWithPhone extends  Fragment {
    /**
     * Receives the outcome of each check: isActiveUser after a phone check, isValidUser once the
     * number is confirmed, onLoad after a successful password login.
     */
    OnLoadProfile listener;

    /**
     * Epoch milliseconds of the last password-reminder request, persisted under
     * "lanmeren.pref.time" so the 20-minute wait survives restarts.
     */
    long timeSend = 0;

    View mLimiteText;
    TextView mPhoneViewValue;
    Dialog mRememberDialog;
    Dialog mTimeDialog;
    Dialog mSmsNew;
    /**
     * May be null; when present it supplies the current phone to prefill and compare, and its
     * limit decides whether the next button is hidden.
     */
    Seller mSeller;
    BaseDialogs.ProgressDialog mDialogProgress;
    EditText mPhoneView, mPhoneView2;
    EditText mPasswordView;
    View mRememberPasswordBtn;

    View mSellBlock2;
    View mSellBlock1;
    Dialog mSmsWasSended;
    EditText mSmsEdiTextView;
    View mSellBlock3;


    View mNextNBtnLayout, mOkBtnLayout;

    /**
     * Keys in the preferences file named after this class, written in saveToPreference when the
     * view is destroyed.
     */
    private static final String PREF_PHONE = "SellWorkWithPhone_phone";
    private static final String PREF_IS_SMS_WAS_SENDED = "SellWorkWithPhone_sms_sended";
    ComplexPreferences complexPreference;

    SPHelper mSPHelper;

    /**
     * Full number as sent to the server, always "79" followed by whatever digits the field holds,
     * e.g. "79161234567"; null until the field first changes.
     */
    String phone;

    @Override
    public void onStart() {
        super.onStart();
        if (getResources().getBoolean(R.bool.analytics_enabled)) {
            LanmerenApplication.tracker().setScreenName(getString(R.string.sell_w_phone));
            LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
    public static SellWorkWithPhone newInstance(Seller seller,  OnLoadProfile listener){
        SellWorkWithPhone fragment = new SellWorkWithPhone();
        fragment.setParams(seller, listener);
        return fragment;
    }

    private void setParams(Seller seller, OnLoadProfile listener){
        mSeller = seller;
        this.listener = listener;
    }

    /**
     * Set from the user.active flag of a CHEK_PHONE response and passed on through
     * listener.isActiveUser.
     */
    boolean isActiveUser = false;
    /**
     * Guards against starting a second AUTH POST while one is in flight; cleared in
     * AsynckRequestPost.onPostExecute.
     */
    boolean isLoad = false;
    /**
     * True once the user agrees to send an SMS code; while true, auth() sends no further phone
     * checks and a recreated view reopens the SMS-code block.
     */
    boolean isSmsWasSended = false;
    /**
     * Set from whether a CHECK_SMS_CODE response carries a non-null "valid" entry.
     */
    boolean isValidNumber = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Records in a static field on SellLayout which sell screen is currently shown.
        SellLayout.TYPE_FRAGMENT = SellLayout.SELL_PROFILE_WORK_WHIT_PHONE;
        View ll = inflater.inflate(R.layout.sell_work_with_phone, null);
        // An empty listener makes the root clickable, so taps on blank areas are consumed here
        // instead of reaching views underneath the fragment.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mLimiteText = ll.findViewById(R.id.sellProfileLimite);
        mRememberPasswordBtn = ll.findViewById(R.id.sellRememberPassword);
        mSPHelper = new SPHelper(getActivity());
        // Restores the last reminder time, with 0 when none was saved, so the first reminder is
        // always allowed.
        timeSend = mSPHelper.getFromPrefsLong("lanmeren.pref.time", 0);



        mSellBlock2 = ll.findViewById(R.id.sellBlock2);
        mSellBlock3 = ll.findViewById(R.id.sellBlock3);


        complexPreference = ComplexPreferences.getComplexPreferences(getActivity(), SellWorkWithPhone.class.getSimpleName(), Context.MODE_PRIVATE);
        mPhoneViewValue = (TextView) ll.findViewById(R.id.sellProfilePhoneValue);
        mSellBlock1 = ll.findViewById(R.id.sellBlock1);

        mRememberPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows a new reminder only after more than 20 minutes (1,200,000 ms); e.g. a tap
                // 5 minutes after the last request gives 300,000 ms and shows mTimeDialog instead.
                if(System.currentTimeMillis() - timeSend > 20*60*1000){
                    // The message shows the stored number with a plus, e.g. "+79161234567".
                    mRememberDialog = BaseDialogs.showOkCancelDialog(getActivity(), "", "Временный пароль будет выслан в SMS-сообщении на номер +" + getPhone(), R.string.remember, R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The time is stored before the request is sent, so the 20-minute wait
                            // starts even if the request fails.
                            timeSend = System.currentTimeMillis();
                            mSPHelper.saveToPrefsLong("lanmeren.pref.time", timeSend);

                            mRememberDialog.dismiss();
                            // The success toast below appears immediately, without waiting for any
                            // response.
                            new AsynckRequestGet().execute(getActivity(), AbstractAsyncRequestGet.TYPE_GET_OPERATION.REMEMBER_PHONE, CodeRequestManager.rememberPhone(phone));
                            Toast.makeText(getActivity(), "Пароль выслан. Дождитесь SMS-сообщения", Toast.LENGTH_SHORT).show();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mRememberDialog.dismiss();
                        }
                    }, true, false);
                }
                else{
                    // This dialog is created later in onCreateView, but a click can only arrive
                    // after the view is built, so it is set by then.
                    mTimeDialog.show();
                }

            }
        });

        // The dialog is built once and dismissed at once, so it stays hidden until the reminder
        // button calls show() on it again.
        mTimeDialog = BaseDialogs.showOkCancelDialogs(getActivity(),  R.string.time_remember, R.string.close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeDialog.dismiss();
            }
        });


        mTimeDialog.dismiss();


        // Built once and dismissed straight away, like mTimeDialog.
        mSmsWasSended = BaseDialogs.showOkCancelDialogs(getActivity(), R.string.sms_was_sended, R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSmsWasSended.dismiss();
            }
        });

        mSmsWasSended.dismiss();

        // Shared by every request in this screen; each response handler is expected to dismiss it.
        mDialogProgress = new BaseDialogs.ProgressDialog(getActivity(), "Подождите ..");
        mDialogProgress.dismiss();


        ll.findViewById(R.id.sellAuth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mPasswordView is assigned a few lines below; the click happens later, so the
                // field is set by the time it is read.
                auth(v, phone, mPasswordView.getText().toString());
            }
        });


        mPasswordView = (EditText) ll.findViewById(R.id.sellProfilePassword);
        mPhoneView = (EditText) ll.findViewById(R.id.sellProfilePhone);
        ll.findViewById(R.id.sellProfilePhoneLayout).setOnTouchListener(touchListener);
        mPhoneView.setOnTouchListener(touchListener);

        // The filter is built on a pattern of exactly nine digits, the part after the fixed "+7
        // 9".
        mPhoneView.setFilters(new InputFilter[]{new PartialRegexInputFilter("\\d{9}")});
        mPhoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the full number on every edit, e.g. typed "161234567" gives phone
                // "79161234567" (11 characters, the length auth() requires).
                phone = "79" + s.toString();
                String value = s.toString();

                // The preview stays red until exactly nine digits are entered, then turns black.
                if(value.matches("\\d{9}")){
                    mPhoneViewValue.setTextColor(Color.BLACK);
                }
                else{
                    mPhoneViewValue.setTextColor(Color.RED);
                }
                // Shows the number in readable form behind the fixed "+7 9" prefix.
                mPhoneViewValue.setText("+7 9" + Utility.formatPhone(value));
                System.out.println(s.toString());
            }
        });

        mPhoneView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean res = false;
                // Only the key-down event triggers a check, so one Enter press does not send two
                // requests.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        auth();
                        res = true;
                    }
                }
                return res;
            }
        });

        ll.findViewById(R.id.sellNextBtn0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Going to the next step with the seller's current number unchanged just closes
                // the screen, without a server check.
                if(mSeller != null){

                    String phone1 = mSeller.getmSeller().getPhone1();
                    if(phone != null && phone.equals(phone1)){
                        Toast.makeText(getActivity(), "Телефон не изменился", Toast.LENGTH_SHORT).show();
                        getActivity().onBackPressed();
                        return;
                    }
                }
                auth();

            }
        });

        // Prefills the field from the seller's phone, skipping null or empty values.
        if(mSeller != null && mSeller.getmSeller() != null && mSeller.getmSeller().getPhone1() != null && !mSeller.getmSeller().getPhone1().equals("")){

            Seller.SellerSell seller = mSeller.getmSeller();
            // Drops the first two characters, e.g. "79161234567" becomes "161234567"; the
            // TextWatcher then rebuilds phone as "79161234567".
            mPhoneView.setText(seller.getPhone1().substring(2, seller.getPhone1().length()));
        }


        mNextNBtnLayout = ll.findViewById(R.id.sellNextBtn0Layout);
        mOkBtnLayout = ll.findViewById(R.id.sellOkBtn0Layout);
        mSmsEdiTextView = (EditText) ll.findViewById(R.id.sellProfileSmsCode);

        ll.findViewById(R.id.sellOkBtn0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sms = mSmsEdiTextView.getText().toString().trim();
                // A blank or whitespace-only code is rejected locally with a toast and no request
                // is sent.
                if(sms.length() != 0){
                    mDialogProgress.show();
                    new AsynckRequestGet().execute(getActivity(), AbstractAsyncRequestGet.TYPE_GET_OPERATION.CHECK_SMS_CODE, CodeRequestManager.checkSmsCode(phone, sms));

                }
                else{
                    Toast.makeText(getActivity(), "Введите sms-код", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Fields outlive the view, so a number typed before the view was recreated is put back;
        // the length guard keeps substring(2) within bounds.
        if(mSeller == null && phone != null && phone.length() > 3){
            mPhoneView.setText(phone.substring(2,phone.length()));
        }

        // Reopens the SMS-code entry if a code was requested before the view was recreated.
        if(isSmsWasSended){
            mSellBlock3.setVisibility(View.VISIBLE);
            mNextNBtnLayout.setVisibility(View.GONE);
            mOkBtnLayout.setVisibility(View.VISIBLE);
        }

        ((TextView) ll.findViewById(R.id.sellProfileLimiteText1)).setText(Html.fromHtml("1. Вы можете снять с публикации одно или несколько объявлений в разделе <a href='http://carsales.example/my/offers/'>“Мои объявления”</a>. После чего повторно введите ваш номер телефона на этом экране."));
        ((TextView) ll.findViewById(R.id.sellProfileLimiteText1)).setMovementMethod(LinkMovementMethod.getInstance());

        ((TextView) ll.findViewById(R.id.sellProfileLimiteText2)).setText(Html.fromHtml("2. Вы можете пополнить <a href='http://carsales.example/my/bill/'>“Личный счет”</a> на сумму, необходимую для публикации объявления сверх лимита и подать его через <a href='http://carsales.example/sell/add/'>“форму подачи объявлений”</a> на сайте. "));
        ((TextView) ll.findViewById(R.id.sellProfileLimiteText2)).setMovementMethod(LinkMovementMethod.getInstance());

        // When the seller's remaining limit is "0", the limit explanation is shown and the next
        // button hidden, so no phone check can start from it.
        if(mSeller != null && mSeller.getmLimite() != null && mSeller.getmLimite().getRest().equals("0")){
            mLimiteText.setVisibility(View.VISIBLE);
            mNextNBtnLayout.setVisibility(View.GONE);
        }


        return ll;
    }

    /**
     * Attached to both the phone field and its layout; touching them while the password block is
     * open, or whenever a seller was given, clears the number and goes back to the phone-entry
     * state.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN){
                if(mSellBlock2.getVisibility() == View.VISIBLE || mSeller != null ){
                    mSellBlock2.setVisibility(View.GONE);
                    mNextNBtnLayout.setVisibility(View.VISIBLE);
                    mPhoneView.setText("");
                }

                mPhoneView.requestFocus();

                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mPhoneView, InputMethodManager.SHOW_IMPLICIT);
            }

            // Always consumes the touch, so the field's own touch handling does not run; focus and
            // the keyboard are handled here instead.
            return true;
        }
    };

    /**
     * Sends the phone check only for a complete 11-character number and only before an SMS was
     * requested, e.g. "7912345" (7 characters) returns without a request.
     */
    private void auth(){
        if(phone == null || phone.length() != 11 || isSmsWasSended){
            return;
        }

        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPhoneView.getWindowToken(), 0);

        new AsynckRequestGet().execute(getActivity(), AbstractAsyncRequestGet.TYPE_GET_OPERATION.CHEK_PHONE, CodeRequestManager.checkPhone(phone));
        mDialogProgress.show();
    }

    private String getPhone(){return phone;}

    /**
     * Password login; empty login or password stops with a toast before the progress dialog is
     * shown.
     */
    private void auth(View v, String login, String password){
        if (login.length()==0 || password.length()==0){
            Toast.makeText(getActivity(), "Необходимо заполнить все поля", Toast.LENGTH_SHORT).show();
            return;
        }

        mDialogProgress.show();
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The progress dialog above is shown even when a login is already running; only the
        // request itself is skipped.
        if (!isLoad ) {
            isLoad=true;
            new AsynckRequestPost().execute(getActivity(), AbstractAsyncRequestPost.TYPE_POST_OPERATION.AUTH, Constants.getApiUrl(), CodeRequestManager.auth(login, password, LanmerenApplication.getInstance().getpushRegisterID()));
        }
    }

    /**
     * Handles every GET response of this screen, choosing the branch by the operation the request
     * was started with.
     */
    private class AsynckRequestGet extends AbstractAsyncRequestGet {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result is ignored entirely, so the progress dialog stays open.
            if(result != null ){
                // Returns early once the fragment is detached, so the views and activity are not
                // touched afterwards.
                if(isDetached()){
                    return;
                }

                switch (typeOperation){

                    // Response to a nickname entered in the input dialog: a taken or bad nick
                    // reopens the dialog with a matching message, a free one is saved and
                    // registered.
                    case CHECK_NICK:

                        mDialogProgress.dismiss();

                        if(JsonParser.getError(result) != null && JsonParser.getError(result).equals("E_NICK_OCCUPIED")){
                            InputDialog.showInputDialog(getActivity(), R.string.other_nick, input );
                        }
                        else if(JsonParser.getError(result) != null && JsonParser.getError(result).equals("E_BAD_NICK")){
                            InputDialog.showInputDialog(getActivity(), R.string.bad_nick, input );
                        }
                        else if(JsonParser.getError(result) == null && JsonParser.getNick(result) != null){
                            mSPHelper.saveToPrefsString("lanmeren.pref.nick", JsonParser.getNick(result));
                            ((Root)getActivity()).setMenuProfileValue();

                            // Sends the saved uid, token and the nick just stored to register it
                            // on the server.
                            new AsynckRequestGet().execute(getActivity(), AbstractAsyncRequestGet.TYPE_GET_OPERATION.ADD_NICK, CodeRequestManager.addNick(mSPHelper.getFromPrefsString("lanmeren.pref.uid"), mSPHelper.getFromPrefsString("lanmeren.pref.token"), mSPHelper.getFromPrefsString("lanmeren.pref.nick")));

                        }

                        break;
                    // An "errors" entry means the number belongs to no active account: a null or
                    // non-1 phone_confirmed offers an SMS code, while 1 reports the number as
                    // confirmed and closes the screen.
                    case CHEK_PHONE:

                        try {
                            JSONObject obj = new JSONObject(result);
                            if(obj.has("errors")){
                                if(obj.has("result") && obj.getJSONObject("result").isNull("phone_confirmed")){
                                    mSellBlock2.setVisibility(View.GONE);
                                    mNextNBtnLayout.setVisibility(View.VISIBLE);

                                    createSmsDialog();
                                }
                                else if(obj.has("result") && obj.getJSONObject("result").getInt("phone_confirmed") == 1){
                                    listener.isValidUser(phone, true);
                                    getActivity().onBackPressed();
                                }
                                else{
                                    mSellBlock2.setVisibility(View.GONE);
                                    mNextNBtnLayout.setVisibility(View.VISIBLE);
                                    createSmsDialog();
                                }
                            }
                            else{
                                // Without errors, an active account opens the password block and
                                // hides the next button; an inactive one keeps the phone-entry
                                // state.
                                isActiveUser = obj.getJSONObject("result").getJSONObject("user").getInt("active") == 1;
                                if(isActiveUser){
                                    mSellBlock2.setVisibility(View.VISIBLE);
                                    mNextNBtnLayout.setVisibility(View.GONE);

                                }
                                else{
                                    mSellBlock2.setVisibility(View.GONE);
                                    mNextNBtnLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            mLimiteText.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                        // Runs after the try, so the progress dialog closes and the listener is
                        // told even when parsing throws; in the errors branch isActiveUser keeps
                        // its earlier value.
                        mDialogProgress.dismiss();
                        listener.isActiveUser(isActiveUser);
                            break;


                    // The raw text is searched for "already_confirmed" before any parsing; such a
                    // number counts as confirmed at once.
                    case SEND_SMS:
                        if(result.contains("already_confirmed")){
                            listener.isValidUser(phone, true);
                            getActivity().onBackPressed();
                        }

                        else if(result.contains("success")){
                            try {
                                JSONObject jo = new JSONObject(result);
                                // A missing, null or non-1 "success" entry undoes the SMS-code
                                // block and clears isSmsWasSended, so the user can run the phone
                                // check again.
                                if(jo.isNull("success") || jo.getInt("success") != 1){
                                    mSellBlock3.setVisibility(View.GONE);
                                    mNextNBtnLayout.setVisibility(View.VISIBLE);
                                    mOkBtnLayout.setVisibility(View.GONE);

                                    Toast.makeText(getActivity(), "К сожалению, SMS не может быть отправлено на этот номер.", Toast.LENGTH_SHORT).show();
                                    isSmsWasSended = false;

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case CHECK_SMS_CODE:
                        mDialogProgress.dismiss();
                        try {
                            JSONObject valid = new JSONObject(result);
                            // Any non-null "valid" entry counts as a correct code, whatever its
                            // value.
                            isValidNumber = !valid.isNull("valid");
                            System.out.println(isValidNumber);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if(!isValidNumber){
                            Toast.makeText(getActivity(), "Неверно указан sms-код.", Toast.LENGTH_SHORT).show();
                        }
                        else{
                            listener.isValidUser(phone, isValidNumber);
                            getActivity().onBackPressed();
                        }
                        break;
                }

            }
        }
    }

    /**
     * Asks before sending an SMS code; the message shows the number as "+7 9" followed by the
     * formatted part after the leading "79".
     */
    private void createSmsDialog(){
        mSmsNew = BaseDialogs.showOkCancelDialog(getActivity(), "", "Нам необходимо убедиться, что Вы не робот, не мошенник и не шутите. На ваш номер +7 9" + Utility.formatPhone(getPhone().substring(2,getPhone().length())) +" будет выслан SMS-код.", R.string.send_sms, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSmsNew.dismiss();
                mSellBlock3.setVisibility(View.VISIBLE);
                mNextNBtnLayout.setVisibility(View.GONE);
                mOkBtnLayout.setVisibility(View.VISIBLE);
                // The code-entry block is shown before the send result arrives; a failed SEND_SMS
                // response hides it again.
                new AsynckRequestGet().execute(getActivity(), AbstractAsyncRequestGet.TYPE_GET_OPERATION.SEND_SMS, CodeRequestManager.sendSms(phone));

                // Setting this blocks further auth() checks until a SEND_SMS response resets it.
                isSmsWasSended = true;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSmsNew.dismiss();
            }
        }, true, false);

    }

    /**
     * Handles the password-login response; isLoad and the progress dialog are reset before the
     * result is examined.
     */
    private class AsynckRequestPost extends AbstractAsyncRequestPost {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            isLoad=false;
            mDialogProgress.dismiss();
            // The parser both checks the login and stores its data in preferences; on success the
            // menu profile is refreshed, the listener notified and the screen closed.
            if(!JsonParser.authAndSaveInPref(getActivity(), result )){
                Toast.makeText(getActivity(), "Не верный пароль", Toast.LENGTH_SHORT).show();
            }
            else {
                ((Root)getActivity()).setMenuProfileValue();
                listener.onLoad();

                getActivity().onBackPressed();


            }
        }
    }

    /**
     * Called with the text the input dialog collected; it is sent as a nickname check whose
     * response is handled in the CHECK_NICK branch.
     */
    private InputDialog.OnMailInput input = new InputDialog.OnMailInput() {
        @Override
        public void onReady(final String eMail) {
            new AsynckRequestGet().execute(getActivity(), AbstractAsyncRequestGet.TYPE_GET_OPERATION.CHECK_NICK, CodeRequestManager.checkNick(eMail));
            mDialogProgress.show();
        }
    };



    /**
     * Stores the SMS-sent flag and the current phone, which may be null, in this class's
     * preferences file.
     */
    private void saveToPreference() {
        complexPreference.saveToPrefsBoolean(PREF_IS_SMS_WAS_SENDED, isSmsWasSended);
        complexPreference.saveToPrefsString(PREF_PHONE, phone);
    }

    private void loadFromPreference() {
    }

    /**
     * Saves the state each time the view is torn down, for example when another screen replaces
     * this one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveToPreference();
    }

    /**
     * Implemented by the caller to learn whether the account is active, whether the phone is
     * confirmed, and when password login succeeded.
     */
    public interface OnLoadProfile{
        public void onLoad();
        public void isActiveUser(boolean isActiveUser);
        public void isValidUser(String phone, boolean valid);
    }

}
