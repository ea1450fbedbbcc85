package cmcm.com.keyboard.themeapk.base;

import cmcm.com.keyboard.themeapk.gdpr.GdprChecker;

/**
 * The answer to the GDPR consent card: agreeing stores the consent, takes the card and its dim
 * overlay away and gives the button back; disagreeing leaves the screen.
 */
public class PolicyOperateListener {
    private final ThemeApplyActivity activity;

    PolicyOperateListener(ThemeApplyActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the consent before the card goes. Then it removes the overlay before the card and
     * makes the activity the button's click listener.
     */
    public void onAgree() {
        GdprChecker.setPolicyAgreed(true);
        activity.container.removeView(activity.overlayLayout);
        activity.container.removeView(activity.policyView);
        activity.themeDetailView.setOnThemeClickListener(activity);
    }

    public void onDisagree() {
        activity.finish();
    }
}
