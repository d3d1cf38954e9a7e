/*
 * Drives a segmented radio control for choosing a video source. The constructor builds a map from
 * button id to source category. It keeps only YouTube, Dailymotion and Nicovideo sources whose
 * capability check passes. bind then finds the control in a view, removes buttons that are not in
 * the map, styles the rest, checks the default source and starts reporting changes to the
 * listener. getSelectedSource and the listener both turn a button id back into a category through
 * the same map.
 */
package playmusic.android.util2;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.view.View;
import android.widget.RadioGroup;

import common.widget.SegmentedControlView;

import info.irotocolor.listp.R;

import java.util.List;

import playmusic.android.entity.Category;

public class VideoSourceSelector implements RadioGroup.OnCheckedChangeListener {

    private Context context;

    private SegmentedControlView sourceControl;

    private VideoSourceListener listener;

    /**
     * Keyed by radio button id. Only sources that have a visible button are present.
     */
    private SparseArrayCompat<Category> selectedSources = new SparseArrayCompat<Category>();

    public VideoSourceSelector(Context context) {
        this(context, false);
    }

    /**
     * When the flag is true, the source list leaves out the entry whose code is "all".
     */
    public VideoSourceSelector(Context context, boolean allWithoutOption) {
        this.context = context;
        populateSources(allWithoutOption);
    }

    private Category sourceAt(int buttonId) {
        // Returns null for an unknown id, including -1 when nothing is checked.
        return selectedSources.get(buttonId, null);
    }

    private void populateSources(boolean allWithoutOption) {
        List<Category> sources = (allWithoutOption ? VideoSources.getSourcesWithoutAll(context)
                : VideoSources.getSources(context));
        for (Category cat : sources) {
            int buttonId = 0;
            boolean visible = false;
            // Any other category, such as an "all" entry, keeps visible false and gets no button.
            if (VideoSources.isYoutube(cat, context)) {
                buttonId = R.id.button_source_youtube;
                visible = Capabilities.isYoutubeEnabled(context);
            } else if (VideoSources.isDailymotion(cat, context)) {
                buttonId = R.id.button_source_dailymotion;
                visible = Capabilities.isDailymotionEnabled(context);
            } else if (VideoSources.isNicovideo(cat, context)) {
                buttonId = R.id.button_source_nicovideo;
                visible = Capabilities.isNicovideoEnabled(context);
            }
            if (visible) {
                selectedSources.put(buttonId, cat);
            }
        }
    }

    /**
     * Drops the control, so bind must run again before getSelectedSource is used.
     */
    public void release() {
        sourceControl = null;
    }

    public void bind(View v) {
        sourceControl = (SegmentedControlView) v.findViewById(R.id.segmented_control_video_sources);
        if (sourceControl == null) {
            throw new IllegalArgumentException("SegmentedControlView is null");
        }
        setupControl();

        // A resource flag decides whether the control is shown at all. It is set up either way.
        boolean showSpinner = context.getResources().getBoolean(
                R.bool.capabilities__video_source_pulldown);
        sourceControl.setVisibility(showSpinner ? View.VISIBLE : View.GONE);
    }

    public void setListener(VideoSourceListener listener) {
        this.listener = listener;
    }

    protected void setupControl() {
        for (int i = 0; i < sourceControl.getChildCount(); ++i) {
            View radio = sourceControl.getChildAt(i);
            // Buttons whose id has no source are removed. i is decremented because the next child
            // moves into this index.
            int index = selectedSources.indexOfKey(radio.getId());
            if (index == -1) {
                sourceControl.removeView(radio);
                --i;
            }
        }
        int count = sourceControl.getChildCount();
        for (int i = 0; i < count; ++i) {
            View v = sourceControl.getChildAt(i);
            int background;
            // With one button it gets the "first" background. With two, they get the first and
            // last backgrounds.
            if (i == 0) {
                background = R.drawable.segmented_button_background_first;
            } else if (i < count - 1) {
                background = R.drawable.segmented_button_background_middle;
            } else {
                background = R.drawable.segmented_button_background_last;
            }
            v.setBackgroundResource(background);
        }
        // The default is checked before the listener is attached, so the initial selection is not
        // reported to the listener.
        selectCurrent();

        sourceControl.setOnCheckedChangeListener(this);
    }

    protected void selectCurrent() {
        // When there is no default source, nothing is checked.
        Category code = VideoSources.getDefaultSource(context);
        if (code != null) {
            int id;
            if (VideoSources.isYoutube(code, context)) {
                id = R.id.button_source_youtube;
            } else if (VideoSources.isDailymotion(code, context)) {
                id = R.id.button_source_dailymotion;
            } else if (VideoSources.isNicovideo(code, context)) {
                id = R.id.button_source_nicovideo;
            } else {
                // Throws if the configured default is a source this control has no button for,
                // such as "all".
                throw new IllegalArgumentException("Unsupported video source:" + code.code);
            }
            sourceControl.check(id);
        }
    }

    public Category getSelectedSource() {
        int id = sourceControl.getCheckedRadioButtonId();
        return sourceAt(id);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Category source = sourceAt(checkedId);
        // With no listener set, changes are ignored.
        if (listener != null) {
            listener.onSourceSelected(source);
        }
    }
}
