/*
 * Replacement server (see ReplacementServer): friendships between a doctor and other doctors or
 * patients. A relation is stored once, from the one who applied (applyId/applyType) to the one
 * asked (friendId/friendType); relState is "01" pending, "02" agreed.
 */
package reha.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class FriendPaths {

    static void register(ReplacementServer server) {
        Store store = server.store;

        // searcherTarget: "01" doctors, "02" patients, "03" doctors who asked this doctor.
        server.route("friend/list", r -> {
            if (store.doctorOf(r.param("oprToken")) == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            String target = r.param("searcherTarget");
            JsonObject answer = Store.ok();
            answer.add("friends", friends(store, r.param("acctId"), "02".equals(target) ? "02" : "01",
                    r.param("relState"), "03".equals(target)));
            return answer;
        });

        // A request from the doctor to a doctor ("01") or patient ("02"), pending until the other side replies.
        server.route("friend/apply", r -> {
            JsonObject me = store.doctorOf(r.param("oprToken"));
            if (me == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            String myId = me.get("doctorId").getAsString();
            String friendId = r.param("friendId");
            String friendType = r.param("friendType");
            boolean patient = "02".equals(friendType);
            if (ContactsPaths.account(store, friendId, friendType) == null
                    || !patient && friendId.equals(myId)) {
                return Store.answer("01", "该用户不存在");
            }
            for (JsonElement element : store.list("relations")) {
                JsonObject relation = element.getAsJsonObject();
                if (!is(relation, "relState", "03") && (from(relation, myId, "01", friendId, friendType) || from(relation, friendId, friendType, myId, "01"))) {
                    return Store.answer("01", is(relation, "relState", "02") ? "对方已是您的好友" : "已申请，等待对方验证");
                }
            }
            JsonObject relation = new JsonObject();
            relation.addProperty("relId", store.newId());
            relation.addProperty("applyId", myId);
            relation.addProperty("applyType", "01");
            relation.addProperty("friendId", friendId);
            relation.addProperty("friendType", friendType);
            relation.addProperty("relState", "01");
            relation.addProperty("applyRemark", r.param("applyRemark"));
            store.list("relations").add(relation);
            return Store.ok();
        });

        // The doctor answers a request made to him: replyType "02" agrees, "03" refuses.
        server.route("friend/reply", r -> {
            JsonObject me = store.doctorOf(r.param("oprToken"));
            if (me == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            JsonObject relation = store.first("relations", "relId", r.param("relId"));
            if (relation == null || !is(relation, "friendId", me.get("doctorId").getAsString()) || !is(relation, "friendType", "01")
                    || !is(relation, "relState", "01")) {
                return Store.answer("01", "该申请不存在");
            }
            relation.addProperty("relState", "03".equals(r.param("replyType")) ? "03" : "02");
            return Store.ok();
        });
    }

    /**
     * The relations of a doctor as the app reads "friends": the other side's id, type and name.
     * type null takes doctors and patients; askedOnly takes only relations the doctor was asked.
     */
    static JsonArray friends(Store store, String doctorId, String type, String relState, boolean askedOnly) {
        JsonArray friends = new JsonArray();
        for (JsonElement element : store.list("relations")) {
            JsonObject relation = element.getAsJsonObject();
            boolean applied = is(relation, "applyId", doctorId) && is(relation, "applyType", "01");
            boolean asked = is(relation, "friendId", doctorId) && is(relation, "friendType", "01");
            if (!(asked || applied && !askedOnly) || !is(relation, "relState", relState)) {
                continue;
            }
            String otherId = relation.get(asked ? "applyId" : "friendId").getAsString();
            String otherType = relation.get(asked ? "applyType" : "friendType").getAsString();
            if (type != null && !type.equals(otherType)) {
                continue;
            }
            JsonObject friend = new JsonObject();
            friend.addProperty("relId", relation.get("relId").getAsString());
            friend.addProperty("friendId", otherId);
            friend.addProperty("friendType", otherType);
            friend.addProperty("applyRemark", relation.get("applyRemark").getAsString());
            if ("01".equals(otherType)) {
                JsonObject doctor = store.first("doctors", "doctorId", otherId);
                friend.addProperty("friendName", doctor.get("doctorName").getAsString());
                friend.addProperty("friendHeadImgUrl", Store.fileUrl(doctor.get("doctorHeadImgKey").getAsString()));
                friend.addProperty("doctorHospital", doctor.get("doctorHospital").getAsString());
            } else {
                JsonObject patient = store.first("patients", "sickId", otherId);
                friend.addProperty("friendName", patient.get("sickName").getAsString());
                friend.addProperty("friendHeadImgUrl", Store.fileUrl(patient.get("sickHeadImgKey").getAsString()));
                friend.addProperty("sickType", patient.get("sickType").getAsString());
            }
            friends.add(friend);
        }
        return friends;
    }

    private static boolean from(JsonObject relation, String applyId, String applyType, String friendId, String friendType) {
        return is(relation, "applyId", applyId) && is(relation, "applyType", applyType)
                && is(relation, "friendId", friendId) && is(relation, "friendType", friendType);
    }

    static boolean is(JsonObject object, String field, String value) {
        return object.has(field) && object.get(field).getAsString().equals(value);
    }
}
