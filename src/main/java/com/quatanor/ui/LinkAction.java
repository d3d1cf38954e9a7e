package com.quatanor.ui;

/**
 * Which dialog button asked for a link.
 */
public enum LinkAction
{
    /**
     * Lets allowLink refuse one button's link but not the other's.
     */
    Detail,

    DirectDownload
}
