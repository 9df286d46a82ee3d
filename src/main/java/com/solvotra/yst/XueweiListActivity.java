/*
 * Shows the acupoints of one category given by the string extra "Id". A background thread loads
 * the list JSON from the InfoDbHelper cache or from the server, caches fresh data, and runs
 * XueweiListTask on the UI thread. populateList fills seven parallel arrays from the "Table" rows,
 * and setupRecycler passes those arrays to AcupointAdapter, so populateList has to run first.
 * dataCache is opened in onCreate and closed in onDestroy.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import app.common.text.util.TextBuilder;
import app.util.AppUtil;
import app.yst.ui.SearchMenuActivity;
import app.yst.ui.XueweiListTask;
import app.db.InfoDbHelper;
import app.list.AcupointAdapter;
import app.richtext.TextLinkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XueweiListActivity extends SearchMenuActivity {
    public InfoDbHelper dataCache;
    /**
     * Overwritten with the "Id" extra and used verbatim in both the cache key and the request URL.
     */
    public String kindId = "";
    public Dialog loadingDialog;
    public TextView titleView;
    /**
     * These seven arrays are parallel: index i in each one describes the same row. They stay null
     * until populateList runs.
     */
    public String[] ids = null;
    public String[] titles = null;
    public String[] wushuList = null;
    public String[] tedingList = null;
    public String[] jiaohuiList = null;
    public String[] yiduList = null;
    public String[] zhuziList = null;
    /**
     * Set by fetchList when cached JSON is found, so the loader skips writing it back.
     */
    public Boolean fromCache = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuewei_list);
        showTitle("穴位疗法");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.getPaint().setFakeBoldText(true);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dataCache = InfoDbHelper.getInstance(XueweiListActivity.this, 1);
        dataCache.openDatabase();
        Bundle extras = getIntent().getExtras();
        kindId = extras.getString("Id");

        loadingDialog = new Dialog(XueweiListActivity.this, R.style.progress_dialog);
        loadingDialog.setContentView(R.layout.dialog);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        // As on the detail page, loading runs off the main thread and the result is handed to the
        // UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fetchData = fetchList();
                if (fetchData != null) {
                    // Stores fresh data under "/getxuewei.aspx?type=1&kind=" plus kindId, the same
                    // key fetchList reads.
                    if (!fromCache)
                        TextBuilder.saveCacheWithKey(TextBuilder.newBuilder("/getxuewei.aspx?type=1&kind="), kindId, dataCache, fetchData);
                    runOnUiThread(new XueweiListTask(XueweiListActivity.this, fetchData));
                } else {
                    // Null means neither the cache nor the server supplied data.
                    AppUtil.showNetworkError(XueweiListActivity.this);
                }
                loadingDialog.dismiss();
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_overflow, menu);
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        dataCache.closeDatabase();
    }

    // Uses the locally cached JSON when present, otherwise requests it from the server.
    public String fetchList() {
        // An empty memo means nothing is cached for this kind.
        String result = dataCache.getMemoByUrl(TextBuilder.newBuilder("/getxuewei.aspx?type=1&kind=").append(kindId).toString());
        if (result.equals("")) {
            // For kind "3", for example, the request ends in "/getxuewei.aspx?type=1&kind=3", with
            // "&var=1" passed as the second argument.
            return TextBuilder.fetchUrl(TextBuilder.newBuilder("http://").append(TextLinkUtil.host).append("/getxuewei.aspx?type=1&kind=").append(kindId), "&var=1");
        } else {
            fromCache = true;
            return result;
        }
    }

    public final void setupRecycler() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_main);
        // Orientation 1 is LinearLayoutManager.VERTICAL, in normal (not reversed) order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        AcupointAdapter acupointAdapter = new AcupointAdapter(XueweiListActivity.this, ids, titles,
                wushuList, tedingList, jiaohuiList, yiduList, zhuziList);
        // The adapter is set as its own listener.
        acupointAdapter.listener = acupointAdapter;
        recyclerView.setAdapter(acupointAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider));
        recyclerView.addItemDecoration(divider);
    }

    public static void populateList(XueweiListActivity activity, String jsonString) {
        JSONObject jo;
        JSONArray ja;

        try {
            jo = new JSONObject(jsonString);
            ja = jo.getJSONArray("Table");
            // Every array is sized to the row count, so an empty Table yields empty, non-null
            // arrays.
            int itemCount = ja.length();
            activity.ids = new String[itemCount];
            activity.titles = new String[itemCount];
            activity.wushuList = new String[itemCount];
            activity.tedingList = new String[itemCount];
            activity.jiaohuiList = new String[itemCount];
            activity.yiduList = new String[itemCount];
            activity.zhuziList = new String[itemCount];
            for (int i = 0; i < itemCount; i++) {
                JSONObject jo2 = ja.getJSONObject(i);
                activity.ids[i] = jo2.getString("id");
                activity.titles[i] = jo2.getString("title");
                activity.wushuList[i] = jo2.getString("wushu");
                activity.tedingList[i] = jo2.getString("teding");
                activity.jiaohuiList[i] = jo2.getString("jiaohui");
                activity.yiduList[i] = jo2.getString("yidu");
                // The zhuzhi field goes into zhuziList.
                activity.zhuziList[i] = jo2.getString("zhuzhi");
            }
        } catch (JSONException e) {
            // A missing key stops the loop, leaving the remaining entries null.
            e.printStackTrace();
        }
    }
}
