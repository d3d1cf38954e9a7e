/*
 * Lets the host filter pulled items before display and react to the user's choice.
 */
package com.zallatix;

import com.braratra.browser.pull.PullItem;

public interface PullListener {
    boolean shouldShow(ZallaTix sender, PullItem item);

    void onAccept(ZallaTix sender, PullItem item);

    void onDecline(ZallaTix sender, PullItem item);

}
