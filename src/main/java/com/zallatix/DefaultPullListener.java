/*
 * No-op PullListener that lets every item be shown and ignores both accept and decline.
 */
package com.zallatix;

import com.braratra.browser.pull.PullItem;

public class DefaultPullListener implements PullListener {

    @Override
    public boolean shouldShow(ZallaTix sender, PullItem item) {
        return true;
    }

    @Override
    public void onAccept(ZallaTix sender, PullItem item) {

    }

    @Override
    public void onDecline(ZallaTix sender, PullItem item) {

    }
}
