/*
 * Embeds a Chromium browser that loads the login page and checks every finished frame load for a
 * JSON body that carries a unionId. When that JSON appears, it is saved to the login file, the
 * login dialog is hidden, the expiry check is refreshed, the page is blanked and the main browser
 * reloads. This browser keeps its profile in its own folder under the user directory. Any
 * BrowserException during setup shows an error message and ends the process.
 */
package cn.velmevel.trend.gui.panel;

import cn.velmevel.trend.gui.frame.LoginDialog;
import cn.velmevel.trend.gui.frame.MyContextMenuHandler;
import cn.velmevel.trend.schedule.CheckExpiredDateScheduledTasks;
import cn.velmevel.trend.util.Constant;
import cn.velmevel.trend.util.GUIUtil;
import cn.velmevel.trend.util.JXUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ReUtil;
import cn.hutool.json.JSONUtil;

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

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LoginPanel extends JPanel  {
    public static LoginPanel instance = new LoginPanel();
    public Browser browser;

    private LoginPanel() {
        System.out.println("start constructor of LoginPanel");
        try {
            String url = Constant.wx_login_url;
            setLayout(new BorderLayout());
            JXUtil.init();

            File userDirFile = Constant.getUserDirFolder();
            // A separate profile directory keeps this browser's cookies, cache and storage apart
            // from those of MainPanel, which uses chromium/mainDir.
            File loginDir = new File(userDirFile, "chromium/loginDir");

            BrowserContext bc = new BrowserContext(new BrowserContextParams(loginDir.getAbsolutePath()));
            System.out.println("next step of constructor of LoginPanel");
            browser = new Browser(bc);

            BrowserView view = new BrowserView(browser);

            // Heavyweight popups are needed so that Swing menus draw above the native browser view
            // and are not hidden behind it.
            JPopupMenu.setDefaultLightWeightPopupEnabled(false);
            browser.setContextMenuHandler(new MyContextMenuHandler(view)); //设置context menu的handler, 即指定在页面右键点击时显示的菜单

            // Set this to true to print every load event except the finish event, which always
            // runs the login check.
            boolean showEachEvent = false;
            browser.addLoadListener(new LoadListener() {
                @Override
                public void onStartLoadingFrame(StartLoadingEvent e) {
                    if (showEachEvent)
                        System.out.println(e);
                }

                @Override
                public void onProvisionalLoadingFrame(ProvisionalLoadingEvent e) {
                    if (showEachEvent)
                        System.out.println(e);
                }

                @Override
                public void onFinishLoadingFrame(FinishLoadingEvent e) {

                    // Whichever frame finished, main or child, this reads the whole main document
                    // again.
                    String html = e.getBrowser().getDocument().getDocumentElement().getInnerHTML();
                    Document d = Jsoup.parse(html);
                    Elements es = d.getElementsByTag("body");
                    // Jsoup.parse always builds a body element, so index 0 exists even for empty
                    // HTML.
                    Element body = es.get(0);
                    String content = body.html();

                    // Removes tags with a non-greedy match, so "<pre>{"unionId":1}</pre>" becomes
                    // "{"unionId":1}".
                    content= ReUtil.replaceAll(content, "<.*?>", "");

                    // Both tests must pass, so an ordinary page that only mentions unionId does
                    // not count as a login.
                    if (content.contains("unionId")&& JSONUtil.isJson(content)){
                        File loginFile = Constant.getLoginFile();
                        // Replaces any earlier login file with the new JSON, written as UTF-8.
                        FileUtil.writeUtf8String(content, loginFile);
                        // Hiding the modal dialog releases the thread that called setVisible(true)
                        // on it.
                        LoginDialog.instance.setVisible(false);
                        CheckExpiredDateScheduledTasks.fresh();
                        //登陆成功后设置为空div
                        e.getBrowser().getDocument().getDocumentElement().setInnerHTML("<div></div>");
                        // The main browser reloads only after the login file has been written, so
                        // the reloaded page finds the file in place.
                        MainPanel.instance.browser.reload();
                    }


                }

                @Override
                public void onFailLoadingFrame(FailLoadingEvent e) {
                    if (showEachEvent)
                        System.out.println(e);
                }

                @Override
                public void onDocumentLoadedInMainFrame(LoadEvent e) {
                    if (showEachEvent)
                        System.out.println(e);
                }

                @Override
                public void onDocumentLoadedInFrame(FrameLoadEvent e) {
                    if (showEachEvent)
                        System.out.println(e);
                }
            });

            // The listener was attached before loading starts, so the first finish event is not
            // missed.
            browser.loadURL(url);
            this.add(view, BorderLayout.CENTER);

        } catch (BrowserException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "出错:" + e.getMessage());
            // Exits with status 1 once the user dismisses the modal message.
            System.exit(1);
        }

    }

    public static void main(String[] args) {
        GUIUtil.showPanel(instance);
    }
}
