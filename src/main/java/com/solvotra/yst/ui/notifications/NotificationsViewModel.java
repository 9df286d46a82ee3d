/*
 * Holds one observable string that is set to a fixed notifications message as soon as the view
 * model is created.
 */
package com.solvotra.yst.ui.notifications;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

public class NotificationsViewModel extends ViewModel {

    public MutableLiveData<String> text;

    public NotificationsViewModel() {
        text = new MutableLiveData<>();
        text.setValue("This is notifications fragment");
    }
}
