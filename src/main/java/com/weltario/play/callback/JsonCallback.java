/*
 * NutsGameSDK.post answers exactly one of these per call, always on the main thread.
 */
package com.weltario.play.callback;

/**
 * The answer of a call to the SDK's server.
 */
public interface JsonCallback {

    void onSuccess(String response);

    void onFailure(Exception e);
}
