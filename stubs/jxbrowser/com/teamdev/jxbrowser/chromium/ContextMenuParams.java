/*
 * Stand-in for the JxBrowser browser engine, which no registry serves: a plain HTTP(S) fetcher
 * and Swing HTML view with the members this program calls. It is not Chromium and runs no script.
 */
package com.teamdev.jxbrowser.chromium;

import java.awt.Point;

/**
 * Where the right click happened, in the coordinates of the BrowserView.
 */
public class ContextMenuParams {
    private final Browser browser;
    private final Point location;

    public ContextMenuParams(Browser browser, Point location) {
        this.browser = browser;
        this.location = location;
    }

    public Browser getBrowser() {
        return browser;
    }

    public Point getLocation() {
        return location;
    }
}
