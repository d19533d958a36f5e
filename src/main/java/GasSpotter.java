/*
 * Runs a phone application for entering gas prices: twelve price digits for each of up to 100
 * stations, plus settings screens for a user name, a password, station names with ZIP+4 IDs, and
 * route names. startApp reads every record of the "GasSpotter" record store into rawData, sorts
 * each record by its first character ('!' name, '*' password, '@' station, '#' prices, '^' route),
 * and notes its record ID in recordID at a fixed slot. destroyApp writes back only the items whose
 * change flag is set, using the same slot layout to choose between updating a known record and
 * adding a new one. The canvas edits the digits of station theDat through lPrice, and switching
 * stations copies lPrice into vPrice first. commandAction handles the commands of every screen,
 * and workList tells it which list sent a selection.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GasSpotter extends MIDlet implements CommandListener {
    private Display mDisplay;
    /**
     * Commands are created lazily, in doDisplay or in the method that builds their screen.
     * commandAction matches them by reference, so a command that is still null never matches a
     * real one.
     */
    private Command exitCmd, submitCmd, submitAllCmd, settingsCmd, backSettingsCmd, cancelCmd, saveCmd,
    saveStationCmd, saveRouteCmd, cancelStationCmd, cancelUserCmd, cancelRouteCmd, cancelRoutesCmd, mainCmd,
    editCmd, deleteAllCmd, deleteCmd, cancelDelCmd, helpCmd, okayCmd, aboutCmd;
    private TextField uName, uPassword, gName, gID, rName;
    private List settingsList, stationList, routeList;
    /**
     * 1 = settings list, 2 = station list, 3 = route list. Set by doSettings' callers,
     * doStationForm and doRouteForm, and read when a List.SELECT_COMMAND arrives.
     */
    private byte workList = 1;
    /**
     * priceList holds the plain digit images 0..9 and priceSelects the highlighted ones, both
     * indexed by digit value. prices holds the 16 images the canvas draws: the 12 digits plus nDot
     * in slots 1, 5, 9 and 13.
     */
    public Image nDot, priceList[] = new Image[10], priceSelects[] = new Image[10], prices[] = new Image[16];
    private TextBox testBox, helBox;
    /**
     * theSet is the station or route index being edited, or -1 after doSettings. theDat is the
     * station shown on the canvas, from 0 to 99. recServe is the running slot offset into recordID
     * while destroyApp saves.
     */
    private int theSet, theDat = 0, recServe;
    private Form sForm, lForm, uForm, gForm, rForm, dForm, hForm, mSplash;
    /**
     * priceRay maps digit index 0..11 to a canvas slot and skips the dot slots. For example, digit
     * 4 is drawn in slot 6. Each group of four slots reads as one digit, a dot, and then two
     * digits.
     */
    public int locationX[] = new int[16], locationY[] = new int[16], priceRay[] = {0, 2, 3, 4, 6, 7, 8, 10, 11, 12, 14, 15};
    int sNameX, sNameY;
    public int priceSel, stationNum;
    private final int recMax = 100;
    private String vName, vPassword, vStation[] = new String [recMax], vID[] = new String [recMax], helpString;
    /**
     * Digits of each station's prices, one value from 0..9 per byte. The editing methods keep
     * every value in that range.
     */
    private byte vPrice [][] = new byte [recMax][12];
    /**
     * Ten routes of 20 stops each. A route's stops are written and read as dot-separated numbers.
     */
    private int vRoutes[][] = new int [10][20], lenRoutes[] = new int[10], currRoute[] = new int [20], lenRoute;
    private String vRouteName[] = new String [10], routeView;
    public int lPrice[] = new int [] {0,0,0,0,0,0,0,0,0,0,0,0};
    /**
     * The save in destroyApp writes only the items whose flag is true. Each flag is set by the
     * matching edit action.
     */
    private boolean userChange = false, passChange = false, stationChange[] = new boolean [recMax], priceChange[] = new boolean [recMax];
    private boolean routeChange [] = new boolean [10];
    private RecordStore rs;
    private RecordEnumeration re;
    /**
     * Text of each stored record, in the order the enumeration returned it. Filled from index 0
     * without gaps, so the parsing loops stop at the first null.
     */
    private String rawData[] = new String [recMax*2+20], recordStrings[];
    String stationName;
    private int iSize, recNums, recIndex;
    private final int storeSize = 64;
    byte storeData[] = new byte [storeSize]; //Standard data size.
    /**
     * oldRecords[n] is the record ID of rawData[n].
     */
    int oldRecords [] = new int [recMax*2+20];
    /**
     * Slot layout: 0 = name, 1 = password, 2..101 = stations, 102..201 = prices, 202..211 =
     * routes. The value -1 means no stored record yet, so saving adds a new one instead of
     * overwriting.
     */
    int[] recordID = new int[recMax*2+20];
    private int screenWidth, screenHeight, fontHeight;
    private Font aFont;
    private boolean inited = false;
    private String defString = "none";
    public Image imgSplash;
    private ImageItem imgSplashItem;

    /**
     * Paints a white background and the centred station name, then the 16 slot images. The
     * highlighted image of the selected digit is drawn last, on top of its slot.
     */
    Canvas mForm = new Canvas() {
        public void paint(Graphics g) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0x000000);
            g.drawString(stationName, sNameX, sNameY, Graphics.HCENTER | Graphics.TOP);
            for (int i = 0; i< 16; i++) {
                g.drawImage(prices[i], locationX[i], locationY[i], 0);
            }
            // The highlight image is chosen by the selected digit's current value, so it shows the
            // same digit. Its position comes through priceRay.
            g.drawImage(priceSelects[lPrice[priceSel]], locationX[priceRay[priceSel]], locationY[priceRay[priceSel]], 0);
        }

        protected void keyPressed(int keyCode) {
            System.out.println(keyCode);
            // A loop that runs once, so each break skips the remaining checks. Star, pound and
            // number keys are handled first; only other keys are turned into game actions, so a
            // number key never also moves the cursor.
            for(int i = 0; i < 1; i++) {
                if (keyCode == Canvas.KEY_STAR) {
                    prevGas();
                    break;
                }
                if (keyCode == Canvas.KEY_POUND) {
                    nextGas();
                    break;
                }
                if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
                    numEnter(keyCode);
                    break;
                }
                int aKey = getGameAction(keyCode);
                switch(aKey) {
                    case UP:
                        priceUp();
                        break;
                    case DOWN:
                        priceDown();
                        break;
                    case LEFT:
                        moveLeft();
                        break;
                    case RIGHT:
                        moveRight();
                        break;
                    default: break;
                }
            }
        }
    };

    public GasSpotter() {
    }

    /**
     * Order of steps: show the splash, load and parse the store, load the digit images, lay out
     * the canvas for the screen size, fill it with station 0, then show it.
     */
    public void startApp() {
        System.out.println("GasSpotterer started...Now!");
        mDisplay = Display.getDisplay(this);

        try {
            System.out.println("Begin Splash…");
            imgSplash = Image.createImage("/GasSpotterSplash.png");
            imgSplashItem = new ImageItem(null, imgSplash, ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_VCENTER, null);
            System.out.println("End Splash…");
        }

        catch (Exception imgErr) {
            System.out.println("Error opening image" + imgErr.toString());
        }

        mSplash = new Form("Gas Spotter");
        mSplash.append(imgSplashItem);
        mDisplay.setCurrent(mSplash);

        // Every slot starts at -1, so any item without a stored record is added as a new record on
        // save.
        for (int i = 0; i < recordID.length; i++) {
            recordID[i] = -1;
        }
        try {
            // The store is created if it doesn't exist. An enumeration with no filter or
            // comparator lists all records, in an order the platform chooses.
            rs = RecordStore.openRecordStore("GasSpotter",true);
            re = rs.enumerateRecords(null, null, false);
            recNums = rs.getNumRecords();
            System.out.println("According to RecordStore, there are " + recNums + " records in this Record Store.");
            recNums = re.numRecords();
            System.out.println("According to RecordEnumerator, there are " + recNums + " records in this Record Store.");
            int i = 0;
            // Collects every record ID first. The records are then read by ID in a second pass.
            while (re.hasNextElement()) {
                try {
                    oldRecords[i] = re.nextRecordId();
                    System.out.println("Old Record ID " + i + " = " + oldRecords[i]);
                }
                catch (Exception e) {
                    System.out.println("Error getting next ID " + e.toString());
                    System.out.println("hasNextElement = " + re.hasNextElement());
                }
                i++;
            }
            iSize = i;
            i = 0;
            System.out.println("iSize = " + iSize);
            for (i=0; i<iSize; i++) {
                System.out.println("iSize = " + iSize + " and i = " + i);
                System.out.println("OldRecord at " + i + "  = " + oldRecords[i]);
                System.out.println("Record ID = " + oldRecords[i]);
                System.out.println("Retrieving Record #" + i );
                // The bytes are decoded with the platform's default encoding, the same one
                // getBytes uses when saving.
                byte [] recordBytes = rs.getRecord(oldRecords[i]);
                rawData[i] = new String(recordBytes);
                //Password records are not logged.
                System.out.println("Record Store value: " + (rawData[i].startsWith("*") ? "*[hidden]" : rawData[i]));
            }
            // After the loop, i equals iSize, so this keeps the count unchanged.
            iSize = i;
        }
        catch (RecordStoreException e) {
            System.out.println("RecordStoreException! " + e.toString());
        }

        // The store is closed once loading ends. Everything after this works from rawData and
        // oldRecords.
        try {
            System.out.println("Closing record store...");
            re.destroy();
            rs.closeRecordStore();
        }
        catch (RecordStoreException e) {
            System.out.println("Error closing RecordStore: " + e.toString());
        }

        recIndex = 0;

        System.out.println("rawData.length = " + rawData.length);

        // Takes the first record starting with '!' as the user name and drops the prefix, for
        // example "!sam" gives "sam". Its record ID goes to slot 0; any later '!' record is
        // ignored because of the break.
        for (int n=0; n< rawData.length; n++){
            if (rawData[n] != null) {
                System.out.println("Retrieving user name...");
                int subLen = rawData[n].length();
                String preFix = rawData[n].substring(0,1);
                System.out.println("preFix = " + preFix);
                System.out.println("rawData string length = " + subLen);
                System.out.println("rawData's first character is " + rawData[n].substring(0,1));
                System.out.println("rawData's data is " + (preFix.equals("*") ? "[hidden]" : rawData[n].substring(1,subLen)));
                if (preFix.equals("!")) {
                    System.out.println("Assigning user name...");
                    vName = rawData[n].substring(1,subLen);
                    recordID[recIndex] = oldRecords[n];
                    System.out.println("rawData value = " + rawData[n]);
                    break;
                }
            }
        }

        // Moves to slot 1, the password slot, for the next scan.
        recIndex++;

        for (int n=0; n< rawData.length; n++){
            if (rawData[n] != null) {
                System.out.println("Retrieving password...");
                int subLen = rawData[n].length();
                String preFix = rawData[n].substring(0,1);
                System.out.println("preFix = " + preFix);
                System.out.println("rawData string length = " + subLen);
                // Same scan as for the name, but for the first '*' record.
                if (preFix.equals("*")) {
                    System.out.println("Assigning password...");
                    vPassword = rawData[n].substring(1,subLen);
                    recordID[recIndex] = oldRecords[n];
                    System.out.println("rawData value = *[hidden]");
                    System.out.println("vPassword = [hidden]");
                    break;
                }
            }
        }

        // recIndex is now 2, the first station slot.
        recIndex++;
        System.out.println("recIndex is currently: " + recIndex);
System.out.println("Retrieving Gas Stations...");
System.out.println("rawData.length = " + rawData.length);

        for (int i=0; i< rawData.length; i++){
            if (rawData[i] == null) {
                break;
            }
            System.out.println("Gas Stations' loop i =" + i);
            System.out.println("Working on string: " + (rawData[i].startsWith("*") ? "*[hidden]" : rawData[i]));
            String preFix = rawData[i].substring(0,1);
            System.out.println("preFix = " + preFix);
            // Station records have the form "@" index "+" name "|" ID.
            if (preFix.equals("@")) {
                // Example: "@3+Main|12345-6789" gives gasName = 2, gasID = 7 and gasIndex = 3.
                // That yields station "Main" with ID "12345-6789", and its record ID goes to
                // recordID[2+3].
                int gasLen =  rawData[i].length(), gasName = rawData[i].indexOf("+"), gasID = rawData[i].indexOf("|"), gasIndex = Integer.parseInt(rawData[i].substring(1,gasName));
                System.out.println("gasLen: " + gasLen + " gasName: " + gasName + " gasID: " + gasID + " gasIndex: " + gasIndex);
                // A station record without '|' is skipped; its slot stays -1.
                if (gasID > 0) {
                    vStation[gasIndex] = rawData[i].substring(gasName+1, gasID);
                    vID[gasIndex] = rawData[i].substring(gasID+1, gasLen);
                    recordID[recIndex+gasIndex] = oldRecords[i];
                }
            }
        }

        // 2 + 100 = 102, the first price slot.
        recIndex = recIndex + vStation.length;
        System.out.println("recIndex is currently: " + recIndex);
System.out.println("Retrieving Prices...");
        for (int i=0; i < rawData.length; i++){
            if (rawData[i] == null) {
                break;
            }
            System.out.println("Prices' loop i =" + i);
            System.out.println("Working on string: " + (rawData[i].startsWith("*") ? "*[hidden]" : rawData[i]));
            String preFix = rawData[i].substring(0,1);
            System.out.println("preFix = " + preFix);
            // Price records have the form "#" index "$" followed by 12 digits of one character
            // each.
            if (preFix.equals("#")) {
                int gasLen = rawData[i].length(), gasPrice = rawData[i].indexOf("$");
                if (gasPrice > -1) {
                    // Example: "#3$012345678901" gives gasPrice = 2 and gasIndex = 3. Digit e is
                    // read from character 3 + e, and the record ID goes to recordID[102+3].
                    int gasIndex = Integer.parseInt(rawData[i].substring(1, gasPrice));
                    System.out.println("gasLen: " + gasLen + " gasPrice: " + gasPrice + " gasIndex: " + gasIndex);
                    if (gasIndex > -1){

                        for (int e = 0; e < vPrice[gasIndex].length; e++){
                            System.out.println("Retrieving vPrice " + i + "." + e );
                            try {
                                // A character that doesn't parse, or is missing, is caught. That
                                // digit keeps its previous value and the loop goes on with the
                                // next.
                                vPrice[gasIndex][e] = Byte.parseByte(rawData[i].substring(gasPrice + e + 1, gasPrice + e + 2));
                                System.out.println("Price " + e + " = " + rawData[i].substring(gasPrice + e + 1, gasPrice + e + 2));

                            }
                            catch(Exception exc) {
                                System.out.println("Bad price data: " + vPrice[gasIndex][e]);
                            }
                        }
                        recordID[recIndex+gasIndex] = oldRecords[i];
                    }
                }
            }
        }

        // 102 + 100 = 202, the first route slot.
        recIndex = recIndex + vPrice.length;
        System.out.println("Retrieving Routes...");
        for (int i=0; i < rawData.length; i++){
            if (rawData[i] == null) {
                break;
            }
            if (rawData[i].startsWith("^")) {
                // Route record format: "^" index "+" name "%" and then the 20 stops, each with a
                // leading dot. "^2+Commute%.0.0..." names route 3, and its record ID is stored in
                // recordID[202+2].
                int routeName = rawData[i].indexOf("+"), routeStops = rawData[i].lastIndexOf('%');
                if (routeName > 0 && routeStops > routeName) {
                    int routeIndex = Integer.parseInt(rawData[i].substring(1, routeName));
                    vRouteName[routeIndex] = rawData[i].substring(routeName + 1, routeStops);
                    int dot = rawData[i].indexOf(".", routeStops);
                    // Each stop is the number after a dot, ending at the next dot or at the end of
                    // the text. No more than 20 stops are read.
                    for (int m = 0; dot > -1 && m < vRoutes[routeIndex].length; m++) {
                        int next = rawData[i].indexOf(".", dot + 1);
                        vRoutes[routeIndex][m] = Integer.parseInt(rawData[i].substring(dot + 1, next > -1 ? next : rawData[i].length()));
                        dot = next;
                    }
                    recordID[recIndex+routeIndex] = oldRecords[i];
                }
            }
        }

        System.out.println("vName = " + vName);
        System.out.println("vPassword = [hidden]");
        String[] recordStrings = RecordStore.listRecordStores();
        System.out.println(recordStrings[0]);

        // A missing name or password becomes empty, so the equals checks in commandAction and the
        // prefixing in destroyApp have a string to work on.
        if (vName == null) {
            vName = "";
        }

        if (vPassword == null) {
            vPassword = "";
        }

        for (int i = 0; i < recordID.length; i++) {
            System.out.println("recordID # " + i + " " + recordID[i]);
        }

        // Loads dot.png and the ten plain and ten highlighted digit images, named "0.png".."9.png"
        // and "0s.png".."9s.png".
        try {
            nDot = Image.createImage("/dot.png");
            for (int i = 0; i < 10; i++ ) {
                priceList[i] = Image.createImage("/" + i + ".png");
                priceSelects[i] = Image.createImage("/" + i + "s.png");
            }
        }

        catch (Exception imgErr) {
            System.out.println("Error opening image" + imgErr.toString());
        }

        System.out.println("Getting Screen dimensions.");
        // The canvas size decides the layout: below 120 pixels wide the digits take two rows,
        // otherwise one.
        screenWidth = mForm.getWidth();
        screenHeight = mForm.getHeight();
        aFont = Font.getDefaultFont();
        fontHeight = aFont.getHeight();

        if (screenWidth < 120) {
            setSmallScreen();
        }
        else {
            setBigScreen();
        }

        // Fills the canvas with station 0's digits; theDat is still 0 here. This does what
        // priceLoad does, before the dot slots are set.
        for (int i = 0; i< 12; i++) {
            lPrice[i] = vPrice[theDat][i];
            prices[priceRay[i]] = priceList[lPrice[i]];
        }

        stationName = vStation[0];
        if (stationName == null) {
            stationName = "1 No Name";
        }
        // The dot slots are never changed by the digit methods, so setting them once is enough.
        prices[1] = nDot;
        prices[5] = nDot;
        prices[9] = nDot;
        prices[13] = nDot;
        priceSel = 0;
        doDisplay();
    }

    public void pauseApp() {
    }

    /**
     * Saves every flagged item and then ends the MIDlet. Each item is overwritten in its
     * remembered record or added as a new one. recServe walks the same slot layout that startApp
     * filled.
     */
    public void destroyApp(boolean unconditional) {
        System.out.println("Terminating Gas Spotter...");
        // The canvas edits only lPrice, so the current station's digits are copied into vPrice
        // before prices are written.
        if (priceChange[theDat]) {
            priceUpdate();
        }

        recServe = 0;
        System.out.println("recServe = " + recServe);

        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("GasSpotter",true);
            // The prefix is added in memory, so the record's first character marks it as the user
            // name on the next load.
            vName = "!"+vName;
            System.out.println("vName = " + vName);
            System.out.println("userChange = " + userChange);
            int aRecID;
            if (userChange) {
                byte[] userName = vName.getBytes();

                System.out.println("Saving user name...");
                // -1 means startApp found no name record.
                if (recordID[recServe] == -1) {
                    System.out.println("Creating new record for user name...");
                    aRecID = rs.addRecord(userName, 0, userName.length);
                    System.out.println("Saved to record " + aRecID);
                }

                else {
                    System.out.println("Saving user name to record " + recordID[recServe]);
                    rs.setRecord(recordID[recServe], userName, 0, userName.length);
                }
            }

            System.out.println("RecordID at position " + recServe + " is " + recordID[recServe] + ".");
            // recServe = 1, the password slot.
            recServe++;
            System.out.println("recServe = " + recServe);
            vPassword = "*"+vPassword;
            System.out.println("vPassword = *[hidden]");
            System.out.println("passChange = " + passChange);

            if (passChange) {
                byte[] userPassword = vPassword.getBytes();
                System.out.println("Saving password...");

                if(recordID[recServe] == -1) {
                    System.out.println("Creating new record for password...");
                    aRecID = rs.addRecord(userPassword, 0, userPassword.length);
                    System.out.println("Saved to record " + aRecID);
                }

                else {
                    System.out.println("Saving password to record " + recordID[recServe]);
                    rs.setRecord(recordID[recServe], userPassword, 0, userPassword.length);
                }
            }

            System.out.println("RecordID at position " + recServe + " is " + recordID[recServe] + ".");
            // recServe = 2, the first station slot, so station i uses slot 2 + i.
            recServe++;
            System.out.println("recServe = " + recServe);

            for (int i = 0; i < vStation.length; i++) {
                System.out.println("Station " + i + " = " + vStation[i] + " with ID " + vID[i]);
                System.out.println("stationChange " + i + " = " + stationChange[i]);

                if (stationChange[i]) {
                    // Same layout that startApp parses, for example "@3+Main|12345-6789".
                    String stationString = "@" + i + "+" + vStation[i] + "|" + vID[i];
                    byte[] stationHolder = stationString.getBytes();

                    if (recordID[i + recServe] == -1) {
                        System.out.println("Saving Station " + i + " to new record.");
                        aRecID = rs.addRecord(stationHolder, 0, stationHolder.length);
                        System.out.println("Saved to record " + aRecID);
                    }

                    else {
                        System.out.println("Saving Station " + i + " to record " + recordID[i + recServe]);
                        rs.setRecord(recordID[i + recServe], stationHolder, 0, stationHolder.length);
                    }
                }

                if (vStation[i] != null) {
                    System.out.println("RecordID at position " + (i + recServe) + " is " + recordID[i + recServe] + ".");
                    System.out.println("recServe = " + recServe);
                }

            }
            // 2 + 100 = 102, the first price slot.
            recServe = recServe + vStation.length;

            System.out.println("Working on prices...");

            for (int j = 0; j < vPrice.length; j++) {
                String tempPrice = "";

                // Builds the digits only for the log line below.
                for (int i = 0; i < vPrice[j].length ; i++) {
                    tempPrice = tempPrice + vPrice[j][i];
                }

                System.out.println("vPrice " + j + " = " + tempPrice);
                System.out.println("priceChange " + j + " = " + priceChange[j]);
                String priceString = new String();

                if (priceChange[j]) {

                    for (int i = 0; i < vPrice[j].length; i++) {
                        priceString = priceString + vPrice[j][i];
                    }

                    // Each byte is 0..9, so each digit is exactly one character, as the loader
                    // expects. For example, station 3 gives "#3$" followed by its 12 digits.
                    priceString = "#" + j + "$" + priceString;
                    byte[] priceHolder = priceString.getBytes();
                    System.out.println("RecordID at position " + (j+recServe) + " is " + recordID[j+recServe] + ".");

                    if (recordID[j+recServe] == -1) {
                        System.out.println("Saving Price " + j + " to new record.");
                        aRecID = rs.addRecord(priceHolder, 0, priceHolder.length);
                        System.out.println("Saved to record " + aRecID);
                    }

                    else {
                        System.out.println("Saving Prices for station " + j + " to record " + recordID[j+recServe]);
                        rs.setRecord(recordID[j+recServe], priceHolder, 0, priceHolder.length);
                    }
                }

                if (vPrice[j] != null) {
                }
            }

            // 102 + 100 = 202, the first route slot.
            recServe = recServe + vPrice.length;

            System.out.println("Working on routes...");

            for (int j = 0; j < vRoutes.length; j++) {
                String tempRoute = "";

                for (int i = 0; i < vRoutes[j].length ; i++) {
                    tempRoute = tempRoute + "." + vRoutes[j][i];
                }

                System.out.println("vRoutes " + j + " = " + tempRoute);
                System.out.println("routeChange " + j + " = " + routeChange[j]);
                String routeString = new String();

                if (routeChange[j]) {

                    for (int i = 0; i < vRoutes[j].length; i++) {
                        routeString = routeString + "." + vRoutes[j][i];
                    }

                    // Route format: "^" index "+" name "%" and then all 20 stops, each with a
                    // leading dot, such as "^2+Commute%.5.7.0...". Unused stops are written as 0.
                    routeString = "^" + j + "+" + vRouteName[j] + "%" + routeString;
                    byte[] routeHolder = routeString.getBytes();
                    System.out.println("RecordID at position " + (j+recServe) + " is " + recordID[j+recServe] + ".");

                    if (recordID[j+recServe] == -1) {
                        System.out.println("Saving Route " + j + " to new record.");
                        aRecID = rs.addRecord(routeHolder, 0, routeHolder.length);
                        System.out.println("Saved to record " + aRecID);
                    }

                    else {
                        System.out.println("Saving Stations for Route " + j + " to record " + recordID[j+recServe]);
                        rs.setRecord(recordID[j+recServe], routeHolder, 0, routeHolder.length);
                    }
                }

                if (vRoutes[j] != null) {
                    System.out.println("RecordID at position " + (j+recServe) + " is " + recordID[j+recServe] + ".");
                    System.out.println("recServe = " + (recServe + j));
                }
            }
        }

        catch(Exception rse) {
            System.out.println("Error saving to RecordStore: " + rse);
            return;
        }
        finally {
            // The store is closed after saving, whether the save worked or not.
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            }
            catch (RecordStoreException e) {
                System.out.println("Error closing RecordStore: " + e.toString());
            }
        }
        // Tells the platform the MIDlet has ended. This is reached only when every write
        // succeeded.
        notifyDestroyed();
    }

    /**
     * The main commands are created and attached only on the first call. Later calls just repaint
     * and show the canvas.
     */
    public void doDisplay() {
        if (!inited) {
            inited  = true;
            exitCmd = new Command("Exit", Command.EXIT, 0);
            submitCmd = new Command("Submit", Command.SCREEN, 1);
            submitAllCmd = new Command("Submit All", Command.SCREEN, 2);
            settingsCmd = new Command("Settings", Command.SCREEN, 2);
            backSettingsCmd = new Command("Back", Command.BACK, 2);
            helpCmd = new Command("Help", Command.HELP, 2);
            aboutCmd = new Command("About", Command.SCREEN, 3);
            okayCmd = new Command("OK", Command.OK, 0);
            mForm.addCommand(exitCmd);
            mForm.addCommand(submitCmd);
            mForm.addCommand(settingsCmd);
            mForm.addCommand(helpCmd);
            mForm.addCommand(aboutCmd);
            mForm.setCommandListener(this);
            // The splash screen gets OK here, so after About it returns to the canvas through
            // okayCmd.
            mSplash.addCommand(okayCmd);
            mSplash.setCommandListener(this);
        }
        mForm.repaint();
        mDisplay.setCurrent(mForm);
    }



    /**
     * Each if is checked in turn, and at most one matches a given command. List selections come in
     * as List.SELECT_COMMAND.
     */
    public void commandAction(Command c, Displayable s) {
        System.out.println("commandAction " + c);

        if (c == exitCmd) {
            // Exit saves through destroyApp, which also notifies the platform.
            destroyApp(true);
        }

        if (c == settingsCmd) {
            System.out.println("settingsCmd called.");
            workList = 1;
            doSettings();
        }

        if (c == backSettingsCmd) {
            System.out.println("backSettingsCmd called.");
            workList = 1;
            doSettings();
        }

        if (c == cancelCmd) {
            doDisplay();
        }

        if (c == mainCmd) {
            doDisplay();
        }

        if (c == List.SELECT_COMMAND) {
            System.out.println("workList = " + workList);

            // Station list: the selected row number is the station index.
            if (workList == 2) {
                theSet = stationList.getSelectedIndex();

                System.out.println("theSet (for editing a gas station) = " + theSet);
                doStationInfo(theSet);
            }

            // Settings list rows: 0 = user info, 1 = stations, 2 = routes.
            if (workList == 1) {

                switch(settingsList.getSelectedIndex()) {
                    case 0:
                        doUserInfo();
                        break;
                    case 1:
                        doStationForm();
                        break;
                    case 2:
                        doRouteForm();
                        break;
                    default: break;
                }
            }

            else if (workList == 3) {
                System.out.println("Working Route Info");
                System.out.println("workList = " + workList);
                theSet = routeList.getSelectedIndex();
                System.out.println("routeList.getSelectedIndex = " + routeList.getSelectedIndex());
                System.out.println("theSet (for editing a route) = " + theSet);
                doRouteInfo(theSet);
            }
        }

        // Shows the raw record text loaded at startup.
        if (c == submitCmd) {
            showSpace();
        }

        if (c == saveCmd) {
            // A flag is set only when the text differs from the value in memory, so unchanged
            // fields aren't rewritten on exit.
            if (!vName.equals(uName.getString())) {
                vName = uName.getString();
                userChange = true;
            }
            if (!vPassword.equals(uPassword.getString())) {
                vPassword = uPassword.getString();
                passChange = true;
            }
            doSettings();
        }

        if (c == saveStationCmd) {
            vStation[theSet] = gName.getString();
            vID[theSet] = gID.getString();
            stationChange[theSet] = true;

            // A nine-character ID with no dash after its first character gets one after the fifth:
            // "123456789" becomes "12345-6789".
            int gotDash = vID[theSet].indexOf("-");
            if (gotDash < 1 && vID[theSet].length() == 9) {
                vID[theSet] = vID[theSet].substring(0, 5) + "-" + vID[theSet].substring(5, 9);
            }

            stationChange[theSet] = true;
            System.out.println("vStation[" + theSet  + "] = " + vStation[theSet]);
            System.out.println("vID[" + theSet  + "] = " + vID[theSet]);
            System.out.println("gName = " + gName.getString());
            System.out.println("gID = " + gID.getString());
            System.out.println("stationChange = " + stationChange[theSet]);

            doStationForm();
        }

        if (c == saveRouteCmd) {
            System.out.println("theSet = " + theSet);
            System.out.println("rName = " + rName.getString());
            // Only the name is saved here; the route's stops stay as they are.
            vRouteName[theSet] = rName.getString();
            routeChange[theSet] = true;
            System.out.println("vRouteName[" + theSet  + "] = " + vRouteName[theSet]);
            System.out.println("rName = " + rName.getString());

            doRouteForm();
        }

        if (c == cancelUserCmd) {
            doSettings();
        }

        if (c == cancelStationCmd) {
            doStationForm();
        }

        if (c == cancelRouteCmd) {
            doSettings();
        }

        if (c == cancelRoutesCmd) {
            doRouteForm();
        }

        if (c == cancelDelCmd) {
            doSettings();
        }

        // deleteCmd comes from the confirmation form and does the deleting. deleteAllCmd on the
        // settings list only opens that form.
        if (c == deleteCmd) {
            deleteAllRecords();
        }

        if (c == deleteAllCmd) {
            deleteAll();
        }

        if (c == helpCmd) {
            help();
        }

        // OK is on both the splash and the help form, and both return to the canvas.
        if (c == okayCmd) {
            doDisplay();
        }

        if (c == aboutCmd) {
            mDisplay.setCurrent(mSplash);
        }
    }

    /**
     * Copies the canvas digits back into station theDat. The values are 0..9, so the byte cast
     * keeps them intact.
     */
    public void priceUpdate() {

        for (int i = 0; i < lPrice.length; i++) {
            vPrice[theDat][i] = (byte) lPrice[i];
        }
    }

    /**
     * Does the reverse of priceUpdate for station theDat: it copies the digits, updates their
     * images, sets the name and puts the cursor on the first digit.
     */
    public void priceLoad() {

        for (int i = 0; i < lPrice.length; i++) {
            lPrice[i] = vPrice[theDat][i];
            prices[priceRay[i]] = priceList[lPrice[i]];
        }

        stationName = vStation[theDat];

        if(stationName == null) {
            // An unnamed station is shown by its 1-based number, for example theDat 4 shows "5 No
            // Name".
            stationName = (theDat + 1) + " No Name";
        }
        priceSel = 0;
        mForm.repaint();
    }

    public void moveLeft() {

        // The cursor stops at digit 0 and doesn't wrap.
        if (priceSel > 0) {
            priceSel--;
            mForm.repaint();
        }
    }

    public void moveRight() {

        // The cursor stops at digit 11, the last of the 12.
        if (priceSel < 11) {
            priceSel++;
            mForm.repaint();
        }

    }

    public void priceUp() {

        // The digit wraps from 9 to 0, for example 8 to 9 and then 9 to 0. Every press marks the
        // station's prices as changed.
        if (lPrice[priceSel] < 9) {
            lPrice[priceSel]++;
            prices[priceRay[priceSel]] = priceList[lPrice[priceSel]];
            priceChange[theDat] = true;
            mForm.repaint();
        }

        else {
            lPrice[priceSel] = 0;
            prices[priceRay[priceSel]] = priceList[lPrice[priceSel]];
            priceChange[theDat] = true;
            mForm.repaint();
        }

    }

    public void priceDown() {

        // The digit wraps from 0 to 9.
        if (lPrice[priceSel] > 0) {
            lPrice[priceSel]--;
            prices[priceRay[priceSel]] = priceList[lPrice[priceSel]];
            priceChange[theDat] = true;
            mForm.repaint();
        }

        else {
            lPrice[priceSel] = 9;
            prices[priceRay[priceSel]] = priceList[lPrice[priceSel]];
            priceChange[theDat] = true;
            mForm.repaint();
        }

    }

    /**
     * keyCode - KEY_NUM0 turns a number key's code into a digit from 0..9. The cursor then moves to
     * the next digit and stops at the last one, index 11.
     */
    public void numEnter(int keyCode) {
        // Sets the digit, for example KEY_NUM7 gives 7, and marks the station's prices as changed.
        lPrice[priceSel] = keyCode - Canvas.KEY_NUM0;
        prices[priceRay[priceSel]] = priceList[lPrice[priceSel]];
        priceChange[theDat] = true;
        if (priceSel < 11) {
            priceSel++;
        }
        mForm.repaint();
    }

    public void prevGas() {
        // The digits are stored before theDat changes, so edits stay with the station they were
        // made on.
        priceUpdate();

        if (theDat > 0) {
            theDat--;
        }

        else {
            // Stepping back from station 0 wraps to 99, the last of the 100 stations.
            theDat = 99;
        }
        priceLoad();
    }

    public void nextGas() {
        priceUpdate();

        // Stepping on from station 99 wraps to 0.
        if (theDat < 99) {
            theDat++;
        }
        else {
            theDat = 0;
        }
        priceLoad();
    }

    public void doSettings() {
        System.out.println("Doing settings." + settingsList);
        // Resetting theSet means a station or route list opened from here has no preselected row.
        theSet = -1;
        // The list and its commands are built once; later calls only refresh the first row and
        // show the list.
        if (settingsList == null) {
            mainCmd = new Command("Back", Command.BACK, 0);
            deleteAllCmd = new Command("Delete All", Command.SCREEN, 1);
            String gasList[] = new String [3];
            settingsList = new List("Settings", List.IMPLICIT);
            // The label is set again below each time, so it shows the current name.
            gasList[0] = "User Info " + vName;
            gasList[1] = "Stations";
            gasList[2] = "Routes";
            for (int i = 0; i < 3; i++) {
                settingsList.append(gasList[i], null);
            }
            settingsList.addCommand(mainCmd);
            settingsList.addCommand(deleteAllCmd); //Delete all items.
            settingsList.setCommandListener(this);
        }
        settingsList.set(0, "User Info " + vName, null);
        mDisplay.setCurrent(settingsList);
    }

    public void doStationForm() {
        // Selections from this list are read as station picks by commandAction.
        workList = 2;
        if (stationList == null) {
            stationList = new List("Stations", List.IMPLICIT);
        }
        String gasList[] = new String [vStation.length];
        // A fresh list is built on each call, so the rows show the latest names.
        stationList = new List("Station Settings", List.IMPLICIT);
        for (int i = 0; i < gasList.length; i++) {
            if (vStation[i] != null) {
                gasList[i] = (i+1) + " " +vStation[i];
            }

            else {
                // Rows are numbered from 1; an unnamed station shows, for example, "5 empty".
                gasList[i] = (i+1) + " empty";
            }
        }

        for (int i = 0; i < gasList.length; i++) {
            stationList.append(gasList[i], null);
        }
        stationList.addCommand(backSettingsCmd);
        stationList.setCommandListener(this);
        mDisplay.setCurrent(stationList);
        // theSet is 0 or more only when coming back from a station edit, so that station stays
        // selected.
        if (theSet >= 0) {
            stationList.setSelectedIndex(theSet, true);
        }
    }

    public void doRouteForm() {
        // Selections from this list are read as route picks by commandAction.
        workList = 3;
        if (routeList == null) {
        }
        String gasList[] = new String [vRoutes.length];
        // Built anew on each call, with ten rows like the station list.
        routeList = new List("Route Settings", List.IMPLICIT);
        for (int i = 0; i < gasList.length; i++) {
            if (vRouteName[i] != null) {
                gasList[i] = (i+1) + " " +vRouteName[i];
            }

            else {
                gasList[i] = (i+1) + " empty";
            }
        }
        for (int i = 0; i < gasList.length; i++) {
            routeList.append(gasList[i], null);
        }
        routeList.addCommand(backSettingsCmd);
        routeList.setCommandListener(this);

        mDisplay.setCurrent(routeList);

        for (int i = 0; i < gasList.length; i++) {
        }
        // Reselects the route just saved or cancelled. After doSettings theSet is -1, so nothing
        // is selected.
        if (theSet >= 0) {
            routeList.setSelectedIndex(theSet, true);
        }
    }

    public void doUserInfo() {
        // The form is built once. Both fields allow at most 32 characters.
        if (uForm == null) {
            uForm = new Form("Settings");
            uName = new TextField("User Name", vName, 32, TextField.NON_PREDICTIVE);
            uPassword = new TextField("Password", vPassword, 32, TextField.PASSWORD);
            saveCmd = new Command("Save", Command.OK, 0);
            cancelUserCmd = new Command("Cancel", Command.CANCEL, 0);
            uForm.addCommand(saveCmd);
            uForm.addCommand(cancelUserCmd);
            uForm.append(uName);
            uForm.append(uPassword);
            uForm.setCommandListener(this);
        }
        // The fields are reloaded from the saved values on each visit, so text typed before a
        // Cancel is dropped.
        uName.setString(vName);
        uPassword.setString(vPassword);
        mDisplay.setCurrent(uForm);
    }

    public void doStationInfo(int PID) {
        // A new form is built for each station, with its fields filled from the stored name and
        // ID.
        gName = new TextField("Station Name #" + (PID+1), vStation[PID], 32, TextField.ANY);
        // The 10-character limit fits a ZIP+4 with its dash, such as "12345-6789".
        gID = new TextField("Station ZIP+4", vID[PID], 10, TextField.ANY);
        gForm = new Form("Station Settings");
        saveStationCmd = new Command("Save", Command.OK, 0);
        cancelStationCmd = new Command("Cancel", Command.CANCEL, 0);
        gForm.addCommand(saveStationCmd);
        gForm.addCommand(cancelStationCmd);
        gForm.append(gName);
        gForm.append(gID);
        gForm.setCommandListener(this);

        // deleteAllRecords sets names to "empty", and the field shows that as blank.
        if (gName.getString().equals("empty")) {
            gName.setString("");
        }
        try {
            // Only a hint for digit entry. Any exception from it is caught and the form is shown
            // anyway.
            gID.setInitialInputMode("IS_LATIN_DIGITS");
        }
        catch(Exception e) {
            System.out.println("We don't like messing with Input Modes!");
        }
        mDisplay.setCurrent(gForm);
    }

    public void doRouteInfo(int PID) {
        // Adds lenRoutes[PID] stops of the route to routeView, each followed by " ; ".
        for(int i = 0; i < lenRoutes[PID]; i++) {
            routeView = routeView + vRoutes[PID][i] + " ; ";
        }

        if (rForm == null) {
            System.out.println("PID = " + PID);
            rName = new TextField("Route Name #" + (PID+1) , vRouteName[PID], 32, TextField.ANY);
            rForm = new Form("Route Info");
            saveRouteCmd = new Command("Save", Command.OK, 0);
            cancelRoutesCmd = new Command("Cancel", Command.CANCEL, 0);
            rForm.addCommand(saveRouteCmd);
            rForm.addCommand(cancelRoutesCmd);
            rForm.append(rName);
            // routeView is added only when the form is first built.
            if (routeView != null) {
                rForm.append(routeView);
            }
            rForm.setCommandListener(this);
        }
        // The form is built once, so its field is set to the selected route each time, empty for
        // an unnamed route.
        rName.setLabel("Route Name #" + (PID+1));
        rName.setString(vRouteName[PID] == null ? "" : vRouteName[PID]);

        mDisplay.setCurrent(rForm);
    }

    public void deleteAll() {

        // The confirmation form is built once. Delete goes on to deleteAllRecords and Cancel back
        // to settings.
        if (dForm == null) {
            dForm = new Form("Delete Settings?" );
            cancelDelCmd = new Command("Cancel", Command.CANCEL, 0);
            deleteCmd = new Command("Delete", Command.OK, 0);
            dForm.append("Delete all settings?");
            dForm.addCommand(cancelDelCmd);
            dForm.addCommand(deleteCmd);
            dForm.setCommandListener(this);
        }
        mDisplay.setCurrent(dForm);
    }

    public void deleteAllRecords() {
        System.out.println("Deleting settings...");

        try {
            // Removes the whole store. The next openRecordStore call with create set to true makes
            // a new, empty one.
            RecordStore.deleteRecordStore("GasSpotter");
        }
        catch (RecordStoreException e) {
            System.out.println("Error deleting settings.");
            System.out.println(e.toString());
        }

        // All change flags are cleared, so nothing is written on exit unless it is edited again.
        userChange = false;
        vName = "";
        passChange = false;
        vPassword = "";

        for (int i = 0; i < stationChange.length; i++) {
            stationChange[i] = false;
            priceChange[i] = false;
            // Stations get the text "empty", which the station list and the edit form both read.
            vStation[i] = "empty";
            vID[i] = "";
            stationName = "Empty";
            for (int m = 0; m < vPrice[i].length; m++) {
                lPrice[m] = 0;
                vPrice[i][m] = 0;
            }
        }

        for (int i = 0; i < routeChange.length; i++) {
            routeChange[i] = false;
            vRouteName[i] = null;
            for (int m = 0; m < vRoutes[i].length; m++) {
                vRoutes[i][m] = 0;
            }
        }

        // Every remembered record ID is gone with the store, so later saves add new records.
        for (int i = 0; i< recordID.length; i++) {
            recordID[i] = -1;
        }

        // The store is gone, so Submit shows no records.
        for (int i = 0; i < rawData.length; i++) {
            rawData[i] = null;
        }

        // Updates the canvas digit images, now all 0, for the station still shown.
        for (int i = 0; i< 12; i++) {
            prices[priceRay[i]] = priceList[lPrice[i]];
        }
        doSettings();
    }

    public void showSpace() {
        String allTheData = new String();
        // Joins the records of rawData as loaded at startup, skipping empty slots. Edits made in
        // this session are not shown, and Delete All empties rawData.
        for (int i = 0; i < rawData.length; i++) {
            if (rawData[i] != null) {
                allTheData = allTheData + rawData[i];
            }
        }

        if (testBox == null) {
            // The box starts with a limit of 2000 characters. cancelCmd returns to the canvas.
            testBox = new TextBox("Store Size", "", 2000, TextField.ANY);
            cancelCmd = new Command("Cancel", Command.CANCEL, 0);
            testBox.addCommand(cancelCmd);
            testBox.setCommandListener(this);
        }
        // The box is reused, so its limit and text are set each time; the limit is 2000
        // characters or more when the records need it.
        testBox.setMaxSize(Math.max(2000, allTheData.length()));
        testBox.setString(allTheData);
        mDisplay.setCurrent(testBox);
    }

    public void help() {

        // The help text is read and the form built once; later calls just show it.
        if (hForm == null) {
            // A name without a leading slash is resolved against the class's package. GasSpotter
            // is in the default package, so this means the JAR root.
            InputStream is = this.getClass().getResourceAsStream("help.txt");

            try {
                StringBuffer sb = new StringBuffer();
                int chr;
                while ((chr = is.read()) != -1) {
                    // Each byte becomes one character, so the text is read as single-byte
                    // characters.
                    sb.append((char) chr);
                }
                helpString = sb.toString();
            } catch (Exception e) {
                System.out.println("Unable to create stream");
            } finally {
                // The stream is closed after reading, also when the read fails.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    System.out.println("Unable to close stream");
                }
            }
            // If reading failed, helpString may still be null at this point.
            hForm = new Form("Help");
            hForm.append(helpString);
            hForm.addCommand(okayCmd);
            hForm.setCommandListener(this);
        }
        mDisplay.setCurrent(hForm);
    }

    /**
     * Two rows of eight slots, each row holding two groups of four slots. Example: width 100,
     * height 120 and font height 12 give rowSpacer (120 - 32) / 4 = 22 and columnSpacer (100 - 56)
     * / 3 = 14.
     */
    public void setSmallScreen() {
        int rowSpacer, columnSpacer, offSet = 20, colInterval;

        rowSpacer = (screenHeight - (offSet + fontHeight)) / 4;
        columnSpacer = (screenWidth - 56) / 3;

        // The station name is drawn one rowSpacer from the top, with the digit rows at two and at
        // three spacers (plus 10). In the example they sit at y 22, 44 and 76.
        sNameY = rowSpacer;
        sNameX = screenWidth / 2; //Middle.

        for (int i = 0; i<8; i++) {
            locationY[i] = rowSpacer * 2; //First row.
        }

        for (int i = 8; i<16; i++) {
            locationY[i] = rowSpacer * 3 + 10; //Second row.
        }

        colInterval = columnSpacer;

        // Runs for i = 0 and 4. Each group's slots sit 0, 8, 12 and 20 pixels from its start. In
        // the example the first group starts at x 14 and the second at 14 * 2 + 28 = 56.
        for (int i = 0; i<5; i+=4) {
            locationX[i] = colInterval;
            locationX[i+8] = colInterval;
            locationX[i+1] = (colInterval + 8);
            locationX[i+9] = (colInterval + 8);
            locationX[i+2] = (colInterval + 12);
            locationX[i+10] = (colInterval + 12);
            locationX[i+3] = (colInterval + 20);
            locationX[i+11] = (colInterval + 20);
            colInterval = columnSpacer * 2 + 28;
        }
        
        columnSpacer = columnSpacer * 2 + 28;

    }

    /**
     * One row holding all four groups of four slots. Example: width 176, height 208 and font
     * height 16 give rowSpacer (208 - 26) / 3 = 60 and columnSpacer (176 - 112) / 5 = 12.
     */
    public void setBigScreen() {
        int rowSpacer, columnSpacer, offSet = 10, colInterval;

       rowSpacer = (screenHeight - (offSet + fontHeight)) / 3;
        columnSpacer = (screenWidth - 112) / 5;

        sNameY = rowSpacer;
        sNameX = screenWidth / 2; //Middle.

       // The digits sit two spacers down, 120 in the example, under the name at 60.
       for (int i = 0; i<16; i++) {
            locationY[i] = rowSpacer * 2; //Single row.
        }
              colInterval = columnSpacer;

        // Each group is 28 pixels wide plus a gap of one spacer. In the example the groups start
        // at x 12, 52, 92 and 132.
        for (int i = 0; i<16; i+=4) {
            locationX[i] = colInterval;
            locationX[i+1] = (colInterval + 8);
            locationX[i+2] = (colInterval + 12);
            locationX[i+3] = (colInterval + 20);
            colInterval = colInterval + 28 + columnSpacer;
        }

    }
}
