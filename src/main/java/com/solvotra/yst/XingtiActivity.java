/*
 * Shows a menu of eighteen posture-care entries and opens the detail screen for the one the user
 * taps. onCreate finds each row view, tt1 to tt18, and gives it a listener that calls openDetail
 * with a fixed label. openDetail passes that label as the "kind" extra to XingtiDetailActivity,
 * which uses it as its title, as part of its cache key and as the id in its request.
 */
package com.solvotra.yst;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.yst.ui.SearchMenuActivity;

public class XingtiActivity extends SearchMenuActivity {
    /**
     * Each field holds one clickable row. The rows are kept only so that listeners can be attached
     * to them.
     */
    public LinearLayout neckForward, dowagerHump, shoulderHeightDiff, slopingShoulder, roundShoulder,
        scapulaWing, hunchback, scoliosis, discProtrusion, oLegs, xLegs, xoLegs, falseWideHips, anteriorPelvicTilt,
        posteriorPelvicTilt, pelvicLateralTilt, shoulderBladeEversion, flatFeet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xingti);
        // The menu title is fixed and does not come from any data.
        showTitle("形体保健");

        // findViewById must find tt1 in activity_xingti, or the setOnClickListener call below
        // would throw.
        neckForward = (LinearLayout) findViewById(R.id.tt1);
        // Each anonymous listener holds only its constant label, so the eighteen rows differ in
        // nothing but the string handed to openDetail.
        neckForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {openDetail("颈前伸");}
        });

        // The labels are sent exactly as written, so changing one changes the cache key and the
        // server query for that entry.
        dowagerHump = (LinearLayout) findViewById(R.id.tt2);
        dowagerHump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {openDetail("富贵包");}
        });

        shoulderHeightDiff = (LinearLayout) findViewById(R.id.tt3);
        shoulderHeightDiff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {openDetail("高低肩");}
        });

        slopingShoulder = (LinearLayout) findViewById(R.id.tt4);
        slopingShoulder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {openDetail("溜肩");}
        });

        roundShoulder = (LinearLayout) findViewById(R.id.tt5);
        roundShoulder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {openDetail("圆肩");}
        });

        scapulaWing = (LinearLayout) findViewById(R.id.tt6);
        scapulaWing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {openDetail("蝴蝶骨");}
        });

        hunchback = (LinearLayout) findViewById(R.id.tt7);
        hunchback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {openDetail("驼背");}
        });

        scoliosis = (LinearLayout) findViewById(R.id.tt8);
        scoliosis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {openDetail("脊柱侧弯");}
        });

        discProtrusion = (LinearLayout) findViewById(R.id.tt9);
        discProtrusion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {openDetail("腰间盘突出");}
        });

        // The three leg entries send different labels ("O型腿", "X型腿" and "XO型腿"), so each one gets
        // its own cache record.
        oLegs = (LinearLayout) findViewById(R.id.tt10);
        oLegs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {openDetail("O型腿");}
        });

        xLegs = (LinearLayout) findViewById(R.id.tt11);
        xLegs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {openDetail("X型腿");}
        });

        xoLegs = (LinearLayout) findViewById(R.id.tt12);
        xoLegs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {openDetail("XO型腿");}
        });

        falseWideHips = (LinearLayout) findViewById(R.id.tt13);
        falseWideHips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {openDetail("假跨宽");}
        });

        anteriorPelvicTilt = (LinearLayout) findViewById(R.id.tt14);
        anteriorPelvicTilt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {openDetail("骨盆前倾");}
        });

        posteriorPelvicTilt = (LinearLayout) findViewById(R.id.tt15);
        posteriorPelvicTilt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {openDetail("骨盆后倾");}
        });

        pelvicLateralTilt = (LinearLayout) findViewById(R.id.tt16);
        pelvicLateralTilt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {openDetail("骨盆侧倾");}
        });

        shoulderBladeEversion = (LinearLayout) findViewById(R.id.tt17);
        shoulderBladeEversion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {openDetail("肋骨外翻");}
        });

        // This is the last entry. Adding another needs a matching view id in the layout and a
        // listener of the same form.
        flatFeet = (LinearLayout) findViewById(R.id.tt18);
        flatFeet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {openDetail("扁平足");}
        });

    }

    /**
     * Puts the label under "kind", the only extra that XingtiDetailActivity reads. For example,
     * tapping tt10 sends "O型腿", and the detail screen then uses the cache key
     * "/getxingti.aspx?id=O型腿".
     */
    public void openDetail(String kind) {
        Intent intent = new Intent(XingtiActivity.this,
                XingtiDetailActivity.class);
        Bundle bl = new Bundle();
        bl.putString("kind", kind);
        intent.putExtras(bl);
        startActivity(intent);
    }

}
