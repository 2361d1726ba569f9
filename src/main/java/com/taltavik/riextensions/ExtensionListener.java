/*
 * Callbacks ExtensionManager forwards to registered listeners for activity results, exit and
 * resume.
 */
package com.taltavik.riextensions;

public abstract interface ExtensionListener
{
  public abstract void onActivityResult(int requestCode, int resultCode, Object data);
  
  public abstract void onExit();
  
  public abstract void onResume();
}
