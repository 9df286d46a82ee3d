/*
 * Callback through which the drag callback passes a reorder's adapter positions.
 */
package app.channel;

/**
 * ItemTouchHelper自己在拖动过程中不会改变数据的显示顺序，需要你来实现
 */
public interface ItemMoveListener {
	void onItemMove(int from, int to);
}
