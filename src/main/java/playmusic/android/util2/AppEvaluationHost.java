package playmusic.android.util2;

import android.app.Activity;

/**
 * Callbacks that AppEvaluationController needs: the activity, the action for the rate button, and
 * ending the flow.
 */
public interface AppEvaluationHost {
    Activity getActivity();
    
    void openMarket();
    void dismiss();
}
