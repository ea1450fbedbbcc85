/*
 * Robolectric tests of MainActivity's theme screen. Each builds the activity through an
 * ActivityController and advances the main looper so that posted work runs, then checks the button
 * text, dialogs, toasts and started intents. ThemeManagerService.install and uninstall set whether
 * the keyboard app is present and with which number, and the tests read its static current fields
 * back to see what was applied. AsyncTask work goes through
 * ShadowPausedAsyncTask.overrideExecutor, which either runs it at once or holds it so that it
 * never answers.
 */
package cmcm.com.keyboard.themeapk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.android.inputmethod.keyboard.glEffect.layer.EffectLayer;
import com.android.inputmethod.theme.ThemeManager;
import com.cmcm.keyboard.theme.ThemeManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cmcm.com.keyboard.themeapk.base.view.EuropeProtocolView;
import cmcm.com.keyboard.themeapk.base.view.LoadingDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemeApplyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that tests can drive the lifecycle afterwards, such as pause, resume, stop and
     * destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private static void idle(long ms) {
        // Runs the main-looper tasks due within ms from now; idle(0) runs only what is already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String button() {
        return ((TextView) activity.findViewById(R.id.theme_controll)).getText().toString();
    }

    private void clickButton() {
        activity.findViewById(R.id.theme_controll).performClick();
        // Lets the work the click posted run before the caller checks the result.
        idle(0);
    }

    private Intent nextStarted() {
        // Consumes the next started activity intent from the shadow, or returns null if none was
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void screenShowsTheCardAndThePreviewTypesTheDemoWord() {
        launch();
        final StringBuilder typed = new StringBuilder();
        // Every event still goes on to the screen's own listener, so the wrapper only records
        // codes and does not change what the screen does.
        final KeyboardActionListener screen = new KeyboardActionListener(activity);
        activity.keyboardView.setKeyboardActionListener(new com.android.inputmethod.keyboard.KeyboardActionListener() {
            public void onPressKey(int code) {
                screen.onPressKey(code);
            }

            public void onCodeInput(int code, int x, int y) {
                typed.appendCodePoint(code);
                screen.onCodeInput(code, x, y);
            }

            public void onReleaseKey(int code) {
                screen.onReleaseKey(code);
            }
        });

        // Four seconds of looper time let the preview finish typing its demo word; with no
        // keyboard installed, the button reads Install.
        idle(4000);
        assertEquals("Daisy", ((TextView) activity.findViewById(R.id.theme_name)).getText().toString());
        assertEquals("Install", button());
        assertEquals("heydeisy", typed.toString());
    }

    @Test
    public void applyBindsTheKeyboardServiceAndAppliesTheThemeThroughIt() {
        // The second argument is the installed keyboard's number: 2 lets Apply go through, while
        // the update-guide test uses 1.
        ThemeManagerService.install(app, 2);
        // AsyncTasks run inline on the calling thread, so the apply finishes during the click and
        // the dialog is already gone by the checks below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        launch();
        assertEquals("Apply", button());

        clickButton();
        // The latest dialog is still the LoadingDialog, even though activity.loadingDialog has
        // been cleared by the time the apply ends.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertEquals("panda.keyboard.emoji.theme", shadowOf(app).getNextStartedService().getComponent().getPackageName());
        // The service records what was applied: this app's package, the theme key daisy and the
        // referrer 1001.
        assertEquals(activity.getPackageName(), ThemeManagerService.currentPackage);
        assertEquals("daisy", ThemeManagerService.currentThemeKey);
        assertEquals("1001", ThemeManagerService.currentReferrer);
        assertNull(activity.loadingDialog);
        assertEquals("Theme applied", ShadowToast.getTextOfLatestToast());
        // After a success the screen starts the theme center.
        assertEquals("cmcm.keyboard.theme.center", nextStarted().getAction());
    }

    @Test
    public void anUnansweredApplyEndsAsAFailureAtTheTimeout() {
        ThemeManagerService.install(app, 2);
        final List<Runnable> unanswered = new ArrayList<Runnable>();
        // Tasks are collected and never run, so the keyboard side never answers the apply.
        ShadowPausedAsyncTask.overrideExecutor(unanswered::add);
        launch();

        clickButton();
        assertTrue(activity.loadingDialog.isShowing());
        // The click queued exactly one task.
        assertEquals(1, unanswered.size());
        // Runs the timeout directly instead of waiting out its delay.
        new RequestTimeoutTask(activity).run();
        idle(0);
        assertNull(activity.loadingDialog);
        assertEquals("Failed to apply the theme", ShadowToast.getTextOfLatestToast());
        // A failed apply starts no activity.
        assertNull(nextStarted());
    }

    @Test
    public void withoutTheKeyboardTheButtonOpensItsStorePageWithThisThemesReferrer() {
        // There is no install call here, so the keyboard is absent and the button sends the user
        // to the store.
        launch();
        clickButton();

        Intent store = nextStarted();
        assertEquals("com.android.vending", store.getPackage());
        // The referrer is URL-encoded: it decodes to utm_source=k_theme_1001&cm_cn=0, carrying the
        // same 1001 that the apply test sees.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=panda.keyboard.emoji.theme"
                + "&referrer=utm_source%3Dk_theme_1001%26cm_cn%3D0"), store.getData());
    }

    @Test
    public void aKeyboardOlderThanTheThemeNeedsGetsTheUpdateGuide() {
        // Number 1 is lower than the theme needs, so Apply shows the update guide instead of
        // applying.
        ThemeManagerService.install(app, 1);
        launch();
        assertEquals("Apply", button());

        clickButton();
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update", guide.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Nothing is applied while the guide is showing.
        assertNull(ThemeManagerService.currentPackage);
        guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("com.android.vending", nextStarted().getPackage());
    }

    @Test
    public void installingOrRemovingTheKeyboardUpdatesTheButton() {
        launch();
        assertEquals("Install", button());

        ThemeManagerService.install(app, 2);
        // The broadcast carries the keyboard's package in a package: URI, and idle(0) delivers it
        // to the screen's receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:panda.keyboard.emoji.theme")));
        idle(0);
        assertEquals("Apply", button());

        ThemeManagerService.uninstall(app);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:panda.keyboard.emoji.theme")));
        idle(0);
        assertEquals("Install", button());
    }

    @Test
    public void inTheEuTheConsentCardShowsUntilTheUserAgrees() {
        // A German SIM country puts the screen in the EU case.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        launch();
        EuropeProtocolView card = activity.policyView;
        // The consent card sits in the activity's container, and until the user agrees the button
        // starts nothing.
        assertSame(activity.container, card.getParent());
        clickButton();
        assertNull(nextStarted());

        card.findViewById(R.id.policy_agree).performClick();
        // Agreeing removes both the card and the overlay layout, after which the button reaches
        // the store.
        assertNull(card.getParent());
        assertNull(activity.overlayLayout.getParent());
        clickButton();
        assertEquals("com.android.vending", nextStarted().getPackage());

        // A fresh activity after destroy shows no card, so the agreement outlives the activity
        // instance.
        controller.pause().stop().destroy();
        launch();
        assertNull(activity.policyView);
    }

    @Test
    public void moreThanFifteenQuickVolumeDownPressesOpenTheDebugMenu() {
        launch();
        KeyEvent volumeDown = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN);
        // the first press starts the count: 15 more are not yet more than 15
        for (int i = 0; i < 16; i++) {
            // onKeyUp is called directly with a volume-down release, without dispatching the event
            // through the window.
            activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, volumeDown);
        }
        assertFalse(DebugMenuHelper.showing);

        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, volumeDown);
        idle(0);
        // DebugMenuHelper.showing is a static flag that is set while the menu is up and cleared on
        // dismiss.
        assertTrue(DebugMenuHelper.showing);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(menu.isShowing());
        menu.dismiss();
        idle(0);
        assertFalse(DebugMenuHelper.showing);
    }

    @Test
    public void pauseAndResumePauseAndResumeThePreviewsEffects() {
        launch();
        // The effect layer comes from the current theme of the ThemeManager singleton, the one the
        // preview shows.
        EffectLayer themeLayer = ThemeManager.getInstance().getCurrentTheme().getGlEffect().getThemeLayer();
        assertTrue(themeLayer.isShown());

        // Pausing the activity hides the layer, and resuming shows it again.
        controller.pause();
        assertFalse(themeLayer.isShown());
        controller.resume();
        assertTrue(themeLayer.isShown());
    }
}
