/*
 * Shows a tea screen where each of five group buttons loads its own set of tabs, with one list
 * fragment per string in that group. A group click rebuilds the ViewPager through setupViewPager
 * with that group's array, marks the group active by its indicator image and label color, and
 * stores its number in category. The overflow button opens a drop-down popup whose grid lists the
 * same strings as the current tabs. onItemClick reads category to pick the array, and choosing a
 * cell selects that tab and closes the popup. Scrolling the title bar swaps the header background
 * between two drawables.
 */
package com.solvotra.yst;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.common.text.util.TextBuilder;
import app.yst.ui.SearchMenuActivity;
import app.yst.ui.YaowuListFragment2;
import app.richtext.OnItemSelectListener;
import app.richtext.PopupAdapter;
import app.richtext.PopupMenu;

/**
 * The activity is its own listener both for overflow button clicks and for the popup's item
 * callback.
 */
public class ChaActivity extends SearchMenuActivity implements View.OnClickListener, PopupMenu.OnItemClickListener {

    public ImageView otherMenuButton;
    public TextView titleView;
    /**
     * Kept between clicks so onClick can tell whether a popup is already open, and so the tab
     * picker can dismiss it.
     */
    public PopupMenu popupWindow;

    public AppBarLayout titleAppBar;

    public LinearLayout menuLayout1;
    public LinearLayout menuLayout2;
    public LinearLayout menuLayout3;
    public LinearLayout menuLayout4;
    public LinearLayout menuLayout5;

    public TextView menuText1;
    public TextView menuText2;
    public TextView menuText3;
    public TextView menuText4;
    public TextView menuText5;

    public ImageView indicator1;
    public ImageView indicator2;
    public ImageView indicator3;
    public ImageView indicator4;
    public ImageView indicator5;

    public TabLayout tabLayout;
    /**
     * Number of the active group, 1 to 5, set by each group click. onItemClick switches on it to
     * choose which array fills the popup grid, so it must match the array last passed to
     * setupViewPager.
     */
    public Integer category;

    /**
     * Each array serves as both tab titles and page ids, so its order is the tab order and also
     * the popup grid order. Group 1 has 11 entries, giving 11 tabs.
     */
    public String[] menuItems1 = new String[]{"理气补虚", "健脾益胃","补充气血","补气壮阳","补益补虚","活血化瘀","理气和胃","益气养血","益心安神","益血活气","健胃消食"};
    public String[] menuItems2 = new String[]{"解表散寒", "解郁除烦", "祛湿强筋","疏风解表","温经通络","温热散寒"};
    public String[] menuItems3 = new String[]{"利尿通淋", "利水除湿", "利水消肿"};
    public String[] menuItems4 = new String[]{"滋阴补肾", "滋阴清热", "滋阴润肺","滋阴养血","止咳化痰","润肺生津","利咽润喉","生津止渴"};
    public String[] menuItems5 = new String[]{"凉血止血", "清肝平肝", "清热解毒","清热生津","清热泻火","清心泻火"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cha);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.getPaint().setFakeBoldText(true);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 标题
        showTitle("养生茶");

        // Starts on group 1. setupViewPager looks up its own views, so it can run before the menu
        // views below are found.
        setupViewPager(menuItems1, menuItems1, 1);
        category = 1;
 

        menuText1 = (TextView)findViewById(R.id.menu1);
        menuLayout1 = (LinearLayout)findViewById(R.id.ll1);
        menuText2 = (TextView)findViewById(R.id.menu2);
        menuLayout2 = (LinearLayout)findViewById(R.id.ll2);
        menuText3 = (TextView)findViewById(R.id.menu3);
        menuLayout3 = (LinearLayout)findViewById(R.id.ll3);
        menuText4 = (TextView)findViewById(R.id.menu4);
        menuLayout4 = (LinearLayout)findViewById(R.id.ll4);
        menuText5 = (TextView)findViewById(R.id.menu5);
        menuLayout5 = (LinearLayout)findViewById(R.id.ll5);

        indicator1 = (ImageView)findViewById(R.id.l1);
        indicator2 = (ImageView)findViewById(R.id.l2);
        indicator3 = (ImageView)findViewById(R.id.l3);
        indicator4 = (ImageView)findViewById(R.id.l4);
        indicator5 = (ImageView)findViewById(R.id.l5);

        // All five group handlers follow one pattern: rebuild the pager for their array, set the
        // "1" drawable on their own indicator and the "2" drawable on the other four, record their
        // number in category, and color their own label yellow and the rest white. Changing a
        // group means editing all five handlers in step.
        menuLayout1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setupViewPager(menuItems1, menuItems1, 1);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.bu1, indicator1);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.jie2, indicator2);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.li2, indicator3);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.zi2, indicator4);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.qing2, indicator5);
                category = 1;
                menuText1.setTextColor(Color.parseColor("#F8D50E"));
                menuText2.setTextColor(Color.parseColor("#FFFFFF"));
                menuText3.setTextColor(Color.parseColor("#FFFFFF"));
                menuText4.setTextColor(Color.parseColor("#FFFFFF"));
                menuText5.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });

        menuLayout2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setupViewPager(menuItems2, menuItems2, 2);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.bu2, indicator1);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.jie1, indicator2);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.li2, indicator3);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.zi2, indicator4);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.qing2, indicator5);
                category = 2;
                menuText1.setTextColor(Color.parseColor("#FFFFFF"));
                menuText2.setTextColor(Color.parseColor("#F8D50E"));
                menuText3.setTextColor(Color.parseColor("#FFFFFF"));
                menuText4.setTextColor(Color.parseColor("#FFFFFF"));
                menuText5.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });

        menuLayout3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setupViewPager(menuItems3, menuItems3, 3);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.bu2, indicator1);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.jie2, indicator2);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.li1, indicator3);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.zi2, indicator4);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.qing2, indicator5);
                category = 3;
                menuText1.setTextColor(Color.parseColor("#FFFFFF"));
                menuText2.setTextColor(Color.parseColor("#FFFFFF"));
                menuText3.setTextColor(Color.parseColor("#F8D50E"));
                menuText4.setTextColor(Color.parseColor("#FFFFFF"));
                menuText5.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });

        menuLayout4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setupViewPager(menuItems4, menuItems4, 4);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.bu2, indicator1);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.jie2, indicator2);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.li2, indicator3);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.zi1, indicator4);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.qing2, indicator5);
                category = 4;
                menuText1.setTextColor(Color.parseColor("#FFFFFF"));
                menuText2.setTextColor(Color.parseColor("#FFFFFF"));
                menuText3.setTextColor(Color.parseColor("#FFFFFF"));
                menuText4.setTextColor(Color.parseColor("#F8D50E"));
                menuText5.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });

        menuLayout5.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setupViewPager(menuItems5, menuItems5, 5);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.bu2, indicator1);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.jie2, indicator2);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.li2, indicator3);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.zi2, indicator4);
                TextBuilder.setDrawable(ChaActivity.this, R.drawable.qing1, indicator5);
                category = 5;
                menuText1.setTextColor(Color.parseColor("#FFFFFF"));
                menuText2.setTextColor(Color.parseColor("#FFFFFF"));
                menuText3.setTextColor(Color.parseColor("#FFFFFF"));
                menuText4.setTextColor(Color.parseColor("#FFFFFF"));
                menuText5.setTextColor(Color.parseColor("#F8D50E"));
            }
        });

        otherMenuButton = (ImageView)findViewById(R.id.othermenu);
        // This is the only view registered with the activity's own onClick, so that method handles
        // the overflow popup.
        otherMenuButton.setOnClickListener(this);


        // Declared final so the anonymous offset listener below can use it.
        final AppBarLayout appBarLayout= (AppBarLayout)findViewById(R.id.top);

        titleAppBar= (AppBarLayout)findViewById(R.id.abl_title);

        titleAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {

            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset)
            {
                // Swap the header background once the title bar is fully collapsed
                int offset = Math.abs(verticalOffset);
                // verticalOffset is zero when the bar is expanded and goes negative while it
                // collapses. With a scroll range of 200, an offset of -150 gives 150 and keeps
                // chatop, while -200 reaches the range and switches to chatop2. The else branch
                // covers every remaining case.
                if (offset < layout.getTotalScrollRange())
                {
                    appBarLayout.setBackgroundResource(R.drawable.chatop);

                } else if (offset >= layout.getTotalScrollRange())
                {
                    appBarLayout.setBackgroundResource(R.drawable.chatop2);

                }
            }
        });

    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_overflow, menu);
        return true;
    }

    /**
     * Builds a fresh adapter on every call instead of updating the old one, so the pager and tabs
     * fully reload for the new group. Every caller here passes the same array as titles and ids.
     */
    public final void setupViewPager(String[] titles, String[] ids, Integer category) {
        ChaPagerAdapter adapter = new ChaPagerAdapter(getSupportFragmentManager(), titles, ids, category);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_content);
        viewPager.setAdapter(adapter);
        // Returns to the first tab of the new group.
        viewPager.setCurrentItem(0);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Re-linking rebuilds the tabs from the new adapter's page titles and keeps tab selection
        // and page swipes in sync.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        // Returns early while a popup is open, so repeated clicks don't stack popups. A closed or
        // never-built popup falls through, and a new one is built each time.
        if (popupWindow != null) {
            if(popupWindow.isShowing()) {
                return;
            }
        }
        PopupMenu.PopupMenuBuilder builder = new PopupMenu.PopupMenuBuilder(this);
        // 加载和设置布局
        builder.setLayoutResource(R.layout.popup_down_list);
        // 设置弹窗的宽高
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置动画效果
        builder.setAnimationStyle(R.style.AnimDown);
        builder.listener = this;
        builder.params.outsideTouchable = true;
        // Because listener is this activity, the popup's item callback comes back to onItemClick.
        popupWindow = builder.build();
        popupWindow.showAsDropDown(v);
        // Switches the button image while the popup is shown.
        otherMenuButton.setImageResource(R.drawable.shang);
    }

    @Override
    public void onItemClick(View v, int position) {
        // v is the view handed back by PopupMenu; the grid and the layout hidden at the end are
        // both looked up inside it.
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycle_view);
        // With four columns, group 1's 11 strings fill three rows, the last holding three cells.
        recyclerView.setLayoutManager(new GridLayoutManager(ChaActivity.this, 4));

        PopupAdapter adapter = null;
        switch (category) {
            case 1:
                // The last argument passes the current tab index into the adapter along with the
                // strings.
                adapter = new PopupAdapter(this, menuItems1, menuItems1, tabLayout.getSelectedTabPosition());
                break;

            case 2:
                adapter = new PopupAdapter(this, menuItems2, menuItems2, tabLayout.getSelectedTabPosition());
                break;

            case 3:
                adapter = new PopupAdapter(this, menuItems3, menuItems3, tabLayout.getSelectedTabPosition());
                break;

            case 4:
                adapter = new PopupAdapter(this, menuItems4, menuItems4, tabLayout.getSelectedTabPosition());
                break;

            case 5:
                adapter = new PopupAdapter(this, menuItems5, menuItems5, tabLayout.getSelectedTabPosition());
                break;

                default:
                    break;
 
        }
        recyclerView.setAdapter(adapter);
        // position here is the grid cell index. It equals the tab index because the grid and the
        // tabs come from the same array in the same order. Selecting that tab moves the pager
        // through the link made in setupViewPager, and then the popup closes.
        adapter.listener = new OnItemSelectListener() {
            @Override
            public void onItemSelect(View v, int position) {
          
                tabLayout.getTabAt(position).select();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        };
        LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll);

        ll.setVisibility(View.GONE);
    }

    /**
     * Creates one list fragment per entry of the array it was given, and tags each fragment with
     * the group number it was built for.
     */
    public class ChaPagerAdapter extends FragmentPagerAdapter {
        public String[] ids = null;
        public String[] titles = null;
        public Integer category;

        public ChaPagerAdapter(FragmentManager fm, String[] titles, String[] ids, Integer category) {
            super(fm);
            this.titles = titles;
            this.ids = ids;
            this.category = category;
        }

        @Override
        public int getCount() {
            // Page count equals the array length, for example 6 pages for group 2.
            return ids.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position's
            // item id, so each fragment's arguments are fixed when it is created.
            String id = ids[position];
            Integer category = this.category;
            Fragment fragment = new YaowuListFragment2();
            Bundle b = new Bundle();
            // The fragment receives its string under "id" and the group number under "ci".
            b.putString("id", id);
            b.putInt("ci", category);
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        // 每组的页面各有自己的id，切换分组后不会取回上一组已分离的页面
        @Override
        public long getItemId(int position) {
            // For group 2, position 0 this hashes the string "2|解表散寒", so the same string in two
            // different groups still gets different ids.
            return (category + "|" + ids[position]).hashCode();
        }
    }
}
