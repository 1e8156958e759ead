/*
 * Shows a progress bar with a status label below it. A background worker moves the bar forward
 * with longer and longer pauses until speedUp stops it and sweeps the bar to full. The constructor
 * starts the worker, so the bar is already moving once the singleton is built.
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

public class ProgressPanel extends JPanel {
    JProgressBar pb = new JProgressBar();
    public JLabel lStatus = new JLabel();

    public static ProgressPanel instance = new ProgressPanel();

    /**
     * Volatile, so the worker sees speedUp's change at its next step.
     */
    volatile boolean pb_continue = true;

    private ProgressPanel() {
        // The background colour only shows if the label is made opaque elsewhere, since JLabel is
        // transparent by default.
        GUIUtil.setColor(ColorUtil.grayColor, lStatus);
        lStatus.setBackground(Color.red);
        pb.setMaximum(100);
        pb.setValue(0);
        pb.setStringPainted(true);

        this.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        // The internal padding and the 20-pixel insets give both rows room; weightx 1 with
        // HORIZONTAL fill stretches the bar across the width.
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
        // Clears the flag first so the worker stops at its next check and no longer competes for
        // the bar.
        pb_continue = false;
        int pos  = pb.getValue();
        // Runs from the current value to 99 in steps of 10 ms, blocking the caller: from 40 that
        // is 60 steps, about 0.6 s.
        for(int i = pos; i < 100; i++){
            ThreadUtil.sleep(10);
            pb.setValue(i);
        }
        pb.setValue(100);
    }

    public void startProgress() {

        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                // Each step waits 100 + floor(1.2^i) ms: i=0 gives 101 ms, i=10 gives 106, i=30
                // gives 337 and i=50 gives 9200. The bar therefore slows sharply past the middle
                // and, without speedUp, only reaches 99.
                for (int i = 0; i < 100 && pb_continue; i++) {
                    pb.setValue(i);
                    int sleep = 100;
                    sleep += (int) Math.pow(1.2, i);
                    ThreadUtil.sleep(sleep);
                }
                // There is no result to return; the worker runs only for its side effect on the
                // bar.
                return null;
            }
        };

        worker.execute();
    }

    public static void main(String[] args) {
        GUIUtil.showPanel(instance);
    }
}
