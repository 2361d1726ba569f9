package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Scope (not served): an OAuth scope a client asks for. The
 * URI only labels the declaration; nothing reads it.
 */
public final class Scope {
    public Scope(String scopeUri) {
    }
}
