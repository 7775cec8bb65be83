/*
 * Posted by GarnetixPlatform.release; it carries no data.
 */
package com.garnetix.event;

public class PlatformReleaseEvent {
}
