package cn.velmevel.trend.gui.frame;

import com.teamdev.jxbrowser.chromium.ContextMenuHandler;
import com.teamdev.jxbrowser.chromium.ContextMenuParams;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.Point;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The menu shown on a right click in a browser view: 刷新 reloads the page.
 */
public class MyContextMenuHandler implements ContextMenuHandler {
    private final BrowserView view;

    public MyContextMenuHandler(BrowserView view) {
        this.view = view;
    }

    @Override
    public void showContextMenu(ContextMenuParams params) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JPopupMenu popupMenu = new JPopupMenu();
                // Heavyweight, so the menu is drawn above the browser view.
                popupMenu.setLightWeightPopupEnabled(false);
                JMenuItem reload = new JMenuItem("刷新");
                reload.addActionListener(e -> params.getBrowser().reload());
                popupMenu.add(reload);
                Point location = params.getLocation();
                popupMenu.show(view, location.x, location.y);
            }
        });
    }
}
