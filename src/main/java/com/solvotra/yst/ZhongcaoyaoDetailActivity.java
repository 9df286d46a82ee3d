/*
 * Shows the detail page for one item named by the "Id" and "title" extras: a collapsing header
 * with a Glide-loaded image, four tabbed DetailFragment pages, and an overflow popup menu.
 * onCreate wires the views, adds a scroll listener that fades the toolbar and swaps its icons,
 * builds the tabs and records the item through LsDbHelper.saveLsInfo with type "4". A tap on the
 * more button opens the popup, and onItemClick then wires its two buttons. One picks a value
 * stored in TextLinkUtil.appId and SharedPreferences, then rebuilds the tabs. The other toggles a
 * favorite both on the server (on a background thread) and in the local ScDbHelper table, or opens
 * UserLoginActivity when TextLinkUtil.prefix is empty.
 */
package com.solvotra.yst;

import android.content.Context;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtil;

import com.bumptech.glide.Glide;
import app.common.text.util.TextBuilder;
import app.yst.ui.DetailFragment;
import app.db.ScDbHelper;
import app.db.LsDbHelper;
import app.richtext.PopupMenu;
import app.richtext.TextLinkUtil;

public class ZhongcaoyaoDetailActivity extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnItemClickListener {

    public AppBarLayout appBarLayout;
    public CollapsingToolbarLayout collapsingToolbar;

    public Toolbar toolbar;
    public TextView titleView;
    public ImageView moreButton;

    /**
     * Read once from the extras and reused for the header image path, every fragment's arguments,
     * the local database rows and the server requests.
     */
    public Integer itemId;
    public String title;

    public LsDbHelper favoriteManager;
    public PopupMenu popupWindow;
    public ScDbHelper localDb;//保存收藏数据库

    /**
     * Parallel arrays: getCount uses tabIds.length, so tabTitles must be at least as long or
     * getPageTitle overruns.
     */
    public String[] tabTitles = new String[]{"药材功效", "选购保存", "药理作用", "相关药膳"};
    public String[] tabIds = new String[]{"1", "2", "3", "4"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setStatusBarColor(this, 0);
        setContentView(R.layout.activity_zhongcaoyao_detail);
        AppUtil.setStatusBarDarkIcons(this, true);

        toolbar = (Toolbar) findViewById(R.id.tl_title);
        toolbar.setNavigationIcon(R.drawable.ic_back2);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.nsv_main);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.ctl_title);
        titleView = (TextView) findViewById(R.id.tv_title);

        // Precondition: the launching Intent must carry extras, because getExtras is dereferenced
        // directly; getInt returns 0 when "Id" is absent.
        Bundle bundle = getIntent().getExtras();
        itemId = bundle.getInt("Id");
        title = bundle.getString("title");

        toolbar.setTitle(title);
        collapsingToolbar.setTitle(title);

        titleView.getPaint().setFakeBoldText(true);//加粗
        titleView.setText(title);
        final ImageView imageView;
        imageView = (ImageView) findViewById(R.id.topimg);

        // The image path is /shiwu/<itemId>.jpg on TextLinkUtil.imageHost, so itemId 12 loads
        // 12.jpg.
        Glide.with(this).load("http://" + TextLinkUtil.imageHost + "/shiwu/" + itemId + ".jpg").into(imageView);

        moreButton = (ImageView) findViewById(R.id.othermenu2);
        moreButton.setOnClickListener(this);

        // 展开后的文字颜色
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);
        // 折叠后的颜色
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);

        // With the collapsing layout's own title disabled, the visible title is titleView, which
        // the offset listener below fills or clears.
        collapsingToolbar.setTitleEnabled(false);
        // 设置title文字居中
        collapsingToolbar.setExpandedTitleGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        // collapsingToolbar折叠后文字居中
        collapsingToolbar.setCollapsedTitleGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);

        appBarLayout = (AppBarLayout) findViewById(R.id.abl_title);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when fully expanded and grows more negative as the bar
                // collapses, so its absolute value is the distance collapsed. With a scroll range
                // of 400 (half 200), an offset of -100 takes the first branch: alpha (200-100)/200
                // = 0.5, no title, light icons. An offset of -300 takes the second: f =
                // (300-200)/200 = 0.5, dark icons, title shown. At exactly 200, neither branch
                // runs and the previous state stays.
                int verticaloffset = Math.abs(i);
                if (verticaloffset < (appBarLayout.getTotalScrollRange() / 2)) {
                    //当变化量小于appbar高度的一半时，改变透明度
                    toolbar.setTitle("");
                    titleView.setText("");
                    // The half range uses integer division, so an odd range loses its remainder
                    // before the float arithmetic.
                    toolbar.setAlpha((appBarLayout.getTotalScrollRange() / 2 - verticaloffset * 1.0f) / (appBarLayout.getTotalScrollRange() / 2));
                    toolbar.setNavigationIcon(R.drawable.ic_back2);
                    moreButton.setImageResource(R.drawable.ic_more2);
                } else if (verticaloffset > (appBarLayout.getTotalScrollRange() / 2)) {
                    //当变化量大于appbar高度的一半时，改变透明度
                    float f = (verticaloffset - appBarLayout.getTotalScrollRange() / 2) * 1.0f / (appBarLayout.getTotalScrollRange() / 2);
                    toolbar.setAlpha(f);
                    toolbar.setNavigationIcon(R.drawable.ic_back3);
                    moreButton.setImageResource(R.drawable.ic_more);
                    toolbar.setTitle("");
                    titleView.setText(title);
                    toolbar.setAlpha(f);
                }
            }
        });
        // The database is opened, written and closed in one step, so nothing stays open for the
        // activity's lifetime.
        setupTabs();
        favoriteManager = LsDbHelper.getInstance(this, 1);
        favoriteManager.openDatabase();
        favoriteManager.saveLsInfo(itemId, title, "4");
        favoriteManager.closeDatabase();
    }

    /**
     * Builds a fresh adapter and reattaches the TabLayout. Called from onCreate and again after a
     * size choice in the popup.
     */
    public void setupTabs() {

        ZhongcaoyaoDetailActivity.TabPagerAdapter pagerAdapter = new ZhongcaoyaoDetailActivity.TabPagerAdapter(getSupportFragmentManager(), tabTitles, tabIds);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_content);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        TabLayout tabs = (TabLayout) findViewById(R.id.tabLayout);
        tabs.setupWithViewPager(viewPager);
    }

    /**
     * Inner (non-static) so getItem can read the activity's itemId.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public String[] titles = null;
        public String[] ids = null;

        public TabPagerAdapter(FragmentManager fm, String[] titles, String[] ids) {
            super(fm);
            this.titles = titles;
            this.ids = ids;
        }

        /**
         * Every page receives the same item id; the pages differ only by the position stored under
         * the key "postion". The entries of ids are never passed on.
         */
        @Override
        public Fragment getItem(int position) {
            //利用列表的id和位置来获取对应的fragment
            String id = itemId.toString();
            Fragment fragment = new DetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putInt("postion", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return ids.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * A second tap while the popup is showing is ignored, so menus don't stack. Each tap builds a
     * new popup with this activity as listener, which routes the click to onItemClick with the
     * layout resource.
     */
    @Override
    public void onClick(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        PopupMenu.PopupMenuBuilder popupMenuBuilder = new PopupMenu.PopupMenuBuilder(this);
        popupMenuBuilder.setLayoutResource(R.layout.popup_down_menu);
        popupMenuBuilder.setSize(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupMenuBuilder.setAnimationStyle(R.style.AnimDown);
        popupMenuBuilder.listener = this;
        popupWindow = popupMenuBuilder.build();
        popupWindow.showAsDropDown(v);
    }


    @Override
    public void onItemClick(final View popupView, int layoutResId) {
        // Only the popup_down_menu layout is handled; other resource ids do nothing.
        if (layoutResId == R.layout.popup_down_menu) {
            final LinearLayout scbtn = (LinearLayout) popupView.findViewById(R.id.tv_sc);
            LinearLayout sizebtn = (LinearLayout) popupView.findViewById(R.id.tv_size);
            localDb = ScDbHelper.getInstance(popupView.getContext(), 1);
            localDb.openDatabase();
            // The label starts as whatever the layout holds and is switched to "已收藏" only when the
            // local table already has this item with type "4". The favorite handler below reads
            // that label to decide between adding and removing.
            Boolean sc = localDb.isCollected(itemId, "4");
            localDb.closeDatabase();
            if (sc) {
                ImageView img = (ImageView) popupView.findViewById(R.id.sc1);
                TextView text = (TextView) popupView.findViewById(R.id.sc2);
                img.setImageResource(R.drawable.shoucang3);
                text.setText("已收藏");
            }
            sizebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(view.getContext());
                    dlg.setTitle("选择内容显示的字体大小：");
                    final LinearLayout sizeLayout = (LinearLayout) getLayoutInflater().inflate(
                            R.layout.layout_selsize, null);
                    // Preselects the radio button matching the current appId. A value other than
                    // the four listed leaves none checked.
                    switch (TextLinkUtil.appId) {
                        case 15:
                            ((RadioButton) sizeLayout.findViewById(R.id.group1)).setChecked(true);
                            break;
                        case 17:
                            ((RadioButton) sizeLayout.findViewById(R.id.group2)).setChecked(true);
                            break;
                        case 19:
                            ((RadioButton) sizeLayout.findViewById(R.id.group3)).setChecked(true);
                            break;
                        case 21:
                            ((RadioButton) sizeLayout.findViewById(R.id.group4)).setChecked(true);
                            break;
                    }
                    dlg.setView(sizeLayout);
                    android.content.DialogInterface.OnClickListener okOnClick = new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int which) {
                            // Maps the checked button to a stored value (group1→15, group2→17,
                            // group3→19, group4→21). If none is checked, appId keeps its old
                            // value.
                            RadioButton sel1 = (RadioButton) sizeLayout.findViewById(R.id.group1);
                            TextView tv = (TextView) findViewById(R.id.size);
                            if (sel1.isChecked())
                                TextLinkUtil.appId = 15;
                            RadioButton sel2 = (RadioButton) sizeLayout.findViewById(R.id.group2);
                            if (sel2.isChecked())
                                TextLinkUtil.appId = 17;
                            RadioButton sel3 = (RadioButton) sizeLayout.findViewById(R.id.group3);
                            if (sel3.isChecked())
                                TextLinkUtil.appId = 19;
                            RadioButton sel4 = (RadioButton) sizeLayout.findViewById(R.id.group4);
                            if (sel4.isChecked())
                                TextLinkUtil.appId = 21;

                            // Persisted under "size" in the "share_login" preferences; commit
                            // writes synchronously before the tabs are rebuilt.
                            SharedPreferences pre = getSharedPreferences("share_login", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pre.edit();
                            editor.putInt("size", TextLinkUtil.appId);
                            editor.commit();

                            // The value is sent to the server only when prefix is non-empty. The
                            // request runs on a new thread because Android forbids network calls
                            // on the main thread.
                            if (!TextLinkUtil.prefix.equals("")) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TextBuilder.appendAndRequest(TextBuilder.newBuilder("http://" + TextLinkUtil.host + "/getuser.aspx?type=3&kind=ztsize&value=")
                                                .append(TextLinkUtil.appId).append("&phone="), TextLinkUtil.prefix);
                                    }
                                }).start();

                            }
                            // Rebuilds the pager so the pages are recreated after the value
                            // changes.
                            setupTabs();
                        }
                    };
                    dlg.setPositiveButton("确定", okOnClick);
                    android.content.DialogInterface.OnClickListener cancelOnClick = new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    };
                    dlg.setNegativeButton("取消", cancelOnClick);
                    dlg.create().show();
                    // The popup is closed as soon as the dialog is shown; the dialog's buttons do
                    // not depend on it.
                    popupWindow.dismiss();
                }
            });
            scbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With an empty prefix, the login screen opens and the favorite state is left
                    // untouched.
                    if (TextLinkUtil.prefix.equals("")) {
                        Intent intent = new Intent(view.getContext(), UserLoginActivity.class);
                        startActivity(intent);
                    } else {
                        ImageView img = (ImageView) popupView.findViewById(R.id.sc1);
                        TextView text = (TextView) popupView.findViewById(R.id.sc2);
                        // The current label decides the direction: "收藏" means add, anything else
                        // means remove.
                        if (text.getText().toString().equals("收藏")) {
                            // The request thread is handed to TextBuilder.startAndUpdate together
                            // with the new icon and label. The local table is then updated right
                            // away, without waiting for the server's reply.
                            TextBuilder.startAndUpdate(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtil.httpGet("http://" + TextLinkUtil.host + "/getuser.aspx?type=4&objid=" + itemId + "&objname=" + title + "&userid=" + TextLinkUtil.prefix + "&typeid=4&add=1");
                                }
                            }), img, R.drawable.shoucang3, text, "已收藏");
                            localDb = ScDbHelper.getInstance(popupView.getContext(), 1);
                            localDb.openDatabase();
                            localDb.saveScInfo(itemId, title, "4");
                            localDb.closeDatabase();
                            Toast.makeText(view.getContext(), "收藏成功！可在“我的收藏”里查看", Toast.LENGTH_LONG).show();
                        } else {
                            TextBuilder.startAndUpdate(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtil.httpGet("http://" + TextLinkUtil.host + "/getuser.aspx?type=4&objid=" + itemId + "&userid=" + TextLinkUtil.prefix + "&typeid=4&add=0");
                                }
                            }), img, R.drawable.shoucang2, text, "收藏");
                            localDb = ScDbHelper.getInstance(popupView.getContext(), 1);
                            localDb.openDatabase();
                            // The where clause matches objid and type '4', the same type used by
                            // saveScInfo and isCollected.
                            localDb.deleteScInfo("objid=" + itemId + " and type='4'");
                            localDb.closeDatabase();
                            Toast.makeText(view.getContext(), "已取消收藏！", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }
}
