/*
 * Shows a list of foods. kindId from the arguments picks which getshiwu query is built, and the
 * reply is read from the local info cache or, on a miss, fetched over HTTP on a worker thread.
 * showList parses the JSON into fifteen parallel String arrays that feed a FoodAdapter. Loading is
 * lazy: onCreateView sets pendingLoad and loads at once only when the page is already visible, and
 * otherwise setUserVisibleHint loads it the first time the page becomes visible. A fetched reply
 * is cached under requestPath, and for kindId 1 that entry is deleted whenever the stored month
 * differs from the current one.
 */
package app.yst.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.text.util.TextBuilder;
import app.db.InfoDbHelper;
import app.list.FoodAdapter;
import app.util.AppUtil;
import android.support.v7.widget.DividerItemDecoration;
import com.solvotra.yst.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiwuListFragment extends android.support.v4.app.Fragment {
    public InfoDbHelper database;
    public SharedPreferences preferences;
    public Context context;
    public String kind;
    /**
     * Selects the query in loadData (1 to 5; any other value gives an empty path) and which
     * columns showList reads for each row.
     */
    public Integer kindId;
    /**
     * Relative query path; it is the cache key for getMemoByUrl, saveInfo and the monthly delete,
     * and is appended to the host for the HTTP fetch.
     */
    public String requestPath;
    public String cachedJson;
    public String[] titles;
    public String[] ids;
    public String[] tizhiYiNotes = null;
    public String[] tizhiJiNotes = null;
    public String[] tzTitles;
    public String[] values;
    public String[] tnbNotes;
    public String[] gxyNotes;
    public String[] xingValues;
    public String[] wei1Values;
    public String[] wei2Values;
    public String[] jing1Values;
    public String[] jing2Values;
    public String[] jing3Values;
    public String[] jing4Values;
    /**
     * Set once a cached reply is used, after which showList skips saving; nothing in this class
     * sets it back to false.
     */
    public Boolean fromCache = false;
    public View rootView;
    public String currentTizhi;
    public SwipeRefreshLayout refreshLayout;
    /**
     * True from view creation until the first load; it is cleared on load and in onDestroyView, so
     * a visibility change alone only triggers a load while a created view is waiting.
     */
    public boolean pendingLoad = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag keeps setUserVisibleHint from calling loadData once this view is
        // destroyed.
        this.pendingLoad = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        this.context = this.getActivity();
        // Without arguments nothing is inflated or loaded, and the current rootView (null on first
        // creation) is returned.
        if (this.getArguments() != null) {
            this.kind = this.getArguments().getString("id");
            // Bundle.getInt gives 0 when ci is absent, and 0 matches none of the cases in
            // loadData, so requestPath becomes empty.
            this.kindId = this.getArguments().getInt("ci");
            this.currentTizhi = this.getArguments().getString("currtizhi");
            this.rootView = inflater.inflate(R.layout.fragment_shiwulist, container, false);
            this.pendingLoad = true;
            this.refreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.srl_simple);
            // Pull-to-refresh is disabled; the layout serves only as a loading spinner switched
            // from code.
            this.refreshLayout.setEnabled(false);
            this.refreshLayout.setColorSchemeResources(R.color.red, R.color.orange, R.color.green, R.color.blue);
            // When the page is already visible the load runs now, because setUserVisibleHint may
            // not be called again.
            if (this.getUserVisibleHint()) {
                this.loadData();
                this.pendingLoad = false;
            }
        }

        return this.rootView;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // If this is called before onCreateView, pendingLoad is still false and nothing happens;
        // onCreateView then checks the hint itself.
        if (this.pendingLoad && visible) {
            this.loadData();
            this.pendingLoad = false;
        }

    }

    /**
     * Builds requestPath from kindId and kind, then looks it up in the cache. A hit is shown at
     * once; a miss starts the spinner and a worker thread for the HTTP fetch. For example, kindId
     * 3 with kind "7" gives /getshiwu.aspx?type=1&jing=7.
     */
    public final void loadData() {
        Integer kindValue = this.kindId;
        StringBuilder path;
        // kindId is unboxed here, so onCreateView must have set it. The nested checks map 1 to
        // kind, 2 to xw, 3 to jing, 4 to gongxiao and 5 to yingyang.
        if (kindValue != 1) {
            if (kindValue != 2) {
                if (kindValue != 3) {
                    if (kindValue != 4) {
                        if (kindValue != 5) {
                            this.requestPath = "";
                        } else {
                            path = new StringBuilder();
                            path.append("/getshiwu.aspx?type=1&yingyang=");
                            path.append(this.kind);
                            this.requestPath = path.toString();
                        }
                    } else {
                        path = new StringBuilder();
                        path.append("/getshiwu.aspx?type=1&gongxiao=");
                        path.append(this.kind);
                        this.requestPath = path.toString();
                    }
                } else {
                    path = new StringBuilder();
                    path.append("/getshiwu.aspx?type=1&jing=");
                    path.append(this.kind);
                    this.requestPath = path.toString();
                }
            } else {
                path = new StringBuilder();
                path.append("/getshiwu.aspx?type=1&xw=");
                path.append(this.kind);
                this.requestPath = path.toString();
            }
        } else {
            path = TextBuilder.newBuilder("/getshiwu.aspx?type=1&kind=");
            path.append(this.kind);
            this.requestPath = path.toString();
            // Only kindId 1 runs the monthly check; the share_login preferences keep the month of
            // the last purge under currmonth.
            this.preferences = this.getActivity().getSharedPreferences("share_login", Context.MODE_PRIVATE);
            // Calendar field 2 is MONTH, which counts from 0, so adding 1 gives 1 to 12; the
            // stored default of 0 means the first run always purges.
            int month = Calendar.getInstance().get(2) + 1;
            int savedMonth = this.preferences.getInt("currmonth", 0);
            if (savedMonth != month) {
                // the cached list is dropped once per month
                this.database = InfoDbHelper.getInstance(this.context, 1);
                this.database.openDatabase();
                InfoDbHelper db = this.database;
                // The text built is url='<requestPath>', for example
                // url='/getshiwu.aspx?type=1&kind=5', and it is handed to deleteInfo, so only this
                // kind's entry is targeted.
                StringBuilder where = TextBuilder.newBuilder("url='");
                where.append(this.requestPath);
                where.append("'");
                db.deleteInfo(where.toString());
                this.database.closeDatabase();
                SharedPreferences.Editor editor = this.preferences.edit();
                editor.putInt("currmonth", month);
                // commit writes the month synchronously before the lookup below, so the same month
                // does not purge again.
                editor.commit();
            }
        }

        // The lookup runs on the calling thread, which is the UI thread when it is reached from
        // onCreateView or setUserVisibleHint.
        this.database = InfoDbHelper.getInstance(this.context, 1);
        this.database.openDatabase();
        this.cachedJson = this.database.getMemoByUrl(this.requestPath);
        this.database.closeDatabase();
        // A cache miss is signalled by an empty string.
        if (this.cachedJson.equals("")) {
            // Measuring first gives the layout a size, so the spinner can be drawn even before the
            // first layout pass.
            this.refreshLayout.measure(0, 0);
            this.refreshLayout.setRefreshing(true);
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    StringBuilder url = TextBuilder.newBuilder("http://");
                    url.append(app.richtext.TextLinkUtil.host);
                    url.append(ShiwuListFragment.this.requestPath);
                    // showList runs on the worker thread here, so its DB write happens off the UI
                    // thread.
                    ShiwuListFragment.this.showList(app.util.AppUtil.httpGet(url.toString()));
                }
            })).start();
        } else {
            // Marking fromCache keeps showList from writing the same JSON back into the cache.
            this.fromCache = true;
            this.showList(this.cachedJson);
        }

    }

    /**
     * Saves a freshly fetched reply in the cache, then parses it on the UI thread into the
     * parallel arrays and rebuilds the RecyclerView. A null reply only reports a network error.
     */
    public final void showList(final String json) {
        if (json != null) {
            if (!this.fromCache) {
                this.database = InfoDbHelper.getInstance(this.context, 1);
                this.database.openDatabase();
                // The entry is saved under requestPath, the same key that loadData reads and the
                // monthly purge deletes.
                this.database.saveInfo(this.requestPath, json);
                this.database.closeDatabase();
            }

            android.app.Activity activity = this.getActivity();
            // getActivity is null once the fragment is detached; the reply was already cached, but
            // nothing is shown.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject root = new JSONObject(json);
                        // All fifteen arrays are created anew with length count on every call, so
                        // no slot keeps a value from an earlier load.
                        int count = root.getInt("count");
                        ShiwuListFragment.this.titles = new String[count];
                        ShiwuListFragment.this.ids = new String[count];
                        ShiwuListFragment.this.tzTitles = new String[count];
                        ShiwuListFragment.this.values = new String[count];
                        ShiwuListFragment.this.tnbNotes = new String[count];
                        ShiwuListFragment.this.gxyNotes = new String[count];
                        ShiwuListFragment.this.xingValues = new String[count];
                        ShiwuListFragment.this.wei1Values = new String[count];
                        ShiwuListFragment.this.wei2Values = new String[count];
                        ShiwuListFragment.this.jing1Values = new String[count];
                        ShiwuListFragment.this.jing2Values = new String[count];
                        ShiwuListFragment.this.jing3Values = new String[count];
                        ShiwuListFragment.this.jing4Values = new String[count];
                        ShiwuListFragment.this.tizhiYiNotes = new String[count];
                        ShiwuListFragment.this.tizhiJiNotes = new String[count];
                        TextView emptyText = (TextView)ShiwuListFragment.this.rootView.findViewById(R.id.noshiwu);
                        ImageView emptyImage = (ImageView)ShiwuListFragment.this.rootView.findViewById(R.id.noshiwu2);
                        // A count of 0 shows the empty text and image and skips the Table array,
                        // so the adapter gets zero-length arrays.
                        if (count == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyImage.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            emptyImage.setVisibility(View.GONE);
                            JSONArray table = root.getJSONArray("Table");

                            // Row i of Table fills slot i of every array; which columns are read
                            // depends on kindId.
                            for(int index = 0; index < table.length(); ++index) {
                                JSONObject item = table.getJSONObject(index);
                                ShiwuListFragment.this.ids[index] = item.getString("id");
                                ShiwuListFragment.this.titles[index] = item.getString("swtitle");
                                ShiwuListFragment.this.tzTitles[index] = item.getString("tztitle");
                                ShiwuListFragment.this.tizhiYiNotes[index] = item.getString("tizhiyi");
                                ShiwuListFragment.this.tizhiJiNotes[index] = item.getString("tizhiji");
                                // kindId 1 and 4 use the gongxiao text as the value, kindId 5
                                // formats value with a unit, and kindId 2 and 3 leave
                                // values[index] null.
                                if (ShiwuListFragment.this.kindId != 1 && ShiwuListFragment.this.kindId != 4) {
                                    if (ShiwuListFragment.this.kindId == 5) {
                                        // Unit codes 1 to 4 select grams, milligrams, micrograms
                                        // or kilocalories per 100 g, and any other code keeps only
                                        // the per-100-g suffix; for example, value 12 with unit 2
                                        // gives "12 毫克 / 100克".
                                        if (item.getString("unit").equals("1")) {
                                            String[] target = ShiwuListFragment.this.values;
                                            StringBuilder text = new StringBuilder();
                                            text.append(item.getString("value"));
                                            text.append(" 克 / 100克");
                                            target[index] = text.toString();
                                        } else if (item.getString("unit").equals("2")) {
                                            String[] target = ShiwuListFragment.this.values;
                                            StringBuilder text = new StringBuilder();
                                            text.append(item.getString("value"));
                                            text.append(" 毫克 / 100克");
                                            target[index] = text.toString();
                                        } else if (item.getString("unit").equals("3")) {
                                            String[] target = ShiwuListFragment.this.values;
                                            StringBuilder text = new StringBuilder();
                                            text.append(item.getString("value"));
                                            text.append(" 微克 / 100克");
                                            target[index] = text.toString();
                                        } else if (item.getString("unit").equals("4")) {
                                            String[] target = ShiwuListFragment.this.values;
                                            StringBuilder text = new StringBuilder();
                                            text.append(item.getString("value"));
                                            text.append(" 千卡 / 100克");
                                            target[index] = text.toString();
                                        } else {
                                            String[] target = ShiwuListFragment.this.values;
                                            StringBuilder text = new StringBuilder();
                                            text.append(item.getString("value"));
                                            text.append(" / 100克");
                                            target[index] = text.toString();
                                        }
                                    }
                                } else {
                                    ShiwuListFragment.this.values[index] = item.getString("gongxiao");
                                }

                                // These two columns are read for every kindId, and org.json's
                                // getString throws when a key is missing, which ends parsing for
                                // the remaining rows.
                                ShiwuListFragment.this.tnbNotes[index] = item.getString("tnbyiji");
                                ShiwuListFragment.this.gxyNotes[index] = item.getString("gxyyiji");
                                // Only kindId 2 and 3 read the xing, wei and jing columns; for
                                // other kinds those seven arrays stay full of nulls.
                                if (ShiwuListFragment.this.kindId == 2 || ShiwuListFragment.this.kindId == 3) {
                                    ShiwuListFragment.this.xingValues[index] = item.getString("xing");
                                    ShiwuListFragment.this.wei1Values[index] = item.getString("wei1");
                                    ShiwuListFragment.this.wei2Values[index] = item.getString("wei2");
                                    ShiwuListFragment.this.jing1Values[index] = item.getString("jing1");
                                    ShiwuListFragment.this.jing2Values[index] = item.getString("jing2");
                                    ShiwuListFragment.this.jing3Values[index] = item.getString("jing3");
                                    ShiwuListFragment.this.jing4Values[index] = item.getString("jing4");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure is only printed, and the list below is still rebuilt
                        // from whatever rows were filled before it.
                        e.printStackTrace();
                    }

                    RecyclerView list = (RecyclerView)ShiwuListFragment.this.rootView.findViewById(R.id.rv_main);
                    LinearLayoutManager manager = new LinearLayoutManager(ShiwuListFragment.this.rootView.getContext());
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                    list.setLayoutManager(manager);
                    // The adapter takes the fifteen arrays plus kindId and currentTizhi as
                    // positional arguments, so their order here has to match its constructor.
                    FoodAdapter adapter = new FoodAdapter(ShiwuListFragment.this.getActivity(), ShiwuListFragment.this.ids, ShiwuListFragment.this.titles, ShiwuListFragment.this.tzTitles, ShiwuListFragment.this.values, ShiwuListFragment.this.tnbNotes, ShiwuListFragment.this.gxyNotes, ShiwuListFragment.this.xingValues, ShiwuListFragment.this.wei1Values, ShiwuListFragment.this.wei2Values, ShiwuListFragment.this.jing1Values, ShiwuListFragment.this.jing2Values, ShiwuListFragment.this.jing3Values, ShiwuListFragment.this.jing4Values, ShiwuListFragment.this.kindId, ShiwuListFragment.this.tizhiYiNotes, ShiwuListFragment.this.tizhiJiNotes, ShiwuListFragment.this.currentTizhi);
                    adapter.listener = adapter;
                    list.setAdapter(adapter);
                    DividerItemDecoration divider = new DividerItemDecoration(ShiwuListFragment.this.getActivity(), DividerItemDecoration.VERTICAL);
                    divider.setDrawable(android.support.v4.content.ContextCompat.getDrawable(ShiwuListFragment.this.getActivity(), R.drawable.custom_divider));
                    list.addItemDecoration(divider);
                    SwipeRefreshLayout refreshLayout = ShiwuListFragment.this.refreshLayout;
                    // The spinner is on only when loadData took the HTTP path, so a cached load
                    // skips this.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                }
            });
        } else {
            // A null reply only reports a network error through AppUtil; nothing is cached or
            // parsed.
            AppUtil.showNetworkError(this.getActivity());
        }

    }
}
