package common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A RadioGroup whose buttons are shown as one row of joined segments.
 */
public class SegmentedControlView extends RadioGroup {

    /**
     * Both constructors pass straight to RadioGroup and add no state of their own.
     */
    public SegmentedControlView(Context context) {
        super(context);
    }

    public SegmentedControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
