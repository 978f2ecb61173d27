/*
 * Drives the doctor app's account screens end to end under Robolectric, against a replacement
 * server. The server's requests list records each path called, and its store holds the data the
 * server answers from. Helpers tap views or menu items, then settle the looper through AppHost
 * until the expected path shows up among the requests made since that action. Tests then check
 * toasts, dialogs, the front activity and the store. Each test starts with firstStart stored as
 * false, and every login starts from a cleared saved user.
 */
package com.sec.health.health;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.activitys.AddFriendActivity;
import com.sec.health.health.activitys.ChangePasswordActivity;
import com.sec.health.health.activitys.DocDescriptionActivity;
import com.sec.health.health.activitys.DoctorInfoActivity;
import com.sec.health.health.activitys.FeedBackActivity;
import com.sec.health.health.activitys.ForgetActivity;
import com.sec.health.health.activitys.FriendsRequestActivity;
import com.sec.health.health.activitys.LoginActivity;
import com.sec.health.health.activitys.MyInfoActivity;
import com.sec.health.health.activitys.MyQRcodeActivity;
import com.sec.health.health.activitys.NavigatorActivity;
import com.sec.health.health.activitys.RegisterActivity;
import com.sec.health.health.activitys.RegistrationAgreementActivity;
import com.sec.health.health.activitys.SettingsActivity;
import com.sec.health.health.activitys.TagsActivity;
import com.sec.health.health.activitys.mine.MineActivity;
import com.sec.health.health.activitys.mine.MyStarActivity;
import com.sec.health.health.activitys.topic.MyCollectionActivity;
import com.sec.health.health.activitys.topic.TopicListActivity;
import com.sec.health.health.fragment.MeFragment;
import com.sec.health.health.rongyun.DemoContext;
import com.sec.health.health.rongyun.adapter.FriendListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import io.rong.imkit.RongIM;
import reha.server.ReplacementServer;
import reha.server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private AppHost host;
    private ReplacementServer server;
    /**
     * A new AppHost for each test. AppHost.server() returns the server the app talks to, and the
     * wait helpers count from its requests list.
     */
    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        server = AppHost.server();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("firstStart", "false").commit();
    }

    /**
     * The saved user is cleared before launch so the launch settles on the login form; if any
     * other screen is in front, the cast fails.
     */
    private LoginActivity loginScreen() throws Exception {
        MyPreference.cleanUser();
        host.launch();
        return (LoginActivity) host.settle(500);
    }

    private Activity logIn(String mobile, String password) throws Exception {
        LoginActivity login = loginScreen();
        type(login, R.id.edit_name, mobile);
        type(login, R.id.edit_password, password);
        tap(login, R.id.btn_login, "doctor/login");
        // Keeps settling, at most 100 times 100 ms, while login is still in front and a token has
        // been stored. The loop stops once another screen takes over, or at once when no token was
        // stored, as after a refused login; the last screen then settles.
        for (int i = 0; i < 100 && host.front() == login && MyPreference.getUser().getToken() != null; i++) {
            host.settle(100);
        }
        return host.settle(300);
    }

    /** The 我 tab of the main screen, shown. */
    private View meTab(Activity main) throws Exception {
        // Tapping the tab fires the fans-and-attention count request. The fragment is then found
        // by type among the attached fragments; the method returns null when no MeFragment is
        // attached.
        tap(main, R.id.tab_me, "commen/queryFansAndAttentionNum");
        for (Fragment fragment : ((NavigatorActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** Starts a screen; when it asks the server for a path, waits for that request, then for the answer's effects. */
    private Activity open(Intent intent, String path) throws Exception {
        // The request count is noted before the action, so waitFor looks only at requests that
        // this action caused.
        int from = server.requests.size();
        host.start(intent);
        return waitFor(from, path);
    }

    private Activity open(Class<? extends Activity> type, String path) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), type), path);
    }

    private Activity waitFor(int from, String path) throws Exception {
        // With a path, it polls up to 100 settles of 100 ms for that path to appear, then settles
        // 1000 ms more so the answer's handlers run. With a null path it skips polling and settles
        // 300 ms. A path that never arrives just ends the polling, and the screen in front is
        // returned.
        for (int i = 0; path != null && i < 100 && !requestsSince(from).contains(path); i++) {
            host.settle(100);
        }
        return host.settle(path == null ? 300 : 1000);
    }

    /** Taps a view; when it asks the server for a path, waits for that request, then for the answer's effects. */
    private Activity tap(View view, String path) throws Exception {
        int from = server.requests.size();
        view.performClick();
        return waitFor(from, path);
    }

    private Activity tap(Activity activity, int id, String path) throws Exception {
        return tap(activity.findViewById(id), path);
    }

    private Activity menu(Activity activity, int id, String path) throws Exception {
        int from = server.requests.size();
        // A menu item has no view to tap here, so the activity shadow clicks it by id.
        shadowOf(activity).clickMenuItem(id);
        return waitFor(from, path);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private String smsCode(String mobile) {
        // Reads the code the server generated for that mobile (the first matching mobileCodes
        // row), so the test types the code a user would receive.
        return server.store.first("mobileCodes", "mobile", mobile).get("code").getAsString();
    }

    private List<String> requestsSince(int from) {
        return server.requests.subList(from, server.requests.size());
    }

    private String doctor(String id, String field) {
        return server.store.first("doctors", "doctorId", id).get(field).getAsString();
    }

    /** The system screen (picker, crop) an activity asked for returns its answer. */
    private void systemAnswers(Activity asking, String action, Intent answer) {
        // Idling the main looper first lets the pending start run, so the next started activity is
        // the one asked for. Its action is checked before the answer is fed back with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(action, request.getAction());
        shadowOf(asking).receiveResult(request, Activity.RESULT_OK, answer);
    }

    private static void tapTag(ViewGroup tags, String name) {
        // Every child is cast to TextView, and each child whose label equals the name is tapped; a
        // name with no match taps nothing.
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (((TextView) tags.getChildAt(i)).getText().toString().equals(name)) {
                tags.getChildAt(i).performClick();
            }
        }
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
        // Each row holds phone, code, password, repeated password and the expected toast. The
        // first row has a 10-digit phone, the second a 3-character password, the third an empty
        // code and the fourth mismatched passwords. All four are refused on the device, so no
        // request leaves.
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
        // With every field now valid, code "1" reaches the server, which rejects it, and the toast
        // reports that rejection.
        type(register, R.id.et_check_pw, "abcdef");
        tap(register, R.id.btn_confirm, "doctor/register");
        assertEquals("失败验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        ForgetActivity forget = (ForgetActivity) tap(loginScreen(), R.id.tv_forget_psd, null);
        type(forget, R.id.et_phone, "13800000003");
        // For this one request the server answers status 03 with a message. The toast shows that
        // message and no dialog is left, and then a normal request issues a real code.
        AppHost.whileServerAnswers("common/createMobileCode", r -> Store.answer("03", "该手机号未注册"),
                () -> tap(forget, R.id.btn_get_code, "common/createMobileCode"));
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        tap(forget, R.id.btn_get_code, "common/createMobileCode");
        type(forget, R.id.et_code, smsCode("13800000003"));
        type(forget, R.id.et_psd, "newpass");
        type(forget, R.id.et_check_psd, "newpas2");
        tap(forget, R.id.btn_confirm, null);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_check_psd, "newpass");
        assertTrue(tap(forget, R.id.btn_confirm, "acct/forgetPassword") instanceof LoginActivity);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // The old password is now refused and the new one accepted, which shows the reset reached
        // the store.
        assertTrue(logIn("13800000003", "123456") instanceof LoginActivity);
        assertTrue(logIn("13800000003", "newpass") instanceof NavigatorActivity);
    }

    @Test
    public void changePasswordFromSettingsChecksTheOldOneOnTheServer() throws Exception {
        // Settings opens from the 我 tab. The first attempt uses a wrong old password, and the
        // server's refusal comes back as a toast.
        Activity settings = tap(meTab(logIn("13800000003", "123456")).findViewById(R.id.ll_setting), null);
        ChangePasswordActivity change = (ChangePasswordActivity) tap(settings, R.id.ll_change_psd, null);
        type(change, R.id.old_psd, "wrong1");
        type(change, R.id.new_psd, "newpass");
        type(change, R.id.confirm_psd, "newpass");
        tap(change, R.id.confirm, "acct/changePassword");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        type(change, R.id.old_psd, "123456");
        // With the correct old password the change is saved and the app returns to the main
        // screen.
        assertTrue(tap(change, R.id.confirm, "acct/changePassword") instanceof NavigatorActivity);
        assertTrue(logIn("13800000003", "newpass") instanceof NavigatorActivity);
    }

    @Test
    public void loggedInElsewhereAScreensAnswer08LogsOutToLogin() throws Exception {
        logIn("13800000001", "123456");
        ChangePasswordActivity change = (ChangePasswordActivity) open(ChangePasswordActivity.class, null);
        // Logging doctor 1 in again on the server side makes this app's next request come back
        // with the logged-in-elsewhere answer.
        server.store.login("1");
        type(change, R.id.old_psd, "123456");
        type(change, R.id.new_psd, "newpass");
        type(change, R.id.confirm_psd, "newpass");
        tap(change, R.id.confirm, "acct/changePassword");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming that dialog leads to login, and the stored password stays unchanged because
        // the change never went through.
        assertTrue(host.settle(500) instanceof LoginActivity);
        assertEquals("123456", doctor("1", "psd"));
    }

    @Test
    public void settingsShowThePhoneShareUpdateFeedbackAndLogOut() throws Exception {
        Activity main = logIn("13800000001", "123456");
        // The token is kept so the test can later check that logout also removed it on the server.
        String token = MyPreference.getUser().getToken();
        SettingsActivity settings = (SettingsActivity) tap(meTab(main).findViewById(R.id.ll_setting), null);
        assertEquals("13800000001", text(settings, R.id.tv_accout));
        int before = server.requests.size();
        // The update row keeps settings in front and sends no request.
        assertTrue(tap(settings, R.id.ll_update, null) instanceof SettingsActivity);
        assertTrue(requestsSince(before).isEmpty());
        settings.findViewById(R.id.ll_share).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share goes through a chooser, and the wrapped intent's text carries the app's share
        // line.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("我在使用康复宝医师端"));
        assertTrue(tap(settings, R.id.ll_feedback, null) instanceof FeedBackActivity);
        host.front().finish();
        host.settle(300);
        settings.findViewById(R.id.logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout asks for confirmation in a snackbar. Its action sends the logout and lands on
        // login, clears the saved token, drops the server session and destroys the old main
        // screen.
        assertTrue(tap(settings, android.support.design.R.id.snackbar_action, "sick/logout") instanceof LoginActivity);
        assertNull(MyPreference.getUser().getToken());
        assertNull(server.store.doctorOf(token));
        assertTrue(main.isDestroyed());
        // A second doctor then logs in, and the friend list opened from the found tab shows one
        // friend, 张明.
        Activity next = host.logIn("13800000002", "123456");
        tap(next, R.id.tab_found, null);
        ListView pick = (ListView) tap(next, R.id.ll_discussion, null).findViewById(R.id.de_ui_friend_list);
        assertEquals(1, pick.getAdapter().getCount());
        assertEquals("张明", ((FriendListAdapter) pick.getAdapter()).getItem(0).getNickname());
    }

    @Test
    public void feedbackNeedsTwentyCharactersThenIsStoredAndGoesBackToTheMainScreen() throws Exception {
        logIn("13800000001", "123456");
        FeedBackActivity feedBack = (FeedBackActivity) open(FeedBackActivity.class, null);
        type(feedBack, R.id.et_feedBack, "太短了");
        // A short text is refused by toast before any request. The longer one is stored under
        // account 1, and the screen returns to main.
        tap(feedBack, R.id.btn_send, null);
        assertEquals("请输入大于20字的有效意见", ShadowToast.getTextOfLatestToast());
        String text = "视频咨询的回复希望能加上文字说明，方便患者反复查看。";
        type(feedBack, R.id.et_feedBack, text);
        assertTrue(tap(feedBack, R.id.btn_send, "common/sendSuggestion") instanceof NavigatorActivity);
        assertEquals("1", server.store.first("suggestions", "suggestion", text).get("acctId").getAsString());
    }

    @Test
    public void theMeTabShowsTheDoctorAndItsCountsAndItsRowsOpenTheirScreens() throws Exception {
        // A temporary attention row with acctId 1 gives doctor 1 exactly one follower while the
        // tab loads. It is removed in finally, so later tests see the store as it was.
        JsonObject fan = new JsonObject();
        fan.addProperty("oprId", "3");
        fan.addProperty("acctId", "1");
        fan.addProperty("acctType", "01");
        server.store.list("attentions").add(fan);
        View me;
        try {
            me = meTab(logIn("13800000001", "123456"));
        } finally {
            server.store.list("attentions").remove(fan);
        }
        assertEquals("张明", text(me, R.id.tv_name));
        assertEquals("市第一医院康复科", text(me, R.id.tv_hospital));
        assertEquals("2", text(me, R.id.tv_patient_num));
        // tv_reha_num must equal the number of vets rows for doctor 1, whatever that number is.
        assertEquals(String.valueOf(server.store.where("vets", "doctorId", "1").size()), text(me, R.id.tv_reha_num));
        assertEquals("已审核", text(me, R.id.tv_check_status));
        assertEquals("1", text(me, R.id.tv_followers_num));
        // Each row holds the view to tap, the screen expected in front and the request that screen
        // makes on opening (null when it makes none). Every screen is closed before the next row.
        Object[][] rows = {{R.id.cv_my_info, MineActivity.class, null},
                {R.id.ll_doc_introduction, DocDescriptionActivity.class, "common/queryIntroduction"},
                {R.id.ll_my_star, MyStarActivity.class, "attention/selectAttentionList"},
                {R.id.ll_my_collection, MyCollectionActivity.class, "topic/collectionList"},
                {R.id.ll_my_qrcode, MyQRcodeActivity.class, null}, {R.id.ll_topic, TopicListActivity.class, "topic/queryTopicList"},
                {R.id.ll_setting, SettingsActivity.class, null}};
        for (Object[] row : rows) {
            assertEquals(row[1], tap(me.findViewById((Integer) row[0]), (String) row[2]).getClass());
            host.front().finish();
            host.settle(300);
        }
    }

    @Test
    public void editingTheProfileUploadsAvatarAndCertificateAndTheMeTabShowsIt() throws Exception {
        // External storage is reported as mounted for the picture steps that follow.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        View me = meTab(logIn("13800000003", "123456"));
        MineActivity mine = (MineActivity) tap(me.findViewById(R.id.cv_my_info), null);
        assertEquals("王芳", text(mine, R.id.et_name));
        // Tapping the certificate image leaves the form in front.
        assertEquals(mine, tap(mine, R.id.im_certification, null));
        // Confirming before any tag is chosen is refused with a toast.
        menu(mine, R.id.action_confirm, null);
        assertEquals("请选择擅长病症", ShadowToast.getTextOfLatestToast());
        type(mine, R.id.et_name, "王芳芳");
        type(mine, R.id.et_hospital, "市中医院康复科");
        type(mine, R.id.et_title, "副主任医师");
        TagsActivity tags = (TagsActivity) tap(mine, R.id.btn_choose_tag, null);
        // The two tags chosen here are what doctorGoodAtSick holds later, joined by a comma in tap
        // order.
        tapTag((ViewGroup) tags.findViewById(R.id.tag_group), "肩周炎");
        tapTag((ViewGroup) tags.findViewById(R.id.tag_group), "网球肘");
        assertEquals(mine, menu(tags, R.id.action_tag_confirm, null));

        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Avatar: the dialog's negative button picks from the gallery. The picker returns the PNG,
        // and the crop step then returns a bitmap in its data extra.
        mine.findViewById(R.id.fl_pick_pic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        systemAnswers(mine, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(picture)));
        systemAnswers(mine, "com.android.camera.action.CROP", new Intent().putExtra("data", bitmap));
        File first = new File(RuntimeEnvironment.getApplication().getFilesDir(), "first.jpg");
        try (FileOutputStream out = new FileOutputStream(first)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Two certificate pictures, the JPEG first, are added through a selector screen that asks
        // the system for content.
        for (File chosen : new File[]{first, picture}) {
            mine.findViewById(R.id.ic_pick_pics).performClick();
            Activity selector = host.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            systemAnswers(selector, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(chosen)));
            host.settle(300);
        }
        // resultList is read by reflection, and its first entry is a file path the upload reads.
        // Renaming that file away makes the upload fail.
        File copy = new File(((List<String>) AppHost.field(mine, MineActivity.class, "resultList")).get(0));
        File gone = new File(copy.getPath() + ".gone");
        assertTrue(copy.renameTo(gone));
        // With the file missing, the upload ends in 上传失败 and doctor/reviewUpload is never sent.
        // The file is renamed back afterwards.
        menu(mine, R.id.action_confirm, "common/uploadVideoReq");
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.contains("doctor/reviewUpload"));
        assertTrue(gone.renameTo(copy));

        // The retry uploads and saves, then refreshes the doctor by token before the main screen
        // returns.
        assertTrue(menu(mine, R.id.action_confirm, "doctor/loginByToken") instanceof NavigatorActivity);
        assertEquals("王芳芳", doctor("3", "doctorName"));
        assertEquals("副主任医师", doctor("3", "doctorJob"));
        assertEquals("肩周炎,网球肘", doctor("3", "doctorGoodAtSick"));
        // The file stored under the review image key must equal the PNG byte for byte. The avatar
        // file only has to be non-empty.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), server.store.file("common/getfile/" + doctor("3", "doctorReviewImgsKey")));
        assertTrue(server.store.file("common/getfile/" + doctor("3", "doctorHeadImgKey")).length > 0);
        assertEquals("王芳芳", MyPreference.getUser().getDoctorName());
        assertEquals("王芳芳", text(me, R.id.tv_name));
        assertEquals("市中医院康复科", text(me, R.id.tv_hospital));
        // Saving the profile puts the doctor back into review, so the status reads 待审核.
        assertEquals("待审核", text(me, R.id.tv_check_status));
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
        // The result carries two lists in tap order: the stored ids 6 and 26, and their names.
        assertEquals(List.of("6", "26"), result.getStringArrayListExtra("tags"));
        assertEquals(List.of("颈椎病", "网球肘"), result.getStringArrayListExtra("tagNames"));
    }

    @Test
    public void theConsultTabsAvatarShowsMyInfoWhoseEditLinkOpensTheProfileForm() throws Exception {
        // The main screen's avatar opens the info screen, which shows the name and the specialties
        // joined by a comma.
        Activity info = tap(logIn("13800000001", "123456"), R.id.img, null);
        assertEquals("张明", text(info, R.id.tv_name));
        assertEquals("脑卒中,颈椎病", text(info, R.id.tv_mayor));
        assertTrue(tap(info, R.id.tv_edit, null) instanceof MineActivity);
    }

    /** The scanner stand-in takes the typed text as the code it read. */
    private Activity scan(Activity scanner, String code, String path) throws Exception {
        // The scanner's content view is a form: child 0 takes the code text and child 1 submits
        // it.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        return tap(form.getChildAt(1), path);
    }

    @Test
    public void theFoundTabsScannerOpensTheScannedDoctorsInfoWhichOffersToAddAFriend() throws Exception {
        Activity main = logIn("13800000001", "123456");
        tap(main, R.id.tab_found, null);
        // Scanning doctor 1's own code shows 张明 and hides the add-friend button.
        Activity own = scan(tap(main, R.id.ll_scanner, null), "reha01:1", "doctor/queryDoctor");
        assertEquals("张明", text(own, R.id.tv_name));
        assertEquals(View.GONE, own.findViewById(R.id.btn_add_friendsr).getVisibility());
        own.finish();
        Activity info = scan(tap(main, R.id.ll_scanner, null), "reha01:4", "doctor/queryDoctor");
        assertTrue(info instanceof MyInfoActivity);
        assertEquals("刘洋", text(info, R.id.tv_name));
        // For another doctor the button opens a friend request that carries that doctor's id.
        Activity request = tap(info, R.id.btn_add_friendsr, null);
        assertTrue(request instanceof FriendsRequestActivity);
        assertEquals("4", request.getIntent().getStringExtra("id"));
    }

    @Test
    public void aFriendsInfoSendsAMessageAndDeletesTheFriend() throws Exception {
        logIn("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class).putExtra("friend", "2").putExtra("friendName", "李华");
        Activity info = open(intent, "doctor/queryDoctor");
        assertEquals("李华的资料", text(info, R.id.text_title));
        tap(info, R.id.btn_send_msg, null);
        assertEquals("2", RongIM.getInstance().getConversationList().get(0).getTargetId());
        // Sending a message opens a conversation with doctor 2, who is in the local friend list.
        assertTrue(DemoContext.getInstance().getFriends().stream().anyMatch(f -> f.getUserId().equals("2")));
        JsonObject relation = server.store.first("relations", "relId", "1");
        // Taking the relation row out first makes the server refuse the delete; the confirm dialog
        // then turns into a warning that shows the server's message.
        server.store.list("relations").remove(relation);
        shadowOf(info).clickMenuItem(R.id.icon_delete);
        tap(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button), "friend/remove");
        assertEquals("好友关系不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(SweetAlertDialog.WARNING_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());
        // With the row back, the delete succeeds, the info screen closes, and the friend leaves
        // both the store and the local list.
        server.store.list("relations").add(relation);
        shadowOf(info).clickMenuItem(R.id.icon_delete);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(tap(dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button), "friend/remove") instanceof MyInfoActivity);
        assertNull(server.store.first("relations", "relId", "1"));
        assertFalse(DemoContext.getInstance().getFriends().stream().anyMatch(f -> f.getUserId().equals("2")));
        // An unknown doctor id is reported by toast, and the latest dialog is not left showing.
        open(new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class).putExtra("friend", "99"), "doctor/queryDoctor");
        assertEquals("医生不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingTheMeTabBeforeItsLoggedInElsewhereAnswerArrivesDoesNotCrash() throws Exception {
        Activity main = logIn("13800000001", "123456");
        // The count request's 08 answer is held back until the main screen has been destroyed. The
        // toast must still appear, with nothing thrown.
        host.answerLater("commen/queryFansAndAttentionNum", Store.answer("08", "您已在别处登录"), () -> {
            main.findViewById(R.id.tab_me).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            host.destroy(main);
            return null;
        });
        assertEquals("您已在别处登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theIntroductionIsSavedAndShownAgainAndAnotherDoctorsIsReadOnly() throws Exception {
        logIn("13800000003", "123456");
        DocDescriptionActivity own = (DocDescriptionActivity) open(DocDescriptionActivity.class, "common/queryIntroduction");
        // Saving one's own introduction returns to main, and reopening the screen shows the saved
        // text. Another doctor's introduction, opened with docId, is shown as text with the edit
        // field hidden.
        type(own, R.id.et_feedBack, "擅长肩颈疼痛的康复。");
        assertTrue(tap(own, R.id.btn_send, "doctor/editIntroduction") instanceof NavigatorActivity);
        assertEquals("擅长肩颈疼痛的康复。", text(open(DocDescriptionActivity.class, "common/queryIntroduction"), R.id.et_feedBack));
        Activity other = open(new Intent(RuntimeEnvironment.getApplication(), DocDescriptionActivity.class).putExtra("docId", "1"), "common/queryIntroduction");
        assertEquals("从事神经康复二十年。", text(other, R.id.tv_doc_introduction));
        assertFalse(other.findViewById(R.id.et_feedBack).isShown());
    }

    @Test
    public void myQrCodeScannedByAddFriendOpensThisDoctorsPage() throws Exception {
        logIn("13800000002", "123456");
        Activity qr = open(MyQRcodeActivity.class, null);
        // The QR bitmap on screen is decoded with ZXing. That text goes to the add-friend scanner,
        // which must open doctor 2's page.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.account_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        Activity page = scan(tap(open(AddFriendActivity.class, null), R.id.ll_scanner, null), text, "doctor/docLookDoctorDetail");
        assertTrue(page instanceof DoctorInfoActivity);
        assertEquals("2", page.getIntent().getStringExtra("docId"));
    }
}
