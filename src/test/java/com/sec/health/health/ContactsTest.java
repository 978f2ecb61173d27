/*
 * Exercises the contact screens — the found tab, doctor search and code scan, doctor and patient
 * pages, friend and patient requests, and the friend, star and discussion lists — against the
 * ReplacementServer's store. A doctor is logged in by storing a DoctorInfoEnitity with a token
 * from store.login, and some tests instead launch the whole app through the host. The network is
 * cut by pointing both the http.proxyPort property and HttpUtil's AsyncHttpClient proxy at port 1,
 * and tearDown restores it. Finders walk the view tree for shown text instead of ids, so rows are
 * located by what they display. Calling store.login again for a logged-in doctor makes the app's
 * token stale, which tests use to get the logged-in-elsewhere dialog.
 */
package com.sec.health.health;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.activitys.AddFriendActivity;
import com.sec.health.health.activitys.CommentListActivity;
import com.sec.health.health.activitys.ConsultRecorderActivity;
import com.sec.health.health.activitys.DocDescriptionActivity;
import com.sec.health.health.activitys.DoctorInfoActivity;
import com.sec.health.health.activitys.FriendsRequestActivity;
import com.sec.health.health.activitys.MyPatientsActivity;
import com.sec.health.health.activitys.NavigatorActivity;
import com.sec.health.health.activitys.NewFriendListActivity;
import com.sec.health.health.activitys.NewPatientListActivity;
import com.sec.health.health.activitys.PatientDetailActivity;
import com.sec.health.health.activitys.PatientInfoActivity;
import com.sec.health.health.activitys.VistorPatientDdetailActivity;
import com.sec.health.health.activitys.Msg.MessageBoarderActivity;
import com.sec.health.health.activitys.Msg.MyFriendsActivity;
import com.sec.health.health.activitys.mine.MyStarActivity;
import com.sec.health.health.activitys.rehaPlan.CreateRehaPlanActivity;
import com.sec.health.health.activitys.topic.TopicDetailActivity;
import com.sec.health.health.activitys.topic.TopicListActivity;
import com.sec.health.health.beans.DoctorInfoEnitity;
import com.sec.health.health.beans.Friend;
import com.sec.health.health.rongyun.DemoContext;
import com.sec.health.health.rongyun.activity.FriendListActivity;
import com.sec.health.health.util.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import reha.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a new host and starts with no RongIM session.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * server is AppHost's static server, so store edits are seen by the app's requests.
     */
    private AppHost host;
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        server = AppHost.server();
        // Logging RongIM out first keeps conversations from earlier tests out of conversation()
        // and the empty-list check in the code-scan test.
        RongIM.getInstance().logout();
    }

    /**
     * Restores the proxy after every test, including one that failed while offline.
     */
    @After
    public void tearDown() throws Exception {
        network(true);
    }

    /** Takes the network away (the app's clients go to a port nobody serves) or gives it back. */
    private void network(boolean up) throws Exception {
        // Port 1 is not served, so every request through the proxy fails; up restores the server's
        // port.
        int port = up ? server.port() : 1;
        // Both the JVM property and the client's own proxy are set; the field helper is given a
        // null target and HttpUtil's field named client.
        System.setProperty("http.proxyPort", "" + port);
        ((AsyncHttpClient) AppHost.field(null, HttpUtil.class, "client")).setProxy("127.0.0.1", port);
    }

    /** Scrolls a paged list to its end, lets it load the next page, and scrolls on. */
    private void scrollToEnd(RecyclerView list) throws Exception {
        // 5000 px is more than a page of rows; the pause lets the next page load, and the second
        // scroll brings the new rows into view.
        list.scrollBy(0, 5000);
        host.settle(1500);
        list.scrollBy(0, 5000);
    }

    /** Adds a pending request like relation relId's, from the account applyId. */
    private void requestLike(String relId, String applyId) {
        // deepCopy leaves the original relation as it was; the copy gets relId "9" plus the given
        // id, e.g. 5 gives 95, and the given applicant.
        JsonObject request = server.store.first("relations", "relId", relId).deepCopy();
        request.addProperty("relId", "9" + relId);
        request.addProperty("applyId", applyId);
        server.store.list("relations").add(request);
    }

    /** The confirm button's text of the row's view once the list reuses it for the other row. */
    private static String reusedFor(ListView list, String row, String other) {
        // Binds the other row's position into the first row's view, as a scrolling list reuses
        // views, and reads the confirm button's text; an accepted row must not leave its state on
        // a pending one.
        View reused = list.getAdapter().getView(list.getPositionForView(row(list, other)), row(list, row), list);
        return ((TextView) reused.findViewById(R.id.btn_confirm)).getText().toString();
    }

    /**
     * Sets only id and token; no screen is started, so the next open runs with this user.
     */
    private void logInAs(String doctorId) {
        DoctorInfoEnitity user = new DoctorInfoEnitity();
        user.setToken(server.store.login(doctorId));
        user.setDoctorId(doctorId);
        MyPreference.storeUser(user);
    }

    /** Starts the app as its host does with the doctor's login stored: the start logs in again (caching the friends) and shows the main screen. */
    private NavigatorActivity startLoggedIn(String doctorId) throws Exception {
        logInAs(doctorId);
        // Written before the launch so the start reads it; commit makes the write synchronous.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("firstStart", "false").commit();
        host.launch();
        return (NavigatorActivity) host.settle(1000);
    }

    /** Opens a screen with String extras (name, value, ...) and lets it load. */
    private Activity open(Class<? extends Activity> type, String... extras) throws Exception {
        // Extras are taken in name/value pairs, e.g. ("id", "3", "type", "01") gives id=3 and
        // type=01; an odd count throws on the missing value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        host.start(intent);
        return host.settle(800);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The views under root showing text (TextViews) or none, depth first. */
    private static List<View> views(View root, String text) {
        // A matching TextView is added as is; other views are searched only if they are groups.
        // With "" every TextView matches, as contains("") is true.
        List<View> found = new ArrayList<>();
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    private static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View root, String text) {
        return !views(root, text).isEmpty();
    }

    /** The row of a list (ListView or RecyclerView) that shows the text. */
    private static View row(ViewGroup list, String text) {
        // Only attached children are searched, so rows scrolled out of view are not found and the
        // AssertionError is thrown.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!views(list.getChildAt(i), text).isEmpty()) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void clickRow(ListView list, String text) {
        // Clicks through the list with position and id, as a user's tap on the row would.
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private Activity tap(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        return host.settle(800);
    }

    private Activity back() throws Exception {
        // Closes the screen in front and returns what settle gives back, which tests compare with
        // the screen they expect to reappear.
        host.front().finish();
        return host.settle(300);
    }

    private static Conversation conversation(Conversation.ConversationType type, String title) {
        // Null when no conversation has both the type and the title.
        for (Conversation conversation : RongIM.getInstance().getConversationList()) {
            if (conversation.getConversationType() == type && conversation.getConversationTitle().equals(title)) {
                return conversation;
            }
        }
        return null;
    }

    private static String extra(Activity activity, String name) {
        return activity.getIntent().getStringExtra(name);
    }

    private boolean starred(String oprId, String acctId, String acctType) {
        // acctType tells the kind of starred account: "01" for doctor 1 on the doctor page, "02"
        // for patient 102 on the patient page.
        for (JsonObject star : server.store.where("attentions", "oprId", oprId)) {
            if (star.get("acctId").getAsString().equals(acctId) && star.get("acctType").getAsString().equals(acctType)) {
                return true;
            }
        }
        return false;
    }

    private String relState(String relId) {
        // The relation must exist; the state is read as a string, e.g. "02" after a request is
        // accepted.
        return server.store.first("relations", "relId", relId).get("relState").getAsString();
    }

    @Test
    public void theFoundTabsRowsOpenTheirScreens() throws Exception {
        NavigatorActivity main = startLoggedIn("1");
        tap(main, R.id.tab_found);
        // The message badge on the found tab is visible for doctor 1's fixture data.
        assertEquals(View.VISIBLE, main.findViewById(R.id.im_msg_num).getVisibility());
        // Rows and screens are paired by index, and back after each row must return to the main
        // screen.
        int[] rows = {R.id.ll_scanner, R.id.ll_add_friends, R.id.ll_message, R.id.ll_new_friends,
                R.id.ll_new_patients, R.id.ll_discussion, R.id.ll_my_friends};
        Class<?>[] screens = {CaptureActivity.class, AddFriendActivity.class, MessageBoarderActivity.class,
                NewFriendListActivity.class, NewPatientListActivity.class, FriendListActivity.class, MyFriendsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i], tap(main, rows[i]).getClass());
            assertEquals(main, back());
        }
    }

    @Test
    public void aDoctorIsFoundByNameAPageAtATimeOrByScanningACode() throws Exception {
        // Eleven copies of doctor 3 named with suffixes 0 to 10, with distinct ids and mobiles, so
        // the matches fill more than the first page.
        for (int i = 0; i < 11; i++) {
            JsonObject doctor = server.store.first("doctors", "doctorId", "3").deepCopy();
            doctor.addProperty("doctorId", "90" + i);
            doctor.addProperty("doctorName", "测试医生" + i);
            doctor.addProperty("doctorMobile", "139000009" + i);
            server.store.list("doctors").add(doctor);
        }
        logInAs("1");
        AddFriendActivity add = (AddFriendActivity) open(AddFriendActivity.class);
        SearchView search = (SearchView) add.findViewById(R.id.sv_friend);
        RecyclerView found = ((UltimateRecyclerView) add.findViewById(R.id.rv_friends)).mRecyclerView;
        search.setQuery("测试医生", false);
        tap(add, R.id.ll_search_doc);
        // The last copy is not in the first page.
        assertFalse(shows(add, "测试医生10"));
        // Loading the next page offline shows the failure toast.
        network(false);
        scrollToEnd(found);
        network(true);
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        // Scrolling up a little and back to the end asks for the next page again, now with the
        // network up.
        found.scrollBy(0, -100);
        scrollToEnd(found);
        assertTrue(shows(add, "测试医生10"));
        // A new search restarts from the first page, and scrolling reaches the last copy again.
        tap(add, R.id.ll_search_doc);
        scrollToEnd(found);
        assertTrue(shows(add, "测试医生10"));

        search.setQuery("李", false);
        tap(add, R.id.ll_search_doc);
        // The search for the surname finds doctor 2, whose page receives docId 2.
        row(found, "李华").performClick();
        Activity doctor = host.settle(800);
        assertEquals("2", extra(doctor, "docId"));
        assertEquals("李华", text(doctor, R.id.tv_name));
        back();

        // Per the assertion, the reha01_ code opens a doctor's page and the reha02_ code a
        // patient's page.
        String[] codes = {"reha01_3", "reha02_101"};
        String[] names = {"王芳", "赵强"};
        for (int i = 0; i < codes.length; i++) {
            CaptureActivity scanner = (CaptureActivity) tap(add, R.id.ll_scanner);
            ((EditText) views(scanner.getWindow().getDecorView(), "").get(0)).setText(codes[i]);
            views(scanner.getWindow().getDecorView(), "确定").get(0).performClick();
            Activity page = host.settle(1000);
            assertEquals(i == 0 ? DoctorInfoActivity.class : PatientDetailActivity.class, page.getClass());
            assertEquals(names[i], text(page, R.id.tv_name));
            back();
        }
    }

    @Test
    public void aDoctorsPageShowsHimAndStarsChatsAndAsksForFriendship() throws Exception {
        logInAs("2");
        // Doctor 2 views doctor 1's page.
        DoctorInfoActivity page = (DoctorInfoActivity) open(DoctorInfoActivity.class, "docId", "1");
        assertEquals("张明", text(page, R.id.tv_name));
        assertEquals("市第一医院康复科", text(page, R.id.tv_hospital));
        assertEquals("主任医师", text(page, R.id.tv_title));
        assertEquals("已认证", text(page, R.id.tv_is_certified));
        assertTrue(shows(page, "颈椎病"));
        // Star toggles: the first tap adds the attention record and the second removes it.
        tap(page, R.id.im_star);
        assertTrue(starred("2", "1", "01"));
        tap(page, R.id.im_star);
        assertFalse(starred("2", "1", "01"));
        // Sending a message opens a private conversation titled with the doctor's name.
        tap(page, R.id.btn_send_msg);
        assertNotNull(conversation(Conversation.ConversationType.PRIVATE, "张明"));
        assertTrue(shows(page, "脑卒中早期康复要点"));
        // The topic list's link opens all of doctor 1's topics through searchTargetId.
        views(page.findViewById(R.id.list_topic), "查看所有话题").get(0).performClick();
        Activity topics = host.settle(800);
        assertEquals(TopicListActivity.class, topics.getClass());
        assertEquals("1", extra(topics, "searchTargetId"));
        back();
        assertTrue(shows(page, "讲解很清楚，谢谢医生"));
        views(page.findViewById(R.id.list_rate), "全部评价").get(0).performClick();
        assertEquals(CommentListActivity.class, host.settle(500).getClass());
        back();
        assertEquals(DocDescriptionActivity.class, tap(page, R.id.fl_doc_introduction).getClass());

        // Doctor 4 is not doctor 2's friend, so the add-friend area shows and its button opens the
        // request screen for id 4.
        Activity stranger = open(DoctorInfoActivity.class, "docId", "4");
        assertEquals(View.VISIBLE, stranger.findViewById(R.id.fl_add_friend).getVisibility());
        Activity ask = tap(stranger, R.id.btn_add_friend);
        assertEquals(FriendsRequestActivity.class, ask.getClass());
        assertEquals("4", extra(ask, "id"));
    }

    @Test
    public void aDoctorsPageWithoutANetworkStaysOpen() throws Exception {
        logInAs("2");
        // Offline, the page load and star request fail but the page must not close.
        network(false);
        Activity page = open(DoctorInfoActivity.class, "docId", "1");
        tap(page, R.id.im_star);
        assertFalse(page.isFinishing());
    }

    @Test
    public void aFriendRequestReachesTheOtherDoctorsNewRequests() throws Exception {
        logInAs("2");
        // Doctor 2 asks doctor 3; the request screen closes after a successful send.
        Activity ask = open(FriendsRequestActivity.class, "id", "3", "type", "01");
        ((EditText) ask.findViewById(R.id.et_apply_msg)).setText("我是李华");
        tap(ask, R.id.btn_send);
        assertTrue(ask.isDestroyed());

        // Switching to doctor 3 shows the request from doctor 2 among the new requests.
        logInAs("3");
        Activity requests = open(NewFriendListActivity.class);
        assertTrue(shows(requests, "李华"));
    }

    @Test
    public void acceptingADoctorsRequestMakesHimAFriend() throws Exception {
        logInAs("1");
        // A pending request from account 2 is added next to the fixture relations.
        requestLike("5", "2");
        NewFriendListActivity requests = (NewFriendListActivity) open(NewFriendListActivity.class);
        // Accepting shows a toast, and relation 5 changes to state 02.
        row((ListView) requests.findViewById(R.id.friend_list), "刘洋").findViewById(R.id.btn_confirm).performClick();
        host.settle(500);
        assertEquals("添加好友成功", ShadowToast.getTextOfLatestToast());
        assertEquals("接受", reusedFor((ListView) requests.findViewById(R.id.friend_list), "刘洋", "李华"));
        assertEquals("02", relState("5"));
        List<String> friends = new ArrayList<>();
        // The accepted doctor is added to DemoContext's cached doctor friends.
        for (UserInfo friend : DemoContext.getInstance().getDocFriends()) {
            friends.add(friend.getName());
        }
        assertTrue(friends.contains("刘洋"));

        // The add menu item opens the doctor search.
        shadowOf(requests).clickMenuItem(R.id.icon);
        assertEquals(AddFriendActivity.class, host.settle(500).getClass());

        // With searchParam the screen becomes a friends list filtered by the name fragment.
        Activity search = open(NewFriendListActivity.class, "searchParam", "李");
        assertEquals("好友列表", text(search, R.id.text_title));
        assertTrue(shows(search, "李华"));
        assertFalse(shows(search, "王芳"));
    }

    @Test
    public void acceptingAPatientsRequestMakesHimMyPatient() throws Exception {
        logInAs("1");
        // A pending request from patient 102 is added next to the fixture relations.
        requestLike("6", "102");
        Activity newPatients = open(NewPatientListActivity.class);
        row((ListView) newPatients.findViewById(R.id.friend_list), "孙悦").findViewById(R.id.btn_confirm).performClick();
        host.settle(500);
        assertEquals("接受", reusedFor((ListView) newPatients.findViewById(R.id.friend_list), "孙悦", "陈丽"));
        assertEquals("02", relState("6"));
        assertTrue(shows(open(MyPatientsActivity.class), "孙悦"));

        // With searchParam the screen becomes a patient list filtered by the name fragment.
        Activity search = open(NewPatientListActivity.class, "searchParam", "陈");
        assertEquals("病人列表", text(search, R.id.text_title));
        assertTrue(shows(search, "陈丽"));
        assertFalse(shows(search, "赵强"));
    }

    @Test
    public void myPatientsListsThemAndARowOpensThePatientsPage() throws Exception {
        // Opened from the main screen's my_patients view.
        Activity mine = tap(startLoggedIn("1"), R.id.my_patients);
        assertEquals(MyPatientsActivity.class, mine.getClass());
        assertTrue(shows(mine, "陈丽"));
        clickRow((ListView) mine.findViewById(R.id.friend_list), "赵强");
        Activity page = host.settle(800);
        assertEquals(PatientDetailActivity.class, page.getClass());
        assertEquals("赵强", text(page, R.id.tv_name));
        // Opening a patient's page closes the list screen.
        assertTrue(mine.isDestroyed());
    }

    @Test
    public void aPatientsPageFromAStarOrScanShowsTabsStarsChatsAndPlans() throws Exception {
        logInAs("1");
        // The page gets the patient id through the friend extra.
        PatientDetailActivity page = (PatientDetailActivity) open(PatientDetailActivity.class, "friend", "102");
        assertEquals("陈丽", text(page, R.id.tv_name));
        assertTrue(shows(page, "视频咨询"));
        // Clicking the second tab in the slide bar moves the pager to item 1.
        views(page.findViewById(R.id.slide), "TA的话题").get(0).performClick();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.container)).getCurrentItem());
        tap(page, R.id.im_star_patient);
        assertTrue(starred("1", "102", "02"));
        tap(page, R.id.btn_send_msg);
        assertEquals("102", conversation(Conversation.ConversationType.PRIVATE, "陈丽").getTargetId());
        // The plan screen gets the patient's id.
        Activity plan = tap(page, R.id.btn_create_reha_plan);
        assertEquals(CreateRehaPlanActivity.class, plan.getClass());
        assertEquals("102", extra(plan, "patientId"));
        back();
        RecyclerView consults = (RecyclerView) page.findViewById(R.id.rv_consults);
        row(consults, "低头久了脖子疼").performClick();
        assertEquals("2", extra(host.settle(800), "videoId"));
        back();
        // Scrolling to the last position binds the footer with the more link.
        consults.scrollToPosition(consults.getAdapter().getItemCount() - 1);
        host.settle(200);
        views(consults, "查看更多").get(0).performClick();
        Activity record = host.settle(800);
        assertEquals(ConsultRecorderActivity.class, record.getClass());
        assertEquals("陈丽", text(record, R.id.tv_name));
        back();
        RecyclerView topics = (RecyclerView) page.findViewById(R.id.rv_topics);
        row(topics, "颈部骨折术后可以做哪些锻炼").performClick();
        // The topic row passes its topic id as an int extra.
        assertEquals(6, host.settle(800).getIntent().getIntExtra("topicId", 0));
        back();
        views(topics, "查看更多").get(0).performClick();
        assertEquals("102", extra(host.settle(800), "searchTargetId"));
    }

    @Test
    public void patientInfoShowsThePatientAndOpensChatAndRecord() throws Exception {
        logInAs("1");
        PatientInfoActivity info = (PatientInfoActivity) open(PatientInfoActivity.class, "patientId", "101");
        assertEquals("赵强", text(info, R.id.tv_name));
        assertEquals("浙江杭州", text(info, R.id.tv_address));
        tap(info, R.id.btn_send_msg);
        assertEquals("101", conversation(Conversation.ConversationType.PRIVATE, "赵强").getTargetId());
        assertEquals(ConsultRecorderActivity.class, tap(info, R.id.btn_consult_recorder).getClass());
    }

    @Test
    public void aVisitingPatientsPageShowsHimAndHisTopics() throws Exception {
        logInAs("1");
        // Fifteen copies of topic 3 with ids 90 to 104 and numbered titles, so the last one
        // appears only after loading more.
        for (int i = 0; i < 15; i++) {
            JsonObject topic = server.store.first("topics", "topicId", "3").deepCopy();
            topic.addProperty("topicId", 90 + i);
            topic.addProperty("topicTitle", "复健话题" + i);
            server.store.list("topics").add(topic);
        }
        Friend patient = new Friend();
        patient.friendId = "101";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VistorPatientDdetailActivity.class).putExtra("patient", patient);
        host.start(intent);
        Activity page = host.settle(800);
        assertEquals("赵强", text(page, R.id.tv_name));
        RecyclerView topics = ((UltimateRecyclerView) page.findViewById(R.id.uv_patient_topics)).mRecyclerView;
        row(topics, "脑卒中后手一直发抖怎么办").performClick();
        Activity topic = host.settle(800);
        assertEquals(TopicDetailActivity.class, topic.getClass());
        // The row opens topic 3's detail screen.
        assertEquals(3, topic.getIntent().getIntExtra("topicId", 0));
        back();
        scrollToEnd(topics);
        assertTrue(shows(page, "复健话题14"));
    }

    @Test
    public void myFriendsListsTheDoctorsByLetterAndOpensThem() throws Exception {
        logInAs("1");
        MyFriendsActivity friends = (MyFriendsActivity) open(MyFriendsActivity.class);
        ListView list = (ListView) friends.findViewById(R.id.de_ui_friend_list);
        assertTrue(shows(friends, "李华"));
        assertTrue(shows(friends, "王芳"));
        // The friends list shows doctors only; patient 101's name is absent.
        assertFalse(shows(friends, "赵强"));
        // At least one section letter header is shown.
        assertTrue(views(list, "W").size() > 0);
        clickRow(list, "王芳");
        Activity doctor = host.settle(800);
        // The row passes the doctor's id as the friend extra.
        assertEquals("3", extra(doctor, "friend"));
        back();
        assertEquals(FriendListActivity.class, tap(friends, R.id.tv_start_group).getClass());
        back();
        assertEquals(AddFriendActivity.class, tap(friends, R.id.tv_add_doc).getClass());
    }

    @Test
    public void myStarsListTheStarredAccountsAndOpenThem() throws Exception {
        // Opened from the me tab, as a user would.
        NavigatorActivity main = startLoggedIn("1");
        tap(main, R.id.tab_me);
        Activity stars = tap(main, R.id.ll_my_star);
        assertEquals(MyStarActivity.class, stars.getClass());
        ListView list = (ListView) stars.findViewById(R.id.de_ui_friend_list);
        clickRow(list, "李华");
        assertEquals(DoctorInfoActivity.class, host.settle(800).getClass());
        back();
        clickRow(list, "赵强");
        Activity patient = host.settle(800);
        assertEquals(PatientDetailActivity.class, patient.getClass());
        assertEquals("赵强", text(patient, R.id.tv_name));
        back();
        // Two agree-request broadcasts reload the list; the starred doctor must appear once, not
        // twice, and an unstarred doctor not at all.
        for (int i = 0; i < 2; i++) {
            stars.sendBroadcast(new Intent("action_demo_agree_request"));
            host.settle(300);
        }
        assertEquals(1, views(list, "李华").size());
        assertFalse(shows(list, "王芳"));
        // Removing doctor 1's attentions and refreshing must empty the list.
        for (JsonObject star : server.store.where("attentions", "oprId", "1")) {
            server.store.list("attentions").remove(star);
        }
        ((SwipeRefreshLayout.OnRefreshListener) ((FragmentActivity) stars).getSupportFragmentManager().findFragmentById(R.id.contacts_container)).onRefresh();
        host.settle(300);
        assertFalse(shows(list, "李华"));
    }

    @Test
    public void aListAnsweringAfterItsScreenIsGoneIsDropped() throws Exception {
        for (Class<? extends Activity> screen : List.of(MyFriendsActivity.class, MyStarActivity.class)) {
            logInAs("1");
            FragmentManager fragments = ((FragmentActivity) open(screen)).getSupportFragmentManager();
            Fragment list = fragments.findFragmentById(R.id.contacts_container);
            // A new token makes the refresh's answer an error, and the fragment is removed before
            // that answer arrives; the test passes if nothing throws.
            server.store.login("1");
            ((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
            fragments.beginTransaction().remove(list).commitNow();
            host.settle(300);
        }
    }

    @Test
    public void aDiscussionWithPickedFriendsIsListedInTheMessages() throws Exception {
        NavigatorActivity main = startLoggedIn("1");
        tap(main, R.id.tab_found);
        Activity pick = tap(main, R.id.ll_discussion);
        ListView list = (ListView) pick.findViewById(R.id.de_ui_friend_list);
        // Picks two friends; the discussion lists them in pick order as members 2 and 3.
        clickRow(list, "李华");
        clickRow(list, "王芳");
        ((EditText) pick.findViewById(R.id.et_discuss_name)).setText("会诊");
        tap(pick, R.id.contacts_start_discussion);
        Conversation discussion = conversation(Conversation.ConversationType.DISCUSSION, "会诊");
        assertEquals(List.of("2", "3"), discussion.getMemberIds());
        // The message board shows the discussion with its type prefix.
        assertTrue(shows(open(MessageBoarderActivity.class), "[讨论组] 会诊"));
    }

    @Test
    public void anUnknownCodeOpensNothingAndADiscussionNeedsAFriend() throws Exception {
        logInAs("1");
        AddFriendActivity add = (AddFriendActivity) open(AddFriendActivity.class);
        CaptureActivity scanner = (CaptureActivity) tap(add, R.id.ll_scanner);
        ((EditText) views(scanner.getWindow().getDecorView(), "").get(0)).setText("http://example.com/x");
        views(scanner.getWindow().getDecorView(), "确定").get(0).performClick();
        assertEquals(add, host.settle(800));

        Activity pick = open(FriendListActivity.class);
        // Starting a discussion with nobody picked only shows a toast; no conversation is made and
        // the screen stays open.
        tap(pick, R.id.contacts_start_discussion);
        assertEquals("请选择讨论组成员", ShadowToast.getTextOfLatestToast());
        assertTrue(RongIM.getInstance().getConversationList().isEmpty());
        assertFalse(pick.isFinishing());
    }

    @Test
    public void aRefusedRequestShowsWhyAndAReplacedLoginAsksToLogOut() throws Exception {
        logInAs("1");
        // Doctor 2 is already doctor 1's friend, so the request is refused with the reason and the
        // screen stays.
        Activity ask = open(FriendsRequestActivity.class, "id", "2", "type", "01");
        tap(ask, R.id.btn_send);
        assertEquals("对方已是您的好友", ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isFinishing());

        // A new token for doctor 1 makes the next send answer with the logged-in-elsewhere dialog.
        server.store.login("1");
        tap(ask, R.id.btn_send);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您已在别处登录"));
        assertFalse(ask.isFinishing());

        // The patients list, patient info and doctor search loads also show the dialog while the
        // token is stale.
        ShadowDialog.getLatestDialog().dismiss();
        open(MyPatientsActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        open(PatientInfoActivity.class, "patientId", "101");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        AddFriendActivity add = (AddFriendActivity) open(AddFriendActivity.class);
        ((SearchView) add.findViewById(R.id.sv_friend)).setQuery("李", false);
        tap(add, R.id.ll_search_doc);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
