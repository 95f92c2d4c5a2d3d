/*
 * Stand-in backend, part of StubServer: accounts, SMS codes, login, password, profile, texts.
 */
package aladin;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

class Accounts {

    static Accounts of(StubServer s) {
        return new Accounts(s);
    }

    static void register(StubServer s) {
        Accounts a = new Accounts(s);
        s.routes.put("user/send_code", a::sendCode);
        s.routes.put("user/register", a::register);
        s.routes.put("user/login", a::login);
        s.routes.put("user/login_by_third", a::loginByThird);
        s.routes.put("user/update_password", a::updatePassword);
        s.routes.put("user/update_band_phone", a::bindPhone);
        s.routes.put("user/update_info", a::updateInfo);
        s.routes.put("user/info", a::info);
        s.routes.put("platform/getProtocol", r -> a.seedItem("protocols", "type", r.num("type")));
        s.routes.put("category/list", r -> s.seed.get("industries"));
    }

    private final StubServer s;

    private Accounts(StubServer s) {
        this.s = s;
    }

    Object sendCode(StubServer.Req r) {
        String phone = r.str("phone");
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new StubServer.Fail(400, "手机号格式不正确");
        }
        String code = String.format("%06d", s.random.nextInt(1000000));
        s.smsCodes.put(phone, code);
        StubServer.log("SMS to " + phone + " (action " + r.num("action") + "): code " + code);
        return "";
    }

    /** 验证码用过即失效 */
    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(s.smsCodes.get(phone))) {
            throw new StubServer.Fail(400, "验证码错误");
        }
        s.smsCodes.remove(phone);
    }

    Map<String, Object> byPhone(String phone) {
        for (Map<String, Object> user : s.users.values()) {
            if (phone.equals(user.get("phone"))) {
                return user;
            }
        }
        return null;
    }

    Map<String, Object> create(String phone, String password, String nickname, String headIcon) {
        int id = s.newId();
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", id);
        user.put("userId", id);
        user.put("username", String.valueOf(id));
        user.put("phone", phone);
        user.put("password", password);
        user.put("nickname", nickname.isEmpty() ? "用户" + id : nickname);
        user.put("headIcon", headIcon);
        user.put("sign", "");
        user.put("sex", 0);
        user.put("integral", 0);
        user.put("createTime", System.currentTimeMillis());
        s.users.put(id, user);
        Map<String, Object> welcome = new LinkedHashMap<>();
        welcome.put("id", s.newId());
        welcome.put("userId", id);
        welcome.put("content", "欢迎使用阿拉丁，完善资料并认证商户可获得更多曝光");
        welcome.put("status", 0);
        welcome.put("createTime", s.now());
        s.notices.add(0, welcome);
        return user;
    }

    private Object loginInfo(Map<String, Object> user) {
        Map<String, Object> info = new LinkedHashMap<>();
        int id = (Integer) user.get("id");
        info.put("token", s.newToken(id));
        info.put("userId", id);
        info.put("nickname", user.get("nickname"));
        info.put("headIcon", user.get("headIcon"));
        info.put("phone", user.get("phone"));
        return info;
    }

    Object register(StubServer.Req r) {
        String phone = r.str("phone");
        if (byPhone(phone) != null) {
            throw new StubServer.Fail(400, "该手机号已注册");
        }
        checkPassword(r.str("password"));
        checkCode(phone, r.str("code"));
        return loginInfo(create(phone, r.str("password"), "", ""));
    }

    private static void checkPassword(String password) {
        if (password.length() < 6 || password.length() > 20) {
            throw new StubServer.Fail(400, "密码为6-20位");
        }
    }

    /** 验证码登录时新号码自动注册; 密码登录要求账号存在且密码正确 */
    Object login(StubServer.Req r) {
        String phone = r.str("account");
        Map<String, Object> user = byPhone(phone);
        if (r.form.containsKey("code")) {
            checkCode(phone, r.str("code"));
            return loginInfo(user != null ? user : create(phone, "", "", ""));
        }
        if (user == null) {
            throw new StubServer.Fail(400, "账号不存在");
        }
        if (!r.str("password").equals(user.get("password")) || r.str("password").isEmpty()) {
            throw new StubServer.Fail(400, "密码错误");
        }
        return loginInfo(user);
    }

    Object loginByThird(StubServer.Req r) {
        String account = "third" + r.num("type") + ":" + r.str("account");
        Map<String, Object> user = byPhone(account);
        return loginInfo(user != null ? user : create(account, "", r.str("nickname"), r.str("headIcon")));
    }

    Object updatePassword(StubServer.Req r) {
        Map<String, Object> user = byPhone(r.str("account"));
        if (user == null) {
            throw new StubServer.Fail(400, "账号不存在");
        }
        checkPassword(r.str("password"));
        checkCode(r.str("account"), r.str("code"));
        user.put("password", r.str("password"));
        return loginInfo(user);
    }

    Object bindPhone(StubServer.Req r) {
        Map<String, Object> user = s.users.get(r.user());
        String phone = r.str("account");
        Map<String, Object> other = byPhone(phone);
        if (other != null && other != user) {
            throw new StubServer.Fail(400, "该手机号已被绑定");
        }
        checkCode(phone, r.str("code"));
        user.put("phone", phone);
        return loginInfo(user);
    }

    /** 只改请求里带的字段 */
    Object updateInfo(StubServer.Req r) {
        int id = r.user();
        if (r.num("id") != id) {
            throw new StubServer.Fail(400, "只能修改自己的资料");
        }
        Map<String, Object> user = s.users.get(id);
        for (String key : new String[]{"headIcon", "nickname", "sign", "address", "lon", "lat", "localCity", "birthday"}) {
            if (r.form.containsKey(key)) {
                user.put(key, r.str(key));
            }
        }
        if (r.form.containsKey("sex")) {
            user.put("sex", r.num("sex"));
        }
        if (r.form.containsKey("jobId")) {
            user.put("jobId", r.num("jobId"));
            JsonElement job = seedItem("industries", "id", r.num("jobId"));
            user.put("jobName", job == null ? "" : job.getAsJsonObject().get("name").getAsString());
        }
        return "";
    }

    Object info(StubServer.Req r) {
        Map<String, Object> user = s.users.get(r.num("userId") == 0 ? r.user() : r.num("userId"));
        if (user == null) {
            throw new StubServer.Fail(400, "用户不存在");
        }
        Map<String, Object> view = new LinkedHashMap<>(user);
        view.remove("password");
        view.put("isSignIn", Points.today().equals(user.get("signDate")) ? 1 : 0);
        String birthday = String.valueOf(user.getOrDefault("birthday", ""));
        view.put("age", birthday.matches("\\d{4}-\\d{2}-\\d{2}") ? java.time.Period.between(java.time.LocalDate.parse(birthday), java.time.LocalDate.now()).getYears() : 0);
        view.put("praiseNum", String.valueOf(s.likes.stream().filter(like -> s.videos.stream().anyMatch(v -> like.startsWith("0:" + v.get("id") + ":") && user.get("id").equals(v.get("userId")))).count()));
        view.put("isCare", r.userId != null && s.cares.contains(r.userId + ":" + user.get("id")) ? 1 : 0);
        view.put("fansNum", String.valueOf(s.cares.stream().filter(c -> c.endsWith(":" + user.get("id"))).count()));
        view.put("caresNum", String.valueOf(s.cares.stream().filter(c -> c.startsWith(user.get("id") + ":")).count()));
        view.put("companyAuthenticationInfo", record((Integer) user.get("id"), 0));
        view.put("saleAuthenticationInfo", record((Integer) user.get("id"), 1));
        return view;
    }

    /**
     * 该用户 type 类 (0 企业, 1 个人) 的认证记录, 没有时为空 (status 由客户端取默认值);
     * 已认证的记录带商户后台账号 (手机号) 与初始密码 (认证通过后第一次查看时生成)
     */
    Map<String, Object> record(int userId, int type) {
        for (Map<String, Object> merchant : s.merchants) {
            if (((Number) merchant.get("userId")).intValue() == userId && ((Number) merchant.get("type")).intValue() == type) {
                if (((Number) merchant.getOrDefault("status", 0)).intValue() == 1) {
                    merchant.computeIfAbsent("password", k -> String.format("%06d", s.random.nextInt(1000000)));
                }
                Map<String, Object> record = new LinkedHashMap<>(merchant);
                record.put("account", s.users.get(userId).get("phone"));
                return record;
            }
        }
        return new LinkedHashMap<>();
    }

    /** 种子数据列表里 key 等于 value 的一项 */
    JsonElement seedItem(String list, String key, int value) {
        for (JsonElement item : s.seed.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get(key).getAsInt() == value) {
                return item;
            }
        }
        return null;
    }
}
