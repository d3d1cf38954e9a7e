/*
 * Builds the URL of a chart JSON file from a chart type and its options, then wraps it in a
 * ChartRankRequest. RANK_TYPE needs a country code and may take a genre. RANK_YEAR_TYPE needs a
 * year. A missing required value, or any other type, makes build throw IllegalArgumentException.
 */
package playmusic.android.network;

import android.net.Uri;

import com.android.volley.Response;

import java.util.List;

import playmusic.android.entity.Track;

public class RankUrlBuilder {
	private static final String BASE_URL = "http://charts.example/data/";
	public static final String RANK_TYPE = "mrank";
	public static final String RANK_YEAR_TYPE = "mrank.year";

	private String type;
	private String countryCode;
	private Integer year;
	private Integer genre;
	private Response.Listener<List<Track>> listener;
	private Response.ErrorListener errorListener;

	public RankUrlBuilder(String type, Response.Listener<List<Track>> listener, Response.ErrorListener errorListener) {
		this.type = type;
		this.listener = listener;
		this.errorListener = errorListener;
	}

	public ChartRankRequest build() {
		Uri.Builder builder = Uri.parse(BASE_URL).buildUpon();

		// With country "jp" and genre 5 the path ends mrank/mcgenre.jp.5.json. Without a genre it
		// ends mrank/jp.json.
		if (RANK_TYPE.equals(type)) {
			builder.appendPath(RANK_TYPE);

			if (countryCode == null) {
				throw new IllegalArgumentException(
						"countryCode is null");
			}

			String countryCodeFile = countryCode + ".json";
			builder.appendPath((genre != null) ? "mcgenre." + countryCode + "." + genre + ".json" : countryCodeFile);
		} else if (RANK_YEAR_TYPE.equals(type)) {
			builder.appendPath(RANK_YEAR_TYPE);

			if (year == null) {
				throw new IllegalArgumentException("year is null");
			}

			// A year Y gives the path mrank.year/Y.json. The country code and genre are ignored
			// for this type.
			builder.appendPath(year + ".json");
		} else {
			throw new IllegalArgumentException("wrong type");
		}

		return new ChartRankRequest(builder
				.build().toString(), listener, errorListener);
	}

	/**
	 * Takes a primitive int, so once set, the genre cannot be cleared back to null on this
	 * builder.
	 */
	public RankUrlBuilder setGenre(int genre) {
		this.genre = genre;
		return this;
	}

	/**
	 * Accepts null, which makes build throw for the yearly chart type.
	 */
	public RankUrlBuilder setYear(Integer year) {
		this.year = year;
		return this;
	}

	public RankUrlBuilder setCountryCode(String countryCode) {
		this.countryCode = countryCode;
		return this;
	}
}
