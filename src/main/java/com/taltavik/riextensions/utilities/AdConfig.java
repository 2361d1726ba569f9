package com.taltavik.riextensions.utilities;

import java.util.Hashtable;

/**
 * A table of named values: the settings handed to ExtensionManager.initialise, the ad tables of
 * AdManager and the event parameters gathered for analytics. Like the Hashtable it wraps, it takes
 * no null keys or values.
 */
public class AdConfig
{
  public Hashtable<Object, Object> table = new Hashtable<Object, Object>();
  
  public Object get(Object key)
  {
    return table.get(key);
  }
  
  public Object put(Object key, Object value)
  {
    return table.put(key, value);
  }
}
