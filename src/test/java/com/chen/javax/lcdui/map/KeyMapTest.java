/*
 * Tests the touch layer on the chooser's canvas, which turns taps on a grid of seven columns and
 * three rows at the bottom of the screen into key codes. startChooser, paint and swatch are also
 * used by ColourChooserTest, so both test classes drive the same running MIDlet and read its
 * screen the same way. A tap on a key acts like pressing that key. A tap on a grid line or on an
 * empty cell shows or hides the overlay instead.
 */
package com.chen.javax.lcdui.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class KeyMapTest {

    private MIDlet midlet;
    private KeyMap map;

    /** Starts the chooser as the host does and waits until it shows its canvas. */
    public static MIDlet startChooser() throws InterruptedException {
        // Starts ColourChooser without a screen, loading it with the system class loader.
        Headless.main(new String[] {"--appclassloader", "system", "ColourChooser"});
        final MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        // Polls at most 500 times, 10 ms apart, which is about five seconds; if no canvas has
        // appeared, it returns the MIDlet anyway.
        for (int i = 0; i < 500 && Display.getDisplay(midlet).getCurrent() == null; i++) {
            Thread.sleep(10);
        }
        return midlet;
    }

    /** Paints the chooser once, which lays out the key zones. */
    @Before
    public void start() throws InterruptedException {
        midlet = startChooser();
        map = (KeyMap) Display.getDisplay(midlet).getCurrent();
        paint(map);
    }

    /** What the canvas paints, overlay included, as the screen's pixels. */
    public static int[] paint(final KeyMap map) {
        // Runs any pending repaints first, so changes made by earlier events are finished before
        // the canvas is painted again into the image.
        map.serviceRepaints();
        final int w = map.getWidth();
        final int h = map.getHeight();
        final Image image = Image.createImage(w, h);
        map.paint(image.getGraphics());
        final int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        return rgb;
    }

    public static int swatch(final KeyMap map) {
        // Takes the pixel ten rows down at the centre of the width as the swatch colour, with
        // alpha masked off.
        return paint(map)[10 * map.getWidth() + map.getWidth() / 2] & 0xFFFFFF;
    }

    /** The keypad's cells are a seventh of the width square, in three rows at the bottom. */
    private int cell() {
        return map.getWidth() / 7;
    }

    private int rowTop(final int row) {
        // Row 0 is the top row of the keypad: with a height of 208 and a cell of 25, the rows
        // start at 133, 158 and 183.
        return map.getHeight() - cell() * (3 - row);
    }

    private void tap(final int column, final int row) {
        // Aims at the centre of the cell, away from the grid lines, which map to no key.
        final int x = cell() * column + cell() / 2;
        final int y = rowTop(row) + cell() / 2;
        map.pointerPressed(x, y);
        map.pointerReleased(x, y);
    }

    @Test
    public void tapOutsideEveryKeyZoneShowsOrHidesTheOverlay() {
        final int[] hidden = paint(map);
        // Cell (2, 2) is entry 16 in the key table, whose code is 0, so tapping there toggles the
        // overlay.
        tap(2, 2);
        assertFalse(Arrays.equals(hidden, paint(map)));
        tap(2, 2);
        assertArrayEquals(hidden, paint(map));

        // A press alone is enough to toggle: x = cell lies on the line between columns 0 and 1,
        // and rowTop(1) is the line above row 1.
        map.pointerPressed(cell(), rowTop(1) + cell() / 2);
        assertFalse(Arrays.equals(hidden, paint(map)));
        map.pointerPressed(cell() / 2, rowTop(1));
        assertArrayEquals(hidden, paint(map));
    }

    @Test
    public void tapOnAKeyDrivesTheChooserByTouchAlone() {
        tap(1, 0); // On
        assertEquals(0x100000, swatch(map));
        tap(2, 1); // Right
        tap(1, 2); // Under
        assertEquals(0x1F0000, swatch(map));
        tap(1, 1); // OK
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void keyZonesFollowTheKeyGridAndExcludeItsLines() {
        // Listed row by row, seven to a row, so entry i is at column i % 7 and row i / 7; a 0
        // marks a cell with no key.
        final int[] codes = {-6, -1, -7, 49, 50, 51, 42, -3, -5, -4, 52, 53, 54, 48, -10, -2, 0, 55,
                56, 57, 35};
        for (int i = 0; i < codes.length; i++) {
            final int x = cell() * (i % 7) + cell() / 2;
            assertEquals("cell " + i, codes[i], KeyMap.keyAt(x, rowTop(i / 7) + cell() / 2));
        }
        // An x that is an exact multiple of the cell size falls on a vertical line, which gives 0.
        for (int i = 1; i <= 6; i++) {
            assertEquals(0, KeyMap.keyAt(cell() * i, rowTop(1) + cell() / 2));
        }
        // The top edge of each row is a horizontal line, which also gives 0.
        for (int i = 0; i < 3; i++) {
            assertEquals(0, KeyMap.keyAt(cell() / 2, rowTop(i)));
        }
    }
}
