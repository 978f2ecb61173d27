/*
 * Replacement server (see ReplacementServer): the topics forum. A stored topic ("topics") holds
 * topicId, topicTitle, topicContent, topicTime, topicKind ("1" 康复指导, "2" 经验分享, "3" 求助咨询,
 * "4" 行业资讯), topicTag (tag ids), topicCreatorId with topicCreatorType ("01" doctor, "02" patient),
 * topicImgsKeys (file keys), praisedBy and collectedBy (doctor ids) and comments (each with
 * commentCommentList, its replies). Lists are kept newest first.
 */
package reha.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the topic forum's routes from the store's "topics" list, which the routes filter, change
 * in place or remove from. Every route needs oprToken to name a logged-in doctor. Where a topic or
 * comment is looked up as well, a missing one answers "01" before any login answer. Topic lists go
 * through page(), which pages 10 by default and turns each stored topic into listed()'s view for
 * the doctor oprId. That view takes the creator's name and avatar from "doctors" or "patients",
 * cuts a 60-character fragment, and counts each comment as one plus its replies. Comment pages
 * call page() with a null name, so rows stay as built and "list" is renamed afterwards. Those
 * comments are deep copies given URL fields, put newest first because new comments are appended.
 * mark() removes oprId before re-adding it on "1", so repeated praise or collect requests don't
 * add it twice.
 */
class TopicPaths {

    static void register(ReplacementServer server) {
        Store store = server.store;

        server.route("topic/queryTopicList", r -> {
            if (store.doctorOf(r.param("oprToken")) == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : store.list("topics")) {
                JsonObject topic = element.getAsJsonObject();
                if ((r.param("searchKind").isEmpty() || FriendPaths.is(topic, "topicKind", r.param("searchKind")))
                        && (r.param("searchTargetId").isEmpty() || FriendPaths.is(topic, "topicCreatorId", r.param("searchTargetId")))
                        && (r.param("searchTags").isEmpty() || hasTag(topic, r.param("searchTags")))
                        && (topic.get("topicTitle").getAsString() + topic.get("topicContent").getAsString()).contains(r.param("searcherParam"))) {
                    found.add(topic);
                }
            }
            return page(store, found, r, "topicList");
        });

        server.route("topic/collectionList", r -> {
            if (store.doctorOf(r.param("oprToken")) == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : store.list("topics")) {
                if (element.getAsJsonObject().getAsJsonArray("collectedBy").contains(new JsonPrimitive(r.param("oprId")))) {
                    found.add(element.getAsJsonObject());
                }
            }
            return page(store, found, r, "topicList");
        });

        server.route("topic/queryCollectedTopic", r -> {
            JsonObject topic = store.first("topics", "topicId", r.param("topicId"));
            if (store.doctorOf(r.param("oprToken")) == null || topic == null) {
                return topic == null ? Store.answer("01", "话题不存在") : store.notLoggedIn(r.param("oprToken"));
            }
            JsonObject answer = Store.ok();
            answer.add("collectedTopicInfo", listed(store, topic, r.param("oprId")));
            return answer;
        });

        server.route("topic/queryTopicInfo", r -> {
            JsonObject topic = store.first("topics", "topicId", r.param("topicId"));
            if (store.doctorOf(r.param("oprToken")) == null || topic == null) {
                return topic == null ? Store.answer("01", "话题不存在") : store.notLoggedIn(r.param("oprToken"));
            }
            List<JsonObject> comments = new ArrayList<>();
            for (JsonElement element : topic.getAsJsonArray("comments")) {
                JsonObject comment = element.getAsJsonObject().deepCopy();
                comment.addProperty("topicId", topic.get("topicId").getAsInt());
                withUrls(comment, "tpCommentHeadQiniuKey", "tpCommentHeadImgUrl", "tpCommentThumbHeadImgUrl");
                for (JsonElement reply : comment.getAsJsonArray("commentCommentList")) {
                    withUrls(reply.getAsJsonObject(), "cCommentHeadImgQiniuKey", "cCommentHeadImgUrl", "cCommentThumbHeadImgUrl");
                }
                comments.add(0, comment);
            }
            JsonObject answer = page(store, comments, r, null);
            answer.add("topicCommentInfo", answer.remove("list"));
            return answer;
        });

        server.route("topic/praiseOrNotTopic", r -> mark(store, r, "praisedBy", r.param("isPraise")));
        server.route("topic/collectTopic", r -> mark(store, r, "collectedBy", r.param("isCollection")));

        server.route("topic/topicComment", r -> {
            JsonObject topic = store.first("topics", "topicId", r.param("topicId"));
            if (store.doctorOf(r.param("oprToken")) == null || topic == null) {
                return topic == null ? Store.answer("01", "话题不存在") : store.notLoggedIn(r.param("oprToken"));
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("tpCommentId", Integer.parseInt(store.newId()));
            comment.addProperty("tpCommentUid", Integer.parseInt(r.param("oprId")));
            comment.addProperty("tpCommentName", r.param("oprName"));
            comment.addProperty("tpCommentHeadQiniuKey", r.param("oprHeadQiniuKey"));
            comment.addProperty("tpCommentContent", r.param("commentContent"));
            comment.addProperty("tpCommentTime", Store.now());
            comment.add("commentCommentList", new JsonArray());
            topic.getAsJsonArray("comments").add(comment);
            return Store.answer("00", "评论成功");
        });

        server.route("topic/replyComment", r -> {
            JsonObject topic = store.first("topics", "topicId", r.param("topicId"));
            JsonObject first = null;
            for (JsonElement element : topic == null ? new JsonArray() : topic.getAsJsonArray("comments")) {
                if (FriendPaths.is(element.getAsJsonObject(), "tpCommentId", r.param("firstCommentId"))) {
                    first = element.getAsJsonObject();
                }
            }
            if (store.doctorOf(r.param("oprToken")) == null || first == null) {
                return first == null ? Store.answer("01", "评论不存在") : store.notLoggedIn(r.param("oprToken"));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("cCommentId", Integer.parseInt(store.newId()));
            reply.addProperty("cCommentUid", r.param("oprId"));
            reply.addProperty("cCommentUname", r.param("oprName"));
            reply.addProperty("cCommentHeadImgQiniuKey", r.param("oprHeadQiniuKey"));
            reply.addProperty("cCommentReplyId", r.param("replyCommentId"));
            reply.addProperty("cCommentReplyName", r.param("replyName"));
            reply.addProperty("cCommentContent", r.param("commentContent"));
            reply.addProperty("cCommentTime", Store.now());
            first.getAsJsonArray("commentCommentList").add(reply);
            return Store.answer("00", "回复成功");
        });

        server.route("topic/deleteTopic", r -> {
            JsonObject topic = store.first("topics", "topicId", r.param("topicId"));
            if (store.doctorOf(r.param("oprToken")) == null || topic == null) {
                return topic == null ? Store.answer("01", "话题不存在") : store.notLoggedIn(r.param("oprToken"));
            }
            if (!FriendPaths.is(topic, "topicCreatorType", "01") || !FriendPaths.is(topic, "topicCreatorId", r.param("oprId"))) {
                return Store.answer("02", "只能删除自己的话题");
            }
            store.list("topics").remove(topic);
            return Store.answer("00", "删除成功");
        });
    }

    /** A topic as the app's topic beans read it, seen by the doctor oprId. */
    static JsonObject listed(Store store, JsonObject topic, String oprId) {
        JsonObject listed = new JsonObject();
        for (String field : new String[]{"topicId", "topicTitle", "topicContent", "topicTime", "topicKind", "topicTag", "topicCreatorId", "topicCreatorType"}) {
            listed.add(field, topic.get(field).deepCopy());
        }
        String content = topic.get("topicContent").getAsString();
        listed.addProperty("topicContentFragment", content.length() > 60 ? content.substring(0, 60) + "…" : content);
        boolean doctor = FriendPaths.is(topic, "topicCreatorType", "01");
        JsonObject creator = doctor ? store.first("doctors", "doctorId", topic.get("topicCreatorId").getAsString())
                : store.first("patients", "sickId", topic.get("topicCreatorId").getAsString());
        String headKey = creator.get(doctor ? "doctorHeadImgKey" : "sickHeadImgKey").getAsString();
        listed.addProperty("topicCreatorName", creator.get(doctor ? "doctorName" : "sickName").getAsString());
        listed.addProperty("topicCreatorHeadQiniukey", headKey);
        listed.addProperty("topicCreatorHeadImgUrl", Store.fileUrl(headKey));
        listed.addProperty("topicCreatorThumbHeadImgUrl", Store.fileUrl(headKey));
        JsonArray urls = new JsonArray();
        for (JsonElement key : topic.getAsJsonArray("topicImgsKeys")) {
            urls.add(Store.fileUrl(key.getAsString()));
        }
        listed.add("topicImgsQiniuKeyList", topic.getAsJsonArray("topicImgsKeys").deepCopy());
        listed.add("topicImgsUrl", urls);
        listed.add("topicImgsUrlSmall", urls.deepCopy());
        listed.add("topicImgsUrlMiddle", urls.deepCopy());
        JsonArray praisedBy = topic.getAsJsonArray("praisedBy");
        JsonArray collectedBy = topic.getAsJsonArray("collectedBy");
        int comments = 0;
        for (JsonElement comment : topic.getAsJsonArray("comments")) {
            comments += 1 + comment.getAsJsonObject().getAsJsonArray("commentCommentList").size();
        }
        listed.addProperty("topicPraiseNum", praisedBy.size());
        listed.addProperty("topicCollectionNum", collectedBy.size());
        listed.addProperty("topicCommentNum", comments);
        listed.addProperty("isPraised", praisedBy.contains(new JsonPrimitive(oprId)) ? "1" : "0");
        listed.addProperty("isCollected", collectedBy.contains(new JsonPrimitive(oprId)) ? "1" : "0");
        return listed;
    }

    /** The page pageNow (from 1) of pageSize items, with pageCount, under the given name ("list" for comments). */
    private static JsonObject page(Store store, List<JsonObject> items, ReplacementServer.Request r, String name) {
        JsonArray list = new JsonArray();
        for (JsonElement item : Store.page(items, r.param("pageNow"), r.param("pageSize"), 10)) {
            list.add(name == null ? item : listed(store, item.getAsJsonObject(), r.param("oprId")));
        }
        JsonObject answer = Store.ok();
        answer.addProperty("pageCount", Store.pageCount(items.size(), r.param("pageSize"), 10));
        answer.add(name == null ? "list" : name, list);
        return answer;
    }

    /** Adds or takes the doctor oprId to or from a topic's praisedBy or collectedBy ("1" adds, "0" takes). */
    private static JsonObject mark(Store store, ReplacementServer.Request r, String field, String on) {
        JsonObject topic = store.first("topics", "topicId", r.param("tpId"));
        if (store.doctorOf(r.param("oprToken")) == null || topic == null) {
            return topic == null ? Store.answer("01", "话题不存在") : store.notLoggedIn(r.param("oprToken"));
        }
        JsonPrimitive doctor = new JsonPrimitive(r.param("oprId"));
        JsonArray marks = topic.getAsJsonArray(field);
        marks.remove(doctor);
        if ("1".equals(on)) {
            marks.add(doctor);
        }
        return Store.ok();
    }

    private static boolean hasTag(JsonObject topic, String tags) {
        for (String tag : tags.split(",")) {
            if (topic.getAsJsonArray("topicTag").contains(new JsonPrimitive(Integer.parseInt(tag.trim())))) {
                return true;
            }
        }
        return false;
    }

    private static void withUrls(JsonObject object, String keyField, String urlField, String thumbField) {
        String url = Store.fileUrl(object.get(keyField).getAsString());
        object.addProperty(urlField, url);
        object.addProperty(thumbField, url);
    }

}
