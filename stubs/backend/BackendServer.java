/*
 * Stand-in for the app's backend servers (API, user centre, upload and object store), which can't be had here.
 * A small working server on a loopback port: it keeps accounts, tokens, events, albums, photos, stored objects,
 * orders, coupons and messages in memory and answers every request from that state, in the envelope the app's
 * ResponseParser reads ({code, msg, data}; 0 success, 401 login expired). SMS codes are made here and read by the
 * caller through smsCodeFor (as a phone would receive them); payment stays unpaid unless a test marks an order paid.
 * Start it alone with: java -cp target/classes:... backend.BackendServer [port]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    /** An answer other than success: {code, msg}. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: method, path below the root, the parameters of query, form or JSON body, the user. */
    static final class Req {
        String method;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        JsonElement json;
        byte[] body;
        Map<String, Object> user;
        Matcher m;

        String p(String name) {
            return params.get(name);
        }

        String p(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int g(int group) {
            return Integer.parseInt(m.group(group));
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean login;
        final Handler handler;

        Route(String method, String regex, boolean login, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.login = login;
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    final Map<Integer, Map<String, Object>> users = new ConcurrentHashMap<>();
    final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<Integer, Map<String, Object>> events = new ConcurrentHashMap<>();
    final Map<Integer, Integer> pinned = new ConcurrentHashMap<>();
    final Map<Integer, Map<String, Object>> albums = new ConcurrentHashMap<>();
    final Map<Integer, Map<String, Object>> photos = new ConcurrentHashMap<>();
    final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    final Map<Integer, Map<String, Object>> messages = new ConcurrentHashMap<>();

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        routes();
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The API root, with a trailing slash, as ApiUrls.defaultDomain takes it. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The last SMS code sent to the phone, as the phone would receive it; null when none was sent. */
    public String smsCodeFor(String phone) {
        return smsCodes.get(phone);
    }

    /** Adds an account (a registration made outside the app); returns its user id. */
    public int addUser(String phone, String password) {
        int id = ids.incrementAndGet();
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", id);
        u.put("username", phone);
        u.put("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.put("mobPhone", phone);
        u.put("password", password);
        u.put("avatarUrl", "");
        u.put("vipType", 0);
        u.put("identity", 0);
        u.put("photoCertificationStatus", false);
        users.put(id, u);
        return id;
    }

    /** A test's own call: the payment service reports the order paid. */
    public void markOrderPaid(String orderNo) {
        Map<String, Object> o = orders.get(orderNo);
        if (o != null) o.put("transactionStatus", 1);
    }

    /** The bytes stored under an object key, or null. */
    public byte[] object(String key) {
        return objects.get(key);
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("backend stand-in at " + s.url());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------- plumbing

    private void route(String method, String regex, boolean login, Handler h) {
        routes.add(new Route(method, regex, login, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String raw = ex.getRequestURI().getRawPath();
        r.path = URLDecoder.decode(raw, StandardCharsets.UTF_8).replaceAll("^/+", "").trim();
        parseQuery(ex.getRequestURI().getRawQuery(), r.params);
        try (InputStream in = ex.getRequestBody()) {
            r.body = in.readAllBytes();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") && r.body.length > 0) {
            r.json = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8));
            if (r.json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    r.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else if (type.contains("form-urlencoded")) {
            parseQuery(new String(r.body, StandardCharsets.UTF_8), r.params);
        }
        String token = ex.getRequestHeaders().getFirst("appToken");
        Integer uid = token == null ? null : tokens.get(token);
        r.user = uid == null ? null : users.get(uid);
        if (r.path.startsWith("cos/")) {
            objectStore(ex, r);
            return;
        }
        int code = 0;
        String msg = "success";
        Object data = null;
        try {
            Route found = null;
            for (Route route : routes) {
                if (!route.method.equals(r.method) && !route.method.equals("*")) continue;
                Matcher m = route.pattern.matcher(r.path);
                if (m.matches()) {
                    found = route;
                    r.m = m;
                    break;
                }
            }
            if (found == null) throw new ApiError(404, "接口不存在: " + r.method + " " + r.path);
            if (found.login && r.user == null) throw new ApiError(401, "登录已过期，请重新登录");
            data = found.handler.handle(r);
        } catch (ApiError e) {
            code = e.code;
            msg = e.getMessage();
        }
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("msg", msg);
        env.add("data", gson.toJsonTree(data));
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private void objectStore(HttpExchange ex, Req r) throws IOException {
        String key = r.path.substring("cos/".length());
        if (r.method.equals("PUT") || r.method.equals("POST")) {
            objects.put(key, r.body);
            ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(r.body)) + "\"");
            send(ex, 200, "text/plain", new byte[0]);
        } else {
            byte[] b = objects.get(key);
            if (b == null) send(ex, 404, "text/plain", "NoSuchKey".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/octet-stream", b);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    private static Map<String, Object> page(List<?> all, int pageNum, int pageSize) {
        int from = Math.max(0, (pageNum - 1) * pageSize), to = Math.min(all.size(), from + pageSize);
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("list", from < to ? new ArrayList<>(all.subList(from, to)) : new ArrayList<>());
        p.put("total", all.size());
        p.put("pageNum", pageNum);
        p.put("pageSize", pageSize);
        return p;
    }

    private static int uid(Req r) {
        return (Integer) r.user.get("id");
    }

    private Map<String, Object> login(Map<String, Object> u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, (Integer) u.get("id"));
        Map<String, Object> info = new LinkedHashMap<>(u);
        info.remove("password");
        info.put("appToken", token);
        info.put("isLogin", true);
        return info;
    }

    private Map<String, Object> userByPhone(String phone) {
        for (Map<String, Object> u : users.values()) if (phone.equals(u.get("mobPhone"))) return u;
        return null;
    }

    private Map<String, Object> ownEvent(Req r, int id) {
        Map<String, Object> e = events.get(id);
        if (e == null || !e.get("userId").equals(uid(r))) throw new ApiError(-1, "活动不存在");
        return e;
    }

    private static int liveStatus(Map<String, Object> e, long now) {
        if (Boolean.TRUE.equals(e.get("closed"))) return 2;
        long start = ((Number) e.get("startTime")).longValue(), end = ((Number) e.get("endTime")).longValue();
        return now < start ? 0 : now <= end ? 1 : 2;
    }

    /** The user's events matching the list filters, newest first, pinned ones marked. */
    private List<Map<String, Object>> eventList(Req r) {
        long now = System.currentTimeMillis();
        String title = r.p("title", "");
        String photoLive = r.p("photoLive", "");
        String status = r.p("liveStatus", "");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : events.values()) {
            if (!e.get("userId").equals(uid(r))) continue;
            e.put("liveStatus", liveStatus(e, now));
            e.put("systemTime", now);
            if (!title.isEmpty() && !String.valueOf(e.get("title")).contains(title)
                    && !String.valueOf(e.get("id")).equals(title)) continue;
            if (!photoLive.isEmpty() && !photoLive.equals(String.valueOf(e.get("photoLive")))) continue;
            if (!status.isEmpty() && !status.equals("-1") && !status.equals(String.valueOf(e.get("liveStatus")))) continue;
            e.put("isTop", pinned.containsKey((Integer) e.get("id")) ? 1 : 0);
            out.add(e);
        }
        out.sort((a, b) -> Integer.compare((Integer) b.get("id"), (Integer) a.get("id")));
        return out;
    }

    private Map<String, Object> newEvent(Req r, int photoLive) {
        String title = r.p("title", "").trim();
        if (title.isEmpty()) throw new ApiError(-1, "请输入活动标题");
        int id = ids.incrementAndGet();
        long now = System.currentTimeMillis();
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", id);
        e.put("userId", uid(r));
        e.put("title", title);
        e.put("photoLive", photoLive);
        e.put("startTime", Long.parseLong(r.p("startTime", String.valueOf(now))));
        e.put("endTime", Long.parseLong(r.p("endTime", String.valueOf(now + 24L * 3600 * 1000))));
        e.put("status", r.i("status", 1));
        e.put("isOwner", 1);
        e.put("impowerType", 1);
        e.put("isPay", 0);
        e.put("payState", 0);
        e.put("activityUrl", url() + "live/" + id);
        e.put("bannerUrl", r.p("bannerUrl", ""));
        e.put("liveStatus", liveStatus(e, now));
        events.put(id, e);
        newAlbum(id, uid(r), "默认相册", 1);
        return e;
    }

    private Map<String, Object> newAlbum(int eventId, int userId, String name, int defaultFlag) {
        int id = ids.incrementAndGet();
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", id);
        a.put("activityId", eventId);
        a.put("userId", userId);
        a.put("albumName", name);
        a.put("description", "");
        a.put("defaultFlag", defaultFlag);
        a.put("albumType", 0);
        a.put("ctime", System.currentTimeMillis());
        albums.put(id, a);
        return a;
    }

    private List<Integer> idList(Req r, String name) {
        List<Integer> out = new ArrayList<>();
        String v = r.p(name);
        if (v == null && r.json != null && r.json.isJsonArray()) v = r.json.toString();
        if (v == null) return out;
        for (String s : v.replaceAll("[\\[\\]\" ]", "").split(",")) if (!s.isEmpty()) out.add(Integer.parseInt(s));
        return out;
    }

    // ---------------------------------------------------------------------------------- the API

    private void routes() {
        // --- sign-in (the SMS code is made here; the phone "receives" it through smsCodeFor)
        route("POST", "srv/user/loginByAppSms/sendSmsCode|api/auth/forgetPwdMessage", false, r -> {
            String phone = r.p("mobPhone", r.p("phone", ""));
            if (phone.isEmpty()) throw new ApiError(-1, "请输入手机号");
            smsCodes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
            return null;
        });
        route("POST", "srv/user/loginByAppSms", false, r -> {
            String phone = r.p("mobPhone", "");
            String code = smsCodes.get(phone);
            if (code == null || !code.equals(r.p("smsCode", r.p("code", "")))) throw new ApiError(-1, "验证码错误");
            smsCodes.remove(phone);
            Map<String, Object> u = userByPhone(phone);
            if (u == null) u = users.get(addUser(phone, ""));
            return login(u);
        });
        route("POST", "srv/user/loginByApp", false, r -> {
            String name = r.p("username", "");
            for (Map<String, Object> u : users.values())
                if ((name.equals(u.get("username")) || name.equals(u.get("mobPhone")))
                        && !String.valueOf(u.get("password")).isEmpty() && u.get("password").equals(r.p("password")))
                    return login(u);
            throw new ApiError(-1, "用户名或密码错误");
        });
        route("POST", "api/auth/forgetPassword", false, r -> {
            String phone = r.p("mobPhone", r.p("phone", ""));
            String code = smsCodes.get(phone);
            Map<String, Object> u = userByPhone(phone);
            if (code == null || !code.equals(r.p("smsCode", r.p("code", "")))) throw new ApiError(-1, "验证码错误");
            if (u == null) throw new ApiError(-1, "账号不存在");
            smsCodes.remove(phone);
            u.put("password", r.p("password", r.p("newPassword", "")));
            return null;
        });
        route("GET", "srv/user/getUserinfo(?:/(\\d+))?", true, r -> {
            Map<String, Object> info = new LinkedHashMap<>(r.user);
            info.remove("password");
            info.put("currentTime", System.currentTimeMillis());
            return info;
        });
        route("*", "srv/user/changePWD", true, r -> {
            if (!String.valueOf(r.user.get("password")).equals(r.p("oldPassword", String.valueOf(r.user.get("password")))))
                throw new ApiError(-1, "原密码错误");
            r.user.put("password", r.p("newPassword", r.p("password", "")));
            return null;
        });
        route("GET", "srv/user/fluxAndPhotoSpace", true, r -> {
            long used = 0;
            for (Map<String, Object> p : photos.values())
                if (p.get("userId").equals(uid(r))) used += ((Number) p.get("photoSize")).longValue();
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("usedPhotoSpace", used);
            s.put("totalPhotoSpace", 10L * 1024 * 1024 * 1024);
            s.put("status", 0);
            return s;
        });

        // --- events
        route("GET", "srv/activity/activityListOfApp", true, r ->
                page(eventList(r), r.i("pageNum", 1), r.i("pageSize", 10)));
        route("GET", "srv/activity/activityListOfApp/count", true, r -> {
            r.params.remove("liveStatus");
            int[] n = new int[3];
            List<Map<String, Object>> all = eventList(r);
            for (Map<String, Object> e : all) n[(Integer) e.get("liveStatus")]++;
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("noStart", n[0]);
            c.put("starting", n[1]);
            c.put("end", n[2]);
            c.put("all", all.size());
            return c;
        });
        route("GET", "srv/activity-user-stick/listOfApp", true, r -> {
            List<Map<String, Object>> top = new ArrayList<>();
            for (Map<String, Object> e : eventList(r)) if (pinned.containsKey((Integer) e.get("id"))) top.add(e);
            return page(top, 1, 10);
        });
        route("*", "srv/activity-user-stick/(\\d+)", true, r -> {
            ownEvent(r, r.g(1));
            pinned.put(r.g(1), uid(r));
            return null;
        });
        route("*", "srv/activity-user-stick/cancel/(\\d+)", true, r -> {
            pinned.remove(r.g(1));
            return null;
        });
        route("POST", "srv/photoActivity", true, r -> {
            String copy = r.p("copyId");
            Map<String, Object> e = newEvent(r, 1);
            if (copy != null) {
                Map<String, Object> from = ownEvent(r, Integer.parseInt(copy));
                for (Map<String, Object> a : new ArrayList<>(albums.values()))
                    if (a.get("activityId").equals(from.get("id")) && !Integer.valueOf(1).equals(a.get("defaultFlag")))
                        newAlbum((Integer) e.get("id"), uid(r), (String) a.get("albumName"), 0);
            }
            return e;
        });
        route("POST", "srv/activity", true, r -> newEvent(r, 2));
        route("PUT", "srv/(?:photoActivity|activity)/(\\d+)", true, r -> {
            Map<String, Object> e = ownEvent(r, r.g(1));
            for (String k : new String[]{"title", "bannerUrl", "introduction", "startTime", "endTime"})
                if (r.p(k) != null) e.put(k, k.endsWith("Time") ? (Object) Long.parseLong(r.p(k)) : r.p(k));
            return e;
        });
        route("GET", "srv/activity/(?:baseInfo/)?(\\d+)", true, r -> {
            Map<String, Object> e = ownEvent(r, r.g(1));
            e.put("liveStatus", liveStatus(e, System.currentTimeMillis()));
            return e;
        });
        route("*", "srv/activity/(open|close)/(\\d+)", true, r -> {
            Map<String, Object> e = ownEvent(r, r.g(2));
            e.put("closed", r.m.group(1).equals("close"));
            if (r.m.group(1).equals("open")) e.put("startTime", System.currentTimeMillis());
            return null;
        });

        // --- albums and photos
        route("GET", "srv/activity/(\\d+)/activityAlbum/app", true, r -> {
            ownEvent(r, r.g(1));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : albums.values()) if (a.get("activityId").equals(r.g(1))) out.add(a);
            out.sort((a, b) -> Integer.compare((Integer) a.get("id"), (Integer) b.get("id")));
            return out;
        });
        route("POST", "srv/activityAlbum", true, r -> {
            int event = r.i("activityId", 0);
            ownEvent(r, event);
            String name = r.p("albumName", "").trim();
            if (name.isEmpty()) throw new ApiError(-1, "请输入分区名称");
            return newAlbum(event, uid(r), name, 0);
        });
        route("GET", "srv/activityAlbum/photos/pc", true, r -> {
            int album = r.i("albumId", r.i("activityAlbumId", 0));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : photos.values())
                if (p.get("userId").equals(uid(r)) && (album == 0 || p.get("albumId").equals(album))) out.add(p);
            out.sort((a, b) -> Integer.compare((Integer) b.get("id"), (Integer) a.get("id")));
            return page(out, r.i("pageNum", 1), r.i("pageSize", 20));
        });
        route("*", "srv/activityPhoto/(batchPublishOn|batchPublishOff|batchDelete)/(\\d+)", true, r -> {
            List<Integer> chosen = idList(r, "ids");
            if (chosen.isEmpty()) chosen = idList(r, "photoIds");
            int n = 0;
            for (Integer id : chosen) {
                Map<String, Object> p = photos.get(id);
                if (p == null || !p.get("userId").equals(uid(r))) continue;
                n++;
                if (r.m.group(1).equals("batchDelete")) photos.remove(id);
                else p.put("photoStatus", r.m.group(1).equals("batchPublishOn") ? 1 : 0);
            }
            return n;
        });

        // --- upload: a token names the object store; the save call finds the stored bytes
        route("GET", "/?srv/activity/(\\d+)/(uploadToken|uploadSts)", true, r -> {
            String key = "activity/" + r.g(1) + "/" + UUID.randomUUID();
            Map<String, Object> cred = new LinkedHashMap<>();
            cred.put("tmpSecretId", "id-" + uid(r));
            cred.put("tmpSecretKey", UUID.randomUUID().toString());
            cred.put("sessionToken", UUID.randomUUID().toString());
            Map<String, Object> resp = new LinkedHashMap<>();
            long now = System.currentTimeMillis() / 1000;
            resp.put("credentials", cred);
            resp.put("requestId", UUID.randomUUID().toString());
            resp.put("expiration", "");
            resp.put("startTime", now);
            resp.put("expiredTime", now + 1800);
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("response", resp);
            t.put("keys", Collections.singletonList(key));
            t.put("files", new ArrayList<>());
            t.put("key", key);
            t.put("host", url() + "cos/");
            t.put("bucket", "uphoto");
            t.put("region", "local");
            return t;
        });
        route("POST", "srv/activityPhoto/save(?:/(\\d+))?", true, r -> {
            String key = r.p("key", r.p("photoKey", ""));
            byte[] stored = objects.get(key);
            if (stored == null) throw new ApiError(-22, "文件未上传");
            int event = r.m.group(1) != null ? r.g(1) : r.i("activityId", 0);
            int album = r.i("albumId", r.i("activityAlbumId", 0));
            if (album == 0)
                for (Map<String, Object> a : albums.values())
                    if (a.get("activityId").equals(event) && Integer.valueOf(1).equals(a.get("defaultFlag")))
                        album = (Integer) a.get("id");
            int id = ids.incrementAndGet();
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", id);
            p.put("userId", uid(r));
            p.put("activityId", event);
            p.put("albumId", album);
            p.put("photoName", r.p("photoName", r.p("fileName", key.substring(key.lastIndexOf('/') + 1))));
            p.put("photoSize", stored.length);
            p.put("photoPathUrl", url() + "cos/" + key);
            p.put("photoStatus", 1);
            photos.put(id, p);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("key", key);
            info.put("url", p.get("photoPathUrl"));
            info.put("activityId", event);
            info.put("albumId", album);
            info.put("photoId", id);
            return info;
        });

        // --- orders: created unpaid; only markOrderPaid (a test's own call) makes one paid
        route("POST", "srv/trxorder/appPay", true, r -> {
            String no = "NO" + System.currentTimeMillis() + ids.incrementAndGet();
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", ids.get());
            o.put("orderNo", no);
            o.put("userId", uid(r));
            o.put("transactionStatus", 0);
            o.put("payType", r.i("payType", 1));
            o.put("amount", Long.parseLong(r.p("amount", "0")));
            o.put("activityId", r.i("activityId", 0));
            o.put("createTime", System.currentTimeMillis());
            orders.put(no, o);
            Map<String, Object> pay = new LinkedHashMap<>();
            pay.put("payResult", 0);
            pay.put("order", o);
            return pay;
        });
        route("*", "srv/trxorder/(?:detail/([^/]+)|confirmPay)", true, r -> {
            String no = r.m.group(1) != null ? r.m.group(1) : r.p("orderNo", "");
            Map<String, Object> o = orders.get(no);
            if (o == null || !o.get("userId").equals(uid(r))) throw new ApiError(-1, "订单不存在");
            o.put("currentTime", System.currentTimeMillis());
            return o;
        });
        route("*", "srv/trxorder/(cancelOrder|deleteOrder)", true, r -> {
            Map<String, Object> o = orders.get(r.p("orderNo", ""));
            if (o == null || !o.get("userId").equals(uid(r))) throw new ApiError(-1, "订单不存在");
            if (r.m.group(1).equals("deleteOrder")) orders.remove(r.p("orderNo"));
            else o.put("transactionStatus", 2);
            return null;
        });
        route("GET", "srv/trxorder/getUserOrders", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            String status = r.p("transactionStatus", "");
            for (Map<String, Object> o : orders.values())
                if (o.get("userId").equals(uid(r)) && (status.isEmpty() || status.equals(String.valueOf(o.get("transactionStatus")))))
                    out.add(o);
            return page(out, r.i("pageNum", 1), r.i("pageSize", 10));
        });

        // --- messages
        route("GET", "srv/sysMsg/user/notRead/app", true, r -> {
            int n = 0;
            for (Map<String, Object> m : messages.values())
                if (m.get("userId").equals(uid(r)) && Integer.valueOf(0).equals(m.get("isRead"))) n++;
            return String.valueOf(n);
        });
    }
}
