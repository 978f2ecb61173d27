/*
 * Drives the rehabilitation-plan screens under Robolectric against the test server reached through
 * AppHost. Each test checks what a screen shows, which screen and extras a tap or menu item opens,
 * and what lands in the server's store. setUp logs doctor 1 in on that server and saves the
 * returned token through MyPreference before any screen starts. waitFor, rows and row poll the
 * host until network answers are on screen, because replies arrive in real time. Some tests first
 * change the store (adding plans, holding its lock, logging in again) so the screens meet long
 * lists, late answers or a login conflict.
 */
package com.sec.health.health;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.activitys.SelfInspection.DiseaseTypeActivity;
import com.sec.health.health.activitys.rehaPlan.CreateRehaPlanActivity;
import com.sec.health.health.activitys.rehaPlan.PersonalRehaPlansActivity;
import com.sec.health.health.activitys.rehaPlan.RehaPlanDetailActivity;
import com.sec.health.health.activitys.rehaPlan.RehaPlanListActivity;
import com.sec.health.health.beans.DoctorInfoEnitity;
import com.sec.health.health.rongyun.adapter.FriendListAdapter;
import com.sec.health.health.video.ui.record.VideoPlayerActivity1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlansTest {

    /**
     * Made fresh for each test in setUp. start opens a screen, settle runs the app for the given
     * milliseconds and returns the screen then in front, and front reads that screen.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        DoctorInfoEnitity user = new DoctorInfoEnitity();
        // The token comes from the test server's own store, so the saved user matches a login that
        // server has recorded.
        user.setToken(AppHost.server().store.login("1"));
        user.setDoctorId("1");
        MyPreference.storeUser(user);
    }

    /**
     * Explicit intent on the Robolectric application, so any screen class can be started without a
     * caller activity.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Runs the app until the condition holds: answers come over the network in real time (10 s at most). */
    private void waitFor(Callable<Boolean> done) throws Exception {
        // The condition is checked before each 100 ms settle, so an already-true condition costs
        // no waiting. One that turns true after 350 ms ends the loop after about four passes.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            host.settle(100);
        }
        // Calls the condition once more, so a timeout fails here instead of letting the test go on
        // with missing data.
        assertTrue(done.call());
    }

    /** The rows of a list screen once its answer is shown. */
    private RecyclerView rows(Activity screen, int id) throws Exception {
        final RecyclerView list = (RecyclerView) screen.findViewById(id);
        // Waits on laid-out children, not on the adapter, because rows exist as children only once
        // the answer is bound and laid out.
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** The row showing the given text in a view. */
    private static View row(RecyclerView list, int id, String text) {
        // Only rows currently laid out are searched, so a row scrolled off screen cannot be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i), id))) {
                return list.getChildAt(i);
            }
        }
        // Fails the test and names the missing text, instead of returning null for the caller to
        // trip over.
        throw new AssertionError("no row " + text);
    }

    private static String text(View view, int id) {
        // Throws if the id is not a TextView in that view, which also fails the test.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Activity menu(Activity screen, int item) throws Exception {
        shadowOf(screen).clickMenuItem(item);
        // The settle lets the clicked item start its screen, and returns that screen.
        return host.settle(100);
    }

    @Test
    public void thePlanListShowsOneRowAPatientAndOpensTheirPlans() throws Exception {
        RehaPlanListActivity list = host.start(intent(RehaPlanListActivity.class));
        View chen = row(rows(list, R.id.rv_reha_plan), R.id.tv_name, "陈丽");
        assertEquals("颈椎病", text(chen, R.id.tv_type));
        assertTrue(text(chen, R.id.tv_edit_time).startsWith("最后编辑于"));
        // The list must show exactly two patients, one row each.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rv_reha_plan)).getChildCount());
        chen.performClick();
        Activity plans = host.settle(100);
        assertTrue(plans instanceof PersonalRehaPlansActivity);
        // The plans screen gets the patient under the key sickId. The create screen later expects
        // patientId.
        assertEquals("102", plans.getIntent().getStringExtra("sickId"));
        assertEquals("陈丽", plans.getIntent().getStringExtra("patientName"));
        assertEquals("颈椎病", plans.getIntent().getStringExtra("diseaseType"));
        // Starts a new list because the plans screen is now in front, and the create menu must be
        // used from the list.
        host.start(intent(RehaPlanListActivity.class));
        Activity create = menu(host.front(), R.id.action_create);
        assertTrue(create instanceof CreateRehaPlanActivity);
        // Created from the list with no patient, so the patient has to be picked on the create
        // screen.
        assertFalse(create.getIntent().hasExtra("patientId"));
    }

    @Test
    public void aPatientsPlansShowTheirPictureAndOpenTheDetail() throws Exception {
        final PersonalRehaPlansActivity plans = host.start(intent(PersonalRehaPlansActivity.class).putExtra("sickId", "101")
                .putExtra("patientName", "赵强").putExtra("diseaseType", "脑卒中").putExtra("imgUrl", ""));
        final View arm = row(rows(plans, R.id.rv_personal_reha_plans), R.id.tv_title, "上肢功能训练");
        assertEquals("4周", text(arm, R.id.tv_duration));
        assertEquals("每天 08:00", text(arm, R.id.tv_start_time));
        final ImageView picture = (ImageView) arm.findViewById(R.id.im_img);
        // The placeholder's constant state marks the default picture. Waiting until the drawable's
        // state differs means the downloaded picture has replaced it.
        final Drawable.ConstantState placeholder = plans.getResources().getDrawable(R.drawable.user_default).getConstantState();
        waitFor(() -> picture.getDrawable() != null && picture.getDrawable().getConstantState() != placeholder);
        arm.performClick();
        Activity detail = host.settle(100);
        assertTrue(detail instanceof RehaPlanDetailActivity);
        // recoveryId is an int extra, so the default of 0 would show that the extra was missing.
        assertEquals(1, detail.getIntent().getIntExtra("recoveryId", 0));
        // Reopens the same patient's plans so its menu can be tested from the front screen.
        host.start(intent(PersonalRehaPlansActivity.class).putExtra("sickId", "101")
                .putExtra("patientName", "赵强").putExtra("diseaseType", "脑卒中").putExtra("imgUrl", ""));
        Intent create = menu(host.front(), R.id.action_create).getIntent();
        // The patient is forwarded under patientId, together with the name and disease type.
        assertEquals("101", create.getStringExtra("patientId"));
        assertEquals("赵强", create.getStringExtra("patientName"));
        assertEquals("脑卒中", create.getStringExtra("diseaseType"));
    }

    @Test
    public void aPlansDetailShowsItsTextsPicturesAndVideoWhichOpensThePlayer() throws Exception {
        final RehaPlanDetailActivity arm = host.start(intent(RehaPlanDetailActivity.class).putExtra("recoveryId", 1));
        final RecyclerView pics = (RecyclerView) arm.findViewById(R.id.rv_pics);
        // Plan 1 has two pictures, which fill rv_pics once loaded.
        waitFor(() -> pics.getChildCount() == 2);
        final RehaPlanDetailActivity neck = host.start(intent(RehaPlanDetailActivity.class).putExtra("recoveryId", 2));
        // The detail loads asynchronously, so the test waits for the title before reading the
        // other fields.
        waitFor(() -> text(neck.getWindow().getDecorView(), R.id.tv_paln_name).equals("颈部放松操"));
        assertEquals("张明", text(neck.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("市第一医院康复科", text(neck.getWindow().getDecorView(), R.id.tv_hospital));
        assertEquals("跟着视频做颈部放松操，每天两次。", text(neck.getWindow().getDecorView(), R.id.tv_content));
        assertEquals("2周", text(neck.getWindow().getDecorView(), R.id.tv_internal_time));
        assertEquals("每天 20:00", text(neck.getWindow().getDecorView(), R.id.tv_remind_time));
        // Plan 2 has no pictures, so the picture list is hidden.
        assertEquals(View.GONE, neck.findViewById(R.id.rv_pics).getVisibility());
        // Both the video image and its frame must open the player with plan 2's video path.
        for (int id : new int[]{R.id.im_video, R.id.fl_video_content}) {
            neck.findViewById(id).performClick();
            Activity player = host.settle(100);
            assertTrue(player instanceof VideoPlayerActivity1);
            assertTrue(player.getIntent().getStringExtra("path").contains("plan-neck.mp4"));
            // Finishing and settling brings the detail back to the front, so the next pass's
            // settle returns the new player.
            player.finish();
            host.settle(100);
        }
    }

    @Test
    public void aPlanThatIsGoneIsToldWithoutTheLogoutDialogAndItsVideoOpensNothing() throws Exception {
        RehaPlanDetailActivity gone;
        // While this lock is held the server cannot answer. The first tap on the video therefore
        // lands while the detail is still empty.
        synchronized (AppHost.server().store) { // the server answers once the video is tapped
            gone = host.start(intent(RehaPlanDetailActivity.class).putExtra("recoveryId", 99));
            gone.findViewById(R.id.im_video).performClick();
        }
        // A missing plan is reported as a toast, not as a login error.
        waitFor(() -> "康复计划不存在".equals(ShadowToast.getTextOfLatestToast()));
        gone.findViewById(R.id.im_video).performClick();
        // A tap after the failure starts nothing, and the detail stays in front.
        assertSame(gone, host.settle(100));
        assertEquals(null, ShadowDialog.getLatestDialog());
        // No broadcast means no logout was sent for this error.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void aPlanWithoutPictureShowsNoneInARowScrolledInto() throws Exception {
        // Twelve copies of plan 1 push later rows below the screen. The added plan then appears
        // only after scrolling, in a row created or reused while pictures were showing.
        JsonObject arm = AppHost.server().store.first("plans", "recoveryId", "1");
        for (int i = 0; i < 12; i++) {
            AppHost.server().store.list("plans").add(arm.deepCopy());
        }
        JsonObject plain = arm.deepCopy();
        // An empty imgKeys array gives this plan no picture to load.
        plain.add("imgKeys", new JsonArray());
        plain.addProperty("title", "步行训练");
        plain.addProperty("createTime", "2016-02-01 09:30:00");
        AppHost.server().store.list("plans").add(plain);
        PersonalRehaPlansActivity plans = host.start(intent(PersonalRehaPlansActivity.class).putExtra("sickId", "101"));
        RecyclerView list = rows(plans, R.id.rv_personal_reha_plans);
        // Settling before and after the scroll lets the pictures of the first rows and of the
        // newly shown rows load.
        host.settle(300);
        list.scrollBy(0, 5000);
        host.settle(300);
        // A null drawable shows that no picture from an earlier row was left in this row.
        assertEquals(null, ((ImageView) row(list, R.id.tv_title, "步行训练").findViewById(R.id.im_img)).getDrawable());
    }

    @Test
    public void aPlanWrittenForAPatientShowsInTheirPlansTheListsCountAndItsDetail() throws Exception {
        // The create screen opens first, with the patient already given, and is returned to after
        // the count is read.
        final CreateRehaPlanActivity create = host.start(intent(CreateRehaPlanActivity.class).putExtra("patientId", "102")
                .putExtra("patientName", "陈丽").putExtra("diseaseType", "颈椎病").putExtra("imgUrl", ""));
        // The patient's plan count before submitting, read from the list screen.
        int before = Integer.parseInt(text(row(rows(host.start(intent(RehaPlanListActivity.class)), R.id.rv_reha_plan),
                R.id.tv_name, "陈丽"), R.id.tv_plan_number));
        // Finishing the list brings the create screen back to the front.
        host.front().finish();
        host.settle(100);
        assertEquals("陈丽", text(create.getWindow().getDecorView(), R.id.tv_name));
        ((EditText) create.findViewById(R.id.et_title)).setText("颈部牵伸");
        ((EditText) create.findViewById(R.id.et_content)).setText("每天牵伸三次");
        ((EditText) create.findViewById(R.id.et_duration)).setText("3周");
        ((EditText) create.findViewById(R.id.et_remind_time)).setText("每天 09:00");
        create.findViewById(R.id.btn_submit).performClick();
        // A successful submit finishes the create screen, so destruction marks the server's
        // answer.
        waitFor(() -> create.isDestroyed());
        assertEquals("康复计划已创建", ShadowToast.getTextOfLatestToast());

        View chen = row(rows(host.start(intent(RehaPlanListActivity.class)), R.id.rv_reha_plan), R.id.tv_name, "陈丽");
        // The new plan raises the patient's count by exactly one.
        assertEquals(String.valueOf(before + 1), text(chen, R.id.tv_plan_number));
        assertEquals("最后编辑于刚刚", text(chen, R.id.tv_edit_time));
        chen.performClick();
        // The click on the patient row opens that patient's plans, where the new plan appears with
        // its duration.
        View plan = row(rows(host.settle(100), R.id.rv_personal_reha_plans), R.id.tv_title, "颈部牵伸");
        assertEquals("3周", text(plan, R.id.tv_duration));
        plan.performClick();
        final Activity detail = host.settle(100);
        // The detail is loaded by request, so the test waits for the content before checking the
        // remind time.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_content).equals("每天牵伸三次"));
        assertEquals("每天 09:00", text(detail.getWindow().getDecorView(), R.id.tv_remind_time));
    }

    @Test
    public void aPlanFromTheListGetsItsPatientPickedAndCarriesAnUploadedPicture() throws Exception {
        final CreateRehaPlanActivity create = (CreateRehaPlanActivity) menu(host.start(intent(RehaPlanListActivity.class)), R.id.action_create);
        // The patient field opens the friend list as a picker.
        create.findViewById(R.id.ll_patient).performClick();
        final ListView patients = (ListView) host.settle(100).findViewById(R.id.de_ui_friend_list);
        // The friend list fills from the network, so the test polls for the row.
        waitFor(() -> patientRow(patients, "赵强") != null);
        View zhao = patientRow(patients, "赵强");
        patients.performItemClick(zhao, patients.getPositionForView(zhao), 0);
        // Picking a patient closes the picker and returns to the same create screen.
        assertSame(create, host.settle(100));
        assertEquals("赵强", text(create.getWindow().getDecorView(), R.id.tv_name));

        pickPicture(create);
        ((EditText) create.findViewById(R.id.et_title)).setText("手指抓握");
        create.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> create.isDestroyed());
        // Checks the store directly: the plan is saved under the picked patient's id (101), and
        // its first image key points to the uploaded bytes.
        JsonObject plan = AppHost.server().store.first("plans", "title", "手指抓握");
        assertEquals("101", plan.get("sickId").getAsString());
        String key = plan.getAsJsonArray("imgKeys").get(0).getAsString();
        assertArrayEquals("a picture".getBytes(), AppHost.server().store.file("common/getfile/" + key));
    }

    /** The add cell opens the picker, which answers with a picture file. */
    private void pickPicture(CreateRehaPlanActivity create) throws Exception {
        ((RecyclerView) create.findViewById(R.id.rv_pics)).getChildAt(0).performClick();
        // The add cell starts a selector screen. Its intent is kept to route the result back to
        // the create screen.
        Intent select = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity selector = host.start(select);
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "arm.png");
        Files.write(picked.toPath(), "a picture".getBytes());
        // The selector receives the picked file as the answer to the screen it started in turn.
        shadowOf(selector).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The selector's result code and data are handed to the create screen as the answer to its
        // own request.
        shadowOf(create).receiveResult(select, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // Gives the create screen time to take in the picked picture.
        host.settle(300);
    }

    /**
     * Returns null instead of throwing, so it can serve as a polling condition. Rows are matched
     * by the friend held in their ViewHolder tag.
     */
    private static View patientRow(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Object holder = list.getChildAt(i).getTag();
            if (holder instanceof FriendListAdapter.ViewHolder && name.equals(((FriendListAdapter.ViewHolder) holder).friend.getNickname())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aPlanWithoutPatientOrTitleIsRefusedWithoutARequest() throws Exception {
        // Requests made before this test are skipped when checking that none was sent.
        int before = AppHost.server().requests.size();
        CreateRehaPlanActivity create = host.start(intent(CreateRehaPlanActivity.class));
        ((EditText) create.findViewById(R.id.et_title)).setText("颈部牵伸");
        create.findViewById(R.id.btn_submit).performClick();
        // With no patient given, submit is refused first.
        assertEquals("请选择患者", ShadowToast.getTextOfLatestToast());
        create = host.start(intent(CreateRehaPlanActivity.class).putExtra("patientId", "101").putExtra("patientName", "赵强"));
        ((EditText) create.findViewById(R.id.et_title)).setText(" ");
        create.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写计划标题", ShadowToast.getTextOfLatestToast());
        // Settling lets any request started by the submits reach the server before the checks.
        host.settle(300);
        assertFalse(create.isFinishing());
        // Neither refused submit may have sent the create request.
        assertFalse(AppHost.server().requests.subList(before, AppHost.server().requests.size()).contains("recovery/docCreateRecovery"));
    }

    @Test
    public void aLoginElsewhereStopsThePlanListsAndThePicturesUploadWithTheDialogThatLogsOut() throws Exception {
        // Logs doctor 1 in again on the server, so the token saved in setUp is no longer the
        // latest login. Each screen below is expected to answer with the dialog.
        AppHost.server().store.login("1");
        // Both list screens get the same extras. The plans screen needs sickId to make its
        // request.
        for (Class<?> screen : new Class<?>[]{RehaPlanListActivity.class, PersonalRehaPlansActivity.class}) {
            host.start(intent(screen).putExtra("sickId", "101").putExtra("patientName", "赵强"));
            dialogLogsOut();
        }
        CreateRehaPlanActivity create = host.start(intent(CreateRehaPlanActivity.class).putExtra("patientId", "101").putExtra("patientName", "赵强"));
        pickPicture(create);
        ((EditText) create.findViewById(R.id.et_title)).setText("手指抓握");
        create.findViewById(R.id.btn_submit).performClick();
        // The picture upload on submit must also meet the conflict and show the dialog.
        dialogLogsOut();
    }

    /** The 您已在别处登录 dialog shows, and its button broadcasts the logout. */
    private void dialogLogsOut() throws Exception {
        // The dialog follows a network answer, so the test waits until it is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您已在别处登录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(100);
        // The first broadcast must be the logout. Clearing the broadcasts at the end keeps the
        // next call's first entry fresh.
        Intent logout = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MY_BROADCAST", logout.getAction());
        assertEquals("logout", logout.getStringExtra("msg"));
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
    }

    @Test
    public void aBodyAreaFillsTheConditionsOnTheRight() throws Exception {
        DiseaseTypeActivity screen = host.start(intent(DiseaseTypeActivity.class));
        ListView areas = (ListView) screen.findViewById(R.id.listView);
        ListView conditions = (ListView) screen.findViewById(R.id.subListView);
        // The area list has twelve entries.
        assertEquals(12, areas.getAdapter().getCount());
        // Area 7 fills the right-hand list with six conditions, and area 0 with two. Each click
        // replaces the earlier list.
        shadowOf(areas).performItemClick(7);
        host.settle(100);
        assertEquals(6, conditions.getChildCount());
        assertEquals("帕金森综合症康复", ((TextView) conditions.getChildAt(0)).getText().toString());
        shadowOf(areas).performItemClick(0);
        host.settle(100);
        assertEquals("关节运动性损伤", ((TextView) conditions.getChildAt(0)).getText().toString());
        assertEquals(2, conditions.getChildCount());
    }
}
