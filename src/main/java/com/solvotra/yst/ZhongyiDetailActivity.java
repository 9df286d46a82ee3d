/*
 * Shows one detail entry. onCreate reads the entry id from the launching intent, opens the shared
 * info cache and runs fetchDetail on a worker thread, which returns the cached JSON or requests it
 * from the server. The result is posted to the UI thread through ZhongyiDetailUpdateTask, and
 * parseDetail fills in the title and rich-text body and records the visit in the history store. A
 * menu button opens a drop-down popup, and onItemClick wires up two actions there: a favorite
 * toggle kept in both the local favorites table and on the server, and a text-size dialog. The
 * cache database stays open from onCreate until onDestroy.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.content.Context;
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

import android.support.v7.app.AlertDialog;

import com.solvotra.yst.util.RichText;

import app.common.text.util.TextBuilder;
import app.util.AppUtil;
import app.yst.ui.SearchMenuActivity;
import app.yst.ui.ZhongyiDetailTask;
import app.yst.ui.ZhongyiDetailUpdateTask;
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

// 中医详情
public class ZhongyiDetailActivity extends SearchMenuActivity implements View.OnClickListener, PopupMenu.OnItemClickListener {
    /**
     * Read from the intent extra "Id" in onCreate. It forms every cache key, history row, favorite
     * row and server request for this screen.
     */
    public Integer detailId;                             // 详情编号
    /**
     * Set only by parseDetail from the first row of the response, so it stays null until a result
     * has been parsed.
     */
    public String title;                            // 标题
    /**
     * Set to true by fetchDetail on a cache hit. The worker in onCreate reads it to choose between
     * storing the result and starting ZhongyiDetailTask.
     */
    public Boolean fromCache=false;
    /**
     * Opened in onCreate and closed in onDestroy, so any use must fall between the two.
     */
    public InfoDbHelper cache;                   // 缓存数据库
    public ImageView otherMenuButton;
    /**
     * Holds the most recently built menu. onClick checks it so a second popup is not stacked, and
     * the size dialog dismisses it.
     */
    public PopupMenu popupMenu;
    public Dialog loadingDialog;
    public  LsDbHelper textStore;
    /**
     * Row from the last cache lookup in fetchDetail; its memo is empty on a miss.
     */
    public  InfoRecord detailCache;

    /**
     * Expects a JSON object with an int "count" and an array "Table". refresh must be non-null
     * because equals is called on it. A missing key or malformed text ends in the catch, and
     * nothing after that point is applied.
     */
    public static void parseDetail(ZhongyiDetailActivity activity, String result, final String refresh){              // 解析数据
        String tableName="Table";
        final JSONObject jsonMessage;
        try {
            jsonMessage = new JSONObject(result);
            int count=jsonMessage.getInt("count");
            // Only a non-empty result with refresh "1" replaces the cache row. The old row for the
            // same URL is deleted first, so one row remains per entry. onCreate passes "" here, so
            // its own result never rewrites the cache through this path.
            if ((count>0)&&(refresh.equals("1"))){
                activity.cache.deleteInfo("url='"+"/getzhongyi.aspx?type=2&id="+activity.detailId.toString()+"'");
                activity.cache.saveInfo("/getzhongyi.aspx?type=2&id="+activity.detailId.toString(),result);           // 将获取的信息存入cache
            }
            String title[]= new String[count];
            // Only element 0 is read. An empty table leaves the title and body untouched and
            // records no history.
            JSONArray array = jsonMessage.getJSONArray(tableName);
            if (array.length() > 0) {
                JSONObject object = array.getJSONObject(0);
                activity.title=object.getString("title");
                activity.showTitle(activity.title);
                String memo = object.getString("memo");
                RichText richText = (RichText) activity.findViewById(R.id.richtext_view);
                richText.setRichText(memo);
                // Applies the size currently held in TextLinkUtil.appId, the same value the size
                // dialog writes.
                richText.setTextSize(TextLinkUtil.appId);

                // History rows use type "13", the same type code this screen uses for favorites.
                // The store is opened and closed around the single save.
                activity.textStore = LsDbHelper.getInstance(activity, 1);      // 把访问历史保存在数据库中
                activity.textStore.openDatabase();
                activity.textStore.saveLsInfo(activity.detailId,activity.title,"13");
                activity.textStore.closeDatabase();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap while the popup is showing does nothing, so only one popup exists at a time.
        if(popupMenu!=null && popupMenu.isShowing()){
            return;
        }

        PopupMenu.PopupMenuBuilder builder = new PopupMenu.PopupMenuBuilder(this);
        builder.setLayoutResource(R.layout.popup_down_menu);
        builder.setSize(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setAnimationStyle(R.style.AnimDown);
        // Routes item handling to onItemClick, which receives the popup's inflated view and its
        // layout id.
        builder.listener = this;
        popupMenu = builder.build();
        popupMenu.showAsDropDown(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongyi_detail);
        // The worker thread and fetchDetail rely on this database staying open until onDestroy.
        cache = InfoDbHelper.getInstance(this, 1);         // 使用数据库缓存
        cache.openDatabase();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras with an "Id" int. Without extras, getExtras
        // returns null and this line throws.
        detailId = extras.getInt("Id");

        otherMenuButton = (ImageView) findViewById(R.id.othermenu2);     // 菜单按钮
        otherMenuButton.setVisibility(View.VISIBLE);
        otherMenuButton.setOnClickListener(this);

        loadingDialog = new Dialog(this, R.style.progress_dialog);                // 加载对话框
        loadingDialog.setContentView(R.layout.dialog);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog stays up until the worker finishes, whether or not it got a result.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        Thread networkThread =new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread because fetchDetail may make a blocking network request.
                String result = fetchDetail();        // 先查询缓存，没有查询结果再从网络获取
                if (result == null) {
                    loadingDialog.dismiss();
                    AppUtil.showNetworkError(ZhongyiDetailActivity.this);
                } else {
                    // A fresh network result is stored through TextBuilder.cacheDetail under the
                    // key built from detailId. A cached result instead starts ZhongyiDetailTask on
                    // another thread, while the cached text is still shown right away.
                    if (!fromCache) {                        // 缓存未命中，存入缓存
                        TextBuilder.cacheDetail(detailId,TextBuilder.of("/getzhongyi.aspx?type=2&id="),cache,result);
                    }else{
                        new Thread(new ZhongyiDetailTask(ZhongyiDetailActivity.this)).start();
                    }
                    // View changes must happen on the UI thread, so parsing and display are posted
                    // there with an empty refresh flag.
                    runOnUiThread(new ZhongyiDetailUpdateTask(ZhongyiDetailActivity.this, result,""));
                }
                loadingDialog.dismiss();
            }
        });
        networkThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the openDatabase call in onCreate.
        cache.closeDatabase();
    }

    public String fetchDetail(){
        // The cache key is the path plus the id. For example, detailId 7 gives
        // "/getzhongyi.aspx?type=2&id=7", the same key parseDetail deletes and saves.
        detailCache = cache.getInfoByUrl(TextBuilder.of("/getzhongyi.aspx?type=2&id=").append(detailId.toString()).toString());
        String remoteUrl="";
        // The row's memo must be non-null. On a miss, the remote URL adds an empty updatetime
        // parameter before the id.
        if (detailCache.memo.equals("")){        // 缓存未命中
            remoteUrl="http://"+TextLinkUtil.host+"/getzhongyi.aspx?type=2&updatetime=&id="+detailId.toString();
        }else{                                    // 缓存命中
            fromCache=true;
            return detailCache.memo;
        }
        // A null return is treated by onCreate as a network error.
        return TextBuilder.requestText(TextBuilder.of(remoteUrl),"&var=1");
    }

    @Override
    public void onItemClick(final View view, int layoutResId) {
        // Callbacks for other popup layouts are ignored.
        if (layoutResId==R.layout.popup_down_menu){
            final LinearLayout scView=(LinearLayout)view.findViewById(R.id.tv_sc);          // 收藏
            final LinearLayout sizeView=(LinearLayout)view.findViewById(R.id.tv_size);          // 字体大小

            // The favorite state is read once, when the popup opens, to set the icon and label.
            // From then on the label serves as the toggle state for later taps.
            ScDbHelper scHelper = TextBuilder.scHelper(view, 1);
            Boolean exist = scHelper.isCollected(detailId,"13");
            scHelper.closeDatabase();
            if (exist){
                ImageView textSc1=(ImageView)view.findViewById(R.id.sc1);
                TextView textSc2=(TextView)view.findViewById(R.id.sc2);
                textSc1.setImageResource(R.drawable.shoucang3);
                textSc2.setText("已收藏");
            }

            scView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // An empty TextLinkUtil.prefix takes the login path; otherwise the prefix is
                    // sent as the userid.
                    if(TextLinkUtil.prefix.equals("")){                    // 未登录，显示登录画面
                        Intent loginIntent = new Intent(v.getContext(),UserLoginActivity.class);
                        startActivity(loginIntent);
                    }else {
                        ImageView textSc1=(ImageView)view.findViewById(R.id.sc1);
                        TextView textSc2=(TextView)view.findViewById(R.id.sc2);
                        // The label decides the action: exactly "收藏" adds a favorite, and any
                        // other text removes it. The label must therefore stay in step with the
                        // stored state.
                        if (textSc2.getText().toString().equals("收藏")){
                            // The server request is built in a Runnable and handed to
                            // toggleFavorite together with the icon, drawable and label to show.
                            // The add request carries objname; the remove request does not.
                            TextBuilder.toggleFavorite(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    TextBuilder.sendRequest(
                                            TextBuilder.of("http://").append(TextLinkUtil.host)     // 应用服务器收藏
                                                .append("/getuser.aspx?type=4&objid=").append(detailId)       // 类型为收藏
                                                .append("&objname=").append(title)
                                                .append("&userid=").append(TextLinkUtil.prefix)
                                                .append("&typeid=13&add=1"),
                                            "&var=1");
                                }
                            }),textSc1,R.drawable.shoucang3,textSc2,"已收藏");
                            // The local favorites table is updated with the same id and type "13"
                            // that isCollected checks.
                            ScDbHelper scHelper = TextBuilder.scHelper(view, 1);
                            scHelper.saveScInfo(detailId, title,"13");
                            scHelper.closeDatabase();
                            Toast.makeText(v.getContext(), "收藏成功！可在“我的收藏”里查看", Toast.LENGTH_LONG).show();
                        }else{
                            TextBuilder.toggleFavorite(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    TextBuilder.sendRequest(
                                            TextBuilder.of("http://").append(TextLinkUtil.host)     // 应用服务器取消收藏
                                                .append("/getuser.aspx?type=4&objid=").append(detailId)       // 类型为收藏
                                                .append("&userid=").append(TextLinkUtil.prefix)
                                                .append("&typeid=13&add=0"),
                                            "&var=1");
                                }
                            }),textSc1,R.drawable.shoucang2,textSc2,"收藏");
                            ScDbHelper scHelper = TextBuilder.scHelper(view, 1);
                            // For detailId 7 the delete filter reads "objid=7 and type='13'".
                            scHelper.deleteScInfo(TextBuilder.of("objid=").append(detailId).append(" and type='13'").toString());
                            scHelper.closeDatabase();
                            Toast.makeText(v.getContext(), "已取消收藏！", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            sizeView.setOnClickListener(new View.OnClickListener() { // 字体设置
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setTitle("选择内容显示的字体大小：");
                    final LinearLayout sizeView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_selsize, null);
                    // Preselects the radio button for the current size. Any value other than 15,
                    // 17, 19 or 21 leaves none checked.
                    switch (TextLinkUtil.appId) {
                        case 15:
                            ((RadioButton)sizeView.findViewById(R.id.group1)).setChecked(true);
                            break;
                        case 17:
                            ((RadioButton)sizeView.findViewById(R.id.group2)).setChecked(true);
                            break;
                        case 19:
                            ((RadioButton)sizeView.findViewById(R.id.group3)).setChecked(true);
                            break;
                        case 21:
                            ((RadioButton)sizeView.findViewById(R.id.group4)).setChecked(true);
                            break;
                    }
                    builder.setView(sizeView);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {        // 确定
                            // Each checked radio button writes its size. If none is checked, the
                            // size is left as it was.
                            RadioButton r1 = (RadioButton) sizeView.findViewById(R.id.group1);
                            TextView textSize = (TextView) findViewById(R.id.size);
                            if (r1.isChecked()) {
                                TextLinkUtil.appId = 15;
                            }
                            RadioButton r2 = (RadioButton) sizeView.findViewById(R.id.group2);
                            if (r2.isChecked()) {
                                TextLinkUtil.appId = 17;
                            }
                            RadioButton r3 = (RadioButton) sizeView.findViewById(R.id.group3);
                            if (r3.isChecked()) {
                                TextLinkUtil.appId = 19;
                            }
                            RadioButton r4 = (RadioButton) sizeView.findViewById(R.id.group4);
                            if (r4.isChecked()) {
                                TextLinkUtil.appId = 21;
                            }
                            // Stored under "size" in the "share_login" preferences; commit writes
                            // synchronously before the callback returns.
                            SharedPreferences preferences = getSharedPreferences("share_login", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("size", TextLinkUtil.appId);
                            editor.commit();
                            // The server copy is sent only for a logged-in user, and on a
                            // background thread so the dialog callback does not block.
                            if (!TextLinkUtil.prefix.equals("")) {
                                Thread readerModeThread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TextBuilder.sendRequest(
                                                TextBuilder.of("http://").append(TextLinkUtil.host).append("/getuser.aspx?type=3&kind=ztsize&value=").append(TextLinkUtil.appId)
                                                .append("&phone=").append(TextLinkUtil.prefix),"&var=1");
                                    }
                                });
                                readerModeThread.start();
                            }
                            // Applies the new size to this screen's text at once.
                            RichText richText = (RichText) findViewById(R.id.richtext_view);
                            richText.setTextSize(TextLinkUtil.appId);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {

                        }
                    });
                    builder.create().show();
                    // The popup closes as soon as the size dialog appears, before any choice is
                    // made.
                    popupMenu.dismiss();
                }
            });

        }
    }
}
