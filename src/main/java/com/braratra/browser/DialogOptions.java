package com.braratra.browser;

import android.content.DialogInterface;

/**
 * Mutable, with every field optional. A resource id of 0 and null mean unset.
 */
public class DialogOptions {
  public int negativeTextRes;
  public CharSequence negativeText;

  public int positiveTextRes;
  public CharSequence positiveText;

  public DialogInterface.OnClickListener positiveListener;
  public DialogInterface.OnClickListener negativeListener;
}
