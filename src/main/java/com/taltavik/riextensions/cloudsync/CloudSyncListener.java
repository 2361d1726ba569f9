/*
 * Empty marker interface for the cloud sync listener CloudSyncManager holds.
 */
package com.taltavik.riextensions.cloudsync;

public abstract interface CloudSyncListener
{
}
