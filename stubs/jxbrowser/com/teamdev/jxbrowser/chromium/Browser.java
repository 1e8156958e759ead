/*
 * Stand-in for the JxBrowser browser engine, which no registry serves: a plain HTTP(S) fetcher
 * and Swing HTML view with the members this program calls. It is not Chromium and runs no script.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FrameLoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.ProvisionalLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.StartLoadingEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Entities;

/**
 * Loads one page at a time on its own thread: fetches it following redirects, keeps it as the
 * document (a page that is not HTML is shown as text in a pre element, as browsers do) and fires
 * the load events.
 */
public class Browser {
    private static final int maxRedirects = 10;

    private final BrowserContext context;
    private final List<LoadListener> loadListeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> documentListeners = new CopyOnWriteArrayList<>();
    private final ExecutorService loader = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "browser-loader");
        t.setDaemon(true);
        return t;
    });
    private final DOMDocument document = new DOMDocument(this);
    private ContextMenuHandler contextMenuHandler;
    private volatile String url;

    public Browser(BrowserContext context) {
        this.context = context;
    }

    public void loadURL(String url) {
        this.url = url;
        loader.execute(() -> load(url));
    }

    public String getURL() {
        return url;
    }

    public void reload() {
        if (null != url)
            loadURL(url);
    }

    public DOMDocument getDocument() {
        return document;
    }

    public void addLoadListener(LoadListener listener) {
        loadListeners.add(listener);
    }

    public void setContextMenuHandler(ContextMenuHandler contextMenuHandler) {
        this.contextMenuHandler = contextMenuHandler;
    }

    public ContextMenuHandler getContextMenuHandler() {
        return contextMenuHandler;
    }

    /**
     * Runs whenever the document changes; the view redraws itself through it.
     */
    public void addDocumentListener(Runnable listener) {
        documentListeners.add(listener);
    }

    void documentChanged() {
        documentListeners.forEach(Runnable::run);
    }

    private void load(String address) {
        loadListeners.forEach(l -> l.onStartLoadingFrame(new StartLoadingEvent(this, address)));
        loadListeners.forEach(l -> l.onProvisionalLoadingFrame(new ProvisionalLoadingEvent(this, address)));
        String html;
        try {
            html = fetch(address);
        } catch (IOException e) {
            loadListeners.forEach(l -> l.onFailLoadingFrame(new FailLoadingEvent(this, address, e.toString())));
            return;
        }
        document.getDocumentElement().setInnerHTML(html);
        loadListeners.forEach(l -> l.onDocumentLoadedInFrame(new FrameLoadEvent(this, url)));
        loadListeners.forEach(l -> l.onDocumentLoadedInMainFrame(new LoadEvent(this, url)));
        loadListeners.forEach(l -> l.onFinishLoadingFrame(new FinishLoadingEvent(this, url)));
    }

    /**
     * The inner HTML of the document element of the page at address; url ends as the address
     * the redirects lead to.
     */
    private String fetch(String address) throws IOException {
        URL target = new URL(address);
        for (int i = 0; i <= maxRedirects; i++) {
            HttpURLConnection connection = (HttpURLConnection) target.openConnection();
            connection.setInstanceFollowRedirects(false);
            int status = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            if (status >= 300 && status < 400 && null != location) {
                target = new URL(target, location);
                url = target.toString();
                continue;
            }
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String contentType = String.valueOf(connection.getContentType());
            String body = null == in ? "" : new String(readAll(in), charsetOf(contentType));
            if (contentType.contains("html"))
                return Jsoup.parse(body, url).child(0).html();
            return "<head></head><body><pre>" + Entities.escape(body) + "</pre></body>";
        }
        throw new IOException("too many redirects: " + address);
    }

    private static Charset charsetOf(String contentType) {
        int i = contentType.toLowerCase().indexOf("charset=");
        if (i < 0)
            return StandardCharsets.UTF_8;
        return Charset.forName(contentType.substring(i + "charset=".length()).replace("\"", "").trim());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = is.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
