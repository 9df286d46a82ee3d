/*
 * Shows the detail page for one acupoint chosen by the int extra "Id". A background thread loads
 * its JSON from the local InfoDbHelper cache or, failing that, from the server. Freshly fetched
 * JSON is stored in the cache, and the data is then handed to XueweiDetailUpdateTask on the UI
 * thread. populateDetail is the static routine that turns such JSON into the views, the image and
 * a history row. The menu button opens a drop-down whose items toggle a favourite (server and
 * local) and pick a global text size that is saved and applied at once. dataCache is opened in
 * onCreate and closed in onDestroy, so every use of it must fall between the two.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;


import app.common.text.util.TextBuilder;
import com.bumptech.glide.Glide;
import app.util.AppUtil;
import app.yst.ui.SearchMenuActivity;
import app.yst.ui.XueweiDetailTask;
import app.yst.ui.XueweiDetailUpdateTask;
import app.db.InfoDbHelper;
import app.db.InfoRecord;
import app.db.LsDbHelper;
import app.db.ScDbHelper;
import app.richtext.PopupMenu;
import app.richtext.TextLinkUtil;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XueweiDetailActivity extends SearchMenuActivity implements View.OnClickListener, PopupMenu.OnItemClickListener {

    /**
     * Read from the "Id" extra and used to build every cache key, server request, and favourite or
     * history row; Bundle.getInt gives 0 when the key is absent.
     */
    public Integer detailId;
    /**
     * Set only by populateDetail from the first "Table" row, so it stays null until the detail has
     * been shown, and a favourite saved earlier carries that null.
     */
    public String title;
    /**
     * Shown before the loading thread starts and dismissed at the end of that thread on both the
     * success and the failure path.
     */
    public Dialog loadingDialog;
    public ImageView menuButton;
    public PopupMenu menuPopup;
    public InfoDbHelper dataCache;
    /**
     * Set to true by fetchDetail when cached JSON exists; the loader then skips writing back to
     * the cache and starts XueweiDetailTask instead.
     */
    public Boolean fromCache = false;
    /**
     * The cache row last looked up by fetchDetail; an empty memo means there is no cached entry
     * for this id.
     */
    public InfoRecord fetchResult;
    public LsDbHelper userActionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuewei_detail);
        // The database must be open before the loading thread calls fetchDetail, which reads
        // through dataCache.
        dataCache = InfoDbHelper.getInstance(XueweiDetailActivity.this, 1);
        dataCache.openDatabase();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Bundle extras = getIntent().getExtras();
        detailId = extras.getInt("Id");
        menuButton = (ImageView) findViewById(R.id.othermenu2);
        menuButton.setVisibility(View.VISIBLE);
        // The activity itself handles taps on the menu button, in onClick below.
        menuButton.setOnClickListener(XueweiDetailActivity.this);

        loadingDialog = new Dialog(XueweiDetailActivity.this, R.style.progress_dialog);
        loadingDialog.setContentView(R.layout.dialog);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Touching outside does not close the dialog, so it blocks the screen until the loader
        // dismisses it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        // Cache lookups and network requests run off the main thread; view updates go back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fetchData = fetchDetail();
                if (fetchData != null) {
                    // Fresh server data is stored under the same relative key that fetchDetail
                    // reads, so the next visit to this id is served from the cache.
                    if (!fromCache)
                        TextBuilder.saveCacheWithId(detailId, TextBuilder.newBuilder("/getxuewei.aspx?type=2&id="), dataCache, fetchData);
                    else
                        new Thread(new XueweiDetailTask(XueweiDetailActivity.this)).start();

                    // The empty third argument is passed on to XueweiDetailUpdateTask together
                    // with the fetched JSON.
                    runOnUiThread(new XueweiDetailUpdateTask(XueweiDetailActivity.this, fetchData, ""));
                } else {
                    // Null means neither the cache nor the server supplied data.
                    AppUtil.showNetworkError(XueweiDetailActivity.this);
                }
                loadingDialog.dismiss();
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataCache.closeDatabase();
    }

    // Uses the locally cached JSON when present, otherwise requests it from the server.
    public String fetchDetail() {
        // The cache key is the relative path plus the id; for example, id 35 gives
        // "/getxuewei.aspx?type=2&id=35".
        fetchResult = dataCache.getInfoByUrl(TextBuilder.newBuilder("/getxuewei.aspx?type=2&id=").append(detailId.toString()).toString());
        if (fetchResult.memo.equals("")) {
            // Not cached, so the full server URL is built from TextLinkUtil.host with an empty
            // updatetime parameter, and "&var=1" is passed as the second argument. A null result
            // is reported by onCreate as a network error.
            return TextBuilder.fetchUrl(TextBuilder.newBuilder("http://").append(TextLinkUtil.host).append("/getxuewei.aspx?type=2&updatetime=&id=").append(detailId.toString()), "&var=1");
        } else {
            // Set before returning so the loader knows to take the cached branch.
            fromCache = true;
            return fetchResult.memo;
        }
    }

    @Override
    public void onClick(View v) {

        // Taps are ignored while a popup is already open, so at most one menu exists at a time.
        if (menuPopup != null && menuPopup.isShowing())
            return;
        PopupMenu.PopupMenuBuilder builder = new PopupMenu.PopupMenuBuilder(this);
        builder.setLayoutResource(R.layout.popup_down_menu);
        builder.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setAnimationStyle(R.style.AnimDown);
        // The activity receives onItemClick with the popup's view and layout id.
        builder.listener = this;

        // Kept in a field so the size dialog can dismiss it later.
        menuPopup = builder.build();
        menuPopup.showAsDropDown(v);
    }

    @Override
    public void onItemClick(View view, int layoutResId) {
        final View popupView;
        // Reacts only to the drop-down layout built in onClick.
        if (layoutResId == R.layout.popup_down_menu) {
            popupView = view;
            final LinearLayout layoutSc = (LinearLayout) view.findViewById(R.id.tv_sc);
            final LinearLayout layoutSize = (LinearLayout) view.findViewById(R.id.tv_size);
            // The local favourites table is checked for this id with type "12" and closed straight
            // away; if a row is found, the icon and label switch to the collected state.
            ScDbHelper scHelper = TextBuilder.openFavoriteDb(popupView, 1);
            Boolean enabledSc = scHelper.isCollected(detailId, "12");
            scHelper.closeDatabase();
            if (enabledSc) {
                ImageView imgSc = (ImageView) popupView.findViewById(R.id.sc1);
                TextView txtSc = (TextView) popupView.findViewById(R.id.sc2);
                imgSc.setImageResource(R.drawable.shoucang3);
                txtSc.setText("已收藏");
            }

            layoutSc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty TextLinkUtil.prefix counts as not logged in, so the login screen
                    // opens instead; otherwise prefix is sent as the userid.
                    if (TextLinkUtil.prefix.equals("")) {
                        Intent intent = new Intent(v.getContext(), UserLoginActivity.class);
                        startActivity(intent);
                    } else {
                        final ImageView imageView = (ImageView) popupView.findViewById(R.id.sc1);
                        final TextView textView = (TextView) popupView.findViewById(R.id.sc2);
                        // The current label chooses the direction: "收藏" means add, and any other
                        // label means remove.
                        if (textView.getText().toString().equals("收藏")) {
                            // Adding builds a request thread with add=1 and hands it, together
                            // with the icon, the drawable and the label to show, to
                            // TextBuilder.startAndUpdateFavorite; the local row is then saved with
                            // the current title.
                            TextBuilder.startAndUpdateFavorite(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    TextBuilder.requestUrl(TextBuilder.newBuilder("http://").append(TextLinkUtil.host).append("/getuser.aspx?type=4&objid=").append(detailId).append("&userid=").append(TextLinkUtil.prefix).append("&typeid=12&add=1"), "&var=1");
                                }
                            }), imageView, R.drawable.shoucang3, textView, "已收藏");
                            ScDbHelper scHelper = TextBuilder.openFavoriteDb(popupView, 1);
                            scHelper.saveScInfo(detailId, title, "12");
                            scHelper.closeDatabase();
                            Toast.makeText(v.getContext(), "收藏成功！可在\u201c我的收藏\u201d里查看", Toast.LENGTH_LONG).show();
                        } else {
                            // Removing mirrors adding, with add=0, the uncollected icon and the
                            // "收藏" label.
                            TextBuilder.startAndUpdateFavorite(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    TextBuilder.requestUrl(TextBuilder.newBuilder("http://").append(TextLinkUtil.host).append("/getuser.aspx?type=4&objid=").append(detailId).append("&userid=").append(TextLinkUtil.prefix).append("&typeid=12&add=0"), "&var=1");
                                }
                            }), imageView, R.drawable.shoucang2, textView, "收藏");
                            ScDbHelper scHelper = TextBuilder.openFavoriteDb(popupView, 1);
                            // The delete condition for id 35, for example, is "objid=35 and
                            // type='12'".
                            scHelper.deleteScInfo(TextBuilder.newBuilder("objid=").append(detailId).append(" and type='12'").toString());
                            scHelper.closeDatabase();
                            Toast.makeText(v.getContext(), "已取消收藏！", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            layoutSize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder selSizeDialog = new AlertDialog.Builder(v.getContext());
                    selSizeDialog.setTitle("选择内容显示的字体大小：");
                    final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_selsize, null);
                    // Preselects the radio button matching the current TextLinkUtil.appId; a value
                    // other than 15, 17, 19 or 21 leaves none checked.
                    switch (TextLinkUtil.appId) {
                        case 15:
                            RadioButton rb1 = (RadioButton) layout.findViewById(R.id.group1);
                            rb1.setChecked(true);
                            break;
                        case 17:
                            RadioButton rb2 = (RadioButton) layout.findViewById(R.id.group2);
                            rb2.setChecked(true);
                            break;
                        case 19:
                            RadioButton rb3 = (RadioButton) layout.findViewById(R.id.group3);
                            rb3.setChecked(true);
                            break;
                        case 21:
                            RadioButton rb4 = (RadioButton) layout.findViewById(R.id.group4);
                            rb4.setChecked(true);
                            break;
                    }
                    selSizeDialog.setView(layout);
                    // Confirming applies the checked size to the shared setting, storage, the
                    // server and the open views.
                    selSizeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RadioButton rb1 = (RadioButton) layout.findViewById(R.id.group1);
                                    RadioButton rb2 = (RadioButton) layout.findViewById(R.id.group2);
                                    RadioButton rb3 = (RadioButton) layout.findViewById(R.id.group3);
                                    RadioButton rb4 = (RadioButton) layout.findViewById(R.id.group4);
                                    final TextView txtSize = (TextView) XueweiDetailActivity.this.findViewById(R.id.size);
                                    // Each checked button overwrites appId in turn; if none is
                                    // checked, appId keeps its old value.
                                    if (rb1.isChecked())
                                        TextLinkUtil.appId = 15;
                                    ;
                                    if (rb2.isChecked())
                                        TextLinkUtil.appId = 17;
                                    ;
                                    if (rb3.isChecked())
                                        TextLinkUtil.appId = 19;
                                    ;
                                    if (rb4.isChecked())
                                        TextLinkUtil.appId = 21;
                                    ;
                                    // The size is stored under "size" in the "share_login"
                                    // preferences; commit writes synchronously.
                                    SharedPreferences.Editor editor = getSharedPreferences("share_login", Context.MODE_PRIVATE).edit();
                                    editor.putInt("size", TextLinkUtil.appId);
                                    editor.commit();
                                    // The server is told only when the user is logged in, on its
                                    // own thread, with kind=ztsize and prefix as the phone. The
                                    // seven text views are then resized in place; for example,
                                    // choosing the third button sets 19 sp.
                                    if (!TextLinkUtil.prefix.equals(""))
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                TextBuilder.requestUrl(TextBuilder.newBuilder("http://").append(TextLinkUtil.host).append("/getuser.aspx?type=3&kind=ztsize&value=").append(TextLinkUtil.appId).append("&phone=").append(TextLinkUtil.prefix), "&var=1");
                                            }
                                        }).start();
                                    ((TextView) XueweiDetailActivity.this.findViewById(R.id.txt_memo)).setTextSize(TextLinkUtil.appId);
                                    ((TextView) XueweiDetailActivity.this.findViewById(R.id.txt_zhuzhi)).setTextSize(TextLinkUtil.appId);
                                    ((TextView) XueweiDetailActivity.this.findViewById(R.id.txt_buwei)).setTextSize(TextLinkUtil.appId);
                                    ((TextView) XueweiDetailActivity.this.findViewById(R.id.txt_quxue)).setTextSize(TextLinkUtil.appId);
                                    ((TextView) XueweiDetailActivity.this.findViewById(R.id.txt_anmo)).setTextSize(TextLinkUtil.appId);
                                    ((TextView) XueweiDetailActivity.this.findViewById(R.id.txt_peixue)).setTextSize(TextLinkUtil.appId);
                                    ((TextView) XueweiDetailActivity.this.findViewById(R.id.txt_other)).setTextSize(TextLinkUtil.appId);
                                }
                            });
                    // Cancel has no action of its own; the dialog simply closes.
                    selSizeDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    selSizeDialog.create().show();
                    // The popup closes as soon as the size dialog appears, whatever the user then
                    // chooses.
                    menuPopup.dismiss();
                }
            });
        }
    }

    /**
     * Fills the detail views from JSON holding "count" and a "Table" array, using only its first
     * row, and must run on the UI thread because it touches views. A missing key throws
     * JSONException, which is printed and stops the remaining steps, so the screen may be left
     * partly filled.
     */
    public static void populateDetail(XueweiDetailActivity activity, String jsonString, String isOnline) {
        JSONObject jo;
        JSONArray ja;

        try {
            jo = new JSONObject(jsonString);
            // The cached row is replaced only when count is above 0 and isOnline is exactly "1";
            // deleting by url before saving keeps a single row per id.
            if ((jo.getInt("count") > 0) && (isOnline.equals("1"))) {
                activity.dataCache.deleteInfo("url='/getxuewei.aspx?type=2&id=" + activity.detailId.toString() + "'");
                activity.dataCache.saveInfo("/getxuewei.aspx?type=2&id=" + activity.detailId.toString(), jsonString);
            }
            ja = jo.getJSONArray("Table");
            // An empty Table leaves the page blank and records no history.
            if (ja.length() > 0) {
                jo = ja.getJSONObject(0);
                activity.title = jo.getString("title");
                activity.showTitle(activity.title);
                ((TextView) activity.findViewById(R.id.txt_title)).setText(jo.getString("title"));

                // Builds a comma-joined label list; for example, wushu "A" and teding "B" give
                // ",A穴,B穴", which becomes "A穴,B穴" after the first character is dropped.
                StringBuilder sb = new StringBuilder();
                if (!jo.getString("wushu").equals(""))
                    sb.append("," + jo.getString("wushu") + "穴");
                if (!jo.getString("teding").equals(""))
                    sb.append("," + jo.getString("teding") + "穴");
                // Any non-empty jiaohui value adds the same fixed label.
                if (!jo.getString("jiaohui").equals(""))
                    sb.append(",八脉交会穴");
                final TextView txtKind = (TextView) activity.findViewById(R.id.tv_kind);
                final TextView txtKind2 = (TextView) activity.findViewById(R.id.tv_kind2);
                // Runs only if at least one label was added, so substring(1) always has a leading
                // comma to remove.
                if (!sb.toString().equals("")) {
                    txtKind.setText(sb.toString().substring(1));
                    txtKind.setVisibility(View.VISIBLE);
                }
                if (!jo.getString("yidu").equals("")) {
                    txtKind2.setText("易堵");
                    txtKind2.setVisibility(View.VISIBLE);
                }
                // memo, zhuzhi, buwei, quxue and anmo are always shown, each sized to
                // TextLinkUtil.appId.
                TextView txtMemo = (TextView) activity.findViewById(R.id.txt_memo);
                txtMemo.setText(jo.getString("memo"));
                txtMemo.setTextSize(TextLinkUtil.appId);

                txtMemo = (TextView) activity.findViewById(R.id.txt_zhuzhi);
                txtMemo.setText(jo.getString("zhuzhi"));
                txtMemo.setTextSize(TextLinkUtil.appId);

                txtMemo = (TextView) activity.findViewById(R.id.txt_buwei);
                txtMemo.setText(jo.getString("buwei"));
                txtMemo.setTextSize(TextLinkUtil.appId);

                txtMemo = (TextView) activity.findViewById(R.id.txt_quxue);
                txtMemo.setText(jo.getString("quxue"));
                txtMemo.setTextSize(TextLinkUtil.appId);

                txtMemo = (TextView) activity.findViewById(R.id.txt_anmo);
                txtMemo.setText(jo.getString("anmo"));
                txtMemo.setTextSize(TextLinkUtil.appId);

                // peixue, and below it other, are shown together with their two heading views only
                // when non-empty.
                if (!jo.getString("peixue").equals("")) {
                    txtMemo = (TextView) activity.findViewById(R.id.txt_peixue);
                    txtMemo.setText(jo.getString("peixue"));
                    txtMemo.setTextSize(TextLinkUtil.appId);
                    activity.findViewById(R.id.txt_peixue1).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.txt_peixue2).setVisibility(View.VISIBLE);
                }
                if (!jo.getString("other").equals("")) {
                    txtMemo = (TextView) activity.findViewById(R.id.txt_other);
                    txtMemo.setText(jo.getString("other"));
                    txtMemo.setTextSize(TextLinkUtil.appId);
                    activity.findViewById(R.id.txt_other1).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.txt_other2).setVisibility(View.VISIBLE);
                }

                ImageView imageView = (ImageView) activity.findViewById(R.id.imageView);
                // The image is loaded from "/xuewei/<id>.jpg" on TextLinkUtil.imageHost; for
                // example, id "35" gives "/xuewei/35.jpg".
                Glide.with(activity).load("http://" + TextLinkUtil.imageHost + "/xuewei/" + jo.getString("id") + ".jpg").into(imageView);
                // Every successful population adds a history row of type "12" with this id and
                // title.
                activity.userActionHelper = LsDbHelper.getInstance(activity, 1);
                activity.userActionHelper.openDatabase();
                activity.userActionHelper.saveLsInfo(activity.detailId, activity.title, "12");
                activity.userActionHelper.closeDatabase();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
