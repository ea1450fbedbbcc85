package com.elbelix.scene;

import com.elbelix.scene.loader.AssetLoader;
import com.elbelix.scene.core.config.ResourceEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptCallable;

/**
 * Dispatches per-frame theme events to the registered listeners.
 *
 */
public class ThemeEventDispatcher implements ScriptCallable{
	private ArrayList<TimerListener> timers;
	private ArrayList<UpdateListener> updateListeners;
	private ArrayList<TouchMoveListener> touchMoveListeners;
	private ArrayList<FrameListener> frameListeners;
	private ArrayList<ValueTarget> interpolators;
	private ArrayList<ResetListener> resetListeners;
	private Map<Integer,Runnable> pendingTasks;
	private AssetLoader assetFactory;
	private boolean paused=false,holding=false,dragging=false;
 
	public ThemeEventDispatcher(AssetLoader assetFactory){
		this.assetFactory=assetFactory;
		this.timers=new ArrayList<TimerListener>();
		this.updateListeners=new ArrayList<UpdateListener>();
		this.touchMoveListeners=new ArrayList<TouchMoveListener>();
		this.interpolators=new ArrayList<ValueTarget>();
		this.resetListeners=new ArrayList<ResetListener>();
		this.frameListeners=new ArrayList<FrameListener>();
		this.pendingTasks=new HashMap<Integer,Runnable>();
	}
	
	private void runPendingTasks(){
		if (!pendingTasks.isEmpty()){
			for (Runnable run:new ArrayList<Runnable>(pendingTasks.values())){
				if (run!=null){
					run.run();
				}
			}
		}
	}
	
	private void tickTimers(){
		for (int i=0;i<timers.size();++i){
			timers.get(i).onTimerStart();
		}
	}

	private void onTimerFrame(){
		tickTimers();
	}
	
	private void updateInterpolators(){
		for (int i=0;i<interpolators.size();++i){
			ValueTarget target=interpolators.get(i);
			if (target.enabled){
				target.interpolate(ResourceEntry.getX(),ResourceEntry.getY());
			}else target.interpolate(ResourceEntry.getLastX(),ResourceEntry.getLastY());
		}
	}
	
	/*
	 * Called every frame while holding continues.
	 * */
	private void fireHoldStart(){ 
		updateInterpolators();
	}

	private void fireResetStart(){
		fireFrameListeners();
	}
	
	private void fireDragStart(){
		fireHoldEnd();
	}
	
	private void fireHoldEnd(){
		for (int i=0;i<interpolators.size();++i){
			ValueTarget target=interpolators.get(i);
			if (target.enabled)target.setStartValue(ResourceEntry.getX(),ResourceEntry.getY());
			else target.setStartValue(ResourceEntry.getLastX(),ResourceEntry.getLastY());
		}
	}
	
	private void fireDragEnd(){
		updateFrameListeners();
	}
	
	private void fireFrameListeners(){
		for (int j=0;j<updateListeners.size();++j){
			updateListeners.get(j).onUpdateStart();
		}
	}

	private void fireResetEnd(){
		updateTimers();
	}
	
	/*
	 * Called when holding starts.
	 * */
	private void updateHoldValues(){
		for (int i=0;i<interpolators.size();++i){
			ValueTarget target=interpolators.get(i);
			if (target.enabled)target.setEndValue(ResourceEntry.getX(),ResourceEntry.getY());
			else target.setEndValue(ResourceEntry.getLastX(),ResourceEntry.getLastY());
		}
	}
	
	private void updateFrameListeners(){
		for (int j=0;j<updateListeners.size();++j){
			updateListeners.get(j).onUpdateEnd();
		}
	}
	
	private void updateTimers(){
		for (int i=0;i<timers.size();++i){
			timers.get(i).onTimerStop();
		}
	}

	/*
	 * Note: called at the start of update().
	 * */
	private void resetListenersRun(){
		for (int i=0;i<resetListeners.size();++i){
			resetListeners.get(i).onReset();
		}
	}
	
	/*
	 * Iterate TouchMoveListeners.
	 */
	private void notifyTouchMove(float x,float y){
		for (int i=0;i<touchMoveListeners.size();++i){
			touchMoveListeners.get(i).onTouchMove(x, y);
		}
	}

    private void onFrameStart() {
        updateHoldValues();
    }

    public void clearAll() {
		timers.clear();
		updateListeners.clear();
		touchMoveListeners.clear();
		interpolators.clear();
		resetListeners.clear();
		frameListeners.clear();
		pendingTasks.clear();
	}

    public void onCreate(){
        for (int i = 0; i < frameListeners.size(); ++i)
            frameListeners.get(i).onFrameEnter();
    }

    public void onDestroy(){
        for (int i = 0; i < frameListeners.size(); ++i)
            frameListeners.get(i).onFrameExit();
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public ParameterObject call(String command, ParameterObject... pos) {
        if ("isIconDraging".equals(command)) {
            return new ParameterObject(isPaused());
        }
        return null;
    }

    public void update() {

        resetListenersRun();
        assetFactory.update();
        runPendingTasks();

        /*
         * Touch move event dispatch.
         **/
        if (ResourceEntry.hasMoveEvent()){
            ResourceEntry.consumeMoveEvent();
            float[] res= ResourceEntry.getMovePosition();
            notifyTouchMove(res[0], res[1]);
        }

        /*
         * Hold event dispatch.
         **/
        if (ResourceEntry.isHolding()){
            if (!holding){
                holding=true;
                onFrameStart();
            }else fireHoldStart();
        }else if (holding){
            holding=false;
            fireDragStart();
        }

        /*
         * Icon drag event dispatch.
         **/
        if (ResourceEntry.isIconDragging()){
            if (!paused){
                paused=true;
                onTimerFrame();
            }
        }else if (paused){
            paused=false;

            fireResetEnd();
        }
        if (ResourceEntry.isResetting()){
            if (!dragging){
                dragging=true;
                fireResetStart();
            }
        }else if (dragging){
            dragging=false;
            fireDragEnd();
        }
    }
	
    public void removeTask(int actionId){
		pendingTasks.remove(actionId);
	}
	
	public void postTask(int actionId,Runnable task){
		pendingTasks.put(actionId, task);
	}
	
	public void addFrameListener(FrameListener l){
		frameListeners.add(l);
	}
	
	public void addTouchMoveListener(TouchMoveListener l) {
		touchMoveListeners.add(l);
	}

	public void addUpdateListener(UpdateListener l){
		updateListeners.add(l);
	}
	
	public void addTimer(TimerListener tm){
		timers.add(tm);
	}

	public void setModifierValue(Modifier model, int i) {
		model.value=i;
		assetFactory.addModifier(model);
	}
	
	public void addInterpolator(ValueTarget target){
		interpolators.add(target);
	}
}
