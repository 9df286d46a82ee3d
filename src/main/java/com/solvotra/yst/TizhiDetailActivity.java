/*
 * Shows one constitution-test result: a result name, eight comma-separated scores and a nickname
 * arrive as intent extras. onCreate draws each score as a colored bar and lists the other entries
 * that scored 30 or more. It then loads the detail text on a worker thread, either from the local
 * database cache or over HTTP, and hands the string to TizhiDetailTask on the UI thread. populate
 * fills the collapsible sections from a JSON string. onClick toggles a section's body open or
 * shut. The database helper is opened in onCreate and closed in onDestroy.
 */
package com.solvotra.yst;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtil;

import app.yst.ui.SearchMenuActivity;
import app.yst.ui.TizhiDetailTask;
import app.db.InfoDbHelper;
import app.richtext.TextLinkUtil;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TizhiDetailActivity extends SearchMenuActivity  implements View.OnClickListener{
    public View rootView2;
    public LinearLayout symptomLayout;
    public LinearLayout diseaseLayout;
    public LinearLayout analysisLayout;
    public LinearLayout spiritLayout;
    public LinearLayout livingLayout;
    public LinearLayout dietLayout;
    public LinearLayout seasonLayout;
    public LinearLayout other1Layout;
    public LinearLayout other2Layout;
    public LinearLayout other3Layout;
    /**
     * Shared by the UI thread and the worker thread started in onCreate; fetchContent reads from
     * it and the worker writes to it. It is open only between onCreate and onDestroy.
     */
    public InfoDbHelper httpHelper;
    public TextView titleView;
    public TextView symptomView;
    public TextView memoView;
    public TextView diseaseView;
    public TextView analysisView;
    public TextView spiritView;
    public TextView livingView;
    public TextView dietView;
    public TextView seasonView;
    public TextView other1View;
    public TextView other2View;
    public TextView other3View;
    public TextView symptomTitleView;
    public TextView diseaseTitleView;
    public TextView analysisTitleView;
    public TextView spiritTitleView;
    public TextView livingTitleView;
    public TextView dietTitleView;
    public TextView seasonTitleView;
    public TextView other1TitleView;
    public ImageView symptomImage;
    public ImageView diseaseImage;
    public ImageView analysisImage;
    public ImageView spiritImage;
    public ImageView livingImage;
    public ImageView dietImage;
    public ImageView seasonImage;
    public ImageView other1Image;
    public ImageView other2Image;
    public ImageView other3Image;
    public TextView retestView;
    /**
     * Despite the name, this is set true only when fetchContent returns the locally cached copy.
     * The worker thread reads it right after that call to decide whether to save the result.
     */
    public Boolean fromServer = false;
    /**
     * The "" default does not survive onCreate, which overwrites it from the "jiaren" extra;
     * Bundle.getString gives null when the key is absent.
     */
    public String familyMember = "";
    public String gender;
    public String nickname = "";
    /**
     * Result name from the "tizhi" extra. It serves as the cache and URL key, as the prefix of
     * section titles, and as the one name left out of the other-results list.
     */
    public String tizhiName;
    /**
     * Comma-separated integer scores from the "tizhifen" extra. Position decides meaning, and at
     * least eight entries are read.
     */
    public String tizhiScores;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tizhi_detail);
        AppUtil.setStatusBarColor(this, Color.TRANSPARENT);
        AppUtil.setStatusBarDarkIcons(this, false);
        rootView2 = findViewById(R.id.rootLayout);
        rootView2.setFitsSystemWindows(true);
        // Opening here must stay paired with closeDatabase in onDestroy.
        httpHelper = InfoDbHelper.getInstance(this, 1);
        httpHelper.openDatabase();
        titleView = findViewById(R.id.tizhi);
        memoView = findViewById(R.id.memo);
        symptomView = findViewById(R.id.txt_zhengzhuang);
        diseaseView = findViewById(R.id.txt_jibing);
        analysisView = findViewById(R.id.txt_fenxi);
        spiritView = findViewById(R.id.txt_jingshen);
        livingView = findViewById(R.id.txt_qiju);
        dietView = findViewById(R.id.txt_yinshi);
        seasonView = findViewById(R.id.txt_siji);
        other1View = findViewById(R.id.txt_other1);
        other2View = findViewById(R.id.txt_other2);
        other3View = findViewById(R.id.txt_other3);
        symptomTitleView = findViewById(R.id.txt_zhengzhuang2);
        diseaseTitleView = findViewById(R.id.txt_jibing2);
        analysisTitleView = findViewById(R.id.txt_fenxi2);
        spiritTitleView = findViewById(R.id.txt_jingshen2);
        livingTitleView = findViewById(R.id.txt_qiju2);
        dietTitleView = findViewById(R.id.txt_yinshi2);
        seasonTitleView = findViewById(R.id.txt_siji2);
        other1TitleView = findViewById(R.id.txt_other1_2);
        TextView other2TitleView = findViewById(R.id.txt_other2_2);
        TextView other3TitleView = findViewById(R.id.txt_other3_2);
        symptomImage = findViewById(R.id.img_zhengzhuang);
        diseaseImage = findViewById(R.id.img_jibing);
        analysisImage = findViewById(R.id.img_fenxi);
        spiritImage = findViewById(R.id.img_jingshen);
        livingImage = findViewById(R.id.img_qiju);
        dietImage = findViewById(R.id.img_yinshi);
        seasonImage = findViewById(R.id.img_siji);
        other1Image = findViewById(R.id.img_other1);
        other2Image = findViewById(R.id.img_other2);
        other3Image = findViewById(R.id.img_other3);
        // Each header layout is routed to this activity's onClick, which looks up the matching
        // body and arrow by the header's id.
        symptomLayout = findViewById(R.id.txt_zhengzhuang1);
        symptomLayout.setOnClickListener(this);
        diseaseLayout = findViewById(R.id.txt_jibing1);
        diseaseLayout.setOnClickListener(this);
        analysisLayout = findViewById(R.id.txt_fenxi1);
        analysisLayout.setOnClickListener(this);
        spiritLayout = findViewById(R.id.txt_jingshen1);
        spiritLayout.setOnClickListener(this);
        livingLayout = findViewById(R.id.txt_qiju1);
        livingLayout.setOnClickListener(this);
        dietLayout = findViewById(R.id.txt_yinshi1);
        dietLayout.setOnClickListener(this);
        seasonLayout = findViewById(R.id.txt_siji1);
        seasonLayout.setOnClickListener(this);
        other1Layout = findViewById(R.id.txt_other1_1);
        other1Layout.setOnClickListener(this);
        other2Layout = findViewById(R.id.txt_other2_1);
        other2Layout.setOnClickListener(this);
        other3Layout = findViewById(R.id.txt_other3_1);
        other3Layout.setOnClickListener(this);
        retestView = findViewById(R.id.retest);
        // Retesting passes the family member, gender and nickname on to the test screen. It then finishes
        // this screen so that going back skips the old result.
        retestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(v.getContext(),TizhiActivity.class);
                Bundle extra=new Bundle();
                extra.putString("jiaren",  familyMember);
                extra.putString("sex",  gender);
                extra.putString("nicheng",  nickname);
                intent.putExtras(extra);
                startActivity(intent);
                finish();
            }
        });
        // The launching intent must carry extras, with "tizhi" and "tizhifen" set, since both
        // values are dereferenced below without a null check.
        Bundle extras = getIntent().getExtras();
        tizhiName = extras.getString("tizhi");
        tizhiScores = extras.getString("tizhifen");
        familyMember = extras.getString("jiaren");
        gender = extras.getString("sex");
        nickname = extras.getString("nicheng");
        titleView.setText(tizhiName);
        // The same TextLinkUtil.appId size is applied to every body view in populate once its text
        // arrives.
        memoView.setTextSize(TextLinkUtil.appId);
        TextView textView = findViewById(R.id.txt_nicheng);
        textView.setText(nickname+"的体质是");
        getSharedPreferences("share_login", MODE_PRIVATE);
        String[] fens;
        // The regex "\\," matches a literal comma, so "45,32,10,8,0,12,30,5" gives eight parts.
        // Integer.valueOf throws NumberFormatException on a part like " 32" with a space, and
        // fewer than eight parts throw ArrayIndexOutOfBoundsException at the first missing index.
        fens = tizhiScores.split("\\,");
        // Each qualifying name is appended with a leading space; the first space is stripped after
        // the last bar.
        String otherTz = "";
        View colorBox;
        colorBox = findViewById(R.id.tz1);
        // Score bands are 40 and up deep orange, 30 to 39 yellow, and anything lower grey. Both
        // colored bands add the name unless it is the main result. For example, fens[0] = 35 with
        // tizhiName "阴虚质" paints yellow and makes otherTz " 阳虚质".
        if (Integer.valueOf(fens[0]) >= 40) {
            colorBox.setBackgroundColor(Color.parseColor("#E64A19"));
            if (!tizhiName.equals("阳虚质")) {
                otherTz += " 阳虚质";
            }
        } else if (Integer.valueOf(fens[0])>=30&&Integer.valueOf(fens[0])<=39) {
            colorBox.setBackgroundColor(Color.parseColor("#FBC02D"));
            if (!tizhiName.equals("阳虚质")) {
                otherTz += " 阳虚质";
            }
        } else {
            colorBox.setBackgroundColor(Color.parseColor("#DAD6D6"));
        }
        // Bar height is set in pixels equal to the raw score, so 45 gives a bar 45 px tall and 0
        // gives no visible bar.
        colorBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Integer.valueOf(fens[0]) ));
        // Bars tz2 to tz8 repeat the same rule. The index in the score string picks the name
        // tested: 1 阴虚质, 2 气虚质, 3 痰湿质, 4 湿热质, 5 血瘀质, 6 特禀质, 7 气郁质. The sender must keep this
        // order.
        colorBox = findViewById(R.id.tz2);
        if (Integer.valueOf(fens[1]) >= 40) {
            colorBox.setBackgroundColor(Color.parseColor("#E64A19"));
            if (!tizhiName.equals("阴虚质")) {
                otherTz += " 阴虚质";
            }
        } else if (Integer.valueOf(fens[1])>=30&&Integer.valueOf(fens[1])<=39){
            colorBox.setBackgroundColor(Color.parseColor("#FBC02D"));
            if (!tizhiName.equals("阴虚质")) {
                otherTz += " 阴虚质";
            }
        } else {
            colorBox.setBackgroundColor(Color.parseColor("#DAD6D6"));
        }
        colorBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Integer.valueOf(fens[1]) ));
        colorBox = findViewById(R.id.tz3);
        if (Integer.valueOf(fens[2]) >= 40) {
            colorBox.setBackgroundColor(Color.parseColor("#E64A19"));
            if (!tizhiName.equals("气虚质")) {
                otherTz += " 气虚质";
            }
        } else if (Integer.valueOf(fens[2])>=30&&Integer.valueOf(fens[2])<=39) {
            colorBox.setBackgroundColor(Color.parseColor("#FBC02D"));
            if (!tizhiName.equals("气虚质")) {
                otherTz += " 气虚质";
            }
        } else {
            colorBox.setBackgroundColor(Color.parseColor("#DAD6D6"));
        }
        colorBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Integer.valueOf(fens[2]) ));
        colorBox = findViewById(R.id.tz4);
        if (Integer.valueOf(fens[3]) >= 40) {
            colorBox.setBackgroundColor(Color.parseColor("#E64A19"));
            if (!tizhiName.equals("痰湿质")) {
                otherTz += " 痰湿质";
            }
        } else if (Integer.valueOf(fens[3])>=30&&Integer.valueOf(fens[3])<=39) {
            colorBox.setBackgroundColor(Color.parseColor("#FBC02D"));
            if (!tizhiName.equals("痰湿质")) {
                otherTz += " 痰湿质";
            }
        } else {
            colorBox.setBackgroundColor(Color.parseColor("#DAD6D6"));
        }
        colorBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Integer.valueOf(fens[3]) ));
        colorBox = findViewById(R.id.tz5);
        // Scores above 39 always take the first branch, so the upper bound in the else-if only
        // repeats what the first test already rules out.
        if (Integer.valueOf(fens[4]) >= 40) {
            colorBox.setBackgroundColor(Color.parseColor("#E64A19"));
            if (!tizhiName.equals("湿热质")) {
                otherTz += " 湿热质";
            }
        } else if (Integer.valueOf(fens[4])>=30&&Integer.valueOf(fens[4])<=39) {
            colorBox.setBackgroundColor(Color.parseColor("#FBC02D"));
            if (!tizhiName.equals("湿热质")) {
                otherTz += " 湿热质";
            }
        } else {
            colorBox.setBackgroundColor(Color.parseColor("#DAD6D6"));
        }
        colorBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Integer.valueOf(fens[4]) ));
        colorBox = findViewById(R.id.tz6);
        if (Integer.valueOf(fens[5]) >= 40) {
            colorBox.setBackgroundColor(Color.parseColor("#E64A19"));
            if (!tizhiName.equals("血瘀质")) {
                otherTz += " 血瘀质";
            }
        } else if (Integer.valueOf(fens[5])>=30&&Integer.valueOf(fens[5])<=39) {
            colorBox.setBackgroundColor(Color.parseColor("#FBC02D"));
            if (!tizhiName.equals("血瘀质")) {
                otherTz += " 血瘀质";
            }
        } else {
            colorBox.setBackgroundColor(Color.parseColor("#DAD6D6"));
        }
        colorBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Integer.valueOf(fens[5]) ));
        colorBox = findViewById(R.id.tz7);
        if (Integer.valueOf(fens[6]) >= 40) {
            colorBox.setBackgroundColor(Color.parseColor("#E64A19"));
            if (!tizhiName.equals("特禀质")) {
                otherTz += " 特禀质";
            }
        } else if (Integer.valueOf(fens[6])>=30&&Integer.valueOf(fens[6])<=39) {
            colorBox.setBackgroundColor(Color.parseColor("#FBC02D"));
            if (!tizhiName.equals("特禀质")) {
                otherTz += " 特禀质";
            }
        } else {
            colorBox.setBackgroundColor(Color.parseColor("#DAD6D6"));
        }
        colorBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Integer.valueOf(fens[6]) ));
        colorBox = findViewById(R.id.tz8);
        if (Integer.valueOf(fens[7]) >= 40) {
            colorBox.setBackgroundColor(Color.parseColor("#E64A19"));
            if (!tizhiName.equals("气郁质")) {
                otherTz += " 气郁质";
            }
        } else if (Integer.valueOf(fens[7])>=30&&Integer.valueOf(fens[7])<=39) {
            colorBox.setBackgroundColor(Color.parseColor("#FBC02D"));
            if (!tizhiName.equals("气郁质")) {
                otherTz += " 气郁质";
            }
        } else {
            colorBox.setBackgroundColor(Color.parseColor("#DAD6D6"));
        }
        // Index 7 is the last score read; any further comma-separated parts are ignored.
        colorBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Integer.valueOf(fens[7]) ));
        textView = findViewById(R.id.othertz2);
        // Drops the leading space, so " 阳虚质 气郁质" becomes "阳虚质 气郁质". When no other score reached
        // 30, the text falls back to "无".
        if (!otherTz.equals(""))
            otherTz = otherTz.substring(1);
        else
            otherTz = "无";
        textView.setText(otherTz);
        // The detail load runs off the main thread because fetchContent may do network I/O through
        // AppUtil.httpGet, which Android does not allow on the main thread.
        Thread thd = new Thread(new Runnable() {
            @Override
            public void run() {
                final String res = fetchContent();
                // A null result is the only failure signal checked. On that path
                // AppUtil.showNetworkError is called from this worker thread and populate's path
                // is skipped.
                if (res!=null)
                {
                    // Saves only fresh network text. The key must match the one fetchContent looks
                    // up, with no host and no "&var=1", or later visits would miss the cache.
                    if (!fromServer)
                        httpHelper.saveInfo("/gettizhi.aspx?kind=" + tizhiName, res);
                    // View updates must happen on the UI thread, so the string goes through
                    // runOnUiThread instead of being applied here.
                    TizhiDetailActivity.this.runOnUiThread( new TizhiDetailTask(TizhiDetailActivity.this, res));
                }
                else {
                    AppUtil.showNetworkError(TizhiDetailActivity.this);
                }

            }
        });
        thd.start();
    }

    @Override
    public void  onDestroy(){
        // Closes the database opened in onCreate.
        super.onDestroy();
        httpHelper.closeDatabase();
    }

    // Returns the cached content, or fetches it from the server when nothing is cached yet
    public String fetchContent() {
        // A cache miss is detected by an empty string, so getMemoByUrl must return "" and not null
        // when nothing is stored for this key.
        final String content = httpHelper.getMemoByUrl("/gettizhi.aspx?kind=" + tizhiName);
        if (content.equals(""))
            return AppUtil.httpGet("http://" + TextLinkUtil.host + "/gettizhi.aspx?kind=" + tizhiName + "&var=1");
        else {
            // Tells the worker thread not to write this text back to the database it just came
            // from.
            fromServer = true;
            return content;
        }
    }

    /**
     * Only GONE counts as collapsed. A body that is VISIBLE or INVISIBLE is treated as open, and a
     * click sets it to GONE with the right arrow.
     */
    public final void toggleSection(TextView ttv, ImageView timgv)
    {
        if(ttv.getVisibility() == View.GONE){
            timgv.setImageResource(R.drawable.down);
            ttv.setVisibility(View.VISIBLE);
        }else{
            timgv.setImageResource(R.drawable.right);
            ttv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view){
        // Ids not listed here fall through with no effect. Each case pairs a header id registered
        // in onCreate with its own body and arrow, whatever the order of the cases.
        switch (view.getId()) {
            case R.id.txt_zhengzhuang1:
                toggleSection(symptomView, symptomImage);
                break;
            case R.id.txt_jibing1:
                toggleSection(diseaseView, diseaseImage);
                break;
            case R.id.txt_fenxi1:
                toggleSection(analysisView, analysisImage);
                break;
            case R.id.txt_qiju1:
                toggleSection(livingView, livingImage);
                break;
            case R.id.txt_jingshen1:
                toggleSection(spiritView, spiritImage);
                break;
            case R.id.txt_yinshi1:
                toggleSection(dietView, dietImage);
                break;
            case R.id.txt_siji1:
                toggleSection(seasonView, seasonImage);
                break;
            case R.id.txt_other1_1:
                toggleSection(other1View, other1Image);
                break;
            case R.id.txt_other2_1:
                toggleSection(other2View, other2Image);
                break;
            case R.id.txt_other3_1:
                toggleSection(other3View, other3Image);
                break;

        }
    }

    /**
     * Parses res as an object holding a "Table" array and reads only its first row. An empty array
     * leaves every section untouched. Each non-empty field sets its body text and size, builds its
     * title, and shows the header layout. The body keeps its own visibility for toggleSection to
     * change.
     */
    public static void populate(TizhiDetailActivity Object, String res) {
        try {
            JSONObject jsonObj = new JSONObject(res);
            JSONArray innerArray = jsonObj.getJSONArray("Table");
            if (innerArray.length() > 0) {
                JSONObject rowObj = innerArray.getJSONObject(0);
                // The memo has no header or layout to reveal; only its text and size change.
                if (!Objects.equals(rowObj.getString("memo"), "")) {
                    Object.memoView.setText(rowObj.getString("memo"));
                    Object.memoView.setTextSize(TextLinkUtil.appId);
                }
                if (!Objects.equals(rowObj.getString("zhengzhuang"), "")) {
                    // Titles are built from the result name, so tizhiName "气虚质" gives "气虚质的症状".
                    Object.symptomTitleView.setText(Object.tizhiName+"的症状");
                    Object.symptomView.setText(rowObj.getString("zhengzhuang"));
                    Object.symptomView.setTextSize(TextLinkUtil.appId);
                    Object.symptomLayout.setVisibility(View.VISIBLE);
                }
                if (!Objects.equals(rowObj.getString("jibing"), "")) {
                    Object.diseaseTitleView.setText(Object.tizhiName+"容易导致的疾病");
                    Object.diseaseView.setText(rowObj.getString("jibing"));
                    Object.diseaseView.setTextSize(TextLinkUtil.appId);
                    Object.diseaseLayout.setVisibility(View.VISIBLE);
                }
                if (!Objects.equals(rowObj.getString("fenxi"), "")) {
                    Object.analysisTitleView.setText("导致"+Object.tizhiName+"的原因分析");
                    Object.analysisView.setText(rowObj.getString("fenxi"));
                    Object.analysisView.setTextSize(TextLinkUtil.appId);
                    Object.analysisLayout.setVisibility(View.VISIBLE);
                }
                if (!Objects.equals(rowObj.getString("jingshen"), "")) {
                    Object.spiritTitleView.setText(Object.tizhiName+"者的精神养生");
                    Object.spiritView.setText(rowObj.getString("jingshen"));
                    Object.spiritView.setTextSize(TextLinkUtil.appId);
                    Object.spiritLayout.setVisibility(View.VISIBLE);
                }
                if (!Objects.equals(rowObj.getString("qiju"), "")) {
                    Object.livingTitleView.setText(Object.tizhiName+"者的起居养生");
                    Object.livingView.setText(rowObj.getString("qiju"));
                    Object.livingView.setTextSize(TextLinkUtil.appId);
                    Object.livingLayout.setVisibility(View.VISIBLE);
                }
                if (!Objects.equals(rowObj.getString("yinshi"), "")) {
                    Object.dietTitleView.setText(Object.tizhiName+"者的饮食宜忌");
                    Object.dietView.setText(rowObj.getString("yinshi"));
                    Object.dietView.setTextSize(TextLinkUtil.appId);
                    Object.dietLayout.setVisibility(View.VISIBLE);
                }
                if (!Objects.equals(rowObj.getString("siji"), "")) {
                    Object.seasonTitleView.setText(Object.tizhiName+"者的四季养生");
                    Object.seasonView.setText(rowObj.getString("siji"));
                    Object.seasonView.setTextSize(TextLinkUtil.appId);
                    Object.seasonLayout.setVisibility(View.VISIBLE);
                }
                // A title is set only for these four result names. For any other name the other1
                // header keeps the title text it already has.
                if (!Objects.equals(rowObj.getString("other1"), "")) {
                    if (Objects.equals(Object.tizhiName, "阴虚质"))
                        Object.other1TitleView.setText("滋阴养血的良方");
                    else if (Objects.equals(Object.tizhiName, "血瘀质"))
                        Object.other1TitleView.setText("女性经期的十个不当举动");
                    else if (Objects.equals(Object.tizhiName, "特禀质"))
                        Object.other1TitleView.setText("日常生活中常见的七大过敏源");
                    else if (Objects.equals(Object.tizhiName, "平和质"))
                        Object.other1TitleView.setText("经常参加体育锻炼");
                    // Other1's body is filled and its header shown whether or not one of the four
                    // names above matched.
                    Object.other1View.setText(rowObj.getString("other1"));
                    Object.other1View.setTextSize(TextLinkUtil.appId);
                    Object.other1Layout.setVisibility(View.VISIBLE);
                }
                // Other2 and other3 get body text only. Their title views are never stored in
                // fields, so their titles come from the layout.
                if (!Objects.equals(rowObj.getString("other2"), "")) {
                    Object.other2View.setText(rowObj.getString("other2"));
                    Object.other2View.setTextSize(TextLinkUtil.appId);
                    Object.other2Layout.setVisibility(View.VISIBLE);
                }
                if (!Objects.equals(rowObj.getString("other3"), "")) {
                    Object.other3View.setText(rowObj.getString("other3"));
                    Object.other3View.setTextSize(TextLinkUtil.appId);
                    Object.other3Layout.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
