/*
 * Part of the backend stand-in (see BackendServer): albums and video groups, photos and their batch operations, the
 * upload checks, upload-server tokens and COS STS sessions, the upload server itself (multipart upload, then the save
 * call it names) and the save calls that find the stored bytes.
 */
package backend;

import static backend.BackendServer.num;
import static backend.BackendServer.now;
import static backend.BackendServer.page;
import static backend.BackendServer.quota;
import static backend.BackendServer.rec;
import static backend.BackendServer.select;
import static backend.BackendServer.uid;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

final class PhotoApi {
    private PhotoApi() {
    }

    static final String BUCKET = "uphoto";

    static Map<String, Object> album(BackendServer s, int eventId, int userId, String name, int defaultFlag) {
        int id = s.id();
        Map<String, Object> a = rec("id", id, "activityId", eventId, "userId", userId, "albumName", name, "description", "",
                "defaultFlag", defaultFlag, "albumType", 0, "ctime", now());
        s.albums.put(id, a);
        return a;
    }

    /** All files kept for an event: photos, originals, backups and videos. */
    static List<Map<String, Object>> photosOf(BackendServer s, int eventId) {
        return select(s.photos, p -> num(p, "activityId") == eventId, true);
    }

    static void delete(BackendServer s, Map<String, Object> p) {
        s.photos.remove((Integer) p.get("id"));
        String key = (String) p.get("key");
        if (select(s.photos, q -> key.equals(q.get("key")), false).isEmpty()) {
            s.objects.remove(key);
            s.objectInfo.remove(key);
        }
    }

    /** The user's photos (not videos, originals or backups) among the ids, at most 100. */
    private static List<Map<String, Object>> chosen(BackendServer s, Req r, String kinds) {
        List<Integer> ids = r.ids("photoIds");
        if (ids.isEmpty()) throw new ApiError(-1, "请选择照片");
        if (ids.size() > 100) throw new ApiError(-1, "单次最多选择100张照片");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Integer id : ids) {
            Map<String, Object> p = s.photos.get(id);
            if (p != null && EventApi.mine(s.event((int) num(p, "activityId")), uid(r)) && kinds.contains((String) p.get("kind"))) out.add(p);
        }
        return out;
    }

    /**
     * StorageCheckBean: today's remaining space for photos and for originals (paid events only); -1 is unlimited. num is
     * how many more photos the event takes: -1 no limit, 0 for an event that takes no more uploads (with its message).
     */
    private static Map<String, Object> check(BackendServer s, Req r, Map<String, Object> e) {
        Map<String, Object> owner = s.users.get((int) num(e, "userId")), v = EventApi.view(s, e, uid(r));
        long total = num(owner, "photoSpace"), remain = total < 0 ? -1 : Math.max(0, total - s.spaceUsed((int) num(owner, "id")));
        boolean open = (Boolean) v.get("isUpload");
        return rec("remainSpace", remain, "remainRawSpace", num(e, "isPay") == 0 ? 0 : remain, "nextTime", now() + 5 * 60_000L,
                "num", open ? -1 : 0, "msg", !open ? v.get("isUploadMsg") : remain == 0 ? "存储空间不足" : "");
    }

    /** The upload checks every token asks for: the event's upload window, video and originals only on paid events. */
    private static Map<String, Object> uploadable(BackendServer s, Req r, int eventId) {
        if (eventId == 0) return rec("id", 0, "isPay", 0);
        Map<String, Object> e = s.ownEvent(r, eventId);
        Map<String, Object> v = EventApi.view(s, e, uid(r));
        String type = r.param("uploadType", "image"), business = r.param("businessType", "");
        if (!(Boolean) v.get("isUpload") && business.contains("PHOTO_SAVE")) throw new ApiError(-1, (String) v.get("isUploadMsg"));
        if ((type.equals("shortVideo") || type.equals("imageRAW")) && num(e, "isPay") == 0)
            throw new ApiError(-1, type.equals("shortVideo") ? "当前版本不支持短视频上传，请升级" : "当前版本不支持原图上传，请升级");
        return e;
    }

    private static String objectKey(Req r) {
        String bucket = r.param("bucket", ""), key = r.param("key", "");
        return bucket.isEmpty() ? key : bucket + "/" + key;
    }

    /** A save call: the stored object named in the request becomes a photo or video of the event. */
    private static Object save(BackendServer s, Req r, int eventId, int albumId, String kind) {
        Map<String, Object> e = s.ownEvent(r, eventId);
        String key = objectKey(r);
        byte[] bytes = s.objects.get(key);
        Map<String, Object> info = s.objectInfo.get(key);
        if (bytes == null || info == null || num(info, "userId") != uid(r)) throw new ApiError(-1, "文件未上传");
        // BACK_PHOTO_SAVE names the upload server's save through the backend (the token way), not a backup
        if ("imageRAW".equals(info.get("uploadType")) || "true".equals(r.param("raw"))) kind = "origin";
        String md5 = BackendServer.md5(bytes);
        for (Map<String, Object> p : photosOf(s, eventId))
            if (md5.equals(p.get("md5")) && kind.equals(p.get("kind")))
                throw new ApiError(-22, "照片已存在，不能上传重复照片", rec("key", p.get("key"), "url", p.get("photoPathUrl"),
                        "activityId", eventId, "albumId", p.get("albumId"), "photoId", p.get("id")));
        long total = num(s.users.get((int) num(e, "userId")), "photoSpace");
        if (total >= 0 && s.spaceUsed((int) num(e, "userId")) + bytes.length > total) throw new ApiError(-3, "存储空间不足");
        String name = r.param("fileName", r.param("name", key.substring(key.lastIndexOf('/') + 1)));
        int id = s.id();
        int[] wh = dimensions(bytes);
        Map<String, Object> p = rec("id", id, "userId", uid(r), "activityId", eventId, "albumId", albumId, "photoName", name,
                "extension", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "", "photoSize", bytes.length,
                "photoPathUrl", s.objectUrl(key), "photoPathTransUrl", s.objectUrl(key), "photoStatus", kind.equals("back") ? 0 : 1,
                "transcode", 0, "aiSelectionStatus", 0, "aiSelectionFailType", 0, "aiSelectionReason", "", "key", key, "md5", md5,
                "kind", kind, "replaced", 0, "photoWidth", wh[0], "photoHeight", wh[1], "gmtCreate", now());
        s.photos.put(id, p);
        return rec("key", key, "url", p.get("photoPathUrl"), "activityId", eventId, "albumId", albumId, "photoId", id);
    }

    /** Width and height read from the image's header (0, 0 when it isn't one). */
    static int[] dimensions(byte[] bytes) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReader reader = readers.next();
                reader.setInput(in);
                return new int[]{reader.getWidth(0), reader.getHeight(0)};
            }
        } catch (IOException | RuntimeException ignored) {
            // not an image the JVM reads: no dimensions
        }
        return new int[]{0, 0};
    }

    @SuppressWarnings("unchecked")
    static void register(BackendServer s) {
        // --- albums and video groups
        s.route("srv/activity/(\\d+)/activityAlbum/app", true, r -> {
            s.ownEvent(r, r.pathInt(1));
            return select(s.albums, a -> num(a, "activityId") == r.pathInt(1), false);
        });
        s.route("srv/activityAlbum", true, r -> {
            Map<String, Object> e = s.ownEvent(r, r.intParam("activityId", 0));
            String name = r.param("albumName", "").trim();
            if (name.isEmpty()) throw new ApiError(-1, "请输入分区名称");
            if (r.intParam("passwordSwitch", 0) == 1 && !r.param("password", "").matches("\\d{6}")) throw new ApiError(-1, "请输入6位数字密码");
            if (num(e, "isPay") == 0) throw new ApiError(-1, "免费版不支持添加分区，请升级");
            Map<String, Object> a = album(s, (Integer) e.get("id"), uid(r), name, 0);
            a.putAll(rec("englishName", r.param("englishName", ""), "visitorsUpload", r.intParam("visitorsUpload", 0),
                    "passwordSwitch", r.intParam("passwordSwitch", 0), "password", r.param("password", "")));
            return null;
        });
        s.route("srv/activityAlbum/(\\d+)", true, r -> {
            s.ownEvent(r, r.intParam("activityId", 0));
            int[] n = new int[4];
            for (Map<String, Object> p : photosOf(s, r.intParam("activityId", 0)))
                if ((r.pathInt(1) == 0 || num(p, "albumId") == r.pathInt(1)) && "photo origin".contains((String) p.get("kind"))) {
                    n[0]++;
                    n[num(p, "photoStatus") == 1 ? 1 : 2]++;
                    if (num(p, "aiSelectionStatus") == 2) n[3]++;
                }
            return rec("photoNumber", n[0], "photoPublishNumber", n[1], "photoNoPublishNumber", n[2], "aiDetectNotPassNumber", n[3]);
        });
        s.route("srv/short-video-group/list/(\\d+)", true, r -> {
            s.ownEvent(r, r.pathInt(1));
            return select(s.groups, g -> num(g, "activityId") == r.pathInt(1), false);
        });

        // --- photos of an album: photoStatus "" all, "1" published, "0" not published, "11" failed the AI pick
        s.route("srv/activityAlbum/photos/pc", true, r -> {
            int album = r.intParam("albumId", 0);
            String status = r.param("photoStatus", "");
            s.ownEvent(r, r.intParam("activityId", 0));
            List<Map<String, Object>> list = select(s.photos, p -> num(p, "activityId") == r.intParam("activityId", 0)
                    && (album == 0 || num(p, "albumId") == album) && "photo origin".contains((String) p.get("kind"))
                    && (status.isEmpty() || (status.equals("11") ? num(p, "aiSelectionStatus") == 2 : status.equals(String.valueOf(p.get("photoStatus"))))), true);
            return page(list, r, 40);
        });
        s.route("srv/activityPhoto/(batchPublishOn|batchPublishOff|batchDelete)/(\\d+)", true, r -> {
            String op = r.m.group(1);
            List<Map<String, Object>> chosen = chosen(s, r, op.equals("batchDelete") ? "photo origin back" : "photo");
            for (Map<String, Object> p : chosen) {
                if (op.equals("batchDelete")) delete(s, p);
                else p.put("photoStatus", op.equals("batchPublishOn") ? 1 : 0);
            }
            return String.valueOf(chosen.size());
        });
        s.route("srv/activityPhoto/(photoMove|photoMoveByAll)/(\\d+)", true, r -> {
            Map<String, Object> to = s.albums.get(r.intParam("tAlbumId", 0));
            if (to == null || num(to, "activityId") != r.pathInt(2)) throw new ApiError(-1, "目标相册不存在");
            List<Map<String, Object>> chosen = chosen(s, r, "photo origin");
            for (Map<String, Object> p : chosen) if (r.param("fAlbumId") == null || num(p, "albumId") == r.intParam("fAlbumId", 0)) p.put("albumId", to.get("id"));
            return null;
        });
        s.route("srv/activityPhoto/setBanner/(\\d+)/(\\d+)", true, r -> {
            Map<String, Object> e = s.ownEvent(r, r.pathInt(1)), p = s.photos.get(r.pathInt(2));
            if (p == null || num(p, "activityId") != r.pathInt(1)) throw new ApiError(-1, "照片不存在");
            e.put("bannerUrl", p.get("photoPathUrl"));
            e.put("banner", p.get("key"));
            return null;
        });
        s.route("srv/api/\\w+/photo/info/(\\d+)/(\\d+)", true, r -> {
            Map<String, Object> e = s.ownEvent(r, r.pathInt(1)), p = s.photos.get(r.pathInt(2));
            if (p == null || num(p, "activityId") != r.pathInt(1)) throw new ApiError(-1, "照片不存在");
            return rec("photoId", p.get("id"), "photoName", p.get("photoName"), "gmtCreate", p.get("gmtCreate"), "shootingTime", null,
                    "photoWidth", p.get("photoWidth"), "photoHeight", p.get("photoHeight"), "photoSize", p.get("photoSize"), "activityTitle", e.get("title"));
        });
        // A photo that failed the AI pick is let through by hand.
        s.route("srv/ai-detect/pass/batch", true, r -> {
            for (Map<String, Object> p : chosen(s, r, "photo"))
                if (num(p, "aiSelectionStatus") == 2) p.putAll(rec("aiSelectionStatus", 1, "aiSelectionFailType", 0, "aiSelectionReason", ""));
            return null;
        });
        // Free space per event: type 2 backups, 4 photos, 3 everything.
        s.route("srv/activityPhoto/batchDeleteByActivity/(\\d+)", true, r -> {
            long n = 0, bytes = 0;
            for (Integer id : r.ids("ids")) {
                s.ownEvent(r, id);
                for (Map<String, Object> p : photosOf(s, id))
                    if (r.pathInt(1) == 3 || r.pathInt(1) == 2 && "back".equals(p.get("kind")) || r.pathInt(1) == 4 && "photo".equals(p.get("kind"))) {
                        n++;
                        bytes += num(p, "photoSize");
                        delete(s, p);
                    }
            }
            return rec("num", n, "size", bytes);
        });
        s.route("srv/photo/shortVideo/delete/(\\d+)", true, r -> {
            s.ownEvent(r, r.pathInt(1));
            int n = 0;
            for (Integer id : r.ids("ids")) {
                Map<String, Object> p = s.photos.get(id);
                if (p != null && num(p, "activityId") == r.pathInt(1) && "video".equals(p.get("kind"))) {
                    delete(s, p);
                    n++;
                }
            }
            return String.valueOf(n);
        });

        // --- upload checks
        s.route("srv/activityPhoto/check/(\\d+)", true, r -> check(s, r, s.ownEvent(r, r.pathInt(1))));
        s.route("srv/photo/shortVideo/uploadCheck/(\\d+)", true, r -> {
            r.params.put("uploadType", "shortVideo");
            Map<String, Object> c = check(s, r, uploadable(s, r, r.pathInt(1)));
            if (num(c, "remainSpace") == 0) throw new ApiError(-3, "存储空间不足");
            return "ok";
        });
        s.route("srv/activityPhoto/activityInfo/(\\d+)", true, r -> {
            Map<String, Object> e = s.event(r.pathInt(1)), owner = s.users.get((int) num(e, "userId"));
            return rec("activityUserId", e.get("userId"), "isOwner", num(e, "userId") == uid(r), "nickname", owner.get("nickname"),
                    "mobPhone", owner.get("mobPhone"), "isConsume", num(e, "isConsume") == 1);
        });
        s.route("srv/activity-photo-space-config/app/(\\d+)/(\\d+)", true, r -> {
            Map<String, Object> e = s.ownEvent(r, r.pathInt(1)), owner = s.users.get((int) num(e, "userId"));
            Map<String, Object> mine = quota(num(owner, "photoSpace"), s.spaceUsed((int) num(owner, "id")));
            long eventBytes = 0;
            for (Map<String, Object> p : photosOf(s, r.pathInt(1))) eventBytes += num(p, "photoSize");
            Map<String, Object> ofEvent = quota(-1, eventBytes);
            ofEvent.put("isConsumeTimes", e.get("isConsume"));
            return rec("activityPhotoSpace", ofEvent, "photoSpace", mine);
        });

        // --- tokens: the upload server's token (uploadToken) or a COS STS session for the posted files (uploadSts)
        s.route("srv/activity/(\\d+)/uploadToken", true, r -> {
            uploadable(s, r, r.pathInt(1));
            String token = s.token();
            long expire = now() / 1000 + 1800;
            s.uploadTokens.put(token, rec("userId", uid(r), "activityId", r.pathInt(1), "uploadType", r.param("uploadType", "image"),
                    "businessType", r.param("businessType", ""), "expire", expire));
            return rec("expire", expire, "token", token, "id", r.pathInt(1), "files", new ArrayList<>(), "response", null, "keys", new ArrayList<>());
        });
        s.route("srv/activity/(\\d+)/uploadSts", true, r -> {
            uploadable(s, r, r.pathInt(1));
            List<Map<String, Object>> files = new ArrayList<>();
            List<String> keys = new ArrayList<>();
            for (JsonElement f : r.json != null && r.json.isJsonArray() ? r.json.getAsJsonArray() : new com.google.gson.JsonArray()) {
                JsonObject o = f.getAsJsonObject();
                String name = o.get("fileName").getAsString(), key = r.param("uploadType", "image") + "/" + r.pathInt(1) + "/" + UUID.randomUUID() + "/" + name;
                // The region is the fixed value "local" and each file's secret is a fresh random
                // token, so these entries name no real COS bucket region.
                files.add(rec("bucket", BUCKET, "region", "local", "fileName", name, "size", o.get("size").getAsLong(), "key", key, "secret", s.token()));
                keys.add(BUCKET + "/" + key);
            }
            String session = s.token();
            long start = now() / 1000, end = start + 1800;
            s.stsSessions.put(session, rec("userId", uid(r), "activityId", r.pathInt(1), "uploadType", r.param("uploadType", "image"),
                    "businessType", r.param("businessType", ""), "keys", keys, "expiredTime", end));
            // The temporary secret id and key are random tokens that only this server's session
            // map recognises, unlike a COS STS answer, whose credentials sign requests to Tencent
            // COS itself.
            Map<String, Object> response = rec("credentials", rec("tmpSecretId", "AKID" + s.token(), "tmpSecretKey", s.token(), "sessionToken", session),
                    "requestId", UUID.randomUUID().toString(), "expiration", Instant.ofEpochSecond(end).toString(), "startTime", start, "expiredTime", end);
            return rec("expire", end, "token", null, "id", r.pathInt(1), "files", files, "response", response, "keys", keys);
        });

        // --- the upload server (token and data are form fields beside the file): checks its token, keeps the file, then makes the save call named in "backend"
        s.route("upload/file/(image|video|file)", false, r -> {
            Map<String, Object> t = s.uploadTokens.get(r.param("token", ""));
            if (t == null || num(t, "expire") < now() / 1000) throw new ApiError(-20, "上传凭证已过期");
            Object[] file = r.files.get("file");
            if (file == null) throw new ApiError(-1, "未收到文件");
            JsonObject data = JsonParser.parseString(new String(Base64.getDecoder().decode(r.param("data", "").trim()),
                    StandardCharsets.UTF_8).replaceAll("^$", "{}")).getAsJsonObject();
            String name = data.has("name") ? data.get("name").getAsString() : (String) file[0];
            String key = "upload/" + t.get("activityId") + "/" + UUID.randomUUID() + "/" + name;
            s.objects.put(key, (byte[]) file[1]);
            s.objectInfo.put(key, t);
            r.user = s.users.get((int) num(t, "userId"));
            Map<String, String> params = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> d : data.entrySet()) if (d.getValue().isJsonPrimitive()) params.put(d.getKey(), d.getValue().getAsString());
            params.put("key", key);
            params.put("name", name);
            params.put("size", String.valueOf(((byte[]) file[1]).length));
            return s.call(r, r.param("backend", "").replaceFirst("^https?://[^/]+", ""), params);
        });

        // --- save calls
        s.route("srv/activityPhoto/save/(\\d+)", true, r -> {
            Map<String, Object> a = s.albums.get(r.pathInt(1));
            if (a == null) throw new ApiError(-1, "相册不存在");
            return save(s, r, (int) num(a, "activityId"), r.pathInt(1), "photo");
        });
        s.route("srv/photo/shortVideo/save/(\\d+)/(\\d+)", true, r -> {
            Map<String, Object> g = s.groups.get(r.pathInt(2));
            if (g == null || num(g, "activityId") != r.pathInt(1)) throw new ApiError(-1, "视频分组不存在");
            return save(s, r, r.pathInt(1), r.pathInt(2), "video");
        });
        s.route("srv/api/fileStorage/one/app", true, r -> {
            String key = objectKey(r);
            Map<String, Object> info = s.objectInfo.get(key);
            if (!s.objects.containsKey(key) || info == null || num(info, "userId") != uid(r)) throw new ApiError(-1, "文件未上传");
            return rec("key", key, "url", s.objectUrl(key), "activityId", info.get("activityId"), "albumId", 0, "photoId", 0);
        });
        // An edited photo replaces the stored one; the answer is the new address.
        s.route("srv/activityPhoto/replace/(\\d+)", true, r -> {
            Map<String, Object> p = s.photos.get(r.intParam("photoId", 0));
            String key = objectKey(r);
            Map<String, Object> info = s.objectInfo.get(key);
            if (p == null || num(p, "albumId") != r.pathInt(1)) throw new ApiError(-1, "照片不存在");
            s.ownEvent(r, (int) num(p, "activityId"));
            if (!s.objects.containsKey(key) || info == null || num(info, "userId") != uid(r)) throw new ApiError(-1, "文件未上传");
            String old = (String) p.get("key");
            p.putAll(rec("key", key, "md5", BackendServer.md5(s.objects.get(key)), "photoSize", s.objects.get(key).length,
                    "photoPathUrl", s.objectUrl(key), "replaced", num(p, "replaced") + 1));
            if (select(s.photos, q -> old.equals(q.get("key")), false).isEmpty()) s.objects.remove(old);
            return p.get("photoPathUrl");
        });
    }
}
