/*
 * Shows one of four detail tabs for an item, chosen by the position argument. Tabs 0 and 2 load a
 * cache-first detail, tab 3 always loads a list from the network, and tab 1 only inflates its
 * layout. For tabs 0 and 2, a local cache hit is rendered at once and followed by a background
 * refresh task; a miss is fetched from the server and then saved under the same key. Loads run on
 * worker threads, and results reach the views through Runnable tasks posted to the host activity
 * while it is still attached. The cache database is opened when the view is created and closed in
 * onDestroyView.
 */
package app.yst.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvotra.yst.R;

import java.text.SimpleDateFormat;

import app.db.InfoDbHelper;
import app.db.InfoRecord;
import app.richtext.TextLinkUtil;
import app.util.AppUtil;

/**
 * 公共详情页
 */
public class DetailFragment extends Fragment {

   /**
    * Item id from the arguments; it is part of every request URL and cache key.
    */
   public String itemId;
   /**
    * Tab index, read from the argument key postion; it picks both the layout and the loader.
    */
   public Integer position;
   public InfoDbHelper dataCache;
   /**
    * Cached record for tab 0. ZhongcaoyaoRefreshTask reads its updateTime, and it is always
    * assigned before that task can start.
    */
   public InfoRecord detailResult = null;
   public InfoRecord shiwuResult = null;
   /**
    * Created by showLoadingDialog for tabs 0, 2 and 3; each render method dismisses it on both the
    * success and the null path.
    */
   public Dialog loadingDialog;
   public String[] cachedNames1 = null;
   public String[] cachedNames2 = null;
   public String[] cachedNames3 = null;
   public String[] cachedNames4 = null;
   public String[] cachedNames5 = null;
   public String[] cachedNames6 = null;
   public String[] caipuEffects = null;
   public String[] chaIds = null;
   public String[] chaTitles = null;
   public String[] chaEffects = null;
   /**
    * Set when tab 0 was served from the cache, which makes renderZhongcaoyao start a refresh
    * instead of writing the cache again.
    */
   public Boolean zhongcaoyaoLoaded = false;
   /**
    * Same role as zhongcaoyaoLoaded, but for tab 2 and renderShiwu.
    */
   public Boolean shiwuLoaded = false;
   public View contentView;
   public Context context;
   /**
    * Set at the end of onCreateView and cleared once the fragment is visible with the cache open.
    * The clearing happens either at once in onCreateView or later in setUserVisibleHint.
    */
   public boolean pendingLoad = false;

   @Override
   public void setUserVisibleHint(boolean shown) {
      super.setUserVisibleHint(shown);
      // Acts only on the first time the tab is shown after a view was created; it reopens the
      // cache only if no helper exists.
      if (pendingLoad && shown) {
         if (dataCache == null) {
            dataCache = InfoDbHelper
                    .getInstance(context, 1);
            dataCache.openDatabase();
         }
         pendingLoad = false;
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
      context = getActivity();
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      final Bundle args = getArguments();
      if (args != null) {
         itemId = args.getString("id");
         // Bundle.getInt returns 0 for a missing key, so arguments without a position fall into
         // tab 0.
         position = args.getInt("postion");
         dataCache = InfoDbHelper.getInstance(context, 1);
         dataCache.openDatabase();
         if (position == 0) {
            showLoadingDialog();
            contentView = inflater.inflate(R.layout.fragment_zhongcaoyaodetail1, container, false);
            Thread getData1Thread = new Thread(new Runnable() {
               @Override
               public void run() {
                  detailResult = dataCache
                          .getInfoByUrl("/getzhongcaoyao.aspx?type=3&id=" + itemId);
                  String result;
                  // An empty memo means nothing is cached, so the item is fetched with an empty
                  // updatetime.
                  if (detailResult.memo.equals("")) {
                     //没有找到本地缓存！
                     result = AppUtil.httpGet("http://" + TextLinkUtil.host + "/getzhongcaoyao.aspx?type=3&updatetime=&id=" + itemId + "&var=1");
                  } else {
                     // The cached text is rendered immediately; the flag tells renderZhongcaoyao
                     // to refresh in the background rather than save.
                     result = detailResult.memo;
                     zhongcaoyaoLoaded = true;
                  }
                  // Called on the worker thread; renderZhongcaoyao moves to the UI thread only for
                  // the view update.
                  renderZhongcaoyao(result, "");
               }
            });
            getData1Thread.start();
         } else if (position == 1) {
            contentView = inflater.inflate(R.layout.fragment_shiwudetail2, container, false);
         } else if (position == 2) {
            showLoadingDialog();
            contentView = inflater.inflate(R.layout.fragment_zhongcaoyaodetail2, container, false);
            Thread getData1Thread = new Thread(new Runnable() {
               @Override
               public void run() {
                  shiwuResult = dataCache
                          .getInfoByUrl("/getshiwu.aspx?type=5&id=" + itemId);
                  String result;
                  // Same cache-first rule as tab 0, keyed by the getshiwu URL with type 5; an
                  // empty memo means no cached copy.
                  if (shiwuResult.memo.equals("")) {
                     //没有找到本地缓存！
                     result = AppUtil.httpGet("http://" + TextLinkUtil.host + "/getshiwu.aspx?type=5&updatetime=&id=" + itemId + "&var=1");
                  } else {
                     result = shiwuResult.memo;
                     shiwuLoaded = true;
                  }
                  renderShiwu(result, "");
               }
            });
            getData1Thread.start();
         } else if (position == 3) {
            showLoadingDialog();
            contentView = inflater.inflate(R.layout.fragment_shiwudetail4, container, false);
            Thread getData3Thread = new Thread(new Runnable() {
               @Override
               public void run() {
                  // The tab 3 request never reads or writes the cache, so every view creation hits
                  // the network.
                  String result = AppUtil.httpGet("http://" + TextLinkUtil.host + "/getzhongcaoyao.aspx?type=4&id=" + itemId + "&var=1");
                  renderCP(result);
               }
            });
            getData3Thread.start();
         }
         pendingLoad = true;
         // If the fragment is already visible, the pending load is cleared here; otherwise
         // setUserVisibleHint clears it when the tab is shown.
         if (getUserVisibleHint()) {
            if (dataCache == null) {
               dataCache = InfoDbHelper
                       .getInstance(context, 1);
               dataCache.openDatabase();
            }
            pendingLoad = false;
         }
      }
      return contentView;
   }

   /**
    * A null reply dismisses the dialog and shows the network error; otherwise CpParseTask builds
    * the list on the UI thread.
    */
   private void renderCP(final String html) {
      if (null != html) {
         loadingDialog.dismiss();
         FragmentActivity activity = getActivity();
         if (activity != null) {
            activity.runOnUiThread(new CpParseTask(this, html));
         }
      } else {
         loadingDialog.dismiss();
         AppUtil.showNetworkError(getActivity());
      }
   }

   private void renderZhongcaoyao(final String html, final String var) {
      if (null != html) {
         loadingDialog.dismiss();
         if (!zhongcaoyaoLoaded) {
            // A fresh network result is stored under the URL without updatetime or var, which is
            // the key getInfoByUrl looks up; for id 42 that is /getzhongcaoyao.aspx?type=3&id=42.
            dataCache.saveInfo(
                    "/getzhongcaoyao.aspx?type=3&id=" + itemId,
                    html);
         } else {
            // On a cache hit, ZhongcaoyaoRefreshTask asks again with the cached updateTime and
            // re-renders with flag "1" if an answer comes back.
            new Thread(new ZhongcaoyaoRefreshTask(this)).start();
         }
         FragmentActivity activity = getActivity();
         // getActivity returns null once the fragment is detached, and in that case the UI update
         // is skipped.
         if (activity != null) {
            activity.runOnUiThread(new ZhongcaoyaoDetailTask(this, html, var));
         }
      } else {
         loadingDialog.dismiss();
         AppUtil.showNetworkError(getActivity());
      }
   }


   /**
    * Exposes the host activity to code outside the fragment.
    */
   public final FragmentActivity hostActivity() {
      return getActivity();
   }

   /**
    * Each call builds and shows a new transparent loading dialog that outside touches cannot
    * close, and replaces the earlier reference.
    */
   public final void showLoadingDialog() {
      loadingDialog = new Dialog(context, R.style.progress_dialog);
      loadingDialog.setContentView(R.layout.dialog);
      loadingDialog.getWindow().setBackgroundDrawableResource(
              android.R.color.transparent);
      loadingDialog.setCanceledOnTouchOutside(false);
      loadingDialog.show();
   }

   /**
    * Mirrors renderZhongcaoyao for tab 2: a network result is saved under the getshiwu key, and a
    * cache hit starts ShiwuUrlTask.
    */
   private void renderShiwu(final String html, final String var) {
      if (null != html) {
         loadingDialog.dismiss();
         if (!shiwuLoaded) {
            dataCache.saveInfo(
                    "/getshiwu.aspx?type=5&id=" + itemId,
                    html);
         } else {
            new Thread(new ShiwuUrlTask(this)).start();
         }
         // Skips the UI update when the fragment is no longer attached.
         FragmentActivity activity = getActivity();
         if (activity != null) {
            activity.runOnUiThread(new ShiwuParseTask(this, html, var));
         }
      } else {
         loadingDialog.dismiss();
         AppUtil.showNetworkError(getActivity());
      }
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Clearing the flag stops a later visibility change from reopening the database after the
      // view is gone.
      pendingLoad = false;
      if (dataCache != null) {
         dataCache.closeDatabase();
      }
   }
}
