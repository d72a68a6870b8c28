/*
 * Shows regions in a two-tab pager, with a Russia tab and a countries tab, and passes the tapped
 * region to a CloseFragmentListener. When the view is created, it shows a progress dialog and
 * reads the cached JSON and its timestamp for the request URL from the local database. It then
 * sends a GET request that carries that timestamp as the date parameter. The async callback parses
 * either the cached JSON or the fresh reply, caches the fresh reply, and pushes filtered lists
 * into both pages. The outer fragment and its pager adapter share the fragments array, so the
 * pages the pager creates are the same instances the callback updates later.
 */
package ru.lanmeren.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.List;

import ru.lanmeren.R;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.BaseDialogs;
import ru.lanmeren.customUI.TopTabPageIndicator;
import ru.lanmeren.helpers.DBAdaptor;
import ru.lanmeren.interfaces.CloseFragmentListener;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.Constants;
import ru.lanmeren.utility.JsonParser;

public class Region extends Fragment {
    /**
     * Tab captions are indexed by pager position, so their order must match getItem, where
     * position 0 is the Russia page and position 1 the countries page.
     */
    String[] TITLES = {"РОССИЯ", "СТРАНЫ"};

    @Override
    public void onStart() {
        super.onStart();
        // A screen view is reported on every start, but only when the analytics flag resource is
        // true.
        if (getResources().getBoolean(R.bool.analytics_enabled)) {
            LanmerenApplication.tracker().setScreenName(getString(R.string.region));
            LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    TopTabPageIndicator mTitles;
    MyFragmentPagerAdapter mAdapter;
    ViewPager mViewPager;
    /**
     * getCount returns this array's length, so its size sets the number of tabs; onPostExecute
     * reads the same slots to update the pages.
     */
    Fragment[] fragments = new Fragment[2];
    DBAdaptor mDBAdapter;
    BaseDialogs.ProgressDialog mDialog;
    /**
     * Full URL of the current load, used both as the GET target and as the database key, so the
     * reply is written under the key that loadRegion read.
     */
    String request;
    String mRequest;
    /**
     * Cached reply kept for the case where the server answers "{}"; it stays null when no row is
     * cached.
     */
    String json;
    /**
     * Latest parsed list; sortRegion filters it into the two tab lists.
     */
    ArrayList<ru.lanmeren.data.Region> all;
    private CloseFragmentListener listener;

    /**
     * Passing a null path makes loadRegion use the default region URL.
     */
    public static Region newInstance(CloseFragmentListener listener) {
        return newInstance(listener, null);
    }

    public static Region newInstance(CloseFragmentListener listener, String request) {
        Region region = new Region();
        region.setListener(listener, request);
        return region;
    }

    private void setListener(CloseFragmentListener listener, String requestPath) {
        this.listener = listener;
        mRequest = requestPath;
    }

    public View onCreateView(android.view.LayoutInflater inflater,
                             android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // The adapter uses the child fragment manager, so the pages are nested inside this
        // fragment.
        final View view = inflater.inflate(R.layout.opinion_last_page_layout, null);
        mTitles = (TopTabPageIndicator) view.findViewById(R.id.titles);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTitles.setViewPager(mViewPager);

        mDialog = new BaseDialogs.ProgressDialog(getActivity(), "Подождите ..");
        // The dialog stays up until onPostExecute gets a non-null result or the view is destroyed.
        mDialog.show();
        mDBAdapter = new DBAdaptor(getActivity());
        loadRegion();
        return view;
    }

    /**
     * A failed request shows its own error and never reaches onPostExecute, so the progress
     * dialog is also closed when the screen goes.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDialog.dismiss();
    }

    private void loadRegion() {
        mDBAdapter.open();
        // Without a path, the URL comes from CodeRequestManager; with one, the path is appended to
        // the server URL.
        if (mRequest == null)
            this.request = CodeRequestManager.getRegion(); // получаем URL для запроса
        else
            this.request = Constants.getServerUrl() + mRequest;
        // When no row is cached, the date parameter is sent empty and json stays null.
        String date = "";
        Cursor mCursor = mDBAdapter.getValue(this.request);
        // Only the first matching row supplies the cached JSON and its time.
        if (mCursor.moveToFirst()) {
            json = mCursor.getString(mCursor.getColumnIndex("json"));
            date = mCursor.getString(mCursor.getColumnIndex("time"));
        }

        // The database is closed before the request starts; the callback reopens it to write the
        // new reply.
        mDBAdapter.close();

        // The query string carries the cached time under date, so the server can compare it with
        // its own data.
        new AsynckRequestGet().execute(getActivity(), AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_REGION, this.request + "?date=" + date);
    }

    private class AsynckRequestGet extends AbstractAsyncRequestGet {

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result or a detached fragment leaves the dialog and the pages as they are.
            if (result != null) {
                if (!isDetached()) {
                    if (mDialog != null)
                        mDialog.dismiss();
                    switch (typeOperation) {
                        case GET_REGION: {
                            ArrayList<ru.lanmeren.data.Region> temp;
                            // An empty JSON object as reply makes the cached json the source and
                            // leaves the database unchanged; any other reply replaces the cached
                            // row, stamped with the time JsonParser reads from it.
                            if (result.equals("{}")) {
                                temp = JsonParser.parseRegion(json);
                            } else {
                                mDBAdapter.open();
                                mDBAdapter.insertValue(request, result, JsonParser.getTime(result, getActivity()));
                                mDBAdapter.close();

                                temp = JsonParser.parseRegion(result);
                            }
                            // A null parse keeps the previous list and leaves the pages untouched.
                            if (temp != null) {
                                all = temp;
                                // Data is pushed only when the pager has already created both
                                // pages; a page created later starts with its own empty list.
                                if (fragments[0] != null && fragments[1] != null) {
                                    ((RegionPage) fragments[0]).update(sortRegion(true));
                                    ((RegionPage) fragments[1]).update(sortRegion(false));
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }

        // cid 164 marks regions of Russia; everything else goes to the countries tab
        private ArrayList<ru.lanmeren.data.Region> sortRegion(boolean isRussia) {
            // Each call builds a new list but sets the Russia flag on the shared Region objects
            // themselves, so each object ends up flagged for the tab it belongs to.
            ArrayList<ru.lanmeren.data.Region> list = new ArrayList<>();
            for (ru.lanmeren.data.Region region : all) {
                if (isRussia) {
                    if (region.getCid() == 164) {
                        region.setRus(true);
                        list.add(region);
                    }
                } else {
                    if (region.getCid() != 164) {
                        region.setRus(false);
                        list.add(region);
                    }
                }
            }
            return list;
        }
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Caching the pages in fragments makes repeated getItem calls return the same
            // instance, and that instance is the one onPostExecute updates.
            if (fragments[position] != null)
                fragment = fragments[position];
            else {
                switch (position) {
                    case 0: {
                        RegionPage rp = new RegionPage();
                        // The second argument is stored as isRus in the page: true here for the
                        // Russia tab, false below for the countries tab.
                        rp.setListener(Region.this.listener, true);
                        fragments[position] = rp;
                        break;
                    }
                    case 1: {
                        RegionPage rp = new RegionPage();
                        rp.setListener(Region.this.listener, false);
                        fragments[position] = rp;
                        break;
                    }
                    default:
                        fragments[position] = new Test();
                        break;
                }

                fragment = fragments[position];
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The array holds two slots, so the pager shows two tabs.
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }

    @SuppressLint("ValidFragment")
    public static class RegionPage extends Fragment {
        CloseFragmentListener listener;
        ListView mListView;
        RegionAdapter mAdapter;
        ArrayList<ru.lanmeren.data.Region> mList;
        /**
         * The flag stays true until setListener sets it.
         */
        boolean isRus = true;

        public void setListener(CloseFragmentListener listener, boolean isRus) {
            this.listener = listener;
            this.isRus = isRus;
        }

        /**
         * The regions replace the current list, which a view made again still holds. Nothing
         * happens until onCreateView has created mList and mAdapter.
         */
        public void update(ArrayList<ru.lanmeren.data.Region> temp) {
            if (mList != null) {
                mList.clear();
                mList.addAll(temp);
                mAdapter.notifyDataSetChanged();
            }
        }

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.region_layout, null);
            mListView = (ListView) view.findViewById(R.id.listView);

            // The list outlives the view, so a page whose view is created again keeps its regions;
            // only the adapter is rebuilt around the same list.
            if (mList == null)
                mList = new ArrayList<>();

            mAdapter = new RegionAdapter(getActivity(), mList);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    // The tapped Region object goes to the listener, and then the activity's back
                    // handling runs.
                    listener.onClose(parent.getItemAtPosition(position));
                    getActivity().onBackPressed();
                }
            });
            return view;
        }

        private class RegionAdapter extends ArrayAdapter<ru.lanmeren.data.Region> {
            private LayoutInflater mInflator;

            public RegionAdapter(Context context, List<ru.lanmeren.data.Region> objects) {
                super(context, R.layout.region_item, objects);
                mInflator = LayoutInflater.from(context);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row view is reused, and a new row is inflated only when none is
                // given.
                if (convertView == null) {
                    convertView = mInflator.inflate(R.layout.region_item, null);
                }
                TextView region = (TextView) convertView.findViewById(R.id.regionItemName);

                // The row shows only the name of the Region at that position.
                region.setText(getItem(position).getName());

                return convertView;
            }
        }
    }

    @SuppressLint("ValidFragment")
    class Test extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView tv = new TextView(getActivity());
            tv.setText("TESSSSSSSST");
            return tv;
        }
    }
}
