/*
 * Handles the only button this listener is given: it sends the user to the store page, then closes
 * the dialog through its builder.
 */
package cmcm.com.keyboard.themeapk.base;

import android.content.DialogInterface;

import cmcm.com.keyboard.themeapk.base.view.GuideDialogBuilder;

/**
 * The guide dialog's button: it opens the keyboard app's store page and closes the dialog.
 */
class GuideDialogListener implements DialogInterface.OnClickListener {
    private final ThemeApplyActivity activity;
    private final boolean update;
    private final GuideDialogBuilder builder;

    GuideDialogListener(ThemeApplyActivity activity, boolean update, GuideDialogBuilder builder) {
        this.activity = activity;
        this.update = update;
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The store URL is built fresh on each click, and `update` is handed on unchanged.
        activity.openStorePage(activity, ThemeApplyActivity.buildStoreUrl(activity), update);
        // The builder holds the shown dialog, so this does nothing if `show` was never called.
        builder.dismiss();
    }
}
