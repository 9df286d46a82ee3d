/*
 * Callback reporting a clicked item's view, position and string value.
 */
package app.ui.widget;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position, String item);
}
