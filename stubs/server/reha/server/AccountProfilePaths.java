/*
 * Replacement server (see ReplacementServer): registering, mobile codes, passwords, logout, the
 * doctor's profile (introduction, certification, another doctor's card), feedback and removing a
 * friend. Mobile codes are kept in the list "mobileCodes" ({mobile, code}); sending the SMS is a
 * gateway that can't be had, so the code is printed.
 */
package reha.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class AccountProfilePaths {

    static void register(ReplacementServer server) {
        final Store store = server.store;
        final Random random = new Random();

        server.route("common/createMobileCode", r -> {
            String code = String.format("%06d", random.nextInt(1000000));
            store.list("mobileCodes").remove(store.first("mobileCodes", "mobile", r.param("mobile")));
            JsonObject entry = new JsonObject();
            entry.addProperty("mobile", r.param("mobile"));
            entry.addProperty("code", code);
            store.list("mobileCodes").add(entry);
            System.out.println("SMS to " + r.param("mobile") + ": " + code);
            return Store.ok();
        });

        server.route("doctor/register", r -> {
            if (!codeMatches(store, r.param("mobile"), r.param("mobileCode"))) {
                return Store.answer("01", "验证码错误");
            }
            if (store.first("doctors", "doctorMobile", r.param("mobile")) != null) {
                return Store.answer("02", "该手机号已注册");
            }
            JsonObject doctor = new JsonObject();
            String id = store.newId();
            doctor.addProperty("doctorId", id);
            doctor.addProperty("doctorMobile", r.param("mobile"));
            doctor.addProperty("psd", r.param("psd"));
            doctor.addProperty("doctorHeadImgKey", "default_avatar");
            for (String field : new String[]{"doctorName", "doctorHospital", "doctorJob",
                    "doctorGoodAtSick", "doctorSelfIntroduction", "userId", "channelId"}) {
                doctor.addProperty(field, "");
            }
            doctor.addProperty("doctorInitFlag", "0");
            doctor.addProperty("doctorReviewCheckFlag", "0");
            doctor.addProperty("doctorReviewResultFlag", "0");
            doctor.addProperty("rongcloudToken", "rc-" + id);
            store.list("doctors").add(doctor);
            return Store.ok();
        });

        server.route("acct/forgetPassword", r -> {
            if (!codeMatches(store, r.param("mobile"), r.param("mobileCode"))) {
                return Store.answer("01", "验证码错误");
            }
            JsonObject doctor = store.first("doctors", "doctorMobile", r.param("mobile"));
            if (doctor == null) {
                return Store.answer("03", "该手机号未注册");
            }
            doctor.addProperty("psd", r.param("psd"));
            return Store.ok();
        });

        server.route("acct/changePassword", r -> {
            JsonObject doctor = store.doctorOf(r.param("oprToken"));
            if (doctor == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            if (!doctor.get("psd").getAsString().equals(r.param("oldPassword"))) {
                return Store.answer("01", "原密码错误");
            }
            doctor.addProperty("psd", r.param("newPassword"));
            return Store.ok();
        });

        server.route("sick/logout", r -> {
            store.logout(r.param("oprToken"));
            return Store.ok();
        });

        // Fans: the accounts that follow this doctor (attentions whose target is the doctor).
        server.route("commen/queryFansAndAttentionNum", r -> {
            JsonObject doctor = store.doctorOf(r.param("oprToken"));
            if (doctor == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            JsonObject answer = Store.ok();
            answer.addProperty("fansNum", String.valueOf(ContactsPaths.stars(store, null, r.param("oprId"), "01").size()));
            return answer;
        });

        server.route("common/queryIntroduction", r -> {
            if (store.doctorOf(r.param("oprToken")) == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            JsonObject doctor = store.first("doctors", "doctorId", r.param("acctId"));
            if (doctor == null) {
                return Store.answer("01", "医生不存在");
            }
            JsonObject answer = Store.ok();
            answer.add("doctorSelfIntroduction", doctor.get("doctorSelfIntroduction"));
            return answer;
        });

        server.route("doctor/editIntroduction", r -> {
            JsonObject doctor = store.doctorOf(r.param("oprToken"));
            if (doctor == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            doctor.addProperty("doctorSelfIntroduction", r.param("doctorSelfIntroduction"));
            return Store.ok();
        });

        server.route("common/sendSuggestion", r -> {
            if (store.doctorOf(r.param("oprToken")) == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            JsonObject suggestion = new JsonObject();
            suggestion.addProperty("acctId", r.param("acctId"));
            suggestion.addProperty("suggestion", r.param("suggestion"));
            store.list("suggestions").add(suggestion);
            return Store.ok();
        });

        // The specialities arrive as tag ids ("1, 2") and are kept as the tags' names, as shown.
        server.route("doctor/reviewUpload", r -> {
            JsonObject doctor = store.doctorOf(r.param("oprToken"));
            if (doctor == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            List<String> names = new ArrayList<>();
            for (String id : r.param("doctorGoodAtSick").split(",")) {
                JsonObject tag = store.first("tags", "tagId", id.trim());
                if (tag != null) {
                    names.add(tag.get("tagName").getAsString());
                }
            }
            doctor.addProperty("doctorName", r.param("doctorName"));
            doctor.addProperty("doctorHospital", r.param("doctorHospital"));
            doctor.addProperty("doctorJob", r.param("doctorJob"));
            doctor.addProperty("doctorGoodAtSick", String.join(",", names));
            doctor.addProperty("doctorHeadImgKey", r.param("doctorQiNiuKey"));
            doctor.addProperty("doctorReviewImgsKey", r.param("doctorReviewImgsQiNiuKey"));
            doctor.addProperty("doctorReviewCheckFlag", "1");
            return Store.answer("00", "提交成功，请等待审核");
        });

        server.route("doctor/queryDoctor", r -> {
            if (store.doctorOf(r.param("oprToken")) == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            JsonObject doctor = store.first("doctors", "doctorId", r.param("doctorId"));
            if (doctor == null) {
                return Store.answer("01", "医生不存在");
            }
            JsonObject info = AccountPaths.doctorInfo(store, doctor);
            JsonObject relation = relation(store, r.param("oprId"), r.param("doctorId"));
            info.addProperty("relId", relation == null ? "" : relation.get("relId").getAsString());
            info.addProperty("isFriend", relation == null ? "0" : "1");
            JsonObject answer = Store.ok();
            answer.add("doctor", info);
            return answer;
        });

        server.route("friend/remove", r -> {
            JsonObject doctor = store.doctorOf(r.param("oprToken"));
            if (doctor == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            String me = doctor.get("doctorId").getAsString();
            JsonObject relation = store.first("relations", "relId", r.param("relId"));
            if (relation == null || !(FriendPaths.is(relation, "applyId", me) && FriendPaths.is(relation, "applyType", "01")
                    || FriendPaths.is(relation, "friendId", me) && FriendPaths.is(relation, "friendType", "01"))) {
                return Store.answer("01", "好友关系不存在");
            }
            store.list("relations").remove(relation);
            return Store.ok();
        });
    }

    private static boolean codeMatches(Store store, String mobile, String code) {
        JsonObject entry = store.first("mobileCodes", "mobile", mobile);
        return entry != null && !code.isEmpty() && entry.get("code").getAsString().equals(code);
    }

    /** The agreed friendship between two doctors, whichever of them applied, or null. */
    private static JsonObject relation(Store store, String one, String other) {
        for (JsonElement element : store.list("relations")) {
            JsonObject relation = element.getAsJsonObject();
            boolean between = FriendPaths.is(relation, "applyId", one) && FriendPaths.is(relation, "friendId", other)
                    || FriendPaths.is(relation, "applyId", other) && FriendPaths.is(relation, "friendId", one);
            if (between && FriendPaths.is(relation, "applyType", "01") && FriendPaths.is(relation, "friendType", "01")
                    && FriendPaths.is(relation, "relState", "02")) {
                return relation;
            }
        }
        return null;
    }
}
