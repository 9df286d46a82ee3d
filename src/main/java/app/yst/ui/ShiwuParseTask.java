/*
 * Renders a getshiwu reply into the rv_shiliao list and, when flag is "1", refreshes the stored
 * copy of that reply in dataCache. Each row supplies a memo and a shiliao string, kept in the
 * fragment's cachedNames1 and cachedNames3 and handed to an IngredientAdapter. ShiwuUrlTask posts
 * it with the server reply and flag "1".
 */
package app.yst.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.db.InfoDbHelper;
import app.list.IngredientAdapter;

import com.solvotra.yst.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiwuParseTask implements Runnable{
    public final DetailFragment fragment;
    public final String json;
    public final String flag;
    public ShiwuParseTask(DetailFragment fragment,String json,String flag){
        this.fragment=fragment;
        this.json=json;
        this.flag=flag;

    }
    @Override
    public void run() {
        DetailFragment fragment=this.fragment;
        String json=this.json;
        String flag=this.flag;

        try{
            JSONObject jsonObject=new JSONObject(json);
            int sscount=jsonObject.getInt("count");
            // A non-empty fresh reply replaces the stored one: the row whose url matches is
            // deleted, then the JSON is saved under the same key, "/getshiwu.aspx?type=5&id=" plus
            // itemId.
            if(sscount>0&&flag.equals("1")){
                fragment.dataCache.deleteInfo("url='/getshiwu.aspx?type=5&id="+fragment.itemId+"'");
                InfoDbHelper db=fragment.dataCache;
                StringBuilder query=new StringBuilder();
                query.append("/getshiwu.aspx?type=5&id=");
                query.append(fragment.itemId);
                String swuri=query.toString();
                db.saveInfo(swuri,json);
            }
            // An empty fresh reply returns early and leaves the list as already shown; any other
            // flag carries on and rebuilds the list, even with zero rows.
            if(sscount==0&&flag.equals("1")){
                return;
            }

            fragment.cachedNames1=new String[sscount];
            fragment.cachedNames3=new String[sscount];
            JSONArray shiliaos=jsonObject.getJSONArray("Table");
            for (int i= 0; i<shiliaos.length(); i++){
                JSONObject o2=shiliaos.getJSONObject(i);
                fragment.cachedNames1[i]=o2.getString("memo");
                fragment.cachedNames3[i]=o2.getString("shiliao");
            }
            RecyclerView RVshiliao=(RecyclerView) fragment.contentView.findViewById(R.id.rv_shiliao);
            fragment.hostActivity();
            LinearLayoutManager llm=new LinearLayoutManager(fragment.hostActivity(),LinearLayoutManager.VERTICAL,false);
            RVshiliao.setLayoutManager(llm);
            IngredientAdapter ia = new IngredientAdapter(fragment.hostActivity(), fragment.cachedNames1,fragment.cachedNames3);
            RVshiliao.setAdapter(ia);
        }catch(JSONException e){
            e.printStackTrace();
        }
    }
}
