/*
 * Pairs a button label with its click listener so UpdateDialogs can place buttons by position.
 */
package com.quatanor.ui;

import android.content.DialogInterface;

class DialogButton
{
    CharSequence label;
    DialogInterface.OnClickListener listener;

    DialogButton(CharSequence label, DialogInterface.OnClickListener listener)
    {
        this.label = label;
        this.listener = listener;
    }
}
