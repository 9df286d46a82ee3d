/*
 * Cleans up after a fly animation: the end callback removes the bitmap copy from its container and
 * shows the original view if it is still hidden.
 */
package app.channel;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

public class FlyAnimationListener implements Animation.AnimationListener {

	public final ViewGroup root;
	public final ImageView iv;
	public final View tv;

	public FlyAnimationListener(ChannelAdapter ca, ViewGroup root, ImageView iv, View tv) {
		this.root = root;
		this.iv = iv;
		this.tv = tv;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		root.removeView(iv);
		// Only INVISIBLE is undone, so a view set to GONE in the meantime stays gone.
		if (tv.getVisibility() == View.INVISIBLE) {
			tv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
