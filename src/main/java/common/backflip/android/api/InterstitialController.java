/*
 * Builds and runs the on-screen part of one interstitial. The constructor builds a hidden
 * container holding the ad image and a close button, arranged by presentation style; show() puts
 * that container into a new translucent dialog and animates it in, revealing the close button
 * afterwards. A tap on the image opens the click Uri or dismisses, and a tap on the close button
 * dismisses. Every dismissal path ends in onDismissed, which closes the dialog, reports onAdClosed
 * and detaches the views, leaving the view fields null, so an instance shows only once.
 */
package common.backflip.android.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class InterstitialController {

    private InterstitialController() {
    }

    /**
     * Moves the container down by its own height over 500 ms, from its resting place to just below
     * it.
     */
    static Animation createSlideOutAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);

        animation.setDuration(500L);
        return animation;
    }

    /**
     * Starts one parent height below the resting position and slides up into place over 700 ms.
     */
    static Animation createSlideInAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);

        animation.setDuration(700L);
        return animation;
    }

    /**
     * When the hide animation finishes, the container is hidden and the dismissal sequence runs;
     * setting this replaces any listener the animation already had.
     */
    protected Animation withDismissListener(Animation animation) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adContainer.setVisibility(View.GONE);
                onDismissed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    /**
     * Supplies the generated close icon if none was set, then refuses to show unless all views
     * exist and the button has a drawable; after a dismissal the views are null, so a second call
     * throws here.
     */
    public void show() {
        ensureCloseButtonImage();
        if (!isReady()) {
            throw new IllegalStateException("cannot show --- not prepared yet or finished already.");
        }
        // A finishing activity cannot host the dialog, so this only logs; the views stay
        // unattached and no listener callback fires.
        if (activity.isFinishing()) {
            Log.w("InterstitialAd", "unable to show an ad -- the activity is not running");
        } else {
            InterstitialDialog dialog = new InterstitialDialog(activity);
            ViewGroup content = dialog.getContentLayout();
            content.setBackgroundColor(options.backgroundColor);
            content.addView(adContainer);

            this.dialog = dialog;
            dialog.show();
            Animation animation = options.showAnimation;
            // InterstitialAd.show() passes a null show animation through showWithAnimation, which
            // lands here and falls back to the slide-in.
            if (animation == null) {
                animation = createSlideInAnimation();
            }
            // The container was left GONE by buildViews; the attached listener makes it visible as
            // the animation starts.
            animation = attachShowListener(animation);
            adContainer.startAnimation(animation);
        }
    }

    /**
     * In OVERLAY style the view is sized to the drawable's intrinsic size read as dp: a 300 by 250
     * drawable at 2x density gets a 600 by 500 pixel view. FULLSCREEN_FIT_XY keeps the
     * match-parent size and stretches the image instead.
     */
    public void setAdImage(Drawable image) {
        adImage.setImageDrawable(image);
        if (options.style == PresentationStyle.OVERLAY) {
            int width = image.getIntrinsicWidth();
            int height = image.getIntrinsicHeight();
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, metrics);
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, metrics);

            // Edits the view's existing layout params in place, then sets them again so the view
            // lays out with the new size.
            ViewGroup.LayoutParams params = adImage.getLayoutParams();
            params.width = width;
            params.height = height;

            adImage.setLayoutParams(params);
        }
    }

    public void setClickUri(Uri clickUri) {
        this.clickUri = clickUri;
    }

    /**
     * Returns early once the views are detached or an image is already present, so an image from
     * setCloseButtonImage wins over the generated one.
     */
    protected void ensureCloseButtonImage() {
        if (closeButton == null || closeButton.getDrawable() != null) {
            return;
        }

        Drawable drawable = loadCloseButtonDrawable();

        if (drawable != null) {
            closeButton.setImageDrawable(drawable);
        } else {
            Log.e("InterstitialAd", "cannot acquire the close button image!!");
        }
    }

    public void setCloseButtonImage(Drawable image) {
        closeButton.setImageDrawable(image);
    }

    /**
     * A null animation hides the ad at once; otherwise dismissal runs when the animation ends.
     */
    protected void startAnimation(Animation animation) {
        if (animation == null) {
            hideAd();
        } else {
            animation = withDismissListener(animation);
            adContainer.startAnimation(animation);
        }
    }

    /**
     * Renders the icon at the default 80 dp size and wraps it as a drawable using the activity's
     * resources.
     */
    protected Drawable loadCloseButtonDrawable() {
        final Bitmap bmp = CloseIconFactory.createCloseIcon(activity);
        return new BitmapDrawable(activity.getResources(), bmp);
    }

    /**
     * The close button stays hidden until the show animation ends; then onAdShown is reported and
     * the button fades in over 500 ms.
     */
    protected Animation attachShowListener(Animation animation) {
        final Animation fadeIn = createFadeInAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listener.onAdShown(ad);
                closeButton.startAnimation(fadeIn);
                closeButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    protected Animation createFadeInAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0, 1f);
        animation.setDuration(500L);
        return animation;
    }

    private InterstitialOptions options;
    private Activity activity;
    /**
     * Never null after construction, because a no-op listener stands in when the ad has none.
     */
    InterstitialListener listener;
    InterstitialAd ad;

    private InterstitialDialog dialog;

    /**
     * These three views are set by buildViews and cleared by detachViews; isReady treats null as
     * finished.
     */
    ViewGroup adContainer;
    private ImageView adImage;
    ImageView closeButton;

    /**
     * When null, a tap on the ad image dismisses it instead of opening a destination.
     */
    private Uri clickUri;

    public InterstitialController(InterstitialAd ad) {
        this(ad, null);
    }

    /**
     * Null options become defaults: full screen stretched, transparent background and slide
     * animations. The activity and listener are read from the ad once, so a listener set on the ad
     * later does not reach this controller.
     */
    public InterstitialController(InterstitialAd ad, InterstitialOptions options) {
        this.ad = ad;
        this.options = options == null ? new InterstitialOptions() : options;
        this.activity = ad.getActivity();
        this.listener = ad.getListener();
        if (listener == null) {
            listener = new NoOpInterstitialListener();
        }
        buildViews();
    }

    protected boolean isReady() {
        return adContainer != null &&
                adImage != null &&
                closeButton != null &&
                closeButton.getDrawable() != null;
    }

    /**
     * In both styles the image and then the close button go into one FrameLayout, so the button
     * draws over the image at the top-right. For OVERLAY that frame wraps the image and sits
     * centred inside a RelativeLayout. Everything starts GONE until show animates it in.
     */
    protected void buildViews() {
        ViewGroup adContainer = createRootLayout();

        ImageView adImage = createAdImageView();
        ImageView closeButton = createCloseButton();

        switch (options.style) {
        case FULLSCREEN_FIT_XY:
            adContainer.addView(adImage);
            adContainer.addView(closeButton);
            break;
        case OVERLAY:
            ViewGroup frame = createOverlayFrame();
            frame.addView(adImage);
            frame.addView(closeButton);
            adContainer.addView(frame);
            break;
        }

        adContainer.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);

        this.adContainer = adContainer;
        this.adImage = adImage;
        this.closeButton = closeButton;

    }

    /**
     * Requires that show has attached the container to the dialog's content layout, since the
     * container is removed from its parent.
     */
    protected void detachViews() {
        ViewGroup parent = (ViewGroup) adContainer.getParent();
        parent.removeView(adContainer);

        this.adContainer = null;
        this.adImage = null;
        this.closeButton = null;
    }

    protected ViewGroup createRootLayout() {

        ViewGroup layout = null;
        switch (options.style) {
        case FULLSCREEN_FIT_XY:
            layout = new FrameLayout(activity);
            layout.setLayoutParams(
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    )
            );
            break;
        case OVERLAY:
            layout = new RelativeLayout(activity);
            layout.setLayoutParams(
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT
                    )
            );
            ((RelativeLayout) layout).setGravity(Gravity.CENTER);
            break;
        }

        layout.setBackgroundColor(Color.TRANSPARENT);
        return layout;
    }

    protected ViewGroup createOverlayFrame() {
        ViewGroup frame = new FrameLayout(activity);
        frame.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT)
        );
        return frame;
    }

    /**
     * FULLSCREEN_FIT_XY fills the container and stretches the image. OVERLAY wraps the content and
     * fits the image centred, with setAdImage later fixing the view's size.
     */
    protected ImageView createAdImageView() {
        ImageView adImage = new ImageView(activity);
        LinearLayout.LayoutParams adImageParams = null;
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER;

        switch (options.style) {
        case FULLSCREEN_FIT_XY:
            adImageParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            scaleType = ImageView.ScaleType.FIT_XY;
            break;
        case OVERLAY:
            adImageParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    81.0f
            );
            scaleType = ImageView.ScaleType.FIT_CENTER;
            break;
        }

        adImage.setLayoutParams(adImageParams);
        adImage.setScaleType(scaleType);
        // Consumes every touch and acts only when the finger lifts, so a press alone does nothing.
        adImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onAdClicked();
                }
                return true;
            }
        });

        return adImage;
    }

    /**
     * The top-right gravity pins the button to the corner of the FrameLayout that holds it, in
     * both styles.
     */
    protected ImageView createCloseButton() {
        ImageView closeButton = new ImageView(activity);
        closeButton.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.RIGHT
                )
        );
        closeButton.setVisibility(View.GONE);
        closeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onCloseClicked();
                }
                return true;
            }
        });
        return closeButton;
    }

    /**
     * Without a Uri, a tap just dismisses with animation and reports no click. With one, the
     * listener hears onAdClicked before the view intent starts, and the ad is then hidden at once
     * without the hide animation.
     */
    protected void onAdClicked() {
        if (clickUri == null) {
            dismissWithAnimation();
            return;
        }
        // start the app to go to the advertisement destination
        listener.onAdClicked(ad);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, clickUri);
        activity.startActivity(viewIntent);

        hideAd();
    }

    protected void onCloseClicked() {
        dismissWithAnimation();
    }

    /**
     * The defaultAnimation marker means hide immediately, and null means the slide-out. Any other
     * animation is played first and then dismisses.
     */
    protected void dismissWithAnimation() {
        Animation animation = options.hideAnimation;
        if (animation == InterstitialOptions.defaultAnimation) {
            startAnimation(null);
        } else {
            if (animation == null) animation = createSlideOutAnimation();
            startAnimation(animation);
        }
    }

    protected void hideAd() {
        adContainer.setVisibility(View.GONE);
        onDismissed();
    }

    /**
     * The order matters: the dialog closes first, then the listener hears onAdClosed while the
     * views still exist, and detachViews clears them last.
     */
    protected void onDismissed() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        listener.onAdClosed(ad);
        detachViews();
    }


}
