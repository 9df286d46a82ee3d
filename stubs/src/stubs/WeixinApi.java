/*
 * Stand-in for WeChat's sign-in service (api.weixin.qq.com), a sign-in service that can't be had
 * here: the two calls WXEntryActivity makes after WeChat's authorisation answer. The code is
 * exchanged for an access token, and the token gives the user's profile, derived from the code
 * (the same code, the same unionid). TextLinkUtil.weixinApi points the app at it.
 */
package stubs;

import java.util.Map;
import java.util.UUID;

/**
 * Issues tokens into the weixin.tokens store and answers profile requests from it, deriving ids
 * from the code.
 */
public class WeixinApi implements ContentServer.Area {
    private ContentServer server;

    @Override
    public void register(ContentServer s) {
        server = s;
        s.route("/sns/oauth2/access_token", (q, body) -> accessToken(q));
        s.route("/sns/userinfo", (q, body) -> userInfo(q));
    }

    private String accessToken(Map<String, String> q) {
        String code = q.getOrDefault("code", "");
        // Unlike WeChat, appid and secret go unchecked and a code can be reused.
        if (code.isEmpty() || !"authorization_code".equals(q.get("grant_type"))) return error(40029, "invalid code");
        String token = UUID.randomUUID().toString().replace("-", "");
        server.store("weixin.tokens").add(ContentServer.row("access_token", token, "openid", "oOpen_" + code,
                "unionid", "oUnion_" + code, "code", code));
        return "{\"access_token\":\"" + token + "\",\"expires_in\":7200,\"refresh_token\":\"" + token
                + "\",\"openid\":\"oOpen_" + code + "\",\"scope\":\"snsapi_userinfo\",\"unionid\":\"oUnion_" + code + "\"}";
    }

    private String userInfo(Map<String, String> q) {
        for (Map<String, String> t : ContentServer.where(server.store("weixin.tokens"), "access_token",
                q.getOrDefault("access_token", ""))) {
            if (t.get("openid").equals(q.get("openid")))
                return "{\"openid\":\"" + t.get("openid") + "\",\"nickname\":\"微信" + t.get("code") + "\",\"sex\":0,"
                        + "\"headimgurl\":\"\",\"privilege\":[],\"unionid\":\"" + t.get("unionid") + "\"}";
        }
        return error(40001, "invalid credential, access_token is invalid");
    }

    private static String error(int code, String message) {
        return "{\"errcode\":" + code + ",\"errmsg\":\"" + message + "\"}";
    }
}
