/*
 * Keeps a five-entry local high-score table in the record store "score_send" and shows it on a
 * full-screen canvas. The constructor creates or loads the table. enterScore or show then starts a
 * polling thread whose run loop repaints about every 100 ms and acts on the last key stored by
 * keyPressed. State 0 pages through the table, and the right soft key returns to the previous
 * screen. State 1 collects a name through a Form handled by commandAction and validateName, and
 * the left soft key inserts the score and rewrites every record.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public final class ScoreCanvas extends FullCanvas implements Runnable,CommandListener {
    public String playerName;
   /**
    * Height of one table row in pixels; rowsPerPage and the row positions in paint derive from it.
    */
   public int rowHeight = 40;
    public Display display;
    public Displayable previousScreen;
    public TextField nameField;
    public String password ="123456";
    public int score;
    public boolean running = true;
    public int canvasWidth;
    public int canvasHeight;
    public int highlightColor = 13359346;
    public int maxEntries = 5;
    public int insertIndex;
    /**
     * Parallel arrays with one entry per place; scores are decimal strings that enterScore parses
     * with Integer.parseInt.
     */
    public String[] names = new String[this.maxEntries];
    public String[] scores = new String[this.maxEntries];
    public Command okCommand = new Command("确定", Command.BACK, 1);
    public Command cancelCommand = new Command("取消", Command.BACK, 1);
    public Form nameForm;
    public int keyAction;
    public int keyCode;
    public int rowsPerPage = 0;
    /**
     * Either 0 or 1; in state 1 it only chooses the name field's background colour, and LEFT or
     * RIGHT flip it.
     */
    public int cursorState = 0;
    public int pageIndex = 0;
    public int frameCounter = 0;
    /**
     * 0 shows the table, 1 the name entry after a score that earned a place.
     */
    public int screenState;

    public ScoreCanvas(Display display, Displayable previousScreen) {
        this.display = display;
        this.previousScreen = previousScreen;
        this.canvasWidth = getWidth();
        this.canvasHeight = getHeight();
        // Rows get the canvas height less 60 px: a 208 px canvas gives 148 / 40 = 3 rows, and a
        // very short screen still gets one.
        this.rowsPerPage = (this.canvasHeight - 60) / this.rowHeight;
        if (this.rowsPerPage == 0) {
            this.rowsPerPage = 1;
        }
        RecordStore openRecordStore = null;
        try {
            // Records are laid out by id: 1 is the player name, 2 the password, 3 + 2i and 4 + 2i
            // the name and score of entry i, and 2 * names.length + 3 (13 for five entries) the
            // length table. A new store hands out ids from 1, so these adds must stay in this
            // order.
            openRecordStore = RecordStore.openRecordStore("score_send", true);
            if (openRecordStore.getNumRecords() <= 0) {
                // An empty store is seeded with a default name, "empty" entries and "0" scores, so
                // the reads below and the setRecord calls in run find their ids.
                this.playerName = "YourName";
                byte[] bytes = this.playerName.getBytes();
                openRecordStore.addRecord(bytes, 0, bytes.length);
                byte[] bytes2 = this.password.getBytes();
                openRecordStore.addRecord(bytes2, 0, bytes2.length);
                for (int i = 0; i < this.names.length; i++) {
                    this.names[i] = "empty";
                }
                for (int i2 = 0; i2 < this.scores.length; i2++) {
                    this.scores[i2] = "0";
                }
                for (int i3 = 0; i3 < this.names.length; i3++) {
                    byte[] bytes3 = this.names[i3].getBytes();
                    openRecordStore.addRecord(bytes3, 0, bytes3.length);
                    byte[] bytes4 = this.scores[i3].getBytes();
                    openRecordStore.addRecord(bytes4, 0, bytes4.length);
                }
                // last record holds the string lengths of all previous records
                byte[] lengths = new byte[((this.names.length * 2) + 2)];
                // Each length is cast to a byte, which holds it exactly up to 127.
                lengths[0] = (byte) this.playerName.length();
                lengths[1] = (byte) this.password.length();
                for (int i4 = 0; i4 < this.names.length; i4++) {
                    lengths[(i4 * 2) + 2] = (byte) this.names[i4].length();
                    lengths[(i4 * 2) + 2 + 1] = (byte) this.scores[i4].length();
                }
                openRecordStore.addRecord(lengths, 0, lengths.length);
            } else {
                // Records come back as raw bytes, so each string is cut to the length kept in the
                // length table; these are character counts, which equal byte counts for the
                // letters and digits validateName allows.
                byte[] record = openRecordStore.getRecord((this.names.length * 2) + 3);
                int i5 = record[0];
                byte[] record2 = openRecordStore.getRecord(1);
                this.playerName = new String(record2);
                this.playerName = this.playerName.substring(0, i5);
                openRecordStore.getRecord(2);
                for (int i6 = 0; i6 < this.names.length; i6++) {
                    byte[] record4 = openRecordStore.getRecord(3 + (i6 * 2));
                    this.names[i6] = new String(record4);
                    this.names[i6] = this.names[i6].substring(0, record[(i6 * 2) + 2]);
                    byte[] record5 = openRecordStore.getRecord(3 + (i6 * 2) + 1);
                    this.scores[i6] = new String(record5);
                    this.scores[i6] = this.scores[i6].substring(0, record[(i6 * 2) + 2 + 1]);
                }
            }
            openRecordStore.closeRecordStore();
        } catch (Exception e) {
            // A failed read or write closes the store too.
            try {
                // If openRecordStore itself threw, the store is still null and the inner catch
                // absorbs the exception from this call.
                openRecordStore.closeRecordStore();
            } catch (Exception e2) {
            }
        }
    }

    public final void enterScore(int i, int newScore) {
        this.cursorState = 0;
        this.pageIndex = 0;
        this.frameCounter = 0;
        this.screenState = 0;
        this.score = newScore;
        this.running = true;
        // The thread starts before screenState is decided; run compares screenState with the
        // previous tick and resets cursorState and pageIndex when it has changed.
        new Thread(this).start();
        this.insertIndex = this.names.length + 1;
        // Walking from the last place upward, insertIndex ends at the highest place whose score is
        // beaten: with scores 50, 40, 30, 20, 10 and newScore 35, places 5, 4 and 3 are beaten, so
        // insertIndex is 3. A tie beats nothing.
        for (int position = this.names.length; position > 0; position--) {
            if (newScore > Integer.parseInt(this.scores[position - 1])) {
                this.insertIndex = position;
            }
        }
        // Only a score that beats at least one place opens the name entry; otherwise the table is
        // shown unchanged.
        if (this.insertIndex != this.names.length + 1) {
            this.screenState = 1;
            this.pageIndex = 0;
        } else {
            this.screenState = 0;
        }
        this.display.setCurrent(this);
    }

    /**
     * Shows the table without a new score, resetting paging and starting its own polling thread.
     */
    public final void show(int i) {
        this.cursorState = 0;
        this.pageIndex = 0;
        this.frameCounter = 0;
        this.screenState = 0;
        this.running = true;
        new Thread(this).start();
        this.display.setCurrent(this);
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(8623811);
        graphics.fillRect(0, 0, this.canvasWidth, this.canvasHeight + 20);
        graphics.setColor(0);
        switch (this.screenState) {
            case 0:
                graphics.setColor(this.highlightColor);
                graphics.drawString("本地积分榜", this.canvasWidth / 2, 4, Graphics.TOP | Graphics.HCENTER);
                // Draws only the current page: with rowsPerPage 3, page 1 covers indices 3 and 4,
                // and the i < 5 bound stops at the table's end.
                for (int i = this.pageIndex * this.rowsPerPage; i < 5 && i < (this.pageIndex * this.rowsPerPage) + this.rowsPerPage; i++) {
                    graphics.setColor(this.highlightColor);
                    // Each row is rowHeight tall, starting 32 px from the top; the box is 4 px
                    // shorter than the row to leave a gap.
                    graphics.fillRect(5, (((i - (this.pageIndex * this.rowsPerPage)) * this.rowHeight) + 20) + 12, this.canvasWidth - 10, this.rowHeight - 4);
                    graphics.setColor(1191025);
                    graphics.drawRect(5, (((i - (this.pageIndex * this.rowsPerPage)) * this.rowHeight) + 20) + 12, this.canvasWidth - 10, this.rowHeight - 4);
                    graphics.setColor(0);
                    graphics.drawString("" + (i + 1), 8, ((((i - (this.pageIndex * this.rowsPerPage)) * this.rowHeight) + 20) + 12) + 7, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(0);
                    graphics.drawString(this.names[i], (this.canvasWidth / 2) + 7, (((i - (this.pageIndex * this.rowsPerPage)) * this.rowHeight) + 20) + 12 + 2, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawString(this.scores[i], (this.canvasWidth / 2) + 7, (((i - (this.pageIndex * this.rowsPerPage)) * this.rowHeight) + 20) + 12 + (this.rowHeight / 2), Graphics.TOP | Graphics.HCENTER);
                }
                if (this.pageIndex > 0) {
                    drawArrow(this.canvasWidth / 2, 20 + 3 + (this.frameCounter % 3), graphics, true);
                }
                // 4 / rowsPerPage is the last page index for five entries, e.g. 1 for three rows
                // per page and 0 once a page holds all five, so this arrow shows only while a
                // later page exists; frameCounter % 3 makes both arrows bob by up to 2 px.
                if (this.pageIndex < 4 / this.rowsPerPage) {
                    drawArrow(this.canvasWidth / 2, ((20 + (this.rowsPerPage * 40)) + 16) - (this.frameCounter % 3), graphics, false);
                }
                // The label sits over the right soft key, which run handles as code -7.
                drawButton(this.canvasWidth - 20, this.canvasHeight - 22, "返回", graphics);
                break;
            case 1:
                graphics.drawString("高分！", 20, 10, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("请输入姓名:", 20, 30, Graphics.TOP | Graphics.LEFT);
                // The field background takes one colour for cursorState 0 and another for 1.
                if (this.cursorState == 0) {
                    graphics.setColor(16316664);
                    graphics.fillRect(5, 50, this.canvasWidth - 10, 20);
                } else {
                    graphics.setColor(13359346);
                    graphics.fillRect(5, 50, this.canvasWidth - 10, 20);
                }
                drawButton(25, this.canvasHeight - 22, "确定", graphics);
                drawButton(this.canvasWidth - 25, this.canvasHeight - 22, "取消", graphics);
                graphics.setColor(0);
                graphics.drawString(this.playerName, this.canvasWidth / 2, 50, Graphics.TOP | Graphics.HCENTER);
                break;
        }
        graphics.setColor(1191025);
        graphics.drawRect(0, 0, this.canvasWidth - 1, this.canvasHeight - 1);
        graphics.drawRect(1, 1, this.canvasWidth - 3, this.canvasHeight - 3);
    }

    /**
     * Draws a 34x20 button centred on x.
     */
    private static void drawButton(int x, int y, String text, Graphics graphics) {
        graphics.setColor(1191025);
        graphics.fillRect(x - 17, y - 1, 34, 20);
        graphics.setColor(16777215);
        graphics.drawRect(x - 17, y - 2, 34, 20);
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Only the latest key between two ticks of run is kept; run reads and then clears both fields
     * each tick.
     */
    public final void keyPressed(int i) {
        this.keyAction = getGameAction(i);
        this.keyCode = i;
    }

    /**
     * Each tick paints, then handles input for the state just painted, then clears the keys and
     * sleeps 100 ms; a key pressed during the sleep is handled on the next tick.
     */
    public final void run() {
        int i = 0;
        while (this.running) {
            this.frameCounter++;
            if (i != this.screenState) {
                this.cursorState = 0;
                this.pageIndex = 0;
            }
            repaint();
            // serviceRepaints waits for the pending paint to finish, so the frame shown reflects
            // the state before this tick's input.
            serviceRepaints();
            i = this.screenState;
            switch (this.screenState) {
                case 0:
                    // UP and DOWN keep pageIndex between 0 and 4 / rowsPerPage, matching the
                    // arrows paint draws.
                    if (this.keyAction == UP && this.pageIndex > 0) {
                        this.pageIndex--;
                    }
                    if (this.keyAction == DOWN && this.pageIndex < 4 / this.rowsPerPage) {
                        this.pageIndex++;
                    }
                    // right soft key: back
                    if (this.keyCode == -7) {
                        // Ends the loop after this tick and hands the display back to the screen
                        // passed to the constructor.
                        this.running = false;
                        this.display.setCurrent(this.previousScreen);
                        break;
                    }
                    break;
                case 1:
                    // RIGHT and LEFT both toggle the field highlight.
                    if (this.keyAction == RIGHT) {
                        this.cursorState = (this.cursorState + 1) % 2;
                    }
                    if (this.keyAction == LEFT) {
                        this.cursorState = (this.cursorState + 1) % 2;
                    }
                    // right soft key: cancel
                    if (this.keyCode == -7) {
                        // Cancel goes back to the table without inserting the score.
                        this.screenState = 0;
                    }
                    // left soft key: insert the new score and save the table
                    if (this.keyCode == -6) {
                        // Moves the entries from the insert place down by one and drops the last:
                        // for insertIndex 3 the loop copies index 3 to 4, then 2 to 3, and the new
                        // entry goes into index 2.
                        for (int k = this.names.length - 1; k >= this.insertIndex; k--) {
                            this.names[k] = this.names[k - 1];
                            this.scores[k] = this.scores[k - 1];
                        }
                        this.names[this.insertIndex - 1] = this.playerName;
                        this.scores[this.insertIndex - 1] = "" + this.score;
                        RecordStore openRecordStore = null;
                        try {
                            // setRecord only replaces existing records, so this relies on the
                            // constructor having created all thirteen ids in the same layout.
                            openRecordStore = RecordStore.openRecordStore("score_send", true);
                            openRecordStore.getNumRecords();
                            byte[] bytes = this.playerName.getBytes();
                            openRecordStore.setRecord(1, bytes, 0, bytes.length);
                            byte[] bytes2 = this.password.getBytes();
                            openRecordStore.setRecord(2, bytes2, 0, bytes2.length);
                            for (int i3 = 0; i3 < this.names.length; i3++) {
                                byte[] bytes3 = this.names[i3].getBytes();
                                openRecordStore.setRecord(3 + (i3 * 2), bytes3, 0, bytes3.length);
                                byte[] bytes4 = this.scores[i3].getBytes();
                                openRecordStore.setRecord(4 + (i3 * 2), bytes4, 0, bytes4.length);
                            }
                            byte[] lengths = new byte[((this.names.length * 2) + 2)];
                            lengths[0] = (byte) this.playerName.length();
                            lengths[1] = (byte) this.password.length();
                            for (int i4 = 0; i4 < this.names.length; i4++) {
                                lengths[(i4 * 2) + 2] = (byte) this.names[i4].length();
                                lengths[(i4 * 2) + 2 + 1] = (byte) this.scores[i4].length();
                            }

                            // The length table goes to id 2 * names.length + 3, the last in the
                            // layout.
                            openRecordStore.setRecord(((this.names.length * 2) + 2) + 1, lengths, 0, lengths.length);
                            openRecordStore.closeRecordStore();
                        } catch (Exception e) {
                            // A failed write closes the store too, as in the constructor.
                            try {
                                openRecordStore.closeRecordStore();
                            } catch (Exception e2) {
                            }
                        }
                        // Back to the table; the next tick sees the state change and resets
                        // cursorState and pageIndex.
                        this.screenState = 0;
                    }
                    // fire: open the name input form
                    if (this.keyAction == FIRE) {
                        // The field caps input at 8 characters and opens with the current name;
                        // the form replaces the canvas while the thread keeps looping.
                        this.nameField = new TextField("姓名:", this.playerName, 8, TextField.ANY);
                        this.nameForm = new Form("输入姓名");
                        this.nameForm.append(this.nameField);
                        this.nameForm.append("姓名是由英文字符和数字组成，不超过8个字符。\n");
                        this.nameForm.addCommand(this.cancelCommand);
                        this.nameForm.addCommand(this.okCommand);
                        this.display.setCurrent(this.nameForm);
                        this.nameForm.setCommandListener(this);
                        break;
                    }
                    break;
            }
            // Clearing both fields makes each key press act on one tick only.
            this.keyAction = 0;
            this.keyCode = 0;
            try {
                Thread.sleep(100);
            } catch (Exception e2) {
            }
        }
        // Once the loop exits, running is set back to true; show and enterScore also set it before
        // starting a new thread.
        this.running = true;
    }

    /**
     * Rejects an empty name or any character outside 0-9, a-z and A-Z, and on rejection shows a
     * two-second alert over the form, which Display.setCurrent(Alert) returns to afterwards.
     */
    private boolean validateName() {
        boolean valid = true;
        String string = this.nameField.getString();
        if (string.length() == 0) {
            valid = false;
        }
        for (int i = 0; i < string.length(); i++) {
            char charAt = string.charAt(i);
            if ((charAt < '0' || charAt > '9') && ((charAt < 'a' || charAt > 'z') && (charAt < 'A' || charAt > 'Z'))) {
                valid = false;
            }
        }
        if (!valid) {
            Alert alert = new Alert("错误！", "用户名只能由英文字母和数字组成，请正确输入您的用户名，然后再试！", null, null);
            alert.setTimeout(2000);
            this.display.setCurrent(alert);
        }
        return valid;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.okCommand) {
            if (!validateName()) {
                return;
            }
            // The new name lives only in playerName until the left soft key on the canvas writes
            // it to the store.
            this.playerName = this.nameField.getString();
            this.display.setCurrent(this);
            this.nameForm = null;
        } else if (command == this.cancelCommand) {
            this.display.setCurrent(this);
            this.nameForm = null;
        }
    }

    /**
     * Draws a triangle 5 px wide and 4 px tall with its tip at (x, y), pointing up with its rows
     * below the tip or down with them above it.
     */
    private static void drawArrow(int x, int y, Graphics graphics, boolean up) {
        if (up) {
            graphics.fillRect(x, y, 1, 1);
            graphics.fillRect(x - 1, y + 1, 3, 1);
            graphics.fillRect(x - 1, y + 2, 3, 1);
            graphics.fillRect(x - 2, y + 3, 5, 1);
            return;
        }
        graphics.fillRect(x, y, 1, 1);
        graphics.fillRect(x - 1, y - 1, 3, 1);
        graphics.fillRect(x - 1, y - 2, 3, 1);
        graphics.fillRect(x - 2, y - 3, 5, 1);
    }
}
