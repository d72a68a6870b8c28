/*
 * Shows images full screen in a swipeable pager, with the images chosen by intent extras. onCreate
 * picks one of two adapters and sets the start page from "pos". Each page holds a PinchImageView,
 * which reports through listSwipe whether the pager may swipe. isOrientationChanged records the
 * current orientation, and a configuration change calls notifyDataSetChanged so the comments
 * adapter can rebuild its pages. Images are fetched through TempData.loadImage, with the URL
 * prefix chosen by photoSource, url and idModel.
 */
package ru.lanmeren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.lanmeren.R;
import ru.lanmeren.customUI.MyViewPager;
import ru.lanmeren.customUI.PinchImageView;
import ru.lanmeren.utility.Constants;
import ru.lanmeren.utility.TempData;

public class FullScreenImage extends Activity {
	
	MyViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private int idModel = 0; 
	private String url = "";	
	private Boolean isOrientationChanged = false;
	int photoSource = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag starts from the launch orientation, so a page built before any rotation already
		// knows it is in landscape.
		isOrientationChanged = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		viewPager = new MyViewPager(this);
		
		// Only the empty or non-empty state of url is used later, to choose between the garage and
		// gallery URL prefixes.
		if (getIntent().hasExtra("url")) { 
			url = getIntent().getStringExtra("url");
			pagerAdapter = new ViewPagerAdapterWithComments(getApplicationContext(),getIntent().getStringArrayListExtra("photos"),getIntent().getStringArrayListExtra("comment"),getIntent().getStringArrayListExtra("videos"));			
			viewPager.setAdapter(pagerAdapter);
		} else
		if (getIntent().hasExtra("photos")) {
			if (getIntent().hasExtra("id"))	
				idModel = getIntent().getIntExtra("id",0);					
			
			ArrayList<String> mList = getIntent().getStringArrayListExtra("photos");
			pagerAdapter = new ViewPagerAdapter(getApplicationContext(),mList);			
			viewPager.setAdapter(pagerAdapter);
		}
		// This is a separate if, not an else-if, so an "offer" extra replaces whatever adapter was
		// set above. Setting photoSource to 1 also makes ViewPagerAdapter load from the server
		// "oi" path.
		if (getIntent().hasExtra("offer")) {			
			photoSource = 1;
			ArrayList<String> mList = getIntent().getStringArrayListExtra("offer");
			pagerAdapter = new ViewPagerAdapter(getApplicationContext(),mList);			
			viewPager.setAdapter(pagerAdapter);
		}
		
		setContentView(viewPager);
		// The "pos" extra picks the first page shown and defaults to 0.
		viewPager.setCurrentItem(getIntent().getExtras().getInt("pos", 0));
		
	}				
	
	/**
	 * One listener instance is shared by every page's image view. It passes each view's canSwipe
	 * report on to the pager, so the pager's swipe state follows whichever view reported last.
	 */
	private OnCanSwipe listSwipe = new OnCanSwipe() {					
		
		@Override
		public void canSwipe(boolean canSwipe) {
			if(viewPager!=null){
			viewPager.setCanSwipe(canSwipe);			
			}
			
		}
	};	
	
	public interface OnCanSwipe{
		void canSwipe(boolean canSwipe);
	}
	
	@Override
	public void  onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// Landscape sets the flag. Portrait and every other orientation clear it.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			isOrientationChanged = true;
		}else{
			isOrientationChanged = false;
		}
		// Only ViewPagerAdapterWithComments rebuilds pages here, because only it returns POSITION_NONE.
		pagerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds one page per file name in pages. photoSource picks the URL base; the default value of
	 * -1 uses the gallery or garage prefix.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		List<String> pages = null;
		private LayoutInflater mInflater;

		public ViewPagerAdapter(Context c, List<String> pages) {
			this.pages = pages;		
			
			mInflater = LayoutInflater.from(c);
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			View _result = mInflater.inflate(R.layout.full_screen_image_layout, null);
			
			PinchImageView iv = (PinchImageView)_result.findViewById(R.id.fullScreenImage);
			iv.setListenerSwipe(listSwipe);
			
			if(photoSource==-1)
			{			
			
			// For example, an empty url, idModel 5 and page "a.jpg" give the gallery prefix
			// followed by "5/b_a.jpg". A non-empty url puts the bare name after the garage prefix.
			String s = url.equals("")?"http://cars.example/stuff/gallery/"+idModel+"/b_":"http://cars.example/stuff/garage/";
			
			TempData.getInstance(getApplicationContext()).loadImage(iv,
			s+ pages.get(position), 
			null);
			
			_result.findViewById(R.id.photoImgComment).setVisibility(View.GONE);
			}
			else
			{
				_result.findViewById(R.id.photoImgComment).setVisibility(View.GONE);
				
				TempData.getInstance(getApplicationContext()).loadImage(iv,
						Constants.getServerUrl() + "/stuff/oi/"+ pages.get(position),
						null);			
			}

			((ViewPager) collection).addView(_result, 0);

			return _result;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);

		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// The page object returned by instantiateItem is the inflated view itself, so a plain
			// equality check matches them.
			return v.equals(o);
		}
	}
	
	/**
	 * pages, comments and videos are parallel lists indexed by page position. comments is read for
	 * every page, and videos only for pages whose source is an absolute URL.
	 */
	private class ViewPagerAdapterWithComments extends PagerAdapter {

		List<String> pages = null;
		List<String> comments = null;
		List<String> videos = null;
		private LayoutInflater mInflater;

		public ViewPagerAdapterWithComments(Context c, List<String> pages,List<String> comments, List<String> videos) {
			this.pages = pages;	
			this.comments = comments;	
			this.videos = videos;
			System.out.println(pages + " " + comments.size());
			mInflater = LayoutInflater.from(c);
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			View _result = mInflater.inflate(R.layout.full_screen_image_layout, null);
			
			PinchImageView iv = (PinchImageView)_result.findViewById(R.id.fullScreenImage);
			iv.setListenerSwipe(listSwipe);
			
			String s = url.equals("")?"http://cars.example/stuff/gallery/"+idModel+"/b_":"http://cars.example/stuff/garage/";
			final String source = pages.get(position);
			TextView tv = (TextView)_result.findViewById(R.id.photoImgComment);
			String txt = comments.get(position);
			
			// A caption is hidden when it is null, empty or the literal text "null".
			if (txt==null || txt.equals("")|| txt.equals("null")){
				tv.setVisibility(View.GONE);
			}else{
				tv.setVisibility(View.VISIBLE);
				tv.setText(txt);
			}
						
			// Absolute sources are video previews with a play button
			if(source.startsWith("http"))
			{
				TempData.getInstance(getApplicationContext()).loadImage(iv,source,null);
				// The video URI is taken from the same position as the preview image.
				final String videoSource = videos.get(position);
				ImageView playVideo = (ImageView)_result.findViewById(R.id.VideoPreviewPlayButton);
				playVideo.setVisibility(View.VISIBLE);
				
				playVideo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The URI goes to whichever activity handles ACTION_VIEW, started with
						// request code 1.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoSource) );
						startActivityForResult(intent, 1);
						
					}
				});
				
				// In landscape a video page hides its caption even when the caption has text.
				// Pages are rebuilt on rotation, so this check runs again.
				if (isOrientationChanged){
					tv.setVisibility(View.GONE);
				}
			}
			else
			{			
				// Relative names get the same gallery or garage prefix that ViewPagerAdapter uses.
				TempData.getInstance(getApplicationContext()).loadImage(iv,s+ source, null);			
			}

			((ViewPager) collection).addView(_result, 0);

			return _result;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);

		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v.equals(o);
		}
		
		@Override
		public int getItemPosition(Object object) {			
		   // Every page is reported as stale, so each notifyDataSetChanged destroys and re-creates
		   // all live pages.
		   return POSITION_NONE;
		}
	}
	
	

}
