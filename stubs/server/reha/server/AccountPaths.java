/* Replacement server (see ReplacementServer): logging in, the doctor's account and the tag categories. */
package reha.server;

import com.google.gson.JsonObject;

class AccountPaths {

    static void register(ReplacementServer server) {
        Store store = server.store;

        server.route("doctor/login", r -> {
            JsonObject doctor = store.first("doctors", "doctorMobile", r.param("mobile"));
            if (doctor == null || !doctor.get("psd").getAsString().equals(r.param("psd"))) {
                return Store.answer("01", "手机号或密码错误");
            }
            return withDoctorInfo(store, doctor, store.login(doctor.get("doctorId").getAsString()));
        });

        server.route("doctor/loginByToken", r -> {
            JsonObject doctor = store.doctorOf(r.param("oprToken"));
            return doctor == null ? store.notLoggedIn(r.param("oprToken")) : withDoctorInfo(store, doctor, r.param("oprToken"));
        });

        server.route("doctor/friendList", r -> {
            if (store.doctorOf(r.param("oprToken")) == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            JsonObject answer = Store.ok();
            answer.add("friends", FriendPaths.friends(store, r.param("acctId"), null, "02", false));
            return answer;
        });

        server.route("tag/tagInfoGategoryList", r -> {
            JsonObject answer = Store.ok();
            answer.add("tagInfoGategoryList", store.list("tags").deepCopy());
            return answer;
        });
    }

    /** The doctor as the app reads "doctorInfo": the stored fields but the password, the avatar's URL, the token and the counts. */
    static JsonObject doctorInfo(Store store, JsonObject doctor) {
        JsonObject info = doctor.deepCopy();
        info.remove("psd");
        info.addProperty("doctorHeadImgUrl", Store.fileUrl(info.remove("doctorHeadImgKey").getAsString()));
        String id = doctor.get("doctorId").getAsString();
        info.addProperty("sickNum", String.valueOf(FriendPaths.friends(store, id, "02", "02", false).size()));
        info.addProperty("vetNum", String.valueOf(store.where("vets", "doctorId", id).size()));
        return info;
    }

    private static JsonObject withDoctorInfo(Store store, JsonObject doctor, String token) {
        JsonObject info = doctorInfo(store, doctor);
        info.addProperty("token", token);
        JsonObject answer = Store.ok();
        answer.add("doctorInfo", info);
        return answer;
    }
}
