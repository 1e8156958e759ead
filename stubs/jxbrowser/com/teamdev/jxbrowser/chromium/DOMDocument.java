/*
 * Stand-in for the JxBrowser browser engine, which no registry serves: a plain HTTP(S) fetcher
 * and Swing HTML view with the members this program calls. It is not Chromium and runs no script.
 */
package com.teamdev.jxbrowser.chromium;

public class DOMDocument {
    private final DOMElement documentElement;

    DOMDocument(Browser browser) {
        documentElement = new DOMElement(browser);
    }

    public DOMElement getDocumentElement() {
        return documentElement;
    }
}
