/*
 * Callback that receives the clicked view and its bound adapter position.
 */
package app.richtext;

import android.view.View;

public interface OnItemSelectListener {

    void onItemSelect(View view, int position);
}
