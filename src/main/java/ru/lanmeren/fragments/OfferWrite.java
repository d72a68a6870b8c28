/*
 * Shows a form for writing a message about one offer, guarded by a captcha image. When the view is
 * built, the fragment reads the offer back from its arguments if needed, hides the activity's
 * action bar and requests a captcha. The JSON reply holds a file name and a code, which are kept
 * in mCapcha; a second background task then downloads the image from the server URL plus that file
 * name plus ".gif". Send checks the fields in order, then posts the message with the stored code
 * and the typed answer. The reply text decides which toast appears and whether the screen closes.
 * One progress dialog is shown before each request and dismissed when its reply arrives.
 */
package ru.lanmeren.fragments;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.BaseDialogs;
import ru.lanmeren.data.OfferDetail;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.Constants;
import ru.lanmeren.utility.Utility;

public class OfferWrite extends Fragment {

    OfferDetail mOfferDetail;
    EditText mEditNameView;
    /**
     * Progress dialog shared by both request types; it is created in onCreateView before the first
     * loadCapcha call, which shows it at once.
     */
    Dialog mDialog;
    EditText mEditCapchaView;
    ImageView mCapchaView;
    /**
     * Captcha from the latest GET_CAPCHA reply: index 0 is the image file name, index 1 the code
     * sent back with the message; null until a reply has been parsed.
     */
    String[] mCapcha;
    EditText mEditTextView;
    EditText mEditEmailView;

    public static OfferWrite newInstance(OfferDetail offerDetail) {

        OfferWrite offerWrite = new OfferWrite();
        offerWrite.setOfferDetail(offerDetail);
        // kept in the arguments too, for a fragment the system makes again without newInstance
        offerWrite.setArguments(new Bundle());
        offerWrite.getArguments().putSerializable("offer", offerDetail);

        return offerWrite;
    }

    private void setOfferDetail(OfferDetail mOfferDetail) {
        this.mOfferDetail = mOfferDetail;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getResources().getBoolean(R.bool.analytics_enabled)) {
            LanmerenApplication.tracker().setScreenName(getString(R.string.write));
            LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When the system recreates the fragment, newInstance does not run, so the field is null
        // and the offer is read back from the "offer" argument.
        if (mOfferDetail == null) mOfferDetail = (OfferDetail) getArguments().getSerializable("offer");
        ((Root) getActivity()).hideActionBar();

        View view = inflater.inflate(R.layout.offer_detail_write_dialog, null);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //нажатие на блок _оферов_. чтобы закрыть можно только по x или по back
            }
        });

        // Must exist before loadCapcha runs below, because loadCapcha calls show on it straight
        // away.
        mDialog = new BaseDialogs.ProgressDialog(getActivity(), "Подождите ..");

        View cancelImageView = view.findViewById(R.id.offerWriteCancelIcon);
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon takes the same path as the back key, through the activity's back
                // handling.
                getActivity().onBackPressed();
            }
        });

        mEditNameView = (EditText) view.findViewById(R.id.offerWriteName);
        mEditEmailView = (EditText) view.findViewById(R.id.offerWriteEmail);
        mEditTextView = (EditText) view.findViewById(R.id.offerWriteText);
        mEditCapchaView = (EditText) view.findViewById(R.id.offerWriteCapcha);
        mCapchaView = (ImageView) view.findViewById(R.id.offerWriteCapchaValue);

        // Only the name, e-mail and text fields get this font; the captcha field keeps its
        // default.
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLight.ttf");
        mEditNameView.setTypeface(type);
        mEditEmailView.setTypeface(type);
        mEditTextView.setTypeface(type);

        // Each call, here and from the refresh button, starts a fresh request, and whichever reply
        // arrives last overwrites mCapcha.
        loadCapcha();

        view.findViewById(R.id.offerWriteRefresh).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadCapcha();
            }
        });

        view.findViewById(R.id.offerWriteSend).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String email = mEditEmailView.getText().toString().trim();
                String username = mEditNameView.getText().toString().trim();
                String text = mEditTextView.getText().toString().trim();
                String capcha = mEditCapchaView.getText().toString().trim();

                // The checks run in this order, and only the first one that fails shows a toast.
                // With both the e-mail and the name empty, for example, only the e-mail prompt
                // appears.
                if (email.length() == 0) BaseDialogs.makeText(getActivity(), "Введите e-mail", Toast.LENGTH_SHORT).show();
                 else if (!Utility.isValidEmail(email)) BaseDialogs.makeText(getActivity(), "Введите правильно e-mail", Toast.LENGTH_SHORT).show();
                 else if (username.length() == 0) BaseDialogs.makeText(getActivity(), "Введите ваше имя", Toast.LENGTH_SHORT).show();
                 else if (text.length() == 0) BaseDialogs.makeText(getActivity(), "Введите ваше сообщение", Toast.LENGTH_SHORT).show();
                 else if (capcha.length() == 0) BaseDialogs.makeText(getActivity(), "Введите код", Toast.LENGTH_SHORT).show();
                 // no captcha has come yet, so no code typed can be right
                 else if (mCapcha == null) BaseDialogs.makeText(getActivity(), "Введен не верный проверочный код", Toast.LENGTH_SHORT).show();
                 else {
                    // mCapcha[1] was filled by an earlier GET_CAPCHA response.
                    new AsynckRequestGet().execute(
                            getActivity(),
                            AbstractAsyncRequestGet.TYPE_GET_OPERATION.SEND_MESSAGE,
                            CodeRequestManager.sendMessage(mOfferDetail.getId(), email, username, text, mCapcha[1], capcha));
                    // The dialog is dismissed in AsynckRequestGet.onPostExecute once the reply
                    // comes back.
                    mDialog.show();
                }
            }
        });
        return view;
    }

    private void loadCapcha() {
        mDialog.show();
        new AsynckRequestGet().execute(
                getActivity(),
                AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_CAPCHA,
                CodeRequestManager.getCapcha());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((Root) getActivity()).showActionBar();
    }

    /**
     * Handles replies for both requests; typeOperation, inherited from AbstractAsyncRequestGet,
     * tells which request this reply answers.
     */
    private class AsynckRequestGet extends AbstractAsyncRequestGet {
        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            // Dismissed before the type is checked, so it also closes when the result is null.
            if (mDialog != null && !isDetached()) mDialog.dismiss();

            switch (typeOperation) {
                case GET_CAPCHA:
                    // A null result leaves the previous captcha and image in place.
                    if ((result != null) && !isDetached()) {
                        JSONObject json;
                        try {
                            json = new JSONObject(result);
                            // The array is allocated before either key is read. If the JSON cannot
                            // be parsed, the old mCapcha is kept. If a key is missing, the array
                            // stays with the entries read so far.
                            mCapcha = new String[2];
                            mCapcha[0] = json.getString("file");
                            mCapcha[1] = json.getString("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The image download starts only after the reply has set mCapcha, because
                        // the download reads mCapcha[0].
                        if (mCapcha != null) setCapcha();
                    }
                    break;
                case SEND_MESSAGE:
                    // isAdded is checked because the toast and the back call both need the
                    // activity.
                    if ((result != null) && isAdded()) {
                        // The reply is matched by substring, with the captcha marker tested first.
                        // A reply containing both "E_CHECK_captcha" and "errors" therefore shows
                        // only the captcha toast.
                        if (result.contains("E_CHECK_captcha"))
                            BaseDialogs.makeText(getActivity(), "Введен не верный проверочный код", Toast.LENGTH_SHORT).show();
                        else if (result.contains("errors"))
                            BaseDialogs.makeText(getActivity(), "Ошибка при отправке сообщения", Toast.LENGTH_SHORT).show();
                        else {
                            BaseDialogs.makeText(getActivity(), "Сообщение отправлено", Toast.LENGTH_SHORT).show();
                            // Only a reply containing neither marker counts as success, and it
                            // closes the form.
                            getActivity().onBackPressed();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void setCapcha() {
        new DownloadImagesTask().execute();
    }

    public class DownloadImagesTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            // The URL is built by concatenation. For a file value of "abc", the request goes to
            // the server URL followed by "abc.gif".
            return getBitmap(Constants.getServerUrl() + mCapcha[0] + ".gif");
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null bitmap from a failed download leaves whatever image was shown before.
            if (result != null) mCapchaView.setImageBitmap(result);
        }

        /**
         * Runs on the background thread. Each caught exception is logged, and null is returned,
         * with no retry.
         */
        private Bitmap getBitmap(String url) {

            Bitmap bm = null;
            try {
                System.out.println(url);
                DefaultHttpClient client = new DefaultHttpClient();
                Credentials credentials = new UsernamePasswordCredentials("USERNAME", "PASSWORD");
                // The credentials are registered for any host and port, so the client uses them
                // for whichever server the URL names.
                client.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT), credentials);

                URI uri = new URI(url);
                HttpGet request = new HttpGet();
                request.setURI(uri);
                HttpResponse mResponse = client.execute(request);
                System.out.println(mResponse.getEntity().getContentLength());
                // BitmapFactory.decodeStream returns null when the body is not a decodable image,
                // and that null reaches onPostExecute.
                bm = BitmapFactory.decodeStream(new BufferedInputStream(mResponse.getEntity().getContent()));

            } catch (URISyntaxException e) {
                Log.e("ERROR", e.getMessage());
            } catch (ClientProtocolException e) {
                Log.e("ERROR", e.getMessage());
            } catch (IllegalStateException e) {
                Log.e("ERROR", e.getMessage());
            } catch (IOException e) {
                Log.e("ERROR", e.getMessage());
            }
            System.out.println("" + bm);
            return bm;
        }
    }
}
