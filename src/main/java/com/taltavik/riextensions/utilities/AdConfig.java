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
  
  public Object get(Object paramObject)
  {
    return table.get(paramObject);
  }
  
  public Object put(Object paramObject1, Object paramObject2)
  {
    return table.put(paramObject1, paramObject2);
  }
}
