/*
 * Makes header rows five spans wide and each channel item one span, by asking the adapter for the
 * view type at each position.
 */
package app.channel;

import android.support.v7.widget.GridLayoutManager;

import com.solvotra.yst.channel.KindSortActivity;

public class ChannelSpanLookup extends GridLayoutManager.SpanSizeLookup {
	public final ChannelAdapter channelAdapter;

	public ChannelSpanLookup(KindSortActivity channelActivity, ChannelAdapter channelAdapter) {
		this.channelAdapter = channelAdapter;
	}

	@Override
	public int getSpanSize(int position) {
		int viewType = channelAdapter.getItemViewType(position);
		return (viewType == 1 || viewType == 3) ? 1 : 5;
	}
}
