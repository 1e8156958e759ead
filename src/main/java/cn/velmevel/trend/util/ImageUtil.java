package cn.velmevel.trend.util;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageUtil {

    /**
     * The image drawn on white into an RGB image, which ImageIO can write as jpg.
     */
    public static BufferedImage change2jpg(File f) {
        try {
            BufferedImage src = ImageIO.read(f);
            BufferedImage img = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
            img.createGraphics().drawImage(src, 0, 0, Color.WHITE, null);
            return img;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
