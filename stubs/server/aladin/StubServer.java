/*
 * Stand-in for the app's backend, which cannot be had here: a small HTTP server that serves the
 * paths of API.kt from memory, with real behaviour (accounts, SMS codes written to this log instead
 * of being sent, login tokens, uploaded files). Seed data: stubs/seed.json; its placeholder images
 * (stubs/images, one solid colour per kind) are served under images/.
 * Run: java aladin.StubServer [port]   (tests start it in-process on a free port)
 */
package aladin;

import com.google.gson.Gson;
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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class StubServer {

    /** 接口失败: 返回 code 与提示 */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** 一次请求: 表单参数与登录用户 */
    static class Req {
        final Map<String, String> form;
        final Integer userId;

        Req(Map<String, String> form, Integer userId) {
            this.form = form;
            this.userId = userId;
        }

        String str(String key) {
            return form.getOrDefault(key, "");
        }

        int num(String key) {
            try {
                return Integer.parseInt(str(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int user() {
            if (userId == null) {
                throw new Fail(401, "登录失效");
            }
            return userId;
        }
    }

    final Gson gson = new Gson();
    final JsonObject seed;
    final Map<String, Function<Req, Object>> routes = new HashMap<>();
    public final Map<Integer, Map<String, Object>> users = new ConcurrentHashMap<>();
    final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    /** 手机号 -> 验证码, 只写日志不发短信 */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<Map<String, Object>> merchants = new CopyOnWriteArrayList<>();
    public final Set<String> collects = ConcurrentHashMap.newKeySet();
    public final List<Map<String, Object>> views = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> orders = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> demands = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> shopOrders = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> videos = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> comments = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> chats = new CopyOnWriteArrayList<>();
    public final Set<String> likes = ConcurrentHashMap.newKeySet();
    public final Set<String> cares = ConcurrentHashMap.newKeySet();
    public final List<Map<String, Object>> notices = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> messages = new CopyOnWriteArrayList<>();
    /** 积分明细 */
    public final List<Map<String, Object>> ledger = new CopyOnWriteArrayList<>();
    final SecureRandom random = new SecureRandom();
    int nextId = 1000;
    private final WeChat weChat = new WeChat(this);
    private HttpServer http;
    private String baseUrl;

    public StubServer() throws IOException {
        seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(seedPath())), StandardCharsets.UTF_8)).getAsJsonObject();
        Accounts.register(this);
        Merchants.register(this);
        Demands.register(this);
        Points.register(this);
        Messages.register(this);
        Videos.register(this);
        Shop.register(this);
    }

    static String stubsDir() {
        return System.getProperty("aladin.stubs", "stubs");
    }

    static String seedPath() {
        return stubsDir() + "/seed.json";
    }

    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        log("stand-in server on " + baseUrl);
        return baseUrl;
    }

    String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    static void log(String line) {
        System.out.println("[stub] " + line);
    }

    synchronized int newId() {
        return nextId++;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = readAll(ex.getRequestBody());
        try {
            if (path.startsWith("upload/")) {
                String key = path.substring("upload/".length());
                String name = key.replaceAll("[^A-Za-z0-9._/-]", "_");
                name = name.substring(0, Math.max(0, name.lastIndexOf('/') + 1)) + newId() + "_" + name.substring(name.lastIndexOf('/') + 1);
                files.put(name, body);
                send(ex, 200, "text/plain", (baseUrl + "files/" + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
                send(ex, 200, "application/octet-stream", files.get(path.substring(6)));
                return;
            }
            if (path.matches("images/[a-z]+\\.png")) {
                send(ex, 200, "image/png", Files.readAllBytes(Paths.get(stubsDir(), path)));
                return;
            }
            if (path.equals("static/renzheng_gonghan.docx")) {
                send(ex, 200, "application/octet-stream", seed.get("letterTemplate").getAsString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("static/") && seed.has("pages") && seed.getAsJsonObject("pages").has(path.substring(7))) {
                send(ex, 200, "text/html", seed.getAsJsonObject("pages").get(path.substring(7)).getAsString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("static/version.json")) {
                send(ex, 200, "application/json", seed.get("version").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("sns/")) {
                send(ex, 200, "application/json", gson.toJson(weChat.answer(path, parseForm(String.valueOf(ex.getRequestURI().getRawQuery())))).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Function<Req, Object> route = routes.get(path);
            if (route == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String token = ex.getRequestHeaders().getFirst("token");
            Req req = new Req(parseForm(new String(body, StandardCharsets.UTF_8)), token == null ? null : tokens.get(token));
            Object data;
            int code = 200;
            String msg = "成功";
            try {
                data = route.apply(req);
            } catch (Fail fail) {
                data = null;
                code = fail.code;
                msg = fail.getMessage();
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", code);
            result.put("msg", msg);
            result.put("data", data);
            log(path + " " + req.form + " -> " + code + " " + msg);
            // 种子数据里的占位图写作 {server}/images/..., 换成本服务器的地址
            send(ex, 200, "application/json", gson.toJson(result).replace("{server}/", baseUrl).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            log(path + " failed: " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException ignored) {
                    // 不会发生: UTF-8 一定支持
                }
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    String newToken(int userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** 第 page 页 (从 1 起), 每页 limit 条 */
    Map<String, Object> page(List<?> all, Req r) {
        int limit = r.num("limit") > 0 ? r.num("limit") : 10;
        int from = Math.max(0, (Math.max(1, r.num("page")) - 1) * limit);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + limit, all.size()))));
        page.put("total", all.size());
        page.put("isLastPage", from + limit >= all.size());
        return page;
    }

    int points(Map<String, Object> user) {
        return ((Number) user.get("integral")).intValue();
    }

    /** 改积分并记一笔明细 */
    void addPoints(Map<String, Object> user, int amount, String title) {
        user.put("integral", points(user) + amount);
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", newId());
        entry.put("userId", user.get("id"));
        entry.put("integral", amount);
        entry.put("title", title);
        entry.put("createTime", now());
        ledger.add(0, entry);
    }

    public static void main(String[] args) throws IOException {
        new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
    }
}
