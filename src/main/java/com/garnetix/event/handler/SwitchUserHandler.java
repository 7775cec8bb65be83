package com.garnetix.event.handler;

/**
 * A switch of user ends in a login: its outcome arrives as the login's.
 */
public abstract class SwitchUserHandler extends UserLoginHandler {
}
