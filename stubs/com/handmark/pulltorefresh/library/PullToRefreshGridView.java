/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshGridView of Chris Banes'
 * Android-PullToRefresh 2.1.1 (Maven Central serves it only as an apklib source bundle, not a jar):
 * a GridView inside the pull-to-refresh container (PullToRefreshBase).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        gridView.setId(android.R.id.list);
        return gridView;
    }
}
