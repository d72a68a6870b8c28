/*
 * Shows one page of a six-page walkthrough, picking its title, description and buttons by page
 * number. The number goes into the arguments bundle in create(), is read back in onCreate, and
 * indexes the text arrays in onCreateView. The Continue and Skip labels call back into the hosting
 * activity, so the fragment must be attached to a WalkthroughScreen or the casts in the click
 * handlers throw ClassCastException.
 */
package ru.lanmeren.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.lanmeren.R;
import ru.lanmeren.activity.WalkthroughScreen;

/**
 * A single page of the walkthrough, showing a title and a description for its page number.
 */
public class ScreenSlidePageFragment extends Fragment {
    /**
     * The argument key for the page number this fragment represents.
     */
    public static final String ARG_PAGE = "page";

    /**
     * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private int mPageNumber;

    /**
     * Titles and descriptions are parallel arrays indexed by page number, so valid pages are 0 to
     * 5; any other number throws ArrayIndexOutOfBoundsException in onCreateView.
     */
    private String[] titles = {"Добро пожаловать!", "Каталог", "Отзывы и Советы", "Обсуждения", "Объявления", "Размещение Объявлений"};
    private String[] descriptions = {
            "Узнайте о возможностях приложения",
            "Огромный каталог подробных технических характеристик легковых, коммерческих, грузовых автомобилей, водной и мото техники",
            "Более 30 000 отзывов и интересных записей об автомобилях от их владельцев + советы покупателям",
            "Присоединяйтесь к обсуждениям отзывов! Задавайте вопросы авторам и делитесь собственным мнением с интересными собеседниками",
            "Объявления о продаже легковых, грузовых и коммерческих автомобилей, автобусов, спецтехники, мотоциклов и многих других видов транспорта",
            "Быстрое и удобное размещение объявлений с фотографиями о продаже любых транспортных средств прямо из приложения"};

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static ScreenSlidePageFragment create(int pageNumber) {
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        // The page number is kept in the arguments bundle rather than only in a field, because
        // Android restores arguments when it re-creates the fragment.
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null if the fragment was built without create(), which would
        // throw NullPointerException here.
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_screen_slide_page, container, false);
        ((TextView) rootView.findViewById(R.id.textTitle)).setText(titles[mPageNumber]);
        ((TextView) rootView.findViewById(R.id.textDescription)).setText(descriptions[mPageNumber]);
        TextView textContinue = ((TextView) rootView.findViewById(R.id.textContinue));
        textContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The Continue label is visible only on pages 0 and 5, so page 0 calls Continue()
                // and page 5, the last, calls Skip().
                if (mPageNumber == 0) {
                    WalkthroughScreen wi = (WalkthroughScreen) getActivity();
                    wi.Continue();
                } else {
                    WalkthroughScreen wi = (WalkthroughScreen) getActivity();
                    wi.Skip();
                }
            }
        });


        TextView textSkip = ((TextView) rootView.findViewById(R.id.textSkip));

        textSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalkthroughScreen wi = (WalkthroughScreen) getActivity();
                wi.Skip();
            }
        });

        // One LayoutParams instance is shared by both page branches below; setMargins takes
        // pixels, so page 0 gets a 10 px top margin and page 5 gets none.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Page 0 shows both labels, and pages 1 to 4 hide both.
        if (mPageNumber == 0) {
            llp.setMargins(0, 10, 0, 0);
            textContinue.setLayoutParams(llp);
            textContinue.setVisibility(View.VISIBLE);
            textSkip.setVisibility(View.VISIBLE);
        } else {
            textContinue.setVisibility(View.GONE);
            textSkip.setVisibility(View.GONE);
        }

        // Page 5 first falls into the else branch above, which hides both labels. Here Continue is
        // shown again and relabelled to finish, while Skip stays hidden.
        if (mPageNumber == 5) {
            llp.setMargins(0, 0, 0, 0);
            textContinue.setLayoutParams(llp);
            textContinue.setVisibility(View.VISIBLE);
            textContinue.setText("Закончить!");
        }
        return rootView;
    }

    public int getPageNumber() {
        return mPageNumber;
    }
}
