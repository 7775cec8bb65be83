// Plain stand-in for the Facebook SDK: the signed-in user's token, holding the permissions the
// stand-in login granted. It does not expire.
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static AccessToken current;

    private final Set<String> permissions;

    public AccessToken(Collection<String> permissions) {
        this.permissions = new HashSet<String>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Set by the stand-in login; null signs out. */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return false;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
