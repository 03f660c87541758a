/*
 * Pairs a response code with a message that always ends with the code, so "Purchase failed" with
 * -1005 reads "Purchase failed (response: -1005)". Success means code 0 and nothing else.
 */
package com.weltario.play.utils.billing;

/**
 * The result of a billing operation: Google Play's response code (0 is success) or IabHelper's own.
 */
public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message + " (response: " + response + ")";
    }

    public int getResponse() { return mResponse; }

    public String getMessage() { return mMessage; }

    public boolean isSuccess() { return mResponse == 0; }

    public boolean isFailure() { return !isSuccess(); }
}
