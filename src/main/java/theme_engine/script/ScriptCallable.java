package theme_engine.script;

import theme_engine.script.CommandParser.ParameterObject;

/**
 * An object theme scripts can call: a method name and its arguments in, a value out (null for none).
 */
public interface ScriptCallable {
    /**
     * Called from ScriptEngine, no argument is null, and a reference argument already has its
     * mOValue.
     */
    ParameterObject call(String method, ParameterObject... args);
}
