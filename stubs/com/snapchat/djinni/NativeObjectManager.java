// Stand-in for djinni's NativeObjectManager; no native library runs here, so nothing is freed.
package com.snapchat.djinni;

public final class NativeObjectManager {
    private NativeObjectManager() {
    }

    public static void register(Object proxy, long nativeRef) {
    }
}
