/*
 * Owns one theme scene: it builds the script engine, event dispatcher, asset and resource loaders,
 * camera and sound manager, and exposes them to theme scripts as named globals. loadScene turns a
 * root ModelNode into a front ThemeFrame and an optional back ThemeLayer, registering
 * animator-type child models as script globals and building the other children as nodes.
 * updateFrame drives the dispatcher and camera at most once per engine frame, while pause, resume
 * and destroy hand layer work to the GL engine's event queue through the task classes. setModel
 * has to precede loadScene, since loading reads the stored root.
 */
package com.elbelix.scene;

import android.content.Context;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.c3dengine.EngineCore;
import com.lorvono.effects.script.AngleMath;
import com.lorvono.effects.script.DisplayScale;
import com.lorvono.effects.script.ParameterRegistry;
import com.lorvono.effects.script.ProductConfig;
import com.lorvono.effects.script.ScanResultStyle;
import com.lorvono.effects.script.ScriptEffectFactory;
import com.lorvono.effects.script.SensorRotation;
import com.lorvono.effects.script.SmoothValue;
import com.lorvono.effects.script.TimeUtils;
import com.lorvono.effects.script.TimerAction;
import com.elbelix.scene.animation.TimingAnimator;
import com.lorvono.effects.script.ValueAnimator;
import com.lorvono.effects.script.WaveAnimator;
import com.elbelix.scene.effect.builtin.ParticleEffect;
import com.elbelix.scene.effect.builtin.WaveEffect;
import com.elbelix.scene.layer.ThemeFrame;
import com.elbelix.scene.layer.ThemeLayer;
import com.elbelix.scene.layer.ThemeNode;
import com.elbelix.scene.loader.AssetLoader;
import com.elbelix.widget.ContainerNode;
import com.elbelix.widget.EffectRegistry;
import com.elbelix.widget.ScriptableNode;
import com.elbelix.widget.ScriptedSprite;

import java.util.HashMap;
import java.util.Map;

import theme_engine.model.ModelNode;
import theme_engine.model.theme3d.DValueInterpolator;
import theme_engine.model.theme3d.Timer;
import theme_engine.model.theme3d.TimingAnimation;
import theme_engine.model.theme3d.ValueInterpolator;
import theme_engine.model.theme3d.WaveInterpolator;
import theme_engine.script.ScriptEngine;
import theme_engine.script.ScriptManager;

/** 主题场景管理类，用于主题加载与场景渲染时的辅助类。
 *
 */
public class ThemeManager{
    ThemeEventDispatcher eventDispatcher;

    private VariableStore variableStore;
    private ModelNode rootModel;
    private ThemeFrame frontLayer;
    private ThemeLayer backLayer;
    private int version;
    private Map<String ,String > attrs;
    private boolean forceClip;
    private boolean autoSleep;

    private ResourceLoader resourceLoader;//资源获取核心类

    private AssetLoader themeLoader;
    private Context context;

    private Camera cameraController;
    private ScriptEngine scriptEngine;

    private SoundManager soundManager;

    public ThemeManager(Context context,ResourceProvider resourceProvider) {
        this.context=context;
        DisplayScale.init(context.getResources());
        themeLoader=new AssetLoader(context);

        // The dispatcher shares this asset loader, so each dispatcher update also advances
        // loading, and modifiers passed to the dispatcher reach this loader.
        eventDispatcher=new ThemeEventDispatcher(themeLoader);

        resourceLoader=new ResourceLoader(resourceProvider);
        cameraController=new Camera();
        variableStore =new VariableStore();
        scriptEngine=new ScriptEngine();

        // objects exposed to theme scripts by name
        scriptEngine.getGlobals().register("ThemeVariable", variableStore);
        scriptEngine.getGlobals().register("ThemeEvent", eventDispatcher);
        scriptEngine.getGlobals().register("ObjectFactory",new ScriptEffectFactory(this));
        scriptEngine.getGlobals().register("Camera",cameraController);

        soundManager=new SoundManager(context,resourceProvider);
        scriptEngine.getGlobals().register("SoundManager", soundManager);
        scriptEngine.getGlobals().register("AngleMath", new AngleMath());
        scriptEngine.getGlobals().register("TimeUtils", new TimeUtils());
        scriptEngine.getGlobals().register("SensorRotation", new SensorRotation());
        scriptEngine.getGlobals().register("ParameterRegistry", ParameterRegistry.getInstance());
        scriptEngine.getGlobals().register("ProductConfig", new ProductConfig());
        scriptEngine.getGlobals().register("ScanResultStyle", ScanResultStyle.getInstance());
    }

    /**
     * Checks the model types in this order and registers the first match under the model's name;
     * false means no type matched, which tells the caller to build a scene node instead. Timer
     * actions additionally get the script engine and this manager.
     */
    private boolean registerModel(ModelNode model){
        boolean result=true;
        if (model instanceof ValueInterpolator){
            ValueAnimator va= TransitionFactory.createValueAnimator(model);
            scriptEngine.getGlobals().register(model.getName(), va);
        }else if (model instanceof DValueInterpolator){
            SmoothValue sv= TransitionFactory.createSmoothValue(model);
            scriptEngine.getGlobals().register(model.getName(), sv);
        }else if (model instanceof TimingAnimation){
            TimingAnimator ta= TransitionFactory.createTimingAnimator(model);
            scriptEngine.getGlobals().register(model.getName(), ta);
        }else if (model instanceof WaveInterpolator){
            WaveAnimator wi= TransitionFactory.createWaveAnimator(model);
            scriptEngine.getGlobals().register(model.getName(), wi);
        }else if (model instanceof Timer){
            TimerAction ta= TransitionFactory.createTimerAction(model);
            ta.setScriptEngine(scriptEngine);
            ta.setThemeManager(this);
            scriptEngine.getGlobals().register(model.getName(), ta);
        }
        else result=false;
        return result;
    }

    private ThemeFrame buildFrontLayer(ModelNode root) {
        ThemeFrame layer = null;
        // Returns null when the root or its child list is null, whereas buildBackLayer assumes the
        // children exist.
        if (root == null || root.getChildren() == null)
            return layer;

        layer = new ThemeFrame(this);
        layer.bind(root);
        // Children are handled in list order; a child that is neither registered nor built into a
        // ScriptableNode is left out of the layer.
        for (ModelNode model : root.getChildren()) {
            if (!registerModel(model)){
                ScriptedSprite sg=buildNode(model, layer);
                if (sg instanceof ScriptableNode){
                    layer.addNode((ContainerNode) sg);
                }
            }
        }
        return layer;
    }

    private boolean loadRootModel(ModelNode rootModel) {
        if (rootModel != null){
            // Scripts load before any layer is built, and the version is parsed before forceClip
            // because the forceClip default depends on it.
            scriptEngine.loadScripts(rootModel);
            parseVersion(rootModel.getAttrs().get("version"));
            attrs=rootModel.getAttrs();
            // Without a forceClip attribute, version 1 or lower defaults to true and higher
            // versions to false.
            forceClip=parseBooleanOr(rootModel.getAttrs().get("forceClip"), version <= 1);
            autoSleep=parseBooleanOr(rootModel.getAttrs().get("autoSleep"), false);

            // The first child is the front frame; a back layer is built from the second child only
            // when there are exactly two children.
            ModelNode root_frame=rootModel.getChildren().get(0);
            // With the script manager enabled, the front layer comes from it, no back layer is
            // built, and success means a non-null front layer.
            if (ScriptManager.getInstance().isEnabled()){
                this.frontLayer =ScriptManager.getInstance().createFrontLayer(root_frame, this);
                return this.frontLayer != null;
            }
            if (root_frame!=null)this.frontLayer =buildFrontLayer(root_frame);

            if (rootModel.getChildren().size() == 2) {
                ModelNode root_layer=rootModel.getChildren().get(1);
                if (root_layer != null) this.backLayer =buildBackLayer(root_layer);
            }
        }
        // Success means at least one layer exists; with a null root this reports whatever layers
        // were left from an earlier load.
        return (this.frontLayer != null || this.backLayer != null);
    }

    private ThemeLayer buildBackLayer(ModelNode root) {
        ThemeLayer layer = new ThemeLayer(this);
        layer.bind(root);
        for (ModelNode model : root.getChildren()) {
            if (!registerModel(model)){
                ScriptedSprite sg=buildNode(model,layer);
                if (sg instanceof ScriptableNode){
                    layer.addNode((ContainerNode)sg);
                }
            }
        }
        return layer;
    }

    private ScriptedSprite buildNode(ModelNode model, ThemeNode parent) {
        return TransitionFactory.createNode(this,model,parent);
    }

    /**
     * Null or non-numeric text gives version 1; for example "3" gives 3, which also switches the
     * resource loader to the theme directory because levels above 1 do.
     */
    private void parseVersion(String value) {
        int defVal=1;
        if (value == null) version =1;
        else
            try {
                defVal=Integer.parseInt(value);
            } catch (Exception e) {
                defVal=1;
            }finally {
                version =defVal;
            }

        resourceLoader.setQualityLevel(version);
    }

    /**
     * Boolean.parseBoolean does not throw, so any non-null value gives true only for "true" in any
     * case; "yes" gives false, not the default.
     */
    private boolean parseBooleanOr(String value, boolean defVal) {
        if (value != null)
            try {
                defVal=Boolean.parseBoolean(value);
            } catch (Exception e) {
            }
        return defVal;
    }

    public void pauseScene(){
        if (GLEngine.getInstance()!=null){
            // The task captures the current layers and runs on the GL thread; with no engine
            // instance the layers are not paused and frame listeners are not told.
            GLEngine.getInstance().getDispatcher().queueEvent(new PauseTask(this, frontLayer, backLayer));
        }
        // The asset loader pauses at once on the calling thread rather than through the queue.
        themeLoader.pause();
    }

    public void updateFrame(){
        // Repeated calls within one engine frame do nothing: two calls during frame 7 run the
        // dispatcher and camera once. Because lastFrameState starts at 0, a first call in frame 0
        // is skipped.
        int fs=EngineCore.currentFrame();
        if (fs!=lastFrameState){
            lastFrameState=fs;
            eventDispatcher.update();
            cameraController.update();
        }
    }

    private int lastFrameState=0;

    public ScriptEngine getScriptEngine(){
        return scriptEngine;
    }

    public VariableStore getVariableStore() {
        return variableStore;
    }

    public ThemeEventDispatcher getEventDispatcher(){
        return eventDispatcher;
    }

    public ThemeFrame getFrontLayer() {
        return frontLayer;
    }

    public boolean isAutoSleep() {
        return autoSleep;
    }

    public ResourceLoader getResourceLoader() {
        return resourceLoader;
    }

    public ThemeLayer getBackLayer(){
        return backLayer;
    }

    public Camera getCameraController(){
        return cameraController;
    }

    public void resumeScene(){
        if (GLEngine.getInstance()!=null){
            GLEngine.getInstance().getDispatcher().queueEvent(new ResumeTask(this, frontLayer, backLayer));
        }

        themeLoader.resume();
    }

    public SoundManager getSoundManager(){
        return soundManager;
    }

    public void setResources(HashMap<String,Object> resources) {
        resourceLoader.setResourceMap(resources);
    }

    public void setModel(ModelNode root) {
        rootModel=root;
    }

    public boolean isForceClip() {
        return forceClip;
    }

    public boolean loadScene(boolean useDefault) {
        boolean loaded=false;
        // With no model and useDefault set, built-in particle and wave layers replace any existing
        // ones; in every other case the stored model is loaded, even when it is null.
        if (rootModel==null && useDefault){
            backLayer = new ParticleEffect(this);
            frontLayer = new WaveEffect(this);

            loaded=true;
        }else
            loaded=loadRootModel(rootModel);

        return loaded;
    }

    /**
     * Loaders are released and the dispatcher emptied first; the layers are then detached so the
     * getters return null, while the captured references are released by a ResetTask.
     */
    public void destroyScene(){
        resourceLoader.release();
        themeLoader.release();
        eventDispatcher.clearAll();

        ThemeFrame layer=this.frontLayer;
        ThemeLayer backLayer=this.backLayer;
        this.backLayer=null;
        this.frontLayer=null;

        Runnable rts=new ResetTask(this, layer, backLayer);
        // Unlike pause and resume, the reset task runs inline when there is no engine, so the
        // layers are released either way.
        if (GLEngine.getInstance()!=null){
            GLEngine.getInstance().getDispatcher().queueEvent(rts);
        }else
            rts.run();
        // The script engine, sound manager and effect registry are released right after the layer
        // release is queued, so the queued task may still be pending at that point.
        scriptEngine.release();
        soundManager.release();
        EffectRegistry.clear();
    }
}
