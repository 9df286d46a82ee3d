/*
 * Shows a paged list of titles in a RecyclerView, loading each page on a worker thread through a
 * WuquLoadTask. fetchJson gets a page keyed by lastId from the local database or, on a miss, from
 * the server. parseList appends that page's entries to items and moves lastId to the last entry's
 * id, which the next fetchJson sends as its page parameter. The adapter adds a progress footer row
 * while lastId differs from endId, and its onItemClick opens WuquDetailActivity with the tapped
 * row's id.
 */
package com.solvotra.yst;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import app.yst.ui.SearchMenuActivity;
import app.yst.ui.WuquLoadTask;
import app.db.InfoDbHelper;
import app.list.LoadMoreScrollListener;
import app.model.Profile;
import app.ui.widget.OnItemClickListener;
import app.richtext.TextLinkUtil;
import app.util.AppUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WuquActivity extends SearchMenuActivity {
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public SwipeRefreshLayout refreshLayout;
    public ItemAdapter adapter;
    public LoadMoreScrollListener loadMoreListener;
    public InfoDbHelper helper;
    public Handler handler;
    /**
     * Set to true by fetchJson after a cache hit and never reset in this class.
     */
    public Boolean fromCache = false;

    public ArrayList<Profile> items = new ArrayList<Profile>();
    /**
     * Counts every entry parseList has read; a "reset" load sets it back to 0.
     */
    public int itemCount = 0;
    /**
     * Page parameter for the next fetch. It is replaced in onCreate by the stored "wuqucount"
     * preference and then by parseList after each page.
     */
    public String lastId = "47";
    /**
     * When lastId equals this value the adapter drops the progress footer.
     */
    public String endId = "";
    public boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wuqu);

        this.showTitle("养生误区");

        helper = InfoDbHelper.getInstance(this, 1);

        final SharedPreferences preferences = getSharedPreferences("share_login", Context.MODE_PRIVATE);
        // Overrides the field's starting value, so the first page comes from the stored
        // preference.
        this.lastId = preferences.getString("wuqucount","");

        handler = new Handler();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rv_main);

        refreshLayout.setColorSchemeResources(R.color.red, R.color.orange, R.color.green, R.color.blue);
        refreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        refreshLayout.setRefreshing(true);
        refreshLayout.setEnabled(false); // disables the pull-down gesture

        loadMoreListener = new LoadMoreScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                int time = 0;
                // The handler is created on the main thread in onCreate, so loadMore runs from the
                // main message queue rather than inside the scroll callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMore("loadMore");
                    }
                }, time);
            }
        };

        recyclerView.addOnScrollListener(loadMoreListener);

        loadPage("reset");

    }

    /**
     * Both branches start a new WuquLoadTask on its own thread; "reset" first clears items and
     * itemCount so the list is rebuilt from empty.
     */
    public final void loadPage(String reset){
        if ("reset".equals(reset)) {
            items.clear();
            itemCount = 0;
            Thread thread = new Thread(new WuquLoadTask(this));
            thread.start();
        }else{
            Thread thread = new Thread(new WuquLoadTask(this));
            thread.start();
        }
    }

    public void loadMore(String loadmore) {
        this.loadPage(loadmore);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * Returns cached JSON for the current page when the local database has it, and sets fromCache.
     * Otherwise it returns the server's reply to the request URL (null when it fails). fromCache is
     * never set back to false here.
     */
    public String fetchJson(){

        String json = "";
        helper.openDatabase();
        // The cache key is the relative path only, while the server URL below adds the host and
        // "&var=1", so the two strings differ for the same page.
        String query = "/getwuqu.aspx?type=1&page=" + lastId;

        json = helper.getMemoByUrl(query);
        helper.closeDatabase();

        if (json.equals("")) {
            String url = "http://" + TextLinkUtil.host + "/getwuqu.aspx?type=1&page=" + lastId + "&var=1";
            json = AppUtil.httpGet(url);
        }else{
            fromCache = true;
        }

        return json;
    }

    public class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressHolder(View view) {
            super(view);
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout llItem;
        public TextView titleView;

        public ItemHolder(View view) {
            super(view);
            llItem = (LinearLayout) view.findViewById(R.id.ll_item);
            titleView = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {
        /**
         * Receives row taps from onBindViewHolder; when it is null, tapping a row does nothing.
         */
        public OnItemClickListener listener;

        @Override
        public void onItemClick(View convertView, int targetUserId, String targetUserName) {
            // Passes the tapped row's integer id as the "Id" extra.
            Intent intent = new Intent(getApplicationContext(), WuquDetailActivity.class);
            intent.putExtra("Id", targetUserId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        public ItemAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 1 is the progress footer from getItemViewType; every other type is a data
            // row.
            if (viewType == 1) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.progress_item, parent, false);
                return new ProgressHolder(view);
            }
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_manbing, parent, false);
            // Forces each row to 50dp in pixels, rounded: at density 2.75, 50 * 2.75 + 0.5 =
            // 138.0, giving 138 px. Changing the params object works because inflating with a
            // parent gives the view layout params.
            float density = getResources().getDisplayMetrics().density;
            int pix = (int)(50 * density + 0.5f);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = pix;
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Footer rows have no data to bind, so only data rows get a title and a click handler.
            if (getItemViewType(position) != 1) {
                ItemHolder h = (ItemHolder) holder;
                h.titleView.setText(items.get(position).name);
                h.llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Uses the position captured when the row was bound to look up the
                            // item's id.
                            listener.onItemClick(view, items.get(position).id,"");
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Adds one extra slot for the progress footer unless lastId equals endId.
            return lastId.equals(endId) ? items.size() : items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the progress footer. It is used for the slot just past the data.
            return position == items.size() ? 1 : 0;
        }
    }

    /**
     * Appends to items without clearing, so successive pages build one growing list. An empty
     * Table adds nothing and leaves lastId unchanged; a JSONException mid-loop keeps the entries
     * already added.
     */
    public void parseList(String json){
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONArray contacts = jsonObj.getJSONArray("Table");
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject object = contacts.getJSONObject(i);
                itemCount++;
                Profile p = new Profile();
                p.name = object.getString("title");
                // The id arrives as a string and is parsed to an int for the detail screen's "Id"
                // extra.
                p.id = Integer.valueOf(object.getString("id"));
                this.items.add(p);
                // Only the last entry of the page updates lastId, which becomes the next page
                // parameter in fetchJson.
                if ((i + 1) == contacts.length()) {
                    lastId = object.getString("id");
                }
            }
        }catch (final JSONException e){
            e.printStackTrace();
        }
    }
}
