/*
 * Stand-in backend, part of StubServer: categories, banners, merchant search and detail,
 * collections, view history, messages to merchants and gifts of points.
 */
package aladin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Merchants {

    static void register(StubServer s) {
        Merchants m = new Merchants(s);
        s.routes.put("platform/bannerList", m::banners);
        s.routes.put("platform/top_search", r -> s.seed.get("hotWords"));
        s.routes.put("user/authentication_category_list", m::categories);
        s.routes.put("user/search", m::search);
        s.routes.put("user/authentication_info", m::info);
        s.routes.put("user/collect", m::collect);
        s.routes.put("user/leavingMsg_add", m::addMessage);
        s.routes.put("user/give_integral", m::givePoints);
    }

    private final StubServer s;

    private Merchants(StubServer s) {
        this.s = s;
        for (JsonElement user : s.seed.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            Map<String, Object> created = Accounts.of(s).create(u.get("phone").getAsString(), u.get("password").getAsString(), u.get("nickname").getAsString(), u.get("headIcon").getAsString());
            created.put("integral", u.get("integral").getAsInt());
        }
        List<Map<String, Object>> seeded = s.gson.fromJson(s.seed.get("merchants"), new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        for (Map<String, Object> merchant : seeded) {
            Map<String, Object> owner = Accounts.of(s).byPhone((String) merchant.remove("ownerPhone"));
            merchant.put("id", s.newId());
            merchant.put("userId", owner.get("id"));
            merchant.put("status", ((Number) merchant.get("status")).intValue());
            merchant.put("type", ((Number) merchant.get("type")).intValue());
            merchant.put("createTime", System.currentTimeMillis());
            s.merchants.add(merchant);
        }
    }

    /** 轮播图; 跳转的页面在本服务器上 */
    Object banners(StubServer.Req r) {
        List<Map<String, Object>> banners = s.gson.fromJson(s.seed.get("banners"), new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        for (Map<String, Object> banner : banners) {
            if (!String.valueOf(banner.get("skipHtml")).isEmpty()) {
                banner.put("skipHtml", s.baseUrl() + banner.get("skipHtml"));
            }
        }
        return banners;
    }

    Object categories(StubServer.Req r) {
        List<Object> list = new ArrayList<>();
        for (JsonElement item : s.seed.getAsJsonArray("categories")) {
            if (r.num("type") != 0 || item.getAsJsonObject().get("main").getAsBoolean()) {
                list.add(item);
            }
        }
        return list;
    }

    Map<String, Object> view(Map<String, Object> merchant, Integer userId) {
        return view(s, merchant, userId);
    }

    /** 对当前用户的一份商户数据: 带收藏状态 */
    static Map<String, Object> view(StubServer s, Map<String, Object> merchant, Integer userId) {
        Map<String, Object> view = new LinkedHashMap<>(merchant);
        view.remove("password");
        view.put("isCollect", userId != null && s.collects.contains(userId + ":" + merchant.get("id")) ? 1 : 0);
        return view;
    }

    Map<String, Object> merchant(int id) {
        return merchant(s, id);
    }

    static Map<String, Object> merchant(StubServer s, int id) {
        for (Map<String, Object> merchant : s.merchants) {
            if (((Number) merchant.get("id")).intValue() == id) {
                return merchant;
            }
        }
        throw new StubServer.Fail(400, "商户不存在");
    }

    /** 已认证且公开的商户, 按分类与关键词筛选, 分页 */
    Object search(StubServer.Req r) {
        String content = r.str("content");
        String category = r.str("categoryId").isEmpty() ? "0" : r.str("categoryId");
        Predicate<Map<String, Object>> match = m -> ((Number) m.get("status")).intValue() == 1
                && ((Number) m.get("isShow")).intValue() == 1
                && ("0".equals(category) || category.equals(String.valueOf(m.get("categoryId"))))
                && (content.isEmpty() || String.valueOf(m.get("name")).contains(content)
                || String.valueOf(m.get("description")).contains(content) || String.valueOf(m.get("keyWordList")).contains(content));
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> merchant : s.merchants) {
            if (match.test(merchant)) {
                found.add(view(merchant, r.userId));
            }
        }
        return s.page(found, r);
    }

    /** 商户详情; 登录用户看过的记入浏览历史 */
    Object info(StubServer.Req r) {
        Map<String, Object> merchant = merchant(r.num("authenticationId"));
        if (r.userId != null) {
            s.views.removeIf(v -> v.get("userId").equals(r.userId) && v.get("objectId").equals(merchant.get("id")));
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("viewId", s.newId());
            record.put("userId", r.userId);
            record.put("objectId", merchant.get("id"));
            s.views.add(0, record);
        }
        return view(merchant, r.userId);
    }

    /** 收藏与取消收藏轮换, result 1 为已收藏 */
    Object collect(StubServer.Req r) {
        String key = r.user() + ":" + merchant(r.num("objectId")).get("id");
        Map<String, Object> result = new LinkedHashMap<>();
        if (s.collects.remove(key)) {
            result.put("result", 0);
        } else {
            s.collects.add(key);
            result.put("result", 1);
        }
        return result;
    }

    Object addMessage(StubServer.Req r) {
        r.user();
        Map<String, Object> merchant = merchant(r.num("entityId"));
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", s.newId());
        message.put("entityId", merchant.get("id"));
        message.put("toUserId", merchant.get("userId"));
        message.put("fromUserId", r.userId);
        for (String key : new String[]{"name", "phone", "wx", "content", "url"}) {
            message.put(key, r.str(key));
        }
        message.put("createTime", s.now());
        s.messages.add(0, message);
        return "";
    }

    /** 从赠送人转给商户主人 (或按手机号找到的人), 不能超过赠送人的积分 */
    Object givePoints(StubServer.Req r) {
        Map<String, Object> giver = s.users.get(r.user());
        int amount = r.num("integral");
        if (amount <= 0) {
            throw new StubServer.Fail(400, "请输入正确的积分数量");
        }
        Map<String, Object> target = r.str("targetUserPhone").isEmpty()
                ? s.users.get(((Number) merchant(r.num("targetObjectId")).get("userId")).intValue())
                : Accounts.of(s).byPhone(r.str("targetUserPhone"));
        if (target == null) {
            throw new StubServer.Fail(400, "用户不存在");
        }
        if (target == giver) {
            throw new StubServer.Fail(400, "不能赠送给自己");
        }
        if (s.points(giver) < amount) {
            throw new StubServer.Fail(400, "积分不足");
        }
        s.addPoints(giver, -amount, "赠送积分");
        s.addPoints(target, amount, "获赠积分");
        return "";
    }
}
