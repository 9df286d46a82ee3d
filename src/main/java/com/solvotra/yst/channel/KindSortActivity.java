/*
 * Builds an editable grid of health-topic tiles split into a selected list and an unselected list.
 * onCreate reads a comma-joined string of selected titles from the "share_login" preferences under
 * the key "channel". When that string is empty, both lists get fixed defaults. Otherwise the saved
 * titles form the selected list, and each known title absent from the string goes to the other
 * list. addKind turns each title into a ChannelItem, attaching a drawable only for the twenty
 * known titles. Both lists then feed one ChannelAdapter, shown in a five-column grid with drag
 * support through an ItemTouchHelper.
 */
package com.solvotra.yst.channel;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.solvotra.yst.R;

import app.yst.ui.SearchMenuActivity;
import app.channel.ActivityHost;
import app.channel.ChannelAdapter;
import app.channel.ChannelDragCallback;
import app.channel.ChannelItem;
import app.channel.ChannelSpanLookup;

import java.util.ArrayList;
import java.util.List;

public class KindSortActivity extends SearchMenuActivity {

    public RecyclerView recyclerView;

    /**
     * 重写父类的onCreate()
     *
     * @param savedInstanceState 状态保存信息
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kind_sort);
        showTitle("编辑首页显示图标");
        recyclerView = (RecyclerView) findViewById(R.id.recy);
        List<ChannelItem> my_change = new ArrayList<>();
        List<ChannelItem> other_change = new ArrayList<>();
        // Nothing in this class writes this key; a missing value and an empty one both fall to the
        // default branch below.
        SharedPreferences sharedPreferences = getSharedPreferences("share_login", MODE_PRIVATE);
        String channel = sharedPreferences.getString("channel", "");
        // First run: ten titles start selected and the other ten start unselected, each list in
        // the order written here.
        if (channel.equals(""))
        {
            // 手动赋予初始数据
            addKind(my_change, "食物速查");
            addKind(my_change, "养生药膳");
            addKind(my_change, "疾病速查");
            addKind(my_change, "症状速查");
            addKind(my_change, "急救知识");
            addKind(my_change, "自我体检");
            addKind(my_change, "慢病指导");
            addKind(my_change, "穴位疗法");
            addKind(my_change, "导引疗法");
            addKind(my_change, "呼吸疗法");

            addKind(other_change, "养生茶");
            addKind(other_change, "营养素");
            addKind(other_change, "中草药");
            addKind(other_change, "中成药");
            addKind(other_change, "体检报告");
            addKind(other_change, "音乐疗法");
            addKind(other_change, "中医知识");
            addKind(other_change, "形体保健");
            addKind(other_change, "养生误区");
            addKind(other_change, "养生问答");
        }
        else
        {
            // The escaped comma splits the same as a plain comma. split drops trailing empty
            // pieces, but an empty piece elsewhere still becomes an item with an empty title and
            // no icon.
            String[] kind = channel.split("\\,");
            for (String s : kind
                 ) {
                addKind(my_change, s);
            }
            // Each test is a substring search over the whole saved string, not a match per entry.
            // Example: channel "食物速查,养生茶" gives a selected list of those two in that order, and an
            // unselected list of the other eighteen known titles in the order below.
            if (!channel.contains("食物速查"))
                addKind(other_change, "食物速查");
            if (!channel.contains("养生药膳"))
                addKind(other_change, "养生药膳");
            if (!channel.contains("养生茶"))
                addKind(other_change, "养生茶");
            if (!channel.contains("营养素"))
                addKind(other_change, "营养素");
            if (!channel.contains("中草药"))
                addKind(other_change, "中草药");
            if (!channel.contains("中成药"))
                addKind(other_change, "中成药");
            if (!channel.contains("疾病速查"))
                addKind(other_change, "疾病速查");
            if (!channel.contains("症状速查"))
                addKind(other_change, "症状速查");
            if (!channel.contains("体检报告"))
                addKind(other_change, "体检报告");
            if (!channel.contains("急救知识"))
                addKind(other_change, "急救知识");
            if (!channel.contains("自我体检"))
                addKind(other_change, "自我体检");
            if (!channel.contains("慢病指导"))
                addKind(other_change, "慢病指导");
            if (!channel.contains("穴位疗法"))
                addKind(other_change, "穴位疗法");
            if (!channel.contains("导引疗法"))
                addKind(other_change, "导引疗法");
            if (!channel.contains("呼吸疗法"))
                addKind(other_change, "呼吸疗法");
            if (!channel.contains("音乐疗法"))
                addKind(other_change, "音乐疗法");
            if (!channel.contains("中医知识"))
                addKind(other_change, "中医知识");
            if (!channel.contains("形体保健"))
                addKind(other_change, "形体保健");
            if (!channel.contains("养生误区"))
                addKind(other_change, "养生误区");
            if (!channel.contains("养生问答"))
                addKind(other_change, "养生问答");
        }
        // Five equal columns; the span lookup needs the adapter, so it can only be set once the
        // adapter has been created.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(layoutManager);
        ChannelDragCallback callback = new ChannelDragCallback();
        // The same touch helper is attached to the list view and also handed to the adapter.
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        ChannelAdapter kindAdapter = new ChannelAdapter(this, touchHelper, my_change, other_change);
        layoutManager.setSpanSizeLookup(new ChannelSpanLookup(this, kindAdapter));
        recyclerView.setAdapter(kindAdapter);
        // The host is assigned after setAdapter and receives the same my_change list object that
        // was given to the adapter.
        kindAdapter.host = new ActivityHost(this, my_change);
    }

    /**
     * Appends exactly one ChannelItem titled icoStr to list; the switch maps each of the twenty
     * known titles to its drawable.
     */
    public final void addKind(List<ChannelItem> list, String icoStr)
    {
        // -1 marks no match, so for any other string iconRes keeps whatever value ChannelItem
        // starts with.
        int icoRes = -1;
        ChannelItem item = new ChannelItem();
        item.title = icoStr;
        switch (icoStr)
        {
            case "食物速查":icoRes = R.drawable.shiwu; break;
            case "养生药膳":icoRes = R.drawable.yaoshan;break;
            case "养生茶":icoRes = R.drawable.cha;break;
            case "营养素":icoRes = R.drawable.yingyangsu;break;
            case "中草药":icoRes = R.drawable.zhongcaoyao;break;
            case "中成药":icoRes = R.drawable.yaowu;break;
            case "疾病速查":icoRes = R.drawable.jibing;break;
            case "症状速查":icoRes = R.drawable.zhengzhuang;break;
            case "体检报告":icoRes = R.drawable.tijian;break;
            case "急救知识":icoRes = R.drawable.jijiu;break;
            case "自我体检":icoRes = R.drawable.zwtijian;break;
            case "慢病指导":icoRes = R.drawable.manbing;break;
            case "穴位疗法":icoRes = R.drawable.xuewei;break;
            case "导引疗法":icoRes = R.drawable.daoyin;break;
            case "呼吸疗法":icoRes = R.drawable.huxi;break;
            case "音乐疗法":icoRes = R.drawable.yinyue;break;
            case "中医知识":icoRes = R.drawable.zhongyi;break;
            case "形体保健":icoRes = R.drawable.xingti;break;
            case "养生误区":icoRes = R.drawable.wuqu;break;
            case "养生问答":icoRes = R.drawable.wenda;break;
        }
        // 未知名称不设置图标
        if (icoRes != -1)
            item.iconRes = icoRes;
        // The item is added even when no icon was found.
        list.add(item);
    }
}
