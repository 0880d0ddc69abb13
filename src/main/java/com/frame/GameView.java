/*
 * A SurfaceView that owns an off-screen bitmap the native engine draws into and copies it to the
 * surface on request. m_drawable tracks whether the surface exists: surfaceCreated sets it,
 * surfaceDestroyed clears it, and Update returns false without drawing while it is false.
 * surfaceChanged repaints the full bitmap area.
 */
package com.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView  extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder m_holder;
	private Bitmap	m_canvasBmp;
	private int m_width;
	private int m_height;
	private int m_format;
	
	private boolean m_drawable = false;

	public GameView(Context context, int width, int height, Bitmap.Config bitmapType) { 
		super(context);
		m_width = width;
		m_height = height;
		m_format = PixelFormat.RGB_565;
		
		m_holder = getHolder();
		m_holder.addCallback(this);
		// The bitmap is sized to the logical screen passed in and keeps that size for the life of
		// the view.
		m_canvasBmp = Bitmap.createBitmap(width, height, bitmapType);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) { 
		// The surface always uses RGB_565 from m_format, whatever bitmap config was passed to the
		// constructor.
		holder.setFormat(m_format); // here to change the format
		m_drawable = true;			
		Log.d("GameView", "surfaceCreated: width:"+m_width+" height:"+m_height);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
		Update(0, 0, m_width, m_height);
		Log.d("GameView", "Update: width:"+m_width+" height:"+m_height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) { 
		m_drawable = false;
	}
	
	// update the dirty rect
	public boolean Update(int startX,int startY,int width,int height){
		boolean result = false;
		if(m_drawable){
			// Builds the rectangle from origin and size, e.g. (10, 20, 100, 50) gives left 10, top
			// 20, right 110, bottom 70; the whole bitmap is drawn at the origin, and a null canvas
			// means nothing was drawn and false is returned.
			Rect dirtyRect = new Rect(startX, startY, startX + width, startY + height);
			Canvas cvs =  m_holder.lockCanvas(dirtyRect);      	
			
			if(cvs != null) {
				cvs.drawBitmap(m_canvasBmp, 0, 0, null);	
				m_holder.unlockCanvasAndPost(cvs);
				
				result = true;
			}
		}
		return result;
	}
	
	// get surface's bitmap buffer to use
	Bitmap GetSurfaceBitmap()
	{
		// Returns the view's own bitmap, so the engine's writes land in the buffer that Update
		// draws.
		return m_canvasBmp;
	}
}
