/*
 * Where the update is installed from; selects which URIs the dialog offers.
 */
package com.quatanor.ui;

public enum  UpdateSource
{
    MarketApp,

    NoraApp
}
