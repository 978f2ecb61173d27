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

    static boolean is(JsonObject object, String field, String value) {
        return object.has(field) && object.get(field).getAsString().equals(value);
    }
}
