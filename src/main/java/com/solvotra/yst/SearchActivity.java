/*
 * Implements a search screen for one category, picked by the launching intent's "type" extra: it
 * shows that category's stored search history as tags, runs a search on a background thread, and
 * lists the results under per-category headers. startSearch checks the input, shows a progress
 * dialog, clears the screen and starts a thread running SearchRequest. resolveUrl produces the
 * result text, either from a stored history row or from an HTTP request. parseCounts turns each
 * JSON section into the shared idNames/titleNames arrays and calls showResults, which binds a
 * CategoryAdapter whose row taps open a detail screen. Emptying the input box reloads the history
 * through loadHistory.
 */
package com.solvotra.yst;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtil;

import com.solvotra.yst.widget.AutoWrapLayout;

import app.yst.ui.SearchRequest;
import app.yst.ui.SearchTagClickListener;
import app.yst.ui.SearchTagLayoutCallback;
import app.db.SsDataHelper;
import app.db.SsInfo;
import app.richtext.TextLinkUtil;
import app.ui.widget.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    public Context context;
    public AutoWrapLayout wrapLayout;
    /**
     * Created anew by every non-empty startSearch and kept in a public field, so code holding the
     * activity can reach the dialog that is currently shown.
     */
    public Dialog progressDialog;
    /**
     * Obtained and opened in onCreate; onDestroy closes its database and sets that field to null.
     */
    public SsDataHelper dbHelper;
    public ImageView noviewImage;
    public TextView txtShiwu, txtZhongcaoyao, txtCaipu, txtCha, txtYaowu, txtJibing, txtXuewei, txtTijian, txtArticle;
    public RecyclerView rvShiwu, rvZhongcaoyao, rvCaipu, rvCha, rvYaowu, rvJibing, rvXuewei, rvTijian, rvArticle;
    public TextView noviewText, searchButton;
    public EditText searchInput;
    /**
     * searchType is fixed in onCreate from the intent and scopes both the history query and the
     * search request; searchKey is copied from the input box only when a search starts.
     */
    public String searchKey, searchType;
    /**
     * Parallel arrays: index i of idNames and index i of titleNames describe the same result row.
     * Each parseCounts call that finds results replaces both arrays with new ones.
     */
    public String[] titleNames = null, idNames = null;
    public LinearLayout resultLayout;
    public List<String> historyNames = new ArrayList<>();
    /**
     * Boxed and null until the first search; startSearch sets it to false, and parseCounts sets it
     * to true once any section has results.
     */
    public Boolean searchDone;
    public ArrayList<SsInfo> records;

    public View.OnClickListener itemClickListener;
    public AutoWrapLayout.WrapAdapter wrapAdapter;


    /**
     * Static entry point shared by the search button and the keyboard action, so both paths run
     * the same checks and the same view reset.
     */
    public static void startSearch(final SearchActivity searchActivity) {
        // Only an exactly empty box is rejected: text of only spaces is not empty here and still
        // starts a search.
        if (!searchActivity.searchInput.getText().toString().equals("")) {
            searchActivity.progressDialog = new Dialog(searchActivity, R.style.progress_dialog);
            searchActivity.progressDialog.setContentView(R.layout.dialog);
            searchActivity.progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The dialog cannot be closed by tapping outside it, so the user cannot interact with
            // the screen while the background search runs.
            searchActivity.progressDialog.setCanceledOnTouchOutside(false);
            searchActivity.progressDialog.show();
            searchActivity.hideAllViews();
            // searchKey and searchDone are assigned before Thread.start, and start guarantees the
            // new thread sees these writes, so background work reads the new key and not the
            // previous one.
            searchActivity.searchKey = searchActivity.searchInput.getText().toString();
            searchActivity.searchDone = false;
            searchActivity.resultLayout.setVisibility(View.GONE);
            searchActivity.wrapLayout.setVisibility(View.GONE);

            // 在后台线程中执行搜索
            Thread thread = new Thread(new SearchRequest(searchActivity));
            // The search runs off the main thread so network and database work do not block the
            // UI; SearchRequest receives the activity itself and works through its fields.
            thread.start();

        } else Toast.makeText(searchActivity, "请填写要搜索的内容", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setStatusBarColor(this, 0);

        AppUtil.setStatusBarDarkIcons(this, true);
        setContentView(R.layout.activity_search);

        context = this;
        // The helper's database must be open before loadHistory at the end of onCreate queries it.
        dbHelper = SsDataHelper.getInstance(this, 1);
        dbHelper.getDatabase();

        searchButton = (TextView) findViewById(R.id.txt_s);
        searchInput = (EditText) findViewById(R.id.search);
        searchInput.requestFocus();
        searchInput.addTextChangedListener(new SearchTextWatcher(searchInput));

        // The launching intent must carry extras with a "type" string: a switch on a null String
        // throws NullPointerException.
        searchType = getIntent().getExtras().getString("type");

        txtShiwu = (TextView) findViewById(R.id.txt_shiwu);
        txtZhongcaoyao = (TextView) findViewById(R.id.txt_zhongcaoyao);
        txtCaipu = (TextView) findViewById(R.id.txt_caipu);
        txtCha = (TextView) findViewById(R.id.txt_cha);
        txtYaowu = (TextView) findViewById(R.id.txt_yaowu);
        txtJibing = (TextView) findViewById(R.id.txt_jibing);
        txtXuewei = (TextView) findViewById(R.id.txt_xuewei);
        txtTijian = (TextView) findViewById(R.id.txt_tijian);
        txtArticle = (TextView) findViewById(R.id.txt_article);

        rvShiwu = (RecyclerView) findViewById(R.id.rv_shiwu);
        rvZhongcaoyao = (RecyclerView) findViewById(R.id.rv_zhongcaoyao);
        rvCaipu = (RecyclerView) findViewById(R.id.rv_caipu);
        rvCha = (RecyclerView) findViewById(R.id.rv_cha);
        rvYaowu = (RecyclerView) findViewById(R.id.rv_yaowu);
        rvJibing = (RecyclerView) findViewById(R.id.rv_jibing);
        rvXuewei = (RecyclerView) findViewById(R.id.rv_xuewei);
        rvTijian = (RecyclerView) findViewById(R.id.rv_tijian);
        rvArticle = (RecyclerView) findViewById(R.id.rv_article);


        noviewImage = (ImageView) findViewById(R.id.noview2);
        noviewText = (TextView) findViewById(R.id.noview);
        resultLayout = (LinearLayout) findViewById(R.id.ls);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch(SearchActivity.this);
            }
        });

        searchInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Starts a search for editor action id 4 or for any key event with the Enter key
                // code.
                if (actionId == 4 || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    startSearch(SearchActivity.this);
                }
                // Returning false leaves the event unconsumed, so the editor's own handling of the
                // action still runs after the search starts.
                return false;
            }
        });

        ((TextView) findViewById(R.id.qc1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle("尊敬的用户").setMessage("您确定要清除所有历史搜索记录吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        // The "1=1" condition matches every row, so this removes stored history
                        // for all categories, not only the current type.
                        dbHelper.database.delete("ssinfo", "1=1", null);
                        wrapLayout.setVisibility(View.GONE);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                    }
                });
                builder.create().show();
            }
        });

        int j;
        // Picks the input hint for the current type; any other type keeps the hint from the
        // layout.
        switch (searchType) {
            case "shiwu":
                j = 0;
                searchInput.setHint("搜索食物");
                break;
            case "caipu":
                j = 2;
                searchInput.setHint("搜索药膳");
                break;
            case "jibing":
                j = 5;
                searchInput.setHint("搜索病症");
                break;
            case "yaowu":
                j = 4;
                searchInput.setHint("搜索中成药或主治");
                break;
            case "zhongcaoyao":
                j = 1;
                searchInput.setHint("搜索中草药");
                break;
            case "tijian":
                j = 7;
                searchInput.setHint("搜索体检指标");
                break;
            case "cha":
                j = 3;
                searchInput.setHint("搜索茶方");
                break;
            case "xuewei":
                j = 6;
                searchInput.setHint("搜索穴位或主治");
                break;
            case "article":
                j = 8;
                searchInput.setHint("搜索知识内容");
                break;
            default:
                j = -1;
                break;
        }
        ImageView addButton = (ImageView) findViewById(R.id.add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run last: it assigns wrapLayout, which startSearch and the clear-history dialog
        // both use later.
        loadHistory();
    }

    /**
     * Reloads the history whenever the input becomes empty, so clearing the box hides old results
     * and brings the tag list back.
     */
    public class SearchTextWatcher implements TextWatcher {

        public CharSequence temp;

        public SearchTextWatcher(EditText editText) {
            AppUtil.getMaxLength(editText);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the latest text so that afterTextChanged can test it.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(temp)) {
                refreshHistory(SearchActivity.this);
            }
        }
    }

    /**
     * Hides the empty-state text and image and all nine header/list pairs; resultLayout and
     * wrapLayout are left to the callers.
     */
    public final void hideAllViews() {
        noviewText.setVisibility(View.GONE);
        noviewImage.setVisibility(View.GONE);
        txtShiwu.setVisibility(View.GONE);
        txtZhongcaoyao.setVisibility(View.GONE);
        txtCaipu.setVisibility(View.GONE);
        txtCha.setVisibility(View.GONE);
        txtYaowu.setVisibility(View.GONE);
        txtJibing.setVisibility(View.GONE);
        txtXuewei.setVisibility(View.GONE);
        txtTijian.setVisibility(View.GONE);
        txtArticle.setVisibility(View.GONE);
        rvShiwu.setVisibility(View.GONE);
        rvZhongcaoyao.setVisibility(View.GONE);
        rvCaipu.setVisibility(View.GONE);
        rvCha.setVisibility(View.GONE);
        rvYaowu.setVisibility(View.GONE);
        rvJibing.setVisibility(View.GONE);
        rvXuewei.setVisibility(View.GONE);
        rvTijian.setVisibility(View.GONE);
        rvArticle.setVisibility(View.GONE);
    }

    /**
     * 解析一段搜索结果 {"type":"shiwu","count":n,"Table":[{"id","title"}]}，有结果时显示该类列表
     */
    public void parseCounts(String text) {
        // Any JSONException, such as a missing "count", "Table", "id", "title" or "type", is
        // printed and swallowed, so a malformed section simply shows nothing.
        try {
            JSONObject json = new JSONObject(text);
            // A count of zero or less leaves idNames, titleNames and searchDone as they were and
            // shows no list. For example, {"type":"cha","count":2,"Table":[two rows]} yields
            // two-element arrays and calls showResults("cha").
            if (json.getInt("count") > 0) {
                JSONArray table = json.getJSONArray("Table");
                // The arrays are sized from the Table length, not from count, so the two arrays
                // always match the rows actually present.
                idNames = new String[table.length()];
                titleNames = new String[table.length()];
                for (int i = 0; i < table.length(); i++) {
                    idNames[i] = table.getJSONObject(i).getString("id");
                    titleNames[i] = table.getJSONObject(i).getString("title");
                }
                searchDone = true;
                showResults(json.getString("type"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 显示对应类型的搜索结果列表
    public final void showResults(String type) {
        RecyclerView recyclerView;
        TextView titleView;
        // Matches the type to its list and header; "article" and every unrecognised type fall
        // through to the article section.
        switch (type) {
            case "shiwu":
                recyclerView = rvShiwu;
                titleView = txtShiwu;
                break;
            case "zhongcaoyao":
                recyclerView = rvZhongcaoyao;
                titleView = txtZhongcaoyao;
                break;
            case "caipu":
                recyclerView = rvCaipu;
                titleView = txtCaipu;
                break;
            case "cha":
                recyclerView = rvCha;
                titleView = txtCha;
                break;
            case "yaowu":
                recyclerView = rvYaowu;
                titleView = txtYaowu;
                break;
            case "jibing":
                recyclerView = rvJibing;
                titleView = txtJibing;
                break;
            case "xuewei":
                recyclerView = rvXuewei;
                titleView = txtXuewei;
                break;
            case "tijian":
                recyclerView = rvTijian;
                titleView = txtTijian;
                break;
            default:
                recyclerView = rvArticle;
                titleView = txtArticle;
                break;
        }
        titleView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        // The orientation is set to vertical again on the next line, so the list stacks rows top
        // to bottom.
        LinearLayoutManager manager = new LinearLayoutManager(this, 1, false);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter takes the arrays present at this moment; because a later parseCounts
        // allocates new arrays, lists already shown keep their own rows.
        CategoryAdapter adapter = new CategoryAdapter(this, idNames, titleNames, type);
        // The adapter is its own click listener, so a row tap goes straight to its onItemClick.
        adapter.listener = adapter;
        recyclerView.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider));
        recyclerView.addItemDecoration(divider);
    }

    /**
     * Shows one title per row. A row tap opens the detail screen that matches kind, passing the
     * row's record id and title.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {

        public String kind;
        public Context context;
        public String[] ids, titles;
        public OnItemClickListener listener;

        public CategoryAdapter(Context context, String[] ids, String[] titles, String kind) {
            this.context = context;
            this.ids = ids;
            this.titles = titles;
            this.kind = kind;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_tijiankind, parent, false);
            final float scale = context.getResources().getDisplayMetrics().density;
            // Fixes every row to 35 dp converted to pixels, rounded to nearest: at density 3.0
            // this gives (int) 105.5 = 105 px, and at 1.5 it gives 53 px.
            view.getLayoutParams().height = (int) (35 * scale + 0.5f);
            return new KindViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            KindViewHolder kindViewHolder = (KindViewHolder) holder;
            kindViewHolder.titleView.setText(titles[position]);

            // The listener passes the parsed id, not the row position, as onItemClick's position
            // argument; every id must therefore be a decimal integer string, or Integer.parseInt
            // throws.
            final int itemId = position;
            kindViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, Integer.parseInt(ids[itemId]), titles[itemId]);
                    }
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void onItemClick(View view, int position, String title) {
            Intent intent;
            // Uses the same type strings as showResults; any unrecognised kind opens the article
            // detail screen.
            switch (kind) {
                case "shiwu":
                    intent = new Intent(context, ShiwuDetailActivity.class);
                    break;
                case "zhongcaoyao":
                    intent = new Intent(context, ZhongcaoyaoDetailActivity.class);
                    break;
                case "caipu":
                    intent = new Intent(context, CaipuDetailActivity.class);
                    break;
                case "cha":
                    intent = new Intent(context, ChaDetailActivity.class);
                    break;
                case "yaowu":
                    intent = new Intent(context, YaowuDetailActivity.class);
                    break;
                case "jibing":
                    intent = new Intent(context, JibingDetailActivity.class);
                    break;
                case "xuewei":
                    intent = new Intent(context, XueweiDetailActivity.class);
                    break;
                case "tijian":
                    intent = new Intent(context, TijianDetailActivity.class);
                    break;
                default:
                    intent = new Intent(context, ArticleDetailActivity.class);
                    break;
            }
            Bundle bundle = new Bundle();
            // The "position" argument carries the record id parsed from ids, so the detail screen
            // gets the database id under "Id".
            bundle.putInt("Id", position);
            bundle.putString("title", title);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches the row's clickable container and its title view, which the layout must provide
         * as ll_item and tv_title.
         */
        public class KindViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout itemLayout;
            public TextView titleView;

            public KindViewHolder(View itemView) {
                super(itemView);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
            }
        }

        @Override
        public int getItemCount() {
            // The row count comes from titles; parseCounts fills ids to the same length.
            return titles.length;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen, and the item is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // 使得输入法可以自动隐藏
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only when a touch begins, so the keyboard is hidden at most once per gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // The keyboard is hidden only when an EditText has focus and the touch falls outside
            // it; a null window token means the view is not attached, so there is nothing to hide.
            if (isShouldHideInput(view, ev)) {
                IBinder token = view.getWindowToken();
                if (token != null) {
                    final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(token, 2);
                }
            }
        }
        // The event is always passed on, so the touch still reaches its target after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev);
    }

    // 触摸点在当前获得焦点的输入框之外时返回 true
    private boolean isShouldHideInput(View view, MotionEvent ev) {
        // Compares the touch point with the view's bounds in window coordinates. Edges count as
        // outside: for left 0 and width 100, x = 100 fails x < right, and the method returns true.
        if (view != null && view instanceof EditText) {
            int[] location = new int[]{0, 0};
            int left, top, bottom, right;
            view.getLocationInWindow(location);
            left = location[0];
            top = location[1];
            bottom = top + view.getHeight();
            right = left + view.getWidth();
            return !(ev.getX() > left) || !(ev.getX() < right) || !(ev.getY() > top) || !(ev.getY() < bottom);
        }
        return false;
    }

    /**
     * Static bridge used by the text watcher to reload the history list.
     */
    public static void refreshHistory(SearchActivity activity) {
        activity.loadHistory();
    }

    /**
     * Switches the screen from results back to history: it hides every result section, shows
     * resultLayout and rebuilds the tag list from the database.
     */
    public final void loadHistory() {
        hideAllViews();
        resultLayout.setVisibility(View.VISIBLE);

        // Rows for the current type only, newest first by updatetime; the type is quote-escaped
        // before it is placed in the SQL text.
        records = dbHelper.queryInfos("type='" + escapeLiteral(searchType) + "' order by updatetime desc");
        wrapLayout = (AutoWrapLayout) findViewById(R.id.wrap_layout);
        wrapLayout.setVisibility(View.VISIBLE);
        historyNames.clear();
        // historyNames keeps the query's newest-first order, one entry for each stored row.
        for (int i = 0; i < records.size(); i++) {
            SsInfo info = records.get(i);
            historyNames.add(info.key);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // Fresh listener and adapter are built from the activity each time, after historyNames has
        // been refilled.
        itemClickListener = new SearchTagClickListener(this);
        wrapAdapter = new SearchTagLayoutCallback(this, inflater);

        // 延后再设置一次适配器
        wrapLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                wrapLayout.setAdapter(wrapAdapter);
            }
        }, 0);

        wrapLayout.setAdapter(wrapAdapter);
    }

    /**
     * Returns result text, not an address: the memo of a stored row for the same key and type, or
     * whatever AppUtil.httpGet returns for the search request.
     */
    public String resolveUrl() {
        SsDataHelper helper = SsDataHelper.instance;
        // 转义单引号
        String escapedKey = escapeLiteral(searchKey);
        String escapedType = escapeLiteral(searchType);
        ArrayList<SsInfo> list;
        String sql_url;
        // Reuses a result stored with the same key and type. When several rows match, only the first
        // one is used. If the helper is null, nothing matches, or the stored result is empty, the
        // search is sent to the server (null when the network fails).
        if (helper != null && (list = helper.queryInfos("key='" + escapedKey + "' and type='" + escapedType + "'")).size() > 0) {
            sql_url = list.get(0).memo;
        } else {
            sql_url = "";
        }
        String url;
        if (sql_url.equals("")) {
            // The request carries the type, the raw search key and TextLinkUtil.queryParam as
            // query parameters on TextLinkUtil.host.
            url = AppUtil.httpGet(("http://" + TextLinkUtil.host + "/search.aspx?type=") + searchType + ("&key=") + searchKey + ("&var=") + TextLinkUtil.queryParam);
        } else {
            url = sql_url;
        }
        return url;
    }


    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal: O'Neil becomes
     * O''Neil. A null value stays null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null and isOpen checks make this harmless if the database was never opened or was
        // already closed; afterwards dbHelper.database is null.
        SQLiteDatabase database = dbHelper.database;
        if (database != null && database.isOpen()) {
            dbHelper.database.close();
            dbHelper.database = null;
        }
    }
}
