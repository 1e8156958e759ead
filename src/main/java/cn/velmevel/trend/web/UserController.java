/*
 * Opens the desktop login dialog from web requests. "/logout" first deletes the saved login file
 * and "/loginDialog" does not, and both redirect the browser to "/".
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.gui.frame.LoginDialog;
import cn.velmevel.trend.gui.panel.LoginPanel;
import cn.velmevel.trend.util.Constant;

import javax.swing.SwingUtilities;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;

@Controller
public class UserController {

    @GetMapping("/logout")
    public String logout() {

        Constant.getLoginFile().delete();
        showLoginDialog();
        return "redirect:/";
    }

    @GetMapping("/loginDialog")
    public String loginDialog() {
        showLoginDialog();
        return "redirect:/";
    }

    /**
     * Swing components must be touched on the event dispatch thread, so both tasks are queued
     * there and run in order. The dialog is shown first, then its browser loads
     * Constant.wx_login_url unless it is already on that page.
     */
    private void showLoginDialog() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                LoginDialog.instance.setVisible(true);
            }
        });

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (!Constant.wx_login_url.equals(LoginPanel.instance.browser.getURL()))
                    LoginPanel.instance.browser.loadURL(Constant.wx_login_url);
            }
        });
    }
}
