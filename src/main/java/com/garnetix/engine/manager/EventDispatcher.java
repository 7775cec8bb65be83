/*
 * Registration keeps insertion order and skips duplicates. post moves to the main looper when
 * needed. dispatch finds handler methods by reflection on every post, walking each handler's class
 * up its superclass chain.
 */
package com.garnetix.engine.manager;

import android.os.Handler;
import android.os.Looper;

import com.garnetix.event.Handle;
import com.garnetix.event.handler.EventHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's one event bus. Events are delivered on the main thread to every registered handler
 * method annotated with {@link Handle} for the event's class.
 */
public class EventDispatcher {

	/**
	 * Copy-on-write, so a handler that registers or unregisters during dispatch does not disturb
	 * the loop in progress.
	 */
	private final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void register(EventHandler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public void unregister(EventHandler handler) {
		handlers.remove(handler);
	}

	public void post(final Object event) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					dispatch(event);
				}
			});
			return;
		}
		dispatch(event);
	}

	private void dispatch(Object event) {
		for (EventHandler handler : handlers) {
			// Superclasses are searched too, so the private onEvent of an abstract handler base is
			// found for its subclass.
			for (Class<?> type = handler.getClass(); type != null; type = type.getSuperclass()) {
				for (Method method : type.getDeclaredMethods()) {
					Handle handle = method.getAnnotation(Handle.class);
					// isInstance also matches subclasses: @Handle(StatusEvent.class) would receive
					// an InviteEvent as well.
					if (handle != null && handle.value().isInstance(event)) {
						invoke(handler, method, event);
					}
				}
			}
		}
	}

	private static void invoke(EventHandler handler, Method method, Object event) {
		try {
			method.setAccessible(true);
			method.invoke(handler, event);
		} catch (InvocationTargetException e) {
			// A handler's exception reaches the poster; a checked one is wrapped, and the
			// remaining handlers for that event are skipped.
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
