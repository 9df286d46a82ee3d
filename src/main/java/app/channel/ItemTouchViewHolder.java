/*
 * Drag highlight hooks; the drag callback also accepts drops only between holders implementing it.
 */
package app.channel;

public interface ItemTouchViewHolder {
    void onItemSelected();

    void onItemClear();
}
