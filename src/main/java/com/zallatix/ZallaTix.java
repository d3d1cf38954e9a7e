/*
 * Receives pulled items from a PullEvent and shows each newer item as a dialog. The highest
 * sequence number shown is stored in SharedPreferences so an item is not shown twice. start()
 * passes the base settings, together with the stored sequence, to a new PullEvent with this object
 * as its listener. onItem filters by sequence and the optional PullListener, and handleItem then
 * shows the dialog and stores the sequence. Accepting notifies the listener and opens the item's
 * URI; declining only notifies.
 */
package com.zallatix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.braratra.browser.pull.PullEvent;
import com.braratra.browser.pull.PullEventListener;
import com.braratra.browser.pull.PullItem;
import com.braratra.browser.pull.PullSettings;

public class ZallaTix implements PullEventListener {

    /**
     * Optional; when null, every newer item is shown and no accept or decline callbacks are made.
     */
    PullListener listener;
    /**
     * Base settings; start() builds a new settings object from it on each run.
     */
    private PullSettings settings;
    private static final String SEQUENCE_KEY = "sequence";
    private SharedPreferences preferences;
    private Context context;

    /**
     * A null settings is replaced by a default PullSettings.
     */
    private ZallaTix(Context context, PullSettings settings, PullListener listener) {
        this.context = context;
        this.listener = listener;
        if (settings == null) {
            this.settings = new PullSettings();
        } else {
            this.settings = new PullSettings(settings);
        }
    }

    /**
     * domain fills the settings key and tag its tag; both are null when reached through create or
     * createWithListener.
     */
    private ZallaTix(Context context, String tag, String domain, PullListener listener) {
        this(context, new PullSettings().setKey(domain).setTag(tag), listener);
    }

    public static ZallaTix create(Context context) {
        return createWithKeys(context, null, null);
    }

    public static ZallaTix createWithListener(Context context, PullListener listener) {
        return createFromKeys(context, null, null, listener);
    }

    public static ZallaTix createWithSettings(Context context, PullSettings settings, PullListener listener) {
        return new ZallaTix(context, settings, listener);
    }

    public static ZallaTix createWithKeys(Context context, String tag, String domain) {
        return createFromKeys(context, tag, domain, null);
    }

    public static ZallaTix createFromKeys(Context context, String tag, String domain, PullListener listener) {
        return new ZallaTix(context, tag, domain, listener);
    }

    /**
     * An empty text falls back to the string resource "ZallaTix_<suffix>" in the app
     * package, then to the default when no such resource exists.
     */
    private String resolveText(Context context, String text, String suffix, String defaultText) {
        // TextUtils.isEmpty treats null and "" alike, so either triggers the resource lookup.
        if (TextUtils.isEmpty(text)) {
            suffix = "ZallaTix_" + suffix;
            int id = context.getResources().getIdentifier(suffix, "string", context.getPackageName());
            if (id != 0) {
                text = context.getResources().getString(id);
            } else {
                text = defaultText;
            }
        }
        return text;
    }

    private void openUri(Context context, Uri uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * The dialog is closed only by its buttons. The listener field is read at click time, so a
     * later setListener still takes effect. Accept notifies the listener before opening the item's
     * URI.
     */
    public Dialog buildDialog(final Context context, final PullItem item) {
        String okText = resolveText(context, item.getPositiveText(), "ok", "OK");
        String cancelText = resolveText(context, item.getNegativeText(), "cancel", "Cancel");

        AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(false)
                .setMessage(item.getMessage())
                .setPositiveButton(okText,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (listener != null) {
                                    listener.onAccept(ZallaTix.this, item);
                                }
                                openUri(context, item.getUri());
                            }
                        })
                .setNegativeButton(cancelText,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (listener != null) {
                                    listener.onDecline(ZallaTix.this, item);
                                }
                            }
                        }).create();
        // setCancelable(false) blocks the back key; this also blocks touches outside the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public PullListener getListener() {
        return listener;
    }

    public void setListener(PullListener listener) {
        this.listener = listener;
    }

    /**
     * Overwrites the stored value unconditionally, so unlike updateSequence it can lower it;
     * commit writes synchronously.
     */
    public void saveSequence(long sequence) {
        getPreferences().edit().putLong(SEQUENCE_KEY, sequence).commit();
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Keeps the stored sequence from going down: with 5 stored, item 7 stores 7 and item 4 leaves
     * 5. The editor is committed even when nothing changed.
     */
    public void updateSequence(PullItem item) {
        long sequence = item.getSequence();
        SharedPreferences.Editor editor = getPreferences().edit();
        if (getSequence() < sequence) {
            editor.putLong(SEQUENCE_KEY, item.getSequence());
        }
        editor.commit();
    }

    @Override
    public void onStart(PullEvent event) {
    }

    @Override
    public void onError(PullEvent event, int code) {
    }

    @Override
    public void onItem(PullEvent event, PullItem item) {
        // The comparison is strict, so an item equal to the stored sequence is skipped, and the
        // listener is asked only about newer items.
        if (item.getSequence() > getSequence() && (listener == null || listener.shouldShow(this, item))) {
            handleItem(item);
        }
    }

    @Override
    public boolean isNetworkUsable(PullEvent event, NetworkInfo info) {
        return info.isConnected();
    }

    /**
     * Lazily opens the private "ZallaTix" preferences unless setPreferences has already supplied
     * others.
     */
    public SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = context.getSharedPreferences("ZallaTix", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public void showDialog(Context context, PullItem item) {
        // The sequence is stored as soon as the dialog is shown, before any button is pressed, so
        // the item counts as seen either way.
        buildDialog(context, item).show();
        updateSequence(item);
    }

    public void handleItem(PullItem item) {
        // Uses the context given at creation rather than one passed in.
        showDialog(context, item);
    }

    public void start() {
        PullEvent event = new PullEvent(context);
        // The stored sequence travels with the settings, and each call builds and starts a new
        // PullEvent.
        PullSettings ext = new PullSettings(settings).setSequence(getSequence());
        event.setListener(this);
        event.setSettings(ext);
        event.start();
    }

    public long getSequence() {
        // Returns 0 when nothing is stored, so any item with a positive sequence passes the first
        // onItem check.
        return getPreferences().getLong(SEQUENCE_KEY, 0);
    }
}
