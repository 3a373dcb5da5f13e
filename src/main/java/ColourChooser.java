/*
 * Shows a fresh ColourCanvas when the MIDlet starts and gives it this MIDlet through its chooser
 * field; pausing and destroying do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class ColourChooser extends MIDlet {

    protected final void startApp() {
        final ColourCanvas canvas = new ColourCanvas();
        canvas.chooser = this;
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected final void pauseApp() {}

    protected final void destroyApp(final boolean unconditional) {}
}
