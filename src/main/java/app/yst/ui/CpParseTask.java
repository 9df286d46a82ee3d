/*
 * Splits a two-part reply on '^' and turns each non-empty part into a vertical RecyclerView list
 * inside the fragment's contentView. The first part fills cachedNames3, cachedNames1 and
 * caipuEffects from the id, cptitle and gongxiao fields and backs rv_maincp with a CaipuAdapter.
 * The second part fills chaIds, chaTitles and chaEffects from id, title and gongxiao and backs
 * rv_maincp2 with a ChaAdapter. Each part has its own try block, so bad JSON in one part still
 * lets the other render. It creates and attaches views, so it has to run on the UI thread.
 */
package app.yst.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.list.CaipuAdapter;
import app.list.ChaAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;

import com.solvotra.yst.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CpParseTask implements Runnable{
    public final DetailFragment fragment;
    public final String json;
    public CpParseTask(DetailFragment fragment,String json){
        this.fragment=fragment;
        this.json=json;
    }
    @Override
    public void run() {
        //附带的食疗
        String[] sp=this.json.split("\\^",-1);
        // Limit -1 keeps empty fields: "A^" gives ["A",""] and "^B" gives ["","B"], so an empty
        // part is skipped here. The text needs at least one '^', or sp[1] below does not exist.
        if(!sp[0].equals("")){
            DetailFragment fragment=this.fragment;
            String caipuJson=sp[0];
            try{
                JSONObject jsonObject=new JSONObject(caipuJson);
                int count=jsonObject.getInt("count");
                // ShiwuParseTask also writes cachedNames1 and cachedNames3; a new array is made on
                // every run, so an adapter built earlier keeps the arrays it was handed.
                fragment.cachedNames3=new String[count];
                fragment.cachedNames1=new String[count];
                fragment.caipuEffects=new String[count];
                JSONArray caipus=jsonObject.getJSONArray("Table");
                // Arrays are sized from count while this loop fills one slot per Table row, so
                // count has to be at least the number of rows.
                for(int i=0;i<caipus.length();i++){
                    JSONObject item=caipus.getJSONObject(i);
                    fragment.cachedNames3[i]=item.getString("id");
                    fragment.cachedNames1[i]=item.getString("cptitle");
                    fragment.caipuEffects[i]=item.getString("gongxiao");
                }
                RecyclerView rvMainCp=(RecyclerView) fragment.contentView.findViewById(R.id.rv_maincp);
                fragment.hostActivity();
                rvMainCp.setLayoutManager(new LinearLayoutManager(fragment.hostActivity(),LinearLayoutManager.VERTICAL,false));
                CaipuAdapter caipuAdapter=new CaipuAdapter(fragment.hostActivity(),fragment.cachedNames3,fragment.cachedNames1,fragment.caipuEffects,fragment.cachedNames1);
                caipuAdapter.listener=caipuAdapter;
                rvMainCp.setAdapter(caipuAdapter);
                // Rows are separated with the custom_divider drawable rather than the default
                // divider.
                DividerItemDecoration divider=new DividerItemDecoration(fragment.hostActivity(),DividerItemDecoration.VERTICAL);
                divider.setDrawable(ContextCompat.getDrawable(fragment.hostActivity(),R.drawable.custom_divider));
                rvMainCp.addItemDecoration(divider);
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
        // The same steps as the first part, writing the cha fields and backing rv_maincp2.
        if(!sp[1].equals("")){
            DetailFragment fragment=this.fragment;
            String chaJson=sp[1];
            try{
                JSONObject jsonObject=new JSONObject(chaJson);
                int count=jsonObject.getInt("count");
                fragment.chaIds=new String[count];
                fragment.chaTitles=new String[count];
                fragment.chaEffects=new String[count];
                JSONArray chas=jsonObject.getJSONArray("Table");
                for(int i=0;i<chas.length();i++){
                    JSONObject item=chas.getJSONObject(i);
                    fragment.chaIds[i]=item.getString("id");
                    fragment.chaTitles[i]=item.getString("title");
                    fragment.chaEffects[i]=item.getString("gongxiao");
                }
                RecyclerView rvMainCha=(RecyclerView) fragment.contentView.findViewById(R.id.rv_maincp2);
                fragment.hostActivity();
                rvMainCha.setLayoutManager(new LinearLayoutManager(fragment.hostActivity(),LinearLayoutManager.VERTICAL,false));
                ChaAdapter chaAdapter=new ChaAdapter(fragment.hostActivity(),fragment.chaIds,fragment.chaTitles,fragment.chaEffects,fragment.chaTitles);
                chaAdapter.listener=chaAdapter;
                rvMainCha.setAdapter(chaAdapter);
                DividerItemDecoration divider=new DividerItemDecoration(fragment.hostActivity(),DividerItemDecoration.VERTICAL);
                divider.setDrawable(ContextCompat.getDrawable(fragment.hostActivity(),R.drawable.custom_divider));
                rvMainCha.addItemDecoration(divider);
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }
}
