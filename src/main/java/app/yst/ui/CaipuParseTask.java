/*
 * Parses a JSON reply with a count and a Table array of rows into the fragment's label, name and
 * key arrays, then binds them to the rv_maincp RecyclerView with a CaipuAdapter and a divider. A
 * count of zero shows the two empty-state views instead and leaves the list as it was. Views are
 * found through fragment.getActivity(), so the task must run on the UI thread while the fragment
 * is attached.
 */
package app.yst.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.list.CaipuAdapter;
import android.support.v7.widget.DividerItemDecoration;

import com.solvotra.yst.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaipuParseTask implements Runnable {
    public final ShiwuDetailFragment fragment;
    public final String json;

    public CaipuParseTask(ShiwuDetailFragment fragment, String json) {
        this.fragment = fragment;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            JSONObject obj = new JSONObject(json);
            int count = obj.getInt("count");

            // The arrays are sized from count, not from the Table length, so Table must hold at
            // most count rows; fewer rows leave trailing null slots.
            fragment.labelList = new String[count];
            fragment.nameList = new String[count];
            fragment.keyList = new String[count];

            if (count == 0) {
                ImageView noyaoshan2 = (ImageView) fragment.getActivity().findViewById(R.id.noyaoshan2);
                TextView noyaoshan = (TextView) fragment.getActivity().findViewById(R.id.noyaoshan);
                noyaoshan2.setVisibility(View.VISIBLE);
                noyaoshan.setVisibility(View.VISIBLE);
            } else {
                JSONArray array = obj.getJSONArray("Table");
                // Row i goes to slot i of all three arrays, which keeps them parallel for the
                // adapter: id to label, cptitle to name, gongxiao to key.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj1 = array.getJSONObject(i);

                    fragment.labelList[i] = obj1.getString("id");
                    fragment.nameList[i] = obj1.getString("cptitle");
                    fragment.keyList[i] = obj1.getString("gongxiao");
                }

                RecyclerView rv_main = (RecyclerView) fragment.getActivity().findViewById(R.id.rv_maincp);

                rv_main.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.VERTICAL, false));

                // codeList is not filled by this task; the adapter receives whatever the fragment
                // already holds there.
                CaipuAdapter adapter = new CaipuAdapter(fragment.getActivity(), fragment.labelList, fragment.nameList, fragment.keyList, fragment.codeList);
                adapter.listener = adapter;
                rv_main.setAdapter(adapter);

                DividerItemDecoration divider_main = new DividerItemDecoration(fragment.getActivity(), DividerItemDecoration.VERTICAL);
                divider_main.setDrawable(android.support.v4.content.ContextCompat.getDrawable(fragment.getActivity(), R.drawable.custom_divider));
                rv_main.addItemDecoration(divider_main);
            }
        } catch (JSONException e) {
            // A malformed reply or a missing key ends the run here, with the arrays filled only up
            // to the failing row and the list left unbound.
            e.printStackTrace();
        }
    }
}
