/*
 * Collapses the memo back to one ellipsized line, undoing YinyueExpandListener.
 */
package app.yst.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvotra.yst.YinyueDetailActivity;

public class YinyueCollapseListener implements View.OnClickListener {
    public final YinyueDetailActivity activity;
    public  final TextView textView;
    public YinyueCollapseListener(YinyueDetailActivity activity , TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Drops the five-character marker that expand appended; "abc↑收起显示" becomes "abc". It
        // relies on the two listeners alternating.
        activity.memoText = activity.memoText.substring(0,activity.memoText.length()-5);
        activity.memoClickView.setVisibility(View.VISIBLE);
    }
}
