/*
 * Fills a width-by-height RGB image with the captcha's background colour. Each character of its
 * value is drawn in a font picked at random from its list, or from the defaults when the list is
 * empty, at a jittered position with a small random rotation. Noise lines and a frame are drawn
 * when enabled, and the image is returned as PNG bytes.
 */
package com.core.cbx.ui.zk.cul;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.zkoss.zk.ui.UiException;
import org.zkoss.zul.Captcha;
import org.zkoss.zul.impl.CaptchaEngine;

/**
 * Draws the picture of a ZK captcha (the engine zk.xml names for it): its characters in its fonts
 * and colour on its background, each turned a little, with lines across when it has noise.
 */
public class CaptchaImageEngine implements CaptchaEngine {

    /**
     * A single SecureRandom is shared by every captcha drawn, for fonts, angles, positions and
     * noise lines.
     */
    private static final Random RANDOM = new SecureRandom();

    @Override
    public byte[] generateCaptcha(Object data) {
        Captcha captcha = (Captcha) data;
        int width = captcha.getIntWidth();
        int height = captcha.getIntHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(captcha.getBgRGB()));
        g.fillRect(0, 0, width, height);
        Color color = new Color(captcha.getFontRGB());
        g.setColor(color);
        List<Font> fonts = captcha.getFonts().isEmpty() ? Arrays.asList(captcha.getDefaultFonts()) : captcha.getFonts();
        String value = captcha.getValue();
        // The width is split into length+1 slots so the characters spread across it. A width of
        // 200 and a 4-character value give a step of 40.
        int step = width / (value.length() + 1);
        for (int i = 0; i < value.length(); i++) {
            Font font = fonts.get(RANDOM.nextInt(fonts.size())).deriveFont(Font.BOLD, height * 0.6f);
            // The angle falls between -0.3 and 0.3 radians.
            double angle = (RANDOM.nextDouble() - 0.5) * 0.6;
            // With a step of 40, character 1 lands at x 60 to 73: half a step, plus one step, plus
            // up to step/3 of jitter. The +1 keeps nextInt's bound positive when step is under 3.
            int x = step / 2 + i * step + RANDOM.nextInt(step / 3 + 1);
            // The baseline sits two thirds down plus up to a sixth more, so a height of 60 gives y
            // from 40 to 50.
            int y = height * 2 / 3 + RANDOM.nextInt(height / 6 + 1);
            g.setFont(font);
            g.rotate(angle, x, y);
            g.drawString(String.valueOf(value.charAt(i)), x, y);
            // Rotating back around the same point restores the transform before the next
            // character.
            g.rotate(-angle, x, y);
        }
        if (captcha.isNoise()) {
            g.setStroke(new BasicStroke(2f));
            for (int i = 0; i < 4; i++) {
                g.drawLine(0, RANDOM.nextInt(height), width, RANDOM.nextInt(height));
            }
        }
        if (captcha.isFrame()) {
            // Using width-1 and height-1 keeps the frame's right and bottom edges inside the
            // image.
            g.drawRect(0, 0, width - 1, height - 1);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            // The checked IOException is rethrown as ZK's unchecked UiException.
            throw new UiException(e);
        }
        return out.toByteArray();
    }
}
