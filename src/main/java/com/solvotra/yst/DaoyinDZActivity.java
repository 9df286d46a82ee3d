/*
 * Shows one kind of guided exercise, named by the "title" extra, as pages of titled rich text.
 * onCreate shows a loading dialog, and a worker thread calls fetchList, which reads a cache row
 * keyed by the request path and queries the server only when that row's memo is empty. The JSON is
 * posted to the UI thread through DaoyinPostTask; for cached data, a DaoyinLoadTask also starts.
 * parseList turns such JSON into the parallel titles and contents arrays. showPage renders one
 * 1-based page, the prev and next buttons step currentPage, and tapping the toolbar opens a
 * drop-down of titles for jumping to a page.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.yst.ui.DaoyinLoadTask;
import app.yst.ui.DaoyinPostTask;
import app.yst.ui.SearchMenuActivity;
import app.db.InfoDbHelper;
import app.db.InfoRecord;
import app.richtext.OnItemSelectListener;
import app.richtext.PopupAdapter;
import app.richtext.PopupMenu;
import app.richtext.TextLinkUtil;

import app.util.AppUtil;

import com.solvotra.yst.util.RichText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaoyinDZActivity extends SearchMenuActivity implements View.OnClickListener, PopupMenu.OnItemClickListener {
    public InfoDbHelper cacheManager;
    public RichText richText;
    public Dialog loadingDialog;
    public String title;
    /**
     * titles and contents are parallel arrays: entry i is page i+1. Both stay null until parseList
     * reads a list whose count is above zero.
     */
    public String[] titles = null;
    public String[] contents = null;
    public TextView pageIndicator, prevButton, nextButton;
    public NestedScrollView scrollView;
    public ImageView menuArrow;
    /**
     * 1-based page number; showPage reads array entry currentPage - 1.
     */
    public Integer currentPage = 1;
    /**
     * Set to true only by fetchList, when the cache row has content.
     */
    public Boolean useCache = false;
    public InfoRecord cacheEntry;
    public PopupMenu popupWindow;

    /**
     * pageNo must lie between 1 and titles.length, and the arrays must be filled. With 5 titles,
     * page 1 shows 1/5 with prev hidden, and page 5 hides next; a single page hides both buttons.
     */
    public static void showPage(DaoyinDZActivity activity, Integer pageNo) {
        activity.showTitle(activity.titles[pageNo - 1]);
        activity.richText.setRichText(activity.contents[pageNo - 1]);
        activity.pageIndicator.setText(pageNo + "/" + activity.titles.length);
        if (pageNo == 1) {
            activity.prevButton.setVisibility(View.INVISIBLE);
        } else {
            activity.prevButton.setVisibility(View.VISIBLE);
        }
        if (pageNo == activity.titles.length) {
            activity.nextButton.setVisibility(View.INVISIBLE);
        } else {
            activity.nextButton.setVisibility(View.VISIBLE);
        }
        // Scrolls to the top so each new page starts at its beginning.
        activity.scrollView.fullScroll(View.FOCUS_UP);
    }
    /**
     * Expects JSON with a count and a "Table" array of objects holding title and memo; nothing
     * changes unless count is above zero, and a JSONException is printed and leaves the arrays as
     * they were.
     */
    public static void parseList(DaoyinDZActivity activity, String taglist, String refresh) {
        try {
            if (taglist != null) {
                JSONObject ob = new JSONObject(taglist);
                int count = ob.getInt("count");
                if (count > 0) {
                    // refresh must be non-null once count is positive; only "1" rewrites the
                    // cache, deleting this kind's row before saving the new JSON under the same
                    // path.
                    if (refresh.equals("1")) {
                        String where = "url='/getdaoyin.aspx?type=2&kind=" + activity.title + "'";
                        activity.cacheManager.deleteInfo(where);
                        activity.cacheManager.saveInfo("/getdaoyin.aspx?type=2&kind=" + activity.title, taglist);
                    }
                    // The arrays are sized from count, and Table entry i fills page i+1.
                    activity.titles = new String[count];
                    activity.contents = new String[count];
                    JSONArray array = ob.getJSONArray("Table");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        activity.titles[i] = obj.getString("title");
                        activity.contents[i] = obj.getString("memo");
                    }
                }
            }
        } catch (JSONException exp) {
            exp.printStackTrace();
        }
    }

    /**
     * 填充弹出菜单的内容，点击条目后跳到对应页
     */
    @Override
    public void onItemClick(View view, int position) {
        // The popup layout holds a header ll, hidden at the end, and a recycle_view shown as a
        // single-column list.
        LinearLayout pv = view.findViewById(R.id.ll);
        RecyclerView rv = view.findViewById(R.id.recycle_view);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);
        rv.setLayoutManager(layoutManager);
        // The titles serve as both labels and values, and the current page's 0-based index marks
        // the selected row.
        PopupAdapter adapter = new PopupAdapter(this, titles, titles, currentPage - 1);
        rv.setAdapter(adapter);
        adapter.listener = new OnItemSelectListener() {
            @Override
            public void onItemSelect(View view, int position) {
                // A row's 0-based position becomes page position + 1, and the popup closes after
                // the page is shown.
                currentPage = position + 1;
                DaoyinDZActivity.showPage(DaoyinDZActivity.this, currentPage);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        };
        pv.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View view) {
        // While the drop-down is showing, toolbar taps do nothing, so only one popup exists at a
        // time.
        if (popupWindow != null && popupWindow.isShowing()) return;
        PopupMenu.PopupMenuBuilder menuBuilder = new PopupMenu.PopupMenuBuilder(this);
        menuBuilder.setLayoutResource(R.layout.popup_down_list);
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout values: full width, height of the
        // content.
        menuBuilder.setSize(-1, -2);
        menuBuilder.setAnimationStyle(R.style.AnimDown);
        menuBuilder.listener = this;
        menuBuilder.params.outsideTouchable = true;
        popupWindow = menuBuilder.build();
        popupWindow.showAsDropDown(view);
        menuArrow.setImageResource(R.drawable.shang);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtil.setStatusBarColor(this, 0);
        AppUtil.setStatusBarDarkIcons(this, true);
        setContentView(R.layout.activity_daoyin_dz);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaoyinDZActivity.this.finish();
            }
        });
        toolbar.setOnClickListener(this);

        // The database opened here is closed in onDestroy.
        cacheManager = InfoDbHelper.getInstance(this, 1);
        cacheManager.openDatabase();
        // The "title" extra is required; it names the kind used in both the request path and the
        // cache key.
        title = getIntent().getExtras().getString("title");

        richText = findViewById(R.id.richtext_view);
        richText.setTextSize(TextLinkUtil.appId.intValue());

        menuArrow = findViewById(R.id.othermenu);
        prevButton = findViewById(R.id.txt_prev);
        nextButton = findViewById(R.id.txt_next);
        pageIndicator = findViewById(R.id.txt_curr);
        scrollView = findViewById(R.id.nsv_main);

        loadingDialog = new Dialog(this, R.style.progress_dialog);
        loadingDialog.setContentView(R.layout.dialog);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setCanceledOnTouchOutside(false);//如果为true，则点击外部区域则对话框消失
        // The dialog stays up until the worker thread finishes, whether or not data arrived.
        loadingDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // fetchList returns either the cached JSON or, when nothing is cached, the
                // server's reply, and useCache tells which.
                String taglist = fetchList();
                if (taglist != null) {
                    if (useCache) {
                        // With cached data, a DaoyinLoadTask also runs on its own thread alongside
                        // the UI-thread post below.
                        Thread thread = new Thread(new DaoyinLoadTask(DaoyinDZActivity.this));
                        thread.start();
                    } else {
                        String url = "/getdaoyin.aspx?type=2&kind=" + title;
                        // The value stored here under the cache key is whatever fetchList
                        // returned, which on this path is the server's reply.
                        cacheManager.saveInfo(url, taglist);
                    }
                    DaoyinDZActivity.this.runOnUiThread(new DaoyinPostTask(DaoyinDZActivity.this, taglist, ""));
                } else {
                    //无法获取数据，网络有问题
                    AppUtil.showNetworkError(DaoyinDZActivity.this);
                }
                loadingDialog.dismiss();
            }
        }).start();

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each step changes currentPage by one; showPage hides the button at either end,
                // which keeps the number between 1 and the page count.
                currentPage = currentPage - 1;
                DaoyinDZActivity.showPage(DaoyinDZActivity.this, currentPage);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = currentPage + 1;
                DaoyinDZActivity.showPage(DaoyinDZActivity.this, currentPage);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cacheManager.closeDatabase();
    }
    @Override
    public void showTitle(String text) {
        ((TextView) findViewById(R.id.tv_title)).setText(text);
    }
    public String fetchList() {
        String url = "/getdaoyin.aspx?type=2&kind=" + title;
        // The cache key is the path and kind without the host. The network request adds an empty
        // updatetime and var=1, and onCreate treats a null result as a network failure.
        cacheEntry = cacheManager.getInfoByUrl(url);
        //本地Cache中没有数据时从网络获取，否则直接使用Cache
        if (cacheEntry.memo.equals("")) {
            return AppUtil.httpGet("http://" + TextLinkUtil.host + "/getdaoyin.aspx?type=2&updatetime=&kind=" + title + "&var=1");
        } else {
            useCache = true;
            return cacheEntry.memo;
        }
    }
}
