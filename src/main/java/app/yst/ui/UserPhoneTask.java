package app.yst.ui;

import android.os.Looper;
import android.widget.Toast;

import com.solvotra.yst.UserPhoneActivity;

public class UserPhoneTask implements Runnable {
    public final UserPhoneActivity phoneActivity;

    public UserPhoneTask(UserPhoneActivity activity) {
        phoneActivity = activity;
    }

    @Override
    public void run() {
        // A null reply is treated as no network; the toast needs a Looper on this worker thread, and
        // loop() then blocks it.
        String shu = c.b.h.a.s.Q(phoneActivity.buildVerifyUrl());
        if (shu != null) {
            phoneActivity.runOnUiThread(new UserPhoneShowRunnable(phoneActivity, shu));
        }else{
            Looper.prepare();
            Toast.makeText(phoneActivity, "网络无法连接", Toast.LENGTH_LONG).show();
            Looper.loop();
        }
    }
}
