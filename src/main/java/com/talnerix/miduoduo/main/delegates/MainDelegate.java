/*
 * Main screen made of a menu grid, a container of child fragments and a side drawer with the
 * user's avatar, nickname, gender and points. The presenter supplies the menu data and fragment
 * array through initMenu and initFragments. A menu click swaps which fragment is shown. Drawer
 * entries open routed delegates through ARouter, and entries that need an account first check
 * MyDaoManager for a stored user, falling back to a login dialog. The drawer stays locked shut
 * until openDrawer is called. It unlocks while open and relocks on close, and a back press closes
 * it before anything else.
 */
package com.talnerix.miduoduo.main.delegates;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.bean.IntentDelegateBean;
import com.talnerix.miduoduo.common.bean.UserBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.common.utils.GlideUtil;
import com.talnerix.miduoduo.main.R;
import com.talnerix.miduoduo.main.adapters.MenuAdapter;
import com.talnerix.miduoduo.main.bean.MenuBean;
import com.talnerix.miduoduo.main.contract.MainContract;
import com.talnerix.miduoduo.main.presenters.MainPresenter;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import java.io.File;
import java.util.ArrayList;

import me.yokeyword.fragmentation.ISupportFragment;

@Route(path = "/main/main")
public class MainDelegate extends SupportDelegate implements MainContract.View, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    private ImageView iv_account;
    private DrawerLayout dl_account;

    private ImageView iv_gender;
    private TextView tv_point;
    private TextView tv_set;
    private TextView tv_property;
    private TextView tv_nickname;
    private LinearLayout ll_point;
    private TextView tv_cart;
    private TextView tv_invite;

    private LinearLayout ll_menu;
    private RecyclerView rv_menu;
    private MenuAdapter mAdapter;

    /**
     * Index of both the selected menu item and the visible child fragment. It starts at 0, so
     * fragments[0] is shown first.
     */
    private int mCurrentPosition;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_main;
    }

    @Override
    public BasePresenter setPresenter() {
        return new MainPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
        upDateUi();
    }

    private void initView(View rootView) {
        rv_menu = rootView.findViewById(R.id.rv_menu);
        dl_account = rootView.findViewById(R.id.dl_account);
        iv_account = rootView.findViewById(R.id.iv_account);
        ll_point = rootView.findViewById(R.id.ll_point);
        tv_point = rootView.findViewById(R.id.tv_point);
        tv_set = rootView.findViewById(R.id.tv_set);
        tv_property = rootView.findViewById(R.id.tv_property);
        tv_nickname = rootView.findViewById(R.id.tv_nickname);
        iv_gender = rootView.findViewById(R.id.iv_gender);
        tv_cart = rootView.findViewById(R.id.tv_cart);
        tv_invite = rootView.findViewById(R.id.tv_invite);

        ll_menu = rootView.findViewById(R.id.ll_menu);

        // A locked-closed drawer ignores edge swipes, so only openDrawer can open it.
        dl_account.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private void initListener() {
        tv_cart.setOnClickListener(this);
        iv_account.setOnClickListener(this);
        ll_point.setOnClickListener(this);
        tv_set.setOnClickListener(this);
        tv_property.setOnClickListener(this);
        tv_invite.setOnClickListener(this);
        ll_menu.setOnClickListener(this);

        dl_account.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Unlocking while open lets the user swipe or tap the drawer shut.
                dl_account.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Relocks so that an edge swipe cannot reopen the drawer.
                dl_account.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    @Override
    public void initFragments(ISupportFragment[] fragments) {
        if (fragments[0] != null) {
            loadMultipleRootFragment(R.id.fl_container, mCurrentPosition,
                    fragments[0],
                    fragments[1],
                    fragments[2]
            );
        }
    }

    @Override
    public void initMenu(ArrayList<MenuBean> menuBeans) {
        // Without an item animator, notifyDataSetChanged and notifyItemChanged update the cells
        // without change animations.
        rv_menu.setItemAnimator(null);
        rv_menu.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mAdapter = new MenuAdapter(R.layout.item_menu, menuBeans);
        rv_menu.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void openDrawer() {
        dl_account.openDrawer(GravityCompat.START);
    }

    @Override
    public void clearTask(boolean isUpDateUi) {
        if (isUpDateUi) {
            upDateUi();
        }
        popTo(MainDelegate.class, false);
    }

    @Override
    public void clearTask(String path, boolean isUpDateUi) {
        if (isUpDateUi) {
            upDateUi();
        }
        popTo(MainDelegate.class, false);
        ISupportFragment delegate = (ISupportFragment) ARouter.getInstance()
                .build(path)
                .navigation();
        start(delegate);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position != mCurrentPosition) {
            for (Object o : adapter.getData()) {
                ((MenuBean) o).setSelected(false);
            }
            ((MenuBean) adapter.getItem(position)).setSelected(true);
            adapter.notifyDataSetChanged();
            if (((MainContract.Presenter) presenter).getFragments()[position] != null) {
                showHideFragment(((MainContract.Presenter) presenter).getFragments()[position],
                        ((MainContract.Presenter) presenter).getFragments()[mCurrentPosition]);
            }
            mCurrentPosition = position;
        }
    }

    @Override
    public void onClick(View view) {
        // Library module ids are not constant, so no switch here
        int id = view.getId();
        // Account, points and property need a stored user; settings, cart and invite work without
        // one.
        if (id == R.id.iv_account) {
            if (MyDaoManager.getInstance().getUser() == null) {
                showLoginDialog();
            } else {
                ISupportFragment delegate = (ISupportFragment) ARouter.getInstance()
                        .build("/personal/personal_set")
                        .navigation();
                start(delegate);
            }
        } else if (id == R.id.ll_point) {
            if (MyDaoManager.getInstance().getUser() == null) {
                showLoginDialog();
            } else {
                Fragment delegate = (Fragment) ARouter.getInstance()
                        .build("/personal/point")
                        .navigation();
                Bundle bundle = new Bundle();
                // The points screen receives the user's point count under the key "point".
                bundle.putInt("point", MyDaoManager.getInstance().getUser().getPoint());
                delegate.setArguments(bundle);
                start((ISupportFragment) delegate);
            }
        } else if (id == R.id.tv_set) {
            ISupportFragment delegate = (ISupportFragment) ARouter.getInstance()
                    .build("/personal/system_set")
                    .navigation();
            start(delegate);
        } else if (id == R.id.tv_property) {
            if (MyDaoManager.getInstance().getUser() == null) {
                showLoginDialog();
            } else {
                ISupportFragment property = (ISupportFragment) ARouter.getInstance()
                        .build("/personal/property")
                        .navigation();
                start(property);
            }
        } else if (id == R.id.tv_cart) {
            ISupportFragment cart = (ISupportFragment) ARouter.getInstance()
                    .build("/mall/shoppingCart")
                    .navigation();
            start(cart);
        } else if (id == R.id.tv_invite) {
            // Sharing is posted as CODE_SHARE for a bus subscriber to handle.
            RxBus.getInstance().post(new RxCodeBean<>(RxCode.CODE_SHARE));
        }
    }

    @Override
    public void upDateUi() {
        UserBean user = MyDaoManager.getInstance().getUser();
        if (user == null) {
            user = new UserBean();
        }

        // A local avatar file takes precedence over the remote avatar, and icon_touxiang is the
        // placeholder in both cases.
        if (!TextUtils.isEmpty(user.getAvatarLocal())) {
            GlideUtil.circle(getContext(), iv_account, new File(user.getAvatarLocal()), R.drawable.icon_touxiang);
        } else {
            GlideUtil.circle(getContext(), iv_account, user.getAvatar(), R.drawable.icon_touxiang);
        }
        if (!TextUtils.isEmpty(user.getNickname())) {
            tv_nickname.setText(user.getNickname());
        } else {
            tv_nickname.setText("昵称");
        }
        // Gender 0 hides the icon, and 1 and 2 pick an image. Any other value shows the view with
        // whatever image it already had.
        if (user.getGender() == 0) {
            iv_gender.setVisibility(View.GONE);
        } else {
            iv_gender.setVisibility(View.VISIBLE);
            if (user.getGender() == 1) {
                iv_gender.setImageResource(R.drawable.sex_nan);
            } else if (user.getGender() == 2) {
                iv_gender.setImageResource(R.drawable.sex_nv);
            }
        }
        // Concatenating with "" passes text; setText with a bare int would look the number up as a
        // string resource id.
        tv_point.setText("" + user.getPoint());
    }

    @Override
    public void intentToDelegate(IntentDelegateBean route) {
        Fragment delegate = (Fragment) ARouter.getInstance()
                .build(route.getRoute())
                .navigation();
        if (route.getBundle() != null) {
            delegate.setArguments(route.getBundle());
        }
        start((ISupportFragment) delegate);
    }

    @Override
    public void setOrderTag(boolean isShow) {
        ((MenuBean) mAdapter.getData().get(mAdapter.getData().size() - 1)).setShowTag(isShow);
        mAdapter.notifyItemChanged(mAdapter.getData().size() - 1);
    }

    private void showLoginDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle("未登录！")
                .setMessage("您尚未登录，是否前往登录页面？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ISupportFragment delegate = (ISupportFragment) ARouter.getInstance()
                                .build("/login/login")
                                .navigation();
                        start(delegate);
                    }
                })
                .create()
                .show();
    }

    @Override
    public boolean onBackPressedSupport() {
        boolean result = false;
        if (dl_account.isDrawerOpen(GravityCompat.START)) {
            dl_account.closeDrawer(GravityCompat.START);
            result = true;
        } else {
            result = super.onBackPressedSupport();
        }
        return result;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        ((MainContract.Presenter) presenter).getMessageTag();
    }
}
