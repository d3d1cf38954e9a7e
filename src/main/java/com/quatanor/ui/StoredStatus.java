/*
 * Status and epoch-millisecond time read back by CheckStatusStore.
 */
package com.quatanor.ui;

class StoredStatus
{
    int status;

    long time;
}
