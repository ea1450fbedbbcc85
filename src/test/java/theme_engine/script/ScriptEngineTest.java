/*
 * Loads a script from an XML scene model into a ScriptEngine and registers the objects the script
 * refers to. It then calls one of the script's functions. A global, a registered object and a
 * reference-table entry are each resolved by name. Per-instance variables are set on a handle from
 * createInstance before the call. The test checks which calls reach those objects, with what
 * values and in what order.
 */
package theme_engine.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorvono.effects.script.AngleMath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import theme_engine.model.ModelNode;
import theme_engine.model.ModelReader;
import theme_engine.script.CommandParser.ParameterObject;

@RunWith(RobolectricTestRunner.class)
public class ScriptEngineTest {

    /**
     * Wraps the script in CDATA inside a Script named "clock"; hasFunction and callFunction below
     * use that name.
     */
    private static ModelNode model(String script) throws Exception {
        String xml = "<Scene version=\"1\"><Frame><Script name=\"clock\"><![CDATA[" + script
                + "]]></Script></Frame></Scene>";
        return ModelReader.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void scriptFromTheModelCallsObjectsAndAssigns() throws Exception {
        ScriptEngine engine = new ScriptEngine();
        engine.loadScripts(model("function onTouchDown() {\n"
                + "  angle = Angle.nextAngle(350, onTouchDown_x)\n"
                + "  clock.setRotationZ(angle)\n"
                + "  turn.setTargetValue(angle); clock.addAnimator(turn)\n"
                + "}\n"));

        final List<String> calls = new ArrayList<String>();
        final Object[] handed = new Object[1];
        // Records each call to turn with its first argument.
        ScriptCallable turn = (method, args) -> {
            calls.add("turn." + method + " " + args[0].mFValue);
            return null;
        };
        engine.getGlobals().register("Angle", new AngleMath());
        // The handle for addAnimator's argument is kept to check identity; other calls are
        // recorded.
        engine.getObjectRegistry().register("clock", (method, args) -> {
            if ("addAnimator".equals(method)) {
                handed[0] = args[0].mOValue;
            } else {
                calls.add("clock." + method + (args.length > 0 ? " " + args[0].mFValue : ""));
            }
            return null;
        });
        // The "turn" variable below is a ref naming this key, so the script's turn reaches this
        // callable.
        engine.getReferenceTable().put("17DValueInterpolator", turn);

        int handle = engine.createInstance();
        engine.setVariable(handle, "onTouchDown_x", new ParameterObject(10));
        engine.setVariable(handle, "turn", new ParameterObject("ref", "17DValueInterpolator"));
        // Only functions defined in the script are found; "init" is not.
        assertTrue(engine.hasFunction("clock", "onTouchDown"));
        assertFalse(engine.hasFunction("clock", "init"));
        engine.callFunction(handle, "clock", "onTouchDown");

        // nextAngle(350, 10) gives 370, which is passed first to clock and then to turn, in script
        // order.
        assertEquals(Arrays.asList("clock.setRotationZ 370.0", "turn.setTargetValue 370.0"), calls);
        // addAnimator receives the callable itself, not the ref that named it.
        assertSame(turn, handed[0]);
    }
}
