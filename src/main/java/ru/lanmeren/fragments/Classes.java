/*
 * Shows the list of classes for one section, taking them from a local cache and a network request.
 * onCreateView builds the list over the shared mClasses field and, when that list is empty, calls
 * modifyClass. modifyClass reads the cached json and time for the request key, then starts
 * AsynckRequestGet with that time attached. On a "{}" reply its onPostExecute parses the cached
 * json; on any other reply it parses and stores the new one. It then replaces mClasses and
 * refreshes the adapter. Tapping a row sets Constants.CLASS, then either opens the brand screen or
 * hands the row to the listener and goes back.
 */
package ru.lanmeren.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.helpers.DBAdaptor;
import ru.lanmeren.interfaces.CloseFragmentListener;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.Constants;
import ru.lanmeren.utility.JsonParser;

public class Classes extends BaseFragment {
	
	/**
	 * Section used to build the request key and passed on to showBrand.
	 */
	String mSection;
	/**
	 * String resource id for the group heading; 0 leaves the heading unset.
	 */
	int title = 0;
	int mainTitle = 0;
	
	ArrayList<ru.lanmeren.data.Classes> mClasses;
	
	DBAdaptor mDBAdapter;
	private View mIndicator;
	
	ListView mListView;
	ClassesAdapter mAdapter;
	
	CloseFragmentListener listener;
	
	/**
	 * Cached reply read in modifyClass, parsed when the server answers "{}"; stays null if no
	 * cache row exists.
	 */
	String json;
	/**
	 * Key under which the reply is read from and written to the cache.
	 */
	String request;
	
	String SCREEN_NAME = "android:opinions:class_list";
	
	@Override
	public void onStart() {
		super.onStart();
		// A screen view is sent only when the analytics_enabled flag is true.
		if(getResources().getBoolean(R.bool.analytics_enabled)) {
			LanmerenApplication.tracker().setScreenName(getString(R.string.classes));
			LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		}
	}
	
	/**
	 * With a listener, a row tap returns the row to the listener instead of opening the brand
	 * screen, and the row icons are cleared.
	 */
	public static Classes newInstance(String section, int title, int mainTitle, CloseFragmentListener listener) {
        Classes fragment = newInstance(section, title, mainTitle);
        fragment.setListener(listener);
        return fragment;
    }
    
    public static Classes newInstance(String section, int title, int mainTitle) {
        Classes fragment = new Classes();
        fragment.setSection(section);
        fragment.setTitle(title);
        fragment.setMainTitle(mainTitle);
        return fragment;
    }
    
    private void setListener(CloseFragmentListener listener) {
        this.listener = listener;
    }
    
	private void setSection(String section) {
		mSection = section;
    }
	private void setTitle(int title) {
		this.title = title;
    }
	private void setMainTitle(int mainTitle) {
		this.mainTitle = mainTitle;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.tech_layout, null);
		mIndicator = result.findViewById(R.id.indicator);
		mListView = (ListView)result.findViewById(R.id.listView);

		((Root)getActivity()).loadAd(SCREEN_NAME);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The global class abbreviation is set before either branch, so both paths see the
				// tapped row.
				Constants.CLASS = ((ru.lanmeren.data.Classes)parent.getItemAtPosition(position)).getAbbr();
				
				if(listener == null){
					((Root)getActivity()).showBrand(mSection, mainTitle, ((ru.lanmeren.data.Classes)parent.getItemAtPosition(position)).getClasses());
					Log.e("class", parent.getItemAtPosition(position).toString());
				} else {
					listener.onClose(parent.getItemAtPosition(position));
					getActivity().onBackPressed();
				}
			}
			
		});
		((Root)getActivity()).setTitle(mainTitle);
		 mDBAdapter = new DBAdaptor (getActivity());
		if(title != 0)
			((TextView)result.findViewById(R.id.groupTitle)).setText(title);
		// These fields outlive the view, so when the view is rebuilt for the same fragment, the
		// loaded list and adapter are reused and no new request is made.
		if(mClasses == null)
			mClasses = new ArrayList<ru.lanmeren.data.Classes>();
		
		if(mAdapter == null)
			mAdapter = new ClassesAdapter(getActivity(), mClasses);
		
		if(mAdapter != null){
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			// Hidden by default; modifyClass shows it again while a request runs.
			if(mIndicator != null)
				mIndicator.setVisibility(View.GONE);
		}
		if(mClasses.size() == 0)
			modifyClass();
		return result;
	}
	
	private void modifyClass(){
		mIndicator.setVisibility(View.VISIBLE);
		
		mDBAdapter.open();
		request = CodeRequestManager.getClasses(mSection);
		// With no cached row, date stays empty and json stays null.
		String date = "";
		Cursor cursor = mDBAdapter.getValue(request);
		if (cursor.moveToFirst()) {
			json = cursor.getString(cursor
					.getColumnIndex("json"));
			date = cursor.getString(cursor
					.getColumnIndex("time"));
		}
		cursor.close();
		mDBAdapter.close();
		
		// Parameters are the context, the operation type and the request key with the cached time
		// added.
		new AsynckRequestGet().execute(
				getActivity(),
				AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_CLASES,
				CodeRequestManager.addDate(request,date));
		
	}
	
	private class AsynckRequestGet extends AbstractAsyncRequestGet{
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result!=null){
				switch (typeOperation) {
				case GET_CLASES : {
					ArrayList<ru.lanmeren.data.Classes> temp;
					
					// "{}" means the data hasn't changed, so the cached json is used
					if (result.equals("{}")){
						temp = JsonParser.parseClasses(json);
					} else {
						temp = JsonParser.parseClasses(result);
						
						mDBAdapter.open();
						mDBAdapter.insertValue(request, result,
								JsonParser.getTime(result,getActivity()));
						mDBAdapter.close();
					}
					// On a parse failure or a detached fragment this returns early, so the
					// indicator is not hidden.
					if (temp!=null && !isDetached()){
						// Assigning a new list is enough here because the adapter's getCount and
						// getItem read this field, not the list given to its constructor.
						mClasses= temp;
						
						mAdapter.notifyDataSetChanged();
					} else {
						return;
					}
				break;
				}
				default:
				break;
			}	
				if(mIndicator != null)
					mIndicator.setVisibility(View.GONE);
			}
		}
	}
	private class ClassesAdapter extends ArrayAdapter<ru.lanmeren.data.Classes>{

		private LayoutInflater mInflater;

		public ClassesAdapter(Context context,
				ArrayList<ru.lanmeren.data.Classes> classes) {
			super(context,R.layout.classes_item, classes);
			mInflater = LayoutInflater.from(context);
		}
		
		/**
		 * Reads the outer mClasses on every call rather than ArrayAdapter's own copy, so it
		 * follows any reassignment.
		 */
		@Override
		public int getCount() {
			return mClasses.size();
		}
		
		@Override
		public ru.lanmeren.data.Classes getItem(int position) {
			return mClasses.get(position);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View result = null;
			// Reuses the recycled row when given one and inflates a new one only otherwise.
			if(convertView == null){
				result = mInflater.inflate(R.layout.classes_item, null);
			}else{
				result = convertView;
			}
			
			ru.lanmeren.data.Classes item = getItem(position);
			((TextView)result.findViewById(R.id.classesName)).setText(item.getName());	
			
			// Only in listener mode are the name's compound drawables cleared; otherwise the
			// layout's drawables stay.
			if(listener != null){
				((TextView)result.findViewById(R.id.classesName))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			return result;
		}
	}
}
