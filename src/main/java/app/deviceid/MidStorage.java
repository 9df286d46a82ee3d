/*
 * Base for the mid storages: it holds a context and declares the support check, write and read
 * that MidManager calls.
 */
package app.deviceid;

import android.content.Context;

public abstract class MidStorage
{
  public Context context = null;

  public MidStorage(Context context)
  {
    this.context = context;
  }

  public abstract boolean isSupported();
  public abstract void saveMid(String paramString1);
  public abstract String readMid();
}
