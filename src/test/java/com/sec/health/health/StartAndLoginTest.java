/*
 * Drives the app's start and login flows under Robolectric through an AppHost, and checks what the
 * app stores and which activity ends up in front. Each test either launches the app or logs in
 * with a phone number and password. It then reads the outcome from the activity that host.settle
 * returns, the latest toast, MyPreference and the DAO session. Server answers are changed for one
 * call with AppHost.whileServerAnswers, and requests are counted through the server's request log.
 * laterStart must run before launch when a test should skip the guide pages.
 */
package com.sec.health.health;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.activitys.LanchActivity;
import com.sec.health.health.activitys.LoginActivity;
import com.sec.health.health.activitys.NavigatorActivity;
import com.sec.health.health.beans.DoctorInfoEnitity;
import com.sec.health.health.dataBase.beans.Friend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import reha.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    /**
     * Marks the app as started before by writing firstStart=false into the default shared
     * preferences; commit rather than apply writes it at once, before the test goes on to launch.
     */
    private void laterStart() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("firstStart", "false").commit();
    }

    private Activity logIn(String mobile, String password) throws Exception {
        return host.logIn(mobile, password);
    }

    @Test
    public void firstStartShowsThreeGuidePagesAndTheThirdGoesToLogin() throws Exception {
        // Without laterStart the launch is expected to show LanchActivity with its guide pager.
        LanchActivity lanch = (LanchActivity) host.launch();
        ViewPager pages = (ViewPager) lanch.findViewById(R.id.vp_container);
        assertEquals(3, pages.getAdapter().getCount());
        // After the pager settles on the third page, the click goes to the pager's last child
        // view, which is expected to lead on to login.
        pages.setCurrentItem(2);
        host.settle(300);
        pages.getChildAt(pages.getChildCount() - 1).performClick();
        assertTrue(host.settle(500) instanceof LoginActivity);
    }

    @Test
    public void laterStartShowsTheSplashThenLoginAndFetchesTheTags() throws Exception {
        laterStart();
        host.launch();
        // The splash must hand over to login within 500 ms of settled time.
        Activity login = host.settle(500);
        assertTrue(login instanceof LoginActivity);
        assertNull(((Toolbar) login.findViewById(R.id.toolbar)).getTitle());
        // Index 25 of the tag category list is checked, so the tags must have been fetched and
        // stored in MyPreference during startup.
        assertEquals("网球肘", MyPreference.getTagS().getTagInfoGategoryList().get(25).getTagName());
    }

    @Test
    public void loginStoresTheUserAndFriendsAndOpensTheMainScreen() throws Exception {
        assertTrue(logIn("13800000001", "123456") instanceof NavigatorActivity);
        DoctorInfoEnitity user = MyPreference.getUser();
        assertEquals("张明", user.getDoctorName());
        assertFalse(user.getToken().isEmpty());
        List<String> names = new ArrayList<>();
        // The friends are read back from the database that the login filled, through a DAO session
        // asked for with a null argument.
        for (Friend friend : ReHaApplication.getDaoSession(null).getFriendDao().loadAll()) {
            names.add(friend.getFriendName());
        }
        // containsAll is used, so extra friends in the table do not fail the test.
        assertTrue(names.containsAll(List.of("李华", "王芳", "赵强", "陈丽")));
    }

    @Test
    public void aFriendListWithoutFriendsOrThatFailsStillOpensTheMainScreen() throws Exception {
        // The friend list call answers with a bare Store.ok() and no friends, and login must still
        // reach NavigatorActivity; the relaunch that follows must end on the main screen even when
        // doctor/friendList throws instead of answering.
        assertTrue(AppHost.whileServerAnswers("friend/list", r -> Store.ok(), () -> logIn("13800000001", "123456")) instanceof NavigatorActivity);
        assertTrue(AppHost.whileServerAnswers("doctor/friendList", r -> {
            throw new IllegalStateException("the network drops the answer");
        }, () -> {
            host.launch();
            return host.settle(1000);
        }) instanceof NavigatorActivity);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        assertTrue(logIn("13800000001", "wrong1") instanceof LoginActivity);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyOrInvalidPhoneIsRefusedWithoutARequest() throws Exception {
        // Counts the requests so far, so that only the requests made by the two refused logins are
        // checked below.
        int before = AppHost.server().requests.size();
        logIn("", "123456");
        assertEquals("请填写登陆手机号", ShadowToast.getTextOfLatestToast());
        logIn("12345", "123456");
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        // Only the slice after before is searched, so a doctor/login request from an earlier step
        // cannot fail the test.
        assertFalse(AppHost.server().requests.subList(before, AppHost.server().requests.size()).contains("doctor/login"));
    }

    @Test
    public void aStoredTokenLogsInAgainAndAnUnknownOneGoesToLogin() throws Exception {
        DoctorInfoEnitity user = new DoctorInfoEnitity();
        // A token issued by the server's store for doctor 2 lets the launch log in again with no
        // form.
        user.setToken(AppHost.server().store.login("2"));
        user.setDoctorId("2");
        MyPreference.storeUser(user);
        laterStart();
        host.launch();
        assertTrue(host.settle(1000) instanceof NavigatorActivity);
        assertEquals("李华", MyPreference.getUser().getDoctorName());

        // The same user with a token the store never issued must fall back to LoginActivity; the
        // firstStart flag set above still applies.
        user.setToken("unknown");
        MyPreference.storeUser(user);
        host.launch();
        assertTrue(host.settle(1000) instanceof LoginActivity);
    }
}
