/*
 * Stand-in for the JxBrowser browser engine, which no registry serves: a plain HTTP(S) fetcher
 * and Swing HTML view with the members this program calls. It is not Chromium and runs no script.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * Called on a right click in a BrowserView.
 */
public interface ContextMenuHandler {
    void showContextMenu(ContextMenuParams params);
}
