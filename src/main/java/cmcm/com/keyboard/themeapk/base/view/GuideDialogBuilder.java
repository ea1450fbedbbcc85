package cmcm.com.keyboard.themeapk.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds the dialog that guides the user to install or update the keyboard app: a content
 * view and its buttons.
 */
public class GuideDialogBuilder {
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public GuideDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    /** The content with a positive button and, unless its text is -1, a negative one. */
    public void setGuideContent(View content, int positiveText, int negativeText,
                                DialogInterface.OnClickListener positive,
                                DialogInterface.OnClickListener negative) {
        // Call before show. Settings only reach dialogs shown after they are made.
        builder.setView(content);
        builder.setPositiveButton(positiveText, positive);
        // Passing -1 leaves the dialog with only the positive button.
        if (negativeText != -1) {
            builder.setNegativeButton(negativeText, negative);
        }
    }

    public void show() {
        // The shown dialog is kept so dismiss can close it.
        dialog = builder.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
