package com.elbelix.scene;

import java.util.HashMap;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptCallable;

/**
 * The variables a scene's scripts share, the script object "ThemeVariable": set(name, value) and
 * get(name), which gives null for a name never set.
 */
public class VariableStore implements ScriptCallable {
    private final HashMap<String, ParameterObject> values = new HashMap<String, ParameterObject>();

    @Override
    public ParameterObject call(String method, ParameterObject... args) {
        if ("set".equals(method)) {
            // Stores the argument object itself. A second set of the same name replaces it.
            values.put(args[0].mSValue, args[1]);
        } else if ("get".equals(method)) {
            return values.get(args[0].mSValue);
        }
        // Any other method name returns null.
        return null;
    }
}
