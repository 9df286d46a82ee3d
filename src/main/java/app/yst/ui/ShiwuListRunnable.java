/*
 * Shows the ingredient list on the UI thread. A reply of type "1" with rows replaces the cached
 * entry under the type 5 key, and one without rows leaves the current list alone. Otherwise it
 * fills nameList and labelList from the "memo" and "shiliao" fields of "Table" and binds an
 * IngredientAdapter to rv_shiliao in the host activity.
 */
package app.yst.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.list.IngredientAdapter;
import com.solvotra.yst.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiwuListRunnable implements Runnable {
    public final ShiwuDetailFragment controller;
    public final  String text;
    public final String type;
    public ShiwuListRunnable(ShiwuDetailFragment controller, String text, String type) {
        this.controller = controller;
        this.text=text;
        this.type=type;
    }
    public void run(){
        try {
            JSONObject jsonObject = new JSONObject(text);
            int count = jsonObject.getInt("count");
            // Type "1" marks a network reply; other types, such as data read from cache, are shown
            // without being saved.
            if (count >0 && type.equals("1")){
                // The id is written as a quoted SQL literal with single quotes doubled; id 7 gives
                // url='/getshiwu.aspx?type=5&id=7'.
                controller.pageCache.deleteInfo("url='/getshiwu.aspx?type=5&id=" + String.valueOf(controller.shiwuId).replace("'", "''") + "'");
                controller.pageCache.saveInfo("/getshiwu.aspx?type=5&id=" + controller.shiwuId,text);
            } else if (type.equals("1")) {
                return; // 刷新没有新内容时保留当前列表
            }
            // A count of 0 with a type other than "1" yields empty arrays and an empty list.
            controller.nameList = new String[count];
            controller.labelList = new String[count];

            JSONArray jsonArray = jsonObject.getJSONArray("Table");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobj = jsonArray.getJSONObject(i);

                controller.nameList[i] = jsonobj.getString("memo");
                controller.labelList[i] = jsonobj.getString("shiliao");
            }
            RecyclerView rv_shiliaoList = controller.getActivity().findViewById(R.id.rv_shiliao);

            LinearLayoutManager layoutManager = new LinearLayoutManager(controller.getActivity(), LinearLayoutManager.VERTICAL, false);
            rv_shiliaoList.setLayoutManager(layoutManager);

            android.support.v4.app.FragmentActivity activity = controller.getActivity();
            IngredientAdapter shiliaoAdapter = new IngredientAdapter(activity, controller.nameList, controller.labelList);
            // 设置RecyclerView的适配器。
            rv_shiliaoList.setAdapter(shiliaoAdapter);

        }catch (JSONException e){
            // A parse error skips binding, leaving the previous list on screen.
            e.printStackTrace();
        }
    }
}
