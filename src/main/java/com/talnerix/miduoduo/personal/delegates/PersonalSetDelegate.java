/*
 * Personal settings screen that shows the stored user's avatar and sends taps on the nickname,
 * gender, address, avatar and password rows to dialogs, other screens or the image picker. Edits
 * go one way: the dialogs and the picker result call the presenter (changeName, changeGender,
 * upLoad), and the presenter answers through updateAvatar. The current user is read from
 * MyDaoManager each time a dialog opens or is confirmed, so each comparison uses whatever is
 * stored at that moment. setView binds the presenter before any click can reach it, and initView
 * must run before initListener because the listeners go on the views it finds.
 */
package com.talnerix.miduoduo.personal.delegates;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talnerix.miduoduo.common.bean.UserBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.common.utils.GlideUtil;
import com.talnerix.miduoduo.personal.R;
import com.talnerix.miduoduo.personal.contract.PersonalSetContract;
import com.talnerix.miduoduo.personal.presenter.PersonalSetPresenter;
import com.garrato.core.base.activities.ProxyActivity;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.PermissionListener;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * 个人设置
 */
@Route(path = "/personal/personal_set")
public class PersonalSetDelegate extends SwipeBackDelegate implements PersonalSetContract.View, View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_nickname;
    private TextView tv_gender;
    private TextView tv_address;
    private LinearLayout ll_icon;
    private TextView tv_change_password;
    private ImageView iv_img;
    /**
     * Request code handed to the picker's forResult and matched again in onActivityResult; a
     * result that comes back with any other code is ignored by this screen.
     */
    private final int REQUEST_CODE_CHOOSE  = 111;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_personal_set;
    }

    @Override
    public BasePresenter setPresenter() {
        return new PersonalSetPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        // Binds this view to the presenter first, so any presenter call made later from a dialog
        // or the picker result has a view to report back to.
        presenter.setView(this);
        //初始化
        initView(rootView);
        //初始化监听
        initListener();
        //头像
        UserBean userBean = MyDaoManager.getInstance().getUser();
        // With no stored user the avatar keeps whatever the layout shows. A stored local file path
        // takes priority over the remote avatar value. For example, after an upload has saved a
        // local path, that file is drawn and the remote value is not used. Both branches pass the
        // same drawable resource.
        if (userBean != null) {
            if (!TextUtils.isEmpty(userBean.getAvatarLocal())) {
                GlideUtil.circle(getContext(), iv_img, new File(userBean.getAvatarLocal()), R.drawable.icon_touxiang);
            } else {
                GlideUtil.circle(getContext(), iv_img, userBean.getAvatar(), R.drawable.icon_touxiang);
            }
        }
    }
    /**
     * 初始化布局
     *
     * @param rootView
     */
    private void initView(View rootView) {
        // Finds each clickable row plus the avatar image; iv_img is only drawn into and gets no
        // listener in initListener.
        iv_back = rootView.findViewById(R.id.iv_back);
        tv_nickname = rootView.findViewById(R.id.tv_nickname);
        tv_gender = rootView.findViewById(R.id.tv_gender);
        tv_address = rootView.findViewById(R.id.tv_address);
        ll_icon = rootView.findViewById(R.id.ll_icon);
        tv_change_password = rootView.findViewById(R.id.tv_change_password);
        iv_img = rootView.findViewById(R.id.iv_img);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
        tv_nickname.setOnClickListener(this);
        tv_gender.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        ll_icon.setOnClickListener(this);
        tv_change_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id, and ids not listed do nothing. The avatar branch
        // casts the host activity to ProxyActivity, so this screen must be hosted by one or the
        // tap throws ClassCastException.
        int id = view.getId();
        if (id == R.id.iv_back) {
            pop();
        } else if (id == R.id.tv_gender) {
            showGenderDialog();
        } else if (id == R.id.tv_nickname) {
            showNickNameDialog();
        } else if (id == R.id.tv_address) {
            // Pushes the address manager onto this fragment stack; returning pops back here.
            start(new AddressManagerDelegate());
        } else if (id == R.id.ll_icon) {
            ((ProxyActivity) getActivity()).requestRuntimePermission(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionListener() {
                        @Override
                        public void onGranted() {
                            // Runs only once both storage permissions are granted. It opens the
                            // picker for images with camera capture allowed and at most one
                            // selection, and captured photos are written through the given
                            // FileProvider authority. The chosen path comes back in
                            // onActivityResult under REQUEST_CODE_CHOOSE.
                            Matisse.from(PersonalSetDelegate.this)
                                    .choose(MimeType.ofImage())
                                    .countable(true)
                                    .capture(true)
                                    .captureStrategy(new CaptureStrategy(true, "com.talnerix.miduoduo.common.MyFileProvider"))
                                    .maxSelectable(1)
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new GlideEngine())
                                    .forResult(REQUEST_CODE_CHOOSE);
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {
                            // Each denied permission gets its own toast, so denying both storage
                            // permissions shows two messages one after the other.
                            for (String permission : deniedPermission) {
                                toast("权限被拒绝：" + permission);
                            }
                        }
                    });
        } else if (id == R.id.tv_change_password) {
            // The login route is resolved through ARouter and the result is cast to Fragment and
            // then to ISupportFragment, so that route must map to a fragment implementing both.
            // The rootPosition argument of 3 is attached before the fragment is pushed.
            Fragment fragment = (Fragment) ARouter.getInstance().build("/login/login")
                    .navigation();
            Bundle bundle = new Bundle();
            bundle.putInt("rootPosition",3);
            fragment.setArguments(bundle);
            start((ISupportFragment) fragment);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result for another request code falls through with no upload.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            List<String> mSelected = Matisse.obtainPathResult(data);
            // maxSelectable(1) allows at most one path, so only the first entry is uploaded; a
            // null or empty list uploads nothing.
            if (mSelected != null && !mSelected.isEmpty()) {
                ((PersonalSetContract.Presenter) presenter).upLoad(mSelected.get(0));
            }
        }
    }


    private void showGenderDialog() {
        // Inflated with a null parent because the dialog, not an existing view tree, hosts this
        // layout.
        View view = getLayoutInflater().inflate(R.layout.dialog_gender,null);
        AppCompatRadioButton rb_man = view.findViewById(R.id.rb_man);
        AppCompatRadioButton rb_women = view.findViewById(R.id.rb_women);
        AppCompatRadioButton rb_secret = view.findViewById(R.id.rb_secret);
        UserBean userBean = MyDaoManager.getInstance().getUser();
        // Preselects the button for the stored code: 0 is secret, 1 is male, 2 is female. Any
        // other value leaves all three buttons unchecked.
        switch (userBean.getGender()){
            //保密
            case 0:
                rb_secret.setChecked(true);
                break;
            //男
            case 1:
                rb_man.setChecked(true);
                break;
            //女
            case 2:
                rb_women.setChecked(true);
                break;
        }
        new AlertDialog.Builder(getContext())
                .setTitle("性别")
                .setView(view)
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
                        // Starting at 0 means that if no button is checked, the secret code is
                        // what gets compared and possibly sent.
                        int gender = 0;
                        if (rb_man.isChecked()){
                            gender = 1;
                        }else if (rb_women.isChecked()){
                            gender = 2;
                        }else if (rb_secret.isChecked()){
                            gender = 0;
                        }
                        // Re-reads the stored user at confirm time and calls the presenter only
                        // when the chosen code differs. For example, stored 1 with man still
                        // checked sends nothing.
                        UserBean userBean = MyDaoManager.getInstance().getUser();
                        if (userBean.getGender() != gender){
                            ((PersonalSetContract.Presenter)presenter).changeGender(gender);
                        }
                    }
                }).create().show();
    }

    /**
     * 显示昵称
     */
    private void showNickNameDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_nickname,null);
        EditText et_nickname = view.findViewById(R.id.et_nickname);
        // The field is prefilled only when a nickname is stored; otherwise it opens with the
        // layout's default text.
        UserBean userBean = MyDaoManager.getInstance().getUser();
        if (!TextUtils.isEmpty(userBean.getNickname())){
            et_nickname.setText(userBean.getNickname());
        }
        new AlertDialog.Builder(getContext())
                .setTitle("昵称")
                .setView(view)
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
                        UserBean userBean = MyDaoManager.getInstance().getUser();
                        // The text is not trimmed, so a single space counts as a name. Empty input
                        // is dropped. Otherwise changeName is called only when no nickname is
                        // stored or the text differs, so confirming an unchanged name sends
                        // nothing.
                        String nickName = et_nickname.getText().toString();
                        if (!TextUtils.isEmpty(nickName)){
                            if (TextUtils.isEmpty(userBean.getNickname()) || !nickName.equals(userBean.getNickname())){
                                ((PersonalSetContract.Presenter)presenter).changeName(nickName);
                            }
                        }
                    }
                }).create().show();
    }

    @Override
    public void updateAvatar(String imagePath) {
        // Presenter callback after an avatar upload; it redraws the circular avatar from the given
        // local file path rather than from the stored remote value.
        GlideUtil.circle(getContext(), iv_img, new File(imagePath), R.drawable.icon_touxiang);
    }
}
