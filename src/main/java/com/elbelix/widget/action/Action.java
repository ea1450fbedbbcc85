/*
 * Frame-driven animation base and factory. Each step advances an elapsed frame counter until it
 * reaches duration, then either restarts for another pass or finishes, storing -1 in elapsed as
 * the finished marker. The static factories turn totals into per-frame increments by dividing by
 * the frame count, and parse builds the same actions from a name and a comma-separated parameter
 * string. Subclasses apply their increment to the target and then call this step. setTarget resets
 * the counters, and that reset is where subclasses resolve To targets against the target's current
 * state.
 */
package com.elbelix.widget.action;

import com.lorvono.effects.script.DisplayScale;
import com.elbelix.widget.ScriptedSprite;

import java.util.ArrayList;

public class Action extends BaseAction {
	/**
	 * Frames run in the current pass, or -1 once finish has run.
	 */
	protected int elapsed = 0;
	protected int duration = 60;
	protected int timesDone = 0;
	/**
	 * Extra passes after the first one; -1 repeats forever.
	 */
	protected int repeatCount = 0;
	protected boolean relative = false;
	protected boolean paused = false;

	public Action() {
	}

	public Action(int durationFrames) {
		this();
		this.duration = durationFrames;
	}

	public static Action shaking(float dx, float dy, float dz, float duration) {
		return new Shaking(dx, dy, dz, (int) duration, 0, false);
	}

	/**
	 * Passes the absolute end divided by frames with relative set, and reset later subtracts the
	 * start position per frame. For example, toX 100 from x 40 over 10 frames gives 10 - 4 = 6 per
	 * frame.
	 */
	public static Action moveTo(float toX, float toY, float toZ, float frames) {
		float dx = toX / frames;
		float dy = toY / frames;
		float dz = toZ / frames;
		return new MoveBy(dx, dy, dz, (int) frames, 0, true);
	}

	public static Action moveBy(float dx, float dy, float dz, float frames) {
		dx /= frames;
		dy /= frames;
		dz /= frames;
		return new MoveBy(dx, dy, dz, (int) frames, 0, false);
	}

	public static Action repeatMoveBy(float dx, float dy, float dz, float frames,
			float repeatCount) {
		dx /= frames;
		dy /= frames;
		dz /= frames;
		return new MoveBy(dx, dy, dz, (int) frames, (int) repeatCount, false);
	}

	public static Action rotateTo(float x, float y, float z, float frames) {
		x /= frames;
		y /= frames;
		z /= frames;
		return new RotateBy(x, y, z, (int) frames, 0, true);
	}

	public static Action rotateBy(float x, float y, float z, float frames) {
		x /= frames;
		y /= frames;
		z /= frames;
		return new RotateBy(x, y, z, (int) frames, 0, false);
	}

	public static Action repeatRotateBy(float x, float y, float z, float frames,
			float repeatCount) {
		x /= frames;
		y /= frames;
		z /= frames;
		return new RotateBy(x, y, z, (int) frames, (int) repeatCount, false);
	}

	public static Action scaleTo(float endX, float endY, float endZ, float frames) {
		float vx = endX / frames;
		float vy = endY / frames;
		float vz = endZ / frames;
		return new ScaleBy(vx, vy, vz, (int) frames, 0, true);
	}

	public static Action scaleBy(float scaleX, float scaleY, float scaleZ,
			float frames) {
		float vx = scaleX / frames;
		float vy = scaleY / frames;
		float vz = scaleZ / frames;
		return new ScaleBy(vx, vy, vz, (int) frames, 0, false);
	}

	public static Action repeatScaleBy(float scaleX, float scaleY,
			float scaleZ, float frames, float repeatCount) {
		float vx = scaleX / frames;
		float vy = scaleY / frames;
		float vz = scaleZ / frames;
		return new ScaleBy(vx, vy, vz, (int) frames, (int) repeatCount, false);
	}

	public static Action accelMoveBy(float ax, float ay, float az, float frames) {
		return new AccelMoveBy((int) frames, ax, ay, az);
	}

	public static Action wait(float frames) {
		return new Action((int) frames);
	}

	/**
	 * The cast applies to frames before halving, so 31 frames gives two 15-frame halves.
	 */
	public static Action blink(float frames) {
		int i = (int) frames / 2;
		ArrayList<Action> sequence = new ArrayList<Action>();
		sequence.add(fadeOut(i));
		sequence.add(fadeIn(i));
		return new Sequence(sequence);
	}

	public static Action fadeOut(float frames) {
		// Alpha changes by 255 spread over the frame count, and BrightnessBy clamps it to 0..255.
		return new BrightnessBy(-255 / frames, (int) frames, 0);
	}

	public static Action fadeIn(float frames) {
		return new BrightnessBy(255 / frames, (int) frames, 0);
	}

	public static Action repeatBlink(float frames, float repeat) {
		int i = (int) frames / 2;
		ArrayList<Action> sequence = new ArrayList<Action>();
		sequence.add(fadeOut(i));
		sequence.add(fadeIn(i));
		return new Sequence(sequence, (int) repeat);
	}

	/**
	 * Values may carry a dp suffix to be converted to pixels. An unknown name returns null, too
	 * few values throw ArrayIndexOutOfBoundsException, and non-numeric values throw
	 * NumberFormatException. For example, MoveBy with 10,0,0,20 moves 0.5 per frame on x.
	 */
	public static Action parse(String name, String params) {
		String[] values = params.split(",");
		float[] fvalues = new float[values.length];
		for (int i = 0; i < fvalues.length; i++) {
			if (values[i].indexOf("dp") > -1) {
				values[i] = values[i].replace("dp", "");
				// transform it into px
				fvalues[i] = DisplayScale.dpToPx(Float.parseFloat(values[i]));
			} else {
				fvalues[i] = Float.parseFloat(values[i]);
			}
		}

		if (name.equals("MoveBy")) {
			return moveBy(fvalues[0], fvalues[1], fvalues[2], fvalues[3]);
		} else if (name.equals("MoveTo")) {
			return moveTo(fvalues[0], fvalues[1], fvalues[2], fvalues[3]);
		} else if (name.equals("RepeatMoveBy")) {
			return repeatMoveBy(fvalues[0], fvalues[1], fvalues[2], fvalues[3],
					fvalues[4]);
		} else if (name.equals("RotateBy")) {
			return rotateBy(fvalues[0], fvalues[1], fvalues[2], fvalues[3]);
		} else if (name.equals("RotateTo")) {
			return rotateTo(fvalues[0], fvalues[1], fvalues[2], fvalues[3]);
		} else if (name.equals("RepeatRotateBy")) {
			return repeatRotateBy(fvalues[0], fvalues[1], fvalues[2],
					fvalues[3], fvalues[4]);
		} else if (name.equals("ScaleBy")) {
			return scaleBy(fvalues[0], fvalues[1], fvalues[2], fvalues[3]);
		} else if (name.equals("ScaleTo")) {
			return scaleTo(fvalues[0], fvalues[1], fvalues[2], fvalues[3]);
		} else if (name.equals("RepeatScaleBy")) {
			return repeatScaleBy(fvalues[0], fvalues[1], fvalues[2],
					fvalues[3], fvalues[4]);
		} else if (name.equals("FadeIn")) {
			return fadeIn(fvalues[0]);
		} else if (name.equals("FadeOut")) {
			return fadeOut(fvalues[0]);
		} else if (name.equals("Blink")) {
			return blink(fvalues[0]);
		} else if (name.equals("RepeatBlink")) {
			return repeatBlink(fvalues[0], fvalues[1]);
		} else if (name.equals("Wait")) {
			return wait(fvalues[0]);
		} else if (name.equals("AccMoveBy")) {
			return accelMoveBy(fvalues[0], fvalues[1], fvalues[2], fvalues[3]);
		} else if (name.equals("Shaking")) {
			return shaking(fvalues[0], fvalues[1], fvalues[2], fvalues[3]);
		}
		return null;
	}

	@Override
	public void begin() {

	}

	public boolean isFinished() {
		return elapsed == -1;
	}

	/**
	 * Returns the next elapsed value: 0 to start another pass, or the -1 from finish. With
	 * repeatCount 2 it restarts twice, so the action runs three passes in all.
	 */
	public int nextRepeat() {
		if (timesDone < repeatCount || repeatCount == -1) {
			timesDone++;
			return 0;
		} else {
			return finish();
		}
	}

	@Override
	public void step() {
		if (paused || isFinished()) {
			return;
		}
		// elapsed is incremented before the check, so an action of duration 3 ends its pass on its
		// third step.
		elapsed++;
		if (elapsed >= duration) {
			elapsed = nextRepeat();
		}
	}

	public void reset() {
		elapsed = 0;
		timesDone = 0;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	/**
	 * Counters restart whenever the target changes. Subclass resets read the new target, so
	 * super.setTarget must run first.
	 */
	@Override
	public void setTarget(ScriptedSprite target) {
		super.setTarget(target);
		reset();
	}
}
