/*
 * Second logo screen. After 500 ms it fades menu/all.png in by 5 alpha steps per frame, holds it
 * for 2000 ms, fades it out and switches to state 1000. A tap after the fade-in skips ahead.
 */
package com.pritator.como;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

public class KKomoLogo2 extends KKomoState implements Constants{
	KKomoMainCanvas mc;
	int width,height,halfWidth,halfHeight;
	private int alphaNum;
	private long openingDelay,logoTime;
	private Bitmap zemicoLogo;
	
	public KKomoLogo2(KKomoMainCanvas mainCanvas) {
		this.mc=mainCanvas;
		init(mc.width,mc.height);
	}

	@Override
	public void init(int width, int height) {
		this.width=width;
		this.height=height;
		halfWidth=width/2;
		halfHeight=height/2;
		loadImage();
	}

	@Override
	public void loadImage() {
		zemicoLogo=Util.loadImage("menu/all.png",mc.app);
	}

	@Override
	public void freeImage() {
		zemicoLogo=null;
	}

	@Override
	public void draw(Canvas canvas,Paint paint) {
		paint.setColor(Color.WHITE);
		Util.fillRect(canvas,paint,0,0,width,height);
		
		if(openingDelay==0){
			openingDelay=System.currentTimeMillis();
		}else if(System.currentTimeMillis()-openingDelay>500){
			if(alphaNum<255){
				alphaNum+=5;
				paint.setAlpha(alphaNum);
				if(alphaNum==255){
					logoTime=System.currentTimeMillis();
				}
			}else if(alphaNum==255){
				if(System.currentTimeMillis()-logoTime>2000){
					alphaNum+=5;
				}
			}else{
				// Alpha runs from 255 at alphaNum 260 down to 5 at 510; reaching 515 frees the
				// image and changes state.
				paint.setAlpha(255-(alphaNum-260));
				if(alphaNum>=515){
					alphaNum=0;
					mc.changeState(1000);
					freeImage();
					paint.reset();
					return;
				}
				alphaNum+=5;
			}
			// Drawn from the top-left corner, not centred as in KKomoLogo1.
			Util.drawImage(canvas,paint,zemicoLogo,0,0,0);
			// paint.reset stops this frame's alpha from leaking into later drawing.
			paint.reset();
		}
	}

	@Override
	public void keyPressed(int eventVar, int[] xyd, int[] xym, int[] xyu) {
		switch (eventVar) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			if(alphaNum>=255){
				alphaNum=0;
				mc.changeState(1000);
				freeImage();
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
	}
}
