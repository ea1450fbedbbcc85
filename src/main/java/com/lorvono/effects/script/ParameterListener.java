/*
 * Callback that ParameterRegistry invokes with the key each time a value is stored through "set".
 */
package com.lorvono.effects.script;

public interface ParameterListener {

    public void onValueChanged(String key);
}
