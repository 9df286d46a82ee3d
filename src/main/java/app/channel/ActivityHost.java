/*
 * Holds the sorting activity and a raw list that the adapter reads a tapped item's title from.
 */
package app.channel;

import com.solvotra.yst.channel.KindSortActivity;

import java.util.List;

public class ActivityHost implements ChannelAdapter.ChannelHost {
	public final KindSortActivity activity;
	public final List items;
	public ActivityHost(KindSortActivity activity, List items) {
		this.activity = activity;
		this.items = items;
	}
}
