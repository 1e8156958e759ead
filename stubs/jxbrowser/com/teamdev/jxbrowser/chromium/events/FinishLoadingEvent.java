/*
 * Stand-in for the JxBrowser browser engine, which no registry serves: a plain HTTP(S) fetcher
 * and Swing HTML view with the members this program calls. It is not Chromium and runs no script.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

public class FinishLoadingEvent extends LoadEvent {
    public FinishLoadingEvent(Browser browser, String url) {
        super(browser, url);
    }
}
