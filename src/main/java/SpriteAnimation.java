/*
 * Loads a frame animation from a binary stream and draws it from image sheets held in
 * ImageCache.images. The constructor reads three tables in order: sheet regions, part groups that
 * place flipped regions relative to a group origin, and sequences of frames. Each frame names a
 * part group with a position, delay and flip. play selects a sequence, update advances its frame
 * by the frame delays and repeat count, and draw renders the current frame through drawPart, which
 * combines the sequence, frame and part flips.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimation {
	/**
	 * One entry per region: x, y, width and height within its sheet.
	 */
	public short[][] regions;
	/**
	 * parts[k][p]: sheet index, region index, flip, and x and y of part p within group k.
	 */
	public short[][][] parts;
	/**
	 * offsets[k]: total width and height of group k, used to mirror positions when flipped.
	 */
	public short[][] offsets;
	/*sequences[k][p]: x, y, delay, flip, part group index*/
	public short[][][] sequences;

	public int[] order;
	public short[] sequenceFlips;

	public int width;
	public int height;

	public int currentSequence;
	public int ticks;
	public int frameIndex;

	public static int MODE_LOOP = 2;
	public static int MODE_STOP = 3;

	/**
	 * Counts down once per completed pass; 0 stops update, and a negative start never reaches 0.
	 */
	public int repeatsLeft = 1;
	public int mode = MODE_LOOP;
	public boolean finished = false;

	public SpriteAnimation() {}

	public SpriteAnimation(byte[][] mapping, InputStream is, int offsetX, int offsetY, int width, int height){
		int i, j, k, l;

		this.width = width;
		this.height = height;

		byte[] nbuff = new byte[16];

		// Each of the three tables is stored as a count followed by that many entries.
		i = ImageCache.readShort(is);
		this.regions = new short[i][];
		short[][] regions = this.regions;

		for (j = 0; j < i; j++) {
			regions[j] = new short[4];

			regions[j][0] = ImageCache.readShort(is);
			regions[j][1] = ImageCache.readShort(is);
			regions[j][2] = ImageCache.readShort(is);
			regions[j][3] = ImageCache.readShort(is);
		}

		/* 这里只放偏移和区域*/
		j = ImageCache.readShort(is);
		this.parts = new short[j][][];
		this.offsets = new short[j][];
		short[][][] parts = this.parts;
		for (k = 0; k < j; k++) {
			l = ImageCache.readShort(is);

			this.offsets[k] = new short[2];
			this.offsets[k][0] = ImageCache.readShort(is);
			this.offsets[k][1] = ImageCache.readShort(is);

			parts[k] = new short[l][];

			for (int p = 0; p < l; p++) {
				parts[k][p] = new short[5];

				try {
					// Only the second of the two bytes read is used, as the key looked up in
					// mapping.
					is.read(nbuff, 0, 2);
				} catch (Exception e) {
				}

				// An id missing from mapping falls back to sheet 0; & 0x00FF reads the mapped byte
				// as unsigned.
				int idx =0;
				for (short u = 0; u < mapping.length; u++) {
					if (mapping[u][0] == nbuff[1]) {
						idx = mapping[u][1];
						break;
					}
				}

				parts[k][p][0] = (short)(idx & 0x00FF);

				parts[k][p][1] = ImageCache.readShort(is);
				parts[k][p][2] = (short)(ImageCache.readShort(is) & 3); /*图片翻转 0,1,2,3*/
				parts[k][p][3] = ImageCache.readShort(is);
				parts[k][p][4] = ImageCache.readShort(is);
			}
		}

		/* 动作部分*/
		j = ImageCache.readShort(is);

		this.sequences = new short[j][][];
		this.order = new int[j];
		this.sequenceFlips = new short[j];
		short[][][] sequences = this.sequences;

		for (k = 0; k < j; k++) {
			this.order[k] = k;

			l = ImageCache.readShort(is);
			this.sequenceFlips[k] = (short)(ImageCache.readShort(is) & 3); /*动画用的是前2bit*/

			sequences[k] = new short[l][];

			for (int p = 0; p < l; p++) {
				sequences[k][p] = new short[5];

				/*调整坐标*/
				sequences[k][p][0] = (short)(ImageCache.readShort(is) - offsetX);
				sequences[k][p][1] = (short)(ImageCache.readShort(is) - offsetY);

				sequences[k][p][2] = ImageCache.readShort(is); /*delay*/
				sequences[k][p][3] = (short)(ImageCache.readShort(is) & 3);/*翻转方向*/
				sequences[k][p][4] = ImageCache.readShort(is); /*索引*/
			}
		}

		// No sequence is selected yet, so play must run before draw or update index into
		// sequences.
		currentSequence = -1;
	}

	private void drawPart(int x, int y, int imgIdx, Graphics g, int flip) {
		DirectGraphics direct = DirectUtils.getDirectGraphics(g);

		// flip starts as the sequence flip, bit 0 horizontal and bit 1 vertical. Flipped frames
		// mirror their position within width or height.
		switch (flip) {
		case 0:
			x += sequences[currentSequence][frameIndex][0];
			y += sequences[currentSequence][frameIndex][1];
			break;
		case 1:
			// A horizontal flip mirrors the frame within width: width 40, frame x 5 and group
			// width 20 put the group at x + 15.
			x -= sequences[currentSequence][frameIndex][0]  + offsets[sequences[currentSequence][frameIndex][4]][0] - width;
			y += sequences[currentSequence][frameIndex][1];
			break;
		case 2:
			x += sequences[currentSequence][frameIndex][0];
			y -= sequences[currentSequence][frameIndex][1] + offsets[sequences[currentSequence][frameIndex][4]][1] - height;
			break;
		case 3:
			x -= sequences[currentSequence][frameIndex][0] + offsets[sequences[currentSequence][frameIndex][4]][0] - width;
			y -= sequences[currentSequence][frameIndex][1] + offsets[sequences[currentSequence][frameIndex][4]][1] - height;
			break;
		}

		/*帧动画的修正值*/
		int frameFlip = sequences[currentSequence][frameIndex][3];
		// Parts are laid out by the frame flip alone, but each is drawn with the sequence and
		// frame flips combined with its own.
		flip ^= sequences[currentSequence][frameIndex][3];

		for (int i = 0; i < parts[imgIdx].length; i++) {
			int tx = 0;
			int ty = 0;

			switch (frameFlip) {
			case 0:
				tx = x + parts[imgIdx][i][3];
				ty = y + parts[imgIdx][i][4];
				break;
			case 1:
				tx = x + offsets[imgIdx][0] - parts[imgIdx][i][3] - regions[parts[imgIdx][i][1]][2];
				ty = y + parts[imgIdx][i][4];
				break;
			case 2:
				tx = x + parts[imgIdx][i][3];
				ty = y + offsets[imgIdx][1] - parts[imgIdx][i][4] - regions[parts[imgIdx][i][1]][3];
				break;
			case 3:
				tx = x + offsets[imgIdx][0] - parts[imgIdx][i][3] - regions[parts[imgIdx][i][1]][2];
				ty = y + offsets[imgIdx][1] - parts[imgIdx][i][4] - regions[parts[imgIdx][i][1]][3];//offsets[0]表示此帧中的个图片零件总宽，[1]表示高
				break;
			}

			Image img = (Image)ImageCache.images.elementAt(parts[imgIdx][i][0]);

			switch (flip ^ parts[imgIdx][i][2]) {
			case 0:
				g.setClip(tx, ty, regions[parts[imgIdx][i][1]][2], regions[parts[imgIdx][i][1]][3]);
				// Clips to the region and draws the whole sheet shifted so the region lands at
				// (tx, ty). The clip is left set on g afterwards.
				g.drawImage(img, (tx - regions[parts[imgIdx][i][1]][0]), (ty - regions[parts[imgIdx][i][1]][1]), Graphics.TOP | Graphics.LEFT);
				break;

			case 1:
				g.setClip(tx, ty, regions[parts[imgIdx][i][1]][2], regions[parts[imgIdx][i][1]][3]);
				// In a horizontally flipped sheet the region's left edge lies at image width minus
				// region x minus region width, so the sheet is shifted by that to land the region
				// at tx.
				direct.drawImage(img,
						(tx - (img.getWidth() - regions[parts[imgIdx][i][1]][0] - regions[parts[imgIdx][i][1]][2])),
						(ty - regions[parts[imgIdx][i][1]][1]),
						Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				break;

			case 2:
				g.setClip(tx, ty, regions[parts[imgIdx][i][1]][2], regions[parts[imgIdx][i][1]][3]);
				direct.drawImage(img, tx - regions[parts[imgIdx][i][1]][0],
						 (ty - (img.getHeight() - regions[parts[imgIdx][i][1]][1] - regions[parts[imgIdx][i][1]][3])),
						 Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_VERTICAL);
				break;

			case 3:
				g.setClip(tx, ty, regions[parts[imgIdx][i][1]][2], regions[parts[imgIdx][i][1]][3]);
				// A half turn equals both flips, so both coordinates are mirrored within the
				// sheet.
				direct.drawImage(img,
						(tx - (img.getWidth() - regions[parts[imgIdx][i][1]][0] - regions[parts[imgIdx][i][1]][2])),
						(ty - (img.getHeight() - regions[parts[imgIdx][i][1]][1] - regions[parts[imgIdx][i][1]][3])),
						Graphics.TOP | Graphics.LEFT, DirectGraphics.ROTATE_180);	//VH对齐
				break;
			}
		}
	}

	public final void draw(int x, int y, Graphics g) {
		if (!finished)
		drawPart(x, y, sequences[currentSequence][frameIndex][4], g, sequenceFlips[currentSequence]);
	}

	/**
	 * A frame stays until its delay is reached: delay 3 takes three updates, with ticks going 1, 2
	 * and then the advance, and a delay of 0 or 1 advances on every update.
	 */
	public final void update() {
		if (repeatsLeft == 0) {
		} else if (sequences[currentSequence][frameIndex][2] > ticks + 1) {
			ticks++;
		} else {
			ticks = 0;

			if (sequences[currentSequence].length - 1 > frameIndex) {
				frameIndex++;
			} else {
				// After the last frame, MODE_LOOP or remaining repeats restart at frame 0; in
				// MODE_LOOP with repeats 1 the count hits 0 on that restart, so the sequence then
				// rests on its first frame. MODE_STOP with no repeats left sets finished, and draw
				// then skips the sprite.
				repeatsLeft--;

				if (mode == MODE_LOOP || repeatsLeft != 0) {

					frameIndex = 0;
				} else if (mode == MODE_STOP) {
					finished = true;
				}
			}
		}
	}

	/**
	 * Calling play again with the running sequence does nothing and ignores mode and repeats,
	 * unless its repeats have run out.
	 */
	public final void play(int sequence, int mode, int repeats) {
		/*换了动作或已播完时重新开始*/
		if ((sequence != currentSequence)|| (repeatsLeft == 0)) {
			finished = false;
			repeatsLeft = repeats;
			this.mode = mode;
			currentSequence = sequence;
			frameIndex = 0;
			ticks = 0;
		}
	}
}
