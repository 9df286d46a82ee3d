/*
 * Static helpers for text screens: shared request settings, date parsing, dp-to-pixel conversion,
 * screen width and clickable spans. linkKeywords and linkAgreements each copy the TextView's
 * current text into a SpannableString and add a ClickableSpan plus a dark-gray color span on each
 * match. They then set the result back and install LinkMovementMethod so taps reach the spans.
 * Their clicks start detail or web activities with a Bundle carrying a title and an id or URL, so
 * the text must already be set on the view before either method is called.
 */
package app.richtext;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvotra.yst.Html5Activity;
import com.solvotra.yst.ShiwuDetailActivity;
import com.solvotra.yst.XueweiDetailActivity;
import com.solvotra.yst.YaowuDetailActivity;
import com.solvotra.yst.ZhongcaoyaoDetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TextLinkUtil {

    //系统参数 begin

    /**
     * 请求地址主机
     */
    public static String host = "app.demo-site.example";

    /**
     * 图片地址主机
     */
    public static String imageHost = "pic.demo-site.example";

    /**
     * 微信登录服务地址（code换access_token、获取用户信息）
     */
    public static String weixinApi = "https://api.weixin.qq.com";

    /**
     * 请求地址前缀
     */
    public static String prefix = "";

    /**
     * 请求APPID
     */
    public static Integer appId = 17;

    /**
     * 请求其他参数拼接
     */
    public static String queryParam = "&var=" + 1;

    /**
     * 版本号
     */
    public static String appVersion = "1.0";

    /**
     * debug flag
     */
    public static Boolean debugFlag = false;

    public static String defaultText = "";

    /**
     * 空json返回值
     **/
    public static String emptyText = "";

    //系统参数 end

    /**
     * 日期字符串转date
     */
    public static Date parseDate(String dateTime) {
        // The pattern is year-month-day with no time part. A string that fails to parse is logged,
        // and the Date created above, holding the current time, is returned instead.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            date = format.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 像素dp转px
     */
    public static int dipToPixel(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
        // + 0.5 = 5px instead of 4.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Fills a fresh DisplayMetrics from the default display and takes its width in pixels.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 文字显示时关联跳转链接
     *
     * @param text            要显示的内容
     * @param keyword         需要跳转关键字
     * @param keyid           跳转详情id
     * @param context         启动跳转的上下文
     * @param type            跳转详情类型
     */
    public static void linkKeywords(final TextView text, String keyword, String keyid, final Context context, final String type) {
        // keyword and keyid are split on commas and paired by position, so the id for T[i] is
        // ID[i]. The loop starts at the second entry, index 1.
        final SpannableString content = new SpannableString(text.getText());
        final String[] T = keyword.split(",");
        final String[] ID = keyid.split(",");
        for (int i = 1; i < T.length; i++) {
            String display = text.getText().toString();
            int index = 0;
            // Each pass finds the next occurrence from index and then moves past it, so every
            // occurrence of the keyword gets its own spans. The search runs on the view's text
            // while the spans go on the copy.
            while (index != -1) {
                // temp copies i into an effectively final variable so the anonymous click handler
                // can use it.
                final int temp = i;
                index = display.indexOf(T[i], index);
                if (index != -1) {
                    ClickableSpan clickableSpan;
                    clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            android.content.Intent intent;
                            // Any type other than shiwu, yaowu or zhongcaoyao opens
                            // XueweiDetailActivity.
                            switch (type) {
                                case "shiwu":
                                    intent = new android.content.Intent(context, ShiwuDetailActivity.class);
                                    break;
                                case "yaowu":
                                    intent = new android.content.Intent(context, YaowuDetailActivity.class);
                                    break;
                                case "zhongcaoyao":
                                    intent = new android.content.Intent(context, ZhongcaoyaoDetailActivity.class);
                                    break;
                                default:
                                    intent = new android.content.Intent(context, XueweiDetailActivity.class);
                                    break;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("title", T[temp]);
                            // The id string is parsed with Integer.valueOf, so a non-numeric id
                            // throws NumberFormatException when the span is tapped.
                            bundle.putInt("Id", Integer.valueOf((ID[temp])));
                            intent.putExtras(bundle); //封装好bundle，一起传递过去
                            context.startActivity(intent); //启动intent对应的Activity‘
                        }
                    };
                    // The span end is exclusive: a keyword ab found at 5 covers characters 5 and
                    // 6, and the next search starts at 7.
                    content.setSpan(clickableSpan, index, index + T[i].length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#333333"));
                    content.setSpan(span, index, index + T[i].length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    index = index + T[i].length();
                }
            }
        }
        // Replacing the view's text with the spanned copy is what makes the links and colors
        // appear.
        text.setText(content);
        //千万别忘了插入如下代码，否则无效
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 关联用户协议
     */
    public static void linkAgreements(final TextView text, final Context context) {
        //内容要显示的文本
        final SpannableString content = new SpannableString(text.getText());
        //获取文本内容
        String s = text.getText().toString();
        //匹配关键字确定其所在位置，用户协议
        int userIndex = s.indexOf("《用户协议》");
        // indexOf finds only the first occurrence of each bracketed title. A missing title returns
        // -1, and its span is skipped.
        int privacyIndex = s.indexOf("《隐私政策》");

        if (userIndex != -1) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    android.content.Intent intent = new android.content.Intent(context, Html5Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "用户协议");
                    // The page URL is built from host at click time, so a later change to host
                    // affects later taps.
                    bundle.putString("url", "http://" + host + "/xieyi1.htm");
                    intent.putExtras(bundle); //封装好bundle，一起传递过去
                    context.startActivity(intent); //启动intent对应的Activity‘
                }
            };
            // The six-character match 《用户协议》 is spanned from +1 to +5, which covers the four
            // characters inside the brackets. For example, a match at index 10 gives a span over
            // 11 to 14.
            content.setSpan(clickableSpan, userIndex + 1, userIndex + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#333333"));
            content.setSpan(span, userIndex + 1, userIndex + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (privacyIndex != -1) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    android.content.Intent intent = new android.content.Intent(context, Html5Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "隐私政策");
                    bundle.putString("url", "http://" + host + "/xieyi2.htm");
                    intent.putExtras(bundle); //封装好bundle，一起传递过去
                    context.startActivity(intent); //启动intent对应的Activity‘
                }
            };
            // Uses the same bracket offsets as the user agreement, here for the privacy title.
            content.setSpan(clickableSpan, privacyIndex + 1, privacyIndex + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#333333"));
            content.setSpan(span, privacyIndex + 1, privacyIndex + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        text.setText(content);
        //千万别忘了插入如下代码，否则无效
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
