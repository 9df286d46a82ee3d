/*
 * Shows a tabbed browser over a list that comes from the /getzhongcaoyao.aspx?type=1 endpoint.
 * onCreate wires four menu rows, two shortcut icons and a collapsing app bar. It then loads the
 * JSON on a worker thread, taking the copy stored through InfoDbHelper when there is one and
 * saving a freshly fetched copy, and posts ZhongcaoyaoShowTask to the UI thread. Each menu row
 * rebuilds the ViewPager and TabLayout through setupPager with its own title and parameter arrays,
 * and records the choice in selectedType. The overflow icon opens a PopupMenu whose grid, filled
 * in onItemClick from those same arrays, jumps to a tab.
 */
package com.solvotra.yst;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtil;
import app.util.FileUtil;

import app.yst.ui.SearchMenuActivity;
import app.yst.ui.ZhongcaoyaoShowTask;
import app.list.TabPagerAdapter2;
import app.db.InfoDbHelper;
import app.richtext.PopupAdapter;
import app.richtext.PopupMenu;
import app.richtext.OnItemSelectListener;
import app.richtext.TextLinkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhongcaoyaoActivity extends SearchMenuActivity implements View.OnClickListener, PopupMenu.OnItemClickListener {
    public TabLayout tabLayout;
    public TextView titleText;
    public ImageView otherMenu;
    public InfoDbHelper dbHelper;
    public PopupMenu popupMenu;
    public AppBarLayout appBarTitle;
    /**
     * kinds and ids are parallel arrays of equal length, filled by parseKindsAndIds, and stay null
     * until it has run; onItemClick refuses type 1 while either is null.
     */
    public String[] kinds;
    public String[] ids;
    public FrameLayout frame;
    public LinearLayout llMenu1;
    public LinearLayout llMenu2;
    public LinearLayout llMenu3;
    public TextView menuText1;
    public TextView menuText2;
    public TextView menuText3;
    public ImageView whxwIcon;
    public ImageView whgjIcon;
    /**
     * Parallel to natureShortNames, ten entries each; index i of one matches index i of the other,
     * with the full form used as tab titles and labels and the short form as page parameters and
     * popup ids.
     */
    public String[] natureNames={"性平","性温","性凉","性寒","味甘","味酸","味辛","味苦","味咸","味淡"};
    public String[] natureShortNames={"平","温","凉","寒","甘","酸","辛","苦","咸","淡"};
    /**
     * Serves as both titles and parameters for query types 3 and 4.
     */
    public String[] organNames={"肝","脾","胃","肺","肾","肠","心","膀胱"};
    /**
     * Written by loadJson and read right afterwards on the same worker thread, so a copy that came
     * from the database is not saved back again.
     */
    public Boolean fromCache =false;
    public LinearLayout llMenu4;
    public ImageView icon1;
    public ImageView icon2;
    public ImageView icon3;
    public ImageView icon4;
    public TextView menuText4;
    /**
     * Holds 1 to 4 for the menu row tapped last; onItemClick chooses the popup grid from it.
     */
    public Integer selectedType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongcaoyao);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is emptied so it does not show alongside the tv_title heading.
        toolbar.setTitle("");
        titleText=(TextView)findViewById(R.id.tv_title);
        TextPaint paint = titleText.getPaint();
        // Fake bold draws heavier strokes from the regular typeface instead of needing a bold
        // font.
        paint.setFakeBoldText(true);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        showTitle("中草药");
        frame=(FrameLayout)findViewById(R.id.frm);
        // Starts on type 1, so before any row is tapped the popup grid uses kinds and ids.
        selectedType=1;
        menuText1=(TextView)findViewById(R.id.menu1);
        llMenu1=(LinearLayout)findViewById(R.id.ll1);
        menuText2=(TextView)findViewById(R.id.menu2);
        llMenu2=(LinearLayout)findViewById(R.id.ll2);
        menuText3=(TextView)findViewById(R.id.menu3);
        llMenu3=(LinearLayout)findViewById(R.id.ll3);
        menuText4=(TextView)findViewById(R.id.menu4);
        llMenu4=(LinearLayout)findViewById(R.id.ll4);
        icon1=(ImageView)findViewById(R.id.l1);
        icon2=(ImageView)findViewById(R.id.l2);
        icon3=(ImageView)findViewById(R.id.l3);
        icon4=(ImageView)findViewById(R.id.l4);
        // Each of the four row listeners follows one pattern: show or hide frm, rebuild the pager,
        // set the chosen row's icon to its "1" drawable and the others to "2", record
        // selectedType, and colour the chosen label #F8D50E and the rest white.
        llMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frame.setVisibility(View.VISIBLE);
                setupPager(ZhongcaoyaoActivity.this,kinds,ids, 1);
                icon1.setImageDrawable(getResources().getDrawable(R.drawable.fenlei1));
                icon2.setImageDrawable(getResources().getDrawable(R.drawable.yaoshi2));
                icon3.setImageDrawable(getResources().getDrawable(R.drawable.xingwei2));
                icon4.setImageDrawable(getResources().getDrawable(R.drawable.guijing2));
                selectedType=1;
                menuText1.setTextColor(Color.parseColor("#F8D50E"));
                menuText2.setTextColor(Color.parseColor("#FFFFFF"));
                menuText3.setTextColor(Color.parseColor("#FFFFFF"));
                menuText4.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });
        llMenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frame.setVisibility(View.VISIBLE);
                // Type 2 uses the full names as tab titles and passes the short names as the
                // per-page parameter.
                setupPager(ZhongcaoyaoActivity.this,natureNames,natureShortNames, 2);
                icon1.setImageDrawable(getResources().getDrawable(R.drawable.fenlei2));
                icon2.setImageDrawable(getResources().getDrawable(R.drawable.yaoshi1));
                icon3.setImageDrawable(getResources().getDrawable(R.drawable.xingwei2));
                icon4.setImageDrawable(getResources().getDrawable(R.drawable.guijing2));
                selectedType=2;
                menuText1.setTextColor(Color.parseColor("#FFFFFF"));
                menuText2.setTextColor(Color.parseColor("#F8D50E"));
                menuText3.setTextColor(Color.parseColor("#FFFFFF"));
                menuText4.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });
        llMenu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frame.setVisibility(View.VISIBLE);
                setupPager(ZhongcaoyaoActivity.this,organNames,organNames, 3);
                icon1.setImageDrawable(getResources().getDrawable(R.drawable.fenlei2));
                icon2.setImageDrawable(getResources().getDrawable(R.drawable.yaoshi2));
                icon3.setImageDrawable(getResources().getDrawable(R.drawable.xingwei1));
                icon4.setImageDrawable(getResources().getDrawable(R.drawable.guijing2));
                selectedType=3;
                menuText1.setTextColor(Color.parseColor("#FFFFFF"));
                menuText2.setTextColor(Color.parseColor("#FFFFFF"));
                menuText3.setTextColor(Color.parseColor("#F8D50E"));
                menuText4.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });
        llMenu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike rows 1 to 3, row 4 hides frm; it reuses organNames for its tabs with
                // query type 4.
                frame.setVisibility(View.GONE);
                setupPager(ZhongcaoyaoActivity.this,organNames,organNames, 4);
                icon1.setImageDrawable(getResources().getDrawable(R.drawable.fenlei2));
                icon2.setImageDrawable(getResources().getDrawable(R.drawable.yaoshi2));
                icon3.setImageDrawable(getResources().getDrawable(R.drawable.xingwei2));
                icon4.setImageDrawable(getResources().getDrawable(R.drawable.guijing1));
                selectedType=4;
                menuText1.setTextColor(Color.parseColor("#FFFFFF"));
                menuText2.setTextColor(Color.parseColor("#FFFFFF"));
                menuText3.setTextColor(Color.parseColor("#FFFFFF"));
                menuText4.setTextColor(Color.parseColor("#F8D50E"));
            }
        });
        // Both shortcut icons open JingluoActivity and differ only in the "Id" extra they put in
        // the bundle.
        whxwIcon=(ImageView)findViewById(R.id.whxw);
        whxwIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), JingluoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Id","性味");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        whgjIcon=(ImageView)findViewById(R.id.whgj);
        whgjIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), JingluoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Id","归经");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        otherMenu=(ImageView)findViewById(R.id.othermenu);
        otherMenu.setOnClickListener(this);
        final AppBarLayout appBar=(AppBarLayout)findViewById(R.id.top);
        appBarTitle=(AppBarLayout)findViewById(R.id.abl_title);
        // Swaps the top bar background when the title bar collapses fully. With a scroll range of
        // 200, an offset of -150 keeps zhongcaoyaotop and -200 switches to zhongcaoyaotop2; the
        // else-if always holds once the first test fails.
        appBarTitle.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if(Math.abs(offset)<appBarLayout.getTotalScrollRange()){
                    appBar.setBackgroundResource(R.drawable.zhongcaoyaotop);

                }else if(Math.abs(offset)>=appBarLayout.getTotalScrollRange()){
                    appBar.setBackgroundResource(R.drawable.zhongcaoyaotop2);
                }
            }
        });
        // Opened here for the worker thread below and closed again in onDestroy.
        dbHelper = InfoDbHelper.getInstance(this, 1);
        dbHelper.openDatabase();
        // Database and network work stay off the UI thread; only the display step is handed back
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonData=loadJson();
                if(jsonData!=null){
                    // Only a copy fetched over the network is stored, under the same URL key that
                    // loadJson reads.
                    if(!fromCache){
                        dbHelper.saveInfo("/getzhongcaoyao.aspx?type=1",jsonData);
                    }
                    runOnUiThread(new ZhongcaoyaoShowTask(ZhongcaoyaoActivity.this,jsonData));
                }else{
                    // Reached on the worker thread when loadJson yields null.
                    AppUtil.showNetworkError(ZhongcaoyaoActivity.this);
                }
            }
        }).start();
    }



    /**
     * Called by the PopupMenu with its inflated view; fills recycle_view with a four-column grid
     * chosen by selectedType.
     */
    @Override
    public void onItemClick(View view, int position) {
        RecyclerView recyclerView= (RecyclerView) view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this,4));
        PopupAdapter adapter=null;
        // Nothing can be shown before setupPager has set tabLayout, or for type 1 before
        // parseKindsAndIds has filled both arrays.
        if(tabLayout==null||(selectedType==1&&(ids==null||kinds==null))){
            return;
        }
        switch (selectedType){
            // Each adapter gets the ids and labels in tab order plus the index of the tab that is
            // selected now.
            case 1:adapter=new PopupAdapter(this,ids,kinds,tabLayout.getSelectedTabPosition());break;
            case 2:adapter=new PopupAdapter(this,natureShortNames,natureNames,tabLayout.getSelectedTabPosition());break;
            case 3:adapter=new PopupAdapter(this,organNames,organNames,tabLayout.getSelectedTabPosition());break;
            // Type 4 has no grid, so the adapter is left null and the popup keeps its default
            // content.
            default:adapter=null;break;
        }
        // Set even when null, which replaces any adapter the view had before.
        recyclerView.setAdapter(adapter);
        if(adapter==null){
            return;
        }
        // Tapping grid item i selects tab i; this works because the grid and the tabs are built
        // from the same array in the same order. The popup is then dismissed.
        adapter.listener = new OnItemSelectListener() {
            @Override
            public void onItemSelect(View view, int position) {
                TabLayout.Tab tabAt=tabLayout.getTabAt(position);
                tabAt.select();
                if(popupMenu!=null){
                    popupMenu.dismiss();
                }

            }
        };
        // The default section is hidden only once a grid has been set up.
        LinearLayout defaultShow = (LinearLayout) view.findViewById(R.id.ll);
        defaultShow.setVisibility(View.GONE);
    }

    /**
     * Taps are ignored while a popup is already showing; otherwise a new full-width dropdown is
     * built each time, anchored below the tapped view, closable by an outside touch and reporting
     * back to onItemClick, and the icon switches to shang.
     */
    @Override
    public void onClick(View view) {
        if(popupMenu!=null&&popupMenu.isShowing()){
            return;
        }
        PopupMenu.PopupMenuBuilder builder = new PopupMenu.PopupMenuBuilder(this);
        builder.setLayoutResource(R.layout.popup_down_list);
        builder.setSize(ViewPager.LayoutParams.MATCH_PARENT,ViewPager.LayoutParams.WRAP_CONTENT);
        builder.setAnimationStyle(R.style.AnimDown);
        builder.listener = this;
        builder.params.outsideTouchable = true;
        popupMenu = builder.build();
        popupMenu.showAsDropDown(view);
        otherMenu.setImageResource(R.drawable.shang);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_overflow, menu);

        return true;
    }

    /**
     * Closes the database that onCreate opened.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dbHelper.closeDatabase();
    }
    /**
     * A new TabPagerAdapter2 is made on every call, so switching rows replaces all pages and goes
     * back to page 0. The TabLayout found here is stored on the activity because onItemClick and
     * the grid listener depend on it.
     */
    public static void setupPager(ZhongcaoyaoActivity zhongcaoyaoActivity, String[] title,String[] param,Integer queryType){
        TabPagerAdapter2 adapter = new TabPagerAdapter2(zhongcaoyaoActivity.getSupportFragmentManager(),title,param,queryType);
        ViewPager viewPager= (ViewPager) zhongcaoyaoActivity.findViewById(R.id.vp_content);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        zhongcaoyaoActivity.tabLayout = (TabLayout) zhongcaoyaoActivity.findViewById(R.id.tabLayout);
        zhongcaoyaoActivity.tabLayout.setupWithViewPager(viewPager);
    }
    /**
     * An empty string from getMemoByUrl means there is no stored copy; in that case the data is
     * fetched over HTTP, with the host and query parameter taken from TextLinkUtil. Otherwise the
     * stored copy is returned and fromCache is set.
     */
    public String loadJson() {
        String url="/getzhongcaoyao.aspx?type=1";
        String jsonData=dbHelper.getMemoByUrl(url);
        if(jsonData.equals("")){
            String host= TextLinkUtil.host;
            String qry=TextLinkUtil.queryParam;
            jsonData= FileUtil.fetch("http://"+host+"/getzhongcaoyao.aspx?type=1"+qry);
        }else{
            fromCache=true;
        }
        return jsonData;
    }
    public static void parseKindsAndIds(ZhongcaoyaoActivity zhongcaoyaoActivity, String data) {
        try {
            JSONObject json=new JSONObject(data);
            int count=json.getInt("count");
            JSONArray rows=json.getJSONArray("Table");
            // Clamps to the smaller of "count" and the row count, never below zero: count 12 with
            // 10 rows gives 10, and a count of -1 gives 0. This keeps the loop inside the array.
            int size=Math.max(0,Math.min(count,rows.length()));
            // The arrays are replaced before the loop runs, so a JSONException in a row leaves
            // them partly filled with nulls after that point; an error before this line leaves the
            // old arrays in place.
            zhongcaoyaoActivity.ids=new String[size];
            zhongcaoyaoActivity.kinds=new String[size];;
            for(int i=0;i<size;i++){
                JSONObject row=rows.getJSONObject(i);
                zhongcaoyaoActivity.kinds[i]=row.getString("kind");
                zhongcaoyaoActivity.ids[i]=row.getString("id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
