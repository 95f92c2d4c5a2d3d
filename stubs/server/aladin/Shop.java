/*
 * Stand-in backend, part of StubServer: shop goods (seeded, paged) and each user's orders, of
 * which a user may delete only their own.
 */
package aladin;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Shop {

    static void register(StubServer s) {
        Shop shop = new Shop(s);
        s.routes.put("shop/goods_list", r -> s.page(s.gson.fromJson(s.seed.get("goods"), List.class), r));
        s.routes.put("order/list", shop::orders);
        s.routes.put("order/del", shop::delete);
    }

    private final StubServer s;

    private Shop(StubServer s) {
        this.s = s;
        for (JsonElement order : s.seed.getAsJsonArray("shopOrders")) {
            Map<String, Object> item = s.gson.fromJson(order, new TypeToken<Map<String, Object>>() {
            }.getType());
            item.put("id", s.newId());
            item.put("userId", Accounts.of(s).byPhone((String) item.remove("buyerPhone")).get("id"));
            item.put("createTime", s.now());
            s.shopOrders.add(item);
        }
    }

    Object orders(StubServer.Req r) {
        int userId = r.user();
        List<Object> mine = new ArrayList<>();
        for (Map<String, Object> order : s.shopOrders) {
            if (Videos.num(order.get("userId")) == userId && Videos.num(order.get("type")) == r.num("type")) {
                mine.add(new LinkedHashMap<>(order));
            }
        }
        return s.page(mine, r);
    }

    Object delete(StubServer.Req r) {
        int userId = r.user();
        for (String id : r.str("orderIds").split(",")) {
            s.shopOrders.removeIf(o -> Videos.num(o.get("userId")) == userId && String.valueOf(Videos.num(o.get("id"))).equals(id.trim()));
        }
        return "";
    }
}
