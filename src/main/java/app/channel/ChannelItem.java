/*
 * Plain data for one channel cell: a drawable resource id and a title.
 */
package app.channel;

public class ChannelItem {
	public int iconRes;
    public String title;
}
