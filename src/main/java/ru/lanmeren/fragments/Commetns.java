/*
 * Shows a paged, pull-to-refresh list of comments for one item and lets the signed-in user add,
 * answer, edit and delete comments through buttons revealed by swiping a row, with ban and
 * rating-limit notices. onCreateView wires the views and listeners, then requests the profile and
 * the first page. Responses come back on the main thread: AsynckRequestGet.onPostExecute appends
 * pages and stores the root comment, and AsynckRequestPost.onPostExecute handles add, edit, delete
 * and limit checks. State shared across these paths is mCommentsList (backing the adapter), the
 * answer bar's tag (the comment being answered or edited), type_comment with sendPosition (what to
 * send and where the result goes), isSend, and mLimited. A root comment must have loaded before
 * anything can be sent.
 */
package ru.lanmeren.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.BaseDialogs;
import ru.lanmeren.customUI.ImageViewRounded;
import ru.lanmeren.customUI.InputDialog;
import ru.lanmeren.customUI.swipeListView.LeftSwipe;
import ru.lanmeren.data.Comment;
import ru.lanmeren.data.FirstComment;
import ru.lanmeren.data.Limited;
import ru.lanmeren.data.User;
import ru.lanmeren.helpers.SPHelper;
import ru.lanmeren.html.MappingComment;
import ru.lanmeren.html.MyImageGetter;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.AbstractAsyncRequestPost;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.Constants;
import ru.lanmeren.utility.JsonParser;
import ru.lanmeren.utility.TempData;
import ru.lanmeren.utility.Utility;
import ru.lanmeren.utility.AbstractAsyncRequestPostString;

/**
 * Built through newInstance, so the item id and the parent callback are set before the view is
 * created.
 */
public class Commetns extends Fragment {

	/**
	 * Mode codes for the rating-limit check: COMMENT_ANSWER goes with the answered comment's id,
	 * COMMENT_NEW with the root comment's id.
	 */
	private static final int COMMENT_ANSWER = 0;
	private static final int COMMENT_EDIT = 1;
	private static final int COMMENT_DELETE = -1;
	private static final int COMMENT_NEW = 2;
	/**
	 * Static, so it is shared by every instance; it is true only between onResume and onPause, and
	 * loadComments shows the progress dialog only while it is false.
	 */
	public static boolean isRun = false;
	PullToRefreshListView mListView;
	TextView mNotFound;
	private ArrayList<Comment> mCommentsList;
	/**
	 * Chooses which request addAnswer posts; it goes back to ADD_COMMENT when the answer bar is
	 * tapped and after an EDIT response.
	 */
	private TYPE_COMMENT type_comment = TYPE_COMMENT.ADD_COMMENT;
	TextView answerToUser;
	View answerToUserLayout;
	ImageView commnentsCross;
	EditText mEditBox;

	/**
	 * Blocks a second send while an add or edit request is in flight.
	 */
	boolean isSend = false;
	/**
	 * Swipe position of the row being answered or edited, which is one ahead of its adapter index;
	 * 0 means a new top-level comment, which is inserted at the top.
	 */
	int sendPosition = 0;
	// true - last page
	boolean isLastPage = false;
	/**
	 * Stops the scroll listener from starting another page request while one is pending.
	 */
	boolean isLoadMore = false;
	int mUserId = 0;
	/**
	 * Index of the next page to request; it grows by one per non-empty page and goes back to 0 on
	 * pull-to-refresh.
	 */
	int page = 0;
	int id;
	SPHelper mSPHelper;
	/**
	 * Set by EditListener from the edited comment's body; addAnswer and the EDIT response both
	 * read it, so it must be set before an edit is sent.
	 */
	MappingComment mc;
	Dialog okDialog;

	/**
	 * Result of the most recent CHECK response; null until one arrives, which addAnswer treats as
	 * permission to send.
	 */
	Limited mLimited;
	Dialog mProgressDialog;

	/**
	 * Replaced by every GET_COMMENTS response; its id is the parent for top-level comments, and
	 * its author id picks the highlight colour of nicks in the adapter.
	 */
	FirstComment mFirstComment;
	CommentsAdapter mAdapter;

	User mProfile;

	View mAddCommentBtn;

	LeftSwipe mySwipeTouchListener;

	/**
	 * Optional parent callback that receives the swipe listener and the inner ListView once the
	 * view exists.
	 */
	OpinionDetailSwiping.OnSetParam onSetParam;

	/**
	 * Factory that stores the item id and callback on a fresh instance.
	 */
	public static Commetns newInstance(int id, OpinionDetailSwiping.OnSetParam onSetParam) {

		Commetns comments = new Commetns();

		comments.setOpinion(id, onSetParam);

		return comments;

	}

	private void setOpinion(int id, OpinionDetailSwiping.OnSetParam onSetParam) {

		this.id = id;

		this.onSetParam = onSetParam;

	}

	@Override
	public void onPause() {
		super.onPause();
		isRun = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		isRun = true;
	}

	/**
	 * Editing mode of the input box: a new comment, an answer to the tagged comment, or an edit of
	 * it.
	 */
	private enum TYPE_COMMENT {
		EDIT_COMMENT, ADD_COMMENT, ANSWER_TO_COMMENT
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((Root) getActivity()).setTitle(R.string.opinions);
		// Inflated without a parent, so the fragment container attaches the returned root.
		RelativeLayout root = (RelativeLayout) inflater.inflate(
				R.layout.comment_layout, null);
		mNotFound = (TextView) root.findViewById(R.id.notFound);
		mNotFound.setText("Пока нет ни одного комментария. Вы можете быть первым :)");

		answerToUser = (TextView) root.findViewById(R.id.opinionUserToAnswer);
		answerToUserLayout = root
				.findViewById(R.id.opinionUserToAnswerLayout);
		
		commnentsCross = (ImageView) root.findViewById(R.id.commnentsCross);
		// The cross asks for confirmation before discarding typed text; OK empties the box, clears
		// the answer target and hides the answer bar.
		commnentsCross.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), R.style.AboutDialog);
			    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctw);

			    // Setting Dialog Title
			    alertDialog.setTitle("Удалить набранный текст?");

			    // Setting Positive "Yes" Button
			    alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			                public void onClick(DialogInterface dialog, int which) {
			                	
			                	mEditBox.setText("");
			            		answerToUser.setTag(null);
			            		answerToUserLayout.setVisibility(View.GONE);
			            		mEditBox.setHint("Добавить комментарий");

			                	
			                }
			            });

			    // Setting Negative "NO" Button
			    alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	dialog.dismiss();
		                }
			            });

			                // Showing Alert Message
			                alertDialog.setCancelable(false);
			                alertDialog.create().show();
				
			}
		});

		// Tapping the answer bar leaves answer or edit mode: the mode returns to ADD_COMMENT, the
		// target and sendPosition are cleared, the text is emptied and the keyboard is hidden.
		answerToUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type_comment = TYPE_COMMENT.ADD_COMMENT;
				answerToUserLayout.setVisibility(View.GONE);
				answerToUser.setTag(null);
				sendPosition = 0;
				mEditBox.setText("");
				mEditBox.setHint("Добавить комментарий");

				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditBox.getApplicationWindowToken(),
						0);

			}
		});

		mSPHelper = new SPHelper(getActivity());
		// A user id of 0 (the default when the preference is missing) marks a signed-out user;
		// checkLimited and the adapter's own-comment styling both test for it.
		mUserId = Integer.parseInt(mSPHelper.getFromPrefsString(
				"lanmeren.pref.uid", "0"));

		// Fetches the profile for the ban check; until this response arrives mProfile is null and
		// checkBaned lets everything through.
		new AsynckRequestGet().execute(getActivity(),
				AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_PROFILE,
				CodeRequestManager.getProfile(
						mSPHelper.getFromPrefsString("lanmeren.pref.uid",
								"0"),
						mSPHelper.getFromPrefsString("lanmeren.pref.token",
								"")));

		// Created once and dismissed right away, so later show and dismiss calls always have an
		// instance to work on.
		mProgressDialog = new BaseDialogs.ProgressDialog(getActivity(), "Подождите..");
		mProgressDialog.dismiss();

		
		mEditBox = (EditText) root.findViewById(R.id.opinionEditBox);
		Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLight.ttf"); 
		mEditBox.setTypeface(type);

		mAddCommentBtn = root.findViewById(R.id.convert);

		// Gaining focus while an answer target is set prompts for sign-in when no token is stored,
		// or for a nick when none is stored; losing focus hides the keyboard.
		mEditBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean gotFocus) {
				if (gotFocus) {
					if (answerToUser.getTag() != null) {
						if (mSPHelper.getFromPrefsString(
								"lanmeren.pref.token", "").equals("")) {

							((Root) getActivity()).auth(false);
						} else if (mSPHelper.getFromPrefsString(
								"lanmeren.pref.nick", "").equals("")) {
							InputDialog.showInputDialog(getActivity(),
									R.string.enter_nick, input);
						}
					}
				} else {
					InputMethodManager inputManager = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);

					inputManager.hideSoftInputFromWindow(
							mEditBox.getWindowToken(),

							InputMethodManager.HIDE_NOT_ALWAYS);
				}

			}
		});

		mListView = (PullToRefreshListView) root.findViewById(R.id.listView);
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();

		// Forces the list to the full display size in pixels, whatever the layout declares.
		ViewGroup.LayoutParams lp = mListView.getLayoutParams();
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;

		mListView.setLayoutParams(lp);

		mListView.getLoadingLayoutProxy().setPullLabel(
				"Обновить комментарии");
		mListView.getLoadingLayoutProxy().setRefreshingLabel(
				"Обновить комментарии");
		mListView.getLoadingLayoutProxy().setReleaseLabel(
				"Обновить комментарии");

		// Opening a row binds its back-view buttons to listeners that capture the row position;
		// closing unbinds them.
		mySwipeTouchListener = new LeftSwipe(mListView.getRefreshableView(),
				new LeftSwipe.OnSwipeListener() {

					@Override
					public void onOpen(View back, int position) {

						System.out.println("open");
						View comment = back.findViewById(R.id.swipeComment);
						comment.setOnClickListener(new CommentListener(position));

						View delete = back.findViewById(R.id.swipeDelete);
						delete.setOnClickListener(new DeleteListener());

						View edit = back.findViewById(R.id.swipeEdit);

						edit.setOnClickListener(new EditListener(position));

					}

					@Override
					public void onClose(View back, int position) {
						System.out.println("close");

						View comment = back.findViewById(R.id.swipeComment);
						comment.setOnClickListener(null);

						View delete = back.findViewById(R.id.swipeDelete);
						delete.setOnClickListener(null);

						View edit = back.findViewById(R.id.swipeEdit);
						edit.setOnClickListener(null);

						// Making the hidden back buttons unclickable stops taps from reaching them
						// while the row is closed.
						back.findViewById(R.id.swipeComment).setClickable(
								false);
						back.findViewById(R.id.swipeDelete).setClickable(false);
						back.findViewById(R.id.swipeEdit).setClickable(false);

					}

					@Override
					public boolean canOpen(int pos) {
						// Only comments with active status 1 and no penalty id can be swiped open.
						boolean out = false;

						int position = pos;
						// Positions from the swipe listener are one ahead of adapter indices, so
						// row 0 maps to -1 and never opens.
						position = position - 1;

						if (position >= 0
								&& position < mCommentsList.size()) {

							Comment com = mAdapter.getItem(position);

							if (com.getActive() == 1
									&& com.getIdPenality() == 0) {
								out = true;
							}

						}

						return out;
					}

				});

		// A pull-to-refresh restarts from page 0 and clears the last-page flag, so scroll loading
		// works again after the list was exhausted.
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 0;
						isLastPage = false;
						loadComments();

					}

					@Override
					public void onCompleted() {
						mCommentsList.clear();
						mAdapter.notifyDataSetChanged();

					}
				});

		// The list is null only the first time this instance builds its view; when the view is
		// rebuilt, the loaded list and adapter are reused with no new request.
		if (mCommentsList == null) {
			mCommentsList = new ArrayList<Comment>();

			mAdapter = new CommentsAdapter(getActivity(), mCommentsList);
			mListView.setAdapter(mAdapter);
			loadComments();
		} else {
			mAdapter.notifyDataSetChanged();
			mListView.setAdapter(mAdapter);
			if (mCommentsList.size() == 0) {
				mNotFound.setVisibility(View.VISIBLE);
			}
		}

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Loads the next page once the last visible row is within five of the end, for
				// example 22 first visible plus 4 visible gives 26, which is at least 30 - 5;
				// lists of 10 or fewer rows never trigger it.
				int lastInScreen = firstVisibleItem + visibleItemCount;

				if ((totalItemCount > 10) && (lastInScreen >= totalItemCount - 5)
						&& !(isLoadMore)
						&& !(isLastPage)) {
					isLoadMore = true;
					loadComments();
				}

			}
		});

		mEditBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button background marks whether there is any text to send.
				if (mEditBox.getText().toString().length() > 0) {
					mAddCommentBtn
							.setBackgroundResource(R.drawable.convert_background_pressed);
				} else {
					mAddCommentBtn
							.setBackgroundResource(R.drawable.convert_btn_selector);
				}
				
				// The discard cross appears only in answer mode and only while there is text.
				if(type_comment == TYPE_COMMENT.ANSWER_TO_COMMENT && mEditBox.getText().toString().length() > 0){
					commnentsCross.setVisibility(View.VISIBLE);
				} else {
					commnentsCross.setVisibility(View.GONE);
				}
				

			}
		});
		// On finger-up the box checks sign-in, then nick, then ban, then the rating limit;
		// returning true consumes the touch so the box gets no input until the first two are
		// sorted out.
		mEditBox.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean out = false;
				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (mSPHelper.getFromPrefsString(
							"lanmeren.pref.token", "").equals("")) {
						((Root) getActivity()).auth(false);
						out = true;
					} else if (mSPHelper.getFromPrefsString(
							"lanmeren.pref.nick", "").equals("")) {
						InputDialog.showInputDialog(getActivity(),
								R.string.enter_nick, input);
						out = true;
					} else if (checkBaned()) {
						out = false;
					} else if (mFirstComment != null) {

						// The limit check on touch uses mode 2 with the root comment id. Answering
						// a comment uses mode 0 with that comment's id. With no root comment (the
						// comments did not load) there is nothing to check against.
						checkLimited(COMMENT_NEW, mFirstComment.getId());

					}

				}

				return out;
			}
		});
		// Whitespace-only text is ignored; addAnswer does the remaining checks.
		mAddCommentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (mEditBox.getText().toString().trim().length() > 0) {

					addAnswer();

				}

			}
		});

		// Hands the swipe listener and the inner ListView to the parent so it can coordinate
		// touches.
		if (onSetParam != null) {
			onSetParam.onSet(mySwipeTouchListener, getMyListView());
		}

		return root;
	}

	/**
	 * Signed-out users (id 0) skip the check; otherwise the CHECK response sets mLimited and may
	 * show a notice.
	 */
	private void checkLimited(int mode, int cid) {
		if (mUserId != 0) {
			String url = Constants.getServerUrl() + "/service/rating/";
			new AsynckRequestPost().execute(
					getActivity(),
					AbstractAsyncRequestPost.TYPE_POST_OPERATION.CHECK,
					url,
					CodeRequestManager.check(
							mUserId,
							mode,
							cid,
							mSPHelper.getFromPrefsString(
									"lanmeren.pref.token", "")));

		}
	}

	private void addAnswer() {
		// A null mLimited means no CHECK answer has arrived yet, and sending is allowed. Without a
		// root comment (the comments did not load) nothing is sent.
		if (mFirstComment != null && (mLimited == null || mLimited.isCanCommentNow())) {

			int idComment;

			// With no answer target the comment is posted under the root comment; otherwise the
			// tagged comment's id is used, which in edit mode is the edited comment itself.
			Comment c = ((Comment) answerToUser.getTag());
			if (c == null) {
				idComment = mFirstComment.getId();
			} else {
				idComment = c.getId();
			}

			String text = mEditBox.getText().toString().trim();

			// The target comment c was read above, before the tag is cleared below, so the edit
			// branch still has it.
			if (text.length() > 0 && !isSend) {
				mProgressDialog.show();

				String temp = "";

				// join the displayed lines with <br/>
				for (int i = 0; i < mEditBox.getLineCount(); i++) {

					// Pieces follow the EditText layout lines, so soft-wrapped lines are split
					// too: three lines "ab", "cd", "ef" become "ab<br/>cd<br/>ef".
					temp += mEditBox.getText().subSequence(
							mEditBox.getLayout().getLineStart(i),
							mEditBox.getLayout().getLineEnd(i));
					if (i != mEditBox.getLineCount() - 1)
						temp += "<br/>";

				}

				// The HTML built above becomes the displayed body when the response arrives; the
				// server gets the plain trimmed text.
				mEditBox.setTag(temp);

				answerToUser.setTag(null);
				answerToUserLayout.setVisibility(View.GONE);

				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						mEditBox.getApplicationWindowToken(), 0);

				// Further sends are refused until the ADD_COMMENT or EDIT response arrives and resets
				// this flag.
				isSend = true;

				// New comments and answers both post with 0 as the first message argument and the
				// parent id chosen above.
				if (type_comment == TYPE_COMMENT.ADD_COMMENT
						|| type_comment == TYPE_COMMENT.ANSWER_TO_COMMENT) {

					new AsynckRequestPost().execute(
							getActivity(),
							AbstractAsyncRequestPost.TYPE_POST_OPERATION.ADD_COMMENT,
							CodeRequestManager.addCommentToOpinion(id),
							CodeRequestManager.message(
									0,
									text,
									idComment,
									mSPHelper.getFromPrefsString(
											"lanmeren.pref.token", ""),
									mUserId));
				}

				// An edit posts the comment's own id and a body converted through the
				// MappingComment set by EditListener, and then through Utility.replaceImgToIframe.
				if (type_comment == TYPE_COMMENT.EDIT_COMMENT) {

					new AsynckRequestPost().execute(
							getActivity(),
							AbstractAsyncRequestPost.TYPE_POST_OPERATION.EDIT,
							CodeRequestManager.addCommentToOpinion(id),
							CodeRequestManager.message(
									c.getId(),
									Utility.replaceImgToIframe(mc
											.fromMapping(text)),
									idComment,
									mSPHelper.getFromPrefsString(
											"lanmeren.pref.token", ""),
									mUserId));

				}
			}

		}
	}

	/**
	 * Returns true, after showing a dialog with the ban end date, only when the profile has loaded
	 * and reports a ban; if the date fails to parse, the dialog shows just the heading.
	 */
	private boolean checkBaned() {
		boolean out = false;
		if (mProfile != null && mProfile.isBanned()) {
			StringBuilder sb = new StringBuilder();
			sb.append("Вы заблокированы до\n");
			try {
				sb.append(JsonParser.date4.format(JsonParser.date.parse(mProfile
						.getBannedUntil())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			okDialog = BaseDialogs.showOkCancelDialog(getActivity(), "",
					sb.toString(), R.string.ok, 0, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							okDialog.dismiss();
						}
					}, null, true, false);

			out = true;
		}

		return out;
	}

	/**
	 * Requests page number page for this item; isLoadMore stays set until the GET_COMMENTS
	 * response clears it.
	 */
	private void loadComments() {
		isLoadMore = true;
		new AsynckRequestGet().execute(
				getActivity(),
				AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_COMMENTS,
				CodeRequestManager.getAllComments(
						id,
						page,
						mSPHelper.getFromPrefsString(
								"lanmeren.pref.token", ""),
						mSPHelper.getFromPrefsString("lanmeren.pref.uid",
								"")));
		if (!isRun)
			mProgressDialog.show();
	}

	/**
	 * Handles every GET response; typeOperation is the operation passed to execute.
	 */
	private class AsynckRequestGet extends AbstractAsyncRequestGet {

		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			mProgressDialog.dismiss();
			// The response is dropped once the fragment is removed. The progress dialog is
			// dismissed either way.
			if (data != null && isAdded()) {
				switch (typeOperation) {

				case GET_COMMENTS: {

					// The page of comments and the root comment are parsed from the same response.
					ArrayList<Comment> temp = JsonParser.getComments(data);

					mFirstComment = JsonParser.getFirstComment(data);

					// The refresh indicator and isLoadMore are reset even when the page fails to
					// parse.
					mListView.onRefreshComplete();
					isLoadMore = false;

					if (temp != null) {
						// A non-empty page moves to the next page number; an empty one sets
						// isLastPage, which stops scroll loading until a refresh. A null parse
						// result changes neither.
						if(temp.size() >0){
							page++;
						} else {
							isLastPage = true;
						}
						mCommentsList.addAll(temp);
						mAdapter.notifyDataSetChanged();
						if (mCommentsList.size() == 0) {
							mNotFound.setVisibility(View.VISIBLE);
						}
					}

				}
					break;
				case GET_PROFILE:
					mProfile = JsonParser.parseProfile(data);
					break;
				// The nick check has three outcomes: an occupied nick and a rejected nick reopen
				// the input dialog with a different prompt, and success saves the nick and
				// registers it. Any other error does nothing.
				case CHECK_NICK:

					if (JsonParser.getError(data) != null
							&& JsonParser.getError(data).equals("E_NICK_OCCUPIED")) {

						InputDialog.showInputDialog(getActivity(),
								R.string.other_nick, input);
					} else if (JsonParser.getError(data) != null
							&& JsonParser.getError(data).equals("E_BAD_NICK")) {
						InputDialog.showInputDialog(getActivity(),
								R.string.bad_nick, input);
					} else if (JsonParser.getError(data) == null
							&& JsonParser.getNick(data) != null) {
						mSPHelper.saveToPrefsString("lanmeren.pref.nick",
								JsonParser.getNick(data));
						((Root) getActivity()).setMenuProfileValue();

						// Saves the accepted nick to the server with the stored uid and token.
						new AsynckRequestGet()
								.execute(
										getActivity(),
										AbstractAsyncRequestGet.TYPE_GET_OPERATION.ADD_NICK,
										CodeRequestManager
												.addNick(
														mSPHelper
																.getFromPrefsString("lanmeren.pref.uid"),
														mSPHelper
																.getFromPrefsString("lanmeren.pref.token"),
														mSPHelper
																.getFromPrefsString("lanmeren.pref.nick")));

					}
					break;

				default:
					break;
				}

			}
		}
	}

	/**
	 * Handles every POST response; each one dismisses the progress dialog first.
	 */
	private class AsynckRequestPost extends AbstractAsyncRequestPost {

		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			mProgressDialog.dismiss();
			if (data != null && isAdded()) {
				switch (typeOperation) {

				case ADD_COMMENT:

					// isSend is cleared even when the response does not parse, so the user can try
					// again.
					Comment com = JsonParser.parseComment(data);
					isSend = false;

					if (com != null) {
						// The locally built HTML from addAnswer is shown in place of any body from
						// the server.
						com.setBody(mEditBox.getTag().toString());

						// Since sendPosition is one ahead of the answered comment's index, the
						// answer lands just after it: a comment at index 3 (swipe position 4) gets
						// its answer at index 4, and row 5 is then selected.
						mCommentsList.add(sendPosition, com);
						mAdapter.notifyDataSetChanged();

						scrollMyListView(sendPosition + 1);

						sendPosition = 0;

						mEditBox.setText("");
						answerToUser.setTag(null);
						answerToUserLayout.setVisibility(View.GONE);
						if (mCommentsList.size() > 0)
							mNotFound.setVisibility(View.GONE);
						else
							mNotFound.setVisibility(View.VISIBLE);
					}
					break;

				case DELETE: {

					// The row was already marked deleted by DeleteListener; the response is only
					// printed.
					System.out.println(data);

				}
					break;

				case EDIT: {
					// sendPosition is the swipe position, so index sendPosition - 1 is the edited
					// comment; for example position 5 replaces index 4. A value of 0 is used as
					// is.
					type_comment = TYPE_COMMENT.ADD_COMMENT;
					Comment coms = JsonParser.parseComment(data);
					isSend = false;
					if (coms != null) {

						mProgressDialog.dismiss();

						coms.setBody(mc.fromMapping(mEditBox.getTag()
								.toString()));

						mCommentsList.set(sendPosition == 0 ? sendPosition
								: sendPosition - 1, coms);
						mAdapter.notifyDataSetChanged();
						sendPosition = 0;
						mEditBox.setText("");
						mEditBox.setText("");
						answerToUser.setTag(null);
					}
				}
					break;
				// The stored result gates addAnswer; notices appear only when commenting is not
				// allowed now.
				case CHECK: {

					mLimited = JsonParser.checkLimited(data);

					if (mLimited != null) {

						if (!mLimited.isCanCommentNow()) {
							if (mLimited.isIAmIgnored()) {

								StringBuilder sb = new StringBuilder();
								// With no answer target, the notice names the article author;
								// otherwise it names the target's nick, and answer mode is then
								// dropped.
								if (answerToUser.getTag() == null) {
									sb.append("К сожалению, автор статьи ");
								} else {
									sb.append("К сожалению, пользователь ");
									sb.append(((Comment)answerToUser.getTag()).getNick());
								}
								
								sb.append(" игнорирует вас.");

								okDialog = BaseDialogs.showOkCancelDialog(
										getActivity(), "", sb.toString(),
										R.string.ok, 0,
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												okDialog.dismiss();
											}
										}, null, true, false);

								answerToUserLayout.setVisibility(View.GONE);
								answerToUser.setTag(null);
								sendPosition = 0;
								mEditBox.setHint("Добавить комментарий");

							} else {

								// Builds the rating notice from the rating, the allowed interval
								// and the remaining wait. Each hour and minute part is added only
								// when non-empty, with its word form chosen by Utility.pluralForm,
								// and a non-numeric part makes Integer.parseInt throw.
								StringBuilder sb = new StringBuilder();
								sb.append("Ваш рейтинг ");
								sb.append(mLimited.getRating());
								sb.append(". Вы можете оставлять комментарий раз в ");

								if (mLimited.getDelayHh() != null
										&& !mLimited.getDelayHh().equals("")) {
									sb.append(mLimited.getDelayHh());
									sb.append(" ");
									sb.append(Utility.pluralForm(
											Integer.parseInt(mLimited
													.getDelayHh()), "час",
											"часа", "часов"));
									sb.append(" ");
								}

								if (mLimited.getDelayMm() != null
										&& !mLimited.getDelayMm().equals("")) {
									sb.append(mLimited.getDelayMm());
									sb.append(" ");
									sb.append(Utility.pluralForm(
											Integer.parseInt(mLimited
													.getDelayMm()), "минута",
											"минуты", "минут"));
									sb.append(" ");
								}

								sb.append(", поэтому опубликовать комментарий вы сможете только через ");

								if (mLimited.getTimeRemainHh() != null
										&& !mLimited.getTimeRemainHh()
												.equals("")) {
									sb.append(mLimited.getTimeRemainHh());
									sb.append(" ");
									sb.append(Utility.pluralForm(
											Integer.parseInt(mLimited
													.getTimeRemainHh()), "час",
											"часа", "часов"));
									sb.append(" ");
								}

								if (mLimited.getTimeRemainMm() != null
										&& !mLimited.getTimeRemainMm()
												.equals("")) {
									sb.append(mLimited.getTimeRemainMm());
									sb.append(" ");
									sb.append(Utility.pluralForm(
											Integer.parseInt(mLimited
													.getTimeRemainMm()),
											"минута", "минуты", "минут"));
									sb.append(" ");
								}

								okDialog = BaseDialogs.showOkCancelDialog(
										getActivity(), "", sb.toString(),
										R.string.ok, 0,
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												okDialog.dismiss();
											}
										}, null, true, false);
							}
						}

					}
				}
					break;

				default:
					break;
				}

			}
		}

	}

	/**
	 * Linear scan for the first loaded comment whose id equals c's parent id; returns null when
	 * the parent is not in the loaded pages. The adapter calls it for every nested row it draws.
	 */
	private Comment search(Comment c) {

		Comment comment = null;

		for (int i = 0; i < mCommentsList.size(); i++) {

			if (c.getIdParent() == mCommentsList.get(i).getId()) {
				comment = mCommentsList.get(i);
				break;
			}

		}

		return comment;

	}

	/**
	 * Inflates a fresh row on every getView call, ignoring convertView; the bitmap cache is shared
	 * with the image getters that load inline images in comment bodies.
	 */
	private class CommentsAdapter extends ArrayAdapter<Comment> {
		private LayoutInflater mInflater;
		private LruCache<String, Bitmap> mCache;
		private Context mContext;

		public CommentsAdapter(Context context, ArrayList<Comment> comments) {
			super(context, R.layout.comment_item, comments);
			mInflater = LayoutInflater.from(context);
			mContext = context;

			// Cache sizes are in kilobytes on both sides: a 64 MB heap gives 65536 KB, so the
			// cache holds 8192 KB, and sizeOf reports each bitmap in KB.
			final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			final int cacheSize = maxMemory / 8;

			mCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getByteCount() / 1024;
				}
			};

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Comment com = getItem(position);

			View view;

			// Comments below level 2 use comment_item_second_level; deeper ones use
			// comment_item_first_level.
			if (com.getLevel() < 2) {

				view = mInflater.inflate(R.layout.comment_item_second_level,
						parent, false);

			} else {
				view = mInflater.inflate(R.layout.comment_item_first_level,
						parent, false);
			}

			// For the user's own comments the body is marked selected and the answer button is
			// hidden; while checkTimeEditComment is true for the comment's age, an end-of-time
			// notice replaces the edit and delete buttons. Other users' rows show only the answer
			// button.
			if (mUserId != 0 && com.getIdUsers() == mUserId) {
				view.findViewById(R.id.commentBody).setSelected(true);
				if (Utility.checkTimeEditComment(com.getCommentAge())) {

					view.findViewById(R.id.swipeTextEndTime).setVisibility(
							View.VISIBLE);

					view.findViewById(R.id.swipeEdit).setVisibility(View.GONE);
					view.findViewById(R.id.swipeDelete).setVisibility(View.GONE);
				} else {
					view.findViewById(R.id.swipeTextEndTime).setVisibility(
							View.GONE);

					view.findViewById(R.id.swipeEdit).setVisibility(
							View.VISIBLE);
					view.findViewById(R.id.swipeDelete)
							.setVisibility(View.VISIBLE);

				}
				view.findViewById(R.id.swipeComment).setVisibility(View.GONE);

			} else {
				view.findViewById(R.id.commentBody).setSelected(false);
				view.findViewById(R.id.swipeTextEndTime).setVisibility(
						View.GONE);
				view.findViewById(R.id.swipeEdit).setVisibility(View.GONE);
				view.findViewById(R.id.swipeDelete).setVisibility(View.GONE);
				view.findViewById(R.id.swipeComment).setVisibility(
						View.VISIBLE);
				view.findViewById(R.id.swipeComment).setPadding(0, 0, 35, 0);
			}

			ImageViewRounded avatarQ = (ImageViewRounded) view
					.findViewById(R.id.commentAvatar);
			avatarQ.setBorderColor(Color.parseColor("#e2e2e2"));
			avatarQ.setPercent(0.15f);
			avatarQ.setBorderWidth(1);
			// The avatar is loaded only when the path is neither empty nor the text "null"; rows
			// are freshly inflated, so no stale image remains.
			if (!com.getAvatar().equals("") && !com.getAvatar().equals("null")) {

				TempData.getInstance(getActivity()).loadImage(
						avatarQ,
						Constants.getServerUrl() + com.getAvatar(),
						null,
						1);
			}

			TextView name = (TextView) view.findViewById(R.id.commentName);
			// Nicks of the root comment's author are red and others blue. Nested rows add an arrow
			// and the parent's nick, red for the root author and grey otherwise, or nothing when
			// the parent is not loaded. mFirstComment must be set, which the GET_COMMENTS handler
			// does before notifying the adapter.
			if (com.getLevel() < 2) {
				name.setText(Html.fromHtml(mFirstComment.getIdUsers() == com
						.getIdUsers() ? "<font color=\"#f35050\">"
						+ com.getNick() + "</font>" : "<font color=\"#3498db\">"
						+ com.getNick() + "</font>"));
			} else {
				Comment parentCom = search(com);

				name.setText(Html.fromHtml((com.getIdUsers() == mFirstComment
						.getIdUsers() ? "<font color=\"#f35050\">"
						+ com.getNick() + "</font>" : "<font color=\"#3498db\">"
						+ com.getNick() + "</font>")
						+ 
						
						" &rarr; " + ((parentCom == null) ? "" : parentCom.getIdUsers() == mFirstComment.getIdUsers() ? "<font color=\"#f35050\">"
								+ parentCom.getNick() + "</font>" : "<font color=\"#adadad\">"
								+ parentCom.getNick() + "</font>")));

			}

			TextView tv = (TextView) view.findViewById(R.id.commentTest);
			TextView date = (TextView) view.findViewById(R.id.commentDate);
			// Status 1 renders the HTML body with inline images and clickable links; 0 and -1 show
			// deletion notices; the penalty notice is reached only for other status values.
			if (com.getActive() == 1) {

				MyImageGetter imageGetter = new MyImageGetter(com.getBody(),
						tv ,getActivity() ,mCache, mySwipeTouchListener, view);
				tv.setText(Html.fromHtml(com.getBody(), imageGetter, null));
				tv.setMovementMethod(LinkMovementMethod.getInstance());

			} else if (com.getActive() == 0) {
				tv.setText(Html
						.fromHtml("<font color=\"#989898\">Комментарий удален автором</font>"));
			} else if (com.getActive() == -1) {
				tv.setText(Html
						.fromHtml("<font color=\"#989898\">Комментарий удален модератором</font>"));
			} else if (com.getIdPenality() != 0) {
				tv.setText(Html
						.fromHtml("<font color=\"#989898\">Комментарий скрыт модератором</font>"));
			}

			// The date shows as the generated relative text, then " @ ", then a time; a parse
			// failure leaves the layout's default text.
			try {
				date.setText(Utility.generateDate(Utility.dateTimeFormat.parse(com.getDate())
						.getTime())
						+ " @ "
						+ JsonParser.date3.format(Utility.dateTimeFormat.parse(com.getDate())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			ImageView newc = (ImageView) view.findViewById(R.id.commentNew);
			// INVISIBLE keeps the marker's space so the row layout does not shift.
			if (com.getNewComment() != null && com.getNewComment().equals("1")) {
				newc.setVisibility(View.VISIBLE);
			} else {
				newc.setVisibility(View.INVISIBLE);
			}

			// Delete and edit buttons get the comment as their tag only while the edit window is
			// open; the answer button always does, and the listeners read the comment from the
			// tag.
			if (Utility.checkTimeEditComment(com.getCommentAge()) == false) {
				View delete = view.findViewById(R.id.swipeDelete);
				delete.setTag(com);
				View edit = view.findViewById(R.id.swipeEdit);
				edit.setTag(com);
			}

			View comment = view.findViewById(R.id.swipeComment);
			comment.setTag(com);

			return view;

		}

	}

	public LeftSwipe getSwipeListener() {
		return mySwipeTouchListener;
	}

	/**
	 * Nick entry callback; it starts the CHECK_NICK request handled in AsynckRequestGet.
	 */
	private InputDialog.OnMailInput input = new InputDialog.OnMailInput() {

		@Override
		public void onReady(String nick) {
			new AsynckRequestGet()
					.execute(
							getActivity(),
							AbstractAsyncRequestGet.TYPE_GET_OPERATION.CHECK_NICK,
							CodeRequestManager.checkNick(nick));
			mProgressDialog.show();

		}
	};

	/**
	 * Keeps the swipe position of the row whose back view was opened, for use as sendPosition.
	 */
	private class CommentListener implements View.OnClickListener {
		private int position;

		public CommentListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {

			// A banned user gets only the ban dialog. Otherwise answer mode is set, and for a live
			// comment the sign-in and nick checks come first; then a limit check starts for this
			// comment, the answer bar shows its nick and the keyboard opens.
			if (!checkBaned()) {
				type_comment = TYPE_COMMENT.ANSWER_TO_COMMENT;
				Comment com = (Comment) v.getTag();
				if (com.getActive() != -1 && com.getActive() != 0) {

					if (v.getTag() instanceof Comment) {

						if (mSPHelper.getFromPrefsString(
								"lanmeren.pref.token", "").equals("")) {

							((Root) getActivity()).auth(false);
						} else if (mSPHelper.getFromPrefsString(
								"lanmeren.pref.nick", "").equals("")) {
							InputDialog.showInputDialog(getActivity(),
									R.string.enter_nick, input);
						} else {

							checkLimited(COMMENT_ANSWER, com.getId());

							answerToUserLayout.setVisibility(View.VISIBLE);
							answerToUser.setTag(com);
							answerToUser.setText(Html.fromHtml("Ответить "
									+ com.getNick()));
							sendPosition = position;
							mEditBox.setHint("Ответить на комментарий");
							mEditBox.requestFocus();
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(mEditBox, 0);
						}
					}

				}

			}

		}
	}

	/**
	 * Marks the comment deleted locally by putting it back at its old index with status 0, then
	 * posts the delete; the row updates before the server replies.
	 */
	private class DeleteListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Comment com = (Comment) v.getTag();
			if (com.getActive() != -1 && com.getActive() != 0) {

				int index = mCommentsList.indexOf(com);
				mCommentsList.remove(com);
				com.setActive(0);
				mCommentsList.add(index, com);
				mAdapter.notifyDataSetChanged();

				new AsynckRequestPost().execute(
						getActivity(),
						AbstractAsyncRequestPost.TYPE_POST_OPERATION.DELETE,

						CodeRequestManager.addCommentToOpinion(id),
						CodeRequestManager
								.delete(com.getId(),
										mUserId,
										mSPHelper
												.getFromPrefsString("lanmeren.pref.token", "")));
			}

		}

	}

	/**
	 * Puts the comment's mapped body into the box for editing and turns the answer bar into a
	 * cancel link; tapping it runs the answer bar listener, which returns to ADD_COMMENT.
	 */
	private class EditListener implements View.OnClickListener {
		int position;

		public EditListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			type_comment = TYPE_COMMENT.EDIT_COMMENT;
			Comment com = (Comment) v.getTag();

			if (com.getActive() != -1 && com.getActive() != 0) {

				mc = new MappingComment(com.getBody());

				mc.fromMapping(mc.toMapping());

				sendPosition = position;
				answerToUser.setTag(com);
				mEditBox.setText(Html.fromHtml(mc.toMapping()));
				mEditBox.requestFocus();

				answerToUserLayout.setVisibility(View.VISIBLE);
				answerToUser.setText(Html.fromHtml("<a href='#'>Отмена</a>"));

				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEditBox, 0);

			}

		}

	}

	// orders comments by their date string
	private class SortByDate implements Comparator<Comment> {

		@Override
		public int compare(Comment o1, Comment o2) {
			// Compares the raw date strings, so the order is chronological only when all dates
			// share a fixed-width format with the largest unit first.
			return o1.getDate().compareTo(o2.getDate());
		}
	}

	private class TestRequest extends AbstractAsyncRequestPostString {

		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);

		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sends a screen view to analytics only when the resource flag enables it.
		if (getResources().getBoolean(R.bool.analytics_enabled)) {
			LanmerenApplication.tracker().setScreenName(getString(R.string.comment));
			LanmerenApplication.tracker().send(
					new HitBuilders.ScreenViewBuilder().build());
		}
	}

	/**
	 * The ListView inside the pull-to-refresh wrapper, whose rows the swipe listener works on.
	 */
	public ListView getMyListView() {
		return mListView.getRefreshableView();
	}

	private void scrollMyListView(final int pos) {
		// Posted so the selection runs after the list has taken in the adapter change.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				// select the given row so it scrolls into view
				mListView.getRefreshableView().setSelection(pos);
			}
		});
	}

	@SuppressWarnings("unused")
	private void sortComments() {

		// Puts comments below level 2 newest first, each followed by its direct deeper children,
		// oldest first; deeper comments whose parent is not a level-below-2 comment are left out.
		// For example, A(10:00), B(11:00) and a child of A give B, A, child.
		ArrayList<Comment> temp = new ArrayList<Comment>();

		ArrayList<Comment> level1 = new ArrayList<Comment>();
		ArrayList<Comment> level2 = new ArrayList<Comment>();

		for (int i = 0; i < mCommentsList.size(); i++) {
			if (mCommentsList.get(i).getLevel() < 2) {
				level1.add(mCommentsList.get(i));
			} else {
				level2.add(mCommentsList.get(i));
			}
		}

		Collections.sort(level1, new SortByDate());
		Collections.reverse(level1);

		Collections.sort(level2, new SortByDate());

		for (Comment c1 : level1) {
			temp.add(c1);
			for (Comment c2 : level2) {
				if (c1.getId() == c2.getIdParent()) {
					temp.add(c2);
				}
			}
		}

		mCommentsList.clear();
		mCommentsList.addAll(temp);
		mAdapter.notifyDataSetChanged();
	}

}
