/*
 * Each settle overwrites outcome, so only the latest resolve or reject is visible, and the
 * three-argument reject drops the throwable.
 */
package com.ixdarix.cezarvpn;

import com.facebook.react.bridge.Promise;

/** A JS promise as the tests and the example see it: its outcome, or null while pending. */
class RecordingPromise implements Promise {
    String outcome;

    @Override
    public void resolve(Object value) {
        outcome = "resolved " + value;
    }

    @Override
    public void reject(String code, String message) {
        outcome = "rejected " + code + ": " + message;
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
        reject(code, message);
    }
}
