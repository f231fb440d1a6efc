/*
 * Robolectric tests with native graphics that drive the main activity's surface view by touch and
 * read back the frames its drawing thread paints. Setup registers raw/sound2 as playable media,
 * keeps each MediaPlayer created, and takes the view and its laid-out size from a launched
 * activity. drawFrame swaps in a proxy holder whose surface hands out one canvas and then null,
 * starts the thread through surfaceCreated and joins it, so the frame is finished before pixels
 * are read. The tests cover one-finger bolts with vibration and looping sound, two-finger joined
 * bolts, a failing sound load, and stopping the thread on surfaceDestroyed.
 */
package com.pelnolin.nxtlevels.electric.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MySufaceViewTest {

	private DataSource sound2;
	private MediaPlayer player;
	private MySufaceView view;
	private int w, h;

	@Before
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// As a device's decoder would, the host is told that raw/sound2 is playable media.
		sound2 = DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.sound2);
		// MediaInfo(500, 0) gives a 500 ms duration and no preparation delay, so a player given
		// sound2 prepares at once.
		ShadowMediaPlayer.addMediaInfo(sound2, new MediaInfo(500, 0));
		// Keeps the latest player created, so tests can check the state of the one the view made.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
		view = ((ElectricMainActivity) ElectricMainActivityTest.launch().get()).mySurfaceView;
		w = view.getWidth();
		h = view.getHeight();
	}

	/** A holder whose lockCanvas hands out what the surface gives. */
	private static SurfaceHolder holder(Supplier<Canvas> surface) {
		// Every call other than lockCanvas returns null, so unlockCanvasAndPost and the rest do
		// nothing; a called method with a primitive return type would throw NullPointerException
		// on unboxing that null.
		return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
				(proxy, method, args) -> method.getName().equals("lockCanvas") ? surface.get() : null);
	}

	/** Runs the view's drawing thread on a holder whose surface gives one frame. */
	private Bitmap drawFrame() throws InterruptedException {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas[] surface = {new Canvas(bitmap)};
		// The first lockCanvas hands out the bitmap's canvas and clears the slot, so every later
		// call gets null.
		view.holder = holder(() -> {
			Canvas canvas = surface[0];
			surface[0] = null;
			return canvas;
		});
		view.surfaceCreated(view.holder);
		// Waits for the drawing thread to end; the test depends on the thread stopping once
		// lockCanvas gives null.
		view.thread.join();
		return bitmap;
	}

	private static boolean painted(Bitmap frame, float x, float y) {
		// A pixel counts as painted when its alpha is above zero; a new ARGB_8888 bitmap starts
		// fully transparent.
		return Color.alpha(frame.getPixel((int) x, (int) y)) > 0;
	}

	/**
	 * Scans the rectangle with both ends included and stops at the first painted pixel.
	 */
	private static boolean painted(Bitmap frame, int x0, int y0, int x1, int y1) {
		for (int x = x0; x <= x1; x++) {
			for (int y = y0; y <= y1; y++) {
				if (painted(frame, x, y)) {
					return true;
				}
			}
		}
		return false;
	}

	private void touch(int action, float... xy) {
		// xy holds x, y pairs, pointer i taking id i; an odd trailing value is dropped.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Arguments after the coordinates: meta state 0, button state 0, x and y precision 1,
		// device 0, edge flags 0, source 0, flags 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void oneFingerDrawsBoltsFromEveryEdgeVibratesAndLoopsSoundUntilUp() throws InterruptedException {
		ShadowVibrator vibrator = shadowOf((Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE));

		touch(MotionEvent.ACTION_DOWN, w / 2f, h / 2f);
		touch(MotionEvent.ACTION_MOVE, w / 3f, h / 3f);
		Bitmap frame = drawFrame();

		assertTrue(painted(frame, w / 3f, h / 3f));
		// Each of these four checks scans a strip three pixels wide along one edge, so bolts must
		// reach the top, right, bottom and left.
		assertTrue(painted(frame, 0, 0, w - 1, 2));
		assertTrue(painted(frame, w - 3, 0, w - 1, h - 1));
		assertTrue(painted(frame, 0, h - 3, w - 1, h - 1));
		assertTrue(painted(frame, 0, 0, 2, h - 1));
		assertTrue(vibrator.isVibrating());
		// Pattern {0, 100, 100} starts at once, vibrates 100 ms and pauses 100 ms; repeat index 0
		// loops it from the start.
		assertArrayEquals(new long[] {0, 100, 100}, vibrator.getPattern());
		assertEquals(0, vibrator.getRepeat());
		assertEquals(State.STARTED, shadowOf(player).getState());
		assertTrue(player.isLooping());

		touch(MotionEvent.ACTION_UP, w / 3f, h / 3f);

		// After up, the next frame equals a blank bitmap, so nothing is drawn, and the player has
		// reached END, that is, been released.
		assertTrue(drawFrame().sameAs(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
		assertEquals(State.END, shadowOf(player).getState());
		assertTrue(vibrator.isCancelled());
	}

	@Test
	public void twoFingersJoinAndTakeEdgeBoltsToUpperAndLowerPointUntilCancel() throws InterruptedException {
		// Edges at their first position and straight bolts, so the drawn lines can be found.
		view.random = new Random() {
			@Override
			public int nextInt(int bound) {
				return 0;
			}
		};
		// Pointer 0 is the lower right point, pointer 1 the upper left.
		float lowerX = w * 0.75f, lowerY = h * 0.7f, upperX = w * 0.25f, upperY = h * 0.3f;

		touch(MotionEvent.ACTION_MOVE, lowerX, lowerY, upperX, upperY);
		Bitmap frame = drawFrame();

		assertTrue(painted(frame, (lowerX + upperX) / 2, (lowerY + upperY) / 2));
		// (w + upperX) / 2, upperY / 2 is the midpoint from the top right corner (w, 0) to the
		// upper point, on the line when bolts are straight; e.g. w 480 and upperX 120 give x 300.
		// The next check is the midpoint from (0, h) to the lower point.
		assertTrue(painted(frame, (w + upperX) / 2, upperY / 2));
		assertTrue(painted(frame, lowerX / 2, (h + lowerY) / 2));

		touch(MotionEvent.ACTION_CANCEL, lowerX, lowerY);
		// Cancel must leave two-finger mode as well as clear the frame.
		assertFalse(view.isMulti);
		assertTrue(drawFrame().sameAs(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void touchStillDrawsAndVibratesWhenTheSoundFailsToLoad() throws InterruptedException {
		// Any player then given sound2 throws this IOException when its data source is set.
		ShadowMediaPlayer.addException(sound2, new IOException("no decoder"));

		touch(MotionEvent.ACTION_DOWN, w / 2f, h / 2f);

		assertTrue(painted(drawFrame(), w / 2f, h / 2f));
		assertTrue(shadowOf((Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void destroyedSurfaceStopsTheDrawingThreadBeforeReturning() throws InterruptedException {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		AtomicInteger frames = new AtomicInteger();
		// Each lockCanvas counts a frame and returns a fresh canvas on the same bitmap, so the
		// thread keeps drawing.
		view.holder = holder(() -> {
			frames.incrementAndGet();
			return new Canvas(bitmap);
		});
		view.surfaceCreated(view.holder);
		// Waits for two frames so the thread is inside its loop before the surface goes.
		while (frames.get() < 2) {
			Thread.sleep(1);
		}

		view.surfaceDestroyed(view.holder);
		int drawn = frames.get();
		// If surfaceDestroyed returned while the thread still ran, the count would rise during
		// this sleep.
		Thread.sleep(100);

		assertEquals(drawn, frames.get());
	}
}
