/*
 * Shows the settings screen with two rows: one starts an in-app purchase and the other restores
 * owned purchases. Both actions are handled by the host activity, which must be a Root because it
 * is cast on every use.
 */
package ru.lanmeren.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;

public class Settings extends Fragment {
	public Settings(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		// The activity title is set again each time the view is created.
		LinearLayout result = (LinearLayout)inflater.inflate(R.layout.settings, null);
		
		((Root)getActivity()).setTitle(R.string.settings);
		
		result.findViewById(R.id.settingLayout).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((Root)getActivity()).purchase();
			}});
		
		result.findViewById(R.id.restoreLayout).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((Root)getActivity()).loadOwnedPurchasesFromGoogle();
			}});
		
		return result;
	}
}
