/*
 * Plays one MIDI resource at a time through the MMAPI. loadTrack stops and closes the current
 * player and builds a new one from "/<track>.mid" (e.g. "/3.mid"). It then realizes and prefetches
 * it and keeps its VolumeControl, but does not start it. start, pause, rewind, seek and setVolume
 * then act on that player, and close releases it and clears the track number.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {
    private Player player;
    private InputStream midiStream;
    public int currentTrack = -1;
    public int loopFlag;
    private VolumeControl volumeControl;

    public boolean loadTrack(int loop, int track) {
        // The loaded track returns false without reloading. close sets currentTrack to -1 so the
        // track can be loaded again.
        if (track == this.currentTrack)
            return false;
        try {
            if (player != null && player.getState()== Player.STARTED) {
                player.stop();
                player.deallocate();
            }
            close();
            midiStream = this.getClass().getResourceAsStream(new StringBuffer().append("/").append(track).append(".mid").toString());
            player = Manager.createPlayer(midiStream, "audio/midi");
            if (player.getState()== Player.UNREALIZED) {
                player.realize();
            }
            if (player.getState()== Player.REALIZED) {
                player.prefetch();
            }
            volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
            // currentTrack and loopFlag are updated only after every step succeeds; any exception
            // returns false.
            currentTrack = track;
            loopFlag = loop;
            midiStream = null;
            System.gc();
            return true;
        } catch (Exception e) {
           
            return false;
        }
    }

    public void start(int loops) {
        if (player == null || player.getState() == Player.STARTED) {
            return;
        }
        try {
            if (player.getState() == Player.UNREALIZED) {
                player.realize();
            }
            if (player.getState() == Player.REALIZED) {
                player.prefetch();
            }
            // A value of 0 leaves the loop count unchanged, and -1 loops without end under the
            // MMAPI.
            if (loops != 0) {
                player.setLoopCount(loops);
            }
            player.start();
        } catch (Exception e) {
        }
    }

    public void pause() {
        try {
            if (player == null) {
                return;
            }
            if (player.getState() == Player.STARTED) {
                player.stop();
            }
        } catch (Exception e) {
        }
    }

    public void rewind() {
        try {
            if (player == null) {
                return;
            }
            // Only a playing player is rewound, and it is left stopped at time 0.
            if (player.getState() == Player.STARTED) {
                this.player.stop();
                player.setMediaTime(0L);
            }
        } catch (Exception e) {
        }
    }

    public void setVolume(int level) {
        try {
            if (this.volumeControl != null) {
                // Multiplying by 9 maps the level into VolumeControl's 0-100 range; for example,
                // 11 gives 99.
                volumeControl.setLevel(level*9);
            }
        } catch (Exception e) {
        }
    }

    public void close() {
        if (player == null)
            return;
        if (player.getState() == Player.PREFETCHED) {
            player.deallocate();
        }
        if (player.getState()== Player.UNREALIZED) {
            player.deallocate();
        }
        player.close();
        player = null;
        currentTrack = -1;
        midiStream = null;
        System.gc();
    }

    public void seek(long time) {
        try {
            // With no player this throws, and the catch prints the message.
            player.setMediaTime(time);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    public int getState() {
        if (player == null)
            return -1;
        return player.getState();
    }


}
