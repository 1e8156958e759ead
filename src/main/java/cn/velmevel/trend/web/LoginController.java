/*
 * Exposes /checkLogin, which answers success or fail depending on whether a login exists.
 */
package cn.velmevel.trend.web;

import cn.velmevel.trend.gui.frame.LoginDialog;
import cn.velmevel.trend.service.LoginService;

import javax.swing.SwingUtilities;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class LoginController {

    @Autowired
    LoginService loginService;

    @GetMapping("/checkLogin")
    public String checkLogin() {
        boolean logon = loginService.exist();
        if (!logon) {
            // Shows the login dialog on the Swing event thread, as Swing requires, and returns
            // fail at once without waiting for the user to log in.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    LoginDialog.instance.setVisible(true);
                }
            });
            return "fail";
        }
        return "success";
    }
}
