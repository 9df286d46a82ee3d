/*
 * Shows the detail screen for one item whose id and title arrive as intent extras. The screen has
 * a header image loaded by that id, a collapsing app bar whose toolbar fades and swaps icons as it
 * scrolls, and four tabbed pages that each receive the same id plus their tab position. Opening
 * the screen records the item in the LsDbHelper history store. A toolbar button opens a popup menu
 * whose inflated view comes back through onItemClick: its collect entry toggles a ScDbHelper
 * record and a server request, and its size entry writes TextLinkUtil.appId to preferences and
 * rebuilds the pager. itemId and title are set in onCreate and read by the adapter, the menu
 * handlers and the background requests, so onCreate must run before any of them.
 */
package com.solvotra.yst;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import app.util.AppUtil;

import app.common.text.util.TextBuilder;
import com.bumptech.glide.Glide;
import app.yst.ui.ShiwuDetailFragment;
import app.db.LsDbHelper;
import app.db.ScDbHelper;
import app.richtext.PopupMenu;
import app.richtext.TextLinkUtil;

/**
 * Acts both as the click listener for the more button and as the popup menu's item listener, so
 * the menu trigger and the wiring of the menu contents are both handled here.
 */
public class ShiwuDetailActivity extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnItemClickListener {
    public Toolbar toolbar;
    public CollapsingToolbarLayout collapsingToolbar;
    public AppBarLayout appBar;
    public TextView titleView;
    public ImageView topImage,moreButton;
    /**
     * Holds the last built menu; onClick checks it so a second menu is not opened while one is
     * showing, and the size entry dismisses it.
     */
    public PopupMenu popupMenu;
    /**
     * Store for browse history, written once in onCreate.
     */
    public LsDbHelper favoriteStore;
    /**
     * Store for collected items; it is reassigned from ScDbHelper.getInstance before every use,
     * and each use opens and closes the database around a single call.
     */
    public ScDbHelper favoriteStoreTmp;
    public String title;
    /**
     * Boxed so the adapter can call toString on it; it is unboxed from the "Id" extra in onCreate,
     * where Bundle.getInt yields 0 if the extra is absent.
     */
    public Integer itemId;
    /**
     * Parallel to tabIds: index i gives the label of tab i, while the page count comes from
     * tabIds' length, so both arrays must keep the same length or getPageTitle indexes past the
     * end.
     */
    public String[] tabTitles = new String[]{"食材功效", "选购保存",  "营养成份", "相关食谱"};
    public String[] tabIds = new String[]{"1", "2", "3", "4"};
    /**
     * Builds a new adapter over the shared tab arrays on every call and binds the TabLayout to the
     * pager; it runs once from onCreate and again after the size dialog is confirmed.
     */
    public void setupViewPager(){
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(),tabTitles,tabIds);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_content);
        viewPager.setAdapter(adapter);
        // Always starts on the first tab, including after a rebuild.
        viewPager.setCurrentItem(0);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }
    /**
     * Declared as an inner class because getItem reads the enclosing activity's itemId.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public String[] titles = null;
        public String[] ids = null;
        public TabPagerAdapter(FragmentManager fm,String[] titles,String[] ids) {
            super(fm);
            this.titles = titles;
            this.ids = ids;
        }
        @Override
        public int getCount() {
            // The page count follows ids, not titles.
            return this.ids.length;
        }
        @Override
        public Fragment getItem(int position) {
            String currid = itemId.toString();
            Fragment fragment = new ShiwuDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", currid);
            // The key is spelled "postion", and the fragment must read it under that exact
            // spelling.
            bundle.putInt("postion", position);
            fragment.setArguments(bundle);
            return fragment;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles[position];
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setStatusBarColor(ShiwuDetailActivity.this, Color.TRANSPARENT);
        setContentView(R.layout.activity_shiwu_detail);
        AppUtil.setStatusBarDarkIcons(ShiwuDetailActivity.this, true);

        toolbar = (Toolbar) findViewById(R.id.tl_title);
        // Starts with ic_back3; the offset listener swaps to ic_back2 near the expanded state and
        // back to ic_back3 past halfway.
        toolbar.setNavigationIcon(R.drawable.ic_back3);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShiwuDetailActivity.this.finish();
            }
        });
        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.nsv_main);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.ctl_title);
        titleView = (TextView) findViewById(R.id.tv_title);

        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with an intent holding an int "Id" and a String "title".
        Bundle bundle = getIntent().getExtras();
        itemId = bundle.getInt("Id");
        title = bundle.getString("title");
        // The toolbar title is cleared and the collapsing title is disabled below, so the only
        // visible title is titleView, which the scroll listener blanks or fills.
        toolbar.setTitle("");
        titleView.getPaint().setFakeBoldText(true);
        collapsingToolbar.setTitle(title);
        titleView.setText(title);//标题显示

        topImage = (ImageView) findViewById(R.id.topimg);
        Glide.with(ShiwuDetailActivity.this).load("http://" + TextLinkUtil.imageHost + "/shiwu/" + itemId + ".jpg").into(topImage);

        moreButton = (ImageView) findViewById(R.id.othermenu2);
        moreButton.setOnClickListener(this);
        //设置title展开和折叠的颜色
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbar.setTitleEnabled(false);//设置是否显示collapsing title
        //设置Title的对齐方式（居中对齐）
        collapsingToolbar.setExpandedTitleGravity(Gravity.CENTER);
        collapsingToolbar.setCollapsedTitleGravity(Gravity.CENTER);

        //实现上滑渐变效果
        appBar = (AppBarLayout) findViewById(R.id.abl_title);
        // Splits the scroll range at its integer half. With range 400 the half is 200. Offset -50
        // becomes 50 and gives alpha (200-50)/200 = 0.75, with ic_back2 and no title. Offset -300
        // gives (300-200)/200 = 0.5, with ic_back3 and the title shown. Full collapse at 400 gives
        // 1. The toolbar therefore fades out toward the middle and back in past it.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when fully expanded and negative values as it collapses;
                // abs turns that into the distance scrolled.
                verticalOffset = Math.abs(verticalOffset);
                if (verticalOffset < appBarLayout.getTotalScrollRange() / 2) {
                    toolbar.setTitle("");
                    titleView.setText("");
                    toolbar.setAlpha((float) ((appBarLayout.getTotalScrollRange() / 2) - verticalOffset * 1.0F) / (appBarLayout.getTotalScrollRange() / 2));
                    toolbar.setNavigationIcon(R.drawable.ic_back2);
                    moreButton.setImageResource(R.drawable.ic_more2);
                } else if (verticalOffset > appBarLayout.getTotalScrollRange() / 2) {
                    float alpha = (verticalOffset - appBarLayout.getTotalScrollRange() / 2) * 1.0F / (appBarLayout.getTotalScrollRange() / 2);
                    toolbar.setAlpha(alpha);
                    toolbar.setNavigationIcon(R.drawable.ic_back3);
                    moreButton.setImageResource(R.drawable.ic_more);
                    toolbar.setTitle("");
                    titleView.setText(title);
                    toolbar.setAlpha(alpha);
                }
            }
        });
        // The pager is set up only after itemId has been read, since getItem uses it.
        setupViewPager();
        //添加浏览历史
        favoriteStore = LsDbHelper.getInstance(ShiwuDetailActivity.this, 1);
        favoriteStore.openDatabase();
        favoriteStore.saveLsInfo(itemId,title,"1"); /* 1代表是食材 */
        favoriteStore.closeDatabase();
    }

    @Override
    public void onClick(View view) {
        // A new PopupMenu is built on each open rather than reused; a tap while one is showing
        // does nothing.
        if ((popupMenu == null || !popupMenu.isShowing())
                    ) {
                PopupMenu.PopupMenuBuilder builder = new PopupMenu.PopupMenuBuilder(ShiwuDetailActivity.this)
                        .setLayoutResource(R.layout.popup_down_menu)
                        .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setAnimationStyle(R.style.AnimDown);
                // The listener is assigned before build so the menu can call onItemClick with its
                // inflated view, where the entries get their handlers.
                builder.listener = this;
                popupMenu = builder.build();
                // Anchored below the tapped more button.
                popupMenu.showAsDropDown(view);
            }

    }
        @Override
    public void onItemClick(final View popupView, final int layoutResId) {
            // Only popup_down_menu is handled; any other layout id falls through with no effect.
            switch (layoutResId) {
                case R.layout.popup_down_menu:

                    LinearLayout scMenu =  (LinearLayout) popupView.findViewById(R.id.tv_sc);
                    LinearLayout sizeMenu = (LinearLayout) popupView.findViewById(R.id.tv_size);
                    // The collected state is read from the local store each time the menu opens;
                    // if the item is found, the label switches to 已收藏, otherwise the layout's own
                    // label stays.
                    favoriteStoreTmp = ScDbHelper.getInstance(popupView.getContext(), 1);
                    favoriteStoreTmp.openDatabase();
                    Boolean bScs = favoriteStoreTmp.isCollected(itemId,"1");
                    favoriteStoreTmp.closeDatabase();
                    if (bScs)
                    {
                        ImageView sc1 = (ImageView) popupView.findViewById(R.id.sc1);
                        TextView sc2 = (TextView) popupView.findViewById(R.id.sc2);
                        sc1.setImageResource(R.drawable.shoucang3);
                        sc2.setText("已收藏");
                    }

                    scMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An empty TextLinkUtil.prefix sends the user to UserLoginActivity and
                            // nothing is collected; a non-empty value is sent as userid in the
                            // server requests.
                            if (TextLinkUtil.prefix.equals(""))
                            {
                                Intent intent=new Intent(view.getContext(), UserLoginActivity.class);
                                startActivity(intent);
                            }
                            else
                            {
                                ImageView sc1 = (ImageView) popupView.findViewById(R.id.sc1);
                                TextView sc2 = (TextView) popupView.findViewById(R.id.sc2);
                                // The label text is the toggle state: exactly "收藏" leads to an
                                // add, and any other text leads to a remove.
                                if (sc2.getText().toString().equals("收藏"))
                                {
                                    // The server request runs in the Thread passed to
                                    // runWithViewUpdate, together with the icon and label to set;
                                    // the local store write and the toast follow directly in this
                                    // click handler.
                                    TextBuilder.runWithViewUpdate(new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //添加收藏
                                                    AppUtil.httpGet(TextBuilder.newUrlBuilder("http://")
                                                            .append(TextLinkUtil.host)
                                                            .append("/getuser.aspx?type=4&objid=")
                                                            .append(itemId).append("&objname=")
                                                            .append(title).append("&userid=")
                                                            .append(TextLinkUtil.prefix).append("&typeid=1&add=1")  /* 1代表是食材 */
                                                            .toString()
                                                    );
                                                }
                                            }),
                                            sc1,
                                            R.drawable.shoucang3,
                                            sc2,
                                            "已收藏");   //sc1此时就成了已收藏

                                    // The local record uses the same id, title and type as the add
                                    // request.
                                    favoriteStoreTmp = ScDbHelper.getInstance(popupView.getContext(), 1);
                                    favoriteStoreTmp.openDatabase();
                                    favoriteStoreTmp.saveScInfo(itemId,title,"1"); /* 1代表是食材 */
                                    favoriteStoreTmp.closeDatabase();
                                    Toast.makeText(view.getContext(),"收藏成功！可在“我的收藏”里查看", Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    // The removal request drops objname and sends add=0; its other
                                    // parameters match the add request.
                                    TextBuilder.runWithViewUpdate(new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //取消收藏
                                                    AppUtil.httpGet(TextBuilder.newUrlBuilder("http://")
                                                            .append(TextLinkUtil.host)
                                                            .append("/getuser.aspx?type=4&objid=")
                                                            .append(itemId).append("&userid=")
                                                            .append(TextLinkUtil.prefix).append("&typeid=1&add=0") /* 1代表是食材 */
                                                            .toString());
                                                }
                                            }),
                                            sc1,
                                            R.drawable.shoucang2,
                                            sc2,
                                            "收藏");   //sc1此时就成了收藏
                                    favoriteStoreTmp = ScDbHelper.getInstance(popupView.getContext(), 1);
                                    favoriteStoreTmp.openDatabase();
                                    // The where clause is assembled as text; for example, itemId
                                    // 25 gives objid=25 and type='1'.
                                    favoriteStoreTmp.deleteScInfo("objid=" + itemId + " and type='1'");   /* 1代表是食材 */
                                    favoriteStoreTmp.closeDatabase();
                                    Toast.makeText(view.getContext(),"已取消收藏！", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                     });


                    sizeMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is built fresh on each tap, with the radio matching the
                            // current value preselected.
                            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                            builder.setTitle("选择内容显示的字体大小：");
                            LinearLayout layout2 = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_selsize,null);
                            int currSize = TextLinkUtil.appId;
                            // Only 15, 17, 19 and 21 match a button; any other stored value leaves
                            // all four unchecked.
                            switch (currSize)
                            {
                                case 15:((RadioButton)layout2.findViewById(R.id.group1)).setChecked(true);break;
                                case 17:((RadioButton)layout2.findViewById(R.id.group2)).setChecked(true);break;
                                case 19:((RadioButton)layout2.findViewById(R.id.group3)).setChecked(true);break;
                                case 21:((RadioButton)layout2.findViewById(R.id.group4)).setChecked(true);break;
                            }
                            builder.setView(layout2);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Each checked radio maps to one value, checked in order, so a
                                    // later checked button overwrites an earlier one. With none
                                    // checked, appId keeps its previous value.
                                    RadioButton rbtn1 = (RadioButton) layout2.findViewById(R.id.group1);
                                    TextView sizeMenu = (TextView) findViewById(R.id.size);
                                    if (rbtn1.isChecked())
                                    {
                                        TextLinkUtil.appId = 15;
                                    }
                                    if (((RadioButton)layout2.findViewById(R.id.group2)).isChecked())
                                    {
                                        TextLinkUtil.appId = 17;
                                    }
                                    if (((RadioButton)layout2.findViewById(R.id.group3)).isChecked())
                                    {
                                        TextLinkUtil.appId = 19;
                                    }
                                    if (((RadioButton)layout2.findViewById(R.id.group4)).isChecked())
                                    {
                                        TextLinkUtil.appId = 21;
                                    }
                                    // The chosen value is saved under key "size" in the
                                    // "share_login" preferences; commit writes synchronously
                                    // before the handler continues.
                                    SharedPreferences share1 = getSharedPreferences("share_login", Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = share1.edit();
                                    edit.putInt("size", TextLinkUtil.appId);
                                    edit.commit();
                                    // When prefix is non-empty, it is passed to appendPhoneParam
                                    // on a background thread along with a URL carrying the new
                                    // value; with an empty prefix only the local preference
                                    // changes.
                                    if (!TextLinkUtil.prefix.equals(""))
                                    {
                                        Thread thread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                TextBuilder.appendPhoneParam(
                                                        TextBuilder.newUrlBuilder("http://")
                                                                .append(TextLinkUtil.host)
                                                                .append("/getuser.aspx?type=3&kind=ztsize&value=")
                                                                .append(TextLinkUtil.appId)
                                                                .append("&phone="), TextLinkUtil.prefix);
                                            }
                                        });
                                        thread.start();
                                    }

                                    // Installs a fresh adapter so the tabs are built again after
                                    // the change.
                                    setupViewPager();
                                }
                            });
                            // Cancel does nothing, so appId and the pager stay as they were.
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.create().show();
                            // The menu is dismissed as soon as the dialog shows, before any choice
                            // is made.
                            popupMenu.dismiss();
                        }
                    });
                    break;
        }
    }
}
