/*
 * A non-cancelable, translucent, title-less dialog whose window content is a single transparent,
 * full-size FrameLayout, which getContentLayout hands to the caller to fill.
 */
package common.backflip.android.api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class InterstitialDialog extends Dialog {

    private ViewGroup contentLayout;

    public InterstitialDialog(final Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        final FrameLayout layout = new FrameLayout(getContext());
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        layout.setBackgroundColor(Color.TRANSPARENT);
        getWindow().setContentView(layout);
        contentLayout = layout;
        // The back key does not cancel it, so the dialog closes only when code calls dismiss.
        setCancelable(false);
    }

    public ViewGroup getContentLayout() {
        return contentLayout;
    }

}
