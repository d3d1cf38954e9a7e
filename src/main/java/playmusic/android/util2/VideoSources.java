/*
 * Static helpers that read the video sources configured in resources and build spinner adapters
 * for them. Sources come from two parallel string arrays, one of ids and one of labels. Each id is
 * kept only when a boolean resource named capabilities__ plus that id is true. Every lookup reads
 * the resources again. The isX methods compare a category's code with a string resource, so the
 * ids in the array and those strings have to agree.
 */
package playmusic.android.util2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import info.irotocolor.listp.R;

import java.util.ArrayList;
import java.util.List;

import playmusic.android.entity.Category;

public class VideoSources {
    /**
     * The adapter items are Category objects, and ArrayAdapter shows each one through its
     * toString.
     */
    private static ArrayAdapter<Category> createAdapter(Context context, List<Category> list) {
        Category[] sources = list.toArray(new Category[list.size()]);
        ArrayAdapter<Category> adp = new ArrayAdapter<Category>(context,
                android.R.layout.simple_spinner_item, sources);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adp;
    }

    public static List<Category> getSources(Context context) {
        List<Category> list = new ArrayList<Category>();
        String[] idValues = context.getResources().getStringArray(R.array.video_source_ids);
        String[] uiLabels = context.getResources().getStringArray(R.array.spinner_video_sources);
        // Labels are matched by index, so the label array needs at least as many entries as the id
        // array.
        for (int i = 0; i < idValues.length; ++i) {
            if (isCapabilityEnabled(context, idValues[i])) {
                list.add(new Category(idValues[i], uiLabels[i]));
            }
        }
        return list;
    }

    /**
     * code is a string resource id, not a source code. Returns null when that source is missing or
     * disabled.
     */
    public static Category findSource(Context context, int code) {
        List<Category> all = VideoSources.getSources(context);
        String appCode = context.getString(code);
        for (Category s : all) {
            if (TextUtils.equals(appCode, s.code)) {
                return s;
            }
        }
        return null;
    }

    public static void selectDefaultInSpinner(Context context, Spinner selector) {
        Category defaultSource = getDefaultSource(context);
        SpinnerAdapter adp = selector.getAdapter();
        if (adp == null) {
            return;
        }
        int count = adp.getCount();
        int selectIndex = 0;
        // Compares each item with the default using the item's equals. If nothing matches, or
        // there is no default, the first item stays selected.
        for (int i = 0; i < count; ++i) {
            if (adp.getItem(i).equals(defaultSource)) {
                selectIndex = i;
                break;
            }
        }
        selector.setSelection(selectIndex);
    }

    public static boolean isCapabilityEnabled(Context context, String source) {
        // For an id abc the key is capabilities__abc. A missing resource counts as disabled.
        String capabilityKey = "capabilities__" + source;
        int id = context.getResources().getIdentifier(capabilityKey, "bool",
                context.getPackageName());
        if (id == 0) {
            return false;
        }
        return context.getResources().getBoolean(id);
    }

    public static ArrayAdapter<Category> createSourcesAdapter(Context context) {
        List<Category> list = VideoSources.getSources(context);
        return createAdapter(context, list);
    }

    /**
     * True when the category's code equals the string resource codeId.
     */
    private static boolean matchesString(Category code, int codeId, Context context) {
        return TextUtils.equals(context.getString(codeId), code.code);
    }

    public static List<Category> getSourcesWithoutAll(Context context) {
        List<Category> list = VideoSources.getSources(context);
        int indexOfAll = -1;
        for (int i = 0; i < list.size(); ++i) {
            // Compares with the literal "all", not with the video_source_all resource that isAll
            // uses. Only the first match is removed.
            if (TextUtils.equals(list.get(i).code, "all")) {
                indexOfAll = i;
                break;
            }
        }
        if (indexOfAll >= 0) {
            list.remove(indexOfAll);
        }
        return list;
    }

    public static ArrayAdapter<Category> createSourcesWithoutAllAdapter(Context context) {
        List<Category> list = VideoSources.getSourcesWithoutAll(context);
        return createAdapter(context, list);
    }

    /**
     * Returns null when the configured default is not among the enabled sources.
     */
    public static Category getDefaultSource(Context context) {
        List<Category> allSources = getSources(context);
        String defaultSource = context.getString(R.string.settings__default_video_source);

        for (Category source : allSources) {
            if (TextUtils.equals(defaultSource, source.code)) {
                return source;
            }
        }
        return null;
    }

    public static boolean isAll(Category code, Context context) {
        return matchesString(code, R.string.video_source_all, context);
    }

    public static boolean isYoutube(Category code, Context context) {
        return matchesString(code, R.string.video_source_youtube, context);
    }

    public static boolean isDailymotion(Category code, Context context) {
        return matchesString(code, R.string.video_source_dailymotion, context);
    }

    public static boolean isNicovideo(Category code, Context context) {
        return matchesString(code, R.string.video_source_nicovideo, context);
    }

    public static boolean isYouku(Category code, Context context) {
        return matchesString(code, R.string.video_source_youku, context);
    }

    public static boolean is56(Category code, Context context) {
        return matchesString(code, R.string.video_source_56, context);
    }

    public static boolean isVeoh(Category code, Context context) {
        return matchesString(code, R.string.video_source_veoh, context);
    }
}
