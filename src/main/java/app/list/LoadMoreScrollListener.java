/*
 * Calls onLoadMore when the last item becomes fully visible during a drag or fling, as long as the
 * list uses a LinearLayoutManager. onScrollStateChanged keeps isScrolling current. onScrolled
 * refreshes the item count and the last fully visible index, then checks them.
 */
package app.list;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
	
	public RecyclerView.LayoutManager layoutManager;
	public int lastVisibleItem;
	public int totalItemCount;
	public boolean isScrolling = false;
	public boolean hasScrolled = false;
	
	// 滚动中最后一项完全可见时回调
	public abstract void onLoadMore(int totalItemCount, int lastVisibleItem);
	
	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			layoutManager = recyclerView.getLayoutManager();
			RecyclerView attachedView = recyclerView;
			if(attachedView!= null){
				RecyclerView.Adapter adapter = attachedView.getAdapter();
				if(adapter!= null){
					totalItemCount = adapter.getItemCount();
				}else {
					totalItemCount = 0;
				}
			}else {
				totalItemCount = 0;
			}
			
			View view = layoutManager.findViewByPosition(((LinearLayoutManager)layoutManager).findLastCompletelyVisibleItemPosition());
			
			if(view == null){
				// With an empty adapter, -1 equals totalItemCount - 1, so onLoadMore can fire with
				// (0, -1).
				lastVisibleItem = -1;
			}else {
				lastVisibleItem = ((LinearLayoutManager)layoutManager).getPosition(view);
			}
		}
		
		if(isScrolling && totalItemCount!= lastVisibleItem){
			// With 20 items and last fully visible index 19, this calls onLoadMore(20, 19). It
			// repeats on every scroll event at the end of the list, so onLoadMore must tolerate
			// repeats.
			if(lastVisibleItem == totalItemCount - 1){
				onLoadMore(totalItemCount, lastVisibleItem);
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		if(newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING){
			isScrolling = true;
			hasScrolled = true;
		}else {
			isScrolling = false;
		}
	}
}
