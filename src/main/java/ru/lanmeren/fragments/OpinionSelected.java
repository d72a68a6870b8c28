/*
 * Shows a paged grid of opinions for one model or group. Each page comes from a cached request and
 * a background network fetch. newInstance stores the query parameters in fields and in the
 * fragment arguments, and onCreate reads them back. onCreateView builds the grid and starts the
 * first load only when no adapter exists yet. loadOpinions builds the request for the current
 * page, reads any cached JSON and its time, and sends the request; the async task's onPostExecute
 * then appends the page, while isLoadMore keeps the scroll listener from starting another load
 * meanwhile.
 */
package ru.lanmeren.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.OpinionsAdapter;
import ru.lanmeren.data.Opinion;
import ru.lanmeren.helpers.DBAdaptor;
import ru.lanmeren.helpers.SPHelper;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.JsonParser;

public class OpinionSelected extends Fragment {
	SPHelper mSPHelper;
	DBAdaptor mDBAdapter;
	View mIndicator;
	OpinionsAdapter mAdapter;
	ArrayList<Opinion> mOpinions = new ArrayList<Opinion>();
	/**
	 * Page number appended to the request; it is advanced only after a non-empty page arrives.
	 */
	int mCurrentPage = 0;
	String type;
	/**
	 * Item count reported in the last reply; scrolling stops requesting pages once mOpinions holds
	 * this many.
	 */
	int total = 0;
	boolean isLoadMore = false;
	String request;
	int idClass;
	int idModel;
	int idGroup;
	String year;
	String end;
	/**
	 * Cached JSON for the last requested page, used instead of the reply when the reply is "{}".
	 */
	String json;
	String mTitle;
	TextView mNotFound;
	GridView mListView;
	@Override
	public void onStart() {
		super.onStart();
		if (getResources().getBoolean(R.bool.analytics_enabled)) {
			LanmerenApplication.tracker().setScreenName(getString(R.string.opinionz));
			// Send a screen view.
			LanmerenApplication.tracker().send(
					new HitBuilders.ScreenViewBuilder().build());
		}
	}
	/**
	 * Builds the fragment with its query parameters; an idGroup of -1 selects the model-wide
	 * request in loadOpinions.
	 */
	public static OpinionSelected newInstance(int idClass, int idModel,
			String type, int idGroup, String year, String end) {
		OpinionSelected os = new OpinionSelected();
		os.setParam(idClass, idModel, type, idGroup, year, end);
		return os;
	}

	private void setParam(int idClass, int idModel, String type, int idGroup,
			String year, String end) {
		this.idClass = idClass;
		this.idModel = idModel;
		this.type = type;
		this.idGroup = idGroup;
		this.year = year;
		this.end = end;
		// Kept in the arguments too, which the system hands back when it recreates the fragment.
		Bundle args = new Bundle();
		args.putInt("idClass", idClass);
		args.putInt("idModel", idModel);
		args.putString("type", type);
		args.putInt("idGroup", idGroup);
		args.putString("year", year);
		args.putString("end", end);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			idClass = getArguments().getInt("idClass");
			idModel = getArguments().getInt("idModel");
			type = getArguments().getString("type");
			idGroup = getArguments().getInt("idGroup");
			year = getArguments().getString("year");
			end = getArguments().getString("end");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.opinion_selected, null);
		
		mSPHelper = new SPHelper(getActivity());
		mDBAdapter = new DBAdaptor(getActivity());
		mIndicator = rootView.findViewById(R.id.loadingFooter);
		mListView = (GridView)rootView.findViewById(R.id.listView);
		mNotFound = (TextView)rootView.findViewById(R.id.notFound);
		// The "journal" type only changes the empty-list message; any other or null type gets the
		// opinions message.
		if(type != null && type.equals("journal"))
		{
			mNotFound.setText("К сожалению, записей в бортовых журналах об этой модели пока нет.");
		}
		else
		{
			mNotFound.setText("К сожалению, отзывов о данной модели пока нет.");
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((Root) getActivity()).showOpinionDetail(((Opinion) parent
						.getItemAtPosition(position)).getId(), 0, -1,
						((Opinion) parent.getItemAtPosition(position)).getType());

			};

		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastInScreen = firstVisibleItem + visibleItemCount;
				// Loads start only past 10 items, within 5 of the end: with 20 items and 6
				// visible, first index 8 gives 14 (no load), and index 10 gives 16 >= 15 (load).
				if (totalItemCount > 10 && (lastInScreen >= totalItemCount - 5)) {
					if (!isLoadMore
							&& total != mOpinions.size()) {
						isLoadMore = true;
						loadOpinions();
					}
				}

			}
		});


		mIndicator.setVisibility(View.GONE);
		// An existing adapter means the fragment kept its list across view recreation, so the list
		// is reused without a new request.
		if (mAdapter == null) {
			mAdapter = new OpinionsAdapter((Root) getActivity(), mOpinions, 0);
			mAdapter.notifyDataSetChanged();
			loadOpinions();
		} else {
			mAdapter.notifyDataSetChanged();
			if (mOpinions.size() == 0) {
				mNotFound.setVisibility(View.VISIBLE);
			}
		}
		mListView.setAdapter(mAdapter);
		
		return rootView;
	}

	private void loadOpinions() {
		mDBAdapter.open();
		
		// -1 means no group, so every opinion for the model and class is requested.
		if(idGroup == -1)
		{
			request = CodeRequestManager.getAllModelOpinions(idModel, idClass, type);
		}
		else
		{
			request = CodeRequestManager.getAllGroupOpinions(idGroup, type, idModel, year, end);
		}
		// The cache key is this request with token, uid and the page number, so each page has its
		// own row.
		request = CodeRequestManager.addTokenAndUid(request,
				mSPHelper.getFromPrefsString("lanmeren.pref.token", ""),
				mSPHelper.getFromPrefsString("lanmeren.pref.uid", "")) + "&page=" + mCurrentPage;
		// Stays empty when no cached row exists for this page's request.
		String date = "";
		Cursor c = mDBAdapter.getValue(request);
		if (c.moveToFirst()) {
			System.out.println(c.getCount());
			json = c.getString(c.getColumnIndex("json"));
			date = c.getString(c.getColumnIndex("time"));
		
		}
		c.close();
		mDBAdapter.close();
		if (mIndicator != null) {
			mIndicator.setVisibility(View.VISIBLE);
		}
		// The cached time goes with the request; onPostExecute treats a "{}" reply as a signal to
		// use the cached JSON read above.
		new AsynckRequestGet()
				.execute(
						getActivity(),
						AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_OPINIONS,
						CodeRequestManager.addDate(request, date));
	}

	private class AsynckRequestGet extends AbstractAsyncRequestGet {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				// Skips the update once the fragment is detached, since the views and activity may
				// be gone.
				if (!isDetached()) {
					switch (typeOperation) {
					case GET_OPINIONS: {
						ArrayList<Opinion> temp = null;
						// A "{}" reply leaves the cache untouched and parses the stored JSON, so
						// json must hold this page's cached data.
						if(result.equals("{}"))
						{
							temp = JsonParser.parseOpinions(json);
							total = JsonParser.getTotal(json);
						}
						else
						{
							temp = JsonParser.parseOpinions(result);
							mDBAdapter.open();
							// Stores the reply under the same request key, so the next load of
							// this page finds it with its time.
							mDBAdapter.insertValue(request, result, JsonParser.getTime(result, getActivity()));
							mDBAdapter.close();
							total = JsonParser.getTotal(result);
						}
						mIndicator.setVisibility(View.GONE);
						if (temp != null) {
							// An empty page leaves mCurrentPage and the list as they are; the
							// not-found text appears only for journals with nothing loaded.
							if (temp.size() == 0) {
								if (mOpinions.size() == 0 && "journal".equals(type))
								{
									mNotFound.setVisibility(View.VISIBLE);
								}
								
							} else {
								// Clearing the flag lets the scroll listener request the next
								// page.
								isLoadMore = false;
								mCurrentPage++;
								mOpinions.addAll(temp);
								mAdapter.notifyDataSetChanged();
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
	}
}
