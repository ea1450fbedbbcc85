/*
 * Collects per-frame drawing statistics and timings in static fields and shows them as text in an
 * overlay on the engine's root layout. In each frame, flush clears the counters and stamps the
 * frame start, markUiStart and markGlStart stamp the start of each phase, and the count and record
 * methods bump counters during drawing. drawOverlay then turns the stamps into times, logs
 * per-type entries and, in debug mode 1, draws thumbnails of the textures recorded that frame.
 * toggleDebugMode cycles the mode on volume-down and shows or removes the overlay, and
 * updateOverlayText fills in its text. Many entry points do nothing unless enabled is set, while
 * the matrix and command counters always increment.
 */
package com.cmcm.gl.engine;

import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.gl.log.Logger;
import com.cmcm.gl.engine.draw.shape.RectDrawer;
import com.cmcm.gl.engine.draw.shape.TextureDrawer;
import com.cmcm.gl.engine.framebuffer.FrameBufferCache;
import com.cmcm.gl.engine.monitor.ResourceMonitor;

import java.util.ArrayList;

public class GLPerformanceCounter {
	/**
	 * Thumbnail grid geometry: at most 15 thumbnails per row, each 40 pixels square, with a 20
	 * pixel left inset and a 20 pixel margin above and below the grid.
	 */
	private static final int maxTypeNumber = 15;
	private static final int maxTypeDimension = 40;
	private static final int textureStartx = 20;
	private static final int textureExtra = 20;
	private static boolean enabled = false;
	private static boolean logViews = false;
	private static boolean logCommands = false;
	private static boolean showExtraInfo = true;

	/**
	 * Per-frame counters. Other classes increment them directly, and resetCounters zeroes them on
	 * every flush.
	 */
	public static int rnCounter = 0;
	public static int drawCounter = 0;
	public static int commandCounter = 0;
	public static int obj3dCounter = 0;
	public static int clipCounter = 0;
	public static int matrixCounter = 0;
	public static int vmatrixCounter = 0;
	public static int smatrixCounter = 0;
	public static int areaCounter = 0;
	public static int twoSideCounter = 0;
	public static int clippedClipCounter = 0;

	//  gc counter
	public static int displayListContext = 0;
	/**
	 * Unlike the per-frame counters, the context counters are never cleared by resetCounters, so
	 * they keep accumulating. In this class only getGcReport reads them.
	 */
	public static int modelContext = 0;
	public static int npContext = 0;
	public static int clipContext = 0;
	public static int commandContext = 0;
	public static int rnContext = 0;

	/**
	 * Both times are written in drawOverlay: totalTime is measured from the flush stamp and glTime
	 * from the markGlStart stamp, in milliseconds.
	 */
	public static long totalTime;
	public static long glTime;

	private static TextView overlayView;
	private static FrameLayout.LayoutParams overlayParams;
	private static long glStartTime;
	private static long uiStartTime;
	private static long drawStartTime;

	/*
	 * number of times of views
	 */
	private static ArrayList<CounterEntry> typeViews = new ArrayList<CounterEntry>();

	/*
	 * number of times of commands
	 */
	private static ArrayList<CounterEntry> typeCommands = new ArrayList<CounterEntry>();

	/*
	 * number of times of drawing texture (based on drawing commands)
	 */
	private static ArrayList<Integer> textureIds = new ArrayList<Integer>();
	private static ArrayList<Integer> pendingIds = new ArrayList<Integer>();

	/**
	 * The mode runs 0 to 4. Modes 1 to 3 show the overlay, 0 and 4 hide it, and mode 1 also
	 * collects and draws texture thumbnails.
	 */
	public static int debugMode = 0;

	public static void countClip() {
		if (!enabled) {
			return;
		}
		GLPerformanceCounter.clipCounter++;
	}

	public static void markGlStart() {
		if (!enabled) {
			return;
		}
		drawStartTime = System.currentTimeMillis();

	}

	public static String getPerformanceReport() {
		String report = "--performance--" + "\n";
		// uiTime is worked out when the report is built, so it is the time elapsed since
		// markUiStart up to that moment, not a stored measurement.
		report += "  fps:" + GLRenderer.getRoundedFps() + "  totalTime:"
				+ totalTime + "  glTime:" + glTime + "  uiTime:"
				+ (System.currentTimeMillis() - uiStartTime) + "\n";

		return report;
	}

	public static void countVMatrix() {
		vmatrixCounter++;
	}

	private static void logCounters() {
		if (logViews) {
			for (int i = 0; i < typeViews.size(); i++) {
				CounterEntry counter = typeViews.get(i);
				Logger.log("GLRendererCounter", "---Type View:"
						+ counter.name + "  times:" + counter.times);
			}
		}

		if (logCommands) {
			for (int i = 0; i < typeCommands.size(); i++) {
				CounterEntry counter = typeCommands.get(i);
				Logger.log("GLRendererCounter", "---Type Command:" + counter.name
						+ "  times:" + counter.times + "  log:" + counter.log);
			}
		}

	}

	public static void countMatrix() {
		matrixCounter++;
	}

	public static void countCommand() {
		commandCounter++;
	}

	public static void flush() {
		if (!enabled) {
			return;
		}
		resetCounters();
		glStartTime = System.currentTimeMillis();
	}

	/**
	 * Entries go into typeCommands, and only when logCommands is on. The list is searched linearly
	 * by name, and the first sighting of a name takes an entry from the CounterEntry pool. For
	 * example, recording "A" at 10 by 20 twice gives times 2 and log "w:10 h:20   w:10 h:20   ".
	 */
	private static void recordType(String typeName, int w, int h) {
		if (!logCommands) {
			return;
		}

		boolean found = false;
		for (int i = 0; i < typeCommands.size(); i++) {
			CounterEntry counter = typeCommands.get(i);
			if (counter.name.equals(typeName)) {
				found = true;
				counter.times++;
				counter.log += "w:" + w + " h:" + h + "   ";
				break;
			}
		}

		if (!found) {
			CounterEntry counter = CounterEntry.obtain();
			counter.name = typeName;
			counter.times = 1;
			counter.log = "w:" + w + " h:" + h + "   ";
			typeCommands.add(counter);
		}
	}

	public static void countTwoSide() {
		if (!enabled) {
			return;
		}
		twoSideCounter++;
	}

	private static void resetCounters() {
		areaCounter = 0;
		rnCounter = 0;
		drawCounter = 0;
		commandCounter = 0;
		obj3dCounter = 0;
		clipCounter = 0;
		clippedClipCounter = 0;
		twoSideCounter = 0;
		matrixCounter = 0;
		vmatrixCounter = 0;
		smatrixCounter = 0;
		// Entries are returned to the pool before the lists are cleared, so nothing may keep a
		// reference to an entry past a flush.
		for (int i = 0; i < typeViews.size(); i++) {
			CounterEntry counter = typeViews.get(i);
			CounterEntry.recycle(counter);
		}

		for (int i = 0; i < typeCommands.size(); i++) {
			CounterEntry counter = typeCommands.get(i);
			CounterEntry.recycle(counter);
		}
		typeViews.clear();
		typeCommands.clear();

	}

	public static void markUiStart() {
		if (!enabled) {
			return;
		}
		uiStartTime = System.currentTimeMillis();
	}

	private static void showOverlay() {
		removeOverlay();
		// This needs an initialized engine whose root layout still exists; after
		// GLEngine.detachView the root layout is null. The earlier removeOverlay keeps addView
		// from failing on a view that already has a parent.
		FrameLayout engineLayout = GLEngine.getInstance().getRootLayout();
		engineLayout.addView(overlayView, overlayParams);
	}

	public static void countSMatrix() {
		smatrixCounter++;
	}

	private static String getDrawReport() {
		String counters = "--draw--" + "\n";
		counters += "  draw counter rn: " + rnCounter + "  draw: "
				+ drawCounter + "  3dobj: " + obj3dCounter + "  area: "
				+ areaCounter + "  2side: " + twoSideCounter + "   matrix: "
				+ matrixCounter + "  smatrix: " + smatrixCounter
				+ "  vmatrix: " + vmatrixCounter + " " + "\n";
		counters += "  clip: " + clipCounter + "  cclip: " + clippedClipCounter
				+ " " + "\n";

		return counters;
	}

	private static void removeOverlay() {
		if (overlayView != null && overlayView.getParent() != null) {
			FrameLayout parent = (FrameLayout) overlayView.getParent();
			parent.removeView(overlayView);
		}
	}

	public static void drawOverlay() {
		if (!enabled) {
			return;
		}
		totalTime = System.currentTimeMillis() - glStartTime;
		glTime = System.currentTimeMillis() - drawStartTime;
		logCounters();

		if (debugMode == 1) {
			int baseX = 0;
			int baseY = 100;

			int textureWidth = maxTypeDimension;
			int textureHeight = maxTypeDimension;
			int textureCount = textureIds.size();

			// This is a ceiling division. For example, 20 textures gives 20/15 = 1 with remainder
			// 5, so 2 rows, and a background height of 2*40 + 20*2 = 120, drawn from y 100 to 220
			// across 640 pixels.
			int row = textureCount / maxTypeNumber;
			if (textureCount % maxTypeNumber != 0) {
				row++;
			}
			int backWidth = 640;
			float backHeight = row * (maxTypeDimension) + textureExtra * 2;
			RectDrawer.drawRect(0xDD000000, 0, baseY,
					backWidth, backHeight + baseY);
			for (int i = 0; i < row; i++) {
				for (int j = 0; j < maxTypeNumber; j++) {
					int index = i * (maxTypeNumber) + j;
					// This stops the last, partly filled row. With 20 textures, i = 1 and j = 5
					// give index 20, which is greater than 19, so the loop breaks.
					if (index > textureCount - 1) {
						break;
					}
					int textureId = textureIds.get(index).intValue();
					TextureDrawer.drawTexture(
							textureId,
							textureWidth,
							textureHeight,
							baseX + textureStartx + j * textureWidth,
							baseY + textureExtra + i * textureHeight
					);
				}
			}
			// The list is emptied every frame, so the thumbnails show only textures recorded since
			// the previous drawOverlay.
			textureIds.clear();
		}
	}

	public static String getGcReport() {
		String gcReport = "--gc--" + "\n";
		gcReport += "  displayList:" + displayListContext + "  modelContext:"
				+ modelContext + "  npContext:" + npContext + "  clipContext:"
				+ clipContext + "  commandContext:" + commandContext
				+ "  rnContext:" + rnContext + "\n";

		return gcReport;
	}

	public static void updateOverlayText() {
		if (!enabled) {
			return;
		}
		StringBuilder builder;
		if (debugMode == 1 || debugMode == 2) {
			builder = new StringBuilder();
			builder.append("=========== RenderKit version: 3.3.0.1 ===========");
			builder.append(getPerformanceReport());
			builder.append(getDrawReport());
			builder.append(getGcReport());

			String text = builder.toString();
			// Mode 1 and mode 2 also append the frame buffer cache description and the resource
			// monitor report; mode 3 shows only the three base reports.
			if (showExtraInfo) {
				text += FrameBufferCache.describe();
			}
			text += ResourceMonitor.getReport();
			overlayView.setText(text);
		} else if (debugMode == 3) {
			builder = new StringBuilder();
			builder.append("=========== RenderKit version: 3.3.0.1 ===========");
			builder.append(getPerformanceReport());
			builder.append(getDrawReport());
			builder.append(getGcReport());

			String text = builder.toString();
			overlayView.setText(text);
		}
	}

	public static void toggleDebugMode(int keyCode) {
		if (!enabled) {
			return;
		}
		// Each volume-down press moves through 1, 2, 3, 4, 0. The overlay is re-added for 1 to 3
		// and removed at 4 and at 0, because 5 wraps to 0. Other key codes are ignored.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			debugMode++;

			if (debugMode > 4) {
				debugMode = 0;
			}
			if (debugMode == 4 || debugMode == 0) {
				removeOverlay();
			} else {
				showOverlay();
			}
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void recordView(String viewName) {
		if (!enabled) {
			return;
		}
		recordType(viewName, 0, 0);
		// drawCounter counts every recorded draw, even when logCommands is off and recordType
		// stores nothing.
		drawCounter++;
	}

	public static void recordViewSize(String viewName, int w, int h) {
		if (!enabled) {
			return;
		}
		recordType(viewName, w, h);
		drawCounter++;
	}

	public static void recordTexture(String viewName, int textureId, int w,
			int h) {
		if (!enabled) {
			return;
		}
		// IDs are collected only in mode 1, the only mode in which drawOverlay draws and clears
		// them.
		if (debugMode == 1) {
			textureIds.add(Integer.valueOf(textureId));
		}
		recordViewSize(viewName, w, h);
	}

	public static void countArea() {
		if (!enabled) {
			return;
		}
		areaCounter++;
	}
}
