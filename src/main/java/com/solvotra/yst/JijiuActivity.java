/*
 * Shows a first-aid list screen loaded from the getjijiu endpoint, using the same
 * cache-then-network worker thread pattern as the other screens here. onCreate opens the
 * InfoDbHelper cache, shows a spinner dialog and runs fetchContent off the UI thread, saving fresh
 * downloads and posting JijiuLoadTask to the UI thread. parseTable turns one JSON result into id
 * and title arrays and passes them to setupList. setupList picks one of five RecyclerViews by kind
 * and attaches a JijiuAdapter to it.
 */
package com.solvotra.yst;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.util.AppUtil;

import app.db.InfoDbHelper;
import app.richtext.TextLinkUtil;
import app.list.JijiuAdapter;
import app.yst.ui.JijiuLoadTask;
import app.yst.ui.SearchMenuActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JijiuActivity extends SearchMenuActivity {
    public ProgressDialog progressDialog;
    public Boolean fromCache = false;
    public InfoDbHelper cache;
    private static final String URL = "/getjijiu.aspx?";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jijiu);
        showTitle("急救知识");

        cache = InfoDbHelper.getInstance(this,1);
        cache.openDatabase();

        // The dialog is built only once per instance and shown with its message every time
        // onCreate runs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIcon(android.R.drawable.btn_star);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage("正在努力加载……");
        progressDialog.show();

        //加载
        final Runnable r = new Runnable() {
            public void run() {
                String result = fetchContent();
                if(result!=null) {
                    if (!fromCache) {
                        // Saved under "/getjijiu.aspx?type=1", the key fetchContent reads back;
                        // the request itself also adds "&var=1".
                        cache.saveInfo(URL+"type=1", result);
                    }
                    runOnUiThread(new JijiuLoadTask(JijiuActivity.this,result));
                }
                else{
                    AppUtil.showNetworkError(JijiuActivity.this);
                }
                // The dialog is dismissed on both the success and the network-error path.
                progressDialog.dismiss();
            }
        };
        new Thread(r).start();
    }

    public static void parseTable(JijiuActivity activity,String result){
        //对json的解析
        try{
            JSONObject jsonObject = new JSONObject(result);
            int row = jsonObject.getInt("count");
            JSONArray jsonArray = jsonObject.getJSONArray("Table");
            //new List
            String[] titles = new String[jsonArray.length()];
            String[] ids = new String[jsonArray.length()];

            String typ = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                titles[i] = jsonObject2.getString("title");
                ids[i] = jsonObject2.getString("id");
                // typ is overwritten on each row, so it ends up as the kind of the last row and
                // all rows go into the one list it picks; an empty "Table" leaves typ as "" and
                // setupList falls back to rv_combine5.
                typ = jsonObject2.getString("kind");
            }
            activity.setupList(ids,titles,typ);
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    // 按分类选择列表并设置适配器
    public final void setupList(String[] ids,String[] titles,String typ){
        RecyclerView recyclerView;
        if (typ.equals("1")) {
            recyclerView = (RecyclerView) findViewById(R.id.rv_combine1);
        } else if(typ.equals("2")) {
            recyclerView = (RecyclerView) findViewById(R.id.rv_combine2);
        } else if(typ.equals("3")) {
            recyclerView = (RecyclerView) findViewById(R.id.rv_combine3);
        } else if(typ.equals("4")) {
            recyclerView = (RecyclerView) findViewById(R.id.rv_combine4);
        } else{
            recyclerView = (RecyclerView) findViewById(R.id.rv_combine5);
        }
        // Orientation 1 is vertical, and false keeps the normal top-to-bottom order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,1,false);
        recyclerView.setLayoutManager(layoutManager);
        JijiuAdapter adapter = new JijiuAdapter(this,ids,titles);
        // The adapter handles its own item clicks by being its own listener.
        adapter.listener = adapter;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cache.closeDatabase();
    }

    /**
     * An empty cached memo is treated as a miss and triggers the download; otherwise fromCache is
     * set so onCreate does not save the cached copy again.
     */
    public String fetchContent(){
        String result = cache.getMemoByUrl(URL+"type=1");
        if(result.equals("")){
            result = AppUtil.httpGet("http://" + TextLinkUtil.host + "/getjijiu.aspx?type=1&var=1");
        }
        else{
            fromCache = true;
        }
        return result;

    }
}
