/*
 * A placeholder screen state that paints the whole screen a light cyan and draws "Title" in black
 * at its centre. Releasing a touch asks the main canvas to switch to state 1000; move and down
 * events are ignored.
 */
package com.pritator.como;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

public class StandardTitle extends KKomoState implements Constants {

	KKomoMainCanvas mc;
	int width, height;
	int halfWidth, halfHeight;

	/**
	 * Takes the screen size from the main canvas and runs init at once, so the size is set before
	 * the first draw.
	 */
	public StandardTitle(KKomoMainCanvas mc) {
		this.mc = mc;
		init(mc.width, mc.height);
	}

	@Override
	public void init(int w, int h) {
		this.width = w;
		this.height = h;
		halfWidth = width / 2;
		halfHeight = height / 2;
		loadImage();
	}

	@Override
	public void loadImage() {
	}

	@Override
	public void freeImage() {
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		paint.setColor(0xFFAAFFFF);
		Util.fillRect(canvas, paint, 0,0, width, height);
		paint.setColor(Color.BLACK);
		// anchor: horizontal center | vertical center
		Util.drawString(canvas, paint, "Title", width / 2, height / 2, 0x1000
				| 0x100);
	}

	@Override
	public void keyPressed(int touch, int[] xyd, int[] xym, int[] xyu) {
		switch (touch) {
		case MotionEvent.ACTION_MOVE:
			break;
			
		case MotionEvent.ACTION_DOWN:
			break;
			
		// The release case falls through to default, which only breaks.
		case MotionEvent.ACTION_UP:
			mc.changeState(1000);			

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {

	}
}
