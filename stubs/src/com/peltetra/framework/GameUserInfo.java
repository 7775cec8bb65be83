// Plain stand-in for the plugin framework's game user bean handed to the user plugin.
package com.peltetra.framework;

public class GameUserInfo {

    public String zoneID;
    public String gameUserName;
    public String gameUserID;
    /** "1" login, "0" register, "2" update. */
    public String logType;
    /** "1" for a newly registered user. */
    public String isNew;
}
