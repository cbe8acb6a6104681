public final class Exit {
    static void quit() {
        X.instance.destroyApp(true);
        X.instance.notifyDestroyed();
    }
}
