package com.solvotra.yst.util;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import app.richtext.CenterHtmlTagHandler;
import app.richtext.HtmlImageGetter2;

/**
 * 显示 Html 内容的 TextView，图片（含 gif）从网络加载
 */
public class RichText extends TextView {

    public RichText(Context context) {
        super(context);
    }

    public RichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置 Html 文本
     */
    public void setRichText(String html) {
        setText(Html.fromHtml(html, new HtmlImageGetter2(this, getContext()), new CenterHtmlTagHandler()));
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
