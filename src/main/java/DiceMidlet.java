/*
 * Entry MIDlet: stores itself in a static field for other code, creates the MainCanvas only on the
 * first start, shows it on every start, and stops the music when destroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class DiceMidlet extends MIDlet {
    static DiceMidlet instance;
    private MainCanvas canvas;

    public DiceMidlet() {
        instance = this;
    }

    protected void startApp() {
        if (canvas == null) {
            canvas = new MainCanvas();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        SoundPlayer.stopMusic();
    }
}
