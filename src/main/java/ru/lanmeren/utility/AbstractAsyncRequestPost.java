/*
 * Sends a form-encoded parameter list as an HTTP POST in a background AsyncTask and hands the
 * response text to a subclass. execute stores the activity, operation type, URL and list; the task
 * posts them as a cp1251 form with 15-second timeouts and retries once on a null result. Failures
 * return the "error" sentinel, with status set to -1 for an unresolved host and 1 for any other
 * exception. On null, "error" or HTTP 502 the main thread shows an exit-or-reload dialog;
 * otherwise doPost calls the overridable onPostExecute.
 */
package ru.lanmeren.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ContextThemeWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.helpers.LoggerHelper;

public class AbstractAsyncRequestPost {
	protected Activity context;
	protected String request;
	public TYPE_POST_OPERATION typeOperation;
	/**
	 * Name-value pairs for the form body; because the List is raw, a null list or wrong element
	 * type fails only inside postData and becomes "error".
	 */
	protected List list;
	/**
	 * 0 by default, -1 after an unresolved host and 1 after any other failure; a value of 1
	 * switches the dialog to the maintenance title.
	 */
	protected int status = 0;
	protected int statusCode;

	public enum TYPE_POST_OPERATION {
		AUTH, ADD_COMMENT, LOGOUT, DELETE, EDIT, CHECK, GET_IZBN, LOAD_SELL_TO_SERVER, SET_MAIN_PHOTO, DELETE_PHOTO, ESTIMATE
	}

	public void execute(Activity context, TYPE_POST_OPERATION typeOperation, String request, List list) {
		this.context = context;
		this.typeOperation = typeOperation;
		this.request = request;
		this.list = list;
		new ARG().execute();
	}

	private class ARG extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			LoggerHelper.i(getClass().toString(), request);
			
			String res = null;
			try {
				res = getUrlData(request, list);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// one retry if the first attempt threw
			if (res == null) {
				try {
					res = getUrlData(request, list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return res;
		}

		protected String getUrlData(final String url, List param) throws IOException, URISyntaxException, KeyManagementException, UnrecoverableKeyException,
				NoSuchAlgorithmException, KeyStoreException {
			// postData catches every exception itself, so none of the declared checked exceptions
			// comes out of this call.
			return postData(url, param);
		}

		private String postData(final String url, List param) {
			HttpParams httpParameters = new BasicHttpParams();
			final int timeoutConnection = 15000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

			final int timeoutSocket = 15000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			final DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			Credentials creds = new UsernamePasswordCredentials("v", "v");
			httpclient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT), creds);

			HttpPost httppost = new HttpPost(url);
			httppost.addHeader("User-Agent", "android");

			try {

				// The body is encoded in cp1251, the same charset used to decode the response.
				httppost.setEntity(new UrlEncodedFormEntity(param, "cp1251"));

				HttpResponse response = httpclient.execute(httppost);
				
				String s = IOUtils.toString(response.getEntity().getContent(), "cp1251");
				Log.d(typeOperation.toString(), s);
				// statusCode is set only when both the request and the body read succeed.
				statusCode = response.getStatusLine().getStatusCode();
				return s;
			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof UnknownHostException) {
					status = -1;
				} else {
					status = 1;
				}
				return "error";
			}

		}

		private String readStreamToString(InputStream in, String encoding) throws IOException {
			return IOUtils.toString(in);
		}


		public String toStringRequest(final String url) {
			System.out.println(url.toString());
			return url.toString();
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);

			if (result == null || (result != null && result.equals("error")) || statusCode == 502) {
				ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.AboutDialog);
				AlertDialog.Builder alert = new AlertDialog.Builder(themedContext);
				
				alert.setTitle(R.string.error_1);
				// A timeout, for example, sets status 1 and shows the fixed maintenance title,
				// while an unresolved host sets -1 and keeps the generic error_1 title.
				if (status == 1 || statusCode == 502) {
					alert.setTitle("В настойщий момент на сервере проводятся технические работы. попробуйте позднее.");
				}

				alert.setCancelable(false);
				alert.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.onBackPressed();
					}
				});

				alert.setNegativeButton(R.string.reload, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resends the stored URL and list in a new task, because an AsyncTask
						// instance can run only once.
						new ARG().execute();
					}
				});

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
	 * Subclass hook for results that are not null, not "error" and not a 502, so the body may
	 * still describe a server-side error.
	 */
	protected void onPostExecute(final String result) {

	}

	/**
	 * Called by ARG on success; it forwards to onPostExecute.
	 */
	public void doPost(final String result) {
		onPostExecute(result);
	}

}
