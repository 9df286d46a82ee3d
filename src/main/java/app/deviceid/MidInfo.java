/*
 * Holds one device-id record and turns it into a JSON string under the short keys ui, mc, mid and
 * ts, which are the keys MidManager.collectInfo parses back.
 */
package app.deviceid;

import android.util.Log;

import app.util.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class MidInfo
{
  public String userId = null;

  public String macAddress = null;

  public String deviceId = "0";

  public long timestamp = 0L;

  @Override
  public final String toString()
  {
    JSONObject localJSONObject = new JSONObject();
    try
    {
      FileUtil.putJson(localJSONObject, "ui", this.userId);
      FileUtil.putJson(localJSONObject, "mc", this.macAddress);
      FileUtil.putJson(localJSONObject, "mid", this.deviceId);
      localJSONObject.put("ts", this.timestamp);
      return localJSONObject.toString();
    }
    catch (JSONException localJSONException)
    {
      // If a JSON error occurs, the fields added so far are still returned as text below.
      Log.w("MID",  localJSONException);
    }
    return localJSONObject.toString();
  }
}
