/*
 * Shows a list of article titles for one category chosen by the "type" extra. onCreate opens the
 * database helper and sets the screen title. It then fetches the category JSON on a worker thread
 * through fetchText, which uses the local cache before the network. A freshly downloaded response
 * is stored under the same relative URL that fetchText looks up, and the text is passed to
 * XueweiTxtTask on the UI thread. parseTableJson fills titles and ids, which initRecyclerView then
 * binds to the list. The database stays open until onDestroy.
 */
package com.solvotra.yst;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import android.support.v7.widget.DividerItemDecoration;
import app.yst.ui.SearchMenuActivity;
import app.yst.ui.XueweiTxtTask;
import app.list.FirstAidKindAdapter;
import app.db.InfoDbHelper;
import app.richtext.TextLinkUtil;
import app.util.AppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XueweiTxtActivity extends SearchMenuActivity {
	/**
	 * Parallel arrays: titles[i] and ids[i] describe the same row.
	 */
	public String[] titles = null;
	public String[] ids = null;
	public InfoDbHelper cache;
	public Integer type;
	/**
	 * Set by fetchText on the worker thread and read right after it there, so a response that came
	 * from the cache is not saved again.
	 */
	public Boolean fromCache = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuewei_txt);
		// 打开数据库
		cache = InfoDbHelper.getInstance(this, 1);
		cache.openDatabase();
		// 取参数
		Bundle extras = getIntent().getExtras();
		// Bundle.getInt yields 0 when the key is missing, and any value outside 1–5 matches no
		// case below, leaving the title unset.
		type = extras.getInt("type");
		// 取标题
		switch (type) {
			case 1:
				showTitle("穴位介绍");
				break;
			case 2:
				showTitle("按摩");
				break;
			case 3:
				showTitle("艾灸");
				break;
			case 4:
				showTitle("刮痧");
				break;
			case 5:
				showTitle("拔罐");
				break;
		}
		// 后台取数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = fetchText();
				if (response != null) {
					if (!fromCache) {
						// 缓存到本地
						cache.saveInfo("/getxueweitxt.aspx?type=1&kind=" + type, response);
					}
					runOnUiThread(new XueweiTxtTask(XueweiTxtActivity.this, response)); 
				} else {
					AppUtil.showNetworkError(XueweiTxtActivity.this);
				}
			}
		}).start();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		cache.closeDatabase();
	}

	public String fetchText() {
		String result = "";
		//先取本地缓存
		String textUrl = new StringBuilder("/getxueweitxt.aspx?type=1&kind=").append(type.toString())
				.toString();
		// An empty memo counts as a cache miss. Only then is the same path requested from the
		// server, with the host in front and TextLinkUtil.queryParam after it.
		String memo = cache.getMemoByUrl(textUrl);

		if (memo.equals("")) {
			String url = new StringBuilder("http://").append(TextLinkUtil.host)
					.append("/getxueweitxt.aspx?type=1&kind=")
					.append(type.toString())
					.append(TextLinkUtil.queryParam)
					.toString();
			result = AppUtil.httpGet(url);
		} else {
			fromCache = true;
			result = memo;
		}
		return result;
	}

	public static void parseTableJson(XueweiTxtActivity caller, String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			int count = jsonObject.getInt("count");
			// The arrays are sized from "count", not from the Table length, so slots the Table
			// does not reach stay null. A JSONException leaves the arrays filled only as far as
			// parsing got.
			caller.titles = new String[count];
			caller.ids = new String[count];
			JSONArray jsonarray = jsonObject.getJSONArray("Table");
			if(jsonarray.length() > 0) {
				for(int i = 0;i < jsonarray.length();i++) {
					jsonObject = jsonarray.getJSONObject(i);
					caller.titles[i] = jsonObject.getString("title");
					caller.ids[i] = jsonObject.getString("id");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final void initRecyclerView() {
		Context context;
		RecyclerView recyclerView;
		recyclerView = (RecyclerView) findViewById(R.id.rv_main);
		// 指定列表显示方式
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		// 初始化适配器，点击由适配器自身处理
		FirstAidKindAdapter adapter = new FirstAidKindAdapter(this, ids, titles);
		// The adapter is its own click listener, so row taps are handled inside
		// FirstAidKindAdapter.
		adapter.listener = adapter;
		recyclerView.setAdapter(adapter);
		context = this;

		// 设置分隔线
		DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
		itemDecoration.setDrawable(ContextCompat
				.getDrawable(context, R.drawable.custom_divider));
		recyclerView.addItemDecoration(itemDecoration);
	}
}
