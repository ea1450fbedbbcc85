/*
 * Text widget that counts a number from startValue up to endValue, one increment per drawn frame,
 * shown with one decimal. endValue must be set, directly or by updateEndValue from the shared
 * ScanResultStyle offset, before startCounting. reset stops counting and shows the style's message
 * instead.
 */
package com.lorvono.effects.script;

import com.cmcm.gl.engine.c3dengine.widget.TextObject;

import java.text.DecimalFormat;

public class CountUpLabel extends TextObject {

    private boolean running = false;
    public float startValue = 0;
    public float endValue = 0;
    private float increment = 0;
    private float currentCount = 0;


    public CountUpLabel () {
        setTypeface(ScanResultStyle.getInstance().getTypeface());
    }

    @Override
    public void onDrawStart() {
        super.onDrawStart();
        if (running) {
            // Once the count reaches endValue nothing changes; the min clamp keeps the last step
            // from overshooting.
            if (currentCount >= endValue) {
                return;
            } else {
                currentCount = Math.min(currentCount + increment, endValue);
                // The ".0" pattern has no required integer digit, so 0.5 is shown as ".5" and
                // 12.34 as "12.3".
                DecimalFormat formatter = new DecimalFormat(".0");
                setText(formatter.format(currentCount));
            }
        }
    }

    /**
     * 开始计数
     * @param step 步数
     */
    public void startCounting(int step) {
        // Counting starts only for a positive target; otherwise running is cleared and the label
        // keeps its text.
        if (endValue > 0) {
            this.running = true;
            setText("0");
            // Splits the span into step equal increments, e.g. 0 to 50 over 25 steps adds 2 per
            // frame.
            this.increment = (endValue - startValue) / step;
            currentCount = startValue;
        } else {
            running = false;
        }
    }

    /**
     * 更新结束值
     */
    public void updateEndValue() {
        endValue = ScanResultStyle.getInstance().getOffset();
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void reset() {
        this.running = false;
        this.endValue = 0;
        setText(ScanResultStyle.getInstance().getMessage());
        this.increment = 0;
        this.startValue = 0;
        this.currentCount = 0;
    }


}
