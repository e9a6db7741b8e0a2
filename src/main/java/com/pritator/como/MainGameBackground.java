/*
 * Paints the scrolling play-field backdrop: one full background image, three kinds of grass tufts,
 * and left and right side strips. The constructor copies the screen size and the up, middle and
 * down band heights from the game object, then scatters the grass. loadImage must run before
 * drawBack, because drawBack dereferences the bitmaps that loadImage fills. drawBack picks a
 * layout from the game state. While the field is pulled, it offsets each layer by pullLength
 * modulo that layer's own repeat length, so every layer wraps around endlessly.
 */
package com.pritator.como;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

public class MainGameBackground implements Constants{
	private static final String[] id_grass = {"main/maingamegrass0.png","main/maingamegrass1.png","main/maingamegrass2.png"};
	int width, height, halfWidth, halfHeight;
	Bitmap mainGameBack,bgLeftSide,bgRightSide;
	Bitmap[] grass;
	KKomoMainGame mg;
	/**
	 * Twenty grass tufts in three parallel arrays: index i gives one tuft's x, y and image index.
	 */
	private int[] grassX = new int[20];
	private int[] grassY = new int[grassX.length];
	private int[] grassIdx = new int[grassX.length];
	private int upHeight, downHeight, middleHeight;
	
	
	public MainGameBackground(KKomoMainGame m){
		mg = m;
		// init runs first so that createGrass sees width. The band heights are also copied before
		// createGrass, which places grass below upHeight + middleHeight.
		init(mg.width,mg.height);
		upHeight = m.upHeight;
		downHeight = m.downHeight;
		middleHeight = m.middleHeight;
		createGrass();
	}
	
	public void init(int w,int h){
		width = w ; height = h;
		halfWidth = w/2; halfHeight = h/2;
	}
	
	public void loadImage(){
		bgLeftSide = Util.loadImage("main/bgleftside.png",mg.mc.app);
		bgRightSide = Util.loadImage("main/bgrightside.png",mg.mc.app);
		mainGameBack = Util.loadImage("main/maingameback.png",mg.mc.app);
		grass = new Bitmap[id_grass.length];
		for(int i=0;i<grass.length;i++){
			grass[i] = Util.loadImage(id_grass[i], mg.mc.app);
		}
	}
	
	public void freeImage(){
		
	}
	
	public void drawBack(Canvas g, Paint p,int game_state,int startY, int pointY, int scrollStartY, int pullLength){
		
		// Static layout: no layer is offset by pullLength.
		if(game_state == KKomoMainGame.Ready || pointY < scrollStartY){
			Util.drawImage(g, p, mainGameBack, 0, 0, 0);
			
			drawGrass(g, p, 0);
			
			Util.drawImage(g, p, bgLeftSide, 0, upHeight, 0);
			Util.drawImage(g, p, bgRightSide, width - bgRightSide.getWidth() , upHeight, 0);
		}
		else if(game_state == KKomoMainGame.Pull){
			
			g.save();
			g.clipRect(0, 0, width, upHeight);
			Util.drawImage(g, p, mainGameBack, width/2, height/2, 4352);
			g.restore();
			
			{
				g.save();
				g.clipRect(0, upHeight, width, height);
				
				// Height of the area below the middle band. Two copies of the background, one
				// downBackHeight apart, cover the gap left by the wrap. Example: height 1280,
				// upHeight 400 and middleHeight 100 give 780, and pullLength 1000 shifts both
				// copies up by 220.
				int downBackHeight = height - (upHeight + middleHeight);
				
				Util.drawImage(g, p, mainGameBack, width/2, height/2 - (pullLength % (downBackHeight)) + (downBackHeight), 4352);
				Util.drawImage(g, p, mainGameBack, width/2, height/2 - (pullLength % (downBackHeight)), 4352);
				
				drawGrass(g, p, pullLength);
				
				// Side strips repeat every 570 px. For a positive pullLength, -pullLength % 570
				// lies in (-570, 0], so two stacked copies fill the band. Example: pullLength 600
				// puts them at upHeight - 30 and upHeight + 540.
				final int imgHeight = 570;
				int imgY = -pullLength % imgHeight + upHeight;
				
				Util.drawImage(g, p, bgLeftSide, 0, imgY, 0);
				Util.drawImage(g, p, bgLeftSide, 0, imgY + imgHeight, 0);
				Util.drawImage(g, p, bgRightSide, width - bgRightSide.getWidth(), imgY, 0);
				Util.drawImage(g, p, bgRightSide, width - bgRightSide.getWidth(), imgY + imgHeight, 0);
				
				
				g.restore();
			}
			p.setColor(Color.BLUE);
		}
		else if(game_state == KKomoMainGame.Release){
			
			if(pullLength > 0){
				g.save();
				g.clipRect(0, 0, width, upHeight);
				Util.drawImage(g, p, mainGameBack, width/2, height/2, 4352);
				g.restore();
				
				g.save();
				// Unlike Pull, the lower clip starts below the middle band, not at upHeight.
				g.clipRect(0, upHeight + middleHeight, width, height);
				
				int downBackHeight = height - (upHeight + middleHeight);
				
				Util.drawImage(g, p, mainGameBack, width/2, height/2 - (pullLength % (downBackHeight)) + (downBackHeight), 4352);
				Util.drawImage(g, p, mainGameBack, width/2, height/2 - (pullLength % (downBackHeight)), 4352);
				
				drawGrass(g, p, pullLength);
				
				{
					final int imgHeight = 570;
					int imgY = -pullLength % imgHeight + upHeight;
					
					Util.drawImage(g, p, bgLeftSide, 0, imgY, 0);
					Util.drawImage(g, p, bgLeftSide, 0, imgY + imgHeight, 0);
					Util.drawImage(g, p, bgRightSide, width - bgRightSide.getWidth(), imgY, 0);
					Util.drawImage(g, p, bgRightSide, width - bgRightSide.getWidth(), imgY + imgHeight, 0);
				}
				
				
				g.restore();
			}else{
				Util.drawImage(g, p, mainGameBack, width/2, height/2, 4352);
				drawGrass(g, p, 0);
				Util.drawImage(g, p, bgLeftSide, 0, upHeight, 0);
				Util.drawImage(g, p, bgRightSide, width - bgRightSide.getWidth() , upHeight, 0);
			}
		}
	}
	
	public void drawMiddelLine(Canvas g,Paint p){
		
		p.setStrokeWidth(1);
		p.setColor(Color.WHITE);
		Util.fillRect(g, p, 0, upHeight, width, 5);
		p.setStrokeWidth(1);
		p.setColor(Color.BLACK);
		Util.drawRect(g, p, 0, upHeight, width, 5);
	}
	
	public void createGrass(){
		Random random = new Random(System.currentTimeMillis());
		// The first row sits 50 px below the middle band, and rows are 100 px apart. Each tuft
		// gets a vertical jitter of -39 to +40 and a horizontal jitter of -149 to +150 around the
		// center; its image index is 0 to 2, one per grass bitmap.
		int tempy = upHeight + middleHeight + 50;
		for(int i=0;i<grassX.length;i++){
			grassX[i] = width/2 + (150-random.nextInt(300));
			grassY[i] = (i*100) + tempy + (40-random.nextInt(80));
			grassIdx[i] = random.nextInt(3);
		}
	}
	
	public void drawGrass(Canvas g,Paint p,int length){
		for(int i=0;i<grassX.length;i++){
			// The tufts span 20 rows of 100 px, so the scroll offset wraps every 2000 px. For
			// example, length 2500 moves each tuft up by 500.
			Util.drawImage(g, p, grass[grassIdx[i]], grassX[i] , grassY[i] - (length % (grassX.length*100)), 4097);
		}
	}
}
