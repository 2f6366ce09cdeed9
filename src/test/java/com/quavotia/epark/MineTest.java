/*
 * Tests the Mine tab and the screens it opens: profile and wallet entry, avatar upload, settings,
 * password change, logout and logoff. setUp signs in one fixed mobile and resets every stored user
 * field the tests read back (nickname, gender, balance, hashed password, photo, auto_pay, cars).
 * It also points DConstants.downLoad at a photo directory. mine() starts HomeActivity on the Mine
 * tab and keeps its controller, so a test can pause and resume it to force a reload; setting()
 * goes one screen further. The tests play both sides, so they deliver results between screens by
 * hand with receiveResult and permission answers with onRequestPermissionsResult.
 */
package com.quavotia.epark;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotia.epark.activity.EditPasswordActivity;
import com.quavotia.epark.activity.HomeActivity;
import com.quavotia.epark.activity.LoginActivity;
import com.quavotia.epark.activity.LogoffActivity;
import com.quavotia.epark.activity.LogoffAgreementActivity;
import com.quavotia.epark.activity.MyCarActivity;
import com.quavotia.epark.activity.MyMessageListActivity;
import com.quavotia.epark.activity.MyWalletActivity;
import com.quavotia.epark.activity.SelectSexActivity;
import com.quavotia.epark.activity.SetNicknameActivity;
import com.quavotia.epark.activity.SettingActivity;
import com.quavotia.epark.activity.WebPayActivity;
import com.quavotia.epark.standin.User;
import com.quavotia.epark.utils.DConstants;
import com.quavotia.epark.widget.TabHostView;
import com.ralnoza.security.MD5;
import com.ralnoza.utils.LPPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine tab (issue 6): profile, avatar, settings, password, logoff.
 */
public class MineTest extends AppTestCase {
    /**
     * Every test signs in with this number, and the profile screen shows it back.
     */
    private static final String MOBILE = "13900000006";
    private User user;
    /**
     * Set by mine(). Only tests that called mine() may use it to pause and resume the home screen.
     */
    private ActivityController<HomeActivity> homeController;

    @Before
    public void setUp() {
        user = signedIn(MOBILE);
        user.nickname = "Old";
        user.gender = 1;
        user.money = 12.5;
        // The password is kept as the MD5 hash of "123456", which is the old password the password
        // tests type.
        user.password = MD5.md5("123456");
        // An empty photo leaves the head image on personal_head. The avatar test waits until it
        // shows something else.
        user.photo = "";
        user.settings.put("auto_pay", false);
        user.list("cars").clear();
        // where the app keeps its photos on a device with external storage (DConstants)
        File photos = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/lantingxu/photo");
        photos.mkdirs();
        // The trailing slash matters, because the camera test appends a file name straight onto
        // downLoad.
        DConstants.downLoad = photos.getAbsolutePath() + "/";
    }

    /** HomeActivity switched to the Mine tab (tab 4). */
    private HomeActivity mine() {
        // setup() runs the activity through create, start and resume. The settle lets its first
        // loads finish before the tab is switched.
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        settle();
        ((TabHostView) home.findViewById(R.id.lpTabHostView)).getChildAt(4).performClick();
        settle();
        return home;
    }

    private SettingActivity setting(HomeActivity home) {
        // Each call starts a new SettingActivity. The auto-pay test relies on this to read the
        // stored value back.
        home.findViewById(R.id.mine_iv_setting).performClick();
        return next(home, SettingActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Writes a real 8 by 8 JPEG at quality 90, so whatever decodes or uploads the file gets valid
     * image bytes. The try block closes the stream before the caller goes on.
     */
    private static void writeJpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * The wallet extra carries the 12.5 balance formatted with two decimals, "12.50".
     */
    @Test
    public void userInfoAndBalanceShownFromServer() {
        HomeActivity home = mine();
        assertEquals("Old", text(home, R.id.mine_tv_name1));
        assertEquals(MOBILE, text(home, R.id.mine_tv_phone));
        home.findViewById(R.id.mine_account).performClick();
        Intent wallet = shadowOf(home).getNextStartedActivity();
        assertEquals(MyWalletActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("12.50", wallet.getStringExtra("money"));
    }

    /**
     * Changes the stored nickname while the message list is open. Only the result coming back to
     * HomeActivity can make the tab show the new name, so this proves the reload on return.
     */
    @Test
    public void messagesOpenedFromMineReloadTheUserOnReturn() {
        HomeActivity home = mine();
        home.findViewById(R.id.mine_message).performClick();
        // getNextStartedActivityForResult keeps the request intent, which receiveResult needs in
        // order to route the answer back to it.
        Intent messages = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity list = start(MyMessageListActivity.class, messages);
        user.nickname = "New";
        list.onBackPressed();
        shadowOf(home).receiveResult(messages, shadowOf(list).getResultCode(), null);
        settle();
        assertEquals("New", text(home, R.id.mine_tv_name1));
    }

    /**
     * With no stored car, the month card asks to bind one, and the positive button opens
     * MyCarActivity. Once any car exists (an empty map is enough here) and the tab reloads, the
     * same tap starts WebPayActivity with the month card action.
     */
    @Test
    public void monthCardNeedsABoundCar() {
        HomeActivity home = mine();
        home.findViewById(R.id.mine_month_card).performClick();
        assertEquals("无绑定车牌，是否前往绑定", ((TextView) latestDialog().findViewById(R.id.txt_msg)).getText().toString());
        latestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals(MyCarActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        user.list("cars").add(new HashMap<String, Object>());
        homeController.pause().resume();
        settle();
        home.findViewById(R.id.mine_month_card).performClick();
        Intent card = shadowOf(home).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(WebPayActivity.ACTON_MONTH_CARD, card.getStringExtra("action"));
    }

    /**
     * Covers the album path of the avatar. The first tap asks for the camera, the album pick leads
     * to a crop, and the cropped file is uploaded, stored as the user's photo and portrait
     * preference, and shown.
     */
    @Test
    public void avatarFromAlbumIsCroppedUploadedAndShown() throws Exception {
        HomeActivity home = mine();
        home.findViewById(R.id.mine_iv_head).performClick();
        // the fragment asks for the camera itself, so the answer comes back to it
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, ask.requestedPermissions);
        // Robolectric does not answer the request by itself. The test grants the permission, then
        // calls the result callback with the request's own code.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        latestDialog().findViewById(R.id.setting_photo_tv_album).performClick();

        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image Uri goes back as the pick result, and the app follows it with a crop
        // request.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The test writes the crop output itself, as a crop app would, at the path given in
        // EXTRA_OUTPUT. The upload then has to carry exactly these bytes, which the asserts below
        // compare.
        writeJpeg(cropped);
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, null);
        settle();

        assertTrue(user.photo.startsWith("file://"));
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), Files.readAllBytes(new File(Uri.parse(user.photo).getPath()).toPath()));
        assertEquals(user.photo, LPPrefsUtil.getInstance().getString("user_portrait"));
        ImageView head = home.findViewById(R.id.mine_iv_head);
        // The head image loads asynchronously, so the test waits until it holds a bitmap that was
        // not made from the personal_head resource.
        waitUntil(() -> head.getDrawable() instanceof BitmapDrawable
                && shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.personal_head);
    }

    /**
     * The camera is granted beforehand, so no request is made. The test writes the shot at
     * DConstants.downLoad plus epark_portrait.jpg, where the camera would save it. The crop must
     * then open that same Uri and grant the crop app read permission.
     */
    @Test
    public void cameraPhotoGoesOnToTheCrop() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = mine();
        home.findViewById(R.id.mine_iv_head).performClick();
        latestDialog().findViewById(R.id.setting_photo_tv_camera).performClick();
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(DConstants.downLoad + "epark_portrait.jpg"));
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(shot, crop.getData());
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * A denied camera request shows the settings hint.
     */
    @Test
    public void cameraDenialAsksForTheCameraPermission() {
        HomeActivity home = mine();
        home.findViewById(R.id.mine_iv_head).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请在系统内设置相关相机权限", ((TextView) latestDialog().findViewById(R.id.txt_msg)).getText().toString());
        // it is asked for once: a later tap says the same again rather than nothing
        latestDialog().dismiss();
        home.findViewById(R.id.mine_iv_head).performClick();
        assertTrue(latestDialog().isShowing());
        assertEquals("请在系统内设置相关相机权限", ((TextView) latestDialog().findViewById(R.id.txt_msg)).getText().toString());
    }

    /**
     * An answer with empty permission and result arrays is treated as a refusal. The same hint
     * appears instead of the photo choice dialog.
     */
    @Test
    public void aCancelledCameraPermissionRequestOpensNoPhotoChoice() {
        HomeActivity home = mine();
        home.findViewById(R.id.mine_iv_head).performClick();
        // an interrupted request answers with empty arrays
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals("请在系统内设置相关相机权限", ((TextView) latestDialog().findViewById(R.id.txt_msg)).getText().toString());
    }

    /**
     * Changes the nickname through settings and the gender through its own screen. Each new value
     * is checked in the store and on every screen that shows it.
     */
    @Test
    public void nicknameAndGenderChangedAndShownAgain() {
        HomeActivity home = mine();
        SettingActivity setting = setting(home);
        assertEquals("Old", text(setting, R.id.setting_tv_nickname));
        setting.findViewById(R.id.setting_ll_nickname).performClick();
        // peek leaves the request queued, so next() can still open the nickname screen from it.
        // The kept intent is what receiveResult matches later.
        Intent request = shadowOf(setting).peekNextStartedActivityForResult().intent;
        assertEquals("Old", request.getStringExtra("nickname"));
        SetNicknameActivity nick = next(setting, SetNicknameActivity.class);
        type(nick, R.id.set_nickname_et, "Neo");
        nick.findViewById(R.id.set_nickname_tv_confirm_change).performClick();
        settle();
        assertTrue(nick.isFinishing());
        assertEquals("Neo", user.nickname);
        // The nickname screen's result code and intent are delivered to settings by hand, and
        // settings updates its own label from them. The Mine tab's label is checked only after a
        // settle.
        shadowOf(setting).receiveResult(request, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("Neo", text(setting, R.id.setting_tv_nickname));
        settle();
        assertEquals("Neo", text(home, R.id.mine_tv_name1));

        // nothing opens the gender screen; it is started with the gender as its callers would
        SelectSexActivity sex = Robolectric.buildActivity(SelectSexActivity.class,
                new Intent().putExtra("gender", user.gender)).setup().get();
        sex.findViewById(R.id.select_sex_ll_woman).performClick();
        settle();
        // Choosing woman stores gender 2 and sets RESULT_MODITY_GENDER. A new screen opened with
        // that gender marks the woman row with msg_check_select.
        assertEquals(2, user.gender);
        assertEquals(SelectSexActivity.RESULT_MODITY_GENDER, shadowOf(sex).getResultCode());
        SelectSexActivity again = Robolectric.buildActivity(SelectSexActivity.class,
                new Intent().putExtra("gender", user.gender)).setup().get();
        ImageView woman = again.findViewById(R.id.select_sex_iv_woman);
        assertEquals(R.drawable.msg_check_select, shadowOf(woman.getDrawable()).getCreatedFromResId());
    }

    /**
     * A nickname of only spaces is refused with a toast. The screen stays open and the stored
     * nickname keeps its setUp value.
     */
    @Test
    public void emptyNicknameIsRefused() {
        SetNicknameActivity nick = Robolectric.buildActivity(SetNicknameActivity.class).setup().get();
        type(nick, R.id.set_nickname_et, "   ");
        nick.findViewById(R.id.set_nickname_tv_confirm_change).performClick();
        settle();
        assertEquals("请输入昵称", latestToast());
        assertFalse(nick.isFinishing());
        assertEquals("Old", user.nickname);
    }

    /**
     * Changes the password from 123456 to 654321, then proves it by logging in with the new one,
     * which ends LoginActivity with RESULT_LOGIN.
     */
    @Test
    public void passwordChangedThenLoginWithIt() {
        SettingActivity setting = setting(mine());
        setting.findViewById(R.id.setting_ll_safe).performClick();
        EditPasswordActivity edit = next(setting, EditPasswordActivity.class);
        type(edit, R.id.edit_password_et_old, "123456");
        type(edit, R.id.edit_password_et_new, "654321");
        type(edit, R.id.edit_password_et_again, "654321");
        edit.findViewById(R.id.edit_password_tv_complete).performClick();
        settle();
        assertEquals("修改成功", latestToast());
        assertTrue(edit.isFinishing());
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.login_et_mobile, user.mobile);
        type(login, R.id.login_et_pwd, "654321");
        login.findViewById(R.id.login_tv_login).performClick();
        settle();
        assertEquals(LoginActivity.RESULT_LOGIN, shadowOf(login).getResultCode());
    }

    /**
     * The mismatch toast is checked before any settle, so that refusal happens on the screen. With
     * the repeat fixed, the wrong old password is refused once the request settles, and the stored
     * hash stays that of 123456.
     */
    @Test
    public void passwordChangeRefusals() {
        EditPasswordActivity edit = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
        type(edit, R.id.edit_password_et_old, "000000");
        type(edit, R.id.edit_password_et_new, "654321");
        type(edit, R.id.edit_password_et_again, "654322");
        edit.findViewById(R.id.edit_password_tv_complete).performClick();
        assertEquals("两次输入的密码不一致", latestToast());
        type(edit, R.id.edit_password_et_again, "654321");
        edit.findViewById(R.id.edit_password_tv_complete).performClick();
        settle();
        assertEquals("原密码错误", latestToast());
        assertFalse(edit.isFinishing());
        // equalsIgnoreCase lets the stored hash match whatever hex letter case MD5.md5 returns.
        assertTrue(MD5.md5("123456").equalsIgnoreCase(user.password));
    }

    /**
     * Tapping the toggle selects it and stores auto_pay as true. A fresh SettingActivity then
     * shows it selected, so the screen reads the value back rather than keeping it in memory.
     */
    @Test
    public void autoPayToggledAndReadBack() {
        HomeActivity home = mine();
        SettingActivity setting = setting(home);
        ImageView toggle = setting.findViewById(R.id.setting_iv_auto_deduction);
        assertFalse(toggle.isSelected());
        toggle.performClick();
        settle();
        assertTrue(toggle.isSelected());
        assertEquals(Boolean.TRUE, user.settings.get("auto_pay"));
        assertTrue(setting(home).findViewById(R.id.setting_iv_auto_deduction).isSelected());
    }

    /**
     * The 2048 bytes under the cache directory are reported as 2048 / 1024 = 2.00KB. The file is
     * deleted, but the cache directory itself stays.
     */
    @Test
    public void cacheCleared() throws Exception {
        SettingActivity setting = setting(mine());
        File cached = new File(setting.getCacheDir(), "img/a.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        setting.findViewById(R.id.setting_ll_clear_cache).performClick();
        assertEquals("清除2.00KB缓存", latestToast());
        assertFalse(cached.exists());
        assertTrue(setting.getCacheDir().exists());
    }

    @Test
    public void versionCheckSaysUpToDate() {
        SettingActivity setting = setting(mine());
        setting.findViewById(R.id.setting_ll_version_update).performClick();
        settle();
        assertEquals("当前已是最新版本", latestToast());
    }

    /**
     * Confirming in the dialog empties the stored session token and starts HomeActivity.
     */
    @Test
    public void logoutClearsTheSession() {
        SettingActivity setting = setting(mine());
        setting.findViewById(R.id.setting_ll_logout).performClick();
        latestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals("", LPPrefsUtil.getInstance().getString("session_token"));
        assertEquals(HomeActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With no bound car, the logoff screen says the account qualifies. Reading opens
     * LogoffAgreementActivity, and applying removes the user from the store and empties the
     * session token.
     */
    @Test
    public void logoffRemovesTheAccount() {
        SettingActivity setting = setting(mine());
        setting.findViewById(R.id.setting_ll_logoff).performClick();
        LogoffActivity logoff = next(setting, LogoffActivity.class);
        assertEquals("您的账号符合注销条件", text(logoff, R.id.mTvISAccord));
        logoff.findViewById(R.id.logoff_read).performClick();
        next(logoff, LogoffAgreementActivity.class);
        logoff.findViewById(R.id.logoff_apply).performClick();
        settle();
        assertEquals("注销成功", latestToast());
        assertNull(server.store().user(MOBILE));
        assertEquals("", LPPrefsUtil.getInstance().getString("session_token"));
    }

    @Test
    public void logoffRefusedWhileACarIsBound() {
        Map<String, Object> car = new HashMap<>();
        car.put("id", "1");
        car.put("plate_number", "京A12345");
        user.list("cars").add(car);
        LogoffActivity logoff;
        // the server holds its answer: until the car list is back, apply cannot be tapped
        synchronized (server.store()) {
            logoff = Robolectric.buildActivity(LogoffActivity.class).setup().get();
            assertFalse(logoff.findViewById(R.id.logoff_apply).isClickable());
        }
        // After the answer, the screen names the bound car as the reason and apply stays
        // unclickable.
        settle();
        assertEquals("您的账号已绑定车辆，请先解绑后再注销", text(logoff, R.id.mTvISAccord));
        assertFalse(logoff.findViewById(R.id.logoff_apply).isClickable());
    }
}
