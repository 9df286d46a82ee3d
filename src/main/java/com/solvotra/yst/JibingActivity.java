/*
 * Shows a tabbed lookup screen whose entries come from the server's getjibing endpoint, with an
 * InfoDbHelper cache in front of it. onCreate reads an int "type" extra, opens the cache and
 * starts a worker thread that calls fetchContent, stores a freshly downloaded result and hands it
 * to JibingTabsRunnable on the UI thread. parseTable fills the parallel kinds and ids arrays from
 * the JSON "Table" list. Tapping otherMenu opens a drop-down PopupMenu with a grid of those same
 * entries, and picking one selects the tab at the same position.
 */
package com.solvotra.yst;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.yst.ui.JibingTabsRunnable;
import app.yst.ui.SearchMenuActivity;
import app.db.InfoDbHelper;
import app.richtext.OnItemSelectListener;
import app.richtext.PopupAdapter;
import app.richtext.PopupMenu;
import app.richtext.TextLinkUtil;
import app.util.AppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JibingActivity extends SearchMenuActivity implements View.OnClickListener, PopupMenu.OnItemClickListener {
    //声明一个装TAB标题的List
    public String[] kinds = null;
    /**
     * Parallel to kinds: index i of both arrays describes row i of "Table", and that index is also
     * the tab position used by onItemClick.
     */
    public String[] ids = null;

    public TabLayout tabLayout;
    public PopupMenu popup;
    public Integer type;
    /**
     * Set only by fetchContent on the worker thread and read right after on that same thread, so a
     * cached result is not written back again.
     */
    public Boolean fromCache = false;
    public InfoDbHelper cache;
    public TextView titleView;
    public ImageView otherMenu;
    /**
     * Shared prefix of the cache key and the request path; the cache key never includes the
     * "&var=1" that the network request adds.
     */
    private static final String URL = "/getjibing.aspx?";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jibing);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.getPaint().setFakeBoldText(true);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //获取Bundle中数据
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        // Only type 0 picks the first title; every other value picks the second one.
        showTitle((type==0)?"疾病速查":"症状速查");

        // Opened here and closed in onDestroy, so the worker thread must not touch cache after the
        // activity is destroyed.
        cache = InfoDbHelper.getInstance(this,1);
        cache.openDatabase();

        otherMenu = (ImageView)findViewById(R.id.othermenu);
        otherMenu.setOnClickListener(this);

        //加载
        final Runnable r = new Runnable() {
            public void run() {
                String result = fetchContent();
                if(result!=null) {
                    if (!fromCache) {
                        // For type 2 the key is "/getjibing.aspx?type=1&zz=2", which is the same
                        // key fetchContent reads back on the next visit.
                        cache.saveInfo(URL + "type=1&zz=" + type, result);
                    }
                    // View work has to run on the UI thread, so rendering is posted there instead
                    // of being done on this worker thread.
                    runOnUiThread(new JibingTabsRunnable(JibingActivity.this,result));
                }
                else{
                    AppUtil.showNetworkError(JibingActivity.this);
                }
            }
        };
        new Thread(r).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_overflow,menu);
        return true;
    }

    /**
     * Reads each "Table" row's "kind" and "id" into fresh arrays sized to the row count; if a
     * field is missing, the exception is only printed and the arrays keep nulls for the rows not
     * yet reached.
     */
    public static void parseTable(JibingActivity activity, String result){
        //对json的解析
        try{
            JSONObject jsonObject = new JSONObject(result);
            int row = jsonObject.getInt("count");
            JSONArray jsonArray = jsonObject.getJSONArray("Table");
            //new List
            activity.ids = new String[jsonArray.length()];
            activity.kinds = new String[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                activity.kinds[i] = jsonObject2.getString("kind");
                activity.ids[i] = jsonObject2.getString("id");
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Ignoring taps while the popup is open keeps a second popup from being built on top of
        // the first.
        if (popup != null && popup.isShowing()) {
            return;
        }
        final PopupMenu.PopupMenuBuilder builder = new PopupMenu.PopupMenuBuilder(this);
        builder.setLayoutResource(R.layout.popup_down_list);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setAnimationStyle(R.style.AnimDown);
        builder.listener = this;
        builder.params.dimBackground = true;
        builder.params.dimAlpha = 0.7f;
        popup = builder.build();
        //showAsDropDown(View anchor) 相对某个控件的位置（有偏移）
        //默认弹出后位于控件下方
        popup.showAsDropDown(v);
        // The arrow icon is switched when the popup opens; nothing in this class switches it back.
        otherMenu.setImageResource(R.drawable.shang);
    }

    @Override
    public void onItemClick(View menuView, int position) {
        RecyclerView recyclerView = (RecyclerView) menuView.findViewById(R.id.recycle_view);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        // The current tab position is passed so the grid can mark the active entry; tabLayout is
        // never assigned in this class, so it must be set before the popup is used.
        PopupAdapter adapter = new PopupAdapter(this,ids, kinds,tabLayout.getSelectedTabPosition());
        recyclerView.setAdapter(adapter);
        adapter.listener = new OnItemSelectListener() {
            @Override
            public void onItemSelect(View view, int position) {
                // The grid position equals the tab position because both come from the same kinds
                // and ids order.
                tabLayout.getTabAt(position).select();
                if(popup!=null){
                    popup.dismiss();
                }
            }
        };

        ((LinearLayout) menuView.findViewById(R.id.ll)).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cache.closeDatabase();
    }

    public String fetchContent(){
        String result = cache.getMemoByUrl(URL + "type=1&zz=" + type);
        if (result.equals("")) {
            result = AppUtil.httpGet("http://" + TextLinkUtil.host + URL + "type=1&zz=" + type + "&var=1");
        }
        else{
            fromCache = true;
        }
        return result;
    }
}
