// The round interface the cipher rounds in this package implement; each call mixes the shared f state in place.
package com.google.android.gms.crypto;

interface g {
    /**
     * Returns nothing, so a result can only leave through out or shared state.
     */
    void a(byte[] data, byte[] out);
}
