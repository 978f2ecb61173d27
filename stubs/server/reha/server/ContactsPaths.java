/*
 * Replacement server (see ReplacementServer): finding doctors, a doctor's friends and patients
 * by name, a doctor's page, and stars. A star ("attentions") is stored as the doctor who gave it
 * (oprId) and the account starred (acctId, acctType "01" doctor / "02" patient).
 */
package reha.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class ContactsPaths {

    static void register(ReplacementServer server) {
        Store store = server.store;

        // Doctors whose name contains searchParam or whose mobile is it, 10 a page.
        server.route("doctor/listDoctors", r -> {
            if (store.doctorOf(r.param("oprToken")) == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : store.list("doctors")) {
                JsonObject doctor = element.getAsJsonObject();
                if (doctor.get("doctorName").getAsString().contains(r.param("searchParam"))
                        || doctor.get("doctorMobile").getAsString().equals(r.param("searchParam"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", doctor.get("doctorId").getAsString());
                    for (String field : new String[]{"doctorName", "doctorHospital", "doctorJob", "doctorGoodAtSick", "doctorMobile"}) {
                        row.add(field, doctor.get(field));
                    }
                    Store.putUrl(row, "doctorHeadImgUrl", doctor.get("doctorHeadImgKey").getAsString());
                    found.add(row);
                }
            }
            JsonObject answer = Store.ok();
            answer.addProperty("pageCount", String.valueOf(Store.pageCount(found.size(), "10", 15)));
            answer.add("doctors", Store.page(found, r.param("pageNow"), "10", 15));
            return answer;
        });

        server.route("homepage/moreDoctorFriends", r -> friendsByName(store, r, "01", "doctorFriends"));
        server.route("homepage/moreSickFriends", r -> friendsByName(store, r, "02", "sickFriends"));

        server.route("doctor/docLookDoctorDetail", r -> {
            JsonObject me = store.doctorOf(r.param("oprToken"));
            if (me == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            JsonObject doctor = store.first("doctors", "doctorId", r.param("doctorId"));
            if (doctor == null) {
                return Store.answer("01", "该医生不存在");
            }
            String id = doctor.get("doctorId").getAsString();
            String myId = me.get("doctorId").getAsString();
            JsonObject info = new JsonObject();
            for (String field : new String[]{"doctorId", "doctorName", "doctorHospital", "doctorJob", "doctorSelfIntroduction"}) {
                info.add(field, doctor.get(field));
            }
            Store.putUrl(info, "doctorHeadImgUrl", doctor.get("doctorHeadImgKey").getAsString());
            info.addProperty("isAuthenticate", doctor.get("doctorReviewCheckFlag").getAsString());
            info.addProperty("sickNum", FriendPaths.friends(store, id, "02", "02", false).size());
            info.addProperty("vetNum", store.where("vets", "doctorId", id).size());
            info.addProperty("fansNum", String.valueOf(stars(store, null, id, "01").size()));
            info.addProperty("isAttention", stars(store, myId, id, "01").isEmpty() ? "0" : "1");
            info.addProperty("isFriend", isFriend(store, myId, id, "01") ? "1" : "0");
            JsonArray tags = new JsonArray();
            for (String name : doctor.get("doctorGoodAtSick").getAsString().split(",")) {
                JsonObject tag = store.first("tags", "tagName", name.trim());
                if (tag != null) {
                    tags.add(tag.deepCopy());
                }
            }
            JsonObject answer = Store.ok();
            answer.add("doctorInfo", info);
            answer.add("tagList", tags);
            answer.add("topicList", PatientPaths.topics(store, id, "01"));
            answer.add("marksList", ConsultPaths.marksList(store, id));
            return answer;
        });

        // Stars or unstars an account: isAttention "1" stars, "0" unstars.
        server.route("attention/appendOrNotAttention", r -> {
            JsonObject me = store.doctorOf(r.param("oprToken"));
            if (me == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            String myId = me.get("doctorId").getAsString();
            String acctId = r.param("acctId");
            String acctType = r.param("acctType");
            if (account(store, acctId, acctType) == null) {
                return Store.answer("01", "该用户不存在");
            }
            List<JsonObject> given = stars(store, myId, acctId, acctType);
            if ("1".equals(r.param("isAttention"))) {
                if (given.isEmpty()) {
                    JsonObject star = new JsonObject();
                    star.addProperty("attentionId", store.newId());
                    star.addProperty("oprId", myId);
                    star.addProperty("acctId", acctId);
                    star.addProperty("acctType", acctType);
                    store.list("attentions").add(star);
                }
                return Store.answer("00", "已添加星标");
            }
            for (JsonObject star : given) {
                store.list("attentions").remove(star);
            }
            return Store.answer("00", "已取消星标");
        });

        // The accounts the doctor starred, paged when pageNow is a page number.
        server.route("attention/selectAttentionList", r -> {
            JsonObject me = store.doctorOf(r.param("oprToken"));
            if (me == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            List<JsonObject> accounts = new ArrayList<>();
            for (JsonObject star : stars(store, me.get("doctorId").getAsString(), null, null)) {
                String type = star.get("acctType").getAsString();
                JsonObject account = account(store, star.get("acctId").getAsString(), type);
                boolean doctor = "01".equals(type);
                JsonObject row = new JsonObject();
                row.addProperty("acctId", star.get("acctId").getAsInt());
                row.addProperty("acctType", type);
                row.add("acctName", account.get(doctor ? "doctorName" : "sickName"));
                Store.putUrl(row, "acctHeadImgUrl", account.get(doctor ? "doctorHeadImgKey" : "sickHeadImgKey").getAsString());
                row.add("acctTypeOrHospital", account.get(doctor ? "doctorHospital" : "sickType"));
                accounts.add(row);
            }
            JsonObject answer = Store.ok();
            answer.add("acctInfoList", r.param("pageNow").matches("\\d+") ? Store.page(accounts, r.param("pageNow"), r.param("pageSize"), 15) : Store.toArray(accounts));
            return answer;
        });
    }

    /** The doctor's friends of a type ("01" doctors, "02" patients) whose name contains param, paged. */
    private static JsonObject friendsByName(Store store, ReplacementServer.Request r, String type, String listName) {
        JsonObject me = store.doctorOf(r.param("oprToken"));
        if (me == null) {
            return store.notLoggedIn(r.param("oprToken"));
        }
        boolean doctor = "01".equals(type);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : FriendPaths.friends(store, me.get("doctorId").getAsString(), type, "02", false)) {
            JsonObject friend = element.getAsJsonObject();
            if (friend.get("friendName").getAsString().contains(r.param("param"))) {
                JsonObject row = new JsonObject();
                row.addProperty(doctor ? "doctorId" : "sickId", friend.get("friendId").getAsInt());
                row.add(doctor ? "doctorName" : "sickName", friend.get("friendName"));
                row.add(doctor ? "doctorHeadImgUrl" : "sickHeadImgUrl", friend.get("friendHeadImgUrl"));
                row.add(doctor ? "doctorHospital" : "sickType", friend.get(doctor ? "doctorHospital" : "sickType"));
                found.add(row);
            }
        }
        JsonObject answer = Store.ok();
        answer.add(listName, Store.page(found, r.param("pageNow"), r.param("pageSize"), 15));
        return answer;
    }

    /** The stars given by oprId (null: by anyone) to acctId (null: to anyone) of acctType. */
    static List<JsonObject> stars(Store store, String oprId, String acctId, String acctType) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("attentions")) {
            JsonObject star = element.getAsJsonObject();
            if ((oprId == null || FriendPaths.is(star, "oprId", oprId))
                    && (acctId == null || FriendPaths.is(star, "acctId", acctId) && FriendPaths.is(star, "acctType", acctType))) {
                found.add(star);
            }
        }
        return found;
    }

    /** Whether the doctor and the account (a doctor "01" or patient "02") are friends. */
    static boolean isFriend(Store store, String doctorId, String acctId, String acctType) {
        for (JsonElement element : FriendPaths.friends(store, doctorId, acctType, "02", false)) {
            if (FriendPaths.is(element.getAsJsonObject(), "friendId", acctId)) {
                return true;
            }
        }
        return false;
    }

    /** The account of an id: a patient's ("02") or a doctor's. */
    static JsonObject account(Store store, String id, String type) {
        return "02".equals(type) ? store.first("patients", "sickId", id) : store.first("doctors", "doctorId", id);
    }
}
