/*
 * Swing helpers: switch to the platform look and feel, show a panel in a centred 800×600 frame,
 * and set the text colour of several components at once.
 */
package cn.velmevel.trend.util;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class GUIUtil {

    public static void init() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // A failure is only printed; Swing then keeps its default look and feel.
            e.printStackTrace();
        }
    }

    /**
     * Shows a panel in a frame of its own, for the panels' mains.
     */
    public static void showPanel(JPanel p) {
        // The look and feel is set before the frame exists so its components are created with it.
        init();
        JFrame f = new JFrame();
        f.setSize(800, 600);
        f.setLocationRelativeTo(null);
        f.setContentPane(p);
        // Closing this frame ends the whole JVM.
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setVisible(true);
    }

    public static void setColor(Color color, JComponent... cs) {
        for (JComponent c : cs) {
            c.setForeground(color);
        }
    }
}
