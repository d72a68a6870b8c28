/*
 * Shows two lists of opinions in tabs that differ only in the string passed to
 * Opinions.newInstance ("date" or "comment"), with a tab indicator bound to the pager. The adapter
 * creates each tab fragment on first request and caches it in fragments. The array's length sets
 * the tab count, and TITLES supplies the labels. Creating the view also sets the host activity's
 * title.
 */
package ru.lanmeren.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.lanmeren.R;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.TopTabPageIndicator;

public class OpinionFirstPage extends Fragment {
    MyFragmentPagerAdapter mAdapter;
    ViewPager mViewPager;
    TopTabPageIndicator mTitles;
    String TITLES[] = {"ПОСЛЕДНИЕ ОТЗЫВЫ", "СЕЙЧАС ОБСУЖДАЮТ"};
    /**
     * Its length is the tab count, so it must stay the same size as TITLES or getPageTitle will
     * index past the labels.
     */
    Fragment fragments[] = new Fragment[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.opinion_last_page_layout, null);
        ((Root) getActivity()).setTitle(R.string.opinions);
        mTitles = (TopTabPageIndicator) view.findViewById(R.id.titles);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTitles.setViewPager(mViewPager);
        return view;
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
                    fragments[position] = Opinions.newInstance("date");
                    break;
                case 1:
                    fragments[position] = Opinions.newInstance("comment");
                    break;
                default:
                    // Cached placeholder for positions above 1; with two tabs the pager never
                    // requests them.
                    fragments[position] = new Test();
                    break;
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            // Two, taken from the cache array rather than TITLES.
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }

    @SuppressLint("ValidFragment")
    class Test extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            TextView tv = new TextView(getActivity());
            tv.setText("TESSSSSSSST");
            return tv;
        }
    }


}
