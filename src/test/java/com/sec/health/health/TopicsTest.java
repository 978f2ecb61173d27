/*
 * Exercises the topic screens against the AppHost server's Store: the four feeds in the topic tab,
 * the topic detail with its comments, per-person and search topic lists, collections and the reply
 * screen. Tests change the store's topics list directly through addTopic and the comment arrays.
 * They then read the rendered rows back by view id through the static helpers feed, rows, texts
 * and row. setUp deep-copies the seed topics, and restoreTopics empties the shared list in place
 * and refills it, so changes do not leak into the next test. Most actions are followed by
 * host.settle, and the activity it returns is the one the test inspects next.
 */
package com.sec.health.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.sec.health.health.activitys.LoginActivity;
import com.sec.health.health.activitys.NavigatorActivity;
import com.sec.health.health.activitys.VistorPatientDdetailActivity;
import com.sec.health.health.activitys.topic.MyCollectionActivity;
import com.sec.health.health.activitys.topic.ReplyTopicActivity;
import com.sec.health.health.activitys.topic.TopicDetailActivity;
import com.sec.health.health.activitys.topic.TopicListActivity;
import com.sec.health.health.beans.CommentBean;
import com.sec.health.health.beans.Friend;
import com.sec.health.health.customview.TagGroup;
import com.sec.health.health.fragment.AllTopicFragment;
import com.sec.health.health.fragment.AskForHelpTopicFragment;
import com.sec.health.health.fragment.ExpertTopicFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import reha.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

    private AppHost host;
    private Store store;
    private JsonArray seedTopics;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        store = AppHost.server().store;
        // deepCopy keeps the saved seed apart from later edits to the live list's objects.
        seedTopics = store.list("topics").deepCopy();
    }

    @After
    public void restoreTopics() {
        // Locked on the store, as addTopic is; the same JsonArray is emptied and refilled rather
        // than replaced, so whoever holds that array sees the restored seed.
        synchronized (store) {
            JsonArray topics = store.list("topics");
            while (topics.size() > 0) {
                topics.remove(0);
            }
            topics.addAll(seedTopics);
        }
    }

    private NavigatorActivity logIn() throws Exception {
        return (NavigatorActivity) host.logIn("13800000001", "123456");
    }

    /** The main screen showing the 我 page (MeFragment). */
    private NavigatorActivity meTab() throws Exception {
        // Clicking tab_me and then settling lets the Me page come up before its views are looked
        // up.
        NavigatorActivity main = logIn();
        main.findViewById(R.id.tab_me).performClick();
        host.settle(500);
        return main;
    }

    private <T extends Activity> T open(Class<T> type, Intent extras) throws Exception {
        // Logs in first, sets the class on the given extras intent and casts the activity in front
        // after 1500 ms, failing with ClassCastException if another activity came up.
        logIn();
        host.start(extras.setClass(RuntimeEnvironment.getApplication(), type));
        return type.cast(host.settle(1500));
    }

    /** Stores a copy of a seed topic under a new id, kind and creator, as the oldest or the newest. */
    private void addTopic(int id, String kind, int creator, boolean newest) {
        // Topic 4 is the template; every field not overwritten below, its comments included, is
        // copied from it.
        JsonObject topic = store.first("topics", "topicId", "4").deepCopy();
        topic.addProperty("topicId", id);
        topic.addProperty("topicTitle", "话题" + id);
        topic.addProperty("topicKind", kind);
        topic.addProperty("topicCreatorId", creator);
        synchronized (store) {
            // Index 0 puts the topic first, as the newest; index size appends it, as the oldest;
            // asList is Gson's live view, so the add changes the stored array.
            store.list("topics").asList().add(newest ? 0 : store.list("topics").size(), topic);
        }
    }

    /** The list of the feed fragment of this type in the 话题 tab. */
    private static View feed(NavigatorActivity main, Class<? extends Fragment> type) {
        // Searches each top-level fragment's child fragments, because the feeds sit inside a tab
        // fragment; the first fragment of the requested class wins, and its rv_comment view is
        // returned.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment feed : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(feed)) {
                    return feed.getView().findViewById(R.id.rv_comment);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The RecyclerView of a list: an UltimateRecyclerView's inner one, or the list itself. */
    private static RecyclerView rows(View list) {
        return list instanceof UltimateRecyclerView ? ((UltimateRecyclerView) list).mRecyclerView : (RecyclerView) list;
    }

    /** The texts of the shown views with this id, row by row. */
    private static List<String> texts(View list, int id) {
        List<String> texts = new ArrayList<>();
        RecyclerView rows = rows(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View view = rows.getChildAt(i).findViewById(id);
            // Only rows whose view exists and is shown count, and only attached children are read,
            // so indexes follow shown values rather than adapter positions.
            if (view != null && view.isShown()) {
                // A TagGroup gives its tag texts joined by commas, as built by tags.
                texts.add(view instanceof TagGroup ? tags((TagGroup) view) : ((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private static String tags(TagGroup group) {
        StringBuilder tags = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            // A comma goes before every tag but the first, so two tags give 脑卒中,吞咽障碍.
            tags.append(i > 0 ? "," : "").append(((TextView) group.getChildAt(i)).getText());
        }
        return tags.toString();
    }

    /** The row whose view with this id shows the text. */
    private static View row(View list, int id, String text) {
        RecyclerView rows = rows(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View view = rows.getChildAt(i).findViewById(id);
            // Exact text match; the first matching attached row wins.
            if (view != null && view.isShown() && text.equals(((TextView) view).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private void scrollTo(View list, int position) throws Exception {
        // A negative position means the last adapter item, so -1 with 25 items scrolls to position
        // 24; the settle lets any load-more started by reaching the end finish.
        rows(list).scrollToPosition(position < 0 ? rows(list).getAdapter().getItemCount() - 1 : position);
        host.settle(1500);
    }

    /** Pulls the feed down: calls the listener a pull would call (a pull's own animation does not end under the paused looper). */
    private void refresh(View list) throws Exception {
        ((SwipeRefreshLayout.OnRefreshListener) AppHost.field(((UltimateRecyclerView) list).mSwipeRefreshLayout, SwipeRefreshLayout.class, "mListener")).onRefresh();
        // Settling 2000 ms gives the refresh request time to answer and the adapter time to
        // rebuild.
        host.settle(2000);
    }

    private int requests(String path) throws Exception {
        int count = 0;
        // Iterates over a copy of the request log, so requests added while counting do not disturb
        // the loop; only exact path matches count.
        for (String asked : new ArrayList<>(AppHost.server().requests)) {
            count += asked.equals(path) ? 1 : 0;
        }
        return count;
    }

    /** Types into the detail's comment popup (opened by tapping the view) and taps 发表. */
    private void comment(View tap, String text) throws Exception {
        tap.performClick();
        // The latest popup window is taken to be the comment box that the tap opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_comment)).setText(text);
        popup.getContentView().findViewById(R.id.btn_publish).performClick();
        host.settle(2000);
    }

    private static String title(Activity activity) {
        return ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString();
    }

    private JsonArray comments(String topicId) {
        // Reads the comments stored for the topic straight from the store, not from the screen.
        return store.first("topics", "topicId", topicId).getAsJsonArray("comments");
    }

    @Test
    public void theFourFeedsLeftBeforeTheirLoggedInElsewhereAnswersArriveDoNotCrash() throws Exception {
        NavigatorActivity main = logIn();
        int from = AppHost.server().requests.size();
        // answerLater holds back the queryTopicList answers, here a code 08 reply, while the
        // lambda opens the topic tab, moves the pager to its fourth page and destroys the
        // activity; the answers then reach screens that are gone.
        host.answerLater("topic/queryTopicList", Store.answer("08", "您已在别处登录"), () -> {
            main.findViewById(R.id.tab_topic).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((ViewPager) main.findViewById(R.id.topics_pager)).setCurrentItem(3, false);
            shadowOf(Looper.getMainLooper()).idle();
            host.destroy(main);
            return null;
        });
        List<String> asked = AppHost.server().requests;
        // Four requests since login, one per feed, show that every feed was created before the
        // destroy.
        assertEquals(4, Collections.frequency(asked.subList(from, asked.size()), "topic/queryTopicList"));
    }

    @Test
    public void theTopicTabShowsTheFourFeedsPagedAndRefreshedAndACardOpensTheTopic() throws Exception {
        // 22 extra topics by creator 2 are appended as the oldest, so the paged feeds have more
        // than one page.
        for (int id = 101; id <= 122; id++) {
            addTopic(id, "1", 2, false);
        }
        store.first("topics", "topicId", "7").getAsJsonArray("topicTag").add(99); // not in the tag catalogue
        NavigatorActivity main = logIn();
        main.findViewById(R.id.tab_topic).performClick();
        host.settle(500);
        ViewPager pager = (ViewPager) main.findViewById(R.id.topics_pager);
        View all = feed(main, AllTopicFragment.class);
        assertEquals("颈椎病患者的枕头怎么选", texts(all, R.id.tv_title).get(0));
        assertEquals("张明", texts(all, R.id.tv_subhead).get(0));
        assertEquals("经验分享", texts(all, R.id.tags).get(0));
        assertEquals("颈椎病", texts(all, R.id.tag_group).get(0));
        assertEquals("1", texts(all, R.id.tv_star_bottom).get(0));
        // Scrolling to position 6 brings topic 1's row on screen, and row then finds it by title
        // wherever it landed.
        scrollTo(all, 6);
        View first = row(all, R.id.tv_title, "脑卒中早期康复要点");
        assertEquals(2, ((GridView) first.findViewById(R.id.gv_images)).getAdapter().getCount());
        assertEquals("脑卒中,吞咽障碍", tags((TagGroup) first.findViewById(R.id.tag_group)));
        assertEquals("4", ((TextView) first.findViewById(R.id.tv_comment_bottom)).getText().toString());

        pager.setCurrentItem(1);
        host.settle(1000);
        View expert = feed(main, ExpertTopicFragment.class);
        // the empty list's load-more footer asks for page 2 as soon as page 1 is in
        assertEquals(20, rows(expert).getAdapter().getItemCount() - 1);
        scrollTo(expert, -1);
        // Minus one drops the footer row; 20 is two pages of 10, since the footer fetches page 2
        // at once, and reaching the end adds a last page of 4, so this feed holds 24.
        assertEquals(24, rows(expert).getAdapter().getItemCount() - 1);
        addTopic(123, "1", 3, true);
        refresh(expert);
        // The refresh drops back to page one's 10 rows, with the newly added 话题123 on top.
        assertEquals(10, rows(expert).getAdapter().getItemCount() - 1);
        assertEquals("话题123", texts(expert, R.id.tv_title).get(0));

        pager.setCurrentItem(3);
        host.settle(1000);
        View help = feed(main, AskForHelpTopicFragment.class);
        // The fourth feed holds 2 topics, and adding one of kind 3 and refreshing gives 3.
        assertEquals(2, rows(help).getAdapter().getItemCount() - 1);
        assertEquals("求助咨询", texts(help, R.id.tags).get(0));
        addTopic(124, "3", 3, true);
        refresh(help);
        assertEquals(3, rows(help).getAdapter().getItemCount() - 1);
        row(help, R.id.tv_title, "颈部骨折术后可以做哪些锻炼").performClick();
        Activity detail = host.settle(1500);
        assertTrue(detail instanceof TopicDetailActivity);
        assertEquals("术后六周，颈部还是发僵，想知道现在能做哪些动作，哪些要避免？", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    @Config(qualifiers = "h1400dp")
    public void theDetailShowsTheTopicAndItsCommentsAndLikesCollectsCommentsAndReplies() throws Exception {
        // The h1400dp qualifier gives a tall screen, so the detail's comment rows are laid out and
        // can be read by texts.
        TopicDetailActivity detail = open(TopicDetailActivity.class, new Intent().putExtra("topicId", 1));
        assertEquals("话题详情", title(detail));
        assertEquals("脑卒中早期康复要点", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("张明", ((TextView) detail.findViewById(R.id.tv_subhead)).getText().toString());
        assertEquals(2, ((GridView) detail.findViewById(R.id.gv_images)).getAdapter().getCount());
        View list = detail.findViewById(R.id.rv_comment);

        // The two seed comments appear in this order, and their reply lines read as name 回复:name.
        assertEquals(List.of("赵强", "李华"), texts(list, R.id.tv_reply_name));
        assertEquals(List.of("张明回复:李华", "王芳回复:张明"), texts(list, R.id.tv_reply_to));

        // Liking twice toggles: the first click adds "1" to the stored praisedBy and the second
        // removes it.
        detail.findViewById(R.id.iv_like_bottom).performClick();
        host.settle(1500);
        assertEquals("已赞", ((TextView) detail.findViewById(R.id.tv_like_bottom)).getText().toString());
        assertTrue(store.first("topics", "topicId", "1").getAsJsonArray("praisedBy").toString().contains("\"1\""));
        detail.findViewById(R.id.iv_like_bottom).performClick();
        host.settle(1500);
        assertEquals("赞", ((TextView) detail.findViewById(R.id.tv_like_bottom)).getText().toString());
        assertFalse(store.first("topics", "topicId", "1").getAsJsonArray("praisedBy").toString().contains("\"1\""));
        // Collect is toggled from two different views, ll_share_bottom and then iv_share_bottom,
        // and collectedBy goes from ["1"] back to [].
        detail.findViewById(R.id.ll_share_bottom).performClick();
        host.settle(1500);
        assertEquals("已收藏", ((TextView) detail.findViewById(R.id.tv_share_bottom)).getText().toString());
        assertEquals("[\"1\"]", store.first("topics", "topicId", "1").getAsJsonArray("collectedBy").toString());
        detail.findViewById(R.id.iv_share_bottom).performClick();
        host.settle(1500);
        assertEquals("收藏", ((TextView) detail.findViewById(R.id.tv_share_bottom)).getText().toString());
        assertEquals("[]", store.first("topics", "topicId", "1").getAsJsonArray("collectedBy").toString());

        int sent = requests("topic/topicComment");
        // A comment of two spaces sends no request, shown by the unchanged count.
        comment(detail.findViewById(R.id.ll_comment_bottom), "  ");
        assertEquals(sent, requests("topic/topicComment"));
        comment(detail.findViewById(R.id.ll_comment_bottom), "讲得很清楚");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The new comment shows first among the comment rows, while the stored array gets it
        // appended as the third entry.
        assertEquals(List.of("张明", "赵强", "李华"), texts(list, R.id.tv_reply_name));
        assertEquals("讲得很清楚", texts(list, R.id.tv_content).get(1));
        assertEquals(3, comments("1").size());
        assertEquals("default_avatar", comments("1").get(2).getAsJsonObject().get("tpCommentHeadQiniuKey").getAsString());

        // Replying from a comment's im_reply and from a sub-reply's ll_sub each add a reply line,
        // reading 张明回复:李华 and 张明回复:王芳.
        comment(row(list, R.id.tv_reply_name, "李华").findViewById(R.id.im_reply), "谢谢补充");
        comment(row(list, R.id.tv_reply_to, "王芳回复:张明").findViewById(R.id.ll_sub), "视频能分享吗");
        assertEquals(List.of("张明回复:李华", "王芳回复:张明", "张明回复:李华", "张明回复:王芳"), texts(list, R.id.tv_reply_to));
        assertEquals("视频能分享吗", texts(list, R.id.tv_subComment).get(3));
    }

    /** Holds a finger on the row till its long press, lifts it, confirms the SweetAlert dialog that opens and gives its answer. */
    private String longPressAndConfirm(View row) throws Exception {
        long down = SystemClock.uptimeMillis();
        // The up event keeps the down time so both events form one gesture, and idling a full
        // second in between passes the long-press timeout.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // The latest dialog is cast to SweetAlertDialog, and its content text after confirming is
        // returned so callers can check the outcome message.
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The detail must not be in front, so the long press did not also count as a tap.
        assertFalse(host.settle(1500) instanceof TopicDetailActivity);
        return dialog.getContentText();
    }

    @Test
    public void onePersonsTopicsArePagedOpenTheDetailAndALongPressDeletes() throws Exception {
        // Fifteen of the doctor's own topics are added; the first load shows 15 rows, and calling
        // onRefreshBegin on the handler read by AppHost.field, rather than dragging, brings 17.
        for (int id = 101; id <= 115; id++) {
            addTopic(id, "2", 1, false);
        }
        TopicListActivity topics = open(TopicListActivity.class, new Intent().putExtra("searchTargetId", "1").putExtra("name", "张明"));
        assertEquals("张明的话题", title(topics));
        View list = topics.findViewById(R.id.rv_collections);
        assertEquals(15, rows(list).getAdapter().getItemCount());
        PtrFrameLayout frame = (PtrFrameLayout) topics.findViewById(R.id.rotate_header_list_view_frame);
        ((PtrHandler) AppHost.field(frame, PtrFrameLayout.class, "mPtrHandler")).onRefreshBegin(frame);
        host.settle(1500);
        assertEquals(17, rows(list).getAdapter().getItemCount());
        assertEquals(List.of("颈椎病患者的枕头怎么选", "脑卒中早期康复要点"), texts(list, R.id.tv_title).subList(0, 2));

        row(list, R.id.tv_title, "脑卒中早期康复要点").performClick();
        Activity detail = host.settle(1500);
        assertEquals("脑卒中病情稳定后应尽早开始康复：良肢位摆放、被动关节活动、床边坐位训练，吞咽障碍者先做吞咽评估。", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        detail.finish();
        host.settle(300);

        // Deleting the doctor's own topic 7 shows the dialog text and a toast, and removes topic 7
        // from the store.
        assertEquals("你的话题已被删除!", longPressAndConfirm(row(list, R.id.tv_title, "颈椎病患者的枕头怎么选")));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("脑卒中早期康复要点", texts(list, R.id.tv_title).get(0));
        assertNull(store.first("topics", "topicId", "7"));
    }

    @Test
    public void aPatientsTopicsListTheTopicsThatPatientWrote() throws Exception {
        TopicListActivity topics = open(TopicListActivity.class, new Intent().putExtra("searchTargetId", "101").putExtra("name", "赵强"));
        assertEquals("赵强的话题", title(topics));
        assertEquals(List.of("脑卒中后手一直发抖怎么办"), texts(topics.findViewById(R.id.rv_collections), R.id.tv_title));
        // A topic written by the patient is refused with the only-own-topics message.
        assertEquals("只能删除自己的话题", longPressAndConfirm(row(topics.findViewById(R.id.rv_collections), R.id.tv_title, "脑卒中后手一直发抖怎么办")));
    }

    @Test
    public void aSearchListsTheMatchingTopicsOnEveryPage() throws Exception {
        // Twenty topics titled 话题101 to 话题120 all match 话题1, and after the refresh call all 20
        // rows show.
        for (int id = 101; id <= 120; id++) {
            addTopic(id, "2", 2, false);
        }
        TopicListActivity topics = open(TopicListActivity.class, new Intent().putExtra("searchParam", "话题1"));
        View list = topics.findViewById(R.id.rv_collections);
        assertEquals("话题101", texts(list, R.id.tv_title).get(0));
        PtrFrameLayout frame = (PtrFrameLayout) topics.findViewById(R.id.rotate_header_list_view_frame);
        ((PtrHandler) AppHost.field(frame, PtrFrameLayout.class, "mPtrHandler")).onRefreshBegin(frame);
        host.settle(1500);
        assertEquals(20, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void myTopicsFromTheMeTabListTheLoggedInDoctorsTopics() throws Exception {
        meTab().findViewById(R.id.ll_topic).performClick();
        Activity topics = host.settle(1500);
        assertEquals("张明的话题", title(topics));
        assertEquals(List.of("颈椎病患者的枕头怎么选", "脑卒中早期康复要点"), texts(topics.findViewById(R.id.rv_collections), R.id.tv_title));
    }

    @Test
    public void myCollectionsOpenTheDetailAndALongPressDeletesOnlyMyOwnTopic() throws Exception {
        meTab().findViewById(R.id.ll_my_collection).performClick();
        MyCollectionActivity collections = (MyCollectionActivity) host.settle(1500);
        assertEquals("我的收藏", title(collections));
        View list = collections.findViewById(R.id.rv_collections);
        // Collections come in this order, and tv_from shows each topic's author.
        assertEquals(List.of("颈椎病患者的枕头怎么选", "腰椎间盘突出的康复经验"), texts(list, R.id.tv_title));
        assertEquals(List.of("张明", "李华"), texts(list, R.id.tv_from));

        row(list, R.id.tv_title, "腰椎间盘突出的康复经验").performClick();
        Activity detail = host.settle(1500);
        assertEquals("坚持小燕飞和平板支撑三个月，腰痛明显减轻，分享给大家。", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        detail.finish();
        host.settle(300);

        // The other doctor's topic is refused, while the doctor's own topic 7 is deleted, leaving
        // only 李华's topic in the list.
        assertEquals("只能删除自己的话题", longPressAndConfirm(row(list, R.id.tv_title, "腰椎间盘突出的康复经验")));
        longPressAndConfirm(row(list, R.id.tv_title, "颈椎病患者的枕头怎么选"));
        assertEquals(List.of("腰椎间盘突出的康复经验"), texts(list, R.id.tv_title));
        assertNull(store.first("topics", "topicId", "7"));
    }

    @Test
    public void likeAndCollectWaitForTheTopicThatCouldNotBeLoaded() throws Exception {
        // Topic 99 is one the detail fails to load, so taps on collect and like must send neither
        // request.
        TopicDetailActivity detail = open(TopicDetailActivity.class, new Intent().putExtra("topicId", 99));
        detail.findViewById(R.id.ll_share_bottom).performClick();
        detail.findViewById(R.id.iv_like_bottom).performClick();
        host.settle(1500);
        assertEquals(0, requests("topic/collectTopic") + requests("topic/praiseOrNotTopic"));
    }

    @Test
    public void aPatientsTopicWithoutAPictureShowsNoneInAReusedRow() throws Exception {
        // Twelve topics by patient 102 with creator type 02 are added; twelve scroll steps of 100
        // px reuse rows, and each titled row other than one showing topic 4's own title must have
        // no image drawable.
        for (int id = 101; id <= 112; id++) {
            addTopic(id, "3", 102, false);
            store.first("topics", "topicId", "" + id).addProperty("topicCreatorType", "02");
        }
        Friend patient = new Friend();
        patient.friendId = "102";
        View list = open(VistorPatientDdetailActivity.class, new Intent().putExtra("patient", patient)).findViewById(R.id.uv_patient_topics);
        for (int step = 0; step < 12; step++) {
            rows(list).scrollBy(0, 100);
            for (int i = 0; i < rows(list).getChildCount(); i++) {
                View row = rows(list).getChildAt(i);
                TextView title = (TextView) row.findViewById(R.id.tv_title);
                assertTrue(title == null || title.getText().toString().equals("颈部骨折术后可以做哪些锻炼") || ((ImageView) row.findViewById(R.id.im_img)).getDrawable() == null);
            }
        }
    }

    @Test
    public void theReplyScreenCommentsOnATopicOrRepliesToAReplyAndFinishes() throws Exception {
        logIn();
        // PtopicId alone makes a comment on topic 4, and confirm is pressed through
        // onOptionsItemSelected with a RoboMenuItem instead of a toolbar click.
        host.start(new Intent(RuntimeEnvironment.getApplication(), ReplyTopicActivity.class).putExtra("PtopicId", "4"));
        ReplyTopicActivity reply = (ReplyTopicActivity) host.settle(500);
        ((EditText) reply.findViewById(R.id.et_feedBack)).setText("我报名");
        reply.onOptionsItemSelected(new RoboMenuItem(R.id.action_confirm));
        host.settle(1000);
        assertTrue(reply.isFinishing());
        assertEquals("我报名", comments("4").get(0).getAsJsonObject().get("tpCommentContent").getAsString());

        // A reply to 王芳's reply 13 under first comment 11 of topic 1; the stored reply must target
        // 王芳 and 13, the item's own name and id.
        CommentBean.TopicCommentInfoEntity.CommentCommentListEntity item = new CommentBean.TopicCommentInfoEntity.CommentCommentListEntity();
        item.setCCommentId(13);
        item.setCCommentUid("3");
        item.setCCommentUname("王芳");
        item.setCCommentReplyId("12");
        item.setCCommentReplyName("张明");
        host.start(new Intent(RuntimeEnvironment.getApplication(), ReplyTopicActivity.class)
                .putExtra("commentItem", item).putExtra("topicId", "1").putExtra("firstCommentId", "11"));
        reply = (ReplyTopicActivity) host.settle(500);
        ((EditText) reply.findViewById(R.id.et_feedBack)).setText("好的");
        reply.onOptionsItemSelected(new RoboMenuItem(R.id.action_confirm));
        host.settle(1000);
        assertTrue(reply.isFinishing());
        JsonArray replies = comments("1").get(0).getAsJsonObject().getAsJsonArray("commentCommentList");
        // The new reply is the last entry in the first comment's reply list.
        JsonObject added = replies.get(replies.size() - 1).getAsJsonObject();
        assertEquals("王芳", added.get("cCommentReplyName").getAsString());
        assertEquals("13", added.get("cCommentReplyId").getAsString());
    }

    @Test
    public void afterACommentTheDetailLoadsTheNextPagesFromTheSecondAgain() throws Exception {
        // 31 copies of topic 1's second comment, with emptied reply lists, go into topic 4's
        // comments.
        for (int i = 0; i < 31; i++) {
            JsonObject comment = comments("1").get(1).getAsJsonObject().deepCopy();
            comment.add("commentCommentList", new JsonArray());
            comments("4").add(comment);
        }
        TopicDetailActivity detail = open(TopicDetailActivity.class, new Intent().putExtra("topicId", 4));
        View list = detail.findViewById(R.id.rv_comment);
        // the empty list's load-more footer asks for page 2 as soon as page 1 is in
        assertEquals(30, rows(list).getAdapter().getItemCount() - 2);
        comment(detail.findViewById(R.id.ll_comment_bottom), "第三十二条");
        // With the new comment there are 32, and the list starts over with one page of 15;
        // reaching the end gives 30, and a refresh followed by the end still gives 30, so paging
        // resumes from page 2 each time.
        assertEquals(15, rows(list).getAdapter().getItemCount() - 2);
        scrollTo(list, -1);
        assertEquals(30, rows(list).getAdapter().getItemCount() - 2);
        refresh(list);
        scrollTo(list, -1);
        assertEquals(30, rows(list).getAdapter().getItemCount() - 2);
    }

    @Test
    public void aFeedAnsweringLoggedInElsewhereAsksAndLogsOut() throws Exception {
        NavigatorActivity main = logIn();
        // Logging user 1 in again on the store side leaves the app's token stale, so the feed
        // answers logged-in-elsewhere.
        store.login("1");
        main.findViewById(R.id.tab_topic).performClick();
        host.settle(1000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您已在别处登录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog's positive button must lead to LoginActivity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(host.settle(500) instanceof LoginActivity);
    }
}
