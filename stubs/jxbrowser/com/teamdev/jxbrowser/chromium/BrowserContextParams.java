/*
 * Stand-in for the JxBrowser browser engine, which no registry serves: a plain HTTP(S) fetcher
 * and Swing HTML view with the members this program calls. It is not Chromium and runs no script.
 */
package com.teamdev.jxbrowser.chromium;

public class BrowserContextParams {
    private final String storageDirectory;

    public BrowserContextParams(String storageDirectory) {
        this.storageDirectory = storageDirectory;
    }

    public String getStorageDirectory() {
        return storageDirectory;
    }
}
