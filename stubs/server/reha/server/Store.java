/*
 * The replacement server's state (see ReplacementServer): the seed's lists, kept in memory and
 * changed by the requests, plus the logins and the uploaded files.
 */
package reha.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    /** Files are served at this 40-character prefix + key + "?" + query: the app cuts the key out of such URLs. */
    public static final String FILE_PREFIX = "http://203.0.113.10/reha/common/getfile/";

    private JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> replacedTokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId;

    public static Store seeded() {
        Store store = new Store();
        store.reset();
        return store;
    }

    /** Back to the seed: its lists and files, no logins. */
    public synchronized void reset() {
        data = JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        tokens.clear();
        replacedTokens.clear();
        files.clear();
        nextId = 1000;
        JsonObject seedFiles = data.has("files") ? data.getAsJsonObject("files") : new JsonObject();
        for (Map.Entry<String, JsonElement> file : seedFiles.entrySet()) {
            files.put(file.getKey(), Base64.getDecoder().decode(file.getValue().getAsString()));
        }
    }

    /** A list of the seed (doctors, patients, relations, tags, ...), changed in place. */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The objects of a list whose field has the given value. */
    public List<JsonObject> where(String list, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : list(list)) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field) && value.equals(object.get(field).getAsString())) {
                found.add(object);
            }
        }
        return found;
    }

    public JsonObject first(String list, String field, String value) {
        List<JsonObject> found = where(list, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    /** Logs a doctor in with a new token; the doctor's earlier token is replaced ("08" from then on). */
    public String login(String doctorId) {
        for (Map.Entry<String, String> entry : new ArrayList<>(tokens.entrySet())) {
            if (entry.getValue().equals(doctorId)) {
                tokens.remove(entry.getKey());
                replacedTokens.add(entry.getKey());
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, doctorId);
        return token;
    }

    public void logout(String token) {
        tokens.remove(token);
    }

    /** The doctor a token belongs to, or null. */
    public JsonObject doctorOf(String token) {
        String id = tokens.get(token);
        return id == null ? null : first("doctors", "doctorId", id);
    }

    /** The answer to a token that logs no one in: "08" once a later login replaced it. */
    public JsonObject notLoggedIn(String token) {
        return replacedTokens.contains(token) ? answer("08", "您已在别处登录") : answer("09", "请先登录");
    }

    public String putFile(String key, byte[] content) {
        files.put(key, content);
        return fileUrl(key);
    }

    public static String fileUrl(String key) {
        return key == null || key.isEmpty() ? "" : FILE_PREFIX + key + "?v=1";
    }

    /** Puts the URL of a file into an answer; a field without a file is left out. */
    public static void putUrl(JsonObject into, String field, String key) {
        if (!key.isEmpty()) {
            into.addProperty(field, fileUrl(key));
        }
    }

    /** A stored file by its path under /reha/, or null. */
    public byte[] file(String path) {
        String prefix = FILE_PREFIX.substring(FILE_PREFIX.indexOf("/reha/") + "/reha/".length());
        return path.startsWith(prefix) ? files.get(path.substring(prefix.length())) : null;
    }

    /** The server's time as the app reads it. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** The page size asked for; defaultSize when missing or not a number. */
    private static int pageSize(String pageSize, int defaultSize) {
        return pageSize.matches("\\d+") && Integer.parseInt(pageSize) > 0 ? Integer.parseInt(pageSize) : defaultSize;
    }

    /** The number of pages of count items, pageSize(pageSize, defaultSize) a page. */
    public static int pageCount(int count, String pageSize, int defaultSize) {
        int size = pageSize(pageSize, defaultSize);
        return (count + size - 1) / size;
    }

    /** Page pageNow (from 1, a missing number counts as 1) of the items, pageSize(pageSize, defaultSize) a page. */
    public static JsonArray page(List<JsonObject> items, String pageNow, String pageSize, int defaultSize) {
        int size = pageSize(pageSize, defaultSize);
        int from = ((pageNow.matches("\\d+") ? Math.max(Integer.parseInt(pageNow), 1) : 1) - 1) * size;
        return toArray(items.subList(Math.min(from, items.size()), Math.min(from + size, items.size())));
    }

    public static JsonArray toArray(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    public static JsonObject answer(String code, String codeMsg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("codeMsg", codeMsg);
        return answer;
    }

    public static JsonObject ok() {
        return answer("00", "成功");
    }
}
