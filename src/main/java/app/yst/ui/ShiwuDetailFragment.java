/*
 * Shows one of four detail layouts for the item given by the "id" argument, picked by the
 * "postion" argument: 0 loads two getshiwu.aspx replies (type 2 and type 5), 2 loads a
 * getyycf.aspx reply, 3 loads a type 4 reply, and 1 only inflates its layout. Each load runs on
 * its own thread and looks its relative URL up in the InfoDbHelper cache first. Only on a miss
 * does it request the URL over HTTP from TextLinkUtil.host and save the reply. Replies reach the
 * views through runnables posted to the UI thread, and bindDetailJson fills the header and text
 * sections from a reply's first Table row.
 */
package app.yst.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.InfoDbHelper;
import app.db.InfoRecord;
import app.richtext.HtmlImageGetter;
import app.richtext.TextLinkUtil;
import app.util.AppUtil;
import com.solvotra.yst.R;

public class ShiwuDetailFragment extends android.support.v4.app.Fragment {
    public Context context;
    /**
     * Shared by every load thread of this view: showProgressDialog sets it before any thread
     * starts, and each thread dismisses it once it holds a non-null reply.
     */
    public Dialog progressDialog;
    /**
     * Appended as is to both the cache keys and the request URLs; with id 42 the type 2 key is
     * /getshiwu.aspx?type=2&id=42.
     */
    public String shiwuId;
    public Integer position;
    /**
     * Cache records read on the load threads; an empty memo counts as a miss, while a non-empty
     * memo is the stored reply and is shown without waiting for the network.
     */
    public InfoRecord typeTwoResult;
    public InfoRecord typeFiveResult;
    public InfoRecord cfResult;
    public String[] nameList = null;
    public String[] valueList = null;
    public String[] typeList = null;
    public String[] labelList = null;
    public String[] keyList = null;
    public String[] codeList = null;
    /**
     * Cache used by all load threads and by bindDetailJson; opened in onCreateView and closed in
     * onDestroyView.
     */
    public InfoDbHelper pageCache;
    public View contentView;
    /**
     * Each flag turns true on its load thread when the reply came from the cache; it then selects
     * the branch that skips saving and, except for type 4, starts a second thread instead.
     */
    public Boolean cachedType2 = false;
    public Boolean cachedType5 = false;
    public Boolean cachedCf = false;
    public Boolean cachedType4 = false;
    /**
     * Set at the end of onCreateView when arguments exist, and cleared once the page is seen
     * visible or its view is destroyed; while it is true, a change to visible still has to make
     * sure the cache is open.
     */
    public boolean pendingLoad = false;

    @Override
    public void onDestroyView() {
        // Cleared so a later setUserVisibleHint(true) does nothing for a view that is gone; the
        // cache database opened in onCreateView is closed here.
        super.onDestroyView();
        pendingLoad = false;
        if (pageCache != null) {
            pageCache.closeDatabase();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts at most once per pending load: only a change to visible while a load is pending
        // opens the cache if no helper is held yet, and the flag is then cleared.
        if (pendingLoad && isVisibleToUser) {
            if (pageCache == null) {
                pageCache = InfoDbHelper.getInstance(context, 1);
                pageCache.openDatabase();
            }
            pendingLoad = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is taken before any branch because showProgressDialog builds its dialog on
        // it; it is refreshed on each view creation.
        context = this.getActivity();
        new SimpleDateFormat("yyyy-MM-dd");
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.shiwuId = arguments.getString("id");
            // Bundle.getInt returns 0 for a missing key, so arguments without "postion" fall into
            // the first branch and start both the type 2 and type 5 loads.
            position = arguments.getInt("postion");
            // The cache is opened here for every position, including 1, which loads nothing.
            this.pageCache = InfoDbHelper.getInstance(context, 1);
            this.pageCache.openDatabase();
            if (position == 0) {
                // The dialog must exist before either thread starts, since each thread dismisses
                // progressDialog as soon as it holds a reply.
                this.showProgressDialog();
                contentView = inflater.inflate(R.layout.fragment_shiwudetail1, container, false);
                // On a cache hit the cached memo is shown at once and a second thread reloads in
                // the background; on a miss the reply is fetched and saved under the cache key.
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String shu = "";
                        typeTwoResult = pageCache.getInfoByUrl("/getshiwu.aspx?type=2&id=" + shiwuId);
                        if(typeTwoResult.memo.equals("")) {
                            shu = AppUtil.httpGet("http://" + TextLinkUtil.host + "/getshiwu.aspx?type=2&updatetime=&id=" + shiwuId + "&var=1");
                        } else {
                            cachedType2 = true;
                            shu = typeTwoResult.memo;
                        }
                        // httpGet returning null is taken as a network failure: showNetworkError
                        // is called and nothing is saved or posted.
                        if(shu != null) {
                            progressDialog.dismiss();
                            if(!cachedType2) {
                                // Only a reply fetched over the network is saved; a cached one
                                // already sits under this key.
                                pageCache.saveInfo("/getshiwu.aspx?type=2&id=" + shiwuId, shu);
                            } else {
                                new Thread(new ShiwuLoadRunnable(ShiwuDetailFragment.this)).start();
                            }
                            // Display work is posted to the UI thread because views may only be
                            // touched there; getActivity() is null once the fragment is detached, and
                            // nothing is posted then.
                            android.app.Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new ShiwuDisplayRunnable(ShiwuDetailFragment.this, shu, ""));
                            }
                        }else{
                            AppUtil.showNetworkError(getActivity());
                        }
                    }
                });
                th.start();
                // The type 5 load runs on a second thread in parallel with the type 2 one, with
                // its own record, flag and key, so either reply may arrive first; on a hit it
                // starts ShiwuExtraLoadRunnable and passes the reply to ShiwuListRunnable.
                th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String shu = "";
                        typeFiveResult = pageCache.getInfoByUrl("/getshiwu.aspx?type=5&id=" + shiwuId);
                        if(typeFiveResult.memo.equals("")) {
                            shu = AppUtil.httpGet("http://" + TextLinkUtil.host + "/getshiwu.aspx?type=5&updatetime=&id=" + shiwuId + "&var=1");
                        } else {
                            cachedType5 = true;
                            shu = typeFiveResult.memo;
                        }
                        if(shu != null) {
                            progressDialog.dismiss();
                            if(!cachedType5) {
                                pageCache.saveInfo("/getshiwu.aspx?type=5&id=" + shiwuId, shu);
                            } else {
                                new Thread(new ShiwuExtraLoadRunnable(ShiwuDetailFragment.this)).start();
                            }
                            // As in the type=2 thread, nothing is posted once the fragment is
                            // detached.
                            android.app.Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new ShiwuListRunnable(ShiwuDetailFragment.this, shu, ""));
                            }
                        }else{
                            AppUtil.showNetworkError(getActivity());
                        }
                    }
                });
                th.start();
            } else if (position == 1) {
                contentView = inflater.inflate(R.layout.fragment_shiwudetail2, container, false);
            } else if(position == 2) {
                // Position 2 follows the type 2 pattern with the key /getyycf.aspx?id=<id>: a hit
                // is shown and starts YyycfLoadRunnable on a second thread, a miss is fetched and
                // saved, and the reply goes to ParamParseTask.
                this.showProgressDialog();
                contentView = inflater.inflate(R.layout.fragment_shiwudetail3, container, false);
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String shu = "";
                        cfResult = pageCache.getInfoByUrl("/getyycf.aspx?id=" + shiwuId);
                        if(cfResult.memo.equals("")) {
                            shu = AppUtil.httpGet("http://" + TextLinkUtil.host + "/getyycf.aspx?updatetime=&id=" + shiwuId + "&var=1");
                        } else {
                            cachedCf = true;
                            shu = cfResult.memo;
                        }
                        if(shu != null) {
                            progressDialog.dismiss();
                            if(!cachedCf) {
                                pageCache.saveInfo("/getyycf.aspx?id=" + shiwuId, shu);
                            } else {
                                new Thread(new YyycfLoadRunnable(ShiwuDetailFragment.this)).start();
                            }
                            android.app.Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new ParamParseTask(ShiwuDetailFragment.this, shu, ""));
                            }
                        }else{
                            AppUtil.showNetworkError(getActivity());
                        }
                    }
                });
                th.start();
            } else if(position == 3) {
                this.showProgressDialog();
                contentView = inflater.inflate(R.layout.fragment_shiwudetail4, container, false);
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // getMemoByUrl gives the stored reply string directly, with an empty
                        // string meaning a miss, rather than a record as the other branches use.
                        String shu = pageCache.getMemoByUrl("/getshiwu.aspx?type=4&id=" + shiwuId);
                        if (shu.equals("")) {
                            shu = AppUtil.httpGet("http://" + TextLinkUtil.host + "/getshiwu.aspx?type=4&id=" + shiwuId + "&var=1");
                        } else {
                            cachedType4 = true;
                        }
                        if (shu != null) {
                            progressDialog.dismiss();
                            // A type 4 cache hit neither saves nor starts a second thread, so the
                            // cached reply is shown as it is; only a miss fetches and stores one.
                            if (!cachedType4) {
                                pageCache.saveInfo("/getshiwu.aspx?type=4&id=" + shiwuId, shu);
                            }
                            android.app.Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new CaipuParseTask(ShiwuDetailFragment.this, shu));
                            }
                        } else {
                            AppUtil.showNetworkError(getActivity());
                        }
                    }
                });
                th.start();
            }
            // pendingLoad is set after every branch; if the fragment is already visible, the
            // database is treated as loaded and the flag is cleared at once.
            pendingLoad = true;
            if(getUserVisibleHint()) {
                if (pageCache == null) {
                    pageCache = InfoDbHelper.getInstance(context, 1);
                    pageCache.openDatabase();
                }
                pendingLoad = false;
            }
        }
        // For a position outside 0 to 3 no layout is inflated, and with null arguments nothing
        // runs at all; contentView is then returned as it stands, null on a fresh fragment.
        return contentView;
    }

    /**
     * Fills the detail views from a reply shaped as {"count": n, "Table": [rows]}, using only the
     * first row. Views are found through getActivity(), so this must run on the UI thread while
     * the fragment is attached and its layout is in the activity's hierarchy. getString throws
     * JSONException for an absent key, which stops binding there, leaving earlier views filled and
     * later ones as the layout set them.
     */
    public final void bindDetailJson(String shu, String type) {
        try {
            JSONObject json = new JSONObject(shu);
            int resultLength = json.getInt("count");
            // With a positive count and type "1" the cached type 2 reply is replaced: the row
            // whose url is the key is deleted, e.g.
            // deleteInfo("url='/getshiwu.aspx?type=2&id=42'") for id 42, and the new reply is
            // saved under the same key.
            if(resultLength > 0 && type.equals("1")) {
                pageCache.deleteInfo("url='/getshiwu.aspx?type=2&id=" + shiwuId + "'");
                pageCache.saveInfo("/getshiwu.aspx?type=2&id=" + shiwuId, shu);
            }
            String[] nameList = new String[resultLength];
            JSONArray jsonArray = json.getJSONArray("Table");
            // An empty Table leaves every view untouched; only the row at index 0 is bound.
            if(jsonArray.length()>0) {
                JSONObject shiwujson = jsonArray.getJSONObject(0);
                final TextView t=(TextView)getActivity().findViewById(R.id.txt_title);
                t.setText(shiwujson.getString("swtitle"));
                final TextView tz=(TextView)getActivity().findViewById(R.id.txt_tztitle);
                // Tag labels use a font 5 smaller than TextLinkUtil.appId, e.g. 18 gives 13.
                tz.setTextSize(TextLinkUtil.appId-5);
                // The tag depends on the "tizhi" string stored in the share_login preferences;
                // with none stored the tag is hidden.
                SharedPreferences settings2 = getActivity().getSharedPreferences("share_login", Context.MODE_PRIVATE);
                String tizhi = settings2.getString("tizhi", "");
                if (tizhi.equals("")) {
                    tz.setVisibility(View.GONE);
                } else {
                    // Matching is by substring, and the suitable list is checked before the avoid
                    // list, so a value found in both gets the plain 适合 (suitable) label; found in
                    // neither, the tag is hidden.
                    if (shiwujson.getString("tizhiyi").contains(tizhi)) {
                        tz.setText("适合" + tizhi);
                    } else if (shiwujson.getString("tizhiji").contains(tizhi)) {
                        tz.setText("忌" + tizhi);
                        tz.setBackgroundResource(R.drawable.shape_shiwu_red);
                        tz.setTextColor(Color.parseColor("#FF4752"));
                    } else {
                        tz.setVisibility(View.GONE);
                    }
                }
             final TextView tnb=(TextView)getActivity().findViewById(R.id.txt_tnjyiji);
             tnb.setTextSize(TextLinkUtil.appId-5);
                // tnbyiji "0" gives a red avoid label and "1" a plain suitable label, both made
                // visible; any other value leaves its text and visibility as the layout set them.
                // gxyyiji below follows the same rule.
                if (shiwujson.getString("tnbyiji").equals("0")) {
                    tnb.setText("忌糖尿病");
                    tnb.setBackgroundResource(R.drawable.shape_shiwu_red);
                    tnb.setVisibility(View.VISIBLE);
                    tnb.setTextColor(Color.parseColor("#FF4752"));
                } else if (shiwujson.getString("tnbyiji").equals("1")) {
                    tnb.setText("宜糖尿病");
                    tnb.setVisibility(View.VISIBLE);
                }
                final TextView gxy=(TextView)getActivity().findViewById(R.id.txt_gxyyiji);
                gxy.setTextSize(TextLinkUtil.appId-5);
                if (shiwujson.getString("gxyyiji").equals("0")) {
                    gxy.setText("忌高血压");
                    gxy.setBackgroundResource(R.drawable.shape_shiwu_red);
                    gxy.setVisibility(View.VISIBLE);
                    gxy.setTextColor(Color.parseColor("#FF4752"));
                } else if (shiwujson.getString("gxyyiji").equals("1")) {
                    gxy.setText("宜高血压");
                    gxy.setVisibility(View.VISIBLE);
                }
                final TextView memo=(TextView)getActivity().findViewById(R.id.txt_memo);
                memo.setText(Html.fromHtml(shiwujson.getString("memo")));
                memo.setTextSize(TextLinkUtil.appId);
                // Emptiness is judged on the rendered text, so markup that renders to nothing also
                // hides the memo.
                if(memo.getText().length() == 0){
                    memo.setVisibility(View.GONE);
                }
                final TextView yycf=(TextView)getActivity().findViewById(R.id.txt_yycf);
                // An empty yycf hides the yycf1 and yycf2 containers, not txt_yycf itself; a
                // non-empty one is rendered from HTML.
                if (!Objects.equals(shiwujson.getString("yycf"), "")){
                    yycf.setTextSize(TextLinkUtil.appId);
                    yycf.setText(Html.fromHtml(shiwujson.getString("yycf")));
                }else{
                    getActivity().findViewById(R.id.yycf1).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.yycf2).setVisibility(View.GONE);
                }
                final TextView shiliaomemo=(TextView)getActivity().findViewById(R.id.txt_shiliaomemo);
                // For shiliaomemo only the text view is hidden when empty; no container is
                // touched.
                if (!Objects.equals(shiwujson.getString("shiliaomemo"), "")){
                    shiliaomemo.setTextSize(TextLinkUtil.appId);
                    shiliaomemo.setText(Html.fromHtml(shiwujson.getString("shiliaomemo")));
                }else{
                    shiliaomemo.setVisibility(View.GONE);
                }
                // From tip through zhufu each section is set from HTML first, then, if the raw
                // value is empty, hidden together with its LinearLayout heading and CardView.
                final TextView tip=(TextView)getActivity().findViewById(R.id.txt_tip);
                tip.setTextSize(TextLinkUtil.appId);
                tip.setText(Html.fromHtml(shiwujson.getString("tip")));
                if(Objects.equals(shiwujson.getString("tip"), "")){
                    tip.setVisibility(View.GONE);
                    ((LinearLayout)getActivity().findViewById(R.id.tip1)).setVisibility(View.GONE);
                    ((CardView)getActivity().findViewById(R.id.tip2)).setVisibility(View.GONE);
                }
                final TextView shiyi=(TextView)getActivity().findViewById(R.id.txt_shiyi);
                shiyi.setText(Html.fromHtml(shiwujson.getString("shiyi")));
                shiyi.setTextSize(TextLinkUtil.appId);
                if(Objects.equals(shiwujson.getString("shiyi"), "")){
                    shiyi.setVisibility(View.GONE);
                    ((LinearLayout)getActivity().findViewById(R.id.shiyi1)).setVisibility(View.GONE);
                    ((CardView)getActivity().findViewById(R.id.shiyi2)).setVisibility(View.GONE);
                }
                final TextView noshiyi=(TextView)getActivity().findViewById(R.id.txt_noshiyi);
                noshiyi.setText(Html.fromHtml(shiwujson.getString("noshiyi")));
                noshiyi.setTextSize(TextLinkUtil.appId);
                if(Objects.equals(shiwujson.getString("noshiyi"), "")){
                    noshiyi.setVisibility(View.GONE);
                    ((LinearLayout)getActivity().findViewById(R.id.txt_noshiyi1)).setVisibility(View.GONE);
                    ((CardView)getActivity().findViewById(R.id.txt_noshiyi2)).setVisibility(View.GONE);
                }
                final TextView dapei1=(TextView)getActivity().findViewById(R.id.txt_dapei1);
                dapei1.setTextSize(TextLinkUtil.appId);
                dapei1.setText(Html.fromHtml(shiwujson.getString("dapei1")));
                if(Objects.equals(shiwujson.getString("dapei1"), "")){
                    dapei1.setVisibility(View.GONE);
                    ((LinearLayout)getActivity().findViewById(R.id.txt_dapei11)).setVisibility(View.GONE);
                    ((CardView)getActivity().findViewById(R.id.txt_dapei12)).setVisibility(View.GONE);
                }
                final TextView dapei2=(TextView)getActivity().findViewById(R.id.txt_dapei2);
                dapei2.setTextSize(TextLinkUtil.appId);
                dapei2.setText(Html.fromHtml(shiwujson.getString("dapei2")));
                if(Objects.equals(shiwujson.getString("dapei2"), "")){
                    dapei2.setVisibility(View.GONE);
                    ((LinearLayout)getActivity().findViewById(R.id.txt_dapei21)).setVisibility(View.GONE);
                    ((CardView)getActivity().findViewById(R.id.txt_dapei22)).setVisibility(View.GONE);
                }
                final TextView zhufu=(TextView)getActivity().findViewById(R.id.txt_zhufu);
                zhufu.setTextSize(TextLinkUtil.appId);
                zhufu.setText(Html.fromHtml(shiwujson.getString("zhufu")));
                if(Objects.equals(shiwujson.getString("zhufu"), "")){
                    zhufu.setVisibility(View.GONE);
                    ((LinearLayout)getActivity().findViewById(R.id.txt_zhufu1)).setVisibility(View.GONE);
                    ((CardView)getActivity().findViewById(R.id.txt_zhufu2)).setVisibility(View.GONE);
                }
               // The property line is built only when xing is set; each later part is appended
               // only if non-empty, e.g. xing 温, wei1 甘, wei2 empty, jing1 脾, jing2 胃 gives
               // 性温，味甘，归脾经，胃经.
               if (!shiwujson.getString("xing").equals("")) {
                   StringBuilder builder1 = new StringBuilder();
                   builder1.append("性" + shiwujson.getString("xing") + "，");
                   if (!shiwujson.getString("wei1").equals("")) {
                       builder1.append("味" + shiwujson.getString("wei1"));
                   }
                   if (!shiwujson.getString("wei2").equals("")) {
                       builder1.append("，味" + shiwujson.getString("wei2"));
                   }
                   if (!shiwujson.getString("jing1").equals("")) {
                       builder1.append("，归" + shiwujson.getString("jing1") + "经");
                   }
                   if (!shiwujson.getString("jing2").equals("")) {
                       builder1.append("，" + shiwujson.getString("jing2") + "经");
                   }
                   if (!shiwujson.getString("jing3").equals("")) {
                       builder1.append("，" + shiwujson.getString("jing3") + "经");
                   }
                   if (!shiwujson.getString("jing4").equals("")) {
                       builder1.append("，" + shiwujson.getString("jing4") + "经");
                   }
                       // The line uses a font 2 smaller than TextLinkUtil.appId, like the alias
                       // below.
                       TextView tv_xwgj = getActivity().findViewById(R.id.tv_xwgj);
                       tv_xwgj.setTextSize(TextLinkUtil.appId - 2);
                       tv_xwgj.setText(builder1);
                       tv_xwgj.setVisibility(View.VISIBLE);
               }
                if(!shiwujson.getString("beiname").equals("")){
                    final TextView tv_bn=(TextView)getActivity().findViewById(R.id.beiname);
                    tv_bn.setTextSize(TextLinkUtil.appId - 2);
                    tv_bn.setText("别名：" + shiwujson.getString("beiname"));
                    tv_bn.setVisibility(View.VISIBLE);
                }
                // With both xuangou and baocun empty, a placeholder text and image replace all
                // four containers ll1 to ll4; otherwise ll1 and ll2 go with xuangou and ll3 and
                // ll4 with baocun, each pair hidden on its own.
                if(shiwujson.getString("xuangou").equals("") && shiwujson.getString("baocun").equals("")){
                    ((TextView)getActivity().findViewById(R.id.noreplay)).setVisibility(View.VISIBLE);
                    ((ImageView)getActivity().findViewById(R.id.noshiwu2)).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.ll1).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.ll2).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.ll3).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.ll4).setVisibility(View.GONE);
                }else {
                    if (!shiwujson.getString("xuangou").equals("")) {
                        final TextView title_xuangou = (TextView) getActivity().findViewById(R.id.txt_xuangou2);
                        title_xuangou.setTextSize(TextLinkUtil.appId);
                        title_xuangou.setVisibility(View.VISIBLE);
                        final TextView xuangou = (TextView) getActivity().findViewById(R.id.txt_xuangou);
                        xuangou.setTextSize(TextLinkUtil.appId);
                        // Only xuangou is rendered with an HtmlImageGetter bound to its view, so
                        // img tags in it go through that getter; the other sections use fromHtml
                        // without an image getter.
                        HtmlImageGetter imageGetter = new HtmlImageGetter(context, xuangou);
                        Spanned spanned = null;
                        int sdkVersion = android.os.Build.VERSION.SDK_INT;
                        // The four-argument fromHtml with FROM_HTML_MODE_COMPACT exists from API
                        // 24 (N); older devices use the three-argument form.
                        if (sdkVersion >= Build.VERSION_CODES.N) {
                            spanned = Html.fromHtml(shiwujson.getString("xuangou"), Html.FROM_HTML_MODE_COMPACT, imageGetter, null);
                        } else {
                            spanned = Html.fromHtml(shiwujson.getString("xuangou"), imageGetter, null);
                        }
                        xuangou.setText(spanned);
                        xuangou.setVisibility(View.VISIBLE);
                    } else {
                        getActivity().findViewById(R.id.ll1).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.ll2).setVisibility(View.GONE);
                    }
                    if (!shiwujson.getString("baocun").equals("")) {
                        final TextView title_baocun = (TextView) getActivity().findViewById(R.id.txt_baocun2);
                        title_baocun.setTextSize(TextLinkUtil.appId);
                        title_baocun.setVisibility(View.VISIBLE);
                        final TextView baocun = (TextView) getActivity().findViewById(R.id.txt_baocun);
                        baocun.setTextSize(TextLinkUtil.appId);
                        baocun.setText(Html.fromHtml(shiwujson.getString("baocun")));
                        baocun.setVisibility(View.VISIBLE);
                    } else {
                        getActivity().findViewById(R.id.ll3).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.ll4).setVisibility(View.GONE);
                    }
                }
                // txt1 to txt7 get fake bold on their Paint whenever a row was bound, whichever
                // sections were hidden.
                final TextView tv1 = getActivity().findViewById(R.id.txt1);
                tv1.getPaint().setFakeBoldText(true);
                final TextView tv2 = getActivity().findViewById(R.id.txt2);
                tv2.getPaint().setFakeBoldText(true);
                final TextView tv3 = getActivity().findViewById(R.id.txt3);
                tv3.getPaint().setFakeBoldText(true);
                final TextView tv4 = getActivity().findViewById(R.id.txt4);
                tv4.getPaint().setFakeBoldText(true);
                final TextView tv5 = getActivity().findViewById(R.id.txt5);
                tv5.getPaint().setFakeBoldText(true);
                final TextView tv6 = getActivity().findViewById(R.id.txt6);
                tv6.getPaint().setFakeBoldText(true);
                final TextView tv7 = getActivity().findViewById(R.id.txt7);
                tv7.getPaint().setFakeBoldText(true);
            }
        } catch (JSONException e) {
            // A JSON error is only printed; nothing is shown to the user, and any cache write made
            // before it stays in place.
            e.printStackTrace();
        }
    }


    /**
     * Builds a new dialog on context each call, stores it in progressDialog for the load threads
     * to dismiss, and shows it; the transparent window leaves only the dialog layout visible.
     */
    public final void showProgressDialog(){
        progressDialog = new Dialog(this.context,R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog .setCanceledOnTouchOutside(false); // 设置点击屏幕Dialog不消失
        progressDialog .show();
    }

}
