/*
 * Builds a category screen titled "中成药", with a toolbar, a tab strip and a drop-down grid of all
 * categories. The category JSON is loaded on a worker thread through fetchList. It comes from the
 * cache when present; otherwise it comes from the server and is then cached. YaowuTabSetupRunnable
 * receives the JSON on the UI thread. parseKindJson fills the parallel kinds and ids arrays that
 * the drop-down grid reads. Tapping the menu button opens a PopupMenu whose content is built in
 * onItemClick, and picking a cell selects the matching tab and closes the popup.
 */
package com.solvotra.yst;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtil;

import app.yst.ui.SearchMenuActivity;
import app.yst.ui.YaowuTabSetupRunnable;
import app.db.InfoDbHelper;
import app.richtext.PopupMenu;
import app.richtext.PopupAdapter;
import app.richtext.OnItemSelectListener;
import app.richtext.TextLinkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YaowuActivity extends SearchMenuActivity implements View.OnClickListener, PopupMenu.OnItemClickListener {
	public PopupMenu popupWindow;
	public TabLayout tabLayout;
	public TextView titleView;
	public ImageView menuButton;
	public InfoDbHelper cache;
	public String[] kinds = null;
	public String[] ids = null;
	public Boolean fromCache = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaowu);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The toolbar title is left empty because the text goes into tv_title, which is drawn in
		// fake bold.
		toolbar.setTitle("");
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.getPaint().setFakeBoldText(true);
		setSupportActionBar(toolbar);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The navigation icon closes the screen.
				finish();
			}
		});
		showTitle("中成药");

		// 打开数据库
		cache = InfoDbHelper.getInstance(this, 1);
		cache.openDatabase();

		// 弹出菜单按钮
		menuButton = (ImageView) findViewById(R.id.othermenu);
		menuButton.setOnClickListener(this);
		// 初始化选项卡
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = fetchList();
				if (response != null) {
					if (!fromCache) {
						// 缓存到本地
						cache.saveInfo("/getyaowu.aspx?type=1", response);
					}
					runOnUiThread(new YaowuTabSetupRunnable(YaowuActivity.this, response)); 
				} else {
					AppUtil.showNetworkError(YaowuActivity.this);
				}
			}
		}).start();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_overflow, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cache.closeDatabase();
	}

	public String fetchList() {
		//先取本地缓存
		String memo = cache.getMemoByUrl("/getyaowu.aspx?type=1");
		// An empty memo is a cache miss; fromCache then stays false, so the worker saves the
		// response.
		if (memo.equals("")) {
			String url = "http://" + TextLinkUtil.host + "/getyaowu.aspx?type=1" + TextLinkUtil.queryParam;
			return AppUtil.httpGet(url);
		} else {
			fromCache = true;
			return memo;
		}
	}

	public static void parseKindJson(YaowuActivity caller, String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			int count = jsonObject.getInt("count");
			// Sized from "count"; kinds[i] and ids[i] describe the same Table row, and slots
			// beyond the Table length stay null.
			caller.ids = new String[count];
			caller.kinds = new String[count];
			JSONArray jsonarray = jsonObject.getJSONArray("Table");
			if(jsonarray.length() > 0) {
				for(int i = 0;i < jsonarray.length();i++) {
					jsonObject = jsonarray.getJSONObject(i);
					caller.kinds[i] = jsonObject.getString("kind");
					caller.ids[i] = jsonObject.getString("id");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Ignores taps while the popup is showing, so this method never opens a second one on top.
		if(popupWindow != null && popupWindow.isShowing()) {
			return;
		}
		PopupMenu.PopupMenuBuilder builder = new PopupMenu.PopupMenuBuilder(this);
		builder.setLayoutResource(R.layout.popup_down_list);
		builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.setAnimationStyle(R.style.AnimDown);
		builder.listener = this;
		builder.params.outsideTouchable = true;
		popupWindow = builder.build();
		popupWindow.showAsDropDown(v);
		// Swaps the menu icon while the drop-down is open.
		menuButton.setImageResource(R.drawable.shang);
	}

	// 填充弹出菜单的内容
	@Override
	public void onItemClick(View v, int position) {
		// Fills the popup's root view v with a four-column grid of all categories and marks the
		// tab selected now. tabLayout must already be set, since its selected position is read
		// here.
		RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycle_view);
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll);

		recyclerView.setLayoutManager(new GridLayoutManager(this,4));
		PopupAdapter adapter = new PopupAdapter(this,  ids, kinds, 
				tabLayout.getSelectedTabPosition());
		recyclerView.setAdapter(adapter);
		adapter.listener = new OnItemSelectListener() {
			@Override
			public void onItemSelect(View v, int position) {
				// A cell's position is used as the tab index, so the grid order must match the tab
				// order.
				tabLayout.getTabAt(position).select();
				if(popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		};
		// Hides the ll section of the popup layout once the grid is filled.
		ll.setVisibility(View.GONE);
	}
}
