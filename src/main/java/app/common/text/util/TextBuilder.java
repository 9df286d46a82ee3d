package app.common.text.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.InfoDbHelper;
import app.db.ScDbHelper;
import app.richtext.TextLinkUtil;
import app.util.AppUtil;

/**
 * 拼接请求地址、发送请求、缓存结果、收藏库、跳转参数等常用方法
 */
public class TextBuilder {

    // ---------- 新建 StringBuilder ----------

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newUrlBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder begin(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    // ---------- 拼接地址（不发送） ----------

    /**
     * 拼接后缀，返回地址
     */
    public static String build(StringBuilder url, String suffix) {
        return url.append(suffix).toString();
    }

    /**
     * 拼接后缀，返回地址
     */
    public static String finish(StringBuilder url, Object suffix) {
        return url.append(suffix).toString();
    }

    // ---------- 发送 GET 请求，返回内容（失败为 null） ----------

    /**
     * 拼接后缀并请求，返回内容
     */
    public static String fetchUrl(StringBuilder url, String suffix) {
        return AppUtil.httpGet(url.append(suffix).toString());
    }

    public static String fetchText(StringBuilder url, String suffix) {
        return AppUtil.httpGet(url.append(suffix).toString());
    }

    public static String fetchResponse(StringBuilder url, String suffix) {
        return AppUtil.httpGet(url.append(suffix).toString());
    }

    public static String fetchWithSuffix(StringBuilder url, String suffix) {
        return AppUtil.httpGet(url.append(suffix).toString());
    }

    public static String requestText(StringBuilder url, String suffix) {
        return AppUtil.httpGet(url.append(suffix).toString());
    }

    public static String appendAndFinish(StringBuilder url, String suffix) {
        return AppUtil.httpGet(url.append(suffix).toString());
    }

    public static String buildUrl(StringBuilder url, String suffix) {
        return AppUtil.httpGet(url.append(suffix).toString());
    }

    public static String finishUrl(StringBuilder url, String suffix) {
        return AppUtil.httpGet(url.append(suffix).toString());
    }

    /**
     * 拼接后缀并请求（收藏、设置等只发送不关心结果的请求）
     */
    public static String sendRequest(StringBuilder url, String suffix) {
        return AppUtil.httpGet(url.append(suffix).toString());
    }

    public static String requestUrl(StringBuilder url, String suffix) {
        return AppUtil.httpGet(url.append(suffix).toString());
    }

    public static String requestWithSuffix(StringBuilder url, String suffix) {
        return AppUtil.httpGet(url.append(suffix).toString());
    }

    /**
     * 拼接最后一个参数值（手机号、家人 id 等）和公共参数后请求
     */
    public static String appendAndRequest(StringBuilder url, Object value) {
        return AppUtil.httpGet(url.append(value).append(TextLinkUtil.queryParam).toString());
    }

    public static String appendPhoneParam(StringBuilder url, Object value) {
        return AppUtil.httpGet(url.append(value).append(TextLinkUtil.queryParam).toString());
    }

    public static String finishValue(StringBuilder url, Object value) {
        return AppUtil.httpGet(url.append(value).append(TextLinkUtil.queryParam).toString());
    }

    public static String complete(StringBuilder url, Object value) {
        return AppUtil.httpGet(url.append(value).append(TextLinkUtil.queryParam).toString());
    }

    // ---------- 缓存：以 地址前缀 + id 为键存入 InfoDbHelper ----------

    public static void appendAndSave(Object id, StringBuilder prefix, InfoDbHelper db, String body) {
        db.saveInfo(prefix.append(id).toString(), body);
    }

    public static void cacheArticle(Object id, StringBuilder prefix, InfoDbHelper db, String body) {
        db.saveInfo(prefix.append(id).toString(), body);
    }

    public static void cacheDetail(Object id, StringBuilder prefix, InfoDbHelper db, String body) {
        db.saveInfo(prefix.append(id).toString(), body);
    }

    public static void saveCacheWithId(Object id, StringBuilder prefix, InfoDbHelper db, String body) {
        db.saveInfo(prefix.append(id).toString(), body);
    }

    public static void saveRecord(Object id, StringBuilder prefix, InfoDbHelper db, String body) {
        db.saveInfo(prefix.append(id).toString(), body);
    }

    public static void fetchAndSave(Object id, StringBuilder prefix, InfoDbHelper db, String body) {
        db.saveInfo(prefix.append(id).toString(), body);
    }

    public static void saveToCache(Object id, StringBuilder prefix, InfoDbHelper db, String body) {
        db.saveInfo(prefix.append(id).toString(), body);
    }

    public static void saveToCache(StringBuilder prefix, Object id, InfoDbHelper db, String body) {
        db.saveInfo(prefix.append(id).toString(), body);
    }

    public static void saveCacheWithKey(StringBuilder prefix, Object key, InfoDbHelper db, String body) {
        db.saveInfo(prefix.append(key).toString(), body);
    }

    public static void appendPageAndSave(StringBuilder prefix, Object page, InfoDbHelper db, String body) {
        db.saveInfo(prefix.append(page).toString(), body);
    }

    // ---------- 收藏库：取得并打开 ScDbHelper ----------

    public static ScDbHelper getScHelper(View view, int version) {
        ScDbHelper helper = ScDbHelper.getInstance(view.getContext(), version);
        helper.openDatabase();
        return helper;
    }

    public static ScDbHelper getScDbHelper(View view, int version) {
        return getScHelper(view, version);
    }

    public static ScDbHelper scHelper(View view, int version) {
        return getScHelper(view, version);
    }

    public static ScDbHelper openScDb(View view, int version) {
        return getScHelper(view, version);
    }

    public static ScDbHelper openFavoriteDb(View view, int version) {
        return getScHelper(view, version);
    }

    // ---------- 收藏按钮：启动请求线程并切换图标和文字 ----------

    public static void runAndMark(Thread thread, ImageView image, int resId, TextView text, String label) {
        thread.start();
        image.setImageResource(resId);
        text.setText(label);
    }

    public static void runUpdatingView(Thread thread, ImageView image, int resId, TextView text, String label) {
        runAndMark(thread, image, resId, text, label);
    }

    public static void runWithButton(Thread thread, ImageView image, int resId, TextView text, String label) {
        runAndMark(thread, image, resId, text, label);
    }

    public static void runWithViewUpdate(Thread thread, ImageView image, int resId, TextView text, String label) {
        runAndMark(thread, image, resId, text, label);
    }

    public static void startAndUpdate(Thread thread, ImageView image, int resId, TextView text, String label) {
        runAndMark(thread, image, resId, text, label);
    }

    public static void startAndUpdateFavorite(Thread thread, ImageView image, int resId, TextView text, String label) {
        runAndMark(thread, image, resId, text, label);
    }

    public static void toggleFavorite(Thread thread, ImageView image, int resId, TextView text, String label) {
        runAndMark(thread, image, resId, text, label);
    }

    // ---------- 跳转参数 ----------

    public static void putExtraAndAddFlags(String key, int value, Intent intent, int flags) {
        intent.putExtra(key, value);
        intent.addFlags(flags);
    }

    public static void putIntExtraWithFlags(String key, int value, Intent intent, int flags) {
        intent.putExtra(key, value);
        intent.addFlags(flags);
    }

    // ---------- 图标 ----------

    public static void setImage(Activity activity, int resId, ImageView view) {
        view.setImageDrawable(activity.getResources().getDrawable(resId));
    }

    public static void setDrawable(Activity activity, int resId, ImageView view) {
        view.setImageDrawable(activity.getResources().getDrawable(resId));
    }
}
