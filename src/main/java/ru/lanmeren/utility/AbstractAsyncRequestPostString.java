/*
 * Posts a text body to a URL on a background thread and returns the response text, or null on
 * failure. If nothing came back, it shows an error dialog on the UI thread. doInBackground takes
 * its inputs by position, keeps the activity and operation kind in fields, and makes a second
 * attempt when the first yields null. postData sends and reads the body as cp1251 with 15-second
 * timeouts. onPostExecute later relies on the activity stored during doInBackground.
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
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import ru.lanmeren.R;
import ru.lanmeren.helpers.LoggerHelper;

public class AbstractAsyncRequestPostString extends AsyncTask<Object, Void,  String> {

	/**
	 * Set in doInBackground and used as the log tag in postData, so it must be assigned before
	 * postData runs.
	 */
	public TYPE_POST_OPERATION typeOperation;
	protected int 				 statusCode;
	protected Activity			 context;
	protected boolean 			 status;

	public enum TYPE_POST_OPERATION {
		AUTH, ADD_COMMENT, LOGOUT, DELETE, EDIT
	}

	@Override
	protected String doInBackground(Object... args) {
		// Arguments are positional: [0] the Activity, [1] a TYPE_POST_OPERATION, [2] the URL as a
		// String, [3] any object whose toString() becomes the body; a wrong type at 0–2 throws
		// here, outside the try blocks.
		context 	  = (Activity) args[0];
		typeOperation = (TYPE_POST_OPERATION) args[1];

		
		LoggerHelper.i(this.getClass().toString(), args[2].toString());
		
		String res = null;
		try {
			res = getUrlData((String) args[2], args[3].toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// postData returns null on protocol or I/O errors, so a null here triggers exactly one
		// more attempt with the same arguments; the result may still be null.
		if (res == null) {
			try {
				res = getUrlData((String) args[2], args[3].toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * Overridable hook; the base version only forwards to postData.
	 */
	protected String getUrlData(String urlString, String param) throws IOException,
			URISyntaxException, KeyManagementException,
			UnrecoverableKeyException, NoSuchAlgorithmException,
			KeyStoreException {
		return postData(urlString, param);
	}

	private String postData(String url, String param) {
		String result = null;
		HttpParams httpParameters = new BasicHttpParams();
		// The connect timeout and the socket read timeout are both 15000 ms.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
		HttpConnectionParams.setSoTimeout(httpParameters, 15000);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		Credentials creds = new UsernamePasswordCredentials("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");

		((DefaultHttpClient) httpclient)
				.getCredentialsProvider().setCredentials(
						new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
						creds);

		// Prepare a request object
		HttpPost httppost = new HttpPost(url);
		try {
			// The request body and the response are both handled as cp1251, so the server side
			// must use the same charset.
			StringEntity entity = new StringEntity(param, "cp1251");
			httppost.setEntity(entity);
			HttpResponse response = httpclient.execute(httppost);
			result = IOUtils.toString(response.getEntity().getContent(), "cp1251");
			Log.d(typeOperation.toString(), result);
		}catch (ClientProtocolException e) {
			result = null;
		} catch (IOException e) {
			result = null;
		}
		return result;
	}

	private String readStreamToString(InputStream in, String encoding)
			throws IOException {
		return IOUtils.toString(in);
	}
	
	public String toStringRequest(String bodyString){
		System.out.println(bodyString.toString());
		return bodyString.toString();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// An empty response is treated the same as a failure; the dialog cannot be dismissed, and
		// its only button finishes the activity captured in doInBackground.
		if (result == null || result.equals("")) {
			ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.AboutDialog);
			AlertDialog.Builder alert = new AlertDialog.Builder(themedContext);
			alert.setTitle(R.string.error_1);
			alert.setCancelable(false);
			alert.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					context.finish();
				}
			});
			alert.create().show();
		}
		
	}
	
}
