/*
 * One shared player that plays one MIDI resource at a time through the Mobile Media API on a
 * background thread. play waits for any earlier loading thread, closes the old player and stores
 * the resource name and loop count. It then starts a thread whose run creates, realizes,
 * prefetches and starts the player. Volume 0 acts as mute: the player is released but the name is
 * kept, so a later non-zero volume can restart that tune.
 */
import java.io.IOException;

public final class MidiPlayer implements Runnable
{

    private static MidiPlayer instance;

    private Thread playerThread;

    private javax.microedition.media.Player player;

    private javax.microedition.media.control.VolumeControl volumeControl;

    private int volume = 100;

    public String resourceName;

    private int loopCount;

    private MidiPlayer()
    {
    }

    public static MidiPlayer getInstance()
    {
        if (instance == null)
        {
            instance = new MidiPlayer();
        }
        return instance;
    }

    public final void setVolume(int value)
    {
        if (value != 0)
        {
            boolean wasMuted = volume == 0;
            volume = value;
            if (volumeControl != null)
            {
                volumeControl.setLevel(value);
            }
            else
            {
                // With no VolumeControl nothing is playing, so leaving mute restarts the
                // remembered tune with its saved loop count.
                if (wasMuted && resourceName != null)
                {
                    play(resourceName, loopCount);
                    return;
                }
            }
        }
        else
        {
            String name = resourceName;
            volume = 0;
            // reset clears resourceName, so the name is saved first and put back afterwards.
            reset();
            resourceName = name;
        }
    }

    /**
     * 播放音乐（只支持播放MIDI格式的文件）
     * @param name 文件名称
     * @param loop 播放次数，-1为循环播放
     */
    public final void play(String name, int loop)
    {
        // Polls every 100 ms while an earlier run is still creating its player, so a new load does
        // not start during an old one.
        while (playerThread != null)
        {
            try
            {
                Thread.sleep(100L);
            }
            catch (Exception e) {}
        }
        if (player != null)
        {
            reset();
        }
        resourceName = name;
        loopCount = loop;
        // At volume 0 only the name and loop count are stored, and setVolume can start the tune
        // later.
        if (volume > 0) {
            playerThread = new Thread(this);
            playerThread.start();
        }
    }

    public final void run()
    {
        try
        {
            player = javax.microedition.media.Manager.createPlayer(getClass().getResourceAsStream(resourceName), "audio/midi");
            if (player.getState() == javax.microedition.media.Player.UNREALIZED)
            {
                player.realize();
            }
            if (player.getState() == javax.microedition.media.Player.REALIZED)
                  player.prefetch();
            volumeControl = (javax.microedition.media.control.VolumeControl)player.getControl("VolumeControl");
            volumeControl.setLevel(volume);
            player.setLoopCount(loopCount);
            player.start();
        }
        catch (javax.microedition.media.MediaException e)
        {
        }
        catch (IOException e)
        {
        }
        catch (RuntimeException e)
        {
        }
        // Cleared even after a failure, which ends the wait loop in play.
        playerThread = null;
    }

    /**
     * 立刻停止播放的音乐，并重现回到初始状态。
     */
    public final void reset()
    {
        try
        {
            if (player != null)
            {
                if (player.getState() == javax.microedition.media.Player.STARTED)
                    player.stop();
                if (player.getState() == javax.microedition.media.Player.PREFETCHED)
                    player.deallocate();
                player.close();
                player = null;
                volumeControl = null;
            }
        }
        catch (Exception e)
        {
        }
        resourceName = null;
    }

    /**
     * Unlike reset, this keeps resourceName and volumeControl.
     */
    public void dispose()
    {
        try
        {
            if (player.getState() == javax.microedition.media.Player.STARTED)
                player.stop();
            player.deallocate();
            player.close();
            player = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
