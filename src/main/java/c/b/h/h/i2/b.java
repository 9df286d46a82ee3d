/*
 * A Runnable that re-checks its owner's RecyclerView on each run and posts itself back to that
 * view until it is ready. It stops for good when the view is null or detached, or when the
 * holder's state rules it out.
 */
package c.b.h.h.i2;

import android.support.v7.widget.RecyclerView;

public class b implements Runnable{
    public final a d;
    public final a.f_2 b;
    public final int c;

    public b(a owner, a.f_2 holder, int position){
        this.d = owner;
        this.b = holder;
        this.c = position;
    }

    @Override
    public void run() {
        RecyclerView r = d.r;
        if(r==null||!r.isAttachedToWindow())return;//已无效
        // If the holder has k set or its e.g() returns -1, the run ends without re-posting, so the
        // retry loop stops here.
        if(b.k||b.e.g()==-1)return;

        RecyclerView.j ani = r.getItemAnimator();
        if (ani != null && ani.h()){
            //动画过程中
            r.post(this);
            return;
        }
        // Any p_2 entry whose l is false re-posts the task and returns. The loop only completes
        // once every entry has l set.
        for(int i=0;i<d.p_2.size();i++){
            if(!d.p_2.get(i).l){
                //有下级动画执行
                r.post(this);
                return;
            }
        }
    }
}
