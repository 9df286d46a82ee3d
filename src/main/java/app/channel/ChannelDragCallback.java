package app.channel;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class ChannelDragCallback extends c.b.h.h.i2.a.d_2 {

	@Override
	public void a(RecyclerView recyclerView, RecyclerView.a0 viewHolder) {
		// Holders implementing ItemTouchViewHolder are highlighted before the base handling.
		if (viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewHolder.onItemSelected();
        }

		super.a(recyclerView, viewHolder);
	}

	@Override
	public int e(RecyclerView recyclerView,
						 RecyclerView.a0 viewHolder) {
		RecyclerView.m layoutManager = recyclerView.getLayoutManager();
		final int dragFlags;

		if (layoutManager instanceof GridLayoutManager
			|| layoutManager instanceof StaggeredGridLayoutManager) {
			// 15 is up|down|left|right (1|2|4|8), and 3 is up|down.
			dragFlags = 15; // up, down, left and right
		} else {
			dragFlags = 3; // up and down
		}
		// Swipe is off. For a grid the result is 15<<16 | 15 = 0xF000F.
		final int swipeFlags = 0;
		// drag directions in the drag-state byte, swipe in the swipe-state byte, both in the idle byte
		return dragFlags << 16 | (swipeFlags << 8 | (swipeFlags | dragFlags));
	}
}
