/*
 * Stand-in for the JxBrowser browser engine, which no registry serves: a plain HTTP(S) fetcher
 * and Swing HTML view with the members this program calls. It is not Chromium and runs no script.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

public class LoadEvent {
    private final Browser browser;
    private final String url;

    public LoadEvent(Browser browser, String url) {
        this.browser = browser;
        this.url = url;
    }

    public Browser getBrowser() {
        return browser;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + url;
    }
}
