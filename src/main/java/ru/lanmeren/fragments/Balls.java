/*
 * Shows one opinion's scores: good and bad summary strings, each set in a row inflated from
 * `sum_balls_item`, plus five rating bars. When a list has no strings, its container is hidden.
 * The data is passed through newInstance, applied in onCreateView, and can be replaced later
 * through update.
 */
package ru.lanmeren.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import ru.lanmeren.R;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.data.OpinionDetail;

public class Balls extends Fragment {

    LinearLayout sumGood;
    LinearLayout sumBad;
    /**
     * Kept in a field, not in the fragment arguments; it is set before the view exists and read
     * when the view is created.
     */
    OpinionDetail mOpinionDetail;

    @Override
    public void onStart() {
        super.onStart();
        if(getResources().getBoolean(R.bool.analytics_enabled)) {
            LanmerenApplication.tracker().setScreenName(getString(R.string.balls));
            LanmerenApplication.tracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public static Balls newInstance(OpinionDetail od) {
        Balls balls = new Balls();
        balls.setParam(od);
        return balls;
    }

    private void setParam(OpinionDetail od) {
        mOpinionDetail = od;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.balls_layout, null);

        sumGood = (LinearLayout) view.findViewById(R.id.ballsGood);
        sumBad = (LinearLayout) view.findViewById(R.id.ballsBad);

        // A fragment built without data shows the layout as inflated until update is called.
        if(mOpinionDetail != null) update(mOpinionDetail);
        return view;
    }

    /**
     * Call this only after onCreateView has found the two containers. od must not be null.
     */
    public void update (OpinionDetail od) {
        mOpinionDetail = od;
        // The rating bars are looked up from sumGood's parent, so they must sit under the same
        // parent as that container.
        View view = (View) sumGood.getParent();
        if(mOpinionDetail.getSumGood().size() == 0) {
            sumGood.setVisibility(View.GONE);
        } else {
            LayoutInflater inf = LayoutInflater.from(getActivity());
            // Rows are appended to whatever the container already holds; a list of three strings
            // adds three TextViews, in order.
            for(int i = 0; i < mOpinionDetail.getSumGood().size(); i++) {
                TextView tv = (TextView) inf.inflate(R.layout.sum_balls_item, null);
                tv.setText(mOpinionDetail.getSumGood().get(i));
                sumGood.addView(tv);
            }
        }
        if(mOpinionDetail.getSumBad().size() == 0) {
            sumBad.setVisibility(View.GONE);
        } else {
            LayoutInflater inf = LayoutInflater.from(getActivity());
            for(int i = 0; i < mOpinionDetail.getSumBad().size(); i++) {
                TextView tv = (TextView) inf.inflate(R.layout.sum_balls_item, null);
                tv.setText(mOpinionDetail.getSumBad().get(i));
                sumBad.addView(tv);
            }
        }

        ((RatingBar)view.findViewById(R.id.opinionOverall)).setRating(mOpinionDetail.getOverall());
        ((RatingBar)view.findViewById(R.id.opinionComfort)).setRating(mOpinionDetail.getComfort());
        ((RatingBar)view.findViewById(R.id.opinionPerformance)).setRating(mOpinionDetail.getPerformance());
        ((RatingBar)view.findViewById(R.id.opinionQuality)).setRating(mOpinionDetail.getQuality());
        ((RatingBar)view.findViewById(R.id.opinionAppearance)).setRating(mOpinionDetail.getAppearance());
    }
}
