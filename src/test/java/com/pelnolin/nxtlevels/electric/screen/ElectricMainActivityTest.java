/*
 * Robolectric tests that start the app through its manifest launcher and check the main activity:
 * a surface view under a bottom-centred banner, an interstitial loaded at start, music volume
 * raised while visible and restored on stop and destroy, the back key going through the
 * interstitial to an exit dialog, and the options menu. Every test begins with the static
 * interstitial singleton cleared, so ad state cannot pass from one test to the next. The launch
 * helper is also used by MySufaceViewTest to reach the surface view.
 */
package com.pelnolin.nxtlevels.electric.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.pelnolin.nxtlevels.electric.screen.handler.InterestitialHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ElectricMainActivityTest {

	/** The app's start: the launcher activity that the manifest declares, created and resumed. */
	@SuppressWarnings("unchecked")
	static ActivityController<Activity> launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<Activity> launcher = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	@Before
	public void freshInterstitial() {
		// The singleton is static, so without this reset an ad left unloaded by an earlier show,
		// or a recent showTime, would carry over into this test.
		InterestitialHandler.mInterstitialHandler = null;
	}

	@Test
	public void startShowsSurfaceUnderBottomCentredBannerAndRequestsInterstitial() throws Exception {
		ElectricMainActivity activity = (ElectricMainActivity) launch().get();

		assertTrue(activity.isResumed());
		View content = activity.findViewById(android.R.id.content);
		// The content frame's first child is the activity's root layout.
		RelativeLayout layout = (RelativeLayout) ((android.view.ViewGroup) content).getChildAt(0);
		assertEquals(2, layout.getChildCount());
		assertTrue(layout.getChildAt(0) instanceof MySufaceView);
		AdView banner = (AdView) layout.getChildAt(1);
		assertSame(activity.adView, banner);
		// Banner bottom equal to layout height means it sits on the parent's bottom edge; equal
		// centres mean it is centred horizontally.
		assertEquals(layout.getHeight(), banner.getBottom());
		assertEquals(layout.getWidth() / 2, (banner.getLeft() + banner.getRight()) / 2);
		// AdView.onMeasure gives the banner 50 dp times density, so it is taller than zero yet
		// smaller than the full layout.
		assertTrue(banner.getHeight() > 0 && banner.getHeight() < layout.getHeight());
		assertSame(InterestitialHandler.getInstance().mInterstitial, activity.mInterstitial);
		// InterstitialAd.loadAd marks the ad loaded at once, so a request made during create is
		// already loaded here.
		assertTrue(activity.mInterstitial.isLoaded());
	}

	@Test
	public void musicVolumeIsRaisedWhileVisibleAndRestoredOnStopAndDestroy() throws Exception {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Start below the maximum so that the raise can be seen.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		ActivityController<Activity> controller = launch();
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		controller.pause().stop();
		// Stopping puts back the volume the stream had before the raise.
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// A full restart cycle must raise the volume again, not only the first start.
		controller.restart().start().resume();
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		controller.destroy();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void backShowsLoadedInterstitialThenExitDialogWhosePositiveButtonFinishes() throws Exception {
		Activity activity = launch().get();

		// True means back was consumed rather than left to finish the activity; the loaded
		// interstitial is shown, which marks it unloaded and calls onAdClosed at once.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		assertFalse(((ElectricMainActivity) activity).mInterstitial.isLoaded());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper's queued messages so the button's click listener has run before
		// isFinishing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backWithoutInterstitialShowsExitDialogAtOnceAndNoKeepsRunning() throws Exception {
		ElectricMainActivity activity = (ElectricMainActivity) launch().get();
		// Showing the ad now leaves it unloaded, so back has nothing to show; the reset clears
		// dialogs recorded so far, so the one read below can only come from the back key.
		activity.mInterstitial.show();
		ShadowAlertDialog.reset();

		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative button has a null listener, so it only dismisses the dialog.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		// Keys other than back are not consumed: onKeyDown returns false.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void optionsMenuHasSettingsWhichIsConsumed() throws Exception {
		Activity activity = launch().get();

		// A free-standing menu for onCreateOptionsMenu to inflate into.
		Menu menu = new RoboMenu(activity);

		assertNotNull(activity.getActionBar());
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
		// True means onOptionsItemSelected consumed the settings item.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
	}
}
