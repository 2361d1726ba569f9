/*
 * Three-step contract for a save sync backend, each step returning success.
 */
package com.taltavik.riextensions.cloudsave;

public interface DataSyncHandler
{
    public boolean init();
    public boolean fetchData();
    public boolean commitData();
}
