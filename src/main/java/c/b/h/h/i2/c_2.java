/*
 * Implements RecyclerView.h_2 and holds only a final reference to the owning a, passed in at
 * construction.
 */
package c.b.h.h.i2;

import android.support.v7.widget.RecyclerView;

public class c_2 implements RecyclerView.h_2 {

    public final a a;

    public c_2(a owner){
        this.a = owner;
    }
}
