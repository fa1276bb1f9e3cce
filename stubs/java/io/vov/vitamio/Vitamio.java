// Stand-in for the customised Vitamio player (native library not available): nothing needs initialising.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean isInitialized(Context context) {
        return true;
    }
}
