package app.yst.ui;

import android.widget.Toast;

import com.solvotra.yst.R;
import com.solvotra.yst.UserPhoneActivity;

public class UserPhoneTask implements Runnable {
    public final UserPhoneActivity phoneActivity;

    public UserPhoneTask(UserPhoneActivity activity) {
        phoneActivity = activity;
    }

    @Override
    public void run() {
        // A null reply is treated as no network: the toast is shown and the submit button enabled again.
        String shu = app.util.AppUtil.httpGet(phoneActivity.buildVerifyUrl());
        if (shu != null) {
            phoneActivity.runOnUiThread(new UserPhoneShowRunnable(phoneActivity, shu));
        }else{
            phoneActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(phoneActivity, "网络无法连接", Toast.LENGTH_LONG).show();
                    phoneActivity.findViewById(R.id.btn_add).setEnabled(true);
                }
            });
        }
    }
}
