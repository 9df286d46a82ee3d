/*
 * Shows one item identified by the integer "Id" extra. A background thread loads its JSON from the
 * local InfoDbHelper cache or from the server, then hands the text to JijiuDetailLoadTask2 on the
 * UI thread. showDetail takes the same three values (activity, text, usecache flag) and renders
 * the first "Table" row into the RichText view. When the cached copy was used, JijiuDetailLoadTask
 * is also started on another thread. The overflow icon opens a popup whose two entries toggle a
 * favorite (local ScDbHelper plus a server request) and pick a text size kept in
 * TextLinkUtil.appId and the "share_login" preferences.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.common.text.util.TextBuilder;
import app.util.AppUtil;
import app.yst.ui.JijiuDetailLoadTask;
import app.yst.ui.JijiuDetailLoadTask2;
import app.yst.ui.SearchMenuActivity;
import app.db.InfoDbHelper;
import app.db.InfoRecord;
import app.db.LsDbHelper;
import app.db.ScDbHelper;
import app.richtext.PopupMenu;
import app.richtext.TextLinkUtil;

import com.solvotra.yst.util.RichText;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JijiuDetailActivity extends SearchMenuActivity implements View.OnClickListener, PopupMenu.OnItemClickListener {

    /**
     * Set from the loaded row in showDetail and reused as the stored name when the item is
     * favorited, so it stays null until content has been shown.
     */
    public String title;
    /**
     * Keys every URL, cache row, history entry and favorite record for this screen.
     */
    public Integer jijiuId;
    public InfoDbHelper dbHelper;
    /**
     * Row returned for the cache URL in loadContent; an empty memo on it is what selects the
     * network path.
     */
    public InfoRecord cachedDetail;
    /**
     * Written by loadContent on the loader thread and read right after on that same thread to
     * choose between saving fresh text and starting a background refresh.
     */
    public Boolean fromCache = false;

    public ImageView otherMenuView;
    public PopupMenu menuPopup;
    public LsDbHelper userDataHelper;
    /**
     * Shown before loading starts and dismissed by the loader thread after either outcome;
     * touching outside does not cancel it.
     */
    public Dialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jijiu_detail);
        // Opened here and closed in onDestroy; the loader thread and showDetail both use this
        // helper in between.
        dbHelper = InfoDbHelper.getInstance(this, 1);
        dbHelper.openDatabase();

        SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-dd");

        Bundle bundle = getIntent().getExtras();//得到传过来的bundle
        // Bundle.getInt yields 0 when "Id" is absent.
        jijiuId = bundle.getInt("Id");

        otherMenuView = (ImageView)findViewById(R.id.othermenu2);
        otherMenuView.setVisibility(View.VISIBLE);
        otherMenuView.setOnClickListener(this);
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        // A transparent window background leaves only the dialog layout visible.
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.show();
        //读取数据内容
        new Thread(new Runnable(){
            @Override
            public void run() {
                // loadContent runs on this worker thread because it may build and fetch a network
                // URL.
                String responseText = loadContent();
                if (responseText!=null) {
                    // Fresh network text is stored through TextBuilder.fetchAndSave under the same
                    // URL prefix that loadContent looks up; text taken from the cache instead
                    // starts JijiuDetailLoadTask on its own thread.
                    if (fromCache==false) {
                        //保存到数据库
                        TextBuilder.fetchAndSave(jijiuId, TextBuilder.newBuilder("/getjijiu.aspx?type=3&id="), dbHelper, responseText);
                    } else {
                        //后台获取数据
                        new Thread(new JijiuDetailLoadTask(JijiuDetailActivity.this)).start();
                    }
                    //在主线程中显示数据
                    JijiuDetailActivity.this.runOnUiThread(new JijiuDetailLoadTask2(JijiuDetailActivity.this, responseText, ""));
                } else {
                    // Reached only when loadContent returned null; nothing is handed to the UI
                    // thread in that case.
                    AppUtil.showNetworkError(JijiuDetailActivity.this);
                }
                // Runs after either branch, so the spinner is dismissed on success and on failure.
                JijiuDetailActivity.this.progressDialog.dismiss();
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dbHelper.closeDatabase();
    }

    /**
     * Parses responseText as a JSON object with a "count" field and a "Table" array, and shows
     * only the first row. With usecache "1" and count above 0, the cached row for this id is
     * deleted and saved again, so the cache keeps one entry per URL; onCreate passes "", so that
     * path never writes here. A JSONException is only printed, leaving the screen unchanged.
     */
    public static void showDetail(JijiuDetailActivity activity, String responseText, String usecache) {
        try {
            JSONObject all = new JSONObject(responseText);
            if (all.getInt("count")>0 && usecache.equals("1")) {
                //保存到数据库
                activity.dbHelper.deleteInfo("url='/getjijiu.aspx?type=3&id=" + activity.jijiuId.toString() + "'");
                activity.dbHelper.saveInfo("/getjijiu.aspx?type=3&id=" + activity.jijiuId.toString(), responseText);
            }
            JSONArray jsonArray_page = all.getJSONArray("Table");
            if (jsonArray_page.length()>0) {
                JSONObject item = jsonArray_page.getJSONObject(0);
                // title is assigned inside the call so one value feeds the header, the history
                // entry and later favorites.
                activity.showTitle(activity.title = item.getString("title"));
                String detail = item.getString("memo");
                RichText richText = (RichText)activity.findViewById(R.id.richtext_view);
                richText.setRichText(detail);
                // TextLinkUtil.appId serves as the shared text size, one of 15, 17, 19 or 21 once
                // chosen in the size dialog.
                richText.setTextSize(TextLinkUtil.appId);

                // Opened and closed around a single write that records this id and title with type
                // "9", the same type code the favorite code uses.
                activity.userDataHelper = LsDbHelper.getInstance(activity, 1);
                activity.userDataHelper.openDatabase();
                activity.userDataHelper.saveLsInfo(activity.jijiuId, activity.title, "9");
                activity.userDataHelper.closeDatabase();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up the cached row for "/getjijiu.aspx?type=3&id=<id>"; for example id 42 gives
     * "/getjijiu.aspx?type=3&id=42". An empty memo sends the request to TextBuilder.finishUrl with
     * the full http URL built from TextLinkUtil.host. Otherwise fromCache is set and the cached
     * memo is returned.
     */
    public String loadContent() {

        cachedDetail = dbHelper.getInfoByUrl(TextBuilder.newBuilder("/getjijiu.aspx?type=3&id=").append(jijiuId.toString()).toString());
        String result = null;
        if (cachedDetail.memo.equals("")) {
            StringBuilder request = TextBuilder.newBuilder("http://");
            String host = TextLinkUtil.host;
            request.append(host).append("/getjijiu.aspx?type=3&updatetime=&id=").append(jijiuId.toString());
            String queryParam = TextLinkUtil.queryParam;
            result = TextBuilder.finishUrl(request, "&var=1");
        } else {
            fromCache = true;
            result = cachedDetail.memo;
        }
        return result;

    }

    @Override
    public void onClick(View v) {
        // A tap while the menu is already showing is ignored, so popups never stack.
        if (menuPopup!=null && menuPopup.isShowing()) {
            return;
        }
        // 创建PopupMenu对象
        PopupMenu.PopupMenuBuilder builder=new PopupMenu.PopupMenuBuilder(this);
        builder.setLayoutResource(R.layout.popup_down_menu);
        builder.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setAnimationStyle(R.style.AnimDown);
        // This activity receives onItemClick for the menu built here.
        builder.listener = this;
        menuPopup = builder.build();
        // 设置PopupMenu在哪个View下方显示
        menuPopup.showAsDropDown(v);
    }

    //弹出菜单中具体项的点击事件
    @Override
    public void onItemClick(final View view,int index){
        // Acts only when index equals the layout resource set on the builder in onClick.
        if (index==R.layout.popup_down_menu) {
            LinearLayout view_sc = view.findViewById(R.id.tv_sc);
            LinearLayout view_size = view.findViewById(R.id.tv_size);
            ScDbHelper dbHelper = TextBuilder.getScDbHelper(view, 1);
            // The collected state for type "9" is read once as the menu opens, and the helper is
            // closed right away.
            Boolean sc=dbHelper.isCollected(this.jijiuId, "9");
            dbHelper.closeDatabase();
            // Only the collected look is applied here; otherwise the layout's own icon and label
            // remain.
            if (sc) {
                ImageView im = (ImageView) view.findViewById(R.id.sc1);
                TextView xz = (TextView) view.findViewById(R.id.sc2);
                im.setImageResource(R.drawable.shoucang3);
                xz.setText("已收藏");
            }
            view_sc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty TextLinkUtil.prefix opens UserLoginActivity; otherwise that value
                    // is sent as userid.
                    if (TextLinkUtil.prefix.equals("")) {
                        Intent intent = new Intent(v.getContext(), UserLoginActivity.class);
                        JijiuDetailActivity.this.startActivity(intent);
                    } else {
                        ImageView im = (ImageView) view.findViewById(R.id.sc1);
                        TextView xz = (TextView) view.findViewById(R.id.sc2);
                        // The current label holds the toggle state: "收藏" means not yet collected,
                        // so a tap adds, and any other text removes.
                        if (xz.getText().toString().equals("收藏")) {
                            // The request thread is passed together with the icon, the new
                            // drawable, the label and its new text to TextBuilder.runUpdatingView.
                            TextBuilder.runUpdatingView(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    StringBuilder request = TextBuilder.newBuilder("http://");
                                    String host = TextLinkUtil.host;
                                    // add=1 marks an addition; the removal branch sends the same
                                    // parameters with add=0.
                                    request.append(host).append("/getuser.aspx?type=4&objid=").append(jijiuId).append("&userid=").append(TextLinkUtil.prefix).append("&typeid=9&add=1");
                                    String queryParam = TextLinkUtil.queryParam;
                                    TextBuilder.requestUrl(request, "&var=1");
                                }
                            }), im, R.drawable.shoucang3, xz, "已收藏");

                            // The local favorite is written straight away, without waiting for the
                            // server request.
                            ScDbHelper dbHelper = TextBuilder.getScDbHelper(view, 1);
                            dbHelper.saveScInfo(jijiuId, title, "9");
                            dbHelper.closeDatabase();

                            Toast.makeText(v.getContext(), "收藏成功！可在“我的收藏”里查看", Toast.LENGTH_LONG).show();
                        } else {
                            TextBuilder.runUpdatingView(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    StringBuilder request = TextBuilder.newBuilder("http://");
                                    String host = TextLinkUtil.host;
                                    request.append(host).append("/getuser.aspx?type=4&objid=").append(jijiuId).append("&userid=").append(TextLinkUtil.prefix).append("&typeid=9&add=0");
                                    String queryParam = TextLinkUtil.queryParam;
                                    TextBuilder.requestUrl(request, "&var=1");
                                }
                            }), im, R.drawable.shoucang2, xz, "收藏");

                            ScDbHelper dbHelper = TextBuilder.getScDbHelper(view, 1);
                            // Deletes by the clause "objid=<id> and type='9'", for example
                            // "objid=42 and type='9'".
                            dbHelper.deleteScInfo(TextBuilder.newBuilder("objid=").append(jijiuId).append(" and type='9'").toString());
                            dbHelper.closeDatabase();

                            Toast.makeText(v.getContext(), "已取消收藏！", Toast.LENGTH_LONG).show();
                        }
                    }
                }

            });

            view_size.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(v.getContext());
                    builder.setTitle("选择内容显示的字体大小：");
                    final LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_selsize, null);
                    // Checks the button matching the current size; any other value leaves no
                    // button checked.
                    switch (TextLinkUtil.appId) {
                        case 15: {
                            RadioButton rb = (RadioButton) view.findViewById(R.id.group1);
                            rb.setChecked(true);
                            break;
                        }
                        case 17: {
                            RadioButton rb = (RadioButton) view.findViewById(R.id.group2);
                            rb.setChecked(true);
                            break;
                        }
                        case 19: {
                            RadioButton rb = (RadioButton) view.findViewById(R.id.group3);
                            rb.setChecked(true);
                            break;
                        }
                        case 21: {
                            RadioButton rb = (RadioButton) view.findViewById(R.id.group4);
                            rb.setChecked(true);
                            break;
                        }
                    }
                    builder.setView(view);

                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each checked button overwrites appId in turn, and with none checked
                            // it keeps its old value; for example a checked group3 sets 19.
                            RadioButton rb = (RadioButton) view.findViewById(R.id.group1);
                            TextView zt = (TextView) findViewById(R.id.size);
                            if (rb.isChecked()) {
                                TextLinkUtil.appId = 15;
                            }
                            rb = (RadioButton) view.findViewById(R.id.group2);
                            if (rb.isChecked()) {
                                TextLinkUtil.appId = 17;
                            }
                            rb = (RadioButton) view.findViewById(R.id.group3);
                            if (rb.isChecked()) {
                                TextLinkUtil.appId = 19;
                            }
                            rb = (RadioButton) view.findViewById(R.id.group4);
                            if (rb.isChecked()) {
                                TextLinkUtil.appId = 21;
                            }
                            // Stored under "size" with commit, which writes synchronously, so the
                            // choice persists.
                            SharedPreferences spl = JijiuDetailActivity.this.getSharedPreferences("share_login", MODE_PRIVATE);
                            SharedPreferences.Editor editor = spl.edit();
                            editor.putInt("size", TextLinkUtil.appId);
                            editor.commit();
                            // The size is sent to the server only when prefix is non-empty, passed
                            // as phone.
                            if (!TextLinkUtil.prefix.equals("")) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        StringBuilder request = TextBuilder.newBuilder("http://");
                                        String host = TextLinkUtil.host;
                                        request.append(host)
                                                .append("/getuser.aspx?type=3&kind=ztsize&value=").append(TextLinkUtil.appId)
                                                .append("&phone=").append(TextLinkUtil.prefix);
                                        String queryParam = TextLinkUtil.queryParam;
                                        TextBuilder.requestUrl(request, "&var=1");
                                    }
                                }).start();
                            }
                            // Applied at once to the text already on screen.
                            RichText detailView = JijiuDetailActivity.this.findViewById(R.id.richtext_view);
                            detailView.setTextSize(TextLinkUtil.appId);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }});
                    builder.create().show();
                    // The popup closes as soon as the size dialog opens.
                    menuPopup.dismiss();
                }
            });
        }
    }



}
