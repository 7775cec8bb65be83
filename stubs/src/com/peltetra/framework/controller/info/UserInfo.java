// Plain stand-in for the plugin framework's logged-in user bean.
package com.peltetra.framework.controller.info;

public class UserInfo {

    private final String userId;
    private final String userType;
    private final String fbUserId;
    private final String prefix;
    private final String channelUserId;

    public UserInfo(String userId, String userType, String fbUserId, String prefix, String channelUserId) {
        this.userId = userId;
        this.userType = userType;
        this.fbUserId = fbUserId;
        this.prefix = prefix;
        this.channelUserId = channelUserId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getFbUserId() {
        return fbUserId;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getChannelUserId() {
        return channelUserId;
    }
}
