/*
 * Robolectric tests that drive the real screens by tapping views found by resource name, then read
 * results from dialogs and the game listener. A single in-process AccountServer answers for all
 * tests, so its accounts and codes persist from one test to the next. Each test gets a fresh
 * manager and LoginActivity from open(). Server answers arrive on a background thread and are
 * posted to the main looper, which await keeps idling until the expected result appears.
 */
package cn.evmevex.commsdk.impl.merge.platform.shxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import accountserver.AccountServer;
import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.impl.merge.platform.shxy.fragment.AccountRegisterFragment;
import cn.evmevex.commsdk.impl.merge.platform.shxy.fragment.widget.TipDialog;
import cn.evmevex.commsdk.impl.merge.platform.shxy.impl.LoginManager;

/** The login flows, run on the screens as a user runs them, against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Each listener call is recorded as "state desc", for example "1 gamer1".
     */
    private final List<String> results = new ArrayList<>();
    private LoginActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        AccountServer.start();
    }

    @Before
    public void open() {
        // Without this, getInstance would return the manager from an earlier test along with its
        // listener.
        ReflectionHelpers.setStaticField(LoginManager.class, "instance", null);
        // Clears recorded dialogs so tip() and shownPage() only see this test's.
        ShadowDialog.reset();
        activity = LoginExample.start((state, desc) -> results.add(state + " " + desc));
    }

    @Test
    public void registeredAccountReachesTheGameIsRefusedAgainAndLogsIn() throws Exception {
        register("gamer1", "123456");
        click("btn_phone_register");
        await(() -> results.contains("1 gamer1"));
        // A second open() gives a new LoginActivity and manager, and the clear drops the first
        // success, so the next result must come from the login below.
        open();
        results.clear();
        register("gamer1", "123456");
        // Registering the same name again is refused by the server, and its refusal text is shown
        // in a TipDialog.
        await(() -> "账号已存在".equals(tip()));
        assertNotEquals("gamer1", text("reg_account_edit"));

        click("btn_account_login");
        type("login_account_edit", "gamer1");
        type("login_pwd_edit", "wrong12");
        click("btn_login");
        await(() -> "账号或密码错误".equals(tip()));
        type("login_pwd_edit", "123456");
        click("btn_login");
        await(() -> results.contains("1 gamer1"));
    }

    @Test
    public void registerChecksStopAtTheFirstFailure() {
        // With an empty account and the agreement box not ticked, tapping complete shows no dialog
        // at all.
        type("reg_account_edit", "");
        click("reg_compete_btn");
        assertNull(ShadowDialog.getLatestDialog());
        // Each case is account, password and expected string resource. split keeps leading empty
        // fields, so ",,xy_band_need_account" gives an empty account and password. The
        // expectations follow check order: "12345,1" is reported for its all-digit account even
        // though its password is also too short.
        String[] cases = {",,xy_band_need_account", "abc,,xy_band_need_pwd", "12345,1,xy_acount_not_only_number",
                "abc12,1,xy_regist_account_error", "abcdefghij1234567890x,1,xy_regist_account_error", "abc123,12345,xy_regist_pwd_error",
                "abc123,123456789012345678901,xy_regist_pwd_error"};
        for (String c : cases) {
            String[] field = c.split(",");
            // A fresh screen for each case, so every register() call starts from the same state.
            open();
            register(field[0], field[1]);
            assertEquals(c, string(field[2]), tip());
        }
    }

    @Test
    public void setPasswordChecksStopAtTheFirstFailureAndAWrongCodeIsRefused() throws Exception {
        // Fields are phone, code, password and expected resource. None of these cases ticks the
        // agreement box, so the last case, valid in every field, is stopped by the tick check.
        String[] cases = {"123456789,1,1,xy_pls_input_right_phone", "1234567890,1,12345,xy_pwd_limit_6",
                "1234567890,123,123456,xy_pls_input_right_code", "1234567890,1234,123456,xy_pls_checked_reg_tip"};
        for (String c : cases) {
            String[] field = c.split(",");
            setPasswordScreen(field[0], field[1], field[2]);
            click("reg_compete_btn");
            assertEquals(c, string(field[3]), tip());
        }
        // No code was ever sent to this number, so the server finds no match for 0000 and refuses.
        setPasswordScreen("1234567890", "0000", "123456");
        click("cb_register");
        click("reg_compete_btn");
        await(() -> "验证码错误".equals(tip()));
        // Closing the set-password screen leads back to the phone screen.
        click("close_btn");
        assertNotNull(view("phone_edit"));
    }

    @Test
    public void secondTapWithinTwoSecondsIsIgnoredOnBothScreens() {
        register("", "");
        click("reg_compete_btn");
        setPasswordScreen("", "", "");
        click("reg_compete_btn");
        click("reg_compete_btn");
        // One dialog comes from each screen's first tap; the immediate second tap on the
        // set-password screen adds none.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void registerScreenStartsFilledAndClearAndEyeWork() {
        // The generated account is three letters and seven digits, generateRandomAccount(12) gives
        // three letters and twelve digits, and the generated password is seven digits.
        assertTrue(text("reg_account_edit").matches("[a-zA-Z]{3}[0-9]{7}"));
        assertTrue(AccountRegisterFragment.generateRandomAccount(12).matches("[a-zA-Z]{3}[0-9]{12}"));
        String password = text("reg_pwd_edit");
        assertTrue(password.matches("[0-9]{7}"));
        // Clearing empties only the account field.
        click("iv_clear_text");
        assertEquals("", text("reg_account_edit"));
        assertEquals(password, text("reg_pwd_edit"));

        // The first tap hides the password and shows the normal eye icon; the second shows the
        // select icon.
        click("iv_show_pwd");
        assertTrue(this.<TextView>view("reg_pwd_edit").getTransformationMethod() instanceof PasswordTransformationMethod);
        ImageView eye = view("iv_show_pwd");
        assertEquals(ResourceUtil.getMipmapId(activity, "xy_eye_icon_normal"), shadowOf(eye.getDrawable()).getCreatedFromResId());
        click("iv_show_pwd");
        assertEquals(ResourceUtil.getMipmapId(activity, "xy_eye_icon_select"), shadowOf(eye.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void agreementsOpenTheirPagesOnBothScreens() {
        // Pass 0 checks the registration screen; setPasswordScreen then switches, so pass 1 checks
        // the set-password screen.
        for (int screen = 0; screen < 2; screen++) {
            click("tv_tip");
            assertEquals(LoginManager.AgreementConfig.agreement_user, shownPage());
            click("tv_private_policy");
            assertEquals(LoginManager.AgreementConfig.agreement_privacy, shownPage());
            setPasswordScreen("", "", "");
        }
    }

    @Test
    public void phoneRegistrationReachesTheGame() throws Exception {
        click("btn_phone_register");
        type("phone_edit", "13800000001");
        click("btn_get_code");
        // AccountServer keeps sent codes in its public static codes map in this JVM, which the
        // test reads directly instead of receiving a message.
        await(() -> AccountServer.codes.containsKey("13800000001"));
        type("code_edit", AccountServer.codes.get("13800000001"));
        click("btn_next");
        type("reg_pwd_edit", "secret1");
        click("cb_register");
        click("reg_compete_btn");
        click("close_btn");
        // The accepted account reported to the game is the phone number.
        await(() -> results.contains("1 13800000001"));
    }

    /**
     * Fills both fields, ticks the agreement box and taps complete; any server answer still needs
     * await.
     */
    private void register(String account, String password) {
        type("reg_account_edit", account);
        type("reg_pwd_edit", password);
        click("cb_register");
        click("reg_compete_btn");
    }

    /**
     * Opens the set-password screen with the same Bundle keys the phone screen's next button uses.
     * idle runs the posted fragment transaction so the new views exist before typing.
     */
    private void setPasswordScreen(String phone, String code, String password) {
        Bundle args = new Bundle();
        args.putString("account", phone);
        args.putString("code", code);
        activity.switchFragment("SetPasswordFragment", args);
        shadowOf(Looper.getMainLooper()).idle();
        type("reg_pwd_edit", password);
    }

    /**
     * T is inferred from the caller, and a view of another type throws ClassCastException at the
     * assignment.
     */
    private <T extends View> T view(String name) {
        return activity.findViewById(ResourceUtil.getId(activity, name));
    }

    private String string(String name) {
        return activity.getString(ResourceUtil.getStringId(activity, name));
    }

    private String text(String name) {
        return this.<TextView>view(name).getText().toString();
    }

    private void type(String name, String text) {
        this.<TextView>view(name).setText(text);
    }

    /**
     * Idles the main looper so work posted by the tap, such as fragment transactions and dialogs,
     * has run before the next step; server answers come later and need await.
     */
    private void click(String name) {
        view(name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null when no dialog was shown or the latest one is not a TipDialog, such as an agreement
     * page.
     */
    private static String tip() {
        return ShadowDialog.getLatestDialog() instanceof TipDialog
                ? shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString() : null;
    }

    /**
     * Relies on WebAgreementDialog setting its WebView as the only content view; Robolectric's
     * WebView records the URL without loading it.
     */
    private static String shownPage() {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    /** Waits for the server's answer to reach the screen. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 seconds, idling the main looper each round so answers
        // posted with runOnUiThread get delivered. On timeout the final assertion fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
