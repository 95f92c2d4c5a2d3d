/*
 * Stand-in backend, part of StubServer: customer demands (需求) by user, city and keyword, paged;
 * only the author may change or delete one.
 */
package aladin;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Demands {

    static void register(StubServer s) {
        Demands d = new Demands(s);
        s.routes.put("demand/list", d::list);
        s.routes.put("demand/add", d::add);
        s.routes.put("demand/update", d::update);
        s.routes.put("demand/del", d::delete);
    }

    private final StubServer s;

    private Demands(StubServer s) {
        this.s = s;
        List<Map<String, Object>> seeded = s.gson.fromJson(s.seed.get("demands"), new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        for (Map<String, Object> demand : seeded) {
            Map<String, Object> author = Accounts.of(s).byPhone((String) demand.remove("authorPhone"));
            demand.put("id", s.newId());
            demand.put("userId", author.get("id"));
            demand.put("createTime", s.now());
            s.demands.add(demand);
        }
    }

    /** userId 为 0 时是全部需求, 否则是该用户的; 按城市、关键词筛选, 新的在前 */
    Object list(StubServer.Req r) {
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> demand : s.demands) {
            if ((r.num("userId") == 0 || ((Number) demand.get("userId")).intValue() == r.num("userId"))
                    && (r.str("localCity").isEmpty() || r.str("localCity").equals(demand.get("localCity")))
                    && (r.str("content").isEmpty() || String.valueOf(demand.get("name")).contains(r.str("content"))
                    || String.valueOf(demand.get("content")).contains(r.str("content")))) {
                found.add(demand);
            }
        }
        return s.page(found, r);
    }

    private void fill(Map<String, Object> demand, StubServer.Req r) {
        if (r.str("name").isEmpty() || r.str("content").isEmpty()) {
            throw new StubServer.Fail(400, "请填写标题和需求描述");
        }
        for (String key : new String[]{"name", "phone", "content", "url", "localCity"}) {
            demand.put(key, r.str(key));
        }
    }

    Object add(StubServer.Req r) {
        Map<String, Object> demand = new java.util.LinkedHashMap<>();
        demand.put("id", s.newId());
        demand.put("userId", r.user());
        fill(demand, r);
        demand.put("createTime", s.now());
        s.demands.add(0, demand);
        return "";
    }

    private Map<String, Object> own(StubServer.Req r, int id) {
        for (Map<String, Object> demand : s.demands) {
            if (((Number) demand.get("id")).intValue() == id) {
                if (((Number) demand.get("userId")).intValue() != r.user()) {
                    throw new StubServer.Fail(400, "只能修改自己发布的需求");
                }
                return demand;
            }
        }
        throw new StubServer.Fail(400, "需求不存在");
    }

    Object update(StubServer.Req r) {
        fill(own(r, r.num("id")), r);
        return "";
    }

    /** 逗号分隔的多个 id, 有一个不是自己的就都不删 */
    Object delete(StubServer.Req r) {
        List<Map<String, Object>> chosen = new ArrayList<>();
        for (String id : r.str("demandId").split(",")) {
            chosen.add(own(r, Integer.parseInt(id.trim())));
        }
        s.demands.removeAll(chosen);
        return "";
    }
}
