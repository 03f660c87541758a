/*
 * Reports a pay call's outcome: a result Bundle on success, a message on failure, or a cancel.
 */
package com.weltario.play.callback;

import android.os.Bundle;

/**
 * The game's pay callback, handed in with its pay call.
 */
public interface NutsPayCallback {

    void onSuccess(Bundle bundle);

    void onFail(String msg);

    void onCancel();
}
