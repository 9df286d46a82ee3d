package com.solvotra.yst.ui.home;

import c.a.b.k;
import c.a.b.p;

public class HomeViewModel extends p {

    public k<String> text;

    /**
     * The text holds a fixed string, set once when constructed.
     */
    public HomeViewModel() {
        text = new k<>();
        text.g("This is home fragment");
    }
}
