/*
 * Shows one item's detail, chosen by the integer "Id" extra, as HTML text, reading a local record
 * cache before the network, and lets the user pick the text size. onCreate opens the database,
 * shows a loading dialog that cannot be cancelled by touch, and starts a worker thread that calls
 * fetchContent. fetchContent returns the cached memo for the key "/getwuqu.aspx?type=2&id=" plus
 * the id, or an HTTP GET body when that memo is empty, and sets hasCache when it uses the cache. A
 * network body is saved under the key, while a cached body also starts WuquDetailLoadTask on
 * another thread. Either way WuquDetailPostTask is posted to the UI thread with the body, and
 * renderDetail turns such a body into the title and text. The chosen size lives in the static
 * TextLinkUtil.appId, is saved in preferences and is sent to the server when TextLinkUtil.prefix
 * is non-empty.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.app.AlertDialog;
import app.util.AppUtil;


import app.yst.ui.SearchMenuActivity;
import app.yst.ui.WuquDetailLoadTask;
import app.yst.ui.WuquDetailPostTask;
import app.db.InfoDbHelper;
import app.db.InfoRecord;
import app.richtext.HtmlImageGetter;
import app.richtext.TextLinkUtil;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WuquDetailActivity extends SearchMenuActivity implements View.OnClickListener {
    /**
     * The shared toolbar image is reused as the size button, and its clicks go to this activity's
     * onClick.
     */
    public ImageView sizeButton;
    public Dialog loadingDialog;// 加载框可以使用Android自带的也可以自己写，这里用了一个自定义的Dialog.
    /**
     * Builds both the cache key and the request URL.
     */
    public Integer itemId;
    /**
     * Opened in onCreate and closed in onDestroy; the worker thread reads and writes it, and so
     * does renderDetail on the UI thread.
     */
    public InfoDbHelper cache;
    public InfoRecord cachedResponse;
    /**
     * Written by fetchContent and read right after it on the same worker thread to choose between
     * saving the body and starting the load task.
     */
    public Boolean hasCache = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wuqu_detail);

        // The database must be open before the worker thread below calls fetchContent, which reads
        // it at once.
        cache = InfoDbHelper.getInstance(this, 1);
        cache.openDatabase();

        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");

        Intent intent = getIntent();
        Bundle bl = intent.getExtras();
        // A missing "Id" key reads as 0, giving the key "/getwuqu.aspx?type=2&id=0".
        itemId = bl.getInt("Id");

        sizeButton = (ImageView) findViewById(R.id.othermenu2);
        sizeButton.setImageResource(R.drawable.size2);
        sizeButton.setVisibility(View.VISIBLE);
        sizeButton.setOnClickListener(this);

        // 加载框可以使用Android自带的也可以自己写，这里用了一个自定义的Dialog.
        loadingDialog = new Dialog(WuquDetailActivity.this, R.style.progress_dialog);
        loadingDialog.setContentView(R.layout.dialog);
        loadingDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        loadingDialog.setCanceledOnTouchOutside(false);// 设置屏幕之外点击不会关闭dialog
        // Shown before the thread starts so it covers the whole fetch; run() dismisses it on both
        // the success and the failure path.
        loadingDialog.show();

        new Thread(new Runnable() {

            @Override
            public void run() {
                // fetchContent may do network I/O, so it runs here rather than on the UI thread.
                String strResult = fetchContent();

                if (strResult != null) {
                    if (hasCache == false) {
                        // Only a body that came from the network is stored; for itemId 42 the key
                        // is "/getwuqu.aspx?type=2&id=42".
                        cache.saveInfo("/getwuqu.aspx?type=2&id=" + itemId.toString(), strResult);
                    } else {
                        new Thread(new WuquDetailLoadTask(WuquDetailActivity.this)).start();
                    }
                    // The third argument is empty, and renderDetail rewrites the cache only when
                    // that argument is "1".
                    runOnUiThread(new WuquDetailPostTask(WuquDetailActivity.this, strResult, ""));

                } else {
                    // Toast needs a Looper, so it is posted to the UI thread.
                    AppUtil.showNetworkError(WuquDetailActivity.this);
                }
                // Dismiss is called from the worker thread.
                loadingDialog.dismiss();// 关闭ProgressDialog
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cache.closeDatabase();
    }

    /**
     * This returns the cached body when the record's memo is non-empty. Otherwise it returns the
     * result of AppUtil.httpGet, which may be null and is then treated as a connection failure. It sets
     * hasCache as a side effect, which run() reads afterwards.
     */
    public String fetchContent() {
        String strResult;
        // The returned record is dereferenced at once, so getInfoByUrl must not return null; an
        // empty memo stands for no cached copy.
        cachedResponse = cache.getInfoByUrl("/getwuqu.aspx?type=2&id=" + itemId.toString());
        if (cachedResponse.memo.equals("")) {
            // The request differs from the cache key by the host prefix and an empty updatetime
            // parameter.
            strResult = AppUtil.httpGet("http://" + TextLinkUtil.host + "/getwuqu.aspx?type=2&updatetime=&id=" + itemId.toString());
        } else {
            strResult = cachedResponse.memo;
            hasCache = true;
        }
        return strResult;
    }

    /**
     * Parses {count, Table:[{title, memo}, ...]}, refreshes the cache when cached is "1" and count
     * > 0, and shows the first row. It touches views, so it must run on the UI thread. cached must
     * not be null. Parsing stops at the first JSONException, which is only printed.
     */
    public static void renderDetail(WuquDetailActivity activity, String t, String cached) {
      try {
        JSONObject jsonObj = new JSONObject(t);
        int count = jsonObj.getInt("count");
      
        if ((count>0) && (cached.equals("1"))) {
            // The old row is deleted with a raw where clause on url, then the new body is saved
            // under the same key; for id 7 the clause is url='/getwuqu.aspx?type=2&id=7'.
            activity.cache.deleteInfo("url='/getwuqu.aspx?type=2&id=" + activity.itemId.toString() + "'");
            activity.cache.saveInfo("/getwuqu.aspx?type=2&id=" + activity.itemId.toString(), t);
        }
        
        String[] wuqu = new String[count];
        JSONArray array = jsonObj.getJSONArray("Table");
        // Only row 0 is shown, and an empty Table leaves the views as they were.
        if (array.length()>0) {
          JSONObject o = array.getJSONObject(0);
          activity.showTitle(o.getString("title"));

          TextView htmlTextView = (TextView) activity.findViewById(R.id.txt_memo);
          // The size dialog sets appId to 15, 17, 19 or 21; setTextSize treats the value as sp.
          htmlTextView.setTextSize(TextLinkUtil.appId);
          HtmlImageGetter imgGetter = new HtmlImageGetter(activity, htmlTextView);
          // From API 24 on, the overload that takes flags is used, and the older overload is used
          // below that.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlTextView.setText(Html.fromHtml(o.getString("memo"), Html.FROM_HTML_MODE_COMPACT, imgGetter, null));
          } else {
            htmlTextView.setText(Html.fromHtml(o.getString("memo"), imgGetter, null));
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    /**
     * Pre-checks the radio button that matches the current size, or none if appId has another
     * value. Confirming applies, saves and may upload the choice, while cancelling changes
     * nothing.
     */
    public void onClick(View view) {
          AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());//context为当前Activity的上下文
          builder.setTitle("选择内容显示的字体大小：");

          LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_selsize, null);

          if (TextLinkUtil.appId==15) ((RadioButton)v.findViewById(R.id.group1)).setChecked(true);
          if (TextLinkUtil.appId==17) ((RadioButton)v.findViewById(R.id.group2)).setChecked(true);
          if (TextLinkUtil.appId==19) ((RadioButton)v.findViewById(R.id.group3)).setChecked(true);
          if (TextLinkUtil.appId==21) ((RadioButton)v.findViewById(R.id.group4)).setChecked(true);
          builder.setView(v);

          builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  RadioButton button1 = (RadioButton) v.findViewById(R.id.group1);
                  TextView sizeView = (TextView) findViewById(R.id.size);

                  // The checks run in order and each checked button overwrites appId. If none is
                  // checked, appId keeps its old value.
                  if(button1.isChecked()){// 判断1选中
                    TextLinkUtil.appId = 15;
                  }

                  if (((RadioButton)v.findViewById(R.id.group2)).isChecked()) TextLinkUtil.appId = 17;
                  if (((RadioButton)v.findViewById(R.id.group3)).isChecked()) TextLinkUtil.appId = 19;
                  if (((RadioButton)v.findViewById(R.id.group4)).isChecked())  TextLinkUtil.appId = 21;

                  SharedPreferences pref = getSharedPreferences("share_login", MODE_PRIVATE);
                  SharedPreferences.Editor editor = pref.edit();
                  editor.putInt("size", TextLinkUtil.appId);
                  // commit writes at once, so the size is stored before any upload starts.
                  editor.commit();

                  if (!TextLinkUtil.prefix.equals("")) {
                    // The upload runs on its own thread so the network call stays off the UI
                    // thread, and its result is not read.
                    new Thread(new Runnable() {
                      @Override
                      public void run() {
                        AppUtil.httpGet("http://" + TextLinkUtil.host + "/getuser.aspx?type=3&kind=ztsize&value=" + TextLinkUtil.appId + "&phone=" + TextLinkUtil.prefix);
                      }
                    }).start();
                  }
                  TextView content = (TextView)findViewById(R.id.txt_memo);
                  // Applies the new size to the text already on screen without reloading it.
                  content.setTextSize(TextLinkUtil.appId);
                }
              });

          builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
              }
          });
          builder.create().show();
      }

}
