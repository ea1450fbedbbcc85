/*
 * Builds a modal progress dialog in code: a spinner and a text sit side by side, with no title,
 * and the user cannot cancel it.
 */
package cmcm.com.keyboard.themeapk.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cmcm.com.keyboard.themeapk.base.R;

import com.cm.utils.DisplayUtil;

/**
 * The modal dialog shown while the keyboard app applies the theme.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Window features must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches cannot close it; only a call to dismiss can.
        setCancelable(false);
        LinearLayout content = new LinearLayout(context);
        // 16 dp converted to pixels, used around the content and between the spinner and the text.
        int padding = DisplayUtil.dpToPx(16.0F);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.theme_applying_theme);
        text.setPadding(padding, 0, 0, 0);
        content.addView(text);
        setContentView(content);
    }
}
