/*
 * Abstract progress indicator with a message, a visibility setting and a public mode field.
 */
package com.taltavik.riextensions.ui.a;

public abstract class ProgressController
{
    public int mode;

    public abstract void setMessage(final String message);
    public abstract void setVisible(final boolean visible);
}
