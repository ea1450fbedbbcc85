/*
 * Script entry point that builds an effect object chosen by method name, registers it in the host
 * script engine's reference table under a generated id, and returns that id in a "ref" parameter
 * so scripts can reach the object later. Each kind reads its arguments from fixed positions;
 * unknown names return null.
 */
package com.lorvono.effects.script;

import com.elbelix.scene.ThemeManager;
import com.elbelix.scene.animation.TimingAnimator;
import com.elbelix.widget.ImageScript;
import com.elbelix.widget.ParticleScript;
import com.elbelix.widget.frame.FadeFrameGroup;
import com.elbelix.widget.frame.FrameRangeNode;

import java.util.ArrayList;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptCallable;

public class ScriptEffectFactory implements ScriptCallable {

    private ThemeManager host;
    private long idCounter = 0;

    public ScriptEffectFactory (ThemeManager host) {
        this.host = host;
    }


    private ParameterObject createImage(String methodName, ParameterObject... value) {
        // Expects two numeric arguments, passed to the image as floats.
        ImageScript image = new ImageScript(this.host, value[0].mFValue, value[1].mFValue);
        return new ParameterObject("ref", storeScript(methodName, image));
    }

    private ParameterObject createValueInterpolator(String methodName, ParameterObject... value) {
        ValueAnimator animator = new ValueAnimator();
        // Without an argument array the animator keeps its defaults; otherwise argument 0 is the
        // speed and argument 1 the start value.
        if (value != null) {
            animator.setSpeed(value[0].mFValue);
            animator.setStartValue(value[1].mFValue);
        }

        return new ParameterObject("ref", storeScript(methodName, animator));
    }

    private ParameterObject createTimingAnimation(String methodName, ParameterObject... value) {
        TimingAnimator transition = new TimingAnimator();
        if (value != null) {
            // Each argument is a string such as "Name a b c": the text before the first space is
            // the key and the rest becomes "a,b,c". A "Repeat n" entry sets the repeat count
            // instead of a key frame, and the last one wins. An entry with no space makes indexOf
            // return -1, so substring throws.
            int length = value.length;
            int repeat = 0;
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> valList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                String item = value[i].mSValue;
                int index = item.indexOf(' ');
                String key = item.substring(0, index);
                String val = item.substring(index + 1);

                if (key.equals("Repeat")) {
                    repeat = Integer.parseInt(val);
                } else {
                    val = val.replace(' ', ',');
                    keys.add(key);
                    valList.add(val);
                }
            }
            transition.setKeyFrames(keys, valList, repeat);
        }
        return new ParameterObject("ref", storeScript(methodName, transition));
    }

    private ParameterObject createParticle2D(String methodName, ParameterObject... value) {
        // The second argument is a float truncated to int; prepare runs before the reference is
        // stored.
        ParticleScript particle = new ParticleScript(this.host, value[0].mSValue, (int)value[1].mFValue);
        particle.prepare();

        return new ParameterObject("ref", storeScript(methodName, particle));
    }

    private ParameterObject createDValueInterpolator(String methodName, ParameterObject... value) {
        SmoothValue interpolator = new SmoothValue();
        if (value != null) {
            // Argument 0 is the speed, arguments 1 and 2 the lower and upper limits, which also
            // switches limiting on.
            interpolator.setSpeed(value[0].mFValue);
            interpolator.setLimitRange(value[1].mFValue, value[2].mFValue);
        }
        return new ParameterObject("ref", storeScript(methodName, interpolator));
    }

    private ParameterObject createTimer(String methodName, ParameterObject... value) {
        // The timer takes the host and its script engine before registration; arguments are
        // ignored.
        TimerAction timer = new TimerAction();
        timer.setThemeManager(this.host);
        timer.setScriptEngine(this.host.getScriptEngine());
        return new ParameterObject("ref", storeScript(methodName, timer));
    }

    private String storeScript(String methodName, ScriptCallable ref) {
        // The id joins the current milliseconds, the counter and the method name, e.g. 1000, 5 and
        // "Image" give "10005Image". The counter keeps ids made in the same millisecond apart and
        // wraps to 0 once it passes 99999999.
        String id = String.valueOf(System.currentTimeMillis()) + idCounter + methodName;
        idCounter += 1;
        if (idCounter > 99999999) {
            idCounter = 0;
        }
        // Nothing in this class removes the entry again.
        this.host.getScriptEngine().getReferenceTable().put(id, ref);
        return id;
    }

    private ParameterObject createObjectAnimatorContainer(String methodName, ParameterObject... value) {
        return new ParameterObject("ref", storeScript(methodName, new FadeFrameGroup(this.host)));
    }

    private ParameterObject createObjectAnimator(String methodName, ParameterObject... value) {
        // Argument 0's object must be a ScriptCallable, or the cast throws ClassCastException.
        return new ParameterObject("ref", storeScript(methodName,
            new FrameRangeNode(this.host, (ScriptCallable) value[0].mOValue)));
    }

    @Override
    public ParameterObject call(String methodName, ParameterObject... value) {

        ParameterObject result = null;

        // Names are matched exactly and case-sensitively.
        if ("DValueInterpolator".equals(methodName)) {
            result = createDValueInterpolator(methodName, value);
        } else if ("ValueInterpolator".equals(methodName)) {
            result = createValueInterpolator(methodName, value);
        } else if ("ObjectAnimator".equals(methodName)) {
            result = createObjectAnimator(methodName, value);
        } else if ("Image".equals(methodName)){
            result = createImage(methodName, value);
        } else if ("ObjectAnimatorContainer".equals(methodName)) {
            result = createObjectAnimatorContainer(methodName, value);
        } else if ("Timer".equals(methodName)) {
            result = createTimer(methodName, value);
        } else if ("TimingAnimation".equals(methodName)) {
            result = createTimingAnimation(methodName, value);
        } else if ("Particle2D".equals(methodName)) {
            result = createParticle2D(methodName, value);
        }
        return result;
    }
}
