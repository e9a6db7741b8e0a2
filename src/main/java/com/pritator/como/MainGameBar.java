/*
 * Draws the distance readout beside the bar: the score divided by 10, shown from digit bitmaps
 * with one decimal place. A trailing unit image follows, and an arrow image sits next to the bar
 * line, whose position comes from the game object.
 */
package com.pritator.como;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class MainGameBar implements Constants{
	private static final String[] id_num = {"main/bar_num0.png","main/bar_num1.png","main/bar_num2.png","main/bar_num3.png","main/bar_num4.png",
											"main/bar_num5.png","main/bar_num6.png","main/bar_num7.png","main/bar_num8.png","main/bar_num9.png",
											"main/bar_num10.png","main/bar_arrow0.png","main/bar_arrow1.png","main/bar_num11.png",};
	private static final int spot = 13;
	private static final int numberWidth = 26;
	
	private Bitmap[] num;

	int width, height , halfWidth, halfHeight;

	KKomoMainGame mg;
	
	public MainGameBar(KKomoMainGame m){
		mg = m;
		init(mg.width,mg.height);
	}
	
	public void init(int w,int h){
		width = w ; height = h;
		halfWidth = w/2; halfHeight = h/2;
		loadImage();
	}
	
	public void loadImage(){
		num = new Bitmap[id_num.length];
		for(int i=0;i<num.length;i++){
			num[i] = Util.loadImage(id_num[i], mg.mc.app);
		}
	}
	
	public void freeImage(){
		for(int i=0;i<num.length;i++){
			num[i] = null;
		}
		num = null;
	}
	
	public void draw(Canvas g, Paint p, int score){
		
		int tempScore = score / 10;
		
		if(tempScore > 99999999){
			tempScore = 99999999;
		}
		
		// charNum counts the digits, then the increment below adds one slot for the decimal spot.
		// Example: score 12345 becomes 1234, which needs 5 slots; the cap 99999999 gives 9.
		int charNum = 0;
		
		int originScore = tempScore;
		
		do{
			originScore /= 10;
			charNum++;
		}while(originScore != 0);
		
		charNum++;
		
		int lineX = mg.calcurateBarX();
		
		int startX = lineX - 52 - 5 ;
		
		// Keeps the leftmost slot no more than 20 px off the left edge. With 5 slots, startX
		// becomes at least 110.
		if(startX - charNum * numberWidth < -20){
			startX = charNum * numberWidth - 20;
		}
		
		Util.drawImage(g, p, num[10], startX + numberWidth, mg.calcurateBarY(), 0);
		Util.drawImage(g, p, num[12], lineX - 35, mg.calcurateBarY() + 40, 0);
		
		originScore = tempScore;
		
		// Digits are drawn right to left, and the second slot is the spot image, moving only 11
		// px. So 1234 reads 123.4.
		if(originScore >= 100){
			for(int i=0;i<charNum;i++){
				if(i == 1){
					Util.drawImage(g, p, num[spot], startX + 10 , mg.calcurateBarY(), 0 );
					startX -= 11;
				}else{
					Util.drawImage(g, p, num[originScore%10], startX , mg.calcurateBarY(), 0 );
					originScore /= 10;
					startX -= numberWidth;
				}
			}
		}else{
			// Below 100, exactly three slots are drawn, which pads a leading zero: 7 shows as 0.7.
			for(int i=0;i<3;i++){
				if(i == 1){
					Util.drawImage(g, p, num[spot], startX + 10, mg.calcurateBarY(), 0);
					startX -= 11;
				}else{
					Util.drawImage(g, p, num[originScore%10], startX, mg.calcurateBarY() ,0);
					originScore /= 10;
					startX -= numberWidth;
				}
			}
		}
		
	}
}
