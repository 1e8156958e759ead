/*
 * Shows the progress panel in a fixed-size, centred singleton window that ends the JVM when
 * closed. Status updates are written straight to the panel's label, with an optional pause after
 * each one. finishProgress passes control to the panel, which runs the bar to 100.
 */
package cn.velmevel.trend.gui.frame;

import cn.velmevel.trend.gui.panel.ProgressPanel;
import cn.velmevel.trend.util.Constant;
import cn.hutool.core.thread.ThreadUtil;

import javax.swing.JFrame;

public class ProgressFrame extends JFrame implements ProgressAware {
    public static ProgressFrame instance = new ProgressFrame();

    private ProgressFrame() {
        this.setSize(600, 350);
        this.setTitle(Constant.progressTitle);
        this.setContentPane(ProgressPanel.instance);
        this.setLocationRelativeTo(null);
        this.setResizable(false);
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    public void finishProgress(){
        ProgressPanel.instance.speedUp();
    }

    public static void main(String[] args) {
        instance.setVisible(true);

    }

    @Override
    public void setTxt(String s) {
        // A pause of 0 means the label changes and the call returns with no wait.
        setTxt(s,0);
    }
    /**
     * Blocks the calling thread for t milliseconds after setting the label.
     */
    public void setTxt(String s , long t) {
        ProgressPanel.instance.lStatus.setText(s);
        ThreadUtil.sleep(t);
    }

}
