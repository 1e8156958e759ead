/*
 * Stand-in for the JxBrowser browser engine, which no registry serves: a plain HTTP(S) fetcher
 * and Swing HTML view with the members this program calls. It is not Chromium and runs no script.
 */
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.ContextMenuHandler;
import com.teamdev.jxbrowser.chromium.ContextMenuParams;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTMLDocument;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Shows the browser's document in a Swing HTML view; a clicked link loads through the browser,
 * a right click goes to the browser's context menu handler.
 */
public class BrowserView extends JPanel {
    private final Browser browser;
    private final JEditorPane pane = new JEditorPane();

    public BrowserView(Browser browser) {
        this.browser = browser;
        setLayout(new BorderLayout());
        pane.setContentType("text/html");
        pane.setEditable(false);
        add(new JScrollPane(pane), BorderLayout.CENTER);
        pane.addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                browser.loadURL(null != e.getURL() ? e.getURL().toString() : e.getDescription());
        });
        pane.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showContextMenu(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showContextMenu(e);
            }
        });
        browser.addDocumentListener(() -> SwingUtilities.invokeLater(this::render));
    }

    private void showContextMenu(MouseEvent e) {
        ContextMenuHandler handler = browser.getContextMenuHandler();
        if (e.isPopupTrigger() && null != handler)
            handler.showContextMenu(new ContextMenuParams(browser, SwingUtilities.convertPoint(pane, e.getPoint(), this)));
    }

    /**
     * Swing's HTML view knows neither scripts, styles nor charset declarations, so they are left
     * out of what it is given.
     */
    private void render() {
        Document d = Jsoup.parse("<html>" + browser.getDocument().getDocumentElement().getInnerHTML() + "</html>");
        d.select("script,style,meta,link").remove();
        try {
            ((HTMLDocument) pane.getDocument()).setBase(new URL(browser.getURL()));
        } catch (MalformedURLException e) {
            // a page with no address of its own keeps its links as they are written
        }
        pane.setText(d.outerHtml());
        pane.setCaretPosition(0);
    }
}
