/*
 * Receives WeChat SDK callbacks: each intent is handed to the SDK, which then calls onReq or
 * onResp. A successful login response starts a background thread that exchanges the code for an
 * access token and uses it to fetch the user profile. The thread stores the raw profile JSON in
 * the userInfo preferences under responseInfo, then closes the activity on the UI thread.
 */
package com.solvotra.yst.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.richtext.TextLinkUtil;

import app.util.AppUtil;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

//微信回调：授权成功后用code换access_token，再取微信用户信息存入userInfo，由登录/用户信息页面读取
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = AppUtil.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest callback when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();                                   //分享、取消、拒绝授权
            return;
        }
        final String code = ((SendAuth.Resp) resp).code;
        // The two HTTP calls run off the main thread, and the activity stays open until they
        // finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = AppUtil.httpGet(TextLinkUtil.weixinApi + "/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID" +
                        "&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code");
                try {
                    // A failed token request gives null and skips the profile call. A missing
                    // field throws JSONException, which is caught, so the activity still closes.
                    if (token != null) {
                        JSONObject object = new JSONObject(token);
                        String userInfo = AppUtil.httpGet(TextLinkUtil.weixinApi + "/sns/userinfo?access_token=" +
                                object.getString("access_token") + "&openid=" + object.getString("openid"));
                        // Only a non-null profile overwrites the stored one, and commit writes
                        // synchronously on this worker thread.
                        if (userInfo != null)
                            getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                                    .putString("responseInfo", userInfo).commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // finish must run on the UI thread, and it is reached on every path, whether or
                // not anything was stored.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }).start();
    }
}
