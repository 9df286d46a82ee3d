/*
 * Turns a medicine list JSON reply into the fragment's four parallel arrays (id, title, gongneng,
 * kind) and binds them to rv_main in the fragment's root view with a YaowuAdapter and a divider.
 * It then stops the refresh spinner that loadData started. A JSON error is printed but does not
 * stop the binding, so the adapter then gets the arrays as they stand, either partly filled or
 * left from before. The task runs on the UI thread through runOnUiThread.
 */
package app.yst.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.list.YaowuAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;

import com.solvotra.yst.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YaowuParseTask implements Runnable {
    public final YaowuListFragment fragment;
    public final String json;

    public YaowuParseTask(YaowuListFragment fragment, String json) {
        this.fragment = fragment;
        this.json = json;
    }

    @Override
    public void run() {
        int count;
        try {
            JSONObject obj = new JSONObject(json);
            count = obj.getInt("count");

            // The arrays are sized from count; a Table row beyond count would throw
            // ArrayIndexOutOfBoundsException, which the JSONException catch does not handle.
            fragment.titles = new String[count];
            fragment.ids = new String[count];
            fragment.functions = new String[count];
            fragment.kinds = new String[count];
            JSONArray array = obj.getJSONArray("Table");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj1 = array.getJSONObject(i);

                fragment.ids[i] = obj1.getString("id");
                fragment.titles[i] = obj1.getString("title");
                fragment.functions[i] = obj1.getString("gongneng");
                fragment.kinds[i] = obj1.getString("kind");
            }
        } catch (JSONException e) {
            // After this point the run carries on and binds whatever the arrays hold.
            e.printStackTrace();
        }

        // The list is looked up in rootView, so this works only while the fragment's own view
        // exists.
        RecyclerView rv_main = (RecyclerView) fragment.rootView.findViewById(R.id.rv_main);

        LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_main.setLayoutManager(layoutManager);

        YaowuAdapter adapter = new YaowuAdapter(fragment.getActivity(), fragment.ids, fragment.titles, fragment.functions, fragment.kinds);

        adapter.listener = adapter;
        rv_main.setAdapter(adapter);

        DividerItemDecoration divider_main = new DividerItemDecoration(fragment.getActivity(), DividerItemDecoration.VERTICAL);
        divider_main.setDrawable(ContextCompat.getDrawable(fragment.getActivity(), R.drawable.custom_divider));
        rv_main.addItemDecoration(divider_main);

        // The isRefreshing check means setRefreshing(false) is called only while the spinner set
        // by loadData is still on.
        SwipeRefreshLayout swipeRefreshLayout = fragment.refreshLayout;
        boolean isRefreshing = swipeRefreshLayout.isRefreshing();
        if (isRefreshing) {
            boolean refreshing = false;
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }
}
