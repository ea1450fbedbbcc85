/*
 * Turns per-frame input state polled from ResourceEntry into listener callbacks, and runs keyed
 * tasks handed in through postTask. Each update first fires reset listeners, advances the asset
 * loader and runs pending tasks, then compares the current hold, icon-drag and reset flags with
 * those remembered from the previous update so that start and end callbacks fire once per
 * transition. Frame listeners are driven separately through onResume and onPause, and scripts can
 * query the icon-drag state through call.
 */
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
	private ArrayList<ValueTarget> touchTargets;
	private ArrayList<ResetListener> resetListeners;
	private Map<Integer,Runnable> pendingTasks;
	private AssetLoader assetLoader;
	/**
	 * Values of the polled flags as seen on the previous update, used by update to detect
	 * transitions; clearAll does not reset them.
	 */
	private boolean iconDragging=false,holding=false,resetting=false;
 
	public ThemeEventDispatcher(AssetLoader assetLoader){
		this.assetLoader=assetLoader;
		this.timers=new ArrayList<TimerListener>();
		this.updateListeners=new ArrayList<UpdateListener>();
		this.touchMoveListeners=new ArrayList<TouchMoveListener>();
		this.touchTargets=new ArrayList<ValueTarget>();
		this.resetListeners=new ArrayList<ResetListener>();
		this.frameListeners=new ArrayList<FrameListener>();
		this.pendingTasks=new HashMap<Integer,Runnable>();
	}
	
	private void runPendingTasks(){
		if (!pendingTasks.isEmpty()){
			// Iterates a copy of the values so a running task may post or remove tasks; tasks are
			// not dropped after running, so each one runs on every update until removeTask, in
			// HashMap order, which is unspecified.
			for (Runnable run:new ArrayList<Runnable>(pendingTasks.values())){
				if (run!=null){
					run.run();
				}
			}
		}
	}
	
	private void notifyTimerStart(){
		for (int i=0;i<timers.size();++i){
			timers.get(i).onTimerStart();
		}
	}

	private void onIconDragStart(){
		notifyTimerStart();
	}
	
	private void notifyHold(){
		for (int i=0;i<touchTargets.size();++i){
			ValueTarget target=touchTargets.get(i);
			// Enabled targets get the current position and disabled ones the last position; press
			// and release follow the same rule.
			if (target.enabled){
				target.onHold(ResourceEntry.getX(),ResourceEntry.getY());
			}else target.onHold(ResourceEntry.getLastX(),ResourceEntry.getLastY());
		}
	}
	
	/*
	 * Called every frame while holding continues.
	 * */
	private void onHold(){ 
		notifyHold();
	}

	private void onResetStart(){
		notifyUpdateStart();
	}
	
	private void onRelease(){
		notifyRelease();
	}
	
	private void notifyRelease(){
		for (int i=0;i<touchTargets.size();++i){
			ValueTarget target=touchTargets.get(i);
			if (target.enabled)target.onRelease(ResourceEntry.getX(),ResourceEntry.getY());
			else target.onRelease(ResourceEntry.getLastX(),ResourceEntry.getLastY());
		}
	}
	
	private void onResetEnd(){
		notifyUpdateEnd();
	}
	
	private void notifyUpdateStart(){
		for (int j=0;j<updateListeners.size();++j){
			updateListeners.get(j).onUpdateStart();
		}
	}

	private void onIconDragEnd(){
		notifyTimerStop();
	}
	
	/*
	 * Called when holding starts.
	 * */
	private void notifyPress(){
		for (int i=0;i<touchTargets.size();++i){
			ValueTarget target=touchTargets.get(i);
			if (target.enabled)target.onPress(ResourceEntry.getX(),ResourceEntry.getY());
			else target.onPress(ResourceEntry.getLastX(),ResourceEntry.getLastY());
		}
	}
	
	private void notifyUpdateEnd(){
		for (int j=0;j<updateListeners.size();++j){
			updateListeners.get(j).onUpdateEnd();
		}
	}
	
	private void notifyTimerStop(){
		for (int i=0;i<timers.size();++i){
			timers.get(i).onTimerStop();
		}
	}

	/*
	 * Note: called at the start of update().
	 * */
	private void notifyReset(){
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

    private void onPress() {
        notifyPress();
    }

    public void clearAll() {
		timers.clear();
		updateListeners.clear();
		touchMoveListeners.clear();
		touchTargets.clear();
		resetListeners.clear();
		frameListeners.clear();
		pendingTasks.clear();
	}

    public void onResume(){
        for (int i = 0; i < frameListeners.size(); ++i)
            frameListeners.get(i).onFrameEnter();
    }

    public void onPause(){
        for (int i = 0; i < frameListeners.size(); ++i)
            frameListeners.get(i).onFrameExit();
    }

    public boolean isIconDragging() {
        return iconDragging;
    }

    @Override
    public ParameterObject call(String command, ParameterObject... args) {
        // The command must match this exact spelling; any other command returns null.
        if ("isIconDraging".equals(command)) {
            return new ParameterObject(isIconDragging());
        }
        return null;
    }

    public void update() {

        // Reset listeners run before the asset loader, the pending tasks and any input dispatch of
        // this update.
        notifyReset();
        assetLoader.update();
        runPendingTasks();

        /*
         * Touch move event dispatch.
         **/
        if (ResourceEntry.hasMoveEvent()){
            // The move event is consumed before dispatch so the same movement is not delivered
            // again on a later update.
            ResourceEntry.consumeMoveEvent();
            float[] res= ResourceEntry.getMovePosition();
            notifyTouchMove(res[0], res[1]);
        }

        /*
         * Hold event dispatch.
         **/
        if (ResourceEntry.isHolding()){
            // With holding reported on three updates and then not, targets get press, hold, hold,
            // then release.
            if (!holding){
                holding=true;
                onPress();
            }else onHold();
        }else if (holding){
            holding=false;
            onRelease();
        }

        /*
         * Icon drag event dispatch.
         **/
        if (ResourceEntry.isIconDragging()){
            // Timers get onTimerStart only on the first dragging update and onTimerStop only on
            // the first update after dragging ends.
            if (!iconDragging){
                iconDragging=true;
                onIconDragStart();
            }
        }else if (iconDragging){
            iconDragging=false;

            onIconDragEnd();
        }
        // The reset phase maps onto update listeners: onUpdateStart when resetting begins and
        // onUpdateEnd when it ends.
        if (ResourceEntry.isResetting()){
            if (!resetting){
                resetting=true;
                onResetStart();
            }
        }else if (resetting){
            resetting=false;
            onResetEnd();
        }
    }
	
    public void removeTask(int actionId){
		pendingTasks.remove(actionId);
	}
	
	/**
	 * put replaces any task stored under the same id; a null task is kept but skipped when tasks
	 * run.
	 */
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

	/**
	 * The iteration is stored in the modifier before it is handed to the asset loader, so the
	 * loader receives it with the value already set.
	 */
	public void setModifierValue(Modifier modifier, int iteration) {
		modifier.value=iteration;
		assetLoader.addModifier(modifier);
	}
	
	public void addTouchTarget(ValueTarget target){
		touchTargets.add(target);
	}
}
