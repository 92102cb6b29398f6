/*
 * Walks the sign-up, login, logout, password-recovery, password-change and phone-binding screens
 * against the stub server, then checks what the server stored and what went into shared
 * preferences. Robolectric does not open the next screen by itself, so each step takes the queued
 * intent with nextStarted and starts the next activity from it by hand. The helpers chain
 * together: phoneStep fills RegisterActivity and fetches a code on PasswordActivity, setPassword
 * submits it, and signUp runs both with the server's real code and checks that MainActivity opens
 * and the login was saved. Each test finishes with the error paths, first checks the screens make
 * without calling the server, then server refusals, then a failed HTTP status.
 */
package com.example.dell.nongdidi.anth;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.dell.nongdidi.AppTestCase;
import com.example.dell.nongdidi.MainActivity;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.anth.activity.*;
import com.example.dell.nongdidi.common.activity.ModifyPhoneActivity;
import com.example.dell.nongdidi.common.activity.SettingActivity;
import com.example.dell.nongdidi.util.ShareUtils;

import org.junit.Test;

import java.util.Arrays;

import stubserver.Store;

import static org.junit.Assert.*;

/** Jobs 3-8 of issue 10 (register, login, passwords, phone) and their input and error paths. */
public class AuthJobsTest extends AppTestCase {
    /**
     * A valid mainland mobile number, so the phone format checks pass.
     */
    private static final String PHONE = "13800000001";

    private String pref(String key) {
        // Reads from the same preference store the app writes its login data to.
        return ShareUtils.getSharePreStr(context, key);
    }

    private boolean loggedIn() {
        return ShareUtils.getSharePreBoolean(context, "is_login");
    }

    /**
     * Takes the next queued intent and returns only its target class name, or null if nothing was
     * started. Each call uses up one intent.
     */
    private String started(android.app.Activity activity) {
        Intent next = nextStarted(activity);
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * The list has to be measured and laid out before its view holders exist; 4000 px is tall
     * enough for all nine type rows.
     */
    private View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the code button and waits for the reply (the countdown starts). */
    private void askCode(android.app.Activity activity) throws Exception {
        // The button text is recorded first; a change means the server replied and the countdown
        // began.
        String before = text(activity, R.id.tv_code);
        click(activity, R.id.tv_code);
        waitFor(() -> !before.equals(text(activity, R.id.tv_code)));
    }

    /** RegisterActivity (started by `intent`) → PasswordActivity with the code fetched. */
    private PasswordActivity phoneStep(Intent intent, String phone) throws Exception {
        RegisterActivity register = start(RegisterActivity.class, intent);
        type(register, R.id.et_register_number, phone);
        click(register, R.id.btn_next);
        // RegisterActivity checks the number and then starts PasswordActivity, so the intent from
        // the next click is always PasswordActivity's.
        PasswordActivity password = start(PasswordActivity.class, nextStarted(register));
        askCode(password);
        return password;
    }

    private void setPassword(PasswordActivity password, String code) {
        type(password, R.id.et_register_code, code);
        // The password and its confirmation are the same, so only the code decides whether the
        // submit goes through.
        type(password, R.id.et_register_pwd, "654321");
        type(password, R.id.et_register_enpwd, "654321");
        click(password, R.id.btn_register);
    }

    /** The whole sign-up from RegisterActivity; returns once MainActivity is started. */
    private void signUp(Intent intent, String phone) throws Exception {
        PasswordActivity password = phoneStep(intent, phone);
        // store.code returns the code the server issued for this phone, so the correct code is
        // always sent.
        setPassword(password, store.code(phone));
        // A one-slot array lets the lambda store the class name it polled for, because a lambda
        // cannot assign a local variable.
        String[] next = new String[1];
        waitFor(() -> (next[0] = started(password)) != null);
        assertEquals(MainActivity.class.getName(), next[0]);
        Store.User user = store.userByPhone(phone);
        assertEquals("654321", user.pwd);
        assertTrue(loggedIn());
        assertEquals(user.id, pref("user_id"));
        assertEquals(phone, pref("user_phone"));
    }

    @Test
    public void registerAsFarmer() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_register);
        UserTypeActivity userType = start(UserTypeActivity.class, nextStarted(login));
        click(userType, R.id.iv_usertype_farmer);
        settle();
        click(userType, R.id.btn_next);
        // The user type is saved when leaving UserTypeActivity, before any request to the server.
        assertEquals("0", pref("user_type"));
        signUp(nextStarted(userType), PHONE);
        assertEquals("0", store.userByPhone(PHONE).type);
        assertEquals("0", pref("user_type"));
    }

    @Test
    public void registerAsProviderAndAskForAnotherCategory() throws Exception {
        UserTypeActivity userType = start(UserTypeActivity.class);
        click(userType, R.id.iv_usertype_service);
        settle();
        click(userType, R.id.btn_next);
        ServiceTypeActivity types = start(ServiceTypeActivity.class, nextStarted(userType));
        RecyclerView typeList = types.findViewById(R.id.rv_service_lsit);
        // Nine rows only exist once the type list has loaded, and the last one is "other".
        waitFor(() -> typeList.getAdapter().getItemCount() == 9); // 8 types + "other"
        row(typeList, 8).performClick();
        // This intent is kept unused until after sign-up, when AddOtherTypeActivity is started
        // from it.
        Intent other = nextStarted(types);
        row(typeList, 0).performClick();
        Intent child = nextStarted(types);
        // The first row carries parent id "1", which later becomes the user's stored service type.
        assertEquals("1", child.getStringExtra("service_pid"));
        ServiceTypeChildActivity children = start(ServiceTypeChildActivity.class, child);
        RecyclerView childList = children.findViewById(R.id.rv_service_type);
        waitFor(() -> childList.getAdapter().getItemCount() == 4);
        row(childList, 0).performClick();
        // Rows 0 and 2 of the four child rows are expected to become skills 101 and 103, in the
        // order they were tapped.
        row(childList, 2).performClick();
        click(children, R.id.btn_next);
        signUp(nextStarted(children), PHONE);
        Store.User user = store.userByPhone(PHONE);
        assertEquals("1", user.type);
        assertEquals("1", user.servicetype);
        assertEquals(Arrays.asList("101", "103"), Arrays.asList(user.skills.toArray()));

        AddOtherTypeActivity request = start(AddOtherTypeActivity.class, other);
        type(request, R.id.et_type1, "养蜂");
        type(request, R.id.et_type2, "授粉");
        type(request, R.id.et_msg, "出租蜂箱");
        type(request, R.id.et_tel, "13800000009");
        click(request, R.id.btn_submit);
        waitFor(() -> "申请已提交，请耐心等待1-3个工作日".equals(toast()));
        // The server keeps each category request as a map of the submitted fields.
        assertEquals("养蜂", store.categoryRequests.get(0).get("type1"));
        assertEquals("授粉", store.categoryRequests.get(0).get("type2"));
        assertEquals("13800000009", store.categoryRequests.get(0).get("phone"));
        assertEquals(MainActivity.class.getName(), started(request));
    }

    @Test
    public void loginThenLogout() throws Exception {
        String id = register(PHONE, "0", "");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_number, PHONE);
        type(login, R.id.et_login_pwd, "123456");
        click(login, R.id.btn_login);
        // The login screen finishing is the sign that the server reply was handled.
        waitFor(login::isFinishing);
        assertTrue(loggedIn());
        assertEquals(id, pref("user_id"));
        // The saved token must be the one the server holds for this user.
        assertEquals(store.user(id).token, pref("user_token"));

        SettingActivity setting = start(SettingActivity.class);
        assertEquals(PHONE, text(setting, R.id.tv_setting_tel));
        click(setting, R.id.btn_logout);
        assertFalse(loggedIn());
        // After logout, user_id reads as an empty string, and not_first_in_main stays set.
        assertEquals("", pref("user_id"));
        assertTrue(ShareUtils.getSharePreBoolean(context, "not_first_in_main"));
        assertEquals(MainActivity.class.getName(), started(setting));
    }

    @Test
    public void findPasswordLogsIn() throws Exception {
        register(PHONE, "0", "");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_forget_pwd);
        FindPasswordActivity find = start(FindPasswordActivity.class, nextStarted(login));
        type(find, R.id.et_fpwd_tel, PHONE);
        askCode(find);
        type(find, R.id.et_fpwd_code, store.code(PHONE));
        type(find, R.id.et_fpwd_newpwd, "777777");
        type(find, R.id.et_fpwd_enpwd, "777777");
        click(find, R.id.btn_next);
        String[] next = new String[1];
        waitFor(() -> (next[0] = started(find)) != null);
        assertEquals(MainActivity.class.getName(), next[0]);
        assertEquals("777777", store.userByPhone(PHONE).pwd);
        assertTrue(loggedIn());
    }

    @Test
    public void changePassword() throws Exception {
        register(PHONE, "0", "");
        login(PHONE);
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.tv_setting_pdw);
        ModifyPasswordActivity modify = start(ModifyPasswordActivity.class, nextStarted(setting));
        assertEquals(PHONE, text(modify, R.id.tv_account));
        type(modify, R.id.et_password, "123456");
        type(modify, R.id.et_newpwd, "888888");
        type(modify, R.id.et_en_newpwd, "888888");
        click(modify, R.id.btn_complete);
        String[] next = new String[1];
        // Completing the change starts two activities.
        waitFor(() -> (next[0] = started(modify)) != null);
        assertEquals(LoginActivity.class.getName(), next[0]); // latest first
        // The second call takes the other queued intent. The password change also ends the login,
        // as the check that follows shows.
        assertEquals(MainActivity.class.getName(), started(modify));
        assertEquals("888888", store.userByPhone(PHONE).pwd);
        assertFalse(loggedIn());
    }

    @Test
    public void bindNewPhone() throws Exception {
        String id = register(PHONE, "0", "");
        login(PHONE);
        // A controller is kept so that Settings can be paused and resumed after the binding, as
        // when the user returns to it.
        org.robolectric.android.controller.ActivityController<SettingActivity> settings =
                org.robolectric.Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = settings.get();
        click(setting, R.id.ll_bind_new_tel);
        ModifyPhoneActivity bind = start(ModifyPhoneActivity.class, nextStarted(setting));
        type(bind, R.id.et_bind_tel, "13800000002");
        askCode(bind);
        type(bind, R.id.et_register_code, store.code("13800000002"));
        click(bind, R.id.btn_confirm);
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", toast());
        assertEquals("13800000002", store.user(id).phone);
        // Coming back to Settings through resume is expected to show the new number, without
        // rebuilding the screen.
        settings.pause().resume(); // back on Settings, and on to the change-password screen
        assertEquals("13800000002", text(setting, R.id.tv_setting_tel));
        click(setting, R.id.tv_setting_pdw);
        assertEquals("13800000002", text(start(ModifyPasswordActivity.class, nextStarted(setting)), R.id.tv_account));
    }

    @Test
    public void inputChecksStopBeforeAnyRequest() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_login);
        assertEquals("请输入用户", toast());
        // Seven digits, too short to count as a phone number.
        type(login, R.id.et_login_number, "1380000");
        settle();
        click(login, R.id.btn_login);
        assertEquals("请输入正确的手机号码", toast());
        type(login, R.id.et_login_number, PHONE);
        settle();
        click(login, R.id.btn_login);
        assertEquals("请输入密码", toast());

        UserTypeActivity userType = start(UserTypeActivity.class);
        click(userType, R.id.btn_next);
        assertEquals("请选择用户类型", toast());
        RegisterActivity register = start(RegisterActivity.class);
        // Eleven digits, but with a leading 2, so the format check refuses it.
        type(register, R.id.et_register_number, "23800000001");
        click(register, R.id.btn_next);
        assertEquals("请输入正确的手机号码", toast());
        assertNull(nextStarted(register));
        FindPasswordActivity find = start(FindPasswordActivity.class);
        type(find, R.id.et_fpwd_tel, "138");
        click(find, R.id.tv_code);
        assertEquals("请输入正确的手机号", toast());
        // No code was asked for, so the code check fails before any request is sent.
        type(find, R.id.et_fpwd_newpwd, "777777"); // no code asked for, none typed
        type(find, R.id.et_fpwd_enpwd, "777777");
        click(find, R.id.btn_next);
        assertEquals("验证码不正确", toast());
        AddOtherTypeActivity other = start(AddOtherTypeActivity.class);
        type(other, R.id.et_type1, "养蜂");
        // Ten digits, one too few.
        type(other, R.id.et_tel, "1380000000");
        click(other, R.id.btn_submit);
        assertEquals("请输入正确的手机号", toast());
        ModifyPasswordActivity modify = start(ModifyPasswordActivity.class);
        type(modify, R.id.et_password, "123456");
        click(modify, R.id.btn_complete);
        assertEquals("请输入新密码", toast());
        settle();
        // No code was issued and no category request was stored, so every refusal above came from
        // the screens and none reached the server.
        assertTrue(store.codes.isEmpty());
        assertTrue(store.categoryRequests.isEmpty());
    }

    @Test
    public void serverRefusalsAndWrongCodes() throws Exception {
        String id = register(PHONE, "0", "");
        // wrong password: the server's message, nothing saved
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_number, PHONE);
        type(login, R.id.et_login_pwd, "000000");
        click(login, R.id.btn_login);
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(loggedIn());
        assertFalse(login.isFinishing());

        // a wrong code is refused on the screen; a phone already registered by the server
        PasswordActivity password = phoneStep(new Intent(), PHONE);
        // Chooses a code that is sure to differ from the server's, using 111111 in the rare case
        // where the real code is 000000.
        setPassword(password, "000000".equals(store.code(PHONE)) ? "111111" : "000000");
        // This refusal comes from the screen comparing codes, with no register request sent.
        assertEquals("输入的验证码不正确", toast());
        setPassword(password, store.code(PHONE));
        // The code is right this time, so the request reaches the server, which refuses it because
        // the number is already registered; the user count staying at 1 confirms it.
        waitFor(() -> "该手机号已注册".equals(toast()));
        assertEquals(1, store.users.size());
        assertFalse(loggedIn());

        FindPasswordActivity find = start(FindPasswordActivity.class);
        type(find, R.id.et_fpwd_tel, PHONE);
        askCode(find);
        type(find, R.id.et_fpwd_code, "x");
        type(find, R.id.et_fpwd_newpwd, "777777");
        type(find, R.id.et_fpwd_enpwd, "777777");
        click(find, R.id.btn_next);
        assertEquals("验证码不正确", toast());

        login(PHONE);
        ModifyPhoneActivity bind = start(ModifyPhoneActivity.class);
        type(bind, R.id.et_bind_tel, "13800000002");
        askCode(bind);
        type(bind, R.id.et_register_code, "x");
        click(bind, R.id.btn_confirm);
        assertEquals("请输入正确的验证码", toast());
        // The code is valid for 13800000002, but the number is changed to 13800000003 before
        // confirming, so the screen refuses a code tied to another number.
        type(bind, R.id.et_register_code, store.code("13800000002")); // the code, for another number
        type(bind, R.id.et_bind_tel, "13800000003");
        click(bind, R.id.btn_confirm);
        assertEquals("请输入正确的验证码", toast());
        settle();
        // None of the refused attempts changed the stored password or phone.
        assertEquals("123456", store.user(id).pwd);
        assertEquals(PHONE, store.user(id).phone);

        // an HTTP error status (no body) is a failed request: the screen says so and stays
        System.setProperty("nongdidi.host", server.url().replace("index.php/Api/", "uploads/none/"));
        // The host now points at a path where the server answers with an error status and no body.
        LoginActivity failed = start(LoginActivity.class);
        type(failed, R.id.et_login_number, PHONE);
        type(failed, R.id.et_login_pwd, "123456");
        click(failed, R.id.btn_login);
        waitFor(() -> "联网失败，请重试".equals(toast()));
        // The screen stays open, so the user can try again.
        assertFalse(failed.isFinishing());
    }
}
