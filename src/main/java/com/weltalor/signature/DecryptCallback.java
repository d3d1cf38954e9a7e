package com.weltalor.signature;

/**
 * A callback which is invoked when the asynchronous decryption task is complete.
 * <p>
 * If the decryption is not successful for any reason then the signature will be set as null.
 */
public interface DecryptCallback {
    void onDecrypted(String signature);
}
