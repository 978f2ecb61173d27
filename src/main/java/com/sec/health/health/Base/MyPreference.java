/*
 * Persists the signed-in doctor's profile, session tokens and tags in one private
 * SharedPreferences file, opened once when the class loads. Each plain string field has a getter
 * that defaults to an empty string, plus a setter and a clear method that commit synchronously.
 * store and clearDoc apply those setters and clear methods to a whole DoctorInfo at once. Whole
 * DoctorInfoEnitity and TagS objects are instead Java-serialized, Base64-encoded and kept as
 * single string entries, then rebuilt by getUser and getTagS.
 */
package com.sec.health.health.Base;

import android.content.Context;
import android.content.SharedPreferences;

import com.sec.health.health.ReHaApplication;
import com.sec.health.health.beans.DoctorInfo;
import com.sec.health.health.beans.DoctorInfoEnitity;
import com.sec.health.health.beans.TagS;
import com.sec.health.health.rongyun.DemoContext;
import com.sec.health.health.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MyPreference {
    /**
     * Set once by the static initializer and shared by every method; ReHaApplication.getContext()
     * must already return a context before the first call into this class.
     */
    private static SharedPreferences settings = null;

    static {
        // Uses the package name as the preferences file name, so every key below lives in one
        // app-private file.
        String packName = ReHaApplication.getContext().getPackageName();
        settings = ReHaApplication.getContext().getSharedPreferences(packName,
                Context.MODE_PRIVATE);
    }

    /**
     * Returns an empty string both when no id was ever stored and after clearDoctorId, so callers
     * cannot tell the two apart.
     */
    public static String getDoctorId() {
        return settings.getString("doctorId", "");
    }

    public static boolean setDoctorId(String doctorId) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("doctorId", doctorId);
        // commit writes to disk synchronously and returns whether the write succeeded, which is
        // passed back to the caller.
        return editor.commit();
    }

    public static boolean clearDoctorId() {
        SharedPreferences.Editor editor = settings.edit();
        // Clearing stores an empty string rather than removing the key; the getter gives the same
        // result either way.
        editor.putString("doctorId", "");
        return editor.commit();
    }

    public static String getDoctorHeadImgId() {
        return settings.getString("doctorHeadImgId", "");
    }

    public static boolean setDoctorHeadImgId(String doctorHeadImgId) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("doctorHeadImgId", doctorHeadImgId);
        return editor.commit();
    }

    public static boolean clearDoctorHeadImgId() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("doctorHeadImgId", "");
        return editor.commit();
    }



    public static String getDoctorHeadImgUrl() {
        return settings.getString("doctorHeadImgUrl", "");
    }

    public static boolean setDoctorHeadImgUrl(String doctorHeadImgUrl) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("doctorHeadImgUrl", doctorHeadImgUrl);
        return editor.commit();
    }

    public static boolean clearDoctorHeadImgUrl() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("doctorHeadImgUrl", "");
        return editor.commit();
    }



    public static String getDoctorName() {
        return settings.getString("doctorName", "");
    }

    public static boolean setDoctorName(String doctorName) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("doctorName", doctorName);
        return editor.commit();
    }

    public static boolean clearDoctorName() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("doctorName", "");
        return editor.commit();
    }



    public static String getDoctorHospital() {
        return settings.getString("doctorHospital", "");
    }

    public static boolean setDoctorHospital(String doctorHospital) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("doctorHospital", doctorHospital);
        return editor.commit();
    }

    public static boolean clearDoctorHospital() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("doctorHospital", "");
        return editor.commit();
    }



    public static String getDoctorGoodAtSick() {
        return settings.getString("doctorGoodAtSick", "");
    }

    public static boolean setDoctorGoodAtSick(String doctorGoodAtSick) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("doctorGoodAtSick", doctorGoodAtSick);
        return editor.commit();
    }

    public static boolean clearDoctorGoodAtSick() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("doctorGoodAtSick", "");
        return editor.commit();
    }



    public static String getDoctorJob() {
        return settings.getString("doctorJob", "");
    }

    public static boolean setDoctorJob(String doctorJob) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("doctorJob", doctorJob);
        return editor.commit();
    }

    public static boolean clearDoctorJob() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("doctorJob", "");
        return editor.commit();
    }




    public static String getChannelId() {
        return settings.getString("channelId", "");
    }

    public static boolean setChannelId(String channelId) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("channelId", channelId);
        return editor.commit();
    }


    public static boolean clearChannelId() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("channelId", "");
        return editor.commit();
    }


    public static String getUserId() {
        return settings.getString("userId", "");
    }

    public static boolean setUserId(String userId) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("userId", userId);
        return editor.commit();
    }

    public static boolean clearUserId() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("userId", "");
        return editor.commit();
    }


    /**
     * Key is rongcloudToken; store fills it from the DoctorInfo field rongcloudnToken.
     */
    public static String getRongcloudToken() {
        return settings.getString("rongcloudToken", "");
    }

    public static boolean setRongcloudToken(String token) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("rongcloudToken", token);
        return editor.commit();
    }

    public static boolean clearRongcloudToken() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("rongcloudToken", "");
        return editor.commit();
    }

    /**
     * Kept as a string, not a boolean; store copies it from DoctorInfo.doctorInitFlag.
     */
    public static String getDoctorInitFlag() {
        return settings.getString("doctorInitFlag", "");
    }

    public static boolean setDoctorInitFlag(String doctorInitFlag) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("doctorInitFlag", doctorInitFlag);
        return editor.commit();
    }

    public static boolean clearDoctorInitFlag() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("doctorInitFlag", "");
        return editor.commit();
    }



    /**
     * token
     */
    public static String getToken() {
        // Separate key from rongcloudToken; neither store nor clearDoc touches it, so this token
        // survives clearing the doctor fields.
        return settings.getString("token", "");
    }

    public static boolean setToken(String token) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("token", token);
        return editor.commit();
    }

    public static boolean clearToken() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("token", "");
        return editor.commit();
    }








    /**
     * 保存医生信息
     */
    public static void store(DoctorInfo doctorInfo) {

        // Each setter commits on its own, so one store call makes eleven separate synchronous
        // writes whose boolean results are not used here; a failure partway leaves the earlier
        // fields saved.
        setDoctorId(doctorInfo.doctorId);
        setDoctorHeadImgId(doctorInfo.doctorHeadImgId);
        setDoctorHeadImgUrl(doctorInfo.doctorHeadImgUrl);
        setDoctorName(doctorInfo.doctorName);
        setDoctorHospital(doctorInfo.doctorHospital);
        setDoctorGoodAtSick(doctorInfo.doctorGoodAtSick);
        setDoctorJob(doctorInfo.doctorJob);

        setChannelId(doctorInfo.channelId);
        setUserId(doctorInfo.userId);
        setRongcloudToken(doctorInfo.rongcloudnToken);
        setDoctorInitFlag(doctorInfo.doctorInitFlag);

    }

    /**
     * 清除医生信息
     */
    public static void clearDoc() {
        // Resets the same eleven keys that store writes, leaving token, the serialized DoctorInfo
        // entry and tags untouched.
        clearDoctorId();
        clearDoctorHeadImgId();
        clearDoctorHeadImgUrl();
        clearDoctorName();
        clearDoctorHospital();
        clearDoctorGoodAtSick();
        clearDoctorJob();
        clearChannelId();
        clearUserId();
        clearRongcloudToken();
        clearDoctorInitFlag();

    }



    /**
     * 存储用户信息（序列化后以 Base64 保存）
     *
     * @param doctorInfo
     */
    public static void storeUser(DoctorInfoEnitity doctorInfo) {
        SharedPreferences.Editor editor = settings.edit();
        // 3000 is only the starting buffer size; ByteArrayOutputStream grows when the serialized
        // object is larger.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(3000);
        try {
            // DoctorInfoEnitity must be Serializable for writeObject to succeed; an IOException is
            // only printed, and the method still encodes and saves whatever bytes the buffer
            // holds.
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(doctorInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Base64 turns the binary serialized bytes into text that a SharedPreferences string entry
        // can hold.
        String base64 = new String(Base64.encodeBase64(baos.toByteArray()));
        editor.putString("DoctorInfo", base64);
        editor.commit();
    }

    public static DoctorInfoEnitity getUser() {
        DoctorInfoEnitity user;
        try {
            // Reads through getString, so a missing entry comes back as an empty string.
            String wordBase64 = getString("DoctorInfo");
            // Nothing stored yields a fresh empty DoctorInfoEnitity rather than null.
            if (StringUtils.isEmpty(wordBase64)) {
                return new DoctorInfoEnitity();
            }
            byte[] base64Bytes = Base64.decodeBase64(wordBase64.getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            user = (DoctorInfoEnitity) ois.readObject();
            if (user == null) {
                user = new DoctorInfoEnitity();
            }
        } catch (Exception e) {
            // Any failure while decoding, deserializing or casting, such as bad Base64 text or a
            // stored object of another class, makes this method return null, so callers must
            // handle both an empty object and null.
            user = null;
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 清除用户信息
     */
    public static void cleanUser() {
        SharedPreferences.Editor editor = settings.edit();
        // Putting null removes the key, so getUser afterwards returns a new empty object.
        editor.putString("DoctorInfo", null);
        editor.commit();
        // Runs after the commit and also empties the friends held by the DemoContext singleton.
        DemoContext.getInstance().clearFriends();
    }


    /**
     * 存储标签（序列化后以 Base64 保存）
     */
    public static void storeTags(TagS tags) {
        // Follows the same serialize-then-Base64 path as storeUser, under the key tags.
        SharedPreferences.Editor editor = settings.edit();
        ByteArrayOutputStream baos = new ByteArrayOutputStream(3000);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(tags);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String base64 = new String(Base64.encodeBase64(baos.toByteArray()));
        editor.putString("tags", base64);
        editor.commit();
    }

    /**
     * Mirrors getUser: an empty TagS when nothing is stored, null when the stored text cannot be
     * decoded, deserialized or cast.
     */
    public static TagS getTagS() {
        TagS tagS;
        try {
            String dataStr = getString("tags");
            if (StringUtils.isEmpty(dataStr)) {
                return new TagS();
            }
            byte[] base64Bytes = Base64.decodeBase64(dataStr.getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            tagS = (TagS) ois.readObject();
            if (tagS == null) {
                tagS = new TagS();
            }
        } catch (Exception e) {
            tagS = null;
            e.printStackTrace();
        }
        return tagS;
    }

    /**
     * 清除标签
     */
    public static void cleanTagS() {
        SharedPreferences.Editor editor = settings.edit();
        // Removes the tags key, so getTagS then returns a new empty TagS.
        editor.putString("tags", null);
        editor.commit();
    }


    /**
     * Writes any key directly; passing DoctorInfo or tags would replace the Base64 objects that
     * getUser and getTagS decode.
     */
    public static void storeString(String key, String value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Shared reader for every string key, defaulting to empty when the key is absent; getUser and
     * getTagS use it for their serialized entries.
     */
    public static String getString(String key) {
        return settings.getString(key, "");
    }

}
