/*
 * Keeps a device id and its companion fields in three storages keyed 1, 2 and 4, with one manager
 * built per process through getInstance. collectInfo reads the storages in key order, decodes and
 * parses each JSON record, and returns the first whose mid passes FileUtil.isValidMid. refreshMid
 * starts from that record, replaces the mid, fills an empty user id and MAC address from the
 * system, and stamps the time. It then encodes the record and writes it to each supported storage.
 * Both methods use the storages map, which the constructor fills.
 */
package app.deviceid;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import app.util.FileUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MidManager
{
  public static MidManager instance;
  /**
   * Keyed by the slots 1, 2 and 4. The fixed list in collectInfo sets the read priority, while
   * HashMap iteration sets the write order.
   */
  public Map<Integer, MidStorage>  storages = null;
  public Context appContext = null;

  // Returns the first stored info with a valid mid, checking storages in order 1, 2, 4
  public final MidInfo collectInfo()
  {
    ArrayList<Integer> localArrayList = new ArrayList<>(Arrays.asList(new Integer[]{Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(4)}));
    if (localArrayList.size() >= 0)
    {
      for (Integer localInteger : localArrayList)
      {
        MidStorage localMidStorage = this.storages.get(localInteger);
        if (localMidStorage != null)
        {
          MidInfo localMidInfo = null;
          String str = null;
          // An unsupported storage leaves str null, so that storage yields no record and the loop
          // moves on to the next key.
          if (localMidStorage.isSupported())
            str = FileUtil.decode(localMidStorage.readMid());
          if (str != null)
          {
            localMidInfo = new MidInfo();
            // An empty decoded string still produces a MidInfo with the default mid "0", which
            // must pass isValidMid before it is returned.
            if (FileUtil.isNotEmpty(str))
              try
              {
                JSONObject localJSONObject = new JSONObject(str);
                if (!localJSONObject.isNull("ui"))
                  localMidInfo.userId = localJSONObject.getString("ui");
                if (!localJSONObject.isNull("mc"))
                  localMidInfo.macAddress = localJSONObject.getString("mc");
                if (!localJSONObject.isNull("mid"))
                  localMidInfo.deviceId = localJSONObject.getString("mid");
                if (!localJSONObject.isNull("ts"))
                  localMidInfo.timestamp = localJSONObject.getLong("ts");
              }
              catch (JSONException localJSONException)
              {
                Log.w("MID",  localJSONException);
              }
          }
          // A record is returned only when its mid is valid; otherwise the next key is tried. If
          // 1, 2 and 4 all fail, a default MidInfo is returned.
          if (localMidInfo != null && FileUtil.isValidMid(localMidInfo.deviceId))
            return localMidInfo;
        }
      }
    }
    return new MidInfo();
  }

  public final void refreshMid(String paramString)
  {
    // The existing record is reused so that a stored user id and MAC address carry over; only the
    // mid is replaced every time.
    MidInfo localMidInfo = collectInfo();
    localMidInfo.deviceId = paramString;
    if (!FileUtil.isNotEmpty(localMidInfo.userId))
    {
      Context localContext = this.appContext;
      String phoneDeviceId;
      try
      {
        if (FileUtil.checkPermission(localContext, "android.permission.READ_PHONE_STATE"))
        {
          // A missing permission, a null result or any throwable leaves the user id as an empty
          // string rather than null.
          phoneDeviceId = ((TelephonyManager) localContext.getSystemService("phone")).getDeviceId();
          if (phoneDeviceId == null)
            phoneDeviceId = "";
        }
        else
        {
          Log.i("MID", "Could not get permission of android.permission.READ_PHONE_STATE");
          phoneDeviceId = "";
        }
      }
      catch (Throwable localThrowable)
      {
        Log.w("MID", localThrowable);
        phoneDeviceId = "";
      }
      localMidInfo.userId = phoneDeviceId;
    }
    if (!FileUtil.isNotEmpty(localMidInfo.macAddress))
    {
      Context localContext = this.appContext;
      String macAddress = "";
      if (FileUtil.checkPermission(localContext, "android.permission.ACCESS_WIFI_STATE"))
      {
        try
        {
          WifiManager localWifiManager = (WifiManager) localContext.getSystemService("wifi");
          if (localWifiManager != null)
            macAddress = localWifiManager.getConnectionInfo().getMacAddress();
        }
        catch (Exception localException)
        {
          Log.i("MID", "get wifi address error" + localException);
        }
      }
      else
      {
        Log.i("MID", "Could not get permission of android.permission.ACCESS_WIFI_STATE");
      }
      localMidInfo.macAddress = macAddress;
    }
    localMidInfo.timestamp = System.currentTimeMillis();
    // Encode the info and write it to every supported storage
    for (Map.Entry<Integer, MidStorage> localEntry : this.storages.entrySet())
    {
      MidStorage localMidStorage = localEntry.getValue();
      String encoded = null;
      String plain = localMidInfo.toString();
      if (localMidStorage.isSupported())
      {
        if (plain != null)
        {
          try
          {
            // Base64 flag 0 is the default mode, which can wrap its output with line breaks. Those
            // breaks and any tabs are stripped so the stored value is a single line. If encoding
            // throws, the plain JSON is stored instead.
            byte[] bytes = Base64.encode(FileUtil.encode(plain.getBytes("UTF-8")), 0);
            encoded = new String(bytes, "UTF-8").trim().replace("\t", "").replace("\n", "").replace("\r", "");
          }
          catch (Throwable localThrowable)
          {
            Log.e("MID", "decode error", localThrowable);
            encoded = plain;
          }
        }
        localMidStorage.saveMid(encoded);
      }
    }
  }

  /**
   * Synchronized lazy creation gives one manager per process. Only the first caller's context is
   * used, and the constructor converts it to the application context.
   */
  public static synchronized MidManager getInstance(Context paramContext)
  {
    if (instance == null)
      instance = new MidManager(paramContext);
    return instance;
  }

  public MidManager(Context paramContext)
  {
    this.appContext = paramContext.getApplicationContext();
    this.storages = new HashMap<>(3);
    this.storages.put(Integer.valueOf(1), new PrimaryMidStorage(this.appContext));
    this.storages.put(Integer.valueOf(2), new SecondaryMidStorage(this.appContext));
    this.storages.put(Integer.valueOf(4), new SharedPrefsMidStorage(this.appContext));
  }
}
