/*
 * Loads a native library when the class initializes, and declares two native methods.
 */
package com.quavivia.scattaricetta;

public class ScattaRicettaEngine {
    static {
        System.loadLibrary("scattaricettaengine");
    }

    public native void cancelProcessing();

    public native int[] doImageProcessingNDK(int[] pixels);
}
