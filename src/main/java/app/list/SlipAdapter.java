/*
 * Wraps another RecyclerView adapter so each row can slide sideways to reveal a delete area. Each
 * created row places the wrapped adapter's item view, stretched to screen width, beside a delete
 * area built from contentLayoutId, inside a horizontal scroll view. Binding and counting are
 * delegated to the wrapped adapter. Taps on the delete area go to a SlipClickListener, which
 * reports through callback and refreshes according to slipMode. wrappedAdapter, contentLayoutId
 * and callback must be set before rows are created or tapped.
 */
package app.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solvotra.yst.R;
import com.solvotra.yst.util.ElasticHorizontalScrollView;

public class SlipAdapter extends RecyclerView.Adapter {

    /**
     * A null value is handled only by getItemCount, which then reports zero rows.
     */
    public RecyclerView.Adapter wrappedAdapter;
    public SlipDeleteCallback callback;
    //删除区域View的layout文件
    public int contentLayoutId;
    //滑动删除后的刷新方式，0 为移除条目
    public int slipMode = 0;
    //删除view占的宽度
    public int deleteWidth = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_slip, parent, false);
        LinearLayout contentLayout = ((LinearLayout) itemView.findViewById(R.id.content_ll));
        LinearLayout deleteLayout = ((LinearLayout) itemView.findViewById(R.id.delete_ll));
        deleteLayout.addView(LayoutInflater.from(parent.getContext()).inflate(contentLayoutId, null, false));
        // Screen-width content fills the visible row, so the delete area starts off-screen and
        // shows only once the row is scrolled.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(parent.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView.ViewHolder contentViewHolder = wrappedAdapter.onCreateViewHolder(parent, viewType);
        contentViewHolder.itemView.setLayoutParams(layoutParams);
        contentLayout.addView(contentViewHolder.itemView);
        return new SlipViewHolder(itemView, contentViewHolder, deleteWidth);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SlipViewHolder slipViewHolder = (SlipViewHolder) holder;
        // The wrapped adapter binds its own holder, so its binding code needs no change to be
        // wrapped.
        wrappedAdapter.onBindViewHolder(slipViewHolder.contentHolder, position);
        slipViewHolder.deleteView.setOnClickListener(new SlipClickListener(this, slipViewHolder, position));

    }

    @Override
    public int getItemCount() {
        return wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0;
    }

    public interface SlipDeleteCallback {
        void onDelete(int pos);
    }

    public static class SlipViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView.ViewHolder contentHolder;
        public View deleteView;
        public ElasticHorizontalScrollView scrollView;

        public SlipViewHolder(View itemView, final RecyclerView.ViewHolder contentHolder, int deleteWidth) {
            super(itemView);
            this.contentHolder = contentHolder;
            deleteView = itemView.findViewById(R.id.delete_ll);
            scrollView = (ElasticHorizontalScrollView) itemView.findViewById(R.id.ElasticHorizontalScrollView);
            // A width of zero means the delete layout's measured width is used instead. It is read
            // in a posted Runnable because getWidth returns 0 before layout.
            if (deleteWidth == 0) {
                deleteView.post(new Runnable() {
                    @Override
                    public void run() {
                        int myThreshold = deleteView.getWidth();
                        scrollView.setThreshold(myThreshold);
                    }
                });
            } else {
                // Otherwise the delete area gets deleteWidth in pixels, and the same value is
                // passed to setThreshold.
                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(deleteWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                deleteView.setLayoutParams(layoutParams);
                scrollView.setThreshold(deleteWidth);
            }
        }
    }
}
