/*
 * Lists the guidance titles within one category, whose id and title arrive in the "Id" and "title"
 * extras. A worker thread gets the list JSON through fetchList and saves it to the InfoDbHelper
 * cache when it was downloaded. It then posts a ManbingListTask to the UI thread, and a null
 * result shows a network error instead. parseList fills the ids and titles arrays and setupList
 * builds the RecyclerView from them, so the arrays must be filled before setupList runs.
 */
package com.solvotra.yst;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.util.AppUtil;
import app.yst.ui.SearchMenuActivity;
import app.yst.ui.ManbingListTask;
import app.list.JijiuKindAdapter;
import app.db.InfoDbHelper;
import app.richtext.TextLinkUtil;
import app.common.text.util.TextBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManbingListActivity extends SearchMenuActivity {

    public InfoDbHelper store;
    /**
     * Parallel arrays in which index i of each describes the same row; both are null until
     * parseList runs.
     */
    public String[] ids = null;
    public String[] titles = null;
    public Integer id;
    public Boolean fromCache = false;

    public final void setupList() {
        RecyclerView recyclerView = findViewById(R.id.rv_main);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        JijiuKindAdapter adapter = new JijiuKindAdapter(this, ids, titles);
        adapter.listener = adapter;
        recyclerView.setAdapter(adapter);
        // Each call adds another item decoration, so calling setupList again on the same view
        // draws a second divider.
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider));
        recyclerView.addItemDecoration(dividerDecoration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manbing_list);

        store = InfoDbHelper.getInstance(this, 1);
        store.openDatabase();

        Bundle bundle = getIntent().getExtras();
        id = bundle.getInt("Id");
        this.showTitle(bundle.getString("title"));

        // Unlike the other two screens, no loading dialog is shown while this loads.
        Thread download = new Thread(new Runnable() {
            @Override
            public void run() {
                String result = fetchList();
                if (result != null) {
                    if (fromCache == false)
                        TextBuilder.saveToCache(id,
                                TextBuilder.begin("/getmanbing.aspx?type=1&kind="),
                                store,
                                result);
                    ManbingListActivity.this.runOnUiThread(
                            new ManbingListTask(
                                    ManbingListActivity.this,
                                    result)
                    );
                } else {
                    AppUtil.showNetworkError(ManbingListActivity.this);
                }
            }
        });
        download.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        store.closeDatabase();
    }

    /**
     * Reads the cache under "/getmanbing.aspx?type=1&kind=" plus the id, for example "...kind=3"
     * for id 3. An empty memo is a miss, and the method returns what TextBuilder.buildUrl gives
     * for the full server address with "&var=1". A hit sets fromCache so the caller does not write
     * it again.
     */
    public String fetchList() {
        String result = TextBuilder.begin("/getmanbing.aspx?type=1&kind=")
                .append(id.toString())
                .toString();
        result = store.getMemoByUrl(result);
        if (result.equals("")) {
            String host = TextLinkUtil.host;
            StringBuilder url = TextBuilder.begin("http://")
                    .append(host)
                    .append("/getmanbing.aspx?type=1&kind=")
                    .append(id.toString());
            String var = TextLinkUtil.queryParam;
            return TextBuilder.buildUrl(url, "&var=1");
        } else {                                  //如果读到缓存则不应该更新缓存
            fromCache = true;
        }

        return result;
    }

    public static void parseList(ManbingListActivity owner, String jsonString) {
        try {

            JSONObject jsonObject0 = new JSONObject(jsonString);
            int count = jsonObject0.getInt("count");
            JSONArray jsonArray = jsonObject0.getJSONArray("Table");
            // Clamps the count to the array length: count 5 with 3 rows gives 3, and a negative
            // count gives 0.
            count = Math.max(0, Math.min(count, jsonArray.length()));
            owner.ids = new String[count];
            owner.titles = new String[count];

            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                owner.ids[i] = jsonObject.getString("id");
                owner.titles[i] = jsonObject.getString("title");
            }

        } catch (JSONException e) {
            // On a parse error the arrays keep whatever was filled so far, with later entries
            // null, or keep their earlier values if the failure came before they were allocated.
            e.printStackTrace();
        }
    }
}
