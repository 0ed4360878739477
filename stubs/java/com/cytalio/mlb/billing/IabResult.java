// Stand-in for the in-app billing result, part of the billing stand-in (see IabHelper).
package com.cytalio.mlb.billing;

/**
 * Built from a success flag rather than Google's integer response code.
 */
public class IabResult {
    private final boolean success;
    private final String message;

    public IabResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }

    public String getMessage() {
        return message;
    }
}
