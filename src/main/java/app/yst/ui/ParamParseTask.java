/*
 * Parses a nutrition JSON reply, made of a count and a Table of title, value and unit rows, into
 * the fragment's three parallel arrays and shows them in rv_main. With cacheFlag "1", a reply that
 * has rows replaces the page cache entry for this shiwuId, and an empty reply returns at once so
 * the current list stays. With any other flag the cache is not touched and the list is rebuilt.
 * The task must run on the UI thread while the fragment is attached.
 */
package app.yst.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.list.NutritionAdapter;
import android.support.v7.widget.DividerItemDecoration;

import com.solvotra.yst.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamParseTask implements Runnable {
    public final ShiwuDetailFragment fragment;
    public final String json;
    public final String cacheFlag;

    public ParamParseTask(ShiwuDetailFragment fragment, String json, String cacheFlag) {
        this.fragment = fragment;
        this.json = json;
        this.cacheFlag = cacheFlag;
    }

    @Override
    public void run() {
        try {
            JSONObject obj = new JSONObject(json);
            int count = obj.getInt("count");
            // Example: count 3 with flag "1" deletes and then saves the cache row; count 0 with
            // flag "1" returns; count 0 with flag "0" goes on to read Table and bind zero rows.
            if (count > 0 && cacheFlag.equals("1")) {
                // The delete runs first so that the saved row replaces any earlier entry for the
                // same url instead of sitting beside it.
                fragment.pageCache.deleteInfo("url='/getyycf.aspx?id=" + fragment.shiwuId + "'");
                fragment.pageCache.saveInfo("/getyycf.aspx?id=" + fragment.shiwuId, json);
            } else if (cacheFlag.equals("1")) {
                return; // 刷新没有新内容时保留当前列表
            }

            // The arrays are sized from count, so Table must not hold more rows than count.
            fragment.nameList = new String[count];
            fragment.valueList = new String[count];
            fragment.typeList = new String[count];

            JSONArray array = obj.getJSONArray("Table");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj1 = array.getJSONObject(i);

                fragment.nameList[i] = obj1.getString("title");
                fragment.valueList[i] = obj1.getString("value");
                fragment.typeList[i] = obj1.getString("unit");
            }

            RecyclerView rv_main = (RecyclerView) fragment.getActivity().findViewById(R.id.rv_main);

            rv_main.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.VERTICAL, false));
            NutritionAdapter adapter = new NutritionAdapter(fragment.getActivity(), fragment.nameList, fragment.valueList, fragment.typeList);
            rv_main.setAdapter(adapter);
            DividerItemDecoration divider_main = new DividerItemDecoration(fragment.getActivity(), DividerItemDecoration.VERTICAL);
            divider_main.setDrawable(android.support.v4.content.ContextCompat.getDrawable(fragment.getActivity(), R.drawable.custom_divider));
            rv_main.addItemDecoration(divider_main);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
