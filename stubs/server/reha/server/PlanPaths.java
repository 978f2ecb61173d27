/*
 * Replacement server (see ReplacementServer): rehabilitation plans. A plan is stored in "plans"
 * with the doctor who wrote it, the patient (sickId), its texts, the file keys of its pictures
 * and video, and its createTime; the doctor's list of patients and their counts are computed
 * from the stored plans.
 */
package reha.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers four plan routes that read the store's "plans" list or append to it, and each route
 * first resolves oprToken to a doctor or else returns the not-logged-in answer. The patient list
 * walks the doctor's plans through newestFirst. The first plan met for each sickId therefore sets
 * lastCreateTime, and later plans only raise planNum; the LinkedHashMap keeps that newest-change
 * order for paging. docCreateRecovery stores a plan with an id from newId, an empty videoKey and
 * Store.now() as its createTime, and the listing routes sort on that createTime. newestFirst
 * reverses the list before its stable sort, so plans with equal times keep the later-stored one
 * first. It compares the "yyyy-MM-dd HH:mm:ss" strings as text, which orders them by time.
 */
class PlanPaths {

    static void register(ReplacementServer server) {
        Store store = server.store;

        // The doctor's patients that have plans of his, the latest change first.
        server.route("recovery/docLookRecoveryList", r -> {
            JsonObject doctor = store.doctorOf(r.param("oprToken"));
            if (doctor == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            for (JsonObject plan : newestFirst(store.where("plans", "doctorId", doctor.get("doctorId").getAsString()))) {
                String sickId = plan.get("sickId").getAsString();
                JsonObject row = rows.get(sickId);
                if (row == null) {
                    JsonObject patient = store.first("patients", "sickId", sickId);
                    row = new JsonObject();
                    row.addProperty("sickId", Integer.parseInt(sickId));
                    row.addProperty("sickName", patient.get("sickName").getAsString());
                    row.addProperty("sickType", patient.get("sickType").getAsString());
                    row.addProperty("sickHeadUrl", Store.fileUrl(patient.get("sickHeadImgKey").getAsString()));
                    row.addProperty("planNum", 0);
                    row.addProperty("lastCreateTime", plan.get("createTime").getAsString());
                    rows.put(sickId, row);
                }
                row.addProperty("planNum", row.get("planNum").getAsInt() + 1);
            }
            JsonObject answer = Store.ok();
            answer.add("recoveryList", Store.page(new ArrayList<>(rows.values()), r.param("pageNow"), r.param("pageSize"), 15));
            return answer;
        });

        // The doctor's plans for one patient, newest first; type "1": url is a picture, else the video.
        server.route("recovery/docLookRecBySickList", r -> {
            JsonObject doctor = store.doctorOf(r.param("oprToken"));
            if (doctor == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            List<JsonObject> plans = new ArrayList<>();
            for (JsonObject plan : store.where("plans", "sickId", r.param("sickId"))) {
                if (FriendPaths.is(plan, "doctorId", doctor.get("doctorId").getAsString())) {
                    plans.add(plan);
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject plan : newestFirst(plans)) {
                JsonArray imgKeys = plan.getAsJsonArray("imgKeys");
                boolean video = !plan.get("videoKey").getAsString().isEmpty();
                JsonObject row = new JsonObject();
                row.addProperty("recoveryId", plan.get("recoveryId").getAsInt());
                row.addProperty("type", video ? "2" : "1");
                row.addProperty("url", Store.fileUrl(video ? plan.get("videoKey").getAsString()
                        : imgKeys.size() > 0 ? imgKeys.get(0).getAsString() : ""));
                row.addProperty("title", plan.get("title").getAsString());
                row.addProperty("recoveryDuration", plan.get("recoveryDuration").getAsString());
                row.addProperty("remindTime", plan.get("remindTime").getAsString());
                rows.add(row);
            }
            JsonObject answer = Store.ok();
            answer.add("recoveryList", Store.page(rows, r.param("pageNow"), r.param("pageSize"), 15));
            return answer;
        });

        server.route("recovery/queryRecovery", r -> {
            if (store.doctorOf(r.param("oprToken")) == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            JsonObject plan = store.first("plans", "recoveryId", r.param("recoveryId"));
            if (plan == null) {
                return Store.answer("01", "康复计划不存在");
            }
            JsonObject doctor = store.first("doctors", "doctorId", plan.get("doctorId").getAsString());
            JsonObject info = new JsonObject();
            Store.putUrl(info, "doctorHeadUrl", doctor.get("doctorHeadImgKey").getAsString());
            info.addProperty("doctorName", doctor.get("doctorName").getAsString());
            info.addProperty("doctorHospital", doctor.get("doctorHospital").getAsString());
            for (String field : new String[]{"title", "doctorContent", "recoveryDuration", "remindTime"}) {
                info.addProperty(field, plan.get(field).getAsString());
            }
            info.addProperty("recVedioUrl", Store.fileUrl(plan.get("videoKey").getAsString()));
            JsonArray imgs = new JsonArray();
            for (JsonElement key : plan.getAsJsonArray("imgKeys")) {
                imgs.add(Store.fileUrl(key.getAsString()));
            }
            info.add("recImgsUrl", imgs);
            JsonObject answer = Store.ok();
            answer.add("recoverInfo", info);
            return answer;
        });

        // A new plan of the logged-in doctor; imgQiniuKey names an uploaded picture (optional).
        server.route("recovery/docCreateRecovery", r -> {
            JsonObject doctor = store.doctorOf(r.param("oprToken"));
            if (doctor == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            if (store.first("patients", "sickId", r.param("sickId")) == null) {
                return Store.answer("01", "患者不存在");
            }
            if (r.param("title").trim().isEmpty()) {
                return Store.answer("01", "请填写计划标题");
            }
            JsonObject plan = new JsonObject();
            String recoveryId = store.newId();
            plan.addProperty("recoveryId", recoveryId);
            plan.addProperty("doctorId", doctor.get("doctorId").getAsString());
            plan.addProperty("sickId", r.param("sickId"));
            for (String field : new String[]{"title", "doctorContent", "recoveryDuration", "remindTime"}) {
                plan.addProperty(field, r.param(field));
            }
            JsonArray imgKeys = new JsonArray();
            if (!r.param("imgQiniuKey").isEmpty()) {
                imgKeys.add(r.param("imgQiniuKey"));
            }
            plan.add("imgKeys", imgKeys);
            plan.addProperty("videoKey", "");
            plan.addProperty("createTime", Store.now());
            store.list("plans").add(plan);
            JsonObject answer = Store.answer("00", "康复计划已创建");
            answer.addProperty("recoveryId", Integer.parseInt(recoveryId));
            return answer;
        });
    }

    /** The plans by createTime, newest first (of equal times, the one stored later first). */
    private static List<JsonObject> newestFirst(List<JsonObject> plans) {
        List<JsonObject> sorted = new ArrayList<>(plans);
        Collections.reverse(sorted);
        sorted.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        return sorted;
    }
}
