/*
 * Shows the locally stored viewing history as a swipeable list, newest first and capped at 200
 * rows, and lets the user filter it by category or wipe it. Every path ends in loadRecords: the
 * first load in onCreate, a category picked in the popup that onClick builds and onItemClick
 * fills, and the confirm button of the clear dialog. loadRecords opens the shared LsDbHelper,
 * queries it with the given where clause, closes it, rebuilds the adapter chain and switches the
 * empty-state views. selectedType carries the current filter from one popup opening to the next so
 * the grid can mark it.
 */
package com.solvotra.yst;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.db.LsDbHelper;
import app.db.ObjRecord;
import app.list.CategoryAdapter;
import app.list.SlipAdapter;
import app.richtext.OnItemSelectListener;
import app.richtext.PopupAdapter;
import app.richtext.PopupMenu;
import app.yst.ui.HistoryRemoveListener;
import app.yst.ui.SearchMenuActivity;

import java.util.ArrayList;

//查看历史列表页
public class UserLishiActivity extends SearchMenuActivity implements View.OnClickListener,
        PopupMenu.OnItemClickListener  {

    /**
     * Set in onCreate and read from the clear dialog's click listener, where this refers to the
     * listener, not the activity.
     */
    public Context context;
    public LsDbHelper db ;
    public ArrayList<ObjRecord> records;

    /**
     * Grid position of the category last chosen in the popup, where 0 means no filter. It is
     * handed to PopupAdapter each time the popup opens.
     */
    public Integer selectedType = 0;

    /**
     * loadRecords runs on every reload but reuses the same RecyclerView, so without this flag each
     * reload would stack one more divider decoration.
     */
    private boolean dividerAdded = false;

    /**
     * Kept so a second tap on the filter controls cannot open a duplicate popup and so a category
     * selection can dismiss it.
     */
    public PopupMenu popupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_lishi);
        context = this;
        showTitle("查看历史");
        // The string is the tail of the query handed to queryLsInfos, so it carries the ordering
        // and the 0,200 limit as well as the condition.
        loadRecords("1=1 order by updatetime desc limit 0,200");

        // The text label and the icon of each control share one listener; onClick tells them apart
        // only as sx1/sx2 versus anything else.
        TextView shuaixuan1=(TextView) this.findViewById(R.id.sx1);
        shuaixuan1.setOnClickListener(this);
        ImageView shuaixuan2=(ImageView) this.findViewById(R.id.sx2);
        shuaixuan2.setOnClickListener(this);

        TextView qingchu1=(TextView) this.findViewById(R.id.qc1);
        qingchu1.setOnClickListener(this);
        ImageView qingchu2=(ImageView) this.findViewById(R.id.qc2);
        qingchu2.setOnClickListener(this);
    }


    //初始化弹窗中的分类列表
    @Override
    public void onItemClick(View view, int position){

        // The passed view is searched for ll and recycle_view; hiding ll leaves only the
        // four-column category grid.
        LinearLayout layout=(LinearLayout) view.findViewById(R.id.ll);
        layout.setVisibility(View.GONE);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        // Labels line up with the codes below by index, and the selection handler uses the grid
        // position itself as the type value, so the order here must match the values in the type
        // column.
        String[] stringArray = new String[]{
                "显示全部",
                "食物速查",
                "养生药膳",
                "养生茶",
                "中草药",
                "中成药",
                "疾病速查",
                "症状速查",
                "体检报告",
                "急救知识",
                "自我体检",
                "慢病指导",
                "穴位疗法",
                "中医知识",
                "知识"
        };

        // Each code equals its own index; for example 疾病速查 sits at index 6, and selecting it loads
        // rows with type='6'.
        String[] booluse = new String[]{
                "0",
                "1",
                "2",
                "3",
                "4",
                "5",
                "6",
                "7",
                "8",
                "9",
                "10",
                "11",
                "12",
                "13",
                "14"
        };


        // 设置适配器
        PopupAdapter adapter = new PopupAdapter(UserLishiActivity.this, booluse, stringArray,selectedType);
        recyclerView.setAdapter(adapter);
        //选中分类后按类型重新加载记录并关闭弹窗
        adapter.listener = new OnItemSelectListener() {
            @Override
            public void onItemSelect( View v, int position) {
                // Position 0 (显示全部) drops the filter; any other position becomes the type literal,
                // so tapping 中草药 at position 4 queries type='4'.
                selectedType = (Integer) position;
                if(selectedType == 0) {
                    loadRecords("1=1 order by updatetime desc limit 0,200");
                }else {
                    loadRecords("type='"+position+"' order by updatetime desc limit 0,200");
                }
                // The popup may not exist yet if the adapter fires before onClick has built it, so
                // the dismiss is guarded.
                if(popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        };
    }


    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.sx1 || view.getId() == R.id.sx2) {

            // Ignores taps while the popup is already open, so two popups cannot stack and
            // popupWindow cannot lose track of the visible one.
            if(popupWindow != null && popupWindow.isShowing()) {
                return;
            }

            //弹窗设置
            PopupMenu.PopupMenuBuilder builder = new PopupMenu.PopupMenuBuilder(this);
            builder.setLayoutResource(R.layout.popup_down_list)
                    .setSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.AnimDown);
            builder.listener = UserLishiActivity.this;
            // Lets a touch outside the popup close it without making a selection.
            builder.params.outsideTouchable = true;

            //弹窗创建和show
            popupWindow = builder.build();
            popupWindow.showAsDropDown(view);
        }else {
            // Every click that is not on sx1 or sx2 lands here, which in this activity means qc1
            // or qc2, the clear controls.
            AlertDialog.Builder builder  = new AlertDialog.Builder(view.getContext());
            builder.setTitle("尊敬的用户" ) ;
            builder.setMessage("您确定要清除所有历史查看记录吗？") ;
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes every row of lsinfo, then reloads with the unfiltered query so the
                    // list empties and the empty-state views show. selectedType is left unchanged.
                    db = LsDbHelper.getInstance(context, 1);
                    db.openDatabase();
                    db.database.delete("lsinfo", "1=1", null);
                    db.closeDatabase();
                    loadRecords("1=1 order by updatetime desc limit 0,200");
                }
            }) ;
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }) ;
            builder.create().show() ;
        }
    }


    /**
     * where is passed as is to queryLsInfos. Each call replaces records and builds a fresh
     * CategoryAdapter over them instead of updating the existing adapter.
     */
    public void loadRecords(String where) {
        db = LsDbHelper.getInstance(this, 1);
        db.openDatabase();
        records = db.queryLsInfos(where);
        db.closeDatabase();


        RecyclerView recyclerView1 = (RecyclerView) findViewById(R.id.rv_main);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView1.setLayoutManager(layoutManager1);

        recyclerView1.setHasFixedSize(true);
        //接下来初始化适配器，并将被侧滑的view设置给它处理：
        //适配器
        CategoryAdapter categoryAdapter = new CategoryAdapter(this, records);
        HistoryRemoveListener mSwipeMenuItemClickListener = new HistoryRemoveListener(this);

        // SlipAdapter wraps the category adapter to add the swipe row from item_remove, and
        // swipe-menu clicks go to HistoryRemoveListener.
        SlipAdapter slipAdapter = new SlipAdapter();
        slipAdapter.wrappedAdapter = categoryAdapter;
        slipAdapter.slipMode = 0;                                        //侧滑模式
        slipAdapter.callback =  mSwipeMenuItemClickListener;             //侧滑点击事件
        slipAdapter.contentLayoutId = R.layout.item_remove;              //视图ID
        slipAdapter.deleteWidth  = 0;                                    //删除视图宽度
        recyclerView1.setAdapter(slipAdapter);
        // 添加分割线
        if (!dividerAdded) {
            DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            // 使用自定义的 Drawable
            divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider));
            recyclerView1.addItemDecoration(divider);
            dividerAdded = true;
        }

        ImageView noshiwu2 = (ImageView) findViewById(R.id.noshiwu2);
        TextView noshiwu = (TextView) findViewById(R.id.noshiwu);

        // With no rows the noshiwu image and text are shown in place of the list; any row hides
        // them again.
        if(records.size() > 0) {

            noshiwu2.setVisibility(View.GONE);
            noshiwu.setVisibility(View.GONE);

        }else {

            noshiwu2.setVisibility(View.VISIBLE);
            noshiwu.setVisibility(View.VISIBLE);
        }
    }

}
