/*
 * Fills a getzhongcaoyao detail page from the first row of the reply's Table and, with flag "1"
 * and a non-zero count, refreshes the stored reply in dataCache. Each field sets text on a view,
 * mostly as HTML, and shows or hides the cards and rows that hold it. The title, alias and
 * xuangou/baocun views are looked up through the host activity; the rest come from the fragment's
 * contentView. Body text uses TextLinkUtil.appId as its size, and the effect and usage text get
 * keyword links. getString throws on a missing key, so one absent field stops rendering there and
 * leaves the views filled before it as they are.
 */
package app.yst.ui;

import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.db.InfoDbHelper;
import app.richtext.TextLinkUtil;

import com.solvotra.yst.R;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhongcaoyaoDetailTask implements Runnable{
    public final  DetailFragment fragment;
    public final  String json;
    public final String flag;
    public ZhongcaoyaoDetailTask(DetailFragment fragment,String json,String flag){
        this.fragment=fragment;
        this.json=json;
        this.flag=flag;
    }
    @Override
    public void run() {
        DetailFragment fragment=this.fragment;
        String json=this.json;
        String flag=this.flag;
        try{
            // Bad JSON, a missing count or a missing Table throws here, and the task ends with
            // only a logged stack trace.
            JSONObject jsonObject=new JSONObject(json);
            int count=jsonObject.getInt("count");
            // Delete then save keeps the key "/getzhongcaoyao.aspx?type=3&id=" plus itemId holding
            // the latest reply; unlike ShiwuParseTask, a zero count does not return early.
            if(count>0&&flag.equals("1")){
                fragment.dataCache.deleteInfo("url='/getzhongcaoyao.aspx?type=3&id="+fragment.itemId+"'");
                InfoDbHelper db=fragment.dataCache;
                StringBuilder query=new StringBuilder();
                query.append("/getzhongcaoyao.aspx?type=3&id=");
                query.append(fragment.itemId);
                String swuri=query.toString();
                db.saveInfo(swuri,json);
            }
            String[] zcyids=new String[count];
            JSONArray zcys=jsonObject.getJSONArray("Table");
            // Only row 0 is used; with an empty Table nothing on the page changes.
            if(zcys.length()>0){
                JSONObject detail=zcys.getJSONObject(0);
                // Looked up through the host activity rather than contentView, so the view can sit
                // outside the fragment's layout.
                TextView title=(TextView) fragment.hostActivity().findViewById(R.id.txt_title);
                title.setText(detail.getString("swtitle"));
                // 	show category
                title = (TextView)fragment.contentView.findViewById(R.id.txt_kind);
                // kind1 is set as plain text, not parsed as HTML.
                title.setText(detail.getString("kind1"));
                // 降压
                title = (TextView)fragment.contentView.findViewById(R.id.txt_jiangya);
                String jiangya=detail.getString("jiangya");
                // The three badges are only ever made visible, and only for the value "1"; any
                // other value leaves them as the layout set them.
                if(jiangya.equals("1")){
                    title.setVisibility(View.VISIBLE);
                }
                title = (TextView)fragment.contentView.findViewById(R.id.txt_jiangzhi);
                String jiangzhi=detail.getString("jiangzhi");
                if(jiangzhi.equals("1")){
                    title.setVisibility(View.VISIBLE);
                }
                title = (TextView)fragment.contentView.findViewById(R.id.txt_jiangtang);
                String jiangtang=detail.getString("jiangtang");
                if(jiangtang.equals("1")){
                    title.setVisibility(View.VISIBLE);
                }

                // Memo is optional; its view is shown only when there is text.
                if(!detail.getString("memo").equals("")){
                    title=(TextView)fragment.contentView.findViewById(R.id.txt_memo);
                    Spanned memoText=Html.fromHtml(detail.getString("memo"));
                    title.setText(memoText);
                    // setTextSize(float) takes scaled-pixel units, so appId is used as an sp size.
                    title.setTextSize(TextLinkUtil.appId);
                    title.setVisibility(View.VISIBLE);
                }

                //	功效,自动链接关键字
                title = (TextView)fragment.contentView.findViewById(R.id.txt_gongxiao);
                // Effect text comes from shiliaomemo, parsed as HTML.
                Spanned getext=Html.fromHtml(detail.getString("shiliaomemo"));
                title.setText(getext);
                title.setTextSize(TextLinkUtil.appId);

                // Links need a non-empty zcykey; zcykey and zcykeyid are passed as given, with
                // "zhongcaoyao" as the kind, once the view's text is set.
                if(!Objects.equals(detail.getString("zcykey"), "")){
                    TextLinkUtil.linkKeywords(title,detail.getString("zcykey"), detail.getString("zcykeyid"), fragment.context,"zhongcaoyao");
                }

                //	usage
                title = (TextView)fragment.contentView.findViewById(R.id.txt_yongfa);
                Spanned usagetext=Html.fromHtml(detail.getString("yongfa"));
                title.setText(usagetext);
                title.setTextSize(TextLinkUtil.appId);
                // Usage text gets the same keyword links as the effect text.
                if(!Objects.equals(detail.getString("zcykey"), "")){
                    TextLinkUtil.linkKeywords(title,detail.getString("zcykey"), detail.getString("zcykeyid"), fragment.context,"zhongcaoyao");
                }

                //	watchout
                String tip=detail.getString("tip");
                // A tip shows its text, the txt_zhuyi2 card and the txt_zhuyi1 header; with no tip
                // the whole ll_zhuyi block is hidden.
                if(!tip.equals("")){
                    title = (TextView)fragment.contentView.findViewById(R.id.txt_zhuyi);
                    Spanned getext2=Html.fromHtml(tip);
                    title.setText(getext2);
                    title.setVisibility(View.VISIBLE);
                    title.setTextSize(TextLinkUtil.appId);
                    CardView ii=  (CardView) fragment.contentView.findViewById(R.id.txt_zhuyi2);
                    ii.setVisibility(View.VISIBLE);
                    TextView iii=(TextView) fragment.contentView.findViewById(R.id.txt_zhuyi1);
                    iii.setVisibility(View.VISIBLE);
                }else{
                    LinearLayout ll_zhuyi2=(LinearLayout) fragment.contentView.findViewById(R.id.ll_zhuyi);
                    ll_zhuyi2.setVisibility(View.GONE);
                }
                //降血压
                String xueya=detail.getString("xueya");
                // The xueya and xuetang sections are shown only when filled; they have no else
                // branch, so an empty one keeps the visibility the layout gives it.
                if(!xueya.equals("")){
                    title = (TextView)fragment.contentView.findViewById(R.id.txt_xueya);
                    Spanned getextx=Html.fromHtml(xueya);
                    title.setText(getextx);
                    title.setVisibility(View.VISIBLE);
                    title.setTextSize(TextLinkUtil.appId);
                    CardView xy=  (CardView) fragment.contentView.findViewById(R.id.txt_xueya2);
                    xy.setVisibility(View.VISIBLE);
                    LinearLayout ll4x=(LinearLayout) fragment.contentView.findViewById(R.id.txt_xueya3);
                    ll4x.setVisibility(View.VISIBLE);
                }
                //降血糖
                String xuetang=detail.getString("xuetang");
                if(!xuetang.equals("")){
                    title = (TextView)fragment.contentView.findViewById(R.id.txt_xuetang);
                    Spanned getextx=Html.fromHtml(xuetang);
                    title.setText(getextx);
                    title.setVisibility(View.VISIBLE);
                    title.setTextSize(TextLinkUtil.appId);
                    LinearLayout ll5x=(LinearLayout) fragment.contentView.findViewById(R.id.txt_xuetang3);
                    ll5x.setVisibility(View.VISIBLE);
                    CardView xtt= (CardView) fragment.contentView.findViewById(R.id.txt_xuetang2);
                    xtt.setVisibility(View.VISIBLE);
                }
                //性味归经
                if(!detail.getString("xing").equals("")){
                    StringBuilder xwgjtext=new StringBuilder();
                    // The comma after xing is always added; each jing after jing1 joins with a
                    // comma and no prefix.
                    xwgjtext.append("性"+detail.getString("xing")+",");
                    if(!detail.getString("wei1").equals("")){
                        xwgjtext.append("味"+detail.getString("wei1"));
                    }
                    if(!detail.getString("wei2").equals("")){
                        xwgjtext.append(",味"+detail.getString("wei2"));
                    }
                    if(!detail.getString("jing1").equals("")){
                        xwgjtext.append(",归"+detail.getString("jing1")+"经");
                    }
                    if(!detail.getString("jing2").equals("")){
                        xwgjtext.append(","+detail.getString("jing2")+"经");
                    }
                    if(!detail.getString("jing3").equals("")){
                        xwgjtext.append(","+detail.getString("jing3")+"经");
                    }
                    if(!detail.getString("jing4").equals("")){
                        xwgjtext.append(","+detail.getString("jing4")+"经");
                    }
                    StringBuilder xwresult=xwgjtext;
                    TextView txt_xwgj = (TextView)fragment.contentView.findViewById(R.id.tv_xwgj);
                    // Two sp smaller than the body text size appId.
                    txt_xwgj.setTextSize(TextLinkUtil.appId-2);
                    txt_xwgj.setText(xwresult);
                    txt_xwgj.setVisibility(View.VISIBLE);
                }
                // The alias line is shown only when beiname is non-empty.
                if(!detail.getString("beiname").equals("")){
                    TextView txt_beiname = (TextView)fragment.hostActivity().findViewById(R.id.beiname);
                    txt_beiname.setTextSize(TextLinkUtil.appId-2);
                    txt_beiname.setText("别名："+detail.getString("beiname"));
                    txt_beiname.setVisibility(View.VISIBLE);
                }
                // At least one of xuangou and baocun is set. Each present one has its header and
                // HTML body shown, and each missing one has its rows hidden: ll1 and ll2 for
                // xuangou, ll3 for baocun.
                if(!detail.getString("xuangou").equals("")||!detail.getString("baocun").equals("")){
                    if(!detail.getString("xuangou").equals("")){
                        TextView txt_mussbuy2 = (TextView)fragment.hostActivity().findViewById(R.id.txt_xuangou2);
                        txt_mussbuy2.setVisibility(View.VISIBLE);
                        txt_mussbuy2.setTextSize(TextLinkUtil.appId);
                        TextView txt_mussbuy = (TextView)fragment.hostActivity().findViewById(R.id.txt_xuangou);
                        Spanned mustbuytext=Html.fromHtml(detail.getString("xuangou"));
                        txt_mussbuy.setText(mustbuytext);
                        txt_mussbuy.setVisibility(View.VISIBLE);
                        txt_mussbuy.setTextSize(TextLinkUtil.appId);
                    }else{
                        View ll1=fragment.hostActivity().findViewById(R.id.ll1);
                        ll1.setVisibility(View.GONE);
                        View ll2=fragment.hostActivity().findViewById(R.id.ll2);
                        ll2.setVisibility(View.GONE);
                    }
                    if(!detail.getString("baocun").equals("")){
                        TextView txt_storage2 = (TextView)fragment.hostActivity().findViewById(R.id.txt_baocun2);
                        txt_storage2.setVisibility(View.VISIBLE);
                        txt_storage2.setTextSize(TextLinkUtil.appId);
                        TextView txt_storage = (TextView)fragment.hostActivity().findViewById(R.id.txt_baocun);
                        Spanned storagetext=Html.fromHtml(detail.getString("baocun"));
                        txt_storage.setText(storagetext);
                        txt_storage.setVisibility(View.VISIBLE);
                        txt_storage.setTextSize(TextLinkUtil.appId);
                        // Returning here skips the ll4 step below, so ll4 is hidden only when
                        // baocun is empty.
                        return;
                    }else{
                        View ll3=fragment.hostActivity().findViewById(R.id.ll3);
                        ll3.setVisibility(View.GONE);
                    }
                }else{
                    // Neither field is set: the noreplay text and noshiwu2 image are shown, and
                    // ll1, ll2 and ll3 are all hidden.
                    TextView mNoreplay=(TextView)fragment.hostActivity().findViewById(R.id.noreplay);
                    mNoreplay.setVisibility(View.VISIBLE);
                    ImageView mNoimage=(ImageView)fragment.hostActivity().findViewById(R.id.noshiwu2);
                    mNoimage.setVisibility(View.VISIBLE);
                    View ll1=fragment.hostActivity().findViewById(R.id.ll1);
                    ll1.setVisibility(View.GONE);
                    View ll2=fragment.hostActivity().findViewById(R.id.ll2);
                    ll2.setVisibility(View.GONE);
                    View ll3=fragment.hostActivity().findViewById(R.id.ll3);
                    ll3.setVisibility(View.GONE);
                }
                View ll4=fragment.hostActivity().findViewById(R.id.ll4);
                ll4.setVisibility(View.GONE);
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }
}
