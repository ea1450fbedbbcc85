package com.elbelix.widget.action;

import com.lorvono.effects.script.DisplayScale;
import com.elbelix.widget.ScriptedSprite;

import java.util.ArrayList;

public class Action extends BaseAction {
	protected int elapsed = 0;
	protected int duration = 60;
	protected int timesDone = 0;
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

	public static Action moveTo(float toX, float toY, float toZ, float f) {
		float dx = toX / f;
		float dy = toY / f;
		float dz = toZ / f;
		return new MoveBy(dx, dy, dz, (int) f, 0, true);
	}

	public static Action moveBy(float dx, float dy, float dz, float f) {
		dx /= f;
		dy /= f;
		dz /= f;
		return new MoveBy(dx, dy, dz, (int) f, 0, false);
	}

	public static Action repeatMoveBy(float dx, float dy, float dz, float f,
			float repeatCount) {
		dx /= f;
		dy /= f;
		dz /= f;
		return new MoveBy(dx, dy, dz, (int) f, (int) repeatCount, false);
	}

	public static Action rotateTo(float x, float y, float z, float f) {
		x /= f;
		y /= f;
		z /= f;
		return new RotateBy(x, y, z, (int) f, 0, true);
	}

	public static Action rotateBy(float x, float y, float z, float f) {
		x /= f;
		y /= f;
		z /= f;
		return new RotateBy(x, y, z, (int) f, 0, false);
	}

	public static Action repeatRotateBy(float x, float y, float z, float f,
			float repeatCount) {
		x /= f;
		y /= f;
		z /= f;
		return new RotateBy(x, y, z, (int) f, (int) repeatCount, false);
	}

	public static Action scaleTo(float endX, float endY, float endZ, float f) {
		float vx = endX / f;
		float vy = endY / f;
		float vz = endZ / f;
		return new ScaleBy(vx, vy, vz, (int) f, 0, true);
	}

	public static Action scaleBy(float scaleX, float scaleY, float scaleZ,
			float f) {
		float vx = scaleX / f;
		float vy = scaleY / f;
		float vz = scaleZ / f;
		return new ScaleBy(vx, vy, vz, (int) f, 0, false);
	}

	public static Action repeatScaleBy(float scaleX, float scaleY,
			float scaleZ, float f, float repeatCount) {
		float vx = scaleX / f;
		float vy = scaleY / f;
		float vz = scaleZ / f;
		return new ScaleBy(vx, vy, vz, (int) f, (int) repeatCount, false);
	}

	public static Action accelMoveBy(float ax, float ay, float az, float f) {
		return new AccelMoveBy((int) f, ax, ay, az);
	}

	public static Action wait(float f) {
		return new Action((int) f);
	}

	public static Action blink(float f) {
		int i = (int) f / 2;
		ArrayList<Action> sequence = new ArrayList<Action>();
		sequence.add(fadeOut(i));
		sequence.add(fadeIn(i));
		return new Sequence(sequence);
	}

	public static Action fadeOut(float f) {
		return new BrightnessBy(-255 / f, (int) f, 0);
	}

	public static Action fadeIn(float f) {
		return new BrightnessBy(255 / f, (int) f, 0);
	}

	public static Action repeatBlink(float f, float repeat) {
		int i = (int) f / 2;
		ArrayList<Action> sequence = new ArrayList<Action>();
		sequence.add(fadeOut(i));
		sequence.add(fadeIn(i));
		return new Sequence(sequence, (int) repeat);
	}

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

	@Override
	public void setTarget(ScriptedSprite target) {
		super.setTarget(target);
		reset();
	}
}
