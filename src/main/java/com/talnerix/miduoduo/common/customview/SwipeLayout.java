/*
 * Lets a row's front child be dragged left with ViewDragHelper to uncover its back child pinned at
 * the right edge, then settles it open or closed on release. Touches reach the helper through
 * onInterceptTouchEvent and onTouchEvent. The callback clamps the front child's left edge between
 * minus the back child's width and 0, stores it in mFrontLeft and calls updateState, which reports
 * each move and each change of state to one listener. onLayout re-places the front child at
 * mFrontLeft, and computeScroll drives the settling animation frame by frame.
 */
package com.talnerix.miduoduo.common.customview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row whose content can be dragged to the left to reveal a button area behind it. The
 * first child is the button area (kept at the right edge), the second child is the row content
 * laid over it.
 */
public class SwipeLayout extends FrameLayout {
    /**
     * Derived from mFrontLeft in updateState: 0 is closed, minus the full button width is open,
     * anything between is dragging.
     */
    private static final int STATE_CLOSE = 0;
    private static final int STATE_OPEN = 1;
    private static final int STATE_DRAGGING = 2;

    private final ViewDragHelper mDragHelper;
    /**
     * A release faster than this, in pixels per second, counts as a fling.
     */
    private final int mMinFlingVelocity;
    private View mBackView;
    private View mFrontView;
    /** Left edge of the content: 0 closed, minus the button width open. */
    private int mFrontLeft;
    private int mState = STATE_CLOSE;
    private OnDragStateChangeListener mListener;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are taken by index, so the layout needs at least two, button area first.
        mBackView = getChildAt(0);
        mFrontView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Example: width 1080 and a button area 300 wide place it at 780..1080; the content starts
        // at mFrontLeft, 0 or -300.
        int width = right - left;
        mBackView.layout(width - mBackView.getMeasuredWidth(), 0,
                width, mBackView.getMeasuredHeight());
        mFrontView.layout(mFrontLeft, 0,
                mFrontLeft + mFrontView.getMeasuredWidth(), mFrontView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees the move
        // and up events.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame moves the settling child one step; another frame is requested until settling
        // ends.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Slides the content back over the button area.
     */
    public void close() {
        // Sliding through the helper calls onViewPositionChanged on the way, so mFrontLeft and the
        // listener follow the animation.
        if (mDragHelper.smoothSlideViewTo(mFrontView, 0, mFrontView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setOnDragStateChangeListener(OnDragStateChangeListener listener) {
        mListener = listener;
    }

    /**
     * Runs on every position change, so many times per drag or settle.
     */
    private void updateState() {
        int state;
        if (mFrontLeft == 0) {
            state = STATE_CLOSE;
        } else if (mFrontLeft == -mBackView.getWidth()) {
            state = STATE_OPEN;
        } else {
            state = STATE_DRAGGING;
        }
        int lastState = mState;
        mState = state;
        if (mListener == null) {
            return;
        }
        // Fires on every move, before any change-of-state callback.
        mListener.onDragging(this);
        if (state == lastState) {
            return;
        }
        if (state == STATE_OPEN) {
            mListener.onOpen(this);
        } else if (state == STATE_CLOSE) {
            mListener.onClose(this);
        } else if (lastState == STATE_CLOSE) {
            mListener.onStartOpen(this);
        } else {
            mListener.onStartClose(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content is ever captured; the button area never moves.
            return child == mFrontView;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // A horizontal drag belongs to this row, not to the scrolling list around it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper start a drag once a horizontal move passes touch
            // slop, even over clickable children.
            return mBackView.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Example: button area 300 wide, proposed left -450 gives -300, proposed 40 gives 0.
            return Math.max(-mBackView.getWidth(), Math.min(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Stored so a later onLayout puts the content where the drag left it instead of back
            // at 0.
            mFrontLeft = left;
            updateState();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fling decides by its direction, a slow release by how far the row was dragged.
            boolean open;
            if (Math.abs(xvel) > mMinFlingVelocity) {
                open = xvel < 0;
            } else {
                // Example: button area 300 wide, released at -160 opens (160 > 150), released at
                // -150 closes.
                open = -mFrontLeft > mBackView.getWidth() / 2;
            }
            // Settling moves the child through the same callbacks, so updateState reports onOpen
            // or onClose on arrival.
            mDragHelper.settleCapturedViewAt(open ? -mBackView.getWidth() : 0, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    }

    /**
     * Called from updateState: onDragging on each move, the other four once per change of state.
     */
    public interface OnDragStateChangeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onDragging(SwipeLayout layout);
    }
}
