package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for Google's licensing library: the policy that keeps the server's answers. The
 * licence server always refuses here, so it keeps none.
 */
public class ServerManagedPolicy {

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {}
}
