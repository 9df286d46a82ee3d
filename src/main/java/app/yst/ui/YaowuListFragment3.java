/*
 * Fragment that shows one category's list, loaded the first time its view is visible. loadList
 * builds a request path from categoryIndex and itemId. It takes the JSON from the InfoDbHelper
 * cache when a copy exists, and otherwise fetches it on a background thread. renderList saves a
 * fetched reply, then on the UI thread fills thirteen parallel arrays and binds them to a
 * ZhongcaoyaoAdapter. pendingLoad links onCreateView and setUserVisibleHint so that each view
 * loads only once.
 */
package app.yst.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solvotra.yst.R;

import app.db.InfoDbHelper;
import app.richtext.TextLinkUtil;
import app.list.ZhongcaoyaoAdapter;
import app.util.AppUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;

public class YaowuListFragment3 extends Fragment {

  public Context context;
  public SwipeRefreshLayout refreshLayout;
  public InfoDbHelper dbHelper;

  /**
   * Comes from the "id" argument and is appended to the request path for categories 1 to 3.
   */
  public String itemId;
  /**
   * Path and query relative to the host, also used as the cache key. For example, category 1 with
   * id 7 gives "/getzhongcaoyao.aspx?type=2&kind=7".
   */
  public String requestUrl;
  public String cachedJson;
  public String[] titles = null;
  public String[] ids = null;
  /**
   * Comes from the "ci" argument. It picks the query in loadList and decides which JSON fields
   * renderList reads.
   */
  public Integer categoryIndex;

  /**
   * Filled only for categories 1 and 4; for the others its entries stay null.
   */
  public String[] shiliaoMemos;
  /**
   * xingList, wei1List, wei2List and jing1List to jing4List are filled only for categories 2 and
   * 3; for the others their entries stay null.
   */
  public String[] xingList;
  public String[] wei1List;
  public String[] wei2List;
  public String[] jing1List;
  public String[] jing2List;
  public String[] jing3List;
  public String[] jing4List;
  /**
   * jiangyaList, jiangzhiList and jiangtangList are read for every category.
   */
  public String[] jiangyaList;
  public String[] jiangzhiList;
  public String[] jiangtangList;

  /**
   * Set once cached JSON is used, and renderList then skips the cache write. Nothing in this class
   * sets it back to false.
   */
  public Boolean fromCache = false;
  public View rootView;
  /**
   * True from view creation until the first load starts or the view is destroyed.
   */
  public boolean pendingLoad = false;

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Closes the database opened in onCreateView. Clearing pendingLoad means a later visibility
    // change does not load into a destroyed view.
    this.dbHelper.closeDatabase();
    this.pendingLoad = false;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.context = getActivity();
    this.dbHelper = InfoDbHelper.getInstance(this.context, 1);
    // The helper opened here is closed in onDestroyView. loadList and renderList each open and
    // close it again around their own use.
    this.dbHelper.openDatabase();

    // Without arguments nothing is inflated, and rootView is returned as it stands.
    if (getArguments() != null) {
      this.itemId = getArguments().getString("id");
      this.categoryIndex = getArguments().getInt("ci");
      this.rootView = inflater.inflate(R.layout.fragment_yaowulist, container, false);
      this.pendingLoad = true;

      this.refreshLayout = (SwipeRefreshLayout)this.rootView.findViewById(R.id.srl_simple);
      // Swipe-to-refresh is turned off; the layout only shows its spinner while a network fetch
      // runs.
      this.refreshLayout.setEnabled(false);
      this.refreshLayout.setColorSchemeResources(R.color.red, R.color.orange, R.color.green, R.color.blue);
      // Loads at once when the fragment is already visible; otherwise pendingLoad defers the load
      // to setUserVisibleHint.
      if (getUserVisibleHint()) {
        loadList();
        this.pendingLoad = false;
      }
    }
    return this.rootView;
  }

  @Override
  public void setUserVisibleHint(boolean fragVisible) {
    super.setUserVisibleHint(fragVisible);

    // Loads only while a load is pending and the fragment becomes visible, so repeated visibility
    // changes never reload.
    if ((this.pendingLoad) && (fragVisible)) {
      loadList();
      this.pendingLoad = false;
    }
  }

  public final void loadList()
  {
    // Unboxing categoryIndex requires onCreateView to have set it first. Any other value gives an
    // empty path, which is still looked up and fetched.
    switch (this.categoryIndex) {
    case 1:
      this.requestUrl = ("/getzhongcaoyao.aspx?type=2&kind=" + this.itemId);
      break;
    case 2:
      this.requestUrl = ("/getzhongcaoyao.aspx?type=2&xw=" + this.itemId);
      break;
    case 3:
      this.requestUrl = ("/getzhongcaoyao.aspx?type=2&jing=" + this.itemId);
      break;
    case 4:
      this.requestUrl = "/getzhongcaoyao.aspx?type=2&ysty=1";
      break;
    default:
      this.requestUrl = "";
    }
    this.dbHelper = InfoDbHelper.getInstance(this.context, 1);
    this.dbHelper.openDatabase();
    // The result is compared with "" below, so it must not be null. An empty string means there is
    // no cached copy.
    this.cachedJson = this.dbHelper.getMemoByUrl(this.requestUrl);
    this.dbHelper.closeDatabase();

    if (this.cachedJson.equals("")) {
      this.refreshLayout.measure(0, 0);
      this.refreshLayout.setRefreshing(true);
      new Thread(new Runnable()
      {
        public void run() {
          // The fetch appends "&var=1", but the cache key stays requestUrl without it. renderList
          // runs on this worker thread and posts its own UI work.
          String http2 = app.util.AppUtil.httpGet("http://" + TextLinkUtil.host + YaowuListFragment3.this.requestUrl + "&var=1");

          YaowuListFragment3.this.renderList(http2);
        }
      }).start();
    }
    else {
      this.fromCache = true;
      renderList(this.cachedJson);
    }
  }

  /**
   * Receives fetched JSON from the worker thread, or cached JSON from loadList. A null json can
   * only come from a failed fetch. Non-null fetched JSON is saved under requestUrl before parsing.
   */
  public final void renderList(String json)
  {
    if (json != null) {
      if (!this.fromCache) {
        this.dbHelper = InfoDbHelper.getInstance(this.context, 1);
        this.dbHelper.openDatabase();
        this.dbHelper.saveInfo(this.requestUrl, json);
        this.dbHelper.closeDatabase();
      }

      android.app.Activity activity = getActivity();
      // Skips the UI update when the fragment is no longer attached to an activity.
      if (activity == null)
        return;
      activity.runOnUiThread(new Runnable()
      {
        public void run() {
          try {
            JSONObject p = new JSONObject(json);
            JSONArray arr = p.getJSONArray("Table");
            // The total is the smaller of count and the array length, floored at 0. For example,
            // count 10 with 8 entries gives 8.
            int total = Math.max(0, Math.min(p.getInt("count"), arr.length()));
            YaowuListFragment3.this.titles = new String[total];
            YaowuListFragment3.this.ids = new String[total];
            YaowuListFragment3.this.shiliaoMemos = new String[total];
            YaowuListFragment3.this.xingList = new String[total];
            YaowuListFragment3.this.wei1List = new String[total];
            YaowuListFragment3.this.wei2List = new String[total];
            YaowuListFragment3.this.jing1List = new String[total];
            YaowuListFragment3.this.jing2List = new String[total];
            YaowuListFragment3.this.jing3List = new String[total];
            YaowuListFragment3.this.jing4List = new String[total];
            YaowuListFragment3.this.jiangyaList = new String[total];
            YaowuListFragment3.this.jiangzhiList = new String[total];
            YaowuListFragment3.this.jiangtangList = new String[total];

            // Index i holds the same entry in every array.
            for (int i = 0; i < total; i++) {
              JSONObject obj = arr.getJSONObject(i);
              YaowuListFragment3.this.ids[i] = obj.getString("id");
              YaowuListFragment3.this.titles[i] = obj.getString("swtitle");

              if ((YaowuListFragment3.this.categoryIndex.intValue() == 1) || (YaowuListFragment3.this.categoryIndex.intValue() == 4)) {
                YaowuListFragment3.this.shiliaoMemos[i] = obj.getString("shiliaomemo");
              }
              if ((YaowuListFragment3.this.categoryIndex.intValue() == 2) || (YaowuListFragment3.this.categoryIndex.intValue() == 3)) {
                YaowuListFragment3.this.xingList[i] = obj.getString("xing");
                YaowuListFragment3.this.wei1List[i] = obj.getString("wei1");
                YaowuListFragment3.this.wei2List[i] = obj.getString("wei2");
                YaowuListFragment3.this.jing1List[i] = obj.getString("jing1");
                YaowuListFragment3.this.jing2List[i] = obj.getString("jing2");
                YaowuListFragment3.this.jing3List[i] = obj.getString("jing3");
                YaowuListFragment3.this.jing4List[i] = obj.getString("jing4");
              }
              YaowuListFragment3.this.jiangyaList[i] = obj.getString("jiangya");
              YaowuListFragment3.this.jiangzhiList[i] = obj.getString("jiangzhi");
              YaowuListFragment3.this.jiangtangList[i] = obj.getString("jiangtang");
            }

          }
          catch (JSONException e)
          {
            // If parsing fails, the arrays keep whatever they held when it stopped, which may be
            // null. The adapter below is still built from them.
            e.printStackTrace();
          }

          // Each render sets a new layout manager and adapter on the same RecyclerView.
          RecyclerView myView = (RecyclerView)YaowuListFragment3.this.rootView.findViewById(R.id.rv_main);

          LinearLayoutManager layoutManager = new LinearLayoutManager(YaowuListFragment3.this.getActivity());
          layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
          myView.setLayoutManager(layoutManager);

          ZhongcaoyaoAdapter adapter = new ZhongcaoyaoAdapter(YaowuListFragment3.this.getActivity(), YaowuListFragment3.this.ids, YaowuListFragment3.this.titles, YaowuListFragment3.this.shiliaoMemos, YaowuListFragment3.this.xingList, YaowuListFragment3.this.wei1List, YaowuListFragment3.this.wei2List, YaowuListFragment3.this.jing1List, YaowuListFragment3.this.jing2List, YaowuListFragment3.this.jing3List, YaowuListFragment3.this.jing4List, YaowuListFragment3.this.jiangyaList, YaowuListFragment3.this.jiangzhiList, YaowuListFragment3.this.jiangtangList, YaowuListFragment3.this.categoryIndex);

          // The adapter is set as its own listener.
          adapter.listener = adapter;

          myView.setAdapter(adapter);
          DividerItemDecoration dd = new DividerItemDecoration(YaowuListFragment3.this.getActivity(), DividerItemDecoration.VERTICAL);
          dd.setDrawable(ContextCompat.getDrawable(YaowuListFragment3.this.getActivity(), R.drawable.custom_divider));

          myView.addItemDecoration(dd);

          // Stops the spinner that loadList starts for a network fetch; cached loads never start
          // it.
          if (YaowuListFragment3.this.refreshLayout.isRefreshing())
            YaowuListFragment3.this.refreshLayout.setRefreshing(false);
        }
      });
    }
    else {
      // Cached JSON is never empty, so this branch only handles a failed fetch.
      AppUtil.showNetworkError(getActivity());
    }
  }
}
