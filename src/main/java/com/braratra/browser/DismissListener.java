package com.braratra.browser;

import android.content.DialogInterface;

/**
 * Positive button action used when no listener is supplied.
 */
final class DismissListener implements DialogInterface.OnClickListener {
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
