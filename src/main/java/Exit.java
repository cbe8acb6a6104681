/**
 * Quits through DiceMidlet.instance, which must be set: destroyApp stops the music, then
 * notifyDestroyed ends the MIDlet.
 */
public final class Exit {
    static void quit() {
        DiceMidlet.instance.destroyApp(true);
        DiceMidlet.instance.notifyDestroyed();
    }
}
