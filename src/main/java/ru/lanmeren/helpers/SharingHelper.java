/*
 * Collects sharing fields through chained setters and opens the system share chooser with send().
 * send() puts only text into the intent, as plain text, so text must be set first.
 */
package ru.lanmeren.helpers;

import android.content.Context;
import android.content.Intent;

public class SharingHelper {
	
	private String title;
	private String text;
	private String image;
	
	private Context context;
	
	public SharingHelper(Context context) {
		this.context = context;
	}

	public SharingHelper setTitle(String title) {
		this.title = title;
		return this;
	}
	
	public SharingHelper setText(String text) {
		// Adds a trailing slash unless one is already there, so "site/a" becomes "site/a/". A null
		// text throws here.
		this.text = text+(text.endsWith("/")?"":"/");
		return this;
	}
	
	public SharingHelper setImage(String image) {
		this.image = image;
		return this;
	}
	
	/**
	 * Unlike the string setter, this one adds no slash.
	 */
	public SharingHelper setText(int res) {
		this.text = context.getString(res);
		return this;
	}

	public void send(){
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		sendIntent.setType("text/plain");
		context.startActivity(sendIntent);
	}
}
