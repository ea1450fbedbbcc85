/*
 * A layout-inflated card. When inflation finishes, it wires its agree and disagree buttons to
 * itself. It fills its text with the theme name and its icon from a resource. Each click is passed
 * to the `PolicyOperateListener` set on it.
 */
package cmcm.com.keyboard.themeapk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cmcm.com.keyboard.themeapk.base.PolicyOperateListener;
import cmcm.com.keyboard.themeapk.base.R;

/**
 * The GDPR consent card: it asks consent for the theme and tells the listener whether the user
 * agreed.
 */
public class EuropeProtocolView extends LinearLayout implements View.OnClickListener {
    private PolicyOperateListener operateListener;

    public EuropeProtocolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only once inflation has finished, so wiring them earlier would find
        // nothing.
        findViewById(R.id.policy_agree).setOnClickListener(this);
        findViewById(R.id.policy_disagree).setOnClickListener(this);
    }

    /**
     * The theme name is the format argument of the description string.
     */
    public void setThemeName(String themeName) {
        ((TextView) findViewById(R.id.policy_content)).setText(
                getContext().getString(R.string.gdpr_description, themeName));
    }

    public void setIconDrawable(int resId) {
        ((ImageView) findViewById(R.id.policy_icon)).setImageResource(resId);
    }

    /**
     * This can be set at any time; until it is, clicks do nothing.
     */
    public void setOperateListener(PolicyOperateListener listener) {
        operateListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (operateListener == null) {
            return;
        }
        // Only the two buttons are wired to this handler, so any other id here is the disagree
        // button.
        if (v.getId() == R.id.policy_agree) {
            operateListener.onAgree();
        } else {
            operateListener.onDisagree();
        }
    }
}
