/*
 * Moves a sprite along a row of cards and scrolls the row's view to follow it. startMove sets a
 * target cell. Each update then steps the runner 4 px with a small bounce until it passes the
 * target cell's centre. It then pauses 8 updates with sequence 1 looping and GameCanvas.busy set,
 * and sends that cell's first value to GameCanvas.instance.onAction; reaching the last cell sends
 * 9 instead.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RunnerSprite {

	public SpriteAnimation sprite;

	public CardRow row;

	public boolean moving = false;

	public boolean isFinish = false;

	/*target grid index*/
	public int targetIndex = 0;

	/*x offset inside the current grid*/
	private int offsetX = 0;

	/*vertical bounce offset*/
	public int offsetY = 0;

	public int gridIndex = 0;

	public int baseY = 0;

	public int countdown = 0;

	public int cardWidth = 0;

	public final int[] bounceOffsets = {3,2,0,-2,-3};

	public int bounceIndex = 0;

	public RunnerSprite(SpriteAnimation sprite, CardRow row, int baseY, int cardWidth) {
		this.sprite = sprite;
		this.row = row;
		this.baseY = baseY;
		this.cardWidth = cardWidth;
	}

	/**
	 * Refuses while a move is under way; a target past the row's end is clamped to the last cell.
	 */
	public final boolean startMove(int targetIndex) {

		if (moving) {
			System.out.println("Error:on my way!");
			return false;
		}

		if (targetIndex >= row.cells.length)	{
			targetIndex = row.cells.length - 1;
		}

		this.targetIndex = targetIndex;
		this.moving = true;

		return true;
	}

	public final void update() {
		if (isFinish) {
			countdown--;
			if (countdown <= 0) {
				fireEvent();

				GameCanvas.busy = false;

				isFinish = false;
				moving = false;
			}
		} else if ((gridIndex == targetIndex) && (offsetX > 0))	{
			offsetY = 0;
			offsetX = 0;
			countdown = 8;
			isFinish = true;

			GameCanvas.busy = true;

			// Repeats of -1 never count down to 0, so the sequence plays until replaced.
			sprite.play(1, SpriteAnimation.MODE_LOOP, -1);
		} else {
			offsetX += 4;
			// offsetX stays within half a card of the cell centre: with 40 px cards, 24 exceeds 20
			// and becomes -16 in the next cell.
			if (offsetX > (CardRow.cardWidth / 2))	{
				offsetX -= CardRow.cardWidth;
				gridIndex++;
				if (gridIndex >= row.cells.length - 1)	{
					gridIndex = row.cells.length - 1;
					reachEnd();
				}
			}

			/*add yPos*/
			offsetY += bounceOffsets[bounceIndex];
			// The five steps sum to zero, so offsetY returns to its start every fifth moving
			// update.
			bounceIndex = ++bounceIndex >= bounceOffsets.length ? 0 : bounceIndex;
		}

		/*map move*/
		int mapX = gridIndex * cardWidth + offsetX;
		// Centres the view on the runner, e.g. clip width 240 and mapX 150 give clipRect[0] 30,
		// and stops scrolling within half a view of the row's end.
		if (mapX >= (row.clipRect[2] / 2) ) {	/*pos x (center)*/
			if (mapX > (row.cells.length * cardWidth - row.clipRect[2] / 2) ) {	/*move end?*/
				return;
			}

			row.clipRect[0] = mapX - (row.clipRect[2] / 2);
		}
	}

	public final void draw(Graphics g) {
		int offsetX = gridIndex * cardWidth +(cardWidth / 2 ) + this.offsetX + 2/*add player sprite center*/;
		int offsetY = baseY + this.offsetY + 6;

		this.sprite.draw(offsetX, offsetY, g);
		GameCanvas.tickActors();

		if (this.sprite.currentSequence == 1 && isFinish) {
			Image img = GameCanvas.images[5];
			offsetY -= 35;

			GameCanvas.drawAnchoredImage(g, offsetX, offsetY, img,
					0, 0, img.getWidth(), img.getHeight() / 3,
					Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	private void reachEnd() {
		System.out.println("toFinalGrid");
		GameCanvas.busy = false;

		isFinish = false;
		moving = false;

		GameCanvas.instance.onAction(9);
	}

	private void fireEvent() {
		System.out.println("fireEvent = " + row.cells[gridIndex][0]);
		GameCanvas.instance.onAction(row.cells[gridIndex][0]);
	}
}
