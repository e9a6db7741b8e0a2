/*
 * Spawns a bonus box during play, draws it, and applies its effect when the character reaches it.
 * draw runs every frame with the character position. It calls createBox once the pull length
 * reaches createItemLength, shows the box until it is collected or expires, then plays an opening
 * animation. createBox picks a position and a content index, which selects both the image in
 * contents and the code in itemEffect, and moves the spawn threshold 10000 further on.
 */
package com.pritator.como;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class KKomoItem implements Constants{
	KKomoMainGame mg;
	
	/**
	 * Paired by index with itemEffect; both hold 15 entries.
	 */
	private static final String[] id_contents={"item/box_p10m.png","item/box_p10m.png",
			"item/box_p10m.png","item/box_p20m.png","item/box_p20m.png","item/box_p10m.png",
			"item/box_p20m.png","item/box_m10p.png","item/box_p30m.png","item/box_p40m.png",
			"item/box_m20p.png","item/box_p50m.png","item/box_m30p.png","item/box_m40p.png",
			"item/box_m50p.png"}; 
	
	/**
	 * The first three are closed boxes and the last three the matching open ones, so boxIndex+3
	 * opens box boxIndex.
	 */
	private static final String[] id_box={"item/box0_close.png","item/box1_close.png",
		"item/box2_close.png","item/box0_open.png",
		"item/box1_open.png","item/box2_open.png"};
	
	private static final int itemBoxWidth=35;
	// effect code: last digit 0 = pull length bonus, 1 = tension change
	private static final int[] itemEffect={100,100,100,200,200,100,200,-101,300,400,-201,500,-301,-401,-501};

	Bitmap[] contents,box;
	
	int width,height,halfWidth,halfHeight;
	
	private int createItemLength,itemPosition,itemEffectIndex;
	private boolean isBoxCreated,boxAlpha,itemAnimation;
	private int itemAni;
	Random ra;
	
	private int itemLeft,itemRight,boxIndex;
	
	public KKomoItem(KKomoMainGame mainGame) {
		this.mg=mainGame;
		init(mg.mc.width,mg.mc.height);
	}
	
	public void init(int width,int height){
		this.width=width;
		this.height=height;
		halfWidth=width/2;
		halfHeight=height/2;
		loadImage();
		ra=new Random(System.currentTimeMillis());
		initItemVar();
	}
	
	public void loadImage(){
		contents=new Bitmap[id_contents.length];
		for(int i=0;i<contents.length;i++){
			contents[i]=Util.loadImage(id_contents[i],mg.mc.app);
		}
		box=new Bitmap[id_box.length];
		for(int i=0;i<box.length;i++){
			box[i]=Util.loadImage(id_box[i],mg.mc.app);
		}
	}
	
	public void freeImage(){
		for(int i=0;i<id_contents.length;i++){
			contents[i]=null;
		}
		contents=null;
		for(int i=0;i<id_box.length;i++){
			box[i]=null;	
		}
		box=null;
	}
	
	public void draw(Canvas canvas,Paint paint,int charX,int charY){
		if(!isBoxCreated){
			if(mg.getPullLength()>=createItemLength){
				createBox();
			}
		}else{
			canvas.save();
			
			// createItemLength was already raised by 10000, so a box spawned at threshold 5000
			// blinks from pull length 8500, vanishes at 10000, and the next one spawns at 15000.
			if(mg.getPullLength()>=createItemLength-5000){
				isBoxCreated=false;
			}else if(mg.getPullLength()>=createItemLength-6500){
				if(boxAlpha){
					paint.setAlpha(100);
				}
				boxAlpha=!boxAlpha;
			}
			if(!itemAnimation){
				Util.drawImage(canvas,paint, box[boxIndex], itemPosition, 150, 0);
				Util.drawImage(canvas,paint, contents[itemEffectIndex],itemPosition+5,195, 0);
			} 
			
			
			canvas.restore();
			
			if(!itemAnimation){
				if(checkEatBox(charX, charY)){
					applyItem(itemEffect[itemEffectIndex]);
					itemAnimation=true;
				}
			}
		}
		// itemAni grows by 2 per frame and stops at 40, so the animation lasts 20 frames while the
		// content rises 4 pixels and its zoom grows 0.3 per frame, ending at 7.0.
		if(itemAnimation){
			itemAni+=2;
			Util.drawImage(canvas,paint, box[boxIndex+3],itemPosition,150, 0);
			canvas.save();
			
			paint.setAlpha(255);
			
			float conX=width/2-contents[itemEffectIndex].getWidth()/2;
			float conY=195-itemAni*2+contents[itemEffectIndex].getHeight()/2-70;
			float zoom=1.0f+(itemAni*0.15f);
			canvas.scale(zoom,zoom,conX,conY);
			
			Util.drawImage(canvas,paint, contents[itemEffectIndex],(int)conX,(int)conY, 4352);
			
			canvas.restore();
			if(itemAni>=40){
				isBoxCreated=false;
				itemAni=0;
				itemAnimation=false;
			}
		}
	}
	
	public void createBox(){
		if(ra.nextInt(2)==0){
			// nextInt needs getPointX() above 150 here, giving positions from 25 to
			// getPointX()-126.
			itemPosition=ra.nextInt(mg.getPointX()-150)+itemLeft;
			if(itemPosition<itemLeft){
				itemPosition=itemLeft;
			}
		}else{
			// nextInt needs itemRight above getPointX(); results run from getPointX()+51 up to
			// itemRight+50 and are then capped at itemRight.
			itemPosition=itemRight-ra.nextInt(itemRight-mg.getPointX())+50;
			if(itemPosition>itemRight){
				itemPosition=itemRight;
			}
		}
		
		itemEffectIndex=createItemIndex();
		isBoxCreated=true;
		
		createItemLength+=10000;
		boxIndex=ra.nextInt(3);
	}
	
	public int createItemIndex(){
		int plusIndex;
		// A larger getPointY() widens the pool: 400 gives plusIndex 2 and indices 0 to 9, 700 or
		// more gives 0 to 14, and anything under 340 gives 0 to 7.
		if(mg.getPointY()>=700){
			plusIndex=7;
		}else{
			plusIndex=(mg.getPointY()-280)/60;
		}
		if(plusIndex<0){
			plusIndex=0;
		}
		return ra.nextInt(plusIndex+8);
	}
	
	public void initItemVar(){
		isBoxCreated=false;
		createItemLength=5000;
		itemLeft=25;
		itemRight=width-100;
		itemEffectIndex=-1;
	}
	
	private boolean checkEatBox(int charX,int charY){
		// Only the horizontal distance from the box centre counts; charY is not used.
		if(isBoxCreated&&Math.abs(charX-(itemPosition+35))<80){
			return true;
		}
		return false;
	}
	
	private void applyItem(int itemValue){
		// Integer division keeps the sign: 300 adds 3000 to the pull length, and -201 changes
		// tension by (-201/10)*20 = -400.
		int temp=Math.abs(itemValue)%10;
		
		if(temp==1){
			mg.kChar.addTention((itemValue/10)*20);
			System.out.println(mg.kChar.getTention());
		}else if(temp==0){
			mg.addPullLength((itemValue/10)*100);
		}
	}
}
