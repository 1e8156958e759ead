/*
 * Builds the application's main window as an eagerly created static singleton whose content is the
 * main web panel. The window opens maximised, and closing it ends the JVM. It also installs a key
 * listener for the whole application that reloads the main browser whenever F5 is released.
 */
package cn.velmevel.trend.gui.frame;

import cn.velmevel.trend.gui.panel.MainPanel;
import cn.velmevel.trend.util.Constant;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

public class MainFrame extends JFrame implements KeyListener {
	public static MainFrame instance = new MainFrame();

	private MainFrame() {

		this.setTitle(Constant.mainTitle);
		this.setContentPane(MainPanel.instance);

		this.setResizable(true);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Sets the bounds the window returns to when un-maximised: on a 1920×1080 screen these are
		// 1620×780.
		this.setSize(d.width - 300, d.height - 300);
		this.setExtendedState(MAXIMIZED_BOTH);

		// Centres those restored bounds on the screen.
		this.setLocationRelativeTo(null);

        //监听键盘 松开f5键后刷新
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
        	@Override
        	public void eventDispatched(AWTEvent e) {
        		// The listener is registered with KEY_EVENT_MASK only, so every event it receives
        		// is a KeyEvent.
        		KeyEvent ke = (KeyEvent) e;
        		if(ke.getID() == KeyEvent.KEY_RELEASED) {
        			int kc = ke.getKeyCode(); // 获取键盘编码
        			if(kc==KeyEvent.VK_F5) {
        				// This fires for F5 in any window, including the login dialog, alongside
        				// the dialog's own reload listener.
        				MainPanel.instance.browser.reload();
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
