package com.talnerix.miduoduo.common.customview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A list row with an area hidden beyond its left edge, shown by code (no touch dragging). The
 * first child is that area, the second child the row content. When open, both are shifted right
 * by the width of the area.
 */
public class SwipeLeftLayout extends FrameLayout {
    private final Scroller mScroller;
    /** 1 open, 0 closed: the position a new layout puts the row in. */
    private int mState;

    public SwipeLeftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View menu = getChildAt(0);
        View content = getChildAt(1);
        menu.layout(-menu.getMeasuredWidth(), 0, 0, menu.getMeasuredHeight());
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        if (mScroller.isFinished()) {
            scrollTo(mState == 1 ? -menu.getMeasuredWidth() : 0, 0);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Slides the hidden area in.
     */
    public void open() {
        smoothScrollTo(-getChildAt(0).getWidth());
    }

    /**
     * Slides the hidden area out again.
     */
    public void close() {
        smoothScrollTo(0);
    }

    /**
     * Records the position (1 open, 0 closed) for the next layout, e.g. before the row was first
     * measured and open/close had no width to move by.
     */
    public void setState(int state) {
        mState = state;
    }

    private void smoothScrollTo(int x) {
        int dx = x - getScrollX();
        if (dx != 0) {
            mScroller.startScroll(getScrollX(), 0, dx, 0);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
