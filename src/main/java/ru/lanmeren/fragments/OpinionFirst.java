/*
 * Shows one car review inside a swipeable host. On the first view creation it requests the review
 * detail, parses the reply on a worker thread, fills the layout on the main thread and passes the
 * parsed detail to the load listener. mOpinionDetail is the shared state, and createUI runs only
 * after it is set. The review body is rendered twice: first through MyImageGetter, which downloads
 * images into a memory cache, then again on a background task whose image getter reads cached
 * files and makes each image tappable so video markers open a viewer. Tapping a thumbnail opens a
 * full-screen gallery, and the vote button posts a chosen estimate and briefly shows a thank-you.
 */
package ru.lanmeren.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.aldator.nifty.NiftyButton;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import ru.lanmeren.R;
import ru.lanmeren.activity.FullScreenImage;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.BaseDialogs;
import ru.lanmeren.customUI.HorizontalListView;
import ru.lanmeren.data.OpinionDetail;
import ru.lanmeren.data.OpinionPhoto;
import ru.lanmeren.helpers.SPHelper;
import ru.lanmeren.html.MyImageGetter;
import ru.lanmeren.html.MyTagHandler;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.AbstractAsyncRequestPost;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.Constants;
import ru.lanmeren.utility.JsonParser;
import ru.lanmeren.utility.TempData;
import ru.lanmeren.utility.Utility;

public class OpinionFirst extends Fragment {

	/**
	 * Review id used in the detail request and in the estimate URL; it is set only through
	 * newInstance.
	 */
	int id;
	Activity mActivity;
	TextView mOpinionDescription1View;
	TextView mOpinionDescription2View;
	TextView mOpinionBrandView;
	
	TextView mOpinionText;
	TextView mOpinionDate;
	HorizontalListView mPhotoList;
	TextView mOpinionRunFrom;
	TextView mOpinionRunTo;
	TextView mOpinionAdviceText;
	TextView mOpinionAdvice;
	TextView mOpinionTitle;
	TextView mOpinionAutor;
	TextView mOpinionRatingValue;
	NiftyButton btnIlikeIt;
	TextView thanks;
	RatingBar ratingBar;
	LinearLayout seeAlsoLayout;
	TextView ballGood;
	TextView ballBad;
	LinearLayout sumGood;
	LinearLayout sumBad;
	LinearLayout mOpinionAnotherAutor;
	TextView mOpinionAutorLabel;
	
	/**
	 * Built and dismissed at once in onCreateView so it exists before the request starts; it is
	 * shown while the detail loads and dismissed by the response handler.
	 */
	Dialog mProgressDialog;
	/**
	 * uid and token are read from shared preferences in onCreateView and sent with both the detail
	 * request and the estimate post.
	 */
	String uid;
	String token;
	
	/**
	 * Stays null until the worker thread in AsynckRequestGet assigns the parsed reply. createUI
	 * dereferences it without checking, so both callers reach createUI only when it is non-null.
	 */
	OpinionDetail mOpinionDetail;
	
	/**
	 * May be null; when set, it receives the parsed detail right after the UI is filled.
	 */
	OpinionDetailSwiping.OnLoadListener listener;
		
	/**
	 * Row index picked in the estimate dialog, 0 to 2, which the positive button maps to "1",
	 * "0.5" or "0".
	 */
	int estimate;
	String [] estimateArray;
	/**
	 * id and listener are kept only in fields, not in an arguments bundle, so only instances made
	 * here carry them.
	 */
	public static OpinionFirst newInstance(int id, OpinionDetailSwiping.OnLoadListener l){
		OpinionFirst fragment = new OpinionFirst();
		fragment.setParams(id, l);
		return fragment;
	}
	
	private void setParams(int id, OpinionDetailSwiping.OnLoadListener listener){
		this.id = id;
		this.listener = listener;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// mActivity is null after detach. The response paths check isAdded before they use it.
		mActivity = null;
	}
	/**
	 * onAttach has already stored mActivity by this point; a screen view is sent only when the
	 * analytics_enabled resource is true.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if(mActivity.getResources().getBoolean(R.bool.analytics_enabled)){
			LanmerenApplication.tracker().setScreenName(getString(R.string.opinion1));
			LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Inflated without a parent, so the root's layout params come from the container the
		// fragment manager adds it to.
		View view = inflater.inflate(R.layout.opinion_first_layout, null);
		mPhotoList = (HorizontalListView)view.findViewById(R.id.photoListView);
		// The dialog is created and dismissed here so that later show and dismiss calls always
		// have an object to work on.
		mProgressDialog = BaseDialogs.showProgress(mActivity, R.string.progress_dialog);
		mProgressDialog.dismiss();
		
		
		mOpinionBrandView = (TextView)view.findViewById(R.id.opinionBrand);
		mOpinionDescription1View = (TextView)view.findViewById(R.id.opinionDescription1);
		mOpinionDescription2View = (TextView)view.findViewById(R.id.opinionDescription2);
		mOpinionRunFrom = (TextView)view.findViewById(R.id.opinionRunFrom);
		mOpinionRunTo = (TextView)view.findViewById(R.id.opinionRunTo);
		mOpinionDate = (TextView)view.findViewById(R.id.opinionDate);
		mOpinionTitle = (TextView)view.findViewById(R.id.opinionTitle);
		mOpinionText = (TextView)view.findViewById(R.id.opinionText);
		
		sumGood = (LinearLayout)view.findViewById(R.id.opinionBalls);
		sumBad = (LinearLayout)view.findViewById(R.id.opinionBallsBad);
		
		mOpinionAdviceText = (TextView)view.findViewById(R.id.opinionAdviceText);
		mOpinionAdvice = (TextView)view.findViewById(R.id.opinionAdvice);
		
		mOpinionAutor = (TextView)view.findViewById(R.id.opinionAutorValue);
		mOpinionRatingValue = (TextView)view.findViewById(R.id.opinionRatingValue);
		ratingBar = (RatingBar)view.findViewById(R.id.opinionRating);
		seeAlsoLayout = (LinearLayout)view.findViewById(R.id.opinionSeeAsloLayout);
		
		mOpinionAnotherAutor = (LinearLayout)view.findViewById(R.id.opinionAnotherAutor); 
		
		
		ballGood = (TextView)view.findViewById(R.id.opinionBallGood);
		ballBad = (TextView)view.findViewById(R.id.opinionBallBad);
		
		mOpinionAutorLabel = (TextView)view.findViewById(R.id.opinionAutor); 
		
		btnIlikeIt =(NiftyButton)view.findViewById(R.id.iLikeIt);
		thanks = (TextView)view.findViewById(R.id.thanks);
		
		// Row order fixes the posted value: row 0 sends "1", row 1 sends "0.5", row 2 sends "0".
		estimateArray = new String[]{"Отлично","Хорошо","Нормально"};
		
		SPHelper mSPHelper = new SPHelper(mActivity);
		// A missing key yields the default passed here.
		uid  = mSPHelper.getFromPrefsString("lanmeren.pref.uid", "");
		token = mSPHelper.getFromPrefsString("lanmeren.pref.token", "");

		// With no detail yet, the view fetches it; a detail kept on this instance from an earlier
		// view is drawn straight away instead.
		if(mOpinionDetail ==null ){			
		new AsynckRequestGet().execute(
				mActivity,
				AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_OPINION_DEYAIL,
				CodeRequestManager.getOpinionDetail(id, token, uid));			
									
		// Shown after the task is started; the handler in AsynckRequestGet dismisses it once
		// parsing ends.
		mProgressDialog.show();
		
		}else {
			//Если после создания контрола ему назначается уже сформированные детали
			createUI();
		}
		
		btnIlikeIt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Opens the estimate choice dialog; the post is sent only from its positive
				// button.
				createWhellDialog(R.id.iLikeIt, estimateArray);
			}
			
		});
		
		mPhotoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long rowId) {

				//Формируем список фотографие что бы передать номер index на который нужно переместить слайдер
				ArrayList<String> photos = new ArrayList<String>();
				//Формирум массив ссылок по которым можно просмотреть видео
				ArrayList<String> videos = new ArrayList<String>();

				// Both lists stay index-aligned with the adapter rows: a video row shows its
				// thumbnail in photos, while videos holds every row's source, so position selects
				// the same item in each.
				for(OpinionPhoto photo : mOpinionDetail.getPhotos()){
					if(photo.getIsVideo()){
						photos.add(photo.getThumbnail());
					}else{
						photos.add(photo.getSource());
					}
					videos.add(photo.getSource());
				}

				if(mOpinionDetail != null){
					Intent intent = new Intent(mActivity, FullScreenImage.class);
					intent.putExtra("photos", photos);
					intent.putExtra("videos", videos);
					intent.putExtra("comment", mOpinionDetail.getComments());
					intent.putExtra("url", "http://car-reviews.example/stuff/garage/");
					// The gallery opens at the tapped row; the base URL is passed so the viewer
					// can build full paths from relative sources.
					intent.putExtra("pos", position);
					startActivityForResult(intent,0);
				}

			}
		});

		return view;
	}
	
	/**
	 * Adapter for the photo strip. A video row loads its thumbnail as given, and a photo row
	 * prefixes the gallery base URL to its relative source.
	 */
	private class HorizontalListViewAdapter extends ArrayAdapter<OpinionPhoto>{

		private LayoutInflater mInflater;

		public HorizontalListViewAdapter(Context context,
				ArrayList<OpinionPhoto> photos) {
			super(context, R.layout.photo_item, photos);

			mInflater = LayoutInflater.from(context);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view is inflated on every call and convertView is not reused.
			View view = mInflater.inflate(R.layout.photo_item, null);

			final ImageView iv = (ImageView)view.findViewById(R.id.photoItemSrc);
			final ProgressBar pb = (ProgressBar)view.findViewById(R.id.progressBarImage);
			final ImageView playButton = (ImageView)view.findViewById(R.id.VideoPreviewPlayButton);
			final OpinionPhoto photo = getItem(position);
			String source="";
			
			if(photo.getIsVideo()){
				source = photo.getThumbnail();				
			}else{
				source = ("http://car-reviews.example/stuff/garage/" + "/" +  photo.getSource());				
			}
			
			// The image load runs through TempData; its callback hides the spinner and, for video
			// rows only, shows the play overlay.
			TempData.getInstance(mActivity).loadImage(iv, source, new TempData.OnLoadCompleteInterface() {

				@Override
				public void OnLoadComplete() {
					if(photo.getIsVideo()){
						playButton.setVisibility(View.VISIBLE);
					}
					pb.setVisibility(View.GONE);
					
				}
			});

			return view;
		}

	}
	
	//***************************Запросы к серверу *******************
	private class AsynckRequestGet extends AbstractAsyncRequestGet{

		 /**
		  * Runs on the main thread once the GET finishes; only the detail operation is handled.
		  */
		 @Override
	        protected void onPostExecute(final String result) {
	            super.onPostExecute(result);
	            // A null response, or one that arrives after the fragment is removed, is dropped.
	            if(result!= null && isAdded()) {
				switch (typeOperation) {
				case GET_OPINION_DEYAIL:
					// Хэндлер для текущего потока
					final Handler mHandle = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// isAdded is checked again because the fragment can be removed while
							// parsing runs.
							if (mOpinionDetail != null && isAdded()) {
								createUI();
								
								if(listener!=null)
									listener.onLoad(mOpinionDetail);
							}
								
							// The dialog is dismissed whether or not parsing produced a detail, so
							// a failed parse does not leave the spinner up.
							if (mProgressDialog!= null && isAdded()) {
								mProgressDialog.dismiss();
								
								// The not-found message is shown whether or not parsing
								// produced a detail object.
								if(result.contains("E_OPINION_NOT_FOUND"))
									Toast.makeText(mActivity, "Отзыв не найден, сообщите администратору", Toast.LENGTH_SHORT).show();
							}
						};
					};
					// Создание и запуск потока
					Thread thread = new Thread(new Runnable() {
						public void run() {
							// Parsing happens off the main thread; the field is assigned before
							// the message is sent, so the handler sees the new value.
							mOpinionDetail= JsonParser.getOpinionDetail(result);
							mHandle.sendEmptyMessage(0);
						}

					});

					thread.start();
					break;

				default:
					break;
				}
	            }
	        }
	}
	
	private class AsynckRequestPost extends AbstractAsyncRequestPost{
		
		/**
		 * Handles the estimate post reply. A vote counts as accepted only when the reply holds a
		 * JSON object under "result".
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
						
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// getJSONObject throws JSONException when "result" is missing or not an
					// object, so that case ends in the catch and the button stays visible.
					JSONObject j = json.getJSONObject("result");
					if (j != null) {
						// The vote button is hidden for good, and the thank-you text stays fully
						// visible for one second, then fades over the next second.
						btnIlikeIt.setVisibility(View.GONE);
						thanks.setVisibility(View.VISIBLE);
						AlphaAnimation fadeOut = new AlphaAnimation(1, 0); 
						fadeOut.setDuration(1000);
						fadeOut.setStartOffset(1000);
						thanks.startAnimation(fadeOut);
						fadeOut.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationEnd(Animation animation) {
								// Without this the label would return to full opacity when the
								// animation ends, because no fill-after is set.
								thanks.setVisibility(View.GONE);			
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
							@Override
							public void onAnimationStart(Animation animation) {

							}							
						});
					
						
					}
	
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	//*****************************************************************
		

	//***************Диалоги с Whell Листами*****************
				private void createWhellDialog(int btnId, final String [] list) {
					// The themed context gives the dialog the AboutDialog style.
					ContextThemeWrapper themedContext = new ContextThemeWrapper(getActivity(), R.style.AboutDialog);
					AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
		        	builder.setTitle("Вам понравилось?");
					
					ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.select_dialog_singlechoice);
					arrayAdapter.addAll(list);
						
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                    // ничего не делаем
		                }
		            });
		            
		            builder.setPositiveButton(R.string.estimate, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	String value = "";
		                	// For example, picking "Хорошо" leaves estimate at 1, so "0.5" is
		                	// posted; if the user never touches the list, row 0 stays selected and
		                	// "1" is sent.
		                	switch(estimate){
		                	case 0: value = "1";break;
		                	case 1: value = "0.5";break;
		                	case 2: value = "0";break;
		                	}
		                
		                	// The URL comes from addEstimate(id) and the body from estimate(uid,
		                	// token, value); the reply goes to AsynckRequestPost.
		                	new AsynckRequestPost().execute(getActivity(),
		                			AbstractAsyncRequestPost.TYPE_POST_OPERATION.ESTIMATE,
		                			CodeRequestManager.addEstimate(id),
		                			CodeRequestManager.estimate(uid, token, value));			
		    					
		    				 
		                }
		            });
		            
		            // Row 0 starts checked, so the value sent starts at row 0 too, whatever an
		            // earlier, cancelled dialog picked.
		            estimate = 0;
		            // Each tap only records the row index; nothing is sent until the positive
		            // button is pressed.
		            builder.setSingleChoiceItems(arrayAdapter, 0, new DialogInterface.OnClickListener() {
		            	//int which возвращает номер элемента
		                public void onClick(DialogInterface dialog, int which) {
		                	estimate = which;
		                }
		        
		            });
		        
		            // Not cancelable, so only the two buttons close the dialog.
		            builder.setCancelable(false);
		            AlertDialog dialog = builder.create();
		            dialog.show();		
		            		            	        
				}
				
				/**
				 * Wheel adapter backed by a plain string array: the item count is the array length
				 * and the item text is the array entry.
				 */
				public class CountryAdapter extends AbstractWheelTextAdapter {
		             
		            private String[] list;
		            private int id;
		           
		            protected CountryAdapter(Context context, String[] l, int idParant) {
		                super(context, R.layout.whell_item, NO_RESOURCE);
		                list = l;
		                this.id = idParant;
		                setItemTextResource(R.id.textView);
		            }
		
		            @Override
		            public View getItem(int index, View cachedView, ViewGroup parent) {
		                // Reuses the cached view when the wheel offers one and inflates whell_item
		                // only when it does not.
		                View view = cachedView;

						if(view == null){
							view = LayoutInflater.from(getActivity()).inflate(R.layout.whell_item, null);
						}

						TextView textView = (TextView) view.findViewById(R.id.textView);
						textView.setText(getItemText(index));
						
						// The text fills its row and is centred both ways.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
						lp.gravity = Gravity.CENTER_HORIZONTAL;
						textView.setLayoutParams(lp);
						textView.setGravity(Gravity.CENTER);
												
		                return view;
		            }
		            
		            @Override
		            public int getItemsCount() {
		                return list.length;
		            }
		          
		            @Override
		            protected CharSequence getItemText(int index) {
		                return list[index];
		            }
		        }
				//*******************************************************	
				
				private  void createUI ( ){
					// Fills every view from mOpinionDetail. It is called from onCreateView when a
					// detail already exists and from the response handler after parsing.
					if(mActivity!= null &&  mOpinionDetail.getPhotos()!= null)
						mPhotoList.setAdapter(new HorizontalListViewAdapter(mActivity, mOpinionDetail.getPhotos()));
						if(mOpinionDetail.getPhotos().size() == 0)
							mPhotoList.setVisibility(View.GONE);
						
						// The vote button shows only when voting is allowed (1) and the review is
						// not marked rotten (1).
						if(mOpinionDetail.getAllowVote() == 1 && mOpinionDetail.getRotten() != 1)
							btnIlikeIt.setVisibility(View.VISIBLE);
						else
							btnIlikeIt.setVisibility(View.GONE);
					
					//Формируем заголовок автомобиля  Mazda MV
					mOpinionBrandView.setText(mOpinionDetail.getBrandName() + " " + mOpinionDetail.getModelName());
					
					//Формируем описание автомобиля  4 дв. Кроссовер / минивэн. 1999 г. 233 480 км.
					StringBuilder body1 = new StringBuilder();
					// Each part is added only when its value is not the text "null", not empty
					// and, for numeric fields, not "0", so a missing field leaves out its unit as
					// well.
					StringBuilder body2 = new StringBuilder();
					if(!mOpinionDetail.getCar().getDoors().equals("null") && !mOpinionDetail.getCar().getDoors().equals("") && !mOpinionDetail.getCar().getDoors().equals("0") && mOpinionDetail.getCar().getIdModelClass().equals("1") || mOpinionDetail.getCar().getIdModelClass().equals("4")){
						body1.append(mOpinionDetail.getCar().getDoors());
						body1.append(" дв. ");
					}
					// For example, body "Седан", year "1999" and run "233480" produce "Седан. 1999
					// г. 233480 км."
					if(!mOpinionDetail.getCar().getBody().equals("null") && !mOpinionDetail.getCar().getBody().equals("")){
						body1.append(mOpinionDetail.getCar().getBody());
						body1.append(". ");
					}
					if(!mOpinionDetail.getCar().getYear().equals("null") && !mOpinionDetail.getCar().getYear().equals("")){
						body1.append(mOpinionDetail.getCar().getYear());
						body1.append(" г. ");
					}
					if(!mOpinionDetail.getCar().getCurrun().equals("null") && !mOpinionDetail.getCar().getCurrun().equals("") && !mOpinionDetail.getCar().getCurrun().equals("0")){
						body1.append(mOpinionDetail.getCar().getCurrun());
						body1.append(" км.");
					}
					//Формируем описание автомобиля  Дизель 2,5 л. / 129 л.с. / 5АКПП / Подключаемый привод
					if(!mOpinionDetail.getCar().getVolume().equals("null") && !mOpinionDetail.getCar().getVolume().equals("") && !mOpinionDetail.getCar().getVolume().equals("0")){
						// For example, volume "2,5", engine "Дизель", power "129", trans "5АКПП"
						// and drive "Подключаемый" produce "2,5 л. Дизель / 129 л.с. / 5АКПП /
						// Подключаемый привод".
						body2.append(mOpinionDetail.getCar().getVolume());
						body2.append(" л. ");
					}
					if(!mOpinionDetail.getCar().getEngineType().equals("null") && !mOpinionDetail.getCar().getEngineType().equals("")){
						body2.append(mOpinionDetail.getCar().getEngineType());
						body2.append(" / ");
					}
					if(!mOpinionDetail.getCar().getPower().equals("null") && !mOpinionDetail.getCar().getPower().equals("") && !mOpinionDetail.getCar().getPower().equals("0")){
						body2.append(mOpinionDetail.getCar().getPower());
						body2.append(" л.с. / ");
					}
					if(!mOpinionDetail.getCar().getTrans().equals("null") && !mOpinionDetail.getCar().getTrans().equals("")){
						body2.append(mOpinionDetail.getCar().getTrans());
						body2.append(" / ");
					}
					if(!mOpinionDetail.getCar().getDrive().equals("null") && !mOpinionDetail.getCar().getDrive().equals("")){
						body2.append(mOpinionDetail.getCar().getDrive());
						body2.append(" привод");
					}					
					
					mOpinionDescription1View.setText(body1.toString());
					mOpinionDescription2View.setText(body2.toString());
										
					
					//Устанавливаем текст тега Пробег
					mOpinionRunFrom.setVisibility(View.GONE);
					
					StringBuilder runText = new StringBuilder();
					
					mOpinionRunTo.setText(runText);
					
					if(runText.length()==0)
						mOpinionRunTo.setVisibility(View.GONE);
										
					//Устанавливаем тег Дата
					try{
						// The server date is parsed with one JsonParser format and printed with
						// another; on a ParseException the date view keeps its layout text.
						String dateUp = JsonParser.date5.format(JsonParser.date.parse(mOpinionDetail.getDate()));
						
						StringBuilder dateValue = new StringBuilder();
						dateValue.append(dateUp);
						// The run suffix is added when the review's own run is not "null", and it
						// prints the car's current run.
						if(!mOpinionDetail.getRun().equals("null")){
							dateValue.append(" > Пробег ");
							dateValue.append(mOpinionDetail.getCar().getCurrun());
							dateValue.append(" км.");
						}
						mOpinionDate.setText(dateValue.toString());
					}
					catch (ParseException e){
						e.printStackTrace();
					}
					
					StringBuilder title = new  StringBuilder();
					// Parts "0" and "1" get no prefix; part "2" with title "Зима" shows "Часть 2:
					// Зима".
					if(!mOpinionDetail.getPart().equals("0") && !mOpinionDetail.getPart().equals("1")){
						title.append("Часть ");
						title.append(mOpinionDetail.getPart());
						title.append(": ");
					}
					
					title.append(mOpinionDetail.getTitle());
					mOpinionTitle.setText(title);
					
					
					// maxMemory is in bytes, so dividing by 1024 gives kilobytes. A 64 MB heap
					// gives 65536, and a cache of 8192 KB.
					int maxMemory = (int) (Runtime.getRuntime().maxMemory()/1024); 
					
					// Use 1/8th of the available memory for this memory cache.
					int cacheSize = maxMemory / 8; 
					
					// Object and iframe markup in the review body is rewritten before rendering,
					// and the same text is reused for the second render.
					final String text = Utility.replaceIframe(Utility.replaceObjectToIframe(mOpinionDetail.getReview_c()));
					
					// The LRU cache is sized in kilobytes to match sizeOf, so cacheSize caps the
					// total bitmap memory and not the number of entries.
					MyImageGetter ig = new MyImageGetter(text, mOpinionText, mActivity, new LruCache<String, Bitmap>(cacheSize) {
						@Override
						protected int sizeOf(String key, Bitmap bitmap) {
							// The cache size will be measured in kilobytes rather than
							// number of items.
							return bitmap.getByteCount() / 1024; 
						} 
					}, null, null, true, new MyImageGetter.DrawableDownloadListener(){

						@Override
						public void onDrawableComplete() {
							// Once the downloads finish, the body is rendered again off the main
							// thread so the images appear and become tappable.
							new SpanSet().execute(text);							
						}
					});
					
					// This ig is the local MyImageGetter; it hides the field of the same name that
					// SpanSet uses for the second render.
					Spanned html = Html.fromHtml(text, ig, null);
					mOpinionText.setText(html);					
					
					// Pros and cons hide their whole block when the value is the text "null";
					// otherwise their HTML is rendered with MyTagHandler.
					if(!mOpinionDetail.getPros().equals("null")){
						ballGood.setText(Html.fromHtml(mOpinionDetail.getPros(), null, new MyTagHandler()));
					}else{
						sumGood.setVisibility(View.GONE);				
					}
					
					if(!mOpinionDetail.getCons().equals("null")){
						ballBad.setText(Html.fromHtml(mOpinionDetail.getCons(), null, new MyTagHandler()));
					}else{
						sumBad.setVisibility(View.GONE);
					}
					
					// The advice block shows only for review types 1 and 2 and only when advice is
					// present.
					if(mOpinionDetail.getAdvice().equals("null") || (mOpinionDetail.getType() != 1 && mOpinionDetail.getType() != 2)){
						mOpinionAdviceText.setVisibility(View.GONE);
						mOpinionAdvice.setVisibility(View.GONE);
					}		
					
					// The text is set even when the block is hidden, so later visibility changes
					// show current content.
					mOpinionAdviceText.setText(Html.fromHtml(mOpinionDetail.getAdvice()));
					
					if(mOpinionDetail.getNick().equals("null")){
						mOpinionAutorLabel.setVisibility(View.GONE);
						mOpinionAutor.setVisibility(View.GONE);
					}else{
						mOpinionAutorLabel.setVisibility(View.VISIBLE);
						mOpinionAutor.setVisibility(View.VISIBLE);
						mOpinionAutor.setText(" " + mOpinionDetail.getNick());
					}
					mOpinionRatingValue.setText("("+ mOpinionDetail.getRatingCount() +")");
					// parseFloat throws NumberFormatException when stars is not a number.
					ratingBar.setRating(Float.parseFloat(mOpinionDetail.getStars()));
					
					LayoutInflater inflator = LayoutInflater.from(mActivity);
					mOpinionAnotherAutor.setVisibility(mOpinionDetail.getSeeAlso().size() > 0 ? View.VISIBLE
							: View.GONE);
					
					// One row is inflated per see-also entry and appended to seeAlsoLayout.
					for(int i =0; i<mOpinionDetail.getSeeAlso().size();i++){
						View sa = inflator.inflate(R.layout.see_also_item, null);
						((TextView)sa.findViewById(R.id.seeAlsoType)).setText(mOpinionDetail.getSeeAlso().get(i).getType_title());
						((TextView)sa.findViewById(R.id.seeAlsoDescription)).setText(mOpinionDetail.getSeeAlso().get(i).getTitle() );
						// The tag carries the entry so one shared listener can serve every row.
						sa.setTag(mOpinionDetail.getSeeAlso().get(i));
						sa.setOnClickListener(onClickListener);
						seeAlsoLayout.addView(sa);
					}
		}
		
		/**
		 * Opens the tagged see-also review through the host, which must be a Root or the cast
		 * throws ClassCastException. The id is passed twice and -1 in the third slot, and id and
		 * type must parse as ints.
		 */
		private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				OpinionDetail.SeeAlso sa = (OpinionDetail.SeeAlso)view.getTag();	
				if(sa!=null){
					((Root)mActivity).showOpinionDetail(Integer.parseInt(sa.getId()),
							Integer.parseInt(sa.getId()),
							-1,
							Integer.parseInt(sa.getType()));			
				}
			}
		};
		
		/**
		 * Decodes in two passes: the first reads only the bounds, the second decodes with a
		 * power-reduced sample size, then copies to RGB_565.
		 */
		public Bitmap decodeFile(String fPath) {                                                  
		    //Decode image size                   
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			o.inDither = false;
			o.inPurgeable = true;
			o.inInputShareable = true;               
			    BitmapFactory.decodeFile(fPath, o);                 
			     //The new size we want to scale to
			      int REQUIRED_SIZE=360;                  
			    //Find the correct scale value.
			    int scale=1;
			    // For example, a 1440x1080 image gives heightRatio round(3.0)=3 and widthRatio
			    // round(4.0)=4; the smaller, 3, is kept, so the decoded size is about 480x360 and
			    // both sides stay at or above 360. Images within 360 on both sides keep scale 1.
			    if (o.outHeight > REQUIRED_SIZE || o.outWidth > REQUIRED_SIZE) {
			        final int heightRatio = Math.round((float) o.outHeight / (float) REQUIRED_SIZE);
			        final int widthRatio = Math.round((float) o.outWidth / (float) REQUIRED_SIZE);
			        scale = heightRatio < widthRatio ? heightRatio : widthRatio;
			    }                   
			    //Decode with inSampleSize
			      o.inJustDecodeBounds = false;
			      o.inSampleSize = scale;
			      Bitmap bm = BitmapFactory.decodeFile(fPath, o);
			      // The copy is immutable and uses two bytes per pixel.
			      bm = bm.copy(Bitmap.Config.RGB_565, false);
			 return bm;
		}

		/**
		 * Scales a bitmap drawable to exactly w by h. The image must be a BitmapDrawable or the
		 * cast throws.
		 */
		private Drawable resize(Resources res, Drawable image, int w, int h) {
	    	Bitmap b = ((BitmapDrawable)image).getBitmap();
	    	Bitmap bitmapResized = Bitmap.createScaledBitmap(b, w, h, false);
	    	
	    	// createScaledBitmap can return the same instance when the size already matches, and
	    	// recycling it would then break the returned drawable.
	    	if(b != bitmapResized){
	    		b.recycle();
	    	}
	    	
	    	return new BitmapDrawable(res, bitmapResized);
		}
		
		/**
		 * Image getter for the second render: it returns a placeholder for a null source, the
		 * video icon for video markers, and for everything else a bitmap read from the cache
		 * directory on external storage, scaled to screen width.
		 */
		private Html.ImageGetter ig = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				
				Drawable drw;
				if(source == null){
					//Устанавливаем заглушку если нет пути к файлу
					drw = mActivity.getResources().getDrawable(R.drawable.ic_launcher);		
					drw.setBounds(0, 0, drw.getIntrinsicWidth(), drw.getIntrinsicHeight());
				}else if(source.contains("shema:video_")){
					//Устанавливаем иконку для динамического обозначения видео
					drw = mActivity.getResources().getDrawable(R.drawable.video_icon);
					drw.setBounds(0, 0, drw.getIntrinsicWidth(), drw.getIntrinsicHeight());
				} else{
					
					//Проверяем есть ли полный путь до файла
					if(!source.contains("http")){
						// A source without "http" is treated as relative and prefixed with the
						// server URL.
						String path = Constants.getServerUrl() + source; 
						source = path;				
					}				

					// The file name is the source with "/" turned into "_" and ":" removed, plus
					// ".tmp"; for example "a/b:c.jpg" becomes "a_bc.jpg.tmp".
					File f = new File(Environment.getExternalStorageDirectory() + "/lanmeRen/cache/" + source.replaceAll("/", "_").replaceAll(":", "") + ".tmp");
					Bitmap bmp = decodeFile(f.getAbsolutePath());
									
					drw = new BitmapDrawable(mActivity.getResources(),bmp);
					
					DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();	
					int bmpW = drw.getIntrinsicWidth();
					int bmpH = drw.getIntrinsicHeight();					
					int width = dm.widthPixels;
					// The height keeps the aspect ratio at full screen width: a 720x480 bitmap on
					// a 1080-pixel-wide screen becomes 1080x720.
					int height = (width * bmpH) / bmpW;	
					drw = resize(mActivity.getResources(), drw, width, height);
					drw.setBounds(0, 0, width, height);			
				}		
				
				return drw;
			}
		};
		
		/**
		 * Renders the body off the main thread and sets the result on the main thread; an
		 * exception yields null and the first render stays.
		 */
		private  class SpanSet  extends AsyncTask<Object, Void, SpannableString>{

			@Override
			protected SpannableString doInBackground(Object... params) {
				// params[0] is the rewritten body text that createUI passes.
				String txt = params[0].toString();	
				try{
				Spanned spannedHTML = Html.fromHtml(txt, ig, null);
				SpannableString spannable = new SpannableString(spannedHTML);
				for (Object span : spannable.getSpans(0, spannable.length(), Object.class)) {
					int start = spannable.getSpanStart(span);
					int end = spannable.getSpanEnd(span);					
					// Each image span gets a clickable span over the same range that carries its
					// source; other spans are left alone.
					if(span instanceof android.text.style.ImageSpan){
						ImageSpan imageSpan = (ImageSpan)span;
						MyClicableSpan clickable = new MyClicableSpan(imageSpan.getSource());					
						spannable.setSpan(clickable, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	
					}
				}
				return spannable;
				}catch(Exception e){
					e.printStackTrace();					
				}
				return null;
			}
			@Override
			protected void onPostExecute(SpannableString result) {				
				super.onPostExecute(result);				
				// A null result keeps the current text.
				if(result!=null){					
					mOpinionText.setText(result);
				}
			}			
		}
		
		/**
		 * Click target for an image span; it holds the span source in the form onClick checks.
		 */
		private class MyClicableSpan extends ClickableSpan{
			private String source;
			
			public MyClicableSpan(String source){
				
				// A null source becomes empty so the contains checks below do not throw.
				if(source==null) source = "";				
				// Video markers are kept verbatim so onClick can strip the marker prefix.
				if(!source.contains("shema:video_")){				
					String path = (source.contains("http") ? "" :Constants.getServerUrl() + source).replace("/", "_");	
					this.source = path + ".tmp";
				}else{
					this.source = source;
				}

			}
			
			@Override
			public void onClick(View widget) {	
				Log.e("TEST", source);
				// Only video markers act on click; clicks on other images only log the source.
				if(source.contains("shema:video_")){										
					if(source.contains("youtube.com")){
						// The link after the marker prefix opens in an outside viewer through
						// ACTION_VIEW.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(source.substring("shema:video_".length())));
						mActivity.startActivityForResult(intent, 1);							
					}else{						
						// For non-YouTube links, an empty remainder after the prefix is ignored.
						if(source.substring("shema:video_".length()).length()!=0){
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(source.substring("shema:video_".length())));
							mActivity.startActivityForResult(intent, 1);
						}
					}
				}
			}			
		}
		
}
