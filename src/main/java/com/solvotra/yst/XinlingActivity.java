/*
 * Shows a list of text entries that loads page by page. onCreate opens the database helper, takes
 * the starting page cursor from shared preferences, shows the refresh spinner and attaches a
 * scroll listener. loadData starts a thread running XinlingLoadTask for the first load and for
 * each later load. fetchPage returns the stored text for the page URL, or fetches it over HTTP
 * when none is stored. parseItems appends the JSON rows and moves the cursor, and XinlingAdapter
 * adds a trailing progress row until the cursor equals endId.
 */
package com.solvotra.yst;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;
import app.util.AppUtil;

import app.yst.ui.XinlingLoadTask;
import app.list.LoadMoreScrollListener;
import app.db.InfoDbHelper;
import app.model.Profile;
import app.richtext.TextLinkUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XinlingActivity extends AppCompatActivity {
    /**
     * Counts rows parsed since the last reset; loadData sets it back to zero on "reset".
     */
    public int itemCount = 0;
    public InfoDbHelper httpHelper;
    public ArrayList<Profile> items = new ArrayList<>();
    /**
     * Paging cursor sent as the page parameter. It starts from the "xinlingcount" preference and
     * parseItems replaces it with the id of the last row parsed.
     */
    public String lastId = "";
    /**
     * getItemCount compares this with lastId, and the progress row disappears once they match.
     */
    public String endId = "";
    public View rootView;

    /**
     * Set true by fetchPage when the helper returned stored, non-empty text for the page URL.
     */
    public Boolean fromServer = false;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    public LoadMoreScrollListener scrollListener;
    public XinlingAdapter adapter;
    public boolean isLoading = false;
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtil.setStatusBarColor(this, 0);
        AppUtil.setStatusBarDarkIcons(this, false);

        setContentView(R.layout.activity_xinling);
        rootView = findViewById(R.id.rootLayout);
        rootView.setFitsSystemWindows(true);


        ImageView img = (ImageView) findViewById(R.id.add);
        //监听add按钮图片点击事件
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XinlingActivity.this.finish();
            }
        });

        //打开数据库
        httpHelper = InfoDbHelper.getInstance(this, 1);
        httpHelper.openDatabase();
        int type = 0;
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sp = getSharedPreferences("share_login", type);
        lastId = sp.getString("xinlingcount", "");

        handler = new Handler();
        layoutManager = new LinearLayoutManager(this, 1, false);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rv_main);

        //手动调用一次refresh
        refreshLayout.setColorSchemeResources(R.color.red, R.color.orange, R.color.green, R.color.blue);
        refreshLayout.measure(0, 0);
        // The spinner is shown with no pull gesture, and disabling the layout stops the user from
        // starting a pull-to-refresh.
        refreshLayout.setRefreshing(true);
        refreshLayout.setEnabled(false);


        scrollListener = new LoadMoreScrollListener() {

            @Override
            public void onLoadMore(int currentPage, int totalItemsCount) {
                // Posting with zero delay runs loadData in a later main-thread message instead of
                // inside the scroll callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startLoad(XinlingActivity.this, "loadMore");
                    }
                }, 0);


            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        //刷新第一次加载数据
        loadData("reset");
    }

    public static void startLoad(XinlingActivity activity, String type) {
        activity.loadData(type);
    }

    /**
     * Both branches start the same task, so type only decides whether the old rows and counter are
     * cleared first. lastId is not reset here, so "reset" reloads from the current cursor.
     */
    public final void loadData(String type) {
        Thread thread = null;
        if ("reset".equals(type)) {
            items.clear();
            itemCount = 0;
            thread = new Thread(new XinlingLoadTask(XinlingActivity.this));
        } else {
            thread = new Thread(new XinlingLoadTask(XinlingActivity.this));
        }
        //启动线程
        thread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭数据库
        httpHelper.closeDatabase();
    }

    public String fetchPage() {
        String url = "/getxinling.aspx?page=" + lastId;

        String html = httpHelper.getMemoByUrl(url);
        //从网络获取
        if (html.equals("")) {
            url = new StringBuilder("http://")
                    .append(TextLinkUtil.host).append(url)
                    .append("&var=1")
                    .toString();
            return AppUtil.httpGet(url);
        } else {
            fromServer = true;
        }
        return html;
    }

    /**
     * Expects an object whose "Table" array holds rows with "memo" and "id". Example: three rows
     * add three Profiles, raise itemCount by 3 and set lastId to the third id. An empty array
     * leaves lastId unchanged. If parsing fails midway, rows already added stay and lastId keeps
     * its old value.
     */
    public static void parseItems(XinlingActivity act, String html) {
        try {
            JSONObject json = new JSONObject(html);
            JSONArray arr = json.getJSONArray("Table");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                act.itemCount++;
                Profile info = new Profile();
                info.name = obj.getString("memo");
                act.items.add(info);
                //分页重置lastId
                if (i + 1 == arr.length()) {
                    act.lastId = obj.getString("id");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public class XinlingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // 最后一行item显示progressBar
            if (position == items.size()) {
                return 1;
            }
            return 0;
        }

        @Override
        public int getItemCount() {
            // Example: 20 items with lastId different from endId gives 21 positions, and position
            // 20 is the progress row.
            return lastId.equals(endId) ? items.size() : items.size() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            if (viewType == 1) {
                itemView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.progress_item, parent, false);
                return new ProgressHolder(itemView);
            }
            itemView = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.item_xinling, parent, false);
            return new ItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The progress row has nothing to bind. The cast holds because view type 0 always
            // creates an ItemHolder in onCreateViewHolder.
            if (getItemViewType(position) != 1) {
                ((ItemHolder) holder).titleView.setText(items.get(position).name);
            }
        }

    }

    /**
     * Looks up tv_title once per inflated row so binding only sets text.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public ItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Wraps the progress_item layout; it holds no views to update.
     */
    public class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressHolder(View itemView) {
            super(itemView);
        }
    }
}
