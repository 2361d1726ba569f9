/*
 * Anything that can be displayed on demand through show().
 */
package com.taltavik.riextensions.ui.a;

public interface Showable
{
    public void show();
}
