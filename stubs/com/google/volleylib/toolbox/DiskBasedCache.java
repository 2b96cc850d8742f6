/* Replacement for the app's modified Volley (com.google.volleylib), not served: the served
   Volley's DiskBasedCache under the name the app imports (constructor and clear()). */
package com.google.volleylib.toolbox;

import java.io.File;

public class DiskBasedCache extends com.android.volley.toolbox.DiskBasedCache {
    public DiskBasedCache(File rootDirectory) {
        super(rootDirectory);
    }
}
