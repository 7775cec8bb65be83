/*
 * Builds a floating toolbar view with window layout parameters and a touch listener that drags it
 * and then docks it to the nearer screen side. show, hide and release only log a message, so the
 * shown code never attaches the view to the window manager. Dragging and docking share mParams and
 * the screen size read once in the constructor.
 */
package com.garnetix.impl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.garnetix.R;
import com.garnetix.manager.ToolBarManager;
import com.garnetix.utils.Logger;

/**
 * 工具栏页面控制
 */
public final class ToolBarManagerImpl implements ToolBarManager {

	/** 窗口管理器 */
	private WindowManager	mWindowManager;
	/** 工具栏视图 */
	private View mToolBar;
	/** 工具栏布局参数 */
	private WindowManager.LayoutParams	mParams;
	/** 宽度 */
	private int				screenWidth;
	/** 高度 */
	private int				screenHeight;
	/** 是否显示 */
	private boolean			mShow;
	/** 是否列表显示 */
	private boolean			listShow;

	/**
	 * 创建可拖动的悬浮工具栏
	 */
	public ToolBarManagerImpl(Context context) {

		// 窗口管理器
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// 屏幕宽度
		screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		// 屏幕高度
		screenHeight = mWindowManager.getDefaultDisplay().getHeight();
		// 加载ToolBar布局
		mToolBar = View.inflate(context, R.layout.garnetix_toolbar, null);

		// 窗口布局参数
		mParams = new WindowManager.LayoutParams();
		// 当前窗口宽度
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// 当前窗口高度
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 是否接收事件
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		// 窗口类型
		mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		// 透明效果
		mParams.format = PixelFormat.RGBA_8888;
		// 拖动效果
		mToolBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View view, MotionEvent event) {

				float curX = event.getRawX();
				float curY = event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					// Dragging and docking are both skipped while listShow is true.
					if (!listShow) {
						// The code turns raw screen coordinates into offsets from the screen
						// centre; on a 1080-pixel-wide screen a touch at x 900 gives mParams.x
						// 360.
						mParams.x = (int) (curX - screenWidth / 2f);
						mParams.y = (int) (curY - screenHeight / 2f);
						mWindowManager.updateViewLayout(mToolBar, mParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					// 在合适的地方休息
					if (!listShow) {
						// 停靠到较近的一侧
						final float targetX = (mParams.x < 0 ? -screenWidth : screenWidth) / 2;
						// Each frame moves x one fifth of the remaining distance until it is
						// within 5 pixels of the target (±screenWidth/2 by integer division): with
						// width 1080 and x 360 the target is 540, and x goes 360, 396, 424 and so
						// on.
						mToolBar.post(new Runnable() {
							@Override
							public void run() {
								if (Math.abs(mParams.x - targetX) > 5) {
									mParams.x -= (mParams.x - targetX) / 5;
									mWindowManager.updateViewLayout(mToolBar, mParams);
									// Reposting itself repeats the step on the next message-loop
									// pass until the distance check fails.
									view.post(this);
								}
							}
						});
					}
					break;
				}
				// Returning false lets the view's own touch handling run, so clicks are still
				// processed.
				return false;
			}
		});

		// Setting a click listener makes the view clickable, so it consumes ACTION_DOWN and the
		// listener above goes on receiving MOVE and UP events.
		mToolBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}

	@Override
	public void hide() {
		Logger.log("Do Not Support ToolBar.");
	}

	@Override
	public void release() {
		Logger.log("Do Not Support ToolBar.");
	}

	@Override
	public void show() {
		Logger.log("Do Not Support ToolBar.");
	}

}
