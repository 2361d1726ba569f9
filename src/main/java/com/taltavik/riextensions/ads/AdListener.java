/*
 * Empty marker interface for the listener stored by AdManager.setListener.
 */
package com.taltavik.riextensions.ads;

public abstract interface AdListener
{
}
