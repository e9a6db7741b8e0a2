/*
 * Static drawing and input helpers for a Canvas-based game. Text and bitmaps are placed by an
 * anchor bit set (0x1 bottom, 0x10 right, 0x100 vertical centre, 0x1000 horizontal centre), which
 * anchorX and anchorY turn into a top-left position. Touch hit tests work on areas given as {left,
 * top, right, bottom}. The class also loads bitmaps, toggles the soft keyboard, and checks
 * connectivity. Only drawProg keeps state: a rotation angle shared by every caller.
 */
package com.pritator.como;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class Util implements Constants {

	public final static boolean isTouchAreaDisplay = true;
	private static int degrees = 0;

	public static float spotLength(int x1, int y1, int x2, int y2) {
		return (float) Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1));
	}

	public static int anchorY(int y, int h, int anchor) {
		// Bottom takes precedence when both vertical flags are set. Example: y=100, h=20 gives 91
		// when centred and 81 when bottom-anchored.
		if ((anchor & 0x1) == 0x1) { // bottom
			y -= h - 1;
		} else if ((anchor & 0x100) == 0x100) { // vertical center
			y -= (h >> 1) - 1;
		}

		return y;
	}

	public static int anchorX(int x, int w, int anchor) {
		// Right takes precedence when both horizontal flags are set. Example: x=50, w=30 centred
		// gives 50 - 14 = 36.
		if ((anchor & 0x10) == 0x10) { // right
			x -= w - 1;
		} else if ((anchor & 0x1000) == 0x1000) { // horizontal center
			x -= (w >> 1) - 1;
		}

		return x;
	}

	public static void fillRect(Canvas canvas, Paint paint, int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}
	
	public static void drawRect(Canvas canvas, Paint paint, int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}
	
	public static void drawString(Canvas canvas, Paint paint, String s, int x,
			int y, int anchor) {
		int h = (int) paint.getTextSize();
		// drawText positions text by its baseline, so y is first moved down by the text size.
		// Example: size 20, y=100 and centre anchoring give 120, then 111.
		y = y + h;
		if (anchor == 0) {
			canvas.drawText(s, x, y, paint);
		} else {
			canvas.drawText(s, anchorX(x, Math.round(paint.measureText(s)), anchor),
					anchorY(y, h, anchor), paint);
		}

	}

	/**
	 * The inequalities are strict, so a touch exactly on an edge misses. The first matching area
	 * wins, and -1 means no match or null areas.
	 */
	public static int checkAreaIndex(int[][] areas, int touchX,
			int touchY) {
		boolean isArea = true;
		if (areas == null) return -1;
		for (int i = 0; i < areas.length; i++) {
			isArea = (touchX > areas[i][0] && touchX < areas[i][2]
					&& touchY > areas[i][1] && touchY < areas[i][3]);
			if (isArea) return i;
		}
		return -1;
	}
	
	public static int checkAreaIndex(int[][] areas, int touchX,
			int touchY, float x_scale, float y_scale) {
		boolean isArea = true;
		int x, y;
		if (areas == null) return -1;
		// Maps screen coordinates back into the areas' coordinate space, e.g. a touch at x=300
		// with x_scale 1.5 is tested as 200.
		x = (int) (touchX / x_scale);
		y = (int) (touchY / y_scale);
		for (int i = 0; i < areas.length; i++) {
			isArea = (x > areas[i][0] && x < areas[i][2]
					&& y > areas[i][1] && y < areas[i][3]);
			if (isArea) return i;
		}
		return -1;
	}

	public static void drawTouchArea(Canvas canvas, Paint paint, int[][] areas, int color) {
		paint.setColor(color);
		for (int i = 0; i < areas.length; i++) {
			// Converts the corner form to width and height, which drawRect expects.
			drawRect(canvas, paint, areas[i][0], areas[i][1], areas[i][2]
					- areas[i][0], areas[i][3] - areas[i][1]);
		}
	}
	
	public static Bitmap loadImage(int ID, Application context) {
		BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(ID);
		return bd.getBitmap();
	}
	
	/**
	 * IDs must have at least as many entries as bitmaps, since each slot i is filled from IDs[i].
	 */
	public static void loadImage(Bitmap[] bitmaps, int[] IDs, Application context) {
		if ((bitmaps != null) && (IDs != null)) {
			BitmapDrawable bd;
			for (int i = 0; i < bitmaps.length; i++) {
				bd = (BitmapDrawable) context.getResources().getDrawable(IDs[i]);
				bitmaps[i] = bd.getBitmap();
			}
		}
	}

	public static void drawImage(Canvas canvas, Paint paint, Bitmap bitmap, int x, int y, int anchor) {
		if (anchor == 0) {
			canvas.drawBitmap(bitmap, x, y, paint);
		} else {
			canvas.drawBitmap(bitmap, anchorX(x, bitmap.getWidth(), anchor),
					anchorY(y, bitmap.getHeight(), anchor), paint);
		}
	}
	
	public static boolean checkTouchArea(int touch_x, int touch_y,
			int fixPoint_x, int fixPoint_y, int area_w, int area_h) {
		// area_w and area_h are half-extents around the fixed point, e.g. fixPoint_x=100 and
		// area_w=20 accept x from 81 to 119.
		return (Math.abs(touch_x - fixPoint_x) < area_w)
				&& (Math.abs(touch_y - fixPoint_y) < area_h);
	}

	public static void drawProg(Canvas canvas, Paint paint, int halfWidth,
			int halfHeight) {
		canvas.save();
		paint.setAlpha(100);
		int alpha = 255;
		paint.setAlpha(alpha);
		// Each call advances the spinner by 15 degrees, so one full turn takes 24 calls.
		degrees += 15;
		degrees %= 360;
		canvas.rotate(degrees, halfWidth, halfHeight - 20);
		paint.setColor(0xFF0276BC);
		// Draws 12 bars 30 degrees apart, fading from alpha 255 down to 255 - 11*20 = 35 to give a
		// trailing tail.
		for (int i = 0; i < 12; i++) {
			canvas.rotate(-1.0f * 360 / 12, halfWidth, halfHeight - 20);
			alpha = 255 - i * 20;
			paint.setAlpha(alpha);
			fillRect(canvas, paint, halfWidth - 1, halfHeight - 35, 3, 10);
		}

		// Restoring the alpha and the canvas keeps the rotation and transparency out of later
		// drawing with the same paint and canvas.
		paint.setAlpha(255);
		canvas.restore();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void keyDown(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void keyUp(final Context context) {
		// Toggles the soft keyboard after a one-second delay on a timer thread; the task cancels
		// its own timer, so it runs only once.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}

		}, 1000);
	}

	public static Bitmap loadImage(String filename, Application app) {

		AssetManager assets = app.getAssets();
		InputStream is;
		int length = 0;
		byte[] data = null;
		Bitmap bitmap = null;

		try {
			is = assets.open(filename);

			// The buffer is sized from available() and filled with one read; the method returns
			// null after printing the file name when opening or reading throws.
			length = is.available();
			data = new byte[length];

			is.read(data);
			is.close();
			bitmap = BitmapFactory.decodeByteArray(data, 0, length);
		} catch (IOException e) {
			System.out
					.println("===================================error in "
							+ filename);
			System.out.println(e);
		}
		return bitmap;
	}
	
	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni_GPRS = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo ni_WiFi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isGPRS = false, isWiFi = false;
		// A network type the manager does not report counts as not connected; the result is true
		// when either mobile or Wi-Fi is connected.
		if (ni_GPRS != null) isGPRS = ni_GPRS.isConnected();
		if (ni_WiFi != null) isWiFi = ni_WiFi.isConnected();

		return isGPRS || isWiFi;
	}
}
