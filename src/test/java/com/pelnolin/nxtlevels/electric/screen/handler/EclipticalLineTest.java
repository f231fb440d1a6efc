/*
 * Tests bolt drawing with a canvas that records each drawLine's points and paint colour instead of
 * pixels. A displacement of 0 must give a straight bolt and a large one must stray from it; every
 * segment is drawn as a white core and then a glow, and the glow changes colour when random colour
 * is on.
 */
package com.pelnolin.nxtlevels.electric.screen.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EclipticalLineTest {

	/**
	 * White at alpha 0xF8, the colour expected of each core line.
	 */
	private static final int WHITE_CORE = Color.argb(0xF8, 0xff, 0xff, 0xff);

	/** Keeps each line drawn: its two points and its paint's colour. */
	static class RecordingCanvas extends Canvas {
		/**
		 * lines and colors share one index, one entry per drawLine call.
		 */
		final List<float[]> lines = new ArrayList<>();
		final List<Integer> colors = new ArrayList<>();

		@Override
		public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
			lines.add(new float[] {x1, y1, x2, y2});
			colors.add(paint.getColor());
		}
	}

	/** How far the farthest drawn point lies from the line through (0,0) and (100,50). */
	private static double farthestFromLine(RecordingCanvas canvas) {
		double farthest = 0;
		for (float[] line : canvas.lines) {
			for (int i = 0; i < 4; i += 2) {
				// Distance from the line through (0,0) and (100,50) is |50x - 100y| / hypot(100,
				// 50), about 111.8; e.g. the point (100, 0) lies 5000 / 111.8, about 44.7, away.
				farthest = Math.max(farthest, Math.abs(line[i] * 50 - line[i + 1] * 100) / Math.hypot(100, 50));
			}
		}
		return farthest;
	}

	@Test
	public void noDisplaceDrawsStraightBoltAndLargeDisplaceStraysFromIt() {
		EclipticalLine line = new EclipticalLine(Color.RED);
		RecordingCanvas straight = new RecordingCanvas();
		RecordingCanvas stray = new RecordingCanvas();

		line.drawLightning(0, 0, 100, 50, 0, straight, false, true);
		line.drawLightning(0, 0, 100, 50, 200, stray, false, true);

		assertEquals(0, farthestFromLine(straight), 0.001);
		assertTrue(farthestFromLine(stray) > 20);
		// Even a displaced bolt begins exactly at its start point.
		assertEquals(0, stray.lines.get(0)[0], 0);
		assertEquals(0, stray.lines.get(0)[1], 0);
	}

	@Test
	public void eachSegmentHasWhiteCoreUnderGlowWhichTakesNewColoursWhenRandom() {
		EclipticalLine line = new EclipticalLine(Color.RED);
		RecordingCanvas fixed = new RecordingCanvas();
		line.drawLightning(0, 0, 100, 50, 200, fixed, false, false);
		line.setRanColor(true);
		RecordingCanvas random = new RecordingCanvas();
		line.drawLightning(0, 0, 100, 50, 200, random, true, false);

		// Colours alternate per segment: even index the white core, odd index the glow, here red
		// at alpha 0xEB.
		for (int i = 0; i < fixed.colors.size(); i += 2) {
			assertEquals(WHITE_CORE, (int) fixed.colors.get(i));
			assertEquals(Color.argb(0xEB, 255, 0, 0), (int) fixed.colors.get(i + 1));
		}
		Set<Integer> glows = new HashSet<>();
		for (int i = 0; i < random.colors.size(); i += 2) {
			assertEquals(WHITE_CORE, (int) random.colors.get(i));
			glows.add(random.colors.get(i + 1));
		}
		// More than one distinct glow shows the colour changed during the bolt.
		assertTrue(glows.size() > 1);
		// The last glow drawn is the colour getCurrentColor reports.
		assertEquals(line.getCurrentColor(), (int) random.colors.get(random.colors.size() - 1));
	}
}
