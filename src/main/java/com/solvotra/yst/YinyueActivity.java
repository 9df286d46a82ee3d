/*
 * Shows four cards for music therapy categories. Tapping card N starts YinyueDetailActivity with N
 * in the "Id" extra, and the four card captions are drawn in fake bold.
 */
package com.solvotra.yst;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import app.yst.ui.SearchMenuActivity;

public class YinyueActivity extends SearchMenuActivity {

    public CardView card1;
    public CardView card2;
    public CardView card3;
    public CardView card4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinyue);
        showTitle("音乐疗法");

        // Cards l1 to l4 map to kinds 1 to 4. YinyueDetailActivity.onResume turns each kind into a
        // title and the asset text yinyue/N.txt.
        card1 = findViewById(R.id.l1);
        card1.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                openDetail(1);
            }
        });

        card2 = findViewById(R.id.l2);
        card2.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                openDetail(2);
            }
        });

        card3 = findViewById(R.id.l3);
        card3.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                openDetail(3);
            }
        });

        card4 = findViewById(R.id.l4);
        card4.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                openDetail(4);
            }
        });

        TextView txt1 = (TextView) findViewById(R.id.txt1);
        // Fake bold is set on each caption's paint, so the glyph strokes are thickened without
        // needing a bold typeface.
        TextPaint tp = txt1.getPaint();
        tp.setFakeBoldText(true);

        TextView txt2 = (TextView) findViewById(R.id.txt2);
        tp = txt2.getPaint();
        tp.setFakeBoldText(true);

        TextView txt3 = (TextView) findViewById(R.id.txt3);
        tp = txt3.getPaint();
        tp.setFakeBoldText(true);

        TextView txt4 = (TextView) findViewById(R.id.txt4);
        tp = txt4.getPaint();
        tp.setFakeBoldText(true);

    }


    /**
     * Passes the kind in a Bundle under "Id". The detail screen reads it with getInt, which
     * returns 0 for a missing key, so kinds must be non-zero.
     */
    public void openDetail(Integer kind) {
        Intent yinyueDetail = new Intent(this,
                YinyueDetailActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt("Id", kind);
        yinyueDetail.putExtras(bundle);
        startActivity(yinyueDetail);
    }
}
