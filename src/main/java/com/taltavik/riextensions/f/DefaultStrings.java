package com.taltavik.riextensions.f;

/**
 * Holds two shared static strings; both stay null until assigned.
 */
public final class DefaultStrings
{
    public static String primaryValue;
    public static String secondaryValue;
}
