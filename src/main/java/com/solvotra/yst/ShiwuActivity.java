/*
 * Shows food lists sorted under five schemes (category, nature and taste, meridian, function,
 * nutrient), one tab per entry, each tab a ShiwuListFragment that gets the entry id, the current
 * constitution and the scheme number. onCreate builds the family list from SharedPreferences and
 * the local family table, loads scheme 1 and wires the five scheme buttons at the bottom, each of
 * which calls loadPages and restyles the icons and labels. The toolbar and the more button open a
 * dropdown PopupMenu. onItemClick fills it with a grid of the current scheme's entries, or with
 * the family list, depending on pickerMode. currentCategory, constitution, tabLayout and the
 * function arrays are shared state that these paths read and rewrite.
 */
package com.solvotra.yst;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.yst.ui.ShiwuListFragment;
import app.yst.ui.SearchMenuActivity;
import app.db.JrDbHelper;
import app.db.JrRecord;
import app.richtext.JiarenAdapter;
import app.richtext.OnItemSelectListener;
import app.richtext.PopupAdapter;
import app.richtext.PopupMenu;
import app.richtext.TextLinkUtil;

import java.util.ArrayList;

/**
 * Serves as its own click listener for the toolbar and the more button, and as the PopupMenu item
 * listener that builds the popup's list.
 */
public class ShiwuActivity  extends SearchMenuActivity
                implements View.OnClickListener, PopupMenu.OnItemClickListener{

    /**
     * Only one dropdown is kept; onClick returns early while it is still showing, and item
     * selections dismiss it.
     */
    public PopupMenu popupMenu;
    public ImageView moreButton,flavorButton,meridianButton;
    public ImageView menuIcon1,menuIcon2,menuIcon3,menuIcon4,menuIcon5;
    public TextView categoryText1,categoryText2,categoryText3,categoryText4,categoryText5;
    public LinearLayout categoryLayout1,categoryLayout2,categoryLayout3,categoryLayout4,categoryLayout5;
    public AppBarLayout appBarLayout;
    public EditText searchEdit;
    public TabLayout tabLayout;
    public TextView titleView; //标题文字
    public JrDbHelper dbHelper;
    /**
     * Rows read from the local family table, newest first; filled only when a nickname is stored
     * in preferences.
     */
    public ArrayList<JrRecord> dbRecords;//数据库数据
    /**
     * Order is fixed: the signed-in user first, then family rows, with the "添加家人和朋友" action always
     * last; when signed out it holds a single placeholder. onItemClick relies on the last position
     * being the action.
     */
    public ArrayList<JrRecord> familyList; //所有家人列表
    public SharedPreferences preferences;
    /**
     * Scheme number 1 to 5, set by each bottom button; it picks the popup grid's contents and
     * whether the search row shows.
     */
    public Integer currentCategory; //当前分类序号

    //食物归类 0-9
    public String[] categoryNames = {//食物归类
      "当季", "水果", "蔬菜",  "豆类", "杂粮", "干果", "肉类", "蛋奶", "水产", "调料"
    };
    /**
     * Sent to each tab as its id for scheme 1, paired by position with categoryNames.
     */
    public String[] categoryIds = {//食物归类编号 0-9
      "0", "1","2","3","4","5","6","7","8","9"
    };
    //性味
    public String[] natureNames = {//性味
      "性平", "性温", "性凉", "性寒", "味甘", "味酸", "味辛", "味苦", "味咸", "味淡"
    };
    /**
     * Used as the page ids for scheme 2, paired by position with natureNames; both hold 10
     * entries.
     */
    public String[] natureShortNames = {//性味简称
      "平", "温", "凉", "寒","甘", "酸", "辛", "苦", "咸", "淡"
    };
    //入经
    public String[] meridianNames = {//归经
      "肝", "脾", "胃","肺", "肾", "肠", "心", "膀胱"
    };
    //功效名
    public String[] functionNames = {
        "降血压", "降血糖","降血脂","生津止渴","降胆固醇","美容护肤",
        "促进发育", "护眼明目","润肺止咳","清热解毒","止咳平喘","清理血管","养血安神",
        "延缓衰老","补血益气","防癌抗癌","防治便秘","开胃消食","消除水肿",
        "杀菌抑菌", "止泻", "止血","解酒","护肾","护肝","补脑","健脾","利尿",
        "壮骨","壮阳","消炎","减肥","通乳"
          };
    /**
     * Page ids for scheme 4, 33 entries paired by position with functionNames. searchFunction
     * replaces both arrays with longer copies, so later visits to scheme 4 also show searched
     * terms.
     */
    public String[] functionShortNames = {
            "血压", "血糖","血脂","止渴","胆固醇","美容",
            "发育", "护眼","润肺","清热","止咳","血管","养血","衰老","补血","抗癌","便秘",
            "消食","水肿","杀菌","止泻", "止血","解酒","护肾","护肝","补脑","健脾","利尿",
            "壮骨","壮阳","消炎","减肥","通乳"
    };
    //营养元素
    public String[] nutritionNames = {
            "热量", "蛋白质","脂肪","碳水","膳食纤维","维生素A",
            "维生素C", "维生素E","维生素K","胡萝卜素","维生素B1","维生素B2","维生素B6",
            "烟酸","叶酸","胆固醇","镁","钙","铁","锌","铜","锰","钾","磷","钠","硒","碘",
            "生糖指数", "嘌呤", "草酸"
    };
    /**
     * Page ids for scheme 5, paired by position with nutritionNames (30 each); the ids are not in
     * list order, e.g. index 8 (维生素K) sends "29".
     */
    public String[] nutritionIds = {
            "1", "2","3","4","5", "6",
            "7", "8","29","9","10","11","27",
            "12","28","13","14","15",
            "16","17","18","19","20","21","22","23","26", "24", "30", "31"
    };

    /**
     * Position in familyList handed to JiarenAdapter; 0 is the signed-in user or the signed-out
     * placeholder.
     */
    public Integer selectedFamilyIndex = 0; //家人列表确定的index
    /**
     * Read by loadPages when it builds an adapter, so each page set carries the constitution in
     * effect when it was loaded.
     */
    public String constitution = ""; //体质字典值
    /**
     * Set by onClick before each popup opens and read by onItemClick to choose between the scheme
     * grid and the family list.
     */
    public String pickerMode = ""; //弹出定制pop模式 空字符为 菜单 1：体质列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shiwu);
        //toolbar里没有标题
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is shown in the separate tv_title view, so the toolbar's own title is cleared.
        toolbar.setTitle("");
        titleView = (TextView) findViewById(R.id.tv_title);
        TextPaint paint = titleView.getPaint();
        paint.setFakeBoldText(true); //标题加粗
        setSupportActionBar(toolbar);
        // 让toolbar的返回键生效
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShiwuActivity.this.finish();
            }
        });
        // Login data (nickname, face, constitution) is read from this file; an empty nickname
        // means no one is signed in.
        preferences = getSharedPreferences("share_login", Context.MODE_PRIVATE);//判断家人列表和体质

        // Toolbar taps go to onClick, which sets pickerMode to "1" so the popup shows the family
        // list.
        toolbar.setOnClickListener(this);
        //标题
        titleView.setText("依据体质提供");

        // 家人列表  从本地加载
        if (preferences.getString("nicheng","" ).equals("")) {//未登录测试
            // Signed-out path: no table read and constitution stays "", so pages load without a
            // constitution.
            familyList = new ArrayList<>();
            JrRecord record = new JrRecord();
            record.nickname = "登录并测试体质后显示";
            familyList.add(record);
        }else{
            // The database is opened only for this query and closed straight after; the records
            // stay in dbRecords.
            dbHelper = JrDbHelper.getInstance(ShiwuActivity.this, 1);
            dbHelper.openDatabase();
            dbRecords = dbHelper.queryJrInfos("1=1 order by _id desc");
            dbHelper.closeDatabase();

            // The signed-in user is built from preferences rather than the table and goes at index
            // 0, the default selectedFamilyIndex.
            JrRecord knowner = new JrRecord();
            knowner.face = "http://" + TextLinkUtil.imageHost + "/pic/userface/" + preferences.getString("face","" );
            knowner.nickname =  preferences.getString("nicheng","" );
            knowner.tizhi = preferences.getString("tizhi","" );
            // Must be set before the loadPages call below, which copies constitution into the
            // first page set.
            this.constitution = preferences.getString("tizhi","" );
            familyList = new ArrayList<>();
            familyList.add(knowner);
            for (int i = 0; i < this.dbRecords.size(); i++) {
                JrRecord record = this.dbRecords.get(i);
                familyList.add(record);
            }
            // Appended last so that position size-1 always means the add-family action.
            JrRecord record = new JrRecord();
            record.nickname = "添加家人和朋友";
            familyList.add(record);
        }

        String[] names = this.categoryNames;
        String[] ids = this.categoryIds;
        Integer category = 1;
        // Besides filling the pager, this first call assigns tabLayout, which onItemClick and
        // searchFunction use later.
        loadPages(names, ids, category);
        currentCategory = category;

        categoryText1 = (TextView) findViewById(R.id.menu1);
        categoryLayout1 = (LinearLayout) findViewById(R.id.ll1);
        categoryText2 = (TextView) findViewById(R.id.menu2);
        categoryLayout2 = (LinearLayout) findViewById(R.id.ll2);
        categoryText3 = (TextView) findViewById(R.id.menu3);
        categoryLayout3 = (LinearLayout) findViewById(R.id.ll3);
        categoryText4 = (TextView) findViewById(R.id.menu4);
        categoryLayout4 = (LinearLayout) findViewById(R.id.ll4);
        categoryText5 = (TextView) findViewById(R.id.menu5);
        categoryLayout5 = (LinearLayout) findViewById(R.id.ll5);

        //本菜单内容项下面的图标
        menuIcon1 = (ImageView) findViewById(R.id.l1);
        menuIcon2 = (ImageView) findViewById(R.id.l2);
        menuIcon3 = (ImageView) findViewById(R.id.l3);
        menuIcon4 = (ImageView) findViewById(R.id.l4);
        menuIcon5 = (ImageView) findViewById(R.id.l5);

        // Each bottom button swaps in its scheme's name and id arrays and rebuilds every page, so
        // the tab selection resets to 0.
        categoryLayout1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String[] names = ShiwuActivity.this.categoryNames;
                String[] ids = ShiwuActivity.this.categoryIds;
                Integer category = 1;
                loadPages(names, ids, category);
                currentCategory = category;
                // The chosen scheme's icon uses the drawable ending in 1 and the others the one
                // ending in 2.
                menuIcon1.setImageDrawable(getResources().getDrawable(R.drawable.fenlei1));
                menuIcon2.setImageDrawable(getResources().getDrawable(R.drawable.xingwei2));
                menuIcon3.setImageDrawable(getResources().getDrawable(R.drawable.guijing2));
                menuIcon4.setImageDrawable(getResources().getDrawable(R.drawable.gongxiao2));
                menuIcon5.setImageDrawable(getResources().getDrawable(R.drawable.yingyang2));
                // The active label is drawn in #F8D50E and the other four in white; each of the
                // five handlers sets all five labels.
                categoryText1.setTextColor(Color.parseColor("#F8D50E"));
                categoryText2.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText3.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText4.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText5.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });
        categoryLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] names = ShiwuActivity.this.natureNames;
                // Short names such as "平" are what scheme 2 pages receive as their id, while tab
                // titles use the long names.
                String[] ids = ShiwuActivity.this.natureShortNames;
                Integer type = 2;
                loadPages(names, ids, type);
                currentCategory = 2;
                menuIcon1.setImageDrawable(getResources().getDrawable(R.drawable.fenlei2));
                menuIcon2.setImageDrawable(getResources().getDrawable(R.drawable.xingwei1));
                menuIcon3.setImageDrawable(getResources().getDrawable(R.drawable.guijing2));
                menuIcon4.setImageDrawable(getResources().getDrawable(R.drawable.gongxiao2));
                menuIcon5.setImageDrawable(getResources().getDrawable(R.drawable.yingyang2));
                categoryText1.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText2.setTextColor(Color.parseColor("#F8D50E"));
                categoryText3.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText4.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText5.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });

        categoryLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] names = ShiwuActivity.this.meridianNames;
                // Meridian names serve as both tab titles and page ids.
                String[] ids = ShiwuActivity.this.meridianNames;
                Integer category = 3;
                loadPages(names, ids, category);
                currentCategory = category;
                menuIcon1.setImageDrawable(getResources().getDrawable(R.drawable.fenlei2));
                menuIcon2.setImageDrawable(getResources().getDrawable(R.drawable.xingwei2));
                menuIcon3.setImageDrawable(getResources().getDrawable(R.drawable.guijing1));
                menuIcon4.setImageDrawable(getResources().getDrawable(R.drawable.gongxiao2));
                menuIcon5.setImageDrawable(getResources().getDrawable(R.drawable.yingyang2));
                categoryText1.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText2.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText3.setTextColor(Color.parseColor("#F8D50E"));
                categoryText4.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText5.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });
        categoryLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] names = ShiwuActivity.this.functionNames;
                // These arrays may already hold terms added by searchFunction, which then appear
                // as extra tabs.
                String[] ids = ShiwuActivity.this.functionShortNames;
                Integer type = 4;
                loadPages(names, ids, type);
                currentCategory = type;
                menuIcon1.setImageDrawable(getResources().getDrawable(R.drawable.fenlei2));
                menuIcon2.setImageDrawable(getResources().getDrawable(R.drawable.xingwei2));
                menuIcon3.setImageDrawable(getResources().getDrawable(R.drawable.guijing2));
                menuIcon4.setImageDrawable(getResources().getDrawable(R.drawable.gongxiao1));
                menuIcon5.setImageDrawable(getResources().getDrawable(R.drawable.yingyang2));
                categoryText1.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText2.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText3.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText4.setTextColor(Color.parseColor("#F8D50E"));
                categoryText5.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });
        categoryLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] names = ShiwuActivity.this.nutritionNames;
                String[] ids = ShiwuActivity.this.nutritionIds;
                Integer type = 5;
                loadPages(names, ids, type);
                currentCategory = type;
                menuIcon1.setImageDrawable(getResources().getDrawable(R.drawable.fenlei2));
                menuIcon2.setImageDrawable(getResources().getDrawable(R.drawable.xingwei2));
                menuIcon3.setImageDrawable(getResources().getDrawable(R.drawable.guijing2));
                menuIcon4.setImageDrawable(getResources().getDrawable(R.drawable.gongxiao2));
                menuIcon5.setImageDrawable(getResources().getDrawable(R.drawable.yingyang1));
                categoryText1.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText2.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText3.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText4.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText5.setTextColor(Color.parseColor("#F8D50E"));
            }
        });

        flavorButton = (ImageView) findViewById(R.id.whxw);
        flavorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both info buttons open JingluoActivity and differ only in the "Id" extra, "性味"
                // here and "归经" below.
                Intent intent = new Intent(view.getContext(),JingluoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Id","性味");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        meridianButton = (ImageView) findViewById(R.id.whgj);
        meridianButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(),JingluoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Id","归经");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //更多按钮
        moreButton = (ImageView) findViewById(R.id.othermenu);
        // Goes to onClick with pickerMode left "", so the popup shows the current scheme's grid.
        moreButton.setOnClickListener(this);

        // 根据滑动距离切换顶部背景
        final AppBarLayout topLayout = (AppBarLayout) findViewById(R.id.top);
        appBarLayout = (AppBarLayout) findViewById(R.id.abl_title);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 滑动到底时切换顶部背景
                int range = Math.abs(verticalOffset);
                if (range < appBarLayout.getTotalScrollRange()) {
                    topLayout.setBackgroundResource(R.drawable.shiwutop);
                } else if (range >= appBarLayout.getTotalScrollRange()) {
                    topLayout.setBackgroundResource(R.drawable.shiwutop2);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_overflow, menu);
        // Returning true lets the inflated overflow menu show.
        return true;
    }

    /**
     * 弹出窗口的回调，设置其中的列表
     * @param v
     * @param pos
     */
    @Override
    public void onItemClick(View v, int pos){
        // v is the popup's root view; the list and the search row are looked up inside it.
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycle_view);
        //食物
        if (pickerMode.equals("")) {
            // Scheme grid: four columns of the current scheme's entries.
            GridLayoutManager mLayoutManager = new GridLayoutManager(this, 4);
            recyclerView.setLayoutManager(mLayoutManager);
            PopupAdapter popupAdapter = null;
            switch (currentCategory) {
                case 1://食物归类
                    // The current tab position is passed on with each scheme's arrays.
                    popupAdapter = new PopupAdapter(this, categoryIds, categoryNames,tabLayout.getSelectedTabPosition());
                    break;
                case 2://性味
                    popupAdapter = new PopupAdapter(this, natureShortNames, natureNames, tabLayout.getSelectedTabPosition());
                    break;
                case 3://归经
                    popupAdapter = new PopupAdapter(this, meridianNames, meridianNames,tabLayout.getSelectedTabPosition());
                    break;
                case 4://功效
                    popupAdapter = new PopupAdapter(this, functionNames, functionNames, tabLayout.getSelectedTabPosition());
                    break;
                case 5://营养素
                    popupAdapter = new PopupAdapter(this, nutritionIds, nutritionNames, tabLayout.getSelectedTabPosition());
                    break;
            }
            recyclerView.setAdapter(popupAdapter);
            // The grid position is used directly as a tab index, so the arrays given to the
            // adapter must be in the same order and of the same length as the loaded tabs.
            popupAdapter.listener = new OnItemSelectListener() {
                @Override
                public void onItemSelect(View view, int pos) {
                    //要加载下方相关内容
                    tabLayout.getTabAt(pos).select();
                    if (popupMenu != null) {
                        popupMenu.dismiss();
                    }
                }
            };

            LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll);
            // Only the function scheme shows the search row; listeners below are attached in every
            // case, but the row is hidden otherwise.
            if (currentCategory == 4) {//功效需搜索
                ll.setVisibility(View.VISIBLE);
            } else {
                ll.setVisibility(View.GONE);
            }
            TextView  searchBtn = (TextView) v.findViewById(R.id.btns);
            searchEdit = (EditText) v.findViewById(R.id.search);
            searchEdit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Enter sends both a down and an up event, so reacting only to ACTION_UP runs
                    // one search per press; other keys return false and pass through.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                        //处理事件
                        searchFunction(searchEdit.getText().toString(), v);
                        return true;
                    }
                    return false;
                }
            });
            searchBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    searchFunction(searchEdit.getText().toString(), view);
                }
            });

            //体质
        }else{
            // Family mode: one column listing familyList, with the current selection passed in.
            GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
            recyclerView.setLayoutManager(mLayoutManager);
            JiarenAdapter jiarenAdapter = new JiarenAdapter(this, familyList, selectedFamilyIndex);
            recyclerView.setAdapter(jiarenAdapter);
            jiarenAdapter.listener = new OnItemSelectListener() {
                @Override
                public void onItemSelect(View view, int pos) {
                    // 家人列表当前选中
                    if (pos == familyList.size()-1) {//添加家人和朋友
                        Intent intent;
                        // An empty TextLinkUtil.prefix opens the login screen; otherwise the
                        // add-family screen. selectedFamilyIndex is left unchanged here.
                        if (TextLinkUtil.prefix.equals(""))
                            intent = new Intent(getApplicationContext(), UserLoginActivity.class);
                        else
                            intent = new Intent(getApplicationContext(), UserJiarenAddActivity.class);

                        startActivity(intent);
                    }else {
                        // Choosing a person switches the constitution and reloads the food
                        // category pages, with currentCategory, icons and labels back on 分类.
                        selectedFamilyIndex = pos;
                        JrRecord record = familyList.get(pos);
                        constitution = record.tizhi;
                        categoryLayout1.performClick();
                    }

                    if (popupMenu != null) {
                        popupMenu.dismiss();
                    }
                }
            };

            LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll);
                // The family list never shows the search row.
                ll.setVisibility(View.GONE);
        }
    }

    //搜索功效，已有则切换到该页，没有则追加为新的一页
    public void searchFunction(String search, View v){
        // A blank query only shows a toast; the popup stays open.
        if (search.equals("")) {
            Toast.makeText(v.getContext(), "请输入要搜索的功效", Toast.LENGTH_LONG).show();
        }else {
            // Copies the arrays into ones a slot longer, with the query in the extra slot, and
            // returns early if a full name already matches.
            String[] tempNames = new String[functionNames.length + 1];
            String[] tempShortNames = new String[functionShortNames.length + 1];
            for (int i = 0; i < functionNames.length + 1; i++) {
                if (i < functionNames.length) {
                    // Matching is exact and against full names only: "降血压" selects tab 0, but the
                    // short name "血压" finds nothing and is appended as a new tab.
                    if (functionNames[i].equals(search)) {//存在
                        tabLayout.getTabAt(i).select();
                        if (popupMenu != null) {
                            popupMenu.dismiss();
                        }
                        return;
                    }
                    tempNames[i] = String.valueOf(functionNames[i]);
                    tempShortNames[i] = String.valueOf(functionShortNames[i]);
                } else {
                    // The appended term is both the tab title and the page id sent to
                    // ShiwuListFragment.
                    tempNames[i] = search;
                    tempShortNames[i] = search;
                }
            }
            // The fields are replaced, so later visits to scheme 4 keep the added tab; searching
            // the same term again now finds it and does not add a second one.
            functionNames = new String[tempNames.length];
            functionShortNames = new String[tempNames.length];
            for (int i = 0; i < tempNames.length + 1; i++) {
                if (i < tempNames.length) {
                    functionNames[i] = String.valueOf(tempNames[i]);
                    functionShortNames[i] = String.valueOf(tempShortNames[i]);
                }
            }
            //重新加载功效分类页
            loadPages(functionNames, functionShortNames, 4);
            // Selects the new last tab; e.g. 33 entries plus one search gives 34 tabs and selects
            // index 33.
            tabLayout.getTabAt(functionNames.length - 1).select();
            if (popupMenu != null) {
                popupMenu.dismiss();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Reset on every click so only a toolbar tap gives the family list; the more button leaves
        // "".
        pickerMode = ""; //弹出菜单方式
        if (view.getId() == R.id.toolbar) {
            pickerMode = "1"; //弹出列表方式
        }

        // Prevents a second popup over an open one; pickerMode has still been updated by then.
        if (popupMenu != null && popupMenu.isShowing()) {
            return;
        }
        PopupMenu.PopupMenuBuilder builder = new PopupMenu.PopupMenuBuilder(this);
        builder.setLayoutResource(R.layout.popup_down_list);
        builder.setSize(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT);
        builder.setAnimationStyle(R.style.AnimDown);

        builder.listener = this;
        // The popup takes focus (it follows outsideTouchable) so the search EditText inside it can
        // receive typing and the Enter key.
        builder.params.outsideTouchable = true;
        popupMenu = builder.build();
        popupMenu.showAsDropDown(view);//相对点击的view显示菜单
        // The more button's icon is switched to the up arrow whichever view opened the popup.
        moreButton.setImageResource(R.drawable.shang);
    }

    /**
     * Rebuilds the pager and tabs from parallel title and id arrays for one scheme; names and ids
     * must have equal length, as the adapter counts ids but titles tabs from names.
     */
    public final void loadPages(String[] names, String[] ids, Integer type) {
        //PagerAdapter
        CategoryPagerAdapter categoryPagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), names, ids, constitution, type);
        //ViewPager
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_content);
        // Keeps up to three pages on each side of the current one alive, so nearby tabs are not
        // rebuilt when swiping.
        viewPager.setOffscreenPageLimit(3);
        //给ViewPager设置适配器
        viewPager.setAdapter(categoryPagerAdapter);
        //用TabLayout绑定ViewPager作联动
        //TabLayout默认显示从ViewPager的PagerAdapter中获取的getPageTitle()的结果，
        //前提是给VIewPager设置了PagerAdapter
        viewPager.setCurrentItem(0);
        // Re-read and stored on every load; the popup and search code use this field to select
        // tabs.
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Rebuilds the tabs from the new adapter's page titles, replacing the previous scheme's
        // tabs.
        tabLayout.setupWithViewPager(viewPager);
    }


    /**
     * Supplies one ShiwuListFragment per id, with the scheme and constitution fixed when the
     * adapter is built.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        public String[] titles = null;
        public String[] ids = null;
        /**
         * Constitution captured at construction; later changes to the activity field reach the
         * pages only through a new loadPages call.
         */
        public String tizhi = "";
        public Integer category;

        public CategoryPagerAdapter(FragmentManager fm, String[] names, String[] ids, String tizhi, Integer type) {
            super(fm);
            titles = names;
            this.ids = ids;
            this.tizhi = tizhi;
            category = type;
        }

        @Override
        public int getCount() {
            // Page count comes from ids, so titles must be at least as long.
            return this.ids.length;
        }

        @Override
        public Fragment getItem(int position) {
            String id = ids[position];
            Integer type = category;
            String currtizhi = tizhi;
            Fragment fragment = new ShiwuListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putString("currtizhi", currtizhi);
            // The scheme number travels under "ci" next to "id" and "currtizhi", so a page can
            // tell which kind of id it got.
            bundle.putInt("ci", type);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Used by TabLayout.setupWithViewPager as each tab's label.
            return titles[position];
        }

        // 每套分类（及体质）的页面各有自己的id，切换后不会取回上一套已分离的页面
        @Override
        public long getItemId(int position) {
            // E.g. scheme 4, constitution "" and id "血压" give the key "4||血压", whose hash differs
            // from any scheme 2 page with the same position.
            return (category + "|" + tizhi + "|" + ids[position]).hashCode();
        }
    }

}
