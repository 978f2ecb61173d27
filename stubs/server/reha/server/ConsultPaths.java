/*
 * Replacement server (see ReplacementServer): the consultations ("vets") patients send a doctor, the
 * doctor's reply, the follow-up messages ("vetMsgs") and the patients' ratings. A vet: id, doctorId,
 * sickId, state ("2" answered), title, sickContent, ctime, sickImgKeys, sickVideoKey; answered:
 * doctorContent, doctorVideoKey, rtime; rated: marks, marksContent, markTime, marksVideoKey. A
 * message: vetId, oprType ("01" the doctor, "02" the patient), msg, imageKey, sendTime.
 */
package reha.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class ConsultPaths {

    static void register(ReplacementServer server) {
        Store store = server.store;

        server.route("vet/listVet", r -> {
            if (store.doctorOf(r.param("oprToken")) == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            List<JsonObject> vets = store.where("vets", "doctorId", r.param("doctorId"));
            vets.sort((a, b) -> text(b, "ctime").compareTo(text(a, "ctime")));
            JsonArray vetInfo = new JsonArray();
            for (JsonObject vet : vets) {
                if (!r.param("sickId").isEmpty() && !FriendPaths.is(vet, "sickId", r.param("sickId")) || !text(vet, "title").contains(r.param("title"))) {
                    continue;
                }
                JsonObject patient = store.first("patients", "sickId", text(vet, "sickId"));
                JsonObject info = new JsonObject();
                for (String field : new String[]{"id", "state", "title", "ctime"}) {
                    info.addProperty(field, text(vet, field));
                }
                info.addProperty("sickName", text(patient, "sickName"));
                Store.putUrl(info, "sickHeadImgUrl", text(patient, "sickHeadImgKey"));
                info.addProperty("doctorName", text(store.first("doctors", "doctorId", text(vet, "doctorId")), "doctorName"));
                vetInfo.add(info);
            }
            JsonObject answer = Store.ok();
            answer.add("vetInfo", vetInfo);
            return answer;
        });

        server.route("vet/queryVet", r -> {
            JsonObject doctor = store.doctorOf(r.param("oprToken"));
            if (doctor == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            JsonObject vet = store.first("vets", "id", r.param("id"));
            if (vet == null || !FriendPaths.is(vet, "doctorId", text(doctor, "doctorId"))) {
                return Store.answer("01", "诊疗不存在");
            }
            JsonObject patient = store.first("patients", "sickId", text(vet, "sickId"));
            JsonObject detail = new JsonObject();
            for (String field : new String[]{"sickName", "sickAge", "sickType", "province", "city"}) {
                detail.addProperty(field, text(patient, field));
            }
            Store.putUrl(detail, "sickHeadImgUrl", text(patient, "sickHeadImgKey"));
            for (String field : new String[]{"state", "title", "sickContent", "doctorContent"}) {
                detail.addProperty(field, text(vet, field));
            }
            if (vet.has("markTime")) {
                for (String field : new String[]{"markTime", "marks", "marksContent"}) {
                    detail.addProperty(field, text(vet, field));
                }
            }
            detail.add("sickImgsUrls", urls(vet, "sickImgKeys"));
            detail.add("doctorImgsUrls", urls(vet, "doctorImgKeys"));
            Store.putUrl(detail, "sickVideoUrl", text(vet, "sickVideoKey"));
            Store.putUrl(detail, "doctorVideoUrl", text(vet, "doctorVideoKey"));
            Store.putUrl(detail, "marksVideoQiniuUrl", text(vet, "marksVideoKey"));
            detail.addProperty("doctorName", text(doctor, "doctorName"));
            detail.addProperty("doctorHospital", text(doctor, "doctorHospital"));
            Store.putUrl(detail, "doctorHeadImgUrl", text(doctor, "doctorHeadImgKey"));
            JsonObject answer = Store.ok();
            answer.add("vet", detail);
            return answer;
        });

        server.route("vet/doctorReply", r -> {
            JsonObject doctor = store.doctorOf(r.param("oprToken"));
            if (doctor == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            JsonObject vet = store.first("vets", "id", r.param("id"));
            if (vet == null || !FriendPaths.is(vet, "doctorId", text(doctor, "doctorId"))) {
                return Store.answer("01", "诊疗不存在");
            }
            vet.addProperty("state", "2");
            vet.addProperty("doctorContent", r.param("doctorContent"));
            vet.addProperty("doctorVideoKey", r.param("replyVideoKey"));
            vet.addProperty("rtime", Store.now());
            return Store.ok();
        });

        server.route("vet/listAppendQuestionMsgs", r -> {
            if (store.doctorOf(r.param("oprToken")) == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            JsonObject vet = store.first("vets", "id", r.param("vetId"));
            if (vet == null) {
                return Store.answer("01", "诊疗不存在");
            }
            JsonObject doctor = store.first("doctors", "doctorId", text(vet, "doctorId"));
            JsonObject patient = store.first("patients", "sickId", text(vet, "sickId"));
            JsonArray msgs = new JsonArray();
            for (JsonObject stored : store.where("vetMsgs", "vetId", r.param("vetId"))) {
                boolean byDoctor = FriendPaths.is(stored, "oprType", "01");
                JsonObject msg = new JsonObject();
                msg.addProperty("oprType", text(stored, "oprType"));
                msg.addProperty("oprName", byDoctor ? text(doctor, "doctorName") : text(patient, "sickName"));
                Store.putUrl(msg, "oprHeadImgUrl", byDoctor ? text(doctor, "doctorHeadImgKey") : text(patient, "sickHeadImgKey"));
                msg.addProperty("msg", text(stored, "msg"));
                Store.putUrl(msg, "imageUrl", text(stored, "imageKey"));
                msg.addProperty("sendTime", text(stored, "sendTime"));
                msgs.add(msg);
            }
            JsonObject answer = Store.ok();
            answer.add("msgs", msgs);
            return answer;
        });

        server.route("vet/sendAppendQuestionMsg", r -> {
            if (store.doctorOf(r.param("oprToken")) == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            if (store.first("vets", "id", r.param("vetId")) == null) {
                return Store.answer("01", "诊疗不存在");
            }
            JsonObject msg = new JsonObject();
            msg.addProperty("vetId", r.param("vetId"));
            msg.addProperty("oprType", r.param("oprType"));
            msg.addProperty("msg", r.param("msg"));
            msg.addProperty("imageKey", r.param("imageQiniuKey"));
            msg.addProperty("sendTime", Store.now());
            store.list("vetMsgs").add(msg);
            return Store.answer("00", "发送成功");
        });

        server.route("doctor/moreMarksList", r -> {
            List<JsonObject> marks = new ArrayList<>();
            for (JsonElement mark : marksList(store, r.param("doctorId"))) {
                marks.add(mark.getAsJsonObject());
            }
            JsonObject answer = Store.ok();
            answer.add("marksList", Store.page(marks, r.param("pageNow"), r.param("pageSize"), 15));
            return answer;
        });
    }

    /** A doctor's ratings as the app reads "marksList", newest first. */
    static JsonArray marksList(Store store, String doctorId) {
        List<JsonObject> rated = new ArrayList<>();
        for (JsonObject vet : store.where("vets", "doctorId", doctorId)) {
            if (vet.has("markTime")) {
                rated.add(vet);
            }
        }
        rated.sort((a, b) -> text(b, "markTime").compareTo(text(a, "markTime")));
        JsonArray marks = new JsonArray();
        for (JsonObject vet : rated) {
            JsonObject patient = store.first("patients", "sickId", text(vet, "sickId"));
            JsonObject mark = new JsonObject();
            mark.addProperty("marksName", text(patient, "sickName"));
            Store.putUrl(mark, "marksHeadUrl", text(patient, "sickHeadImgKey"));
            mark.addProperty("marksTime", text(vet, "markTime"));
            mark.addProperty("marksContent", text(vet, "marksContent"));
            mark.addProperty("marks", Integer.parseInt(text(vet, "marks")));
            Store.putUrl(mark, "marksUrl", text(vet, "marksVideoKey"));
            marks.add(mark);
        }
        return marks;
    }

    private static JsonArray urls(JsonObject vet, String keysField) {
        JsonArray urls = new JsonArray();
        if (vet.has(keysField)) {
            for (JsonElement key : vet.getAsJsonArray(keysField)) {
                urls.add(Store.fileUrl(key.getAsString()));
            }
        }
        return urls;
    }

    /** A field as text, "" when absent. */
    private static String text(JsonObject object, String field) {
        return object != null && object.has(field) ? object.get(field).getAsString() : "";
    }

}
