/*
 * Shows the nutrient list screen. onCreate starts a thread that reads the JSON for
 * "/getyingyangsu.aspx?type=2" from the InfoDbHelper cache, or on a miss from the server, saving a
 * fresh reply and posting a YingyangsuTask to the UI thread. populateList parses the "Table" rows
 * into id and title arrays, and setupGrid uses the kind to pick one of six RecyclerViews and its
 * column count. Five headings are bolded while the thread runs.
 */
package com.solvotra.yst;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import app.util.AppUtil;
import app.util.FileUtil;

import app.db.InfoDbHelper;
import app.list.NutritionAdapter2;
import app.richtext.TextLinkUtil;
import app.yst.ui.SearchMenuActivity;
import app.yst.ui.YingyangsuTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YingyangsuActivity extends SearchMenuActivity{
    /**
     * Opened in onCreate and closed in onDestroy; the worker thread reads and writes it.
     */
    public InfoDbHelper dataCache;
    /**
     * Set to true only when the cached memo is non-empty, which skips saving the JSON again.
     */
    public Boolean fromCache = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yingyangsu);
        showTitle("营养素");
        dataCache = InfoDbHelper.getInstance(this, 1);
        dataCache.openDatabase();
        Runnable networkTask = new Runnable() {
            @Override
            public void run() {
                // 在这里进行 http request.网络请求相关操作
                String yingyangsuUrl ="/getyingyangsu.aspx?type=2";
                String yingyangsuJson = dataCache.getMemoByUrl(yingyangsuUrl);
                // An empty memo means no cached copy, so the server is asked using the same path
                // plus TextLinkUtil.queryParam.
                if(yingyangsuJson.equals("")) {
                    yingyangsuJson = FileUtil.readUrl("http://" + TextLinkUtil.host + yingyangsuUrl + TextLinkUtil.queryParam);
                } else {
                    fromCache = true;
                }
                //填充数据
                if(yingyangsuJson!=null) {
                    if (!fromCache) {
                        dataCache.saveInfo(yingyangsuUrl, yingyangsuJson);
                    }
                    YingyangsuTask yingyangsuShowRunnable = new YingyangsuTask(YingyangsuActivity.this, yingyangsuJson);
                    runOnUiThread(yingyangsuShowRunnable);
                }
                else {
                    AppUtil.showNetworkError(YingyangsuActivity.this);
                }
            }
        };
        new Thread(networkTask).start();
        ((TextView)findViewById(R.id.txt1)).getPaint().setFakeBoldText(true);
        ((TextView)findViewById(R.id.txt2)).getPaint().setFakeBoldText(true);
        ((TextView)findViewById(R.id.txt3)).getPaint().setFakeBoldText(true);
        ((TextView)findViewById(R.id.txt4)).getPaint().setFakeBoldText(true);
        ((TextView)findViewById(R.id.txt5)).getPaint().setFakeBoldText(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭数据库
        dataCache.closeDatabase();
    }
    /**
     * The arrays are sized by "count", so count must be at least the number of Table rows. kind
     * keeps only the last row's value, so all rows go into one grid. An empty Table leaves kind as
     * "", which selects the fallback grid rv_main5.
     */
    public static void populateList(YingyangsuActivity activity, String yingyangsuJson) {
        try {
            JSONObject result =new JSONObject(yingyangsuJson);
            int count = result.getInt("count");
            String[] titles = new String[count];
            String[] ids = new String[count];
            String kind = "";
            JSONArray array = result.getJSONArray("Table");
            for(int i = 0;i < array.length();i ++) {
                JSONObject onebody = array.getJSONObject(i);
                titles[i] = onebody.getString("title");
                ids[i] = onebody.getString("id");
                kind = onebody.getString("kind");
            }
            activity.setupGrid(ids, titles,kind);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps kind to a RecyclerView and column count: "1" and "2" use 2 columns, "4" uses 5, and
     * "3", "5" and any other value use 4. For example, kind "3" fills rv_main2 with 4 items per
     * row.
     */
    public final void setupGrid(String[] ids, String[] titles,String kind) {
        RecyclerView recyclerView = null;
        int rowNumbers = 0;
        if (kind.equals("1")) {//类型1
            //设置显示每行2项
            recyclerView = (RecyclerView)findViewById(R.id.rv_main);
            rowNumbers = 2;
        } else if(kind.equals("2")) {//类型2
            //设置显示每行2项
            recyclerView = (RecyclerView)findViewById(R.id.rv_main1);
            rowNumbers = 2;
        } else if(kind.equals("3")) {//类型3
            //设置显示每行4项
            recyclerView = (RecyclerView)findViewById(R.id.rv_main2);
            rowNumbers = 4;
        } else if(kind.equals("4")) {
            //类型4
            //设置显示每行5项
            recyclerView = (RecyclerView)findViewById(R.id.rv_main3);
            rowNumbers = 5;
        } else if(kind.equals("5")) {//类型5
            //设置显示每行4项
            recyclerView = (RecyclerView)findViewById(R.id.rv_main4);
            rowNumbers = 4;
        } else{//其他类型
            //设置显示每行4项
            recyclerView = (RecyclerView)findViewById(R.id.rv_main5);
            rowNumbers = 4;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(this,rowNumbers);
        // Each item spans one column, so every row holds rowNumbers items.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {//每一项占一格
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        NutritionAdapter2 adapter = new NutritionAdapter2(this,ids,titles, kind);
        // The adapter is set as its own listener.
        adapter.listener= adapter;
        recyclerView.setAdapter(adapter);
    }

}
