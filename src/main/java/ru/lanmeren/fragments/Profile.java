/*
 * Shows the signed-in user's profile. onCreateView sends a profile request with the stored uid and
 * token, shows a progress dialog, and wires up buttons that open web pages, log out, or flip a
 * debug flag. The AsynckRequestGet callback parses the response into the shared user field and
 * calls createUI, which fills the views that onCreateView looked up. A user without a nick can set
 * one in several steps: an input dialog, then a CHECK_NICK request, then on success an ADD_NICK
 * request. After that the nick saved in preferences is copied into user and the screen is drawn
 * again. Shared preferences hold the session values (uid, token, nick, login) and the debug flag.
 */
package ru.lanmeren.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONException;
import org.json.JSONObject;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.BaseDialogs;
import ru.lanmeren.customUI.ImageViewRounded;
import ru.lanmeren.customUI.InputDialog;
import ru.lanmeren.data.User;
import ru.lanmeren.helpers.SPHelper;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.AbstractAsyncRequestPost;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.Constants;
import ru.lanmeren.utility.JsonParser;
import ru.lanmeren.utility.TempData;
import ru.lanmeren.utility.Utility;

/**
 * The view fields are set in onCreateView and read later by createUI and the request callbacks.
 * user stays null until a GET_PROFILE response parses.
 */
public class Profile extends Fragment {
    User user;
    TextView nickView;
    TextView cityView;
    TextView ratingView;
    TextView runView;
    ImageViewRounded avatar;
    SPHelper mSPHelper;
    Dialog mDialog;
    @Override
    public void onStart(){
        super.onStart();
        // A screen view is reported on every start of the fragment, but only when the
        // analytics_enabled resource is true.
        if(this.getResources().getBoolean(R.bool.analytics_enabled)) {
            LanmerenApplication.tracker().setScreenName(this.getString(R.string.profiles));
            LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.profile_layout, null);
        ((Root)getActivity()).setTitle(R.string.profile);
        mSPHelper = new SPHelper(getActivity());
        // The dialog is kept in mDialog so the GET_PROFILE and CHECK_NICK branches of the callback
        // can dismiss it, and the nick input handler can show it again.
        mDialog = BaseDialogs.showProgress(getActivity(), R.string.progress_dialog);
        // The logout listener captures this uid. The profile request below falls back to "0" and
        // an empty token when nothing is stored, the same values logout writes back.
        final String uid = mSPHelper.getFromPrefsString("lanmeren.pref.uid");
        new AsynckRequestGet().execute(getActivity(), AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_PROFILE,
                CodeRequestManager.getProfile(mSPHelper.getFromPrefsString("lanmeren.pref.uid", "0"),
                        mSPHelper.getFromPrefsString("lanmeren.pref.token", "")));
        String ENABLE_ADMIN = mSPHelper.getFromPrefsString("lanmeren.pref.special.mode", "");
        final Switch mySwitch = (Switch) view.findViewById(R.id.mySwitch);
        // The switch is visible only when the stored special-mode value is exactly "1". Any other
        // value, including the empty default, hides it.
        if(ENABLE_ADMIN.equals("1"))
            mySwitch.setVisibility(View.VISIBLE);
        else mySwitch.setVisibility(View.GONE);
        // This runs before the listener is attached below, so this setChecked opens no
        // confirmation dialog.
        if(Constants.DebugMode)
            mySwitch.setChecked(true);
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 // When a NO button flips the switch back, toggle() calls this listener again. The
                 // flag makes that second call only reset itself, so no new dialog opens and the
                 // switch ends in its earlier state.
                 if(toogledProgrammatically) {
                    toogledProgrammatically = false;
                } else if (isChecked) {
                    ContextThemeWrapper ctw = new ContextThemeWrapper (getActivity(), R.style.AboutDialog);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);
                    alertDialogBuilder.setMessage("Are you sure to enable debug mode?")
                            .setCancelable(true)
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    dialog.cancel();
                                  // The choice is written to preferences before the app is
                                  // restarted.
                                  mSPHelper.saveToPrefsBoolean("DEBUG_MODE_ENABLED", true);
                                  Utility.doRestart(getActivity());
                                }
                            }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                            // This must be set before toggle(), because toggle() calls the change
                            // listener right away through setChecked.
                            toogledProgrammatically = true;
                            mySwitch.toggle();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    // Unlike the enable dialog above, this one uses the activity directly, without
                    // the AboutDialog theme wrapper.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setMessage("Are you sure to disable debug mode?")
                            .setCancelable(true)
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    dialog.cancel();
                                    mSPHelper.saveToPrefsBoolean("DEBUG_MODE_ENABLED", false);
                                    Utility.doRestart(getActivity());
                                }
                            }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                            toogledProgrammatically = true;
                            mySwitch.toggle();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });
        // Each of these rows opens a fixed web page in an external app through ACTION_VIEW.
        view.findViewById(R.id.profileEdit).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cars-portal.example/my/profile/"));
                startActivity(browserIntent);
            }
        });
        view.findViewById(R.id.profileMyOffer).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cars-portal.example/my/offers/"));
                startActivity(browserIntent);
            }
        });
        view.findViewById(R.id.profileGarage).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cars-portal.example/my/garage/"));
                startActivity(browserIntent);
            }
        });
        view.findViewById(R.id.profileMessage).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cars-portal.example/my/postbox/"));
                startActivity(browserIntent);
            }
        });
        view.findViewById(R.id.profileComment).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cars-portal.example/my/comments/"));
                startActivity(browserIntent);
            }
        });
        view.findViewById(R.id.profileExit).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout request uses the uid captured when the view was created. The local
                // session is cleared right after it starts, without waiting for the response.
                new AsynckRequestPost().execute(getActivity(), AbstractAsyncRequestPost.TYPE_POST_OPERATION.LOGOUT,
                        Constants.getApiUrl(), CodeRequestManager.logout(uid));
                mSPHelper.saveToPrefsString("lanmeren.pref.login", "");
                mSPHelper.saveToPrefsString("lanmeren.pref.token", "");
                // The uid goes back to "0", the same default the profile request uses when nothing
                // is stored.
                mSPHelper.saveToPrefsString("lanmeren.pref.uid", "0");
                mSPHelper.saveToPrefsString("lanmeren.pref.nick", "");
                // The current activity is finished and a fresh Root is started in its place.
                getActivity().finish();
                startActivity(new Intent(getActivity(), Root.class));
            }
        });
        avatar = (ImageViewRounded) view.findViewById(R.id.profileAvatar);
        avatar.setPercent(0.26f);
        nickView = (TextView) view.findViewById(R.id.profileNick);
        cityView = (TextView) view.findViewById(R.id.profileCity);
        ratingView = (TextView) view.findViewById(R.id.profileRating);
        runView = (TextView) view.findViewById(R.id.profileRun);
        return view;
    }
    private void createUI(){
        // createUI returns early until the profile has been parsed and the fragment has a view.
        // The callbacks can call it when either one is missing.
        if(user == null || getView() == null) return;
        // A photo value that is empty or is the text "null" counts as no photo and takes the
        // dark-text layout in the else branch.
        if(!user.getPhoto().equals("null") && !user.getPhoto().equals("")) {
            ImageView photo = (ImageView) getView().findViewById(R.id.profileUserPhoto);
            String bg = user.getBackground();
            // The background image loads only when the user has a background name; the header is
            // resized either way.
            if(bg != null)
                TempData.getInstance(getActivity()).loadImage(photo,
                        Constants.getServerUrl() + "stuff/user_bg/" + bg, null, 1);
            // The header height is the photo's layout width minus 50. For example, a width of 400
            // gives a height of 350.
            getView().findViewById(R.id.profileTop).getLayoutParams().height =
                    photo.getLayoutParams().width-50;
            getView().findViewById(R.id.prof2).setBackgroundColor(Color.parseColor("#9965707a"));
        } else {
            // Without a photo, the header is the avatar's measured height plus 100. If the avatar
            // has not been measured yet, that height is 0 and the header is 100.
            getView().findViewById(R.id.profileTop).getLayoutParams().height = avatar.getMeasuredHeight()+100;
            nickView.setTextColor(Color.parseColor("#30363b"));
            cityView.setTextColor(Color.parseColor("#30363b"));
            ratingView.setTextColor(Color.parseColor("#30363b"));
            runView.setTextColor(Color.parseColor("#30363b"));
            ((TextView)getView().findViewById(R.id.prof4)).setTextColor(Color.parseColor("#30363b"));
            ((TextView)getView().findViewById(R.id.prof5)).setTextColor(Color.parseColor("#30363b"));
            getView().findViewById(R.id.profileUserPhoto).setVisibility(View.GONE);
            ((ImageView)getView().findViewById(R.id.profH)).setImageResource(R.drawable.profile_horizontal_line2);
            ((ImageView)getView().findViewById(R.id.profD)).setImageResource(R.drawable.profile_divider2);
            avatar.setBorderColor(Color.parseColor("#cccccc"));
        }
        // The avatar loads in both branches, with the user's avatar path added to a fixed site
        // address.
        TempData.getInstance(getActivity()).
                loadImage(avatar, "http://cars-portal.example/" + user.getAvatar(),null);
        // A nick equal to the text "null" shows HTML text with an empty link. Any other nick is
        // shown through Utility.UpFirstSimbol.
        nickView.setText(user.getNick().equals("null") ? Html.fromHtml("Нет ника  <a href=''>Выбрать</a>")
                : Utility.UpFirstSimbol(user.getNick()));
        // Only a user without a nick gets this click listener. Its dialog sends the entered nick
        // to the input handler below.
        if(user.getNick().equals("null"))
            nickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputDialog.showInputDialog(getActivity(), R.string.enter_nick, input);
                }
            });
        cityView.setText(user.getCity());
        // A missing rating counts as "0", and the float is cut toward zero. For example, "3.7"
        // gives 3 and shows "+3", "-2.5" gives -2 and shows "-2", and "0" shows "0" with no sign.
        int rating = (int)Float.parseFloat(user.getRating() != null ? user.getRating() : "0");
        StringBuilder rstr = new StringBuilder();
        if(rating > 0) rstr.insert(0, "+");
        rstr.append(rating);
        ratingView.setText(rstr);
        runView.setText(Utility.insertSpace(user.getRun()));
    }
    /**
     * This single callback class serves the GET_PROFILE, CHECK_NICK and ADD_NICK requests, and
     * typeOperation picks the branch.
     */
    private class AsynckRequestGet extends AbstractAsyncRequestGet {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result, or one that comes after the user has left the screen, is ignored for
            // every operation.
            if (result != null && isAdded())
                switch (typeOperation) {
                    case GET_PROFILE:
                        mDialog.dismiss();
                        // If parsing returns null, the method returns with user null and the views
                        // unfilled. The progress dialog has already been dismissed.
                        user = JsonParser.parseProfile(result);
                        if(user == null) return;
                        if(!isDetached())
                            createUI();
                        break;
                    case CHECK_NICK:
                        mDialog.dismiss();
                        // The two known error codes reopen the nick dialog, each with its own
                        // prompt. Any other error only dismisses the progress dialog.
                        if(JsonParser.getError(result) != null
                                && JsonParser.getError(result).equals("E_NICK_OCCUPIED")) {
                            InputDialog.showInputDialog(getActivity(), R.string.other_nick, input);
                        } else if(JsonParser.getError(result) != null
                                && JsonParser.getError(result).equals("E_BAD_NICK")) {
                            InputDialog.showInputDialog(getActivity(), R.string.bad_nick, input);
                        } else if(JsonParser.getError(result) == null) {
                            // On success, the returned nick is saved, the menu is refreshed, and
                            // ADD_NICK is sent with the uid, token and nick read back from
                            // preferences.
                            if(JsonParser.getNick(result) == null) return;
                            mSPHelper.saveToPrefsString("lanmeren.pref.nick",
                                    JsonParser.getNick(result));
                            ((Root) getActivity()).setMenuProfileValue();
                            new AsynckRequestGet().execute(getActivity(),
                                    AbstractAsyncRequestGet.TYPE_GET_OPERATION.ADD_NICK,
                                    CodeRequestManager.addNick(mSPHelper.getFromPrefsString("lanmeren.pref.uid"),
                                            mSPHelper.getFromPrefsString("lanmeren.pref.token"),
                                            mSPHelper.getFromPrefsString("lanmeren.pref.nick")));
                        }
                        break;
                    case ADD_NICK:
                        // The nick saved by the CHECK_NICK branch is copied into user, and the
                        // screen is redrawn. createUI returns early if user is still null.
                        if(mSPHelper.getFromPrefsString("lanmeren.pref.nick") != null && user != null)
                            user.setNick(mSPHelper.getFromPrefsString("lanmeren.pref.nick"));
                        createUI();
                        break;
                }
        }
    }

    /**
     * This handles the nick typed into the input dialog. It starts the CHECK_NICK request and
     * shows the progress dialog again, which the CHECK_NICK branch later dismisses.
     */
    private InputDialog.OnMailInput input = new InputDialog.OnMailInput() {
        @Override
        public void onReady(String nick) {
            new AsynckRequestGet().execute(getActivity(),
                    AbstractAsyncRequestGet.TYPE_GET_OPERATION.CHECK_NICK,
                    CodeRequestManager.checkNick(nick));
            mDialog.show();
        }
    };
    private class AsynckRequestPost extends AbstractAsyncRequestPost {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The logout response is parsed as JSON and its result field is read. A JSON error is
            // printed with its stack trace and nothing else happens.
            if (result != null) {
                try{
                    JSONObject json = new JSONObject(result);
                    json.getInt("result");
                }catch (JSONException e) { e.printStackTrace(); }
            }
        }
    }
    // Set when the switch is flipped back in code, so the listener ignores that change
    Boolean toogledProgrammatically = false;
}
