/*
 * Stand-in for the app's backend servers (API, user centre, upload server and the Tencent COS object store), which
 * can't be had here. A small working server on a loopback port: it keeps accounts, tokens, events, albums, photos,
 * stored objects, orders, coupons and messages in memory and answers every request from that state, in the envelope
 * the app's ResponseParser reads ({code, msg, data}; 0 success, 401 login expired, the negative upload codes).
 * Sign-in, SMS and billing are services, not rebuilt: SMS codes are made here at random and read by the caller through
 * smsCodeFor (as a phone would receive them); an order stays unpaid unless a test marks it paid (markOrderPaid).
 * The routes are in AccountApi, EventApi, PhotoApi and OrderApi.
 * Start it alone with: java -cp <classes>:<gson.jar> backend.BackendServer [port]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrolio.uphoto.http.ApiUrls;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    /** An answer other than success: {code, msg, data}. */
    static final class ApiError extends RuntimeException {
        final int code;
        final Object data;

        ApiError(int code, String msg) {
            this(code, msg, null);
        }

        ApiError(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** One request: method, path below the root, the parameters of query, form or JSON body, files, the user. */
    static final class Req {
        String method;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Object[]> files = new LinkedHashMap<>();
        Headers headers = new Headers();
        JsonElement json;
        byte[] body = new byte[0];
        Map<String, Object> user;
        Matcher m;

        String param(String name) {
            return params.get(name);
        }

        String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        int intParam(String name, int def) {
            return (int) longParam(name, def);
        }

        long longParam(String name, long def) {
            try {
                return (long) Double.parseDouble(param(name, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int pathInt(int group) {
            return Integer.parseInt(m.group(group));
        }

        /** The ids of a JSON array body, or of an array parameter such as photoIds=[1,2]. */
        List<Integer> ids(String name) {
            String v = json != null && json.isJsonArray() ? json.toString() : param(name);
            List<Integer> out = new ArrayList<>();
            if (v != null) for (String s : v.replaceAll("[\\[\\]\" ]", "").split(",")) if (!s.isEmpty()) out.add((int) Double.parseDouble(s));
            return out;
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    /** A path (any method: the app's request helpers choose GET, POST, PUT or DELETE) and its handler. */
    private static final class Route {
        final Pattern pattern;
        final boolean login;
        final Handler handler;

        Route(String regex, boolean login, Handler handler) {
            this.pattern = Pattern.compile(regex);
            this.login = login;
            this.handler = handler;
        }
    }

    static final long GB = 1L << 30;
    /** Photo space of an account that bought none. */
    static final long FREE_SPACE = 2 * GB;
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;

    private final HttpServer http;
    final Gson gson = new GsonBuilder().serializeNulls().create();
    final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    final Map<Integer, Map<String, Object>> users = new ConcurrentHashMap<>();
    final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Where sent SMS codes go besides smsCodeFor: the console when the server runs alone. */
    volatile BiConsumer<String, String> smsOutbox = (phone, code) -> { };
    final Map<Integer, Map<String, Object>> events = new ConcurrentHashMap<>();
    /** "userId:eventId" of the events a user pinned. */
    final Map<String, Long> pinned = new ConcurrentHashMap<>();
    final Map<Integer, Map<String, Object>> albums = new ConcurrentHashMap<>();
    /** Short-video groups of an event (the video "albums"). */
    final Map<Integer, Map<String, Object>> groups = new ConcurrentHashMap<>();
    final Map<Integer, Map<String, Object>> photos = new ConcurrentHashMap<>();
    /** Stored objects by "bucket/key", and who stored them for what: {userId, activityId, uploadType, businessType}. */
    final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    final Map<String, Map<String, Object>> objectInfo = new ConcurrentHashMap<>();
    /** Upload-server tokens: token -> {userId, activityId, uploadType, businessType, expire (s)}. */
    final Map<String, Map<String, Object>> uploadTokens = new ConcurrentHashMap<>();
    /** STS sessions: session token -> {userId, activityId, uploadType, businessType, keys, expiredTime (s)}. */
    final Map<String, Map<String, Object>> stsSessions = new ConcurrentHashMap<>();
    final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    /** Product catalogue: price type -> {title, price (cents)}. */
    final Map<Integer, Map<String, Object>> prices = new ConcurrentHashMap<>();
    final Map<Integer, Map<String, Object>> coupons = new ConcurrentHashMap<>();
    /** Redeemable coupon codes: code -> coupon template. */
    final Map<String, Map<String, Object>> couponCodes = new ConcurrentHashMap<>();
    /** The coupon the start-up gift hands out while one runs, else null. */
    volatile Map<String, Object> couponGift;
    final Map<Integer, Map<String, Object>> messages = new ConcurrentHashMap<>();
    /** Reminders: "userId:eventId" -> {notifyTime, notifyStatus, notifyId, operateTime}. */
    final Map<String, Map<String, Object>> reminders = new ConcurrentHashMap<>();
    /** Restream settings per event: {startTime, endTime, status, puberList}. */
    final Map<Integer, Map<String, Object>> mirrors = new ConcurrentHashMap<>();
    /** Personal materials made by the AI-material service, per user. */
    final Map<Integer, Map<String, Object>> materials = new ConcurrentHashMap<>();
    /** Companies (SaaS) set up in the web console: {id, userId (owner), saasDueDate, empowerType, members (sub-account ids)}. */
    final Map<Integer, Map<String, Object>> companies = new ConcurrentHashMap<>();
    /** Home-page case categories set up by the operator: {id, name, activityIds}. */
    final Map<Integer, Map<String, Object>> categories = new ConcurrentHashMap<>();
    /** Home-page banners put up by the operator, in order. */
    final List<Map<String, Object>> banners = new CopyOnWriteArrayList<>();
    /** One-time AI-assistant login tickets: ticket -> user id. */
    final Map<String, Integer> agentTickets = new ConcurrentHashMap<>();
    /** What the OCR service reads from an image, by the MD5 of its bytes: {idCard or license: the OCR result}. */
    final Map<String, Map<String, Object>> ocrReads = new ConcurrentHashMap<>();
    /** Newbie tasks: "userId:task" -> 1 completed, 2 reward received. */
    final Map<String, Integer> tasks = new ConcurrentHashMap<>();
    /** Published app versions, newest last. */
    final List<Map<String, Object>> versions = new CopyOnWriteArrayList<>();
    /** What the app reports: statistics, device and camera info, push tokens, feedback, comments. */
    final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();
    public List<Map<String, Object>> reports() { return reports; }

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        prices.put(202, rec("title", "照片直播升级", "price", 9900L));
        AccountApi.register(this);
        EventApi.register(this);
        PhotoApi.register(this);
        OrderApi.register(this);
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

    /**
     * Points the app's hosts (API, user centre, upload server) and the COS endpoint (read by the COS stand-in's
     * CosXmlServiceConfig from -Dcos.endpoint when it loads) at this server. Call before the app makes a request:
     * PhotoUploader builds its upload addresses from ApiUrls.uploadUrl when it loads.
     */
    public static void pointAppAt(BackendServer server) {
        ApiUrls.defaultDomain = server.url();
        ApiUrls.userCenterUrl = server.url();
        ApiUrls.uploadUrl = server.url();
        System.setProperty("cos.endpoint", server.url() + "cos");
    }

    /** The last SMS code sent to the phone, as the phone would receive it; null when none is pending. */
    public String smsCodeFor(String phone) {
        return smsCodes.get(phone);
    }

    /** Adds an account (a registration made outside the app); returns its user id. */
    public int addUser(String phone, String password) {
        int id = id();
        users.put(id, rec("id", id, "username", phone, "nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                "mobPhone", phone, "password", password, "avatarUrl", "", "sex", "", "birthday", "", "address", "",
                "vipType", 0, "photoSpace", FREE_SPACE, "flux", 0L, "rechargeSurplus", 0, "incomeSurplus", 0,
                "photoRemainingTimes", 0, "usernameModified", false, "certification", null, "ctime", now(),
                "noticeSwitch", rec("space", true, "member", true, "aiPhotoRetouching", true)));
        return id;
    }

    /** A test's own call: the payment service reports the order paid. */
    public void markOrderPaid(String orderNo) {
        Map<String, Object> o = orders.get(orderNo);
        if (o != null && num(o, "transactionStatus") == 0) OrderApi.paid(this, o);
    }

    /**
     * A test's own call: the certification service's manual review passes the user's real-name certification, the one
     * the user submitted (kept as submitted), or else one in that name.
     */
    @SuppressWarnings("unchecked")
    public void passCertification(int userId, String name) {
        Map<String, Object> submitted = (Map<String, Object>) users.get(userId).get("certification");
        if (submitted != null) submitted.put("authStatus", 1);
        else users.get(userId).put("certification", rec("authStatus", 1, "name", name, "personalIdCard", "", "refuseReason", "",
                "type", 0, "companyName", ""));
    }

    /** The OCR service can read the ID-card photo: the name and number on its portrait side (null on the emblem side). */
    public void addIdCardPhoto(byte[] image, String name, String idNum) {
        ocrReads.put(md5(image), rec("idCard", rec("code", 0, "msg", "", "name", name, "idNum", idNum)));
    }

    /** The OCR service can read the business-licence photo: the company, its social credit code and its legal representative. */
    public void addLicensePhoto(byte[] image, String company, String creditCode, String legalName) {
        ocrReads.put(md5(image), rec("license", rec("code", 0, "msg", "", "entname", company, "creditCode", creditCode, "frname", legalName)));
    }

    /** Sets a product's price (cents) for a price type, as the operator's console would. */
    public void setPrice(int priceType, String title, long cents) {
        prices.put(priceType, rec("title", title, "price", cents));
    }

    /** Makes a coupon code redeemable: type 1 takes amount off at threshold, type 0 is a discount of amount/10. */
    public void addCouponCode(String code, int type, long amount, long threshold, int validDays) {
        couponCodes.put(code, rec("type", type, "title", type == 1 ? "满减券" : "折扣券", "fullReductionAmount", amount,
                "discount", amount / 10f, "thresholdAmount", threshold, "validDays", validDays));
    }

    /** Starts the start-up coupon gift: each user may take one coupon of amount off at threshold. */
    public void startCouponGift(long amount, long threshold, int validDays) {
        couponGift = rec("type", 1, "title", "新人优惠券", "fullReductionAmount", amount, "thresholdAmount", threshold, "validDays", validDays);
    }

    /** Publishes an app version that the update check offers. */
    public void publishVersion(int versionCode, String versionName, String introduce, String downloadUrl, boolean force) {
        versions.add(rec("id", id(), "versionCode", versionCode, "versionName", versionName, "introduce", introduce,
                "downloadUrl", downloadUrl, "forceUpdate", force ? 1 : 0, "ctime", String.valueOf(now())));
    }

    /** The web console sets up a company the user owns, its membership running validDays, with the users as its sub-accounts; returns its id. */
    public int addCompany(int ownerId, int validDays, int... subAccountIds) {
        int id = id();
        List<Integer> members = new CopyOnWriteArrayList<>();
        for (int m : subAccountIds) members.add(m);
        // empowerType 3: the company (enterprise) membership
        companies.put(id, rec("id", id, "userId", ownerId, "saasDueDate", now() + validDays * DAY, "empowerType", 3, "members", members));
        return id;
    }

    /** The member page sold the user a membership of a kind (empowerType 1 professional, 4 personal, 2 basic), running validDays. */
    public void addMembership(int userId, int kind, int validDays) {
        users.get(userId).put(AccountApi.due(kind), now() + validDays * DAY);
    }

    /** The operator files events as cases under a home-page category; returns its id. */
    public int addCategory(String name, int... eventIds) {
        int id = id();
        List<Integer> cases = new CopyOnWriteArrayList<>();
        for (int e : eventIds) cases.add(e);
        categories.put(id, rec("id", id, "name", name, "activityIds", cases));
        return id;
    }

    /** The operator puts up a home-page banner: its picture, the page it opens ("" for none) and the event it shows (0 for none). */
    public void addBanner(String picUrl, String link, int activityId) {
        Map<String, Object> e = events.get(activityId);
        banners.add(rec("id", id(), "priority", banners.size(), "link", link, "picUrl", picUrl, "photoLive", e == null ? 0 : e.get("photoLive"),
                "activityId", activityId, "type", 0, "linkType", link.isEmpty() ? 0 : 1));
    }

    /** The AI-material service makes the user a personal material from an image (source 0 uploaded, 1 AI-made); returns its id. */
    public int addMaterial(int userId, String title, int source, int sceneType, byte[] image) {
        int id = id();
        String key = "material/" + userId + "/" + UUID.randomUUID() + ".jpg";
        objects.put(key, image);
        objectInfo.put(key, rec("userId", userId, "activityId", 0, "uploadType", "image", "businessType", "MATERIAL"));
        int[] wh = PhotoApi.dimensions(image);
        materials.put(id, rec("id", id, "userId", userId, "title", title, "type", 1, "source", source, "sceneType", sceneType,
                "path", key, "pathUrl", objectUrl(key), "uploadTime", now(), "width", wh[0], "height", wh[1]));
        return id;
    }

    /** The address the object store serves an object key at. */
    String objectUrl(String key) {
        StringBuilder url = new StringBuilder(url()).append("cos");
        for (String segment : key.split("/")) url.append('/').append(URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"));
        return url.toString();
    }

    /** The bytes stored under an object key ("bucket/key"), or null. */
    public byte[] object(String key) {
        return objects.get(key);
    }

    /** A test's own call: the album owner's upload of the bytes, stored and saved as the upload server does; returns the photo id. */
    @SuppressWarnings("unchecked")
    public int addPhoto(int albumId, String name, byte[] bytes) {
        Map<String, Object> album = albums.get(albumId);
        Req r = new Req();
        r.user = users.get((int) num(album, "userId"));
        String key = "upload/" + album.get("activityId") + "/" + UUID.randomUUID() + "/" + name;
        objects.put(key, bytes);
        objectInfo.put(key, rec("userId", r.user.get("id"), "activityId", album.get("activityId"), "uploadType", "image", "businessType", "PHOTO_SAVE"));
        return (int) num((Map<String, Object>) call(r, "srv/activityPhoto/save/" + albumId, Map.of("key", key, "fileName", name)), "photoId");
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        s.smsOutbox = (phone, code) -> System.out.println("SMS to " + phone + ": " + code);
        System.out.println("backend stand-in at " + s.url());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------- plumbing

    void route(String regex, boolean login, Handler h) {
        routes.add(new Route(regex, login, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.headers = ex.getRequestHeaders();
        r.path = ex.getRequestURI().getPath().replaceAll("^/+", "").trim();
        parseQuery(ex.getRequestURI().getRawQuery(), r.params);
        try (InputStream in = ex.getRequestBody()) {
            r.body = in.readAllBytes();
        }
        String type = String.valueOf(r.headers.getFirst("Content-Type"));
        if (type.contains("json") && r.body.length > 0) {
            r.json = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8));
            if (r.json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    if (!v.isJsonNull()) r.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else if (type.contains("form-urlencoded")) {
            parseQuery(new String(r.body, StandardCharsets.UTF_8), r.params);
        } else if (type.contains("multipart/form-data")) {
            multipart(r, type);
        }
        String token = r.headers.getFirst("appToken");
        Integer uid = token == null ? null : tokens.get(token);
        r.user = uid == null ? null : users.get(uid);
        if (r.path.startsWith("cos/")) {
            objectStore(ex, r);
            return;
        }
        JsonObject env = new JsonObject();
        try {
            Object data = dispatch(r);
            env.addProperty("code", 0);
            env.addProperty("msg", "success");
            env.add("data", gson.toJsonTree(data));
        } catch (ApiError e) {
            env.addProperty("code", e.code);
            env.addProperty("msg", e.getMessage());
            env.add("data", gson.toJsonTree(e.data));
        } catch (RuntimeException e) {
            env.addProperty("code", -1);
            env.addProperty("msg", "请求有误: " + e);
            env.add("data", null);
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    Object dispatch(Req r) {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) continue;
            if (route.login && r.user == null) throw new ApiError(401, "登录已过期，请重新登录");
            r.m = m;
            return route.handler.handle(r);
        }
        throw new ApiError(404, "接口不存在: " + r.method + " " + r.path);
    }

    /** Calls another route as the same user, e.g. the save call the upload server makes after storing a file. */
    Object call(Req from, String pathAndQuery, Map<String, String> params) {
        Req r = new Req();
        String[] parts = pathAndQuery.trim().split("\\?", 2);
        r.method = "POST";
        r.path = URLDecoder.decode(parts[0].replace("+", "%2B"), StandardCharsets.UTF_8).replaceAll("^/+", "");
        r.user = from.user;
        r.headers = from.headers;
        parseQuery(parts.length > 1 ? parts[1] : null, r.params);
        r.params.putAll(params);
        return dispatch(r);
    }

    /** PUT stores an object for a valid STS session (COS' x-cos-security-token), GET serves it ("key!style" too). */
    private void objectStore(HttpExchange ex, Req r) throws IOException {
        String key = r.path.substring("cos/".length());
        if (r.method.equals("PUT") || r.method.equals("POST")) {
            Map<String, Object> sts = stsSessions.get(String.valueOf(r.headers.getFirst("x-cos-security-token")));
            if (sts == null || num(sts, "expiredTime") * 1000 < now() || !((Collection<?>) sts.get("keys")).contains(key)) {
                cosError(ex, 403, "AccessDenied", "Access Denied.");
            } else if ("true".equals(r.headers.getFirst("x-cos-forbid-overwrite")) && objects.containsKey(key)) {
                cosError(ex, 409, "FileAlreadyExistsError", "The specified object already exists.");
            } else {
                objects.put(key, r.body);
                objectInfo.put(key, sts);
                ex.getResponseHeaders().add("ETag", "\"" + md5(r.body) + "\"");
                send(ex, 200, "text/plain", new byte[0]);
            }
        } else {
            byte[] b = objects.get(key.replaceAll("!.*$", ""));
            if (b == null) cosError(ex, 404, "NoSuchKey", "The specified key does not exist.");
            else send(ex, 200, "application/octet-stream", b);
        }
    }

    private static void cosError(HttpExchange ex, int status, String code, String msg) throws IOException {
        send(ex, status, "application/xml", ("<Error><Code>" + code + "</Code><Message>" + msg + "</Message><RequestId>"
                + UUID.randomUUID() + "</RequestId></Error>").getBytes(StandardCharsets.UTF_8));
    }

    /** multipart/form-data: fields into params, files into files as {file name, bytes}. */
    private static void multipart(Req r, String type) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (file.find()) {
                String fileName = new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                r.files.put(name.group(1), new Object[]{fileName, content.getBytes(StandardCharsets.ISO_8859_1)});
            } else {
                r.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        // One request per connection: the JDK server drops a connection idle for 30-60 s without a word, and a GET the
        // app's client sent on such a pooled connection failed unseen ("unexpected end of stream"), never reaching here.
        ex.getResponseHeaders().add("Connection", "close");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    // ---------------------------------------------------------------------------------- shared helpers

    /** A record from key, value pairs. */
    static Map<String, Object> rec(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    int id() {
        return ids.incrementAndGet();
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static long num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).longValue() : v == null ? 0 : (long) Double.parseDouble(v.toString());
    }

    static int uid(Req r) {
        return (Integer) r.user.get("id");
    }

    String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String md5(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A page of a list: {list, total, pageNum, pageSize}. */
    static Map<String, Object> page(List<?> all, int pageNum, int pageSize) {
        int from = Math.max(0, (pageNum - 1) * pageSize), to = Math.min(all.size(), from + pageSize);
        return rec("list", from < to ? new ArrayList<>(all.subList(from, to)) : new ArrayList<>(), "total", all.size(),
                "pageNum", pageNum, "pageSize", pageSize);
    }

    static Map<String, Object> page(List<?> all, Req r, int pageSize) {
        return page(all, r.intParam("pageNum", 1), r.intParam("pageSize", pageSize));
    }

    /** The records matching a test, in id order (newest first when desc). */
    static List<Map<String, Object>> select(Map<?, Map<String, Object>> from, Predicate<Map<String, Object>> test, boolean desc) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : from.values()) if (test.test(m)) out.add(m);
        out.sort((a, b) -> desc ? Long.compare(num(b, "id"), num(a, "id")) : Long.compare(num(a, "id"), num(b, "id")));
        return out;
    }

    /** A size as the app shows it, e.g. 1536 -> "1.50KB"; -1 is unlimited. */
    static String size(long bytes) {
        if (bytes < 0) return "-1.0";
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double v = bytes;
        int u = 0;
        while (v >= 1024 && u < units.length - 1) {
            v /= 1024;
            u++;
        }
        return String.format(Locale.ROOT, "%.2f%s", v, units[u]);
    }

    /** A used/total quota as PhotoSpaceBean and LiveFlowBean read it; warning 1 from 90 %, 2 when full. */
    static Map<String, Object> quota(long total, long used) {
        double percent = total <= 0 ? (total < 0 ? 0 : 100) : Math.min(100, used * 100.0 / total);
        int warning = total < 0 ? 0 : percent >= 100 ? 2 : percent >= 90 ? 1 : 0;
        return rec("total", size(total), "used", size(used), "useSize", size(used), "percent", String.format(Locale.ROOT, "%.2f", percent),
                "remain", total < 0 ? "不限" : size(Math.max(0, total - used)), "surplusSize", total < 0 ? "不限" : size(Math.max(0, total - used)),
                "warning", warning, "isUnlimitedUser", total < 0 ? 1 : 0, "isConsumeTimes", 0, "status", warning == 2 ? 1 : 0, "day", 0);
    }

    Map<String, Object> userByPhone(String phone) {
        for (Map<String, Object> u : users.values()) if (phone.equals(u.get("mobPhone"))) return u;
        return null;
    }

    /** Takes the pending SMS code of a phone if it matches, else refuses. */
    void checkSms(String phone, String code) {
        String sent = smsCodes.get(String.valueOf(phone));
        if (sent == null || !sent.equals(code)) throw new ApiError(-1, "验证码错误或已过期");
        smsCodes.remove(phone);
    }

    /** Bytes of the photos and videos a user keeps. */
    long spaceUsed(int userId) {
        long used = 0;
        for (Map<String, Object> p : photos.values()) if (num(p, "userId") == userId) used += num(p, "photoSize");
        return used;
    }

    Map<String, Object> event(int id) {
        Map<String, Object> e = events.get(id);
        if (e == null) throw new ApiError(-1, "活动不存在");
        return e;
    }

    /** The event if the user owns or manages it. */
    Map<String, Object> ownEvent(Req r, int id) {
        Map<String, Object> e = event(id);
        if (num(e, "userId") != uid(r) && !((Collection<?>) e.get("managers")).contains(uid(r))) throw new ApiError(-1, "暂无该活动的管理权限");
        return e;
    }

    /** Sends the user a system message (type 1 event, 2 photo, 3 account), unread; the routes call it, and tests. */
    public void message(int userId, int type, String title, String content) {
        int id = id();
        messages.put(id, rec("id", id, "userId", userId, "type", type, "title", title, "content", content, "stime", now(), "isRead", false));
    }
}
