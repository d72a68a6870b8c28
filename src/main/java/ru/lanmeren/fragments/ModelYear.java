/*
 * Shows the year or generation entries of one car model, in one of two layouts. modifyModelYear
 * reads the cached JSON and its time for the request key from DBAdaptor, then requests fresh data
 * with that time appended. onPostExecute either reuses the cached JSON on a "{}" reply or stores
 * the new reply, then fills the shared lists. On the opinions and sale screens a flat
 * ModelYeatAdapter shows mModelYear; on other screens a sectioned BookcaseAdapter shows titles and
 * objects, which the parser fills through the OnData callback. A tap either opens the next screen
 * through Root or, when a CloseFragmentListener was given, hands the chosen row back through
 * onClose; some branches first set static Constants fields.
 */
package ru.lanmeren.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Collections;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.MyCustomImageView;
import ru.lanmeren.customUI.SectionableAdapter;
import ru.lanmeren.data.Modify;
import ru.lanmeren.helpers.DBAdaptor;
import ru.lanmeren.interfaces.CloseFragmentListener;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.Constants;
import ru.lanmeren.utility.JsonParser;
import ru.lanmeren.utility.TempData;

public class ModelYear extends BaseFragment {

    /**
     * Loading indicator. modifyModelYear shows it, and it is hidden at the end of onPostExecute or
     * when onCreateView reuses an existing adapter.
     */
    private View mIndicator;

    /**
     * titles.get(i) is the header of section objects.get(i). Only the sectioned path creates these
     * lists, so on other screens OnData.setParams finds them null and does nothing.
     */
    ListView mListView;
    ArrayList<String> titles;
    ArrayList<ArrayList<ru.lanmeren.data.ModelYear>> objects;
    String mSection;

    /**
     * Backing list of the flat adapter. The field outlives the view, so a rebuilt view shows the
     * same rows without fetching again.
     */
    ArrayList<ru.lanmeren.data.ModelYear> mModelYear;

    ArrayList<String> mYears;

    /**
     * request is both the cache key in the database and the base of the network request; json
     * holds the cached or latest reply body.
     */
    DBAdaptor mDBAdapter;
    String request;
    String json;

    /**
     * When null the screen browses; otherwise taps return a row through onClose.
     */
    CloseFragmentListener listener;
    ModelYeatAdapter mOpinionAdapter;

    BookcaseAdapter mAdapter;
    /**
     * String resource ids; 0 means unset, and onCreateView then leaves the title alone.
     */
    int title = 0;
    int mainTitle = 0;
    int idModel = 0;
    int idClass = 0;
    int idBrand = 0;

    /**
     * SCREEN_NAME is passed to the interstitial ad and SCREEN_NAME_BANNER to the banner.
     */
    String SCREEN_NAME = "android:opinions:group_list-text";
    String SCREEN_NAME_BANNER = "android:opinions:group_list";

    @Override
    public void onStart() {
        super.onStart();
        //Здесь пишем GA код
        if(getResources().getBoolean(R.bool.analytics_enabled)){
            LanmerenApplication.tracker().setScreenName(getString(R.string.model_year));
            LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Passes a null listener, so the screen opens in browse mode.
     */
    public static ModelYear newInstance(String section, int title, int mainTitle, int idModel, int idClass,int idBrand) {
        return newInstance(section, title, mainTitle, idModel, idClass, null, idBrand);
    }

    /**
     * idModel is the model id and idClass the class id. Passing a null listener makes the screen browse
     * instead of returning a choice.
     */
    public static ModelYear newInstance(String section, int title, int mainTitle, int idModel, int idClass, CloseFragmentListener listener, int idBrand) {
        // Arguments are kept in fields through the setters, not in a Bundle.
        ModelYear fragment = new ModelYear();
        fragment.setSection(section);
        fragment.setTitle(title);
        fragment.setMainTitle(mainTitle);
        fragment.setIdModel(idModel);
        fragment.setIdClass(idClass);
        fragment.setListener(listener);
        fragment.setIdBrand(idBrand);
        return fragment;
    }

    private void setIdBrand(int b) {
        idBrand = b;
    }

    private void setIdClass(int c) {
        idClass = c;
    }

    private void setIdModel(int c) {
        idModel = c;
    }

    private void setSection(String s) {
        mSection = s;
    }

    private void setTitle(int t) {
        title = t;
    }

    private void setMainTitle(int m) {
        mainTitle = m;
    }

    private void setListener(CloseFragmentListener l) {
        listener = l;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tech_layout, null);

        mIndicator = view.findViewById(R.id.indicator);
        ((Root) getActivity()).loadAd(SCREEN_NAME_BANNER);

        mIndicator = view.findViewById(R.id.indicator);


        // The all-opinions button exists only on the opinions screen. It sets ADVICE_TYPE to -10
        // and passes -1 and nulls instead of a chosen row and year range.
        if (mainTitle == R.string.opinions) {

            view.findViewById(R.id.allOpinions).setVisibility(View.VISIBLE);
            view.findViewById(R.id.allOpinions).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Constants.ADVICE_TYPE = -10;
                    ((Root) getActivity()).showOpininsLastPage(idClass, idBrand, idModel, -1, null, null);
                }
            });
        }

        mListView = (ListView) view.findViewById(R.id.listView);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {

                ru.lanmeren.data.ModelYear my = (ru.lanmeren.data.ModelYear) parent.getItemAtPosition(position);

                Log.e("my", my.getType() + " " + my.getYearStart() + " " + my.getDoors() + " " + my.getOriginalBody());

                // ADVICE_TYPE always takes the row type. ADVICE_VALUE changes only for year rows
                // (type 3) and type -2 rows. Example: doors 4, body "sedan", years 2010 and "0"
                // gives "4dr-sedan-2010"; with end 2015 it gives "4dr-sedan-2010-2015".
                Constants.ADVICE_TYPE = my.getType();
                if (my.getType() == 3) {
                    Constants.ADVICE_VALUE = my.getYearStart();
                } else if (my.getType() == -2) {
                    Constants.ADVICE_VALUE = my.getDoors() + "dr-" + my.getOriginalBody() + "-" + my.getYearStart() + (my.getYearEnd().equals("0") ? "" : ("-" + my.getYearEnd()));
                }


                // Browse branch: taken with no listener, or for a type-1 row that is not the
                // classes -2 entry. It acts only when mainTitle is the opinions string.
                if (listener == null || (my.getType() == 1 && my.getClasses() != -2)) {
                    if (mainTitle == R.string.opinions) {
                        if (mainTitle == R.string.tech) {
                            if (my.getType() != 1) {
                                Constants.MODIFY = my.getTitle() + " (" + my.getYearStart() + " - " + (my.getYearEnd().equals("0") ? "н.в." : my.getYearEnd()) + ")";
                                ((Root) getActivity()).showModify(my.getId(), mSection, mainTitle, idBrand, idModel);
                            }
                        } else if (mainTitle == R.string.opinions) {
                            ((Root) getActivity()).loadInterstitialAd(SCREEN_NAME);
                            // Header rows (type 1) open nothing. Type 0 passes only the id; other
                            // types also pass their year range.
                            if (my.getType() != 1) {
                                if (my.getType() == 0) {
                                    ((Root) getActivity()).showOpininsLastPage(idClass, idBrand, idModel, my.getId(), null, null);
                                } else {
                                    ((Root) getActivity()).showOpininsLastPage(idClass, idBrand, idModel, my.getId(), my.getYearStart(), my.getYearEnd());
                                }
                            }
                        }
                    }
                } else {
                    // Picker branch. In "sell" a row with id 0 is returned at once. Any other id
                    // first fetches its modifications, and the row is kept in the list tag so the
                    // GET_MODIFY case can read it back.
                    if (mSection.equals("sell")) {
                        if (my.getId() == 0) {
                            ru.lanmeren.data.ModelYear temp = (ru.lanmeren.data.ModelYear) parent.getItemAtPosition(position);
                            // The screen is popped before onClose is called, unlike the GET_MODIFY
                            // path, which calls onClose first.
                            getActivity().onBackPressed();
                            listener.onClose(temp);
                        } else {
                            new AsynckRequestGet().execute(getActivity(), AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_MODIFY, CodeRequestManager.getModify("sell", my.getId()));
                            mListView.setTag(my);
                        }
                    } else {
                        ru.lanmeren.data.ModelYear temp = (ru.lanmeren.data.ModelYear) parent.getItemAtPosition(position);
                        getActivity().onBackPressed();
                        listener.onClose(temp);
                    }
                }
            }
        });

        if (mainTitle != 0) {
            ((Root) getActivity()).setTitle(mainTitle);
        }

        mDBAdapter = new DBAdaptor(getActivity());

        if (title != 0) {
            ((TextView) view.findViewById(R.id.groupTitle)).setText(title);
        }
        // Created only once, so the adapter below and the rows added in onPostExecute share one
        // list.
        if (mModelYear == null) {
            mModelYear = new ArrayList<ru.lanmeren.data.ModelYear>();
        }

        // Flat layout. The adapter and the fetch happen only on the first view; later views
        // refresh the kept rows and hide the indicator.
        if ((mainTitle == R.string.opinions) || mainTitle == R.string.sale) {
            if (mOpinionAdapter == null) {
                mOpinionAdapter = new ModelYeatAdapter(getActivity(), mModelYear);
                modifyModelYear();
            } else {
                mOpinionAdapter.notifyDataSetChanged();
                if (mIndicator != null) {
                    mIndicator.setVisibility(View.GONE);
                }
            }

            mListView.setAdapter(mOpinionAdapter);
        } else {
            mListView.setDivider(null);
            if (mAdapter == null) {

                // titles and objects must exist before modifyModelYear runs, because setParams
                // only appends when both are non-null.
                titles = new ArrayList<String>();
                objects = new ArrayList<ArrayList<ru.lanmeren.data.ModelYear>>();
                modifyModelYear();

                mAdapter = new BookcaseAdapter(getActivity(), LayoutInflater.from(getActivity()), R.layout.model_yaer_title, R.id.text, R.id.bookRow_itemHolder, 0, titles, objects);

                mListView.setAdapter(mAdapter);
            } else {
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                if (mIndicator != null) {
                    mIndicator.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the listener this fragment may have set on Root.
        super.onDestroyView();
        ((Root) getActivity()).setSharedIconListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Order matters: the cache is read and the database closed before the request, so the request
     * can carry the cached time.
     */
    private void modifyModelYear() {
        mIndicator.setVisibility(View.VISIBLE);
        mDBAdapter.open();

        request = CodeRequestManager.getModelYear(mSection, idClass, idModel);

        String date = "";

        Cursor c = mDBAdapter.getValue(request);


        // With no cached row, json keeps its earlier value and date stays "", which is then
        // appended to the request.
        if (c.moveToFirst()) {

            System.out.println(c.getCount());
            json = c.getString(c.getColumnIndex("json"));
            date = c.getString(c.getColumnIndex("time"));
        }
        mDBAdapter.close();

        new AsynckRequestGet().execute(getActivity(), AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_MODEL_YEAR, CodeRequestManager.addDate(request, date));

    }

    private class AsynckRequestGet extends AbstractAsyncRequestGet {
        /**
         * The parser calls this with section headers and rows. They are appended to the fragment's
         * lists, the same objects BookcaseAdapter holds, and then the grid is refreshed.
         */
        private OnData listenerSetParams = new OnData() {


            public void setParams(ArrayList<String> titles,
                                  ArrayList<ArrayList<ru.lanmeren.data.ModelYear>> objects) {

                if (ModelYear.this.titles != null && ModelYear.this.objects != null) {
                    System.out.println(titles.toString());
                    System.out.println(objects.toString());
                    ModelYear.this.titles.addAll(titles);
                    ModelYear.this.objects.addAll(objects);

                    mAdapter.notifyDataSetChanged();
                }
            }
        };

        /**
         * A null result changes nothing and leaves the indicator visible.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                switch (typeOperation) {


                    case GET_MODEL_YEAR:
                        ArrayList<ru.lanmeren.data.ModelYear> temps;

                        // "{}" is taken as "unchanged", so the cached json is parsed. Any other
                        // reply replaces json and is stored under request with the time the parser
                        // reads from it.
                        if (result.equals("{}")) {
                            temps = JsonParser.parseModelYear(json, listenerSetParams);
                        } else {
                            json = result;
                            temps = JsonParser.parseModelYear(result, listenerSetParams);
                            mDBAdapter.open();
                            mDBAdapter.insertValue(request, result, JsonParser.getTime(result, getActivity()));
                            mDBAdapter.close();
                        }

                        // Stops before touching the UI when parsing failed or the fragment is
                        // detached; the indicator stays visible.
                        if ((temps == null) || isDetached()) {
                            return;
                        }

                        if ((mainTitle == R.string.opinions) || mainTitle == R.string.sale) {
                            // On the sale screen a type-1 row with classes -2 goes first. getView
                            // draws it as a plain item, and onItemClick sends it to the listener
                            // path when a listener exists.
                            if (mainTitle == R.string.sale) {

                                ru.lanmeren.data.ModelYear m = new ru.lanmeren.data.ModelYear();
                                m.setType(1);
                                m.setTitle("Нет в списке");
                                m.setClasses(-2);
                                mModelYear.add(m);

                            }
                            mModelYear.addAll(temps);

                            // Years come from json, which now holds whichever reply was parsed. A
                            // type-1 header is followed by one type-3 row per year in reversed
                            // order, and "null" entries are skipped. Example: 2010, 2011, 2012
                            // become rows for 2012, 2011, 2010.
                            mYears = JsonParser.parseYears(json);

                            if (mYears != null && mYears.size() > 0) {
                                ru.lanmeren.data.ModelYear m = new ru.lanmeren.data.ModelYear();
                                m.setType(1);
                                m.setTitle("Фильтр по годам");
                                mModelYear.add(m);
                                Collections.reverse(mYears);
                                for (int i = 0; i < mYears.size(); i++) {
                                    ru.lanmeren.data.ModelYear my = new ru.lanmeren.data.ModelYear();
                                    my.setType(3);//Type Year
                                    my.setTitle(mYears.get(i) + " г.в.");
                                    my.setName(mYears.get(i));
                                    my.setYearStart(mYears.get(i));
                                    my.setYearEnd(mYears.get(i));

                                    if (!mYears.get(i).equals("null")) {
                                        mModelYear.add(my);
                                    }

                                }
                            }
                            mOpinionAdapter.notifyDataSetChanged();
                        }
                        break;


                    // When the modification list is present and both listener and activity exist,
                    // the tagged row gets haveModify = list not empty. It is then returned, and
                    // the screen is popped.
                    case GET_MODIFY:
                        Modify temp = JsonParser.parseModify(result);

                        if (temp != null) {
                            if (temp.getModify() != null && listener != null && getActivity() != null) {
                                ru.lanmeren.data.ModelYear my = (ru.lanmeren.data.ModelYear) mListView.getTag();
                                if (my != null) {
                                    my.setHaveModify(temp.getModify().size() == 0 ? false : true);
                                    listener.onClose(my);
                                    getActivity().onBackPressed();
                                } else {
                                    // A missing tag or parse result returns early, so the
                                    // indicator is not hidden.
                                    return;
                                }
                            }
                        } else {
                            return;
                        }
                        break;

                }


                if (mIndicator != null) {
                    mIndicator.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Grid over objects. Positions count through all sections in order, and each item is bound
     * with its years, name and image.
     */
    public class BookcaseAdapter extends SectionableAdapter implements View.OnClickListener {

        private ArrayList<String> TITLES;
        private ArrayList<ArrayList<ru.lanmeren.data.ModelYear>> OBJCS;
        private Activity activity;

        public BookcaseAdapter(Activity activity, LayoutInflater inflater,
                               int rowLayoutID, int headerID, int itemHolderID, int resizeMode,
                               ArrayList<String> titles,
                               ArrayList<ArrayList<ru.lanmeren.data.ModelYear>> objects) {
            super(inflater, rowLayoutID, headerID, itemHolderID, resizeMode, objects.size());
            this.activity = activity;
            TITLES = titles;
            OBJCS = objects;
        }

        @Override
        public Object getItem(int position) {
            // Walks the sections, subtracting each size. Example: sizes 3 and 2, position 4 gives
            // 4 - 3 = 1 < 2, so item 1 of section 1. Past the end gives null.
            for (int i = 0; i < OBJCS.size(); i++) {
                if (position < OBJCS.get(i).size()) {
                    return OBJCS.get(i).get(position);
                } else {
                    position -= OBJCS.get(i).size();
                }
            }
            return null;
        }

        @Override
        protected int getDataCount() {
            int total = 0;
            for (int i = 0; i < OBJCS.size(); i++) {
                total += OBJCS.get(i).size();
            }
            return total;
        }

        @Override
        protected int getSectionsCount() {
            return OBJCS == null ? 0 : OBJCS.size();
        }

        @Override
        protected int getCountInSection(int index) {
            return OBJCS.get(index).size();
        }

        /**
         * Returns the section index of a flat position. With sizes 3 and 2, position 4 maps to 1
         * and position 5 to -1.
         */
        @Override
        protected int getTypeFor(int position) {
            int runningTotal = 0;
            for (int i = 0; i < OBJCS.size(); i++) {
                int sectionCount = OBJCS.get(i).size();
                if (position < runningTotal + sectionCount) {
                    return i;
                }
                runningTotal += sectionCount;
            }

            return -1;
        }

        @Override
        protected String getHeaderForSection(int section) {
            return TITLES.get(section);
        }

        @Override
        protected void bindView(View convertView, int position) {
            ru.lanmeren.data.ModelYear my = (ru.lanmeren.data.ModelYear) getItem(position);

            TextView date = (TextView) convertView.findViewById(R.id.date);

            StringBuilder sb = new StringBuilder();

            // A start of "0" leaves the date empty. Start 2008 with end "0" gives "с 2008", and
            // with end 2014 gives "2008-2014".
            if (!my.getYearStart().equals("0")) {

                if (!my.getYearStart().equals("0")) {
                    sb.append(my.getYearStart());
                }

                if (!my.getYearEnd().equals("0")) {
                    sb.append("-");
                    sb.append(my.getYearEnd());
                } else {
                    sb.insert(0, "с ");
                }
            }

            date.setText(sb);
            final MyCustomImageView iv = (MyCustomImageView) convertView.findViewById(R.id.image);
            iv.setSize(-1, -1);

            TextView brand = (TextView) convertView.findViewById(R.id.title);

            brand.setText(Constants.BRAND + " " + my.getName());
            final ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progressBarImage);

            // "null", "" and "0" mean no image, so the placeholder is shown and the spinner
            // hidden. Otherwise the image path is built from the row id and image name with a "b_"
            // prefix. The spinner stays until the load callback fires.
            if (my.getImage().equals("null") || my.getImage().equals("") || my.getImage().equals("0")) {
                progress.setVisibility(View.GONE);
                iv.setImageResource(R.drawable.empty_opinion);
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            } else {

                TempData.getInstance(getActivity()).loadImage(iv, "http://cars.example/stuff/gallery/" + my.getId() + "/b_" + my.getImage(), new TempData.OnLoadCompleteInterface() {
                    @Override
                    public void OnLoadComplete() {
                        progress.setVisibility(View.GONE);
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }, 2);
            }

            System.out.println("http://cars.example/stuff/gallery/" + my.getId() + "/b_" + my.getImage());
            System.out.println(iv.getScaleType());
            // onClick reads the row back from this tag, since the adapter itself is the click
            // handler for every cell.
            convertView.setTag(my);
            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {


            ru.lanmeren.data.ModelYear my = (ru.lanmeren.data.ModelYear) v.getTag();

            // An end of "0" shows as "н.в.". Example: 2010 and "0" gives "2010 - н.в.".
            Constants.YEARS = my.getYearStart() + " - " + (my.getYearEnd().equals("0") ? "н.в." : my.getYearEnd());
            Constants.MODIFY = my.getTitle() + " (" + Constants.YEARS + ")";

            ((Root) getActivity()).showModify(my.getId(), mSection, mainTitle, idBrand, idModel);

            // MODIFY_MODEL and DOORS_TYPE are set after showModify is called, while YEARS and
            // MODIFY are set before it.
            Constants.MODIFY_MODEL = my.getUrlPath();
            if (my.getDoors() != 0) {
                // Example: 5 doors and body name B gives "5дв. B"; 0 doors clears the field.
                Constants.DOORS_TYPE = my.getDoors() + "дв. " + my.getBodyName();
            } else {
                Constants.DOORS_TYPE = "";
            }
        }

    }


    /**
     * Flat list for the opinions and sale screens. Count and items are read from the mModelYear
     * field, which is the same list given to the constructor. Each call inflates a new view
     * instead of reusing convertView.
     */
    private class ModelYeatAdapter extends ArrayAdapter<ru.lanmeren.data.ModelYear> {

        private LayoutInflater mInflater;


        public ModelYeatAdapter(Context context, ArrayList<ru.lanmeren.data.ModelYear> objects) {

            super(context, R.layout.classes_item, objects);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mModelYear == null ? 0 : mModelYear.size();
        }

        @Override
        public ru.lanmeren.data.ModelYear getItem(int position) {
            return mModelYear.get(position);
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ru.lanmeren.data.ModelYear m = getItem(position);
            // The classes -2 entry looks like a normal item; in picker mode its compound drawables
            // are removed.
            if (m.getType() == 1 && m.getClasses() == -2) {

                view = mInflater.inflate(R.layout.classes_item, null);

                ((TextView) view.findViewById(R.id.classesName)).setText(m.getTitle());

                if (listener != null) {
                    ((TextView) view.findViewById(R.id.classesName)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

            } else if (m.getType() == 1 && (m.getType() != -2)) {
                // Any other type-1 row is a section header.
                view = mInflater.inflate(R.layout.model_year_tite, null);

                ((TextView) view.findViewById(R.id.modelYearTitle)).setText(m.getTitle());

            } else {
                // Year filter rows show only their prepared title.
                if (m.getType() == 3) {

                    view = mInflater.inflate(R.layout.classes_item, null);

                    ((TextView) view.findViewById(R.id.classesName)).setText(m.getTitle());
                } else {
                    view = mInflater.inflate(R.layout.classes_item, null);

                    StringBuilder sb = new StringBuilder();
                    // Prefers the original name. Example: years 2010 and 2015 give "Name
                    // (2010-2015)", end "0" gives "Name (2010 - н.в.)", and start "0" gives "Name
                    // " with no brackets.
                    sb.append(m.getOrigName()  == null ? m.getName() :  m.getOrigName());
                    sb.append(" ");
                    if (!m.getYearStart().equals("0")) {
                        sb.append("(");
                        if (!m.getYearStart().equals("0")) {
                            sb.append(m.getYearStart());
                        }
                        if (!m.getYearEnd().equals("0")) {
                            sb.append("-");
                            sb.append(m.getYearEnd());
                        } else {
                            sb.append(" - н.в.");
                        }
                        sb.append(")");
                    }

                    ((TextView) view.findViewById(R.id.classesName)).setText(sb);
                    if (listener != null) {
                        ((TextView) view.findViewById(R.id.classesName)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
            }

            return view;

        }
    }

    /**
     * Callback through which the parser delivers section headers with their matching row lists.
     */
    public interface OnData {
        void setParams(ArrayList<String> titles,
                       ArrayList<ArrayList<ru.lanmeren.data.ModelYear>> objects);
    }
}
