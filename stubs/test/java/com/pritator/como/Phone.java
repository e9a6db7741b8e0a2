// Stand-in for the phone itself (no device here), the README's start: launches KKomoActivity under
// Robolectric on a 480x800 screen, does what the system does (the screen's surface, touches, the back key,
// leaving and coming back, the network, dialog buttons and text, starting the service) and after each step
// of -Dplay prints what a person would have seen and heard. -Dstart sets the launching intent's start state.
package com.pritator.como;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.belvevo.rewardsdk.android.BelvevoRewardSDKBGTask;
import jp.co.belvevo.rewardsdk.android.api.RewardClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
	public static final int width = 480, height = 800;

	public final RewardServer server;
	public final Application app = RuntimeEnvironment.getApplication();
	public final Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	public ActivityController<KKomoActivity> controller;
	public KKomoActivity activity;
	// the activities started since the launch
	public final List<Intent> started = new ArrayList<Intent>();
	volatile MediaPlayer music;
	private final ScreenHolder holder = new ScreenHolder();
	private Intent launch;
	private int startId, toasts, lobiLogs;
	private Dialog lastDialog;
	private boolean finished;

	public Phone() throws Exception {
		server = new RewardServer();
		RewardClient.serverUrl = server.url();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
	}

	@Test
	public void play() throws Exception {
		launch(Integer.getInteger("start"));
		System.out.println(report("start"));
		for (String step : System.getProperty("play", "").split(";")) {
			if (!step.trim().isEmpty()) {
				System.out.println(step(step.trim()));
			}
		}
	}

	@After
	public void shutdown() throws Exception {
		leave();
		server.stop();
	}

	// launches KKomoActivity, with the start state as its int extra when one is given
	public void launch(Integer state) throws InterruptedException {
		launch = new Intent(app, KKomoActivity.class);
		if (state != null) {
			launch.putExtra(KKomoActivity.START_STATE, state.intValue());
		}
		controller = Robolectric.buildActivity(KKomoActivity.class, launch).setup();
		activity = controller.get();
		finished = false;
		idle(0);
		activity.mainView.surfaceCreated(holder);
		// the game loads its images and sounds on its first frame, and starts the music on the next
		for (int i = 0; i < 1000 && activity.mainView.mCanvas.loading; i++) {
			idle(10);
		}
		frames(2);
	}

	// plays one step and answers the report line
	public String step(String step) throws Exception {
		String[] w = step.split("\\s+");
		switch (w[0]) {
		case "down":
			touch(MotionEvent.ACTION_DOWN, w);
			break;
		case "move":
			touch(MotionEvent.ACTION_MOVE, w);
			break;
		case "up":
			touch(MotionEvent.ACTION_UP, w);
			break;
		case "wait":
			idle(Long.parseLong(w[1]));
			break;
		case "back":
			Dialog dialog = openDialog();
			if (dialog != null) {
				dialog.onBackPressed();
			} else {
				activity.onBackPressed();
			}
			break;
		case "pause":
			controller.pause().stop();
			stopSurface();
			break;
		case "resume":
			controller.restart().resume();
			activity.mainView.surfaceCreated(holder);
			break;
		case "restart":
			leave();
			launch(launch.hasExtra(KKomoActivity.START_STATE) ? launch.getIntExtra(KKomoActivity.START_STATE, 0) : null);
			break;
		case "offline":
			network(false);
			break;
		case "online":
			network(true);
			break;
		case "type":
			EditText text = findEditText(openDialog().getWindow().getDecorView());
			text.setText(step.substring(4).trim());
			break;
		case "ok":
			((AlertDialog) openDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			break;
		case "cancel":
			dialog = openDialog();
			if (dialog instanceof AlertDialog) {
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			} else {
				dialog.cancel();
			}
			break;
		case "service":
			Intent intent = new Intent(app, BelvevoRewardSDKBGTask.class).putExtra("PublisherCode", w[1]);
			Robolectric.buildService(BelvevoRewardSDKBGTask.class, intent).create().startCommand(0, ++startId);
			break;
		case "shot":
			File file = new File(w[1]);
			if (!file.isAbsolute()) {
				file = new File(System.getProperty("basedir", "."), w[1]);
			}
			synchronized (holder) {
				try (FileOutputStream out = new FileOutputStream(file)) {
					screen.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			}
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + step);
		}
		idle(0);
		return report(step);
	}

	// plays the steps and answers their report lines
	public String steps(String... steps) throws Exception {
		StringBuilder seen = new StringBuilder();
		for (String step : steps) {
			seen.append(step(step)).append('\n');
		}
		return seen.toString();
	}

	// the game runs for ms while the main looper idles and the clock moves on with it
	public void idle(long ms) throws InterruptedException {
		long end = SystemClock.uptimeMillis() + ms;
		do {
			Thread.sleep(Math.min(10, Math.max(1, ms)));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, ms)));
		} while (SystemClock.uptimeMillis() < end);
	}

	public Dialog openDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private void touch(int action, String[] w) throws InterruptedException {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
				Float.parseFloat(w[1]), Float.parseFloat(w[2]), 0);
		Dialog dialog = openDialog();
		KKomoMainCanvas mc = activity.mainView.mCanvas;
		if (dialog != null) {
			dialog.dispatchTouchEvent(event);
			return;
		}
		synchronized (holder) {
			activity.mainView.dispatchTouchEvent(event);
		}
		// a finger is slower than a frame: the game takes the touch before the next one comes
		for (int i = 0; i < 100 && mc.touch; i++) {
			idle(10);
		}
		// and ends that frame, with its sounds
		frames(1);
	}

	// waits until the game has begun n more frames
	private void frames(int n) throws InterruptedException {
		int end = holder.frames + n;
		for (int i = 0; i < 100 && holder.frames < end; i++) {
			idle(10);
		}
	}

	private void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		NetworkInfo.DetailedState detail = on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_MOBILE, 0, true, state);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setActiveNetworkInfo(on ? mobile : null);
	}

	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// the activity is left for good: its surface goes and the game's thread ends
	private void leave() throws InterruptedException {
		if (controller != null && !activity.isDestroyed()) {
			controller.pause().stop().destroy();
			stopSurface();
		}
	}

	private void stopSurface() throws InterruptedException {
		KKomoMainCanvas mc = activity.mainView.mCanvas;
		activity.mainView.surfaceDestroyed(holder);
		if (mc.thread != null) {
			mc.thread.join(2000);
		}
	}

	// what the phone showed since the last report
	public String report(String step) throws Exception {
		List<String> seen = new ArrayList<String>();
		seen.add("state " + KKomoState.currentState);
		KKomoMainCanvas mc = activity.mainView.mCanvas;
		if (mc != null && mc.snd != null) {
			Field pool = Sound.class.getDeclaredField("mSoundPool");
			pool.setAccessible(true);
			ShadowSoundPool sounds = shadowOf((android.media.SoundPool) pool.get(mc.snd));
			List<String> played = new ArrayList<String>();
			for (int id : new int[] { R.raw.button, R.raw.character, R.raw.como, R.raw.danger, R.raw.bang }) {
				if (sounds.wasResourcePlayed(id)) {
					played.add(app.getResources().getResourceEntryName(id));
				}
			}
			sounds.clearPlayed();
			if (!played.isEmpty()) {
				seen.add("sounds " + String.join(",", played));
			}
		}
		seen.add("music " + (musicPlaying() ? "on" : "off"));
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		if (shadowOf(vibrator).getMilliseconds() > 0) {
			seen.add("vibrate " + shadowOf(vibrator).getMilliseconds() + "ms");
			ShadowVibrator.reset();
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			seen.add("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
		}
		Dialog dialog = openDialog();
		if (dialog != null && dialog != lastDialog) {
			if (dialog instanceof AlertDialog) {
				seen.add("dialog \"" + shadowOf((AlertDialog) dialog).getTitle() + "\": "
						+ shadowOf((AlertDialog) dialog).getMessage());
			} else {
				seen.add("dialog (blank)");
			}
		}
		lastDialog = dialog;
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
			this.started.add(started);
			seen.add("started " + describe(started));
		}
		if (activity.isFinishing() && !finished) {
			finished = true;
			seen.add("finished");
		}
		List<org.robolectric.shadows.ShadowLog.LogItem> lobi = ShadowLog.getLogsForTag("Lobi");
		for (; lobiLogs < lobi.size(); lobiLogs++) {
			seen.add("lobi " + lobi.get(lobiLogs).msg);
		}
		for (String request : server.takeAnswered()) {
			seen.add("server " + request);
		}
		return step + " | " + String.join(" | ", seen);
	}

	public boolean musicPlaying() {
		return music != null && shadowOf(music).getState() == ShadowMediaPlayer.State.STARTED;
	}

	private static String describe(Intent intent) {
		StringBuilder s = new StringBuilder(intent.getComponent() != null
				? intent.getComponent().getShortClassName() : intent.getAction());
		if (intent.getData() != null) {
			s.append(' ').append(intent.getData());
		}
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				s.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
			}
		}
		return s.toString();
	}

	// the screen's surface: the game draws into the phone's screen bitmap, at the screen's 60 frames a second
	private class ScreenHolder implements SurfaceHolder {
		private long nextFrame;
		volatile int frames;

		/**
		 * Unlike a SurfaceView's holder, which locks a canvas on the surface's buffer, this one
		 * returns a new Canvas over the shared screen bitmap. It counts each call in frames and
		 * sleeps so that calls come at most 60 times a second: with nextFrame 10 ms ahead, it
		 * sleeps 10 ms and then sets nextFrame about 16.7 ms later.
		 */
		public Canvas lockCanvas() {
			frames++;
			long now = System.nanoTime();
			if (nextFrame > now) {
				try {
					Thread.sleep((nextFrame - now) / 1000000, (int) ((nextFrame - now) % 1000000));
				} catch (InterruptedException e) {
				}
			}
			nextFrame = Math.max(nextFrame, now) + 1000000000L / 60;
			return new Canvas(screen);
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		/**
		 * A real holder posts the drawn buffer to the display here; this one does nothing, since
		 * drawing has already gone into the screen bitmap that "shot" saves.
		 */
		public void unlockCanvasAndPost(Canvas canvas) {
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, width, height);
		}

		/**
		 * A live surface holder returns its Surface; this one always gives null.
		 */
		public Surface getSurface() {
			return null;
		}

		public boolean isCreating() {
			return false;
		}

		/**
		 * Callbacks are ignored rather than called when the surface changes, so Phone calls
		 * surfaceCreated and surfaceDestroyed on mainView itself in launch, resume and
		 * stopSurface.
		 */
		public void addCallback(Callback callback) {
		}

		public void removeCallback(Callback callback) {
		}

		public void setType(int type) {
		}

		/**
		 * The size requests are ignored, and getSurfaceFrame always reports 480x800.
		 */
		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}
	}
}
