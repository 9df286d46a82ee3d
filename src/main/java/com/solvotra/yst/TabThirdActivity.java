/*
 * Shows a paged article list. fetchArticles starts a TabThirdLoadTask thread. requestArticleJson
 * returns a page's JSON from the InfoDbHelper cache or the server, and parseArticles appends its
 * entries to articles and advances lastId, the page key for the next request. The scroll listener
 * triggers further loads. ArticleAdapter shows one row per article plus a footer slot until lastId
 * equals endId; that slot uses the progress layout once loadMoreListener.hasScrolled is true.
 * Clicking a row opens ArticleDetailActivity with the article id.
 */
package com.solvotra.yst;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtil;

import com.bumptech.glide.Glide;
import app.yst.ui.TabThirdLoadTask;
import app.db.InfoDbHelper;
import app.list.LoadMoreScrollListener;
import app.model.Profile;
import app.richtext.TextLinkUtil;
import app.ui.widget.OnItemClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabThirdActivity extends Activity {
    public RecyclerView recyclerView;
    public ArticleAdapter adapter;
    public View rootView;
    public InfoDbHelper loader;

    public LinearLayoutManager layoutManager;
    public SwipeRefreshLayout refreshLayout;
    public LoadMoreScrollListener loadMoreListener;

    public Handler handler;
    /**
     * Set true by requestArticleJson only on the path that returns a cached page.
     */
    public Boolean fromNetwork = false;
    public ArrayList<Profile> articles = new ArrayList<>();

    /**
     * Page key used in the request URL and replaced by the last parsed id; onCreate overwrites
     * this initial value from the stored "zhishicount" preference.
     */
    public String lastId = "47";
    /**
     * getItemCount drops the footer slot once lastId equals this value.
     */
    public String endId = "";

    public boolean loading = false;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.fragment_tab_third);

        rootView = findViewById(R.id.rootLayout);

        rootView.setFitsSystemWindows(true);
        AppUtil.setStatusBarDarkIcons(this, false);

        SharedPreferences prefs = getSharedPreferences("share_login", MODE_PRIVATE);
        lastId = prefs.getString("zhishicount", "");

        handler = new Handler();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        loader = InfoDbHelper.getInstance(this, 1);

        refreshLayout =(SwipeRefreshLayout) findViewById(R.id.srl_simple);
        refreshLayout.setEnabled(false);
        refreshLayout.setColorSchemeResources(R.color.red, R.color.orange, R.color.green, R.color.blue);
        refreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The spinner is shown from the start while pull-to-refresh stays disabled, so it serves
        // only as a loading indicator.
        refreshLayout.setRefreshing(true);
        refreshLayout.setEnabled(false);

        recyclerView = (RecyclerView) findViewById(R.id.rv_linear);
        loadMoreListener = new LoadMoreScrollListener(){
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Posts the load to the main-thread handler with no delay, so the fetch starts
                // after the current scroll callback returns.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchArticles("loadMore");
                    }
                }, 0);
            }
        };

        recyclerView.addOnScrollListener(loadMoreListener);

        // The first load clears the list before the fetch thread starts.
        fetchArticles("reset");

        EditText editText = (EditText) findViewById(R.id.search);
        // 设置默认不获得焦点
        editText.setFocusable(false);
        editText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), SearchActivity.class);
                Bundle bundle = new Bundle();
                String type = "article";
                bundle.putString("type", type);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            }
        });
    }

    /**
     * Both call types start a new TabThirdLoadTask thread. Only "reset" clears articles first, and
     * that clear runs on the calling thread before the task starts.
     */
    public final void fetchArticles(String callType) {
        Thread fetchThread;
        if ("reset".equals(callType)) {
            //重置缓存
            articles.clear();
            fetchThread = new Thread(new TabThirdLoadTask(this));
        }
        else {
            fetchThread = new Thread(new TabThirdLoadTask(this));
        }
        fetchThread.start();
    }

    /**
     * Appends one Profile per element of the "Table" array: title goes to name, id to id, pic to
     * phone and afrom to email. lastId becomes the last element's id, e.g. ids 12, 11, 10 leave
     * "10"; an empty array leaves it unchanged. A missing "count" or any other JSONException stops
     * parsing and prints the error, and profiles already added stay.
     */
    public static void parseArticles(TabThirdActivity tabActivity, String json){
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
            jsonObj.getInt("count");     //取出数据总数

            // 拿到存放数据的JSONArray
            JSONArray tsJson = jsonObj.getJSONArray("Table");

            for (int i = 0; i < tsJson.length(); i++) {  //遍历JSONArray
                JSONObject oj = tsJson.getJSONObject(i);
                Profile _profile = new Profile();

                _profile.name = oj.getString("title");
                _profile.id = Integer.valueOf(oj.getString("id"));
                _profile.phone = oj.getString("pic");
                _profile.email = oj.getString("afrom");

                tabActivity.articles.add(_profile);

                if ((i+1) == tsJson.length())
                    tabActivity.lastId = oj.getString("id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {
        public OnItemClickListener listener;
        private final int VIEW_ITEM = 0;
        private final int VIEW_PROG = 1;

        @Override
        public int getItemViewType(int position) {
            // Only the extra slot past the last article uses the progress layout, and only after
            // scrolling; e.g. with 10 articles, position 10 becomes a progress row once
            // hasScrolled is true.
            return ((position == articles.size()) && loadMoreListener.hasScrolled) ? VIEW_PROG : VIEW_ITEM;
        }

        @Override
        public int getItemCount() {
            // One extra footer slot while lastId differs from endId; e.g. 10 articles with lastId
            // "30" and endId "" give 11 items.
            return lastId.equals(endId) ? articles.size() : articles.size() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == VIEW_PROG) {
                View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.progress_item, parent, false);
                ProgressViewHolder vh = new ProgressViewHolder(v);
                return vh;
            } else {
                View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_article, parent, false);
                ArticleViewHolder vh = new ArticleViewHolder(v);
                return vh;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // An unscrolled extra slot is reported as an article type; it stays blank, as there is
            // no article at that position.
            if (getItemViewType(position) != VIEW_PROG && position < articles.size()) {
                final ArticleViewHolder viewHolder = (ArticleViewHolder) holder;

                viewHolder.titleView.setText(articles.get(position).name);
                viewHolder.fromView.setText(articles.get(position).email);
                Glide.with(getApplicationContext()).load(articles.get(position).phone).into(viewHolder.picView);
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does nothing while no listener is set.
                        if (listener != null) {
                            listener.onItemClick(v, articles.get(position).id, "");
                        }
                    }
                });
            }
        }

        /**
         * Starts the detail screen from the application context, which needs
         * FLAG_ACTIVITY_NEW_TASK because that context is not an activity.
         */
        @Override
        public void onItemClick(View itemView, int articleId, String title) {
            Intent intent = new Intent(getApplicationContext(), ArticleDetailActivity.class);  // 从本Activity启动另一个

            intent.putExtra("Id", articleId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        }
    }

    /**
     * Row views for item_article; picView loads the Profile.phone URL and fromView shows
     * Profile.email, matching how parseArticles fills those fields.
     */
    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView titleView;
        public ImageView picView;
        public TextView fromView;

        public ArticleViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            picView = (ImageView) view.findViewById(R.id.iv_pic);

            fromView = (TextView) view.findViewById(R.id.tv_from);
        }
    }

    /**
     * Holder for the footer progress row; onBindViewHolder binds nothing to it.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Returns the cached JSON when one is stored for this page key, and otherwise fetches the page
     * from the server (null when the network fails).
     */
    public String requestArticleJson() {
        // The relative path with the page key doubles as the cache key, e.g. lastId "10" looks up
        // /getarticle.aspx?type=1&page=10; the database stays open only around this read.
        String url = "/getarticle.aspx?type=1&page=" + lastId;
        loader.openDatabase();
        String jsonResponse = loader.getMemoByUrl(url);
        loader.closeDatabase();

        //本地无缓存时请求远端
        if (jsonResponse.equals("")) {
            // The server URL adds TextLinkUtil.queryParam, which the cache key leaves out; url is
            // then reused to hold the response body returned below.
            url = "http://" + TextLinkUtil.host + "/getarticle.aspx?type=1&page=" + lastId + "&var="+TextLinkUtil.queryParam;
            url = AppUtil.httpGet(url);
        } else {
            fromNetwork = true;
            return jsonResponse;
        }

        return url;
    }
}
