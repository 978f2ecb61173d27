/*
 * Drives the doctor app's consultation screens under Robolectric against the in-process server
 * whose Store holds the fixture consultations ("vets"), messages, ratings and files. Each test
 * logs in or opens a screen by intent, taps views, lets the host run for a set number of
 * milliseconds, and then checks view text, the latest toast, the intents screens started, and what
 * the Store recorded. Camera and picker answers are fed back to the asking activity through the
 * shadow application's started-activity queue, and StartVetService is run by hand because
 * Robolectric does not run started services. Tests edit the Store directly to shape what the app
 * loads, and some undo those edits once the screen has loaded.
 */
package com.sec.health.health;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sec.health.health.activitys.AskMoreActivity;
import com.sec.health.health.activitys.CommentActivity;
import com.sec.health.health.activitys.CommentListActivity;
import com.sec.health.health.activitys.ConsultDetailActivity;
import com.sec.health.health.activitys.ConsultRecorderActivity;
import com.sec.health.health.activitys.DoctorInfoActivity;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.activitys.LoginActivity;
import com.sec.health.health.activitys.MyInfoActivity;
import com.sec.health.health.activitys.MyPatientsActivity;
import com.sec.health.health.activitys.NavigatorActivity;
import com.sec.health.health.activitys.PictureActivity;
import com.sec.health.health.activitys.QueryMoreActivity;
import com.sec.health.health.activitys.ReplyActivity;
import com.sec.health.health.beans.Patient;
import com.sec.health.health.beans.VetDetail;
import com.sec.health.health.dataBase.beans.VetInfoEntity;
import com.sec.health.health.service.StartVetService;
import com.sec.health.health.video.ui.record.VideoPlayerActivity1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import reha.server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric supplies the Android framework, so activities, views, toasts and dialogs run on the
 * JVM and are inspected through their shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

    /**
     * All three are set fresh in setUp; store is the server's data, so a test can add or change
     * records before a screen loads them.
     */
    private AppHost host;
    private Application app;
    private Store store;

    /**
     * store is taken from AppHost's static server(), so changes made through it are seen by the
     * app's requests to that server.
     */
    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        app = RuntimeEnvironment.getApplication();
        store = AppHost.server().store;
    }

    /**
     * Logs in with the fixture doctor's mobile and password; the first test casts the returned
     * activity to NavigatorActivity and reads the tab list from it.
     */
    private Activity logIn() throws Exception {
        return host.logIn("13800000001", "123456");
    }

    /**
     * Waits 2000 ms after the start so the screen's network loads finish before the caller reads
     * its views.
     */
    private Activity open(Class<?> screen, String extra, Serializable value) throws Exception {
        host.start(new Intent(app, screen).putExtra(extra, value));
        return host.settle(2000);
    }

    /**
     * Returns whatever settle returns, so a tap that opens nothing gives back the same screen;
     * several tests assert that with instanceof.
     */
    private Activity tap(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        return host.settle(1000);
    }

    /**
     * Searches from the decor view so ids in any part of the window are found.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the view
     * has no such id.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Only the most recent toast is visible, so each check is made right after the action that
     * should show it.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Same name overwrites: camera.mp4 is written twice in one test, the second time with zero
     * bytes, which replaces the recorded video.
     */
    private File file(String name, byte[] content) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /** The system's screen an activity asked for (camera, picker) answers with a file. */
    private void answer(Activity asking, String action, File file) {
        // getNextStartedActivity removes the intent from the queue, so it must be the request the
        // asker just made; the action check confirms that before RESULT_OK with a file: Uri is
        // delivered to the asker.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(action, request.getAction());
        shadowOf(asking).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** QueryMoreActivity's add cell and the picker, whose result the host hands back to the screen. */
    private void pickPicture(Activity query, byte[] picture) throws Exception {
        ((RecyclerView) query.findViewById(R.id.rv_pics)).getChildAt(0).performClick();
        // Clicking the add cell starts the selector screen; the host starts that intent, and it is
        // the selector that asks for ACTION_GET_CONTENT.
        Activity selector = host.start(shadowOf(app).getNextStartedActivity());
        answer(selector, Intent.ACTION_GET_CONTENT, file("picked.png", picture));
        // Gives the picked result time to travel back through the selector to the reply screen.
        host.settle(300);
    }

    /** The 咨询 tab's rows (below its header): title to dot drawable. */
    private static Map<String, Integer> rows(Activity main) {
        // Keys are row titles, values the resource id of the dot drawable, e.g. red_cirle for an
        // unanswered consultation and green_circle once answered.
        ListView list = (ListView) main.findViewById(R.id.list_kf);
        Map<String, Integer> rows = new LinkedHashMap<>();
        // Starting at the header count makes i the adapter position of each data row; getView with
        // a null convertView builds a fresh row, so rows off screen are read too.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // LinkedHashMap keeps adapter order, so the first key is the top row; two rows with
            // the same title would collapse into one entry.
            rows.put(text(row, R.id.tv_title), shadowOf(((ImageView) row.findViewById(R.id.im_circle)).getDrawable()).getCreatedFromResId());
        }
        return rows;
    }

    /** A ratings list (below its header): the first rating's row asks for its video, and bound again to the next rating, which has none, shows nothing there. */
    private void ratingVideos(ListView rows, int from) throws Exception {
        // Adapter position of the first rating, just below the header views.
        int first = rows.getHeaderViewsCount();
        // Binding the row is what asks the server for the rating's video; settle lets that request
        // run.
        View row = rows.getAdapter().getView(first, null, rows);
        host.settle(1000);
        List<String> asked = AppHost.server().requests;
        // Only requests logged after from count, so an earlier load of the same file cannot
        // satisfy the check.
        assertTrue(asked.subList(from, asked.size()).contains("common/getfile/consult-2-marks.mp4"));
        // Rebinds the same row view, as a scrolling list would, to a rating with no video; the
        // image must then be empty rather than keep the previous rating's picture.
        rows.getAdapter().getView(first + 1, row, rows);
        assertEquals(null, ((ImageView) row.findViewById(R.id.im_video)).getDrawable());
    }

    @Test
    public void theConsultTabShowsTheDoctorAndTheirConsultationsKeepsThemAndOpensThem() throws Exception {
        Activity main = logIn();
        assertEquals("张明", text(main, R.id.name));
        assertEquals("主任医师", text(main, R.id.job));
        // The patient count comes from the stored user's sick number, and the consultation count
        // from the Store's vets for doctor 1.
        assertEquals(MyPreference.getUser().getSickNum() + "", text(main, R.id.patient_count));
        assertEquals(store.where("vets", "doctorId", "1").size() + "", text(main, R.id.vet_count));
        Map<String, Integer> rows = rows(main);
        assertEquals(store.where("vets", "doctorId", "1").size(), rows.size());
        // Consultation 1 (state 1, unanswered) gets the red dot and consultation 2 (answered) the
        // green one.
        assertEquals(R.drawable.red_cirle, (int) rows.get("右侧肢体无力三个月"));
        assertEquals(R.drawable.green_circle, (int) rows.get("低头久了脖子疼"));
        List<String> stored = new ArrayList<>();
        // The same titles must also be in the local greenDAO table, showing the tab stores what it
        // lists.
        for (VetInfoEntity vet : ReHaApplication.getDaoSession(null).getVetInfoEntityDao().loadAll()) {
            stored.add(vet.getTitle());
        }
        assertTrue(stored.containsAll(rows.keySet()));

        // A new unanswered consultation for doctor 1 with a newer time than the fixtures, so a
        // refresh should put it at the top.
        JsonObject added = new JsonObject();
        added.addProperty("id", store.newId());
        added.addProperty("doctorId", "1");
        added.addProperty("sickId", "102");
        added.addProperty("state", "1");
        added.addProperty("title", "新的咨询");
        added.addProperty("ctime", "2016-03-12 08:00:00");
        store.list("vets").add(added);
        // Refreshes every fragment of the main screen that handles swipe refresh, which includes
        // the consultation tab.
        for (Fragment tab : ((NavigatorActivity) main).getSupportFragmentManager().getFragments()) {
            if (tab instanceof SwipeRefreshLayout.OnRefreshListener) {
                ((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
            }
        }
        host.settle(2000);
        // Removed from the Store once the list has loaded, so the fixture data is as before while
        // the list still shows it.
        store.list("vets").remove(added);
        assertEquals("新的咨询", rows(main).keySet().iterator().next());

        ListView list = (ListView) main.findViewById(R.id.list_kf);
        // Position 0 lies in the header area; clicking it must not open a consultation, so the
        // main screen stays in front.
        list.performItemClick(null, 0, 0);
        assertTrue(host.settle(300) instanceof NavigatorActivity);
        // Header count plus the index in the ordered map gives the adapter position of
        // consultation 1's row.
        int row = list.getHeaderViewsCount() + new ArrayList<>(rows(main).keySet()).indexOf("右侧肢体无力三个月");
        list.performItemClick(null, row, row);
        assertEquals("1", host.settle(2000).getIntent().getStringExtra("videoId"));
        // Closes the detail screen so the next taps reach the main screen's header views.
        host.front().finish();
        assertTrue(tap(main, R.id.img) instanceof MyInfoActivity);
        host.front().finish();
        assertTrue(tap(main, R.id.my_patients) instanceof MyPatientsActivity);
    }

    @Test
    public void anUnansweredConsultationShowsThePatientsPageWhosePictureAndVideoOpen() throws Exception {
        logIn();
        // Consultation 1 is unanswered, so the page shows the patient's data and a plain reply
        // button.
        Activity detail = open(ConsultDetailActivity.class, "videoId", "1");
        assertEquals("赵强", text(detail, R.id.name));
        assertEquals("56", text(detail, R.id.age));
        assertEquals("浙江.杭州", text(detail, R.id.area));
        assertEquals("脑卒中", text(detail, R.id.type));
        assertEquals("右侧肢体无力三个月", text(detail, R.id.title));
        assertEquals("回复", text(detail, R.id.reply));
        // The first child of the image container is the patient's first picture.
        View picture = ((android.view.ViewGroup) detail.findViewById(R.id.img_container)).getChildAt(0);
        assertEquals(View.VISIBLE, picture.getVisibility());
        picture.performClick();
        Activity shown = host.settle(300);
        assertTrue(shown instanceof PictureActivity);
        // The picture screen gets the full URL Store.fileUrl builds from the stored image key.
        assertEquals(Store.fileUrl("consult-1-1.png"), shown.getIntent().getStringExtra("url"));
        ((android.view.ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(host.settle(300) instanceof ConsultDetailActivity);
        Activity player = tap(detail, R.id.video_patient);
        assertTrue(player instanceof VideoPlayerActivity1);
        assertEquals(Store.fileUrl("consult-1.mp4"), player.getIntent().getStringExtra("path"));
    }

    @Test
    public void anAnsweredConsultationShowsTheReplyItsFollowUpsAndRatingOrNoRating() throws Exception {
        logIn();
        // Consultation 2 is answered, so the page shows the replying doctor and the reply text.
        Activity detail = open(ConsultDetailActivity.class, "videoId", "2");
        assertEquals("张明", text(detail, R.id.name));
        assertEquals("市第一医院康复科", text(detail, R.id.hospital));
        assertEquals("每小时做一次颈部后缩练习，每次十下，视频里有示范。", text(detail, R.id.content));
        // convert_to_patient opens the patient's screen, whose name is read from the screen tap
        // returns.
        assertEquals("陈丽", text(tap(detail, R.id.convert_to_patient), R.id.name));
        assertEquals("查看回复", text(detail, R.id.reply));
        assertTrue(tap(tap(detail, R.id.reply), R.id.ll_more) instanceof AskMoreActivity);

        // Consultation 3 has no rating, so tapping the rating area stays on the page and only
        // shows a toast.
        detail = open(ConsultDetailActivity.class, "videoId", "3");
        assertTrue(tap(detail, R.id.ll_rating) instanceof ConsultDetailActivity);
        assertEquals("暂无评价", toast());
        assertTrue(tap(detail, R.id.ll_more) instanceof AskMoreActivity);
    }

    @Test
    public void aVideoAnswerIsRecordedUploadedAndAnswersTheConsultation() throws Exception {
        Activity main = logIn();
        Activity detail = open(ConsultDetailActivity.class, "videoId", "4");
        // The reply button starts the recorder screen, which in turn asks the camera for a video.
        detail.findViewById(R.id.reply).performClick();
        Activity recorder = host.start(shadowOf(app).getNextStartedActivity());
        byte[] video = "a recorded video".getBytes();
        answer(recorder, MediaStore.ACTION_VIDEO_CAPTURE, file("camera.mp4", video));
        // Once the camera answers, the recorder passes on to the reply screen.
        Activity reply = host.settle(300);
        assertTrue(reply instanceof ReplyActivity);
        // An empty reply text is refused with a toast before anything is sent.
        reply.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入回复内容", toast());
        ((EditText) reply.findViewById(R.id.et_adds_on)).setText("少跑多走，每天靠墙静蹲三组。");
        reply.findViewById(R.id.btn_confirm).performClick();
        // Confirm starts StartVetService; Robolectric does not run it, so it is built from the
        // started intent and its intent handled synchronously.
        Robolectric.buildIntentService(StartVetService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        // Waits for the upload and the answer request to finish before checking the toast and the
        // tab.
        host.settle(3000);
        assertEquals("视频发送成功", toast());
        // The answered consultation's dot on the main screen turns green without a manual refresh.
        assertEquals(R.drawable.green_circle, (int) rows(main).get("腰痛还能跑步吗"));

        // The server must have marked consultation 4 as answered (state 2) and stored the recorded
        // bytes under the returned video key.
        JsonObject vet = store.first("vets", "id", "4");
        assertEquals("2", vet.get("state").getAsString());
        String key = vet.get("doctorVideoKey").getAsString();
        assertArrayEquals(video, store.file("common/getfile/" + key));
        // Reopening loads the reply from the server, so the text and the doctor's video path come
        // from the Store.
        detail = open(ConsultDetailActivity.class, "videoId", "4");
        assertEquals("少跑多走，每天靠墙静蹲三组。", text(detail, R.id.content));
        assertEquals(Store.fileUrl(key), tap(detail, R.id.video_doctor).getIntent().getStringExtra("path"));

        // A zero-byte recording for consultation 1 ends in the upload-failure toast, and its state
        // stays 1.
        open(ConsultDetailActivity.class, "videoId", "1").findViewById(R.id.reply).performClick();
        recorder = host.start(shadowOf(app).getNextStartedActivity());
        answer(recorder, MediaStore.ACTION_VIDEO_CAPTURE, file("camera.mp4", new byte[0]));
        reply = host.settle(300);
        ((EditText) reply.findViewById(R.id.et_adds_on)).setText("先休息一周。");
        reply.findViewById(R.id.btn_confirm).performClick();
        Robolectric.buildIntentService(StartVetService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        host.settle(3000);
        assertEquals("视频上传失败", toast());
        assertEquals("1", store.first("vets", "id", "1").get("state").getAsString());
    }

    @Test
    public void aFollowUpReplyWithAPictureJoinsTheThreadAndThreeRepliesAreTheLimit() throws Exception {
        logIn();
        // Thread 2 is a follow-up thread of consultation 2; before is its message count in the
        // fixture.
        Activity thread = open(AskMoreActivity.class, "id", "2");
        ListView rows = (ListView) thread.findViewById(R.id.lv_ask_more);
        int before = rows.getAdapter().getCount();
        assertEquals("陈丽", text(rows.getAdapter().getView(0, null, rows), R.id.tv_name));
        Activity query = tap(thread, R.id.btn_reply);
        assertTrue(query instanceof QueryMoreActivity);
        // Submitting without text is refused with a toast.
        query.findViewById(R.id.tv_submit).performClick();
        assertEquals("请描述内容", toast());
        byte[] picture = "a picture".getBytes();
        pickPicture(query, picture);
        // One sentence plus twelve copies of another, so the reply wraps over many lines.
        String reply = "响声不痛就没关系。" + "训练后如果肩膀持续疼痛，请先暂停训练并到门诊复查。".repeat(12);
        ((EditText) query.findViewById(R.id.et_reply)).setText(reply);
        query.findViewById(R.id.tv_submit).performClick();
        host.settle(3000);
        assertEquals("发送成功", toast());
        // A successful send closes the reply screen.
        assertTrue(query.isDestroyed());

        thread = open(AskMoreActivity.class, "id", "2");
        rows = (ListView) thread.findViewById(R.id.lv_ask_more);
        // The sent message is the new last row, from the doctor, with the full text.
        assertEquals(before + 1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(before, null, rows);
        assertEquals("张明", text(row, R.id.tv_name));
        assertEquals(reply, text(row, R.id.tv_content));
        // Lays the row out at the list's width so the check below sees real positions.
        row.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, rows.getWidth(), row.getMeasuredHeight());
        View column = (View) row.findViewById(R.id.tv_content).getParent();
        // A long text must not push its column past the left edge of the image card.
        assertTrue(column.getLeft() >= 0 && column.getRight() <= row.findViewById(R.id.cv_img).getLeft());
        // The last stored message holds the picture's key, and the file under that key has the
        // picked bytes.
        JsonArray msgs = store.list("vetMsgs");
        String key = msgs.get(msgs.size() - 1).getAsJsonObject().get("imageKey").getAsString();
        assertArrayEquals(picture, store.file("common/getfile/" + key));

        // Thread 3 in the fixture is at the reply cap, so the reply button keeps the thread in
        // front and shows a toast.
        thread = open(AskMoreActivity.class, "id", "3");
        assertTrue(tap(thread, R.id.btn_reply) instanceof AskMoreActivity);
        assertEquals("已达到回复上限", toast());

        // sent is the message count before the failing attempt, so the check below proves nothing
        // was added.
        int sent = msgs.size();
        query = open(QueryMoreActivity.class, "id", "2");
        // A zero-byte picture makes the picture upload fail, and the reply is not sent.
        pickPicture(query, new byte[0]);
        ((EditText) query.findViewById(R.id.et_reply)).setText("好的");
        query.findViewById(R.id.tv_submit).performClick();
        host.settle(2000);
        assertEquals("图片上传失败", toast());
        assertEquals(sent, store.list("vetMsgs").size());
    }

    @Test
    public void aRatingShowsScoreTextAndVideoOrSaysThereIsNoVideo() throws Exception {
        logIn();
        // Opens consultation 2's rating from its detail page.
        Activity rating = tap(open(ConsultDetailActivity.class, "videoId", "2"), R.id.ll_rating);
        assertEquals("陈丽", text(rating, R.id.tv_name));
        assertEquals("讲解很清楚，谢谢医生", text(rating, R.id.tv_content));
        assertEquals(4f, ((RatingBar) rating.findViewById(R.id.rbar_rating)).getRating(), 0);
        // The play button starts the player with the URL of the rating's video.
        assertEquals(Store.fileUrl("consult-2-marks.mp4"), tap(rating, R.id.im_play).getIntent().getStringExtra("path"));

        // A rating with marks but no video: play stays on the rating screen and only shows a
        // toast.
        VetDetail noVideo = new VetDetail();
        noVideo.marks = "3";
        rating = open(CommentActivity.class, "vet", noVideo);
        assertTrue(tap(rating, R.id.im_play) instanceof CommentActivity);
        assertEquals("对方没有给您拍摄视频", toast());
    }

    @Test
    public void allRatingsOfADoctorAreListed() throws Exception {
        logIn();
        // Giving consultation 3 a rating makes doctor 1 have two ratings, consultations 2 and 3,
        // hence a count of 2 below.
        JsonObject rated = store.first("vets", "id", "3");
        rated.addProperty("marks", "5");
        rated.addProperty("markTime", "2016-03-02 12:00:00");
        // Requests logged after this point are the ones the ratings screen causes.
        int from = AppHost.server().requests.size();
        host.start(new Intent(app, CommentListActivity.class).putExtra("docId", "1").putExtra("name", "张明"));
        AppCompatActivity ratings = (AppCompatActivity) host.settle(2000);
        assertEquals("张明的评价", ratings.getSupportActionBar().getTitle());
        ListView rows = (ListView) ratings.findViewById(R.id.lv_rate);
        assertEquals(2, rows.getAdapter().getCount());
        // The first row is consultation 2's rating with four stars.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("陈丽", text(row, R.id.tv_name));
        assertEquals(4f, ((RatingBar) row.findViewById(R.id.rbar_rating)).getRating(), 0);
        ratingVideos(rows, from);
        // The same check runs on the doctor page's ratings list, counting only requests made after
        // this point.
        from = AppHost.server().requests.size();
        ratingVideos((ListView) open(DoctorInfoActivity.class, "docId", "1").findViewById(R.id.list_rate), from);
    }

    @Test
    public void aPatientsConsultationRecordShowsTheirNameAndConsultations() throws Exception {
        logIn();
        Patient patient = new Patient();
        patient.sickId = "101";
        patient.sickName = "赵强";
        patient.sickType = "脑卒中";
        // Patient 101's record lists his consultations in the order the test expects.
        Activity record = open(ConsultRecorderActivity.class, "patientBean", patient);
        assertEquals("赵强", text(record, R.id.tv_name));
        ListView rows = (ListView) record.findViewById(R.id.list_consult);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            titles.add(text(rows.getAdapter().getView(i, null, rows), R.id.tv_title));
        }
        assertEquals(List.of("右侧肢体无力三个月", "康复训练后肩膀疼"), titles);
    }

    @Test
    public void thePlayerPlaysPausesAndMeasuresTheAngleAtTheFirstOfThreePoints() throws Exception {
        String path = Store.fileUrl("consult-1.mp4");
        // ShadowMediaPlayer needs media info registered for the data source; here 60000 ms long
        // with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity player = open(VideoPlayerActivity1.class, "path", path);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle(300);
        View measure = player.findViewById(R.id.measure_view);
        // The measuring overlay is hidden while playing and shows once play_status is tapped.
        assertEquals(View.GONE, measure.getVisibility());
        tap(player, R.id.play_status);
        assertEquals(View.VISIBLE, measure.getVisibility());
        assertEquals("请在视频中点击角度的三个点测量角度", text(player, R.id.prompt));
        // Vertex first at (100,100), then (200,100) along x and (100,200) along y, so the two arms
        // are at a right angle, 90.00.
        for (int[] point : new int[][]{{100, 100}, {200, 100}, {100, 200}}) {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                long now = SystemClock.uptimeMillis();
                measure.dispatchTouchEvent(MotionEvent.obtain(now, now, action, point[0], point[1], 0));
            }
        }
        final List<String> drawn = new ArrayList<>();
        // The Canvas subclass records every drawText call; the only text the overlay draws is the
        // angle label.
        measure.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(List.of("90.00"), drawn);
    }

    @Test
    public void aFollowUpReplyAfterALoginElsewhereShowsTheDialogAndLogsOut() throws Exception {
        logIn();
        Activity query = open(QueryMoreActivity.class, "id", "2");
        pickPicture(query, "a picture".getBytes());
        ((EditText) query.findViewById(R.id.et_reply)).setText("好的");
        // A second store.login for doctor 1 issues a new token, so the token the app holds no
        // longer matches.
        store.login("1");
        query.findViewById(R.id.tv_submit).performClick();
        host.settle(2000);
        // The send gets the logged-in-elsewhere answer, which is shown as a dialog whose positive
        // button leads to the login screen.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您已在别处登录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(host.settle(500) instanceof LoginActivity);

        logIn();
        List<String> asked = AppHost.server().requests;
        // Counts only requests made after this point; the finish broadcast must cause exactly one
        // consultation list reload.
        int from = asked.size();
        app.sendBroadcast(new Intent("android.sec.reha.vetFinish"));
        host.settle(1000);
        assertEquals(1, Collections.frequency(asked.subList(from, asked.size()), "vet/listVet"));
    }
}
