/*
 * Holds one modal login dialog, created eagerly as a static singleton and owned by the main frame,
 * whose content is the login web panel. Closing it only hides the dialog, so it can be shown again
 * later. Its constructor also installs a key listener for the whole application, so releasing F5
 * anywhere reloads the login browser.
 */
package cn.velmevel.trend.gui.frame;

import cn.velmevel.trend.gui.panel.LoginPanel;
import cn.velmevel.trend.util.Constant;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;

public class LoginDialog extends JDialog implements KeyListener {
    public static LoginDialog instance = new LoginDialog();

    private LoginDialog() {
        // The owner is MainFrame.instance, so loading this class first builds the main frame and
        // its browser panel.
        super(MainFrame.instance);

        this.setModal(true);
        this.setTitle(Constant.loginTitle);

        this.setContentPane(LoginPanel.instance);

        this.setResizable(false);
        this.setDefaultCloseOperation(HIDE_ON_CLOSE);

        this.setSize(500, 500);
        // Passing null centres the dialog on the screen.
        this.setLocationRelativeTo(null);

        //监听键盘 松开f5键后刷新
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
        	@Override
        	public void eventDispatched(AWTEvent e) {
        		// The KEY_EVENT_MASK given below limits delivery to key events, which is why this
        		// cast holds.
        		KeyEvent ke = (KeyEvent) e;
        		if(ke.getID() == KeyEvent.KEY_RELEASED) {
        			int kc = ke.getKeyCode(); // 获取键盘编码
        			if(kc==KeyEvent.VK_F5) {
        				// MainFrame installs its own listener for F5, so when both classes are
        				// loaded a single F5 reloads both browsers.
        				LoginPanel.instance.browser.reload();
        			}
        		}
        	}
        }, AWTEvent.KEY_EVENT_MASK);
    }

    public static void main(String[] args) {
        instance.setVisible(true);

    }

    @Override
    public void keyTyped(KeyEvent e) {
        System.out.println(e);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        System.out.println(e);
    }

    @Override
    public void keyReleased(KeyEvent e) {
        System.out.println(e);
    }
}
