/*
 * Shows the honor total and its records from one reply.
 */
package app.yst.ui;

import android.widget.TextView;

import com.solvotra.yst.R;
import com.solvotra.yst.UserRongyuActivity;

public class UserRongyuShowRunnable implements Runnable {

    public final UserRongyuActivity activity;
    public final  String text;

    public UserRongyuShowRunnable( UserRongyuActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }
    public void run(){
        // The reply must hold a "^": "X^Y" shows X in myrongyu and passes Y to parseRecords before
        // the list is set up.
        String[] allinfo = text.split("\\^");
        TextView tv_myrongyu = activity.findViewById(R.id.myrongyu);
        tv_myrongyu.setText(allinfo[0]);
        UserRongyuActivity.parseRecords(activity,allinfo[1]);
        activity.setupRecyclerView();
    }
}
