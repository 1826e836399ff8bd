/*
 * Plays a MIDI resource through the Mobile Media API, replacing any previous player. Playback is
 * skipped unless state is 1 and the stored setting does not read "Off". playSound creates,
 * realizes and prefetches a player and registers this object as its listener. onRealized sets full
 * volume and, when state is 1, rewinds the given player and starts it looping without end.
 */
package unnamed;

import com.dortavex.ParkingMaster.ParkingMaster;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

final class SoundPlayer implements PlayerListener {
    private Player playerB;
    private Player playerC;
    VolumeControl volume;
    Player player;
    /**
     * 1 is the only value that allows playback, and no code here changes it.
     */
    int state = 1;
  
    public SoundPlayer(ParkingMaster master) {
    }
    public void onRealized(int what,Player pl)
    {
        // No player could be created (stored setting "Off", or no MIDI): nothing to play.
        if (pl == null) {
            return;
        }
        volume = (VolumeControl) pl.getControl("VolumeControl");
        // 100 is the top of the VolumeControl range.
        volume.setLevel(100);
        if (state == 1) {
            try {
                pl.stop();
                pl.setMediaTime(0);
                // A loop count of -1 repeats the media indefinitely, overriding the single loop
                // set in playSound.
                pl.setLoopCount(-1);
                pl.start();
            } catch (Exception ex) {
                System.out.println("play ex ==> " + ex);
            }
        }
    }
    public void playSound(String path, int type) {
        // The stored setting is read on every call and compared ignoring case.
        boolean isOff=com.dortavex.ParkingMaster.RecordStoreHelper.
            getValue(com.dortavex.ParkingMaster.MainCanvas.ON_TEXT).
            equalsIgnoreCase("Off");
     if (this.state == 1  && !isOff) {
         try {
             String soundName = "audio/midi";
             // The previous player is deallocated and closed before a new one is made, so only one
             // player holds audio resources.
             if (player != null) {
                 player.deallocate();
                 player.close();
             }
             player = null;
             player = Manager.createPlayer(getClass().getResourceAsStream(path), soundName);
             if (player != null) {
                 player.setLoopCount(1);
                 // The player is realized and prefetched here but not started.
                 player.realize();
                 player.addPlayerListener(this);
                 player.prefetch();
             }
         } catch (Exception ex) {
             ex.printStackTrace();
             System.out.println("MediaException in my sound ==>" + ex);
         }
     }
 }
    public static void stopPlayer(Player target) {
        try {
            target.stop();
        } catch (Exception e) {
            // A failed stop is only logged.
            System.out.println("stop ex==> " + e);
        }

    }
    
    public void playerUpdate(Player source, String event, Object eventData) {
        // On endOfMedia only the two other player references are cleared; the active player field
        // is kept.
        if (event.equals("endOfMedia")) {
            this.playerC = null;
            this.playerB = null;
        }

    }
}
