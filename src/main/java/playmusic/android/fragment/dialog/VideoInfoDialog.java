/*
 * Shows read-only details of one Video in a plain dialog. newInstance stores the Video in the
 * arguments as a Parcelable. onCreateDialog unparcels it, inflates the info layout, fills in the
 * title, channel, date, view/like/dislike counts and description, and sets the view as the dialog
 * content. The onCreate and onCreateView overrides only delegate to the superclass.
 */
package playmusic.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import info.irotocolor.listp.R;

import playmusic.android.entity.Video;

public class VideoInfoDialog extends SherlockDialogFragment {

	private static final String TAG = VideoInfoDialog.class.getSimpleName();

	private static final String ARG_VIDEO = "video";

	/**
	 * These views are filled once in onCreateDialog; nothing else in the class reads them.
	 */
	private TextView titleView;
	private TextView authorNameView;
	private TextView dateView;
	private TextView viewCountView;
	private TextView numLikesView;
	private TextView numDislikesView;
	private TextView summaryView;

	public static VideoInfoDialog newInstance(Video video) {
		
		VideoInfoDialog dlg = new VideoInfoDialog();
		Bundle args = new Bundle();
		args.putParcelable(ARG_VIDEO, video);
		dlg.setArguments(args);
		return dlg;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		Bundle args = getArguments();
		Video video = args.getParcelable(ARG_VIDEO);

		// Inflated with no parent and attachToRoot false, because setContentView below attaches
		// the view to the dialog.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_video_info, null, false);

		titleView = (TextView) view.findViewById(R.id.text_title);
		titleView.setText(video.title);
		
		authorNameView = (TextView) view.findViewById(R.id.text_author_name);
		authorNameView.setText(video.channelTitle);

		dateView = (TextView) view.findViewById(R.id.text_date);
		CharSequence dateFormat;
		// A missing publish date leaves the date line empty. Otherwise the date is shown as a
		// four-digit year, then month and day, each zero-padded and separated by slashes.
		if (video.publishedDate != null) {
			dateFormat = DateFormat.format("yyyy/MM/dd", video.publishedDate);
		} else {
			dateFormat = "";
		}
		dateView.setText(dateFormat);

		viewCountView = (TextView) view.findViewById(R.id.text_view_count);
		// Each count is passed as a format argument to a localized string resource, so its wording
		// and placement come from that string.
		viewCountView.setText(getString(R.string.view_count, video.viewCount));
		
		numLikesView = (TextView) view.findViewById(R.id.text_num_likes);
		numLikesView.setText(getString(R.string.num_likes, video.likeCount));
		
		numDislikesView = (TextView) view.findViewById(R.id.text_num_dislikes);
		numDislikesView.setText(getString(R.string.num_dislikes, video.dislikeCount));
		
		summaryView = (TextView) view.findViewById(R.id.text_summary);
		summaryView.setText(video.description);
		
		// A plain Dialog is used, so the title comes from item_video_info and the inflated layout
		// is the whole body. The back key can dismiss it.
		Dialog dialog = new Dialog(getActivity());
		dialog.setTitle(R.string.item_video_info);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
