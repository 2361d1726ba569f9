/*
 * Callback that receives the index of the dialog button pressed.
 */
package com.taltavik.riextensions.ui.a;

public interface DialogListener
{
    public abstract void onDialogResult(int requestId, int buttonId, Runnable[] callbacks);
}
