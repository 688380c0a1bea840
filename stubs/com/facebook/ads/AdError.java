// Stand-in for the ad SDK's AdError (ad services are not rebuilt here): only what MainActivity uses.
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
