/*
 * Tests the running chooser by sending key releases to its canvas and reading back the pixels it
 * paints. The tests check the swatch colour, which digit has the bar over it, and how the six
 * digits are drawn. Every test starts a fresh chooser through KeyMapTest. The start method copies
 * the digit layout the canvas is expected to use, so the sampled pixels fall on the bar and the
 * digits.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.chen.javax.lcdui.map.KeyMapTest;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ColourChooserTest {

    private MIDlet midlet;
    private ColourCanvas canvas;
    private Font font;
    private int charWidth;
    private int bottomY;
    private int left;

    @Before
    public void start() throws InterruptedException {
        midlet = KeyMapTest.startChooser();
        canvas = (ColourCanvas) Display.getDisplay(midlet).getCurrent();
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
        // Each digit takes the width of '0' plus two pixels, so a '0' 12 pixels wide gives 14 per
        // digit.
        charWidth = font.charWidth('0') + 2;
        // The bar lies one row below bottomY and the digits are drawn from four rows below it,
        // which leaves seven pixels under the text.
        bottomY = canvas.getHeight() - font.getHeight() - 7;
        // Centres the row of six digits: a width of 176 with 14 per digit gives (176 - 84) / 2 =
        // 46.
        left = (canvas.getWidth() - 6 * charWidth) / 2;
    }

    private void press(final int action) {
        // The tests act on key release, and getKeyCode turns the game action into this device's
        // key code.
        canvas.keyReleased(canvas.getKeyCode(action));
    }

    /** The digit with the bar over it. */
    private int cursor() {
        final int[] rgb = KeyMapTest.paint(canvas);
        for (int i = 0; i < 6; i++) {
            // Reads one pixel on the bar row at each digit's left edge, with alpha masked off; the
            // first black one is the selected digit, and -1 means none was found.
            if ((rgb[(bottomY + 1) * canvas.getWidth() + left + i * charWidth] & 0xFFFFFF) == 0) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void startShowsBlackSwatchAndSixDigitsInBoldMonospaceWithTheFirstSelected() {
        assertEquals(0x000000, KeyMapTest.swatch(canvas));
        assertEquals(0, cursor());

        final int w = canvas.getWidth();
        final Image expected = Image.createImage(w, canvas.getHeight());
        final Graphics g = expected.getGraphics();
        g.setFont(font);
        for (int i = 0; i < 6; i++) {
            // The pairs of digits are red, green and blue, in the same order as the RRGGBB swatch
            // value.
            g.setColor(i < 2 ? 0xE02020 : (i < 4 ? 0x20E020 : 0x2020E0));
            g.drawChar('0', left + i * charWidth, bottomY + 4, Graphics.TOP | Graphics.LEFT);
        }
        final int[] want = new int[w * font.getHeight()];
        expected.getRGB(want, 0, w, 0, bottomY + 4, w, font.getHeight());
        // Compares only the band of rows that holds the digits, so the swatch and the bar do not
        // affect this check.
        final int from = (bottomY + 4) * w;
        assertArrayEquals(want,
                Arrays.copyOfRange(KeyMapTest.paint(canvas), from, from + want.length));
    }

    @Test
    public void leftAndRightMoveTheSelectionAndWrapAtBothEnds() {
        press(Canvas.LEFT);
        assertEquals(5, cursor());
        press(Canvas.RIGHT);
        assertEquals(0, cursor());
    }

    @Test
    public void upAndDownStepOnlyTheSelectedDigitAndWrapWithinIt() {
        // UP on digit 0 adds one to the top nibble, giving 0x100000.
        press(Canvas.UP);
        assertEquals(0x100000, KeyMapTest.swatch(canvas));
        press(Canvas.RIGHT);
        // DOWN on digit 1 wraps 0 round to F without borrowing from digit 0, so the result is
        // 0x1F0000 and not 0x0F0000.
        press(Canvas.DOWN);
        assertEquals(0x1F0000, KeyMapTest.swatch(canvas));
        press(Canvas.UP);
        assertEquals(0x100000, KeyMapTest.swatch(canvas));
    }

    @Test
    public void fireEndsTheMidlet() {
        press(Canvas.FIRE);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
