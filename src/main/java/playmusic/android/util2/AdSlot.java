/*
 * Holds one pending full-screen item, either an ad or a prompt, as a show action, an optional
 * dismiss action and the time it was loaded. A slot counts as loaded once it has a show action. It
 * counts as ready while it is loaded and no more than one hour old.
 */
package playmusic.android.util2;

class AdSlot {
    private static final long AD_EXPIRY_HRS = 1;
    private long loadedAtMillis;
    private Runnable showAction;
    private Runnable dismissAction;

    private AdSlot() {}

    public static AdSlot createEmpty() {
        return new AdSlot();
    }

    public boolean isExpiredAt(long time) {
        // One hour is 3,600,000 ms. An empty slot has a load time of 0, so it reads as expired
        // until markLoaded runs.
        return time > loadedAtMillis + AD_EXPIRY_HRS * 60 * 60 * 1000;
    }

    public static AdSlot loaded(Runnable showAction) {
        AdSlot slot = new AdSlot();
        slot.loadedAtMillis = System.currentTimeMillis();
        slot.showAction = showAction;
        return slot;
    }

    public void setDismissAction(Runnable dismissAction) {
        this.dismissAction = dismissAction;
    }

    public boolean isLoaded() {
        return showAction != null;
    }

    public void markLoaded(Runnable showAction) {
        this.loadedAtMillis = System.currentTimeMillis();
        this.showAction = showAction;
    }

    public boolean isExpired() {
        return isExpiredAt(System.currentTimeMillis());
    }

    public boolean isReady() {
        return isLoaded() && !isExpired();
    }

    /**
     * Call only when isLoaded is true, because an empty slot has no action to run.
     */
    public void show() {
        showAction.run();
    }

    public boolean dismiss() {
        if (dismissAction == null) {
            return false;
        }
        dismissAction.run();
        return true;
    }

}
