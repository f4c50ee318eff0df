/*
 * Tests GameScreen's static drawing helpers on emulator images: digits cut from a font strip under
 * a clip, sprite sheets split into cells, sprite drawing with a transform, and translucent fills
 * split into strips. The phone is started once so the helpers run inside the emulator.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameScreenTest {

	@BeforeClass
	public static void device() throws Exception {
		Phone.start();
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0];
	}

	@Test
	public void drawDigitsTakesEachCharactersCellAndRestoresTheClip() {
		// the font strip: 0-9, '/', '+', '-', '=', each cell 2 x 2 of its own colour
		int[] strip = new int[28 * 2];
		// The strip's column i % 28 falls in cell (i % 28) / 2, which is coloured (cell + 1) *
		// 0x10; for example, column 20 is cell 10 ('/'), coloured 0xB0.
		for (int i = 0; i < strip.length; i++) {
			strip[i] = 0xFF000000 | ((i % 28) / 2 + 1) * 0x10;
		}
		Image target = Image.createImage(20, 2);
		Graphics g = target.getGraphics();
		// The clip starts at x = 1, so only the right column of the first character shows. The
		// checks read column i * 3 + 1, one column into each character's cell, with characters 3
		// pixels apart.
		g.setClip(1, 0, 15, 2);
		GameScreen.drawDigits(g, Image.createRGBImage(strip, 28, 2, false), "09/+-=", 0, 0, 2, 1);

		// The characters map to strip cells '/' 10, '+' 11, '-' 12 and '=' 13.
		int[] cells = { 0, 9, 10, 11, 12, 13 };
		for (int i = 0; i < cells.length; i++) {
			assertEquals("character " + i, 0xFF000000 | (cells[i] + 1) * 0x10, pixel(target, i * 3 + 1, 1));
		}
		// Column 2 lies between two cells and keeps the new image's white, and the clip must be as
		// set before the call.
		assertEquals(0xFFFFFFFF, pixel(target, 2, 0));
		assertEquals(1, g.getClipX());
		assertEquals(15, g.getClipWidth());
	}

	@Test
	public void splitImageCutsCellsInReadingOrderWithTheTransparentColourCleared() {
		int a = 0xFFAA0000, b = 0xFF00AA00, c = 0xFF0000AA, d = 0xFF777777;
		// The sheet is four 2 x 2 cells in reading order. Its top-left pixel is -1, which is also
		// set as the transparent colour, so it reads back as 0.
		int[] sheet = { -1, a, b, b, a, a, b, b, c, c, d, d, c, c, d, d };
		GameScreen.transparentColor = -1;
		Image[] cells = GameScreen.splitImage(Image.createRGBImage(sheet, 4, 4, false), 2, 2, -1);
		assertEquals(4, cells.length);
		assertEquals(0, pixel(cells[0], 0, 0));
		int[] colours = { a, b, c, d };
		for (int i = 0; i < 4; i++) {
			assertEquals("cell " + i, colours[i], pixel(cells[i], 1, 1));
		}
		// A last argument of 3 returns only the fourth cell, where -1 returned all four.
		Image[] selected = GameScreen.splitImage(Image.createRGBImage(sheet, 4, 4, false), 2, 2, 3);
		assertEquals(1, selected.length);
		assertEquals(d, pixel(selected[0], 0, 0));
	}

	@Test
	public void drawSpriteDrawsThroughTheCanvasSpriteWithTheTransform() throws Exception {
		Image target = Image.createImage(2, 1);
		Image image = Image.createRGBImage(new int[] { 0xFFFF0000, 0xFF0000FF }, 2, 1, false);
		// GameScreen is loaded through the MIDlet's class loader so the check below can find the
		// sprite on that loader's running screen. TRANS_MIRROR swaps the two pixels.
		Phone.midlet.getClass().getClassLoader().loadClass("GameScreen")
			.getMethod("drawSprite", Graphics.class, Image.class, int.class, int.class, int.class)
			.invoke(null, target.getGraphics(), image, 0, 0, Sprite.TRANS_MIRROR);
		assertNotNull(Phone.get(Phone.get("MainMidlet", "screen"), "sprite"));
		assertEquals(0xFF0000FF, pixel(target, 0, 0));
		assertEquals(0xFFFF0000, pixel(target, 1, 0));
	}

	@Test
	public void drawBufferFillsTranslucentlyAndLargeAreasInFourStrips() {
		// A 2 x 2 area fits the 16-int buffer and is drawn in one call. The full 8 x 8 area goes
		// out as four 8 x 2 strips at y 0, 2, 4 and 6.
		GameScreen.fillWidth = 8;
		GameScreen.screenHeight = 8;
		GameScreen.pixelBuffer = new int[16];
		Phone.Recorder g = new Phone.Recorder();
		GameScreen.drawBuffer(g, 0x80FF0000, 1, 2, 2, 2);
		GameScreen.drawBuffer(g, 0x80FF0000, 0, 0, 8, 8);
		assertEquals("rgb 1,2 2x2 true 80ff0000\n"
			+ "rgb 0,0 8x2 true 80ff0000\nrgb 0,2 8x2 true 80ff0000\nrgb 0,4 8x2 true 80ff0000\nrgb 0,6 8x2 true 80ff0000\n",
			g.log.toString());
	}
}
