/*
 * Shows a list of getcha entries for one kind and index. pendingLoad defers loading until the page
 * is visible. A worker thread then checks the local info cache, fetches over HTTP on a miss,
 * caches a fetched reply and posts YaowuListUpdater to the UI thread. The cache key and the
 * request share the path /getcha.aspx?type=1&kind=<categoryId>&ci=<categoryIndex>; the request
 * adds the host in front.
 */
package app.yst.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.common.text.util.TextBuilder;
import app.db.InfoDbHelper;
import app.richtext.TextLinkUtil;
import app.util.AppUtil;
import com.solvotra.yst.R;


public class YaowuListFragment2 extends android.support.v4.app.Fragment {
    public InfoDbHelper dataSource;
    public String[] titles = null;
    public String[] ids = null;
    public String[] effects = null;
    public String[] tags = null;
    /**
     * Set when the worker finds a cached reply, after which the save step is skipped; nothing in
     * this class resets it.
     */
    public Boolean fromCache = false;
    public String categoryId;
    public Integer categoryIndex;
    public Context context;
    public View rootView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * True from view creation until the first load, and cleared in onDestroyView so a later
     * visibility change does not load.
     */
    public boolean pendingLoad = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.pendingLoad = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        this.context = this.getActivity();
        this.dataSource = InfoDbHelper.getInstance(this.context, 1);
        this.dataSource.openDatabase();
        if (this.getArguments() != null) {
            this.categoryId = this.getArguments().getString("id");
            // Bundle.getInt gives 0 when ci is absent, so the path then carries ci=0.
            this.categoryIndex = this.getArguments().getInt("ci");
            this.rootView = inflater.inflate(R.layout.fragment_yaowulist, container, false);
            // The load is deferred until visible unless the page is already showing.
            this.pendingLoad = true;
            this.refreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.srl_simple);
            this.refreshLayout.setEnabled(false);
            this.refreshLayout.setColorSchemeResources(R.color.red, R.color.orange, R.color.green, R.color.blue);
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
        if (this.pendingLoad && visible) {
            // When this is called before onCreateView, pendingLoad is still false, so onCreateView
            // checks the hint itself.
            this.loadData();
            this.pendingLoad = false;
        }

    }

    public final void loadData() {
        // The spinner starts on the calling thread before the worker begins, and YaowuListUpdater
        // turns it off.
        this.refreshLayout.measure(0, 0);
        this.refreshLayout.setRefreshing(true);
        (new Thread(new Runnable() {
            @Override
            public void run() {
                YaowuListFragment2.this.dataSource = InfoDbHelper.getInstance(YaowuListFragment2.this.context, 1);
                YaowuListFragment2.this.dataSource.openDatabase();
                // Example: categoryId "3" with categoryIndex 2 gives the key
                // /getcha.aspx?type=1&kind=3&ci=2.
                StringBuilder path = TextBuilder.newBuilder("/getcha.aspx?type=1&kind=");
                path.append(YaowuListFragment2.this.categoryId);
                path.append("&ci=");
                path.append(YaowuListFragment2.this.categoryIndex);
                String result = YaowuListFragment2.this.dataSource.getMemoByUrl(path.toString());
                if (YaowuListFragment2.this.dataSource != null) {
                    YaowuListFragment2.this.dataSource.closeDatabase();
                }
                // An empty string marks a cache miss, and only then is the server asked.
                if (result.equals("")) {
                    path = TextBuilder.newBuilder("http://");
                    path.append(TextLinkUtil.host);
                    path.append("/getcha.aspx?type=1&kind=");
                    path.append(YaowuListFragment2.this.categoryId);
                    path.append("&ci=");
                    path.append(YaowuListFragment2.this.categoryIndex);
                    String queryParam = TextLinkUtil.queryParam;
                    // What appendAndFinish returns is used as the reply below, and null is taken
                    // as a failure.
                    result = TextBuilder.appendAndFinish(path, "&var=1");
                } else {
                    YaowuListFragment2.this.fromCache = true;
                }

                if (result != null) {
                    // A reply that came from the cache is not written back; a fetched one is saved
                    // under the same host-less key that was looked up.
                    if (!YaowuListFragment2.this.fromCache) {
                        YaowuListFragment2.this.dataSource = InfoDbHelper.getInstance(YaowuListFragment2.this.context, 1);
                        YaowuListFragment2.this.dataSource.openDatabase();
                        path = TextBuilder.newBuilder("/getcha.aspx?type=1&kind=");
                        path.append(YaowuListFragment2.this.categoryId);
                        path.append("&ci=");
                        path.append(YaowuListFragment2.this.categoryIndex);
                        YaowuListFragment2.this.dataSource.saveInfo(path.toString(), result);
                        if (YaowuListFragment2.this.dataSource != null) {
                            YaowuListFragment2.this.dataSource.closeDatabase();
                        }
                    }

                    android.app.Activity activity = YaowuListFragment2.this.getActivity();
                    // If the fragment is detached by now, the reply stays cached but nothing is
                    // shown.
                    if (activity != null) {
                        activity.runOnUiThread(new YaowuListUpdater(YaowuListFragment2.this, result));
                    }
                } else {
                    // A null reply is only reported as a network error; nothing is cached.
                    AppUtil.showNetworkError(YaowuListFragment2.this.getActivity());
                }

            }
        })).start();
    }
}
