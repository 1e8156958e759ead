/*
 * Stand-in for the JxBrowser browser engine, which no registry serves: a plain HTTP(S) fetcher
 * and Swing HTML view with the members this program calls. It is not Chromium and runs no script.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

public class FailLoadingEvent extends LoadEvent {
    private final String errorDescription;

    public FailLoadingEvent(Browser browser, String url, String errorDescription) {
        super(browser, url);
        this.errorDescription = errorDescription;
    }

    @Override
    public String toString() {
        return super.toString() + " " + errorDescription;
    }
}
