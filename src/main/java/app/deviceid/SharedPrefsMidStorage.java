/*
 * Stores the encoded mid string in the app's default SharedPreferences under one fixed key.
 * isSupported always returns true, so MidManager always reads and writes here.
 */
package app.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.util.FileUtil;

public final class SharedPrefsMidStorage extends MidStorage
{
  public SharedPrefsMidStorage(Context paramContext)
  {
    super(paramContext);
  }

  @Override
  public final boolean isSupported()
  {
    return true;
  }

  @Override
  public final void saveMid(String paramString)
  {
    // Locking on this instance keeps a read from interleaving with a write through the same
    // object. commit writes synchronously, and its boolean result is ignored.
    synchronized (this)
    {
      Log.i("MID", "write mid to sharedPreferences");
      SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
      localEditor.putString(FileUtil.decode("4kU71lN96TJUomD1vOU9lgj9Tw=="), paramString);
      localEditor.commit();
      return;
    }
  }

  @Override
  public final String readMid()
  {
    synchronized (this)
    {
      Log.i("MID", "read mid from sharedPreferences");
      // Returns null when the key has never been written.
      String str = PreferenceManager.getDefaultSharedPreferences(this.context).getString(FileUtil.decode("4kU71lN96TJUomD1vOU9lgj9Tw=="), null);
      return str;
    }
  }
}
