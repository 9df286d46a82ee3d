/*
 * Menu for breathing methods. An image opens HuxiTxtActivity, and ten cards, hx1 to hx10, each
 * call openDetail with their own number. openDetail starts HuxiDetailActivity with that number as
 * the "Id" extra. The ten labels txt1 to txt10 are drawn in fake bold.
 */
package com.solvotra.yst;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.yst.ui.SearchMenuActivity;

public class HuxiActivity extends SearchMenuActivity {

    /**
     * The ten card fields exist to attach listeners; each card's number matches both its view id
     * and the Id it passes.
     */
    public CardView card1;
    public CardView card2;
    public CardView card3;
    public CardView card4;
    public CardView card5;
    public CardView card6;
    public CardView card7;
    public CardView card8;
    public CardView card9;
    public CardView card10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huxi);

		//标题栏
		showTitle("呼吸疗法");

        ImageView view;

        // The intro image starts HuxiTxtActivity with no extras.
        view = (ImageView)findViewById(R.id.huxitxt);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clicked) {
                Intent intent = new Intent(HuxiActivity.this, HuxiTxtActivity.class);
                HuxiActivity.this.startActivity(intent);

            }
        });


        // Card 1 passes 1; each later card repeats this pattern with its own number.
        card1 = (CardView)findViewById(R.id.hx1);
        card1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clicked) {
                openDetail(1);
            }
        });

        card2 = (CardView)findViewById(R.id.hx2);
        card2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clicked) {
                openDetail(2);
            }
        });

        card3 = (CardView)findViewById(R.id.hx3);
        card3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clicked) {
                openDetail(3);
            }
        });

        card4 = (CardView)findViewById(R.id.hx4);
        card4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clicked) {
                openDetail(4);
            }
        });

        card5 = (CardView)findViewById(R.id.hx5);
        card5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clicked) {
                openDetail(5);
            }
        });

        card6 = (CardView)findViewById(R.id.hx6);
        card6.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clicked) {
                openDetail(6);
            }
        });

        card7 = (CardView)findViewById(R.id.hx7);
        card7.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clicked) {
                openDetail(7);
            }
        });

        card8 = (CardView)findViewById(R.id.hx8);
        card8.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clicked) {
                openDetail(8);
            }
        });

        card9 = (CardView)findViewById(R.id.hx9);
        card9.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clicked) {
                openDetail(9);
            }
        });

        // The last card passes 10, the highest Id this screen sends.
        card10 = (CardView)findViewById(R.id.hx10);
        card10.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clicked) {
                openDetail(10);
            }
        });

        TextView txt;
        txt = (TextView)findViewById(R.id.txt1);
        // setFakeBoldText thickens the drawn strokes, so the labels look bold whatever typeface
        // the layout gives them.
        txt.getPaint().setFakeBoldText(true);
        txt = (TextView)findViewById(R.id.txt2);
        txt.getPaint().setFakeBoldText(true);
        txt = (TextView)findViewById(R.id.txt3);
        txt.getPaint().setFakeBoldText(true);
        txt = (TextView)findViewById(R.id.txt4);
        txt.getPaint().setFakeBoldText(true);
        txt = (TextView)findViewById(R.id.txt5);
        txt.getPaint().setFakeBoldText(true);
        txt = (TextView)findViewById(R.id.txt6);
        txt.getPaint().setFakeBoldText(true);
        txt = (TextView)findViewById(R.id.txt7);
        txt.getPaint().setFakeBoldText(true);
        txt = (TextView)findViewById(R.id.txt8);
        txt.getPaint().setFakeBoldText(true);
        txt = (TextView)findViewById(R.id.txt9);
        txt.getPaint().setFakeBoldText(true);
        txt = (TextView)findViewById(R.id.txt10);
        txt.getPaint().setFakeBoldText(true);

	}

    /**
     * Packs index as the int "Id" extra; for example, card 7 sends Id 7. A null index would throw
     * when auto-unboxed.
     */
    public void openDetail(Integer index) {
        Intent intent = new Intent(this, HuxiDetailActivity.class);
        //传递参数
        Bundle extras = new Bundle();
        extras.putInt("Id", index);
        intent.putExtras(extras);
        this.startActivity(intent);
    }

}
