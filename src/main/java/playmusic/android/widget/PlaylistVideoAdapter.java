package playmusic.android.widget;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import info.irotocolor.listp.R;

import playmusic.android.util2.ImageLoadHelper;

/**
 * Rows of the play queue: thumbnail, title and author.
 */
public class PlaylistVideoAdapter extends CursorAdapter {
	private final ImageLoader imageLoader;

	public PlaylistVideoAdapter(Context context, Cursor cursor, ImageLoader imageLoader) {
		super(context, cursor, 0);
		this.imageLoader = imageLoader;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.element_playlist_video, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.text_title))
				.setText(cursor.getString(cursor.getColumnIndex("video_cache_title")));
		((TextView) view.findViewById(R.id.text_subtitle))
				.setText(cursor.getString(cursor.getColumnIndex("video_cache_author_name")));
		ImageLoadHelper.loadImage(imageLoader, (NetworkImageView) view.findViewById(R.id.image_thumbnail),
				cursor.getString(cursor.getColumnIndex("video_cache_thumbnail_uri")));
	}
}
