/*
 * A fragment that shows a paged list of advice entries for one model, group and year, loading more
 * as the user scrolls. onCreateView builds the list with a hidden loading footer, and loadAdvices
 * then requests the current page. The AsynckRequestGet callback parses the reply, appends the
 * entries to mAdviceList, advances page, stores the server's total and hides the footer. The
 * scroll listener asks for the next page near the list's end, but only while isLoad is false and
 * fewer entries are held than total. AdvicesAdapter draws each entry, and a tap passes its id and
 * type to the Root activity.
 */
package ru.lanmeren.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.text.ParseException;
import java.util.ArrayList;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.customUI.CustomTypefaceSpan;
import ru.lanmeren.customUI.ImageViewRounded;
import ru.lanmeren.data.Opinion;
import ru.lanmeren.helpers.SPHelper;
import ru.lanmeren.utility.AbstractAsyncRequestGet;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.Constants;
import ru.lanmeren.utility.JsonParser;
import ru.lanmeren.utility.TempData;

public class Advices extends Fragment {

    /**
     * Stops requests from overlapping: loadAdvices sets it, and the GET_ADVICES callback clears it
     * whether or not the reply is usable.
     */
    boolean isLoad = false;
    /**
     * Zero-based index of the next page to request. It advances only when a reply parses into a
     * list, so a failed page is requested again.
     */
    int page = 0;
    /**
     * Entry count reported by the server. The scroll listener compares it with mAdviceList.size()
     * to decide when paging should stop.
     */
    int total = 0;

    View mLoadingFooter;
    TextView mNotFound;
    ListView mListView;
    AdvicesAdapter mAdapter;

    /**
     * Query parameters sent with every page request. They are restored from the arguments in
     * onCreate.
     */
    int idModel;
    int idGroup;
    String year;
    SPHelper mSPHelper;

    /**
     * The adapter is built on this same list, so entries appended here appear after
     * notifyDataSetChanged. It survives view recreation and is null only before the first
     * onCreateView.
     */
    ArrayList<Opinion> mAdviceList;

    public static Advices newInstance(int idModel, int idGroup, String year) {
        Advices mAdvices = new Advices();
        mAdvices.setParams(idModel, idGroup, year);
        return mAdvices;
    }

    private void setParams(int id_model, int id_group, String year) {
        this.idModel = id_model;
        this.idGroup = id_group;
        this.year = year;
        // Kept in the arguments too, which the system hands back when it recreates the fragment.
        Bundle args = new Bundle();
        args.putInt("idModel", id_model);
        args.putInt("idGroup", id_group);
        args.putString("year", year);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            idModel = getArguments().getInt("idModel");
            idGroup = getArguments().getInt("idGroup");
            year = getArguments().getString("year");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.advices_layout, null);
        mSPHelper = new SPHelper(getActivity());
        mListView = (ListView) root.findViewById(R.id.listView);
        mLoadingFooter = inflater.inflate(R.layout.loading_footer, null);
        // The footer is added before any setAdapter call, because older ListView versions accept
        // footers only before an adapter is set. It starts hidden and is shown only while a page
        // loads. It holds no advice, so it is not selectable and a tap on it opens nothing.
        mListView.addFooterView(mLoadingFooter, null, false);
        mLoadingFooter.setVisibility(View.GONE);

        mNotFound = (TextView) root.findViewById(R.id.notFound);
        mNotFound.setText("К сожалению , советов по данной модели пока нет.");

        // A null list means this is the first view for this instance, so a request is sent.
        // Otherwise the view is being rebuilt, and the loaded entries are reused without a new
        // request.
        if (mAdviceList == null) {
            mAdviceList = new ArrayList<Opinion>();
            mAdapter = new AdvicesAdapter(getActivity(), mAdviceList);
            mListView.setAdapter(mAdapter);
            loadAdvices();
        } else {
            mAdapter.notifyDataSetChanged();
            mListView.setAdapter(mAdapter);
            // The not-found message is shown here only if the earlier load returned nothing.
            if (mAdviceList.size() == 0) {
                mNotFound.setVisibility(View.VISIBLE);
            }
        }

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Example: firstVisibleItem 12 with visibleItemCount 4 gives lastInScreen 16. If
                // totalItemCount is 20, then 16 >= 15 and the next page is loaded. Lists of 10 or
                // fewer items never page by scrolling.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if ((totalItemCount > 10) && (lastInScreen >= totalItemCount - 5) && !isLoad && (total != mAdviceList.size())) {
                    loadAdvices();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                ((Root) getActivity()).showOpinionDetail(((Opinion) av.getItemAtPosition(position)).getId(), 0, -1, ((Opinion) av.getItemAtPosition(position)).getType());
            }
        });

        return root;
    }


    private void loadAdvices() {
        isLoad = true;
        mLoadingFooter.setVisibility(View.VISIBLE);
        // Token and uid come from preferences, with an empty string sent when they are absent.
        new AsynckRequestGet().execute(getActivity(), AbstractAsyncRequestGet.TYPE_GET_OPERATION.GET_ADVICES, CodeRequestManager.getAdvices(idModel, page, mSPHelper.getFromPrefsString("lanmeren.pref.token", ""), mSPHelper.getFromPrefsString("lanmeren.pref.uid", ""), idGroup, year));
    }

    /**
     * Returns the first loaded entry's brand, or an empty string before anything has loaded. The
     * two getters below follow the same rule.
     */
    public String getBrandName() {
        return (mAdviceList != null && mAdviceList.size() > 0) ? mAdviceList.get(0).getBrandName() : "";
    }

    public String getModelName() {
        return (mAdviceList != null && mAdviceList.size() > 0) ? mAdviceList.get(0).getModelName() : "";
    }

    public String getYear() {
        return (mAdviceList != null && mAdviceList.size() > 0) ? mAdviceList.get(0).getYear() + "" : "";
    }


    private class AdvicesAdapter extends ArrayAdapter<Opinion> {
        private LayoutInflater mInflater;
        private Typeface font;
        private Typeface font2;

        public AdvicesAdapter(Context context, ArrayList<Opinion> advicesList) {
            super(context, R.layout.advice_item, advicesList);
            mInflater = LayoutInflater.from(context);
            // Both fonts are loaded once per adapter instead of once per row.
            font = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueCyr_Medium.otf");
            font2 = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueCyr_Roman.otf");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row view gets its children looked up once and cached in a ViewHolder tag. A
            // recycled row reuses that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.advice_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.adviceTitle);
                holder.avatar = (ImageViewRounded) convertView.findViewById(R.id.adviceAvatar);
                holder.avatar.setPercent(0.15f);
                holder.avatar.setBorderWidth(1);
                holder.avatar.setBorderColor(Color.parseColor("#f0f0f0"));
                holder.progressBarImage = (ProgressBar) convertView.findViewById(R.id.progressBarImage);
                holder.text = (TextView) convertView.findViewById(R.id.adviceText);
                holder.rating = (TextView) convertView.findViewById(R.id.adviceRating);
                holder.comments = (TextView) convertView.findViewById(R.id.adviceCommentCount);
                holder.commentNew = (TextView) convertView.findViewById(R.id.adviceCommentNew);
                holder.autor = (TextView) convertView.findViewById(R.id.adviceAutor);
                holder.description = (TextView) convertView.findViewById(R.id.adviceDescription);
                holder.date = (TextView) convertView.findViewById(R.id.adviceDate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Opinion o = getItem(position);

            // A missing avatar arrives either as null or as the text "null". In both cases the
            // placeholder is shown and the spinner is hidden right away.
            if (o.getAvatar() != null && !o.getAvatar().equals("null")) {
                TempData.getInstance(getActivity()).loadImage(holder.avatar,
                        Constants.getServerUrl() + "stuff/avatars/" + o.getAvatar(), new TempData.OnLoadCompleteInterface() {
                    @Override
                    public void OnLoadComplete() {
                        holder.progressBarImage.setVisibility(View.GONE);
                    }
                }, 1);
            } else {
                holder.avatar.setImageResource(R.drawable.comment_nophoto);
                holder.progressBarImage.setVisibility(View.GONE);
            }

            // Example: "Lada Granta (2015)" has its first "(" at index 12. Characters 0–12 get the
            // medium font and 12–18 the roman one. The model name stands in when the name is the
            // text "null".
            String str = o.getBrandName() + " " + (o.getName().equals("null") ? o.getModelName() : o.getName()) + " (" + o.getYear() + ")";

            SpannableStringBuilder SS = new SpannableStringBuilder(str);

            SS.setSpan(new CustomTypefaceSpan("", font), 0, str.indexOf("("),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            SS.setSpan(new CustomTypefaceSpan("", font2), str.indexOf("("), str.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            holder.title.setText(SS);

            // Paragraph tags are stripped before Html.fromHtml, so the text gets no paragraph
            // breaks from them.
            holder.text.setText(Html.fromHtml(o.getAdvice().replaceAll("<p>", "").replaceAll("</p>", "")));
            holder.rating.setText(o.getStars());
            try {
                // Converts the date from JsonParser.date's pattern to date2's. On a parse error
                // the trace is printed and the date view is left unchanged.
                holder.date.setText(JsonParser.date2.format(JsonParser.date.parse(o.getDate())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // With highcount "3" and 12 comments, the two views read "12/" and "+3". With no
            // highcount the count stands alone and the "+" view is cleared.
            if(o.getHighcount()!=null && !o.getHighcount().equals("0")){
                holder.comments.setText(o.getComments() +"/");
            }else{
                holder.comments.setText(o.getComments() +"");
            }

            if(o.getHighcount()!=null && !o.getHighcount().equals("0")){
               holder.commentNew.setText("+"+o.getHighcount());
            } else {
               holder.commentNew.setText("");
            }

            // The nick is shown unless it is the text "null", in which case the username is used.
            if(!o.getNick().equals("null")) {
                holder.autor.setText(o.getNick());
            } else {
                holder.autor.setText(o.getUsername());
            }

            // Joins mileage, doors with body type, volume and transmission. Example: run 150000,
            // doors 5, body "sedan", volume 1.6, trans "manual" gives "150000 км, 5дв.sedan, 1.6
            // л., manual". The trimmed-comma check stops a missing field from producing a doubled
            // separator.
            StringBuilder descr = new StringBuilder();
            if (o.getRun() != null && !o.getRun().equals("null")) {
                descr.append(o.getRun());
                descr.append(" км");
            }

            if (descr.length() != 0 && !(descr.toString().trim().endsWith(",")))
                descr.append(", ");

            if (o.getDoors() != null && !o.getDoors().equals("null")) {
                descr.append(o.getDoors());
                descr.append("дв.");
            }

            if (o.getBodyType() != null && !o.getBodyType().equals("null")) {
                descr.append(o.getBodyType());
            }

            if (descr.length() != 0 && !(descr.toString().trim().endsWith(",")))
                descr.append(", ");

            if (o.getVolume() != null && !o.getVolume().equals("null")) {
                descr.append(o.getVolume());
                descr.append(" л.");
            }

            if (descr.length() != 0 && !(descr.toString().trim().endsWith(",")))
                descr.append(", ");

            if (o.getTrans() != null && !o.getTrans().equals("null")) descr.append(o.getTrans());

            // An empty text is still set so that a recycled row loses its old description.
            if (descr.length() != 0) {
                holder.description.setText(descr);
            } else {
                holder.description.setText("");
            }

            return convertView;
        }

    }

    /**
     * Child views of one row, kept in the row's tag so getView skips repeated findViewById calls.
     */
    private class ViewHolder {
        ImageViewRounded avatar;
        ProgressBar progressBarImage;
        TextView title;
        TextView description;
        TextView rating;
        TextView text;
        TextView autor;
        TextView date;
        TextView comments;
        TextView commentNew;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A screen-view hit is sent only when the analytics_enabled resource is true.
        if (getResources().getBoolean(R.bool.analytics_enabled)) {
            LanmerenApplication.tracker().setScreenName(getString(R.string.advice));
            LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    private class AsynckRequestGet extends AbstractAsyncRequestGet {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            switch (typeOperation) {
                case GET_ADVICES:
                    // Cleared before the null check, so a failed request still lets the next
                    // scroll try again.
                    isLoad = false;
                    if (mLoadingFooter != null)
                        mLoadingFooter.setVisibility(View.GONE);


                    if (result != null) {

                        // A detached fragment ignores the reply, even though the loading state has
                        // already been reset.
                        if (isDetached())
                            return;

                        ArrayList<Opinion> temp = JsonParser.parseOpinions(result);
                        // Updated from every non-null reply, even one whose entries fail to parse.
                        total = JsonParser.getTotal(result);
                        if (temp != null) {
                            ++page;
                            mAdviceList.addAll(temp); // Add new elements
                            mAdapter.notifyDataSetChanged(); //Now, invalidate adapter
                            // The not-found message appears only if the list is still empty after
                            // the append.
                            if (mAdviceList.size() == 0) {
                                mNotFound.setVisibility(View.VISIBLE);
                            }

                        }
                    }

                    break;
            }
        }
    }

}
