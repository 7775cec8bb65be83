// Plain stand-in for the Facebook SDK: an SDK or Graph request failure.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
