/*
 * Part of the backend stand-in (see BackendServer): prices, orders and payment, coupons. Payment is a service that
 * isn't rebuilt: an order answers with what a payment gateway would hand the app (a WeChat prepay id, an Alipay order
 * string) and stays unpaid until a test's own call marks it paid; only an order with nothing to pay can be confirmed.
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OrderApi {
    private OrderApi() {
    }

    /** An order unpaid for 40 minutes is closed. */
    static final long PAY_WINDOW = 40 * 60_000L;

    static Map<String, Object> giveCoupon(BackendServer s, int userId, Map<String, Object> template) {
        int id = s.id();
        Map<String, Object> c = new LinkedHashMap<>(template);
        c.remove("validDays");
        c.putAll(rec("id", id, "couponId", id, "userId", userId, "useStatus", 0, "validityType", 0, "isPermanent", 0, "startTime", now(),
                "endTime", now() + num(template, "validDays") * DAY, "allowUseTypeDescriptionStr", "全部商品", "couponType", template.get("type")));
        s.coupons.put(id, c);
        return c;
    }

    /** The coupon with its current state: useStatus 0 unused, 1 used, 2 expired. */
    private static Map<String, Object> coupon(Map<String, Object> c) {
        if (num(c, "useStatus") == 0 && num(c, "endTime") < now()) c.put("useStatus", 2);
        return c;
    }

    /** What a coupon takes off an amount: type 1 a fixed sum, else a discount (e.g. 8.5 takes 15 %). */
    private static long value(Map<String, Object> c, long amount) {
        long v = num(c, "type") == 1 ? num(c, "fullReductionAmount") : (long) (amount * (10 - ((Number) c.get("discount")).doubleValue()) / 10);
        return Math.min(amount, v);
    }

    /** Why a coupon can't be used on an amount, or null. */
    private static String unusable(Map<String, Object> c, long amount) {
        return num(coupon(c), "useStatus") != 0 ? "优惠券已使用或已过期" : amount < num(c, "thresholdAmount") ? "未达到使用门槛" : null;
    }

    private static Map<String, Object> order(BackendServer s, Req r, String orderNo) {
        Map<String, Object> o = s.orders.get(String.valueOf(orderNo));
        if (o == null || num(o, "userId") != uid(r)) throw new ApiError(-1, "订单不存在");
        if (num(o, "transactionStatus") == 0 && num(o, "createTime") + PAY_WINDOW < now()) o.put("transactionStatus", 2);
        o.put("currentTime", now());
        return o;
    }

    /** The tab a status falls under, as OrderInfoBean names the states: 0 and 6 unpaid, 1 done, 2, 4 and 5 closed (the app's 4). */
    private static String state(Object status) {
        String t = String.valueOf(status);
        return t.equals("6") ? "0" : t.equals("2") || t.equals("5") ? "4" : t;
    }

    /** What the payment gateway hands the app for an order: a WeChat prepay order or an Alipay order string. */
    private static Map<String, Object> payInfo(BackendServer s, Map<String, Object> o, int payType) {
        o.put("payType", payType);
        String nonce = s.token();
        // The prepay id here is the app's own order number, and the sign is an MD5 of that number
        // plus the nonce, unlike WeChat Pay, where the prepay id is issued by WeChat and the sign
        // covers all the sorted payment fields with the merchant key.
        Map<String, Object> wechat = payType != 0 ? null : rec("appid", "wx-local", "partnerid", "local", "prepayid", o.get("orderNo"),
                "noncestr", nonce, "timestamp", String.valueOf(now() / 1000), "sign", BackendServer.md5((o.get("orderNo") + nonce).getBytes()));
        // The order string carries only the trade number, the amount in yuan and the subject, with
        // no app id, method or signature, unlike a real Alipay app-pay order string, which is
        // signed by the merchant.
        String alipay = payType != 1 ? null : String.format(Locale.ROOT, "out_trade_no=%s&total_amount=%.2f&subject=%s",
                o.get("orderNo"), num(o, "payAmount") / 100.0, o.get("description"));
        return rec("payResult", 0, "wechatResponse", wechat, "alipayResponse", alipay, "order", o);
    }

    /** The payment went through: the coupon and balance are spent and the purchase takes effect. */
    static void paid(BackendServer s, Map<String, Object> o) {
        o.put("transactionStatus", 1);
        Map<String, Object> user = s.users.get((int) num(o, "userId")), c = s.coupons.get((int) num(o, "couponDetailId"));
        if (c != null) c.put("useStatus", 1);
        user.put("rechargeSurplus", num(user, "rechargeSurplus") - num(o, "rechargeDeductionAmount"));
        Map<String, Object> e = s.events.get((int) num(o, "activityId"));
        if (e != null) {
            e.put("isPay", 1);
            e.put("upgrades", num(e, "upgrades") + 1);
        } else {
            user.put("photoRemainingTimes", num(user, "photoRemainingTimes") + num(o, "number"));
        }
        s.message((int) num(o, "userId"), 3, "订单支付成功", "订单" + o.get("orderNo") + "已支付");
    }

    static void register(BackendServer s) {
        s.route("srv/trxorder/photo/getPrice/(\\d+)", true, r -> {
            Map<String, Object> p = s.prices.get(r.intParam("type", 0));
            if (p == null) throw new ApiError(-1, "商品不存在");
            // the number in the path is how many events the price is asked for
            return rec("priceType", r.intParam("type", 0), "activityNum", r.pathInt(1), "discountDescription", p.get("title"), "activityOriginAmount", p.get("price"));
        });
        s.route("srv/trxorder/getTotalAmount", true, r -> AccountApi.view(r.user));
        s.route("srv/trxorder/appPay", true, r -> {
            Map<String, Object> product = s.prices.get(r.intParam("type", -1));
            if (product == null) throw new ApiError(-1, "商品不存在");
            int number = Math.max(1, r.intParam("number", 1));
            Map<String, Object> e = r.intParam("activityId", 0) == 0 ? null : s.ownEvent(r, r.intParam("activityId", 0));
            long amount = num(product, "price") * number, couponAmount = 0;
            Map<String, Object> c = s.coupons.get(r.intParam("couponDetailId", 0));
            if (c != null) {
                if (num(c, "userId") != uid(r) || unusable(c, amount) != null) throw new ApiError(-1, "优惠券不可用");
                couponAmount = value(c, amount);
            }
            long deduction = Math.max(0, Math.min(r.longParam("rechargeDeductionAmount", 0), Math.min(num(r.user, "rechargeSurplus"), amount - couponAmount)));
            String no = "NO" + now() + s.id();
            Map<String, Object> o = rec("id", s.id(), "orderNo", no, "userId", uid(r), "transactionStatus", 0, "fromType", r.intParam("fromType", 0),
                    "payType", r.intParam("fromType", 0), "type", r.intParam("type", 0), "price", product.get("price"), "number", number, "amount", amount,
                    "couponAmount", couponAmount, "couponDetailId", c == null ? 0 : c.get("id"), "rechargeDeductionAmount", deduction,
                    "deductionAmount", 0, "payAmount", amount - couponAmount - deduction, "description", product.get("title"),
                    "activityId", e == null ? 0 : e.get("id"), "activityTitle", e == null ? null : e.get("title"),
                    "photoLive", e == null ? 1 : e.get("photoLive"), "nickname", r.user.get("nickname"), "createTime", now(), "currentTime", now());
            s.orders.put(no, o);
            return payInfo(s, o, r.intParam("fromType", 0));
        });
        s.route("srv/trxorder/appPay/repeat/([^/]+)/(\\d+)", true, r -> {
            Map<String, Object> o = order(s, r, r.m.group(1));
            if (num(o, "transactionStatus") != 0) throw new ApiError(-1, "订单已关闭");
            return payInfo(s, o, r.pathInt(2));
        });
        s.route("srv/trxorder/(?:getOrder|detail/([^/]+))", true, r -> order(s, r, r.m.group(1) != null ? r.m.group(1) : r.param("orderNo")));
        s.route("srv/trxorder/confirmPay", true, r -> {
            Map<String, Object> o = order(s, r, r.param("orderNo"));
            if (num(o, "transactionStatus") != 0 || num(o, "payAmount") != 0) throw new ApiError(-1, "订单未支付");
            paid(s, o);
            return "支付成功";
        });
        s.route("srv/trxorder/cancelOrder", true, r -> {
            Map<String, Object> o = order(s, r, r.param("orderNo"));
            if (num(o, "transactionStatus") != 0) throw new ApiError(-1, "订单不可取消");
            o.put("transactionStatus", 4);
            return null;
        });
        s.route("srv/trxorder/deleteOrder", true, r -> {
            Map<String, Object> o = order(s, r, r.param("orderNo"));
            if (num(o, "transactionStatus") == 0) throw new ApiError(-1, "待付款订单不能删除");
            s.orders.remove(r.param("orderNo"));
            return null;
        });
        s.route("srv/trxorder/getUserOrders", true, r -> {
            String status = r.param("transactionStatus", ""), kind = r.param("photoLive", "");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : select(s.orders, o -> num(o, "userId") == uid(r), true)) {
                order(s, r, (String) o.get("orderNo"));
                if ((status.isEmpty() || state(status).equals(state(o.get("transactionStatus")))) && (kind.isEmpty() || kind.equals(String.valueOf(o.get("photoLive")))))
                    out.add(o);
            }
            return page(out, r, 10);
        });

        // --- coupons
        // The app's tabs ask useStatus 1 unused, 2 used, 3 expired: one above the state kept here.
        s.route("srv/coupon-detail/myList", true, r -> page(select(s.coupons, c -> num(c, "userId") == uid(r)
                && num(coupon(c), "useStatus") == r.intParam("useStatus", 1) - 1, true), r, 20));
        s.route("srv/coupon-detail/(myList/app|buyList)", true, r -> {
            List<Map<String, Object>> able = new ArrayList<>(), unable = new ArrayList<>();
            for (Map<String, Object> c : select(s.coupons, c -> num(c, "userId") == uid(r) && num(coupon(c), "useStatus") == 0, true)) {
                String why = unusable(c, r.longParam("amount", 0));
                Map<String, Object> v = new LinkedHashMap<>(c);
                v.putAll(rec("isCanUsed", why == null, "reason", why == null ? List.of() : List.of(why), "couponAmount", value(c, r.longParam("amount", 0))));
                (why == null ? able : unable).add(v);
            }
            return r.m.group(1).equals("buyList") ? able : rec("ableList", able, "unAbleList", unable);
        });
        s.route("srv/coupon-detail/([^/]+)/exchange", true, r -> {
            Map<String, Object> template = s.couponCodes.get(r.m.group(1).trim());
            if (template == null) throw new ApiError(-1, "兑换码无效");
            if (s.tasks.putIfAbsent(uid(r) + ":code:" + r.m.group(1).trim(), 1) != null) throw new ApiError(-1, "该兑换码已兑换");
            giveCoupon(s, uid(r), template);
            return null;
        });
        // The start-up coupon gift: one coupon per user while the operator runs a gift (startCouponGift).
        s.route("srv/coupon-activity/app/isGiveActivity/coupon", true, r -> rec("isGiveActivity", s.couponGift == null ? 0 : 1,
                "getCoupon", s.tasks.containsKey(uid(r) + ":gift") ? 1 : 0));
        s.route("srv/coupon-activity/app/give/coupon", true, r -> {
            if (s.couponGift == null) throw new ApiError(-1, "暂无赠券活动");
            if (s.tasks.putIfAbsent(uid(r) + ":gift", 1) != null) throw new ApiError(-1, "已领取");
            giveCoupon(s, uid(r), s.couponGift);
            return null;
        });
    }
}
