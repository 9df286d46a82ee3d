/*
 * Shows the posture-care article named by the "kind" string extra, reading a local record cache
 * before the network, and offers a text-size picker. onCreate sets the title from kind, shows a
 * loading dialog that cannot be cancelled by touch, and starts a worker thread that calls
 * fetchContent. fetchContent returns the cached memo for the key "/getxingti.aspx?id=" plus kind,
 * or an HTTP GET body when that memo is empty. A network body is saved under the key, while a
 * cached one also starts XingtiUrlTask on another thread, and XingtiLoadTask is posted to the UI
 * thread with the body. renderDetail puts such a body into the RichText view, and the chosen size
 * lives in the static TextLinkUtil.appId.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import android.support.v7.app.AlertDialog;
import app.util.AppUtil;

import com.solvotra.yst.util.RichText;

import app.yst.ui.SearchMenuActivity;
import app.yst.ui.XingtiUrlTask;
import app.yst.ui.XingtiLoadTask;
import app.db.InfoDbHelper;
import app.db.InfoRecord;
import app.richtext.TextLinkUtil;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XingtiDetailActivity extends SearchMenuActivity implements View.OnClickListener {
    public ImageView sizeButton;
    public Dialog loadingDialog;// 加载框可以使用Android自带的也可以自己写，这里用了一个自定义的Dialog.
    /**
     * This label comes from the "kind" extra and is used unchanged as the title, as part of the
     * cache key and as the id query value. It must not be null, because the code calls toString on
     * it.
     */
    public String kind;
    public InfoDbHelper cache;
    public InfoRecord cachedResponse;
    /**
     * fetchContent sets this, and the same worker thread reads it next to choose between saving
     * the body and starting the URL task.
     */
    public Boolean hasCache = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xingti_detail);

        cache = InfoDbHelper.getInstance(this, 1);
        // The database must be open before the worker thread reads it in fetchContent.
        cache.openDatabase();

        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");

        Intent intent = getIntent();
        Bundle bl = intent.getExtras();
        // getString returns null when the key is absent, so the caller must always supply "kind".
        kind = bl.getString("kind");
        // The title comes from the extra, not from the JSON, so it is shown before any data
        // arrives.
        showTitle(kind);
        sizeButton = (ImageView) findViewById(R.id.othermenu2);
        sizeButton.setImageResource(R.drawable.size2);
        sizeButton.setVisibility(View.VISIBLE);
        sizeButton.setOnClickListener(this);

        // 加载框可以使用Android自带的也可以自己写，这里用了一个自定义的Dialog.
        loadingDialog = new Dialog(XingtiDetailActivity.this, R.style.progress_dialog);
        loadingDialog.setContentView(R.layout.dialog);
        loadingDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        loadingDialog.setCanceledOnTouchOutside(false);// 设置屏幕之外点击不会关闭dialog
        loadingDialog.show();

        new Thread(new Runnable() {

            @Override
            public void run() {
                // fetchContent may block on the network, so it runs on this worker thread.
                String strResult = fetchContent();

                if (strResult != null) {
                    if (hasCache == false) {
                        // Only a network body is stored; for kind "驼背" the key is
                        // "/getxingti.aspx?id=驼背".
                        cache.saveInfo("/getxingti.aspx?id=" + kind.toString(), strResult);
                    } else {
                        new Thread(new XingtiUrlTask(XingtiDetailActivity.this)).start();
                    }
                    // The third argument is empty, and renderDetail rewrites the cache only when
                    // it is "1".
                    runOnUiThread(new XingtiLoadTask(XingtiDetailActivity.this, strResult, ""));

                } else {
                    // The toast is posted to the UI thread, and the dismiss below still runs when
                    // there is no result.
                    AppUtil.showNetworkError(XingtiDetailActivity.this);
                }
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
     * Uses the cached memo when it is non-empty and sets hasCache. Otherwise it returns the result
     * of AppUtil.httpGet, where null means failure.
     */
    public String fetchContent() {
        String strResult;
        // The record is dereferenced at once, so it must not be null; an empty memo means no
        // cached copy.
        cachedResponse = cache.getInfoByUrl("/getxingti.aspx?id=" + kind.toString());
        if (cachedResponse.memo.equals("")) {
            // The request adds an empty updatetime parameter and TextLinkUtil.queryParam, and
            // neither is part of the cache key.
            strResult = AppUtil.httpGet("http://" + TextLinkUtil.host + "/getxingti.aspx?updatetime=&id=" + kind.toString() + TextLinkUtil.queryParam);
        } else {
            strResult = cachedResponse.memo;
            hasCache = true;
        }
        return strResult;
    }

    /**
     * Parses {count, Table:[{memo}, ...]}, replaces the cached body when cached is "1" and count >
     * 0, and renders the first row's memo. It must run on the UI thread, and cached must not be
     * null. A JSONException is only printed.
     */
    public static void renderDetail(XingtiDetailActivity activity, String t, String cached) {
      try {
        JSONObject jsonObj = new JSONObject(t);
        int count = jsonObj.getInt("count");
      
        if ((count>0) && (cached.equals("1"))) {
            // The old row is removed by a where clause on url before the new body is saved under
            // the same key.
            activity.cache.deleteInfo("url='/getxingti.aspx?id=" + activity.kind.toString() + "'");
            activity.cache.saveInfo("/getxingti.aspx?id=" + activity.kind.toString(), t);
        }
        
        String[] wuqu = new String[count];
        JSONArray array = jsonObj.getJSONArray("Table");
        // An empty Table leaves the view blank, and only row 0 is used.
        if (array.length()>0) {
          JSONObject o = array.getJSONObject(0);
          RichText content = (RichText)activity.findViewById(R.id.richtext_view);
          content.setRichText(o.getString("memo"));
          // The size is applied after the content is set, using the 15, 17, 19 or 21 that the size
          // dialog stores.
          content.setTextSize(TextLinkUtil.appId);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    /**
     * Pre-checks the radio button that matches appId, or none for any other value. Confirming
     * applies, saves and may upload the new size, while cancelling does nothing.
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

                  // Later checked buttons overwrite earlier ones. With none checked, appId is left
                  // unchanged.
                  if(button1.isChecked()){// 判断1选中
                    TextLinkUtil.appId = 15;
                  }

                  if (((RadioButton)v.findViewById(R.id.group2)).isChecked()) TextLinkUtil.appId = 17;
                  if (((RadioButton)v.findViewById(R.id.group3)).isChecked()) TextLinkUtil.appId = 19;
                  if (((RadioButton)v.findViewById(R.id.group4)).isChecked())  TextLinkUtil.appId = 21;

                  SharedPreferences pref = getSharedPreferences("share_login", MODE_PRIVATE);
                  SharedPreferences.Editor editor = pref.edit();
                  editor.putInt("size", TextLinkUtil.appId);
                  // commit writes synchronously, so the saved size matches appId before the upload
                  // thread starts.
                  editor.commit();

                  if (!TextLinkUtil.prefix.equals("")) {
                    new Thread(new Runnable() {
                      @Override
                      public void run() {
                        // This upload also carries TextLinkUtil.queryParam. It runs off the UI
                        // thread, and its response is not used.
                        AppUtil.httpGet("http://" + TextLinkUtil.host + "/getuser.aspx?type=3&kind=ztsize&value=" + TextLinkUtil.appId + "&phone="
                            + TextLinkUtil.prefix + TextLinkUtil.queryParam);
                      }
                    }).start();
                  }
                  RichText content = (RichText)findViewById(R.id.richtext_view);
                  // Resizes the article already on screen without reloading it.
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
