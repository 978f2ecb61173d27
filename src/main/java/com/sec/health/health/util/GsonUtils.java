/*
 * Wraps one shared Gson instance. parse maps a whole JSON string onto a class. parseByName first
 * parses the string into a tree, takes one member of its top-level object and maps only that
 * member.
 */
package com.sec.health.health.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T parse(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /** Parses the member {@code key} of a JSON object; null when it is absent. */
    public static <T> T parseByName(String json, String key, Class<T> clazz) {
        // The cast to Type selects the Type overload, so both overloads share one implementation.
        return parseByName(json, key, (Type) clazz);
    }

    public static <T> T parseByName(String json, String key, Type type) {
        // getAsJsonObject throws when the top level of the JSON is not an object, for example an
        // array.
        JsonElement element = JsonParser.parseString(json).getAsJsonObject().get(key);
        return element == null ? null : GSON.<T>fromJson(element, type);
    }
}
