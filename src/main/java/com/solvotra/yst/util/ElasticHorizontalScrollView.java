/*
 * A horizontal scroll view that snaps to one of two resting offsets when the finger lifts: back to
 * 0, or to the threshold given to setThreshold. Move events go to the normal scrolling. Down and
 * up events are handled here without the superclass.
 */
package com.solvotra.yst.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ElasticHorizontalScrollView extends HorizontalScrollView {
   public float downX;
   public int threshold;

   public ElasticHorizontalScrollView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.threshold = 0;
      this.getResources().getDisplayMetrics();
   }

   public boolean onTouchEvent(MotionEvent event) {
      boolean handled = true;
      if (event == null) {
         return super.onTouchEvent(event);
      } else {
         // 0, 1 and 2 are MotionEvent's down, up and move actions. Any other action is consumed
         // without reaching the superclass.
         switch (event.getAction()) {
            case 0:
               this.downX = event.getX();
               handled = true;
               break;
            case 1:
               // Both branches use the same rule whichever way the finger moved. With threshold
               // 200, a scrollX of 120 (above 200 / 2 = 100) snaps to 200, and 80 snaps to 0. With
               // the default threshold of 0, the view always returns to 0.
               if (event.getX() - this.downX > 0.0F) {
                  if (this.getScrollX() > this.threshold / 2) {
                     this.smoothScrollTo(this.threshold, 0);
                  } else {
                     this.smoothScrollTo(0, 0);
                  }
               } else if (this.getScrollX() > this.threshold / 2) {
                  this.smoothScrollTo(this.threshold, 0);
               } else {
                  this.smoothScrollTo(0, 0);
               }

               handled = true;
               break;
            case 2:
               handled = super.onTouchEvent(event);
         }

         return handled;
      }
   }

   public void setThreshold(int threshold) {
      this.threshold = threshold;
   }
}
