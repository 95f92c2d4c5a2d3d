/*
 * Stand-in backend, part of StubServer: points (积分) — daily sign-in, share rewards capped per
 * day, the ledger, recharge orders (left unpaid: no payment service here) and feedback.
 */
package aladin;

import com.google.gson.JsonElement;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Points {

    static final int SHARE_POINTS = 2;
    static final int MAX_SHARES = 5;
    static final int SHOW_COST = 1;
    static final int CERTIFY_FEE = 99;

    static void register(StubServer s) {
        Points p = new Points(s);
        s.routes.put("user/sign_in", p::signIn);
        s.routes.put("user/share", p::share);
        s.routes.put("user/integral_info", p::info);
        s.routes.put("user/wallet_bill_list", p::ledger);
        s.routes.put("user/wallet_bill_del", p::deleteLedger);
        s.routes.put("platform/setMealList", r -> s.seed.get("packages"));
        s.routes.put("payment/recharge_integral", p::recharge);
        s.routes.put("setting/error", p::feedback);
    }

    private final StubServer s;

    private Points(StubServer s) {
        this.s = s;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** 连续第 days 天签到得的积分: 5 起, 每天多 1, 最多 11 */
    static int reward(int days) {
        return 4 + Math.min(days, 7);
    }

    /** 每天一次; 昨天签过则连续天数加一, 否则从 1 重新算 */
    Object signIn(StubServer.Req r) {
        Map<String, Object> user = s.users.get(r.user());
        if (today().equals(user.get("signDate"))) {
            throw new StubServer.Fail(400, "今日已签到,不可重复签到");
        }
        boolean yesterday = LocalDate.now().minusDays(1).toString().equals(user.get("signDate"));
        int days = yesterday ? ((Number) user.get("signDays")).intValue() + 1 : 1;
        user.put("signDate", today());
        user.put("signDays", days);
        s.addPoints(user, reward(days), "签到得积分");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("signInNum", days);
        result.put("integral", reward(days));
        result.put("tomorrowIntegral", reward(days + 1));
        return result;
    }

    /** 每次分享得 SHARE_POINTS, 每天最多 MAX_SHARES 次得分 */
    Object share(StubServer.Req r) {
        Map<String, Object> user = s.users.get(r.user());
        int shares = today().equals(user.get("shareDate")) ? ((Number) user.get("shares")).intValue() : 0;
        if (shares >= MAX_SHARES) {
            throw new StubServer.Fail(400, "今日分享积分已达上限");
        }
        user.put("shareDate", today());
        user.put("shares", shares + 1);
        s.addPoints(user, SHARE_POINTS, "分享得积分");
        return "";
    }

    Object info(StubServer.Req r) {
        Map<String, Object> user = s.users.get(r.user());
        int used = 0;
        for (Map<String, Object> entry : s.ledger) {
            int amount = ((Number) entry.get("integral")).intValue();
            if (entry.get("userId").equals(user.get("id")) && amount < 0) {
                used -= amount;
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("integral", s.points(user));
        info.put("alreadyUseIntegral", used);
        info.put("isSignIn", today().equals(user.get("signDate")) ? 1 : 0);
        info.put("singleShareAddIntegralNum", SHARE_POINTS);
        info.put("maxShareObtainIntegralNum", MAX_SHARES);
        info.put("showConsumeIntegralNum", SHOW_COST);
        return info;
    }

    Object ledger(StubServer.Req r) {
        int userId = r.user();
        List<Object> mine = new ArrayList<>();
        for (Map<String, Object> entry : s.ledger) {
            if (entry.get("userId").equals(userId)) {
                mine.add(entry);
            }
        }
        return s.page(mine, r);
    }

    Object deleteLedger(StubServer.Req r) {
        int userId = r.user();
        for (String id : r.str("walletBillId").split(",")) {
            s.ledger.removeIf(e -> e.get("userId").equals(userId) && String.valueOf(e.get("id")).equals(id.trim()));
        }
        return "";
    }

    /** 下单后等支付; 这里没有支付服务, 订单一直未支付, 积分不到账 */
    Object recharge(StubServer.Req r) {
        int userId = r.user();
        int integral;
        String amount;
        JsonElement pack = null;
        for (JsonElement item : s.seed.getAsJsonArray("packages")) {
            if (item.getAsJsonObject().get("id").getAsInt() == r.num("setMealId")) {
                pack = item;
            }
        }
        if (pack != null) {
            integral = pack.getAsJsonObject().get("integral").getAsInt();
            amount = pack.getAsJsonObject().get("price").getAsString();
        } else if (r.num("money") > 0) {
            integral = r.num("money") * 10;
            amount = String.valueOf(r.num("money"));
        } else {
            throw new StubServer.Fail(400, "请选择充值套餐");
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", s.newId());
        order.put("userId", userId);
        order.put("integral", integral);
        order.put("amount", amount);
        order.put("pay", r.num("pay"));
        order.put("status", "unpaid");
        s.orders.add(order);
        return r.num("pay") == 0
                ? "out_trade_no=" + order.get("id") + "&total_amount=" + amount + "&subject=积分充值"
                : "{\"partnerId\":\"stub\",\"prepayId\":\"" + order.get("id") + "\",\"packageValue\":\"Sign=WXPay\"}";
    }

    Object feedback(StubServer.Req r) {
        if (r.str("content").trim().isEmpty()) {
            throw new StubServer.Fail(400, "请输入内容");
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("userId", r.userId);
        item.put("content", r.str("content"));
        s.feedback.add(item);
        return "";
    }
}
