/*
 * Stand-in for the school API's class albums (the gallery screens of the app): the albums of the
 * user's classes, with an "upload" cell where the user teaches the class (not on a class page);
 * albums created and photos uploaded by teachers, stored with their description and files; a
 * photo's detail, its comments and replies; delete for the class's teachers. Albums, photos and
 * comments start from seed.json ("albums", "photos", "photo_comments").
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.SchoolApiServer.ApiError;

import static stubs.server.SchoolApiServer.NOT_EXIST;
import static stubs.server.SchoolApiServer.PARAM_ERROR;
import static stubs.server.SchoolApiServer.map;
import static stubs.server.SchoolApiServer.page;

class AlbumApi {

    static final int NO_RIGHT = 100403;

    private final SchoolApiServer server;

    AlbumApi(SchoolApiServer server) {
        this.server = server;
        server.endpoints.put("/album/", this::albums);
        server.endpoints.put("/album/create/", this::createAlbum);
        server.endpoints.put("/album/photo/upload/", this::upload);
        server.endpoints.put("/album/photos/", (params, user) -> page(photosOf(album(params, user), user), params));
        server.endpoints.put("/album/photo/", (params, user) -> map("data", photoJson(photo(params, user), user)));
        server.endpoints.put("/album/photo/comments/", (params, user) -> page(commentsOf(photo(params, user)), params));
        server.endpoints.put("/album/photo/comments/create/", this::comment);
        server.endpoints.put("/album/photo/delete/", this::delete);
    }

    /** A teacher of the class may create albums, upload and delete there. */
    private boolean teaches(Map<String, Object> user, Object classId) {
        return Integer.parseInt((String) user.get("user_type")) >= 2
                && ((List<Object>) user.get("class_ids")).contains(classId);
    }

    private Map<String, Object> classDetail(Object classId) {
        return map("id", classId, "name", server.find("classes", "class_id", classId).get("name"));
    }

    /** The albums of each of the user's classes (or of class_id), keyed by class id. */
    private Object albums(Map<String, String> params, Map<String, Object> user) {
        Map<String, Object> byClass = map();
        int total = 0;
        for (Object classId : server.classIdsOf(user)) {
            if (params.containsKey("class_id") && !classId.equals(params.get("class_id"))) {
                continue;
            }
            List<Object> albums = new ArrayList<>();
            // a class page (_from=setting) only shows the albums
            if (teaches(user, classId) && !"setting".equals(params.get("_from"))) {
                albums.add(map("upload", true, "name", "Upload", "class_detail", classDetail(classId)));
            }
            for (Map<String, Object> album : server.list("albums")) {
                if (classId.equals(album.get("class_id"))) {
                    List<Object> photos = photosOf(album, null);
                    albums.add(map("id", album.get("album_id"), "name", album.get("name"), "upload", false,
                            "cover", photos.isEmpty() ? "" : ((Map<String, Object>) photos.get(0)).get("url"),
                            "photo_num", photos.size(), "class_detail", classDetail(classId),
                            "url_param", map("album_id", album.get("album_id"))));
                }
            }
            byClass.put((String) classId, albums);
            total += albums.size();
        }
        return map("data", byClass, "total", total, "has_more", false);
    }

    private Object createAlbum(Map<String, String> params, Map<String, Object> user) throws ApiError {
        String name = params.getOrDefault("name", "").trim();
        if (name.isEmpty() || server.find("classes", "class_id", params.getOrDefault("class_id", "")) == null) {
            throw new ApiError(PARAM_ERROR, "name and class needed");
        }
        if (!teaches(user, params.get("class_id"))) {
            throw new ApiError(NO_RIGHT, "only the class's teachers create albums");
        }
        String id = nextId("albums", "album_id");
        server.list("albums").add(map("album_id", id, "class_id", params.get("class_id"), "name", name));
        return map("id", id, "name", name);
    }

    /** The album of album_id, if it belongs to one of the user's classes. */
    private Map<String, Object> album(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Map<String, Object> album = server.find("albums", "album_id", params.getOrDefault("album_id", ""));
        if (album == null || !server.classIdsOf(user).contains(album.get("class_id"))) {
            throw new ApiError(NOT_EXIST, "no such album");
        }
        return album;
    }

    /** Each file ufile_0..7 becomes a photo of the album with the description. */
    private Object upload(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Map<String, Object> album = album(params, user);
        if (!teaches(user, album.get("class_id"))) {
            throw new ApiError(NO_RIGHT, "only the class's teachers upload");
        }
        List<Object> ids = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            String url = params.get("ufile_" + i);
            if (url != null) {
                String id = nextId("photos", "photo_id");
                server.list("photos").add(map("photo_id", id, "album_id", album.get("album_id"),
                        "user_id", user.get("user_id"), "intro", params.getOrDefault("content", ""),
                        "file", url, "ctime", NoticeApi.now()));
                ids.add(id);
            }
        }
        if (ids.isEmpty()) {
            throw new ApiError(PARAM_ERROR, "no photo");
        }
        return map("ids", ids);
    }

    /** Newest first; a user who may upload (user not null) gets the upload cell first. */
    private List<Object> photosOf(Map<String, Object> album, Map<String, Object> user) {
        List<Object> photos = new ArrayList<>();
        for (Map<String, Object> photo : server.list("photos")) {
            if (photo.get("album_id").equals(album.get("album_id"))) {
                photos.add(0, photoJson(photo, user));
            }
        }
        if (user != null && teaches(user, album.get("class_id"))) {
            photos.add(0, map("upload", true));
        }
        return photos;
    }

    private Map<String, Object> photo(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Map<String, Object> photo = server.find("photos", "photo_id", params.getOrDefault("photo_id", ""));
        if (photo == null) {
            throw new ApiError(NOT_EXIST, "no such photo");
        }
        params.put("album_id", (String) photo.get("album_id"));
        album(params, user);
        return photo;
    }

    private Map<String, Object> photoJson(Map<String, Object> photo, Map<String, Object> user) {
        String file = (String) photo.get("file");
        String url = file.startsWith("http") ? file : server.fileUrl(file);
        Object classId = server.find("albums", "album_id", photo.get("album_id")).get("class_id");
        Map<String, Object> author = server.find("users", "user_id", photo.get("user_id"));
        return map("id", photo.get("photo_id"), "upload", false, "url", url,
                "pics", java.util.Collections.singletonList(map("key", url,
                        "width", photo.getOrDefault("width", "0"), "height", photo.getOrDefault("height", "0"))),
                "intro", photo.get("intro"), "ctime", photo.get("ctime"),
                "user", map("name", author.get("name"), "logo_url", ""),
                "comment_num", commentsOf(photo).size(),
                "can_del", user != null && teaches(user, classId),
                "share", map("title", server.find("albums", "album_id", photo.get("album_id")).get("name"),
                        "content", photo.get("intro"), "url", url),
                "url_param", map("photo_id", photo.get("photo_id")));
    }

    /** The photo's comments, newest first, each with its replies in order. */
    private List<Object> commentsOf(Map<String, Object> photo) {
        List<Object> comments = new ArrayList<>();
        for (Map<String, Object> c : server.list("photo_comments")) {
            if (c.get("photo_id").equals(photo.get("photo_id")) && "0".equals(c.get("reply_to"))) {
                List<Object> replies = new ArrayList<>();
                for (Map<String, Object> r : server.list("photo_comments")) {
                    if (c.get("comment_id").equals(r.get("reply_to"))) {
                        replies.add(commentJson(r, null));
                    }
                }
                comments.add(0, commentJson(c, replies));
            }
        }
        return comments;
    }

    private Map<String, Object> commentJson(Map<String, Object> c, List<Object> replies) {
        Map<String, Object> author = server.find("users", "user_id", c.get("user_id"));
        Map<String, Object> json = map("id", c.get("comment_id"), "content", c.get("content"), "ctime", c.get("ctime"),
                "user", map("name", author.get("name"), "logo_url", ""));
        if (replies != null) {
            json.put("reply_list", replies);
        }
        return json;
    }

    /** reply_to 0 comments the photo, another id answers that comment of the photo. */
    private Object comment(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Map<String, Object> photo = photo(params, user);
        String content = params.getOrDefault("content", "").trim();
        String replyTo = params.getOrDefault("reply_to", "0");
        if (content.isEmpty()) {
            throw new ApiError(PARAM_ERROR, "empty comment");
        }
        Map<String, Object> target = server.find("photo_comments", "comment_id", replyTo);
        if (!"0".equals(replyTo) && (target == null || !target.get("photo_id").equals(photo.get("photo_id")))) {
            throw new ApiError(NOT_EXIST, "no such comment");
        }
        String id = nextId("photo_comments", "comment_id");
        server.list("photo_comments").add(map("comment_id", id, "photo_id", photo.get("photo_id"),
                "user_id", user.get("user_id"), "reply_to", replyTo, "content", content, "ctime", NoticeApi.now()));
        return map("id", id);
    }

    private Object delete(Map<String, String> params, Map<String, Object> user) throws ApiError {
        Map<String, Object> photo = photo(params, user);
        if (!teaches(user, server.find("albums", "album_id", photo.get("album_id")).get("class_id"))) {
            throw new ApiError(NO_RIGHT, "only the class's teachers delete photos");
        }
        server.list("photos").remove(photo);
        server.list("photo_comments").removeIf(c -> c.get("photo_id").equals(photo.get("photo_id")));
        return map("id", photo.get("photo_id"));
    }

    private String nextId(String name, String key) {
        int max = 0;
        for (Map<String, Object> item : server.list(name)) {
            max = Math.max(max, Integer.parseInt((String) item.get(key)));
        }
        return String.valueOf(max + 1);
    }
}
