// Plain stand-in for the Facebook SDK: a game request (invite) to send.
package com.facebook.share.model;

public final class GameRequestContent {

    public enum Filters {
        /**
         * Only APP_NON_USERS here; the SDK's Filters also has APP_USERS.
         */
        APP_NON_USERS
    }

    private final String message;
    private final Filters filters;

    private GameRequestContent(String message, Filters filters) {
        this.message = message;
        this.filters = filters;
    }

    public static final class Builder {

        private String message;
        private Filters filters;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(message, filters);
        }
    }
}
