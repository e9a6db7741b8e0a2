/*
 * SurfaceView that hosts the game canvas and forwards touches to it. The canvas object is created
 * on the first surfaceCreated and kept, so a recreated surface only re-inits it with the new size
 * and restarts its loop; surfaceDestroyed stops the loop. Touch handling only copies coordinates
 * into the canvas's shared arrays and sets eventVar and touch, leaving the screens to act on them.
 */
package com.pritator.como;

import android.app.Application;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.directtap.DirectTap;

public class KKomoMainView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
	KKomoMainCanvas mCanvas;
	private int gameState;
	Application app;
	KKomoActivity kKomoActivity;

	public KKomoMainView(KKomoActivity activity, int gameInfo) {
		super(activity);
		kKomoActivity=activity;
		gameState=gameInfo;
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		setFocusable(true);
		app = activity.getApplication();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCanvas == null) {
			mCanvas = new KKomoMainCanvas(this, app, holder, gameState);
		}
		mCanvas.init(getWidth(), getHeight());
		mCanvas.startGame();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mCanvas.stopGame();
	}
	@Override
	public boolean onTouchEvent(MotionEvent e) {

		boolean ret = false;
		if (mCanvas == null)
			return ret;

		final int action = e.getAction();
		// Returning true on down tells Android the gesture is consumed, so the following move and
		// up events are still delivered; up itself returns false.
		if (action == MotionEvent.ACTION_DOWN) {
			mCanvas.xyd[0] = (int)e.getX();
			mCanvas.xyd[1] = (int)e.getY();
			mCanvas.eventVar = action;
			mCanvas.touch = true;
			ret = true;
		} else if (action == MotionEvent.ACTION_UP) {
			mCanvas.xyu[0] = (int)e.getX();
			mCanvas.xyu[1] = (int)e.getY();
			mCanvas.eventVar = action;
			mCanvas.touch = true;
		} else if (action == MotionEvent.ACTION_MOVE) {
			mCanvas.xym[0] = (int)e.getX();
			mCanvas.xym[1] = (int)e.getY();
			mCanvas.eventVar = action;
			mCanvas.touch = true;
			ret = true;
			
		}
		return ret;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}
	public void finishGame()
	{
			   new DirectTap.FinishScreen(kKomoActivity).show();	
	}	
}
