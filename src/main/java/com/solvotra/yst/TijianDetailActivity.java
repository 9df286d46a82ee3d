/*
 * Shows one detail record selected by the int "Id" extra. onCreate starts a worker that gets the
 * JSON through fetchDetail, cache first. A network result is saved to the cache; a cached one
 * additionally starts TijianUrlTask. Either way, TijianLoadTask is then posted to the UI thread
 * with the JSON. parseDetail fills the title, three HTML text views and up to two images, and
 * records a browse entry. The overflow button opens a popup that toggles a favourite (stored
 * locally and sent by a background GET) and sets a text size kept in TextLinkUtil.appId and
 * SharedPreferences. The InfoDbHelper is opened in onCreate and stays open until onDestroy.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.app.AlertDialog;

import com.bumptech.glide.Glide;

import app.util.AppUtil;

import app.yst.ui.SearchMenuActivity;
import app.yst.ui.TijianLoadTask;
import app.yst.ui.TijianUrlTask;
import app.db.InfoDbHelper;
import app.db.InfoRecord;
import app.db.LsDbHelper;
import app.db.ScDbHelper;
import app.richtext.PopupMenu;
import app.richtext.TextLinkUtil;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TijianDetailActivity extends SearchMenuActivity implements View.OnClickListener, PopupMenu.OnItemClickListener {
    public Dialog loadingDialog;
    public LsDbHelper browseRecord;
    public InfoDbHelper cache;
    public InfoRecord cacheEntry;
    public ImageView moreButton;
    public PopupMenu popupMenu;
    /**
     * Set to true only by fetchDetail when the cache had the record; it decides whether the worker
     * saves the result or starts TijianUrlTask.
     */
    public Boolean fromCache = false;
    /**
     * Taken from the "Id" extra; Bundle.getInt gives 0 when the extra is absent.
     */
    public Integer detailId;
    /**
     * Set by parseDetail from the first record, so it is null until that has run; the favourite
     * request and the local favourite row both use it.
     */
    public String title;

    @Override
    public void onClick(View view) {
        if (popupMenu != null && popupMenu.isShowing()) {
            return;
        }

        PopupMenu.PopupMenuBuilder builder = new PopupMenu.PopupMenuBuilder(this);
        builder.setLayoutResource(R.layout.popup_down_menu);
        builder.setSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        builder.setAnimationStyle(R.style.AnimDown);
        builder.listener = this;
        popupMenu = builder.build();
        popupMenu.showAsDropDown(view);
    }

    @Override
    public void onItemClick(final View popupView, int layoutResId) {
        if (layoutResId != R.layout.popup_down_menu) {
            return;
        }

        LinearLayout sc = (LinearLayout) popupView.findViewById(R.id.tv_sc);
        LinearLayout size1 = (LinearLayout) popupView.findViewById(R.id.tv_size);

        ScDbHelper scDbHelper = ScDbHelper.getInstance(popupView.getContext(), 1);
        scDbHelper.openDatabase();
        Boolean isExists = scDbHelper.isCollected(detailId, "8");
        scDbHelper.closeDatabase();
        if (isExists) {
            ImageView viewToModify = (ImageView) popupView.findViewById(R.id.sc1);
            TextView viewToModify1 = (TextView) popupView.findViewById(R.id.sc2);
            viewToModify.setImageResource(R.drawable.shoucang3);
            viewToModify1.setText("已收藏");
        }

        // The label text doubles as the toggle state: the plain label adds the favourite, anything
        // else removes it. An empty TextLinkUtil.prefix sends the user to UserLoginActivity
        // instead; otherwise prefix is sent as userid.
        sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lsPrefix = TextLinkUtil.prefix.toString();
                if (lsPrefix.equals("")) {
                    Intent intent = new Intent(view.getContext(), UserLoginActivity.class);
                    startActivity(intent);
                } else {
                    ImageView viewToModify = (ImageView) popupView.findViewById(R.id.sc1);
                    TextView viewToModify1 = (TextView) popupView.findViewById(R.id.sc2);
                    if (viewToModify1.getText().toString().equals("收藏")) {
                        // The server call is fire-and-forget: the icon, label, local row and toast
                        // change right away and do not depend on the response.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String host = TextLinkUtil.host;
                                final String strUrl = "/getuser.aspx?type=4&objid=" + detailId + "&objname=" + title + "&userid=" + TextLinkUtil.prefix + "&typeid=8&add=1";
                                String queryParam = TextLinkUtil.queryParam;
                                AppUtil.httpGet("http://" + host + strUrl + queryParam);
                            }
                        }).start();
                        viewToModify.setImageResource(R.drawable.shoucang3);
                        viewToModify1.setText("已收藏");
                        ScDbHelper scDbHelper = ScDbHelper.getInstance(popupView.getContext(), 1);
                        scDbHelper.openDatabase();
                        // The local row uses the same type "8" that onItemClick checks, so the
                        // state survives reopening the popup.
                        scDbHelper.saveScInfo(detailId, title, "8");
                        scDbHelper.closeDatabase();
                        Toast.makeText(view.getContext(), "收藏成功！可在“我的收藏”里查看", Toast.LENGTH_LONG).show();
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String host = TextLinkUtil.host;
                                final String strUrl = "/getuser.aspx?type=4&objid=" + detailId + "&objname=" + title + "&userid=" + TextLinkUtil.prefix + "&typeid=8&add=0";
                                String queryParam = TextLinkUtil.queryParam;
                                AppUtil.httpGet("http://" + host + strUrl + queryParam);
                            }
                        }).start();
                        viewToModify.setImageResource(R.drawable.shoucang2);
                        viewToModify1.setText("收藏");
                        ScDbHelper scDbHelper = ScDbHelper.getInstance(popupView.getContext(), 1);
                        scDbHelper.openDatabase();
                        // The where clause removes every local row for this objid with type '8'.
                        scDbHelper.deleteScInfo("objid=" + detailId + " and type='8'");
                        scDbHelper.closeDatabase();
                        Toast.makeText(view.getContext(), "已取消收藏！", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Opens a dialog of four radio buttons mapped to sizes 15, 17, 19 and 21. The one matching
        // the current TextLinkUtil.appId is pre-checked; any other value leaves none checked. The
        // popup is dismissed as the dialog opens.
        size1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder build1 = new AlertDialog.Builder(view.getContext());
                build1.setTitle("选择内容显示的字体大小：");
                final LinearLayout sizeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_selsize, null);
                int lnSize = TextLinkUtil.appId;
                switch (lnSize) {
                    case 15:
                        ((RadioButton) sizeLayout.findViewById(R.id.group1)).setChecked(true);
                        break;
                    case 17:
                        ((RadioButton) sizeLayout.findViewById(R.id.group2)).setChecked(true);
                        break;
                    case 19:
                        ((RadioButton) sizeLayout.findViewById(R.id.group3)).setChecked(true);
                        break;
                    case 21:
                        ((RadioButton) sizeLayout.findViewById(R.id.group4)).setChecked(true);
                        break;
                }
                build1.setView(sizeLayout);
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final RadioButton rb1 = (RadioButton) sizeLayout.findViewById(R.id.group1);
                        final RadioButton rb2 = (RadioButton) sizeLayout.findViewById(R.id.group2);
                        final RadioButton rb3 = (RadioButton) sizeLayout.findViewById(R.id.group3);
                        final RadioButton rb4 = (RadioButton) sizeLayout.findViewById(R.id.group4);
                        TextView textView1 = (TextView) findViewById(R.id.size);
                        // The checks run in order, so the last checked button sets the size; with
                        // none checked, appId keeps its old value.
                        if (rb1.isChecked()) {
                            TextLinkUtil.appId = 15;
                        }
                        if (rb2.isChecked()) {
                            TextLinkUtil.appId = 17;
                        }
                        if (rb3.isChecked()) {
                            TextLinkUtil.appId = 19;
                        }
                        if (rb4.isChecked()) {
                            TextLinkUtil.appId = 21;
                        }

                        // Saved as "size" in share_login with commit, which writes synchronously
                        // before the code continues.
                        SharedPreferences.Editor share_login = getSharedPreferences("share_login", MODE_PRIVATE).edit();
                        share_login.putInt("size", TextLinkUtil.appId);
                        share_login.commit();
                        final String lsPrefix = TextLinkUtil.prefix.toString();
                        // The size is sent to the server only when a user is logged in (non-empty
                        // prefix), using prefix as the phone parameter.
                        if (!lsPrefix.equals("")) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final String strUrl = "/getuser.aspx?type=3&kind=ztsize&value=" + TextLinkUtil.appId + "&phone=" + TextLinkUtil.prefix;
                                    String host = TextLinkUtil.host;
                                    String queryParam = TextLinkUtil.queryParam;
                                    AppUtil.httpGet("http://" + host + strUrl + queryParam);
                                }
                            }).start();
                        }
                        // Applies the new size to the three text views at once; setTextSize takes
                        // the value in sp.
                        TextView txt_c = (TextView) findViewById(R.id.txt_jj);
                        txt_c.setTextSize(TextLinkUtil.appId);
                        TextView txt_c1 = (TextView) findViewById(R.id.txt_fanwei);
                        txt_c1.setTextSize(TextLinkUtil.appId);
                        TextView txt_c2 = (TextView) findViewById(R.id.txt_memo);
                        txt_c2.setTextSize(TextLinkUtil.appId);
                    }
                };
                build1.setPositiveButton("确定", okListener);
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                build1.setNegativeButton("取消", cancelListener);
                build1.create().show();
                popupMenu.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cache is opened here before the worker starts, because both fetchDetail and the save
        // on the worker use it, and it is closed only in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tijian_detail);
        cache = InfoDbHelper.getInstance(this, 1);
        cache.openDatabase();

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Bundle extras = getIntent().getExtras();
        detailId = extras.getInt("Id");

        moreButton = (ImageView) findViewById(R.id.othermenu2);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(this);

        loadingDialog = new Dialog(this, R.style.progress_dialog);
        loadingDialog.setContentView(R.layout.dialog);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread. fetchDetail may block on the network, and it sets
                // fromCache, which is read on the next line.
                final String lsRetVal = fetchDetail();
                if (lsRetVal != null) {
                    if (!fromCache) {
                        cache.saveInfo("/gettijian.aspx?type=3&id=" + detailId, lsRetVal);
                    } else {
                        // A cached record is shown immediately, and TijianUrlTask runs alongside
                        // it.
                        new Thread(new TijianUrlTask(TijianDetailActivity.this)).start();
                    }
                    runOnUiThread(new TijianLoadTask(TijianDetailActivity.this, lsRetVal,""));
                } else {
                    // The loading dialog is still dismissed after a failed fetch.
                    AppUtil.showNetworkError(TijianDetailActivity.this);
                }
                loadingDialog.dismiss();
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // Closes the cache opened in onCreate; the handle stays open for as long as the activity
        // lives.
        super.onDestroy();
        cache.closeDatabase();
    }

    /**
     * Looks up the record under "/gettijian.aspx?type=3&id=" plus detailId; for id 42 the key is
     * "/gettijian.aspx?type=3&id=42". An empty memo counts as a miss and returns the GET result,
     * which can be null, and fromCache stays false. The request URL also carries an empty
     * updatetime parameter that is not part of the cache key.
     */
    public String fetchDetail() {
        String strUrl = "/gettijian.aspx?type=3&id=" + detailId.toString();
        cacheEntry = cache.getInfoByUrl(strUrl);
        if (cacheEntry.memo.equals("")) {
            String host = TextLinkUtil.host;
            String queryParam = TextLinkUtil.queryParam;
            return AppUtil.httpGet("http://" + host + "/gettijian.aspx?type=3&updatetime=" + "&id=" + detailId.toString() + queryParam);
        }
        fromCache = true;
        return cacheEntry.memo;
    }

    /**
     * When count is positive and strUrl equals "1", the cached entry is replaced by deleting the
     * old row and saving this response. Only the first Table record is shown: its title goes to
     * the toolbar, jj, fanwei and memo are rendered from HTML at TextLinkUtil.appId size, and a
     * browse entry of type "8" is saved. A JSONException is printed and leaves the screen as it
     * was.
     */
    public static void parseDetail(TijianDetailActivity detailActivity, String lsRetVal, String strUrl) {
        try {
            JSONObject jobject = new JSONObject(lsRetVal);
            int count = jobject.getInt("count");
            if (count > 0 && strUrl.equals("1")) {
                detailActivity.cache.deleteInfo("url='/gettijian.aspx?type=3&id=" + detailActivity.detailId.toString() + "'");
                detailActivity.cache.saveInfo("/gettijian.aspx?type=3&id=" + detailActivity.detailId.toString(), lsRetVal);
            }
            String[] values = new String[count];
            JSONArray records = jobject.getJSONArray("Table");
            if (records.length() > 0) {
                JSONObject records_obj = records.getJSONObject(0);
                detailActivity.title = records_obj.getString("title");
                detailActivity.showTitle(detailActivity.title);
                TextView txt_jj = (TextView) detailActivity.findViewById(R.id.txt_jj);
                txt_jj.setText(Html.fromHtml(records_obj.getString("jj")));
                txt_jj.setTextSize(TextLinkUtil.appId);
                TextView txt_fanwei = (TextView) detailActivity.findViewById(R.id.txt_fanwei);
                txt_fanwei.setText(Html.fromHtml(records_obj.getString("fanwei")));
                txt_fanwei.setTextSize(TextLinkUtil.appId);
                TextView txt_memo = (TextView) detailActivity.findViewById(R.id.txt_memo);
                txt_memo.setText(Html.fromHtml(records_obj.getString("memo")));
                txt_memo.setTextSize(TextLinkUtil.appId);

                ImageView icon1 = (ImageView) detailActivity.findViewById(R.id.imageview1);
                final String strUrl3 = records_obj.getString("pic1");
                if (!strUrl3.equals("")) {
                    icon1.setVisibility(View.VISIBLE);
                    String imageHost = TextLinkUtil.imageHost;
                    Glide.with(detailActivity).load("http://" + imageHost + "/tijian/" + strUrl3 + ".png").into(icon1);
                }

                ImageView icon2 = (ImageView) detailActivity.findViewById(R.id.imageview2);
                final String strUrl2 = records_obj.getString("pic2");
                if (!strUrl2.equals("")) {
                    icon2.setVisibility(View.VISIBLE);
                    String imageHost = TextLinkUtil.imageHost;
                    Glide.with(detailActivity).load("http://" + imageHost + "/tijian/" + strUrl2 + ".png").into(icon2);
                }

                // Browse history uses type "8", the same type as the favourites for this screen.
                detailActivity.browseRecord = LsDbHelper.getInstance(detailActivity, 1);
                detailActivity.browseRecord.openDatabase();
                detailActivity.browseRecord.saveLsInfo(detailActivity.detailId, detailActivity.title, "8");
                detailActivity.browseRecord.closeDatabase();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
