/*
 * Expands the memo to full text and appends a red collapse marker at its end.
 */
package app.yst.ui;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.solvotra.yst.YinyueDetailActivity;

public class YinyueExpandListener implements View.OnClickListener {
    public final YinyueDetailActivity activity;
    public final TextView textView;
    public YinyueExpandListener(YinyueDetailActivity activity,TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        textView.setSingleLine(false);
        textView.setEllipsize(null);
        activity.memoClickView.setVisibility(View.GONE);
        // The appended marker is five characters long, which the span below and
        // YinyueCollapseListener both count on.
        activity.memoText = activity.memoText + "↑收起显示";
        SpannableString spannableString = new
                SpannableString(activity.memoText);
        // For memo "abc" the text becomes eight characters and the span covers indexes 3 to 8,
        // colouring only the marker.
        spannableString.setSpan(new
                        ForegroundColorSpan(Color.RED),
                activity.memoText.length() - 5,
                activity.memoText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置末尾文字的颜色
        textView.setText(spannableString);
    }
}
