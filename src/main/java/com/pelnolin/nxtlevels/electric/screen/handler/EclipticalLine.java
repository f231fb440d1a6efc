/*
 * Draws a glowing lightning bolt on a Canvas by recursive midpoint displacement. The constructor
 * builds a thin and a bold pair of paints, each a white core plus a blurred colored glow, and
 * drawLightning picks the pair by its bold flag. updateColor recolors only the glow paints. When
 * setRanColor(true) is on, every call to drawLightning, recursive ones included, picks a fresh
 * random glow color, so one bolt can show many colors.
 */
package com.pelnolin.nxtlevels.electric.screen.handler;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

public class EclipticalLine {
	
	    Paint lightColorPaint = new Paint();
	    Paint lightGlowPaint;
	    Paint lightColorPaintBold;
	    Paint lightGlowPaintBold;
	    /**
	     * Seven colors filled in by the constructor; nothing else shown reads them.
	     */
	    int[] rainbow = new int[7];
	    boolean ranColor = false;
	    
	    Random random = new Random();
	    
		/**
		 * The constructor's glowColor does not set this, so getCurrentColor returns this default
		 * until updateColor runs.
		 */
		int currentColor = Color.argb(0xEB,74,138,255);
	    
		public int getCurrentColor() {
			return currentColor;
		}
		public void setRanColor(boolean b) {
			this.ranColor = b;
		}
		
		/**
		 * setColor also replaces alpha, so a color from Color.rgb makes the glow fully opaque and
		 * drops the 0xEB alpha the constructor set.
		 */
		public void updateColor(int color){
			currentColor = color;
			System.out.println(this.currentColor +"----"+color);
			lightGlowPaint.setColor(color);
		    lightGlowPaintBold.setColor(color);
		}
	    
	    /**
	     * Each call either draws a straight segment or splits at a shifted midpoint and recurses
	     * on both halves with half the displacement. The split stops when displace falls below
	     * rand.nextInt(7), which is 0..6. At displace 6 or more it always splits. At 5 it draws
	     * only 1 time in 7, and at 2 it draws 4 times in 7. At 0 a 1-in-7 split with zero offset
	     * can still occur.
	     */
	    public void drawLightning(float x1, float y1, float x2, float y2, int displace, Canvas canvas, boolean bold, boolean leanLeft){
			Random rand = new Random();
			if(ranColor){
				// nextInt(255) yields 0..254 per channel.
				updateColor(Color.rgb(rand.nextInt(255), rand.nextInt(255), rand.nextInt(255)));
			}
	        if (displace < rand.nextInt(7)){
	            // The core is drawn first so the blurred glow lies over it.
	            canvas.drawLine(x1, y1, x2, y2, bold?lightColorPaintBold:lightColorPaint);
	            canvas.drawLine(x1, y1, x2, y2, bold?lightGlowPaintBold:lightGlowPaint);
	        }else{
	            float mid_x = (x2+x1)/2f;
	            float mid_y = (y2+y1)/2f;
	            if(leanLeft){
	                // rand.nextInt(5) - 0.5 spans -0.5..3.5, so the offset leans one way; leanLeft
	                // flips the x lean, e.g. 3.5 * displace 8 moves x by 28.
	                mid_x += (rand.nextInt(5) - 0.5) * displace*-1;
	            }else{
	                mid_x += (rand.nextInt(5) - 0.5) * displace;
	            }
	            // The y offset is always negated, so it is mostly negative and the midpoint
	            // usually moves up the screen, since canvas y grows downward.
	            mid_y += (rand.nextInt(5) - 0.5) * displace*-1;
	            drawLightning(x1,y1,mid_x,mid_y,displace/2,canvas,bold,leanLeft);
	            // The second half starts from the far end, so both halves meet at the same
	            // displaced midpoint.
	            drawLightning(x2,y2,mid_x,mid_y,displace/2,canvas,bold,leanLeft);
	        }
	    }
		public EclipticalLine(int glowColor){
			lightColorPaint.setAntiAlias(true);
	        lightColorPaint.setDither(true);
	        lightColorPaint.setColor(Color.argb(0xF8, 0xff, 0xff, 0xff));
	        lightColorPaint.setStrokeWidth(1);
	        lightColorPaint.setStyle(Paint.Style.STROKE);
	        lightColorPaint.setStrokeJoin(Paint.Join.ROUND);
	        lightColorPaint.setStrokeCap(Paint.Cap.ROUND);
	        
	        lightGlowPaint = new Paint();
	        // set copies every setting of the core paint, then the lines below override color,
	        // alpha, width and blur.
	        lightGlowPaint.set(lightColorPaint);
	        lightGlowPaint.setColor(glowColor);
	        // Alpha is set after setColor because setColor would overwrite it.
	        lightGlowPaint.setAlpha(0xEB);
	        lightGlowPaint.setStrokeWidth(7);
	        lightGlowPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));

	        lightColorPaintBold = new Paint();
	        lightColorPaintBold.setAntiAlias(true);
	        lightColorPaintBold.setDither(true);
	        lightColorPaintBold.setColor(Color.argb(0xF8, 0xff, 0xff, 0xff));
	        lightColorPaintBold.setStrokeWidth(3);
	        lightColorPaintBold.setStyle(Paint.Style.STROKE);
	        lightColorPaintBold.setStrokeJoin(Paint.Join.ROUND);
	        lightColorPaintBold.setStrokeCap(Paint.Cap.ROUND);
	        
	        lightGlowPaintBold = new Paint();
	        lightGlowPaintBold.set(lightColorPaintBold);
	        lightGlowPaintBold.setColor(glowColor);
	        lightGlowPaintBold.setAlpha(0xEB);
	        lightGlowPaintBold.setStrokeWidth(10);
	        lightGlowPaintBold.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
	        
	        rainbow[0] = Color.rgb(255, 0, 0);
			rainbow[1] = Color.rgb(255, 165, 0);
			rainbow[2] = Color.rgb(255, 255, 0);
			rainbow[3] = Color.rgb(0, 255, 0);
			rainbow[4] = Color.rgb(0, 127, 255);
			rainbow[5] = Color.rgb(0, 0, 255);
			rainbow[6] = Color.rgb(139, 0, 255);
	        
		}
}
