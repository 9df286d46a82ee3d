/*
 * Shows the self-check topic list. onCreate opens the info cache and runs fetchList on a worker
 * thread, which returns the cached JSON for "/getzijian.aspx?type=1" or downloads it. A downloaded
 * result is saved under that same key, so later launches read the cache. The text is posted to the
 * UI thread through ZijianTask, where parseList turns it into id and title arrays plus a kind.
 * showGrid uses that kind to choose which RecyclerView and column count to fill.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.util.AppUtil;

import app.yst.ui.SearchMenuActivity;
import app.yst.ui.ZijianTask;
import app.db.InfoDbHelper;
import app.list.ZhongyiAdapter;
import app.richtext.TextLinkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 自我体检
public class ZijianActivity extends SearchMenuActivity {
    /**
     * Set by fetchList on a cache hit, so the worker does not save the same result again.
     */
    public Boolean fromCache=false;
    /**
     * Open from onCreate until onDestroy.
     */
    public InfoDbHelper cache;             // 缓存
    public Dialog loadingDialog;

    /**
     * The arrays are sized by "count" and filled from "Table", so the table must not have more
     * rows than count. kind takes the value of the last row. With an empty table it stays empty,
     * and showGrid falls to its final branch. A JSON error is printed and no grid is shown.
     */
    public static void parseList(ZijianActivity activity, String result){              // 解析数据
        try {
            JSONObject jsonMessage = new JSONObject(result);
            int count=jsonMessage.getInt("count");
            String title[] = new String[count];
            String id[] = new String[count];
            JSONArray array = jsonMessage.getJSONArray("Table");
            String kind = "";
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                title[i] = object.getString("title");
                id[i] = object.getString("id");
                kind = object.getString("kind");
            }
            activity.showGrid(id, title, kind);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zijian);
        showTitle("自我体检");
        cache = InfoDbHelper.getInstance(this, 1);
        cache.openDatabase();
        loadingDialog = new Dialog(this, R.style.progress_dialog);
        loadingDialog.setContentView(R.layout.dialog);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        Thread networkThread =new Thread(new Runnable() {
            @Override
            public void run() {
                String result = fetchList();        // 先查询缓存，没有查询结果再从网络获取
                // A null result shows the network error; the dialog is dismissed in both cases.
                if (result == null) {
                    AppUtil.showNetworkError(ZijianActivity.this);
                } else {
                    // Only network results are stored; a cached copy is never refreshed here.
                    if (!fromCache)
                        cache.saveInfo("/getzijian.aspx?type=1",result);           // 将获取的信息存入缓存
                    runOnUiThread(new ZijianTask(ZijianActivity.this, result));
                }
                loadingDialog.dismiss();
            }
        });
        networkThread.start();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        cache.closeDatabase();
    }
    private String fetchList(){
        // The memo must be non-null, and an empty string counts as a miss.
        String result=cache.getMemoByUrl("/getzijian.aspx?type=1");
        String remoteUrl="";
        if (result.equals("")){        // 缓存未命中
            // The remote URL appends TextLinkUtil.queryParam to the same path used as the cache
            // key.
            remoteUrl="http://"+TextLinkUtil.host+"/getzijian.aspx?type=1"+TextLinkUtil.queryParam;
        }else{                                    // 缓存命中
            fromCache=true;
            return result;
        }
        // A null return is treated by onCreate as a network error.
        return AppUtil.httpGet(remoteUrl);
    }
    /**
     * Each known kind selects its own RecyclerView, and unmatched kinds, including an empty one,
     * use rv_main8. Every item spans one column, so a 3-column grid with 7 items lays out rows of
     * 3, 3 and 1. 望舌 and the fallback use 2 columns.
     */
    public final void showGrid(final String[] id, String[] title,String zijian){
        RecyclerView rv;
        GridLayoutManager layoutManager;
        if (zijian.equals("望神气")) {
            rv= (RecyclerView) findViewById(R.id.rv_main);
            layoutManager = new GridLayoutManager(ZijianActivity.this, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1 ;
                }
            });
        } else if (zijian.equals("望面色")) {
            rv= (RecyclerView) findViewById(R.id.rv_main1);
            layoutManager = new GridLayoutManager(ZijianActivity.this, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
        } else if (zijian.equals("望形体")) {
            rv= (RecyclerView) findViewById(R.id.rv_main2);
            layoutManager = new GridLayoutManager(ZijianActivity.this, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
        } else if (zijian.equals("望头面")) {
            rv= (RecyclerView) findViewById(R.id.rv_main3);
            layoutManager = new GridLayoutManager(ZijianActivity.this, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
        } else if (zijian.equals("望五官")) {
            rv= (RecyclerView) findViewById(R.id.rv_main4);
            layoutManager = new GridLayoutManager(ZijianActivity.this, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
        } else if (zijian.equals("望肢体")) {
            rv= (RecyclerView) findViewById(R.id.rv_main5);
            layoutManager = new GridLayoutManager(ZijianActivity.this, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1 ;
                }
            });
        } else if (zijian.equals("望皮肤")) {
            rv= (RecyclerView) findViewById(R.id.rv_main6);
            layoutManager = new GridLayoutManager(ZijianActivity.this, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1 ;
                }
            });
        } else if (zijian.equals("望舌")) {
            rv= (RecyclerView) findViewById(R.id.rv_main7);
            layoutManager = new GridLayoutManager(ZijianActivity.this, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1 ;
                }
            });
        } else {
            rv= (RecyclerView) findViewById(R.id.rv_main8);
            layoutManager = new GridLayoutManager(ZijianActivity.this, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1 ;
                }
            });
        }
        rv.setLayoutManager(layoutManager);
        // The adapter gets the parallel id and title arrays and the tag "zijian", and is set as
        // its own item listener on the next line.
        ZhongyiAdapter zhongyiAdapter = new ZhongyiAdapter(ZijianActivity.this, id,title,"zijian");
        zhongyiAdapter.listener = zhongyiAdapter;
        rv.setAdapter(zhongyiAdapter);
    }
}
