/*
 * Declares showing, hiding and releasing a toolbar.
 */
package com.garnetix.manager;

public interface ToolBarManager {

	void show();

	void hide();

	void release();
}
