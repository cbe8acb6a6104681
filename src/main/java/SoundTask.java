// Plays one sound effect on its own thread, after waiting delay milliseconds.
public final class SoundTask extends Thread {
    private final SoundPlayer player;
    private final int priority;
    private final int soundId;
    private final int delay;

    SoundTask(SoundPlayer player, int priority, int soundId, int delay) {
        this.player = player;
        this.priority = priority;
        this.soundId = soundId;
        this.delay = delay;
    }

    public void run() {
        try {
            // A negative delay makes sleep throw, which ends the thread with no sound.
            Thread.sleep(delay);
        } catch (InterruptedException ignored) {
        }
        // Still plays when the sleep is interrupted, only sooner.
        player.playSound(soundId, priority);
    }
}
