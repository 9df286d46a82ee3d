/*
 * Click handler bound to one position of a CategoryAdapter: on a tap it records that position's
 * item as the owner's currentItem, then forwards the item's objId and type to the owner's
 * onItemClick.
 */
package app.list;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {
    public final CategoryAdapter owner;
    public final int position;

    public ItemClickListener(CategoryAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Set before the call so that onItemClick and later code can read the tapped item from
        // owner.currentItem.
        owner.currentItem = owner.items.get(position);
        owner.onItemClick(v, owner.currentItem.objId, owner.currentItem.type);
    }
}
