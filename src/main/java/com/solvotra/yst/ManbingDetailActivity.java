/*
 * Shows one guidance article, chosen by the "Id" extra, with a popup menu for favouriting it and
 * changing the text size. onCreate loads the article on a worker thread through fetchDetail, which
 * prefers the InfoDbHelper cache, then posts a ManbingDetailTask to the UI thread. parseDetail
 * renders the first Table row and records the visit through LsDbHelper. The menu button opens a
 * PopupMenu handled by onItemClick, which wires the favourite toggle, kept both in ScDbHelper and
 * on the server. It also wires a size dialog that saves the choice to shared preferences and
 * TextLinkUtil.appId.
 */
package com.solvotra.yst;

import android.app.Activity;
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

import com.solvotra.yst.util.RichText;

import app.util.AppUtil;
import app.yst.ui.SearchMenuActivity;
import app.yst.ui.ManbingUrlTask;
import app.yst.ui.ManbingDetailTask;
import app.db.InfoDbHelper;
import app.db.InfoRecord;
import app.db.LsDbHelper;
import app.db.ScDbHelper;
import app.richtext.PopupMenu;
import app.richtext.TextLinkUtil;
import app.common.text.util.TextBuilder;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManbingDetailActivity extends SearchMenuActivity implements View.OnClickListener, PopupMenu.OnItemClickListener {

    /**
     * Opened in onCreate and closed in onDestroy; parseDetail also uses it to replace the cached
     * entry.
     */
    public InfoDbHelper store;
    public Integer id;
    /**
     * Set by fetchDetail when the article came from the cache; it decides whether onCreate saves
     * the result or starts ManbingUrlTask.
     */
    public Boolean fromCache = false;
    public Dialog loadingDialog;
    public String title;
    /**
     * The cache row last read by fetchDetail; its memo holds the cached JSON and is empty when
     * nothing is cached.
     */
    public InfoRecord result;
    public ImageView menuButton;
    public PopupMenu popup;
    public LsDbHelper favoriteHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manbing_detail);

        store = InfoDbHelper.getInstance(this, 1);
        store.openDatabase();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Bundle.getInt yields 0 when the "Id" extra is absent.
        id = getIntent().getExtras().getInt("Id");

        menuButton = (ImageView) findViewById(R.id.othermenu2);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(this);

        loadingDialog = new Dialog(this, R.style.progress_dialog);
        loadingDialog.setContentView(R.layout.dialog);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        Thread download = new Thread(new Runnable() {
            @Override
            public void run() {
                // The string from fetchDetail is treated as the article JSON; null is taken as a
                // network failure.
                String strUrl = fetchDetail();
                if (strUrl != null) {
                    // Fresh data is saved under the relative path plus the id. Cached data is left
                    // as it is, and ManbingUrlTask is started on its own thread instead.
                    if (fromCache == false) {
                        TextBuilder.saveToCache(id,
                                TextBuilder.begin("/getmanbing.aspx?type=2&id="),
                                store,
                                strUrl);
                    } else {                                  //如果读到缓存则不应该更新缓存
                        new Thread(new ManbingUrlTask(ManbingDetailActivity.this)).start();
                    }

                    // ManbingDetailTask gets the JSON and an empty third argument; parseDetail, by
                    // contrast, rewrites the cache only when its loadDb argument is "1".
                    ManbingDetailActivity.this.runOnUiThread(
                            new ManbingDetailTask(ManbingDetailActivity.this,
                                    strUrl,
                                    "")
                    );
                } else {
                    AppUtil.showNetworkError(ManbingDetailActivity.this);
                }
                // The dialog is dismissed on both the success and the error path.
                loadingDialog.dismiss();
            }
        });
        download.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        store.closeDatabase();
    }

    /**
     * Looks up the cache row for "/getmanbing.aspx?type=2&id=" plus the id; for id 7 the key is
     * "/getmanbing.aspx?type=2&id=7". An empty memo counts as a miss, and the method returns what
     * TextBuilder.buildUrl produces from the full server address and the "&var=1" suffix.
     * Otherwise it sets fromCache and returns the cached memo.
     */
    public String fetchDetail() {
        String memo;
        this.result = store.getInfoByUrl(TextBuilder.begin("/getmanbing.aspx?type=2&id=")
                .append(id.toString())
                .toString());
        memo = this.result.memo;
        if (memo.equals("")) {
            String host = TextLinkUtil.host;
            StringBuilder url = TextBuilder.begin("http://")
                    .append(host)
                    .append("/getmanbing.aspx?type=2&updatetime=&id=")
                    .append(id.toString());
            String var = TextLinkUtil.queryParam;
            return TextBuilder.buildUrl(url, "&var=1");
        } else {
            fromCache = true;
        }

        return this.result.memo;
    }

    @Override
    public void onClick(View v) {
        // A tap while the popup is already showing is ignored, so menus do not stack.
        if (popup != null && popup.isShowing())
            return;
        PopupMenu.PopupMenuBuilder popupMenuBuilder = new PopupMenu.PopupMenuBuilder(this);
        popupMenuBuilder.setLayoutResource(R.layout.popup_down_menu);
        popupMenuBuilder.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenuBuilder.setAnimationStyle(R.style.AnimDown);
        // The activity is set as listener so that its onItemClick is called with the popup view
        // and layout id.
        popupMenuBuilder.listener = this;
        popup = popupMenuBuilder.build();
        popup.showAsDropDown(v);
    }

    /**
     * Renders the article JSON. When loadDb is "1" and count is positive, it first replaces the
     * cached copy by deleting rows matching the url clause and saving the new text under the same
     * path, which leaves one entry per id. Only the first Table row is shown. An empty Table
     * leaves the screen unchanged, and a malformed string is logged and ignored.
     */
    public static void parseDetail(ManbingDetailActivity owner, String jsonString, String loadDb) {
        try {
            JSONArray jsonArray;
            JSONObject jsonObject;
            JSONObject jsonObject0 = new JSONObject(jsonString);
            int j = jsonObject0.getInt("count");
            if (j > 0 && loadDb.equals("1")) {
                String action = "url='/getmanbing.aspx?type=2&id=" + owner.id.toString() + "'";
                owner.store.deleteInfo(action);
                // 写入缓存
                action = "/getmanbing.aspx?type=2&id=" + owner.id.toString();
                owner.store.saveInfo(action, jsonString);
            }
            jsonArray = jsonObject0.getJSONArray("Table");
            if (jsonArray.length() > 0) {
                jsonObject = jsonArray.getJSONObject(0);
                owner.title = jsonObject.getString("title");
                owner.showTitle(owner.title);
                RichText richTextLabel = owner.findViewById(R.id.richtext_view);
                richTextLabel.setRichText(jsonObject.getString("memo"));
                // The text size comes from TextLinkUtil.appId, which starts as the saved size or
                // 17.
                richTextLabel.setTextSize(TextLinkUtil.appId.intValue());
                // Records the viewed article's id and title under type "11", opening and closing
                // LsDbHelper around the single write.
                owner.favoriteHelper = LsDbHelper.getInstance(owner, 1);
                owner.favoriteHelper.openDatabase();
                owner.favoriteHelper.saveLsInfo(owner.id, owner.title, "11");
                owner.favoriteHelper.closeDatabase();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View popupView, int layoutResId) {
        // Only the dropdown menu layout is handled; other layout ids are ignored.
        if (layoutResId == R.layout.popup_down_menu) {
            LinearLayout text_sc = popupView.findViewById(R.id.tv_sc);
            LinearLayout text_size = popupView.findViewById(R.id.tv_size);
            final ScDbHelper scHelper = TextBuilder.scHelper(popupView, 1);
            // The favourite state is read once when the menu opens and shown by switching the icon
            // and label; from then on the label text acts as the toggle state.
            Boolean isCollected = scHelper.isCollected(this.id, "11");
            scHelper.closeDatabase();
            if (isCollected) {
                ImageView scImg = popupView.findViewById(R.id.sc1);
                TextView scTxt = popupView.findViewById(R.id.sc2);
                scImg.setImageResource(R.drawable.shoucang3);
                scTxt.setText("已收藏");
            }
            text_sc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty prefix means no saved phone, so the user is sent to the login
                    // screen and the favourite is left unchanged.
                    if (TextLinkUtil.prefix.equals("")) {
                        Intent intent = new Intent(view.getContext(), UserLoginActivity.class);
                        ManbingDetailActivity.this.startActivity(intent);
                    } else {// 收藏，已收藏
                        final ImageView scImg = popupView.findViewById(R.id.sc1);
                        final TextView scTxt = popupView.findViewById(R.id.sc2);
                        Context ctx = view.getContext();
                        String msg;
                        // The branch follows the label: exactly "收藏" adds the favourite, and any
                        // other label removes it.
                        if (scTxt.getText().toString().equals("收藏")) {
                            // 收藏本条目
                            TextBuilder.runWithButton(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the request thread handed to
                                    // TextBuilder.runWithButton, along with the icon and label the
                                    // button should show next; the add call carries the id, title,
                                    // saved phone and add=1.
                                    String host = TextLinkUtil.host;
                                    StringBuilder url = TextBuilder.begin("http://")
                                            .append(host)
                                            .append("/getuser.aspx?type=4&objid=")
                                            .append(id)
                                            .append("&objname=")
                                            .append(title)
                                            .append("&userid=")
                                            .append(TextLinkUtil.prefix)
                                            .append("&typeid=11&add=1");

                                    String var = TextLinkUtil.queryParam;
                                    TextBuilder.sendRequest(url, "&var=1");
                                }
                            }), scImg, R.drawable.shoucang3, scTxt, "已收藏");
                            // Besides the server request, the favourite is stored locally under
                            // type "11", which isCollected reads the next time the menu opens.
                            ScDbHelper scHelper = TextBuilder.scHelper(popupView, 1);
                            scHelper.saveScInfo(id, title, "11");
                            scHelper.closeDatabase();
                            msg = "收藏成功！可在“我的收藏”里查看";
                        } else {// 取消收藏
                            TextBuilder.runWithButton(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The same request as the add path, but without the title and
                                    // with add=0.
                                    String host = TextLinkUtil.host;
                                    StringBuilder url = TextBuilder.begin("http://")
                                            .append(host)
                                            .append("/getuser.aspx?type=4&objid=")
                                            .append(id)
                                            .append("&userid=")
                                            .append(TextLinkUtil.prefix)
                                            .append("&typeid=11&add=0");

                                    String var = TextLinkUtil.queryParam;
                                    TextBuilder.sendRequest(url, "&var=1");
                                }
                            }), scImg, R.drawable.shoucang2, scTxt, "收藏");
                            ScDbHelper scHelper = TextBuilder.scHelper(popupView, 1);
                            // Removes every local row for this id under type '11'; for id 7 the
                            // clause is "objid=7 and type='11'".
                            String whereClause = TextBuilder.begin("objid=")
                                    .append(id)
                                    .append(" and type='11'")
                                    .toString();
                            scHelper.deleteScInfo(whereClause);
                            scHelper.closeDatabase();
                            msg = "已取消收藏！";
                        }

                        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            });
            text_size.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setTitle("选择内容显示的字体大小：");

                    LinearLayout sizeLayout = (LinearLayout) getLayoutInflater()
                            .inflate(R.layout.layout_selsize, null);
                    // Preselects the radio button that matches the current size; a size other than
                    // 15, 17, 19 or 21 leaves none checked.
                    switch (TextLinkUtil.appId) {
                        case 15:
                            ((RadioButton) sizeLayout.findViewById(R.id.group1)).setChecked(true);
                            break;
                        case 17:
                            ((RadioButton) sizeLayout.findViewById(R.id.group2)).setChecked(true);
                            break;
                        case 19:
                            ((RadioButton) sizeLayout.findViewById(R.id.group3)).setChecked(true);
                            break;
                        case 21:
                            ((RadioButton) sizeLayout.findViewById(R.id.group4)).setChecked(true);
                            break;
                    }
                    builder.setView(sizeLayout);
                    DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Each checked button overwrites appId in turn; if none is checked,
                            // the size stays as it was.
                            RadioButton r1 = (RadioButton) sizeLayout.findViewById(R.id.group1);
                            TextView txtTitle = (TextView) findViewById(R.id.size);
                            if (r1.isChecked())
                                TextLinkUtil.appId = 15;
                            r1 = (RadioButton) sizeLayout.findViewById(R.id.group2);
                            if (r1.isChecked())
                                TextLinkUtil.appId = 17;

                            r1 = (RadioButton) sizeLayout.findViewById(R.id.group3);
                            if (r1.isChecked())
                                TextLinkUtil.appId = 19;

                            r1 = (RadioButton) sizeLayout.findViewById(R.id.group4);
                            if (r1.isChecked())
                                TextLinkUtil.appId = 21;

                            SharedPreferences prefs = getSharedPreferences("share_login",
                                    Activity.MODE_PRIVATE);// 私有数据
                            SharedPreferences.Editor editor = prefs.edit();// 编辑器
                            editor.putInt("size", TextLinkUtil.appId);
                            // commit writes synchronously, and MainApplication reads "size" from
                            // the same preferences at the next start.
                            editor.commit();            //会修改下次启动时按显示方式

                            // The new size is sent to the server on a background thread, and only
                            // when a phone is saved.
                            if (!TextLinkUtil.prefix.equals("")) {
                                Thread s = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String host = TextLinkUtil.host;
                                        StringBuilder url = TextBuilder.begin("http://")
                                                .append(host)
                                                .append("/getuser.aspx?type=3&kind=ztsize&value=")
                                                .append(TextLinkUtil.appId)
                                                .append("&phone=")
                                                .append(TextLinkUtil.prefix);

                                        String var = TextLinkUtil.queryParam;
                                        TextBuilder.sendRequest(url, "&var=1");
                                    }
                                });
                                s.start();
                            }

                            // Applies the new size to the displayed article at once.
                            RichText richTextLabel = (RichText) findViewById(R.id.richtext_view);
                            richTextLabel.setTextSize(TextLinkUtil.appId.intValue());
                        }
                    };
                    builder.setPositiveButton("确定", ok);
                    DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    };
                    builder.setNegativeButton("取消", cancel);
                    builder.create().show();
                    // The popup is dismissed once the dialog is shown.
                    popup.dismiss();
                }
            });
        }
    }
}
