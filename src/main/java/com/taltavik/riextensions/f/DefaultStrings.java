/*
 * Holds two package-name strings as mutable static fields.
 */
package com.taltavik.riextensions.f;

public final class DefaultStrings
{
    public static String applicationPackage;
    public static String mainActivityPackage;
}
