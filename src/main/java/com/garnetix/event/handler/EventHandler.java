package com.garnetix.event.handler;

/**
 * Base of the objects registered on the event bus. Each method annotated with
 * {@link com.garnetix.event.Handle} receives the events of its class, private ones too.
 */
public abstract class EventHandler {
}
