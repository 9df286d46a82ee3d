package com.solvotra.yst.ui.notifications;

import c.a.b.k;
import c.a.b.p;

public class NotificationsViewModel extends p {

    public k<String> text;

    public NotificationsViewModel() {
        text = new k<>();
        // The view model seeds its own placeholder text, so observers see a value before any other
        // code sets one.
        text.g("This is notifications fragment");
    }
}
