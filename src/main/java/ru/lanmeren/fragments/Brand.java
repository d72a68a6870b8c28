/*
 * Shows a searchable list of brands for a section and class, and hands the tapped brand either to
 * the host Root activity or to a caller-supplied listener. Loading first reads a database cache
 * row keyed by the request string, then sends an async GET that carries that row's time. A "{}"
 * reply reuses the cached JSON; any other reply is parsed and written back to the cache. Loaded
 * brands go into mBrands, which backs the adapter, and a copy is kept in orig. Typing in the
 * search box runs the adapter's filter over orig and replaces the contents of mBrands with the
 * matches.
 */
package ru.lanmeren.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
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

public class Brand extends BaseFragment {

    /**
     * Backs BrandAdapter directly: loading appends to it, and each filter pass clears and refills
     * it, so it holds only the brands currently shown.
     */
    ArrayList<ru.lanmeren.data.Brand> mBrands;
    /**
     * Copy of mBrands taken after each successful load, including any leading id -1 entry; until
     * then it is null, and every search finds nothing.
     */
    private ArrayList<ru.lanmeren.data.Brand> orig;
    String mSection;
    ListView mListView;
    private View mIndicator;
    /**
     * String resource ids; a title of 0 leaves the group title as the layout has it.
     */
    int title = 0;
    int mainTitle = 0;
    String SCREEN_NAME = "android:opinions:brand_list";
    BrandAdapter mAdapter;
    EditText mSearch;
    int idClass = 0;
    DBAdaptor mDBAdapter;

    /**
     * request is the cache key from CodeRequestManager.getBrand; json is the cached body read for
     * it in modifyMark, parsed when the server answers "{}".
     */
    String request;
    String json;

    /**
     * When set, a tap returns the brand to this listener instead of opening models, the list gets
     * a leading id -1 entry unless mainTitle is R.string.sale, and rows lose their compound
     * drawables.
     */
    CloseFragmentListener listener;

    @Override
    public void onStart() {
        super.onStart();
        if (getResources().getBoolean(R.bool.analytics_enabled)) {
            LanmerenApplication.tracker().setScreenName(getString(R.string.brand));
            LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * The arguments are kept only in instance fields, set through the private setters, not in a
     * Bundle.
     */
    public static Brand newInstance(String section, int title, int mainTitle,
                                    int idClass, CloseFragmentListener listener) {
        Brand mBrand = new Brand();
        mBrand.setSection(section);
        mBrand.setTitle(title);
        mBrand.setMainTitle(mainTitle);
        mBrand.setIdClass(idClass);
        mBrand.setListener(listener);
        return mBrand;
    }

    private void setListener(CloseFragmentListener listener) {
        this.listener = listener;
    }

    private void setIdClass(int idClass) {
        this.idClass = idClass;
    }

    private void setSection(String section) {
        this.mSection = section;
    }

    private void setTitle(int title) {
        this.title = title;
    }

    private void setMainTitle(int mainTitle) {
        this.mainTitle = mainTitle;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tech_layout, null);
        mIndicator = view.findViewById(R.id.indicator);
        mListView = (ListView) view.findViewById(R.id.listView);
        ((Root) getActivity()).loadAd(SCREEN_NAME);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Hides the keyboard opened by the search box before leaving the list.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
                // With no listener, the brand's name, url path and the class id are published
                // through Constants and Root.showModel opens the models; with a listener, the raw
                // item goes to onClose and the back press pops this fragment.
                if (listener == null) {
                    Constants.BRAND = ((ru.lanmeren.data.Brand) parent.getItemAtPosition(position)).getName();
                    int id_brand = ((ru.lanmeren.data.Brand) parent.getItemAtPosition(position)).getId();
                    ((Root) getActivity()).showModel(mSection, mainTitle, id_brand, idClass);
                    Constants.ID_BRAND = ((ru.lanmeren.data.Brand) parent.getItemAtPosition(position)).getUrlPath();
                    Constants.ID_CLASS = idClass;
                } else {
                    listener.onClose(parent.getItemAtPosition(position));
                    getActivity().onBackPressed();
                }
            }
        });
        View searchBlock = view.findViewById(R.id.searchBlock);
        searchBlock.setVisibility(View.VISIBLE);

        ((Root) getActivity()).setTitle(mainTitle);

        // Must exist before modifyMark runs below, since modifyMark opens it to read the cache.
        mDBAdapter = new DBAdaptor(getActivity());
        if (title != 0) {
            ((TextView) view.findViewById(R.id.groupTitle)).setText(title);
        }

        // The adapter is kept when the view is recreated, so a new view reuses the loaded brands,
        // and only the first creation starts a load.
        if (mAdapter == null) {
            mBrands = new ArrayList<ru.lanmeren.data.Brand>();
            mAdapter = new BrandAdapter(getActivity(), mBrands);
            modifyMark();
        } else {
            mAdapter.notifyDataSetChanged();
        }

        mListView.setAdapter(mAdapter);

        // Looked up after the click listener is set; the listener reads it only on a tap, by which
        // time it is assigned.
        mSearch = (EditText) view.findViewById(R.id.search);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaches tw here, so typing starts filtering only once the fragment has resumed.
        mSearch.addTextChangedListener(tw);
    }

    TextWatcher tw = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mAdapter != null) {
                // Filtering is started only from the main thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    mAdapter.getFilter().filter(s);
                }
            }
        }
    };


    /**
     * Shows the progress indicator and reads any cached row for this section and class. It then
     * requests brands with the cached time attached. With no cached row, date stays empty and json
     * keeps whatever value it already had.
     */
    private void modifyMark() {
        mIndicator.setVisibility(View.VISIBLE);
        mDBAdapter.open();
        request = CodeRequestManager.getBrand(mSection, idClass);
        String date = "";
        Cursor cursor = mDBAdapter.getValue(request);
        if (cursor.moveToFirst()) {
            System.out.println(cursor.getCount());
            json = cursor.getString(cursor.getColumnIndex("json"));
            date = cursor.getString(cursor.getColumnIndex("time"));
        }
        mDBAdapter.close();
        // The reply is handled in AsynckRequestGet.onPostExecute below.
        new AsynckRequestGet().execute(getActivity(),
                AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_BRAND, CodeRequestManager.addDate(request, date));
    }

    private class AsynckRequestGet extends AbstractAsyncRequestGet {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result or a detached fragment leaves both the list and the visible indicator
            // unchanged.
            if (result != null && (!isDetached())) {
                ArrayList<ru.lanmeren.data.Brand> temp;
                switch (typeOperation) {
                    case GET_BRAND:
                        // "{}" means the cached copy is still current
                        if (result.equals("{}")) {
                            temp = JsonParser.parseBrands(json);
                        } else {
                            temp = JsonParser.parseBrands(result);
                            mDBAdapter.open();
                            // The new reply replaces the cache row for request, stamped with the
                            // time parsed from it, so the next load sends that time.
                            mDBAdapter.insertValue(request, result, JsonParser.getTime(result, getActivity()));
                            mDBAdapter.close();
                        }
                        if (temp != null) {
                            // The id -1 entry goes to the front before the loaded brands are
                            // appended, so it also lands in orig and can match searches.
                            if ((listener != null) && (mainTitle != R.string.sale)) {
                                ru.lanmeren.data.Brand all = new ru.lanmeren.data.Brand();
                                all.setName("Все");
                                all.setRuName("Все");
                                all.setId(-1);
                                mBrands.add(0, all);
                            }
                            mBrands.addAll(temp);
                            mAdapter.notifyDataSetChanged();
                            // Taken once the list is complete, so filters search the full set;
                            // with 40 parsed brands and a listener, orig holds 41.
                            orig = new ArrayList<ru.lanmeren.data.Brand>(mBrands);
                        } else {
                            // A body that parses to null returns here, before the indicator is
                            // hidden.
                            return;
                        }
                        break;
                    default:
                        break;
                }
                if (mIndicator != null) mIndicator.setVisibility(View.GONE);

            }
        }
    }

    private class BrandAdapter extends ArrayAdapter<ru.lanmeren.data.Brand>
            implements Filterable {

        private LayoutInflater mInflater;
        private MyFilter mFilter;

        public BrandAdapter(Context context,
                            ArrayList<ru.lanmeren.data.Brand> objects) {
            super(context, R.layout.brand_item, objects);
            mInflater = LayoutInflater.from(context);
            mFilter = new MyFilter();
        }

        /**
         * Same as the other constructor but with a caller-chosen resource; getView still inflates
         * R.layout.brand_item.
         */
        public BrandAdapter(Context context, int resource,
                            ArrayList<ru.lanmeren.data.Brand> objects) {
            super(context, resource, objects);
            mInflater = LayoutInflater.from(context);
            mFilter = new MyFilter();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given and inflates brand_item otherwise.
            View view = convertView;
            if (view == null) {
                view = mInflater.inflate(R.layout.brand_item, null);
            }
            final ru.lanmeren.data.Brand br = getItem(position);
            ((TextView) view.findViewById(R.id.brandName)).setText(Html.fromHtml(br.getName()));
            // In listener mode, all four compound drawables of the name are cleared.
            if (listener != null) {
                ((TextView) view.findViewById(R.id.brandName))
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            return view;
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        protected class MyFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                // Every query searches orig, the snapshot taken when the brands were loaded, rather
                // than the already-filtered mBrands; the matches go to publishResults.
                ArrayList<ru.lanmeren.data.Brand> found = new ArrayList<ru.lanmeren.data.Brand>();
                // A null constraint, or no brands loaded yet, finds nothing; an empty string
                // matches every brand, since contains("") is true.
                if (constraint != null && orig != null) {
                    // The query is lower-cased once, and each brand's Russian and default names
                    // are lower-cased and matched as substrings, so "au" keeps a brand named
                    // "Audi".
                    String query = constraint.toString().toLowerCase();
                    for (ru.lanmeren.data.Brand b : orig) {
                        if (b.getRuName().toLowerCase().contains(query)
                                || b.getName().toLowerCase().contains(query)) {
                            found.add(b);
                        }
                    }
                }
                oReturn.values = found;
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                if (Looper.myLooper().equals(Looper.getMainLooper())) {
                    // The adapter's list changes only here, on the main thread.
                    mBrands.clear();
                    // Replacing the contents of mBrands, the list the adapter holds, is what
                    // changes the rows shown.
                    mBrands.addAll((ArrayList<ru.lanmeren.data.Brand>) results.values);
                    BrandAdapter.this.notifyDataSetChanged();
                }
            }

        }

    }

}
