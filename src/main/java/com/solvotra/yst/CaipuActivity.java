/*
 * Shows named categories as swipeable tabs, split into five groups whose names come from five
 * fixed string arrays. Tapping one of five group buttons rebuilds the pager from that group's
 * array, sets the shared category field, and restyles the five buttons' icons and text colours.
 * The more button opens a drop-down popup. When the popup reports back, a four-column grid of the
 * same group's names is filled, and picking a name selects the matching tab. The category field
 * and the tab index are the state that links the group buttons, the pager and the popup.
 */
package com.solvotra.yst;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.yst.ui.CaipuFragment;
import app.yst.ui.SearchMenuActivity;
import app.richtext.PopupMenu;
import app.richtext.OnItemSelectListener;
import app.richtext.PopupAdapter;
import app.common.text.util.TextBuilder;

public class CaipuActivity extends SearchMenuActivity implements View.OnClickListener, PopupMenu.OnItemClickListener {
    public TabLayout tabLayout;
    public LinearLayout categoryLayout1, categoryLayout2, categoryLayout3, categoryLayout4, categoryLayout5;
    public TextView categoryText1, categoryText2, categoryText3, categoryText4, categoryText5;
    public ImageView moreButton, menuIcon1, menuIcon2, menuIcon3, menuIcon4, menuIcon5;
    public AppBarLayout appBar;
    public PopupMenu popupWindow;
    /**
     * Number of the group now shown, from 1 to 5. onCreate and the five group listeners set it,
     * and onItemClick reads it to choose which name array fills the popup grid.
     */
    public Integer category;
    public TextView titleText;
    /**
     * Each array serves as both tab titles and page ids. Its order fixes each tab's index, and the
     * popup grid relies on that same order to turn a picked cell back into a tab. Some names
     * appear in several groups, such as 生津止渴 in groups 1 to 4.
     */
    public String[] categoryNames1 = {"滋阴补肾","润肠通便","生津止渴","温经通络","温中健脾","养心安神","益气健脾","益气养血","止泻通便","祛湿利水","滋阴补益","滋阴清热","滋阴润肺","降脂减肥","止咳化痰","活血化瘀","补肾壮阳","理气补虚","聪耳明目","清热解毒","活血止血","健脾益胃","健胃消食","解表散寒","清肝平肝","利水消肿","利咽润喉","凉血止血","宁心安神","补益肝肾"};
    public String[] categoryNames2 = {"生津止渴","清肝平肝","理气补虚","解表散寒","健胃消食","活血化瘀","养心安神","补益肝肾","行气止痛","健脾益胃","益气养血","止咳化痰","活血止血","滋阴补肾","滋阴清热","滋阴润肺","温经通络","妇科"};
    public String[] categoryNames3 = {"活血止血","祛湿利水","润肠通便","生津止渴","温经通络","温中健脾","养心安神","益气健脾","益气养血","清心泻火","止泻通便","滋阴补肾","滋阴清热","止咳化痰","健脾益胃","滋阴润肺","聪耳明目","清热解毒","活血化瘀","补肾壮阳","健胃消食","降脂减肥","解表散寒","理气补虚","利尿通淋","利水消肿","凉血止血","宁心安神","清肝平肝","妇科"};
    public String[] categoryNames4 = {"清心泻火","祛湿利水","润肠通便","生津止渴","温经通络","温中健脾","行气止痛","养心安神","益气健脾","益气养血","止咳化痰","清泻肺热","滋阴补肾","解表散寒","滋阴清热","止泻通便","滋阴润肺","聪耳明目","活血化瘀","活血止血","健脾益胃","理气补虚","降脂减肥","清热解毒","利水消肿","利咽润喉","凉血止血","宁心安神","清肝平肝","健胃消食","妇科"};
    public String[] categoryNames5 = {"凉血止血","温经通络","滋阴润肺","滋阴清热","止咳化痰","清肝平肝","理气补虚","健胃消食","活血化瘀","润肠通便"};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caipu);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's own title is blanked so that only the custom tv_title view shows the
        // heading.
        toolbar.setTitle("");
        titleText = findViewById(R.id.tv_title);
        titleText.getPaint().setFakeBoldText(true);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        showTitle("养生药膳");
        // Group 1 is loaded before any button views are looked up, which works because setupPager
        // only touches the pager and the tab bar. No icons or text colours are set here for the
        // initial group.
        setupPager(categoryNames1,categoryNames1, 1);
        category = 1;
        categoryText1 = findViewById(R.id.menu1);
        categoryLayout1 = findViewById(R.id.ll1);
        categoryText2 = findViewById(R.id.menu2);
        categoryLayout2 = findViewById(R.id.ll2);
        categoryText3 = findViewById(R.id.menu3);
        categoryLayout3 = findViewById(R.id.ll3);
        categoryText4 = findViewById(R.id.menu4);
        categoryLayout4 = findViewById(R.id.ll4);
        categoryText5 = findViewById(R.id.menu5);
        categoryLayout5 = findViewById(R.id.ll5);
        menuIcon1 = findViewById(R.id.l1);
        menuIcon2 = findViewById(R.id.l2);
        menuIcon3 = findViewById(R.id.l3);
        menuIcon4 = findViewById(R.id.l4);
        menuIcon5 = findViewById(R.id.l5);

        // The five group listeners follow one pattern: rebuild the pager with the group's array,
        // show the drawable ending in 1 on the tapped button's icon and the one ending in 2 on the
        // other four, store the group number, then colour the tapped label #F8D50E and the rest
        // white.
        categoryLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupPager(categoryNames1,categoryNames1, 1);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.caipu1, menuIcon1);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.geng2, menuIcon2);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.tang2, menuIcon3);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.zhou2, menuIcon4);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.zhi2, menuIcon5);
                category = 1;
                categoryText1.setTextColor(Color.parseColor("#F8D50E"));
                categoryText2.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText3.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText4.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText5.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });

        // Group 2: the second icon gets geng1 and the second label gets the highlight colour.
        categoryLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupPager(categoryNames2,categoryNames2, 2);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.caipu2, menuIcon1);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.geng1, menuIcon2);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.tang2, menuIcon3);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.zhou2, menuIcon4);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.zhi2, menuIcon5);
                category = 2;
                categoryText1.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText2.setTextColor(Color.parseColor("#F8D50E"));
                categoryText3.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText4.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText5.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });

        // Group 3: the third icon gets tang1.
        categoryLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupPager(categoryNames3,categoryNames3, 3);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.caipu2, menuIcon1);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.geng2, menuIcon2);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.tang1, menuIcon3);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.zhou2, menuIcon4);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.zhi2, menuIcon5);
                category = 3;
                categoryText1.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText2.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText3.setTextColor(Color.parseColor("#F8D50E"));
                categoryText4.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText5.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });

        // Group 4: the fourth icon gets zhou1.
        categoryLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupPager(categoryNames4,categoryNames4, 4);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.caipu2, menuIcon1);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.geng2, menuIcon2);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.tang2, menuIcon3);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.zhou1, menuIcon4);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.zhi2, menuIcon5);
                category = 4;
                categoryText1.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText2.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText3.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText4.setTextColor(Color.parseColor("#F8D50E"));
                categoryText5.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });

        // Group 5: the fifth icon gets zhi1.
        categoryLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupPager(categoryNames5,categoryNames5, 5);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.caipu2, menuIcon1);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.geng2, menuIcon2);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.tang2, menuIcon3);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.zhou2, menuIcon4);
                TextBuilder.setImage(CaipuActivity.this, R.drawable.zhi1, menuIcon5);
                category = 5;
                categoryText1.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText2.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText3.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText4.setTextColor(Color.parseColor("#FFFFFF"));
                categoryText5.setTextColor(Color.parseColor("#F8D50E"));
            }
        });

        moreButton = findViewById(R.id.othermenu);
        // The activity is the click listener, so taps on the more button go to onClick below.
        moreButton.setOnClickListener(this);

        final AppBarLayout topLayout = findViewById(R.id.top);
        appBar = findViewById(R.id.abl_title);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. Its absolute value reaches getTotalScrollRange() only when the bar is
                // fully collapsed, so caiputop2 shows only in that state and caiputop shows at
                // every other offset.
                int offset = Math.abs(verticalOffset);
                if (offset < appBarLayout.getTotalScrollRange()) {
                    topLayout.setBackgroundResource(R.drawable.caiputop);
                } else if (offset >= appBarLayout.getTotalScrollRange()) {
                    topLayout.setBackgroundResource(R.drawable.caiputop2);
                }
            }
        });
    }

    /**
     * Puts a new adapter on the pager each time it is called. cn supplies the tab titles and pn
     * the page ids. Every caller passes the same array for both, so a title and its id always
     * share an index.
     */
    public final void setupPager(String[] cn,String[] pn, Integer category) {
        CategoryPagerAdapter categoryPagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), cn,pn, category);
        ViewPager viewPager = findViewById(R.id.vp_content);
        // Keeps up to three pages on each side of the current one attached, so nearby tabs are not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(categoryPagerAdapter);
        // A group switch always starts on its first tab, whatever tab was selected before.
        viewPager.setCurrentItem(0);
        tabLayout = findViewById(R.id.tabLayout);
        // Rebuilds the tabs from the new adapter's page titles, and from then on tab selection and
        // pager position stay in sync.
        tabLayout.setupWithViewPager(viewPager);
    }
    /**
     * Each page is a new CaipuFragment told which name and which group it shows. The page count
     * follows ids, so titles must be at least as long as ids.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {
        public String[] titles = null;
        public String[] ids = null;
        public Integer category;
        public CategoryPagerAdapter(FragmentManager fm, String[] ti,String[] ids,Integer category) {
            super(fm);
            this.titles = ti;
            this.ids  =ids;
            this.category = category;
        }
        @Override
        public int getCount() {
            return ids.length;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        // 每组的页面各有自己的id，切换分组后不会取回上一组已分离的页面
        @Override
        public long getItemId(int position) {
            // The group number is placed in front of the name before hashing. For example,
            // position 0 of group 2 hashes "2|生津止渴", while the same name at position 3 of group 1
            // hashes "1|生津止渴", which gives different ids for different groups.
            return (category + "|" + ids[position]).hashCode();
        }

        @Override
        public Fragment getItem(int pos) {
            // The name at this position becomes the page argument under "id", and the group number
            // goes under "ci". The local category copies the field before putInt unboxes it.
            String id = ids[pos];
            Integer category = this.category;
            Fragment fragment = new CaipuFragment();
            Bundle bundle = new Bundle();

            bundle.putString("id", id);
            bundle.putInt("ci", category);
            fragment.setArguments(bundle);

            return fragment;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_overflow, menu);
        // Returning true makes the inflated overflow menu show.
        return true;
    }

    @Override
    public void onClick(View v) {
        // A second tap while the popup is open does nothing, so popups never pile up.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        PopupMenu.PopupMenuBuilder builder = new PopupMenu.PopupMenuBuilder(this);
        builder.setLayoutResource(R.layout.popup_down_list);
        // On Android, -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT.
        builder.setSize(-1, -2);
        builder.setAnimationStyle(R.style.AnimDown);
        // Setting the activity as listener routes the popup's callback to onItemClick below, which
        // fills the popup with content.
        builder.listener = this;
        builder.params.outsideTouchable = true;
        popupWindow = builder.build();
        // The popup is kept in popupWindow so later taps can check whether it is showing and a
        // grid pick can dismiss it.
        popupWindow.showAsDropDown(v);
        moreButton.setImageResource(R.drawable.shang);
    }

    @Override
    public void onItemClick(View parent, int position) {
        // parent is the popup's inflated view, which holds the grid and the ll row. The callback's
        // position argument is not used here.
        RecyclerView recyclerView = parent.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        PopupAdapter adapter = null;
        // Picks the same array the pager was built from, so each grid cell lines up with the tab
        // at that index. The current tab index goes to the adapter as its last argument.
        switch (category) {
            case 1:
                adapter = new PopupAdapter(CaipuActivity.this,categoryNames1,categoryNames1, tabLayout.getSelectedTabPosition());
                break;
            case 2:
                adapter = new PopupAdapter(CaipuActivity.this, categoryNames2,categoryNames2,tabLayout.getSelectedTabPosition());
                break;
            case 3:
                adapter = new PopupAdapter(CaipuActivity.this,categoryNames3,categoryNames3, tabLayout.getSelectedTabPosition());
                break;
            case 4:
                adapter = new PopupAdapter(CaipuActivity.this, categoryNames4,categoryNames4,tabLayout.getSelectedTabPosition());
                break;
            case 5:
                adapter = new PopupAdapter(CaipuActivity.this,categoryNames5,categoryNames5, tabLayout.getSelectedTabPosition());
                break;
        }
        recyclerView.setAdapter(adapter);
        // The listener is set after setAdapter, so it must be in place before the user can tap a
        // cell.
        adapter.listener = new OnItemSelectListener() {
            @Override
            public void onItemSelect(View view, int position) {
                // Because the grid and the tabs share one array, a grid position is also a tab
                // index. Selecting that tab moves the pager through the link made in
                // setupWithViewPager.
                tabLayout.getTabAt(position).select();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        };
        LinearLayout linearLayout = parent.findViewById(R.id.ll);
        // Hides the ll row inside the popup once the grid is filled.
        linearLayout.setVisibility(View.GONE);
    }
}
