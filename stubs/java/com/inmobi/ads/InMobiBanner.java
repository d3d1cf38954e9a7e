// Stand-in for the InMobi SDK's banner (no registry serves the SDK): a plain view with a word on it.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class InMobiBanner extends TextView {

    public InMobiBanner(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }

    public void load() {
        // Fixed text, unlike the SDK's fetched ad.
        setText("Advertisement");
    }
}
