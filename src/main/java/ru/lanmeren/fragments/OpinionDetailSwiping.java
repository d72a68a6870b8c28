/*
 * Shows one opinion or journal entry as swipeable tabs inside a MyViewPager, choosing two or three
 * tabs from typeOpinion and letting the adapter create each tab's fragment on demand into the
 * fragments array. The first tab gets the listener, and the OpinionDetail it loads is kept for the
 * share button and passed to the ratings tab when one exists. Whenever the comments tab is
 * selected or reports in through OnSetParam, its swipe listener and list view are handed to the
 * pager. The activity's share icon is bound while the view exists and cleared again in
 * onDestroyView.
 */
package ru.lanmeren.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.MyViewPager;
import ru.lanmeren.customUI.TopTabPageIndicator;
import ru.lanmeren.customUI.swipeListView.LeftSwipe;
import ru.lanmeren.data.OpinionDetail;
import ru.lanmeren.helpers.SharingHelper;

public class OpinionDetailSwiping extends Fragment {
    MyViewPager mViewPager;
    TopTabPageIndicator mTitles;
    String[] TITLES;
    MyFragmentPagerAdapter mAdapter;
    /**
     * Tab fragments cached by position; onCreateView replaces this array with one sized to the tab
     * count, so the adapter and page listener always index the replacement.
     */
    Fragment fragments[] = new Fragment[3];
    /**
     * openComments set to 1 opens the pager on the comments tab; typeOpinion picks the tab set;
     * all four fall back to 0 when no arguments are present.
     */
    int id, type, openComments = 0, typeOpinion;
    boolean isCanSwipe = true;
    LeftSwipe mLeftSwipe;
    /**
     * Last selected position, written only by onPageSelected.
     */
    int page = 0;
    /**
     * Handed to the first tab; null results are ignored. Slot 1 holds a Balls only in the
     * three-tab layout, because in the two-tab layout slot 1 is the comments tab, so the
     * instanceof test keeps the cast off that case.
     */
    private OnLoadListener listener = new OnLoadListener() {
        @Override
        public void onLoad(OpinionDetail od) {
            if (od == null) return;
            opinionDetail = od;
            if (fragments[1] != null && fragments[1] instanceof Balls)
                ((Balls) fragments[1]).update(od);
        }
    };
    /**
     * Stays null until the first tab reports, and the share click does nothing until then.
     */
    private OpinionDetail opinionDetail;

    public static OpinionDetailSwiping newInstance(int id, int type, int openComments, int typeOpinion) {
        OpinionDetailSwiping fragment = new OpinionDetailSwiping();
        fragment.setParams(id, type, openComments, typeOpinion);
        return fragment;
    }

    private void setParams(int id, int type, int openComments, int typeOpinion) {
        this.id = id;
        this.type = type;
        this.openComments = openComments;
        this.typeOpinion = typeOpinion;
        // Kept in the arguments too, which the system hands back when it recreates the fragment.
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("type", type);
        // openComments travels under the key "q", and onCreate must read the same key back.
        args.putInt("q", openComments);
        args.putInt("typeOpinion", typeOpinion);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the values setParams stored; a fragment built without newInstance has no
        // arguments and keeps its field defaults.
        if (getArguments() != null) {
            id = getArguments().getInt("id");
            type = getArguments().getInt("type");
            openComments = getArguments().getInt("q");
            typeOpinion = getArguments().getInt("typeOpinion");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Types 1 and 2 get three tabs (review, ratings, comments); every other type gets two
        // (journal, comments). Comments is always the last tab, and onPageSelected and the openComments
        // jump rely on that.
        if (typeOpinion == 1 || typeOpinion == 2) {
            TITLES = new String[3];
            TITLES[0] = "ОТЗЫВ";
            TITLES[1] = "ОЦЕНКИ";
            TITLES[2] = "КОММЕНТАРИИ";
            fragments = new Fragment[3];
        } else {
            TITLES = new String[2];
            TITLES[0] = "ЖУРНАЛ";
            TITLES[1] = "КОММЕНТАРИИ";
            fragments = new Fragment[2];
        }
        View view = inflater.inflate(R.layout.opinion_last_page_layout, null);
        mTitles = (TopTabPageIndicator) view.findViewById(R.id.titles);
        mViewPager = (MyViewPager) view.findViewById(R.id.pager);
        // The adapter reads TITLES and fragments, so both must be set above before the adapter is
        // attached.
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()));

        mTitles.setViewPager(mViewPager);
        mTitles.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                page = position;
                // The cast relies on the last slot holding Commetns in both layouts: index 1 when
                // there are two tabs and index 2 when there are three. If that tab is not created
                // yet, this step is skipped and the comments tab's own OnSetParam callback hands
                // the same pair to the pager later.
                if (page == TITLES.length - 1 && fragments[TITLES.length - 1] != null) {
                    Commetns comments = ((Commetns) fragments[TITLES.length - 1]);
                    mViewPager.setListView(comments.getSwipeListener(), comments.getMyListView());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("ODS");
                // Returning false leaves the touch unconsumed, so the pager goes on handling the
                // gesture.
                return false;
            }
        });
        // openComments == 1 — сразу открыть вкладку комментариев
        if (openComments == 1) {
            // The jump always targets the last tab. For example, typeOpinion 2 with openComments 1
            // gives three titles, so item 2 is shown.
            if (TITLES.length == 2)
                mViewPager.setCurrentItem(1);
            else if (TITLES.length == 3)
                mViewPager.setCurrentItem(2);
        }

        ((Root) getActivity()).setSharedIconListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (opinionDetail == null) return;
                String txt = null;
                // Two tabs means a journal entry: the text joins title, brand, model and year with
                // a journal link whose path gets a class segment unless getClasses() returns 1,
                // then the model url and id. Three tabs build a review text with the opinions link
                // instead.
                if (TITLES.length == 2)
                    txt = new StringBuilder(String.valueOf(opinionDetail.getTitle())).append(". ").append(opinionDetail.getBrandName()).
                            append(" ").append(opinionDetail.getModelName()).append(" (").append(opinionDetail.getYear()).
                            append(" г.) ").append("http://autosite.example/journal/").append(opinionDetail.getClasses() == 1 ? "" : new StringBuilder(String.valueOf(opinionDetail.getClassEng())).append("/").toString()).
                            append(opinionDetail.getModel_url()).append(id).toString();
                else
                    txt = new StringBuilder("Отзыв про ").append(opinionDetail.getBrandName()).append(" ").
                            append(opinionDetail.getModelName()).append(" (").append(opinionDetail.getYear()).
                            append(" г.)  http://autosite.example/opinions/").append(opinionDetail.getModel_url()).append(id).toString();

                SharingHelper helper = new SharingHelper(getActivity());
                helper.setText(txt).send();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the listener stops the activity's share icon from calling into this fragment
        // once its view is gone.
        super.onDestroyView();
        ((Root) getActivity()).setSharedIconListener(null);
    }

    /**
     * Callback through which the comments tab reports its swipe listener and list, which go
     * straight to the pager.
     */
    public interface OnSetParam {
        public void onSet(LeftSwipe ls, ListView list);
    }

    /**
     * Callback through which the first tab delivers the loaded detail.
     */
    public interface OnLoadListener {
        public void onLoad(OpinionDetail od);
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A cached fragment, whether made here or recorded by instantiateItem, is returned as
            // is.
            if (fragments[position] != null) return fragments[position];
            switch (position) {
                case 0:
                    fragments[position] = OpinionFirst.newInstance(id, listener);
                    break;
                case 1:
                    // Slot 1 is the comments tab in the two-tab layout. In the three-tab layout it
                    // is the ratings tab, which starts empty and is filled later through
                    // listener.update.
                    if (TITLES.length == 2)
                        fragments[position] = Commetns.newInstance(id, new OnSetParam() {
                            @Override
                            public void onSet(LeftSwipe ls, ListView list) {
                                mViewPager.setListView(ls, list);

                            }
                        });
                    else
                        fragments[position] = Balls.newInstance(null);
                    break;
                case 2:
                    // Comments tab of the three-tab layout.
                    fragments[position] = Commetns.newInstance(id, new OnSetParam() {
                        @Override
                        public void onSet(LeftSwipe ls, ListView list) {
                            mViewPager.setListView(ls, list);

                        }
                    });
                    break;
                default:
                    // Any other position gets an uncached placeholder; getCount returns 2 or 3, so
                    // the pager asks only for positions 0 to 2.
                    return new Test();

            }
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A tab the child fragment manager still holds (the view rebuilt on return from the
            // back stack) comes back without getItem, so the cache is filled here too.
            return fragments[position] = (Fragment) super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            // Tab count follows TITLES as set in onCreateView, which is 2 or 3.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }

    /**
     * Placeholder page showing fixed text.
     */
    @SuppressLint("ValidFragment")
    private class Test extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            TextView tv = new TextView(getActivity());
            tv.setText("TEST");
            return tv;
        }
    }


}
