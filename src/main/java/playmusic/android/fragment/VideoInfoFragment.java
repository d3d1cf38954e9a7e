package playmusic.android.fragment;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.irotocolor.listp.R;

import playmusic.android.entity.Video;
import playmusic.android.fragment.base.BaseFragment;

/**
 * The details of a video: title, author, date, counts and description.
 */
public class VideoInfoFragment extends BaseFragment {

	private static final String ARG_VIDEO = "video";

	/**
	 * The video goes in the arguments as a Parcelable, so it is still there when the fragment is
	 * re-created.
	 */
	public static VideoInfoFragment newInstance(Video video) {
		VideoInfoFragment f = new VideoInfoFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_VIDEO, video);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Never null here when the fragment is made by newInstance.
		Video video = getArguments().getParcelable(ARG_VIDEO);
		// A missing publish date shows as empty text; the three counts are formatted into their
		// string resources.
		View view = inflater.inflate(R.layout.fragment_video_info, container, false);
		((TextView) view.findViewById(R.id.text_title)).setText(video.title);
		((TextView) view.findViewById(R.id.text_author_name)).setText(video.channelTitle);
		((TextView) view.findViewById(R.id.text_date)).setText(video.publishedDate == null ? ""
				: DateFormat.format("yyyy/MM/dd", video.publishedDate));
		((TextView) view.findViewById(R.id.text_view_count)).setText(getString(R.string.view_count, video.viewCount));
		((TextView) view.findViewById(R.id.text_num_likes)).setText(getString(R.string.num_likes, video.likeCount));
		((TextView) view.findViewById(R.id.text_num_dislikes)).setText(getString(R.string.num_dislikes, video.dislikeCount));
		((TextView) view.findViewById(R.id.text_summary)).setText(video.description);
		return view;
	}
}
