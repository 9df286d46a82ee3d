/*
 * Runs on the UI thread to turn the list JSON into the fragment's arrays and show them. It builds
 * a vertical RecyclerView with a CaipuAdapter and a custom divider, then stops the fragment's
 * spinner.
 */
package app.yst.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.list.CaipuAdapter;
import android.support.v7.widget.DividerItemDecoration;
import com.solvotra.yst.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaipuListRunnable implements Runnable {

    public final CaipuFragment fragment;
    public final String json;
    public CaipuListRunnable(CaipuFragment fragment,String json) {
        this.fragment = fragment;
        this.json = json;
    }

    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Each array gets "count" slots, and row i of "Table" fills slot i; extras is created
            // but left with null entries.
            int count = jsonObject.getInt("count");
            fragment.titles = new String[count];
            fragment.ids = new String[count];
            fragment.effects = new String[count];
            fragment.extras = new String[count];
            JSONArray jsonArray = jsonObject.getJSONArray("Table");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobj = jsonArray.getJSONObject(i);

                fragment.ids[i] = jsonobj.getString("id");
                fragment.titles[i] = jsonobj.getString("cptitle");
                fragment.effects[i] = jsonobj.getString("gongxiao");
            }
        }catch (JSONException e){
            // After a parse error the list is still built from whatever arrays the fragment holds,
            // which are null before any successful parse.
            e.printStackTrace();
        }

        // 获取刚才创建好的RecyclerView。
        RecyclerView rv_jibingList = fragment.rootView.findViewById(R.id.rv_main);
        // 创建垂直排列的LinearLayoutManager对象。
        LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.getActivity());
        //垂直方向布局
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置RecyclerView的布局管理器。
        rv_jibingList.setLayoutManager(layoutManager);

        CaipuAdapter caipuAdapter = new CaipuAdapter(fragment.getActivity(), fragment.ids, fragment.titles,fragment.effects,fragment.extras);
        // 设置列表项的点击监听器。
        caipuAdapter.listener = caipuAdapter;
        // 设置RecyclerView的适配器。
        rv_jibingList.setAdapter(caipuAdapter);

        DividerItemDecoration decoration = new DividerItemDecoration(fragment.getActivity(), DividerItemDecoration.VERTICAL);//方向
        decoration.setDrawable(android.support.v4.content.ContextCompat.getDrawable(fragment.getActivity(),R.drawable.custom_divider));
        rv_jibingList.addItemDecoration(decoration);//设置下分隔线
        // Stops the spinner that loadCaipu started.
        if (fragment.refreshLayout.isRefreshing()) {
            fragment.refreshLayout.setRefreshing(false);
        }

    }
}
