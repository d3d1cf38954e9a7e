/*
 * Holds a click-through link and its decoded image. AdFetchTask builds it only after both
 * downloads succeed.
 */
package common.backflip.advert;

import android.graphics.drawable.Drawable;

final class SimpleAdvertisement implements Advertisement {
	private String link;
	private Drawable image;

	private SimpleAdvertisement() { /* do nothing */}

	SimpleAdvertisement(String link, Drawable image) {
		this.link = link;
		this.image = image;
	}

	@Override
	public Drawable getImage() {
		return image;
	}

	@Override
	public String getLink() {
		return link;
	}

}
