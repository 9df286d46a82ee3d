/*
 * Builds the category tab from five pairs of parallel icon and title arrays in MenuData. Each pair
 * becomes a list of MenuData items, shown in its own four-column grid through setupRecycler. The
 * edit label opens KindSortActivity.
 */
package com.solvotra.yst;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtil;

import com.solvotra.yst.channel.KindSortActivity;

import app.list.CombineAdapter;
import app.list.MenuData;

import java.util.ArrayList;

public class TabSecondActivity extends Activity {
    public View rootView;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.fragment_tab_second);

        rootView = findViewById(R.id.rootLayout);

        rootView.setFitsSystemWindows(true);
        AppUtil.setStatusBarDarkIcons(this, false);

        // Each loop is bounded by the icon array, so the matching title array needs at least as
        // many entries; the third constructor argument is null for every item.
        RecyclerView shouyeRv1 = (RecyclerView) findViewById(R.id.rv_combine1);
        // 数据源
        ArrayList<MenuData> items1 = new ArrayList<>();
        for (int i = 0; i < MenuData.subIcons.length; i++) {
            items1.add(new MenuData(MenuData.subIcons[i], MenuData.subTitles[i], null));
        }

        setupRecycler(shouyeRv1,items1);

        RecyclerView shouyeRv2 = (RecyclerView) findViewById(R.id.rv_combine2);
        // 数据源
        ArrayList<MenuData> items2 = new ArrayList<>();
        for (int i = 0; i < MenuData.herbIcons.length; i++) {
            items2.add(new MenuData(MenuData.herbIcons[i], MenuData.herbTitles[i], null));
        }

        setupRecycler(shouyeRv2,items2);

        RecyclerView shouyeRv3 = (RecyclerView) findViewById(R.id.rv_combine3);
        // 数据源
        ArrayList<MenuData> items3 = new ArrayList<>();
        for (int i = 0; i < MenuData.checkupIcons.length; i++) {
            items3.add(new MenuData(MenuData.checkupIcons[i], MenuData.checkupTitles[i], null));
        }

        setupRecycler(shouyeRv3,items3);

        RecyclerView shouyeRv4 = (RecyclerView) findViewById(R.id.rv_combine4);
        // 数据源
        ArrayList<MenuData> items4 = new ArrayList<>();
        for (int i = 0; i < MenuData.acupointIcons.length; i++) {
            items4.add(new MenuData(MenuData.acupointIcons[i], MenuData.acupointTitles[i], null));
        }

        setupRecycler(shouyeRv4,items4);

        RecyclerView shouyeRv5 = (RecyclerView) findViewById(R.id.rv_combine5);
        // 数据源
        ArrayList<MenuData> items5 = new ArrayList<>();
        for (int i = 0; i < MenuData.knowledgeIcons.length; i++) {
            items5.add(new MenuData(MenuData.knowledgeIcons[i], MenuData.knowledgeTitles[i], null));
        }

        setupRecycler(shouyeRv5,items5);

        TextView extraText = (TextView) findViewById(R.id.edit);
        extraText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), KindSortActivity.class);

                startActivity(intent);
            }
        });
    }

    /**
     * Gives the list a four-column grid where every item takes one column, so items wrap four per
     * row, e.g. 10 items fill rows of 4, 4 and 2.
     */
    public final void setupRecycler(RecyclerView recyclerView,ArrayList<MenuData> items) {
        // 布局管理器.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        CombineAdapter adapter = new CombineAdapter(this, items);
        // The adapter is registered as its own item-click listener, so click handling for every
        // grid lives in CombineAdapter.
        adapter.listener = adapter;
        recyclerView.setAdapter(adapter);
    }
}
