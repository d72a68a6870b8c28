/*
 * Lets the seller pick a car modification for a given model-year, or type one by hand when it is
 * not listed. On first view creation the fragment builds an empty list and adapter and fires an
 * asynchronous GET; the response is parsed and appended to that same list, which the adapter
 * displays. Tapping a row hands the chosen Modify2 to the CloseFragmentListener, while the
 * manual-entry panel hands over the typed text instead; either way the fragment then closes itself
 * with onBackPressed. The listener is only set when the fragment is created through newInstance.
 */
package ru.lanmeren.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.List;

import ru.lanmeren.R;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.data.ModelYear;
import ru.lanmeren.data.Modify;
import ru.lanmeren.interfaces.CloseFragmentListener;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.JsonParser;

/**
 * Экран для выбора модификации автомобиля для продажи
 *
 */
public class SellModify extends Fragment {
	ListView mListView;
	ArrayList<Modify.Modify2> mList;
	ModifyAdapter mAdapter;
	
	View mNotView;
	View mNotModelLayout;
	TextView mNotModelView;
	TextView mNotModelNameView;
	EditText sellModifyNotModelValue;
	View mOkView;
	String text;
	
	ModelYear mModelYear;

	CloseFragmentListener listener;

	//Для аналитики----------------------
	@Override
	public void onStart() {
		super.onStart();
		// Sends one screen-view hit each time the fragment starts, and only when the
		// analytics_enabled boolean resource is true.
		if (getResources().getBoolean(R.bool.analytics_enabled))
		{
			LanmerenApplication.tracker().setScreenName(this.getString(R.string.sell_m));            
			LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());	            
		}
	}
	//-----------------------------------
	public SellModify(){
	}

	/**
	 * Preferred factory: sets the fields directly and also stores modelYear and text in the
	 * arguments bundle; text is a previously typed modification and, when non-empty, opens the
	 * manual-entry panel already filled in.
	 */
	public static SellModify newInstance ( ModelYear modelYear, CloseFragmentListener listener, String text) {
		SellModify fragment = new SellModify();
		fragment.setParams(modelYear, listener, text);
		return fragment;
	}	

	private void setParams( ModelYear modelYear, CloseFragmentListener listener, String text){
		mModelYear = modelYear;
		this.listener = listener;
		this.text = text;
		// Kept for the system, which recreates this screen through the empty constructor; the
		// listener cannot be kept.
		Bundle args = new Bundle();
		args.putSerializable("modelYear", modelYear);
		args.putString("text", text);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The model-year is null here only when the system rebuilt the fragment with the empty
		// constructor, so the values are read back from the arguments; the listener stays null in
		// that case.
		if (mModelYear == null && getArguments() != null) {
			mModelYear = (ModelYear) getArguments().getSerializable("modelYear");
			text = getArguments().getString("text");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.sell_modify_layout, null);

		mListView = (ListView)result.findViewById(R.id.listView);

		// The adapter outlives the view, so when the view is rebuilt, for example on return from
		// the back stack, the loaded list is reused and no second request is sent.
		if (mAdapter == null) {
			mList = new ArrayList<Modify.Modify2>();
			mAdapter = new ModifyAdapter(getActivity(), mList);

			// The response arrives in AsynckRequestGet.onPostExecute, which fills mList;
			// mModelYear must be non-null here because its id goes into the request.
			new AsynckRequestGet().execute(getActivity(),AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_MODIFY, CodeRequestManager.getModify("sale", mModelYear.getId()));
		} else {
			mAdapter.notifyDataSetChanged();
		}

		mListView.setAdapter(mAdapter);
		
		mNotView = result.findViewById(R.id.sellModifyNot);
		// The handler uses mNotModelLayout, mNotModelView and sellModifyNotModelValue, which are
		// assigned below; this works because it only runs on a later tap, after onCreateView has
		// finished.
		mNotView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mNotModelLayout.setVisibility(View.VISIBLE);
				mNotView.setVisibility(View.GONE);
				
				mNotModelView.setText(mModelYear.getName());
				
				sellModifyNotModelValue.requestFocus();
				
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(sellModifyNotModelValue, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		mNotModelView = (TextView)result.findViewById(R.id.sellModifyNotModel);

		mNotModelLayout = result.findViewById(R.id.sellModifyNotLayout);

		mNotModelNameView = (TextView)result.findViewById(R.id.sellModifyNotModel);

		sellModifyNotModelValue = (EditText)result.findViewById(R.id.sellModifyNotModelValue);
		 Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"fonts/HelveticaNeueCyr_Roman.otf"); 
		sellModifyNotModelValue.setTypeface(tf);
				
		mOkView = result.findViewById(R.id.sellModifyNotOk);
		mOkView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Passes the field's Editable rather than a String to the listener, and hides the
				// keyboard before closing so it does not stay open over the previous screen.
				listener.onClose(sellModifyNotModelValue.getText());
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sellModifyNotModelValue.getWindowToken(), 0);
				getActivity().onBackPressed();				
			}
		});

		
		// Reopening with earlier typed text skips the "not listed" button and shows the
		// manual-entry panel with that text.
		if(this.text != null && !this.text.equals("")){
			mNotModelLayout.setVisibility(View.VISIBLE);
			mNotView.setVisibility(View.GONE);
			
			mNotModelView.setText(mModelYear.getName());
			
			sellModifyNotModelValue.setText(this.text);			
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter returns the Modify2 stored at this position in mList.
				listener.onClose((Modify.Modify2)parent.getItemAtPosition(position));
				getActivity().onBackPressed();				
			}
		});

		sellModifyNotModelValue.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Only the key-down of Enter or D-pad center submits and returns true to consume
				// the key; every other key returns false, so the EditText still receives normal
				// typing.
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)){
						listener.onClose(sellModifyNotModelValue.getText());
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(sellModifyNotModelValue.getWindowToken(), 0);
						getActivity().onBackPressed();	
						result = true;
					}
				}
				return result;
			}
		});
		return result;
	}

	private class ModifyAdapter extends ArrayAdapter<Modify.Modify2> {
		LayoutInflater mInflator;

		public ModifyAdapter(Context context, List<Modify.Modify2> objects) {
			super(context, R.layout.sell_modify_item_layout, objects);
			mInflator = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			View result = null;

			// Reuses the recycled row view when one is given, otherwise inflates a new row.
			if (view != null) {
				result = view;
			} else {
				result = mInflator.inflate(R.layout.sell_modify_item_layout,null);
			}

			Modify.Modify2 item = getItem(position);

			StringBuilder sb = new StringBuilder();
			sb.append(item.getName());			

			// Missing fields arrive as the literal string "null", and the bracket is added only if
			// at least one of horsepower, volume or transmission is present. For example, name
			// "1.6", horsepower "110", volume "null" and transmission "MT" give "1.6 (110/MT)".
			if (!item.getHorsepower().equals("null") || !item.getVolume().equals("null") || !item.getTransmission().equals("null")) {
				sb.append(" (");

				if (!item.getHorsepower().equals("null")) {
					sb.append(item.getHorsepower());
				}
				
				if (!item.getVolume().equals("null")) {
					sb.append("/").append(item.getVolume());
				}
				if (!item.getTransmission().equals("null")) {
					sb.append("/").append(item.getTransmission()); //Transmission - Коробка
				}

				sb.append(")");
			}
			
			((TextView)result.findViewById(R.id.textView)).setText(sb.toString());

			return result;
		}
	}

	private class AsynckRequestGet extends AbstractAsyncRequestGet {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Nothing is added when the request failed or the fragment was detached while it ran.
			if (result == null || SellModify.this.isDetached()) {
				return;
			}

			switch(typeOperation) {
			case GET_MODIFY:
				ArrayList<Modify.Modify2> temp = JsonParser.getModifyList(result);
				if (temp != null) {
					// Appending to mList changes the list the adapter wraps, so
					// notifyDataSetChanged is enough to refresh the rows.
					SellModify.this.mList.addAll(temp);
					SellModify.this.mAdapter.notifyDataSetChanged();
				}

				break;
			
			default:
				break;
			}
		}
	}
}
