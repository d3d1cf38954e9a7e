package com.quatanor.ui;

import android.net.Uri;

/**
 * Receives the button choice from the update dialog.
 */
public interface DialogListener
{
    // called when later button in the dialog is pressed
    void onLater();

    // called when detail button in the dialog is pressed
    void onDetail(Uri uri);

    // called when update button in the dialog is pressed
    void onUpdate(Uri uri);
}
