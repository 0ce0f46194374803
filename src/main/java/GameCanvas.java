/*
 * Runs a MIDP game canvas whose behaviour is chosen by two static numbers: `screen` picks the
 * menu, loading or game view, and inside screen 4 `phase` picks the board, spinner, random event,
 * dialogue, question or result step. The constructor reads the saved record, loadResources fills
 * the tables, buttons, images and sprites and ends on the title screen, and run() repaints at most
 * every 80 ms until `running` is cleared, then saves and exits. paint draws the current state,
 * advances game logic through updateScreen on screen 4, and afterwards handles the one key stored
 * by keyPressed, so input and logic run inside the paint callback. Buttons report to onButtonClick
 * and selectors to handleEvent, and both move on through setScreen and setPhase, which first undo
 * the outgoing state's button and text settings and then set up the new one. Progress lives in one
 * record: a sound flag and one completion byte per table entry.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas 
    extends BaseCanvas
    implements Runnable
{
    /**
     * Passes the music list to BaseCanvas, turns audio on at half volume and publishes this canvas
     * as `instance`. Saved records are read here, before loadResources, so loadResources keeps a
     * loaded saveData instead of allocating a blank one.
     */
    public GameCanvas() {
        super(musicPaths);

        this.display = Display.getDisplay(GameMIDlet.instance);
        this.audio.setEnabled(true);
        this.audio.setVolume(50);
        instance = this;
        startScreen = 1;

        loadRecords();
    }

			/**
			 * Builds everything the screens need in an order where each step can use the last:
			 * tables first, since the screen size comes from intTable, then strings, data files,
			 * buttons, text boxes, images and sprites. Each showProgress call stores a value from
			 * 1 to 20 in tick and repaints at once, so the bar on screen 14 grows as the steps
			 * finish.
			 */
			public final void loadResources() {
				mainMenu = new CarouselSelector(this);
				
		        BaseCanvas.loadTables();
		        display.setCurrent(this);
		        
		        // On screen 14 drawLoading never advances tick itself, so the bar moves only
		        // through showProgress and the screen is left by the setScreen(1) at the end of
		        // this method.
		        setScreen(14); //进入过渡画面
		        showProgress(1);
		        
		        // intTable[0] and intTable[1] hold the screen size, so they can only be read after
		        // loadTables above.
		        screenWidth = intTable[0];
		        screenHeight = intTable[1];
		        fullBounds = new int[] { 0, 0, screenWidth, screenHeight };
		        
		        showProgress(2);

		        // mainLabels keeps the title-menu order that labelIndex and drawHanzi use to pick
		        // a picture from images[9]; "scj" is a literal item that handleEvent matches
		        // directly.
		        mainLabels = new String[] { BaseCanvas.getString(15), "scj", BaseCanvas.getString(8), BaseCanvas.getString(14), BaseCanvas.getString(17), BaseCanvas.getString(16), BaseCanvas.getString(19), BaseCanvas.getString(7) };
				
		        mainItems = new String[] { BaseCanvas.getString(15), "scj", BaseCanvas.getString(8), BaseCanvas.getString(14), BaseCanvas.getString(17), BaseCanvas.getString(16), BaseCanvas.getString(19), BaseCanvas.getString(7) };
		        subItems = new String[] { BaseCanvas.getString(21), BaseCanvas.getString(20), BaseCanvas.getString(18) };
		        
		        showProgress(4);
		        //读表
		        try {
		        	// table.sct holds an int count followed by two UTF strings per entry: the
		        	// entry name, which starts with its category name, and the path of its script
		        	// file. saveData gets one byte per entry unless loadRecords already supplied
		        	// one.
		        	DataInputStream d = new DataInputStream(getClass().getResourceAsStream("/table.sct"));
		        	tableEntries = new String[d.readInt()][2];
		        	if (saveData == null) {
		        		saveData = new byte[tableEntries.length];
		        	}
		            for (int i = 0; i < tableEntries.length; i++) {
		            	tableEntries[i][0] = d.readUTF();
		            	tableEntries[i][1] = d.readUTF();
		            }
		            d.close();
		            
		            // events.sct holds an int count, then every event name, then five ints per
		            // event, which eventType, setPhase and onButtonClick read as the two board
		            // moves, the score bonus, the time change and the selection weight.
		            d = new DataInputStream(getClass().getResourceAsStream("/events.sct"));
		            eventData = new int[d.readInt()][6];
		            eventNames = new String[eventData.length];
		            for (int i = 0; i < eventNames.length; i++) {
		            	eventNames[i] = d.readUTF();
		            }
		            for (int i = 0; i < eventData.length; i++) {
		                for (int j = 0; j < 5; j++) {
		                	eventData[i][j] = d.readInt();
		                }
		            }
		            d.close();
		        }
		        catch (Exception exception) {
		            System.out.println("Exception 1");
		            exception.printStackTrace();
		        }
		        
		        showProgress(8);
		        
				// 按钮
		        int y = smallFont.getHeight() + 8;
		        int bw = screenWidth - 45;
				// Soft key -6 presses startButton, and backButton copies its style but answers key
				// -7; the rectangles are x, y, width and height near the bottom corners. All three
				// buttons stay disabled here, setScreen and setPhase enable them per state, and
				// each reports clicks to onButtonClick.
				startButton = new Button(new int[] { 14, screenHeight - y - 2, 48, smallFont.getHeight() }, new int[] {-6}, 0xffffff, getString(4), smallFont);
				backButton = startButton.copyWith(new int[] { bw, (screenHeight - smallFont.getHeight() - 8 - 2), 48, smallFont.getHeight() }, getString(5), new int[] { -7 });
				startButton.enabled = false;
				backButton.enabled = false;
				okButton = startButton.copyWith(new int[] {  screenWidth - 42, screenHeight - smallFont.getHeight() - 8, 42, smallFont.getHeight() + 8 }, getString(5), startButton.keys);
				okButton.enabled = false;
				startButton.enabled = false;
				backButton.enabled = false;
				startButton.listener = this;
				backButton.listener = this;
				okButton.listener = this;

				// 一些文本
		        dialogBounds = new int[] { 15, screenHeight / 4 + 4, screenWidth - 19, screenHeight * 3 / 4 - 30 };
		        // dialogText carries dialogue lines and event details, infoText the event name,
		        // and questionText the bodies of screens 7 and 10 to 13.
		        dialogText = new ScrollText("", smallFont, dialogBounds, 16777215, true, 6, 6, 0, true);
		        infoText = new ScrollText("", smallFont, topBounds, 16777215, false, 6, 6, 0, true);
		        questionText = new ScrollText("", smallFont, new int[] { 12, screenHeight / 8 + 14, screenWidth - 12, screenHeight * 7 / 8 - 34 }, 16777215, true, 6, 6, 0, true);
		        
		        showProgress(9);
		        
		        // Images load in imageNames order so images[i] matches the fixed indexes used
		        // across the drawing code; progress runs from 9 to 13 across the loop, e.g. with
		        // 23 names the image at i = 11 shows 9 + 55 / 23 = 11.
		        for (int i = 0; i < imageNames.length; i++) {
		        	images[i] = loadImage("/" + imageNames[i] + ".png");
		            showProgress(9 + 5 * i / imageNames.length);
		        }
		        
		        // The last five images, indexes 18 to 22, become the portraits that actorPortrait
		        // matches by position to the first five actorNames.
		        for (int i = 0; i < actorImages.length; i++) {
		        	actorImages[i] = images[i + 18];
		        }
		        
		        showProgress(14);
		        
		        // 动画
		        ImageCache.register("/p1.png");
		        ImageCache.register("/shz.png");
		        ImageCache.register("/ig3.png");
		        ImageCache.register("/skip.png");
		        ImageCache.register("/p1a.png");
		        // Each sprite file is loaded after its sheet image path has been registered, and
		        // loadAll runs once after all registrations.
		        p1Anim = ImageCache.loadSprite("/p1.sfb");
		        shzAnim = ImageCache.loadSprite("/shz.sfb");
		        ig3Anim = ImageCache.loadSprite("/ig3.sfb");
		        skipAnim = ImageCache.loadSprite("/skip.sfb");
		        
		        showProgress(15);

		        ImageCache.loadAll();
		        
		        showProgress(18);
		        
		        // Every sprite starts looping here; later steps switch ig3Anim to animation 3
		        // after a right result and 2 after a wrong one.
		        shzAnim.play(0, SpriteAnimation.MODE_LOOP, -1);
		        p1Anim.play(1, SpriteAnimation.MODE_LOOP, -1);
		        ig3Anim.play(0, SpriteAnimation.MODE_LOOP, -1);
		        skipAnim.play(0, SpriteAnimation.MODE_LOOP, -1);
		        
		        ensureScoreCanvas();
		        showProgress(19);
		        
		        // Music starts only if the sound flag read by loadRecords is on.
		        if (soundOn) {
		            this.audio.play(0, -1, true);
		        }
		        
		        showProgress(20);

		        // Entering the title enables startButton and fills the main carousel with
		        // mainItems.
		        setScreen(1);
			}
			
		/**
		 * Draws the progress bar for screens 14 and 3 and does nothing on other screens. On screen
		 * 3 each frame adds one to tick, and after 21 frames, about 1.7 s at run()'s 80 ms pace,
		 * it switches to startScreen, which startGame sets to 4. On screen 14 tick only changes
		 * through showProgress and never passes 20.
		 */
		void drawLoading(Graphics graphics) {
			int s = screen;
	        if (s == 14 || s == 3) {
	            if (s != 14) {
	                tick++;
	            }
	            if (tick > 20) {
	                setScreen(startScreen);
	                return;
	            }
	            int w = screenWidth;
	            int h = screenHeight;
	            int centerX = w / 2;
	            int barY = h * 3 / 4;
	            int barWidth = 80;
	            int barHeight = 8;
	            int[] bar = { centerX - barWidth / 2, barY, barWidth, barHeight };
	            graphics.setColor(0);
	            graphics.setClip(0, 0, w, h);
	            graphics.fillRect(0, 0, w, h);
	            graphics.setColor(8947848);
	            fillBounds(graphics, bar);
	            graphics.setColor(2569347);
	            graphics.fillRect(bar[0] + 1, bar[1] + 1, bar[2] - 2, bar[3] - 2);
	            graphics.setColor(16711680);
	            // The red fill spans (80 - 6) * tick / 20 pixels, e.g. 37 at tick 10 and the full
	            // 74 at tick 20.
	            graphics.fillRect(bar[0] + 2, bar[1] + 2, (bar[2] - 4 - 2) * tick / 20, barHeight - 4);
	            graphics.setColor(16777215);
	            graphics.setClip(0, 0, w, h);	            
	            graphics.drawString(BaseCanvas.getString(12), w / 2, (h * 3 / 4) - 24, Graphics.HCENTER | Graphics.BOTTOM);
	         return;
	        }
		    }

		private static void fillBounds(Graphics graphics, int[] bounds) {
			graphics.fillRect(bounds[0], bounds[1], bounds[2], bounds[3]);
		}

	 /**
	  * serviceRepaints waits until the requested paint has finished, so the bar updates while
	  * loadResources is still working.
	  */
	 private void showProgress(int step) {
	        tick = step;
	        repaint();
	        serviceRepaints();
	    }

    /**
     * Creates the score canvas on first use only; setScreen(9), the end-of-game button and
     * hideNotify all work with this one instance.
     */
    private void ensureScoreCanvas() {
        if (scoreCanvas == null) scoreCanvas = new ScoreCanvas(Display.getDisplay(GameMIDlet.instance), this);
    }

	// 取一条该类别中尚未播过的小品；全部播过后重新开始
	private static String[] pickEntry(int menuId) {
        // Maps menuId to a category through the parallel menuIds and categoryNames arrays and
        // returns the first entry whose name starts with that category and is not marked in
        // usedEntries, marking it. When every entry of the category has been used, the category's
        // flags are cleared and the scan repeats, so entries cycle in table order: with entries A,
        // B and C the calls return A, B, C, A. An id missing from menuIds returns null.
        for (int i = 0; i < menuIds.length; i++) {
            if (menuIds[i] == menuId) {
                String categoryPrefix = categoryNames[i];
                while (true) {
                    for (int j = 0; j < tableEntries.length; j++) {
                        if (tableEntries[j][0].startsWith(categoryPrefix) && !usedEntries[j]) {
                            usedEntries[j] = true;
                            return tableEntries[j];
                        }
                    }
                    for (int j = 0; j < tableEntries.length; j++) {
                        if (tableEntries[j][0].startsWith(categoryPrefix)) {
                        	usedEntries[j] = false;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs a board action by id: 1 opens a random event, 2 a star question, 3 to 8 one script
     * entry of the matching category, and 9 the end of the game. Every id but 9 first costs 2
     * seconds; if that uses up the time, addTime has already switched to phase 10 and the method
     * returns before the cursor update at the bottom.
     */
    public final void onAction(int menuId) {
    	if (menuId != 9) {
    		if (addTime(-2)) return;
    	}
        switch (menuId) {
            case 1:
                setPhase(8);
                break;
            case 2:
                setPhase(4);
                break;
            case 3: case 4: case 5: case 6: case 7: case 8:
            	// All ids 3 to 8 are in menuIds, so pickEntry returns an entry; setPhase(1) clears
            	// selectedEntry, so each new board visit picks afresh.
            	while(selectedEntry == null) {
	                selectedEntry = pickEntry(menuId);
            	}
                startEntry();
                break;
            case 9:
                reachedEnd = true;
                setPhase(10);
                break;
        }
        cardRow.cursor.sprite.play(1, SpriteAnimation.MODE_LOOP, -1);
        cardRow.cursor.isFinish = true;
    }

    private void startEntry() {
        recordOnEnd = true;
        scriptIndex = -1;
        loadScript("/" + selectedEntry[1]);
        dialogText.text = "<" + selectedEntry[0] + ">";
        backButton.enabled = true;
        backButton.text = BaseCanvas.getString(22);
        setPhase(3);
        nextLine();
    }

    /**
     * Reads a script file: an int line count, then per line an int field count and that many UTF
     * fields, then one flag byte per line into scriptFlags. Fields are used by position: 0 the
     * speaker, 1 the text, 2 to 5 the four options, 6 the number of the right option and 8 the
     * score.
     */
    private void loadScript(String path) {
        try {
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
            script = new String[stream.readInt()][];
            for (int i = 0; i < script.length; i++) {
                script[i] = new String[stream.readInt()];
                for (int j = 0; j < script[i].length; j++) {
                	script[i][j] = stream.readUTF();
                }
            }
            scriptFlags = new byte[script.length];
            for (int i = 0; i < scriptFlags.length; i++) {
            	scriptFlags[i] = stream.readByte();
            }
            stream.close();
        } catch (Exception exception) {
            System.out.println("Error while loading xiaopin script!" + path);
            exception.printStackTrace();
        }
    }

    /**
     * Draws one frame for the current screen, then handles a stored key. Screen 4 also advances
     * the game by calling updateScreen before drawing, so game logic runs at the frame rate set by
     * run(). Errors from drawScreen are written on screen with the phase and drawStage, the last
     * marker drawing reached, instead of leaving paint.
     */
    public final void paint(Graphics g) {
        if (paused) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xff0000);
            g.drawString(getString(36), screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
        } else {
        	switch (screen) {
        	case 3: case 14: {
        		drawLoading(g);
        		break;
        	}
        	case 4: 
           		updateScreen();
                try {
                    drawScreen(g);
                } catch (Exception anyEx) {
                    g.setColor(0xff0000);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.drawString("ex=" + anyEx.toString(), 0, 24, 0);
                    g.drawString("task=" + phase + ", pb=" + drawStage, 0, 48, 0);
                    anyEx.printStackTrace();
                }
        		break;
        	case 1: 
         		drawTitle(g);
        		break;
        	case 15: //scj
        	case 5: case 6: case 8: {
                drawPanel(g, 1, fullBounds);
                g.setFont(BaseCanvas.mainFont);
                g.setColor(16777215);
                // Screens 5, 6, 8 and 15 share this list drawing and differ only in the selector
                // shown and the heading.
                CarouselSelector carouselSelector = (screen == 6) ? subMenu : ((screen == 8) ? settingsMenu : ((screen == 15) ? categoryMenu : listMenu));
                int itemHeight = g.getFont().getHeight() + 4;
                for (int i = 0; i < carouselSelector.items.length; i++) {
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.drawString((String) carouselSelector.items[i], screenWidth / 2 - 20, (screenHeight * 2 / 7) + itemHeight * i, Graphics.BASELINE | Graphics.LEFT);
                    if (i == carouselSelector.index) {
                        // The marker is the left half of images[12], drawn just left of the
                        // selected row; frameTick % 3 shifts it by 0 to 2 pixels so it wobbles.
                        drawAnchoredImage(g, screenWidth / 2 - 20 - images[12].getWidth() / 2 - 2 + (++frameTick % 3), (screenHeight * 2 / 7) + itemHeight * i, images[12], 0, 0, images[12].getWidth() / 2, images[12].getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                    }
                }
                
                if (screen != 15) {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(16777215);
                g.setFont(BaseCanvas.mainFont);
                g.drawString(BaseCanvas.getString(screen == 6 ? 17 : screen == 5 ? 35 : 8), screenWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);
                }
               else {
                   drawHanzi(g, "scj", screenWidth >> 1, screenHeight / 8);
               }
                break;
        	}
        	case 12:
        	case 11:
        	case 10:
        	case 13: 
        	case 9:
	        case 7: {
	            drawPanel(g, 1, fullBounds);
	            g.setClip(0, 0, screenWidth, screenHeight);
	            g.setColor(16777215);
	            g.setFont(BaseCanvas.mainFont);
	            String qTitle = null;
	            if (screen == 10 || screen == 11 || screen == 12) {
	                qTitle = questionText.text;
	            } else {
	                qTitle = getString((screen == 9) ? 14 : ((screen == 7) ? 16 : 19));
	            }
	            g.drawString(qTitle, screenWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);
	            questionText.paint(g);
	            break;
        	}
        	case 16: {
        		
                drawPanel(g, 1, fullBounds);
                g.setFont(BaseCanvas.mainFont);
                g.setColor(16777215);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawString(categoryName, screenWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);
                // layout returns the item indexes for the three visible rows. Rows are 32 pixels
                // tall at a 36-pixel pitch from y 40, e.g. row 2 starts at 112, and the middle row
                // is filled in a lighter colour.
                int[] rowItems = entryMenu.layout(entryMenu.items, 3);
                
                // images[15] holds two arrows stacked vertically: its lower half is drawn above
                // the rows at y 34 and its upper half below them at y 152, each bobbing by
                // frameTick % 3.
                drawAnchoredImage(g, screenWidth / 2, 34 + frameTick % 3, images[15], 
                		0, images[15].getHeight()/2, images[15].getWidth(), images[15].getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
                drawAnchoredImage(g, screenWidth / 2, (152 - frameTick % 3), images[15], 
                		0, 0, images[15].getWidth(), images[15].getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
                
                for (int i = 0; i < 3; i++) {
                    g.setColor(8947848);
                    if (i == 1) {
                    	g.setColor(11777459);
                    }
                    g.fillRect(8, 40 + i * 36, screenWidth - 16, 32);
                    g.setColor(14483456);
                    g.drawRect(8, 40 + i * 36, screenWidth - 16, 32);
                    g.setColor(16777215);
                    g.drawString((String) entryMenu.items[rowItems[i]], screenWidth >> 1, 40 + i * 36+16 - BaseCanvas.mainFont.getHeight()/2, Graphics.TOP | Graphics.HCENTER);
                }
        		break;
        	}
        	}              
            if (startButton != null && startButton.enabled) {
                startButton.paint(g);
            }
            if (backButton != null && backButton.enabled) {
                backButton.paint(g);
            }
        }
            // The key is handled after drawing and the flag is cleared on success and on an
            // exception alike, so a key that throws is not retried every frame. keyPressed stores
            // nothing while paused, so only a key stored earlier can arrive here then.
            try {
                if (keyPendingFlag) {
                	this.handleKeyCode(pendingKey);
                	keyPendingFlag = false;
                }
            } catch (Exception ex) {
                System.out.println("案件事件 exception");
                ex.printStackTrace();
                keyPendingFlag = false;
            }
    }


    /**
     * Draws the board view for phases 0, 1, 2 and 6: background, a ground strip tiled across the
     * bottom, the card row, the spinner, and the clock and score bar at the top. drawStage is set
     * between parts so paint's error text shows how far drawing got.
     */
    private void drawGameplay(Graphics g) {
	    g.drawImage(images[17], screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(images[17], screenWidth / 2, images[7].getHeight(), Graphics.TOP | Graphics.HCENTER);
        drawStage = 1;
        
        g.setClip(0, 0, screenWidth, screenHeight);
        int groundTop = screenHeight - images[0].getHeight();
        for (int x = 0; x <= screenWidth; x += images[0].getWidth()) {
            g.drawImage(images[0], x, groundTop, 0);
        }

        cardRow.paint(g);

        drawStage = 2;
        if (phase == 2 || phase == 1)
            shzAnim.draw(screenWidth / 2, screenHeight * 7 / 10, g);
        // For one second after entering phase 0, unless the previous phase was the event step 6,
        // one third of images[14] is shown: selectedIndex 1 to 3 picks the third, e.g. 2 picks the
        // middle one.
        if (phase == 0 && System.currentTimeMillis() - lastPhaseTime < 1000L && prevPhase != 6) {
            drawAnchoredImage(g, screenWidth / 2, screenHeight / 3, images[14], (selectedIndex - 1) * images[14].getWidth() / 3, 0, images[14].getWidth() / 3, images[14].getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
        }

        drawStage = 3;
        int timerY = 12;
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(images[7], 0, 0, 0);
        // With 60 seconds or less left, images[16] shows on 3 of every 6 frames until warningTicks
        // reaches 24, giving four flashes; setPhase(1) and startGame reset warningTicks.
        if (timer <= 60 && warningTicks < 24 && warningTicks++ % 6 <= 2)
            g.drawImage(images[16], 0, 0, 0);

        // Used seconds are shown as a clock starting at 20:00, e.g. timer 175 has used 65 seconds
        // and shows hour 21 and minute 5.
        int clockHour = 20 + (240 - timer) / 60;
        int clockMinute = (240 - timer) % 60;
        int scoreX = screenWidth / 2 + 27 + 8;
        // images[8] is a strip of 11 equal cells: cell d is drawn for digit d by drawDigits, and
        // cell 10 is drawn once before each of the three numbers.
        int digitWidth = images[8].getWidth() / 11;
        int digitHeight = images[8].getHeight();
        int hourX = 27;
        int minuteX = 27 + digitWidth * 3;

        int colon = 10;
        int[] xOffsets = { hourX, minuteX, scoreX };
        for (int k = 0; k < 3; k++) {
        	drawAnchoredImage(g, xOffsets[k], timerY, images[8], colon * digitWidth, 0, digitWidth, digitHeight, Graphics.VCENTER | Graphics.LEFT);
        }

        drawStage = 4;
        drawDigits(g, clockHour, hourX + digitWidth, timerY, 2);
        drawDigits(g, clockMinute, hourX + digitWidth * 4, timerY, 2);
        drawDigits(g, totalScore, scoreX + digitWidth, timerY, 0);
    }

    /**
     * Draws value left to right from x, most significant digit first, padding with leading zeros
     * up to minDigits: value 5 with minDigits 2 is widened to two digits and draws digitAt(5, 1) =
     * 0, then 5. A minDigits of 0 draws exactly the digits the value has.
     */
    private static void drawDigits(Graphics g, int value, int x, int y, int minDigits) {
        int digitCount = digitCount(value);
        if (digitCount < minDigits) {
            digitCount = minDigits;
        }

        int digitWidth = images[8].getWidth() / 11;
        int digitHeight = images[8].getHeight();

        for (int i = digitCount - 1; i >= 0; i--) {
            int digitValue = digitAt(value, i);
            drawAnchoredImage(g, x + (digitCount - 1 - i) * digitWidth, y, images[8], digitValue * digitWidth, 0, digitWidth, digitHeight, Graphics.VCENTER | Graphics.LEFT);
        }
    }

    /**
     * Returns the decimal digit at position, counting from 0 at the units: digitAt(347, 1) divides
     * once to 34 and returns 4.
     */
    private static int digitAt(int value, int position) {
        for (int i = 0; i < position; i++) {
            value /= 10;
        }
        return value % 10;
    }

    /**
     * Counts decimal digits, with 0 counting as one: 347 divides to 34 and 3 before reaching 0, so
     * count 2 plus 1 gives 3.
     */
    private static int digitCount(int value) {
        int count = 0;
        while ((value /= 10) != 0) {
            count++;
        }
        return count + 1;
    }

	/**
	 * Marquee: draws copies of text from scrollX rightward, each one text width plus 20 pixels
	 * after the last, until one starts past the right edge, inside a clip leaving 10 pixels at
	 * each side. Each call moves scrollX left by intTable[2]; once the first copy has fully left,
	 * scrollX jumps right by one copy spacing, so the copies seem to move without a break.
	 * setPhase resets scrollX to screenWidth / 5 when a new text starts.
	 */
	private static void drawScrollingText(Graphics g, String text, int y) {
        g.setFont(mainFont);
        g.setClip(10, 0, screenWidth - 20, screenHeight);
        int x = scrollX;
        do {
            g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
        } while ((x += (g.getFont().stringWidth(text) + 20)) < screenWidth);
        scrollX -= intTable[2];
        if (scrollX + g.getFont().stringWidth(text) < 0)
            scrollX += g.getFont().stringWidth(text) + 20;
    }

    /**
     * Used in phases 4 and 5: field 1 of the current script line scrolls under the top panel, and
     * optionText from buildOptions lists the choices.
     */
    private void drawDialog(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(16777215);
        drawScrollingText(g, script[scriptIndex][1], topBounds[3] + 20);
        optionText.paint(g);
    }

    /**
     * Draws the same picture twice, left and right of the centre, then covers one cell of one copy
     * with a cell of the source; a cell is cardW, half the image width, so each copy is a 2 by 2
     * grid. optX and optY are the centre of the right copy's top-left cell, and after an answer
     * the right or wrong half of images[11] is drawn whole cells away from there for the chosen
     * slot.
     */
    private void drawPictureQuiz(Graphics g) {
        int cardW = pictureImage.getWidth() / 2;
        int cx = screenWidth / 2;
        int cy = screenHeight / 2 - 8;

        drawAnchoredImage(g, cx, cy, pictureImage, 0, 0, cardW * 2, cardW * 2, Graphics.VCENTER | Graphics.RIGHT);
        drawAnchoredImage(g, cx, cy, pictureImage, 0, 0, cardW * 2, cardW * 2, Graphics.VCENTER | Graphics.LEFT);
        drawAnchoredImage(g, cx + (pictureCol - 2) * cardW, cy + (pictureRow - 1) * cardW, pictureImage, cardW * pictureSrcCol, cardW * pictureSrcRow, cardW, cardW, Graphics.LEFT | Graphics.TOP);

        g.setClip(0, 0, screenWidth, screenHeight);

        int optY = cy - cardW / 2;
        int optX = cx + cardW / 2;

        for (int slot = 0; slot < 4; slot++) {
            // Only the chosen slot is marked, and only after an answer; selectedOption runs from 1
            // while slots run from 0.
            if (!answerReady) continue;
            if (selectedOption != slot + 1) continue;

            boolean isCorrect = selectedOption == rightOption;
            drawAnchoredImage(g,
                    optX + getBit(slot, 0) * cardW,
                    optY + getBit(slot, 1) * cardW,
                    images[11],
                    (isCorrect ? 1 : 0) * images[11].getWidth() / 2, 0,
                    images[11].getWidth() / 2, images[11].getHeight(),
                    Graphics.HCENTER | Graphics.VCENTER);
        }

        g.setClip(0, 0, screenWidth, screenHeight);

        tipText.paint(g);
        ig3Anim.draw(30, screenHeight - 20, g);
    }

    /**
     * Dialogue view for phase 3: the speaker's portrait in the top corner when actorPortrait finds
     * one, the current line in dialogText, and dialogText.text, which startEntry set to the entry
     * title, as an outlined heading.
     */
    private void drawTextScreen(Graphics g) {
    	drawPanel(g, 0, topBounds);
        drawPanel(g, 1, bottomBounds);
        if (script != null) {
            Image actorImg = actorPortrait(script[scriptIndex][0]);
            if (actorImg != null) {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(actorImg, 2, 2, 0);
            }
            dialogText.paint(g);

            g.setClip(0, 0, screenWidth, screenHeight);
            drawOutlinedString(g, BaseCanvas.mainFont, dialogText.text,
                    screenWidth / 2 + 20, 15, Graphics.TOP | Graphics.RIGHT,
                    16777215, 5514051);
        }
    }


	/**
	 * Classifies the current event from its columns, checked in order: column 0 at -1 gives type
	 * 2, any other non-zero column 0 gives 0, then a non-zero column 1 gives 1, then a non-zero
	 * column 3 gives 3. E.g. a row starting 0, 2 gives type 1. A row with columns 0, 1 and 3 all
	 * zero throws.
	 */
	private static int eventType() {
		if (eventData[eventIndex][0] != 0) {
            if (eventData[eventIndex][0] == -1) {
            	return 2;
            }
            return 0;
        }
		if (eventData[eventIndex][1] != 0) {
        	return 1;
        }
		if (eventData[eventIndex][3] != 0) {
        	return 3;
        }
        throw new IllegalArgumentException("随即事件脚本参数错误,请检查!");
	}

    /**
     * Draws the game screen for the current phase. showCountdown stays true for phases 4, 5, 7,
     * 10, 11 and any phase not listed, which adds the answer-time bar: seven empty icons from the
     * right half of images[4], overlaid by filled icons from its left half.
     */
    private void drawScreen(Graphics g) {
        boolean showCountdown = true;
		switch (phase) {
            case 6:
                drawGameplay(g);
                showCountdown = false;
                break;
            case 4:
            case 5:
                drawPanel(g, 0, topBounds);
                drawPanel(g, 1, bottomBounds);
                drawDialog(g);
                break;
            case 3:
                showCountdown = false;
                drawTextScreen(g);
                break;
            case 8:
	           drawPanel(g, 0, topBounds);
	            drawPanel(g, 1, bottomBounds);
	            g.setClip(0, 0, screenWidth, screenHeight);
	            g.setColor(16777215);
	            g.setFont(BaseCanvas.smallFont);
	            drawScrollingText(g, infoText.lines[0], infoText.bounds[3] / 3);
	            for (int i = 0; i < 3; i++) {
	                g.drawString(dialogText.lines[i], screenWidth / 2, screenHeight - 24 - i * (BaseCanvas.smallFont.getHeight() + 2), Graphics.BASELINE | Graphics.HCENTER);
	            }
	            
	            ig3Anim.draw(screenWidth / 2, screenHeight * 3 / 4 - 26, g);
	            ig3Anim.update();
	            g.setClip(0, 0, screenWidth, screenHeight);
	            
                showCountdown = false;
                break;
            case 10:
            case 11:
                drawPanel(g, 0, topBounds);
                drawPanel(g, 1, bottomBounds);
                ig3Anim.draw(screenWidth / 2, screenHeight / 2, g);
                ig3Anim.update();
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setFont(BaseCanvas.smallFont);
                g.setColor(16777215);
                int messageY = screenHeight * 5 / 6;
                // Phase 10 only reports whether the game ended by reaching the end or by time.
                // Phase 11 shows the time change, 0 when right and -10 when wrong, matching what
                // confirmAnswer charges, and the score gained.
                if (phase == 10) {
                    g.drawString(getString(reachedEnd ? 33 : 34), screenWidth / 2, messageY, Graphics.BASELINE | Graphics.HCENTER);
                    break;
                }
                g.drawString(getString(11) + (selectedOption == rightOption ? "0" : "-10") + getString(38), screenWidth / 2, messageY, Graphics.BASELINE | Graphics.HCENTER);
                g.drawString(getString(10) + "+" + (selectedOption == rightOption ? questionScore : 0), screenWidth / 2, messageY - 2 - BaseCanvas.smallFont.getHeight(), Graphics.BASELINE | Graphics.HCENTER);
                break;
            case 7:
                drawPanel(g, 0, topBounds);
                drawPanel(g, 1, bottomBounds);
                drawPictureQuiz(g);
        	break;
            default:
                break;
            case 1:
            case 2: 
            	drawGameplay(g);
                showCountdown = false;                
            	break;
            case 0:
                drawGameplay(g);
                showCountdown = false;
                break;
        }
        drawStage = 6;
        if (showCountdown) {
            int y = 20;
            g.setClip(0, 0, screenWidth, screenHeight);
            if (3 != phase) {
                g.drawImage(images[6], screenWidth - 10, 5, Graphics.TOP | Graphics.RIGHT);
            }
            drawStage = 7;
            int iconSize = images[4].getWidth() / 2;
            for (int i = 0; i < 7; i++) {
                drawAnchoredImage(g, 38 + i * iconSize, y, images[4], iconSize, 0, iconSize, iconSize, Graphics.LEFT | Graphics.TOP);
            }
            drawStage = 9;
            // Filled icons are countdown * 7 / intTable[3], rounded down, e.g. 3 when countdown is
            // half of an even intTable[3].
            for (int i = 0; i < countdown * 7 / intTable[3]; i++) {
                drawAnchoredImage(g, 38 + i * iconSize, y, images[4], 0, 0, iconSize, iconSize, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * Advances ig3Anim once per intTable[5] + 1 calls, since the counter is compared before it is
     * incremented: with intTable[5] at 2 the calls see 0, 1 and 2, and the third one updates and
     * resets.
     */
    private static void tickCards() {
        if (anim2Ticks++ >= intTable[5]) {
            anim2Ticks = 0;
            ig3Anim.update();
        }
    }

    /**
     * Same counting as tickCards, for p1Anim with intTable[4].
     */
    public static void tickActors() {
        if (anim1Ticks++ >= intTable[4]) {
            anim1Ticks = 0;
            p1Anim.update();
        }
    }

    /**
     * Called once per second by updateScreen. When the answer time runs out, no option is selected
     * and rightOption is set to -1, so the answer counts as wrong, and the result screen follows.
     */
    private void tickCountdown() {
        // countdown only runs while no answer is chosen and it is above 0; it is -1 before any
        // question and 0 after confirmAnswer, so those states never time out. phase is set back to
        // prevPhase before setPhase(11) so setPhase runs the exit step of the phase before the
        // question, e.g. phase 3's, and savedPhase receives that phase for confirmAnswer.
        if (!answerReady) {
            if (countdown > 0) {
                countdown--;
                if (countdown == 0) {
                    phase = prevPhase;
                    answerReady = true;
                    selectedOption = 0;
                    rightOption = -1;
                    ig3Anim.play(2, SpriteAnimation.MODE_LOOP, -1);
                    setPhase(11);
                }
            }
        }
    }

    /**
     * Looks the speaker up among the first five actorNames and returns the portrait at the same
     * index. The last two names mark picture and text question lines, which have no portrait, so
     * they return null without the not-found log.
     */
    private static Image actorPortrait(String name) {
        for (int i = 0; i < actorNames.length - 2; i++) {
            if (name.equals(actorNames[i])) {
                return actorImages[i];
            }
        }
        if (!name.equals(actorNames[6]) && !name.equals(actorNames[5])) {
            System.out.println("未找到演员:" + name);
        }
        return null;
    }

    /**
     * Advances the game once per frame on screen 4, called from paint before drawing, and once a
     * second, timed by lastTickTime, runs tickCountdown. The pause check skips both.
     */
    private void updateScreen() {
        if (paused) return;
        switch (phase) {
        case 0:
            // Phase 0 waits one second with the cursor still, then steps it each frame until it
            // stops moving, and only then returns to phase 1.
            if (System.currentTimeMillis() - lastPhaseTime > 1000L) {
                if (!cardRow.cursor.moving) {
                    setPhase(1);
                } else {
                	cardRow.cursor.update();
                }
            }
            break;
        case 2:
            // Frames 3, 7 and 11 end three four-frame groups. On reaching one, the spin restarts
            // from frame nextRandom(3) * 4, so the spinner keeps running until FIRE stops it.
            if (shzAnim.frameIndex == 3 || shzAnim.frameIndex == 7 || shzAnim.frameIndex == 11) {
                shzAnim.play(0, SpriteAnimation.MODE_LOOP, Integer.MAX_VALUE);
                shzAnim.frameIndex = nextRandom(3) * 4;
            } else {
                shzAnim.update();
            }
            break;
        case 1:
            break;
        case 5:
        case 7:
        case 4:
            // After an answer, waitTicks counts frames down to the result screen, 8 frames after a
            // number key, about 640 ms at run()'s pace. A wrong answer clears recordOnEnd so the
            // entry is not marked completed when its script ends.
            if (answerReady) {
                waitTicks--;
                if (waitTicks <= 0) {
                    if (selectedOption != rightOption) {
                        recordOnEnd = false;
                    }
                    ig3Anim.play(selectedOption == rightOption ? 3 : 2, SpriteAnimation.MODE_LOOP, -1);
                    setPhase(11);
                }
            }
            tickCards();
            break;
        }
        if (System.currentTimeMillis() - lastTickTime > 1000L) {
            lastTickTime = System.currentTimeMillis();
            tickCountdown();
        }
    }

    /**
     * Reads record 1: byte 0 is the sound flag, 1 meaning on, byte 1 the number of completion
     * bytes that follow, and those go into saveData in table order. An empty store gets an empty
     * record 1 so saveRecords can later overwrite it with setRecord; reading that empty record
     * gives null and keeps the defaults.
     */
    private static void loadRecords() {
        try {
            RecordStore rs = RecordStore.openRecordStore("chunwan", true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(null, 0, 0);
            } else {
                byte[] data = rs.getRecord(1);
                if (data != null) {
                    soundOn = data[0] == 1;
                    if (data.length > 1) {
                        saveData = new byte[data[1]];
                        System.arraycopy(data, 2, saveData, 0, saveData.length);
                    }
                }
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("RMS error");
            e.printStackTrace();
        }
    }

    /**
     * Writes the layout loadRecords reads. The store is opened without creating it, using the
     * record 1 that loadRecords added, and saveData's length is written into a single byte.
     */
    private static void saveRecords() {
        try {
            RecordStore rs = RecordStore.openRecordStore("chunwan", false);
            byte[] data = new byte[2 + saveData.length];
            data[0] = (soundOn ? (byte) 1 : (byte) 0);
            data[1] = (byte) saveData.length;
            System.arraycopy(saveData, 0, data, 2, saveData.length);
            rs.setRecord(1, data, 0, data.length);
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("RMS error");
            e.printStackTrace();
        }
    }

    /**
     * Tiles a framed panel over bounds from images[1], whose cells are one eighth of its width:
     * column 5 fills the inside, 7 and 4 the top and bottom edges, 6 the left edge, and columns 0
     * to 3 the four corners placed by getBit. filled 0 takes cells from the sheet's second row,
     * any other value from its first. The clip is left on the last cell, so callers set a new clip
     * before drawing more.
     */
    private static void drawPanel(Graphics g, int filled, int[] bounds) {
    	g.setClip(bounds[0], bounds[1], bounds[2], bounds[3]);
        int cell = images[1].getWidth() >> 3;
        for (int y = 0; y < bounds[3]; y += cell) {
            for (int x = 0; x < bounds[2]; x += cell) {
                drawClipped(g, images[1], bounds[0] + x, bounds[1] + y, cell * 5, filled == 0 ? cell : 0, cell, cell, 0);
            }
        }
        for (int x = 0; x < bounds[2]; x += cell) {
        	drawClipped(g, images[1], bounds[0] + x, bounds[1], cell * 7, filled == 0 ? cell : 0, cell, cell, 0);
        	drawClipped(g, images[1], bounds[0] + x, bounds[1] + bounds[3] - cell, cell * 4, filled == 0 ? cell : 0, cell, cell, 0);
        }
        for (int y = 0; y < bounds[3]; y += cell) {
        	drawClipped(g, images[1], bounds[0], bounds[1] + y, cell * 6, filled == 0 ? cell : 0, cell, cell, 0);
            g.setClip(bounds[0] + bounds[2] - cell, bounds[1] + y, cell, cell);
            drawImageDirect(g, images[1], bounds[0] + bounds[2] - cell - cell, bounds[1] + y - (filled == 0 ? cell : 0));
        }
        for (int i = 0; i < 4; i++) {
        	drawAnchoredImage(g, bounds[0] + (bounds[2] - cell) * getBit(i, 1), bounds[1] + (bounds[3] - cell) * getBit(i, 0), images[1], i * cell, filled == 0 ? cell : 0, cell, cell, 0);
        }
    }

	/**
	 * Draws only a width by height region at x, y: the clip is set to the target rectangle and the
	 * whole image is shifted by srcX, srcY so the wanted region lands inside it. The clip stays
	 * set afterwards.
	 */
	private static void drawClipped(Graphics g, Image image, int x, int y, int srcX, int srcY, int width, int height, int anchor) {
		g.setClip(x, y, width, height);
		g.drawImage(image, x - srcX, y - srcY, anchor);
	}

    /**
     * Frame loop: each pass repaints and waits for the paint, keeps music going when sound is on
     * and the game is not paused, stops it while paused, then spins with Thread.yield until 80 ms
     * have passed since the pass began, so at most about 12 frames a second. Clearing running ends
     * the loop; the music is stopped and records saved before the MIDlet is destroyed.
     */
    public final void run() {
        while (running) {
            long start = System.currentTimeMillis();
            repaint();
            serviceRepaints();
            if (!audio.isPlaying() && soundOn && !paused) {
                audio.resume();
            } else if (paused) {
                audio.stopIfPlaying();
            }
            while (80L > System.currentTimeMillis() - start) {
                Thread.yield();
                Thread.yield();
            }
        }
        try {
            audio.stopIfPlaying();
            saveRecords();
            GameMIDlet.instance.notifyDestroyed();
        } catch (Exception e) {
        }
    }

    /**
     * Changes the in-game phase in three steps: undo settings of the outgoing phase, shift the
     * history so savedPhase gets the old prevPhase and prevPhase the old phase, then set up the
     * new phase. Some entries call setPhase again, e.g. phase 6 moves straight on to 0 or 1, and
     * each nested call shifts the history once more, which changes what confirmAnswer later
     * restores.
     */
    private void setPhase(int newPhase) {
        switch (phase) {
        case 3:
            startButton.enabled = false;
            backButton.keys = new int[] { -7 };
            startButton.keys = new int[]{-6, KEY_NUM5, getKeyCode(FIRE)};
            activeText = null;
            break;
		case 8:
		    backButton.enabled = false;
		    break;
		case 7:
		    pictureImage = null;
		    tipText = null;
	}
        savedPhase = prevPhase;
        prevPhase = phase;
        phase = newPhase;
        switch (phase) {
        case 6:
        	// Phase 6 is a passing step after an event is confirmed: it charges pendingTimeCost,
        	// and if that ends the game addTime has already gone to phase 10. Otherwise types 0
        	// and 1 move the cursor by column 0 or 1 and type 2 by one cell, then phase 0 animates
        	// the move; type 3 only changes time and returns to the board.
        	if (addTime(-pendingTimeCost)) break;
    		switch (eventType()) {
    		case 0:
                    cardRow.cursor.startMove(eventData[eventIndex][0] + cardRow.cursor.gridIndex);
                    setPhase(0);
        		break;
            case 1:
                cardRow.cursor.startMove(eventData[eventIndex][1] + cardRow.cursor.gridIndex);
                setPhase(0);
        		break;
            case 3:
                setPhase(1);
                break;
            case 2:
                cardRow.cursor.startMove(1 + cardRow.cursor.gridIndex);
                setPhase(0);
             	break;
    		}
    	break;
        case 4:
            // The star question shares phase 5's reset of the animation, answer state, delay and
            // marquee, but also loads its own question below, since it does not come through
            // nextLine.
            ig3Anim.play(0, SpriteAnimation.MODE_LOOP, -1);
            answerReady = false;
            waitTicks = 12;
            scrollX = screenWidth / 5;
            
			String[] starQuestion = null;
			try {
		        DataInputStream d2 = new DataInputStream(getClass()
		                .getResourceAsStream("/starq.sct"));
		        // starq.sct holds an int count, five UTF strings per question for all questions,
		        // then three ints per question. The chosen question is copied into a one-line
		        // script laid out like a script line, strings at positions 1 to 5 and ints at 6 to
		        // 8, so drawDialog, buildOptions and handleKeyCode treat both kinds alike.
		        int qCount = d2.readInt();
		        int qIndex = nextRandom(qCount);
				starQuestion = new String[9];
				starQuestion[0] = "";
				for (int i = 0; i < qCount; i++) {
		            for (int j = 0; j < 5; j++) {
		            	String tmpSt = d2.readUTF();
		            	if (qIndex == i) {
		            		starQuestion[j + 1] = tmpSt;
		            	}
		            } 
		        }
		        // The int loop stops after the chosen question, e.g. with qIndex 3 it reads 12
		        // ints and keeps the last three.
		        for (int i = 0; i <= qIndex; i++) {
		        	for (int j = 0; j < 3; j++) {
		        		int tmpIn = d2.readInt();
		        		if (qIndex == i) {
		        			starQuestion[j + 6] = String.valueOf(tmpIn);
		        		}
	                }
		        }
	            d2.close();  
		        } catch (Exception ex) {
		            System.out.println("Exception 2");
		            ex.printStackTrace();
		        }
	        // countdown is the answer time in seconds, counted down by tickCountdown.
	        countdown = intTable[3];
	        scriptIndex = 0;
	        script = new String[1][];
	        script[0] = starQuestion;
			
            // If starq.sct failed to load, starQuestion is null or partly filled and this parse
            // throws inside paint.
            rightOption = Integer.parseInt(script[scriptIndex][6]);
            questionScore = Integer.parseInt(script[scriptIndex][8]);
            backButton.enabled = false;
            startButton.enabled = false;
            
            buildOptions();
            break;
        case 5:
            ig3Anim.play(0, SpriteAnimation.MODE_LOOP, -1);
            answerReady = false;
            waitTicks = 12;
            scrollX = screenWidth / 5;
            backButton.enabled = false;
            startButton.enabled = false;
            break;
        case 3:
            backButton.keys = new int[] { -7, KEY_NUM5, getKeyCode(FIRE) };
            startButton.keys = new int[] { -6 };
            startButton.enabled = true;
            backButton.enabled = true;
            startButton.text = getString(13);
            backButton.text = getString(22);
            break;
        case 8:
            scrollX = screenWidth / 5;
            
            // 按权重随机选取事件
            int rnd = nextRandom(50);
            // Picks an event by weight: column 4 of each row is subtracted from the random number
            // until it falls below a weight. With weights 10, 20, 20 and rnd 25, 25 is not below
            // 10, 15 is below 20, so event 1 is chosen. If the weights run out first, event 0 is
            // used.
            eventIndex = 0;
            for (int i = 0; i < eventNames.length; i++) {
                if (rnd < eventData[i][4]) {
                    eventIndex = i;
                    break;
                }
                rnd -= eventData[i][4];
            }
            
            // The event name goes to infoText, and dialogText gets lines joined with '^': the
            // effect by event type, the score bonus from column 2 and the time change from column
            // 3.
            infoText.setText(eventNames[eventIndex], true);
			String info = "";
			switch (eventType()) {
			case 0:
				info = getString(39) + eventData[eventIndex][0] + getString(41);
				break;
			case 1:
				info = getString(40) + eventData[eventIndex][1] + getString(41);
				break;
			case 2:
				info = getString(44);
				break;
			case 3:
				info = ((eventData[eventIndex][3] > 0) ? getString(42) : getString(43))
						+ eventData[eventIndex][3];
				break;
			}
			{
				info = info + "^" + getString(10) + "+" +
						eventData[eventIndex][2];
			}
			{
				info = info + "^" + getString(43) + eventData[eventIndex][3];
			}
			dialogText.setText(info, true);

			// The time change from column 3 is held until the player confirms. Entering phase 6
			// then applies it as addTime(-pendingTimeCost).
			pendingTimeCost = eventData[eventIndex][3];
			// Confirming with startButton goes through onButtonClick, which adds the column 2
			// bonus and enters phase 6.
			startButton.text = BaseCanvas.getString(2);
            startButton.enabled = true;
            backButton.enabled = false;
            ig3Anim.play((eventIndex < 10) ? 3 : 2, SpriteAnimation.MODE_LOOP, -1);
            break;
        case 0:
            startButton.enabled = false;
            startButton.text = "";
            backButton.enabled = false;
            cardRow.cursor.sprite.play(0, SpriteAnimation.MODE_LOOP, -1);
            // lastPhaseTime marks the start of the one-second pause that updateScreen and
            // drawGameplay both time from.
            lastPhaseTime = System.currentTimeMillis();
            break;
        case 1:
            warningTicks = 0;
            startButton.enabled = false;
            startButton.text = "";
            backButton.enabled = false;
            okButton.enabled = true;
            okButton.text = "";
            // Clearing selectedEntry lets the next board action pick a new entry; the spinner
            // starts on the first frame of a random group.
            selectedEntry = null;
            shzAnim.frameIndex = nextRandom(3) * 4;
            break;
        case 7:
            ig3Anim.play(0, SpriteAnimation.MODE_LOOP, -1);
            tipText = new ScrollText(dialogText.text + getString(37), BaseCanvas.smallFont, BaseCanvas.intTables[0], 16777215, false, 4, 4, 0, true);
            // Field 1 holds the picture file name, a '|', and single digits at offsets 1, 3, 6 and
            // 8 after it, each turned into a 0-based number. E.g. digits 3, 2, 1 and 1 give
            // pictureCol 2, pictureRow 1, pictureSrcCol 0 and pictureSrcRow 0, so drawPictureQuiz
            // covers the right copy's bottom-left cell with the source's top-left cell.
            pictureImage = loadImage("/" + script[scriptIndex][1].substring(0, script[scriptIndex][1].indexOf('|')));
            pictureCol = script[scriptIndex][1].charAt(script[scriptIndex][1].indexOf('|') + 1) - '0' - 1;
            pictureRow = script[scriptIndex][1].charAt(script[scriptIndex][1].indexOf('|') + 3) - '0' - 1;
            pictureSrcCol = script[scriptIndex][1].charAt(script[scriptIndex][1].indexOf('|') + 6) - '0' - 1;
            pictureSrcRow = script[scriptIndex][1].charAt(script[scriptIndex][1].indexOf('|') + 8) - '0' - 1;
            answerReady = false;
            waitTicks = 12;
            backButton.enabled = false;
            startButton.enabled = false;
            break;
        case 10:
            // ig3Anim shows animation 3 when the end was reached and 2 when time ran out.
            ig3Anim.play(reachedEnd ? 3 : 2, SpriteAnimation.MODE_LOOP, -1);
            backButton.enabled = false;
            startButton.text = getString(2);
            startButton.enabled = true;
            showingRecords = false;
            break;
        case 11:
            startButton.text = getString(2);
            startButton.enabled = true;
            break;
        }
    }

    /**
     * Title screen: the background centred on black, the images[9] picture for the current main
     * menu item centred in the menu rectangle (x, y, width, height in positions), and blinking
     * markers either side.
     */
    private void drawTitle(Graphics g) {
        bgImage = images[13];
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(bgImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        drawHanzi(g, (String) mainMenu.items[mainMenu.index], mainMenu.positions[0] + mainMenu.positions[2] / 2, mainMenu.positions[1] + mainMenu.positions[3] / 2);
        drawBlink(g, mainMenu.positions[0] - 12, mainMenu.positions[1] + 12, mainMenu.positions[0] + mainMenu.positions[2] + 6, mainMenu.positions[1] + 12);
    }

    /**
     * Blinks two markers using the shared frameTick: after the increment, values 1 and 2 skip
     * drawing and 3 to 6 draw, and 6 resets the counter, so the markers show four frames out of
     * six. A large value left by the list screens resets to 0 on its first call here.
     */
    private static void drawBlink(Graphics g, int x1, int y1, int x2, int y2) {
        if (++frameTick / 3 == 0) return;
        if (frameTick >= 6) frameTick = 0;
        g.setClip(0, 0, screenWidth, screenHeight);
        drawImageDirect(g, images[10], x1, y1);
        g.drawImage(images[10], x2, y2, 0);
    }

    /**
     * images[9] is a sheet of two columns and four rows. The label's position in mainLabels goes
     * through hanziMap to a slot: slots 0 to 3 are the rows of the left column, 4 to 7 those of
     * the right. E.g. label index 4 maps to slot 5, the second row of the right column; an unknown
     * label uses index 0.
     */
    private void drawHanzi(Graphics g, String lbl, int x, int y) {
        int labelIndex = labelIndex(lbl);
        int[] hanziMap = { 0, 1, 3, 2, 5, 4, 7, 6 };
        int hanziSlot = hanziMap[labelIndex];
        drawAnchoredImage(g, x, y, images[9], 
        		((hanziSlot >= 4) ? images[9].getWidth() / 2 : 0), 
        		(hanziSlot % 4) * images[9].getHeight() / 4, 
        		images[9].getWidth() / 2, 
        		images[9].getHeight() / 4, Graphics.HCENTER | Graphics.VCENTER);
    }

    private static int labelIndex(String label) {
        for (int i = 0; i < mainLabels.length; i++) {
            if (label.equals(mainLabels[i])) return i;
        }
        return 0;
    }

    /**
     * Routes one key, called from paint. startButton and backButton get it first and end handling
     * when they use it; then UP and DOWN scroll activeText if one is set, and the key still goes
     * on to the current screen, so one UP press can both scroll a text and move a selector.
     */
    private void handleKeyCode(int keyCode) {
        if (showingRecords) return;
        if (startButton.handleKey(keyCode)) return;
        if (backButton.handleKey(keyCode)) return;
        if (activeText != null) {
            switch (getGameAction(keyCode)) {
            	case UP:
            		activeText.scroll(false);
            		break;
            	case DOWN:
            		activeText.scroll(true);
            		break;
            }
        }
        switch (screen) {
        case 1:
            switch (getGameAction(keyCode)) {
            case LEFT:
                mainMenu.move(true);
                break;
            case RIGHT:
                mainMenu.move(false);
                break;
            }
            if (keyCode == KEY_NUM5 || getGameAction(keyCode) == FIRE) {
                mainMenu.select();
            }
            break;
        case 8:
        case 5:
        case 6:
        case 15:
        case 16:
            CarouselSelector carouselSel = 
            	(screen == 6) ? subMenu : 
            		(screen == 8) ? settingsMenu : (screen == 15) ? categoryMenu : (screen == 16) ? entryMenu : listMenu;
            switch (getGameAction(keyCode)) {
            case UP:
            	carouselSel.move(true);
                break;
            case DOWN:
            	carouselSel.move(false);
                break;
            }
            if (keyCode == KEY_NUM5 || getGameAction(keyCode) == FIRE) {
            	carouselSel.select();
            }
            break;
        case 4:
            // On the board phases okButton gets the key next.
            if (phase == 0 || phase == 2 || phase == 1) {
                if (okButton.handleKey(keyCode)) return;
            }
            switch (phase) {
            case 2:
                // FIRE in phase 2 stops the spinner: the frame's group (frameIndex / 4, plus 1) is
                // the move, e.g. frame 6 gives 2 cells, and the frame snaps to the start of that
                // group so the result stays shown.
                if (getGameAction(keyCode) == FIRE) {
                    setPhase(0);
                    selectedIndex = shzAnim.frameIndex / 4 + 1;
                    cardRow.cursor.startMove(selectedIndex + cardRow.cursor.gridIndex);
                    shzAnim.frameIndex = (selectedIndex - 1) * 4;
                }
                break;
            case 1:
                if (getGameAction(keyCode) == FIRE) {
                    setPhase(2);
                }
                break;
            case 5:
            case 7:
            case 4:
                if (!answerReady) {
                    // The number keys 2, 4, 6 and 8 pick options 1 (up), 2 (left), 3 (right) and
                    // 4 (down), matching script columns 2 to 5.
                    switch (keyCode) {
                    case KEY_NUM2:
                        selectedOption = 1;
                        answerReady = true;
                        break;
                    case KEY_NUM8:
                        selectedOption = 4;
                        answerReady = true;
                        break;
                    case KEY_NUM6:
                        selectedOption = 3;
                        answerReady = true;
                        break;
                    case KEY_NUM4:
                        selectedOption = 2;
                        answerReady = true;
                        break;
                    }
                    if (answerReady) {
                        // An option with empty text is refused, except in the picture phase 7,
                        // whose four slots are cells of the picture. Otherwise the result follows
                        // after 8 frames and the option list is rebuilt to mark the choice.
                        if (script[scriptIndex][2 + selectedOption - 1].equals("") && 7 != phase) {
                            answerReady = false;
                            return;
                        }
                        waitTicks = 8;
                        buildOptions();
                    }
                }
                break;
            }
        }
    }

    /**
     * Adds seconds, negative to charge, to the time left and reports whether it ran out. At 0 or
     * below it ends the game through phase 10 with reachedEnd false; above 240 it is capped. E.g.
     * timer 1 with addTime(-2) gives -1, switches to phase 10 and returns true; timer 235 with +10
     * is capped at 240.
     */
    private boolean addTime(int seconds) {
    	timer += seconds;
        if (timer <= 0) {
            reachedEnd = false;
            setPhase(10);
        } else
        if (timer >= 240) {
            timer = 240;
        }
       return timer <= 0;
    }

	/**
	 * '#' exits at once, even while paused. While paused, only '5' resumes, and
	 * other keys are dropped.
	 */
	public final void keyPressed(int keyCode) {
		// Otherwise the key is only stored; paint handles it after the next frame, and a second
		// key before that frame replaces the first.
		if (keyCode == KEY_POUND) GameMIDlet.instance.notifyDestroyed();
	    if (paused) {
	        if (keyCode == KEY_NUM5) {
	            paused = false;
	        }
	        return;
	    }
	    pendingKey = keyCode;
	    keyPendingFlag = true;
	}

	private void confirmAnswer() {
		// Closes the result screen, phase 11. A wrong answer, including a timeout with rightOption
		// -1, costs 10 seconds; if that ends the game, addTime has gone to phase 10 and nothing
		// more happens. Otherwise a right answer adds questionScore, the question state is
		// cleared, countdown 0 stops the timer, and play returns to the board or, inside a script,
		// to the dialogue with its next line.
		if (selectedOption != rightOption)
	        if (addTime(-10)) return;
		if (answerReady) {
            // Restores the phase from before the question so the result screen is not stored in
            // the history: 3 for a skit's question, the board for a star question.
            phase = savedPhase;
            countdown = 0;
            if (phase != 3) {
                setPhase(1);
                if (selectedOption == rightOption) {
                    totalScore += questionScore;
                }
                questionScore = 0;
                rightOption = -1;
            } else {
                setPhase(3);
                if (selectedOption == rightOption) {
                    totalScore += questionScore;
                }
                questionScore = 0;
                rightOption = -1;
                nextLine();
            }
            answerReady = false;
        }
    }

	/**
	 * Switches screen in two steps: the outgoing screen's text and selector are released, then the
	 * new screen's buttons, labels and selector are set up. Selectors for screens 5, 6 and 8 are
	 * rebuilt on every entry, so screen 8's sound label always matches soundOn.
	 */
	private void setScreen(int target) {
		switch (screen) {
			case 7:
			case 10:
			case 11:
			case 12:
			case 13:
				questionText.setText("", true);
				activeText = null;
				backButton.enabled = false;
				startButton.enabled = false;
				break;
			case 8:
			    settingsMenu = null;
			    break;
			case 6:
			    subMenu = null;
			    break;
			case 5:
			    listMenu = null;
		}
		screen = target;
		switch (screen) {
		case 1:
		   // With canGoBack false the back buttons of screens 6 and 8 return to the title; screen
		   // 5 sets it true so they return to screen 5.
		   canGoBack = false;
	        // The main carousel sits in a 60 by 30 rectangle centred horizontally, its top 10
	        // pixels above three quarters of the screen height.
	        mainMenu.setItems(mainItems, 0, new int[] { screenWidth / 2 - 30, screenHeight * 3 / 4 - 10, 60, 30 });
	        startButton.enabled = true;
	        startButton.text = "";
	        backButton.enabled = false;
	        tick = 0;
	        break;
		case 3:
        case 14:
	        // Resetting tick restarts the bar; on screen 3 drawLoading counts it up and then
	        // leaves for startScreen.
	        tick = 0;
			break;
        case 4:
            // Back on the game screen, only the back button shows in phases 3 and 5, and neither
            // button otherwise.
            switch (phase) {
            case 5:
            case 3:
                backButton.enabled = true;
                startButton.enabled = false;
                break;
            default:
                startButton.enabled = false;
                backButton.enabled = false;
                break;
            }
        	break;
		case 7:
	        case 10:
	        case 11:
	        case 12:
	        case 13:
	            backButton.enabled = true;
	            startButton.enabled = false;
	            backButton.text = getString(3);
	            switch (screen) {
	            case 7:
	                questionText.setText(getString(1), true);
	                break;
	            case 10:
	                // questionText.text supplies the heading that paint draws for screens 10 to
	                // 12, and setText fills the scrolling body.
	                questionText.text = getString(18);
	                questionText.setText(getString(26), true);
	                break;
	            case 11:
	                questionText.text = getString(20);
	                questionText.setText(getString(27), true);
	                break;
	            case 12:
	                questionText.text = getString(21);
	                questionText.setText(getString(25), true);
	                break;
	            case 13:
	                questionText.setText(getString(32), true);
	                break;
	            }
	            activeText = questionText;
			break;
		case 5:
			canGoBack = true;
			listMenu = new CarouselSelector(this);
	        listMenu.setItems(new String[] { getString(17), getString(8), getString(7)}, 0,
	                new int[] { 0, 0, screenWidth, screenHeight });
	        startButton.enabled = true;
	        backButton.enabled = true;
	        startButton.text = getString(2);
	        backButton.text = getString(22);
			break;
		case 6:
			subMenu = new CarouselSelector(this);
	        subMenu.setItems(subItems, 0, bottomBounds);
	        startButton.enabled = true;
	        startButton.text = getString(2);
	        backButton.enabled = true;
	        backButton.text = getString(3);
			break;
		case 8:
			settingsMenu = new CarouselSelector(this);
	        settingsMenu.setItems(new String[] { getString(29) + " " + getString(soundOn ? 30 : 31) }, 0, bottomBounds);
	        backButton.enabled = true;
	        backButton.text = getString(3);
	        startButton.enabled = true;
	        startButton.text = getString(2);
	        break;
		// Goes back to the title first, then shows the score canvas on top, falling through to the
		// empty case 2, so screen ends as 1.
		case 9:
			setScreen(1);
			ensureScoreCanvas();
			scoreCanvas.show(111);
		case 2:
			break;
		case 15:
		case 16:
			// startButton also takes key 5 and FIRE here, and since handleKeyCode offers keys to
			// the buttons before the selector, those keys select through onButtonClick.
			startButton.keys = new int[]{-6, KEY_NUM5, getKeyCode(FIRE)};
			backButton.keys = new int[] { -7 };
			startButton.enabled = true;
			backButton.enabled = true;
	        startButton.text = getString(2);
	        backButton.text = getString(3);
			break;
		}
	}
	
/**
 * Pauses and stops music whenever the canvas is hidden, except when the score canvas is what is
 * now shown. While paused, paint shows only a message, updateScreen does nothing, run keeps the
 * music stopped and keyPressed waits for key 5.
 */
public final void hideNotify() {
	if(display.getCurrent() != scoreCanvas){
		audio.stop();		
		paused = true;
	}
}

	/**
	 * Logs and returns null when Image.createImage fails.
	 */
	private static Image loadImage(String name) {
	    try {
	        return Image.createImage(name);
	    } catch (Exception e) {
	        System.out.println("Exception 3");
	        e.printStackTrace();
	        return null;
	    }
	}
	

	/**
	 * Handles a click from startButton, backButton or okButton by screen and, on screen 4, by
	 * phase; in phases 10 and 11 the button is recognised by its text, getString(2).
	 */
	public final void onButtonClick(Button button) {
		System.out.println(button.text);
		switch (screen) {
		case 7:
		case 13:
			if (button == backButton) {
				setScreen(1);
			}
			break;
		case 15:
			if (button == startButton) {
				categoryMenu.select();
			}
			else if (button == backButton) {
				setScreen(1);
			}
			break;
		case 16:
			if (button == startButton) {
				entryMenu.select();
			}
			else if (button == backButton) {
				setScreen(15);
			}
			break;
		case 1:
			if (button == startButton) {
				mainMenu.select();
			}
			break;
		case 4: 
			switch (phase) {
			// Any button on the board phases opens screen 5, whose back button returns to screen
			// 4.
			case 0:
			case 1:
			case 2:
				setScreen(5);
	       		break;
            case 8:
            	// The event's score bonus from column 2 is added at once; its time change waits in
            	// pendingTimeCost for phase 6.
            	totalScore += eventData[eventIndex][2];
            	setPhase(6);
           		break;
			case 10:
		        if (button.text.equals(getString(2))) {
	                ensureScoreCanvas();
	                // The final score goes to the score canvas before the title returns.
	                scoreCanvas.enterScore(111, totalScore);
		            setScreen(1);
		        }
				break;
			case 11:
				if (button.text.equals(getString(2))) {
	                confirmAnswer();
				}
				break;
			case 5: 
			case 7:
				break;
			case 3:
				// In replay, backButton, which phase 3 also binds to key 5 and FIRE, moves to the
				// next line and startButton returns to the entry list; in a game startButton skips
				// ahead to the next question.
				if (replayMode) {
					if (button == backButton) {
						nextLine();
					}
					else if (button == startButton) {
						setScreen(16);
					}
				}
					else if (button == backButton) {
				        nextLine();
				} 
				else if (button == startButton) {
				    skipToQuestion(); 
				}
					break;

			}
			break;
		case 5:
			if (button == startButton) {
				listMenu.select();
			}
			else if (button == backButton) {
				setScreen(4);
			}
			break;
		case 6:
			if (button == startButton) {
				subMenu.select();
			}
			else if (button == backButton) {
				if (canGoBack) setScreen(5);
				else setScreen(1);
			}
			break;
		case 8:
			if (button == startButton) {
				settingsMenu.select();
			}
			else if (button == backButton) {
				if (canGoBack) setScreen(5);
				else setScreen(1);
			}
			break;
		case 10:
		case 12:
		case 11:
			if (button == backButton) {
				setScreen(6);
			}
			break;


	}
}


	/**
	 * Advances lines until nextLine leaves phase 3, at the next question or picture line or at the
	 * end of the script. onButtonClick only calls this outside replay, where those lines stop the
	 * loop.
	 */
	private void skipToQuestion() {
		while (phase == 3) {
			nextLine();
		}
	}
	
	private void buildOptions() {
		String options = "";
	    int scrollY = 0;
	    for (int i = 0; i < 4; i++) {
	        if (!script[scriptIndex][2 + i].equals("")) {
	            String prefix = "@@0";	            
	            if (answerReady && selectedOption == i + 1) {
	            	prefix = selectedOption == rightOption ? "@@1" : "@@2";
	            }
	            if (answerReady && this.optionText != null) {
	            	scrollY = this.optionText.scrollOffset;
	            }
	            options = options + "^" + prefix + script[scriptIndex][2 + i];
	        }
	    }
	    
	    optionText = new ScrollText(options, BaseCanvas.smallFont, BaseCanvas.intTables[1], 0, true, 6, 6, 0, false);
	    this.optionText.scrollOffset = scrollY;
	    activeText = this.optionText;
	}
	
	/**
	 * Moves to the next script line and sets up what it needs. Past the last line, a replay
	 * returns to the entry list, while a game marks the entry completed in saveData if no answer
	 * was wrong, saves, and returns to the board. A line by actorNames[6] starts a text question,
	 * phase 5, and one by actorNames[5] a picture question, phase 7; replays skip both. Other
	 * lines are shown, but in a game those with flag 0 are skipped.
	 */
	private void nextLine() {
	    scriptIndex++;
	    if (scriptIndex >= script.length) {
	        if (replayMode) {
	        	setScreen(16);
	        	return;
	        }
	        else if (recordOnEnd) {
	            for (int i = 0; i < tableEntries.length; i++) {
	                if (selectedEntry[0].equals(tableEntries[i][0])) {
	                    saveData[i] = 1;
	                    saveRecords();
	                    break;
	                }
	            }
	        }
	        setPhase(1);
	        backButton.enabled = false;
	        resetScene();
	        activeText = null;
	        return;
	    }
	    if (script[scriptIndex][0].equals(actorNames[6])) {
        if (replayMode) {
		nextLine();
		return;
	    }
	        System.out.println("go to question"); 
	        // setPhase runs after scriptIndex has advanced because phase 7's setup reads the
	        // picture from the current line; countdown is set afterwards since neither phase sets
	        // it.
	        setPhase(5);
	        countdown = intTable[3];
	        rightOption = Integer.parseInt(script[scriptIndex][6]);
	        questionScore = Integer.parseInt(script[scriptIndex][8]);
	        buildOptions();
	        System.out.println("questionScore = " + questionScore);
	    } else if (script[scriptIndex][0].equals(actorNames[5])) {
        if (replayMode) {
		nextLine();
		return;
	    }
	        System.out.println("go to zhaocha");
	        setPhase(7);
	        questionScore = Integer.parseInt(script[scriptIndex][8]);
	        countdown = intTable[3];
	        rightOption = Integer.parseInt(script[scriptIndex][6]);
	        activeText = null;
	    } else {
	        if (skipFlagged && scriptFlags[scriptIndex] == 0) {
	            nextLine();
	            return;
	        }
	        dialogText.setText(script[scriptIndex][1], true);
	        activeText = dialogText;
	    }
	}
	/**
	 * Clears column 1 of the scene at the cursor's cell, which startGame sets to 1 for every cell.
	 */
	private void resetScene() {
	    sceneData[cardRow.cursor.gridIndex][1] = 0;
	}
	/**
	 * Resets score, the 240-second time and the used-entry flags, reads scene.sct (an int count,
	 * then one int per scene into column 0, with column 1 set to 1), and builds the card row just
	 * above the ground strip. A read failure ends the MIDlet. The game then passes through screen
	 * 3, which moves to screen 4 after about 21 frames, with phase 1 already set.
	 */
	private void startGame() {
		replayMode = false;
		totalScore = 0;
        warningTicks = 0;
        skipFlagged = true;
        usedEntries = new boolean[tableEntries.length];
        startButton.enabled = false;
				
        timer = 240; //总计时间s
		try {
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/scene.sct"));
            sceneData = new int[stream.readInt()][2];
            for (int i = 0; i < sceneData.length; i++) {
            	sceneData[i][0] = stream.readInt();
            	sceneData[i][1] = 1;
            }
            stream.close();
            int cardRowY = screenHeight - images[0].getHeight() - images[2].getHeight() / 2;
            cardRow = new CardRow(cardRowY, sceneData, images[2], screenWidth);
            System.gc();
            cardRow.clipRect = new int[]{0, 0, screenWidth, screenHeight};
            cardRow.init();
		}
         catch (Exception exception) {
         System.out.println("Exception 4");
         exception.printStackTrace();
         GameMIDlet.instance.notifyDestroyed();
        }
        startScreen = 4;
        setScreen(3);
        setPhase(1);
	}

	/**
	 * Receives the item chosen in a selector and acts on it by screen. Items are matched by text
	 * against getString values, so the first branch whose text matches wins.
	 */
	public final void handleEvent(Object item) {
		System.out.println("Item = " + item);
        if (screen ==1) {
    		if (item.equals(getString(7))) {
    	        running = false;
            }
    		else if (item.equals(getString(15))) {
    			startGame();
    		}

    		else if (item.equals(getString(17))) {
    			setScreen(6);
    		}
            else if (item.equals(getString(16))) {
            	setScreen(7);
            } 
    		else if (item.equals(getString(14))) {
	        	setScreen(9);
    		}
    		else if (item.equals(getString(8))) {
            	setScreen(8);
            }
    		
    		else if (item.equals(getString(22))) {
	        	setScreen(4);
    		}
    		else if (item.equals(getString(19))) {
	        	setScreen(13);
    		}
    		else if (item.equals("scj")) {
    			// Builds one item per category, e.g. "3.name(2段)" when 2 of its entries are
    			// completed: the marker is 空 when none are done, the count followed by 段 when some
    			// are, and 全 when all are.
    			categoryMenu = new CarouselSelector(this);
    			String[] s2 = new String[categoryNames.length];
                for (int i = 0; i < s2.length; i++) {
                	String c = "空";
                	int k = 0;
                	int j = 0;
                    for (int n = 0; n < saveData.length; n++) {
                        if (tableEntries[n][0].startsWith(categoryNames[i])) {
                            if (saveData[n] == 1) k++;
                            j++;
                        }
                    }
                    if (k > 0) { c = k+"段";
	                    if (k == j) {
	                    	c = "全";
	                    }
                    }
                    	s2[i] = "" +
                		(i+1) + "." +
                		categoryNames[i] + "(" + 
                		c + ")";
                }
    			categoryMenu.setItems(s2, 0, null);
	        	setScreen(15);
    		}
        } else		if (screen == 6) {
        	if (item.equals(getString(18))) { 
        		setScreen(10);
        	}
        	else		if (item.equals(getString(21))) { 
        		setScreen(12);
        	}
        	else		if (item.equals(getString(20))) { 
        		setScreen(11);
        	}
	    } else		if (screen == 8) {
	        if (((String) item).startsWith(getString(29))) {
	            soundOn = !soundOn;
	            settingsMenu.items[0] = 
	            		getString(29) + " " + getString(soundOn ? 30 : 31);
	            audio.setEnabled(soundOn);
	            if (soundOn) {
	                audio.play(0, -1, true);
	            } else {
	                audio.stopIfPlaying();
	            }
	            saveRecords();
	            return;
	        }
	    }else		if (screen == 5) {
            if (item.equals(getString(7))) {
            	setScreen(1);
            } 
    		else		if (item.equals(getString(8))) {
	        	setScreen(8);
    		}
    		else		if (item.equals(getString(17))) {
	        	setScreen(6);
    		}
		} else if (screen == 15) {
			for (int i = 0; i < categoryNames.length; i++) {				
				if (((String) item).indexOf(categoryNames[i]) != -1) {
					categoryName = categoryNames[i];
				}
			}
			// Entries of the chosen category are listed in table order, at most 20; uncompleted
			// ones show the placeholder 未完成 instead of their name.
			entryMenu = new CarouselSelector(this);
			int count = 0;
    		String[] s2 = new String[20];
            for (int i = 0; i < tableEntries.length; i++) {
                if (tableEntries[i][0].startsWith(categoryName)) {
                	s2[count++] = saveData[i] == 1 ? tableEntries[i][0] : "未完成"; 
                }
            }			
            String[] s3 = new String[count];
            System.arraycopy(s2, 0, s3, 0, count);
            entryMenu.setItems(s3, 0, null);
        	setScreen(16);
		}
		else if (screen == 16) {
			// Replays the chosen entry with every line shown, since skipFlagged is false; only
			// items beginning with an entry name start a replay.
			replayMode = true;
			skipFlagged = false;
            for (int i = 0; i < tableEntries.length; i++) {
                if (((String) item).startsWith(tableEntries[i][0])) {
                    setScreen(4);
                    selectedEntry = tableEntries[i];
                    startEntry();
                    return;
                }
            }
		}

}
	public Display display = null;
	public static boolean canGoBack = false;
	/**
	 * screen selects what paint draws and how keys and buttons act; it starts at 14, the progress
	 * bar.
	 */
	public static int screen = 14;
	public static int startScreen = 0;
	/**
	 * tick is the progress bar position from 0 to 20, set by showProgress on screen 14 and counted
	 * per frame on screen 3.
	 */
	public static int tick = 0;
	public Button startButton, backButton, okButton;
	public ScrollText activeText = null;
	public CarouselSelector mainMenu, subMenu, settingsMenu, listMenu, categoryMenu, entryMenu;
	public ScrollText optionText;
	public String categoryName = null;
	public ScrollText infoText;
	public ScrollText dialogText;
	public ScrollText questionText;
	public static boolean showingRecords = false;
	/**
	 * pendingKey holds the last key from keyPressed until paint handles it and clears
	 * keyPendingFlag.
	 */
	public static int pendingKey;
	public static boolean keyPendingFlag = false;
	/**
	 * Indexes into images follow this order, e.g. images[8] is the digit strip and images[18] to
	 * images[22] are the portraits.
	 */
	public static final String[] imageNames = new String[] { "gt", "bk", "gz", "icons", "sj", "stopwin", "time", "jf", "sz", "hanzi", 
        "skip", "rorf", "arrow", "logo2", "123", "jiantou2", "tishi1", "wt", "p3", "p4", "p5", "p6", "p7" };
	public static final Image[] images = new Image[imageNames.length];
	public Image pictureImage;
	public int pictureCol, pictureRow, pictureSrcCol, pictureSrcRow;
	public static final Image[] actorImages = new Image[5];
	/**
	 * The first five names match actorImages by index; the last two mark script lines that are a
	 * picture question, index 5, and a text question, index 6.
	 */
	public static final String[] actorNames = new String[] { "赵本山", "范 伟", "崔永元", "宋丹丹", "高秀敏", "找茬", "问答" };
	/**
	 * tableEntries[i] holds an entry name and its script path; saveData[i] is 1 once entry i is
	 * completed, and usedEntries[i] marks entries already picked in the current game.
	 */
	public static String[][] tableEntries;
	public static byte[] saveData;
	public static boolean[] usedEntries;
	/**
	 * menuIds and categoryNames are parallel: board action 3 plays category 0 and action 8
	 * category 5.
	 */
	public static final int[] menuIds = new int[] { 3, 4, 5, 6, 7, 8 };
	public static final String[] categoryNames = new String[] { "卖拐", "卖车", "心病", "送水工", "说事儿", "功夫" };
	public static String[] mainItems;
	public static String[] mainLabels;
	public static String[] subItems;
    public static SpriteAnimation p1Anim, shzAnim, ig3Anim, skipAnim;
    /**
     * Columns per event: 0 and 1 board moves, 2 score bonus, 3 time change, 4 selection weight.
     */
    public static int[][] eventData;
	public static String[] eventNames;
    public static int eventIndex;
	public CardRow cardRow;
	public static int[][] sceneData;
	/**
	 * phase is the step inside screen 4; prevPhase and savedPhase hold the two phases before it,
	 * shifted by each setPhase.
	 */
	public static int phase = 1;
	public static int prevPhase;
	public static GameCanvas instance;
	public static ScoreCanvas scoreCanvas;
	/**
	 * topBounds is a 46-pixel strip at the top and bottomBounds the area below it from y 48.
	 */
	public int[] topBounds = new int[] { 0, 0, screenWidth, 46 };
	public int[] bottomBounds = new int[] { 0, 48, screenWidth, screenHeight - 48 };
	public static int[] dialogBounds;
	public static String[][] script;
	public static byte[] scriptFlags;
	public static int scriptIndex = 0;
	public static int totalScore = 0;
	/**
	 * timer is the seconds left in a game, from 240 down; countdown is the seconds left to answer,
	 * -1 before the first question.
	 */
	public static int timer;
	public static int countdown = -1;
	public static int scrollX = 0;
	/**
	 * rightOption is the option number read from field 6, or -1 after a timeout or once a result
	 * is confirmed.
	 */
	public static int rightOption = -1;
	public static int questionScore = 0;
	public static long lastTickTime = 0L;
	public static boolean soundOn = true;
    public static int[] fullBounds;
	public static final String[] musicPaths = new String[] { "/bgm.mid" };
	public static long lastPhaseTime = 0L;
	public static int selectedIndex;
	public String[] selectedEntry = null;
	public boolean reachedEnd = false;
    /**
     * recordOnEnd is cleared by a wrong answer, so nextLine only marks entries finished without
     * one.
     */
    public static boolean recordOnEnd = true;
	public static boolean paused = false;
	/**
	 * drawStage records the last drawing step reached, for paint's error text.
	 */
	public static int drawStage = 0;
	public static int warningTicks = 0;
	public static int anim2Ticks = 0;
	public static int anim1Ticks = 0;
	/**
	 * waitTicks counts frames from an answer to its result screen.
	 */
	public static int waitTicks = 0;
	public static boolean running = true;
	public static boolean busy = false;
	public static ScrollText tipText = null;
	public static int savedPhase = 0;
	/**
	 * pendingTimeCost holds an event's column 3 until phase 6 applies it.
	 */
	public static int pendingTimeCost = 0;
	/**
	 * frameTick is shared by the list marker, the entry arrows and drawBlink.
	 */
	public static int frameTick = 0;
	public Image bgImage;
	/**
	 * answerReady is true once an option is chosen or time runs out; it blocks further number keys
	 * and starts the result delay.
	 */
	public boolean answerReady = true;
	public int selectedOption = -1;
	/**
	 * skipFlagged makes nextLine skip lines whose flag is 0; games set it and replays clear it.
	 */
	public static boolean skipFlagged = true;
	/**
	 * replayMode is set for replays from the entry list: question lines are skipped and the end
	 * returns to the list without recording.
	 */
	public static boolean replayMode = false;
	
}
