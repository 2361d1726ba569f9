/*
 * Holds one snapshot as a string map that always carries a "timestamp" entry, mirrored in the
 * timestamp field in whole seconds. A snapshot can be built empty, from JSON text or from an
 * existing map. toString turns the map back into JSON, writeTo copies it into SharedPreferences,
 * and CloudSyncManager.compareByTimestamp orders snapshots by the field.
 */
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
  
  public SnapshotData(String json)
    throws JSONException
  {
    this();
    // Empty text is treated as an empty object, giving a snapshot with only a fresh timestamp.
    if (json.length() == 0) {
      json = "{}";
    }
    JSONObject object = new JSONObject(json);
    Iterator keys = object.keys();
    while (keys.hasNext())
    {
      String key = (String)keys.next();
      values.put(key, object.getString(key));
    }
    try
    {
      // A missing or non-numeric "timestamp" falls back to the current time, and updateTimestamp
      // then overwrites the copied entry.
      timestamp = Long.parseLong(object.getString("timestamp"));
    }
    catch (Exception e)
    {
      updateTimestamp();
    }
  }
  
  public SnapshotData(Map<String, String> map)
  {
    this();
    // The caller's map is used as is, so updateTimestamp writes into it, and a non-numeric
    // "timestamp" entry throws NumberFormatException.
    values = map;
    if (values.containsKey("timestamp")) {
      timestamp = Long.parseLong(values.get("timestamp"));
    } else {
      updateTimestamp();
    }
  }
  
  public final long updateTimestamp()
  {
    // Milliseconds are cut to whole seconds, so 5999 ms gives 5.
    timestamp = (System.currentTimeMillis() / 1000L);
    values.put("timestamp", "" + timestamp);
    return timestamp;
  }
  
  /**
   * Puts every value, as text, into this storage.
   */
  public final void writeTo(SharedPreferences preferences)
  {
    SharedPreferences.Editor editor = preferences.edit();
    for (Map.Entry<String, String> entry : values.entrySet()) {
      editor.putString(entry.getKey(), entry.getValue());
    }
    // commit() writes synchronously; its success result is not checked.
    editor.commit();
  }
  
  public final String toString()
  {
    JSONObject object = new JSONObject();
    Object[] keys = values.keySet().toArray();
    for (int i = 0; i < keys.length; i++) {
      try
      {
        // A key that JSONObject rejects is printed and skipped while the rest are still written.
        object.put((String)keys[i], values.get(keys[i]));
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    return object.toString();
  }
}
