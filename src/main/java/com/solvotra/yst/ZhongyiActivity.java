/*
 * Shows a screen of category lists, each bound to its own RecyclerView. onCreate opens the
 * InfoDbHelper cache and shows a modal loading dialog, then a worker thread reads the JSON from
 * the cache. On a miss it fetches the JSON over HTTP and saves it. The JSON is posted to the UI
 * thread through ZhongyiTask, while the static parseCategoryList turns such JSON into parallel id
 * and title arrays. bindCategoryList then picks the list view and column count from the category.
 * The cache database stays open until onDestroy.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import app.util.AppUtil;

import app.yst.ui.SearchMenuActivity;
import app.yst.ui.ZhongyiTask;
import app.list.ZhongyiAdapter;
import app.db.InfoDbHelper;
import app.richtext.TextLinkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhongyiActivity extends SearchMenuActivity {

    public Dialog loadingDialog;
    /**
     * Set to true only on a cache hit, so that a cached response is not written back again.
     */
    public Boolean fromCache = false;
    public InfoDbHelper dataCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongyi);//指定当前Activity的视图

        showTitle("中医知识");//界面标题

        // Kept open for the activity's lifetime because the worker thread reads and writes it
        // after onCreate returns; it is closed in onDestroy.
        dataCache = InfoDbHelper.getInstance(this, 1);
        dataCache.openDatabase();

        loadingDialog = new Dialog(this, R.style.progress_dialog);
        loadingDialog.setContentView(R.layout.dialog);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Touches outside do not dismiss the dialog; only the worker thread closes it, after
        // either outcome.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                //先从缓存读取数据
                String json = dataCache.getMemoByUrl("/getzhongyi.aspx?type=1");
                if (json.equals("")) {
                    json = AppUtil.httpGet("http://" + TextLinkUtil.host + "/getzhongyi.aspx?type=1&var=1");
                } else {
                    fromCache = true;
                }
                // A null result from httpGet is treated as a failed request and shows the network
                // error instead of parsing.
                if (json != null) {
                    if (!fromCache) {
                        dataCache.saveInfo("/getzhongyi.aspx?type=1", json);
                    }
                    runOnUiThread(new ZhongyiTask(ZhongyiActivity.this, json));
                } else {
                    loadingDialog.dismiss();
                    AppUtil.showNetworkError(ZhongyiActivity.this);
                }
                loadingDialog.dismiss();
            }
        }).start();
        ((TextView) findViewById(R.id.txt1)).getPaint().setFakeBoldText(true);//加粗
        ((TextView) findViewById(R.id.txt2)).getPaint().setFakeBoldText(true);//加粗
        ((TextView) findViewById(R.id.txt3)).getPaint().setFakeBoldText(true);//加粗
        ((TextView) findViewById(R.id.txt4)).getPaint().setFakeBoldText(true);//加粗
        ((TextView) findViewById(R.id.txt5)).getPaint().setFakeBoldText(true);//加粗
        ((TextView) findViewById(R.id.txt6)).getPaint().setFakeBoldText(true);//加粗
        ((TextView) findViewById(R.id.txt7)).getPaint().setFakeBoldText(true);//加粗
        ((TextView) findViewById(R.id.txt8)).getPaint().setFakeBoldText(true);//加粗
        ((TextView) findViewById(R.id.txt9)).getPaint().setFakeBoldText(true);//加粗
        ((TextView) findViewById(R.id.txt10)).getPaint().setFakeBoldText(true);//加粗
        ((TextView) findViewById(R.id.txt11)).getPaint().setFakeBoldText(true);//加粗
        ((TextView) findViewById(R.id.txt12)).getPaint().setFakeBoldText(true);//加粗
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭数据库
        dataCache.closeDatabase();
    }

    // 解析分类数据并显示到对应的列表
    public static void parseCategoryList(ZhongyiActivity activity, String json) {
        try {
            JSONObject object = new JSONObject(json);
            // Arrays are sized by the "count" field but filled by the table length, so count must
            // be at least the number of rows. Any extra slots stay null.
            int count = object.getInt("count");
            String[] titles = new String[count];
            String[] ids = new String[count];
            JSONArray table = object.getJSONArray("Table");
            String category = "";
            for (int i = 0; i < table.length(); i++) {
                JSONObject item = table.getJSONObject(i);
                titles[i] = item.getString("title");
                ids[i] = item.getString("id");
                // Only the last row's kind is kept, so all rows are expected to share one
                // category. An empty table leaves "" and falls through to rv_main11.
                category = item.getString("kind");
            }
            activity.bindCategoryList(ids, titles, category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each known category has its own RecyclerView. "津液" and the fallback use one column; all
     * others use two.
     */
    public final void bindCategoryList(String[] ids, String[] titles, String category) {
        RecyclerView rv_main;
        int colnum = 2;
        if (category.equals("阴阳")) {
            rv_main = (RecyclerView) findViewById(R.id.rv_main);
        } else if (category.equals("五行")) {
            rv_main = (RecyclerView) findViewById(R.id.rv_main1);
        } else if (category.equals("五脏")) {
            rv_main = (RecyclerView) findViewById(R.id.rv_main2);
        } else if (category.equals("六腑")) {
            rv_main = (RecyclerView) findViewById(R.id.rv_main3);
        } else if (category.equals("气血")) {
            rv_main = (RecyclerView) findViewById(R.id.rv_main4);
        } else if (category.equals("津液")) {
            rv_main = (RecyclerView) findViewById(R.id.rv_main5);
            colnum = 1;
        } else if (category.equals("四时")) {
            rv_main = (RecyclerView) findViewById(R.id.rv_main6);
        } else if (category.equals("六淫")) {
            rv_main = (RecyclerView) findViewById(R.id.rv_main7);
        } else if (category.equals("劳逸")) {
            rv_main = (RecyclerView) findViewById(R.id.rv_main8);
        } else if (category.equals("情志")) {
            rv_main = (RecyclerView) findViewById(R.id.rv_main9);
        } else if (category.equals("饮食")) {
            rv_main = (RecyclerView) findViewById(R.id.rv_main10);
        } else {
            rv_main = (RecyclerView) findViewById(R.id.rv_main11);
            colnum = 1;
        }
        final GridLayoutManager layoutManager = new GridLayoutManager(this, colnum);
        // Every item spans one cell, so the grid fills row by row with colnum items per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        rv_main.setLayoutManager(layoutManager);
        ZhongyiAdapter rvAdapter = new ZhongyiAdapter(this, ids, titles,"zhongyi");
        // The adapter is set as its own click listener.
        rvAdapter.listener = rvAdapter;
        rv_main.setAdapter(rvAdapter);


    }


}
