/*
 * Stand-in for the JxBrowser browser engine, which no registry serves: a plain HTTP(S) fetcher
 * and Swing HTML view with the members this program calls. It is not Chromium and runs no script.
 */
package com.teamdev.jxbrowser.chromium.events;

public interface LoadListener {
    void onStartLoadingFrame(StartLoadingEvent e);

    void onProvisionalLoadingFrame(ProvisionalLoadingEvent e);

    void onFinishLoadingFrame(FinishLoadingEvent e);

    void onFailLoadingFrame(FailLoadingEvent e);

    void onDocumentLoadedInMainFrame(LoadEvent e);

    void onDocumentLoadedInFrame(FrameLoadEvent e);
}
