/*
 * Shows one caipu record, chosen by the integer "Id" intent extra. onCreate opens the shared
 * InfoDbHelper cache and shows a progress dialog. A background thread then gets the JSON through
 * fetchDetailJson and passes it to CaipuDetailTask on the UI thread. populateDetail fills the
 * title and three text views, links keywords and writes a browsing entry through LsDbHelper. A
 * menu button opens a PopupMenu whose items switch the collected state, both locally in ScDbHelper
 * and on the server, and pick a text size kept in TextLinkUtil.appId. The cache connection stays
 * open from onCreate until onDestroy.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.yst.ui.CaipuDetailTask;
import app.yst.ui.CaipuUrlTask;
import app.yst.ui.SearchMenuActivity;
import app.db.InfoDbHelper;
import app.db.InfoRecord;
import app.db.LsDbHelper;
import app.db.ScDbHelper;
import app.richtext.PopupMenu;
import app.richtext.TextLinkUtil;
import app.util.AppUtil;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaipuDetailActivity extends SearchMenuActivity  implements View.OnClickListener, PopupMenu.OnItemClickListener {
    /**
     * Opened in onCreate and closed in onDestroy; populateDetail and fetchDetailJson both reach
     * the database through this field, so they depend on that window.
     */
    public InfoDbHelper cache;
    /**
     * Result of the last lookup in fetchDetailJson; an empty memo means no JSON is cached for this
     * caipuId.
     */
    public InfoRecord cache_entry;
    /**
     * Read from the "Id" extra and used to build the cache key, e.g. id 42 gives
     * /getcaipu.aspx?type=2&id=42; it is also the objid sent for collection changes.
     */
    public Integer caipuId;
    /**
     * Set from cptitle only when populateDetail finds a Table row, and used as the title in
     * history and collection records.
     */
    public String caipuTitle;
    public Dialog progressDialog;
    /**
     * Set by fetchDetailJson when the JSON came from the cache; the loader thread then skips
     * saving it again and starts CaipuUrlTask instead.
     */
    public Boolean fromCache=false;
    public ImageView menuButton;
    /**
     * Kept so onClick can ignore taps while the menu is showing, and so the size dialog can
     * dismiss it.
     */
    public PopupMenu popupMenu;

    // Fills the detail views from the JSON; when zt is "1" the cached copy is replaced first
    public static void populateDetail(final CaipuDetailActivity activity, String results, String zt)
    {
        InfoDbHelper cache=activity.cache;
        JSONObject jsonRootObject = null;
        try {
            jsonRootObject = new JSONObject(results);
            // The cached copy is replaced only when count is positive and zt is exactly "1";
            // deleting first keeps one row per url. A missing count throws JSONException, which
            // skips all rendering.
            if (jsonRootObject.getInt("count")>0 && zt.equals("1")) {
                //先容易删除原有的缓存记录
                cache.deleteInfo("url='/getcaipu.aspx?type=2&id=" + activity.caipuId.toString() + "'");
                cache.saveInfo("/getcaipu.aspx?type=2&id=" + activity.caipuId.toString(),results);
            }
            JSONArray jsonArray = jsonRootObject.getJSONArray("Table");
            // Only the first row of Table is shown; an empty array leaves the views untouched and
            // writes no history entry.
            if (jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                String title = jsonObject.getString("cptitle");
                activity.caipuTitle = title;
                activity.showTitle(activity.caipuTitle);
                TextView txt_shicai =  (TextView)activity.findViewById(R.id.txt_shicai);
                // TextLinkUtil.appId serves as the text size for all three views, here and in the
                // size dialog, so they always match.
                txt_shicai.setTextSize(TextLinkUtil.appId);
                txt_shicai.setText(jsonObject.getString("shicai"));
                // setText must run before linking, because both keyword passes work on the text
                // already in txt_shicai; each pass receives its matching id list and a category
                // string.
                if (!Objects.equals(jsonObject.getString("zcykey"), "")) {
                    TextLinkUtil.linkKeywords(txt_shicai, jsonObject.getString("zcykey"), jsonObject.getString("zcykeyid"), activity, "zhongcaoyao");
                }
                if (!Objects.equals(jsonObject.getString("swkey"), "")) {
                    TextLinkUtil.linkKeywords(txt_shicai, jsonObject.getString("swkey"), jsonObject.getString("swkeyid"), activity, "shiwu");
                }
                TextView txt_memo =  (TextView)activity.findViewById(R.id.txt_memo);
                txt_memo.setTextSize(TextLinkUtil.appId);
                txt_memo.setText(jsonObject.getString("memo"));
                TextView txt_gongxiao =  (TextView)activity.findViewById(R.id.txt_gongxiao);
                txt_gongxiao.setTextSize(TextLinkUtil.appId);
                txt_gongxiao.setText(jsonObject.getString("gongxiao"));

                //保存浏览记录
                LsDbHelper lsdb = LsDbHelper.getInstance(activity, 1);
                lsdb.openDatabase();
                lsdb.saveLsInfo(activity.caipuId, activity.caipuTitle, "2");
                lsdb.closeDatabase();
            }
        } catch (JSONException e) {
            // Parse failures are only printed, so malformed JSON leaves the screen partly or
            // wholly empty with no message to the user.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the openDatabase call in onCreate.
        cache.closeDatabase();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caipu_detail);
        cache=InfoDbHelper.getInstance(this, 1);
        cache.openDatabase();
        // getExtras() must return a bundle, so callers have to start this activity with the "Id"
        // extra.
        caipuId = getIntent().getExtras().getInt("Id");

        menuButton = (ImageView) findViewById(R.id.othermenu2);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(this);

        // Touching outside does not close the dialog; only the loader thread dismisses it, and it
        // does so after either outcome.
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Cache and network work run off the UI thread, and view updates return to it through
        // runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                String jsondata = fetchDetailJson();
                if (jsondata != null) {
                    // Fresh network JSON is saved under the cache key; cached JSON is shown right
                    // away while CaipuUrlTask runs on another thread.
                    if(!fromCache){
                        cache.saveInfo("/getcaipu.aspx?type=2&id=" + caipuId.toString(),jsondata);
                    }
                    else{
                        new Thread(new CaipuUrlTask(CaipuDetailActivity.this)).start();
                    }
                    runOnUiThread(new CaipuDetailTask(CaipuDetailActivity.this, jsondata, ""));
                }  else  {
                    // When the JSON is null, AppUtil.showNetworkError is called and no detail task
                    // is posted.
                    AppUtil.showNetworkError(CaipuDetailActivity.this);
                }

                progressDialog.dismiss();
            }}).start();
    }

    /**
     * Returns the cached memo when it is non-empty, otherwise the body of an HTTP GET to
     * TextLinkUtil.host. The code dereferences the record from getInfoByUrl, so it needs that
     * record to be non-null.
     */
    public String fetchDetailJson() {
        //先查看cache
        cache_entry = cache.getInfoByUrl("/getcaipu.aspx?type=2&id=" + caipuId.toString());
        if(cache_entry.memo.equals(""))    //无cache记录
        {
            return AppUtil.httpGet("http://" + TextLinkUtil.host + "/getcaipu.aspx?type=2&updatetime=&id=" + caipuId.toString() + "&var=1");
        }
        else
        {
            fromCache=true;
            return cache_entry.memo;
        }
    }

    @Override
    public void onClick(View v){
        // A new drop-down menu is built and anchored to the tapped view each time, unless one is
        // already showing; builder.listener routes item clicks back to onItemClick here.
        if(popupMenu != null && popupMenu.isShowing()) {
            return;
        }

        PopupMenu.PopupMenuBuilder builder = new PopupMenu.PopupMenuBuilder(this);
        builder.setLayoutResource(R.layout.popup_down_menu);
        builder.setSize(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setAnimationStyle(R.style.AnimDown);
        builder.listener = this;

        popupMenu = builder.build();
        popupMenu.showAsDropDown(v);
    }

    @Override
    public void onItemClick(final View v, int layoutResId) {
        // Only popup_down_menu is handled; the collected state is read from ScDbHelper each time
        // the menu opens, so the label matches the stored record.
        if(layoutResId == R.layout.popup_down_menu) {
            LinearLayout btn_sc= (LinearLayout)v.findViewById(R.id.tv_sc);
            LinearLayout btn_zt= (LinearLayout)v.findViewById(R.id.tv_size);
            //先查询收藏中是否已存在
            ScDbHelper db = ScDbHelper.getInstance(v.getContext(), 1);
            db.openDatabase();
            Boolean cun=db.isCollected(caipuId,"2");
            db.closeDatabase();
            // The label text holds the state: the toggle handler below checks whether sc2 still
            // shows the uncollected label to choose between adding and removing.
            if(cun)
            {
                ImageView sc1 =(ImageView)v.findViewById(R.id.sc1);
                TextView sc2 = (TextView) v.findViewById(R.id.sc2);
                sc1.setImageResource(R.drawable.shoucang3);
                sc2.setText("已收藏");
            }
            btn_sc.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty TextLinkUtil.prefix opens UserLoginActivity and changes nothing;
                    // otherwise prefix is sent as the userid.
                    if (TextLinkUtil.prefix.equals("")) {
                        Intent intent = new Intent(view.getContext(), UserLoginActivity.class);
                        startActivity(intent);
                    } else {
                        final ImageView sc1 = (ImageView) v.findViewById(R.id.sc1);
                        final TextView sc2 = (TextView) v.findViewById(R.id.sc2);
                        // Adding sends add=1 with the title, and removing sends add=0 without it.
                        // Each request runs on its own thread and its result is ignored, while the
                        // icon, label and local row change at once.
                        if (sc2.getText().toString().equals("收藏")) {
                            new Thread(new Runnable() {
                                public void run() {
                                    AppUtil.httpGet("http://" + TextLinkUtil.host + "/getuser.aspx?type=4&objid=" + caipuId + "&objname=" + caipuTitle + "&userid=" + TextLinkUtil.prefix + "&typeid=2&add=1" + "&var=1");
                                }
                            }).start();
                            sc1.setImageResource(R.drawable.shoucang3);
                            sc2.setText("已收藏");
                            //收藏记入到本地数据库
                            ScDbHelper db = ScDbHelper.getInstance(v.getContext(), 1);
                            db.openDatabase();
                            db.saveScInfo(caipuId, caipuTitle, "2");
                            db.closeDatabase();
                            Toast.makeText(view.getContext(), "收藏成功！可在“我的收藏”里查看", Toast.LENGTH_LONG).show();
                        } else {
                            new Thread(new Runnable() {
                                public void run() {
                                    AppUtil.httpGet("http://" + TextLinkUtil.host + "/getuser.aspx?type=4&objid=" + caipuId + "&userid=" + TextLinkUtil.prefix + "&typeid=2&add=0" + "&var=1");
                                }
                            }).start();
                            sc1.setImageResource(R.drawable.shoucang2);
                            sc2.setText("收藏");
                            //删除本地数据库表中的收藏记录
                            ScDbHelper db = ScDbHelper.getInstance(v.getContext(), 1);
                            db.openDatabase();
                            // Deletes by id and type, e.g. id 42 gives the condition objid=42 and
                            // type='2'.
                            db.deleteScInfo(new StringBuilder("objid=").append(caipuId).append(" and type='2'").toString());
                            db.closeDatabase();

                            Toast.makeText(view.getContext(), "已取消收藏！", Toast.LENGTH_LONG).show();
                        }
                    }
                }});

            btn_zt.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

                    builder.setTitle("选择内容显示的字体大小：").setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {// 单击取消按钮时触发,这里什么都没写,所以什么都不会做,实际要实现的内容写在setPositiveButton中
                        }
                    });
                    LayoutInflater inflater = getLayoutInflater();
                    final LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.layout_selsize, null);
                    // Pre-checks the button for the current size; only 15, 17, 19 and 21 are
                    // mapped, so any other value leaves no button checked.
                    switch (TextLinkUtil.appId) {
                        case 15: {
                            RadioButton rbtn1 = (RadioButton) layout.findViewById(R.id.group1);
                            rbtn1.setChecked(true);
                            break;
                        }
                        case 17: {
                            RadioButton rbtn2 = (RadioButton) layout.findViewById(R.id.group2);
                            rbtn2.setChecked(true);
                            break;
                        }
                        case 19: {
                            RadioButton rbtn3 = (RadioButton) layout.findViewById(R.id.group3);
                            rbtn3.setChecked(true);
                        }
                        break;
                        case 21: {
                            RadioButton rbtn4 = (RadioButton) layout.findViewById(R.id.group4);
                            rbtn4.setChecked(true);
                        }
                        break;
                    }
                    builder.setView(layout).setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Each checked button sets appId in turn; if none is checked, appId
                            // keeps its previous value.
                            RadioButton rbtn1 = (RadioButton) layout.findViewById(R.id.group1);
                            TextView size = (TextView) findViewById(R.id.size);
                            if (rbtn1.isChecked()) {
                                TextLinkUtil.appId = 15;
                            }
                            RadioButton rbtn2 = (RadioButton) layout.findViewById(R.id.group2);
                            if (rbtn2.isChecked()) {
                                TextLinkUtil.appId = 17;
                            }
                            RadioButton rbtn3 = (RadioButton) layout.findViewById(R.id.group3);
                            if (rbtn3.isChecked()) {
                                TextLinkUtil.appId = 19;
                            }
                            RadioButton rbtn4 = (RadioButton) layout.findViewById(R.id.group4);
                            if (rbtn4.isChecked()) {
                                TextLinkUtil.appId = 21;
                            }
                            // The chosen size is saved under "size" in share_login, and sent to
                            // the server only when prefix is non-empty.
                            SharedPreferences sharepre = getSharedPreferences("share_login", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharepre.edit();
                            editor.putInt("size", TextLinkUtil.appId); //存入字体大小
                            editor.commit();  //提交
                            if (!TextLinkUtil.prefix.equals("")) {
                                new Thread(new Runnable() {
                                    public void run() {
                                        AppUtil.httpGet("http://" + TextLinkUtil.host + "/getuser.aspx?type=3&kind=ztsize&value=" + TextLinkUtil.appId + "&phone=" + TextLinkUtil.prefix + "&var=1");
                                    }
                                }).start();
                            }

                            // Applies the new size to the three detail views right away, so no
                            // reload is needed.
                            TextView txt_shicai =  (TextView)findViewById(R.id.txt_shicai);
                            txt_shicai.setTextSize(TextLinkUtil.appId);
                            TextView txt_memo =  (TextView)findViewById(R.id.txt_memo);
                            txt_memo.setTextSize(TextLinkUtil.appId);
                            TextView txt_gongxiao =  (TextView)findViewById(R.id.txt_gongxiao);
                            txt_gongxiao.setTextSize(TextLinkUtil.appId);
                        }
                    });
                    builder.create().show();
                    // The popup is dismissed as soon as the dialog opens, so the dialog's
                    // callbacks look up views on the activity, not in the menu.
                    popupMenu.dismiss();
                }});
        }
    }
}
