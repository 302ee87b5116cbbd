// The file host's configuration for the stand-in (LoginActivity asks for it after login).
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** /file/config/get: the file types (FileConfigRes.fileTypeList) and the file servers (farmDataList). */
final class FileConfigRoutes {
    private FileConfigRoutes() {
    }

    static void install(ApiServer s) {
        s.route("/file/config/get", ApiServer.Level.TOKEN, c -> {
            JsonObject r = ApiServer.reply(ApiServer.RC_OK);
            JsonArray types = new JsonArray();
            types.add(fileType(1, "jpg", "image/jpeg"));
            types.add(fileType(2, "png", "image/png"));
            types.add(fileType(3, "mp4", "video/mp4"));
            r.add("fileTypeList", types);
            r.add("farmDataList", new JsonArray());
            return r;
        });
    }

    private static JsonObject fileType(int type, String ext, String contentType) {
        JsonObject t = new JsonObject();
        t.addProperty("fileType", type);
        t.addProperty("ext", ext);
        t.addProperty("thumbExt", "jpg");
        t.addProperty("fileContentType", contentType);
        t.addProperty("thumbContentType", "image/jpeg");
        return t;
    }
}
