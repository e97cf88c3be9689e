/*
 * Base fragment that builds its view once and ties a presenter's subscribe and unSubscribe to the
 * fragment lifecycle. onCreateView inflates the layout from setLayout and creates the presenter
 * from setPresenter, but only while each is still null, so both are kept when the view is created
 * again. It then calls setView so the subclass can bind widgets, and returns whatever
 * convertRootView gives back. onLazyInitView calls presenter.subscribe at most once per instance,
 * while onDestroyView calls unSubscribe every time the view is torn down.
 */
package com.garrato.core.base.delegates;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.garrato.core.base.interfaces.BasePresenter;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

/**
 * 提供一些基本功能方法
 **/
public abstract class BaseDelegate<T extends BasePresenter> extends SwipeBackFragment {


    public View rootView;
    public T presenter;
    /**
     * Set on the first onLazyInitView and never reset, so later calls skip subscribe.
     */
    private boolean isDataLoaded;//是否已经加载过数据

    public BaseDelegate() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(setLayout(), container, false);
        if (presenter == null)
            presenter = setPresenter();
        // Runs on every onCreateView, including when rootView was reused, so binding code must
        // tolerate being run again.
        setView(savedInstanceState, rootView);
        return convertRootView(rootView);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (!isDataLoaded) {
            isDataLoaded = true;
            presenter.subscribe();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown; the presenter drops its view reference here.
        presenter.unSubscribe();
    }

    /**
     * 用于设置根布局的id
     */
    public abstract Integer setLayout();

    /**
     * 用于设置presenter
     */
    public abstract T setPresenter();

    /**
     * 用于转换根布局,使其具备某些功能
     */
    public abstract View convertRootView(View rootView);

    public abstract void setView(@Nullable Bundle savedInstanceState, View rootView);


    /**
     * A String is shown as-is and an Integer is treated as a string resource id. Null or any other
     * type shows nothing.
     */
    public void toast(Object msg) {
        if (msg == null) {
            return;
        }
        if (msg instanceof String) {
            String message = (String) msg;
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        } else if (msg instanceof Integer) {
            Integer message = (Integer) msg;
            Toast.makeText(getContext(), getString(message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass to hideSoftInputFromWindow, so
        // nothing is done.
        if (getActivity().getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    public T getPresenter() {
        return presenter;
    }
}
