/*
 * Shows one detail record whose numeric id arrives in the launching intent's extras. The text
 * comes from a local cache first and from an HTTP request only on a cache miss. Loading runs on a
 * worker thread while a modal loading dialog is shown, and the result is handed back to the UI
 * thread through ChaDetailShowRunnable. A drop-down menu lets the user toggle a favourite, stored
 * both locally under type "3" and on the server, and choose a font size. The chosen size is kept
 * in the shared static appId, saved to preferences and applied to the five text views.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtil;

import app.yst.ui.ChaDetailLoadRunnable;
import app.yst.ui.ChaDetailShowRunnable;
import app.yst.ui.SearchMenuActivity;
import app.db.InfoDbHelper;
import app.db.InfoRecord;
import app.db.LsDbHelper;
import app.db.ScDbHelper;
import app.richtext.PopupMenu;
import app.richtext.TextLinkUtil;

import static app.richtext.TextLinkUtil.appId;
import static app.richtext.TextLinkUtil.prefix;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own menu click listener and as the popup's item listener, so both the menu button
 * and the inflated menu layout are handled here.
 */
public class ChaDetailActivity extends SearchMenuActivity implements View.OnClickListener, PopupMenu.OnItemClickListener {

    /**
     * Opened in onCreate and closed in onDestroy, and used from the loader thread in between, so
     * it must stay open until that thread has finished.
     */
    public InfoDbHelper dbHelper;
    public Integer chaId;
    public ImageView moreButton;
    public PopupMenu popupMenu;
    /**
     * Filled by showDetail from the record's "title" field; until then it is null, and the
     * favourite requests and the local favourite row use whatever value it holds.
     */
    public String chaTitle;
    public Dialog loadingDialog;
    public InfoRecord cacheResult;
    /**
     * Set to true only by loadContent on a cache hit, so the loader thread decides between saving
     * the content and refreshing it after the lookup.
     */
    public Boolean fromCache = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cha_detail);
        // The same key format, "/getcha.aspx?type=2&id=" followed by the id, is used for lookup,
        // save and delete, so all three must change together.
        dbHelper = InfoDbHelper.getInstance(this,1);
        dbHelper.openDatabase();

        // 得到传递过来的参数
        Bundle bundle = getIntent().getExtras();
        // If the extras have no "Id" entry, getInt yields 0 and the record with id 0 is requested.
        chaId = bundle.getInt("Id");

        moreButton = (ImageView) findViewById(R.id.othermenu2);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(this);

        // The dialog can't be dismissed by touching outside it, so it stays up until the loader
        // thread calls dismiss.
        loadingDialog = new Dialog(this, R.style.progress_dialog);
        loadingDialog.setContentView(R.layout.dialog);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        // The cache read and the HTTP call both run here, off the UI thread; all view updates are
        // posted back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 提交请求并获得数据
                String content = loadContent();
                // A null result means the network request failed, since a cache hit always returns
                // the stored text.
                if (content != null)
                {
                    // 保存到本地缓存
                    if (!fromCache)
                    {
                        // A fresh network result is cached so the next visit skips the request;
                        // for id 42 the key is "/getcha.aspx?type=2&id=42".
                        dbHelper.saveInfo(new StringBuilder("/getcha.aspx?type=2&id=").append(chaId).toString(), content);
                    }else {
                        // 已使用缓存时，在后台再次加载
                        new Thread(new ChaDetailLoadRunnable(ChaDetailActivity.this)).start();
                    }

                    // 在界面线程中显示结果
                    runOnUiThread(new ChaDetailShowRunnable(ChaDetailActivity.this,content,""));

                }else {
                    // Nothing is shown in this case, but the loading dialog is still dismissed
                    // below.
                    AppUtil.showNetworkError(ChaDetailActivity.this);
                }

                // Runs on both branches, so the dialog closes whether loading succeeded or failed.
                loadingDialog.dismiss();
            }
        }).start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dbHelper.closeDatabase();
    }

    // 先读本地缓存，没有缓存时从网络请求详情
    public String loadContent() {
        // 先查看本地缓存
        cacheResult = dbHelper.getInfoByUrl("/getcha.aspx?type=2&id=" + chaId);
        StringBuilder address;
        // An empty memo means no cached entry; any non-empty memo counts as a hit, however old.
        if (cacheResult.memo.equals(""))
        {
            address = new StringBuilder("http://").append(TextLinkUtil.host)
                    .append("/getcha.aspx?type=2&updatetime=&id=")
                    .append(chaId.toString());

            return AppUtil.httpGet(address.append("&var=1").toString());
        }else {
            // Marking the hit makes the loader thread start a background reload instead of saving
            // the same text again.
            fromCache = true;
            return cacheResult.memo;
        }
    }

    @Override
    public void onClick(View v) {
        // Guards against stacking a second popup over one that is already open.
        if (popupMenu!=null && popupMenu.isShowing())
            return;

        PopupMenu.PopupMenuBuilder builder = new PopupMenu.PopupMenuBuilder(this);
        builder.setLayoutResource(R.layout.popup_down_menu);
        builder.setSize(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setAnimationStyle(R.style.AnimDown);
        // The builder's listener routes item clicks to onItemClick, which receives the inflated
        // menu view as the anchor.
        builder.listener = this;
        popupMenu = builder.build();
        popupMenu.showAsDropDown(v);   //在指定View下方显示
    }

    @Override
    public void onItemClick(final View anchor, int resId) {
        // Only the down-menu layout is wired up; other resource ids are ignored.
        if (resId == R.layout.popup_down_menu)
        {
            final LinearLayout sc = (LinearLayout) anchor.findViewById(R.id.tv_sc);
            LinearLayout size_set = (LinearLayout) anchor.findViewById(R.id.tv_size);
            ScDbHelper scDbHelper = ScDbHelper.getInstance(anchor.getContext(),1);
            scDbHelper.openDatabase();
            // The initial favourite state comes from the local table only, with type "3" marking
            // this kind of record.
            Boolean isSc = scDbHelper.isCollected(chaId,"3");
            scDbHelper.closeDatabase();
            // The label text set here doubles as the favourite state that the click handler reads
            // later.
            if (isSc)
            {
                ImageView sc1 = (ImageView) anchor.findViewById(R.id.sc1);
                TextView sc2 = (TextView) anchor.findViewById(R.id.sc2);
                sc1.setImageResource(R.drawable.shoucang3);
                sc2.setText("已收藏");
            }
            sc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty prefix is treated as not logged in, so the user is sent to the
                    // login screen and nothing is changed.
                    if (prefix.equals("")){
                        Intent intent = new Intent(v.getContext(),UserLoginActivity.class);
                        startActivity(intent); }
                    else {
                        ImageView sc1 = (ImageView) anchor.findViewById(R.id.sc1);
                        TextView sc2 = (TextView) anchor.findViewById(R.id.sc2);
                        // The toggle direction is read from the label: "收藏" means not yet
                        // collected, so this branch adds and the else branch removes.
                        if (sc2.getText().toString().equals("收藏")){
                            new Thread(new Runnable() {
                                public void run() {
                                    // The server call runs on its own thread and its result is
                                    // ignored, so the icon, label and local row change at once
                                    // even if the request fails. add=1 adds and add=0 removes.
                                    String url = new StringBuilder("http://").append(TextLinkUtil.host).append("/getuser.aspx?type=4&objid=").append(chaId).append("&objname=").append(chaTitle).append("&userid=").append(prefix).append("&typeid=3&add=1").toString();
                                    AppUtil.httpGet(url);
                                } }).start();
                            sc1.setImageResource(R.drawable.shoucang3);
                            sc2.setText("已收藏");
                            ScDbHelper scDbHelper = ScDbHelper.getInstance(anchor.getContext(),1);
                            scDbHelper.openDatabase();
                            // The local favourite row is written right after the UI change, so
                            // reopening the menu shows the collected state.
                            scDbHelper.saveScInfo(chaId,chaTitle,"3");
                            scDbHelper.closeDatabase();
                            Toast.makeText(v.getContext(), "收藏成功！可在“我的收藏”里查看", Toast.LENGTH_LONG).show();
                        }else
                        {
                            new Thread(new Runnable() {
                                public void run() {
                                    String url = new StringBuilder("http://").append(TextLinkUtil.host).append("/getuser.aspx?type=4&objid=").append(chaId).append("&objname=").append(chaTitle).append("&userid=").append(prefix).append("&typeid=3&add=0").toString();
                                    AppUtil.httpGet(url);
                                }}).start();
                            sc1.setImageResource(R.drawable.shoucang2);
                            sc2.setText("收藏");
                            ScDbHelper scDbHelper = ScDbHelper.getInstance(anchor.getContext(),1);
                            scDbHelper.openDatabase();
                            // Removal matches on the record id and type '3', so only this kind of
                            // favourite for this id is deleted.
                            scDbHelper.deleteScInfo(new StringBuilder("objid=").append(chaId).append(" and type='3'").toString());
                            scDbHelper.closeDatabase();
                            Toast.makeText(v.getContext(), "已取消收藏！", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            size_set.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setTitle("选择内容显示的字体大小：");
                    final LinearLayout sizeView = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_selsize, null);
                    // Preselects the radio button for the current size. A value other than 15, 17,
                    // 19 or 21 leaves none checked.
                    switch (appId){
                        case 15:((RadioButton) sizeView.findViewById(R.id.group1)).setChecked(true);
                            break;
                        case 17:((RadioButton) sizeView.findViewById(R.id.group2)).setChecked(true);
                            break;
                        case 19:((RadioButton) sizeView.findViewById(R.id.group3)).setChecked(true);
                            break;
                        case 21:((RadioButton) sizeView.findViewById(R.id.group4)).setChecked(true);
                            break;
                    }

                    builder.setView(sizeView);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RadioButton group1 = (RadioButton) sizeView.findViewById(R.id.group1);
                            TextView size = (TextView)findViewById(R.id.size);
                            // Each checked radio maps to a size: group1 gives 15, group2 17,
                            // group3 19, group4 21. If none is checked, appId keeps its value.
                            if (group1.isChecked()) appId = 15;
                            if (((RadioButton)sizeView.findViewById(R.id.group2)).isChecked()) appId = 17;
                            if (((RadioButton)sizeView.findViewById(R.id.group3)).isChecked()) appId = 19;
                            if (((RadioButton)sizeView.findViewById(R.id.group4)).isChecked()) appId = 21;
                            SharedPreferences sp = getSharedPreferences("share_login",MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putInt("size",appId);
                            // commit writes synchronously, so the size is saved before the views
                            // are resized.
                            editor.commit();

                            // The size is sent to the server only for a logged-in user; it is
                            // always saved locally.
                            if (!prefix.equals("")){
                                new Thread(new Runnable() {
                                    public void run() {
                                        String url = new StringBuilder("http://").append(TextLinkUtil.host).append("/getuser.aspx?type=3&kind=ztsize&value=").append(appId).append("&phone=").append(prefix).toString();
                                        AppUtil.httpGet(url); }
                                }).start();
                            }

                            ((TextView) findViewById(R.id.txt_shicai)).setTextSize(appId);
                            ((TextView) findViewById(R.id.txt_memo)).setTextSize(appId);
                            ((TextView)findViewById(R.id.txt_gongxiao)).setTextSize(appId);
                            ((TextView)findViewById(R.id.txt_zuoyong)).setTextSize(appId);
                            ((TextView)findViewById(R.id.txt_chuchu)).setTextSize(appId);
                        }
                    });
                    builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which){ }
                    });
                    builder.create().show();
                    // The menu closes as soon as the size dialog opens, so the dialog's buttons
                    // act on the activity's views, not on the menu.
                    popupMenu.dismiss();
                }
            });
        }
    }

    /**
     * Parses the JSON detail and fills the views from the first row of "Table". It touches views,
     * so it must run on the UI thread. A parse error is only printed, leaving the screen partly
     * filled.
     */
    public static void showDetail(ChaDetailActivity activity, final String content, final String vtag) {
        JSONObject jsonObject;
        LsDbHelper lsHelper;

        try {
            jsonObject = new JSONObject(content);
            // Re-caching happens only when vtag is "1" and count is positive; the first load
            // passes "", so only the refreshed copy replaces the cached text.
            if (jsonObject.getInt("count") > 0 && vtag.equals("1"))
            {
                // 缓存下载的数据
                activity.dbHelper.deleteInfo("url='/getcha.aspx?type=2&id=" + activity.chaId.toString()+"'");
                // The old row is deleted first so the key keeps a single entry.
                activity.dbHelper.saveInfo("/getcha.aspx?type=2&id=" + activity.chaId.toString(), content);
            }

            JSONArray jsonArray = jsonObject.getJSONArray("Table");
            // With an empty "Table" array nothing is shown and no history row is saved.
            if(jsonArray.length() > 0)
            {
                JSONObject tmp = jsonArray.getJSONObject(0);
                activity.chaTitle = tmp.getString("title");
                activity.showTitle(activity.chaTitle);

                TextView txt_shicai = (TextView)activity.findViewById(R.id.txt_shicai);
                txt_shicai.setTextSize(appId);
                txt_shicai.setText(tmp.getString("yuanliao"));
                // Keyword links are added only when "zcykey" is non-empty, using the ids in
                // "zcykeyid".
                if (!Objects.equals(tmp.getString("zcykey"), ""))
                TextLinkUtil.linkKeywords(txt_shicai, tmp.getString("zcykey"),
                                                        tmp.getString("zcykeyid"), activity, "zhongcaoyao");

                TextView txt_memo = (TextView)activity.findViewById(R.id.txt_memo);
                txt_memo.setTextSize(appId);
                txt_memo.setText(tmp.getString("fangfa"));

                TextView txt_gongxiao = (TextView)activity.findViewById(R.id.txt_gongxiao);
                txt_gongxiao.setTextSize(appId);
                txt_gongxiao.setText(tmp.getString("gongxiao"));

                // An empty "zuoyong" hides both its header and its card rather than showing an
                // empty section; "chuchu" below works the same way.
                if (!tmp.getString("zuoyong").equals("")) {
                    TextView txt_zuoyong = (TextView) activity.findViewById(R.id.txt_zuoyong);
                    txt_zuoyong.setTextSize(appId);
                    txt_zuoyong.setText(tmp.getString("zuoyong"));
                }
                else
                {
                    LinearLayout zy1 = (LinearLayout)activity.findViewById(R.id.txt_zuoyong1);
                    CardView zy2 = (CardView) activity.findViewById(R.id.txt_zuoyong2);
                    zy1.setVisibility(View.GONE);
                    zy2.setVisibility(View.GONE);
                }

                if (!tmp.getString("chuchu").equals("")) {
                    TextView txt_chuchu = (TextView) activity.findViewById(R.id.txt_chuchu);
                    txt_chuchu.setTextSize(appId);
                    txt_chuchu.setText(tmp.getString("chuchu"));
                }
                else
                {
                    LinearLayout cc1 = (LinearLayout)activity.findViewById(R.id.txt_chuchu1);
                    CardView cc2 = (CardView) activity.findViewById(R.id.txt_chuchu2);
                    cc1.setVisibility(View.GONE);
                    cc2.setVisibility(View.GONE);
                }

                // Each successful display saves the record under type "3" through LsDbHelper,
                // after the title has been set.
                lsHelper = LsDbHelper.getInstance(activity,1);
                lsHelper.openDatabase();
                lsHelper.saveLsInfo(activity.chaId,activity.chaTitle,"3");
                lsHelper.closeDatabase();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
