/*
 * Part of the backend stand-in (see BackendServer): sign-in and accounts, messages and notification switches,
 * newbie tasks, the app's reports, feedback, real-name certification, companies and the app version.
 */
package backend;

import static backend.BackendServer.DAY;
import static backend.BackendServer.num;
import static backend.BackendServer.now;
import static backend.BackendServer.page;
import static backend.BackendServer.rec;
import static backend.BackendServer.select;
import static backend.BackendServer.uid;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AccountApi {
    private AccountApi() {
    }

    /** The newbie tasks run this many days from the registration. */
    static final int NEWBIE_DAYS = 30;

    /** The user as UserInfoBean and LoginInfoBean read it. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> view(Map<String, Object> u) {
        Map<String, Object> v = new LinkedHashMap<>(u);
        v.remove("password");
        Object cert = u.get("certification");
        v.put("currentTime", now());
        v.put("photoCertificationStatus", cert instanceof Map && num((Map<String, Object>) cert, "authStatus") == 1);
        // the licence of what the user bought: 1 while a professional or personal membership runs, else 2, event
        // times, while bought times are left
        v.put("userPhotoEmpower", rec("photoLicenseType", covers(u, 1) ? 1 : num(u, "photoRemainingTimes") > 0 ? 2 : 0,
                "photoRemainingTimes", u.get("photoRemainingTimes"), "photoRemainingLimitTimes", 0, "photoDueDate", num(u, due(1)),
                "photoPersonalDueDate", num(u, due(4)), "photoBasicDueDate", num(u, due(2)), "aiNumber", 0, "aiSelectionNumber", 0));
        v.put("userEmpower", rec());
        v.put("isLogin", true);
        v.put("identity", 0);
        v.put("isSubAccount", num(u, "loginCompanyId") != 0);
        return v;
    }

    /** The user's due date of a membership kind (empowerType 1 professional, 4 personal, 2 basic). */
    static String due(int kind) {
        return kind == 1 ? "photoDueDate" : kind == 4 ? "photoPersonalDueDate" : "photoBasicDueDate";
    }

    /** The user's membership of that kind runs. */
    static boolean holds(Map<String, Object> u, int kind) {
        return num(u, due(kind)) > now();
    }

    /** The kind of the user's running membership, in the order professional, personal, basic; 0 for none. */
    static int membership(Map<String, Object> u) {
        for (int kind : new int[]{1, 4, 2}) if (holds(u, kind)) return kind;
        return 0;
    }

    /** A running membership covers an album of that tier (isPay): professional or personal a professional one (1), basic a basic one (2). */
    static boolean covers(Map<String, Object> u, int isPay) {
        return isPay == 1 ? holds(u, 1) || holds(u, 4) : isPay == 2 && holds(u, 2);
    }

    /** The user info: the user, with the term of the company given (companyEmpower) if there is one. */
    static Map<String, Object> info(Map<String, Object> u, Map<String, Object> c) {
        Map<String, Object> v = view(u);
        if (c != null) v.put("companyEmpower", empower(c));
        return v;
    }

    /** The company's term as UserInfoBean reads it (companyEmpower). */
    private static Map<String, Object> empower(Map<String, Object> c) {
        return rec("saasDueDate", c.get("saasDueDate"), "companyId", c.get("id"), "saasActivityConsumeTimes", 0, "currentTime", now());
    }

    /** The company the user owns, or null. */
    static Map<String, Object> ownCompany(BackendServer s, int userId) {
        for (Map<String, Object> c : s.companies.values()) if (num(c, "userId") == userId) return c;
        return null;
    }

    /** A row of the company list as CompanyInfoBean reads it: the company (none: id 0, with the account's own membership) and its owner's account. */
    private static Map<String, Object> companyRow(Map<String, Object> owner, Map<String, Object> c) {
        int kind = membership(owner);
        return rec("companyId", c == null ? 0 : c.get("id"), "userId", owner.get("id"), "saasDueDate", c != null ? c.get("saasDueDate") : kind == 0 ? 0L : num(owner, due(kind)),
                "currentTime", now(), "empowerType", c == null ? kind : c.get("empowerType"), "nickname", owner.get("nickname"),
                "avatarUrl", owner.get("avatarUrl"), "mobPhone", owner.get("mobPhone"));
    }

    /** The company with that id if the user owns it or is its sub-account, else refuses. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> joined(BackendServer s, Req r) {
        Map<String, Object> c = s.companies.get(r.intParam("companyId", 0));
        if (c == null || num(c, "userId") != uid(r) && !((List<Integer>) c.get("members")).contains(uid(r))) throw new ApiError(-1, "未加入该企业");
        return c;
    }

    static Map<String, Object> login(BackendServer s, Map<String, Object> u) {
        String token = s.token();
        s.tokens.put(token, (Integer) u.get("id"));
        Map<String, Object> v = view(u);
        v.put("appToken", token);
        return v;
    }

    @SuppressWarnings("unchecked")
    static void register(BackendServer s) {
        // --- sign-in: the SMS code is made here; the phone "receives" it through smsCodeFor
        s.route("srv/user/loginByAppSms/sendSmsCode|api/auth/forgetPwdMessage", false, r -> {
            String phone = r.param("mobPhone", "");
            if (phone.isEmpty()) throw new ApiError(-1, "请输入手机号");
            if (r.path.startsWith("api/") && s.userByPhone(phone) == null) throw new ApiError(-1, "该手机号未注册");
            String code = String.format("%06d", s.random.nextInt(1_000_000));
            s.smsCodes.put(phone, code);
            s.smsOutbox.accept(phone, code);
            return null;
        });
        s.route("srv/user/loginByAppSms", false, r -> {
            String phone = r.param("mobPhone", "");
            s.checkSms(phone, r.param("smsCode", ""));
            Map<String, Object> u = s.userByPhone(phone);
            return login(s, u != null ? u : s.users.get(s.addUser(phone, "")));
        });
        s.route("srv/user/loginByApp", false, r -> {
            String name = r.param("username", ""), password = r.param("password", "");
            for (Map<String, Object> u : s.users.values())
                if ((name.equals(u.get("username")) || name.equals(u.get("mobPhone"))) && !password.isEmpty() && password.equals(u.get("password")))
                    return login(s, u);
            throw new ApiError(-1, "用户名或密码错误");
        });
        s.route("api/auth/forgetPassword", false, r -> {
            String phone = r.param("mobPhone", "");
            Map<String, Object> u = s.userByPhone(phone);
            if (u == null) throw new ApiError(-1, "该手机号未注册");
            s.checkSms(phone, r.param("smsCode", ""));
            u.put("password", r.param("password", ""));
            return null;
        });
        // WeChat's service turns the code into the user's WeChat identity; here the code is that identity. A new
        // identity gets an answer without a phone, which sends the app to phone binding.
        s.route("srv/wechat-auth/loginByAppWechat", false, r -> {
            String unionid = r.param("code", "");
            if (unionid.isEmpty()) throw new ApiError(-1, "微信授权失败");
            for (Map<String, Object> u : s.users.values()) if (unionid.equals(u.get("unionid"))) return login(s, u);
            return rec("unionid", unionid, "mobPhone", "", "isLogin", false);
        });
        s.route("srv/wechat-auth/loginByAppWechat/binding", false, r -> {
            String phone = r.param("mobPhone", ""), unionid = r.param("unionid", "");
            if (unionid.isEmpty()) throw new ApiError(-1, "微信授权失败");
            s.checkSms(phone, r.param("smsCode", ""));
            Map<String, Object> u = s.userByPhone(phone);
            if (u == null) u = s.users.get(s.addUser(phone, ""));
            u.put("unionid", unionid);
            return login(s, u);
        });
        // The carrier's number-authentication service is not rebuilt: its tokens can't be checked here.
        s.route("srv/wechat-auth/loginByOneClick", false, r -> {
            throw new ApiError(-1, "本机号码认证失败，请使用验证码登录");
        });
        s.route("srv/sms/smsCodeCheck", true, r -> {
            s.checkSms(r.param("mobile", ""), r.param("smsCode", ""));
            return null;
        });

        // --- the account
        s.route("srv/user/(?:getUserinfo|willcenterUserinfo)", true, r -> info(r.user, ownCompany(s, uid(r))));
        // for an event's upgrade sheet: the company that lets its owner upgrade without a bought time
        s.route("srv/user/getUserinfo/(\\d+)", true, r -> {
            Map<String, Object> u = s.users.get((int) num(s.ownEvent(r, r.pathInt(1)), "userId"));
            return info(u, EventApi.upgrading(s, u));
        });
        s.route("srv/user/updateActiveUser", true, r -> {
            String name = r.param("username");
            if (name != null) {
                if (Boolean.TRUE.equals(r.user.get("usernameModified"))) throw new ApiError(-1, "用户名仅限修改一次");
                for (Map<String, Object> u : s.users.values())
                    if (u != r.user && name.equals(u.get("username"))) throw new ApiError(-1, "用户名已存在");
                r.user.put("username", name);
                r.user.put("usernameModified", true);
            }
            for (String k : new String[]{"nickname", "sex", "birthday", "address"}) if (r.param(k) != null) r.user.put(k, r.param(k));
            if (r.param("avatar") != null) r.user.put("avatarUrl", r.param("avatar").startsWith("http") ? r.param("avatar") : s.objectUrl(r.param("avatar")));
            Map<String, Object> v = view(r.user);
            v.put("appToken", r.headers.getFirst("appToken"));
            return v;
        });
        s.route("srv/user/getUsernameModify", true, r -> Boolean.TRUE.equals(r.user.get("usernameModified")) ? 1 : 0);
        s.route("srv/user/changeMobPhone", true, r -> {
            String phone = r.param("mobPhone", "");
            if (s.userByPhone(phone) != null) throw new ApiError(-1, "该手机号已绑定其他账号");
            s.checkSms(phone, r.param("smsCode", ""));
            r.user.put("mobPhone", phone);
            return null;
        });
        s.route("srv/user/changePWD", true, r -> {
            String password = r.param("password", "");
            if (password.isEmpty() || !password.equals(r.param("confirmPassword", password))) throw new ApiError(-1, "两次密码输入不一致");
            r.user.put("password", password);
            return null;
        });
        s.route("srv/user/fluxAndPhotoSpace", true, r -> rec("flux", BackendServer.quota(num(r.user, "flux"), 0),
                "photoSpace", BackendServer.quota(num(r.user, "photoSpace"), s.spaceUsed(uid(r)))));
        s.route("srv/user/activity/statistics/app", true, r -> {
            long now = now();
            long[] n = new long[3];
            long published = 0, participants = 0, uv = 0, shares = 0;
            for (Map<String, Object> e : select(s.events, e -> num(e, "userId") == uid(r), false)) {
                n[EventApi.liveStatus(e, now)]++;
                participants += num(e, "participantsNum");
                uv += num(e, "participantsUvNum");
                shares += num(e, "shareNum");
                for (Map<String, Object> p : s.photos.values()) if (p.get("activityId").equals(e.get("id")) && num(p, "photoStatus") == 1) published++;
            }
            return rec("totalNumber", n[0] + n[1] + n[2], "notStartedNumber", n[0], "goingNumber", n[1], "finishedNumber", n[2],
                    "realParticipantsNum", participants, "participantsUvNum", uv, "shareNum", shares, "publishPhotoCount", published);
        });
        // Visits of the public event pages per local calendar day over the asked window, summed over the user's events;
        // the day as DataCenterFragment parses it ("yyyy/MM/dd").
        s.route("srv/user/activity/getParticipantsChart", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            ZoneId zone = ZoneId.systemDefault();
            LocalDate last = Instant.ofEpochMilli(r.longParam("endTime", now())).atZone(zone).toLocalDate();
            for (LocalDate day = Instant.ofEpochMilli(r.longParam("startTime", now() - 7 * DAY)).atZone(zone).toLocalDate(); !day.isAfter(last); day = day.plusDays(1)) {
                LocalDate d = day;
                long visits = 0;
                for (Map<String, Object> e : s.events.values())
                    if (num(e, "userId") == uid(r))
                        visits += ((List<Long>) e.get("visitTimes")).stream().filter(t -> Instant.ofEpochMilli(t).atZone(zone).toLocalDate().equals(d)).count();
                out.add(rec("timeNode", d.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")), "visitVal", (double) visits));
            }
            return out;
        });

        // --- invitations: a user's invite code is his id; a code entered at checkout gives both sides nothing but
        // the new user's one-time invite coupon.
        s.route("srv/user/getInviteQualification", true, r ->
                !select(s.orders, o -> num(o, "userId") == uid(r) && num(o, "transactionStatus") == 1, false).isEmpty());
        s.route("srv/user/getInviteStatus", true, r -> r.user.get("invitedBy") == null);
        s.route("srv/coupon/receiveInviteCoupon", true, r -> {
            String code = r.param("inviteCode", "");
            if (r.user.get("invitedBy") != null) throw new ApiError(-1, "已领取过邀请优惠券");
            if (!code.matches("\\d+") || !s.users.containsKey(Integer.parseInt(code)) || Integer.parseInt(code) == uid(r))
                throw new ApiError(-1, "邀请码无效");
            r.user.put("invitedBy", Integer.parseInt(code));
            OrderApi.giveCoupon(s, uid(r), rec("type", 1, "title", "邀请优惠券", "fullReductionAmount", 1000L, "thresholdAmount", 0L, "validDays", 30));
            return null;
        });
        s.route("srv/inviteCode/inviteShare", true, r -> rec("shareTitle", r.user.get("nickname") + "邀请您使用照片直播",
                "shareDescription", "使用邀请码" + uid(r) + "购买立减", "shareImageUrl", r.user.get("avatarUrl"), "shareType", 1,
                "shareUrl", s.url() + "invite?inviteCode=" + uid(r)));

        // --- messages and notification switches
        s.route("srv/sysMsg/user/notRead/app", true, r ->
                String.valueOf(select(s.messages, m -> num(m, "userId") == uid(r) && !(Boolean) m.get("isRead"), false).size()));
        s.route("srv/sysMsg/user/msgType/app", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (int type = 1; type <= 3; type++) {
                int t = type;
                List<Map<String, Object>> of = select(s.messages, m -> num(m, "userId") == uid(r) && num(m, "type") == t, true);
                if (!of.isEmpty()) out.add(rec("unReadCount", of.stream().filter(m -> !(Boolean) m.get("isRead")).count(), "lastMsg", of.get(0)));
            }
            // the live notices (MessageFragment opens the live-notice screen for a type other than 1-3): the newest as a message
            List<Map<String, Object>> live = EventApi.liveNotices(s, uid(r));
            if (!live.isEmpty()) out.add(rec("unReadCount", live.stream().filter(n -> !(Boolean) n.get("isRead")).count(), "lastMsg",
                    rec("id", live.get(0).get("id"), "type", 4, "title", "开播提醒", "content", live.get(0).get("activityTitle"), "stime", live.get(0).get("notifyTime"))));
            return out;
        });
        s.route("srv/sysMsg/user/msgListByType/app/(\\d+)", true, r -> {
            List<Map<String, Object>> of = select(s.messages, m -> num(m, "userId") == uid(r) && num(m, "type") == r.pathInt(1), true);
            Map<String, Object> page = page(of, r, 20);
            for (Object m : (List<?>) page.get("list")) ((Map<String, Object>) m).put("isRead", true);
            return page;
        });
        s.route("srv/app-notice-switch/detail", true, r -> settings(r));
        s.route("srv/app-notice-switch/update", true, r -> {
            Map<String, Object> set = (Map<String, Object>) r.user.get("noticeSwitch");
            for (String k : new String[]{"space", "member", "aiPhotoRetouching"}) if (r.param(k) != null) set.put(k, Boolean.parseBoolean(r.param(k)));
            return settings(r);
        });

        // --- newbie tasks: 1 create an event, 2 connect a camera, 3 upload a photo, 4 share; a reward needs the task done
        s.route("srv/app-activity/completeTask/(\\d+)", true, r -> {
            s.tasks.putIfAbsent(uid(r) + ":" + r.pathInt(1), 1);
            return null;
        });
        s.route("srv/app-activity", true, r -> {
            // each task's status: 0 open, 1 done, 2 reward taken
            int[] st = new int[5];
            for (int t = 1; t <= 4; t++) {
                Integer v = s.tasks.get(uid(r) + ":" + t);
                st[t] = v == null ? 0 : v;
            }
            Map<String, Object> detail = rec("createPhotoStatus", st[1], "connectCameraStatus", st[2], "uploadPhotoStatus", st[3],
                    "shareStatus", st[4], "startTime", r.user.get("ctime"), "endTime", num(r.user, "ctime") + NEWBIE_DAYS * DAY, "taskReward", 500);
            return rec("appActivity", detail, "appActivityDetail", detail,
                    "isCertification", view(r.user).get("photoCertificationStatus"), "isShow", 1);
        });
        s.route("srv/app-activity/receive/(\\d+)", true, r -> {
            String key = uid(r) + ":" + r.pathInt(1);
            if (!Integer.valueOf(1).equals(s.tasks.get(key))) throw new ApiError(-1, s.tasks.containsKey(key) ? "奖励已领取" : "任务未完成");
            s.tasks.put(key, 2);
            OrderApi.giveCoupon(s, uid(r), rec("type", 1, "title", "新手任务奖励", "fullReductionAmount", 500L, "thresholdAmount", 0L, "validDays", 30));
            return null;
        });

        // --- what the app reports is kept: statistics, device, camera and card-reader info, push tokens, comments
        s.route("um/app-stat/push|srv/appPhoneModel|srv/cameraInfoCollection|srv/appVendor|srv/app-message-user", false, r -> {
            Map<String, Object> report = rec("path", r.path, "userId", r.user == null ? null : uid(r), "time", now());
            report.putAll(r.params);
            s.reports.add(report);
            return null;
        });
        s.route("srv/feedback/(save|saveFeedback)", false, r -> {
            String text = r.param("suggestion", r.param("name", ""));
            if (text.trim().isEmpty()) throw new ApiError(-1, r.m.group(1).equals("save") ? "请输入姓名" : "请输入详细描述");
            Map<String, Object> report = rec("path", r.path, "userId", r.user == null ? null : uid(r), "time", now());
            report.putAll(r.params);
            s.reports.add(report);
            return null;
        });

        // --- real-name certification: "save" checks the ID number itself, "certification" goes to manual review
        s.route("srv/certification/ocrDetail/(\\w+)", true, r -> {
            String key = r.param("fileKey", "");
            byte[] image = s.objects.get(key);
            if (image == null) throw new ApiError(-1, "未获取到图片");
            // The OCR service is not rebuilt: it reads what was registered for the image (addIdCardPhoto, addLicensePhoto),
            // and recognises no other. Type 2 asks for a business licence, 0 and 1 for an ID card's sides.
            Map<String, Object> none = rec("code", -1, "msg", "未识别"), read = s.ocrReads.getOrDefault(BackendServer.md5(image), rec());
            boolean license = r.m.group(1).equals("2");
            return rec("fileInfo", key, "url", s.objectUrl(key), "idCardocrResult", license ? none : read.getOrDefault("idCard", none),
                    "bizLicenseOcrResult", license ? read.getOrDefault("license", none) : none);
        });
        s.route("srv/certification(/save)?", true, r -> {
            String name = r.param("name", "").trim(), idCard = r.param("personalIdCard", "").trim().toUpperCase();
            if (name.isEmpty()) throw new ApiError(-1, "请输入姓名");
            if (!validIdCard(idCard)) throw new ApiError(-1, "身份证号码有误");
            for (String k : new String[]{"personalIdCardFront", "personalIdCardReverse"})
                if (s.objects.get(r.param(k, "")) == null) throw new ApiError(-1, "请上传身份证正反面");
            if (r.intParam("type", 0) == 1 && (r.param("companyName", "").isEmpty() || s.objects.get(r.param("companyBusinessLicense", "")) == null))
                throw new ApiError(-1, "请上传身份证及营业执照");
            s.checkSms(r.param("mobPhone", ""), r.param("smsCode", ""));
            boolean review = r.m.group(1) == null;
            r.user.put("certification", rec("authStatus", review ? 0 : 1, "name", name, "personalIdCard", idCard, "refuseReason", "",
                    "type", r.intParam("type", 0), "companyName", r.param("companyName", "")));
            s.message(uid(r), 3, "实名认证", review ? "实名认证已提交，等待人工审核" : "实名认证已通过");
            return null;
        });

        // --- companies (SaaS) are set up in the web console (addCompany); a sub-account switches into a company it
        // belongs to (loginCompanyId) and back to its own account (row 0 of company-join)
        s.route("srv/saas/company/senior/photo/companyInfo/app", true, r -> {
            Map<String, Object> own = ownCompany(s, uid(r)), in = s.companies.get((int) num(r.user, "loginCompanyId"));
            return rec("loginCompanyInfo", in == null ? null : companyRow(s.users.get((int) num(in, "userId")), in), "isSubAccount", in != null,
                    "loginUserId", uid(r), "companyId", own == null ? 0 : own.get("id"));
        });
        s.route("srv/saas/company/senior/photo/company-join/app", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>(List.of(companyRow(r.user, ownCompany(s, uid(r)))));
            for (Map<String, Object> c : select(s.companies, c -> ((List<Integer>) c.get("members")).contains(uid(r)), false))
                out.add(companyRow(s.users.get((int) num(c, "userId")), c));
            return out;
        });
        // The owner's own account (accountType 0) and the company's sub-accounts (1), for the event list's filter.
        s.route("srv/saas/subAccount/app/nameList", true, r -> {
            Map<String, Object> own = ownCompany(s, uid(r));
            List<Integer> ids = new ArrayList<>();
            if (own != null) {
                ids.add(uid(r));
                ids.addAll((List<Integer>) own.get("members"));
            }
            List<Map<String, Object>> names = new ArrayList<>();
            for (Integer id : ids)
                names.add(rec("username", s.users.get(id).get("username"), "mobPhone", s.users.get(id).get("mobPhone"), "accountType", id == uid(r) ? 0 : 1, "userId", id));
            return names;
        });
        s.route("srv/saas/company/senior/photo/changCompany/app", true, r -> {
            Map<String, Object> own = ownCompany(s, uid(r));
            if (r.intParam("companyId", 0) == 0 || own != null && num(own, "id") == r.intParam("companyId", 0)) {
                r.user.remove("loginCompanyId");
                return "切换成功";
            }
            Map<String, Object> c = joined(s, r);
            if (num(c, "saasDueDate") < now()) throw new ApiError(-1, "该账号企业会员已到期，暂时无法登录");
            r.user.put("loginCompanyId", c.get("id"));
            return "切换成功";
        });
        // The company's entitlements: its owner's, with the company's term.
        s.route("srv/userEmpower/company/app", true, r -> {
            Map<String, Object> c = joined(s, r), v = view(s.users.get((int) num(c, "userId")));
            v.put("companyEmpower", empower(c));
            return v;
        });

        // --- the app version: the newest published one, else the caller's own (no update)
        s.route("srv/appVersion", false, r -> {
            if (!s.versions.isEmpty()) return s.versions.get(s.versions.size() - 1);
            return rec("id", 0, "versionCode", Integer.parseInt(String.valueOf(r.headers.getFirst("versionCode")).replaceAll("\\D", "0")),
                    "versionName", "", "introduce", "", "downloadUrl", "", "forceUpdate", 0, "ctime", "");
        });
        // The video-live tab is on for every account here (no store-review mode).
        s.route("srv/tests/app-check", false, r -> "ok");
        s.route("srv/coupon-activity/app/pop-up", true, r -> {
            String key = uid(r) + ":pop" + r.param("popId", "");
            boolean first = s.tasks.putIfAbsent(key, 1) == null;
            return rec("isFirst", first ? 1 : 0, "isActivity", first);
        });
        // The AI assistant is an outside service that isn't rebuilt: its login address is the stand-in's, with a one-time
        // ticket for the session's user (a request without a session is refused with 401).
        s.route("srv/agent/sso/login-url", true, r -> {
            String ticket = s.token();
            s.agentTickets.put(ticket, uid(r));
            return rec("loginUrl", s.url() + "agent/sso?ticket=" + ticket, "expireAt", now() + 5 * 60_000L);
        });
        s.route("agent/sso", false, r -> {
            Integer id = s.agentTickets.remove(r.param("ticket", ""));
            if (id == null) throw new ApiError(403, "登录链接已失效");
            return rec("userId", id, "nickname", s.users.get(id).get("nickname"));
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> settings(Req r) {
        Map<String, Object> v = new LinkedHashMap<>((Map<String, Object>) r.user.get("noticeSwitch"));
        v.put("id", uid(r));
        v.put("userId", uid(r));
        return v;
    }

    /** A resident ID number (GB 11643): 17 digits and a check character. */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[0-9X]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }
}
