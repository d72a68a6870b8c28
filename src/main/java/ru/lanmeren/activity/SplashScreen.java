package ru.lanmeren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

import java.util.Timer;
import java.util.TimerTask;

import ru.lanmeren.R;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.helpers.SPHelper;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.Constants;
import ru.lanmeren.utility.JsonParser;

/**
 * Shows while the API version request runs. The next screen starts only after both the one-second
 * timer and the request have finished, whichever finishes last.
 */
public class SplashScreen extends Activity {
	boolean isLastAPI = false, isEndTimer = false, isEndRequest = false, isStatus = false, isFirstLaunch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		LanmerenApplication.getInstance().getPushManager().registr(this);
		
		setContentView(R.layout.splash_screen);

		// Debug mode
		SPHelper mSPHelper = new SPHelper(this);
		Constants.DebugMode = mSPHelper.getFromPrefsBoolean("DEBUG_MODE_ENABLED");
		isFirstLaunch = mSPHelper.getFromPrefsBoolean("IS_FIRST_LAUNCH");
		
		// Запрос на проверку версии API
		new AsynckRequestGet().execute(this, AbstractAsyncRequestGet.TYPE_GET_OPERATION.CHECK_VERSION, CodeRequestManager.checkVersionAPI());

		java.util.Timer timer = new java.util.Timer();
		// Fires once after 1000 ms. It starts the next screen if the request already ended, whatever
		// its status, as the request's own path does when it ends later.
		timer.schedule(new TimerTask() {
			public void run() {
				isEndTimer = true;
				if (isEndRequest) {
					startMain();
				}					
			}
		}, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the started screen closes the splash, so returning from it never lands
		// back here.
		finish();
	}
	
	private void startMain() {
		Intent intent;
		// Unless IS_FIRST_LAUNCH is stored as true, the walkthrough opens. Otherwise Root opens.
		// Either receives isLastAPI; the walkthrough hands it on to Root.
		if (!isFirstLaunch) intent = new Intent(this, WalkthroughScreen.class);			
		else {
			intent = new Intent(this, Root.class);
		}
		intent.putExtra("isLastAPI", isLastAPI);
		
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private class AsynckRequestGet extends AbstractAsyncRequestGet {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			isStatus =  ((statusCode == 200) || (statusCode == 201)) ? true : false;
			// A null result leaves isEndRequest false, so neither path ever calls startMain.
			if (result != null) {
				// Any parsed version above 1.1 counts as newer, e.g. 1.2.
				if (1.1f < JsonParser.parseAPIVersion(result)) isLastAPI = true;
				
				isEndRequest = true;
				if (isEndTimer) startMain();	
			}
			
		}
	}
}
