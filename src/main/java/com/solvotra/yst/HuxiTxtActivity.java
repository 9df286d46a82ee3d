/*
 * Displays the breathing-method introduction, with each of the ten text views txt1 to txt10 sized
 * from TextLinkUtil.appId, the value that DaoyinDetailActivity's size dialog sets.
 */
package com.solvotra.yst;

import android.os.Bundle;
import android.widget.TextView;

import app.yst.ui.SearchMenuActivity;
import app.richtext.TextLinkUtil;

public class HuxiTxtActivity extends SearchMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huxi_txt);

		//标题栏
		showTitle("呼吸法介绍");

        TextView txt = (TextView) findViewById(R.id.txt1);
        // setTextSize(float) takes sp units, so an appId of 19 gives 19sp text. The value is read
        // once here; a later change takes effect only when this screen is created again.
        txt.setTextSize(TextLinkUtil.appId);
        txt = (TextView) findViewById(R.id.txt2);
        txt.setTextSize(TextLinkUtil.appId);
        txt = (TextView) findViewById(R.id.txt3);
        txt.setTextSize(TextLinkUtil.appId);
        txt = (TextView) findViewById(R.id.txt4);
        txt.setTextSize(TextLinkUtil.appId);
        txt = (TextView) findViewById(R.id.txt5);
        txt.setTextSize(TextLinkUtil.appId);
        txt = (TextView) findViewById(R.id.txt6);
        txt.setTextSize(TextLinkUtil.appId);
        txt = (TextView) findViewById(R.id.txt7);
        txt.setTextSize(TextLinkUtil.appId);
        txt = (TextView) findViewById(R.id.txt8);
        txt.setTextSize(TextLinkUtil.appId);
        txt = (TextView) findViewById(R.id.txt9);
        txt.setTextSize(TextLinkUtil.appId);
        txt = (TextView) findViewById(R.id.txt10);
        txt.setTextSize(TextLinkUtil.appId);
	}

}
