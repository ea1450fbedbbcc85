/*
 * Thin wrapper that builds one ThemeManager from a context and a resource provider and forwards
 * every call to it with no added logic. The manager reads the model only during load, so setModel
 * has to come before load; update is meant to be called each frame and destroy ends the scene.
 */
package com.elbelix.scene;

import android.content.Context;

import com.elbelix.scene.layer.ThemeFrame;
import com.elbelix.scene.layer.ThemeLayer;

import java.util.HashMap;

import theme_engine.model.ModelNode;
import theme_engine.script.ScriptEngine;

/** 主题引擎外观类，方便对用户提供调用接口
 *
 */
public class ThemeEngineFacade {
    private ThemeManager manager;

    public ThemeEngineFacade(Context context,ResourceProvider resourceProvider) {
        manager=new ThemeManager(context,resourceProvider);
    }

    public void pause() {
        manager.pauseScene();
    }

    public void resume() {
        manager.resumeScene();
    }

    public ScriptEngine getScriptEngine() {
        return manager.getScriptEngine();
    }

    public void update() {
        manager.updateFrame();
    }

    public ThemeLayer getBackLayer() {
        return manager.getBackLayer();
    }

    public void destroy() {
        manager.destroyScene();
    }

    public ThemeManager getManager() {
        return manager;
    }

    public void setResources(HashMap<String, Object> res) {
        manager.setResources(res);
    }

    public void setModel(ModelNode model) {
        manager.setModel(model);
    }

    /**
     * With no model set, true builds the built-in particle and wave layers; false loads the null
     * model, which only reports whether layers already exist.
     */
    public boolean load(boolean defaultResource) {
        return manager.loadScene(defaultResource);
    }

    public ThemeFrame getFrontLayer() {
        return manager.getFrontLayer();
    }
}
