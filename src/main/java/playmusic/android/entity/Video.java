/*
 * Video record that the YouTube, Dailymotion, Nicovideo and Google result parsers fill, directly
 * or through subclasses, and that travels between Android components as a Parcelable.
 * writeToParcel and CREATOR must move the same fields in the same order, because a Parcel stores
 * values without names. equals looks at videoId alone.
 */
package playmusic.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Video extends FeedEntry implements Parcelable {
	/**
	 * Possible sourceType values; a Video whose sourceType was never set has TYPE_NONE, since an
	 * int field starts at 0.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	public static final int TYPE_THREE = 3;
	
	public String globalId;
	public int viewCount;
	public int favoriteCount;
	public int durationSeconds;
	public boolean available;
	public int likeCount;
	public int dislikeCount;
	public String relatedVideosUrl;
	public String channelThumbnailUrl;
	public String channelUrl;
	public String channelId;
	public int sourceType;
	
	/**
	 * Fixed example with only id, thumbnail, title, view count and channel title set, marked
	 * unavailable; every other field keeps its default.
	 */
	public static Video createSample() {
		Video video = new Video();
		video.globalId = "0eBpvrNls2U";
		video.thumbnailUrl = "http://i.ytimg.com/vi/0eBpvrNls2U/default.jpg";
		video.title = "アニメイク その２(AKB映像センター) / AKB48[公式]";
		video.viewCount = 301;
		video.channelTitle = "AKB48";
		video.available = false;
		return video;
	}
	
	public boolean isSourceTypeTwo() {
		return this.sourceType == TYPE_TWO;
	}
	
	public boolean isSourceTypeOne() {
		return this.sourceType == TYPE_ONE;
	}
	
	public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
		public Video createFromParcel(Parcel in) {
			Video video = new Video();
			video.videoId = in.readString();
			video.title = in.readString();
			video.channelTitle = in.readString();
			video.thumbnailUrl = in.readString();
			video.description = in.readString();
			
			long publishTs = in.readLong();
			// A negative timestamp stands for a null date, which pairs with the -1 that
			// writeToParcel writes for null.
			video.publishedDate = publishTs >= 0 ? new Date(publishTs) : null;
			
			long modifyTs = in.readLong();
			video.modifiedDate = modifyTs >= 0 ? new Date(modifyTs) : null;
			
			video.globalId = in.readString();
			video.viewCount = in.readInt();
			video.favoriteCount = in.readInt();
			video.durationSeconds = in.readInt();
			// Booleans travel as ints: 1 is true and any other value is false.
			video.available = in.readInt() == 1;
			video.likeCount = in.readInt();
			video.dislikeCount = in.readInt();
			video.relatedVideosUrl = in.readString();
			video.channelThumbnailUrl = in.readString();
			video.channelUrl = in.readString();
			video.channelId = in.readString();
			
			// sourceType is read last because writeToParcel writes it last; a new field must go at
			// the same position in both methods.
			video.sourceType = in.readInt();
			
			return video;
		}

		public Video[] newArray(int size) {
			return new Video[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		
		// An argument with a null videoId is never equal, so a Video without a videoId does not
		// equal itself.
		if(o != null && o instanceof Video) {
			Video other = (Video)o;
			if(other.videoId != null) {
				equals = other.videoId.equals(this.videoId);
			}
		}
		
		return equals;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(videoId);
		dest.writeString(title);
		dest.writeString(channelTitle);
		dest.writeString(thumbnailUrl);
		dest.writeString(description);
		
		// Null dates are written as -1 so that the reader can restore them as null.
		dest.writeLong(publishedDate != null ? publishedDate.getTime() : -1);
		dest.writeLong(modifiedDate != null ? modifiedDate.getTime() : -1);
		dest.writeString(globalId);
		dest.writeInt(viewCount);
		dest.writeInt(favoriteCount);
		dest.writeInt(durationSeconds);
		dest.writeInt(available ? 1 : 0);
		dest.writeInt(likeCount);
		dest.writeInt(dislikeCount);
		dest.writeString(relatedVideosUrl);
		dest.writeString(channelThumbnailUrl);
		dest.writeString(channelUrl);
		dest.writeString(channelId);
		dest.writeInt(sourceType);
	}
}
