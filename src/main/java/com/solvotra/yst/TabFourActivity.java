/*
 * Shows the account tab: onResume fills the user card from the "share_login" preferences when
 * TextLinkUtil.prefix is non-empty, and blanks it otherwise. The click handlers set up in onCreate
 * read the phone field that onResume assigns. While it is empty they open UserLoginActivity;
 * otherwise each opens its own feature screen. The share row opens a bottom popup whose two image
 * buttons call shareWebpage with scene "0" or "1". shareWebpage builds a webpage message with a
 * PNG thumbnail and sends it through the api object that onCreate creates and registers, so
 * onCreate must run before any share.
 */
package com.solvotra.yst;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtil;

import com.bumptech.glide.Glide;
import app.richtext.PopupHelper;
import app.richtext.PopupMenu;
import app.richtext.TextLinkUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

public class TabFourActivity extends Activity implements View.OnClickListener,PopupMenu.OnItemClickListener {
    /**
     * Empty while logged out; onResume assigns it, first from TextLinkUtil.prefix and then from
     * the stored "phone" preference, and every login-gated click handler reads it.
     */
    public String phone;
    public SharedPreferences prefs;
    /**
     * Stored avatar file name; an empty value selects the bundled touxiang drawable in onResume.
     */
    public String face;
    public String nickname;
    public String constitution;
    public String mentalState;
    /**
     * Created and registered in onCreate; shareWebpage sends every request through this instance.
     */
    public IWXAPI api;
    /**
     * The popup built by the most recent share click; the button handlers null-check it before
     * dismissing.
     */
    public PopupMenu popup;
    public View rootView;

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.fragment_tab_four);

        rootView = findViewById(R.id.rootLayout);

        rootView.setFitsSystemWindows(true);
        AppUtil.setStatusBarDarkIcons(this, false);

        // Same preference file that onResume rereads; the tizhi handler also reads stored
        // constitution data from it at click time, not at creation.
        prefs = getSharedPreferences("share_login", MODE_PRIVATE);

        // 设置用户信息
        View theCard = findViewById(R.id.login);
        theCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;
                // onResume assigns phone before the card can be clicked; an empty value means
                // logged out and routes to the login screen.
                if (phone.equals(""))
                    intent = new Intent(v.getContext(), UserLoginActivity.class);  // 启动另一个Intent
                else
                    intent = new Intent(v.getContext(), UserInfoActivity.class);  // 启动另一个Intent
                startActivity(intent);
            }
        });

        // 慢病
        LinearLayout theCard1 = (LinearLayout) findViewById(R.id.manbing);
        theCard1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;
                if (phone.equals("")) {
                    intent = new Intent(v.getContext(), UserLoginActivity.class);  // 启动另一个Intent
                } else {
                    intent = new Intent(v.getContext(), UserManbingActivity.class);  // 启动另一个Intent
                }
                // The "jiaren" extra is attached on both paths, so the login screen receives it
                // too; an empty value is passed here.
                Bundle bundle = new Bundle();
                bundle.putString("jiaren", "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // 反馈帮助
        LinearLayout theCard2 = (LinearLayout) findViewById(R.id.fankui);
        theCard2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), FankuiActivity.class);  // 启动另一个Intent
                startActivity(intent);
            }
        });

        // 设置
        LinearLayout theCard3 = (LinearLayout) findViewById(R.id.setup);
        theCard3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), SetupActivity.class);  // 启动另一个Intent
                startActivity(intent);
            }
        });

        // 进入收藏页
        LinearLayout theCard4 = (LinearLayout) findViewById(R.id.shoucang);
        theCard4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;
                if (phone.equals(""))
                    intent = new Intent(v.getContext(), UserLoginActivity.class);  // 启动另一个Intent
                else
                    intent = new Intent(v.getContext(), UserShoucangActivity.class);  // 启动另一个Intent
                startActivity(intent);
            }
        });

        // 进入历史页
        LinearLayout theCard5 = (LinearLayout) findViewById(R.id.lishi);
        theCard5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;
                if (phone.equals(""))
                    intent = new Intent(v.getContext(), UserLoginActivity.class);  // 启动另一个Intent
                else
                    intent = new Intent(v.getContext(), UserLishiActivity.class);  // 启动另一个Intent
                startActivity(intent);
            }
        });

        // 家人管理
        LinearLayout theCard6 = (LinearLayout) findViewById(R.id.jiaren);
        theCard6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;
                if (phone.equals(""))
                    intent = new Intent(v.getContext(), UserLoginActivity.class);  // 启动另一个Intent
                else
                    intent = new Intent(v.getContext(), UserJiarenActivity.class);  // 启动另一个Intent
                startActivity(intent);
            }
        });

        // 体质管理
        LinearLayout theCard7 = (LinearLayout) findViewById(R.id.tizhi);
        theCard7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;
                Bundle bundle;
                // With a stored "tizhi" result, the detail screen opens on it together with
                // "tizhifen"; without one, TizhiActivity is started instead. Both paths pass an
                // empty "jiaren" and the nickname "我".
                if (phone.equals("")) {
                    intent = new Intent(v.getContext(), UserLoginActivity.class);  // 启动另一个Intent
                } else {
                    if (!Objects.equals(prefs.getString("tizhi",""),"")){
                        intent = new Intent(v.getContext(), TizhiDetailActivity.class);
                        bundle = new Bundle();
                        bundle.putString("tizhi", prefs.getString("tizhi",""));
                        bundle.putString("tizhifen", prefs.getString("tizhifen",""));
                        bundle.putString("jiaren", "");
                        bundle.putString("nicheng", "我");
                        intent.putExtras(bundle);
                    } else {
                        intent = new Intent(v.getContext(), TizhiActivity.class);  // 启动另一个Intent
                        bundle = new Bundle();
                        bundle.putString("jiaren", "");
                        bundle.putString("nicheng", "我");
                    }
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            }
        });

        // 荣誉
        LinearLayout theCard8 = (LinearLayout) findViewById(R.id.rongyu);
        theCard8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;
                if (phone.equals(""))
                    intent = new Intent(v.getContext(), UserLoginActivity.class);  // 启动另一个Intent
                else
                    intent = new Intent(v.getContext(), UserRongyuActivity.class);  // 启动另一个Intent
                startActivity(intent);
            }
        });

        // 分享
        api = AppUtil.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID", 0);

        LinearLayout theCard9 = (LinearLayout) findViewById(R.id.share);
        theCard9.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The shared TextLinkUtil.prefix decides the logged-in state; the stored "phone" is
        // only read when it is non-empty, so clearing prefix is enough to show the logged-out
        // card.
        phone = TextLinkUtil.prefix;
        if (!phone.equals("")) {
            prefs = getSharedPreferences("share_login", MODE_PRIVATE);
            // Replaces the prefix value with the stored phone, which may itself be empty.
            phone = prefs.getString("phone", "");
            face = prefs.getString("face", "");
            nickname = prefs.getString("nicheng", "");
            constitution = prefs.getString("tizhi", "");
            mentalState = prefs.getString("rongyu", "");

            TextView manbingText = (TextView) findViewById(R.id.manbingstr);
            // Shows the stored "manbing" text without its first character, e.g. "xab" becomes
            // "ab"; an empty value clears the label.
            if (!prefs.getString("manbing", "").equals("")) {
                String s = prefs.getString("manbing", "");
                s = s.substring(1, s.length());
                manbingText.setText(s);
            }
            else {
                manbingText.setText("");
            }
            TextView textView = (TextView) findViewById(R.id.tizhistr);
            textView.setText(constitution);
            textView = (TextView) findViewById(R.id.rongyustr);
            textView.setText(mentalState);

            ImageView imageView = (ImageView) findViewById(R.id.userface);
            if (face.equals(""))
                imageView.setImageResource(R.drawable.touxiang);
            else
                Glide.with(this).load("http://" + TextLinkUtil.host + "/pic/userface/" + face).into(imageView);
            textView = (TextView) findViewById(R.id.username);
            textView.setText(nickname);
        } else {
            // Logged-out card: default avatar, the "点击登录" prompt, and empty rongyu, tizhi and
            // manbing labels.
            ImageView imageView = (ImageView) findViewById(R.id.userface);
            imageView.setImageResource(R.drawable.touxiang);
            TextView textView = (TextView) findViewById(R.id.username);
            textView.setText("点击登录");
            textView = (TextView) findViewById(R.id.rongyustr);
            textView.setText("");
            textView = (TextView) findViewById(R.id.tizhistr);
            textView.setText("");
            textView = (TextView) findViewById(R.id.manbingstr);
            textView.setText("");
        }

        // The red dot is shown or hidden from TextLinkUtil.debugFlag on every resume.
        if (TextLinkUtil.debugFlag)
        {
            findViewById(R.id.redpoint).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.redpoint).setVisibility(View.GONE);
        }
    }

    /**
     * UNSPECIFIED specs on both axes let the view take its natural size, so getMeasuredWidth and
     * getMeasuredHeight report it; the size value 0 is ignored in this mode.
     */
    public static void measureWidthAndHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Opens the share sheet. The popup layout is inflated once only to measure its natural height.
     * A PopupMenu is then built full-width at that height, dims the background to alpha 0.5,
     * slides in with AnimUp and is shown at the bottom of the content view. Each click builds a
     * new popup and replaces the field.
     */
    @Override
    public void onClick(View v) {
        View realContentView = LayoutInflater.from(this).inflate(R.layout.popup_up, null);
        measureWidthAndHeight(realContentView);

        PopupMenu.PopupMenuBuilder builder = new PopupMenu.PopupMenuBuilder(this);
        builder.setLayoutResource(R.layout.popup_up);
        builder.setSize(WindowManager.LayoutParams.MATCH_PARENT, realContentView.getMeasuredHeight());
        // 弹出时背景变暗
        PopupHelper.PopupParams params = builder.params;
        params.dimBackground = true;
        params.dimAlpha = 0.5f;
        builder.setAnimationStyle(R.style.AnimUp);
        // onItemClick below receives the popup's content view and wires its buttons.
        builder.listener = this;

        popup = builder.build();

        View parent = findViewById(android.R.id.content);
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Wires the popup's controls. The take-photo and select-photo image views share with scene "0"
     * and "1" respectively, then dismiss. The cancel button only dismisses. Any touch on the
     * content view dismisses too.
     */
    @Override
    public void onItemClick(View contentView, int layoutResId) {
        ImageView button1 = (ImageView) contentView.findViewById(R.id.btn_take_photo);
        ImageView button2 = (ImageView) contentView.findViewById(R.id.btn_select_photo);
        Button button3 = (Button) contentView.findViewById(R.id.btn_cancel);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWebpage(TabFourActivity.this, "0");
                if (popup != null)
                    popup.dismiss();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWebpage(TabFourActivity.this, "1");
                if (popup != null)
                    popup.dismiss();
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null){
                    popup.dismiss();
                }
            }
        });

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popup != null){
                    popup.dismiss();
                }
                // Returning true consumes the touch, so no other handler processes it after the
                // dismissal.
                return true;
            }
        });
    }

    public static void shareWebpage(TabFourActivity tfActivity, String scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://" + TextLinkUtil.host;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "养生通";
        msg.description = "养生通帮助建立正确的生活习惯和饮食习惯，提高身体免疫力，预防重大疾病，消除亚健康。";

        // Thumbnail: the launcher icon is decoded, scaled to 150x150 with filtering, and the
        // source is freed. The scaled copy is PNG-encoded (the quality argument has no effect for
        // PNG) and freed once its bytes are captured.
        Bitmap thumb = BitmapFactory.decodeResource(tfActivity.getResources(), R.drawable.ic_launcher_min);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        thumb.recycle();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        thumbBmp.recycle();
        msg.thumbData = baos.toByteArray();

        // Closing a ByteArrayOutputStream has no effect; the try only satisfies the checked
        // IOException.
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp suffix gives each request its own transaction tag.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Only "0" selects scene 0; any other string, including the "1" passed from onItemClick,
        // selects scene 1.
        if (scene.equals("0"))
            req.scene = 0;
        else
            req.scene = 1;
        tfActivity.api.sendReq(req);
    }
}
