/*
 * Runs the game-over screen: a result panel with three buttons, the final distance in large
 * digits, and a new-record badge. draw fades the panel in over fifteen frames, and touches are
 * ignored until that fade ends. drawScore also drives a per-frame sequence. On its first frame it
 * checks for and saves a new high score; on the next it posts a name-entry dialog to the UI
 * thread, once, when the score reaches the local ranking's last entry. Confirming the dialog
 * records the score locally and, with a network connection and a top score, sends it to the online
 * ranking. initResultVar rewinds all of this for the next showing.
 */
package com.pritator.como;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.EditText;

import com.kayac.lobi.sdk.LobiCore;
import com.kayac.lobi.sdk.LobiCoreAPI;
import com.kayac.lobi.sdk.ranking.LobiRankingAPI;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainGameResult implements Constants{
	private static final int spot = 10;
	private static final int numberWidth = 36;
	
	private Bitmap[] resultNumber;
	private Bitmap back,newRecord,retry,exit,facebook;
	private Bitmap[] result_cat;
	/**
	 * One {left, top, right, bottom} box per button, in the order retry, middle, exit. All three
	 * boxes use the retry bitmap's size.
	 */
	private int[][] buttonArea;
	private float scale;
	private int startY;
	
	
	/**
	 * Per-showing flags, reset by initResultVar: the record check is done, the badge is shown, the
	 * dialog is posted.
	 */
	boolean isCalcurateRecord,displayNewRecord,ispopup;
	private int effectAlpha;
	private boolean isAnimationEnd;
	int catIndex;
	long catTime;
	
	int width, height , halfWidth, halfHeight;
	
	int resultScore;
	
	KKomoMainGame mg;
	
	public MainGameResult(KKomoMainGame m){
		mg = m;
		init(mg.width,mg.height);
	}
	
	public void init(int w,int h){
		width = w ; height = h;
		halfWidth = w/2; halfHeight = h/2;
		loadImage();
	}
	
	public void loadImage(){
		
		resultNumber = new Bitmap[11];
		for(int i=0;i<resultNumber.length;i++){
			resultNumber[i] = Util.loadImage("result/result_num" + i + ".png", mg.mc.app);
		}
		back = Util.loadImage("result/result_back.png", mg.mc.app);
		newRecord = Util.loadImage("result/result_new.png", mg.mc.app);
		retry = Util.loadImage("result/result_retry.png", mg.mc.app);
		facebook = Util.loadImage("result/result_facebook.png", mg.mc.app);
		exit = Util.loadImage("result/result_exit.png", mg.mc.app);
		result_cat = new Bitmap[3];
		result_cat[0] = Util.loadImage("result/result_cat0.png", mg.mc.app);
		result_cat[1] = Util.loadImage("result/result_cat1.png", mg.mc.app);
		result_cat[2] = Util.loadImage("result/result_cat2.png", mg.mc.app);
		// Panel top, placed 50 px above vertical centering. The buttons sit 230 px below it.
		startY = height / 2 - back.getHeight()/2 - 50;
		
		// The box centers are 110 px left of, at, and 110 px right of the screen center, matching
		// where draw places the three button images.
		buttonArea = new int[][] {{halfWidth - 110 - retry.getWidth()/2 , startY + 230, halfWidth - 110 + retry.getWidth()/2, startY + 230 + retry.getHeight()},{halfWidth - retry.getWidth()/2 , startY + 230, halfWidth + retry.getWidth()/2, startY + 230 + retry.getHeight()},{halfWidth + 110 - retry.getWidth()/2, startY + 230, halfWidth + 110 + retry.getWidth()/2, startY + 230 + retry.getHeight()}};
	}
	
	public void freeImage(){
		for(int i=0;i<resultNumber.length;i++){
			resultNumber[i] = null;
		}
		resultNumber = null;
		back = null;
		newRecord = null;
		retry = null;
		exit = null;
		result_cat = null;
	}
	
	public void draw(Canvas g,Paint p,int score){
		
		if(!isAnimationEnd){
			p.setAlpha(effectAlpha);
			// 17 × 15 = 255, so the fade ends on the fifteenth frame. The exact == test relies on
			// 17 dividing 255.
			effectAlpha += 17;
			if(effectAlpha == 255){
				isAnimationEnd = true;
			}
		}
		
		resultScore = score;
		Util.drawImage(g, p, back, halfWidth, startY, 4096);
		Util.drawImage(g, p, retry, halfWidth - 110, startY + 230 , 4096);
		Util.drawImage(g, p, facebook, halfWidth, startY+230 , 4096);
		Util.drawImage(g, p, exit, halfWidth + 110, startY+230 , 4096);
		
		drawScore(g, p, score, startY);
		
		// Restores full alpha, so later drawing with the shared Paint is opaque.
		p.setAlpha(255);
	}
	
	public void keyPressed(int key,int[] xyd,int[] xym,int[] xyu){
		if(isAnimationEnd){
			if(key == MotionEvent.ACTION_UP){
				int idx = -1;
				// When the screen is scaled, the touch point is mapped using the scaled screen
				// size before the hit test.
				if(mg.mc.isScaled) idx = Util.checkAreaIndex(buttonArea, xyu[0], xyu[1],mg.mc.lrWidth,mg.mc.lrHeight);
				else idx = Util.checkAreaIndex(buttonArea, xyu[0], xyu[1]);

				if(idx == 0){
					if(isAnimationEnd){
						mg.initGameVar();
						mg.gameState = KKomoMainGame.Ready;
					}
				}else if(idx == 1){
					// The middle button hands the raw score to FaceActivity and closes the current
					// activity.
					Intent i = new Intent(mg.mc.mv.kKomoActivity, FaceActivity.class);
					i.putExtra("score", resultScore);
					mg.mc.mv.kKomoActivity.startActivity(i);
					mg.mc.mv.kKomoActivity.finish();
				}else if(idx == 2){
					mg.mc.changeState(1000);
				}
				// Any button hit plays a sound; a miss (-1) stays silent.
				if(idx >= 0)mg.mc.snd.setSound(mg.mc.sound, 0, false);
			}
		}
	}
	
	public void onBackPressed(){

	}
	
	public void drawScore(Canvas g, Paint p,int score,int startY){
		
		int tempScore = score / 10;
		
		if(tempScore > 99999999){
			tempScore = 99999999;
		}
		
		int charNum = 0;
		
		int originScore = tempScore;
		
		do{
			originScore /= 10;
			charNum++;
		}while(originScore != 0);
		
		charNum++;
		
		// Each digit is 36 px wide, so adding 18 per slot roughly centers the number on screen.
		// Example: 1234 has 5 slots, giving startX = width/2 + 54.
		int startX = (width >> 1) + charNum * 18 - numberWidth ;
		originScore = tempScore;
		
		if(originScore >= 100){
			for(int i=0;i<charNum;i++){
				if(i == 1){
					Util.drawImage(g, p, resultNumber[spot], startX + 13 , startY + 75, 0);
					startX -= 11;
				}else{
					Util.drawImage(g, p, resultNumber[originScore%10], startX , startY + 75, 0 );
					originScore /= 10;
					startX -= numberWidth;
				}
			}
		}else{
			// Zero is drawn as a single centered digit.
			if(originScore == 0){
				Util.drawImage(g, p, resultNumber[originScore%10], (width >> 1) - 18, startY + 75, 0);
			}else{
				// Non-zero scores below 100 fill three 36 px slots, with the spot taking a full
				// slot, so 7 reads 0.7.
				for(int i=0;i<3;i++){
					if(i == 1){
						Util.drawImage(g, p, resultNumber[spot], startX , startY + 75, 0);
						startX -= numberWidth;
					}else{
						Util.drawImage(g, p, resultNumber[originScore%10], startX, startY + 75,0);
						originScore /= 10;
						startX -= numberWidth;
					}
				}
			}
		}
		
		if(isAnimationEnd && displayNewRecord){
			g.save();
			// The badge grows from 0 by 0.1 per frame about its own anchor until it reaches full
			// size.
			if(scale < 1f){
				scale += 0.1f;
				g.scale(scale, scale, width/2 - 115, startY + 20);
			}else{
				scale = 1f;
				g.scale(1f, 1f);
			}
			Util.drawImage(g, p, newRecord, width/2 - 115, startY + 20,4352);
			g.restore();
		}
		
		// The record check runs on the first frame after each reset. The popup is posted on the
		// next frame and never again, because ispopup stays set.
		if(!isCalcurateRecord){
			isNewRecord(tempScore);
			isCalcurateRecord = true;
		}else if(!ispopup){
			ispopup = true;
			mg.mc.mv.kKomoActivity.runOnUiThread(new Runnable(){
				public void run(){
					// Runs on the UI thread, which dialogs require. The prompt appears only when
					// resultScore is at least the local ranking's last score.
					if(resultScore >= mg.mc.mainMenu.rankLocal.getLastScore()){
						selectPop(mg.mc.mv.kKomoActivity,"Game Over",resultScore,10);
					}
				}
			});
		}
	}
	
	public void initResultVar(){
		effectAlpha = 0;
		isAnimationEnd = false;
		displayNewRecord = false;
		isCalcurateRecord = false;
		scale = 0f;
		ispopup = false;
	}
	
	public void isNewRecord(int cScore){
		// Compares in tenths of the raw score, the same units drawScore displays. A tie is not a
		// new record.
		if(cScore > mg.mc.highScore){
			mg.mc.highScore=cScore;
			mg.mc.kSave.saveData(mg.mc);
			displayNewRecord = true;
		}
	}
	
	EditText et;
	private String newName;
	/**
	 * et is a field so that the OK listener can read the typed text. Example message: record 12345
	 * becomes 1234, then 1234 / 10.0 gives "Your score is 123.4m!!!".
	 */
	public void selectPop(Context context,String title,final int record,final int maxLength){

		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		et = new EditText(context);
		et.setInputType(InputType.TYPE_CLASS_TEXT);
		et.setText(mg.mc.mainMenu.rankLocal.getRecentRankName());
		// This filter counts characters; getEditText later trims by byte length.
		et.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
		et.requestFocus();
		ad.setView(et);
		ad.setTitle(title);
		ad.setMessage("Your score is " + record / 10 / 10.0f + "m!!!");

		ad.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            
			public void onClick(DialogInterface dialog, int witch) {
				
				String etString = et.getText().toString();
				
				if(etString.length() == 0){
					etString = "Name";
				}
				
				newName = getEditText(etString, maxLength);
				mg.mc.mainMenu.rankLocal.recordScore(newName,record);
				
				if(Util.checkNetwork(mg.mc.mv.kKomoActivity)){
					// Only a score at least equal to the local top score is sent online.
					if(record >= mg.mc.mainMenu.rankLocal.getTopScore()){				
						Timer timer = new Timer();
				        
				        // Runs on a Timer thread after 1 ms, off the UI thread. A signed-in user
				        // sends the raw resultScore and updates the name. Otherwise the code first
				        // signs up with the entered name, then sends record only when sign-up
				        // returns 0. All callbacks ignore their results.
				        timer.schedule(new TimerTask() {
				        	
				            @Override
				            public void run() {
				            	
				            	if(LobiCore.isSignedIn()){
				            		LobiRankingAPI.sendRanking("score_time", resultScore, new LobiCoreAPI.APICallback() {
				            			@Override
				            			public void onResult(int result, JSONObject j) {
				            			}	
				            		});
				            		
				            		LobiCoreAPI.updateUserName(newName, new LobiCoreAPI.APICallback() {
				            			@Override
				            			public void onResult(int ret, JSONObject j) {
				            				
				            			}
				            		});
				            		
				            	}else{
				            		LobiCoreAPI.signupWithBaseName(newName, new LobiCoreAPI.APICallback() {
				            			public void onResult(int ret, JSONObject j) {
				            				
				            				if(ret == 0) {
												LobiRankingAPI.sendRanking("score_time", record, new LobiCoreAPI.APICallback() {
													@Override
													public void onResult(int result, JSONObject j) {
													}	
												});
											}
				            		}});	
				            	}
				            }
				        }, 1);
						
					}			
				}else{
					// The failure toast is posted to the UI thread.
					mg.mc.mv.kKomoActivity.runOnUiThread(new Runnable() {
				          @Override
				          public void run() {
				        	  Util.showToast(mg.mc.app,"Network connect fail!");
				          }
					});
				}
			}
        });

		ad.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int witch) {
			}
		});
		ad.show();
	}
	
	// Trims the text so that its euc-kr byte length does not exceed maxLength
	public String getEditText(String text,int maxLength){
		
		try{
			if (text.getBytes("euc-kr").length <= maxLength){  
				return text;
			}	 
		}catch(Exception e){
			
		}
		
	    // Grows the prefix one character at a time. It stops at the first prefix whose euc-kr
	    // length exceeds maxLength, keeping the previous prefix, or at one that fills maxLength
	    // exactly. Example: maxLength 10 with six Hangul syllables of 2 bytes each returns the
	    // first five.
	    String re = null;  
	    try{
	    	for(int i=1;i<text.length()+1;i++){  
		        re = text.substring(0,i);

			    int len = re.getBytes("euc-kr").length;	
			    
			    if (len > maxLength){    
			         re = text.substring(0,i-1); 
			         break;  
			    }else if(len == maxLength){
			    	break;
			    }     
			}	 	    	
	    }catch(Exception e){
	    	
	    } 	    

	    return re;  
	} 
}
