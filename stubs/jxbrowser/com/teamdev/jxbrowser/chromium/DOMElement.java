/*
 * Stand-in for the JxBrowser browser engine, which no registry serves: a plain HTTP(S) fetcher
 * and Swing HTML view with the members this program calls. It is not Chromium and runs no script.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * The document's html element; its inner HTML is the page the view shows.
 */
public class DOMElement {
    private final Browser browser;
    private volatile String innerHTML = "<head></head><body></body>";

    DOMElement(Browser browser) {
        this.browser = browser;
    }

    public String getInnerHTML() {
        return innerHTML;
    }

    public void setInnerHTML(String innerHTML) {
        this.innerHTML = innerHTML;
        browser.documentChanged();
    }
}
