// Stand-in for the Android-PullToRefresh library's ListView wrapper.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        // An empty header row 0: the app counts list positions one ahead of its adapter (Commetns).
        list.addHeaderView(new View(context), null, false);
        return list;
    }
}
