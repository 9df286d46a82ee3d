/*
 * Builds a navigation screen whose taps open detail screens. onCreate inflates the layout, sets up
 * the toolbar and bold labels, then binds click listeners to fifteen meridian rows, three reflex
 * entries and five text panels. In each meridian row, a text view and an image both call
 * openMeridianActivity with the row's name, and a second text view calls openAcupointListActivity
 * with that same name. Reflex entries call openReflexActivity, and all three helpers pass the name
 * under the key "Id". The text panels instead pass an int extra "type" from 1 to 5.
 */
package com.solvotra.yst;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.yst.ui.SearchMenuActivity;

/**
 * Navigation hub reached from elsewhere in the app; it keeps no state beyond the view references
 * filled in by onCreate, and every tap starts another activity without finishing this one, so Back
 * returns here.
 */
public class XueweiActivity extends SearchMenuActivity {

    /**
     * Public view references, null until onCreate assigns them. The number in each name ties a
     * tvMeridianN to its tvAcupointN and imgMeridianN, all three driven by the same name string.
     * For example, index 2 uses the second name for both the detail screen and the list. The
     * tvReflex fields are numbered separately, 1 to 3.
     */
    public TextView tvMeridian1 , tvAcupoint1 , tvMeridian2 , tvAcupoint2 , tvMeridian3 , tvAcupoint3 , tvMeridian4 , tvAcupoint4 , tvMeridian5 ,
            tvAcupoint5 , tvMeridian6 , tvAcupoint6 , tvMeridian7 , tvAcupoint7 , tvMeridian8 , tvAcupoint8 , tvMeridian9 , tvAcupoint9 , tvMeridian10 , tvAcupoint10 , tvMeridian11 , tvAcupoint11 ,
            tvMeridian12 , tvAcupoint12 , tvMeridian13 , tvAcupoint13 , tvMeridian14 , tvAcupoint14 , tvMeridian15, tvAcupoint15 , tvReflex1 , tvReflex2 , tvReflex3;
    /**
     * Images paired one to one with tvMeridian1 to tvMeridian15; each opens the same meridian
     * screen as its text view.
     */
    public ImageView imgMeridian1 , imgMeridian2 , imgMeridian3 , imgMeridian4 , imgMeridian5 , imgMeridian6 , imgMeridian7, imgMeridian8, imgMeridian9, imgMeridian10, imgMeridian11,
            imgMeridian12, imgMeridian13, imgMeridian14, imgMeridian15;
    /**
     * Containers for five text entries; a click on any one opens XueweiTxtActivity with its own
     * index as the "type" extra.
     */
    public LinearLayout llText1, llText2 , llText3 , llText4 , llText5;
    /**
     * Heading text view; only its paint is changed here, while its text is set elsewhere,
     * presumably through showTitle in the superclass.
     */
    public TextView tvTitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass must run its own onCreate before the layout or the action bar is touched.
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below, because until the layout is set, those
        // lookups return null and the first setOnClickListener would throw a NullPointerException.
        setContentView(R.layout.activity_xuewei);


        // The generic findViewById infers Toolbar from the assignment, so no cast is needed here,
        // unlike the txt labels below.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // Looked up before the toolbar becomes the action bar; the bold setting only needs the
        // view, not the action bar.
        tvTitle=findViewById(R.id.tv_title);
        //加粗
        TextPaint tp2=tvTitle.getPaint();
        // getPaint returns the paint the TextView itself draws with, so changing it before the
        // first draw takes effect without an explicit invalidate.
        tp2.setFakeBoldText(true);
        // Makes the Toolbar the activity's action bar, which is what lets onCreateOptionsMenu
        // place the overflow menu in it.
        setSupportActionBar(toolbar);
        // Set after setSupportActionBar. A later setNavigationOnClickListener replaces any earlier one, so
        // this finish() is the one in force.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called after setSupportActionBar so the toolbar is already set up when the title is applied.
        super.showTitle("穴位疗法");

        //加粗
        TextPaint tp=((TextView) findViewById(R.id.txt1)).getPaint();
        tp.setFakeBoldText(true);
        tp=((TextView) findViewById(R.id.txt2)).getPaint();
        tp.setFakeBoldText(true);
        tp=((TextView) findViewById(R.id.txt3)).getPaint();
        tp.setFakeBoldText(true);
        tp=((TextView) findViewById(R.id.txt4)).getPaint();
        tp.setFakeBoldText(true);
        tp=((TextView) findViewById(R.id.txt5)).getPaint();
        tp.setFakeBoldText(true);
        tp=((TextView) findViewById(R.id.txt6)).getPaint();
        tp.setFakeBoldText(true);
        tp=((TextView) findViewById(R.id.txt7)).getPaint();
        tp.setFakeBoldText(true);
        tp=((TextView) findViewById(R.id.txt8)).getPaint();
        tp.setFakeBoldText(true);
        tp=((TextView) findViewById(R.id.txt9)).getPaint();
        tp.setFakeBoldText(true);
        tp=((TextView) findViewById(R.id.txt10)).getPaint();
        tp.setFakeBoldText(true);
        tp=((TextView) findViewById(R.id.txt11)).getPaint();
        tp.setFakeBoldText(true);
        tp=((TextView) findViewById(R.id.txt12)).getPaint();
        tp.setFakeBoldText(true);
        tp=((TextView) findViewById(R.id.txt13)).getPaint();
        tp.setFakeBoldText(true);
        tp=((TextView) findViewById(R.id.txt14)).getPaint();
        tp.setFakeBoldText(true);
        tp=((TextView) findViewById(R.id.txt15)).getPaint();
        tp.setFakeBoldText(true);
        tp=((TextView) findViewById(R.id.txt16)).getPaint();
        tp.setFakeBoldText(true);


        // Start of the fifteen meridian rows, each built from three listeners. In this first row,
        // tapping jl_1 or img1 opens JingluoActivity with the first name, and tapping xw_1 opens
        // XueweiListActivity with that same string. A changed name must therefore be edited in all
        // three places, or the screens would disagree.
        tvMeridian1 = findViewById(R.id.jl_1);
        tvMeridian1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("手太阴肺经");
            }
        });

        // Second tap target for the same row; the image and the text must pass identical strings.
        imgMeridian1=findViewById(R.id.img1);
        imgMeridian1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("手太阴肺经");
            }
        });

        // Same name as the row's meridian views, but routed to the acupoint list instead of the
        // meridian detail.
        tvAcupoint1 = findViewById(R.id.xw_1);
        tvAcupoint1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAcupointListActivity("手太阴肺经");
            }
        });

        // Rows 2 to 12 repeat the first row's pattern with IDs jl_N, imgN and xw_N and one name
        // per row.
        tvMeridian2 = findViewById(R.id.jl_2);
        tvMeridian2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("手阳明大肠经");
            }
        });

        imgMeridian2=findViewById(R.id.img2);
        imgMeridian2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("手阳明大肠经");
            }
        });

        tvAcupoint2 = findViewById(R.id.xw_2);
        tvAcupoint2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAcupointListActivity("手阳明大肠经");
            }
        });

        tvMeridian3 = findViewById(R.id.jl_3);
        tvMeridian3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("足阳明胃经");
            }
        });

        imgMeridian3=findViewById(R.id.img3);
        imgMeridian3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("足阳明胃经");
            }
        });


        tvAcupoint3 = findViewById(R.id.xw_3);
        tvAcupoint3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAcupointListActivity("足阳明胃经");
            }
        });


        tvMeridian4 = findViewById(R.id.jl_4);
        tvMeridian4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("足太阴脾经");
            }
        });

        imgMeridian4=findViewById(R.id.img4);
        imgMeridian4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("足太阴脾经");
            }
        });

        tvAcupoint4 = findViewById(R.id.xw_4);
        tvAcupoint4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAcupointListActivity("足太阴脾经");
            }
        });

        tvMeridian5 = findViewById(R.id.jl_5);
        tvMeridian5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("手少阴心经");
            }
        });

        imgMeridian5=findViewById(R.id.img5);
        imgMeridian5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("手少阴心经");
            }
        });


        tvAcupoint5 = findViewById(R.id.xw_5);
        tvAcupoint5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAcupointListActivity("手少阴心经");
            }
        });


        tvMeridian6 = findViewById(R.id.jl_6);
        tvMeridian6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("手太阳小肠经");
            }
        });

        imgMeridian6=findViewById(R.id.img6);
        imgMeridian6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("手太阳小肠经");
            }
        });

        tvAcupoint6 = findViewById(R.id.xw_6);
        tvAcupoint6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAcupointListActivity("手太阳小肠经");
            }
        });

        tvMeridian7 = findViewById(R.id.jl_7);
        tvMeridian7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("足太阳膀胱经");
            }
        });

        imgMeridian7=findViewById(R.id.img7);
        imgMeridian7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("足太阳膀胱经");
            }
        });

        tvAcupoint7 = findViewById(R.id.xw_7);
        tvAcupoint7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAcupointListActivity("足太阳膀胱经");
            }
        });

        tvMeridian8 = findViewById(R.id.jl_8);
        tvMeridian8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("足少阴肾经");
            }
        });

        imgMeridian8=findViewById(R.id.img8);
        imgMeridian8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("足少阴肾经");
            }
        });

        tvAcupoint8 = findViewById(R.id.xw_8);
        tvAcupoint8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAcupointListActivity("足少阴肾经");
            }
        });

        tvMeridian9 = findViewById(R.id.jl_9);
        tvMeridian9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("手厥阴心包经");
            }
        });

        imgMeridian9=findViewById(R.id.img9);
        imgMeridian9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("手厥阴心包经");
            }
        });

        tvAcupoint9 = findViewById(R.id.xw_9);
        tvAcupoint9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAcupointListActivity("手厥阴心包经");
            }
        });

        tvMeridian10 = findViewById(R.id.jl_10);
        tvMeridian10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("手少阳三焦经");
            }
        });

        imgMeridian10=findViewById(R.id.img10);
        imgMeridian10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("手少阳三焦经");
            }
        });

        tvAcupoint10 = findViewById(R.id.xw_10);
        tvAcupoint10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAcupointListActivity("手少阳三焦经");
            }
        });

        tvMeridian11 = findViewById(R.id.jl_11);
        tvMeridian11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("足少阳胆经");
            }
        });

        imgMeridian11=findViewById(R.id.img11);
        imgMeridian11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("足少阳胆经");
            }
        });

        tvAcupoint11 = findViewById(R.id.xw_11);
        tvAcupoint11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAcupointListActivity("足少阳胆经");
            }
        });

        tvMeridian12 = findViewById(R.id.jl_12);
        tvMeridian12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("足厥阴肝经");
            }
        });

        imgMeridian12=findViewById(R.id.img12);
        imgMeridian12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("足厥阴肝经");
            }
        });

        tvAcupoint12 = findViewById(R.id.xw_12);
        tvAcupoint12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAcupointListActivity("足厥阴肝经");
            }
        });

        // Rows 13 to 15 follow the same three-listener pattern; only the name strings differ, and
        // they go unchanged into the "Id" extra.
        tvMeridian13 = findViewById(R.id.jl_13);
        tvMeridian13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("督脉");
            }
        });

        imgMeridian13 = findViewById(R.id.img13);
        imgMeridian13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("督脉");
            }
        });

        tvAcupoint13 = findViewById(R.id.xw_13);
        tvAcupoint13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAcupointListActivity("督脉");
            }
        });

        tvMeridian14 = findViewById(R.id.jl_14);
        tvMeridian14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("任脉");
            }
        });

        imgMeridian14 = findViewById(R.id.img14);
        imgMeridian14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("任脉");
            }
        });

        tvAcupoint14 = findViewById(R.id.xw_14);
        tvAcupoint14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAcupointListActivity("任脉");
            }
        });

        // Last meridian row, matching imgMeridian15 and tvAcupoint15; there is no sixteenth row,
        // although there are sixteen bold labels.
        tvMeridian15 = findViewById(R.id.jl_15);
        tvMeridian15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("经外奇穴");
            }
        });

        imgMeridian15 = findViewById(R.id.img15);
        imgMeridian15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeridianActivity("经外奇穴");
            }
        });

        tvAcupoint15 = findViewById(R.id.xw_15);
        tvAcupoint15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAcupointListActivity("经外奇穴");
            }
        });

        // Reflex entries fs_1 to fs_3 each pass a one-character name to openReflexActivity; they
        // have no image or list counterpart.
        tvReflex1 = findViewById(R.id.fs_1);
        tvReflex1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReflexActivity("手");
            }
        });

        tvReflex2 = findViewById(R.id.fs_2);
        tvReflex2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReflexActivity("足");
            }
        });

        tvReflex3 = findViewById(R.id.fs_3);
        tvReflex3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReflexActivity("耳");
            }
        });

        // All five containers are looked up before any listener is set, so a missing ID fails
        // here, before any of the five panels is wired.
        llText1 = findViewById(R.id.ll1);
        llText2 = findViewById(R.id.ll2);
        llText3 = findViewById(R.id.ll3);
        llText4 = findViewById(R.id.ll4);
        llText5 = findViewById(R.id.ll5);
        // The "type" extra is a plain int: ll1 sends 1, and so on up to ll5, which sends 5.
        // XueweiTxtActivity must read it as an int under the key "type", not from a Bundle string
        // like the "Id" extras.
        llText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(XueweiActivity.this, XueweiTxtActivity.class);
                intent.putExtra("type",1);
                // Starting from an activity context does not require this flag. With it, the
                // system places the new activity in the task that matches its affinity, which is
                // the current task when the affinity is this app's default.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Same as the first panel with type 2; only the literal differs across the five listeners.
        llText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(XueweiActivity.this, XueweiTxtActivity.class);
                intent.putExtra("type",2);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        llText3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(XueweiActivity.this, XueweiTxtActivity.class);
                intent.putExtra("type",3);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        llText4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(XueweiActivity.this, XueweiTxtActivity.class);
                intent.putExtra("type",4);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Last panel, type 5; the five values are contiguous, 1 through 5.
        llText5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(XueweiActivity.this, XueweiTxtActivity.class);
                intent.putExtra("type",5);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Called once the action bar exists, after setSupportActionBar in onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_overflow, menu);
        // Returning true makes the inflated menu display; returning false would hide it.
        return true;
    }

    /**
     * 打开经络
     * @param string 经络名
     */
    public void openMeridianActivity(String string) {
        // Builds an explicit intent for JingluoActivity and carries the meridian name as a String
        // under "Id". The key is a name, not a number, and the receiver must use the same key. A
        // null name would still be sent, since nothing here checks for it.
        Intent intent = new Intent(this, JingluoActivity.class);
        Bundle bundle = new Bundle();
        // The Bundle holds a single entry; putExtras merges it into the intent's extras instead of
        // replacing them.
        bundle.putString("Id", string);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 打开穴位列表
     */
    public void openAcupointListActivity(String string) {
        // Same pattern as openMeridianActivity, but it targets XueweiListActivity; both receive
        // the identical name for a given row.
        Intent intent = new Intent(this, XueweiListActivity.class);
        Bundle bundle = new Bundle();
        // The key "Id" is shared with the other two helpers, so any receiver can read the name the
        // same way.
        bundle.putString("Id", string);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 打开反射区
     */
    public void openReflexActivity(String string) {
        // Same Bundle pattern, targeting FanshequActivity; it is called only from the three reflex
        // entries, with their one-character names.
        Intent intent = new Intent(this, FanshequActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Id", string);
        intent.putExtras(bundle);
        // Starts the activity without finishing this one, so this screen stays on the back stack
        // under FanshequActivity.
        startActivity(intent);
    }
}
