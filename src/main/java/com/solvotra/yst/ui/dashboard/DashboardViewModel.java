package com.solvotra.yst.ui.dashboard;

import c.a.b.k;
import c.a.b.p;

public class DashboardViewModel extends p {

    public k<String> text;

    /**
     * The text holds a fixed string, set once when constructed.
     */
    public DashboardViewModel() {
        text = new k<>();
        text.g("This is dashboard fragment");
    }
}
