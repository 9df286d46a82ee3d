/*
 * Logs a user in either with a phone number and SMS code or through WeChat authorization, then
 * copies the server's profile, family-member and favorite records into local storage. For phone
 * login, the chexkcode button starts an SMS request and a countdown thread, and btn_add starts a
 * LoginTask on a worker thread. For WeChat, the weixin button sends an auth request, and onResume
 * later reads the result stored under userInfo and starts a LoginTask with socLogin true.
 * Background work talks back through the handler's message codes and through onLoginResponse,
 * which moves the reply onto the UI thread.
 */
package com.solvotra.yst;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.db.JrDbHelper;
import app.db.ScDbHelper;
import app.richtext.TextLinkUtil;
import app.yst.ui.LoginCountdownRunnable;
import app.yst.ui.LoginTask;
import app.yst.ui.LoginToastRunnable;
import app.yst.ui.SearchMenuActivity;
import app.yst.ui.UserLoginRunnable;

import app.util.AppUtil;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends SearchMenuActivity implements View.OnClickListener {
    public TextView codeButton;                                    //发送验证码按钮
    /**
     * For phone login these hold the number and the SMS code; for WeChat login onResume sets both
     * to the unionid.
     */
    public String username,password,nickname="",avatarURL="";      //登录用户名,密码
    public EditText usernameET,passwordET;                         //输入框
    /**
     * Opened as share_login in onCreate; processLoginResult writes the profile fields here.
     */
    public SharedPreferences sharedPreferences;                    //登录信息持久化
    public ScDbHelper scDbHelper;                                  //本地收藏记录库
    public JrDbHelper jrDbHelper;                                  //本地记录库

    public IWXAPI wxApi;                          //获取微信用户相关数据
    /**
     * Built during construction on the main thread, so messages sent from background threads are
     * handled on the UI thread. Code 0 closes the screen with RESULT_OK, 4 shows the running
     * countdown, and 5 restores the button and resets the counter for the next request.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            codeButton = (TextView) findViewById(R.id.chexkcode);
            switch (msg.what) {
                case 0:
                    setResult(Activity.RESULT_OK);
                    finish();  //finish掉该模块
                    break;
                case 4:
                    codeButton.setEnabled(false);
                    // Shows whatever countdownSeconds holds when the message is handled; at 42 the
                    // button reads 已发送(42) and stays disabled.
                    codeButton.setText("已发送(" + String.valueOf(countdownSeconds) + ")");
                    break;
                case 5:
                    codeButton.setEnabled(true);
                    codeButton.setText("获取验证码");
                    countdownSeconds = 60;
                    break;
            }
        }
    };

    /**
     * Starts at 60 and is reset to 60 only by message code 5.
     */
    public int countdownSeconds = 60;

    //登录请求返回后交给UI线程处理，无返回时提示网络错误
    public static void onLoginResponse(UserLoginActivity activity, String response) {
        // A null reply means the HTTP request failed. btn_add is re-enabled so the user can retry,
        // since onClick disabled it before starting the login.
        if (response != null) {
            activity.runOnUiThread(new UserLoginRunnable(activity, response));
        } else {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, "网络无法连接", Toast.LENGTH_LONG).show();
                    activity.findViewById(R.id.btn_add).setEnabled(true);
                }
            });
        }
    }

    //请求登录URL，返回结果交给onLoginResponse
    public void handleResponse(String url) {
        // AppUtil.httpGet blocks until the reply arrives, so this must run off the main thread;
        // onLoginResponse then switches back to the UI thread.
        onLoginResponse(this, AppUtil.httpGet(url));
    }

    //解析登录结果：用户信息、家人记录、收藏记录以"^"分隔
    public static void processLoginResult(UserLoginActivity activity, String result) {
        // The reply "0" means a wrong SMS code and an empty reply means a general error; both
        // re-enable btn_add. Anything else is three JSON sections joined by ^: parts[0] the user,
        // parts[1] family members, parts[2] favorites, each an object whose Table array holds the
        // rows.
        if (result.equals("0")) {
            Toast.makeText(activity.getApplicationContext(), "短信验证码错误！", Toast.LENGTH_LONG).show();
            ((TextView) activity.findViewById(R.id.btn_add)).setEnabled(true);
        } else if (!result.equals("")) {
            String[] parts = result.split("\\^");
            // All profile keys go into one editor that is committed after the try. If parsing
            // fails midway, the keys already put are still saved and the screen still finishes.
            SharedPreferences.Editor editor = activity.sharedPreferences.edit();
            try {
                JSONArray userArray = new JSONObject(parts[0]).getJSONArray("Table");
                // When Table holds several rows, each row overwrites the same keys, so the last
                // row wins.
                for (int index = 0; index < userArray.length(); index++) {
                    JSONObject jsonObject = userArray.getJSONObject(index);
                    editor.putString("phone", jsonObject.getString("phone"));
                    editor.putString("face", jsonObject.getString("face"));
                    editor.putString("nicheng", jsonObject.getString("nicheng"));
                    // Only "0" maps to 男; any other value, including an empty one, is stored as 女.
                    editor.putString("sex", jsonObject.getString("sex").equals("0") ? "男" : "女");
                    // An empty birthday skips the key and keeps any earlier stored value;
                    // otherwise the server date is reparsed and stored as yyyy-MM-dd.
                    if (!jsonObject.getString("shengri").equals("")) {
                        editor.putString("shengri", new SimpleDateFormat("yyyy-MM-dd").format(
                                TextLinkUtil.parseDate(jsonObject.getString("shengri"))));
                    }
                    editor.putString("tizhi", jsonObject.getString("tizhi"));
                    editor.putString("manbing", jsonObject.getString("manbing"));
                    editor.putString("rongyu", jsonObject.getString("rongyu"));
                    editor.putString("channel", jsonObject.getString("channel"));
                    editor.putString("tizhifen", jsonObject.getString("tizhifen"));
                    editor.putString("weixin", jsonObject.getString("weixin"));
                }
                // Each family member becomes one saveJrInfo call, with the database opened before
                // the loop and closed after it.
                JSONArray memberArray = new JSONObject(parts[1]).getJSONArray("Table");
                (activity.jrDbHelper = JrDbHelper.getInstance(activity, 1)).openDatabase();
                for (int index = 0; index < memberArray.length(); index++) {
                    JSONObject jsonObject = memberArray.getJSONObject(index);
                    activity.jrDbHelper.saveJrInfo(jsonObject.getString("face"), jsonObject.getString("nicheng"),
                            jsonObject.getString("manbing"), jsonObject.getString("tizhi"),
                            jsonObject.getString("tizhifen"), jsonObject.getString("tizhitime"));
                }
                activity.jrDbHelper.closeDatabase();
                // objid arrives as a string and is parsed to an Integer, so a non-numeric id
                // throws NumberFormatException, which this catch does not handle.
                JSONArray favoriteArray = new JSONObject(parts[2]).getJSONArray("Table");
                (activity.scDbHelper = ScDbHelper.getInstance(activity, 1)).openDatabase();
                for (int index = 0; index < favoriteArray.length(); index++) {
                    JSONObject jsonObject = favoriteArray.getJSONObject(index);
                    activity.scDbHelper.saveScInfo(Integer.valueOf(jsonObject.getString("objid")),
                            jsonObject.getString("objname"), jsonObject.getString("type"));
                }
                activity.scDbHelper.closeDatabase();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            editor.commit();
            // For phone login this sets prefix to the entered phone number.
            TextLinkUtil.prefix = activity.username;
            activity.finish();
        } else {
            Toast.makeText(activity, "登录出现错误，请稍候再试", Toast.LENGTH_LONG).show();
            ((TextView) activity.findViewById(R.id.btn_add)).setEnabled(true);
        }
    }

    /**
     * Hides the soft keyboard once a field reaches its full length. The length is read from the
     * EditText once, at construction, through AppUtil.getMaxLength, and only limits of 11 and 6
     * are acted on.
     */
    public class InputWatcher implements TextWatcher {

        public EditText editText;
        public int inputType;
        public CharSequence temp;

        public InputWatcher(EditText editText) {
            this.editText = editText;
            this.inputType = AppUtil.getMaxLength(editText);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the latest text so afterTextChanged can check its length.
            temp = s;
        }
        @Override
        public void afterTextChanged(Editable s) {
            if(TextUtils.isEmpty(temp)) return;  //空输入
            // In the phone field with a limit of 11, typing the 11th digit hides the keyboard,
            // while 10 digits leave it open.
            if(temp.length() == 11 && this.inputType == 11) {  //输入手机号11位结束
                //隐藏软键盘
                View view = editText;
                InputMethodManager imm = (InputMethodManager) UserLoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            else if(temp.length() == 6 && this.inputType == 6) {  //输入验证码6位结束
                //隐藏软键盘
                View view = editText;
                InputMethodManager imm = (InputMethodManager) UserLoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar colour and icon style are set before the layout is inflated; the root then
        // fits system windows so content stays clear of the status bar.
        AppUtil.setStatusBarColor(this, 0);
        AppUtil.setStatusBarDarkIcons(this, false);

        setContentView(R.layout.activity_user_login);

        this.rootView = this.findViewById(R.id.rootLayout);
        this.rootView.setFitsSystemWindows(true);

        usernameET = (EditText) findViewById(R.id.et_user_name);
        passwordET = (EditText) findViewById(R.id.et_psw);
        (findViewById(R.id.btn_add)).setOnClickListener(this);
        (findViewById(R.id.chexkcode)).setOnClickListener(this);

        //输入满位后自动收起键盘
        usernameET.addTextChangedListener(new InputWatcher(this.usernameET));
        passwordET.addTextChangedListener(new InputWatcher(this.passwordET));

        sharedPreferences = getSharedPreferences("share_login", Context.MODE_PRIVATE);

        TextView xieyi=(TextView) this.findViewById(R.id.xieyi1);
        xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), Html5Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户协议");
                // Both agreement links open Html5Activity with a title and a page on
                // TextLinkUtil.host.
                bundle.putString("url", "http://" + TextLinkUtil.host + "/xieyi1.htm");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        TextView yinsi=(TextView) this.findViewById(R.id.xieyi2);
        yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), Html5Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "隐私政策");
                bundle.putString("url", "http://" + TextLinkUtil.host + "/xieyi2.htm");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        ImageView weixin=(ImageView) this.findViewById(R.id.weixin);
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new API object is created and registered on every tap. The auth request asks
                // for the snsapi_userinfo scope; its result is not handled here but read in
                // onResume from the userInfo preferences.
                wxApi = AppUtil.createWXAPI(v.getContext(), "YOUR_WECHAT_APP_ID", false);
                wxApi.registerApp("YOUR_WECHAT_APP_ID", 0);

                if(!wxApi.isWXAppInstalled()) {
                    Toast.makeText(v.getContext(), "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    wxApi.sendReq(req);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {                   //登录方法
        // username is refreshed on every click; clicks on any view other than the two buttons
        // return at the default branch.
        username = usernameET.getText().toString();
        switch (v.getId()) {

            case R.id.chexkcode:                    //获取短信验证码
                // Any input of 11 or more characters passes. The SMS request and the countdown run
                // on separate threads, and the countdown starts whether or not the SMS request
                // succeeds.
                if (username.length() >= 11) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String url = "http://" + TextLinkUtil.host + "/sendsms.aspx?phone=" +
                                    username + "&idcode=" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) +
                                    "&var=1";
                            String result = AppUtil.httpGet(url);
                            if (result != null) {
                                runOnUiThread(new LoginToastRunnable(UserLoginActivity.this, result));
                            } else {
                                AppUtil.showNetworkError(UserLoginActivity.this);
                            }
                        }
                    }).start();
                    LoginCountdownRunnable loginCountdownRunnable = new LoginCountdownRunnable(this);
                    new Thread(loginCountdownRunnable).start();
                    return;
                }
                // A short number breaks out of the switch to the 请输入正确的手机号 toast.
                break;
            case R.id.btn_add:                      //提交手机号和验证码进行登录

                if (username.length() >= 11) {
                    EditText editText = (EditText) findViewById(R.id.et_psw);
                    password = editText.getText().toString();
                    // A code shorter than 6 characters is rejected before any network call.
                    if (editText.getText().length() < 6) {
                        Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    (findViewById(R.id.btn_add)).setEnabled(false);
                    Boolean socLogin = false;
                    // false selects the phone-and-code login.
                    new Thread(new LoginTask(this, socLogin)).start();
                    return;
                }
                break;
            default:
                return;
        }
        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty responseInfo means no WeChat result is waiting, so a normal resume does
        // nothing.
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String userInfo = sharedPreferences.getString("responseInfo", "");
        if (userInfo.isEmpty()) return;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(userInfo);
            nickname = jsonObject.getString("nickname"); //昵称
            avatarURL = jsonObject.getString("headimgurl"); //微信头像URL
            // The unionid fills username, password and TextLinkUtil.prefix, so the WeChat login
            // has no separate secret.
            username = jsonObject.getString("unionid");
            TextLinkUtil.prefix = username;
            password = username;

            Boolean socLogin = true;
            new Thread(new LoginTask(this, socLogin)).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //清空userInfo
        SharedPreferences.Editor editor = getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    //请求获取用户信息URL(短信验证码)
    public String buildUserInfoUrl() {
        // Sends the phone number and SMS code with device brand, model and OS release; these
        // values are inserted as they are, without encodeParam.
        String URL = "http://" + TextLinkUtil.host + "/getuser.aspx?type=1" +
                "&phone=" + username + "&code=" + password + "&device=" + Build.BRAND +
                "&model=" + Build.MODEL + "&version=" + Build.VERSION.RELEASE + "&var=1";
        return URL;
    }

    //请求获取用户信息URL(微信登陆)
    public String buildSocialLoginUrl() {
        // Sends the unionid in the phone parameter and adds nickname and avatar URL, each passed
        // through encodeParam; there is no code parameter.
        String URL = "http://" + TextLinkUtil.host + "/getuser.aspx?type=1&phone=" + encodeParam(username) + "&device=" + encodeParam(Build.BRAND) +
                "&model=" + encodeParam(Build.MODEL) + "&version=" + encodeParam(Build.VERSION.RELEASE) + "&nickname=" + encodeParam(nickname) + "&headimgurl=" + encodeParam(avatarURL) + "&var=1";
        return URL;
    }

    //URL参数编码，空格编为%20（服务器把"+"当作加号本身）
    static String encodeParam(String value) {
        try {
            // URLEncoder does form encoding and writes a space as +, so + is replaced with %20; a
            // literal plus is already %2B at this point, so only spaces change. For example, "My
            // Phone 2" becomes My%20Phone%202. UTF-8 is a charset every Java platform must
            // support, so the fallback that returns the raw value is not reached in practice.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
