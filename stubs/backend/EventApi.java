/*
 * Part of the backend stand-in (see BackendServer): events (photo and video lives) and their lists, pinning, settings,
 * statistics, upgrades, the public event page, calendar reminders, restreaming, storage and usage records, AI material,
 * the home page's cases, case categories and banners.
 */
package backend;

import static backend.BackendServer.DAY;
import static backend.BackendServer.HOUR;
import static backend.BackendServer.num;
import static backend.BackendServer.now;
import static backend.BackendServer.page;
import static backend.BackendServer.quota;
import static backend.BackendServer.rec;
import static backend.BackendServer.select;
import static backend.BackendServer.size;
import static backend.BackendServer.uid;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

final class EventApi {
    private EventApi() {
    }

    /** 0 not started, 1 live, 2 ended. */
    static int liveStatus(Map<String, Object> e, long now) {
        return now < num(e, "startTime") ? 0 : now <= num(e, "endTime") ? 1 : 2;
    }

    static boolean mine(Map<String, Object> e, int uid) {
        return num(e, "userId") == uid || ((Collection<?>) e.get("managers")).contains(uid);
    }

    /** The event as LiveBean reads it, for the asking user. */
    static Map<String, Object> view(BackendServer s, Map<String, Object> e, int uid) {
        long now = now();
        Map<String, Object> v = new LinkedHashMap<>(e);
        v.remove("managers");
        v.remove("visitTimes");
        boolean owner = num(e, "userId") == uid, upload = num(e, "endTime") == 0 || now < num(e, "endTime") + 72 * HOUR;
        v.put("liveStatus", liveStatus(e, now));
        v.put("systemTime", now);
        v.put("isOwner", owner ? 1 : 0);
        v.put("impowerType", owner ? 1 : 2);
        v.put("isTop", s.pinned.containsKey(uid + ":" + e.get("id")));
        v.put("isUpload", upload);
        v.put("isUploadMsg", upload ? "" : "当前直播间已结束超过72小时，无法上传");
        List<Map<String, Object>> shots = PhotoApi.photosOf(s, (Integer) e.get("id"));
        v.put("activityStatistics", rec("participantsNum", e.get("participantsNum"), "realParticipantsNum", e.get("participantsNum"),
                "participantsUvNum", e.get("participantsNum"), "participantsType", 0, "viewCountFormat", 0, "photoNum", shots.size(),
                "publishPhotoNum", shots.stream().filter(p -> num(p, "photoStatus") == 1).count()));
        return v;
    }

    /** The event as ActionBean (calendar, usage records) reads it. */
    static Map<String, Object> action(BackendServer s, Map<String, Object> e) {
        Map<String, Object> a = rec("id", e.get("id"), "activityId", e.get("id"), "title", e.get("title"), "address", e.get("address"),
                "des", e.get("introduction"), "startTime", e.get("startTime"), "endTime", e.get("endTime"), "activityUrl", e.get("activityUrl"),
                "empowerCount", e.get("upgrades"), "isPay", e.get("isPay"), "photoNum", PhotoApi.photosOf(s, (Integer) e.get("id")).size(),
                "empowerConsumeType", e.get("isConsume"), "bannerUrl", e.get("bannerUrl"), "totalFlux", 0.0, "totalFluxStr", size(0),
                "empowerType", e.get("isPay"), "photoLive", e.get("photoLive"));
        return a;
    }

    /**
     * The user's events (range 0 all, 1 own, 2 managed), or those of one account of the company the user owns
     * (companySubUserId: the owner's own or a sub-account's made in the company), matching title/id, kind and live status.
     */
    static List<Map<String, Object>> list(BackendServer s, Req r, boolean withStatus) {
        long now = now();
        int uid = uid(r), range = r.intParam("range", 0);
        String title = r.param("title", r.param("keyword", "")), kind = r.param("photoLive", ""), status = withStatus ? r.param("liveStatus", "") : "";
        String sub = r.param("companySubUserId", "");
        Map<String, Object> company = AccountApi.ownCompany(s, uid);
        return select(s.events, e -> (!sub.isEmpty() ? String.valueOf(e.get("userId")).equals(sub)
                        && (num(e, "userId") == uid || company != null && num(e, "companyId") == num(company, "id"))
                : range == 1 ? num(e, "userId") == uid : range == 2 ? num(e, "userId") != uid && mine(e, uid) : mine(e, uid))
                && (title.isEmpty() || String.valueOf(e.get("title")).contains(title) || String.valueOf(e.get("id")).equals(title))
                && (kind.isEmpty() || kind.equals(String.valueOf(e.get("photoLive"))))
                && (status.isEmpty() || status.equals("-1") || status.equals(String.valueOf(liveStatus(e, now)))), true);
    }

    static List<Map<String, Object>> views(BackendServer s, List<Map<String, Object>> events, int uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : events) out.add(view(s, e, uid));
        return out;
    }

    private static Map<String, Object> create(BackendServer s, Req r, int photoLive) {
        String title = r.param("title", "").trim();
        if (title.isEmpty()) throw new ApiError(-1, photoLive == 1 ? "请输入活动标题" : "请输入直播标题");
        if (title.length() > 50) throw new ApiError(-1, "标题不能超过50个字");
        long start = r.longParam("startTime", now()), end = r.longParam("endTime", start + DAY);
        if (end <= start) throw new ApiError(-1, "结束时间需晚于开始时间");
        if (photoLive == 1 && !(Boolean) AccountApi.view(r.user).get("photoCertificationStatus")) throw new ApiError(-1, "请先完成实名认证");
        // The tier the app asks for (isPay) must be covered: a pro photo live by a running professional or personal
        // membership, else by one bought event time (such an event keeps its album 30 days past its end); a basic one
        // (2) by a running basic membership, else it is free; a video live above the free type 4 needs a video plan,
        // which nothing here sells.
        int tier = photoLive == 1 ? 0 : 4, pay = r.intParam("isPay", 0);
        boolean bought = photoLive == 1 && pay == 1 && !AccountApi.covers(r.user, 1);
        if (bought) consume(r.user, 1);
        if (photoLive == 1 && (pay == 1 || AccountApi.covers(r.user, pay))) tier = pay;
        // a company album (3): the company sent is one the user owns or has switched into, and its term runs
        Map<String, Object> company = s.companies.get(r.intParam("companyId", 0));
        if (photoLive == 1 && r.intParam("isPay", 0) == 3 && runs(r.user, company)) tier = 3;
        int id = s.id();
        Map<String, Object> e = new LinkedHashMap<>(r.params);
        e.putAll(rec("id", id, "userId", uid(r), "companyId", tier == 3 ? num(company, "id") : num(r.user, "loginCompanyId"), "title", title, "introduction", r.param("introduction", ""),
                "startTime", start, "endTime", end, "status", r.intParam("status", 1), "banner", r.param("banner", ""), "bannerUrl", r.param("banner", ""),
                "activityUrl", s.url() + "live/" + id, "activityBackendUrl", s.url() + "live/" + id, "isConsume", bought ? 1 : 0,
                "photoStyleVersion", 0, "isPay", tier, "photoActivityDueDate", bought ? end + 30 * DAY : 0, "photoLive", photoLive, "publishStatus", 3,
                "address", r.param("address", "{}"), "participantsNum", 0, "shareNum", 0, "likeNum", 0, "commentNum", 0, "upgrades", 0,
                "aiDetectSwitch", 0, "uploadType", 2, "stsAbroad", 0, "streamKey", s.token(), "ctime", now(),
                "managers", new CopyOnWriteArrayList<Integer>(), "visitTimes", new CopyOnWriteArrayList<Long>()));
        e.remove("copyId");
        s.events.put(id, e);
        PhotoApi.album(s, id, uid(r), "默认相册", 1);
        int group = s.id();
        s.groups.put(group, rec("id", group, "activityId", id, "userId", uid(r), "groupName", "默认分组", "description", "",
                "defaultFlag", 1, "albumType", 0, "createTime", now()));
        s.message(uid(r), 1, "活动通知", "活动「" + title + "」已创建");
        return view(s, e, uid(r));
    }

    /** The company is one the user owns or has switched into (loginCompanyId), and its term (saasDueDate) runs. */
    private static boolean runs(Map<String, Object> user, Map<String, Object> company) {
        return company != null && num(company, "saasDueDate") > now()
                && (num(company, "userId") == num(user, "id") || num(company, "id") == num(user, "loginCompanyId"));
    }

    /** The company that lets the user upgrade without a bought time: the one it owns, else the one it has switched into, while it runs; or null. */
    static Map<String, Object> upgrading(BackendServer s, Map<String, Object> user) {
        Map<String, Object> own = AccountApi.ownCompany(s, (Integer) user.get("id")), in = s.companies.get((int) num(user, "loginCompanyId"));
        return runs(user, own) ? own : runs(user, in) ? in : null;
    }

    private static void update(Map<String, Object> e, Req r) {
        for (String k : new String[]{"title", "introduction", "banner", "address", "startTime", "endTime"})
            if (r.param(k) != null) e.put(k, k.endsWith("Time") ? (Object) r.longParam(k, 0) : r.param(k));
        if (r.param("banner") != null) e.put("bannerUrl", r.param("banner"));
        // the QR logo's switch (shareImgShow) and uploaded logo (shareImgQrPath); a save without a new logo keeps the stored one
        if (r.param("iconSwitchShow") != null)
            for (Map.Entry<String, JsonElement> f : JsonParser.parseString(r.param("iconSwitchShow")).getAsJsonObject().entrySet()) e.put(f.getKey(), f.getValue().getAsString());
    }

    @SuppressWarnings("unchecked")
    static void register(BackendServer s) {
        // --- lists; pinned photo lives come in their own list, so the paged list leaves them out
        s.route("srv/activity/activityListOfApp", true, r -> {
            List<Map<String, Object>> all = list(s, r, true);
            if ("1".equals(r.param("photoLive"))) all.removeIf(e -> s.pinned.containsKey(uid(r) + ":" + e.get("id")));
            return page(views(s, all, uid(r)), r, 10);
        });
        s.route("srv/activity/activityListOfApp/count", true, r -> {
            int[] n = new int[3];
            List<Map<String, Object>> all = list(s, r, false);
            for (Map<String, Object> e : all) n[liveStatus(e, now())]++;
            return rec("noStart", n[0], "starting", n[1], "end", n[2], "all", all.size());
        });
        s.route("srv/activity-user-stick/listOfApp", true, r -> {
            List<Map<String, Object>> all = list(s, r, true);
            all.removeIf(e -> !s.pinned.containsKey(uid(r) + ":" + e.get("id")));
            all.sort((a, b) -> Long.compare(s.pinned.get(uid(r) + ":" + b.get("id")), s.pinned.get(uid(r) + ":" + a.get("id"))));
            return views(s, all, uid(r));
        });
        s.route("srv/activity-user-stick/(\\d+)", true, r -> {
            s.ownEvent(r, r.pathInt(1));
            s.pinned.put(uid(r) + ":" + r.pathInt(1), now());
            return null;
        });
        s.route("srv/activity-user-stick/cancel/(\\d+)", true, r -> {
            s.pinned.remove(uid(r) + ":" + r.pathInt(1));
            return null;
        });

        // --- create, copy, read, modify, delete, open/close; the create screens read the answer as text: the new event's id
        s.route("srv/photoActivity", true, r -> {
            Map<String, Object> from = r.param("copyId") == null ? null : s.ownEvent(r, r.intParam("copyId", 0));
            Map<String, Object> e = create(s, r, 1);
            if (from != null)
                for (Map<String, Object> a : select(s.albums, a -> a.get("activityId").equals(from.get("id")) && num(a, "defaultFlag") == 0, false))
                    PhotoApi.album(s, (Integer) e.get("id"), uid(r), (String) a.get("albumName"), 0);
            return String.valueOf(e.get("id"));
        });
        s.route("srv/activity", true, r -> String.valueOf(create(s, r, 0).get("id")));
        s.route("srv/(activity|photoActivity)/(\\d+)", true, r -> {
            Map<String, Object> e = s.ownEvent(r, r.pathInt(2));
            if (r.param("isApp") != null || r.method.equals("DELETE")) {
                if (num(e, "userId") != uid(r)) throw new ApiError(-1, "只有创建者可以删除");
                s.events.remove(r.pathInt(2));
                s.albums.values().removeIf(a -> a.get("activityId").equals(e.get("id")));
                s.groups.values().removeIf(g -> g.get("activityId").equals(e.get("id")));
                for (Map<String, Object> p : PhotoApi.photosOf(s, r.pathInt(2))) PhotoApi.delete(s, p);
                return null;
            }
            // the QR-logo settings (iconSwitchShow) and the other fields; QRCodeEditActivity reads the answer as text
            update(e, r);
            return "修改成功";
        });
        s.route("srv/activity/baseInfo/(\\d+)", true, r -> view(s, s.ownEvent(r, r.pathInt(1)), uid(r)));
        s.route("srv/activity/(open|close)/(\\d+)", true, r -> {
            s.ownEvent(r, r.pathInt(2)).put("status", r.m.group(1).equals("open") ? 1 : 0);
            return null;
        });
        s.route("srv/activity/customShare/(\\d+)", true, r -> {
            Map<String, Object> e = s.ownEvent(r, r.pathInt(1));
            e.put("shareNum", num(e, "shareNum") + 1);
            return rec("id", e.get("id"), "activityId", e.get("id"), "title", e.get("title"), "description", e.get("introduction"),
                    "banner", e.get("banner"), "bannerUrl", e.get("bannerUrl"), "shareUrl", e.get("activityUrl"), "photoLive", e.get("photoLive"),
                    "shareImgQrPathUrl", e.containsKey("shareImgQrPath") ? s.objectUrl((String) e.get("shareImgQrPath")) : "", "shareImgShow", num(e, "shareImgShow"));
        });
        // The public event page: each visit is counted (participants, visits per day, online in the last minute).
        s.route("live/(\\d+)", false, r -> {
            Map<String, Object> e = s.event(r.pathInt(1));
            e.put("participantsNum", num(e, "participantsNum") + 1);
            ((List<Long>) e.get("visitTimes")).add(now());
            List<Object> urls = new ArrayList<>();
            for (Map<String, Object> p : PhotoApi.photosOf(s, r.pathInt(1))) if (num(p, "photoStatus") == 1) urls.add(p.get("photoPathUrl"));
            return rec("title", e.get("title"), "bannerUrl", e.get("bannerUrl"), "photos", urls);
        });
        s.route("srv/activity/(\\d+)/statistics", true, r -> {
            Map<String, Object> e = s.ownEvent(r, r.pathInt(1));
            long online = ((List<Long>) e.get("visitTimes")).stream().filter(t -> t > now() - 60_000).count();
            return rec("participantsNum", e.get("participantsNum"), "participantsUvNum", e.get("participantsNum"), "likeNum", e.get("likeNum"),
                    "commentNum", e.get("commentNum"), "shareNum", e.get("shareNum"), "onlineNum", online);
        });
        s.route("srv/comment", true, r -> {
            Map<String, Object> e = s.ownEvent(r, r.intParam("activityId", 0));
            String content = r.param("content", "").trim();
            if (content.isEmpty() || content.length() > 300) throw new ApiError(-1, "评论内容需在1到300字之间");
            e.put("commentNum", num(e, "commentNum") + 1);
            Map<String, Object> comment = rec("path", r.path, "id", s.id(), "userId", uid(r), "activityId", e.get("id"), "nickname", r.user.get("nickname"),
                    "type", "COMMENT", "mediaType", r.intParam("mediaType", 0), "content", content, "ctime", now());
            s.reports.add(comment);
            return comment;
        });

        // --- membership use: an upgrade or a delay takes remaining event times the user bought; an upgrade takes none
        // while a membership covers the tier the sheet sends (isPay 1 or 2), or a company the user owns or has
        // switched into runs
        s.route("srv/photoActivity/upgrade/(\\d+)", true, r -> {
            Map<String, Object> e = s.ownEvent(r, r.pathInt(1));
            if (num(e, "isPay") == 1) throw new ApiError(-1, "已是专业版");
            int pay = r.intParam("isPay", 1);
            boolean bought = !AccountApi.covers(r.user, pay) && upgrading(s, r.user) == null;
            if (bought) consume(r.user, 1);
            e.put("isPay", pay);
            e.put("upgrades", num(e, "upgrades") + 1);
            if (r.param("startTime") != null) update(e, r);
            // as create: only an upgrade that took a bought time keeps its album 30 days past the end
            if (bought) {
                e.put("isConsume", 1);
                e.put("photoActivityDueDate", num(e, "endTime") + 30 * DAY);
            }
            return "升级成功";
        });
        s.route("srv/photoActivity/delay/(\\d+)/(\\d+)", true, r -> {
            Map<String, Object> e = s.ownEvent(r, r.pathInt(1));
            consume(r.user, r.pathInt(2));
            // a year (365 days) a time, as StoreDelayDialog previews it
            e.put("photoActivityDueDate", Math.max(now(), num(e, "photoActivityDueDate")) + r.pathInt(2) * 365 * DAY);
            return "延期成功";
        });
        // the album owner's: the company's that lets it upgrade, else its running membership's kind, else 0
        s.route("srv/userEmpower/activity/empowerType/(\\d+)", true, r -> {
            Map<String, Object> owner = s.users.get((int) num(s.ownEvent(r, r.pathInt(1)), "userId")), c = upgrading(s, owner);
            return rec("empowerType", c != null ? c.get("empowerType") : AccountApi.membership(owner));
        });
        s.route("srv/ai-detect/config/(\\d+)", true, r -> rec("aiDetectSwitch", s.ownEvent(r, r.pathInt(1)).get("aiDetectSwitch")));
        s.route("srv/ai-detect/config/(\\d+)/switch/([01])", true, r -> {
            Map<String, Object> e = s.ownEvent(r, r.pathInt(1));
            if (r.pathInt(2) == 1 && num(e, "isPay") == 0) throw new ApiError(-1, "请先升级活动");
            e.put("aiDetectSwitch", r.pathInt(2));
            return null;
        });
        s.route("srv/activity-config/upload/(\\d+)", true, r -> {
            Map<String, Object> e = s.ownEvent(r, r.pathInt(1));
            if (r.param("uploadType") != null) {
                e.put("uploadType", r.intParam("uploadType", 2));
                e.put("stsAbroad", r.intParam("stsAbroad", 0));
            }
            return rec("uploadType", e.get("uploadType"), "stsAbroad", e.get("stsAbroad"));
        });

        // --- video live: the push address, traffic; the stream server itself is not rebuilt
        s.route("srv/activityVideoLive/getStreamingUrlById/(\\d+)", true, r -> {
            Map<String, Object> e = s.ownEvent(r, r.pathInt(1));
            return rec("activityTitle", e.get("title"), "streamUrl", s.url().replace("http://", "rtmp://") + "live/" + e.get("id") + "?txSecret=" + e.get("streamKey"));
        });
        s.route("srv/flux-storage-space/totalFlux|srv/ai-subtitle/push-stream-remind/(\\d+)/(\\d+)", true, r -> {
            Map<String, Object> f = quota(num(r.user, "flux"), 0);
            boolean low = num(f, "warning") != 0;
            f.putAll(rec("isShow", low, "title", low ? "流量不足" : "", "content", low ? "剩余流量" + f.get("surplusSize") + "，请及时购买" : ""));
            return f;
        });
        // Homepage categories are set up in the web console; an account here has none.
        s.route("srv/homepage/titleTree/(\\d+)", true, r -> new ArrayList<>());

        // --- restreaming to other platforms (paid events)
        s.route("srv/rtmp-mirror/app/(\\d+)", true, r -> mirror(s, r, r.pathInt(1)));
        s.route("srv/rtmp-mirror/(open|close)/(\\d+)", true, r -> {
            Map<String, Object> m = mirror(s, r, r.pathInt(2));
            long start = r.longParam("startTime", 0), end = r.longParam("endTime", 0);
            if (r.m.group(1).equals("open") && (start == 0 || end <= start || end - start > DAY)) throw new ApiError(-1, "结束时间需晚于开始时间且不超过24小时");
            boolean open = r.m.group(1).equals("open");
            if (open && num(m, "status") == 1) throw new ApiError(-1, "开启分发后不可修改时间");
            m.putAll(rec("status", open ? 1 : 0, "startTime", open ? start : 0, "endTime", open ? end : 0));
            return null;
        });
        s.route("srv/rtmp-mirror/puber/(\\d+)(?:/(\\d+))?", true, r -> {
            List<Map<String, Object>> list = (List<Map<String, Object>>) mirror(s, r, r.pathInt(1)).get("puberList");
            if (r.m.group(2) != null) return list.removeIf(p -> num(p, "id") == r.pathInt(2)) ? null : nope();
            String platform = r.param("platform", "").trim(), target = r.param("target", "").trim();
            if (platform.isEmpty() || target.isEmpty()) throw new ApiError(-1, "名称和推流地址不能为空");
            Map<String, Object> p = r.param("id") == null ? null : list.stream().filter(x -> num(x, "id") == r.intParam("id", 0)).findFirst().orElseGet(EventApi::nope);
            if (p == null) list.add(p = rec("id", s.id(), "status", 0, "liveStatus", null));
            p.put("platform", platform);
            p.put("target", target);
            return p.get("id");
        });
        s.route("srv/rtmp-mirror/puber/(open|close)/(\\d+)/(\\d+)", true, r -> {
            List<Map<String, Object>> list = (List<Map<String, Object>>) mirror(s, r, r.pathInt(2)).get("puberList");
            list.stream().filter(p -> num(p, "id") == r.pathInt(3)).findFirst().orElseGet(EventApi::nope).put("status", r.m.group(1).equals("open") ? 1 : 0);
            return null;
        });

        // --- calendar and reminders
        s.route("srv/activity-calendar/activityList", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> e : inWindow(s, r)) out.add(action(s, e));
            return out;
        });
        s.route("srv/activity-calendar/calendarList", true, r -> {
            List<Long> times = new ArrayList<>();
            for (Map<String, Object> e : inWindow(s, r)) times.add(num(e, "startTime"));
            return rec("times", times, "id", 0, "userId", uid(r), "activityId", 0, "notifyTime", 0, "notifyStatus", 0, "operateTime", now(), "notifyId", 0, "remindTime", "");
        });
        s.route("srv/activity-calendar/(\\d+)", true, r -> {
            Map<String, Object> e = s.ownEvent(r, r.pathInt(1));
            String key = uid(r) + ":" + r.pathInt(1);
            if (r.param("notifyStatus") != null) {
                s.reminders.put(key, rec("id", s.id(), "userId", uid(r), "activityId", r.pathInt(1), "notifyTime", r.intParam("notifyTime", 0),
                        "notifyStatus", r.intParam("notifyStatus", 1), "notifyId", r.longParam("notifyId", 0), "operateTime", now(), "times", new ArrayList<>(),
                        "remindTime", r.intParam("notifyTime", 0) + "分钟前"));
                return "设置成功";
            }
            return rec("activity", action(s, e), "activityCalendar", s.reminders.get(key));
        });
        s.route("srv/activity-calendar/notifyCalendarList", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : select(s.reminders, m -> num(m, "userId") == uid(r) && num(m, "notifyStatus") != 0, true))
                if (s.events.containsKey((int) num(m, "activityId"))) out.add(action(s, s.events.get((int) num(m, "activityId"))));
            return page(out, r, 20);
        });
        // The live notices listed here are read.
        s.route("srv/activity-start-notify-msg", true, r -> {
            Map<String, Object> page = page(liveNotices(s, uid(r)), r, 20);
            for (Object n : (List<?>) page.get("list"))
                for (Map<String, Object> m : s.reminders.values()) if (m.get("id").equals(((Map<?, ?>) n).get("id"))) m.put("isRead", true);
            return page;
        });

        // --- storage per event and usage records
        s.route("srv/photoActivity/getActivitySpace", true, r -> {
            String words = r.param("keyWords", "");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> e : select(s.events, e -> num(e, "userId") == uid(r) && num(e, "photoLive") == 1
                    && (words.isEmpty() || String.valueOf(e.get("title")).contains(words) || String.valueOf(e.get("id")).equals(words)), true))
                out.add(storage(s, r.user, e));
            return page(out, r, 20);
        });
        s.route("srv/userEmpower/photo/getByUser", true, r -> storage(s, r.user, rec()));
        s.route("srv/activity/activityStatApp", true, r -> usage(s, r, e -> num(e, "photoLive") != 1, "activityStr", "timeStr"));
        s.route("srv/userEmpower/(photo/getRecord|photo/getAiRecord|aiSelectionRecord)", true, r ->
                usage(s, r, r.m.group(1).equals("photo/getRecord") ? e -> num(e, "upgrades") > 0 : e -> num(e, "aiDetectSwitch") == 1, "title", "startTime"));

        // --- AI material: events to make material for, quota and the user's own material library
        s.route("srv/ai-material/activities/titles", true, r -> page(views(s, list(s, r, true), uid(r)), r, 20));
        s.route("srv/ai-material/quota", true, r -> rec("id", uid(r), "title", "", "dateRange", "", "remainQuota", num(r.user, "aiQuota")));
        s.route("srv/ai-material/recent", true, r -> {
            List<Map<String, Object>> all = select(s.materials, m -> num(m, "userId") == uid(r), true);
            return all.subList(0, Math.min(10, all.size()));
        });
        s.route("srv/material-personal/list", true, r -> {
            String keyword = r.param("keyword", ""), source = r.param("source", ""), scene = r.param("sceneType", "");
            return page(select(s.materials, m -> num(m, "userId") == uid(r) && String.valueOf(m.get("title")).contains(keyword)
                    && (source.isEmpty() || source.equals(String.valueOf(m.get("source"))))
                    && (scene.isEmpty() || scene.equals(String.valueOf(m.get("sceneType")))), true), r, 10);
        });
        // Home case list: every open photo live with published photos (of the category cId, when asked).
        s.route("srv/photoActivity/web/wx", false, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            Map<String, Object> category = r.param("cId") == null ? null : s.categories.getOrDefault(r.intParam("cId", 0), rec("activityIds", List.of()));
            for (Map<String, Object> e : select(s.events, e -> num(e, "photoLive") == 1 && num(e, "status") == 1
                    && (category == null || ((List<?>) category.get("activityIds")).contains(e.get("id"))), true)) {
                Map<String, Object> v = view(s, e, -1);
                if (num((Map<String, Object>) v.get("activityStatistics"), "publishPhotoNum") > 0)
                    out.add(rec("activityUrl", e.get("activityUrl"), "bannerUrl", e.get("bannerUrl"), "title", e.get("title"), "activityStatistics", v.get("activityStatistics")));
            }
            return page(out, r, 20);
        });
        // The home page's case categories: those holding an open case.
        s.route("srv/photoActivity/web/wx/categoryList", false, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : select(s.categories, c -> true, false))
                if (num((Map<String, Object>) s.call(r, "srv/photoActivity/web/wx?cId=" + c.get("id"), Map.of()), "total") > 0)
                    out.add(rec("id", c.get("id"), "name", c.get("name")));
            return rec("categoryList", out);
        });
        s.route("srv/banner/appBanner", false, r -> s.banners);
    }

    /** The user's live notices (MessageLiveBean), newest first: a reminder's time before its event's start has come. */
    static List<Map<String, Object>> liveNotices(BackendServer s, int uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : select(s.reminders, m -> num(m, "userId") == uid && num(m, "notifyStatus") != 0, true)) {
            Map<String, Object> e = s.events.get((int) num(m, "activityId"));
            long at = e == null ? 0 : num(e, "startTime") - num(m, "notifyTime") * 60_000L;
            if (e != null && at <= now()) out.add(rec("id", m.get("id"), "activityId", e.get("id"), "notifyId", m.get("notifyId"),
                    "notifyTime", at, "activityTitle", e.get("title"), "activityStartTime", e.get("startTime"),
                    "activityEndTime", e.get("endTime"), "activityAddress", e.get("address"), "isRead", Boolean.TRUE.equals(m.get("isRead"))));
        }
        out.sort((a, b) -> Long.compare(num(b, "notifyTime"), num(a, "notifyTime")));
        return out;
    }

    private static <T> T nope() {
        throw new ApiError(-1, "记录不存在");
    }

    static void consume(Map<String, Object> user, int times) {
        if (num(user, "photoRemainingTimes") < times) throw new ApiError(-1, "剩余场次不足，请先购买");
        user.put("photoRemainingTimes", num(user, "photoRemainingTimes") - times);
    }

    private static Map<String, Object> mirror(BackendServer s, Req r, int id) {
        Map<String, Object> e = s.ownEvent(r, id);
        if (num(e, "isPay") == 0) throw new ApiError(-1, "当前版本不支持多平台分发");
        return s.mirrors.computeIfAbsent(id, k -> rec("startTime", 0L, "endTime", 0L, "status", 0, "puberList", new CopyOnWriteArrayList<>()));
    }

    private static List<Map<String, Object>> inWindow(BackendServer s, Req r) {
        long from = r.longParam("startTime", 0), to = r.longParam("endTime", Long.MAX_VALUE);
        return select(s.events, e -> mine(e, uid(r)) && num(e, "endTime") >= from && num(e, "startTime") <= to, false);
    }

    /** LiveStorageBean: an event's stored files by kind, and the user's remaining event times. */
    private static Map<String, Object> storage(BackendServer s, Map<String, Object> user, Map<String, Object> e) {
        Map<String, Object> v = rec("id", e.get("id"), "title", e.get("title"), "banner", e.get("bannerUrl"), "ctime", e.get("ctime"),
                "dueTime", e.get("photoActivityDueDate"), "isConsume", e.get("isConsume"), "isChoose", false,
                "photoRemainingTimes", user.get("photoRemainingTimes"), "photoRemainingLimitTimes", 0);
        long totalNum = 0, totalSpace = 0;
        for (String kind : new String[]{"back", "photo", "origin", "replace"}) {
            long n = 0, bytes = 0;
            for (Map<String, Object> p : e.isEmpty() ? List.<Map<String, Object>>of() : PhotoApi.photosOf(s, (Integer) e.get("id")))
                if (kind.equals(p.get("kind")) || kind.equals("replace") && num(p, "replaced") > 0) {
                    n++;
                    bytes += num(p, "photoSize");
                }
            v.put(kind + "Num", n);
            v.put(kind + "Space", bytes);
            if (!kind.equals("replace")) {
                totalNum += n;
                totalSpace += bytes;
            }
        }
        v.put("totalNum", totalNum);
        v.put("totalSpace", totalSpace);
        return v;
    }

    /** UseDetailsBean: a page of the user's events that used something, with totals. */
    private static Map<String, Object> usage(BackendServer s, Req r, Predicate<Map<String, Object>> used, String titleParam, String timeParam) {
        String title = r.param(titleParam, "");
        long since = r.longParam(timeParam, 0);
        List<Map<String, Object>> out = new ArrayList<>();
        long upgrades = 0;
        for (Map<String, Object> e : select(s.events, e -> num(e, "userId") == uid(r) && used.test(e)
                && (title.isEmpty() || String.valueOf(e.get("title")).contains(title) || String.valueOf(e.get("id")).equals(title))
                && num(e, "startTime") >= since, true)) {
            out.add(action(s, e));
            upgrades += num(e, "upgrades");
        }
        return rec("list", page(out, r, 20), "totalFlux", size(0), "empowerTotal", upgrades, "empowerSheetTotal", 0);
    }
}
