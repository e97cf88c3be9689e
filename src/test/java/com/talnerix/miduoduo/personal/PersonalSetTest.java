/*
 * Drives the personal settings screen opened from the main screen's avatar, with a new member for
 * each test. Each change is checked three ways: the record on the server, the user stored through
 * MyDaoManager, and what the settings and main screens show. The avatar test goes through the
 * storage permission request, the chooser with its camera intent, and a picked picture served
 * through FileProvider, then compares the uploaded bytes. The other test edits the nickname and
 * gender through dialogs and follows the password entry into the login screens.
 */
package com.talnerix.miduoduo.personal;

import static com.talnerix.miduoduo.personal.PersonalApp.member;
import static com.talnerix.miduoduo.personal.PersonalApp.openFromMain;
import static com.talnerix.miduoduo.personal.PersonalApp.signInAndLaunch;
import static com.talnerix.miduoduo.personal.PersonalApp.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.talnerix.miduoduo.MainActivity;
import com.talnerix.miduoduo.TestApp;
import com.talnerix.miduoduo.TestServer;
import com.talnerix.miduoduo.common.bean.UserBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.login.delegates.ChangePasswordDelegate;
import com.talnerix.miduoduo.login.delegates.LoginDelegate;
import com.talnerix.miduoduo.main.delegates.MainDelegate;
import com.talnerix.miduoduo.personal.delegates.PersonalSetDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubserver.Accounts;

/** The personal settings reached from the main screen's avatar: avatar, nickname, gender, password. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSetTest {

    /**
     * Order matters: the refusal toast read back names the last entry of this array.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void avatarPickedIsUploadedAndShown() throws Exception {
        MainActivity activity = signInAndLaunch("13900000101");
        Accounts.Member member = member("13900000101");
        MainDelegate main = TestApp.awaitTop(activity, MainDelegate.class);
        openFromMain(activity, R.id.iv_account, PersonalSetDelegate.class);

        // Storage refused: one toast per permission, no picker.
        tap(activity, R.id.ll_icon);
        // Answers request code 1 with both permissions denied; the latest toast is therefore the
        // second entry's.
        activity.onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("权限被拒绝：" + Manifest.permission.READ_EXTERNAL_STORAGE, ShadowToast.getTextOfLatestToast());

        // Granting the permissions beforehand lets the next tap skip the request and go straight
        // to the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        tap(activity, R.id.ll_icon);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The camera is offered beside the picker and writes its shot through the app's file provider.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.talnerix.miduoduo.common.MyFileProvider", output.getAuthority());

        // No shot: the picker answers with a picture's content Uri, read through a real provider.
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        File picture = new File(pictures, "picked.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 16 by 16 PNG; its bytes are kept to compare with what the server later serves.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
        Files.write(picture.toPath(), png.toByteArray());
        // The Uri uses the authority from the camera intent, so the app reads it back through its
        // own provider.
        Uri picked = FileProvider.getUriForFile(activity, output.getAuthority(), picture);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        // The local avatar path being set is taken as the sign that the save has finished.
        TestServer.await("the avatar saved", () -> MyDaoManager.getInstance().getUser().getAvatarLocal() != null);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(member.avatar, MyDaoManager.getInstance().getUser().getAvatar());
        assertTrue(member.avatar.startsWith(TestServer.get().host() + "/upload/"));
        // The file the server serves at the stored avatar URL must match the written PNG byte for
        // byte.
        try (InputStream in = new URL(member.avatar).openStream()) {
            assertArrayEquals(png.toByteArray(), in.readAllBytes());
        }
        ImageView shown = (ImageView) PersonalApp.view(activity, R.id.iv_img);
        ImageView drawer = TestApp.drawer(main).findViewById(R.id.iv_account);
        // Both the settings image and the drawer avatar must end up loaded by Glide.
        TestServer.await("the avatar shown", () -> shown.getDrawable() instanceof GlideDrawable
                && drawer.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void nicknameAndGenderChangeWithTheMainScreenAndPasswordIsHandedOn() throws Exception {
        MainActivity activity = signInAndLaunch("13900000102");
        Accounts.Member member = member("13900000102");
        MainDelegate main = TestApp.awaitTop(activity, MainDelegate.class);
        openFromMain(activity, R.id.iv_account, PersonalSetDelegate.class);

        tap(activity, R.id.tv_nickname);
        // The nickname editor is an AlertDialog, found as the latest dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_nickname)).setText("小多");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server record is polled because the update completes asynchronously.
        TestServer.await("the nickname", () -> "小多".equals(member.nickname));

        tap(activity, R.id.tv_gender);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing rb_women must be stored as gender 2, both on the server and locally.
        dialog.findViewById(R.id.rb_women).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await("the gender", () -> member.gender == 2);

        // Waiting for the stored user's gender ensures both changes are saved locally before its
        // fields are read.
        TestServer.await("the stored user", () -> MyDaoManager.getInstance().getUser().getGender() == 2);
        UserBean user = MyDaoManager.getInstance().getUser();
        assertEquals("小多", user.getNickname());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The main screen's drawer must show the new nickname and make the gender icon visible.
        assertEquals("小多", ((TextView) main.getView().findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(View.VISIBLE, main.getView().findViewById(R.id.iv_gender).getVisibility());

        // The password entry hands on to the login package's change-password page.
        tap(activity, R.id.tv_change_password);
        // The change-password page sits inside LoginDelegate as a child fragment, so it is
        // searched for among that fragment's children.
        LoginDelegate login = TestApp.awaitTop(activity, LoginDelegate.class);
        TestServer.await("the change-password page", () -> login.getChildFragmentManager().getFragments().stream()
                .anyMatch(page -> page instanceof ChangePasswordDelegate));
    }
}
