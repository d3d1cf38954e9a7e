/*
 * Loads one advertisement off the UI thread: it downloads the loader's request URI, reads the body
 * as a JSON array, picks one entry at random, then downloads and decodes that entry's image. The
 * result is a Runnable that onPostExecute runs on the UI thread, and it reports either the ad or a
 * SimpleLoadError to the listener. Any Exception along the way is turned into an error callback
 * rather than thrown. isCancelled is checked between steps and inside the read loop, so a
 * cancelled task stops early and the listener hears nothing.
 */
package common.backflip.advert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdFetchTask extends AsyncTask implements AdTask {

	AdListener listener;
	/**
	 * Supplies requestUri, random and the Context for image resources. Tasks started by the same
	 * loader share these.
	 */
	final RemoteAdLoader loader;

	AdFetchTask(RemoteAdLoader loader, AdListener listener) {
		this.loader = loader;
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(Object[] parameters) {
		// The raw AsyncTask passes on the array given to execute. RemoteAdLoader.load passes a
		// Void[], and that is what lets this cast succeed.
		return fetchResult((Void[]) parameters);
	}

	/**
	 * AdAsyncTask calls this instead of onPostExecute after a cancel, so cancellation reaches
	 * neither onAdLoaded nor onAdFailed.
	 */
	@Override
	protected void onCancelled() {
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread, so both listener callbacks do too. The null from cancelledResult
		// never arrives here, because AsyncTask skips onPostExecute once the task is cancelled.
		runResult((Runnable)result);
	}

	protected void runResult(Runnable result) {
		result.run();
	}

	/**
	 * 広告を読み込み、UIスレッドで実行する処理を返す。
	 * @return 読み込み結果をリスナーへ通知する Runnable
	 * (例：{@link #deliverAd(Advertisement)}やそのバリアント）。
	 */
	protected Runnable fetchResult(Void... params) {
		Runnable result;
		try {
			result = fetchAd();
		}
		catch (Exception ex) {
			// Catches what fetchAd does not handle itself, such as a RuntimeException from
			// building the request or from the HTTP client. An uncancelled task therefore always
			// yields a Runnable.
			result = deliverError(new SimpleLoadError(ex));
		}
		return result;
	}

	private Runnable fetchAd() {
		byte[] raw;
		try {
			// A non-200 status, a response without an entity, or a cancel during the read all give
			// an empty array rather than an exception.
			raw = download(loader.requestUri.toString());
		}
		catch (IOException ex) {
			return deliverError(new SimpleLoadError(ex));
		}

		String text;
		try {
			// Malformed UTF-8 input is replaced with replacement characters rather than failing.
			// The catch is only reached if the charset itself is unknown.
			text = new String(raw, "UTF-8");
		}
		catch (UnsupportedEncodingException ex) {
			return deliverError(new SimpleLoadError(ex));
		}

		// This check comes before the emptiness test because readStream returns an empty array
		// when cancelled, which would otherwise be reported as an unexpected response.
		if (isCancelled()) {
			return cancelledResult();
		}

		if (TextUtils.isEmpty(text)) {
			return deliverError(new SimpleLoadError("unexpected response"));
		}

		String link, imageUrl;
		try {
			// The body must be a top-level JSON array whose entries are objects with link and img
			// fields.
			JSONArray ads = new JSONArray(text);
			if (ads.length() == 0) {
				return deliverError(new SimpleLoadError("no advertisements available"));
			}
			// nextInt(n) yields 0..n-1, so with 3 ads each of indices 0, 1 and 2 is equally
			// likely. The empty case is excluded above because nextInt(0) throws.
			JSONObject ad = ads.getJSONObject(loader.random.nextInt(ads.length()));
			link = ad.getString("link");
			imageUrl = ad.getString("img");
		}
		catch (JSONException ex) {
			return deliverError(new SimpleLoadError(ex));
		}

		if (isCancelled()) {
			return cancelledResult();
		}
				
		Drawable image;
		try {
			// Returns null after a cancel or for bytes BitmapFactory cannot decode. Cancellation
			// is checked next, so a cancelled task is not reported as a decode failure.
			image = decodeImage(imageUrl);
		}
		catch (Exception ex) {
			return deliverError(new SimpleLoadError(ex));
		}
		if (isCancelled()) {
			return cancelledResult();
		}

		if (image == null) {
			return deliverError(new SimpleLoadError("failed to decode image data"
					+ " (maybe due to a network error, or corrupted data)"));
		}

		return deliverAd(new SimpleAdvertisement(link, image));
	}

	/**
	 * 指定したURLの内容を読み込んで返す。
	 * @param url ファイルのURL（{@link String}）。
	 * @return 実際に読み込んだ内容（{@code byte[]}）。
	 */
	private byte[] download(String url) throws IOException {
		// A fresh DefaultHttpClient is built for each call, so the ad list and the image are
		// fetched by separate clients.
		HttpGet request = new HttpGet(url);
		DefaultHttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(request);
		StatusLine line = response.getStatusLine();
		if (HttpStatus.SC_OK != line.getStatusCode()) {
			// HTTPのステータスが200 OKでない場合は、空のレスポンスとする。
			return new byte[0];
		}
		return readResponse(response);
	}

	private byte[] readResponse(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		// A response with no entity is treated like an empty body.
		return entity == null
				? new byte[0]
				: readStream(entity.getContent());
	}

	/**
	 * Fills a 4096-byte chunk and copies it to the buffer only when the chunk is full or the
	 * stream ends. For example, reads of 3000 and 1096 bytes flush 4096, then a read of 500
	 * followed by -1 flushes the last 500, for 4596 bytes in all.
	 */
	private byte[] readStream(InputStream instream) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] data = new byte[4096];
		int offset = 0;
		int bytesRead;
		for (;;) {
			if (isCancelled()) {
				// Cancellation discards everything read so far.
				return new byte[0];
			}
			// offset is reset to 0 whenever it reaches data.length, so the length requested here
			// is always at least 1.
			bytesRead = instream.read(data, offset, data.length - offset);
			if (bytesRead > 0) {
				offset += bytesRead;
			}
			assert(offset >= 0);
			assert(offset <= data.length);
			// バッファが満杯になったか、終端に達した時点で溜まった分を書き出す。
			if ((bytesRead == -1 && offset > 0) || offset == data.length) {
				buffer.write(data, 0, offset);
				offset = 0;
			}
			// The break comes after the flush, so the final partial chunk is written first.
			if (bytesRead == -1) {
				break;
			}
		}
		return buffer.toByteArray();
	}

	/**
	 * @return キャンセルされた場合の戻り値
	 */
	private Runnable cancelledResult() {
		// キャンセル後は onPostExecute が呼ばれないため、null を返す。
		return null;
	}

	private Runnable deliverAd(final Advertisement ad) {
		return new Runnable() {
			@Override
			public void run() {
				// listener is read when the Runnable runs, not when it is built. Passing this task
				// lets the caller match the callback to the AdTask returned by load.
				listener.onAdLoaded(AdFetchTask.this.asTask(), ad);
			}
		};
	}

	private Runnable deliverError(final LoadError error) {
		return new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed(AdFetchTask.this.asTask(), error);
			}
		};
	}

	private Drawable decodeImage(String url) throws IOException {
		byte[] data = download(url);
		if (isCancelled()) {
			return null;
		}

		Drawable result = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDensity = 0; // ビットマップを再スケーリングしない。
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bmp != null) {
			result = new BitmapDrawable(this.loader.context.getResources(), bmp);
		}
		return result;
	}

	private AdTask asTask() {
		return this;
	}

}
