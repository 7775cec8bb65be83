/*
 * Builds a draggable floating toolbar from the garnetix_toolbar layout with overlay window
 * parameters. show, hide and release only log that the toolbar is unsupported, so this class never
 * adds the view to a window. The touch listener moves the window parameters with the finger,
 * measured from screen centre. On release it posts MoveMent, which steps the toolbar to the nearer
 * side edge.
 */
package com.garnetix.engine.manager.impl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.garnetix.R;
import com.garnetix.manager.ToolBarManager;
import com.garnetix.utils.Logger;

public final class ToolBarManagerImpl implements ToolBarManager {
	
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mParams;
	private int screenWidth;
	private int screenHeight;
	
	private View mToolBar;
	
	private boolean listShow;
	
	private boolean mShow;
	
	public ToolBarManagerImpl(final Context context) {
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		screenHeight = mWindowManager.getDefaultDisplay().getHeight();
		
		mToolBar = View.inflate(context, R.layout.garnetix_toolbar, null);
		
		mParams = new WindowManager.LayoutParams();
		mParams.width = LayoutParams.WRAP_CONTENT;
		mParams.height = LayoutParams.WRAP_CONTENT;
		mParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_FOCUSABLE;
		mParams.type = LayoutParams.TYPE_TOAST;
		mParams.format = PixelFormat.RGBA_8888;
		
		mToolBar.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(final View view, MotionEvent event) {
				final float x = event.getRawX();
				final float y = event.getRawY();
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					if (!listShow) {
						// Offsets are measured from the screen centre. For example, raw x 900 on a
						// 1080-wide screen gives x = 360.
						mParams.x = (int) (x - screenWidth / 2.0f);
						mParams.y = (int) (y - screenHeight / 2.0f);
						mWindowManager.updateViewLayout(mToolBar, mParams);
					}
					break;
				
				case MotionEvent.ACTION_UP:
					if (!listShow) {
						// x below 0 snaps to -width/2 and anything else to +width/2; a 1080-wide
						// screen gives -540 or 540.
						float target = (mParams.x < 0 ? -screenWidth: screenWidth) / 2;
						mToolBar.post(new MoveMent(target));
					}
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener still
				// receives taps.
				return false;
			}
		});
		
		mToolBar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
	}

	@Override
	public void show() {
		Logger.info("Do Not Support ToolBar.");
	}

	@Override
	public void hide() {
		Logger.info("Do Not Support ToolBar.");
	}

	
	// Slides the toolbar step by step toward the nearest side edge.
	class MoveMent implements Runnable {
		float target;

		public MoveMent(float target) {
			this.target = target;
		}

		@Override
		public void run() {
			// Each run moves one fifth of the remaining gap and reposts itself until within 5
			// pixels. For example, from 360 toward 540 the first step lands at 396, leaving a gap
			// of 144.
			if (Math.abs(mParams.x - target) > 5) {
				mParams.x -= (mParams.x - target) / 5.0f;
				mWindowManager.updateViewLayout(mToolBar, mParams);
				mToolBar.post(this);
			}
		}
	}

	@Override
	public void release() {
		Logger.info("Do Not Support ToolBar.");
	}
}
