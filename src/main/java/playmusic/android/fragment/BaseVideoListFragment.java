package playmusic.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import info.irotocolor.listp.R;

import common.volley.ImageLoaderFactory;
import playmusic.android.AppConfig;
import playmusic.android.entity.Video;
import playmusic.android.entity.VideoPage;
import playmusic.android.fragment.base.BaseFragment;
import playmusic.android.fragment.dialog.VideoPlayDialog;
import playmusic.android.util2.ImageLoadHelper;

/**
 * A list of videos with their thumbnails, fetched page by page on the shared queue: the next page
 * is asked for when the list is scrolled to its end. Subclasses build the request of each page.
 */
public abstract class BaseVideoListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * For the subclasses' requests; hasMore does not read it.
	 */
	protected static final int PAGE_SIZE = 20;

	TextView emptyView;
	VideoAdapter adapter;
	private RequestQueue requestQueue;
	/**
	 * Keeps repeated onScroll calls from asking for the same page twice.
	 */
	private boolean loading;
	private boolean hasMore = true;
	private int loadedPages;
	private String nextPageToken;

	/**
	 * The request of the given page (1-based); pageToken is the one the previous page gave, or null.
	 */
	protected abstract Request<?> createRequest(int page, String pageToken,
			Response.Listener<VideoPage> listener, Response.ErrorListener errorListener);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_list, container, false);
		// The queue is shared, so each request is tagged with this fragment and cancelAll removes
		// only its own.
		requestQueue = ImageLoaderFactory.getRequestQueue(getActivity(), AppConfig.REQUEST_QUEUE_OPTION);
		adapter = new VideoAdapter(getActivity(),
				ImageLoaderFactory.create(getActivity(), AppConfig.CACHE_NAME));
		ListView listView = (ListView) view.findViewById(R.id.listview);
		emptyView = (TextView) view.findViewById(R.id.text_empty);
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		// Reset on each new view, because the fragment can outlive its view. Paging then starts
		// again from page 1 into the new adapter.
		loadedPages = 0;
		nextPageToken = null;
		hasMore = true;
		loadNextPage();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Pending responses would otherwise reach a view that is gone. loading is cleared so the
		// next view can make its request.
		requestQueue.cancelAll(this);
		loading = false;
		super.onDestroyView();
	}

	private void loadNextPage() {
		loading = true;
		Request<?> request = createRequest(loadedPages + 1, nextPageToken, pageListener, errorListener);
		request.setTag(this);
		requestQueue.add(request);
		// Needs the fragment to be attached, since getSherlockActivity is used directly.
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
	}

	private Response.Listener<VideoPage> pageListener = new Response.Listener<VideoPage>() {
		@Override
		public void onResponse(VideoPage page) {
			loading = false;
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
			loadedPages++;
			nextPageToken = page.nextPageToken;
			// Videos are appended in arrival order. For example, with totalResults 45 and no
			// token, a count of 40 after two pages keeps hasMore, and 45 after three ends it. An
			// empty page always ends paging.
			for (Video video : page.videos) {
				adapter.add(video);
			}
			// A page token says more follow; without one the total does.
			hasMore = !page.videos.isEmpty() && (!TextUtils.isEmpty(page.nextPageToken)
					|| adapter.getCount() < page.totalResults);
			emptyView.setText(R.string.list_empty);
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			loading = false;
			// After any error no further page is requested until the view is made again.
			hasMore = false;
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
			emptyView.setText(R.string.list_load_failed);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The play dialog, with adding to a playlist.
		VideoPlayDialog.newInstance(adapter.getItem(position), true).show(getFragmentManager(), VideoPlayDialog.TAG);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// totalItemCount > 0 skips calls made while the list is still empty; onCreateView already
		// requests the first page.
		if (!loading && hasMore && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadNextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	static class VideoAdapter extends ArrayAdapter<Video> {
		private final ImageLoader imageLoader;

		VideoAdapter(Context context, ImageLoader imageLoader) {
			super(context, R.layout.element_list_item);
			this.imageLoader = imageLoader;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Recycled rows are reused and only inflated when none is given.
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.element_list_item, parent, false);
			}
			Video video = getItem(position);
			((TextView) view.findViewById(R.id.text_title)).setText(video.title);
			((TextView) view.findViewById(R.id.text_subtitle)).setText(video.channelTitle);
			// Runs for reused rows too, so each row shows its own video's thumbnail.
			ImageLoadHelper.loadImage(imageLoader,
					(NetworkImageView) view.findViewById(R.id.image_thumbnail), video.thumbnailUrl);
			return view;
		}
	}
}
