/*
 * Process-wide key/value store that scripts reach through call. "register" stores a default only
 * when the key is absent, "get" returns the stored object or null, and "set" overwrites the value
 * and then tells every added listener the key. Keys are the first argument's string and values are
 * the second argument object itself; Java code subscribes with addListener.
 */
package com.lorvono.effects.script;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptCallable;

public class ParameterRegistry implements ScriptCallable {

    private static ParameterRegistry instance;
    private Map<String, ParameterObject> values = new HashMap<String, ParameterObject>();
    private List<ParameterListener> listeners = new ArrayList<ParameterListener>();

    private ParameterRegistry() {

    }

    /**
     * 设置值
     */
    private void setValue(ParameterObject... value) {
        String key = value[0].mSValue;
        values.put(key, value[1]);
        notifyListeners(key);
    }

    /**
     * 获取值
     */
    private ParameterObject getValue(ParameterObject... value) {
        String key = value[0].mSValue;
        return values.get(key);
    }

    public static ParameterRegistry getInstance() {
        // Created on first request and shared by every later caller.
        if (instance == null) {
            instance = new ParameterRegistry();
        }
        return instance;
    }

    /**
     * 通知侦听器
     */
    private void notifyListeners(String key) {
        // Listeners run synchronously in the order added; the index loop also reaches a listener
        // added during notification instead of failing.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged(key);
        }
    }

    /**
     * 注册
     */
    private void registerValue(ParameterObject... value) {
        String key = value[0].mSValue;
        // Unlike set, register keeps an existing value and notifies no listener, so repeating it
        // leaves the store unchanged.
        if (!values.containsKey(key)) {
           values.put(key, value[1]);
        }
    }

    @Override
    public ParameterObject call(String methodName, ParameterObject... value) {
        if ("register".equals(methodName)) {
            registerValue(value);
        } else if ("get".equals(methodName)) {
            return getValue(value);
        } else if ("set".equals(methodName)) {
            setValue(value);
        }

        // Only "get" yields a value; "register", "set" and unknown names return null.
        return null;
    }

    /**
     * 添加监听器
     */
    public void addListener(ParameterListener listener) {
        this.listeners.add(listener);
    }
}
