/*
 * Parses a JSON reply that holds a count and a Table array, and copies each row's id and jbtitle
 * into the fragment's parallel ids and titles arrays. It then binds a vertical RecyclerView to a
 * JibingAdapter built over those arrays and stops the fragment's refresh spinner. It reads and
 * writes the fragment's fields and views directly, so rootView and refreshLayout must be set
 * before it runs, and it belongs on the UI thread.
 */
package app.yst.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.list.JibingAdapter;
import com.solvotra.yst.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiebuListUpdater implements Runnable {
    public final JibingFragment fragment;
    public final String json;

    public JiebuListUpdater(JibingFragment fragment, String json) {
        this.fragment = fragment;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            JSONObject root = new JSONObject(this.json);
            int count = root.getInt("count");
            JibingFragment target = this.fragment;
            // The arrays are sized from count rather than from the Table length, and row i of
            // Table fills slot i of both arrays.
            target.titles = new String[count];
            target.ids = new String[count];
            JSONArray table = root.getJSONArray("Table");

            JSONObject item;
            for(int index = 0; index < table.length(); ++index) {
                item = table.getJSONObject(index);
                this.fragment.ids[index] = item.getString("id");
                this.fragment.titles[index] = item.getString("jbtitle");
            }
        } catch (JSONException e) {
            // A parse error is only printed, and the list below is still built from the arrays as
            // they stand.
            e.printStackTrace();
        }

        RecyclerView list = (RecyclerView)this.fragment.rootView.findViewById(R.id.rv_jblist);
        LinearLayoutManager manager = new LinearLayoutManager(this.fragment.getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(manager);
        JibingAdapter adapter = new JibingAdapter(this.fragment.getActivity(), this.fragment.ids, this.fragment.titles);
        adapter.listener = adapter;
        list.setAdapter(adapter);
        SwipeRefreshLayout refreshLayout = this.fragment.refreshLayout;
        // The spinner is turned off only when it is showing, so a load that never started it
        // leaves it alone.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
