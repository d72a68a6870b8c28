/*
 * Shows the results for one model filter in four tabs. The adapter creates each tab's fragment on
 * first request and caches it in fragments. The filter comes in through newInstance and is held
 * only in fields. The activity's share icon gets a listener only while the journal tab is
 * selected; it is cleared when another tab is selected and when the view is destroyed.
 */
package ru.lanmeren.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.TopTabPageIndicator;

/**
 * Three tabs of OpinionSelected sharing one filter (class, model, group, year, end) and differing
 * only in kind: "all", "opinions", "journal"; then the model's advices.
 */
public class OpinionLastPage extends Fragment {
    MyFragmentPagerAdapter mAdapter;
    ViewPager mViewPager;
    TopTabPageIndicator mTitles;
    String TITLES[] = {"ВСЕ", "ОТЗЫВЫ", "ЖУРНАЛЫ", "СОВЕТЫ"};
    Fragment fragments[] = new Fragment[4];

    int idClass, idBrand, idModel, idGroup;
    /**
     * Passed unchanged to every list tab; year also goes to the advices tab for group 0.
     */
    String year, end;

    public static OpinionLastPage newInstance(int idClass, int idBrand,
                                              int idModel, int idGroup, String year, String end) {
        OpinionLastPage fragment = new OpinionLastPage();
        fragment.setParam(idClass, idBrand, idModel, idGroup, year, end);
        return fragment;
    }

    /**
     * The values are set only into fields, with no arguments bundle, so they exist only on the
     * instance built by newInstance.
     */
    private void setParam(int idClass, int idBrand, int idModel, int idGroup,
                          String year, String end) {
        this.idClass = idClass;
        this.idBrand = idBrand;
        this.idModel = idModel;
        this.idGroup = idGroup;
        this.year = year;
        this.end = end;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.opinion_last_page_layout, null);
        mTitles = (TopTabPageIndicator) view.findViewById(R.id.titles);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        mTitles.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the journal tab; selecting it binds the share listener, and selecting
                // any other tab sets it back to null.
                if (position == 2) createSharedListener();
                else setSharedListener(null);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setAdapter(mAdapter);

        mTitles.setViewPager(mViewPager);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the listener keeps the activity's share icon from calling into this fragment
        // after its view is gone.
        setSharedListener(null);
    }

    private void createSharedListener() {
        setSharedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns early while the journal tab's fragment is not yet in the cache.
                if (fragments == null || fragments.length < 2 || fragments[2] == null)
                    return;
            }
        });
    }

    /**
     * The cast requires the host activity to be a Root.
     */
    private void setSharedListener(View.OnClickListener listener) {
        ((Root) getActivity()).setSharedIconListener(listener);
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A fragment is created once per position and reused on later requests.
            if (fragments[position] != null) return fragments[position];
            switch (position) {
                case 0:
                    // Tabs 0 to 2 pass the same filter and differ only in the kind string.
                    fragments[position] = OpinionSelected.newInstance(
                            idClass, idModel, "all", idGroup, year, end);
                    break;
                case 1:
                    fragments[position] = OpinionSelected.newInstance(
                            idClass, idModel, "opinions", idGroup, year, end);
                    break;
                case 2:
                    fragments[position] = OpinionSelected.newInstance(
                            idClass, idModel, "journal", idGroup, year, end);
                    break;
                // Example: idGroup 0 with year "2010" gives Advices.newInstance(idModel, -1,
                // "2010"), while idGroup 5 gives Advices.newInstance(idModel, 5, null).
                default:
                    // Advices filters by one year and sends any group but -1: the years row (group 0)
                    // passes its year and no group, a generation its group alone.
                    fragments[position] = Advices.newInstance(idModel, idGroup == 0 ? -1 : idGroup, idGroup == 0 ? year : null);
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            // Four, taken from the cache array, which matches the four TITLES.
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }


}
