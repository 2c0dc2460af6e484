package com.google.android.vending.licensing;

/**
 * Stand-in for Google's licensing library: the obfuscator of a policy's stored answers. The
 * licence server always refuses here, so nothing is ever stored.
 */
public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {}
}
