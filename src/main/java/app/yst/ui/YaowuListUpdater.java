/*
 * Runs on the UI thread with a getcha reply. It parses count and the Table array into the
 * fragment's ids, titles and effects arrays, where effects joins each row's gongxiao and zuoyong
 * with a space. It then sets up a vertical RecyclerView with a ChaAdapter and a custom divider and
 * stops the fragment's spinner. tags is passed to the adapter as the fragment holds it and is not
 * filled here.
 */
package app.yst.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.list.ChaAdapter;
import android.support.v7.widget.DividerItemDecoration;
import com.solvotra.yst.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YaowuListUpdater implements Runnable {
    public final YaowuListFragment2 fragment;
    public final String json;

    public YaowuListUpdater(YaowuListFragment2 fragment, String json) {
        this.fragment = fragment;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            JSONObject root = new JSONObject(this.json);
            int count = root.getInt("count");
            YaowuListFragment2 target = this.fragment;
            // The three arrays are replaced with new arrays of length count before any row is
            // read, so each load starts from empty slots; row i of Table fills slot i.
            target.titles = new String[count];
            target.ids = new String[count];
            target.effects = new String[count];
            JSONArray table = root.getJSONArray("Table");

            for(int index = 0; index < table.length(); ++index) {
                JSONObject item = table.getJSONObject(index);
                this.fragment.ids[index] = item.getString("id");
                this.fragment.titles[index] = item.getString("title");
                target = this.fragment;
                String[] effects = target.effects;
                // Example: gongxiao "A" with zuoyong "B" gives "A B"; an empty zuoyong still
                // leaves the trailing space.
                StringBuilder text = new StringBuilder();
                text.append(item.getString("gongxiao"));
                text.append(" ");
                text.append(item.getString("zuoyong"));
                effects[index] = text.toString();
            }
        } catch (JSONException e) {
            // The list is still built below. If the error came before the arrays were replaced,
            // the previous arrays are used; otherwise the rows filled so far are shown.
            e.printStackTrace();
        }

        RecyclerView list = (RecyclerView)this.fragment.rootView.findViewById(R.id.rv_main);
        LinearLayoutManager manager = new LinearLayoutManager(this.fragment.getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(manager);
        // The adapter takes the four arrays positionally, so their order must match its
        // constructor; tags is null unless it is set elsewhere.
        ChaAdapter adapter = new ChaAdapter(this.fragment.getActivity(), this.fragment.ids, this.fragment.titles, this.fragment.effects, this.fragment.tags);
        adapter.listener = adapter;
        list.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(this.fragment.getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(android.support.v4.content.ContextCompat.getDrawable(this.fragment.getActivity(), R.drawable.custom_divider));
        list.addItemDecoration(divider);
        SwipeRefreshLayout refreshLayout = this.fragment.refreshLayout;
        // Turns off the spinner that loadData started before its worker thread.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
