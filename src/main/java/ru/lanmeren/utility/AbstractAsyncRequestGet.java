/*
 * Runs one HTTP GET off the main thread and delivers the response text to a subclass. execute
 * stores the activity, operation type and URL, then starts an AsyncTask that fetches with
 * 15-second timeouts, decodes the body as cp1251 and retries once on a null result. Back on the
 * main thread, a null result, the "error" sentinel or HTTP 502 shows a non-cancelable dialog whose
 * buttons go back or rerun the request; anything else goes through doPost to the overridable
 * onPostExecute. Every task an instance starts shares these fields, so a second execute replaces
 * the URL and status that a running task sees.
 */
package ru.lanmeren.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;

import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.helpers.LoggerHelper;

public class AbstractAsyncRequestGet {
	protected Activity context;
	private String request;
	/**
	 * Here it is used only for logging; subclasses can read it to tell which request a result
	 * belongs to.
	 */
	protected TYPE_GET_OPERATION typeOperation;
	/**
	 * Set to -1 only on UnknownHostException and not reset afterwards.
	 */
	protected int status = 0;
	/**
	 * HTTP status of the last response; it keeps its earlier value, 0 at first, when a request
	 * fails before any response arrives.
	 */
	protected int statusCode;

	public enum TYPE_GET_OPERATION {
		NONE, CHECK_VERSION, GET_CLASES, GET_BRAND, GET_MODEL, GET_MODEL_YEAR, GET_MODIFY, GET_MODIFY_DETAIL, GET_ALL_OPINIONS, GET_OPINIONS,
		GET_OPINION_DEYAIL, GET_COMMENTS, GET_PROFILE, GET_AD_SCREENS, CHECK_NICK, ADD_NICK, GET_REGION, GET_OFFER_LIST, GET_OFFER_DETAIL, GET_CAPCHA,
		SEND_MESSAGE, GET_ADVICES, SEND_CALL_STATISTIC, GET_BODY, GET_TECH_PROPS, CHEK_PHONE, REMEMBER_PHONE, GET_SELLERS, SEND_SMS, CHECK_SMS_CODE,
		GET_LIMIT, GET_PHOTO_LIST
	}

	public void execute(Activity context, TYPE_GET_OPERATION typeOperation, String request) {
		this.context = context;
		this.typeOperation = typeOperation;
		this.request = request;
		new ARG().execute();
	}

	private class ARG extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			LoggerHelper.i(getClass().toString(), request);
			String res = null;
			try {
				res = getUrlData(request);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// one retry if the first attempt threw
			if (res == null) {
				try {
					res = getUrlData(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A body, the "error" sentinel from getUrlData, or null if both attempts threw before
			// the request block.
			return res;
		}

		protected String getUrlData(String url) throws URISyntaxException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {

			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 15000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

			int timeoutSocket = 15000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			final DefaultHttpClient client = new DefaultHttpClient(httpParameters);
			Credentials creds = new UsernamePasswordCredentials("v", "v");
			// These credentials are offered for any host and port whenever a server asks for HTTP
			// authentication.
			client.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT), creds);
			System.out.println(typeOperation);
			HttpGet httpget = new HttpGet(url);

			httpget.addHeader("Content-Type", "application/json;charset=cp1251");
			httpget.addHeader("Client-Type", "mobileweb");
			httpget.addHeader("User-Agent", "android");

			if (context != null) {
				// The value comes from the version_name string resource; setHeader replaces any
				// earlier Client-Version header.
				httpget.setHeader("Client-Version", context.getString(R.string.version_name));
			}

			try {
				final HttpResponse res = client.execute(httpget);
				// The status is recorded before the body is read, so a 502 is still caught in
				// onPostExecute even though its body comes back as ordinary text.
				statusCode = res.getStatusLine().getStatusCode();

				String s = IOUtils.toString(res.getEntity().getContent(), "cp1251");
				return s;
			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof UnknownHostException) {
					status = -1;
				}
				return "error";
			}

		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);

			// For example, a 502 with an HTML body arrives here as non-null text, yet statusCode
			// 502 still routes it to the dialog.
			if (result == null || (result != null && result.equals("error")) || statusCode == 502) {

				ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.AboutDialog);
				AlertDialog.Builder alert = new AlertDialog.Builder(themedContext);

				alert.setTitle(R.string.error_1);

				if (statusCode == 502) {
					alert.setTitle("В настойщий момент на сервере проводятся технические работы. попробуйте позднее.");
				}

				alert.setCancelable(false);
				alert.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							context.onBackPressed();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				alert.setNegativeButton(R.string.reload, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs a new task with the same stored URL, because an AsyncTask instance
						// can execute only once.
						new ARG().execute();
					}
				});
				// The dialog appears when the activity is not finishing or when Root.isVisible is
				// set.
				if (!context.isFinishing() || Root.isVisible) {
					alert.create().show();
				}

			} else {
				LoggerHelper.d(typeOperation.name(), result);
				doPost(result);
			}
		}

	}

	/**
	 * Subclass hook on the main thread; it gets the body for any result that is not null, not
	 * "error" and not a 502.
	 */
	protected void onPostExecute(final String result) {

	}

	/**
	 * ARG calls this on success and it forwards to onPostExecute; callers may also pass a result
	 * in directly.
	 */
	public void doPost(final String result) {
		onPostExecute(result);
	}

}
