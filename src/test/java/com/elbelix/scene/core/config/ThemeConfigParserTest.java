package com.elbelix.scene.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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

    private static HashMap<String, Object> parse(String body) throws Exception {
        File file = File.createTempFile("themeConfigs", ".xml");
        file.deleteOnExit();
        FileWriter out = new FileWriter(file);
        out.write("<themeConfigs>" + body + "</themeConfigs>");
        out.close();
        ThemeConfigParser parser = new ThemeConfigParser();
        parser.setResolver((xpp, resource, namespace) -> {
            ThemeItem item;
            if (xpp.getAttributeValue(null, "drawable") != null) {
                DrawableItem drawable = new DrawableItem();
                drawable.drawable = xpp.getAttributeValue(null, "drawable");
                item = drawable;
            } else {
                ResourceItem res = new ResourceItem();
                res.resource = xpp.getAttributeValue(null, "resource");
                res.path = xpp.getAttributeValue(null, "path");
                item = res;
            }
            item.name = xpp.getAttributeValue(null, "name");
            return item;
        });
        return parser.parseConfigs(file.getPath());
    }

    @Test
    public void configsAreGroupedByTheirModel() throws Exception {
        HashMap<String, Object> result = parse(
                "<model name=\"background\" drawable=\"@drawable/bg\"/>"
                + "<model name=\"sounds\" resource=\"keys\"/>"
                + "<audio name=\"click\" resource=\"@raw/click\" path=\"/t/click.ogg\"/>"
                + "<model name=\"live_images\" resource=\"live\"/>"
                + "<icon name=\"star\" drawable=\"@drawable/star\"/>");

        assertEquals("res/drawable-xhdpi/bg.png", ((DrawableItem) result.get("background")).getDrawablePath());
        List<ItemEntry> sounds = ((ItemGroup) result.get("sounds")).getEntries();
        assertEquals(1, sounds.size());
        assertEquals("click", sounds.get(0).name);
        assertEquals("/t/click.ogg", sounds.get(0).path);
        assertEquals("@drawable/star",
                ((DrawableItem) ((HashMap<?, ?>) result.get("live_images")).get("star")).drawable);
    }

    @Test
    public void aSoundsModelOpensItsGroupEvenWithoutAudio() throws Exception {
        assertTrue(parse("<model name=\"3DSounds\" resource=\"scene\"/>").get("3DSounds") instanceof ItemGroup);
    }

    @Implements(BitmapFactory.class)
    public static class ShadowOutOfMemory {
        static int calls;

        @Implementation
        protected static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
            if (++calls > 10) {
                throw new AssertionError("decoding retried " + calls + " times");
            }
            throw new OutOfMemoryError();
        }
    }

    @Test
    @Config(shadows = ShadowOutOfMemory.class)
    public void densityBitmapGivesUpWhenMemoryRunsOut() {
        assertNull(ResourceUtils.loadDensityBitmap(RuntimeEnvironment.getApplication(), "/t/bg.png", 160));
    }
}
