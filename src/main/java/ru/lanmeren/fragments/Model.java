/*
 * Lists the models of one brand and class for a section, lets the user search them, and passes a
 * chosen model either to the model-year screen or back to a caller. onCreateView builds the list
 * and, on first creation only, calls modifyModel. modifyModel reads a cached response from
 * DBAdaptor and starts a GET that carries the cached time. The GET_MODEL branch of
 * AsynckRequestGet fills mModel, the adapter's list, from the new or cached JSON and copies it
 * into orig, which the TextWatcher then filters back into mModel. Whether listener is null decides
 * how a tap is handled, and in the sell section a tap first fetches the model's years.
 */
package ru.lanmeren.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import ru.lanmeren.data.Brand;
import ru.lanmeren.data.ModelYear;
import ru.lanmeren.helpers.DBAdaptor;
import ru.lanmeren.interfaces.CloseFragmentListener;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.Constants;
import ru.lanmeren.utility.JsonParser;

public class Model extends BaseFragment {
    /**
     * Section key passed to every request; with a listener set, the value "sell" makes a tap fetch
     * model years before returning.
     */
    String mSection;
    /**
     * String resource for the group header; 0 leaves the header as inflated.
     */
    int title = 0;
    /**
     * String resource for the activity title, 0 for none; when it equals R.string.sale no "all"
     * row is added.
     */
    int mainTitle = 0;
    /**
     * Null means a tap leads on to the model-year screen; non-null means the chosen item is
     * returned through onClose.
     */
    CloseFragmentListener listener;
    BrandAdapter mAdapter;
    EditText mSearch;
    private View mIndicator;
    DBAdaptor mDBAdapter;
    ArrayList<Brand> mModel;
    ListView mListView;
    /**
     * Cached JSON read by modifyModel, parsed instead of the reply when the server answers "{}".
     */
    String json;
    /**
     * Cache key for this section, class and brand; modifyModel also passes it with the cached time
     * to addDate to build the GET.
     */
    String request;
    String SCREEN_NAME = "android:opinions:model_list";
    int idBrand = 0;
    int idClass = 0;

    @Override
    public void onStart() {
        super.onStart();
        // A screen view is reported only when the analytics_enabled resource is true.
        if (getResources().getBoolean(R.bool.analytics_enabled)) {
            LanmerenApplication.tracker().setScreenName(getString(R.string.model));
            LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Stores the arguments in fields through the setters; idBrand and idClass feed both request
     * building and showModelYear.
     */
    public static Model newInstance(String section, int title, int mainTitle, int idBrand, int idClass, CloseFragmentListener listener) {
        Model model = new Model();
        model.setSection(section);
        model.setTitle(title);
        model.setMainTitle(mainTitle);
        model.setIdBrand(idBrand);
        model.setIdClass(idClass);
        model.setListener(listener);
        return model;
    }

    private void setListener(CloseFragmentListener listener) {
        this.listener = listener;
    }

    private void setIdClass(int idClass) {
        this.idClass = idClass;
    }

    private void setIdBrand(int brand) {
        this.idBrand = brand;
    }

    private void setSection(String section) {
        this.mSection = section;
    }

    private void setTitle(int title) {
        this.title = title;
    }

    private void setMainTitle(int title) {
        this.mainTitle = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tech_layout, null);
        mIndicator = view.findViewById(R.id.indicator);
        mListView = (ListView) view.findViewById(R.id.listView);
        ((Root) getActivity()).loadAd(SCREEN_NAME);
        view.findViewById(R.id.searchBlock).setVisibility(View.VISIBLE);

        /**
         * On click action
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Browsing mode: records the model's name and URL path in Constants and opens the
                // model-year screen with this fragment's ids.
                if (listener == null) {
                    Constants.MODEL = ((Brand) parent.getItemAtPosition(position)).getName();
                    int idModel = ((Brand) parent.getItemAtPosition(position)).getId();
                    ((Root) Model.this.getActivity()).showModelYear(mSection, mainTitle, idModel, idClass, idBrand);
                    Constants.ID_MODEL = ((Brand) parent.getItemAtPosition(position)).getUrlPath();
                } else if (listener != null && mSection.equals("sell")) {
                    Brand tempModel = ((Brand) parent.getItemAtPosition(position));
                    new AsynckRequestGet().execute(getActivity(),
                            AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_MODEL_YEAR,
                            CodeRequestManager.getModelYear(mSection, idClass, ((Brand
                                    ) parent
                                    .getItemAtPosition(position)).getId()));
                    mListView.setTag(tempModel);
                } else {
                    listener.onClose(parent.getItemAtPosition(position));
                    Model.this.getActivity().onBackPressed();
                }


            }
        });

        if (mainTitle != 0) {
            ((Root) this.getActivity()).setTitle(mainTitle);
        }

        mDBAdapter = new DBAdaptor(getActivity());
        if (title != 0) {
            ((TextView) view.findViewById(R.id.groupTitle)).setText(title);
        }

        /**
         * Search field
         */
        mSearch = (EditText) view.findViewById(R.id.search);

        // The adapter outlives the view, so a view rebuilt from the back stack reuses the loaded
        // list and makes no request.
        if (mAdapter == null) {
            mModel = new ArrayList<>();
            mAdapter = new BrandAdapter(getActivity(), mModel);
            modifyModel();
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mListView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // From here on, typing in the search field runs the adapter's filter through tw.
        mSearch.addTextChangedListener(tw);
    }

    /**
     * Get model
     */
    private void modifyModel() {
        // The indicator stays visible until a reply with a non-null result is handled.
        mIndicator.setVisibility(View.VISIBLE);
        mDBAdapter.open();
        request = CodeRequestManager.getModel(mSection, idClass, idBrand);
        // Stays empty when no row is cached for this request.
        String date = "";
        Cursor cursor = mDBAdapter.getValue(request);
        // Only the first row is read; json keeps its previous value when nothing is cached.
        if (cursor.moveToFirst()) {
            System.out.println(cursor.getCount());
            json = cursor.getString(cursor
                    .getColumnIndex("json"));
            date = cursor.getString(cursor
                    .getColumnIndex("time"));
        }
        mDBAdapter.close();
        // The cached time goes with the request, and a "{}" reply makes onPostExecute fall back to
        // the cached json.
        new AsynckRequestGet().execute(getActivity(),
                AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_MODEL,
                CodeRequestManager.addDate(request, date));
    }

    /**
     * Handles both GETs this fragment starts; the inherited typeOperation tells which one
     * finished, and a null result changes nothing on screen.
     */
    private class AsynckRequestGet extends AbstractAsyncRequestGet {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                ArrayList<Brand> temp;
                switch (typeOperation) {
                    case GET_MODEL:
                        // "{}" means use the copy read from the cache in modifyModel. Any other
                        // reply is parsed and written back to the cache with the time
                        // JsonParser.getTime extracts.
                        if (result.equals("{}")) {
                            temp = JsonParser.parseBrands(json);
                        } else {
                            temp = JsonParser.parseBrands(result);

                            mDBAdapter.open();
                            mDBAdapter.insertValue(
                                    request,
                                    result,
                                    JsonParser.getTime(result,
                                            Model.this.getActivity()));
                            mDBAdapter.close();
                        }
                        // A fresh reply is already cached at this point, even if the fragment has
                        // been detached.
                        if (temp == null || isDetached()) {
                            return;
                        }

                        // For a picker, except on the sale screen, an "all" row with id -1 goes
                        // first. It is copied into orig with the rest, so searches matching its
                        // name keep it.
                        if (listener != null&&mainTitle!=R.string.sale) {
                            Brand all = new Brand();
                            all.setName("Все");
                            all.setRuName("Все");
                            all.setId(-1);
                            mModel.add(0, all);
                        }
                        // mModel is the adapter's backing list, so adding to it and notifying is
                        // enough to show the rows; orig keeps them whole for the search.
                        mModel.addAll(temp);
                        mAdapter.notifyDataSetChanged();
                        orig = new ArrayList<>(mModel);
                        break;
                    case GET_MODEL_YEAR:
                        // haveModelYear ends true when at least one year was parsed and false for
                        // an empty list.
                        ArrayList<ModelYear> tempMY = JsonParser.parseModelYear(result, null);
                        if (tempMY != null && listener != null && getActivity() != null) {
                            Brand model = (Brand) mListView.getTag();
                            model.setHaveModelYear(tempMY.size() != 0);
                            listener.onClose(model);
                            Model.this.getActivity().onBackPressed();
                        }
                        break;
                    default:
                        break;
                }
                // Hidden once either reply is handled, unless GET_MODEL returned early above.
                if (mIndicator != null) {
                    mIndicator.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Wraps mModel directly. The filter returns its matches in FilterResults, and publishResults
     * rewrites that same list in place with them.
     */
    private class BrandAdapter extends ArrayAdapter<Brand> implements Filterable {
        private LayoutInflater mInflater;
        private MyFilter mFilter;

        public BrandAdapter(Context context, ArrayList<Brand> objects) {
            super(context, R.layout.brand_item, objects);
            mInflater = LayoutInflater.from(context);
            mFilter = new MyFilter();
        }

        public BrandAdapter(Context context, int resource, ArrayList<Brand> objects) {
            super(context, resource, objects);
            mInflater = LayoutInflater.from(context);
            mFilter = new MyFilter();
        }

        /**
         * Rows show only the name; a recycled convertView is reused as is.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = mInflater.inflate(R.layout.brand_item, null);
            }

            Brand item = getItem(position);
            ((TextView) view.findViewById(R.id.brandName)).setText(item
                    .getName());
            // In picker mode the row text loses its compound drawables.
            if (listener != null) {
                ((TextView) view.findViewById(R.id.brandName)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            return view;
        }

        protected class MyFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // Every pass searches orig, the full list kept when it was loaded; before that it
                // finds nothing.
                ArrayList<Brand> found = new ArrayList<>();
                results.values = found;

                if (constraint == null || orig == null)
                    return results;

                // The match ignores case and checks both names. With constraint "ab", a name
                // "Cabin" matches because "cabin" contains "ab". An empty constraint matches every
                // item, so clearing the search restores the whole list.
                for (Brand d : orig) {
                    if (d.getRuName().toLowerCase()
                            .contains(constraint.toString().toLowerCase())
                            || d.getName().toLowerCase()
                            .contains(constraint.toString().toLowerCase())) {
                        found.add(d);
                    }
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // The adapter's list changes only here, on the main thread.
                mModel.clear();
                // Replaces the backing list, so mModel holds only the latest matches while orig
                // keeps everything.
                mModel.addAll((ArrayList<Brand>) results.values);
                notifyDataSetChanged();
            }
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

    }

    /**
     * The full unfiltered model list, kept when the models are loaded and searched by every filter
     * pass.
     */
    private ArrayList<Brand> orig;

    /**
     * Filters on every change; beforeTextChanged and afterTextChanged do nothing.
     */
    private TextWatcher tw = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Filter.filter runs performFiltering off the main thread, and only publishResults
            // touches the list.
            if (s != null && mAdapter != null) {
                mAdapter.getFilter().filter(s);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
