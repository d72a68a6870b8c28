/*
 * Reads the "img" string extra and logs it at error level. No content view is set.
 */
package ru.lanmeren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class FullScreenImageFromComment extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String img = getIntent().getExtras().getString("img");
		
		Log.e(getClass().toString(), img);
	}

}
