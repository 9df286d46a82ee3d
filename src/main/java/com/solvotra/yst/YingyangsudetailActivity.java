/*
 * Shows one detail record whose id arrives in the "Id" intent extra. The JSON text comes from a
 * local cache table keyed by a request path, or from the server when the cached memo is empty, and
 * is shown as a title plus rich text. onCreate opens the cache and starts a worker thread that
 * calls fetchContent, writes or refreshes the cache and passes the text to UI-thread runnables. A
 * progress dialog stays up until that thread finishes. A size icon opens a dialog whose choice is
 * kept in the shared static TextLinkUtil.appId, saved to preferences, sent to the server and
 * applied to the rich text.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solvotra.yst.util.RichText;

import app.util.AppUtil;
import app.yst.ui.SearchMenuActivity;
import app.yst.ui.YingyangsuLoadRunnable;
import app.yst.ui.YingyangsuShowRunnable;
import app.db.InfoDbHelper;
import app.db.InfoRecord;
import app.richtext.TextLinkUtil;

import app.common.text.util.TextBuilder;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YingyangsudetailActivity extends SearchMenuActivity implements View.OnClickListener {

    public ImageView sizeButton;
    public Dialog progressDialog;
    public InfoDbHelper cacheStore;
    public Integer recordId;
    /**
     * Set to true by fetchContent only when the cached memo was non-empty. The worker in onCreate
     * reads it to choose between saving the text and starting YingyangsuLoadRunnable.
     */
    public Boolean fetchedFromServer = false;
    /**
     * Cache row found by fetchContent; its memo field holds the cached JSON text.
     */
    public InfoRecord result;

    /**
     * Parses a response with an integer "count" and a "Table" array and shows the first row's
     * "title" and "memo". The rich text then takes the current font size from TextLinkUtil.appId.
     * A missing key or malformed text throws JSONException, which is only printed, so nothing
     * after the failing step changes.
     */
    public static void showContent(YingyangsudetailActivity yStuff,
            String jsonText, String updateTime) {
        try {
            JSONObject root = new JSONObject(jsonText);
            int rowCount = root.getInt("count");
            // The cache is rewritten only when the response has rows and the caller passes "1";
            // with count 0 or any other updateTime the stored row stays as it is. Deleting before
            // saving keeps one row per path, and the path must match the one fetchContent reads or
            // later lookups miss it.
            if (rowCount > 0 && updateTime.equals("1")) {
                // 在数据库中刷新数据
                yStuff.cacheStore.deleteInfo("url='/getyingyangsu.aspx?type=3&id=" +
                        yStuff.recordId.toString()+ "'");
                yStuff.cacheStore.saveInfo("/getyingyangsu.aspx?type=3&id=" +
                        yStuff.recordId.toString(), jsonText);
            }
            String[] rowTexts = new String[rowCount];
            JSONArray table = root.getJSONArray("Table");
            // An empty Table leaves the title and rich text unchanged.
            if (table.length() > 0) {
                JSONObject row = table.getJSONObject(0);
                yStuff.showTitle(row.getString("title"));
                RichText richText = (RichText) yStuff.findViewById(R.id.richtext_view);
                richText.setRichText(row.getString("memo"));
                richText.setTextSize(TextLinkUtil.appId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens a font size dialog whose four radio buttons map to the sizes 15, 17, 19 and 21.
     */
    @Override
    public void onClick(View view) {
        final Context context = view.getContext();
        AlertDialog.Builder radioSelector = new AlertDialog.Builder(context);
        radioSelector.setTitle("选择内容显示的字体大小：");
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_selsize, null);
        // Preselects the button for the current size; any other value leaves none checked, so
        // pressing OK then keeps the old size.
        switch(TextLinkUtil.appId) {
            case 15:
                ((RadioButton)layout.findViewById(R.id.group1)).setChecked(true);
                break;
            case 17:
                ((RadioButton)layout.findViewById(R.id.group2)).setChecked(true);
                break;
            case 19:
                ((RadioButton)layout.findViewById(R.id.group3)).setChecked(true);
                break;
            case 21:
                ((RadioButton)layout.findViewById(R.id.group4)).setChecked(true);
                break;
        }

        radioSelector.setView(layout);
        // Example: with group3 checked, appId becomes 19, 19 is committed under "size", the
        // request carries value=19, and the rich text is resized to 19.
        radioSelector.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                RadioButton r = (RadioButton) layout.findViewById(R.id.group1);
                TextView txtMarquee = (TextView) findViewById(R.id.size);
                if (r.isChecked()) {
                    TextLinkUtil.appId = 15;
                }
                r = (RadioButton) layout.findViewById(R.id.group2);
                if (r.isChecked()) {
                    TextLinkUtil.appId = 17;
                }
                r = (RadioButton) layout.findViewById(R.id.group3);
                if (r.isChecked()) {
                    TextLinkUtil.appId = 19;
                }
                r = (RadioButton) layout.findViewById(R.id.group4);
                if (r.isChecked()) {
                    TextLinkUtil.appId = 21;
                }

                // commit writes synchronously, so the value is stored before the request below
                // starts.
                SharedPreferences.Editor editor = getSharedPreferences("share_login", MODE_PRIVATE).edit();
                editor.putInt("size", TextLinkUtil.appId);
                editor.commit();
                // The server is told only when TextLinkUtil.prefix is non-empty. The request runs
                // on its own thread because network calls are not allowed on the UI thread.
                if (!TextLinkUtil.prefix.equals("")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TextBuilder.requestWithSuffix(TextBuilder.create("http://").
                                    append(TextLinkUtil.host).append("/getuser.aspx?type=3&kind=ztsize&value=").
                                    append(TextLinkUtil.appId).append("&phone=").append(TextLinkUtil.prefix), "&var=1");
                        }
                    }).start();
                }
                RichText richText = (RichText) findViewById(R.id.richtext_view);
                richText.setTextSize(TextLinkUtil.appId);
            }
        });

        // Cancel only closes the dialog; the size stays as before.
        radioSelector.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {

            }
        });
        radioSelector.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yingyangsudetail);
        // The helper is opened here and closed in onDestroy.
        cacheStore = InfoDbHelper.getInstance(this, 1);
        cacheStore.openDatabase(); // open the cache database.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Bundle bundle = this.getIntent().getExtras();
        // getInt yields 0 when the extra is absent. The id forms both the cache key and the server
        // query.
        recordId = bundle.getInt("Id");

        sizeButton = (ImageView) findViewById(R.id.othermenu2);
        sizeButton.setImageResource(R.drawable.size2);
        sizeButton.setVisibility(View.VISIBLE);
        // Clicks are handled by this activity's onClick above.
        sizeButton.setOnClickListener(this);

        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setCanceledOnTouchOutside(false);
        // Shown before the worker starts and dismissed at the end of its run whether or not
        // content was found; touches outside it do not close it.
        progressDialog.show();

        // Create a new Thread to do the job
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cache lookup or network fetch blocks, so it runs off the UI thread; null
                // means no content was obtained.
                String fetchString = fetchContent();
                if (fetchString != null) {
                    // Text that came from the network is stored in the cache so the next visit
                    // reads it locally; cached text instead starts YingyangsuLoadRunnable on a
                    // separate thread.
                    if (!fetchedFromServer) {
                        // 保存数据到缓存数据库.
                        TextBuilder.saveRecord(recordId,
                                TextBuilder.create("/getyingyangsu.aspx?type=3&id="),
                                cacheStore, fetchString);
                    } else {
                        new Thread(new YingyangsuLoadRunnable(YingyangsudetailActivity.this)).start();
                    }
                    // Rendering goes through runOnUiThread because views may be touched only from
                    // the UI thread; the empty third argument is passed as the update time.
                    runOnUiThread(new YingyangsuShowRunnable(YingyangsudetailActivity.this,
                            fetchString, ""));
                } else {
                    // The Toast is shown on the UI thread, so the dismiss below is still reached.
                    AppUtil.showNetworkError(YingyangsudetailActivity.this);
                }
                progressDialog.dismiss();
            }
        }).start();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with openDatabase in onCreate.
        cacheStore.closeDatabase();
    }

    /**
     * Looks up the cache by the path with the record id, e.g. id 12 gives
     * "/getyingyangsu.aspx?type=3&id=12". An empty memo counts as a miss, and then the same path
     * is requested from TextLinkUtil.host with an empty updatetime and the "&var=1" suffix. The
     * caller treats a null return as a network failure.
     */
    public String fetchContent() {
                result = cacheStore.getInfoByUrl(TextBuilder.create("/getyingyangsu.aspx?type=3&id=").append(recordId.toString()).toString());
                if(result.memo.equals("")) {
                    return TextBuilder.fetchWithSuffix(TextBuilder.create("http://").
                            append(TextLinkUtil.host).
                            append("/getyingyangsu.aspx?type=3&updatetime=&id=").
                            append(recordId.toString()), "&var=1");
                } else {
                    fetchedFromServer = true;
                    return result.memo;
                }
    }
}
