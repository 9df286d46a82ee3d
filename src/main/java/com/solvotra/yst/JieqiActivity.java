/*
 * Shows the detail page for one item named by the "Id" extra: a header image loaded with Glide, a
 * collapsing app bar, and up to four titled text sections filled from the getjieqi endpoint.
 * onCreate opens the InfoDbHelper cache, wires the toolbar fade, shows a loading dialog and starts
 * a worker thread. That thread calls fetchContent, which prefers the cached InfoRecord and
 * otherwise downloads. A download is cached at once, while a cache hit also starts
 * JieqiRefreshTask in the background. Either way JieqiLoadTask is posted to the UI thread, and
 * fillSections turns the JSON into the visible sections. fillSections can also replace the cached
 * row when it is given a fresh positive result.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtil;

import app.db.InfoDbHelper;
import app.db.InfoRecord;
import app.yst.ui.JieqiLoadTask;
import app.yst.ui.JieqiRefreshTask;
import app.richtext.TextLinkUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JieqiActivity extends AppCompatActivity {
    public String itemId;
    /**
     * Written by fetchContent on the worker thread and read there next to decide between saving
     * the result and starting a refresh.
     */
    public Boolean fromCache = false;
    public InfoDbHelper cache;
    public AppBarLayout appBar;
    public CollapsingToolbarLayout collapsingToolbar;
    public Toolbar toolbar;
    public TextView titleView;
    /**
     * Holds the last cache lookup so its memo can be returned without a second database read.
     */
    public InfoRecord cachedResult;
    private static final String URL = "/getjieqi.aspx?";

    public Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent status bar lets the header image reach the top of the screen, and dark
        // icons keep them readable over it.
        AppUtil.setStatusBarColor(JieqiActivity.this, Color.TRANSPARENT);
        // 设置状态栏图标为深色
        AppUtil.setStatusBarDarkIcons(JieqiActivity.this, true);

        setContentView(R.layout.activity_jieqi);

        cache = InfoDbHelper.getInstance(this,1);
        cache.openDatabase();

        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");

        toolbar = (Toolbar) findViewById(R.id.tl_title);
        titleView = (TextView)findViewById(R.id.tv_title);
        toolbar.setNavigationIcon(R.drawable.ic_back2);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        NestedScrollView nsv = (NestedScrollView)findViewById(R.id.nsv_main);

        collapsingToolbar = (CollapsingToolbarLayout)findViewById(R.id.ctl_title);

        //获取Bundle中数据
        Bundle bundle = getIntent().getExtras();
        // itemId is used unchanged as the page title, the image file name, the cache key suffix
        // and the request parameter.
        itemId = bundle.getString("Id");

        toolbar.setTitle("");
        titleView.getPaint().setFakeBoldText(true);
        collapsingToolbar.setTitle(itemId);
        titleView.setText(itemId);


        //设置数据到布局
        ImageView imageView = (ImageView) findViewById(R.id.topimg);
        //画图
        RequestManager imageRequest = Glide.with(this);
        imageRequest.load("http://" + TextLinkUtil.imageHost + "/jieqi/"+itemId+".jpg").into(imageView);

        //展开状态的collapsingToolbar标题文字颜色
        collapsingToolbar.setExpandedTitleColor(Color.BLACK);
        //缩小状态的collapsingToolbar标题文字颜色
        collapsingToolbar.setCollapsedTitleTextColor(Color.BLACK);
        // The collapsing toolbar's own title is turned off, so titleView is what actually shows
        // the name as the bar collapses.
        collapsingToolbar.setTitleEnabled(false);

        collapsingToolbar.setExpandedTitleGravity(Gravity.CENTER);
        collapsingToolbar.setCollapsedTitleGravity(Gravity.CENTER);

        appBar = (AppBarLayout)findViewById(R.id.abl_title);
        //监听AppBarLayout
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // i is zero when fully expanded and grows more negative while collapsing, so abs
                // is the distance scrolled.
                int abs = Math.abs(i);
                // With a total range of 400 the half is 200: abs 50 gives alpha (200-50)/200 =
                // 0.75 and hides the title, abs 300 gives (300-200)/200 = 0.5 and shows it; at
                // exactly 200 neither branch runs and the toolbar keeps its last state. The
                // halving is integer division, so a range of 401 also gives 200.
                if (abs < appBarLayout.getTotalScrollRange() / 2) {
                    toolbar.setTitle("");
                    titleView.setText("");
                    toolbar.setAlpha((appBarLayout.getTotalScrollRange() / 2 - abs * 1.0f) / (appBarLayout.getTotalScrollRange() / 2));
                    // The first back icon is used over the image and the second one once past the
                    // midpoint, when the bar is mostly collapsed.
                    toolbar.setNavigationIcon(R.drawable.ic_back2);
                } else if (abs > appBarLayout.getTotalScrollRange() / 2) {
                    float alpha = (abs - appBarLayout.getTotalScrollRange() / 2) * 1.0f / (appBarLayout.getTotalScrollRange() / 2);
                    toolbar.setAlpha(alpha);
                    toolbar.setNavigationIcon(R.drawable.ic_back3);
                    toolbar.setTitle("");
                    titleView.setText(itemId);
                    toolbar.setAlpha(alpha);
                }
            }
        });

        loadingDialog = new Dialog(this, R.style.progress_dialog);
        loadingDialog.setContentView(R.layout.dialog);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Shown before the worker starts and dismissed at the end of run on every path, success or
        // network error.
        loadingDialog.show();

        //加载
        final Runnable r = new Runnable() {
            public void run() {
                String result = fetchContent();
                if (result != null) {
                    if (!fromCache) {
                        // Fresh downloads are saved under "/getjieqi.aspx?kind=" plus the id, the
                        // same key fetchContent reads.
                        cache.saveInfo(URL + "kind=" + itemId, result);
                    }
                    else{
                        // A cache hit is shown at once while JieqiRefreshTask runs on its own
                        // thread.
                        new Thread(new JieqiRefreshTask(JieqiActivity.this) ).start();
                    }
                    // The third argument is an empty string, which never matches the "1" that
                    // fillSections needs before it rewrites the cache.
                    runOnUiThread(new JieqiLoadTask(JieqiActivity.this,result,""));
                }
                else{
                    AppUtil.showNetworkError(JieqiActivity.this);
                }
                loadingDialog.dismiss();
            }
        };
        new Thread(r).start();
    }

    /**
     * Parses the JSON and fills fixed views for the first four "Table" rows; rows past index 3
     * fall through the switch and are ignored. On a JSONException, the sections filled before the
     * bad row stay on screen.
     */
    public static void fillSections(JieqiActivity activity,String result,String fromCache){
        //对json的解析
        try{
            JSONObject jsonObject = new JSONObject(result);
            int row = jsonObject.getInt("count");
            // The old row is deleted before saving so the key keeps a single cached entry; a
            // result whose count is zero never overwrites the cache.
            if(row>0 && fromCache.equals("1")){
                // 单引号转义后再拼入条件
                activity.cache.deleteInfo("url='"+URL+"kind=" + String.valueOf(activity.itemId).replace("'", "''") + "'");
                activity.cache.saveInfo(URL+"kind=" + activity.itemId, result);
            }

            JSONArray jsonArray = jsonObject.getJSONArray("Table");
            //new List
            String[] titles = new String[jsonArray.length()];
            String[] memos = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                TextView memoView,titleView;
                LinearLayout linearLayout;
                switch(i){
                    case 0:
                        memoView = (TextView)activity.findViewById(R.id.memo1);
                        // memo is rendered as HTML markup, while title is shown as plain text.
                        memoView.setText(Html.fromHtml(jsonObject2.getString("memo")));
                        // The text size comes from TextLinkUtil.appId, so every section uses the
                        // same size.
                        memoView.setTextSize(TextLinkUtil.appId.intValue());

                        titleView = (TextView)activity.findViewById(R.id.memo1_3);
                        titleView.setText(jsonObject2.getString("title"));
                        break;
                    case 1:
                        memoView = (TextView)activity.findViewById(R.id.memo2);
                        memoView.setText(Html.fromHtml(jsonObject2.getString("memo")));
                        // Sections 2 to 4 start hidden and are made visible only when the data has
                        // a matching row; section 1 relies on the layout's own visibility.
                        memoView.setVisibility(View.VISIBLE);
                        memoView.setTextSize(TextLinkUtil.appId.intValue());

                        linearLayout = (LinearLayout)activity.findViewById(R.id.memo2_2);
                        linearLayout.setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.memo2_1).setVisibility(View.VISIBLE);

                        titleView = (TextView)activity.findViewById(R.id.memo2_3);
                        titleView.setText(jsonObject2.getString("title"));
                        titleView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        memoView = (TextView)activity.findViewById(R.id.memo3);
                        memoView.setText(Html.fromHtml(jsonObject2.getString("memo")));
                        memoView.setVisibility(View.VISIBLE);
                        memoView.setTextSize(TextLinkUtil.appId.intValue());
                        activity.findViewById(R.id.memo3_1).setVisibility(View.VISIBLE);

                        linearLayout = (LinearLayout)activity.findViewById(R.id.memo3_2);
                        linearLayout.setVisibility(View.VISIBLE);

                        titleView = (TextView)activity.findViewById(R.id.memo3_3);
                        titleView.setText(jsonObject2.getString("title"));
                        titleView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        memoView = (TextView)activity.findViewById(R.id.memo4);
                        memoView.setText(Html.fromHtml(jsonObject2.getString("memo")));
                        memoView.setVisibility(View.VISIBLE);
                        memoView.setTextSize(TextLinkUtil.appId.intValue());
                        activity.findViewById(R.id.memo4_1).setVisibility(View.VISIBLE);

                        linearLayout = (LinearLayout)activity.findViewById(R.id.memo4_2);
                        linearLayout.setVisibility(View.VISIBLE);

                        titleView = (TextView)activity.findViewById(R.id.memo4_3);
                        titleView.setText(jsonObject2.getString("title"));
                        titleView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cache.closeDatabase();
    }


    /**
     * Returns the cached memo when it is not empty and sets fromCache; otherwise downloads, with
     * the request path starting "updatetime=&kind=" plus the id and ending "&var=1". A null
     * download reaches the network-error branch in onCreate.
     */
    public String fetchContent(){
        cachedResult = cache.getInfoByUrl(URL + "kind=" + itemId);
        if(cachedResult.memo.equals("")){
            String result = AppUtil.httpGet("http://" + TextLinkUtil.host + URL + "updatetime=&kind=" + itemId + "&var=1");
            return result;
        }
        else{
            fromCache = true;
            return cachedResult.memo;
        }

    }
}
