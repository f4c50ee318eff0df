/*
 * Full-screen MIDP canvas that holds shared static drawing helpers and does no painting of its
 * own: paint is empty, and each helper takes the Graphics it draws into. Solid rectangles come
 * from one shared pixelBuffer. bufferFillColor records the color the buffer holds, so drawBuffer
 * refills it only when the color changes. drawDigits draws characters from a horizontal glyph
 * strip by clipping, and drawSprite reuses a single Sprite held on MainMidlet.screen. splitImage
 * cuts a sheet into cells and makes pixels equal to transparentColor, which detectTransparentColor
 * sets, fully transparent.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GameScreen extends Canvas
{
    static final int pageMargin = 20;
    static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    static int spacingLarge = 6;
    static int spacingSmall = 3;
    static int paddingLarge = 5;
    static int paddingSmall = 2;
    static int borderWidth = 1;
    /**
     * Pixel value that splitImage turns into a transparent pixel; it stays 0 until
     * detectTransparentColor succeeds.
     */
    static int transparentColor;

    public GameScreen() {
	// Full-screen mode lets the canvas use as much of the display as the device allows.
	setFullScreenMode(true);
    }

    public static int fillColorA;
    public static int fillColorB;
    /**
     * drawBuffer switches to strips when the width equals this value and the height is over a
     * quarter of screenHeight.
     */
    public static int fillWidth;
    public static int tileSize = 15;

    public static int cursorX;
    public static int cursorY;
    public static int gridSize = 15;
    /**
     * Color that every entry of pixelBuffer holds at present; 0 matches a newly allocated int
     * array, so a first call with color 0 skips the refill.
     */
    public static int bufferFillColor = 0;
    /**
     * ARGB scratch buffer shared by drawBuffer, fillTen and fillBlock; it must be allocated before
     * any of them runs, and its length limits the area drawBuffer can draw in one call.
     */
    public static int pixelBuffer[];

    /**
     * In this class only drawBuffer reads it, as the strip threshold height > screenHeight / 4.
     */
    public static int screenHeight;

    /**
     * Fills the rectangle by blitting the shared buffer with alpha processing, so the alpha byte
     * of color decides how much shows through. A refill costs a pass over the whole buffer, which
     * is why the last fill color is remembered.
     */
    public static void drawBuffer(Graphics g, int color, int x, int y, int width, int height) {
	if (bufferFillColor != color) {
	    for (int i = 0; i < pixelBuffer.length; i++) {
		pixelBuffer[i] = color;
	    }
	    bufferFillColor = color;
	}
	// large areas are drawn in four horizontal strips
	boolean stripped = false;
	// Strips are used for a tall area of width fillWidth, or when the area needs more pixels than
	// the buffer holds; each strip needs only width * (height >> 2) entries.
	if ((height > (screenHeight >> 2) && width == fillWidth) ||  (width * height > pixelBuffer.length)) {
	    stripped = true;
	}

	if (stripped) {
	    int offset = 0;
	    // Every strip reads from offset 0 with scan length width, which works because the buffer
	    // holds a single color; for height 100 the strips start at y, y + 25, y + 50 and y + 75,
	    // each 25 rows high.
	    for (int i = 0; i < 4; i++) {
		g.drawRGB(pixelBuffer, offset, width, x, y + (height >> 2) * i, width, height >> 2, true);
	    }
	} else {
		// This branch runs only when width * height fits in the buffer, so drawRGB stays within
		// the array.
		g.drawRGB(pixelBuffer, 0, width, x, y, width, height, true);
	}
    }


    /**
     * Writes color into ten consecutive entries starting at offset; the caller's offset does not
     * move, and offset + 10 must not exceed the buffer length.
     */
    public static void fillTen(int offset, int color) {
	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;
	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;
    }

    /**
     * Works like fillTen but writes 100 consecutive entries: twelve rows of eight assignments plus
     * four more.
     */
    public static void fillBlock(int offset, int color) {
	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	
	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	
	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	
	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	
	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	
	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	
	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	
	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	
	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	
	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	
	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	
	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	
	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	pixelBuffer[offset++] = color;	
    }

    /**
     * Draws each character of digits from the strip image font, in which glyph n takes columns n *
     * fontWidth to n * fontWidth + fontWidth - 1; characters are placed fontWidth + step apart,
     * starting at x.
     */
    public static void drawDigits(Graphics g, Image font, String digits, int x , int y, int fontWidth, int step) {
	int numOfDigits = digits.length();
	int d = -1;
	int ox = -1;
	int oy = -1;
	String s = null;

	int clipX = g.getClipX();
	int clipY = g.getClipY();
	int clipWidth = g.getClipWidth();
	int clipHeight = g.getClipHeight();

	for (int i=0; i<numOfDigits; i++) {
	    s = digits.substring(i, i + 1);
	    // For a one-character string, String.hashCode equals the character's code, for example 48
	    // for '0'.
	    d = s.hashCode();

	    ox = i * (fontWidth + step) + x;
	    oy = y;

	    // '/', '+' and '-' follow the digits in the font strip
	    if (d == 47) {
		d = 58;
	    }
	    if (d == 43) {
		d = 59;
	    }
	    if (d == 45) {
		d = 60;
	    }
	    // '=' keeps its code 61, so the shift below maps it to glyph 13.
	    if (d == 61) {
		d = 61;
	    }

	    // Shift to a glyph index: '0' to '9' give 0 to 9, '/' gives 10, '+' gives 11 and '-' gives
	    // 12.
	    d -= 48;

	    // Clip to one glyph cell, so the rest of the strip, which is drawn to the left and right
	    // of it, stays hidden.
	    g.setClip(ox, oy, fontWidth, font.getHeight());
	    g.clipRect(ox, oy, fontWidth, font.getHeight());

	    // The strip is moved left by d glyphs so that glyph d lands in the cell. For example, with
	    // x = 10, fontWidth = 8 and step = 1, a second character '2' gives ox = 19, and the strip
	    // is drawn at x 3, which shows strip columns 16 to 23.
	    g.drawImage(font, ox - (d * fontWidth), oy , Graphics.TOP | Graphics.LEFT);

	}
	// Restore the clip saved before the loop, so later drawing is not confined to the last glyph
	// cell.
	g.setClip(clipX, clipY, clipWidth, clipHeight);
	g.clipRect(clipX, clipY, clipWidth, clipHeight);

    }

    public void paint(Graphics g) {
    }

    /**
     * A null image is ignored, so a caller can pass an image that never loaded.
     */
    public static void drawImageAt(Graphics g, Image image, int x, int y) {
	if (image != null) {
	    g.drawImage(image, x , y, Graphics.TOP | Graphics.LEFT);
	}
    }

    /**
     * Draws img with a Sprite transform at x, y. The single Sprite on MainMidlet.screen is created
     * on first use; after that it only gets the new image, with the whole image as its one frame.
     */
    public static void drawSprite(Graphics g, Image img, int x, int y, int transform) {
	if (MainMidlet.screen.sprite == null) {
	    MainMidlet.screen.sprite = new Sprite(img, img.getWidth(), img.getHeight());
	} else {
	    MainMidlet.screen.sprite.setImage(img, img.getWidth(), img.getHeight());
	}
	MainMidlet.screen.sprite.setTransform(transform);
	// The position is set after the transform, so the top-left corner of the transformed sprite
	// ends up at x, y.
	MainMidlet.screen.sprite.setPosition(x, y);
	MainMidlet.screen.sprite.paint(g);
    }

    /**
     * Number keys, '*' and '#' use their character codes; -1 means no key, and -2 to -7 stand for
     * up, down, left, right, fire and soft key.
     */
    static final byte KEY_0 = '0';
    static final byte KEY_1 = '1';
    static final byte KEY_2 = '2';
    static final byte KEY_3 = '3';
    static final byte KEY_4 = '4';
    static final byte KEY_5 = '5';
    static final byte KEY_6 = '6';
    static final byte KEY_7 = '7';
    static final byte KEY_8 = '8';
    static final byte KEY_9 = '9';

    static final byte KEY_STAR = '*';
    static final byte KEY_POUND = '#';
    static final byte KEY_NONE = (byte) -1;
    static final byte KEY_UP_CODE = (byte) -2;
    static final byte KEY_DOWN_CODE = (byte) -3;
    static final byte KEY_LEFT_CODE = (byte) -4;
    static final byte KEY_RIGHT_CODE = (byte) -5;
    static final byte KEY_FIRE_CODE = (byte) -6;
    static final byte KEY_SOFT_CODE = (byte) -7;

    /**
     * Stores in transparentColor the pixel value the device reports for a new 1x1 mutable image. A
     * reported opaque black is replaced with opaque white, and any exception leaves
     * transparentColor unchanged.
     */
    void detectTransparentColor() {
	try {
	    Image transImg = Image.createImage(1, 1);
	    int[] imgArray = new int [transImg.getWidth() * transImg.getHeight()];

	    transImg.getRGB(imgArray, 0, transImg.getWidth(), 0, 0, transImg.getWidth(), transImg.getHeight());
	    transparentColor = imgArray[0];
	    if (transparentColor == 0xFF000000) {
		transparentColor = 0xFFFFFFFF;
	    }
	} catch (Exception e) {
	}
    }
    

    /**
     * Cuts sourceImg into (width / cellWidth) * (height / cellHeight) cells in row-major order and
     * sets pixels equal to transparentColor to 0. If selectedCell names an existing cell, only
     * that cell is returned, in a one-element array. A negative or too large selectedCell returns
     * every cell, and a null source returns null.
     */
    public static Image[] splitImage(Image sourceImg, int cellWidth, int cellHeight, int selectedCell) {
	if (sourceImg == null) {
	    return null;
	}
	Image[] imgList = null;
	int cellOffset = 0;
	Image[] tempImgList;
	imgList = new Image[(sourceImg.getWidth() / cellWidth) * (sourceImg.getHeight() / cellHeight)];
	int cellIdx = 0;

	for (cellIdx = 0; cellIdx < (sourceImg.getWidth() / cellWidth) * (sourceImg.getHeight() / cellHeight); cellIdx++) {

	    imgList[cellIdx] = Image.createImage(cellWidth, cellHeight);

	    // cellOffset runs 0, -cellWidth, -2 * cellWidth and so on, and Java's truncating % and /
	    // turn it into a negative draw position. With width 30 and 10x10 cells, cell 1 is drawn at
	    // (-10, 0) and shows columns 10 to 19, while cell 3 is drawn at (0, -10) and shows the
	    // first cell of the second row.
	    int drawX = cellOffset % sourceImg.getWidth();
	    int drawY = cellHeight * (cellOffset / sourceImg.getWidth());

	    if (selectedCell >= 0 && selectedCell == cellIdx) {
		tempImgList = new Image[1];
		tempImgList[0] = Image.createImage(cellWidth, cellHeight);
		tempImgList[0].getGraphics().drawImage(sourceImg, drawX, drawY, Graphics.TOP | Graphics.LEFT);

		int[] imgArray = new int [cellWidth * cellHeight];
		tempImgList[0].getRGB(imgArray, 0, cellWidth, 0, 0, cellWidth, cellHeight);

		for (int i = 0; i < imgArray.length; i++) {
		    if (imgArray[i] == transparentColor) {
			imgArray[i] = 0;
		    }
		}
		tempImgList[0] = Image.createRGBImage(imgArray, cellWidth, cellHeight, true);
		return tempImgList;
	    } else {
		imgList[cellIdx].getGraphics().drawImage(sourceImg, drawX, drawY, Graphics.TOP | Graphics.LEFT);
	    }

	    int[] tempArray = new int [cellWidth * cellHeight];
	    imgList[cellIdx].getRGB(tempArray, 0, cellWidth, 0, 0, cellWidth, cellHeight);
	    for (int m = 0; m < tempArray.length; m++) {
		if ((tempArray[m] == transparentColor)) {
		    tempArray[m] = 0;
		}
	    }
	    // With processAlpha set to true, the zeroed pixels become fully transparent.
	    imgList[cellIdx] = Image.createRGBImage(tempArray, cellWidth, cellHeight, true);
	    cellOffset = cellOffset - cellWidth;
	}
	return imgList;
    }
}
