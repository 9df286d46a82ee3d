/*
 * Shows a list for one kind and category from JSON, and holds the load back until the page is
 * visible. onCreateView and setUserVisibleHint share pendingLoad, so loadCaipu starts at the first
 * point where a view exists and the page is visible. loadCaipu shows the spinner, then on a worker
 * thread reads cached JSON keyed by the relative request path, or fetches it from
 * TextLinkUtil.host when the cache is empty. bindCaipuJson saves freshly fetched JSON and posts
 * CaipuListRunnable to the UI thread, which fills the arrays and builds the list.
 */
package app.yst.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.db.InfoDbHelper;
import app.richtext.TextLinkUtil;
import app.util.AppUtil;
import com.solvotra.yst.R;

public class CaipuFragment extends android.support.v4.app.Fragment {

    /**
     * Taken from the "id" argument; together with categoryIndex it forms both the cache key and
     * the query.
     */
    public String kindId;
    public Integer categoryIndex;
    public View rootView;
    public InfoDbHelper localCache;
    public SwipeRefreshLayout refreshLayout;
    public Context context;

    /**
     * Filled by CaipuListRunnable on the UI thread, one slot per row.
     */
    public String[] titles = null;
    public String[] ids = null;
    public String[] effects = null;
    public String[] extras = null;


    /**
     * Set true when the cache supplied the JSON, which makes bindCaipuJson skip saving it again.
     */
    public Boolean fromServer = false;

    public CaipuFragment() {
    }

    //停止时标记已调用,并取消待加载
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, a later setUserVisibleHint(true) would start a load against the destroyed
        // view's refreshLayout.
        pendingLoad = false;
    }

    public boolean pendingLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        Bundle val;
        // Without arguments nothing is inflated and null is returned.
        if ((val = this.getArguments()) != null) {
            kindId = val.getString("id");
            // Bundle.getInt gives 0 when "ci" is absent.
            categoryIndex = val.getInt("ci");
            rootView = inflater.inflate(R.layout.fragment_yaowulist, container, false);
            // The list needs a load. It runs now if the page is visible, otherwise on the first
            // visible call to setUserVisibleHint.
            pendingLoad = true;

            refreshLayout = rootView.findViewById(R.id.srl_simple);
            refreshLayout.setEnabled(false);
            refreshLayout.setColorSchemeResources(R.color.red, R.color.orange, R.color.green, R.color.blue);
            if (getUserVisibleHint()) {
                loadCaipu();
                pendingLoad = false;
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (pendingLoad && isVisibleToUser) {
            loadCaipu();
            pendingLoad = false;
        }
    }

    public final void loadCaipu() {
        // Measuring with unconstrained zero specs gives the layout a size before
        // setRefreshing(true), even if no layout pass has run yet.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        refreshLayout.measure(w, h);
        refreshLayout.setRefreshing(true);

        new Thread(new Runnable() {
            public void run() {
                String url;
                if (localCache == null) {
                    localCache = InfoDbHelper.getInstance(context, 1);
                    localCache.openDatabase();
                }
                // The key leaves out the host and "&var=1": kindId "5" and index 2 give
                // "/getcaipu.aspx?type=1&kind=5&ci=2".
                String cache = localCache.getMemoByUrl("/getcaipu.aspx?type=1&kind=" + kindId + "&ci=" + categoryIndex);
                if (localCache != null) {
                    localCache.closeDatabase();
                }
                // An empty string means there is no cached entry, and only then is the network
                // used.
                if (cache.equals("")) {
                    url = AppUtil.httpGet("http://" + TextLinkUtil.host + "/getcaipu.aspx?type=1&kind=" + kindId + "&ci=" + categoryIndex + "&var=1");
                } else {
                    url = cache;
                    fromServer = true;
                }
                if (url != null) {
                    bindCaipuJson(url);
                } else {
                    // The toast and the spinner belong to the UI thread.
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast toast = Toast.makeText(activity, "网络无法连接", Toast.LENGTH_LONG);
                                toast.show();
                                refreshLayout.setRefreshing(false);
                            }
                        });
                    }
                }
            }


        }).start();
    }

    /**
     * Runs on the worker thread, so the database write stays off the UI thread; the list is posted
     * only while the fragment is attached.
     */
    private void bindCaipuJson(String json) {
        if (!fromServer) {
            localCache = InfoDbHelper.getInstance(context, 1);
            localCache.openDatabase();
            localCache.saveInfo("/getcaipu.aspx?type=1&kind=" + kindId + "&ci=" + categoryIndex, json);
            if (localCache != null) {
                localCache.closeDatabase();
            }
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new CaipuListRunnable(this,json));
        }
    }

}
