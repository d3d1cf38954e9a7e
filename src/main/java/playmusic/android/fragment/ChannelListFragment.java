package playmusic.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import info.irotocolor.listp.R;

import common.volley.ImageLoaderFactory;
import playmusic.android.AppConfig;
import playmusic.android.activity.ChannelVideoListActivity;
import playmusic.android.entity.Channel;
import playmusic.android.entity.VideoPage;
import playmusic.android.fragment.base.BaseFragment;
import playmusic.android.network.JsonVideoRequest;
import playmusic.android.util2.ImageLoadHelper;
import playmusic.android.util2.YoutubeSearchUris;

/**
 * YouTube channels matching a query; a tap opens the channel's videos.
 */
public class ChannelListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Key of the search text in the arguments; it is read once, in onCreateView.
	 */
	private static final String ARG_QUERY = "query";
	/**
	 * Number of channels asked for in the single request; this list is not paged any further.
	 */
	private static final int MAX_RESULTS = 20;

	private ArrayAdapter<Channel> adapter;
	private TextView emptyView;
	/**
	 * Kept so the request tagged with this fragment can be cancelled when its view goes.
	 */
	private RequestQueue requestQueue;

	/**
	 * The channel's videos open in their own screen whether or not the host uses fragments.
	 */
	public static Fragment newInstance(String query, boolean useFragment) {
		Bundle args = new Bundle();
		args.putString(ARG_QUERY, query);
		ChannelListFragment f = new ChannelListFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_list, container, false);
		adapter = new ChannelAdapter(getActivity(), ImageLoaderFactory.create(getActivity(), AppConfig.CACHE_NAME));
		ListView listView = (ListView) view.findViewById(R.id.listview);
		emptyView = (TextView) view.findViewById(R.id.text_empty);
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		String url = new YoutubeSearchUris(getString(R.string.youtube_api_key), MAX_RESULTS)
				.channelSearchUri(getArguments().getString(ARG_QUERY)).toString();
		JsonVideoRequest request = new JsonVideoRequest(url, listener, errorListener);
		// The fragment itself is the tag, so onDestroyView cancels only this screen's request.
		request.setTag(this);
		requestQueue = ImageLoaderFactory.getRequestQueue(getActivity(), AppConfig.REQUEST_QUEUE_OPTION);
		requestQueue.add(request);
		// The spinner stays on until one of the two listeners answers.
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
		return view;
	}

	@Override
	public void onDestroyView() {
		// A cancelled Volley request calls neither listener, so no reply can reach the views
		// released here.
		requestQueue.cancelAll(this);
		super.onDestroyView();
	}

	private Response.Listener<VideoPage> listener = new Response.Listener<VideoPage>() {
		@Override
		public void onResponse(VideoPage page) {
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
			// Each new view starts with a new, empty adapter, so one reply is never added on top
			// of another.
			for (Channel channel : page.otherItems) {
				adapter.add(channel);
			}
			// The empty text is set only after a reply, so an empty list reads as empty only once
			// the search has finished.
			emptyView.setText(R.string.list_empty);
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
			// Any failure leaves the list empty and shows the failure text in its place.
			emptyView.setText(R.string.list_load_failed);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter directly, since no header row is added to the list.
		ChannelVideoListActivity.start(getActivity(), adapter.getItem(position));
	}

	static class ChannelAdapter extends ArrayAdapter<Channel> {
		private final ImageLoader imageLoader;

		ChannelAdapter(Context context, ImageLoader imageLoader) {
			super(context, R.layout.element_list_item);
			this.imageLoader = imageLoader;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Rows are recycled, and every bind below sets both the title and the thumbnail, so a
			// reused row never keeps the previous channel's.
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.element_list_item, parent, false);
			}
			Channel channel = getItem(position);
			((TextView) view.findViewById(R.id.text_title)).setText(channel.name);
			ImageLoadHelper.loadImage(imageLoader,
					(NetworkImageView) view.findViewById(R.id.image_thumbnail), channel.thumbnailUrl);
			return view;
		}
	}
}
