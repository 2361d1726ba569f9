package com.taltavik.riextensions.cloudsync;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SnapshotData
{
  long timestamp;
  private Map<String, String> values = new HashMap();
  
  public SnapshotData()
  {
    updateTimestamp();
  }
  
  /**
   * An empty string parses as "{}". The timestamp comes from the "timestamp" entry when it parses
   * as a long, and otherwise from the current time.
   */
  public SnapshotData(String paramString)
    throws JSONException
  {
    this();
    if (paramString.length() == 0) {
      paramString = "{}";
    }
    JSONObject localJSONObject = new JSONObject(paramString);
    Iterator localIterator = localJSONObject.keys();
    while (localIterator.hasNext())
    {
      String str = (String)localIterator.next();
      values.put(str, localJSONObject.getString(str));
    }
    try
    {
      timestamp = Long.parseLong(localJSONObject.getString("timestamp"));
    }
    catch (Exception localException)
    {
      updateTimestamp();
    }
  }
  
  /**
   * Keeps the caller's map and writes "timestamp" into it when missing. A non-numeric timestamp
   * throws here, unlike in the string constructor.
   */
  public SnapshotData(Map<String, String> paramMap)
  {
    this();
    values = paramMap;
    if (values.containsKey("timestamp")) {
      timestamp = Long.parseLong((String)values.get("timestamp"));
    } else {
      updateTimestamp();
    }
  }
  
  public final long updateTimestamp()
  {
    // Whole seconds, e.g. 1700000000123 ms becomes 1700000000.
    timestamp = (System.currentTimeMillis() / 1000L);
    values.put("timestamp", "" + timestamp);
    return timestamp;
  }
  
  /**
   * Puts every value, as text, into this storage.
   */
  public final void writeTo(SharedPreferences paramSharedPreferences)
  {
    SharedPreferences.Editor localEditor = paramSharedPreferences.edit();
    for (Map.Entry<String, String> localEntry : values.entrySet()) {
      localEditor.putString(localEntry.getKey(), localEntry.getValue());
    }
    localEditor.commit();
  }
  
  public final String toString()
  {
    JSONObject localJSONObject = new JSONObject();
    Object[] arrayOfObject = values.keySet().toArray();
    for (int i = 0; i < arrayOfObject.length; i++) {
      try
      {
        localJSONObject.put((String)arrayOfObject[i], values.get(arrayOfObject[i]));
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    }
    return localJSONObject.toString();
  }
}
