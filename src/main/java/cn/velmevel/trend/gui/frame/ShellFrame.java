/*
 * Holds a second singleton window built the same way as the progress window, but it shows the
 * shell panel and has its own title. It ends the JVM when closed. Callers set the status label
 * with an optional pause and finish by sweeping the shell panel's bar to full.
 */
package cn.velmevel.trend.gui.frame;

import cn.velmevel.trend.gui.panel.ShellPanel;
import cn.velmevel.trend.util.Constant;
import cn.hutool.core.thread.ThreadUtil;

import javax.swing.JFrame;

public class ShellFrame extends JFrame implements ProgressAware {
    public static ShellFrame instance = new ShellFrame();

    private ShellFrame() {
        this.setSize(600, 350);
        this.setTitle(Constant.shellTitle);
        this.setContentPane(ShellPanel.instance);
        this.setLocationRelativeTo(null);
        this.setResizable(false);
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    public void finishProgress() {
        ShellPanel.instance.speedUp();
    }

    public static void main(String[] args) {
        instance.setVisible(true);

    }

    @Override
    public void setTxt(String s) {
        // The one-argument form needed by ProgressAware; it passes no pause.
        setTxt(s, 0);
    }

    /**
     * After updating the label, waits t milliseconds on the caller's thread.
     */
    public void setTxt(String s, long t) {
        ShellPanel.instance.lStatus.setText(s);

        ThreadUtil.sleep(t);
    }

}
