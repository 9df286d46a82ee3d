/*
 * Lets ItemTouchHelper drag cells in any direction on grids or up and down otherwise, with no
 * swiping, and accepts a drop only between holders implementing ItemTouchViewHolder, handing both
 * positions to the adapter's onItemMove. It highlights the cell while a drag is active and clears
 * the highlight when the helper releases the view.
 */
package app.channel;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ChannelDragCallback extends ItemTouchHelper.Callback {

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// Holders implementing ItemTouchViewHolder lose the highlight before the base handling.
		if (viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }

		super.clearView(recyclerView, viewHolder);
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		// 拖动开始时高亮
		if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchViewHolder) {
			((ItemTouchViewHolder) viewHolder).onItemSelected();
		}
		super.onSelectedChanged(viewHolder, actionState);
	}

	/**
	 * 只在"我的"栏目之间移动，由适配器调整数据顺序
	 */
	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
						  RecyclerView.ViewHolder target) {
		// Both ends must be draggable holders; returning false leaves the data unchanged. The
		// adapter must implement ItemMoveListener, or the cast below throws.
		if (!(viewHolder instanceof ItemTouchViewHolder) || !(target instanceof ItemTouchViewHolder)) {
			return false;
		}
		((ItemMoveListener) recyclerView.getAdapter()).onItemMove(viewHolder.getAdapterPosition(),
				target.getAdapterPosition());
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		// 不支持滑动删除
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView,
						 RecyclerView.ViewHolder viewHolder) {
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		final int dragFlags;

		if (layoutManager instanceof GridLayoutManager
			|| layoutManager instanceof StaggeredGridLayoutManager) {
			dragFlags = 15; // up, down, left and right
		} else {
			dragFlags = 3; // up and down
		}
		// Example for a grid: 15 << 16 | 0 << 8 | 15 gives 0xF000F; for a plain list, 3 gives
		// 0x30003.
		final int swipeFlags = 0;
		// drag directions in the drag-state byte, swipe in the swipe-state byte, both in the idle byte
		return dragFlags << 16 | (swipeFlags << 8 | (swipeFlags | dragFlags));
	}
}
