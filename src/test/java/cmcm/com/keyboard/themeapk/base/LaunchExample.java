package cmcm.com.keyboard.themeapk.base;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cmcm.keyboard.theme.ThemeManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Example, not a test (surefire's default run leaves it out): starts the app as Android does,
 * its launcher activity with the stand-in keyboard app installed, lets it run four seconds,
 * prints what the screen shows and saves a screenshot to target/screenshot.png.
 * Run: mvn -B -q test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        // The keyboard package is installed before the activity starts, so the screen opens in its
        // Apply state rather than Install. Version 2 is one the theme accepts; 1 would lead to the
        // update guide.
        ThemeManagerService.install(RuntimeEnvironment.getApplication(), 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the preview's presses, as the screen's own listener gets them
        final StringBuilder pressed = new StringBuilder();
        final KeyboardActionListener screenListener = new KeyboardActionListener(activity);
        // This replaces the view's listener with one that records each code input and still passes
        // press, input and release on to the screen's own listener, so the screen reacts as usual.
        activity.keyboardView.setKeyboardActionListener(new com.android.inputmethod.keyboard.KeyboardActionListener() {
            @Override
            public void onPressKey(int code) {
                screenListener.onPressKey(code);
            }

            @Override
            public void onCodeInput(int code, int x, int y) {
                pressed.appendCodePoint(code);
                screenListener.onCodeInput(code, x, y);
            }

            @Override
            public void onReleaseKey(int code) {
                screenListener.onReleaseKey(code);
            }
        });
        // Four seconds of looper time is the span after which the whole demo word has been typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        System.out.println("theme name:   " + ((TextView) activity.findViewById(R.id.theme_name)).getText());
        System.out.println("button:       " + ((TextView) activity.findViewById(R.id.theme_controll)).getText());
        System.out.println("preview keys: " + pressed);

        // the Android views, then the GL keyboard's labels where its container is
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's size, which setup() has laid out; a zero width or height
        // would make createBitmap throw.
        Bitmap screenshot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        decor.draw(canvas);
        int[] at = new int[2];
        activity.findViewById(R.id.keyboard_container).getLocationInWindow(at);
        // The origin moves to the keyboard view's top left in window coordinates: the container's
        // place plus the view's offset inside it.
        canvas.translate(at[0] + activity.keyboardView.getLeft(), at[1] + activity.keyboardView.getTop());
        activity.keyboardView.draw(canvas);
        // The path is relative to the working directory, and target must already exist or
        // FileOutputStream throws.
        File file = new File("target/screenshot.png");
        try (OutputStream out = new FileOutputStream(file)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot:   " + file + " (" + screenshot.getWidth() + "x" + screenshot.getHeight() + ")");
    }
}
