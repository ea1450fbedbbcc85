/*
 * Runs child nodes through a fade-in phase, a repeating main loop and an optional fade-out, all
 * driven by one shared frame counter. Items added with addItem or the script "addChild" call go
 * into one of three lists, chosen by dividingIndex at the moment they are added. Each update
 * advances frameIndex by one and passes it to the lists whose phase is active. The fade-in list
 * hands over to the loop once fadeInAniFrame frames have passed. Setting a fade flag clears
 * started, so the next update re-checks which phases have items.
 */
package com.elbelix.widget.frame;

import com.elbelix.scene.ThemeManager;
import com.elbelix.widget.ContainerNode;

import java.util.ArrayList;
import java.util.List;

import theme_engine.script.CommandParser.ParameterObject;

public class FadeFrameGroup extends ContainerNode {

    private List<FrameRangeNode> mainItems = new ArrayList<FrameRangeNode>();
    private List<FrameRangeNode> fadeInItems = new ArrayList<FrameRangeNode>();
    private List<FrameRangeNode> fadeOutItems = new ArrayList<FrameRangeNode>();
    /**
     * Length of the main loop in frames. frameIndex wraps to 0 on reaching it, so by default the
     * loop plays frames 0 to 499.
     */
    private int repeatFrameNumber = 500;
    // Target list for added items: 0 fade-in, 1 main loop, 2 fade-out
    private int dividingIndex = 1;
    private int fadeInAniFrame = 0;
    private boolean drawFadeIn = true;
    private boolean drawFadeOut = false;
    /**
     * Becomes true when fade-in is skipped or completes, and nothing in this class sets it back to
     * false.
     */
    private boolean loopPhase = false;
    private boolean drawFadeInFinish = false;
    /**
     * False until the first update, and again after setDrawFadeIn(true) or setDrawFadeOut. The
     * next update then turns off any phase whose list is empty.
     */
    private boolean started = false;
    /**
     * Shared by all three phases. It is reset to 0 when fade-in ends and each time the loop wraps.
     */
    private int frameIndex = 0;

    public FadeFrameGroup(ThemeManager context) {
        super(context);
    }

    private void updateItems(int frame, List<FrameRangeNode> items) {
        for (FrameRangeNode item : items) {
            item.updateFrame(frame);
        }
    }

    public void setFadeInAniFrame(int frame) {
        fadeInAniFrame = frame;
    }

    public void setDividingIndex(int dividingIndex) {
        this.dividingIndex = dividingIndex;
    }

    public void setDrawFadeOut(boolean draw) {
        drawFadeOut = draw;
        started = false;
    }

    public boolean getDrawFadeInFinish() {
        return drawFadeInFinish;
    }


    @Override
    public ParameterObject call(String methodName, ParameterObject... params) {
        if ("addChild".equals(methodName)) {
            for (int i = 0; i < params.length; i++) {
                addItem((FrameRangeNode) params[i].mOValue);
            }
        } else if ("setRepeatFrameNumber".equals(methodName)) {
            // Script numbers arrive as floats in mFValue and are truncated to int, here and in the
            // other numeric setters.
            setRepeatFrameNumber((int) params[0].mFValue);
        } else if ("resetFrameIndex".equals(methodName)) {
            resetFrameIndex();
        } else if ("setDividingIndex".equals(methodName)) {
            setDividingIndex((int) params[0].mFValue);
        } else if ("setDrawFadeIn".equals(methodName)) {
            setDrawFadeIn(params[0].mBValue);
        } else if ("setDrawFadeOut".equals(methodName)) {
            setDrawFadeOut(params[0].mBValue);
        } else if ("setFadeInAniFrame".equals(methodName)) {
            setFadeInAniFrame((int) params[0].mFValue);
        } else if ("getDrawFadeInFinish".equals(methodName)) {
            return new ParameterObject(getDrawFadeInFinish());
        } else {
            return super.call(methodName, params);
        }
        return null;
    }

    @Override
    public void update() {
        super.update();

        if (!started) {
            // A fade-in with no items or zero length is skipped, so the main loop starts on this
            // same update.
            if (fadeInItems.size() == 0 || fadeInAniFrame == 0) {
                drawFadeIn = false;
                drawFadeInFinish = true;
                loopPhase = true;
            }
            if (fadeOutItems.size() == 0) {
                drawFadeOut = false;
            }

            started = true;
        }


        if (drawFadeIn) {
            // With fadeInAniFrame 30, fade-in items see frames 0 to 29. On the 31st update the
            // counter resets, and main items get frame 0 in this same call.
            if (frameIndex >= fadeInAniFrame) {
                frameIndex = 0;
                drawFadeIn = false;
                loopPhase = true;
                drawFadeInFinish = true;
            }
            // Once the phase has ended this passes -1, which lies below any non-negative start
            // frame, so the fade-in items are hidden.
            updateItems(drawFadeIn ? frameIndex : -1, fadeInItems);
        }

        if (loopPhase) {
            if (frameIndex >= repeatFrameNumber) {
                frameIndex = 0;
            }
            // While a fade-in replays after the loop has started, main items receive -1 and stay
            // hidden.
            if (drawFadeIn) {
                updateItems(-1, mainItems);
            } else {
                updateItems(frameIndex, mainItems);
            }
        }

        if (drawFadeOut) {
            // Fade-out items run on the same counter as the loop rather than from a zero of their
            // own.
            updateItems(frameIndex, fadeOutItems);
        }

        frameIndex++;
    }


    public void setRepeatFrameNumber(int i) {
        repeatFrameNumber = i;
    }


    public void addItem(FrameRangeNode node) {
        switch (dividingIndex) {
            case 0:
                fadeInItems.add(node);
                break;
            case 1:
                mainItems.add(node);
                break;
            case 2:
                fadeOutItems.add(node);
                break;
            // A node added while dividingIndex is outside 0 to 2 joins the scene but no phase
            // list, so update never drives it.
            default:
                break;
        }

        super.addChild(node.getNode());
    }

    public void setDrawFadeIn(boolean on) {
        drawFadeIn = on;
        if (drawFadeIn) {
            drawFadeInFinish = false;
            // Clearing started lets the next update skip the replay when there are no fade-in
            // items. frameIndex is not reset here.
            started = false;
        }
    }

    public void resetFrameIndex() {
        frameIndex = 0;
    }

}
