/*
 * Shows the top-level grid of chronic-disease guidance categories. onCreate shows a blocking
 * loading dialog and then works on a background thread. There it reads the category JSON from the
 * InfoDbHelper cache or downloads it, saves only fresh downloads to the cache, and hands the text
 * to a task run on the UI thread. parseKinds turns that JSON into id and kind arrays and calls
 * setupGrid, which picks one of three RecyclerViews by the entries' type and fills it. The
 * database is opened in onCreate and closed in onDestroy.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.util.AppUtil;

import app.yst.ui.SearchMenuActivity;
import app.yst.ui.ManbingSplitLoadTask;
import app.list.ManbingListAdapter;
import app.db.InfoDbHelper;
import app.richtext.TextLinkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManbingActivity extends SearchMenuActivity {

    public InfoDbHelper store;
    public Dialog loadingDialog;
    public Boolean fromCache = false;

    public final void setupGrid(String[] ids, String[] kinds, String type) {
        RecyclerView recyclerView;
        // Any type other than "1" or "2", including the empty type left by an empty list, selects
        // rv_combine3.
        if (type.equals("1")) {
            recyclerView = findViewById(R.id.rv_combine1);
        } else if (type.equals("2")) {
            recyclerView = findViewById(R.id.rv_combine2);
        } else {
            recyclerView = findViewById(R.id.rv_combine3);
        }
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every item spans one of the two columns, so entries lay out two per row.
                int i = 1;
                return i;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        ManbingListAdapter adapter = new ManbingListAdapter(this, ids, kinds);
        // The adapter is set as its own click listener.
        adapter.listener = adapter;
        recyclerView.setAdapter(adapter);
    }

    public static void parseKinds(ManbingActivity owner, String jsonString) {
        String[] kinds;
        String[] id_s;
        try {

            JSONObject jsonObject0 = new JSONObject(jsonString);
            int count = jsonObject0.getInt("count");
            JSONArray jsonArray = jsonObject0.getJSONArray("Table");
            // Clamps the reported count to what the array holds: count 10 with 4 rows gives 4, and
            // a negative count gives 0.
            count = Math.max(0, Math.min(count, jsonArray.length()));
            kinds = new String[count];
            id_s = new String[count];
            String type = "";


            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                kinds[i] = jsonObject.getString("kind");
                id_s[i] = jsonObject.getString("id");
                // Only the last entry's type survives the loop, so all entries go into the view
                // chosen by that one value.
                type = jsonObject.getString("type");
            }

            owner.setupGrid(id_s, kinds, type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manbing);
        this.showTitle("慢病指导");

        store = InfoDbHelper.getInstance(this, 1);
        store.openDatabase();

        loadingDialog = new Dialog(this, R.style.progress_dialog);
        loadingDialog.setContentView(R.layout.dialog);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        Thread download = new Thread(new Runnable() {
            @Override
            public void run() {
                String result = store.getMemoByUrl("/getmanbing.aspx?type=3");
                // An empty memo means the cache has no entry for this path, so the data is fetched
                // over HTTP using the host and query suffix from TextLinkUtil.
                if (result.equals("")) {
                    String host = TextLinkUtil.host;
                    String var = TextLinkUtil.queryParam;
                    String strUrl = "http://" + host + "/getmanbing.aspx?type=3" + var;
                    result = AppUtil.httpGet(strUrl);
                } else {                                  //如果读到缓存则不应该更新缓存
                    fromCache = true;
                }

                if (result != null) {
                    // Only a fresh download is written back, so a cache hit is not rewritten.
                    if (fromCache == false)
                        store.saveInfo("/getmanbing.aspx?type=3", result);
                    ManbingActivity.this.runOnUiThread(new ManbingSplitLoadTask(
                            ManbingActivity.this,
                            result
                    ));
                } else {
                    AppUtil.showNetworkError(ManbingActivity.this);
                }
                // The dialog is dismissed on both the success and the network-error path.
                loadingDialog.dismiss();
            }
        });
        download.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        store.closeDatabase();
    }

}
