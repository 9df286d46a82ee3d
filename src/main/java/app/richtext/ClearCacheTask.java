/*
 * Clears Glide's disk cache on whichever thread runs it; CacheCleaner starts it on a new thread.
 */
package app.richtext;

import android.content.Context;

import com.bumptech.glide.Glide;

public class ClearCacheTask implements Runnable {

    public final Context context;

    public ClearCacheTask(CacheCleaner cacheCleaner, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Glide.get(this.context).clearDiskCache();
    }
}
