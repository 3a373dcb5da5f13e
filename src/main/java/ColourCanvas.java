/*
 * Edits a 24-bit RGB colour one hex digit at a time. keyReleased moves a six-place cursor or steps
 * the digit under it, and PAINT, which KeyMap calls on its off-screen buffer, draws the colour as
 * a swatch above its six digits with the cursor marked.
 */
import com.chen.javax.lcdui.map.KeyMap;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class ColourCanvas extends KeyMap {

    private final int height = getHeight();
    private final int width = getWidth();

    private final Font font = Font.getFont(
            Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);

    private final int charWidth = font.charWidth('0') + 2;
    /**
     * Reserves the digit strip: the top cursor bar starts at bottomY + 1, the text at bottomY + 4,
     * and the lower bar ends at bottomY + fontHeight + 7, which is exactly height.
     */
    private final int bottomY = height - font.getHeight() - 7;

    private int colour;
    /**
     * Index of the selected hex digit, 0 being the leftmost, kept within 0..5.
     */
    private int cursor;
    ColourChooser chooser;


    protected final void keyReleased(final int key) {
        final int action = getGameAction(key);

        switch (action) {
            case Canvas.LEFT: // Fall through
            case Canvas.RIGHT:
                // Adding 6 before the modulo keeps the result non-negative: LEFT from 0 gives (0 -
                // 1 + 6) % 6 = 5.
                cursor = (cursor
                        + (action == Canvas.LEFT ? -1 : +1) + 6) % 6;
                break;

            case Canvas.UP: // Fall through
            case Canvas.DOWN:
                // For cursor 2, value is 0x1000 and mask 0xF000, so UP on 0x00F000 gives 0x010000
                // masked to 0; no carry leaks out, which keeps colour within 0..0xFFFFFF.
                final int value = 0x100000 >> cursor * 4;
                final int mask = 0xF00000 >> cursor * 4;
                // Step the selected hex digit, wrapping within its nibble
                colour = (colour & ~mask)
                        | ((colour + (action == Canvas.UP ? value : -value)) & mask);
                break;

            case Canvas.FIRE:
                chooser.notifyDestroyed();
        }
        repaint();
    }


    protected final void PAINT(final Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);

        g.setColor(colour);
        g.fillRect(2, 2, width - 4, bottomY - 4);

        g.setColor(0x000000);
        g.drawRect(0, 0, width - 1, bottomY - 1);

        // Padding and then keeping the last six characters gives a fixed width, so 0xAB shows as
        // 0000AB.
        final String chars = "00000"
                + Integer.toHexString(colour).toUpperCase();

        final String digits = chars.substring(chars.length() - 6);

        final int x = (width - 6 * charWidth) / 2;
        g.setFont(font);

        for (int i = 0; i < digits.length(); i++) {
            // Each pair of digits is tinted by the red, green or blue channel it encodes.
            g.setColor(i < 2 ? 0xE02020 : (i < 4 ? 0x20E020 : 0x2020E0));
            g.drawSubstring(digits, i, 1, x + i * charWidth, bottomY + 4,
                    Graphics.TOP | Graphics.LEFT);

            if (i == cursor) {
                g.setColor(0x000000);
                g.fillRect(x + i * charWidth, bottomY + 1, charWidth - 3, 2);
                g.fillRect(x + i * charWidth, bottomY + font.getHeight() + 5,
                        charWidth - 3, 2);
            }
        }
    }
}
