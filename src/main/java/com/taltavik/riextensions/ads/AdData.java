/*
 * Empty abstract base for ad data entries that AdManager settings may hold.
 */
package com.taltavik.riextensions.ads;

public abstract class AdData
{
}
