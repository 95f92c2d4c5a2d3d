/*
 * Stand-in backend, part of StubServer: system notices with read state, messages left for a
 * merchant's owner, unread counts by type, collections and view history lists, and merchant
 * certification records (a new record waits for its fee and for review).
 */
package aladin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Messages {

    static void register(StubServer s) {
        Messages m = new Messages(s);
        s.routes.put("notice/simpleMsg", m::unread);
        s.routes.put("notice/page", m::notices);
        s.routes.put("notice/batch_delete", r -> m.delete(s.notices, r, "noticeIds", "userId"));
        s.routes.put("user/leavingMsg_list", m::messages);
        s.routes.put("user/leavingMsg_del", r -> m.delete(s.messages, r, "leavingMsgId", "toUserId"));
        s.routes.put("user/collectPage", m::collections);
        s.routes.put("user/view_list", m::history);
        s.routes.put("user/view_del", r -> m.delete(s.views, r, "viewIds", "userId"));
        s.routes.put("payment/user_authentication", r -> m.certify(r, null));
        s.routes.put("payment/update_authentication", r -> m.certify(r, r.num("id")));
    }

    private final StubServer s;

    private Messages(StubServer s) {
        this.s = s;
    }

    private static boolean owned(Map<String, Object> item, String key, int userId) {
        return item.get(key) != null && ((Number) item.get(key)).intValue() == userId;
    }

    private int unreadOf(List<Map<String, Object>> items, String key, int userId) {
        int count = 0;
        for (Map<String, Object> item : items) {
            if (owned(item, key, userId) && ((Number) item.getOrDefault("status", 0)).intValue() == 0) {
                count++;
            }
        }
        return count;
    }

    Object unread(StubServer.Req r) {
        int userId = r.user();
        List<Object> counts = new ArrayList<>();
        int[][] byType = {{0, unreadOf(s.notices, "userId", userId)}, {1, unreadOf(s.messages, "toUserId", userId)}};
        for (int[] type : byType) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("type", type[0]);
            item.put("notReadNum", type[1]);
            counts.add(item);
        }
        return counts;
    }

    /** 这一页返回时还带着原来的读取状态, 返回后记为已读 */
    private Object readPage(List<Map<String, Object>> items, String key, StubServer.Req r) {
        int userId = r.user();
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> item : items) {
            if (owned(item, key, userId)) {
                mine.add(item);
            }
        }
        Map<String, Object> page = s.page(mine, r);
        List<Object> copies = new ArrayList<>();
        for (Object item : (List<?>) page.get("list")) {
            @SuppressWarnings("unchecked") Map<String, Object> stored = (Map<String, Object>) item;
            copies.add(new LinkedHashMap<>(stored));
            stored.put("status", 1);
        }
        page.put("list", copies);
        return page;
    }

    Object notices(StubServer.Req r) {
        return readPage(s.notices, "userId", r);
    }

    Object messages(StubServer.Req r) {
        return readPage(s.messages, "toUserId", r);
    }

    /** 只删自己的 */
    Object delete(List<Map<String, Object>> items, StubServer.Req r, String idsKey, String ownerKey) {
        int userId = r.user();
        for (String id : r.str(idsKey).split(",")) {
            String idKey = items == s.views ? "viewId" : "id";
            items.removeIf(item -> owned(item, ownerKey, userId) && String.valueOf(item.get(idKey)).equals(id.trim()));
        }
        return "";
    }

    Object collections(StubServer.Req r) {
        int userId = r.user();
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> merchant : s.merchants) {
            if (s.collects.contains(userId + ":" + merchant.get("id"))) {
                found.add(Merchants.view(s, merchant, userId));
            }
        }
        return s.page(found, r);
    }

    Object history(StubServer.Req r) {
        int userId = r.user();
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> view : s.views) {
            if (owned(view, "userId", userId)) {
                for (Map<String, Object> merchant : s.merchants) {
                    if (merchant.get("id").equals(view.get("objectId"))) {
                        Map<String, Object> item = Merchants.view(s, merchant, userId);
                        item.put("viewId", view.get("viewId"));
                        found.add(item);
                    }
                }
            }
        }
        return s.page(found, r);
    }

    static final String[] FIELDS = {"name", "personCharge", "personChargePhone", "license", "description", "localCity", "address",
            "email", "officialLetter", "businessJust", "businessBack", "cardJust", "cardBack", "categoryId"};

    /**
     * 新记录待付认证费并审核 (status 0, paymentStatus 0), 返回支付信息; 修改自己的记录后重新审核
     */
    Object certify(StubServer.Req r, Integer id) {
        int userId = r.user();
        Map<String, Object> record;
        if (id == null) {
            record = new LinkedHashMap<>();
            record.put("id", s.newId());
            record.put("userId", userId);
            record.put("paymentStatus", 0);
            record.put("createTime", System.currentTimeMillis());
            s.merchants.add(record);
        } else {
            record = Merchants.merchant(s, id);
            if (!owned(record, "userId", userId)) {
                throw new StubServer.Fail(400, "只能修改自己的认证信息");
            }
        }
        for (String key : FIELDS) {
            record.put(key, r.str(key));
        }
        record.put("type", r.num("type"));
        record.put("isShow", r.num("isShow"));
        record.put("lat", Double.parseDouble(r.str("lat").isEmpty() ? "0" : r.str("lat")));
        record.put("lon", Double.parseDouble(r.str("lon").isEmpty() ? "0" : r.str("lon")));
        record.put("keyWordList", s.gson.fromJson(r.str("keyWord").isEmpty() ? "[]" : r.str("keyWord"), List.class));
        record.put("status", 0);
        return id == null ? "out_trade_no=" + record.get("id") + "&total_amount=" + Points.CERTIFY_FEE + "&subject=商户认证" : "";
    }
}
