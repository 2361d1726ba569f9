package com.taltavik.riextensions;

/**
 * Callbacks ExtensionManager forwards to each registered listener, in registration order.
 */
public abstract interface ExtensionListener
{
  public abstract void onActivityResult(int paramInt1, int paramInt2, Object paramObject);
  
  public abstract void onExit();
  
  public abstract void onResume();
}
