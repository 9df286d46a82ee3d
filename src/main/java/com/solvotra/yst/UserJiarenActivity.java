package com.solvotra.yst;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.db.JrDbHelper;
import app.db.JrRecord;
import app.richtext.JiarenAdapter;
import app.richtext.OnItemSelectListener;
import app.richtext.TextLinkUtil;
import app.yst.ui.SearchMenuActivity;
import app.yst.ui.UserJiarenTask;

import app.util.AppUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家人和朋友列表：从服务器取得家人列表并保存到本地jrinfo，点击进入编辑，最后一项添加家人
 */
public class UserJiarenActivity extends SearchMenuActivity {
    public ArrayList<JrRecord> familyList = new ArrayList<>();   //家人列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_jiaren);
        showTitle("家人和朋友");
    }

    @Override
    public void onResume() {
        super.onResume();
        //编辑、删除或添加后返回时重新加载
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = AppUtil.httpGet(buildJiarenUrl());
                if (result != null) {
                    runOnUiThread(new UserJiarenTask(UserJiarenActivity.this, result));
                } else {
                    AppUtil.showNetworkError(UserJiarenActivity.this);
                }
            }
        }).start();
    }

    public String buildJiarenUrl() {
        return "http://" + TextLinkUtil.host + "/getjiaren.aspx?type=1&phone=" + TextLinkUtil.prefix + TextLinkUtil.queryParam;
    }

    //解析服务器的家人列表 {"count":n,"Table":[{"id","face","nicheng","manbing","tizhi","tizhifen","tizhitime"}]}，同时存入本地库
    public static void parseJiarenList(UserJiarenActivity activity, String result) {
        activity.familyList = new ArrayList<>();
        JrDbHelper dbHelper = JrDbHelper.getInstance(activity, 1);
        dbHelper.openDatabase();
        try {
            JSONArray arr = new JSONObject(result).getJSONArray("Table");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.getJSONObject(i);
                JrRecord record = new JrRecord();
                record.id = Long.parseLong(item.getString("id"));
                record.face = item.getString("face");
                record.nickname = item.getString("nicheng");
                record.tizhi = item.getString("tizhi");
                activity.familyList.add(record);
                dbHelper.saveJrInfo(record.face, record.nickname, item.getString("manbing"), record.tizhi,
                        item.getString("tizhifen"), item.getString("tizhitime"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dbHelper.closeDatabase();
        //最后一项为添加家人
        JrRecord add = new JrRecord();
        add.nickname = "添加家人和朋友";
        activity.familyList.add(add);
    }

    public void setupRecyclerView() {
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_main);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        JiarenAdapter adapter = new JiarenAdapter(this, familyList, -1);
        adapter.listener = new OnItemSelectListener() {
            @Override
            public void onItemSelect(View view, int position) {
                Intent intent;
                if (position == familyList.size() - 1) {
                    intent = new Intent(view.getContext(), UserJiarenAddActivity.class);
                } else {
                    JrRecord record = familyList.get(position);
                    intent = new Intent(view.getContext(), UserJiarenEditActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("Id", (int) record.id);
                    bundle.putString("nicheng", record.nickname);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            }
        };
        rv.setAdapter(adapter);
    }
}
