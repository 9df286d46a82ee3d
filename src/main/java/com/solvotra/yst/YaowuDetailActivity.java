/*
 * Shows the detail page for one yaowu record, chosen by the "Id" intent extra. onCreate shows a
 * loading dialog and starts a worker thread that calls fetchDetailJson, which returns the JSON
 * cached in InfoDbHelper under the request path or, on a miss, reads it from the server. Fresh
 * server JSON is saved to the cache, while cached JSON also starts a YaowuSyncTask on another
 * thread. In both cases a YaowuShowRunnable is posted to the UI thread, and populateDetail fills
 * the views from the JSON. The overflow menu toggles the collected state and opens a font-size
 * dialog that stores its choice in TextLinkUtil.appId and SharedPreferences.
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
import app.util.FileUtil;

import app.db.InfoDbHelper;
import app.db.InfoRecord;
import app.db.LsDbHelper;
import app.db.ScDbHelper;
import app.richtext.PopupMenu;
import app.richtext.TextLinkUtil;
import app.yst.ui.SearchMenuActivity;
import app.yst.ui.YaowuShowRunnable;
import app.yst.ui.YaowuSyncTask;

import java.text.SimpleDateFormat;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YaowuDetailActivity extends SearchMenuActivity implements View.OnClickListener,PopupMenu.OnItemClickListener{
    public ImageView moreButton;
    /**
     * Stays null until the first tap on moreButton, then holds the most recently built menu so
     * onClick can tell whether it is still showing.
     */
    public PopupMenu popupMenu;

    /**
     * Read once in onCreate before the worker thread starts; it builds the cache path, the history
     * and collection rows and every server URL.
     */
    public Integer yaowuId;
    /**
     * Set by populateDetail from the first "Table" row; the collect request and the history and
     * collection rows use it.
     */
    public String yaowuTitle;
    /**
     * Opened in onCreate and closed in onDestroy; populateDetail reaches it through the activity
     * reference to rewrite the cache row.
     */
    public InfoDbHelper dataCache;
    /**
     * Set to true by fetchDetailJson only when the cached memo is non-empty; the worker thread
     * uses it to choose between saving the JSON and starting a sync.
     */
    public Boolean fromCache = false;
    public Dialog loadingDialog;
    /**
     * Row returned by getInfoByUrl for the request path; an empty memo means there is no cached
     * copy.
     */
    public InfoRecord cachedEntry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaowu_detail);
        //打开信息类型数据库
        dataCache = InfoDbHelper.getInstance(this, 1);
        dataCache.openDatabase();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Intent yaowuIntent =getIntent();
        yaowuId = yaowuIntent.getExtras().getInt("Id");
        //为moreButton设置点击事件
        moreButton = (ImageView)findViewById(R.id.othermenu2);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(this);
        //加载对话框
        loadingDialog=new Dialog(YaowuDetailActivity.this, R.style.progress_dialog);
        loadingDialog.setContentView(R.layout.dialog);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog cannot be dismissed by touching outside it, so it stays up until the worker
        // thread dismisses it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        // The cache read and the network read both run off the main thread; view changes go back
        // to the UI thread through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String detailJson = fetchDetailJson();
                //填充数据
                if(detailJson!=null) {
                    if (!fromCache) {
                        // The key matches the path fetchDetailJson looks up, so the next launch
                        // finds it: for yaowuId 12 both are "/getyaowu.aspx?type=3&id=12".
                        dataCache.saveInfo("/getyaowu.aspx?type=3&id=" + yaowuId.toString(), detailJson);
                    } else {
                        // Only JSON that came from the cache gets this extra YaowuSyncTask pass,
                        // on its own thread so the display is not held up.
                        YaowuSyncTask yaowuSyncTask = new YaowuSyncTask(YaowuDetailActivity.this);
                        new Thread(yaowuSyncTask).start();
                    }
                    YaowuShowRunnable yaowuShowRunnable = new YaowuShowRunnable(YaowuDetailActivity.this, detailJson,"");
                    // Views may only be touched on the UI thread, so the display work is posted
                    // instead of run here.
                    runOnUiThread(yaowuShowRunnable);
                }
                else {
                    loadingDialog.dismiss();
                    AppUtil.showNetworkError(YaowuDetailActivity.this);
                }
                // Runs after both branches, so the dialog is dismissed whether or not data
                // arrived.
                loadingDialog.dismiss();
            }
        }).start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭数据库
        dataCache.closeDatabase();
    }

    /**
     * Expects JSON with an int "count" and a "Table" array, and reads only the first row. When
     * syncOrRedisplay is "1" and count is above zero, the cache row for this id is deleted and
     * saved again with detailJson. Each section with a non-empty field gets its text and the size
     * in TextLinkUtil.appId. For fenxi, jinji and yingyong an empty field hides the text view
     * together with its heading and containers. A JSONException, such as a missing key, is printed
     * and stops filling the remaining sections. Must run on the UI thread because it changes
     * views.
     */
    public static void populateDetail(YaowuDetailActivity activity, String detailJson, String syncOrRedisplay) {
        try {
            JSONObject result =new JSONObject(detailJson);
            int count = result.getInt("count");
            //处理缓存更新
            if (count>0&&syncOrRedisplay.equals("1")) {
                // The condition quotes the same path that saveInfo stores, e.g.
                // url='/getyaowu.aspx?type=3&id=12', so only this record's row is removed.
                activity.dataCache.deleteInfo("url='/getyaowu.aspx?type=3&id=" + activity.yaowuId.toString() +"'");
                activity.dataCache.saveInfo("/getyaowu.aspx?type=3&id=" + activity.yaowuId.toString(), detailJson);
            }
            String[] chengfenArrray = new String[count];
            JSONArray chengfenTable = result.getJSONArray("Table");
            // With an empty Table, nothing is shown and no history entry is written.
            if (chengfenTable.length() > 0) {
                //获取结果集的第1个记录
                JSONObject onebody = chengfenTable.getJSONObject(0);
                activity.yaowuTitle = onebody.getString("title");
                activity.showTitle(activity.yaowuTitle);
                //设置文字
                if (!Objects.equals(onebody.getString("chengfen"), "")) {
                    TextView chengfenTextView = (TextView) activity.findViewById(R.id.txt_chengfen);
                    chengfenTextView.setText(onebody.getString("chengfen"));
                    // The size comes from TextLinkUtil.appId, which the size dialog sets to 15,
                    // 17, 19 or 21.
                    chengfenTextView.setTextSize(TextLinkUtil.appId);
                    // The keyword list and its ids go to linkKeywords with kind "zhongcaoyao", and
                    // only when zcykey is non-empty; fenxi below does the same.
                    if (!Objects.equals(onebody.getString("zcykey"), "")) {
                        TextLinkUtil.linkKeywords(chengfenTextView, onebody.getString("zcykey"), onebody.getString("zcykeyid"), activity, "zhongcaoyao");
                    }
                }
                // Unlike the three sections below, chengfen and gongneng are never hidden; an
                // empty value just leaves the layout's own text.
                if (!Objects.equals(onebody.getString("gongneng"), "")) {
                    TextView gongnengTextView = (TextView) activity.findViewById(R.id.txt_gongnent);
                    gongnengTextView.setText(onebody.getString("gongneng"));
                    gongnengTextView.setTextSize(TextLinkUtil.appId);
                }
                TextView fenxiTextView = (TextView) activity.findViewById(R.id.txt_fenxi);
                if (!Objects.equals(onebody.getString("fenxi"), "")) {
                    fenxiTextView.setText(onebody.getString("fenxi"));
                    fenxiTextView.setTextSize(TextLinkUtil.appId);
                    if (!Objects.equals(onebody.getString("zcykey"), "")) {
                        TextLinkUtil.linkKeywords(fenxiTextView, onebody.getString("zcykey"), onebody.getString("zcykeyid"), activity, "zhongcaoyao");
                    }
                } else {
                    // The heading txt_3 and the containers fenxi1 and fenxi2 are hidden too, so no
                    // empty card is left behind.
                    fenxiTextView.setVisibility(View.GONE);
                    ((TextView) activity.findViewById(R.id.txt_3)).setVisibility(View.GONE);
                    ((LinearLayout) activity.findViewById(R.id.fenxi1)).setVisibility(View.GONE);
                    ((CardView) activity.findViewById(R.id.fenxi2)).setVisibility(View.GONE);
                }
                TextView jinjiTextView = (TextView) activity.findViewById(R.id.txt_jinji);
                if (!Objects.equals(onebody.getString("jinji"), "")) {
                    jinjiTextView.setText(onebody.getString("jinji"));
                    jinjiTextView.setTextSize(TextLinkUtil.appId);
                } else {
                    jinjiTextView.setVisibility(View.GONE);
                    ((TextView) activity.findViewById(R.id.txt_4)).setVisibility(View.GONE);
                    ((LinearLayout) activity.findViewById(R.id.txt_jinji1)).setVisibility(View.GONE);
                    ((CardView) activity.findViewById(R.id.txt_jinji2)).setVisibility(View.GONE);
                }
                TextView yingyongTextView = (TextView) activity.findViewById(R.id.txt_yingyong);
                if (!Objects.equals(onebody.getString("yingyong"), "")) {
                    yingyongTextView.setText(onebody.getString("yingyong"));
                    yingyongTextView.setTextSize(TextLinkUtil.appId);
                } else {
                    yingyongTextView.setVisibility(View.GONE);
                    ((TextView) activity.findViewById(R.id.txt_5)).setVisibility(View.GONE);
                    ((LinearLayout) activity.findViewById(R.id.txt_yingyong1)).setVisibility(View.GONE);
                    ((CardView) activity.findViewById(R.id.txt_yingyong2)).setVisibility(View.GONE);
                }
                // Every display that reaches this point records the id and title in history with
                // type "5"; the helper is opened and closed around this single write.
                LsDbHelper lsDbHelper = LsDbHelper.getInstance(activity, 1);
                lsDbHelper.openDatabase();
                lsDbHelper.saveLsInfo(activity.yaowuId, activity.yaowuTitle, "5");
                lsDbHelper.closeDatabase();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Only moreButton has this listener. While the menu is showing, the tap is ignored so a second
     * menu is not stacked on top. Otherwise a new PopupMenu is built each time, with this activity
     * as its item listener, and dropped down under the tapped view.
     */
    public void onClick(View v) {
        if (popupMenu != null && popupMenu.isShowing()) {
            return;
        }
        PopupMenu.PopupMenuBuilder mPopuBuilder = new PopupMenu.PopupMenuBuilder(YaowuDetailActivity.this);
        mPopuBuilder.setLayoutResource(R.layout.popup_down_menu);
        mPopuBuilder.setSize(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopuBuilder.setAnimationStyle(R.style.AnimDown);
        mPopuBuilder.listener = this;
        popupMenu = mPopuBuilder.build();
        popupMenu.showAsDropDown(v);
    }
    @Override
    public void onItemClick(final View popupView, int id) {
        if (id==R.layout.popup_down_menu) {//下拉菜单
            LinearLayout scButton=(LinearLayout)popupView.findViewById(R.id.tv_sc);
            LinearLayout sizeButton=(LinearLayout)popupView.findViewById(R.id.tv_size);
            //设置收藏状态
            ScDbHelper scDbHelper = ScDbHelper.getInstance(popupView.getContext(), 1);
            scDbHelper.openDatabase();
            Boolean isStore = scDbHelper.isCollected(yaowuId, "5");
            scDbHelper.closeDatabase();
            // Only the collected state is applied here; otherwise the layout's default label
            // stays, and the click handler later compares against it.
            if (isStore) {//已经是收藏了
                ImageView scImage = (ImageView) popupView.findViewById(R.id.sc1);
                TextView scText = (TextView) popupView.findViewById(R.id.sc2);
                scImage.setImageResource(R.drawable.shoucang3);
                scText.setText("已收藏");
            }
            //收藏或取消收藏
            scButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断是否登录
                    //如果没有登录，跳转到登录
                    if (TextLinkUtil.prefix.equals("")) {
                        Intent intent = new Intent(v.getContext(), UserLoginActivity.class);
                        startActivity(intent);
                    } else {//已经登录,收藏

                        final ImageView scImage = (ImageView) popupView.findViewById(R.id.sc1);
                        final TextView scText = (TextView) popupView.findViewById(R.id.sc2);
                        // The visible label holds the toggle state: "收藏" means not yet collected,
                        // so the tap adds; any other label removes.
                        if (scText.getText().toString().equals("收藏")) {//收藏
                            //联网
                            Runnable runnable = new Runnable() {
                                public void run() {
                                    // Adding sends objid, objname, userid, typeid=5 and add=1;
                                    // removing below sends add=0 and no objname.
                                    String scUrl = "http://" + TextLinkUtil.host + "/getuser.aspx?type=4&objid=" + yaowuId + "&objname=" + yaowuTitle + "&userid=" + TextLinkUtil.prefix + "&typeid=5&add=1";
                                    FileUtil.readUrl(scUrl);
                                }
                            };
                            new Thread(runnable).start();
                            scImage.setImageResource(R.drawable.shoucang3);
                            scText.setText("已收藏");
                            ScDbHelper scDbHelper = ScDbHelper.getInstance(popupView.getContext(), 1);
                            scDbHelper.openDatabase();
                            scDbHelper.saveScInfo(yaowuId, yaowuTitle, "5");
                            scDbHelper.closeDatabase();
                            Toast.makeText(v.getContext(), "收藏成功！可在“我的收藏”里查看", Toast.LENGTH_LONG).show();
                        } else {//取消收藏
                            //联网
                            Runnable runnable = new Runnable() {
                                public void run() {
                                    String scUrl = "http://" + TextLinkUtil.host + "/getuser.aspx?type=4&objid=" + yaowuId + "&userid=" + TextLinkUtil.prefix + "&typeid=5&add=0";
                                    FileUtil.readUrl(scUrl);
                                }
                            };
                            new Thread(runnable).start();
                            scImage.setImageResource(R.drawable.shoucang2);
                            scText.setText("收藏");
                            ScDbHelper scDbHelper = ScDbHelper.getInstance(popupView.getContext(), 1);
                            scDbHelper.openDatabase();
                            // Builds a condition such as "objid=12 and type='5'", which matches
                            // the row saveScInfo stored with type "5".
                            scDbHelper.deleteScInfo(new StringBuilder("objid=").append(yaowuId).append(" and type='5'").toString());
                            scDbHelper.closeDatabase();
                            Toast.makeText(v.getContext(), "已取消收藏！", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            sizeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a dialog with four size choices and pre-checks the one matching the
                    // current TextLinkUtil.appId; any other value leaves none checked.
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setTitle("选择内容显示的字体大小：");
                    LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_selsize, null);
                    //根据当前字体大小，选中相应的选项
                    switch (TextLinkUtil.appId) {
                        case 15:
                            RadioButton group1 = (RadioButton) layout.findViewById(R.id.group1);
                            group1.setChecked(true);
                            break;
                        case 17:
                            RadioButton group2 = (RadioButton) layout.findViewById(R.id.group2);
                            group2.setChecked(true);
                            break;
                        case 19:
                            RadioButton group3 = (RadioButton) layout.findViewById(R.id.group3);
                            group3.setChecked(true);
                            break;
                        case 21:
                            RadioButton group4 = (RadioButton) layout.findViewById(R.id.group4);
                            group4.setChecked(true);
                            break;
                        default:
                            break;
                    }
                    builder.setView(layout);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each checked button sets appId in turn; if none is checked, appId
                            // keeps its old value.
                            RadioButton group1 = (RadioButton) layout.findViewById(R.id.group1);
                            TextView showParaText = (TextView) findViewById(R.id.size);
                            if (group1.isChecked()) {
                                TextLinkUtil.appId = 15;
                            }
                            RadioButton group2 = (RadioButton) layout.findViewById(R.id.group2);
                            if (group2.isChecked()) {
                                TextLinkUtil.appId = 17;
                            }
                            RadioButton group3 = (RadioButton) layout.findViewById(R.id.group3);
                            if (group3.isChecked()) {
                                TextLinkUtil.appId = 19;
                            }
                            RadioButton group4 = (RadioButton) layout.findViewById(R.id.group4);
                            if (group4.isChecked()) {
                                TextLinkUtil.appId = 21;
                            }
                            //保存用户配置（字体大小）
                            SharedPreferences userSettings = getSharedPreferences("share_login", MODE_PRIVATE);
                            SharedPreferences.Editor editor = userSettings.edit();
                            editor.putInt("size", TextLinkUtil.appId);
                            editor.commit();
                            // Only a logged-in user sends the size to the server, on a background
                            // thread, and the reply is not used.
                            if(!TextLinkUtil.prefix.equals("")){
                            	//向服务器发送，保存记录
                            	Runnable runnable = new Runnable() {
								
									@Override
									public void run() {
										//保存
		                                String sizeResult = FileUtil.readUrl(
		                                    new StringBuilder("http://").append(TextLinkUtil.host).append("/getuser.aspx?type=3&kind=ztsize&value=")
		                                    .append(TextLinkUtil.appId).append("&phone=").append(TextLinkUtil.prefix).toString());
									}
								};
								Thread thread = new Thread(runnable);
								thread.start();
                            }
                            //设置显示字体的大小
                            ((TextView) findViewById(R.id.txt_chengfen)).setTextSize(TextLinkUtil.appId);
                            ((TextView) findViewById(R.id.txt_gongnent)).setTextSize(TextLinkUtil.appId);
                            ((TextView) findViewById(R.id.txt_fenxi)).setTextSize(TextLinkUtil.appId);
                            ((TextView) findViewById(R.id.txt_jinji)).setTextSize(TextLinkUtil.appId);
                            ((TextView) findViewById(R.id.txt_yingyong)).setTextSize(TextLinkUtil.appId);


                        }
                    });
                    // Cancel leaves appId, the preferences and the views unchanged.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing
                        }
                    });
                    builder.create().show();
                    //关闭下拉菜单
                    popupMenu.dismiss();
                }
            });
        }
    }

    /**
     * 获取药物详细信息，并返回json字符串
     * 先到本地查询，如果没有找到，则到服务器查询
     * */
    public String fetchDetailJson(){
        String detailJson;
        //先从本地尝试获取，缓存数据库记录
        String url="/getyaowu.aspx?type=3&id="+yaowuId.toString();
        cachedEntry=dataCache.getInfoByUrl(url);
        // cachedEntry is used without a null check, so getInfoByUrl must return an entry with an
        // empty memo when nothing is cached.
        if(cachedEntry.memo.equals("")){//没有缓存
            //从服务器获取
            detailJson = FileUtil.readUrl(
                new StringBuilder("http://").append(TextLinkUtil.host).append("/getyaowu.aspx?type=3&updatetime=&id=").append(yaowuId.toString()).append(TextLinkUtil.queryParam).toString());
        }else{//缓存了，直接获取json
            detailJson=cachedEntry.memo;
            fromCache = true;
        }
        return detailJson;
    }
}
