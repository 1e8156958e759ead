/*
 * Stand-in for the JxBrowser browser engine, which no registry serves: a plain HTTP(S) fetcher
 * and Swing HTML view with the members this program calls. It is not Chromium and runs no script.
 */
package com.teamdev.jxbrowser.chromium;

import java.io.File;

/**
 * A browser profile: its folder is made when the context is.
 */
public class BrowserContext {
    public BrowserContext(BrowserContextParams params) {
        File dataDir = new File(params.getStorageDirectory());
        if (!dataDir.isDirectory() && !dataDir.mkdirs())
            throw new BrowserException("cannot create the profile folder " + dataDir);
    }
}
