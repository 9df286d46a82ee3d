/*
 * Delayed move notice: when run, it announces a move from the stored position to the last my slot,
 * reading myItems.size() at that moment.
 */
package app.channel;

public class MoveRunnable implements Runnable {
    public final ChannelAdapter channelAdapter;
    public final int position;

    public MoveRunnable(final ChannelAdapter a, final int tt) {
        this.channelAdapter = a;
        this.position = tt;
    }

    @Override
    public void run() {
        channelAdapter.notifyItemMoved(position, channelAdapter.myItems.size() - 1 + 1);
    }
}
