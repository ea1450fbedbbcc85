package cmcm.com.keyboard.themeapk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cmcm.com.keyboard.themeapk.base.LauncherStatus;
import cmcm.com.keyboard.themeapk.base.R;
import cmcm.com.keyboard.themeapk.base.ThemeApplyActivity;

/**
 * The theme's detail card: its name, the keyboard preview's container and the button that
 * applies the theme or gets the keyboard app, labelled for the keyboard app's state.
 */
public class ThemeDetail extends LinearLayout {
    private HighlightTextView button;

    public ThemeDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((TextView) findViewById(R.id.theme_name)).setText(ThemeApplyActivity.getThemeName());
        // Found once here. The methods below need inflation to have finished and this id to be
        // present.
        button = (HighlightTextView) findViewById(R.id.theme_controll);
    }

    /** The button's clicks go to the listener; null leaves them unanswered. */
    public void setOnThemeClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    /**
     * Any status other than CanApply or NeedUpdate, null included, gets the install label.
     */
    public void setLauncherStatus(LauncherStatus status) {
        if (status == LauncherStatus.CanApply) {
            button.setText(R.string.theme_detail_btn_apply);
        } else if (status == LauncherStatus.NeedUpdate) {
            button.setText(R.string.theme_detail_btn_update);
        } else {
            button.setText(R.string.theme_detail_btn__install);
        }
    }

    /**
     * pause stops the light. resume restarts it only if the button was never clicked.
     */
    public void pause() {
        button.stopHighlight();
    }

    public void resume() {
        button.startHighlight();
    }
}
