/*
 * A selectable menu painted on a canvas: text labels and/or icons are laid out in a grid in
 * row-major order, and a window of rows rows starting at firstRow is drawn inside a panel. Key
 * presses move selected through the grid and scroll firstRow to keep it in view, while a select
 * key reports the index to MainMidlet.screen.onSelect. Icon highlights appear only for the list
 * held in the static activeList. When overlay is set, paint instead draws five icons on a wheel
 * that turns a few frames per key press.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuList
{
        public String[] labels;

	public String[] descriptions;
	public Image[] icons;

	public int originX;

	public int originY;

	public int rows;

	public int columns;

	public int cellWidth;

	public int cellHeight;

	/**
	 * Item index in row-major order, so index = row * columns + col.
	 */
	int selected;

	/**
	 * First grid row shown; rows rows are drawn starting from it.
	 */
	int firstRow;

	/**
	 * Number of grid rows needed for all items, rounded up.
	 */
	int totalRows;

	public boolean enabled;

	public boolean showFrame;

	public String[] headerLines;

	public boolean scrolling;

	/**
	 * Pixel shift applied to every cell for smooth scrolling, kept between 0 and cellHeight-1 by
	 * tickScroll.
	 */
	int scrollOffset;

	boolean pendingUpdate;

	boolean busy;

	int reserved;

	public int itemCount;


	public static final byte MODE_ACTIVE = 1;

	int backgroundColor;

	boolean visible;

	boolean wrap;

	int spacing;

	int[] cellXs;

	int[] cellYs;

	boolean resetOnShow;

	public byte textAlign;

	Image[] cellImages;

	public int leftMargin;

	public int topMargin;

	public Image overlay;

	public int padding;

	/**
	 * X coordinates of the 15 slots the wheel icons move through, paired by index with wheelY.
	 */
	public final int[] wheelX = new int[] {
		32, 22, 13, 7, 6, 9, 17, 27, 37, 47, 55, 58, 57, 51, 42
	};

	public final int[] wheelY = new int[] {
		135, 137, 144, 153, 163, 174, 182, 187, 187, 182, 174, 163, 153, 144, 137
	};

	/**
	 * Current slot of each of the five wheel icons; they start three slots apart and are moved by
	 * drawTouchWheel.
	 */
	public final int[] wheelIndex = new int[] { 0, 3, 6, 9, 12 };

	/**
	 * Wheel frames left to animate: positive turns icons toward lower slots, negative toward
	 * higher. Each key press sets it to 3 or -3, so every icon moves exactly three slots, onto its
	 * neighbour's place.
	 */
	int spinSteps;

	public boolean animated;

	public boolean longPressed;

	public boolean interactive;

	public boolean dirty;

	public int tick;

	public int headerOffset;

	public int[] cellColors;

	public byte lastItemState;

	/**
	 * Item that cannot be chosen and is not drawn highlighted; -2 matches no index.
	 */
	public byte lockedIndex;

	/**
	 * The one list that currently owns the highlight, set by activate.
	 */
	static MenuList activeList;

	public MenuList(String header, String[] items, int locationX, int locationY, int rows, int columns, int cellWidth)
	{
		longPressed = false;
		interactive = true;
		dirty = false;
		cellColors = null;
		lockedIndex = -2;
		selected = -1;
		enabled = true;
		showFrame = true;
		headerLines = null;
		pendingUpdate = false;
		busy = false;
		backgroundColor = 0xffffff;
		spacing = 2;
		resetOnShow = true;
		labels = items;
		// setLayout resets cellWidth to 35, so the given width is applied only after it.
		setLayout(labels == null ? 0 : labels.length, locationX, locationY, rows, columns);
		this.cellWidth = cellWidth;
		if (header != null)
			headerLines = MainCanvas.splitLines(header, getWidth() - 2 * 8);
		resetSelection();
		activate();
	}

	public MenuList(Image[] images, int locationX, int locationY, int rows, int columns)
	{
		longPressed = false;
		interactive = true;
		dirty = false;
		cellColors = null;
		lockedIndex = -2;
		selected = -1;
		enabled = true;
		showFrame = true;
		headerLines = null;
		pendingUpdate = false;
		busy = false;
		backgroundColor = 0xffffff;
		spacing = 2;
		resetOnShow = true;
		icons = images;
		// This constructor does not call activate, so the list stays inactive and hidden until
		// activate or setVisible is called.
		setLayout(icons.length, locationX, locationY, rows, columns);
		resetSelection();
	}

	public void centerHorizontally()
	{
		originX = (GameScreen.fillWidth - getWidth()) / 2;
	}

	public void centerVertically()
	{
		originY = (GameScreen.screenHeight - getHeight()) / 2;
	}

	public void setCellPositions(int[] xs, int[] ys)
	{
		cellXs = xs;
		cellYs = ys;
	}

	public int getWidth()
	{
		// 4 px border on each side, e.g. 3 columns of 35 px give 8 + 105 = 113.
		return 2 * 4 + cellWidth * columns;
	}

	public int getHeight()
	{
		int headerHeight = 0;
		if (headerLines != null)
			headerHeight = headerLines.length * 14;
		// 16 px of padding plus 14 px per header line, e.g. 4 rows of 20 px with 2 header lines
		// give 16 + 80 + 28 = 124.
		return 2 * 8 + cellHeight * rows + headerHeight;
	}

	private void setLayout(int itemCount, int locationX, int locationY, int rows, int columns)
	{
		originX = locationX;
		originY = locationY;
		this.rows = rows;
		this.columns = columns;
		cellWidth = 35;
		cellHeight = 20;
		this.itemCount = itemCount;
		// Ceiling division: 7 items in 3 columns give 7/3 = 2, and since 2*3 < 7 this becomes 3
		// rows.
		totalRows = itemCount / this.columns;
		if (totalRows * this.columns < itemCount)
		{
			totalRows++;
		}
	}

	public void resetSelection()
	{
		tick = 0;
		firstRow = 0;
		selected = 0;
	}

	protected final void notifySelected(int index, int keyCode)
	{
		MainMidlet.screen.onSelect(this, index, keyCode);
	}

	public void activate()
	{
		activeList = this;
		setVisible(true);
	}

	public void setVisible(boolean visible)
	{
		// The list is re-centred on every visibility change, hiding included.
		if (resetOnShow)
			centerHorizontally();
		this.visible = visible;
	}

	public boolean isActive()
	{
		return activeList == this;
	}

	public void paint(Graphics g)
	{
		// Capped so it never wraps; the wheel tooltip uses tick % 5 to bob.
		tick++;
		if (tick >= 10000)
			tick = 10000;
		if (!visible)
			return;
		if (overlay != null)
			drawTouchWheel(g);
		else
		{
			int headerHeight = 0;
			if (headerLines != null)
				headerHeight = 3 * headerLines.length * 6 + 2 * 1;
			headerHeight += headerOffset;
			if (showFrame)
			{
				int sideMargin = 2 * 4;
				// Without a grid or labels the frame margin shrinks from 8 to 6 px.
				if (rows == 0 || columns == 0 || labels == null)
				{
					sideMargin--;
					sideMargin--;
				}

				// The frame starts 2 px outside the origin and is cellWidth*columns + 12 px wide.
				MainCanvas.drawPanel(g, originX - 2, originY - 2, 2 * 3 + cellWidth * columns + 2 * 3, cellHeight * rows + sideMargin + headerHeight + 2 * 3, true);
			}
			if (headerLines != null)
				for (int i = 0; i < headerLines.length; i++)
				{
					g.setColor(0);
					MainCanvas.drawText(g, headerLines[i], originX + (2 + 6), originY + i * (14 + 4) + (1 + 4) + headerOffset, MainCanvas.outlineColor, MainCanvas.textColor);
				}


			if (scrolling)
				g.setClip(originX + 3, originY + 3, getWidth() - 2 * 3, getHeight() - 2 * 3);

			int offset = 0;
			// Only the visible window is drawn: with 3 columns, row 2, col 1 is item 7.
			for (int row = firstRow; row < firstRow + rows; row++)
			{
				for (int col = 0; col < columns; col++)
				{
					int cellX = originX + cellWidth * col + offset;
					int cellY = originY + cellHeight * (row - firstRow) + offset;
					int index = row * columns + col;
					int color = -1;
					if (icons != null)
					{
						if (index < icons.length)
						{

							// cellImages[0] is drawn behind every icon and cellImages[1] behind
							// the selected one; without cellImages a panel marks the selection.
							if (cellImages != null)
								GameScreen.drawImageAt(g, cellImages[0], cellX + offset + (cellWidth - icons[index].getWidth() - 1) / 2, cellY + headerHeight - scrollOffset + (cellHeight - icons[index].getHeight() - 1) / 2);
							if (selected == index && activeList == this)
								if (icons[index] != null)
								{
									if (cellImages == null)
										MainCanvas.drawPanel(g, cellX + offset + 2 + (cellWidth - icons[index].getWidth() - 1) / 2, cellY + headerHeight - scrollOffset + 2 + (cellHeight - icons[index].getHeight() - 1) / 2, icons[index].getWidth() + 5, icons[index].getHeight() + 5, false);
									else
                                                                            GameScreen.drawImageAt(g, cellImages[1], cellX + offset + (cellWidth - icons[index].getWidth() - 1) / 2, cellY + headerHeight - scrollOffset + (cellHeight - icons[index].getHeight() - 1) / 2);
								}
								else
									MainCanvas.drawPanel(g, cellX + offset + 4, cellY + headerHeight - scrollOffset + 3, cellWidth, cellHeight, true);
							if (selected == index && activeList == this)
							{
								g.setColor(MainCanvas.highlightColor);
								// Custom positions in cellXs and cellYs are looked up by row, not
								// by item index.
								if (cellXs != null)
									g.drawRoundRect(cellXs[row], cellYs[row], 20, 20, 3, 3);
							}

							if (cellXs == null)
							{
								if (icons[index] != null)
								{
									int delta = 0;
									if (labels == null)
										delta = (cellWidth - icons[index].getWidth() - 1) / 2;
									GameScreen.drawImageAt(g, icons[index], cellX + offset + 5 + delta, cellY + headerHeight - scrollOffset + 5 + (cellHeight - icons[index].getHeight() - 1) / 2);
									if (cellColors != null)
										g.setColor(color);
									if (color > 0 && color != MainCanvas.textColor)
										g.fillRect(cellX + offset + (1 + 4) + (cellWidth - icons[index].getWidth() - 1) / 2, cellY + headerHeight - scrollOffset + (1 + 4) + (cellHeight - icons[index].getHeight() - 1) / 2, 3, 3);
								}
                                                        }
							else
							{
								if (icons[index] != null)
								{
									GameScreen.drawImageAt(g, icons[index], cellXs[row] + (20 - icons[index].getWidth() - 1) / 2 + 1, cellYs[row] + (20 - icons[index].getHeight()) / 2 + 1);
                                                                        g.setColor(color);
									if (color > 0 && color != MainCanvas.textColor)
										g.fillRect(cellXs[row] + (20 - icons[index].getWidth() - 1) / 2 + 1, cellYs[row] + (20 - icons[index].getHeight()) / 2 + 1, 3, 3);
								}
							}
						}
						else if (selected == index && activeList == this)
							MainCanvas.drawPanel(g, cellX + offset + 4, cellY + headerHeight - scrollOffset + 3, cellWidth, cellHeight, true);
					}
					if (labels != null)
					{
						int delta = 0;
						g.setColor(0);
						if (enabled && selected == index)
							MainCanvas.drawPanel(g, cellX + offset + 4, cellY + headerHeight - scrollOffset + 2, cellWidth, cellHeight + 3, false);
						if (textAlign == 1 && index < labels.length)
							delta = (cellWidth * columns - MainCanvas.stringWidth(labels[index], GameScreen.smallFont)) / 2 - (2 + 3);
						int fontColor = MainCanvas.textColor;
						// The selected label is highlighted unless it is locked; a disabled list
						// always uses the normal text color.
						if (selected == index && lockedIndex != index)
							fontColor = MainCanvas.highlightColor;
						if (!enabled)
							fontColor = MainCanvas.textColor;
						if (textAlign == 1 && index < labels.length)
							delta = (cellWidth * columns - MainCanvas.stringWidth(labels[index], GameScreen.smallFont)) / 2 - (2 + 3);
						// With icons present, text is shifted right by the first icon's width plus
						// 5 px.
						if (icons != null)
							delta += icons[0].getWidth() + (2 + 3);
						if (index < labels.length)
						{
							// For the last label the graphics color follows lastItemState: -1
							// gives minusColor, 1 gives plusColor, and any other value keeps the
							// color set earlier.
							if (index == labels.length - 1)
								if (lastItemState == -1)
									g.setColor(MainCanvas.minusColor);
								else if (lastItemState == 1)
									g.setColor(MainCanvas.plusColor);
							MainCanvas.drawText(g, labels[index], cellX + offset + 9 + delta, cellY + headerHeight - scrollOffset + 5, MainCanvas.outlineColor, fontColor);
						}
					}
					// The description is drawn as a 23 px tooltip just above the selected cell.
					if (selected == index && descriptions != null)
					{
						MainCanvas.drawPanel(g, cellX, cellY + headerHeight - (2 + 21), MainCanvas.stringWidth(descriptions[index], GameScreen.smallFont) + (2 + 2), 2 + 21, true);
						MainCanvas.drawText(g, descriptions[index], cellX + (3), cellY + headerHeight - (2 + 2 + 16), MainCanvas.outlineColor, MainCanvas.textColor);
					}
				}
			}
			g.setClip(0, 0, GameScreen.fillWidth, GameScreen.screenHeight);
		}
	}

	public int getSelectedIndex()
	{
		// Falls back to 0 when the list is empty or selected is past the end.
		if (itemCount > 0 && selected < itemCount)
			return selected;
		return 0;
	}

	public void handleKey(int keyCode)
	{
		if (enabled)
		{
			// A select key reports the current index unless it is locked, and the key then still
			// goes through the movement switch below.
			if (MainCanvas.isSelectKey(keyCode) && (getSelectedIndex() >= 0 || getSelectedIndex() < itemCount) && getSelectedIndex() != lockedIndex)
				notifySelected(getSelectedIndex(), keyCode);
			

                    switch(keyCode)
                    {
                    // 右方向键或数字键6
                    case -4:
                    case GameScreen.KEY_6:
				// In a single column nothing moves, while the animated wheel cycles selected
				// through 0..4 and starts a spin, but only once the previous spin has ended.
				if (columns <= 1 || animated)
				{
					if (animated && spinSteps == 0)
					{
						selected++;
						if (selected > 4)
							selected = 0;
						spinSteps = 3;
					}
					break;
				}
				// Without wrap the view scrolls down once the selection passes the middle of the
				// visible rows, and moving right from the last item jumps to the first. With wrap,
				// a step that would start the next row is undone.
				if (selected < itemCount - 1)
				{
					selected++;
					if (wrap)
					{
						if (selected % columns == 0)
							selected--;
					}
					else if (totalRows - firstRow > rows && selected / columns - firstRow >= rows / 2)
						firstRow++;
				} else
				{
					if (!wrap)
					{
						selected = 0;
						firstRow = 0;
					}
				}
				break;

			// 左方向键或数字键4
			case -3:
			case GameScreen.KEY_4:
					if (columns <= 1 || animated)
					{
						if (animated && spinSteps == 0)
						{
							selected--;
							if (selected < 0)
								selected = 4;
							spinSteps = -3;
						}
						break;
					}
					if (selected >= 1)
					{
						selected--;
						// The rest applies only when the step left crossed from a row start onto
						// the end of the previous row: wrap undoes it, otherwise the view may
						// scroll up.
						if (selected % columns != columns - 1)
							break;
						if (wrap)
						{
							selected++;
							break;
						}
						if (totalRows > rows && selected / columns - firstRow <= rows / 2 && firstRow > 0)
							firstRow--;
						break;
					}
					if (wrap)
						break;
					// From item 0 without wrap the selection jumps to the last item and the window
					// shows the final rows, e.g. totalRows 6 and rows 4 give firstRow 2.
					selected = itemCount - 1;
					if (totalRows > rows)
						firstRow = totalRows - rows;
					else
						firstRow = 0;
					break;

                    // 下方向键或数字键8
                    case -2:
                    case GameScreen.KEY_8:
				if (totalRows <= 1)
					break;
				// The view scrolls before moving once the selection sits on the last visible row.
				if (totalRows - firstRow > rows && selected / columns - firstRow >= rows - 1)
					firstRow++;
				selected += columns;
				if (selected > itemCount - 1)
				{
					if (wrap)
						selected -= columns;
					else
					{
						firstRow = 0;
						// Past the end the selection returns to the top row in the same column,
						// e.g. 7 items in 3 columns: 5 + 3 = 8 > 6, so selected = 8 % 3 = 2.
						selected %= columns;
					}
				}
				break;

			// 上方向键或数字键2
			case -1:
			case GameScreen.KEY_2:
				if (totalRows > 1)
				{
					if (firstRow > 0 && selected / columns - firstRow <= 0)
						firstRow--;
					if (selected >= columns)
					{
						selected -= columns;
						break;
					}
					if (!wrap)
					{
						// From the top row the selection goes to the same column in the last row,
						// or to the last item if that row is too short. For example, 8 items in 3
						// columns give lastCol 1: col 0 goes to 6 and col 2 goes to 7.
						int col = selected % columns;
						int lastCol = (itemCount - 1) % columns;
						if (col >= lastCol)
							selected = itemCount - 1;
						else
							selected = (itemCount - 1 + col) - lastCol;
						if (rows > totalRows)
							firstRow = 0;
						else
							firstRow = totalRows - rows;
					}
				}
				break;
                    default:
				break;
                    }
		}
	}

	public void tickScroll()
	{
		// Moves one pixel per call; after a full cell height it resets and advances firstRow,
		// stopping once the last rows are in view.
		if (scrolling && firstRow < totalRows - rows)
		{
			scrollOffset++;
			if (scrollOffset >= cellHeight)
			{
				scrollOffset = 0;
				firstRow++;
			}
		}
	}

	private void drawTouchWheel(Graphics g)
	{
		int touchwheelx = 5;
		int touchwheely = -24;
		// The overlay is drawn 5 px right of and 14 px above the origin.
		g.drawImage(overlay, originX + touchwheelx, originY + touchwheely + 2 * 5, 0);
		if (spinSteps == 0)
		{
			// When idle, the icons are drawn at their slots and the description tooltip bobs up to
			// 4 px with tick.
			for (int index = 0; index < 5; index++)
			{
				g.drawImage(icons[index], wheelX[wheelIndex[index]], wheelY[wheelIndex[index]], 0);
			}

			if (descriptions != null)
			{
				MainCanvas.drawPanel(g, wheelX[wheelIndex[selected]] - (MainCanvas.stringWidth(descriptions[selected], GameScreen.smallFont) + 4) / 2 + 7, (wheelY[wheelIndex[selected]] - 20) + tick % 5, MainCanvas.stringWidth(descriptions[selected], GameScreen.smallFont) + 4, 23, true);
				MainCanvas.drawText(g, descriptions[selected], wheelX[wheelIndex[selected]] - MainCanvas.stringWidth(descriptions[selected], GameScreen.smallFont) / 2 + 7, (wheelY[wheelIndex[selected]] - 17) + tick % 5, 0, MainCanvas.textColor);
			}
		}
		if (spinSteps > 0)
		{
			for (int index = 0; index < 5; index++)
			{
				// Each spin frame moves every icon one slot, wrapping between 0 and 14.
				wheelIndex[index]--;
				if (wheelIndex[index] < 0)
					wheelIndex[index] = 14;
				g.drawImage(icons[index], wheelX[wheelIndex[index]], wheelY[wheelIndex[index]], 0);
			}

			spinSteps--;
		}
		if (spinSteps < 0)
		{
			for (int index = 0; index < 5; index++)
			{
				wheelIndex[index]++;
				if (wheelIndex[index] > 14)
					wheelIndex[index] =  0;
				g.drawImage(icons[index], wheelX[wheelIndex[index]], wheelY[wheelIndex[index]], 0);
			}

			spinSteps++;
		}
	}

}
