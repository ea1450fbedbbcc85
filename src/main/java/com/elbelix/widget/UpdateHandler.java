/*
 * Hook that updateAnimators runs after every animator has stepped.
 */
package com.elbelix.widget;

public abstract class UpdateHandler {
    public abstract void invoke();
}
