/*
 * Shows the main screen: it builds a text menu and an icon wheel from the resource pack, starts
 * the music, and starts a thread that ticks and repaints whichever MenuList is active. Keys and
 * painting go to that active list. A selection in the menu toggles the music, opens the wheel,
 * starts a download or quits, and any selection in the wheel goes back to the menu. Download
 * progress comes back through onScroll, which clears the loader on the first final state and shows
 * the result in an alert. splitLines wraps both the menu labels and the item descriptions.
 */
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class MainCanvas extends GameScreen implements SelectionListener, ScrollListener, Runnable {

	public static MidiPlayer musicPlayer;

	public static int textColor = 0xFFFFFF;
	public static int outlineColor = 0x000000;
	public static int highlightColor = 0xFFFF00;
	public static int plusColor = 0x00FF00;
	public static int minusColor = 0xFF0000;
	static int panelColor = 0xC0304878;

	public Sprite sprite;

	MenuList mainMenu;
	MenuList itemsList;
	NetLoader loader;
	boolean musicOff;

	/**
	 * The pixel buffer holds a quarter of the screen's pixels, so a full-screen translucent fill
	 * goes out in four strips; with an 8 x 8 screen and 16 ints that is four 8 x 2 strips.
	 */
	public MainCanvas() {
		fillWidth = getWidth();
		screenHeight = getHeight();
		pixelBuffer = new int[fillWidth * screenHeight / 4];
		detectTransparentColor();

		ResourcePack pack = new ResourcePack("/res.pak");
		// The first line of menu.txt becomes the title and the rest become labels whose positions
		// are the indexes onSelect checks. With the shipped
		// "Program\nMusic\nItems\nDownload\nExit" that gives Music 0, Items 1, Download 2 and Exit
		// 3. A label too wide for the screen would wrap into two entries and shift every later
		// index.
		String[] lines = splitLines(pack.getText("/menu.txt"), fillWidth);
		String[] labels = new String[lines.length - 1];
		System.arraycopy(lines, 1, labels, 0, labels.length);
		mainMenu = new MenuList(lines[0], labels, 0, 0, labels.length, 1, 100);
		mainMenu.centerVertically();

		// the wheel: its overlay sits around MenuList's wheel positions
		itemsList = new MenuList(splitImage(pack.createImage("/icons.png"), 16, 16, -1), -5, 144, 1, 1);
		itemsList.resetOnShow = false;
		itemsList.overlay = pack.createImage("/wheel.png");
		itemsList.animated = true;
		// The descriptions are split one per line: five lines for the five 16 x 16 cells cut from
		// the 80-pixel-wide icons.png.
		byte[] descriptions = pack.getEntryBytes("/items.txt");
		itemsList.descriptions = splitLines(MagieGameCanvas.bytesToString(descriptions, 0, descriptions.length), fillWidth);

		musicPlayer = MidiPlayer.getInstance();
		musicPlayer.play("/music.mid", -1);

		// The thread ends once MainMidlet.instance is null; until then it ticks and repaints about
		// every 80 ms.
		new Thread(this).start();
	}

	public void run() {
		while (MainMidlet.instance != null) {
			MenuList.activeList.tickScroll();
			repaint();
			try {
				Thread.sleep(80);
			} catch (InterruptedException e) {
			}
		}
	}

	public void paint(Graphics g) {
		g.setColor(0x102040);
		g.fillRect(0, 0, fillWidth, screenHeight);
		MenuList.activeList.paint(g);
		// The field is read once into a local because onScroll may set it to null between the
		// check and the getPercent call.
		NetLoader downloading = loader;
		if (downloading != null) {
			drawText(g, "Download " + downloading.getPercent() + "%", pageMargin, pageMargin, outlineColor, textColor);
		}
	}

	protected void keyPressed(int keyCode) {
		MenuList.activeList.handleKey(keyCode);
		repaint();
	}

	/**
	 * Selections from the wheel never reach the menu's index checks; they only return to the menu.
	 */
	public void onSelect(Object list, int index, int key) {
		if (list == itemsList) {
			mainMenu.activate();
		} else if (index == 0) {
			musicOff = !musicOff;
			musicPlayer.setVolume(musicOff ? 0 : 100);
		} else if (index == 1) {
			itemsList.activate();
		} else if (index == 2) {
			// A new loader replaces the old one, and its address is the Download-URL property, as
			// DownloadTest writes it into the JAD.
			loader = new NetLoader();
			loader.setListener(this);
			loader.startDownload(MainMidlet.getProperty("Download-URL"));
		} else if (index == 3) {
			MainMidlet.quit();
		}
	}

	// NetLoader's progress; it may report STATE_FAILED twice, the first report ends the download
	public void onScroll(int state, int value) {
		// Idle and progress reports only repaint the percentage. Any other state is final, and
		// nulling the field before the alert both hides the percentage and makes a repeated final
		// report stop at the null check.
		NetLoader done = loader;
		if (done == null || state == NetLoader.STATE_IDLE || state == NetLoader.STATE_PROGRESS) {
			repaint();
			return;
		}
		loader = null;
		// Only the done state shows the downloaded text; every other final state shows the fixed
		// failure message.
		if (state == NetLoader.STATE_DONE) {
			MainMidlet.showAlert("Download", done.getText(), null, AlertType.INFO);
		} else {
			MainMidlet.showAlert("Download", "Download failed", null, AlertType.ERROR);
		}
	}

	public static boolean isSelectKey(int keyCode) {
		return keyCode == -5 || keyCode == KEY_5;
	}

	public static int stringWidth(String s, Font font) {
		return font.stringWidth(s);
	}

	// the lines of text that fit width in smallFont, broken at '\n' too
	public static String[] splitLines(String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		int space = -1;
		// The loop runs one step past the end so the tail is emitted like a line ended by '\n'.
		// Empty text therefore yields one empty line, and a trailing '\n' yields a final empty
		// line.
		for (int i = 0; i <= text.length(); i++) {
			if (i == text.length() || text.charAt(i) == '\n') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
			} else {
				if (text.charAt(i) == ' ') {
					space = i;
				}
				// The width is measured from start through i inclusive, and the i > start guard
				// keeps at least one character per line even when that character is wider than
				// width. The break goes at the last space inside the current line, and that space
				// is dropped. Example: if "ab c" is too wide, the line is "ab" and the next starts
				// at "c". With no space, the line ends just before i.
				if (i > start && smallFont.substringWidth(text, start, i + 1 - start) > width) {
					int end = space > start ? space : i;
					lines.addElement(text.substring(start, end));
					start = end == space ? end + 1 : end;
				}
			}
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * A filled panel gets the translucent panel fill and a black outline; an unfilled one gets
	 * only a yellow outline. Width - 1 keeps the outline inside width x height.
	 */
	public static void drawPanel(Graphics g, int x, int y, int width, int height, boolean filled) {
		if (filled) {
			drawBuffer(g, panelColor, x, y, width, height);
		}
		g.setColor(filled ? outlineColor : highlightColor);
		g.drawRect(x, y, width - 1, height - 1);
	}

	/**
	 * The outline colour is drawn at four one-pixel offsets, then the text on top. A recording
	 * Graphics therefore logs five lines per call, and the last one carries the text colour.
	 */
	public static void drawText(Graphics g, String s, int x, int y, int outline, int color) {
		g.setFont(smallFont);
		g.setColor(outline);
		g.drawString(s, x - 1, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(s, x + 1, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(s, x, y - 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(s, x, y + 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(color);
		g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
