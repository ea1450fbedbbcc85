/*
 * Queues actions for one render node: tick() calls prepare on each and keeps them, runAll()
 * executes them in order and empties the queue, and discard() drops them unrun.
 */
package com.cmcm.gl.engine.clip;

import com.cmcm.gl.engine.action.Action;
import com.cmcm.gl.engine.action.ActionContext;

import java.util.ArrayList;

public class ActionList {
    private ArrayList<Action> actions = new ArrayList<Action>();

    public void discard() {
        actions.clear();
    }

    public void runAll() {
        // Size is read on each pass, so an action appended while the loop runs also runs before
        // the clear.
        for (int i = 0; i < actions.size(); i++) {
            Action action = actions.get(i);
            ActionContext.beforeAction();
            action.execute();
            action.afterExecute();
        }
        actions.clear();
    }

    public void tick() {
        for (int i = 0; i < actions.size(); i++) {
            Action action = actions.get(i);
            action.prepare();
        }
    }

    public void add(Action action) {
        actions.add(action);
    }

}
