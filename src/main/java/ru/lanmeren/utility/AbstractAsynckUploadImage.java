package ru.lanmeren.utility;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

import ru.lanmeren.helpers.LoggerHelper;
import ru.lanmeren.helpers.SPHelper;

/**
 * Uploads one photo of the listing being sold. Executed with (String localPath, String offerId,
 * FragmentActivity, String fileName); posts the picture, base64-encoded, as the form field "add"
 * with its file name as "name", the way the other photo requests are posted, and gives
 * {localPath, the photo's name on the server} or {localPath, null} when it failed. The server
 * answers {"result":{"name":"<name on the server>"}}.
 */
public class AbstractAsynckUploadImage extends AsyncTask<Object, Void, String[]> {

	@Override
	protected String[] doInBackground(Object... params) {
		String localPath = (String) params[0];
		SPHelper sp = new SPHelper((FragmentActivity) params[2]);
		String url = Constants.getServerUrl() + "service/mobile/1.1/auto.offer.updatePhotos/";
		LoggerHelper.i(getClass().toString(), url);
		try {
			String image = Base64.encodeToString(FileUtils.readFileToByteArray(new File(localPath)), Base64.NO_WRAP);
			List list = CodeRequestManager.workWithPhoto("add", (String) params[1], image,
					sp.getFromPrefsString("lanmeren.pref.uid", "0"), sp.getFromPrefsString("lanmeren.pref.token", ""));
			list.add(new BasicNameValuePair("name", (String) params[3]));

			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
			HttpConnectionParams.setSoTimeout(httpParameters, 15000);
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			httpclient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
					new UsernamePasswordCredentials("v", "v"));
			HttpPost httppost = new HttpPost(url);
			httppost.addHeader("User-Agent", "android");
			httppost.setEntity(new UrlEncodedFormEntity(list, "cp1251"));
			HttpResponse response = httpclient.execute(httppost);
			String reply = IOUtils.toString(response.getEntity().getContent(), "cp1251");
			LoggerHelper.d("UPLOAD_PHOTO", reply);
			return new String[] { localPath, new JSONObject(reply).getJSONObject("result").getString("name") };
		} catch (Exception e) {
			e.printStackTrace();
			return new String[] { localPath, null };
		}
	}
}
