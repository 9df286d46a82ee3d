/*
 * Click handler that flips the play-mode flag app.loginFlag of the AudioController's application,
 * swaps the loop button icon and shows a short toast naming the new mode.
 */
package app.ui.widget;

import android.view.View;
import android.widget.Toast;

import com.solvotra.yst.R;
import com.solvotra.yst.widget.AudioController;

public class PlayModeClickListener implements View.OnClickListener {
    public final AudioController controller;

    public PlayModeClickListener(AudioController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Toggle play mode between loop and single/repeat
        String toastMessage;
        // The flag is read before it is inverted. So true selects the loop icon and loop toast,
        // and false selects the single-repeat ones; the inversion happens only after the UI
        // change.
        if (controller.app.loginFlag) {
            // loop mode
            controller.loopButton.setImageResource(R.drawable.xunhuan);  // loop icon
            toastMessage = "循环播放";
        } else {
            // repeat single mode
            controller.loopButton.setImageResource(R.drawable.chongfu);  // single repeat icon
            toastMessage = "单曲播放";
        }
        Toast.makeText(controller.context, toastMessage, Toast.LENGTH_SHORT).show();
        controller.app.loginFlag = !controller.app.loginFlag; // Toggle mode
    }
}
