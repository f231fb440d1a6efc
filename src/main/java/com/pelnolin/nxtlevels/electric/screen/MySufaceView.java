/*
 * Draws random lightning bolts on a transparent SurfaceView while the screen is touched, and plays
 * a looping sound and a repeating vibration for as long as the touch lasts. onTouchEvent runs on
 * the UI thread and writes volatile touch flags and coordinates; a render thread started in
 * surfaceCreated reads them each frame and asks the shared EclipticalLine to draw bolts from the
 * screen edges to one touch point, or between and around two points. surfaceDestroyed stops and
 * joins that thread and releases the player.
 */
package com.pelnolin.nxtlevels.electric.screen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pelnolin.nxtlevels.electric.screen.handler.EclipticalLine;

import java.util.Random;

public class MySufaceView extends SurfaceView implements SurfaceHolder.Callback{

	Context context;
	SurfaceHolder holder;
	Thread thread = null;
    volatile boolean touched = false;
    volatile boolean running = false;
    /**
     * The render thread draws bolts only while this is set; otherwise each frame is just cleared.
     */
    private volatile boolean isDraw = false;
    private boolean isDrawGlass = false;
    private Vibrator vib;
    private MediaPlayer mediaPlayer;
    volatile boolean isMulti = false;
    private Paint mPaint;
    /**
     * Static, so constructing a new view replaces the single instance every view draws with.
     */
    public static EclipticalLine ecLine;
    /**
     * touchX/touchY track the primary pointer; touchX1/touchY1 keep the second pointer's last
     * position from the most recent event that had two pointers.
     */
    volatile float touchX, touchY, touchX1, touchY1;
    Random random = new Random();
    
	
	public MySufaceView(Context context) {
		super(context);
		this.context = context;
		setBackgroundColor(Color.TRANSPARENT);
		holder = getHolder();
        // A transparent format lets the cleared pixels of each frame show what lies behind the
        // surface.
        holder.setFormat(PixelFormat.TRANSPARENT);		
		holder.addCallback(this);
		mPaint = new Paint();
		mPaint.setColor(Color.BLUE);
		ecLine = new EclipticalLine(Color.argb(235, 74, 138, 255));
		ecLine.setRanColor(true);
		vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		initMedia();
	}

	@Override
	  public boolean onTouchEvent(MotionEvent event)
	  {
		
		// Worked pattern: wait 0 ms, vibrate 100 ms, pause 100 ms; with repeat index 0 below, the
		// cycle loops until vib.cancel().
		long[] pattern = {0,100,100};
		 // Second pointer coordinates are kept only when two or more pointers are present; isMulti
		 // stays set until the last finger is up, or cancel or outside.
		 if (event.getPointerCount() >= 2) {
	    	    isMulti = true;
	    	    touchX1 =event.getX(1);
	    		touchY1 =event.getY(1);
	    	}
		touchX =event.getX();
		touchY =event.getY();
		
	    // getAction keeps the pointer index bits, so secondary pointer down and up events match no
	    // case here and only update the coordinates above.
	    int action = event.getAction();
	    switch (action) {
	      case MotionEvent.ACTION_DOWN:
	        touched = true;
	        isDraw = true;
	        vib.vibrate(pattern, 0);
	        // Only the initial down starts the sound; moves just keep the vibration going.
	        playSound();
	        break;

	      case MotionEvent.ACTION_MOVE:
	        touched = true;
	        isDraw = true;
	        vib.vibrate(pattern, 0);
	        break;

	      case MotionEvent.ACTION_UP:
	        touched = false;
	        isMulti = false;
	        isDraw = false;
	        if (null != mediaPlayer)
				mediaPlayer.release();
	        vib.cancel();
	        break;

	      case MotionEvent.ACTION_CANCEL:
	        touched = false;
	        isMulti = false;
	        isDraw = false;
	        if (null != mediaPlayer)
				mediaPlayer.release();
	        vib.cancel();
	        break;

	      case MotionEvent.ACTION_OUTSIDE:
	        touched = false;
	        isMulti = false;
	        isDraw = false;
	        if (null != mediaPlayer)
				mediaPlayer.release();
	        vib.cancel();
	        break;
	    }
	    // Returning true claims the gesture, so the MOVE and UP events that follow keep arriving
	    // here.
	    return true;
	  }
	
	class MyThread implements Runnable{
		 
	    @Override
	    public void run() {	        
	        // Runs until surfaceDestroyed clears running, or lockCanvas returns null; a new
	        // thread starts with each surfaceCreated.
	        while (running) {
	            // Draw something and use lockCanvas
	            Canvas canvas = holder.lockCanvas(null);
	            if (canvas != null) {
	            	// Clearing to fully transparent each frame stops the previous frame's random
	            	// bolts from building up, so they appear to flicker.
	            	canvas.drawColor(0x0, PorterDuff.Mode.CLEAR);
	                    if (isDraw) {                        
	                        drawLight(canvas);
	                    }

	                holder.unlockCanvasAndPost(canvas);
	            } else {
	            	break;
	            } 
	        }
	    }
	    
	    private void drawLight(Canvas canvas){
			
			if(isMulti){
				// t1 is a random value from 0 to 69, drawn fresh for each call to drawLightning.
				int t1 = random.nextInt(70);
				ecLine.drawLightning(touchX, touchY, touchX1, touchY1, t1, canvas, true,true);
				t1 = random.nextInt(70);
				ecLine.drawLightning(touchX, touchY, touchX1, touchY1, t1, canvas, false,true);
				t1 = random.nextInt(70);
				ecLine.drawLightning(touchX, touchY, touchX1, touchY1, t1, canvas, true,true);
				t1 = random.nextInt(70);
				ecLine.drawLightning(touchX, touchY, touchX1, touchY1, t1, canvas, false,true);
				
				
				float upperX, lowerX, upperY, lowerY;
				
				// Orders the two points so upperY is the upper one: bolts to the upper point come
				// from the top and right edges, to the lower point from the left and bottom edges.
				if(touchY < touchY1){
					upperX = touchX;
					lowerX = touchX1;
					upperY  = touchY;
					lowerY = touchY1;
				}else{
					upperX = touchX1;
					lowerX = touchX;
					upperY  = touchY1;
					lowerY = touchY;
				}
				drawRightTopAndLeftBoom(canvas, upperX, lowerX, upperY, lowerY);
			}
			else{
				int t1 = random.nextInt(70);
				// With one touch, eight bolts end at the touch point, two from each edge: top,
				// right, bottom and left. getWidth() and getHeight() must be positive here,
				// because nextInt throws IllegalArgumentException on 0.
				ecLine.drawLightning(random.nextInt(getWidth()), 0, touchX, touchY, t1, canvas, false,true);
				t1 = random.nextInt(70);
				ecLine.drawLightning(random.nextInt(getWidth()), 0, touchX, touchY, t1, canvas, false,false);
				t1 = random.nextInt(70);
				ecLine.drawLightning(getWidth(), random.nextInt(getHeight()), touchX, touchY, t1, canvas, false,true);
				t1 = random.nextInt(70);
				ecLine.drawLightning(getWidth(), random.nextInt(getHeight()), touchX, touchY, t1, canvas, false,true);
				
				t1 = random.nextInt(70);
				ecLine.drawLightning(random.nextInt(getWidth()), getHeight(), touchX, touchY, t1, canvas, false,true);
				t1 = random.nextInt(70);
				ecLine.drawLightning(random.nextInt(getWidth()), getHeight(), touchX, touchY, t1, canvas, false,false);
				
				t1 = random.nextInt(70);
				ecLine.drawLightning(0, random.nextInt(getHeight()), touchX, touchY, t1, canvas, false,true);
				t1 = random.nextInt(70);
				ecLine.drawLightning(0, random.nextInt(getHeight()), touchX, touchY, t1, canvas, false,false);
			}
			
		}
	    
	    private void drawRightTopAndLeftBoom(Canvas canvas, float upperX, float lowerX, float upperY, float lowerY){
			int t1 = random.nextInt(70);
			ecLine.drawLightning(random.nextInt(getWidth()), 0, upperX, upperY, t1, canvas, false,true);
			t1 = random.nextInt(70);
			ecLine.drawLightning(random.nextInt(getWidth()), 0, upperX, upperY, t1, canvas, false,true);
			t1 = random.nextInt(70);
			ecLine.drawLightning(getWidth(), random.nextInt(getHeight()), upperX, upperY, t1, canvas, false,true);
			t1 = random.nextInt(70);
			ecLine.drawLightning(getWidth(), random.nextInt(getHeight()), upperX, upperY, t1, canvas, false,true);
			
			t1 = random.nextInt(70);
			// The lower point gets two bolts from random points on the left edge and two from
			// random points on the bottom edge.
			ecLine.drawLightning(0, random.nextInt(getHeight()), lowerX, lowerY, t1, canvas, false,true);
			t1 = random.nextInt(70);
			ecLine.drawLightning(0, random.nextInt(getHeight()), lowerX, lowerY, t1, canvas, false,true);
			t1 = random.nextInt(70);
			ecLine.drawLightning(random.nextInt(getWidth()), getHeight(), lowerX, lowerY, t1, canvas, false,true);
			t1 = random.nextInt(70);
			ecLine.drawLightning(random.nextInt(getWidth()), getHeight(), lowerX, lowerY, t1, canvas, false,true);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
			
		        // Create a thread to do realtime drawing
		        running = true;
		        // Each surfaceCreated starts a new render thread; surfaceDestroyed joins it before
		        // any later create happens.
		        thread = new Thread(new MyThread());
		        thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The surface must not be drawn on once this returns.
		running = false;
		try {
			// Waiting for the render thread means its last frame finishes before the surface goes
			// away; an interrupt is ignored and stops the wait early.
			thread.join();
		} catch (InterruptedException e) {
		}
		if (null != mediaPlayer)
			mediaPlayer.release();		
	}
	
	/**
	 * MediaPlayer.create returns null on failure, which leaves mediaPlayer null, and setLooping
	 * then throws into the empty catch.
	 */
	private void initMedia() {
		try {
			// Builds a player that is already prepared from the raw sound resource; looping keeps
			// it playing until it is released.
			mediaPlayer = MediaPlayer.create(context.getApplicationContext(),
					R.raw.sound2);
			mediaPlayer.setLooping(true);
		} catch (Exception e) {
		}
	}

	private void playSound() {
		if (null != mediaPlayer) {
			// Every touch-down releases the current player and builds a new one, so the sound
			// restarts from its beginning.
			mediaPlayer.release();
			initMedia();
		}
		// A second null check is needed because initMedia leaves mediaPlayer null when create
		// fails.
		if (null != mediaPlayer)
			mediaPlayer.start();
	}
	
}
