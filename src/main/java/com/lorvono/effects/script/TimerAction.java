package com.lorvono.effects.script;

import com.elbelix.scene.ThemeManager;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptCallable;
import theme_engine.script.ScriptEngine;

/**
 * A timer calling a script function: once every interval frames, from start() to stop(), once and
 * then repeat more times (-1: for ever). It runs as a task of the scene's event dispatcher, in a
 * script instance of its own. Scripts call start() (with what the model gave) or
 * start(script, function, interval, repeat), and stop().
 */
public class TimerAction implements ScriptCallable, Runnable {
    /**
     * The counter is static, so task ids are unique across all timers and removeTask stops only
     * this one.
     */
    private static int nextTaskId = 1;

    private final int taskId = nextTaskId++;
    private ThemeManager themeManager;
    private ScriptEngine scriptEngine;
    private int scriptHandle = -1;
    private String scriptName;
    private String function;
    private int interval = 1;
    private int repeat;
    private int frames;
    private int timesDone;

    public void setThemeManager(ThemeManager themeManager) {
        this.themeManager = themeManager;
    }

    public void setScriptEngine(ScriptEngine scriptEngine) {
        this.scriptEngine = scriptEngine;
    }

    public void setCallback(String scriptName, String function, int interval, int repeat) {
        this.scriptName = scriptName;
        this.function = function;
        this.interval = interval;
        this.repeat = repeat;
    }

    public void start() {
        frames = 0;
        timesDone = 0;
        // The script instance is made once; a restart reuses it, so its variables persist.
        if (scriptHandle < 0) {
            scriptHandle = scriptEngine.createInstance();
        }
        themeManager.getEventDispatcher().postTask(taskId, this);
    }

    public void stop() {
        themeManager.getEventDispatcher().removeTask(taskId);
    }

    @Override
    public void run() {
        // The function first runs on the interval-th tick, e.g. interval 3 fires on ticks 3, 6 and
        // 9. An interval of 1 or less fires on every tick.
        if (++frames < interval) {
            return;
        }
        frames = 0;
        // The stop comes before the last call, and the function still runs on that tick. With
        // repeat 2, it is called 3 times; with repeat 0, once.
        if (repeat != -1 && timesDone++ >= repeat) {
            stop();
        }
        scriptEngine.callFunction(scriptHandle, scriptName, function);
    }

    @Override
    public ParameterObject call(String method, ParameterObject... args) {
        if ("start".equals(method)) {
            if (args.length == 4) {
                // The arguments are script, function, interval and repeat, the numbers truncated
                // to int. Any other argument count keeps the earlier callback.
                setCallback(args[0].mSValue, args[1].mSValue, (int) args[2].mFValue, (int) args[3].mFValue);
            }
            start();
        } else if ("stop".equals(method)) {
            stop();
        }
        return null;
    }
}
