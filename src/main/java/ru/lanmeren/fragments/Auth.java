/*
 * Runs the sign-in screen, and the host activity must be Root, since the code casts it to Root
 * throughout. The login button posts the trimmed login, password and push registration id. The
 * reply is handed to JsonParser.authAndSaveInPref, which stores the session in preferences. If no
 * nick is stored, the user is prompted for one through the shared `input` callback, which sends a
 * CHECK_NICK request. That reply either opens the prompt again or saves the nick and sends
 * ADD_NICK. The progress dialog `mDialog` and the `isLoad` flag are shared by these requests, and
 * `fromMenu` decides how the screen is left.
 */
package ru.lanmeren.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.BaseDialogs;
import ru.lanmeren.customUI.InputDialog;
import ru.lanmeren.helpers.SPHelper;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.AbstractAsyncRequestPost;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.Constants;
import ru.lanmeren.utility.JsonParser;

public class Auth extends BaseFragment {
    /**
     * True only between onResume and onPause; being static, one value is shared by every instance
     * and can be read without a reference to the fragment.
     */
    public static boolean isRun = false;

    SPHelper mSPHelper;
    EditText mLogin;
    EditText mPassword;
    /**
     * Blocks a second auth request while one is running; set in the button handler and cleared in
     * AsynckRequestPost.onPostExecute.
     */
    boolean isLoad = false;
    /**
     * One progress dialog, shown and dismissed by the login, nick-check and result paths alike.
     */
    Dialog mDialog;
    boolean fromMenu = false;
    /**
     * When true, onCreateView opens the nick prompt at once, before the fields are wired.
     */
    boolean addNick = false;

    /**
     * Builds through the one-argument overload so fromMenu is set first, then sets addNick.
     */
    public static Auth newInstance(boolean fromMenu, boolean nick) {
        Auth auth = newInstance(fromMenu);
        auth.setAddNick(nick);
        return auth;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getResources().getBoolean(R.bool.analytics_enabled)) {
            LanmerenApplication.tracker().setScreenName(getString(R.string.auth));
            LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isRun = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isRun = true;
    }

    public static Auth newInstance(boolean fromMenu) {
        Auth auth = new Auth();
        auth.setFromMenu(fromMenu);
        return auth;
    }

    private void setAddNick (boolean value) {
        addNick = value;
    }

    private void setFromMenu (boolean value) {
        fromMenu = value;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.auth_layout, null);

        // Created here rather than in the constructor, so both request callbacks depend on
        // onCreateView having run first.
        mSPHelper = new SPHelper(getActivity());

        ((Root)getActivity()).setTitle(R.string.authorized);

        if(addNick) {
            // The `input` field is assigned during construction, so it is already non-null when
            // this runs.
            InputDialog.showInputDialog(getActivity(), R.string.enter_nick_for_comments, input);
        }

        mLogin = (EditText) view.findViewById(R.id.authLogin);
        mPassword = (EditText) view.findViewById(R.id.authPassword);
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLight.ttf");
        mLogin.setTypeface(type);
        mPassword.setTypeface(type);

        view.findViewById(R.id.authRememberPassrowd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://carsite.example/my/register/?m=memento"));
                startActivity(intent);
            }
        });

        // Created and then dismissed at once so that `mDialog` is non-null before any click or
        // callback calls show() or dismiss() on it.
        mDialog = BaseDialogs.showProgress(getActivity(), R.string.progress_dialog);
        mDialog.dismiss();

        view.findViewById(R.id.autRegistration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://carsite.example/my/register/"));
                startActivity(intent);
            }
        });

        view.findViewById(R.id.authBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Trimming makes whitespace-only input count as empty: a login of "  " becomes ""
                // and gets the fill-all-fields toast instead of a request.
                final String log = mLogin.getText().toString().trim();
                final String pas = mPassword.getText().toString().trim();
                if(log.length() != 0 && pas.length() != 0) {
                    // The dialog is shown even when isLoad is already true; that tap sends
                    // nothing, and the dialog closes when the first reply arrives.
                    mDialog.show();
                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if(!isLoad) {
                        isLoad = true;
                        // The arguments are the activity, the AUTH operation type, the API URL,
                        // and a body built from login, password and the push registration id.
                        new AsynckRequestPost().execute(getActivity(), AbstractAsyncRequestPost.TYPE_POST_OPERATION.AUTH, Constants.getApiUrl(), CodeRequestManager.auth(log, pas, LanmerenApplication.getInstance().getpushRegisterID()));
                    }
                } else {
                    Toast.makeText(getActivity(), "Необходимо заполнить все поля", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return view;
    }

    /**
     * Reused by every nick prompt; each submitted nick shows the progress dialog and starts a
     * CHECK_NICK request.
     */
    private InputDialog.OnMailInput input = new InputDialog.OnMailInput() {
        @Override
        public void onReady(String nick) {
            new AsynckRequestGet().execute(getActivity(), AbstractAsyncRequestGet.TYPE_GET_OPERATION.CHECK_NICK, CodeRequestManager.checkNick(nick));
            mDialog.show();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private class AsynckRequestPost extends AbstractAsyncRequestPost {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The flag is cleared and the dialog dismissed before the null check, so a null result
            // still allows another attempt. That attempt shows no message. A reply that comes after
            // the user has left the screen is dropped.
            isLoad = false;
            mDialog.dismiss();
            if (result != null && isAdded()) {
                // A false return means the credentials were rejected; on true the session data is
                // already in preferences.
                if (!JsonParser.authAndSaveInPref(getActivity(), result)) {
                    Toast.makeText(getActivity(), "Не верный логин или пароль", Toast.LENGTH_SHORT).show();
                } else {
                    ((Root)getActivity()).setMenuProfileValue();
                    // The default "" makes a missing key count the same as an empty nick, so
                    // either opens the nick prompt.
                    if(mSPHelper.getFromPrefsString("lanmeren.pref.nick", "").equals("")) {
                        InputDialog.showInputDialog(getActivity(), R.string.enter_nick, input);
                    } else {
                        // When not opened from the menu, back navigation returns to the previous
                        // screen; from the menu, the activity is finished and a new Root is
                        // started.
                        if(!fromMenu) {
                            getActivity().onBackPressed();
                        } else {
                            getActivity().finish();
                            startActivity(new Intent(getActivity(), Root.class));
                        }
                    }
                }
            }
        }
    }

    private class AsynckRequestGet extends AbstractAsyncRequestGet {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && isAdded()) {
                switch (typeOperation) {
                    case CHECK_NICK:
                        mDialog.dismiss();
                        // Each known error code opens the prompt again with its own message; any
                        // other error code leaves the user with no prompt and the dialog closed.
                        if(JsonParser.getError(result) != null && JsonParser.getError(result).equals("E_NICK_OCCUPIED")) {
                            InputDialog.showInputDialog(getActivity(), R.string.other_nick, input);
                        }
                        else if (JsonParser.getError(result) != null && JsonParser.getError(result).equals("E_BAD_NICK")) {
                            InputDialog.showInputDialog(getActivity(), R.string.bad_nick, input);
                        }
                        else if(JsonParser.getError(result) == null && JsonParser.getNick(result) != null) {
                            // The nick comes from the server reply. ADD_NICK then reads uid, token
                            // and nick back from preferences, where uid and token were stored by
                            // the successful auth.
                            mSPHelper.saveToPrefsString("lanmeren.pref.nick", JsonParser.getNick(result));
                            ((Root)getActivity()).setMenuProfileValue();
                            // This request's reply reaches the default branch and is ignored.
                            new AsynckRequestGet().execute(getActivity(),
                                    TYPE_GET_OPERATION.ADD_NICK,
                                    CodeRequestManager.addNick(
                                            mSPHelper.getFromPrefsString("lanmeren.pref.uid"),
                                            mSPHelper.getFromPrefsString("lanmeren.pref.token"),
                                            mSPHelper.getFromPrefsString("lanmeren.pref.nick")));
                            if(!fromMenu) {
                                getActivity().onBackPressed();
                            } else {
                                ((Root)getActivity()).profile();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
