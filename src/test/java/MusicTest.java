/*
 * Checks the music through MidiPlayer's player field. It plays after start, selecting Music closes
 * it, and 53 selects Music again to restart it. Playing an unloadable tune twice must return
 * within ten seconds.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {

	static int playerState() throws Exception {
		// A missing player counts as closed.
		Player player = (Player) Phone.get(Phone.get("MainCanvas", "musicPlayer"), "player");
		return player == null ? Player.CLOSED : player.getState();
	}

	static void waitFor(int state) throws Exception {
		for (int i = 0; i < 50 && playerState() != state; i++) {
			Thread.sleep(100);
		}
		assertEquals(state, playerState());
	}

	@Test
	public void musicPlaysFromTheStartAndMusicTurnsItOffAndOn() throws Exception {
		Phone.start();
		waitFor(Player.STARTED);
		Phone.press(-5);
		waitFor(Player.CLOSED);
		Phone.press(53);
		waitFor(Player.STARTED);
	}

	@Test(timeout = 10000)
	public void aTuneThatCannotBeLoadedLeavesThePlayerReadyForTheNext() {
		MidiPlayer player = MidiPlayer.getInstance();
		player.play("/missing.mid", 1);
		player.play("/missing.mid", 1);
	}
}
