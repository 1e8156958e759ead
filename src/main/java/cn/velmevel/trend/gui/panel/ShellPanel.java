/*
 * Shows a progress bar with a status label for the shell window. A background worker, started from
 * the constructor, moves the bar forward with growing pauses. speedUp halts the worker and fills
 * the bar to 100 on the caller's thread.
 */
package cn.velmevel.trend.gui.panel;

import cn.velmevel.trend.util.ColorUtil;
import cn.velmevel.trend.util.GUIUtil;
import cn.hutool.core.thread.ThreadUtil;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public class ShellPanel extends JPanel {
    JProgressBar pb = new JProgressBar();
    public JLabel lStatus = new JLabel();

    public static ShellPanel instance = new ShellPanel();

    /**
     * Volatile, so the worker thread sees the false set by speedUp at its next loop check.
     */
    volatile boolean pb_continue = true;

    private ShellPanel() {
        GUIUtil.setColor(ColorUtil.grayColor, lStatus);
        lStatus.setBackground(Color.red);
        pb.setMaximum(100);
        pb.setValue(0);
        pb.setStringPainted(true);

        this.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.ipady = 20;
        gbc.ipadx = 20;
        gbc.insets = new Insets(20, 20, 20, 20);

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(pb, gbc);

        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        add(lStatus, gbc);
        lStatus.setText("加载数据中");
        startProgress();
    }

    public void speedUp(){
        // Stops the worker before taking over the bar, so the two threads do not both write
        // values.
        pb_continue = false;
        int pos  = pb.getValue();
        // Fills the bar from its current value at 10 ms per step: from 75, that is 25 steps, about
        // 0.25 s.
        for(int i = pos; i < 100; i++){
            ThreadUtil.sleep(10);
            pb.setValue(i);
        }
        // The loop stops at 99, so this sets the final 100.
        pb.setValue(100);
    }

    public void startProgress() {

        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                // The pause grows as 100 + floor(1.2^i) ms, for example 101 ms at i=0, 337 ms at
                // i=30 and 9200 ms at i=50, so the bar soon seems to stall while it waits for
                // speedUp.
                for (int i = 0; i < 100 && pb_continue; i++) {
                    pb.setValue(i);
                    int sleep = 100;
                    sleep += (int) Math.pow(1.2, i);
                    ThreadUtil.sleep(sleep);
                }
                return null;
            }
        };

        worker.execute();
    }

    public static void main(String[] args) {
        GUIUtil.showPanel(instance);
    }
}
