/*
 * Parses theme configuration XML written to temporary files. ThemeConfigParser returns a map keyed
 * by model name. Each value is the model's own item, a group of the audio entries after the model,
 * or a map of the icons after it, depending on the model. ThemeIconParser groups icons by their
 * density. A shadowed BitmapFactory that always runs out of memory checks that
 * ResourceUtils.loadDensityBitmap returns null instead of retrying without end.
 */
package com.elbelix.scene.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeConfigParserTest {

    private static String file(String xml) throws Exception {
        // Each XML body goes to its own temporary file, deleted when the JVM exits, because both
        // parsers take a file path.
        File file = File.createTempFile("theme", ".xml");
        file.deleteOnExit();
        FileWriter out = new FileWriter(file);
        out.write(xml);
        out.close();
        return file.getPath();
    }

    private static HashMap<String, Object> parse(String body) throws Exception {
        ThemeConfigParser parser = new ThemeConfigParser();
        parser.setResolver(new ThemeItemResolver());
        // The body is wrapped in the themeConfigs root element that parseConfigs reads.
        return parser.parseConfigs(file("<themeConfigs>" + body + "</themeConfigs>"));
    }

    @Test
    public void configsAreGroupedByTheirModel() throws Exception {
        HashMap<String, Object> result = parse(
                "<model name=\"background\" drawable=\"@drawable/bg\"/>"
                + "<model name=\"sounds\" resource=\"keys\"/>"
                + "<audio name=\"click\" resource=\"@raw/click\" path=\"/t/click.ogg\"/>"
                + "<model name=\"live_images\" resource=\"live\"/>"
                + "<icon name=\"star\" drawable=\"@drawable/star\"/>");

        // A model with a drawable becomes a DrawableItem whose path resolves @drawable/bg to
        // res/drawable-xhdpi/bg.png.
        assertEquals("res/drawable-xhdpi/bg.png", ((DrawableItem) result.get("background")).getDrawablePath());
        // The audio element after the sounds model lands in that model's group with its name and
        // path.
        List<ItemEntry> sounds = ((ItemGroup) result.get("sounds")).getEntries();
        assertEquals(1, sounds.size());
        assertEquals("click", sounds.get(0).name);
        assertEquals("/t/click.ogg", sounds.get(0).path);
        // Icons after live_images go into a map by name, and each keeps its drawable reference as
        // written.
        assertEquals("@drawable/star",
                ((DrawableItem) ((HashMap<?, ?>) result.get("live_images")).get("star")).drawable);
    }

    @Test
    public void aSoundsModelOpensItsGroupEvenWithoutAudio() throws Exception {
        // A model named 3DSounds gets an ItemGroup even when no audio follows it.
        assertTrue(parse("<model name=\"3DSounds\" resource=\"scene\"/>").get("3DSounds") instanceof ItemGroup);
    }

    @Test
    public void iconsAreGroupedByTheirDensity() throws Exception {
        ThemeIconParser parser = new ThemeIconParser();
        parser.setResolver(new ThemeItemResolver());
        SparseArray<HashMap<String, ThemeItem>> icons = parser.parseFile(file(
                "<themeIcons><icons density=\"320\"><icon name=\"star\" drawable=\"@drawable/star\"/></icons></themeIcons>"));
        // The density attribute 320 keys the sparse array, and the icon resolves to the xhdpi
        // path.
        assertEquals("res/drawable-xhdpi/star.png", ((DrawableItem) icons.get(320).get("star")).getDrawablePath());
    }

    @Implements(BitmapFactory.class)
    public static class ShadowOutOfMemory {
        /**
         * Static, so the count spans every decode attempt in the test.
         */
        static int calls;

        @Implementation
        protected static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
            // After 10 calls an AssertionError ends the test instead of letting an endless retry
            // loop hang it.
            if (++calls > 10) {
                throw new AssertionError("decoding retried " + calls + " times");
            }
            // Every decode fails with OutOfMemoryError.
            throw new OutOfMemoryError();
        }
    }

    @Test
    @Config(shadows = ShadowOutOfMemory.class)
    public void densityBitmapGivesUpWhenMemoryRunsOut() {
        // Asks for a bitmap at density 160; with every decode failing, null is expected.
        assertNull(ResourceUtils.loadDensityBitmap(RuntimeEnvironment.getApplication(), "/t/bg.png", 160));
    }
}
