/*
 * Plays short WAV sound effects and a looping MIDI track through the MIDP media API, and can
 * vibrate the display. All state is static, so every instance shares one effect player and one
 * music player. An instance registers itself as the listener on both players, and playerUpdate
 * closes or clears each player when it stops or finishes. playSound lets a new effect replace a
 * playing one only when its priority is at least as high, and startThread hands a request to a
 * SoundTask worker, with at most one worker alive at a time.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener {
    private static boolean enabled = true;
    private static int volume = 100;
    /**
     * Priority of the effect last started; compared in playSound only while sfxPlayer is non-null.
     */
    private static int playPriority = -1;
    private static String soundFileName = null;
    private static InputStream soundStream = null;
    private static int currentSoundId = -1;
    private static Player sfxPlayer = null;
    private static Thread workerThread = null;
    /**
     * Remembered level so playMusic and the loop restart can reapply it to a new or rewound
     * player.
     */
    private static int musicVolume = 0;
    private static Player musicPlayer = null;
    // -1 makes the music restart when it reaches the end
    private static int loopMode;
    /**
     * vibrate does nothing unless this is true.
     */
    static boolean vibrateEnabled;

    static {
        // Unused byte tables
        byte[] firstBlock = {2, 74, 58, -128, 64, 0, -13, 72, 34, -61, 76, 53, 2, -84, 34, -64, 0};
        byte[] secondBlock = {2, 74, 58, -128, 64, 1, 82, 72, 45, 2, 113, 73, 24, 32, -44, 18, 114, 0, 0};
        byte[] thirdBlock = {2, 74, 58, -128, 64, 0, -46, -56, 49, 3, -112, 35, 18, -80, 0};
    }

    SoundPlayer() {
        sfxPlayer = null;
    }

    /**
     * Only drops references and zeroes the priority; no player or stream is closed here.
     */
    public static void reset() {
        playPriority = 0;
        soundStream = null;
        currentSoundId = -1;
        sfxPlayer = null;
        workerThread = null;
        musicPlayer = null;
    }

    /**
     * Events are matched by comparing the source against each static field. A "stopped" event
     * closes the player, and the later "closed" event is what clears the field.
     */
    public final void playerUpdate(Player player, String event, Object eventData) {
        if (player == sfxPlayer) {
            if (event.compareTo("endOfMedia") == 0) {
                sfxPlayer.close();
                sfxPlayer = null;
            } else if (event.compareTo("stopped") == 0) {
                sfxPlayer.close();
            } else if (event.compareTo("closed") == 0) {
                sfxPlayer = null;
            }
        }

        if (player == musicPlayer) {
            if (event.compareTo("endOfMedia") == 0) {
                // Rewinds, reapplies the stored volume and starts again; if any step throws, the
                // player is left as it was and not closed.
                if (loopMode == -1) {
                    try {
                        musicPlayer.setMediaTime(0L);
                        setMusicVolume(musicVolume);
                        musicPlayer.start();
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                }

                musicPlayer.close();
            } else if (event.compareTo("stopped") == 0) {
                musicPlayer.close();
            } else if (event.compareTo("closed") == 0) {
                musicPlayer = null;
            }
        }
    }

    public final void startThread(int priority, int soundId, int delay) {
        // A new request is ignored while the previous worker thread is still running.
        if (workerThread != null && workerThread.isAlive()) {
            return;
        }

        workerThread = null;
        workerThread = new SoundTask(this, priority, soundId, delay);
        workerThread.start();
        // Gives the new worker a chance to run before the caller continues.
        Thread.yield();
    }

    private static void closeStream() {
        if (soundStream == null) {
            return;
        }

        try {
            soundStream.close();
        } catch (Throwable ignored) {
        }

        soundStream = null;
        System.gc();
    }

    final void playSound(int soundId, int priority) {
        if (!enabled) {
            return;
        }

        // Id 1 maps to shake.wav and id 2 to drop.wav; any other id gives an empty name.
        soundFileName = soundId == 1 ? "shake.wav" : (soundId == 2 ? "drop.wav" : "");

        closeStream();
        try {
            if (sfxPlayer != null) {
                // For example, with priority 3 playing, a priority 2 request returns here, while
                // another priority 3 request replaces the sound.
                if (priority < playPriority) {
                    return;
                }
                sfxPlayer.close();
                closeStream();
                sfxPlayer = Manager.createPlayer(soundStream = this.getClass().getResourceAsStream(soundFileName), "audio/x-wav");
                sfxPlayer.addPlayerListener(this);
                sfxPlayer.realize();
                sfxPlayer.prefetch();
            }

            if (sfxPlayer == null) {
                sfxPlayer = Manager.createPlayer(soundStream = this.getClass().getResourceAsStream(soundFileName), "audio/x-wav");
                // Removing before adding keeps the listener registered only once on this player.
                sfxPlayer.removePlayerListener(this);
                sfxPlayer.addPlayerListener(this);
                sfxPlayer.realize();
                sfxPlayer.prefetch();
            }

            // A player that failed to reach PREFETCHED is dropped and nothing plays.
            if (sfxPlayer.getState() != Player.PREFETCHED) {
                sfxPlayer = null;
                closeStream();
                return;
            }

            MainCanvas.log(new StringBuffer().append("soundPlayer_Player.getState()4: ").append(sfxPlayer.getState()).toString());

            if (soundStream == null) {
                soundStream = this.getClass().getResourceAsStream(soundFileName);
            }

            int level = volume;
            if (sfxPlayer != null) {
                VolumeControl control = (VolumeControl) sfxPlayer.getControl("VolumeControl");
                control.setLevel(level);
            }
            volume = (byte) level;

            sfxPlayer.start();
            // Recorded only after start succeeds, so the next request is compared against this
            // sound.
            playPriority = priority;
            currentSoundId = soundId;
        } catch (Throwable e) {
            System.out.println("playSound Exception ...");
            System.out.println(e.toString());
        }
        closeStream();
    }

    /**
     * Applies the level to a live music player if there is one, and always stores it for later
     * players.
     */
    public static void setMusicVolume(int vol) {
        if (musicPlayer != null) {
            ((VolumeControl) musicPlayer.getControl("VolumeControl")).setLevel(vol);
        }
        musicVolume = (byte) vol;
    }

    static void vibrate(int duration) {
        if (vibrateEnabled) {
            try {
                Display.getDisplay(DiceMidlet.instance).vibrate(duration);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Any error from stop or deallocate is swallowed.
     */
    static void stopMusic() {
        try {
            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer.deallocate();
                musicPlayer = null;
            }
        } catch (Throwable ignored) {
        }
    }

    final void playMusic() {
        stopMusic();
        try {
            musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/dice.mid"), "audio/midi");
            musicPlayer.addPlayerListener(this);
            musicPlayer.realize();
            musicPlayer.prefetch();
            setMusicVolume(musicVolume);
            // Set before start so the first endOfMedia event restarts the track instead of closing
            // it.
            loopMode = -1;
            musicPlayer.start();
        } catch (Throwable e) {
            System.out.println(e.toString());
        }
    }
}
