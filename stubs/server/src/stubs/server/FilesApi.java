/*
 * Stand-in for the school server's files: the attachments and courseware the seed names (a PDF
 * and a web page, served under /files/ from stubs/server/files/), and the app release that
 * /config/all/ announces under "version" (last_ver, msg, force, and the url of the package file).
 */
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

public class FilesApi {

    FilesApi(SchoolApiServer server) {
        SchoolApiServer.Endpoint config = server.publicEndpoints.get("/config/all/");
        server.publicEndpoints.put("/config/all/", (params, user) -> {
            Map<String, Object> answer = new LinkedHashMap<>((Map<String, Object>) config.answer(params, user));
            Map<String, Object> release = (Map<String, Object>) answer.get("version");
            answer.put("version", SchoolApiServer.map("last_ver", release.get("last_ver"), "msg", release.get("msg"),
                    "url", server.fileUrl((String) release.get("file")), "force", release.get("force")));
            return answer;
        });
    }

    /** Publishes a release: /config/all/ announces it from then on. */
    public static void release(SchoolApiServer server, String lastVer, boolean force) {
        Map<String, Object> release = (Map<String, Object>) ((Map<String, Object>) server.seed.get("config")).get("version");
        release.put("last_ver", lastVer);
        release.put("force", force ? "1" : "0");
    }

    /** An attachment of the seed as the app's items carry it: its file given by the URL it is served at. */
    public static Map<String, Object> attachment(SchoolApiServer server, String name) {
        Map<String, Object> item = new LinkedHashMap<>(server.find("attachments", "name", name));
        item.put("file", server.fileUrl((String) item.get("file")));
        return item;
    }
}
