/*
 * Shows one kind's list from JSON, loading it once the page is visible. pendingLoad links
 * onCreateView and setUserVisibleHint, and onStop and onStart carry a load that is still pending
 * across a stop. loadJibing reads cached JSON by relative path on a worker thread, or fetches it
 * when the cache is empty. bindJibingJson saves the fetched JSON and posts JiebuListUpdater to the
 * UI thread.
 */
package app.yst.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.db.InfoDbHelper;
import app.richtext.TextLinkUtil;
import app.util.AppUtil;
import com.solvotra.yst.R;


public class JibingFragment extends Fragment {


    public String kindId;
    public String[] titles = null;
    public String[] ids = null;
    public View rootView;
    public InfoDbHelper localCache;
    public SwipeRefreshLayout refreshLayout;
    public Context context;

    public Boolean fromServer = false;

    public JibingFragment() {
    }

    //停止时标记已调用,并取消待加载
    @Override
    public void onStop() {
        // Cancels a pending load so none starts after stop. onStart restores it.
        super.onStop();
        // Trace: the view is created while hidden, so pendingLoad is true; onStop sets
        // stoppedPending true and pendingLoad false; onStart restores pendingLoad and loads now if
        // visible, else waits for setUserVisibleHint.
        stoppedPending = pendingLoad;
        pendingLoad = false;
    }

    /**
     * Remembers across onStop and onStart whether a load was still waiting.
     */
    private boolean stoppedPending = false;

    @Override
    public void onStart() {
        super.onStart();
        if (stoppedPending) {
            stoppedPending = false;
            pendingLoad = true;
            if (getUserVisibleHint()) {
                loadJibing();
                pendingLoad = false;
            }
        }
    }

    /**
     * True from view creation until a load starts, so each created view loads once.
     */
    public boolean pendingLoad = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        localCache = InfoDbHelper.getInstance(context, 1);
        localCache.openDatabase();
        Bundle val;
        // Without arguments nothing is inflated and null is returned.
        if ((val = getArguments()) != null) {
            kindId = val.getString("id");
            rootView = inflater.inflate(R.layout.fragment_jibinglist, container, false);
            pendingLoad = true;

            refreshLayout = rootView.findViewById(R.id.srl_simple);
            refreshLayout.setEnabled(false);
            refreshLayout.setColorSchemeResources(R.color.red, R.color.orange, R.color.green, R.color.blue);
            if (getUserVisibleHint()) {
                loadJibing();
                pendingLoad = false;
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (pendingLoad && isVisibleToUser) {
            loadJibing();
            pendingLoad = false;
        }
    }

    public final void loadJibing() {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measuring with unconstrained zero specs gives the layout a size before the spinner is
        // shown.
        refreshLayout.measure(w, h);
        refreshLayout.setRefreshing(true);

        new Thread(new Runnable() {
            public void run() {
                String url;
                localCache = InfoDbHelper.getInstance(context, 1);
                localCache.openDatabase();
                // Key example: kindId "3" gives "/getjibing.aspx?type=2&kind=3"; the request adds
                // the host and "&var=1".
                String cache = localCache.getMemoByUrl("/getjibing.aspx?type=2&kind=" + kindId);
                localCache.closeDatabase();
                if (cache.equals("")) {
                    url = AppUtil.httpGet("http://" + TextLinkUtil.host + "/getjibing.aspx?type=2&kind=" + kindId + "&var=1");
                    } else {
                    url = cache;
                    // Marks cached JSON so bindJibingJson does not save it again.
                    fromServer = true;
                }
                if (url != null) {
                    bindJibingJson(url);
                } else {
                    // A null result reports a network error through AppUtil instead of binding.
                    AppUtil.showNetworkError(getActivity());
                }
            }


        }).start();
    }

    private void bindJibingJson(String json) {
        if (!fromServer) {
            localCache = InfoDbHelper.getInstance(context, 1);
            localCache.openDatabase();
            localCache.saveInfo("/getjibing.aspx?type=2&kind=" + kindId, json);
            localCache.closeDatabase();
        }
        // Nothing is posted once the fragment is detached.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new JiebuListUpdater(this,json));
        }
    }
}
