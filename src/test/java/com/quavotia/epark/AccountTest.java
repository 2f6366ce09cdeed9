/*
 * Drives the account screens under Robolectric against the test server. Most tests open
 * HomeActivity and tap tab 4 without a session, which starts LoginActivity for request 1000. They
 * then fill fields by id, tap buttons, and check result codes, the session token in LPPrefsUtil
 * and the server store's users. A screen started by another is built from the intent its opener
 * recorded. Its result goes back through handBack, so the opener reacts as it would on a device.
 * The click helper settles after each tap, so the app's HTTP calls have answered before anything
 * is asserted.
 */
package com.quavotia.epark;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavotia.epark.activity.AddCarActivity;
import com.quavotia.epark.activity.HomeActivity;
import com.quavotia.epark.activity.LoginActivity;
import com.quavotia.epark.activity.LoginByCode;
import com.quavotia.epark.activity.RegisterActivity;
import com.quavotia.epark.activity.SetPasswordActivity;
import com.quavotia.epark.activity.SettingActivity;
import com.quavotia.epark.standin.User;
import com.quavotia.epark.utils.DResultCodes;
import com.quavotia.epark.widget.RegisterSuccessDialog;
import com.quavotia.epark.widget.TabHostView;
import com.ralnoza.utils.LPPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs from the home tabs: the login gate, register, SMS login, the forgotten password
 * and the not_login broadcast, against the stand-in server.
 */
public class AccountTest extends AppTestCase {

    /**
     * Builds HomeActivity through its whole lifecycle and settles, so the requests it sends on
     * creation have answered before a tab is tapped.
     */
    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return home;
    }

    /**
     * A tab is the TabHostView child of that index: tab 4 leads to login or to MineFragment, and
     * tab 0 is the one expected after logout or a 1080 login.
     */
    private static View tab(HomeActivity home, int position) {
        return ((TabHostView) home.findViewById(R.id.lpTabHostView)).getChildAt(position);
    }

    /** Taps a tab that needs login; Home opens LoginActivity for request 1000. */
    private static LoginActivity loginFromTab(HomeActivity home, int position) {
        // Tapping a login-gated tab makes Home start LoginActivity for a result; start then checks
        // the recorded intent names LoginActivity before building it.
        tab(home, position).performClick();
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1000, next.requestCode);
        return start(LoginActivity.class, next.intent);
    }

    /** Hands the result of a finished screen to the screen that opened it. */
    private static void handBack(Activity from, Activity to) {
        // Requires the screen to have finished, so one that stayed open fails here instead of
        // handing back whatever result code it holds.
        assertTrue(from.isFinishing());
        // The finished screen's own intent is passed so Robolectric can match it to the request
        // under which the opener started it.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Settling after each tap means the request the tap fired has answered and its callbacks have
     * run on the main looper.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * The tests expect an empty string here whenever the app holds no session.
     */
    private static String token() {
        return LPPrefsUtil.getInstance().getString("session_token");
    }

    /** An account with password 123456 that the app is not logged in to. */
    private static User account(String mobile) {
        // signedIn creates the user with the MD5 of 123456 when absent and logs it in; removeAll
        // then wipes the app's prefs, so the server knows the account but the app has no token.
        User user = signedIn(mobile);
        LPPrefsUtil.getInstance().removeAll();
        return user;
    }

    private static void passwordLogin(LoginActivity login, String mobile, String password) {
        type(login, R.id.login_et_mobile, mobile);
        type(login, R.id.login_et_pwd, password);
        // The click helper settles, so the login request has answered when this returns.
        click(login, R.id.login_tv_login);
    }

    @Test
    public void loginGateOpensTheWaitingTab() {
        User user = account("13900000001");
        HomeActivity home = home();
        LoginActivity login = loginFromTab(home, 4);
        passwordLogin(login, "13900000001", "123456");
        // A password login finishes Login with 1001 and stores the server's token and the mobile;
        // handing that to Home selects the tab that triggered the gate.
        assertEquals(1001, shadowOf(login).getResultCode());
        assertEquals(user.token, token());
        assertEquals("13900000001", LPPrefsUtil.getInstance().getString("mobile"));
        handBack(login, home);
        // Settles after the result so any work Home starts on it has finished before the selection
        // is read.
        settle();
        assertTrue(tab(home, 4).isSelected());
    }

    @Test
    public void registerWithTheLoggedCodeShowsTheBonus() {
        HomeActivity home = home();
        LoginActivity login = loginFromTab(home, 4);
        click(login, R.id.login_tv_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.register_et_phone, "13900000002");
        // Asking for a code makes the server log it; lastCode reads it back, so the test types
        // exactly the code sent to this mobile.
        click(register, R.id.register_tv_get_code);
        type(register, R.id.register_et_input_code, server.lastCode("13900000002"));
        type(register, R.id.register_et_pwd, "abc123");
        type(register, R.id.register_et_pwd2, "abc123");
        // The eye tap must leave the first password field showing plain text; the bit-or of class
        // and variation is the full input type Android reports for that.
        click(register, R.id.register_iv_eye);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) register.findViewById(R.id.register_et_pwd)).getInputType());
        // 川B886D0 is another account's car: 注册 is refused, and the corrected plate registers
        // with the same code.
        account("13900000012").list("cars").add(Collections.singletonMap("plate_number", "川B886D0"));
        // Each pass reopens AddCarActivity from register, types the plate on its keyboard, hands
        // the plate back and taps register; both attempts reuse the single code fetched above.
        for (String plate : new String[] {"川B886D0", "川B886D1"}) {
            click(register, R.id.register_tv_add_plate_number);
            AddCarActivity addCar = next(register, AddCarActivity.class);
            CarTest.typePlate(addCar, plate);
            click(addCar, R.id.ass_tv);
            handBack(addCar, register);
            click(register, R.id.register_tv);
        }
        // Only the second attempt registers, so the new account's token is the one stored and its
        // first car is the corrected plate.
        assertEquals(server.store().user("13900000002").token, token());
        assertEquals("川B886D1", server.store().user("13900000002").list("cars").get(0).get("plate_number"));
        // Register's result reaches Login, which then finishes with 1001; Login's result reaching
        // Home is what shows RegisterSuccessDialog with the bonus text.
        handBack(register, login);
        assertEquals(1001, shadowOf(login).getResultCode());
        handBack(login, home);
        assertTrue(latestDialog() instanceof RegisterSuccessDialog);
        assertEquals("送10.00元现金红包", ((TextView) latestDialog().findViewById(R.id.dialog_parking_ex_tv_money)).getText().toString());
        settle();
        assertTrue(tab(home, 4).isSelected());
    }

    @Test
    public void smsLogin() {
        // No account exists for this mobile beforehand, yet after the code login the server store
        // holds one whose token the app now keeps.
        LoginActivity login = loginFromTab(home(), 4);
        click(login, R.id.login_tv_code_login);
        LoginByCode byCode = next(login, LoginByCode.class);
        type(byCode, R.id.login_ed_phone, "13900000003");
        click(byCode, R.id.login_tv_code);
        type(byCode, R.id.login_ed_code, server.lastCode("13900000003"));
        click(byCode, R.id.login_in);
        // The code screen finishes with its own RESULTCODE; handed to Login, that makes Login
        // finish with 1001 as a password login would.
        assertEquals(LoginByCode.RESULTCODE, shadowOf(byCode).getResultCode());
        handBack(byCode, login);
        assertEquals(1001, shadowOf(login).getResultCode());
        assertEquals(server.store().user("13900000003").token, token());
    }

    @Test
    public void forgottenPasswordThenLoginWithTheNewOne() {
        account("13900000004");
        LoginActivity login = loginFromTab(home(), 4);
        type(login, R.id.login_et_mobile, "13900000004");
        // Forget mode hides the password field and reuses the login button to check the SMS code;
        // a correct code starts SetPasswordActivity with the mobile as an extra.
        click(login, R.id.login_tv_forget);
        assertEquals(View.GONE, login.findViewById(R.id.login_et_pwd).getVisibility());
        click(login, R.id.login_tv_get_code);
        type(login, R.id.login_et_code, server.lastCode("13900000004"));
        click(login, R.id.login_tv_login);
        SetPasswordActivity set = next(login, SetPasswordActivity.class);
        assertEquals("13900000004", set.getIntent().getStringExtra("mobile"));
        type(set, R.id.set_pwd_et1, "654321");
        type(set, R.id.set_pwd_et2, "654321");
        click(set, R.id.set_pwd_tv_complete);
        // Login stays open through the reset, so the same screen then logs in with the new
        // password.
        handBack(set, login);
        passwordLogin(login, "13900000004", "654321");
        assertEquals(1001, shadowOf(login).getResultCode());
        assertEquals(server.store().user("13900000004").token, token());
    }

    @Test
    public void notLoginFromARequestOpensLogin() {
        User user = signedIn("13900000005");
        // a login elsewhere replaces the token the app holds
        server.store().login(user);
        // Tab 4 now sends a request carrying the replaced token. The asserts below show the app
        // clears the token, sets is_first, and starts Login for request 1080.
        HomeActivity home = home();
        tab(home, 4).performClick();
        settle();
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1080, next.requestCode);
        assertEquals("", token());
        assertTrue(LPPrefsUtil.getInstance().getBoolean("is_first", false));
        LoginActivity login = start(LoginActivity.class, next.intent);
        passwordLogin(login, "13900000005", "123456");
        // A login started for 1080 finishes with 1181, not 1001, and Home answers by selecting tab
        // 0 instead of the tab that was tapped.
        assertEquals(1181, shadowOf(login).getResultCode());
        handBack(login, home);
        assertTrue(tab(home, 0).isSelected());
    }

    @Test
    public void logoutFromSettingsClearsTheSessionAndOpensHome() {
        signedIn("13900000007");
        HomeActivity home = home();
        tab(home, 4).performClick();
        settle();
        // MineFragment is found under its class name as the tag; its settings icon opens
        // SettingActivity.
        home.getSupportFragmentManager().findFragmentByTag("com.quavotia.epark.fragment.MineFragment")
                .getView().findViewById(R.id.mine_iv_setting).performClick();
        SettingActivity setting = next(home, SettingActivity.class);
        click(setting, R.id.setting_ll_logout);
        // Confirming the logout dialog clears the token, finishes Home and has Settings start a
        // new HomeActivity, which opens on tab 0.
        latestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals("", token());
        assertTrue(home.isFinishing());
        HomeActivity fresh = start(HomeActivity.class, shadowOf(setting).getNextStartedActivity());
        settle();
        assertTrue(tab(fresh, 0).isSelected());
    }

    @Test
    public void wrongInputShowsItsMessageAndStoresNothing() {
        account("13900000006");
        LoginActivity login = loginFromTab(home(), 4);
        click(login, R.id.login_tv_login);
        // An empty form gets the input-mobile toast.
        assertEquals(login.getString(R.string.toast_input_mobile), latestToast());
        passwordLogin(login, "13900000006", "wrong1");
        // A wrong password shows DResultCodes' text for LOGIN_PWD_WRONG, Login stays open and no
        // token is stored; the code screen below behaves the same for a wrong code.
        assertEquals(DResultCodes.getText(DResultCodes.LOGIN_PWD_WRONG), latestToast());
        assertFalse(login.isFinishing());
        assertEquals("", token());

        click(login, R.id.login_tv_code_login);
        LoginByCode byCode = next(login, LoginByCode.class);
        type(byCode, R.id.login_ed_phone, "13900000006");
        click(byCode, R.id.login_tv_code);
        String code = server.lastCode("13900000006");
        // Picks a code sure to differ from the logged one: if the server logged 000000 the test
        // types 111111, otherwise it types 000000.
        type(byCode, R.id.login_ed_code, "000000".equals(code) ? "111111" : "000000");
        click(byCode, R.id.login_in);
        assertEquals(DResultCodes.getText(DResultCodes.VERIFY_CODE_WRONG), latestToast());
        assertFalse(byCode.isFinishing());
        assertEquals("", token());
    }
}
