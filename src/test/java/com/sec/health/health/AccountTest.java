package com.sec.health.health;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.activitys.ChangePasswordActivity;
import com.sec.health.health.activitys.DocDescriptionActivity;
import com.sec.health.health.activitys.FeedBackActivity;
import com.sec.health.health.activitys.ForgetActivity;
import com.sec.health.health.activitys.LoginActivity;
import com.sec.health.health.activitys.MyQRcodeActivity;
import com.sec.health.health.activitys.NavigatorActivity;
import com.sec.health.health.activitys.RegisterActivity;
import com.sec.health.health.activitys.RegistrationAgreementActivity;
import com.sec.health.health.activitys.TagsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import reha.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private AppHost host;
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        server = AppHost.server();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("firstStart", "false").commit();
    }

    private LoginActivity loginScreen() throws Exception {
        host.launch();
        return (LoginActivity) host.settle(500);
    }

    private Activity logIn(String mobile, String password) throws Exception {
        MyPreference.cleanUser();
        LoginActivity login = loginScreen();
        type(login, R.id.edit_name, mobile);
        type(login, R.id.edit_password, password);
        tap(login, R.id.btn_login, "doctor/login");
        for (int i = 0; i < 100 && host.front() == login && MyPreference.getUser().getToken() != null; i++) {
            host.settle(100);
        }
        return host.settle(300);
    }

    /** Starts a screen; when it asks the server for a path, waits for that request, then for the answer's effects. */
    private Activity open(Intent intent, String path) throws Exception {
        int from = server.requests.size();
        host.start(intent);
        return waitFor(from, path);
    }

    private Activity open(Class<? extends Activity> type, String path) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), type), path);
    }

    private Activity waitFor(int from, String path) throws Exception {
        for (int i = 0; path != null && i < 100 && !requestsSince(from).contains(path); i++) {
            host.settle(100);
        }
        return host.settle(path == null ? 300 : 1000);
    }

    /** Taps a view; when it asks the server for a path, waits for that request, then for the answer's effects. */
    private Activity tap(Activity activity, int id, String path) throws Exception {
        int from = server.requests.size();
        activity.findViewById(id).performClick();
        return waitFor(from, path);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String smsCode(String mobile) {
        return server.store.first("mobileCodes", "mobile", mobile).get("code").getAsString();
    }

    private List<String> requestsSince(int from) {
        return server.requests.subList(from, server.requests.size());
    }

    private void setPassword(String doctorId, String password) {
        server.store.first("doctors", "doctorId", doctorId).addProperty("psd", password);
    }

    @Test
    public void registerWithTheSmsCodeThenTheNewDoctorLogsIn() throws Exception {
        RegisterActivity register = (RegisterActivity) tap(loginScreen(), R.id.tv_register, null);
        assertTrue(tap(register, R.id.ll_agreement, null) instanceof RegistrationAgreementActivity);
        host.front().finish();
        host.settle(300);
        type(register, R.id.et_phone, "13800000077");
        tap(register, R.id.btn_getMsg, "common/createMobileCode");
        type(register, R.id.et_msg, smsCode("13800000077"));
        type(register, R.id.et_psd, "abcdef");
        type(register, R.id.et_check_pw, "abcdef");
        assertTrue(tap(register, R.id.btn_confirm, "doctor/register") instanceof LoginActivity);
        assertTrue(logIn("13800000077", "abcdef") instanceof NavigatorActivity);
    }

    @Test
    public void registerRefusesBadInputWithoutARequestAndAWrongCodeOnTheServer() throws Exception {
        RegisterActivity register = (RegisterActivity) tap(loginScreen(), R.id.tv_register, null);
        int before = server.requests.size();
        String[][] cases = {
                {"1380000007", "1", "abcdef", "abcdef", "手机号或密码长度不正确"},
                {"13800000078", "1", "abc", "abc", "手机号或密码长度不正确"},
                {"13800000078", "", "abcdef", "abcdef", "请输入指定数据"},
                {"13800000078", "1", "abcdef", "abcdeg", "两次密码不一致"}};
        for (String[] c : cases) {
            type(register, R.id.et_phone, c[0]);
            type(register, R.id.et_msg, c[1]);
            type(register, R.id.et_psd, c[2]);
            type(register, R.id.et_check_pw, c[3]);
            tap(register, R.id.btn_confirm, null);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(requestsSince(before).isEmpty());
        type(register, R.id.et_check_pw, "abcdef");
        tap(register, R.id.btn_confirm, "doctor/register");
        assertEquals("失败验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        ForgetActivity forget = (ForgetActivity) tap(loginScreen(), R.id.tv_forget_psd, null);
        type(forget, R.id.et_phone, "13800000003");
        tap(forget, R.id.btn_get_code, "common/createMobileCode");
        type(forget, R.id.et_code, smsCode("13800000003"));
        type(forget, R.id.et_psd, "newpass");
        type(forget, R.id.et_check_psd, "newpass");
        assertTrue(tap(forget, R.id.btn_confirm, "acct/forgetPassword") instanceof LoginActivity);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        try {
            assertTrue(logIn("13800000003", "123456") instanceof LoginActivity);
            assertTrue(logIn("13800000003", "newpass") instanceof NavigatorActivity);
        } finally {
            setPassword("3", "123456");
        }
    }

    @Test
    public void changePasswordChecksTheOldOneOnTheServer() throws Exception {
        logIn("13800000003", "123456");
        ChangePasswordActivity change = (ChangePasswordActivity) open(ChangePasswordActivity.class, null);
        type(change, R.id.old_psd, "wrong1");
        type(change, R.id.new_psd, "newpass");
        type(change, R.id.confirm_psd, "newpass");
        tap(change, R.id.confirm, "acct/changePassword");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        type(change, R.id.old_psd, "123456");
        try {
            assertTrue(tap(change, R.id.confirm, "acct/changePassword") instanceof NavigatorActivity);
            assertTrue(logIn("13800000003", "newpass") instanceof NavigatorActivity);
        } finally {
            setPassword("3", "123456");
        }
    }

    @Test
    public void loggedInElsewhereAScreensAnswer08LogsOutToLogin() throws Exception {
        logIn("13800000001", "123456");
        ChangePasswordActivity change = (ChangePasswordActivity) open(ChangePasswordActivity.class, null);
        server.store.login("1");
        type(change, R.id.old_psd, "123456");
        type(change, R.id.new_psd, "newpass");
        type(change, R.id.confirm_psd, "newpass");
        tap(change, R.id.confirm, "acct/changePassword");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.settle(500) instanceof LoginActivity);
        assertEquals("123456", server.store.first("doctors", "doctorId", "1").get("psd").getAsString());
    }

    @Test
    public void feedbackNeedsTwentyCharactersThenIsStoredAndGoesBackToTheMainScreen() throws Exception {
        logIn("13800000001", "123456");
        FeedBackActivity feedBack = (FeedBackActivity) open(FeedBackActivity.class, null);
        type(feedBack, R.id.et_feedBack, "太短了");
        tap(feedBack, R.id.btn_send, null);
        assertEquals("请输入大于20字的有效意见", ShadowToast.getTextOfLatestToast());
        String text = "视频咨询的回复希望能加上文字说明，方便患者反复查看。";
        type(feedBack, R.id.et_feedBack, text);
        assertTrue(tap(feedBack, R.id.btn_send, "common/sendSuggestion") instanceof NavigatorActivity);
        assertEquals("1", server.store.first("suggestions", "suggestion", text).get("acctId").getAsString());
    }

    @Test
    public void theIntroductionIsSavedAndShownAgainAndAnotherDoctorsIsReadOnly() throws Exception {
        logIn("13800000003", "123456");
        DocDescriptionActivity own = (DocDescriptionActivity) open(DocDescriptionActivity.class, "common/queryIntroduction");
        type(own, R.id.et_feedBack, "擅长肩颈疼痛的康复。");
        assertTrue(tap(own, R.id.btn_send, "doctor/editIntroduction") instanceof NavigatorActivity);
        assertEquals("擅长肩颈疼痛的康复。", text(open(DocDescriptionActivity.class, "common/queryIntroduction"), R.id.et_feedBack));
        Activity other = open(new Intent(RuntimeEnvironment.getApplication(), DocDescriptionActivity.class).putExtra("docId", "1"), "common/queryIntroduction");
        assertEquals("从事神经康复二十年。", text(other, R.id.tv_doc_introduction));
        assertFalse(other.findViewById(R.id.et_feedBack).isShown());
    }

    private static void tapTag(ViewGroup tags, String name) {
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (((TextView) tags.getChildAt(i)).getText().toString().equals(name)) {
                tags.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void chosenTagsComeBackAsIdsAndNamesOfTheStoredCategories() throws Exception {
        logIn("13800000001", "123456");
        TagsActivity tags = (TagsActivity) open(TagsActivity.class, null);
        ViewGroup group = (ViewGroup) tags.findViewById(R.id.tag_group);
        tapTag(group, "颈椎病");
        tapTag(group, "网球肘");
        shadowOf(tags).clickMenuItem(R.id.action_tag_confirm);
        Intent result = shadowOf(tags).getResultIntent();
        assertEquals(List.of("6", "26"), result.getStringArrayListExtra("tags"));
        assertEquals(List.of("颈椎病", "网球肘"), result.getStringArrayListExtra("tagNames"));
    }

    @Test
    public void myQrCodeHoldsTheTextTheScannerTakesTheDoctorIdFrom() throws Exception {
        logIn("13800000002", "123456");
        Activity qr = open(MyQRcodeActivity.class, null);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.account_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertTrue(text.contains("reha01"));
        assertEquals("2", text.substring(7));
    }
}
