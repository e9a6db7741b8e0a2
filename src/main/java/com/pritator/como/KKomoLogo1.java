/*
 * Shows the opening logo after checking a flag kept in SharedPreferences. draw first reads the
 * flag with loadRecord. While the flag is unset, it shows a progress indicator until a 10-second
 * wait ends, and a network error dialog may then be posted. The logo then fades in, holds for 3
 * seconds, fades out and hands over to state 1000. sendRecord posts to a server and stores the
 * reply's outcome through saveRecord, and both dialogs end the app via finishGame.
 */
package com.pritator.como;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class KKomoLogo1 extends KKomoState implements Constants{
	KKomoMainCanvas mc;
	int width,height,halfWidth,halfHeight;
	private int alphaNum;
	private long openingDelay,logoTime,recDelay;
	Bitmap zemicoLogo;
	private boolean net=true,rec,send,alert;
	
	private StringBuffer saveData;
	private static final String saveName="KKomoSave2";
	private static final String defaultData="0";
	
	public KKomoLogo1(KKomoMainCanvas mainCanvas) {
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
		zemicoLogo=Util.loadImage("menu/logo.png",mc.app);
	}

	@Override
	public void freeImage() {
		zemicoLogo=null;
	}

	@Override
	public void draw(Canvas canvas,Paint paint) {
		if(!net){
			paint.setColor(Color.BLACK);
			Util.fillRect(canvas,paint,0,0,width,height);
		}else{
			// recDelay is set only when the flag is unset, which starts the wait; once nonzero,
			// the flag is not read again.
			if(recDelay==0){
				loadRecord();
				if(!rec){
					recDelay=System.currentTimeMillis();
					net=true;
					send=true;
				}
			}
			if(!rec){
				paint.setColor(Color.WHITE);
				Util.fillRect(canvas,paint,0,0,width,height);
				Util.drawProg(canvas, paint, halfWidth, halfHeight);

				// no stored record yet: show progress, and after the timeout warn unless sending is in progress
				if(System.currentTimeMillis()-recDelay<10000){
					// With send set, recDelay moves back 10000 ms, so the next frame already
					// counts as timed out and goes on to the logo.
					if(send){
						recDelay-=10000;
					}
					return;
				}else{
					// alert is set on this thread right after posting, so the runnable is queued
					// once; it shows the dialog only if send is still false when it runs on the UI
					// thread.
					if(!alert){
						mc.mv.kKomoActivity.runOnUiThread(new Runnable() {	
							@Override
							public void run() {
								if(!send){
									alert(mc.mv.kKomoActivity);
								}
							}
						});
						alert=true;
					}
				}
			}
			
			paint.setColor(Color.WHITE);
			Util.fillRect(canvas,paint,0,0,width,height);
			
			if(openingDelay==0){
				openingDelay=System.currentTimeMillis();
			}else if(System.currentTimeMillis()-openingDelay>500){
				// Alpha rises 5 per frame after the 500 ms delay, reaching 255 after 51 frames,
				// then holds for 3000 ms; the step to 260 starts the fade-out.
				if(alphaNum<255){
					alphaNum+=5;
					paint.setAlpha(alphaNum);
					if(alphaNum==255){
						logoTime=System.currentTimeMillis();
					}
				}else if(alphaNum==255){
					if(System.currentTimeMillis()-logoTime>3000){
						alphaNum+=5;
					}
				}else{
					// The fade-out maps 260 to full alpha and 510 to 5; at 515 the state changes.
					paint.setAlpha(255-(alphaNum-260));
					if(alphaNum>=515){
						alphaNum=0;
						mc.changeState(1000);
						freeImage();
						// Reset so the alpha set here does not carry into the next state's
						// drawing.
						paint.reset();
						return;
					}
					alphaNum+=5;
				}
				Util.drawImage(canvas,paint,zemicoLogo,width/2,height/2-20,4352);
				paint.reset();
			}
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
			// A tap skips to state 1000 only once the logo has fully faded in.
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
	
	/**
	 * Returns true when the exchange completes and false on a bad URL or I/O error, in which case
	 * rec and the stored flag are left as they were; the connection is closed in every case.
	 */
	public boolean sendRecord(String uuid,String score){
		URL url;
		HttpURLConnection con = null;
		try {
			url = new URL("http://www.scoreboard.example/gameServer/loocomFinish.asp");
			con = (HttpURLConnection)url.openConnection();
			con.setDefaultUseCaches(false);
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			
			// The form body reads UHP=<uuid>&BCD=<score>& and is written and read as EUC-KR.
			StringBuffer postData = new StringBuffer(); 
			postData.append("UHP=");
			postData.append(uuid);
			postData.append("&BCD=");
			postData.append(score);
			postData.append("&");

			OutputStreamWriter outStream = new OutputStreamWriter(con.getOutputStream(), "EUC-KR"); 
			PrintWriter writer = new PrintWriter(outStream); 
			writer.write(postData.toString()); 
			writer.flush();
			
			outStream.close();writer.close();
			
			InputStreamReader tmp = new InputStreamReader(con.getInputStream(), "EUC-KR"); 
			BufferedReader reader = new BufferedReader(tmp); 
			StringBuilder resultBuffer = new StringBuilder(); 
			String line;
			
			while((line = reader.readLine()) != null) { 
			    resultBuffer.append(line); 
			}
			
			tmp.close();reader.close();
	        
			// Any reply other than exactly 0 sets the flag; the reply's lines are joined with the
			// line breaks dropped.
			rec=!resultBuffer.toString().equals("0");
			saveRecord();

			return true;
		} catch (MalformedURLException e) {
			return false;
		}catch (IOException e) {
			return false;
		}finally {
			if(con != null) con.disconnect();
		}
	}
	
	public void saveRecord(){
		// The buffer is made once and cleared before each write; the flag is stored as 1 or 0
		// under saveName in a file of the same name, and commit writes it synchronously.
		if(saveData==null){
			saveData=new StringBuffer(1);
		}
		saveData.setLength(0);
		saveData.append(rec?"1":"0");
		mc.app.getSharedPreferences(saveName, Context.MODE_PRIVATE).edit().putString(saveName, saveData.toString()).commit();
	}
	
	public void loadRecord(){
		// A missing entry reads as 0, so the flag is unset on first launch.
		String readLine=mc.app.getSharedPreferences(saveName, Context.MODE_PRIVATE).getString(saveName,defaultData);
		rec=(readLine.charAt(0)=='1');
	}
	
	public void alert(Context c){
		// Must run on the UI thread, as draw arranges with runOnUiThread; the dialog cannot be
		// cancelled, so OK is the only way out, and it ends the app.
		AlertDialog.Builder alert=new AlertDialog.Builder(c);
		String title="Network Error";
		String Message="A network timeout has occurred. Please try again later.";
				alert.setCancelable(false);
		alert.setTitle(title);
		alert.setMessage(Message);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishGame();
			}
		});
		alert.show();
	}

	public void finishGame(){
		mc.mv.kKomoActivity.moveTaskToBack(true);
		mc.mv.kKomoActivity.finish();
		System.gc();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public void alert2(Context c){
		AlertDialog.Builder alert=new AlertDialog.Builder(c);
		String title="Authentication Failed";
		String Message="Please try again later.";
				alert.setCancelable(false);
		alert.setTitle(title);
		alert.setMessage(Message);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishGame();
			}
		});
		alert.show();
	}
}
