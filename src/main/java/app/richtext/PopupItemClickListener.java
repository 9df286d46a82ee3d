/*
 * Reports a popup row click to the adapter's listener as it is at click time, with the position
 * captured when the row was bound; with no listener the click is dropped.
 */
package app.richtext;

import android.view.View;

public class PopupItemClickListener implements View.OnClickListener {

    public final PopupAdapter adapter;
    public final int position;

    public PopupItemClickListener(PopupAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (null != this.adapter.listener) {
            this.adapter.listener.onItemSelect(view, this.position);
        }
    }
}
