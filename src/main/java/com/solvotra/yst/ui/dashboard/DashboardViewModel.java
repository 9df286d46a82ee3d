/*
 * Holds a LiveData string that is seeded with fixed placeholder text at construction, ready for
 * observers to read.
 */
package com.solvotra.yst.ui.dashboard;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

public class DashboardViewModel extends ViewModel {

    public MutableLiveData<String> text;

    public DashboardViewModel() {
        text = new MutableLiveData<>();
        text.setValue("This is dashboard fragment");
    }
}
