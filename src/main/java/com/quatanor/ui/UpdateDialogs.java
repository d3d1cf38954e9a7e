/*
 * Builds the update AlertDialog. The message comes from the update info, or from a formatted
 * fallback when that is empty. The update source decides which URIs get buttons. Buttons are
 * gathered in order with no gaps and then mapped to the dialog's negative, positive and neutral
 * slots. Each click is forwarded to the given DialogListener.
 */
package com.quatanor.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.norsazo.UpdateInfo;

public class UpdateDialogs
{
    private Context context;

    private StringResources strings;

    private UpdateDialogs()
    {
    }

    public UpdateDialogs(Context context)
    {
        this.context = context;
        this.strings = new StringResources(context);
    }

    public Dialog createDialog(UpdateSource source, UpdateInfo info, final DialogListener listener)
    {
        String message = info.getMessage();
        if (TextUtils.isEmpty(message))
        {
            // Formats with the device configuration locale, for example producing "Version 2.1 is
            // available!" when no resource overrides the text.
            message = String.format(context.getResources().getConfiguration().locale,
                    strings.getStringOrDefault("available", "Version %s is available!"),
                    info.getVersionName());
        }

        final Uri detailUri;
        final Uri updateUri;
        // For MarketApp the update button opens the detail URI and there is no detail button. For
        // NoraApp the update button opens the download URI, which may be null and then drops that
        // button, and the detail button opens the detail URI.
        switch (source)
        {
            case MarketApp:
                updateUri = info.getDetailUri();
                detailUri = null;
                break;
            case NoraApp:
                updateUri = info.getDownloadUri();
                detailUri = info.getDetailUri();
                break;
            default:
                assert false;
                detailUri = null;
                updateUri = null;
        }

        // Not cancelable, so the back key does not dismiss it; the user has to press a button.
        AlertDialog.Builder b = new AlertDialog.Builder(context).setCancelable(false)
                .setMessage(message);
        // Room for at most three buttons: Later always, plus optional Update and Detail.
        DialogButton[] buttons = new DialogButton[3];

        // later button
        buttons[0] = new DialogButton(strings.getStringOrDefault("button_later", "Later"),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        listener.onLater();
                    }
                });

        // Counts filled slots, so an optional button that is absent leaves no gap.
        int numButtons = 1;
        // update button (optional)
        if (updateUri != null)
        {
            buttons[numButtons++] =
                    new DialogButton(strings.getStringOrDefault("button_update", "Update"),
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    listener.onUpdate(updateUri);
                                }
                            });
        }
        // detail button (optional)
        if (detailUri != null)
        {
            buttons[numButtons++] =
                    new DialogButton(strings.getStringOrDefault("button_detail", "Detail"),
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    listener.onDetail(detailUri);
                                }
                            });
        }

        // Index 0 (Later) is negative, 1 is positive and 2 is neutral. If Update is absent, Detail
        // moves into the positive slot. The loop stops at the first empty slot because the array
        // is packed.
        for (int i = 0; i < buttons.length; i++)
        {
            DialogButton button = buttons[i];
            if (button == null) break;

            if (i == 0)
            {
                b.setNegativeButton(button.label, button.listener);
            } else if (i == 1)
            {
                b.setPositiveButton(button.label, button.listener);
            } else if (i == 2)
            {
                b.setNeutralButton(button.label, button.listener);
            }
        }
        return b.create();
    }

    /**
     * Same as createDialog with the MarketApp source.
     */
    public Dialog createMarketDialog(UpdateInfo info, DialogListener listener)
    {
        return createDialog(UpdateSource.MarketApp, info, listener);
    }

}
