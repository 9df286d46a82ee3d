/*
 * Shows one disease's detail screen, made of fifteen collapsible text sections filled from a JSON
 * record. onCreate binds the views, shows a loading dialog and starts a worker thread. That thread
 * gets the record through getDetailText, from the local InfoDbHelper cache when a non-empty entry
 * exists and from the server otherwise, then hands it to JibingDetailShowRunnable on the UI
 * thread. showDetail parses the first "Table" row, fills and reveals each non-empty section, links
 * keywords and saves a history entry. A top-right PopupMenu toggles a favorite and sets the text
 * size. dataCache is opened in onCreate and closed in onDestroy, so every cache call must fall
 * between them.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.app.AlertDialog;

import app.common.text.util.TextBuilder;
import app.util.AppUtil;
import app.yst.ui.JibingDetailLoadRunnable;
import app.yst.ui.JibingDetailShowRunnable;
import app.yst.ui.SearchMenuActivity;
import app.db.InfoDbHelper;
import app.db.InfoRecord;
import app.db.LsDbHelper;
import app.db.ScDbHelper;
import app.richtext.PopupMenu;
import app.richtext.TextLinkUtil;

import java.text.SimpleDateFormat;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for both view clicks and popup item clicks; onClick dispatches on view id and
 * onItemClick on the popup's layout id.
 */
public class JibingDetailActivity extends SearchMenuActivity
        implements View.OnClickListener, PopupMenu.OnItemClickListener {
    /**
     * Cache helper shared by three callers: getDetailText reads it on the worker thread,
     * showDetail rewrites entries, and the worker passes it to TextBuilder.appendAndSave.
     */
    public InfoDbHelper dataCache;
    /**
     * Row read by getDetailText; its memo holds the cached JSON text, and an empty memo is read as
     * no cache.
     */
    public InfoRecord cacheEntry;
    /**
     * Set to true only by getDetailText when it returns cached text; the worker thread checks it
     * right after that call to pick its follow-up step.
     */
    public Boolean usingCache = false;

    /**
     * Each section is a trio sharing one suffix: a clickable header layout (id ending in 1), a
     * body TextView and an arrow ImageView (id prefixed img_); showDetail reveals the header only
     * when the section has content.
     */
    public LinearLayout yufangLayout, yuanyinLayout, kenengjbLayout, binfazhengLayout, zyzhenduanLayout, xyzhenduanLayout,
            zhiliaoLayout, yijiLayout, yaoshanLayout, zhongyaoLayout, anmoLayout, aijiuLayout, guashaLayout, baguanLayout, memoLayout;

    public TextView yufangText, yuanyinText, kenengjbText, binfazhengText, zyzhenduanText, xyzhenduanText, zhiliaoText, yijiText, yaoshanText,
            zhongyaoText, anmoText, aijiuText, guashaText, baguanText, memoText;

    public ImageView yufangArrow, yuanyinArrow, kenengjbArrow, binfazhengArrow, zyzhenduanArrow,
            xyzhenduanArrow, zhiliaoArrow, yijiArrow, yaoshanArrow, zhongyaoArrow, anmoArrow, aijiuArrow, guashaArrow, baguanArrow, memoArrow;

    /**
     * Null until the menu button is first clicked; kept so a click while it is showing is ignored,
     * and dismissed by the text size handler.
     */
    public PopupMenu popupMenu;
    public ImageView menuButton;
    /**
     * Shown in onCreate before the worker starts and dismissed at the end of the worker on both
     * the success and failure paths.
     */
    public Dialog loadingDialog;

    /**
     * Read from the intent extra "Id"; it forms the cache key, the history and favorite records
     * and every server request made here.
     */
    public Integer jibingId;
    /**
     * Filled by showDetail from the record's "jbtitle"; used for the history entry and the
     * favorite request and record.
     */
    public String jibingTitle;

    /**
     * Sets up views and listeners, then loads the detail off the UI thread so cache and network
     * I/O never block it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jingbing_detail);
        // Helper obtained with argument 1 and opened before the worker thread starts, so
        // getDetailText can query it at once.
        dataCache = InfoDbHelper.getInstance(this, 1);
        dataCache.openDatabase();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        // Bundle.getInt returns 0 when the "Id" key is absent, so a missing id becomes id 0 in
        // every key and request.
        jibingId = getIntent().getExtras().getInt("Id");

        // Made visible and routed to onClick, where its id opens the popup menu.
        menuButton = findViewById(R.id.othermenu2);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(this);

        // Every header registers this activity as its listener; onClick maps the header id to the
        // matching body and arrow.
        memoLayout = findViewById(R.id.txt_memo1);
        memoLayout.setOnClickListener(this);

        yuanyinLayout = findViewById(R.id.txt_yuanyin1);
        yuanyinLayout.setOnClickListener(this);

        kenengjbLayout = findViewById(R.id.txt_kenengjb1);
        kenengjbLayout.setOnClickListener(this);

        binfazhengLayout = findViewById(R.id.txt_binfazheng1);
        binfazhengLayout.setOnClickListener(this);

        yufangLayout = findViewById(R.id.txt_yufang1);
        yufangLayout.setOnClickListener(this);

        zyzhenduanLayout = findViewById(R.id.txt_zyzhenduan1);
        zyzhenduanLayout.setOnClickListener(this);

        xyzhenduanLayout = findViewById(R.id.txt_xyzhenduan1);
        xyzhenduanLayout.setOnClickListener(this);

        zhiliaoLayout = findViewById(R.id.txt_zhiliao1);
        zhiliaoLayout.setOnClickListener(this);

        yijiLayout = findViewById(R.id.txt_yiji1);
        yijiLayout.setOnClickListener(this);

        yaoshanLayout = findViewById(R.id.txt_yaoshan1);
        yaoshanLayout.setOnClickListener(this);

        zhongyaoLayout = findViewById(R.id.txt_zhongyao1);
        zhongyaoLayout.setOnClickListener(this);

        anmoLayout = findViewById(R.id.txt_anmo1);
        anmoLayout.setOnClickListener(this);

        aijiuLayout = findViewById(R.id.txt_aijiu1);
        aijiuLayout.setOnClickListener(this);

        guashaLayout = findViewById(R.id.txt_guasha1);
        guashaLayout.setOnClickListener(this);

        baguanLayout = findViewById(R.id.txt_baguan1);
        baguanLayout.setOnClickListener(this);

        // Bodies that showDetail fills and toggleSection hides or shows.
        memoText = findViewById(R.id.txt_memo);
        yuanyinText = findViewById(R.id.txt_yuanyin);
        kenengjbText = findViewById(R.id.txt_kenengjb);
        binfazhengText = findViewById(R.id.txt_binfazheng);
        yufangText = findViewById(R.id.txt_yufang);
        zyzhenduanText = findViewById(R.id.txt_zyzhenduan);
        xyzhenduanText = findViewById(R.id.txt_xyzhenduan);
        zhiliaoText = findViewById(R.id.txt_zhiliao);
        yijiText = findViewById(R.id.txt_yiji);
        yaoshanText = findViewById(R.id.txt_yaoshan);
        zhongyaoText = findViewById(R.id.txt_zhongyao);
        anmoText = findViewById(R.id.txt_anmo);
        aijiuText = findViewById(R.id.txt_aijiu);
        guashaText = findViewById(R.id.txt_guasha);
        baguanText = findViewById(R.id.txt_baguan);

        // Arrows that toggleSection swaps between the down and right drawables to mirror each
        // body's state.
        memoArrow = findViewById(R.id.img_memo);
        yuanyinArrow = findViewById(R.id.img_yuanyin);
        kenengjbArrow = findViewById(R.id.img_kenengjb);
        binfazhengArrow = findViewById(R.id.img_binfazheng);
        yufangArrow = findViewById(R.id.img_yufang);
        zyzhenduanArrow = findViewById(R.id.img_zyzhenduan);
        xyzhenduanArrow = findViewById(R.id.img_xyzhenduan);
        zhiliaoArrow = findViewById(R.id.img_zhiliao);
        yijiArrow = findViewById(R.id.img_yiji);
        yaoshanArrow = findViewById(R.id.img_yaoshan);
        zhongyaoArrow = findViewById(R.id.img_zhongyao);
        anmoArrow = findViewById(R.id.img_anmo);
        aijiuArrow = findViewById(R.id.img_aijiu);
        guashaArrow = findViewById(R.id.img_guasha);
        baguanArrow = findViewById(R.id.img_baguan);

        // Custom-styled loading dialog with a transparent window background; an outside touch does
        // not cancel it, so it stays up until the worker dismisses it.
        loadingDialog = new Dialog(this, R.style.progress_dialog);
        loadingDialog.setContentView(R.layout.dialog); // 加载自定义loading布局
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setCanceledOnTouchOutside(false); // 屏幕外点击无效
        loadingDialog.show();

        // 获取疾病详情
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread because getDetailText may query the database or make a
                // network request.
                String detail = getDetailText();
                // A null result takes the branch that shows the network error; a cache hit always
                // returns the non-null memo, so only the fetch path can lead here.
                if (detail != null) {
                    if (!usingCache) {
                        // Fresh text from the server is passed with the id, the key path and the
                        // cache helper to TextBuilder.appendAndSave; cached text instead starts
                        // JibingDetailLoadRunnable on its own thread.
                        TextBuilder.appendAndSave(jibingId, TextBuilder.newBuilder("/getjibing.aspx?type=3&id="),
                                dataCache, detail);
                    } else {
                        new Thread(new JibingDetailLoadRunnable(JibingDetailActivity.this)).start();
                    }
                    // View updates must happen on the UI thread, so the text is posted there with
                    // an empty source string.
                    runOnUiThread(new JibingDetailShowRunnable(JibingDetailActivity.this, detail, ""));
                } else {
                    AppUtil.showNetworkError(JibingDetailActivity.this);
                }
                // Reached on both branches, so the dialog closes whether the load worked or not.
                loadingDialog.dismiss();
            }
        }).start();
    }

    /**
     * Closes the cache opened in onCreate; no dataCache call is valid after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dataCache.closeDatabase(); // 关闭数据库
    }

    /**
     * Static entry that takes the activity and must run on the UI thread because it touches views.
     * It expects JSON with an int "count" and a "Table" array and uses only the first row. For
     * example {"count":1,"Table":[{"jbtitle":"T","memo":"<b>x</b>",...}]} sets title T and shows
     * the memo section with bold x. Every section key is read with getString, so a missing key
     * throws JSONException: sections already filled stay visible, and the history save is skipped.
     */
    public static void showDetail(JibingDetailActivity context, String detail, String source) {
        try {
            JSONObject jsonObj = new JSONObject(detail);
            int count = jsonObj.getInt("count");
            // The cache is replaced only when count is above 0 and source is exactly "1"; the old
            // row for this url is deleted before the new text is saved.
            if (count > 0 && source.equals("1")) {
                context.dataCache.deleteInfo("url='/getjibing.aspx?type=3&id=" + context.jibingId.toString() + "'"); // 删除缓存
                context.dataCache.saveInfo("/getjibing.aspx?type=3&id=" + context.jibingId.toString(), detail); // 缓存数据
            }
            JSONArray jsonArr = jsonObj.getJSONArray("Table");
            String[] mObjects = new String[Math.max(0, Math.min(count, jsonArr.length()))];
            if (jsonArr.length() > 0) {
                JSONObject obj = jsonArr.getJSONObject(0);
                // The title is stored for later favorite and history use and shown through the
                // inherited showTitle.
                context.jibingTitle = obj.getString("jbtitle");
                context.showTitle(context.jibingTitle);

                // Each section follows one pattern: an empty string leaves its header hidden,
                // while any other value is rendered as HTML, sized from TextLinkUtil.appId, and
                // its header made visible.
                if (!Objects.equals(obj.getString("memo"), "")) {
                    context.memoText.setText((Html.fromHtml(obj.getString("memo"))));
                    context.memoText.setTextSize(TextLinkUtil.appId);
                    // 设置布局可见
                    context.memoLayout.setVisibility(View.VISIBLE);
                }
                if (!Objects.equals(obj.getString("yuanyin"), "")) {
                    context.yuanyinText.setText((Html.fromHtml(obj.getString("yuanyin"))));
                    context.yuanyinText.setTextSize(TextLinkUtil.appId);
                    // 设置布局可见
                    context.yuanyinLayout.setVisibility(View.VISIBLE);
                }
                if (!Objects.equals(obj.getString("yufang"), "")) {
                    context.yufangText.setText((Html.fromHtml(obj.getString("yufang"))));
                    context.yufangText.setTextSize(TextLinkUtil.appId);
                    // 设置布局可见
                    context.yufangLayout.setVisibility(View.VISIBLE);
                }
                if (!Objects.equals(obj.getString("zyzhenduan"), "")) {
                    context.zyzhenduanText.setText((Html.fromHtml(obj.getString("zyzhenduan"))));
                    context.zyzhenduanText.setTextSize(TextLinkUtil.appId);
                    // 设置布局可见
                    context.zyzhenduanLayout.setVisibility(View.VISIBLE);
                }
                if (!Objects.equals(obj.getString("xyzhenduan"), "")) {
                    context.xyzhenduanText.setText((Html.fromHtml(obj.getString("xyzhenduan"))));
                    context.xyzhenduanText.setTextSize(TextLinkUtil.appId);
                    // 设置布局可见
                    context.xyzhenduanLayout.setVisibility(View.VISIBLE);
                }
                if (!Objects.equals(obj.getString("zhiliao"), "")) {
                    context.zhiliaoText.setText((Html.fromHtml(obj.getString("zhiliao"))));
                    context.zhiliaoText.setTextSize(TextLinkUtil.appId);
                    // 设置布局可见
                    context.zhiliaoLayout.setVisibility(View.VISIBLE);
                }
                if (!Objects.equals(obj.getString("zhongyao"), "")) {
                    context.zhongyaoText.setText((Html.fromHtml(obj.getString("zhongyao"))));
                    context.zhongyaoText.setTextSize(TextLinkUtil.appId);
                    // 设置布局可见
                    context.zhongyaoLayout.setVisibility(View.VISIBLE);
                    // Links the keywords from zcykey, with their ids from zcykeyid, under the kind
                    // "zhongcaoyao"; it runs only when the section itself is non-empty, after its
                    // text is set.
                    if (!Objects.equals(obj.getString("zcykey"), "")) {
                        TextLinkUtil.linkKeywords(context.zhongyaoText, obj.getString("zcykey"), obj.getString("zcykeyid"),
                                context, "zhongcaoyao");
                    }
                }
                if (!Objects.equals(obj.getString("kenengjb"), "")) {
                    context.kenengjbText.setText((Html.fromHtml(obj.getString("kenengjb"))));
                    context.kenengjbText.setTextSize(TextLinkUtil.appId);
                    // 设置布局可见
                    context.kenengjbLayout.setVisibility(View.VISIBLE);
                }
                if (!Objects.equals(obj.getString("yiji"), "")) {
                    context.yijiText.setText((Html.fromHtml(obj.getString("yiji"))));
                    context.yijiText.setTextSize(TextLinkUtil.appId);
                    // 设置布局可见
                    context.yijiLayout.setVisibility(View.VISIBLE);
                }
                if (!Objects.equals(obj.getString("binfazheng"), "")) {
                    context.binfazhengText.setText((Html.fromHtml(obj.getString("binfazheng"))));
                    context.binfazhengText.setTextSize(TextLinkUtil.appId);
                    // 设置布局可见
                    context.binfazhengLayout.setVisibility(View.VISIBLE);
                }
                if (!Objects.equals(obj.getString("yaoshan"), "")) {
                    context.yaoshanText.setText((Html.fromHtml(obj.getString("yaoshan"))));
                    context.yaoshanText.setTextSize(TextLinkUtil.appId);
                    // 设置布局可见
                    context.yaoshanLayout.setVisibility(View.VISIBLE);
                }
                if (!Objects.equals(obj.getString("anmo"), "")) {
                    context.anmoText.setText((Html.fromHtml(obj.getString("anmo"))));
                    context.anmoText.setTextSize(TextLinkUtil.appId);
                    // 设置布局可见
                    context.anmoLayout.setVisibility(View.VISIBLE);
                    // The same xwkey and xwkeyid pair with the kind "xuewei" is linked in each of
                    // the anmo, aijiu, guasha and baguan sections, each only when that section has
                    // text.
                    if (!Objects.equals(obj.getString("xwkey"), "")) {
                        TextLinkUtil.linkKeywords(context.anmoText, obj.getString("xwkey"), obj.getString("xwkeyid"),
                                context, "xuewei");
                    }
                }
                if (!Objects.equals(obj.getString("aijiu"), "")) {
                    context.aijiuText.setText((Html.fromHtml(obj.getString("aijiu"))));
                    context.aijiuText.setTextSize(TextLinkUtil.appId);
                    // 设置布局可见
                    context.aijiuLayout.setVisibility(View.VISIBLE);
                    if (!Objects.equals(obj.getString("xwkey"), "")) {
                        TextLinkUtil.linkKeywords(context.aijiuText, obj.getString("xwkey"), obj.getString("xwkeyid"),
                                context, "xuewei");
                    }
                }
                if (!Objects.equals(obj.getString("guasha"), "")) {
                    context.guashaText.setText((Html.fromHtml(obj.getString("guasha"))));
                    context.guashaText.setTextSize(TextLinkUtil.appId);
                    // 设置布局可见
                    context.guashaLayout.setVisibility(View.VISIBLE);
                    if (!Objects.equals(obj.getString("xwkey"), "")) {
                        TextLinkUtil.linkKeywords(context.guashaText, obj.getString("xwkey"), obj.getString("xwkeyid"),
                                context, "xuewei");
                    }
                }
                if (!Objects.equals(obj.getString("baguan"), "")) {
                    context.baguanText.setText((Html.fromHtml(obj.getString("baguan"))));
                    context.baguanText.setTextSize(TextLinkUtil.appId);
                    // 设置布局可见
                    context.baguanLayout.setVisibility(View.VISIBLE);
                    if (!Objects.equals(obj.getString("xwkey"), "")) {
                        TextLinkUtil.linkKeywords(context.baguanText, obj.getString("xwkey"), obj.getString("xwkeyid"),
                                context, "xuewei");
                    }
                }
                // History is saved with type "6" only when Table has at least one row; the helper
                // is opened and closed around this single save.
                LsDbHelper lsHelper = LsDbHelper.getInstance(context, 1); // 保存历史记录
                lsHelper.openDatabase();
                lsHelper.saveLsInfo(context.jibingId, context.jibingTitle, "6");
                lsHelper.closeDatabase();
            }
        } catch (JSONException e) {
            // Parse errors are only printed, so the screen keeps whatever was filled before the
            // failing key.
            e.printStackTrace();
        }
    }

    /**
     * Header clicks toggle their own section; the menu button opens the popup. Any other view id
     * falls through and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_memo1:
                toggleSection(memoText, memoArrow);
                break;
            case R.id.txt_yuanyin1:
                toggleSection(yuanyinText, yuanyinArrow);
                break;
            case R.id.txt_kenengjb1:
                toggleSection(kenengjbText, kenengjbArrow);
                break;
            case R.id.txt_binfazheng1:
                toggleSection(binfazhengText, binfazhengArrow);
                break;
            case R.id.txt_yufang1:
                toggleSection(yufangText, yufangArrow);
                break;
            case R.id.txt_zyzhenduan1:
                toggleSection(zyzhenduanText, zyzhenduanArrow);
                break;
            case R.id.txt_xyzhenduan1:
                toggleSection(xyzhenduanText, xyzhenduanArrow);
                break;
            case R.id.txt_zhiliao1:
                toggleSection(zhiliaoText, zhiliaoArrow);
                break;
            case R.id.txt_yiji1:
                toggleSection(yijiText, yijiArrow);
                break;
            case R.id.txt_yaoshan1:
                toggleSection(yaoshanText, yaoshanArrow);
                break;
            case R.id.txt_zhongyao1:
                toggleSection(zhongyaoText, zhongyaoArrow);
                break;
            case R.id.txt_anmo1:
                toggleSection(anmoText, anmoArrow);
                break;
            case R.id.txt_aijiu1:
                toggleSection(aijiuText, aijiuArrow);
                break;
            case R.id.txt_guasha1:
                toggleSection(guashaText, guashaArrow);
                break;
            case R.id.txt_baguan1:
                toggleSection(baguanText, baguanArrow);
                break;
            case R.id.othermenu2:
                // 在title右上角显示弹出式菜单
                if (popupMenu != null && popupMenu.isShowing()) {
                    return;
                }
                PopupMenu.PopupMenuBuilder builder =
                        new PopupMenu.PopupMenuBuilder(JibingDetailActivity.this);
                builder.setLayoutResource(R.layout.popup_down_menu);
                builder.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                builder.setAnimationStyle(R.style.AnimDown);
                // Registers this activity so onItemClick gets the inflated menu view and wires its
                // buttons.
                builder.listener = this;
                popupMenu = builder.build();
                popupMenu.showAsDropDown(v);
                break;
        }
    }

    /**
     * Shows or hides one section body and keeps its arrow in step. A GONE body becomes VISIBLE
     * with the down arrow; any other state, including INVISIBLE, becomes GONE with the right
     * arrow. For example, two clicks on a hidden section open it and then close it again.
     */
    public final void toggleSection(TextView c, ImageView image) {
        if (c.getVisibility() == View.GONE) {
            image.setImageResource(R.drawable.down);
            c.setVisibility(View.VISIBLE);
        } else {
            image.setImageResource(R.drawable.right);
            c.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the cache row keyed by the same path and id that showDetail writes. A non-empty
     * memo is returned as is, with usingCache set to true. Otherwise the record is fetched from
     * TextLinkUtil.host with an empty updatetime, and "&var=1" is passed to fetchResponse as a
     * separate argument. Called on the worker thread started by onCreate.
     */
    public String getDetailText() {
        cacheEntry = dataCache.getInfoByUrl(TextBuilder.newBuilder("/getjibing.aspx?type=3&id=")
                .append(jibingId.toString()).toString()); // 取缓存数据
        if (cacheEntry.memo.equals("")) {
            return TextBuilder.fetchResponse(TextBuilder.newBuilder("http://").append(TextLinkUtil.host)
                    .append("/getjibing.aspx?type=3&updatetime=&id=")
                    .append(jibingId.toString()), "&var=1");
        } else {
            usingCache = true;
            return cacheEntry.memo;
        }
    }

    /**
     * Handles only the popup_down_menu layout id; v is the popup's own view, which holds the
     * favorite and text size buttons.
     */
    @Override
    public void onItemClick(View v, int id) {
        switch (id) {
            case R.layout.popup_down_menu:
                LinearLayout scLayout = v.findViewById(R.id.tv_sc);
                LinearLayout sizeLayout = v.findViewById(R.id.tv_size);
                // The starting favorite state comes from the local table with type "6"; when it is
                // found, the icon and label switch to the collected state before any click.
                ScDbHelper scHelper = TextBuilder.getScHelper(v, 1); // 本地检查是否已收藏
                Boolean isFavorite = scHelper.isCollected(jibingId, "6");
                scHelper.closeDatabase();
                if (isFavorite) {
                    ImageView scImage = v.findViewById(R.id.sc1);
                    TextView scText = v.findViewById(R.id.sc2);
                    scImage.setImageResource(R.drawable.shoucang3);
                    scText.setText("已收藏");
                }

                // 收藏
                scLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty TextLinkUtil.prefix is the signed-out case and opens
                        // UserLoginActivity instead of changing the favorite.
                        if (TextLinkUtil.prefix.equals("")) { // 未登录
                            Intent intent_Login = new Intent(view.getContext(), UserLoginActivity.class);
                            startActivity(intent_Login);
                        } else { // 已登录
                            final ImageView scImage = (ImageView) v.findViewById(R.id.sc1);
                            final TextView scText = v.findViewById(R.id.sc2);
                            // The action depends on the label text, not the database: exactly "收藏"
                            // means add, and any other label means remove. The labels set here and
                            // in the earlier check must stay equal to these strings.
                            String titleText = scText.getText().toString();
                            if (titleText.equals("收藏")) {
                                // Add path: the request carries objid, objname, userid, typeid=6
                                // and add=1. runAndMark also receives the collected icon and
                                // label, and the local record is saved straight away, without
                                // waiting for the request.
                                TextBuilder.runAndMark(new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TextBuilder.sendRequest(TextBuilder.newBuilder("http://")
                                                .append(TextLinkUtil.host).append("/getuser.aspx?type=4&objid=")
                                                .append(jibingId).append("&objname=").append(jibingTitle).append("&userid=")
                                                .append(TextLinkUtil.prefix).append("&typeid=6&add=1"), "&var=1");
                                    }
                                }), scImage, R.drawable.shoucang3, scText, "已收藏");
                                ScDbHelper scHelper = TextBuilder.getScHelper(v, 1); // 保存收藏记录
                                scHelper.saveScInfo(jibingId, jibingTitle, "6");
                                scHelper.closeDatabase();
                                Toast.makeText(view.getContext(), "收藏成功！可在“我的收藏”里查看", Toast.LENGTH_LONG).show();
                            } else {
                                // Remove path: the request uses add=0 with no objname, and the
                                // local delete uses the where clause "objid=<id> and type='6'".
                                TextBuilder.runAndMark(new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TextBuilder.sendRequest(TextBuilder.newBuilder("http://")
                                                .append(TextLinkUtil.host).append("/getuser.aspx?type=4&objid=")
                                                .append(jibingId).append("&userid=")
                                                .append(TextLinkUtil.prefix).append("&typeid=6&add=0"), "&var=1");
                                    }
                                }), scImage, R.drawable.shoucang2, scText, "收藏");
                                ScDbHelper scHelper = TextBuilder.getScHelper(v, 1); // 删除收藏记录
                                scHelper.deleteScInfo(TextBuilder.newBuilder("objid=").append(jibingId)
                                        .append(" and type='6'").toString());
                                scHelper.closeDatabase();
                                Toast.makeText(view.getContext(), "已取消收藏！", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                // 字体大小
                sizeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds the text size dialog and checks the radio button matching the
                        // current size (15, 17, 19 or 21); any other value leaves none checked.
                        final LinearLayout sizeView;
                        AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
                        dialog.setTitle("选择内容显示的字体大小：");
                        sizeView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_selsize, null);
                        switch (TextLinkUtil.appId) {
                            case 15:
                                ((RadioButton) sizeView.findViewById(R.id.group1)).setChecked(true);
                                break;
                            case 17:
                                ((RadioButton) sizeView.findViewById(R.id.group2)).setChecked(true);
                                break;
                            case 19:
                                ((RadioButton) sizeView.findViewById(R.id.group3)).setChecked(true);
                                break;
                            case 21:
                                ((RadioButton) sizeView.findViewById(R.id.group4)).setChecked(true);
                                break;
                        }
                        dialog.setView(sizeView); // 自定义布局
                        // 确定，获取用户输入
                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final RadioButton size1Rbt = (RadioButton) sizeView.findViewById(R.id.group1);
                                final RadioButton size2Rbt = (RadioButton) sizeView.findViewById(R.id.group2);
                                final RadioButton size3Rbt = (RadioButton) sizeView.findViewById(R.id.group3);
                                final RadioButton size4Rbt = (RadioButton) sizeView.findViewById(R.id.group4);
                                final TextView size = (TextView) findViewById(R.id.size);
                                // Each checked button sets its size; if none is checked,
                                // TextLinkUtil.appId keeps its old value.
                                if (size1Rbt.isChecked())
                                    TextLinkUtil.appId = 15;
                                if (size2Rbt.isChecked())
                                    TextLinkUtil.appId = 17;
                                if (size3Rbt.isChecked())
                                    TextLinkUtil.appId = 19;
                                if (size4Rbt.isChecked())
                                    TextLinkUtil.appId = 21;

                                // 保存share
                                SharedPreferences.Editor editor = getSharedPreferences(
                                        "share_login", MODE_PRIVATE).edit();
                                editor.putInt("size", TextLinkUtil.appId);
                                editor.commit(); // 提交修改

                                // The size is sent to the server only when signed in, on a
                                // separate thread, keyed by TextLinkUtil.prefix.
                                if (!TextLinkUtil.prefix.equals("")) { // 发送服务器保存
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            TextBuilder.sendRequest(TextBuilder.newBuilder("http://")
                                                    .append(TextLinkUtil.host).append("/getuser.aspx?type=3&kind=ztsize&value=")
                                                    .append(TextLinkUtil.appId)
                                                    .append("&phone=").append(TextLinkUtil.prefix), "&var=1");
                                        }
                                    }).start();
                                }

                                // Reapplies the new size to all fifteen bodies. The first nine are
                                // found again by id and the last six are reached through fields;
                                // both reach the same views.
                                TextView memoText = (TextView) findViewById(R.id.txt_memo);
                                memoText.setTextSize(TextLinkUtil.appId);
                                TextView yuanyinText = (TextView) findViewById(R.id.txt_yuanyin);
                                yuanyinText.setTextSize(TextLinkUtil.appId);
                                TextView yufangText = (TextView) findViewById(R.id.txt_yufang);
                                yufangText.setTextSize(TextLinkUtil.appId);
                                TextView zyzgText = (TextView) findViewById(R.id.txt_zyzhenduan);
                                zyzgText.setTextSize(TextLinkUtil.appId);
                                TextView xyzgText = (TextView) findViewById(R.id.txt_xyzhenduan);
                                xyzgText.setTextSize(TextLinkUtil.appId);
                                TextView zhiliaoText = (TextView) findViewById(R.id.txt_zhiliao);
                                zhiliaoText.setTextSize(TextLinkUtil.appId);
                                TextView zcyText = (TextView) findViewById(R.id.txt_zhongyao);
                                zcyText.setTextSize(TextLinkUtil.appId);
                                TextView kenengText = (TextView) findViewById(R.id.txt_kenengjb);
                                kenengText.setTextSize(TextLinkUtil.appId);
                                TextView yijiText = (TextView) findViewById(R.id.txt_yiji);
                                yijiText.setTextSize(TextLinkUtil.appId);
                                anmoText.setTextSize(TextLinkUtil.appId);
                                binfazhengText.setTextSize(TextLinkUtil.appId);
                                yaoshanText.setTextSize(TextLinkUtil.appId);
                                aijiuText.setTextSize(TextLinkUtil.appId);
                                guashaText.setTextSize(TextLinkUtil.appId);
                                baguanText.setTextSize(TextLinkUtil.appId);
                            }
                        });
                        // 取消 不做任何响应
                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        // The dialog is shown and the popup closed, so the size choice is made
                        // with the menu already gone.
                        dialog.create().show();
                        popupMenu.dismiss();
                    }
                });
                break;
        }
    }
}
