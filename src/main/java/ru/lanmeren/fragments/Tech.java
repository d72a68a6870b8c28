/*
 * Drives a drill-down catalogue screen with five modes: vehicle classes, brand models, model
 * years, modifications with a photo strip, and one modification's detail rows. Static factories
 * fix the mode (a string resource id in typeFragment) and the ids. onCreateView then either binds
 * lists already parsed on this instance or calls a modify* loader. The loader reads cached json
 * and its time from DBAdaptor under a request key and starts AsynckRequestGet, whose onPostExecute
 * parses the fresh or cached payload and binds the matching adapter. List clicks write static
 * Constants fields, which the share text reads, and pass the chosen id to a Root method.
 */
package ru.lanmeren.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import ru.lanmeren.R;
import ru.lanmeren.activity.FullScreenImage;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.HorizontalListView;
import ru.lanmeren.data.Modify;
import ru.lanmeren.data.ModifyDetail;
import ru.lanmeren.helpers.DBAdaptor;
import ru.lanmeren.helpers.SharingHelper;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.Constants;
import ru.lanmeren.utility.JsonParser;
import ru.lanmeren.utility.TempData;

/**
 * Parsed lists are kept on the fragment instance, so when the view is recreated, for example after
 * a return from the back stack, a non-null list is bound again without a new request.
 */
public class Tech extends BaseFragment{

	HorizontalListView mHorizontalListView;
	String textTitle;
	/**
	 * Set only by the modifyDetail factory; it keys the detail request and ends the detail share
	 * text.
	 */
	int idModify;
	private View mIndicator;
	EditText mSearch;
	/**
	 * Zero until setType runs; onCreateView turns 0 into R.string.modify_class, so an instance
	 * built without a type shows the class list.
	 */
	private int typeFragment = 0;
	View mYearBlock;
	
	/**
	 * The type is a string resource id that doubles as the mode selector and the group title text;
	 * a mainTitle of 0 makes onCreateView fall back to R.string.modify.
	 */
	public static Tech newInstance(int type, int mainTitle){
		final Tech mTech = new Tech();
		mTech.setType(type);
		mTech.setMainTitle(mainTitle);
		return mTech;
	}
	
	/**
	 * Leaves typeFragment at 0, so this instance opens in class mode for the given section.
	 */
	public static Tech newInstance(String section, int mainTitle){
		final Tech mTech = new Tech();
		mTech.setSection(section);
		mTech.setMainTitle(mainTitle);
		return mTech;
	}
	
	public static Tech mark(int rId, int idClass, String section,int mainTitle){
		final Tech t = newInstance(rId,mainTitle);
		t.setIdClass(idClass);
		t.setSection(section);
		
		return t;
	}
	
	/**
	 * Adds the brand id on top of mark; modifyModel sends idClass and idBrand together in its
	 * request.
	 */
	public static Tech model(int rId, int idClass, int idBrand, String section, int mainTitle){
		final Tech t = mark(rId,idClass, section,mainTitle);
		t.setIdBrand(idBrand);
		return t;
	}
	
	/**
	 * The id given here goes into idModel, which modifyModelYear sends along with idClass.
	 */
	public static Tech modelYear(int rId, int idClass, int idModel, String section, int mainTitle){
		final Tech t = mark(rId,idClass, section,mainTitle);
		t.setIdModel(idModel);
		return t;
	}
	
	/**
	 * The model-year id is stored in idModel, because modifyModify, the gallery URLs and the
	 * FullScreenImage extras all read idModel.
	 */
	public static Tech modify(int rId, int idModelYear, String section, int mainTitle, int idB, int idM){
		final Tech t = newInstance(rId,mainTitle);
		t.setIdModel(idModelYear);
		t.setSection(section);
		t.setIdBrand(idB);
		return t;
	} 
	
	/**
	 * The title is kept in textTitle; the detail header itself is built from Constants in
	 * onCreateView.
	 */
	public static Tech modifyDetail(int rId, int idModify, String title, String section,int mainTitle){
		final Tech t = newInstance(rId,mainTitle);
		t.setIdModify(idModify);
		t.setTitle(title);
		t.setSection(section);
		return t;
	}
	
	private void setMainTitle(int t) {
		mMainTitle = t;
	}
	
	private void setSection(String section) {
		mSection = section;
	}

	private void setTitle(String t){
		textTitle = t;
	}
	
	
	private void setIdModify(int i) {
		idModify = i;
	}

	
	private void setIdModel(int i) {
		idModel = i;
	}


	private void setIdBrand(int i) {
		idBrand = i;
	}
	
	private void setIdClass(int i) {
		this.idClass = i;
	}
	

	private void setType(int t){
		typeFragment = t;
	}

	
	ListView mListView;
	ArrayList<ru.lanmeren.data.Classes> mClasses;
	ArrayList<ru.lanmeren.data.Brand> mModel;
	ArrayList<ru.lanmeren.data.ModelYear> mModelYear;
	ArrayList<String> mYears;
	Modify mModify;
	ArrayList<ModifyDetail> mModifyDetail;
	
	/**
	 * True between onCreateView and onDestroyView; async callbacks check it before they touch any
	 * view.
	 */
	boolean isShow = false;
	
	Spinner mSpinner1,mSpinner2;
	
	/**
	 * Forwarded unchanged to every CodeRequestManager call and to the next screen via Root.
	 */
	String mSection = "";
	int mMainTitle = 0;
	
	int idClass,idBrand,idModel;
	
	/**
	 * Sends an analytics screen view only when the analytics_enabled boolean resource is true.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if( getResources().getBoolean( R.bool.analytics_enabled ) ){
			LanmerenApplication.tracker().setScreenName( getString( R.string.tech1 ) );
			LanmerenApplication.tracker().send( new HitBuilders.ScreenViewBuilder().build() );
		}
	}
	
	/**
	 * Builds the view for the current mode, starts or skips loading, and installs the list click
	 * handler that leads to the next level.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View _result = inflater.inflate(R.layout.tech_layout,null);
		mListView = (ListView)_result.findViewById(R.id.listView);
		mHorizontalListView = (HorizontalListView)_result.findViewById(R.id.photoListView);
		// Photo taps do nothing until mModify has loaded; otherwise the whole photo list, the
		// model id and the tapped position go to the full-screen viewer.
		mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(mModify != null){
					Intent intent = new Intent(getActivity(), FullScreenImage.class);
					intent.putExtra("photos", mModify.getPhotos());
					intent.putExtra("id",idModel);
					intent.putExtra("pos", position);
					startActivityForResult(intent, 0);
				}
			}
		});
		// Set before the mode switch, so inside the branches !isShow is false and only a null list
		// triggers a new load.
		isShow = true;
		
		if(mMainTitle == 0)
			((Root)getActivity()).setTitle(R.string.modify);
		else
			((Root)getActivity()).setTitle(mMainTitle);
		
		// A fresh adapter for each view; every loader opens it, reads, and closes it before the
		// request starts.
		mDBAdapter = new DBAdaptor(getActivity());
		
		if(typeFragment == 0)
			typeFragment = R.string.modify_class;
		
		((TextView)_result.findViewById(R.id.groupTitle)).setText(typeFragment);
	
		mSearch = (EditText)_result.findViewById(R.id.search);
		
		mSearch.setVisibility(View.GONE);
		
		// Mode cases compare against R string ids, so a factory must pass one of these exact ids
		// or no branch runs and nothing loads.
		switch(typeFragment){
			
			case R.string.modify_class:
				if( mClasses == null || !isShow){
					modifyClass();
				}else{
					mListView.setAdapter(new ClassesAdapter(getActivity(), mClasses));
					if(mIndicator != null)
						mIndicator.setVisibility(View.GONE);
				}
				break;
				
			case R.string.modify_model:
				
				
				
				_result.findViewById(R.id.searchBlock).setVisibility(View.VISIBLE);
				if( mModel == null || !isShow){
					modifyModel();
				}else{
					mListView.setAdapter(new TestAdapter(getActivity(), mModel));
					if(mIndicator != null)
						mIndicator.setVisibility(View.GONE);
				}
				break;
				
				
			case R.string.modify_model_year:
				// The year block is shown only when the screen title is R.string.opinions and
				// mYearBlock has been set.
				if(mMainTitle == R.string.opinions && mYearBlock != null)
					mYearBlock.setVisibility(View.VISIBLE);
				if( mModelYear == null || !isShow){
					modifyModelYear();
					
				}else{
					mListView.setAdapter(new ModelYeatAdapter(getActivity(), mModelYear));
					if(mIndicator != null)
						mIndicator.setVisibility(View.GONE);
				}
				
				break;
				
			case R.string.modify_modify:
				if( mModify == null || !isShow){
					modifyModify();
				}else{
					if(mIndicator != null)
						mIndicator.setVisibility(View.GONE);
					// The photo strip is made visible only when there is at least one photo; with
					// zero photos it keeps the layout's own visibility.
					if(mModify.getPhotos().size() != 0){
						mHorizontalListView.setVisibility(View.VISIBLE);
						mHorizontalListView.setAdapter(new HorizontalListViewAdapter(getActivity(), mModify.getPhotos()));	
					}
				
					mListView.setAdapter(new ModifyAdapter(getActivity(), mModify.getModify()));
				}
				((Root)getActivity()).setSharedIconListener(new View.OnClickListener() {
					
					// The share listener is installed even while mModify is still loading, and the
					// null check inside makes early taps do nothing.
					@Override
					public void onClick(View v) {
						// Share text is built from static Constants filled in by the earlier
						// screens; when ID_CLASS is 1 the class path segment is left out, and for
						// any other value CLASS plus "/" comes before the brand id.
						if(mModify != null){
							String text="Тех. характеристики "+Constants.BRAND+" "+Constants.MODEL+" "+Constants.DOORS_TYPE+
									" ("+Constants.YEARS+")"+" http://vehicles.example/catalog/"+
							(Constants.ID_CLASS==1?"":(Constants.CLASS+"/"))+Constants.ID_BRAND+"/"+Constants.ID_MODEL+"/"+Constants.MODIFY_MODEL;
							new SharingHelper(getActivity()).setText(text).send();
						}
					}
				});
				break;
				
				
			case R.string.modify_detail:
				// Detail mode hides l1 and l2 and replaces the group title with brand, model and
				// modification names from Constants.
				_result.findViewById(R.id.l1).setVisibility(View.GONE);
				_result.findViewById(R.id.l2).setVisibility(View.GONE);
				((TextView)_result.findViewById(R.id.groupTitle)).setText(Constants.BRAND+" "+Constants.MODEL+" "+Constants.MODIFY);
				((TextView)_result.findViewById(R.id.groupTitle)).setPadding(0, 10, 0, 10);
				_result.findViewById(R.id.groupTitleBlock).setBackgroundResource(R.drawable.item_background);
				((Root)getActivity()).setSharedIconListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Unlike the modification share, this text ends with idModify instead of
						// Constants.MODIFY_MODEL.
						String text="Тех. характеристики "+Constants.BRAND+" "+
								Constants.DETAIL+" http://vehicles.example/catalog/"+(Constants.ID_CLASS==1?"":
									(Constants.CLASS+"/"))+Constants.ID_BRAND+"/"
									+Constants.ID_MODEL+"/"+idModify;
						new SharingHelper(getActivity()).setText(text).send();
					}
				});
				// The detail list is never reused from memory; each view creation sends a new
				// request.
				modifyDetail();	
				break;
		}
		
		
			
		// One handler serves every mode and switches on typeFragment, so each case casts the item
		// to that mode's row type.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Object obj = parent.getItemAtPosition(position);
				switch(typeFragment){
					case R.string.modify_class:
						// As in the Classes screen: the class's brands, with its abbreviation kept.
						Constants.CLASS = ((ru.lanmeren.data.Classes)obj).getAbbr();
						((Root)getActivity()).showBrand(mSection, mMainTitle, ((ru.lanmeren.data.Classes)obj).getClasses());
						break;
						
					case R.string.modify_model:
						((Root)getActivity()).showModelYear(idClass, ((ru.lanmeren.data.Brand)obj).getId(),mSection,mMainTitle);
						break;
						
					// Rows of type 1 are heading rows (see ModelYeatAdapter), so taps on them are
					// ignored.
					case R.string.modify_model_year:
						ru.lanmeren.data.ModelYear my = (ru.lanmeren.data.ModelYear)obj;
						if(my.getType() != 1){
							((Root)getActivity()).showModify(my.getId(), mSection, mMainTitle, idBrand, idModel);
						}
						
						break;
						
						
					// The item name goes into the next screen's title, and then Constants.DETAIL
					// is set; ModifyAdapter reads rows from mModify, so the same position gives
					// the same row.
					case R.string.modify_modify:
						((Root)getActivity()).showModifyDetail(((Modify.Modify2)obj).getId(),
								"Характеристика "+((Modify.Modify2)obj).getName(), mSection,mMainTitle);
						Constants.DETAIL = mModify.getModify().get(position).getName();
						break;
				}
				
				
				
			}

			
		});
		
		return _result;
	}
	
	
	/**
	 * The row count comes from the mYears field, not from the list passed in, and a null mYears
	 * gives 0 rows; the closed view uses size 18 text and wider padding than the drop-down rows.
	 */
	private class SpinnerAdapter extends ArrayAdapter<String>{

		private LayoutInflater mInflater;
		
		public SpinnerAdapter(Context context, ArrayList<String> objects) {
			super(context, R.layout.brand_item, objects);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View _result = convertView;
			if(_result == null)
				_result = mInflater.inflate(android.R.layout.simple_expandable_list_item_1, null);
			TextView tv = (TextView)_result.findViewById(android.R.id.text1);
			tv.setPadding(20, 5, 20, 5);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setTextSize(18);
			tv.setTextColor(Color.BLACK);
			String str = getItem(position);
			tv.setText(str);
			return _result;
		}
		
		@Override
		public int getCount() {
			return mYears==null?0:mYears.size();
		}
		
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			View _result = convertView;
			if(_result == null)
				_result = mInflater.inflate(android.R.layout.simple_expandable_list_item_1, null);
			TextView tv = (TextView)_result.findViewById(android.R.id.text1);
			tv.setPadding(5,5,5,5);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setTextColor(Color.BLACK);
			String str = getItem(position);
			tv.setText(str);
			return _result;
		}
	}

	/**
	 * Clearing isShow makes a response that arrives after the view is gone skip all binding.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((Root)getActivity()).setSharedIconListener(null);
		isShow = false;
	}
	
	
	/**
	 * Lists brands by getName, and its filter works directly on the mModel field.
	 */
	private class TestAdapter extends ArrayAdapter<ru.lanmeren.data.Brand> {

		private LayoutInflater mInflater;
		private MyFilter mFilter;
		
		public TestAdapter(Context context, ArrayList<ru.lanmeren.data.Brand> objects) {
			super(context, R.layout.brand_item, objects);
			mInflater = LayoutInflater.from(context);
			mFilter = new MyFilter();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View _result = convertView;
			if (_result == null) {
				_result = mInflater.inflate(R.layout.brand_item, null);
			}
			ru.lanmeren.data.Brand br = getItem(position);
			((TextView) _result.findViewById(R.id.brandName)).setText(br
					.getName());

			return _result;
		}
		
		@Override
		public Filter getFilter() {
			return mFilter;
		}
		
		protected class MyFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults oReturn = new FilterResults();
				if(orig == null)
					orig = new ArrayList<ru.lanmeren.data.Brand>(mModel);
				mModel.clear();
				if(constraint != null && orig != null){
					for(ru.lanmeren.data.Brand b:orig){
						if(b.getRuName().toLowerCase().contains(constraint.toString().toLowerCase()))
							mModel.add(b);
					}
				}else
					return oReturn;
				
				return oReturn;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// The returned FilterResults is always empty; the filtered data is already in
				// mModel, which the adapter was built on, so this only asks it to refresh.
				notifyDataSetChanged();
			}
			
		}
	}
	
	
	/**
	 * json and request describe the latest loader call; onPostExecute uses both, for the fallback
	 * payload and as the cache key.
	 */
	String json;
	String request;
	
	/**
	 * Holds the full unfiltered brand list; it is filled only when null, on the first filter pass.
	 */
	private ArrayList<ru.lanmeren.data.Brand> orig;
	
	DBAdaptor mDBAdapter;
	
	/**
	 * Looks up the cached row for the classes request. With no row, date stays empty; otherwise
	 * json and its time are kept, and the time goes out with the request so that a "{}" reply
	 * makes onPostExecute use the cached json.
	 */
	private void modifyClass(){
		mDBAdapter.open();
		request = CodeRequestManager.getClasses(mSection);
		String date="";
		Cursor c = mDBAdapter.getValue(request);
		
		if(c.moveToFirst()){
			json = c.getString(c.getColumnIndex("json"));
			date = c.getString(c.getColumnIndex("time"));
		}
			
		mDBAdapter.close();
		new AsynckRequestGet().execute(getActivity(),AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_CLASES, CodeRequestManager.addDate(request, date));
	}
	
	
	/**
	 * Same cache-then-request pattern as modifyClass, keyed by section, class id and brand id.
	 */
	private void modifyModel(){
		mDBAdapter.open();
		request = CodeRequestManager.getModel(mSection, idClass, idBrand); 
		String date="";
		Cursor c = mDBAdapter.getValue(request);
		
		if(c.moveToFirst()){
			System.out.println(c.getCount());
			json = c.getString(c.getColumnIndex("json"));
			date = c.getString(c.getColumnIndex("time"));
		}
			
		mDBAdapter.close();
		new AsynckRequestGet().execute(getActivity(), AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_MODEL, CodeRequestManager.addDate(request, date));
	}
	
	/**
	 * Same pattern, keyed by section, class id and idModel.
	 */
	private void modifyModelYear(){
		mDBAdapter.open();
		request = CodeRequestManager.getModelYear(mSection, idClass, idModel); 
		
		String date="";
		Cursor c = mDBAdapter.getValue(request);
		
		if(c.moveToFirst()){
			System.out.println(c.getCount());
			json = c.getString(c.getColumnIndex("json"));
			date = c.getString(c.getColumnIndex("time"));
		}
		
		
		
		mDBAdapter.close();
		new AsynckRequestGet().execute(getActivity(), AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_MODEL_YEAR, CodeRequestManager.addDate(request, date));
	}
	
	/**
	 * Same pattern, keyed by section and idModel, which holds the model-year id on this path.
	 */
	private void modifyModify(){
		mDBAdapter.open();
		request = CodeRequestManager.getModify(mSection, idModel); 
		
		String date="";
		Cursor c = mDBAdapter.getValue(request);
		
		if(c.moveToFirst()){
			System.out.println(c.getCount());
			json = c.getString(c.getColumnIndex("json"));
			date = c.getString(c.getColumnIndex("time"));
		}
		
		
		
		mDBAdapter.close();
		new AsynckRequestGet().execute(getActivity(), AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_MODIFY, CodeRequestManager.addDate(request, date));
	}

	/**
	 * Same pattern, keyed by section and idModify.
	 */
	private void modifyDetail(){
		mDBAdapter.open();
		request = CodeRequestManager.getModifyDetail(mSection, idModify); 
		String date="";
		Cursor c = mDBAdapter.getValue(request);
		
		if(c.moveToFirst()){
			System.out.println(c.getCount());
			json = c.getString(c.getColumnIndex("json"));
			date = c.getString(c.getColumnIndex("time"));
		}
		
		
		
		mDBAdapter.close();
		new AsynckRequestGet().execute(getActivity(), AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_MODIFY_DETAIL, CodeRequestManager.addDate(request, date));
	}
	
	
	
	
	/**
	 * Parses the reply for the operation type it was started with and binds the matching adapter
	 * on the main thread.
	 */
	private class AsynckRequestGet extends AbstractAsyncRequestGet{

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result changes nothing, and the loading indicator is left as it is.
			if(result != null){
				// an answer of "{}" means the cached json is used instead
				switch(typeOperation){
					case GET_CLASES:
						if(result.equals("{}")){
							mClasses = JsonParser.parseClasses(json);
						}else{
							mClasses = JsonParser.parseClasses(result);
							mDBAdapter.open();
							// A new payload replaces the cache entry under the same request key,
							// and the time that JsonParser extracts from it becomes the date sent
							// next time.
							mDBAdapter.insertValue(request, result, JsonParser.getTime(result,getActivity()));
							mDBAdapter.close();
						}
						
						
						// Binding needs a parsed list and a live, attached view; otherwise return
						// skips hiding the indicator below.
						if(mClasses != null && isShow && !isDetached())
							mListView.setAdapter(new ClassesAdapter(getActivity(), mClasses));
						else
							return;
						
						break;
						
					case GET_MODEL:
						if(result.equals("{}")){
							mModel = JsonParser.parseBrands(json);
						}else{
							mModel = JsonParser.parseBrands(result);
							mDBAdapter.open();
							mDBAdapter.insertValue(request, result, JsonParser.getTime(result, getActivity()));
							mDBAdapter.close();
						}
						
						if(mModel != null && isShow && !isDetached() ){
							mListView.setAdapter(new TestAdapter(getActivity(), mModel));
						}
						else
							return;
						
						break;
						
					case GET_MODEL_YEAR:
						if(result.equals("{}")){
							mModelYear = JsonParser.parseModelYear(json, null);
						}else{
							mModelYear = JsonParser.parseModelYear(result, null);
							mDBAdapter.open();
							mDBAdapter.insertValue(request, result, JsonParser.getTime(result, getActivity()));
							mDBAdapter.close();
						}
						
						if(mModelYear != null && isShow && !isDetached() )
							mListView.setAdapter(new ModelYeatAdapter(getActivity(), mModelYear));
						else
							return;
						
						break;
						
					case GET_MODIFY:
						if(result.equals("{}")){
							mModify = JsonParser.parseModify(json);
						}else{
							mModify = JsonParser.parseModify(result);
							mDBAdapter.open();
							mDBAdapter.insertValue(request, result, JsonParser.getTime(result, getActivity()));
							mDBAdapter.close();
						}
							
						
						if(mModify != null && isShow && !isDetached() ){
							// The photo strip is set up only for a non-empty photo list, then the
							// modification rows are bound.
							if(mModify.getPhotos().size() != 0){
								mHorizontalListView.setVisibility(View.VISIBLE);
								mHorizontalListView.setAdapter(new HorizontalListViewAdapter(getActivity(), mModify.getPhotos()));	
							}
							
							mListView.setAdapter(new ModifyAdapter(getActivity(), mModify.getModify()));
						}
						else
							return;
						
						
						break;
						
					case GET_MODIFY_DETAIL:
						if(result.equals("{}")){
							mModifyDetail = JsonParser.parseModelDetail(json);
						}else{
							mModifyDetail = JsonParser.parseModelDetail(result);
							mDBAdapter.open();
							mDBAdapter.insertValue(request, result, JsonParser.getTime(result, getActivity()));
							mDBAdapter.close();
						}
						
						if(mModifyDetail != null && isShow && !isDetached() )
							mListView.setAdapter(new ModifyDetailAdapter(getActivity(), mModifyDetail));
						else
							return;
						
						break;
				}
				
				// Reached only after a successful bind, because every failed branch returns early.
				if(mIndicator != null)
					mIndicator.setVisibility(View.GONE);
			}
		}
		
	}
	
	
	/**
	 * Type 1 rows use a group-heading layout and other rows show "name : value"; a new view is
	 * inflated for every row and convertView is never used.
	 */
	private class ModifyDetailAdapter extends ArrayAdapter<ModifyDetail>{
		
		private LayoutInflater mInflater;

		public ModifyDetailAdapter(Context context, ArrayList<ModifyDetail> objects) {
			super(context, R.layout.brand_item, objects);
			mInflater = LayoutInflater.from(context);
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ModifyDetail md = getItem(position);
			View _result;
			if(md.getType() == 1){
				_result = mInflater.inflate(R.layout.model_detail_tite, null);
				((TextView)_result.findViewById(R.id.modelYearTitle)).setText(md.getGroup());
			}else{
				_result = mInflater.inflate(R.layout.tech_detatil, null);
				((TextView)_result.findViewById(R.id.techDetail)).setText(md.getName()+" : "+md.getValue());
			}
			
			return _result;
		}
		
	}
	
	/**
	 * Each thumbnail loads from the gallery path for idModel with an "s_" prefix on the file name,
	 * and the row's progress bar is hidden once loading completes.
	 */
	private class HorizontalListViewAdapter extends ArrayAdapter<String>{
		
		private LayoutInflater mInflater;

		public HorizontalListViewAdapter(Context context, ArrayList<String> objects) {
			super(context, R.layout.photo_item, objects);
			mInflater = LayoutInflater.from(context);
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			
			View _result = mInflater.inflate(R.layout.photo_item, null);
			final ImageView iv = (ImageView)_result.findViewById(R.id.photoItemSrc);
			final ProgressBar pb = (ProgressBar)_result.findViewById(R.id.progressBarImage);
			
			TempData.getInstance(getActivity()).loadImage(iv,"http://vehicles.example/stuff/gallery/"+idModel+"/s_"+getItem(position), 
			new TempData.OnLoadCompleteInterface() {
				
				@Override
				public void OnLoadComplete() {
					pb.setVisibility(View.GONE);
				}
			});
			
			return _result;
		}
	}
	
	/**
	 * Count and items come straight from mModify rather than the constructor list, so both follow
	 * whatever mModify holds now.
	 */
	private class ModifyAdapter extends ArrayAdapter<Modify.Modify2>{
		
		private LayoutInflater mInflater;

		public ModifyAdapter(Context context, ArrayList<Modify.Modify2> objects) {
			super(context, R.layout.modify_item, objects);
			mInflater = LayoutInflater.from(context);
		}		
		
		
		@Override
		public int getCount() {
			return mModify.getModify().size();
		}


		@Override
		public Modify.Modify2  getItem(int position) {
			return mModify.getModify().get(position);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View _result = convertView;
			if(_result == null){
				_result = mInflater.inflate(R.layout.modify_item, null);
			}
			Modify.Modify2 m = getItem(position);
			TextView tv = ((TextView)_result.findViewById(R.id.classesName));
			tv.setText(m.getName());
			
			((TextView)_result.findViewById(R.id.modifyHorse)).setText(m.getHorsepower().equals("null")?"":m.getHorsepower());
			((TextView)_result.findViewById(R.id.modifyVolume)).setText(m.getVolume().equals("null")?"":m.getVolume());
			((TextView)_result.findViewById(R.id.modifyTransmission)).setText(m.getTransmission().equals("null")?"":m.getTransmission());
			
			
			
			return _result;
		}
	}
	
	/**
	 * Type 1 rows are plain headings with no arrow. Other rows show the name and a year range:
	 * start "2005" and end "2010" give "Name (2005-2010)", an end of "0" adds a fixed suffix after
	 * the dash, and a start of "0" leaves only the name.
	 */
	private class ModelYeatAdapter extends ArrayAdapter<ru.lanmeren.data.ModelYear> {
		private LayoutInflater mInflater;

		public ModelYeatAdapter(Context context, ArrayList<ru.lanmeren.data.ModelYear> objects) {
			super(context, R.layout.classes_item, objects);
			mInflater = LayoutInflater.from(context);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View _result = convertView;
			if (_result == null) {
				_result = mInflater.inflate(R.layout.classes_item, null);
			}
			ru.lanmeren.data.ModelYear m = getItem(position);
			TextView tv = ((TextView) _result.findViewById(R.id.classesName));
			
			
			if(m.getType() == 1){
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				tv.setText(m.getTitle());
			}else{
				tv.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.arrow, 0);
				StringBuilder sb = new StringBuilder();
				sb.append(m.getName()).append(" ");
				
				if(!m.getYearStart().equals("0")){
					sb.append("(");
					if(!m.getYearStart().equals("0"))
							sb.append(m.getYearStart());
					if(!m.getYearEnd().equals("0"))
						sb.append("-").append(m.getYearEnd());
					else
						sb.append("- н.в.");
					
					sb.append(")");
				}
				tv.setText(sb);
			}
			
			return _result;
		}
	}

	/**
	 * Shows only each class's name; the click handler reads the abbreviation and the class id from
	 * the same item.
	 */
	private class ClassesAdapter extends ArrayAdapter<ru.lanmeren.data.Classes> {

		private LayoutInflater mInflater;

		public ClassesAdapter(Context context,
				ArrayList<ru.lanmeren.data.Classes> objects) {
			super(context, R.layout.classes_item, objects);

			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View _result = convertView;
			if (_result == null) {
				_result = mInflater.inflate(R.layout.classes_item, null);
			}
			ru.lanmeren.data.Classes cl = getItem(position);
			((TextView) _result.findViewById(R.id.classesName)).setText(cl
					.getName());

			return _result;
		}

	}

}
