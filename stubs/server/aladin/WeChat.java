/*
 * Stand-in for WeChat's OAuth service (a sign-in service that is not rebuilt), part of StubServer:
 * sns/oauth2/access_token turns an authorization code into an access token and an openid (the same
 * code always gives the same openid); sns/userinfo gives that openid's nickname and avatar URL.
 */
package aladin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class WeChat {

    private final StubServer s;
    /** access_token -> openid */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    WeChat(StubServer s) {
        this.s = s;
    }

    Object answer(String path, Map<String, String> query) {
        Map<String, Object> result = new LinkedHashMap<>();
        // Unlike WeChat, appid, secret and grant_type are not checked, a code may be reused, and
        // no refresh_token or expires_in is returned.
        if (path.equals("sns/oauth2/access_token") && !query.getOrDefault("code", "").isEmpty()) {
            String openid = "o" + UUID.nameUUIDFromBytes(query.get("code").getBytes()).toString().replace("-", "");
            String token = UUID.randomUUID().toString();
            tokens.put(token, openid);
            result.put("access_token", token);
            result.put("openid", openid);
        } else if (path.equals("sns/userinfo") && query.getOrDefault("openid", "").equals(tokens.get(query.getOrDefault("access_token", "")))) {
            String openid = query.get("openid");
            result.put("openid", openid);
            result.put("nickname", "微信用户" + openid.substring(openid.length() - 4));
            result.put("headimgurl", s.baseUrl() + "images/avatar.png");
        } else {
            result.put("errcode", 40029);
            result.put("errmsg", "invalid code");
        }
        StubServer.log(path + " " + query + " -> " + result);
        return result;
    }
}
