/*
 * Callback reporting a view together with its previous position.
 */
package app.ui.widget;

import android.view.View;

public interface OnPositionChangeListener {
    void onPositionChange(View view, int oldPosition);
}
