/*
 * Sets the contract for each screen the canvas switches between: sizing, loading and freeing
 * bitmaps, per-frame drawing, and touch and back handling.
 */
package com.pritator.como;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class KKomoState {
	public int menuCursor = -1;

	public abstract void init(int w, int h);

	public abstract void loadImage();

	public abstract void freeImage();

	public abstract void draw(Canvas g, Paint p);

	public abstract void keyPressed(int eventVar, int[] xyd, int[] xym,
			int[] xyu);

	public abstract void onBackPressed();

	/**
	 * Static, so it is shared by every screen.
	 */
	public static int currentState;
}
