package common.backflip.android.splash;

/**
 * Settings of the splash screen.
 */
public class SplashConfig {
	/** Class name of the screen started after the splash. */
	public String className;
	public String packageId;
	public String fallbackPackageId;
	public int backgroundImageRes;
	public int closeImageRes;
	public boolean subscribeEvents;
	public boolean timerEnabled;
	public boolean fallbackEnabled;
	public boolean presenterEnabled;
	public boolean enabled;
	public boolean closeEnabled;

	public SplashConfig() {
		/* do nothing */
	}

	/**
	 * Copies every field, so a field added to the class must be added here too or copies lose it.
	 * A null src throws.
	 */
	public SplashConfig(SplashConfig src) {
		this.className = src.className;
		this.packageId = src.packageId;
		this.fallbackPackageId = src.fallbackPackageId;
		this.backgroundImageRes = src.backgroundImageRes;
		this.closeImageRes = src.closeImageRes;
		this.subscribeEvents = src.subscribeEvents;
		this.timerEnabled = src.timerEnabled;
		this.fallbackEnabled = src.fallbackEnabled;
		this.presenterEnabled = src.presenterEnabled;
		this.enabled = src.enabled;
		this.closeEnabled = src.closeEnabled;
	}
}
