/*
 * Replacement server (see ReplacementServer): a patient's page as a doctor sees it, the patient's
 * data, and the patient's topics. Consultations come from "vets", topics from "topics".
 */
package reha.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers three patient routes on the server's shared Store, and each route first resolves
 * oprToken to a doctor or else returns the store's not-logged-in answer. The detail route combines
 * several pieces: the fields that patient() copies along with the avatar URL, the attention and
 * friend flags from ContactsPaths, the patient's consultations from "vets", and the rows that
 * topics() builds. querySick returns only what patient() builds, and moreTopicList pages the rows
 * from topics() at 15 a page by default.
 */
class PatientPaths {

    static void register(ReplacementServer server) {
        Store store = server.store;

        server.route("sick/docLookSickDetail", r -> {
            JsonObject me = store.doctorOf(r.param("oprToken"));
            if (me == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            JsonObject patient = store.first("patients", "sickId", r.param("sickId"));
            if (patient == null) {
                return Store.answer("01", "该患者不存在");
            }
            String id = patient.get("sickId").getAsString();
            String myId = me.get("doctorId").getAsString();
            JsonObject info = patient(patient, "sickHeadUrl");
            info.addProperty("isAttention", ContactsPaths.stars(store, myId, id, "02").isEmpty() ? "0" : "1");
            info.addProperty("isFriend", ContactsPaths.isFriend(store, myId, id, "02") ? "1" : "0");
            JsonArray vets = new JsonArray();
            for (JsonObject vet : store.where("vets", "sickId", id)) {
                JsonObject row = new JsonObject();
                row.addProperty("vetId", vet.get("id").getAsInt());
                row.add("title", vet.get("title"));
                Store.putUrl(row, "sickVideoUrl", vet.get("sickVideoKey").getAsString());
                row.add("ctime", vet.get("ctime"));
                vets.add(row);
            }
            JsonObject answer = Store.ok();
            answer.add("sickInfo", info);
            answer.add("vetList", vets);
            answer.add("topicList", topics(store, id, "02"));
            return answer;
        });

        server.route("sick/querySick", r -> {
            if (store.doctorOf(r.param("oprToken")) == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            JsonObject patient = store.first("patients", "sickId", r.param("sickId"));
            if (patient == null) {
                return Store.answer("01", "该患者不存在");
            }
            JsonObject answer = Store.ok();
            answer.add("sick", patient(patient, "sickHeadImgUrl"));
            return answer;
        });

        server.route("sick/moreTopicList", r -> {
            if (store.doctorOf(r.param("oprToken")) == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            List<JsonObject> topics = new ArrayList<>();
            for (JsonElement topic : topics(store, r.param("sickId"), "02")) {
                topics.add(topic.getAsJsonObject());
            }
            JsonObject answer = Store.ok();
            answer.addProperty("pageCount", Store.pageCount(topics.size(), r.param("pageSize"), 15));
            answer.add("topicList", Store.page(topics, r.param("pageNow"), r.param("pageSize"), 15));
            return answer;
        });
    }

    /** The patient's own data, the avatar's URL under the name the caller reads. */
    private static JsonObject patient(JsonObject patient, String headUrlName) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"sickId", "sickName", "sickSex", "sickAge", "sickType", "province", "city"}) {
            info.add(field, patient.get(field));
        }
        Store.putUrl(info, headUrlName, patient.get("sickHeadImgKey").getAsString());
        return info;
    }

    /** The topics a doctor ("01") or patient ("02") wrote, as the pages list them. */
    static JsonArray topics(Store store, String creatorId, String creatorType) {
        JsonArray topics = new JsonArray();
        for (JsonObject topic : store.where("topics", "topicCreatorId", creatorId)) {
            if (FriendPaths.is(topic, "topicCreatorType", creatorType)) {
                String content = topic.get("topicContent").getAsString();
                JsonArray imgs = topic.getAsJsonArray("topicImgsKeys");
                JsonObject row = new JsonObject();
                row.addProperty("tpId", topic.get("topicId").getAsInt());
                row.add("tpTitle", topic.get("topicTitle"));
                row.addProperty("tpContent", content);
                row.addProperty("tpContentFragment", content.length() > 40 ? content.substring(0, 40) + "…" : content);
                row.add("tpTime", topic.get("topicTime"));
                Store.putUrl(row, "tpImgUrl", imgs.size() > 0 ? imgs.get(0).getAsString() : "");
                topics.add(row);
            }
        }
        return topics;
    }
}
