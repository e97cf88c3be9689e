// Stand-in for LoopView (library not served by any registry): a wheel picker that draws its items around
// a centre row, scrolls by drag / fling / tap, settles on an item and reports it. Loops by default.
package com.weigan.loopview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final int CENTER_COLOR = 0xFF313131;
    private static final int OUTER_COLOR = 0xFFAFAFAF;
    private static final int DIVIDER_COLOR = 0xFFC5C5C5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator settle;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private List<String> items = new ArrayList<>();
    private boolean loop = true;
    // Scroll position in items: item i sits on the centre row when position == i.
    private float position;
    private int selected;
    private float downY;
    private float lastY;
    private boolean dragged;
    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        // This stub ignores the attributes passed in attrs. Text size is fixed at 16sp, the
        // colours are fixed constants, five rows are shown, and the wheel loops until setNotLoop
        // is called. The library's LoopView instead reads these settings from its XML attributes.
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Keeps the selected index, moved to the last item if the new list is shorter.
     */
    public final void setItems(List<String> items) {
        this.items = items;
        if (selected >= items.size()) {
            selected = items.size() - 1;
        }
        stopSettle();
        position = selected;
        invalidate();
    }

    /**
     * Selects the item without telling the listener; ignored when out of range.
     */
    public final void setInitPosition(int initPosition) {
        if (initPosition >= 0 && initPosition < items.size()) {
            stopSettle();
            selected = initPosition;
            position = initPosition;
            invalidate();
        }
    }

    public void setNotLoop() {
        loop = false;
    }

    public final void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public final int getSelectedItem() {
        return selected;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float itemHeight = getHeight() / (float) VISIBLE_ITEMS;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettle();
                downY = lastY = event.getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragged |= Math.abs(event.getY() - downY) > touchSlop;
                position = clamp(position + (lastY - event.getY()) / itemHeight);
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float target;
                if (dragged) {
                    // A fling travels as far as its speed carries it in 0.3 s.
                    velocityTracker.computeCurrentVelocity(1000);
                    target = position - velocityTracker.getYVelocity() * 0.3f / itemHeight;
                } else {
                    // A tap moves the tapped row to the centre.
                    target = position + (event.getY() - getHeight() / 2f) / itemHeight;
                }
                scrollToItem(Math.round(clamp(target)));
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = items.size();
        if (size == 0) {
            return;
        }
        float itemHeight = getHeight() / (float) VISIBLE_ITEMS;
        float centerY = getHeight() / 2f;
        int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1;
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            int index = loop ? ((i % size) + size) % size : i;
            if (index < 0 || index >= size) {
                continue;
            }
            paint.setColor(Math.abs(i - position) < 0.5f ? CENTER_COLOR : OUTER_COLOR);
            float y = centerY + (i - position) * itemHeight - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(index), getWidth() / 2f, y, paint);
        }
        paint.setColor(DIVIDER_COLOR);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
    }

    private float clamp(float value) {
        return loop ? value : Math.max(0, Math.min(items.size() - 1, value));
    }

    /**
     * Glides to the item, then selects it and tells the listener.
     */
    private void scrollToItem(int item) {
        settle = ValueAnimator.ofFloat(position, item).setDuration(300);
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settle.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                int size = items.size();
                selected = ((Math.round(position) % size) + size) % size;
                position = selected;
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(selected);
                }
            }
        });
        settle.start();
    }

    private void stopSettle() {
        if (settle != null) {
            settle.cancel();
        }
    }
}
