/*
 * Displays a fixed text chosen by the string "Id" extra. The same string becomes the title and is
 * matched against a set of names to pick an asset file. The file is read as UTF-8 and parsed with
 * Html.fromHtml through an HtmlImageGetter for inline images, and most cases also set a drawable.
 */
package com.solvotra.yst;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import app.yst.ui.SearchMenuActivity;
import app.richtext.HtmlImageGetter;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class JingluoActivity extends SearchMenuActivity {
    /**
     * Stays "" until onCreate replaces it with the extra; a missing extra makes it null, and the
     * String switch then throws NullPointerException.
     */
    public String jingluoId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingluo);

        Bundle bundle = getIntent().getExtras();//得到传过来的bundle
        jingluoId = bundle.getString("Id");
        final TextView memo = (TextView) findViewById(R.id.txt_memo);
        // Bound to memo and passed to every Html.fromHtml call below, so image tags in the assets
        // resolve through it.
        final Html.ImageGetter ig = new HtmlImageGetter(this, memo);
        ImageView img = (ImageView) findViewById(R.id.imageView);
        showTitle(jingluoId);

        // A name that matches no case leaves the text and the image as the layout set them.
        switch (jingluoId) {
            case "手太阴肺经":
                memo.setText(Html.fromHtml(readAsset(this, "jingluo/jl_1.htm"), ig, null));
                img.setImageResource(R.drawable.jl_1);
                break;
            case "手阳明大肠经":
                memo.setText(Html.fromHtml(readAsset(this, "jingluo/jl_2.htm"), ig, null));
                img.setImageResource(R.drawable.jl_2);
                break;
            case "足阳明胃经":
                memo.setText(Html.fromHtml(readAsset(this, "jingluo/jl_3.htm"), ig, null));
                img.setImageResource(R.drawable.jl_3);
                break;
            case "足太阴脾经":
                memo.setText(Html.fromHtml(readAsset(this, "jingluo/jl_4.htm"), ig, null));
                img.setImageResource(R.drawable.jl_4);
                break;
            case "手少阴心经":
                memo.setText(Html.fromHtml(readAsset(this, "jingluo/jl_5.htm"), ig, null));
                img.setImageResource(R.drawable.jl_5);
                break;
            case "手太阳小肠经":
                memo.setText(Html.fromHtml(readAsset(this, "jingluo/jl_6.htm"), ig, null));
                img.setImageResource(R.drawable.jl_6);
                break;
            case "足太阳膀胱经":
                memo.setText(Html.fromHtml(readAsset(this, "jingluo/jl_7.htm"), ig, null));
                img.setImageResource(R.drawable.jl_7);
                break;
            case "足少阴肾经":
                memo.setText(Html.fromHtml(readAsset(this, "jingluo/jl_8.htm"), ig, null));
                img.setImageResource(R.drawable.jl_8);
                break;
            case "手厥阴心包经":
                memo.setText(Html.fromHtml(readAsset(this, "jingluo/jl_9.htm"), ig, null));
                img.setImageResource(R.drawable.jl_9);
                break;
            case "手少阳三焦经":
                memo.setText(Html.fromHtml(readAsset(this, "jingluo/jl_10.htm"), ig, null));
                img.setImageResource(R.drawable.jl_10);
                break;
            case "足少阳胆经":
                memo.setText(Html.fromHtml(readAsset(this, "jingluo/jl_11.htm"), ig, null));
                img.setImageResource(R.drawable.jl_11);
                break;
            case "足厥阴肝经":
                memo.setText(Html.fromHtml(readAsset(this, "jingluo/jl_12.htm"), ig, null));
                img.setImageResource(R.drawable.jl_12);
                break;
            case "督脉":
                memo.setText(Html.fromHtml(readAsset(this, "jingluo/jl_13.htm"), ig, null));
                img.setImageResource(R.drawable.jl_14);
                break;
            case "任脉":
                memo.setText(Html.fromHtml(readAsset(this, "jingluo/jl_14.htm"), ig, null));
                img.setImageResource(R.drawable.jl_13);
                break;
            // This case and the two below set text only, so the image view keeps its layout
            // content.
            case "经外奇穴":
                memo.setText(Html.fromHtml(readAsset(this, "jingluo/jl_15.htm"), ig, null));
                break;
            // These two read .txt assets from another folder but still parse them as HTML.
            case "性味":
                memo.setText(Html.fromHtml(readAsset(this, "shiwu/xingwei.txt"), ig, null));
                break;
            case "归经":
                memo.setText(Html.fromHtml(readAsset(this, "shiwu/guijing.txt"), ig, null));
                break;
        }

    }

    /**
     * Allocates a buffer of input.available() bytes, fills it with a single read and decodes it as
     * UTF-8. Any exception is printed and "" is returned, which shows as empty text.
     */
    public String readAsset(Context context, String name){
        String text = "";
        try{
            InputStream input = context.getAssets().open(name);
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            // byte buffer into a string
            text = new String(buffer, StandardCharsets.UTF_8);
        }catch(Exception e){
            e.printStackTrace();
        }
        return text;
    }


}
