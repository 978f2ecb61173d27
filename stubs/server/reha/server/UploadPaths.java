/*
 * Replacement server (see ReplacementServer): upload tokens (common/uploadVideoReq) and the upload
 * the app's qiniu UploadManager makes with such a token. Through the proxy setting it posts to
 * http://upload.qiniu.com (then http://up.qiniu.com): a file up to 512 KB as a multipart form at
 * "/" (fields key, token, file), a larger one in blocks (/mkblk/<size>, /bput/<ctx>/<offset>, then
 * /mkfile/<size>/.../key/<url-safe base64 key> with the blocks' ctx list as body). The file is kept
 * under its key (Store.putFile) and served at Store.fileUrl(key).
 */
package reha.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

class UploadPaths {

    static void register(ReplacementServer server) {
        Store store = server.store;
        Map<String, ByteArrayOutputStream> blocks = new HashMap<>();

        server.route("common/uploadVideoReq", r -> {
            if (store.doctorOf(r.param("oprToken")) == null) {
                return store.notLoggedIn(r.param("oprToken"));
            }
            // qiniu's form: access key, signature, url-safe base64 of the policy (scope and deadline)
            String policy = "{\"scope\":\"reha\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            JsonObject answer = Store.ok();
            answer.addProperty("qiniuToken", "reha:" + store.newId() + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8)));
            return answer;
        });

        server.route("/", r -> stored(store, r.param("key"), r.files.get("file")));

        server.route("/mkblk", r -> {
            String ctx = "ctx" + store.newId();
            blocks.put(ctx, new ByteArrayOutputStream());
            return block(blocks, ctx, r.body);
        });

        server.route("/bput", r -> block(blocks, r.path.split("/")[2], r.body));

        server.route("/mkfile", r -> {
            List<String> path = Arrays.asList(r.path.split("/"));
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (String ctx : new String(r.body, StandardCharsets.UTF_8).split(",")) {
                file.writeBytes(blocks.remove(ctx).toByteArray());
            }
            String key = new String(Base64.getUrlDecoder().decode(path.get(path.indexOf("key") + 1)), StandardCharsets.UTF_8);
            return stored(store, key, file.toByteArray());
        });
    }

    private static JsonObject block(Map<String, ByteArrayOutputStream> blocks, String ctx, byte[] chunk) {
        ByteArrayOutputStream block = blocks.get(ctx);
        block.writeBytes(chunk);
        CRC32 crc = new CRC32();
        crc.update(chunk);
        JsonObject answer = new JsonObject();
        answer.addProperty("ctx", ctx);
        answer.addProperty("checksum", ctx);
        answer.addProperty("crc32", crc.getValue());
        answer.addProperty("offset", block.size());
        answer.addProperty("host", "http://upload.qiniu.com");
        return answer;
    }

    private static JsonObject stored(Store store, String key, byte[] content) {
        store.putFile(key, content);
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        answer.addProperty("hash", Integer.toHexString(Arrays.hashCode(content)));
        return answer;
    }
}
