/*
 * Embeds a Chromium browser that fills the panel and shows the application's own web front end at
 * the configured Spring Boot URL. The panel is a static singleton, and its public browser field
 * lets other classes reload it, as the login panel does after a login and the F5 listener does.
 * The browser keeps its profile in chromium/mainDir under the user directory. If setup fails, it
 * shows the error and exits.
 */
package cn.velmevel.trend.gui.panel;

import cn.velmevel.trend.gui.frame.MyContextMenuHandler;
import cn.velmevel.trend.util.Constant;
import cn.velmevel.trend.util.GUIUtil;
import cn.velmevel.trend.util.JXUtil;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserContext;
import com.teamdev.jxbrowser.chromium.BrowserContextParams;
import com.teamdev.jxbrowser.chromium.BrowserException;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FrameLoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.ProvisionalLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.StartLoadingEvent;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class MainPanel extends JPanel {
    public static MainPanel instance = new MainPanel();
    public Browser browser;

    private MainPanel() {
        try {
            String url = Constant.springboot_url;
            setLayout(new BorderLayout());
            JXUtil.init();

            File userDirFile = Constant.getUserDirFolder();
            // This profile folder is separate from the login browser's chromium/loginDir, so the
            // two browsers share no cookies or storage.
            File mainDir = new File(userDirFile, "chromium/mainDir");

            BrowserContext bc = new BrowserContext(new BrowserContextParams(mainDir.getAbsolutePath()));
            browser = new Browser(bc);
            System.out.println("next step of constructor of MainPanel");

            BrowserView view = new BrowserView(browser);

            // Heavyweight popups draw above the native browser view; lightweight Swing popups
            // would be hidden behind it.
            JPopupMenu.setDefaultLightWeightPopupEnabled(false);
            browser.setContextMenuHandler(new MyContextMenuHandler(view)); //设置context menu的handler, 即指定在页面右键点击时显示的菜单

            // Every callback below prints only when this is true; while it is false, the listener
            // does nothing.
            boolean showEvent = false;
            browser.addLoadListener(new LoadListener() {
                @Override
                public void onStartLoadingFrame(StartLoadingEvent e) {
                    if (showEvent)
                        System.out.println(e);
                }

                @Override
                public void onProvisionalLoadingFrame(ProvisionalLoadingEvent e) {
                    if (showEvent)
                        System.out.println(e);
                }

                @Override
                public void onFinishLoadingFrame(FinishLoadingEvent e) {
                    if (showEvent)
                        System.out.println(e);
                }

                @Override
                public void onFailLoadingFrame(FailLoadingEvent e) {
                    if (showEvent)
                        System.out.println(e);
                }

                @Override
                public void onDocumentLoadedInMainFrame(LoadEvent e) {
                    if (showEvent)
                        System.out.println(e);
                }

                @Override
                public void onDocumentLoadedInFrame(FrameLoadEvent e) {
                    if (showEvent)
                        System.out.println(e);
                }
            });

            // Loading starts after the listener is attached, so no event from the first load is
            // missed.
            browser.loadURL(url);
            this.add(view, BorderLayout.CENTER);

        } catch (BrowserException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "出错:" + e.getMessage());
            // Any failure to build the browser is fatal and ends the process with status 1.
            System.exit(1);
        }

    }

    public static void main(String[] args) {
        GUIUtil.showPanel(instance);
    }
}
