/*
 * Mutable set of request parameters. The copy constructor lets a base request be reused and then
 * changed field by field.
 */
package common.backflip.advert;

public class AdRequest {
	/** クライアントID。 */
	public String clientId;
	/** パッケージID。 */
	public String packageId;
	public String locale;
	public String platform;

	public AdRequest(AdRequest req) {
		this.packageId = req.packageId;
		this.clientId = req.clientId;
		this.locale = req.locale;
		this.platform = req.platform;
	}
	public AdRequest() {
		/* do nothing */
	}
}
