/*
 * Shows a bottom popup with scrolling year, month, day, hour and minute columns and reports the
 * picked date and time to a registered listener. The constructor configures the window, then runs
 * initView, initData and initListener in that order. A shared Calendar holds the year and month
 * that the day column is built from, so the year and month listeners update it and rebuild the day
 * list. Tapping the confirm view packs the selected positions into a TimePickerBean. show dims
 * through ScreenUtil.lightOff, and the dismiss listener undoes that with lightOn.
 */
package com.talnerix.miduoduo.common.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnerix.miduoduo.common.R;
import com.talnerix.miduoduo.common.bean.TimePickerBean;
import com.talnerix.miduoduo.common.utils.ScreenUtil;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;

public class TimePickerPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * MODE_YEAR_MONTH_DAY hides the hour and minute columns and leaves them out of the result;
     * MODE_ALL shows and reports all five columns.
     */
    public static final int MODE_ALL = 0;
    public static final int MODE_YEAR_MONTH_DAY = 1;

    private LinearLayout ll_year;
    private LinearLayout ll_month;
    private LinearLayout ll_day;
    private LinearLayout ll_hour;
    private LinearLayout ll_minute;
    private LoopView lv_year;
    private LoopView lv_month;
    private LoopView lv_day;
    private LoopView lv_hour;
    private LoopView lv_minute;
    private TextView tv_sure;

    /**
     * Starts at the current time and is then changed only by the year and month listeners, so its
     * day count always follows the visible year and month.
     */
    private Calendar calendar;
    /**
     * Kept as a field so that the year listener and onClick can turn a selected position back into
     * a year number.
     */
    private ArrayList<String> listYear;
    private int mode;
    private Activity context;

    public TimePickerPopupWindow(Activity context, int mode) {
        super(context);
        this.mode = mode;
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.popup_timepicker, null);
        setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        // Together with the background drawable set below, this lets a touch outside the popup
        // dismiss it, which also fires the dismiss listener.
        this.setOutsideTouchable(true);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popupwindow_anim);
        // initView must run first because initData and initListener use the view fields it fills.
        initView(rootView);
        initData();
        initListener();
    }

    private void initData() {
        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        listYear = new ArrayList();
        // Only this year and next are offered, and setNotLoop stops the two-item list from
        // wrapping around.
        listYear.add("" + year);
        listYear.add("" + (year + 1));
        lv_year.setItems(listYear);
        lv_year.setInitPosition(0);
        lv_year.setNotLoop();

        ArrayList<String> listMonth = new ArrayList();
        for (int i = 1; i < 13; i++) {
            listMonth.add("" + (i));
        }
        lv_month.setItems(listMonth);
        // Calendar.MONTH is zero-based, like the list position, so March gives 2, which selects
        // the item "3".
        lv_month.setInitPosition(calendar.get(Calendar.MONTH));

        // The day list has to be filled before a position is set; position 0 is day 1, hence the
        // minus one.
        setDays();
        lv_day.setInitPosition(calendar.get(Calendar.DAY_OF_MONTH) - 1);

        ArrayList<String> listHour = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            listHour.add("" + (i));
        }
        lv_hour.setItems(listHour);
        lv_hour.setInitPosition(calendar.get(Calendar.HOUR_OF_DAY));

        ArrayList<String> listMinute = new ArrayList();
        for (int i = 0; i < 60; i++) {
            listMinute.add("" + (i));
        }
        lv_minute.setItems(listMinute);
        lv_minute.setInitPosition(calendar.get(Calendar.MINUTE));
    }

    private void initView(View rootView) {
        ll_year = rootView.findViewById(R.id.ll_year);
        ll_month = rootView.findViewById(R.id.ll_month);
        ll_day = rootView.findViewById(R.id.ll_day);
        ll_hour = rootView.findViewById(R.id.ll_hour);
        ll_minute = rootView.findViewById(R.id.ll_minute);
        lv_year = rootView.findViewById(R.id.lv_year);
        lv_month = rootView.findViewById(R.id.lv_month);
        lv_day = rootView.findViewById(R.id.lv_day);
        lv_hour = rootView.findViewById(R.id.lv_hour);
        lv_minute = rootView.findViewById(R.id.lv_minute);
        tv_sure = rootView.findViewById(R.id.tv_sure);
        // Any mode other than MODE_YEAR_MONTH_DAY leaves every column visible.
        switch (mode) {
            case MODE_YEAR_MONTH_DAY:
                ll_hour.setVisibility(View.GONE);
                ll_minute.setVisibility(View.GONE);
                break;
        }
    }

    private void initListener() {
        tv_sure.setOnClickListener(this);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the window closes, so it balances the lightOff call in show.
                ScreenUtil.lightOn(context);
            }
        });
        lv_year.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The calendar keeps its month, so only the length of that month in the new year
                // changes, for example February with 29 days in 2024 and 28 in 2025.
                calendar.set(Calendar.YEAR, Integer.valueOf(listYear.get(index)));
                setDays();
            }
        });

        lv_month.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The list position is passed on unchanged as the zero-based Calendar month.
                setDays(index);
            }
        });
    }

    public void show(View view) {
        ScreenUtil.lightOff(context);
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void setDays(int month) {
        // 先置为1号，避免当前日期在目标月份不存在时滚动到下个月
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month);
        setDays();
    }

    private void setDays() {
        // For example, April gives 30, so the day list holds "1" to "30".
        int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        ArrayList<String> listDay = new ArrayList();
        for (int i = 1; i < day + 1; i++) {
            listDay.add("" + (i));
        }
        lv_day.setItems(listDay);
    }

    /**
     * 确定按钮点击，回调所选时间
     *
     * @param v 被点击的View
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure) {
            TimePickerBean bean = new TimePickerBean();
            switch (mode) {
                case MODE_ALL:
                    // Month and day positions are zero-based, so they get one added; hour and
                    // minute lists start at 0, so their positions are already the values.
                    bean.setYear(Integer.valueOf(listYear.get(lv_year.getSelectedItem())));
                    bean.setMonth(lv_month.getSelectedItem() + 1);
                    bean.setDay(lv_day.getSelectedItem() + 1);
                    bean.setHour(lv_hour.getSelectedItem());
                    bean.setMinute(lv_minute.getSelectedItem());
                    break;
                case MODE_YEAR_MONTH_DAY:
                    bean.setYear(Integer.valueOf(listYear.get(lv_year.getSelectedItem())));
                    bean.setMonth(lv_month.getSelectedItem() + 1);
                    bean.setDay(lv_day.getSelectedItem() + 1);
                    break;
            }
            // With no listener set, the tap is ignored and the window stays open.
            if (mOnSelectedListener != null) {
                mOnSelectedListener.onSelected(bean);
                dismiss();
            }
        }
    }

    private OnSelectedListener mOnSelectedListener;

    public void setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
    }

    public interface OnSelectedListener {
        void onSelected(TimePickerBean timePickerBean);
    }
}
