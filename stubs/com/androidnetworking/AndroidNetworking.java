// Stand-in for the networking library: the app only initializes it and makes no call through it.
package com.androidnetworking;

import android.content.Context;

public class AndroidNetworking {
    /**
     * Does nothing here; the library sets up its client.
     */
    public static void initialize(Context context) {
    }
}
