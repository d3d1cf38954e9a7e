/*
 * Holds the message and three button labels of the rating dialog. create fills all four from
 * string resources of the given context. Callers may change the public fields afterwards.
 */
package playmusic.android.util2;

import android.content.Context;

import info.irotocolor.listp.R;

public class EvaluationText {
    public CharSequence message;
    public CharSequence rateLabel;
    public CharSequence neverLabel;
    public CharSequence laterLabel;

    public static EvaluationText create(Context context) {
        EvaluationText text = new EvaluationText();
        text.message = context.getString(R.string.appeval_message);
        text.rateLabel = context.getString(R.string.appeval_eval);
        text.neverLabel = context.getString(R.string.appeval_never);
        text.laterLabel = context.getString(R.string.appeval_later);
        return text;
    }
}
