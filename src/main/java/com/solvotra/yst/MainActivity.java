/*
 * Hosts four tab screens in one window: each tab tap clears the container and embeds the matching
 * activity's decor view through the LocalActivityManager. Every tab gets the advertisement arrays
 * and notice text from the launching intent. On first launch a dialog that cannot be cancelled
 * asks for the agreement; accepting stores "xieyi" in "share_login", declining finishes the
 * activity.
 */
package com.solvotra.yst;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.richtext.TextLinkUtil;

import app.util.AppUtil;

public class MainActivity extends ActivityGroup implements View.OnClickListener {

    /**
     * container holds the single embedded tab view; the four tab layouts double as selectors that
     * show the selected state.
     */
    public LinearLayout container, firstTab, secondTab,
            thirdTab, fourthTab;
    /**
     * Replaced in onCreate by the launching intent's extras, then handed to every tab activity.
     */
    public Bundle extras = new Bundle();

    public String[] advTitles;
    public String[] advImages;
    public String[] advUrls;
    public String announcement = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setStatusBarColor(this, 0);
        setContentView(R.layout.activity_main);
        // 容器
        container = (LinearLayout) findViewById(R.id.ll_container);
        // 第一个页面
        firstTab = (LinearLayout) findViewById(R.id.ll_first);
        // 第二个页面
        secondTab = (LinearLayout) findViewById(R.id.ll_second);
        // 第三个页面
        thirdTab = (LinearLayout) findViewById(R.id.ll_third);
        // 第四个页面
        fourthTab = (LinearLayout) findViewById(R.id.ll_four);

        // 将四个布局组件设置点击监听
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);
        fourthTab.setOnClickListener(this);

        extras.putString("tag", "TabGroupActivity");

        // The launching intent must carry extras, because the lines below read from this bundle
        // directly.
        extras = getIntent().getExtras();

        // The advertisement arrays and the "gg" text are kept in fields as well as in the bundle
        // passed on.
        advTitles = extras.getStringArray("advtitle");
        advImages = extras.getStringArray("advimg");
        advUrls = extras.getStringArray("advurl");
        announcement = extras.getString("gg");

        extras.putStringArray("advtitle", advTitles);
        extras.putStringArray("advimg", advImages);
        extras.putStringArray("advurl", advUrls);
        extras.putString("gg", announcement);

        // 默认选中第一个页面
        selectTab(firstTab);

        //提示为用户
        final SharedPreferences spl = this.getSharedPreferences("share_login", MODE_PRIVATE);
        // An absent or empty "xieyi" value means the agreement has not been accepted yet.
        String xy = spl.getString("xieyi", "");
        if (xy.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("用户协议与隐私政策");
            LinearLayout view = (LinearLayout)getLayoutInflater().inflate(R.layout.indexgg, null);
            TextView txt = (TextView)view.findViewById(R.id.id_tv_txt);
            txt.setTextSize(13);
            String gg = "感谢您信任并使用养生通！" +
                    "\n我们依据最新法律要求更新了用户协议与隐私政策，请您仔细阅读并充分理解相关条款。" +
                    "\n1、为保证您的正常使用，在使用过程中，养生通需要获取以下权限：访问网络、获取设备信息、存储空间。" +
                    "\n2、这些权限养生通并不会默认开启，只有您同意并授权后才会生效；未经授权我们不会收集、处理或泄露您的个人信息。" +
                    "\n请注意，您点击同意即表示您已阅读并同意我们的《用户协议》及《隐私政策》，浏览以上协议政策需要连接网络。";
            txt.setText(gg);
            // Link handling for the agreement text comes from TextLinkUtil.linkAgreements.
            TextLinkUtil.linkAgreements(txt, this);
            // Back or a touch outside cannot dismiss it, so the user must pick one of the two
            // buttons.
            builder.setCancelable(false);
            builder.setView(view);
            // 设置确定按钮的点击事件
            builder.setPositiveButton("同意条款继续", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor editor = spl.edit();
                    // Any non-empty value skips the dialog on later launches; "1" is what gets
                    // written, and commit writes it synchronously.
                    editor.putString("xieyi", "1");
                    editor.commit();
                }
            });
            //对取消按钮操作，过程同确定按钮操作类似
            builder.setNegativeButton("不同意退出", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Declining closes this activity.
                    finish();
                }
            });
            AlertDialog blob = builder.create();
            //最后在执行show，显示出整个弹出框
            blob.show();
        }
    }

    /**
     * Clears the selection on all four tabs, marks v, then starts the matching activity; a view
     * that is none of the four only changes the selection.
     */
    public final void selectTab(View v) {
        firstTab.setSelected(false);
        secondTab.setSelected(false);
        thirdTab.setSelected(false);
        fourthTab.setSelected(false);
        v.setSelected(true);

        if (v == firstTab) {
            startTab("first", TabFirstActivity.class);
        } else if (v == secondTab) {
            startTab("second", TabSecondActivity.class);
        } else if (v == thirdTab) {
            startTab("third", TabThirdActivity.class);
        } else if (v == fourthTab) {
            startTab("four", TabFourActivity.class);
        }
    }

    /**
     * tag is the id the LocalActivityManager keeps the embedded activity under, so each tab always
     * reuses the same id.
     */
    public void startTab(String tag, Class<?> clz) {
        Intent intent = new Intent(this, clz).putExtras(extras);
        // The previous tab's view is removed so only one tab is shown at a time.
        container.removeAllViews();
        Window window = getLocalActivityManager().startActivity(tag, intent);
        View view = window.getDecorView();
        // The embedded view fills the container in both directions.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(view);
    }

    @Override
    public void onClick(View v) {
        // Only the four tab ids switch tabs.
        if (v.getId() == R.id.ll_first || v.getId() == R.id.ll_second
                || v.getId() == R.id.ll_third || v.getId() == R.id.ll_four) {
            selectTab(v);
        }
    }
}
