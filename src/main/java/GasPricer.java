/*
 * Keeps per-station fuel prices for up to 100 stations, along with a user name, a password and up
 * to 10 named routes, in the record store "GasPricer". startApp reads every record, sorts each by
 * its first character into the in-memory arrays, and notes each record's ID in a fixed recordID
 * slot. It then draws the selected station's 12 price digits on a Canvas. Keys edit the digits in
 * lPrice, and the lists and forms edit names and set per-item change flags. destroyApp writes only
 * the flagged items back, updating the record in the matching recordID slot or adding a new one.
 * Commands and most screens are created on first use, so doDisplay must run before help or the
 * splash's OK command can work.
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

public class GasPricer extends MIDlet implements CommandListener {
	
	private Display mDisplay;		// Main Display()

	private Command exitCmd;		// exit the program
	private Command submitCmd;	// show the stored data
	private Command submitAllCmd;
	private Command settingsCmd;	// open the settings list
	private Command backSettingsCmd;	// back to the settings list
	private Command cancelCmd;	// Undo any changes
	private Command saveCmd;	// Save an edited field
	private Command saveStationCmd;	// Save an edited field
	private Command saveRouteCmd;	// Save an edited field
	private Command cancelStationCmd;	// Undo any changes
	private Command cancelUserCmd;	// Undo any changes
	private Command cancelRouteCmd;	// Undo any changes
	private Command cancelRoutesCmd;	// Undo any changes
	private Command mainCmd;	// Go to main screen
	private Command editCmd;
	private Command deleteAllCmd;	// Ask to delete all settings
	private Command deleteCmd;	// Delete Settings, confirmed
	private Command cancelDelCmd;	// Cancel Delete
	private Command helpCmd;	// Show help
	private Command okayCmd;	// Okay
	private Command aboutCmd;	// About
	
	private TextField uName;
	private TextField uPassword;
	private TextField gName;
	private TextField gID;
	private TextField rName;
	
	private List settingsList;
	private List stationList;
	private List routeList;
	/**
	 * Tells which IMPLICIT list is on screen, so commandAction can route List.SELECT_COMMAND: 1 is
	 * settings, 2 is stations and 3 is routes.
	 */
	private byte workList = 1;
	
    public Image imgSplash;
    private ImageItem imgSplashItem;
    public Image nDot;
    /**
     * priceList[d] and priceSelects[d] hold the plain and highlighted image for digit d. They are
     * loaded in startApp from "/d.png" and "/ds.png".
     */
    public Image[] priceList = new Image[10];
    public Image[] priceSelects = new Image[10];
    /**
     * The 16 images drawn on the canvas, in slot order. Slots 1, 5, 9 and 13 always hold the dot
     * image, and the other twelve hold digit images.
     */
    public Image[] prices = new Image[16];

    private TextBox testBox;
    private TextBox helBox;
    private int iSize;
    private int theSet;
    private int theDat = 0;	// selected gas station
    private int recServe;
    private int recIndex;
    private Form sForm;
    private Form lForm;
    private Form uForm;
    private Form gForm;
    private Form rForm;
    private Form dForm;
    private Form hForm; // Help
    private Form mSplash; // Main Splash Screen
    /**
     * Top-left corner of each of the 16 canvas slots. setSmallScreen or setBigScreen fills these
     * from the screen size before the first paint.
     */
    public int[] locationX = new int[16];
    public int[] locationY = new int[16];
    int sNameX;
    int sNameY;
	/**
	 * Maps the 12 editable digits to canvas slots and skips the dot slots, so each group of four
	 * slots reads digit, dot, digit, digit. For example, digits 2, 9, 9 in slots 0, 2 and 3 show
	 * as 2.99. Digit 4 sits in slot 6, the last digit of the second price.
	 */
	public int[] priceRay = {0,2,3,4,6,7,8,10,11,12,14,15};
	public int priceSel;
	public int stationNum;
	
	private String vName;
	private String vPassword;
    private String[] vStation = new String[100];
    /**
     * vPrice[s] holds the 12 digits of station s (four three-digit prices), each 0 to 9, for s
     * from 0 to 99.
     */
    private byte[][] vPrice = new byte[100][12];
    private String[] vID = new String[100];
    /**
     * Text of each stored record in enumeration order. It is filled from index 0 without gaps, so
     * loaders that stop at the first null still see every record.
     */
    private String[] rawData = new String[220];
    String stationName;
    private final int recMax = 100;	// Maximum number of gas stations
    /**
     * vRoutes[r] holds up to 20 integer entries for route r, with r from 0 to 9.
     */
    private int[][] vRoutes = new int[10][20];
    private int[] lenRoutes = new int[10];
    private String[] vRouteName = new String[10];
    private int[] currRoute = new int[20];
    private int lenRoute;
    private String helpString;
    private String routeView;
	/**
	 * Working copy of the shown station's digits. Key edits change only this array, and they reach
	 * vPrice only through priceUpdate.
	 */
	public int[] lPrice = {0,0,0,0,0,0,0,0,0,0,0,0};
	
	private boolean userChange;	// Username changed
	private boolean passChange;	// Password changed
	private boolean[] stationChange = new boolean[recMax];	// Station Name changed
	private boolean[] priceChange = new boolean[recMax];	// Price changed
	private boolean[] routeChange = new boolean[10];	// Route Name changed
    
	private RecordStore rs;
	private RecordEnumeration re;
	private String[] recordStrings;
	private int recNums;
 
 
	byte[] storeData = new byte[64];
 	int[] oldRecords = new int[220];	// Record ID's retrieved from the record store
 	
 	/**
 	 * Fixed slot layout shared by startApp and destroyApp: slot 0 is the user name, slot 1 the
 	 * password, 2 to 101 stations 0 to 99, 102 to 201 their prices, and 202 to 211 routes 0 to 9.
 	 * A value of -1 means no record exists yet.
 	 */
 	int[] recordID = new int[220];		// Record ID's in use
 	private boolean inited = false;		// Flag set when the GUI is initialized

    private String defString = "none";
    
    private int screenWidth;
    private int screenHeight;
    private int fontHeight;
    private Font aFont;
    
    /**
     * Price screen: shows the current station name and its four prices, and turns key presses into
     * price edits or station changes.
     */
    Canvas mForm = new Canvas() {
             public void paint(Graphics g) {
                 // Fill white background
                 g.setColor(0xffffff); 
                 g.fillRect(0,0, getWidth(), getHeight());
 
                 // Set color to black
                 g.setColor(0x000000);
 
                 // Draw the station name
                 g.drawString(stationName, sNameX, sNameY,
							  Graphics.HCENTER | Graphics.TOP);
			     // Draws all slots first, then the highlighted image on top at the selected
			     // digit's slot, so the cursor covers the plain digit there.
			     for (int i = 0; i < 16; i++) {
					g.drawImage(prices[i],locationX[i],locationY[i],0);
                }
				// The highlight image is chosen by the selected digit's current value, e.g.
				// lPrice[priceSel] = 7 draws priceSelects[7] at slot priceRay[priceSel].
				g.drawImage(priceSelects[lPrice[priceSel]],locationX[priceRay[priceSel]],
							locationY[priceRay[priceSel]],
							0);
             }
 		// Begin Keypad Handling code
  protected void keyPressed(int keyCode) {
		System.out.println(keyCode);
		// A loop that runs once, so each break skips the remaining key tests once a key has been
		// handled.
		for (int i = 0; i < 1; i++) {
		if (keyCode == Canvas.KEY_STAR) {

			// previous gas station
			prevGas();
			break;
		}
		if (keyCode == Canvas.KEY_POUND) {

			// next gas station
			nextGas();
			break;
		}
		// Digits are tested before getGameAction. On devices where 2, 4, 6 and 8 also map to game
		// actions, those keys still enter digits here, and moving the cursor needs a separate
		// navigation key.
		if ((keyCode >= Canvas.KEY_NUM0) && (keyCode <= Canvas.KEY_NUM9)) {

			// digit key
			numEnter(keyCode);
			break;
		}
		
		// Only keys that are not star, pound or a digit reach the game-action mapping. Unmapped
		// actions fall through and do nothing.
		int aKey = getGameAction(keyCode);
		
			switch (aKey) {
				case Canvas.LEFT:
					moveLeft();
					break;
				case Canvas.RIGHT:
					moveRight();
					break;
				case Canvas.UP:
					priceUp();
					break;
				case Canvas.DOWN:
					priceDown();
					break;
		}
		}
	}
    }; 
 	public GasPricer() {
	}
 
	 /**
	  * Shows the splash, loads the store into memory, loads images, computes the layout and then
	  * shows the price canvas, in that order.
	  */
	 public void startApp() {
		 System.out.println("GasPricer started...Now!");
		 mDisplay = Display.getDisplay(this);
		 
	        try {
	        	System.out.println("Begin Splash…");
	            imgSplash = Image.createImage("/GasPricerSplash.png");
	            imgSplashItem = new ImageItem(null, imgSplash, ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_VCENTER, null);
	        	System.out.println("End Splash…");
	        }
	        catch (Exception imgErr) {
	        	System.out.println("Error opening image" + imgErr.toString());
	        }
			
	        mSplash = new Form("GasPricer");
	        mSplash.append(imgSplashItem);
	        mDisplay.setCurrent(mSplash);

    // Every slot starts as "no record". The parsers below fill in only the slots whose records are
    // found.
    for (int i = 0; i < recordID.length; i++) {
    	                recordID[i] = -1;
                    }
	 	// ************************
	 	//
	 	// Read the Record Store
	 	//
	 	// ************************
                try {
                	
                    // The second argument true creates the store if it does not exist, so a first
                    // run finds zero records.
                    rs = RecordStore.openRecordStore(
                            "GasPricer",
                                                                            // name of the RecordStore
                            true 
                                                                            // create if necessary
                        );

                    
                    // The enumeration has no filter and no comparator and is not kept updated, so
                    // records come in no set order. IDs are collected first and the contents are
                    // read in a second pass.
                    re = rs.enumerateRecords( null, null, false );
                    recNums = rs.getNumRecords();
                    System.out.println("According to RecordStore, there are " + recNums + " records in this Record Store.");
                    recNums = re.numRecords();
                    System.out.println("According to RecordEnumerator, there are " + recNums + " records in this Record Store.");
                       				  int i = 0;
                                	  byte[] recordBytes;
                                	  while (re.hasNextElement()) {
                                	  	                                try {
                                	  	                                  	oldRecords[i] = re.nextRecordId();
                                	  	                                  	System.out.println("Old Record ID " + i + " = " + oldRecords[i]);
                                	  	                                } catch (Exception e) {
                                	  	                                      System.out.println("Error getting next ID " + e.toString());
                                	  	                                      System.out.println("hasNextElement = " + re.hasNextElement());
                                	  	                                }
                                	  	                                i++;
                                	  	}
                                	  // iSize is the number of record IDs collected, and so the
                                	  // number of rawData entries filled below.
                                	  iSize = i;
                                	  i = 0;
									  System.out.println("iSize = " + iSize);

                                	  for ( i = 0; i < iSize; i++) {
									  	  System.out.println("iSize = " + iSize + " and i = " + i);
                                	  	  System.out.println("OldRecord at " + i + "  = " + oldRecords[i]);
                                	  	                                  System.out.println("Record ID = " + oldRecords[i]);
                                	  	                                  System.out.println("Retrieving Record #" + i);
                                	  	                                  // Bytes are turned into text with the platform's
                                	  	                                  // default encoding, the same one getBytes uses in
                                	  	                                  // destroyApp.
                                	  	                                  recordBytes = rs.getRecord(oldRecords[i]);
                                	  	                                  rawData[i] = new String(recordBytes);
                                	  	                                  System.out.println("Record Store value: " + rawData[i]);
                                	  	  }
                                	  iSize = i;
		}
        
			catch(RecordStoreException e)
			 {
				 System.out.println("RecordStoreException! " + e.toString());
			 }
	 		try {
				
	 	// ************************
	 	//
	 	// Close the Record Store
	 	//
	 	// ************************
				System.out.println("Closing record store...");
				// The enumeration is released before the store is closed. The store stays closed
				// until destroyApp reopens it.
				re.destroy();
                    rs.closeRecordStore();
			 }
			 catch(RecordStoreException e)
			 {
			 	System.out.println("Error closing RecordStore: " + e.toString());
			 }
	 	// ************************
	 	//
	 	// Process Record Store items
	 	//
	 	// ************************
	 	
	 	// user name
	 	recIndex = 0;
	 	
	 	System.out.println("rawData.length = " + rawData.length);
	 	// The first record starting with "!" becomes the user name, and its ID goes in slot 0. The
	 	// break means any later "!" records are ignored.
	 	for (int n = 0; n < rawData.length; n++) {
	 		if(rawData[n]!=null) {
			System.out.println("Retrieving user name...");
	 		int subLen = rawData[n].length();
	 		String preFix = rawData[n].substring(0,1);
			System.out.println("preFix = " + preFix);
			System.out.println("rawData string length = " + subLen);
			System.out.println("rawData's first character is " + rawData[n].substring(0,1));
			System.out.println("rawData's data is " + rawData[n].substring(1,subLen));
	 		if (preFix.equals("!")) {
				System.out.println("Assigning user name...");
		 		vName = rawData[n].substring(1,subLen);
		 		recordID[recIndex] = oldRecords[n];

				System.out.println("rawData value = " + rawData[n]);

			break;
		}
		}
	}
		
	 		// recIndex is now 1, the password slot.
	 		recIndex++;
	 		
	 				// password
			
	 	for (int n = 0; n < rawData.length; n++) {
	 		if(rawData[n]!=null) {
			System.out.println("Retrieving password...");
	 		int subLen = rawData[n].length();
	 		String preFix = rawData[n].substring(0,1);
			System.out.println("preFix = " + preFix);
			System.out.println("rawData string length = " + subLen);
	 		// A "*" record holds the password after the prefix. Its ID goes in slot 1, and only
	 		// the first such record is used.
	 		if (preFix.equals("*")) {
				System.out.println("Assigning password...");
		 		vPassword = rawData[n].substring(1,subLen);
		 		recordID[recIndex] = oldRecords[n];
		
				System.out.println("rawData value = *****");
				System.out.println("vPassword = *****");
			break;
		}
		}
		}
		// recIndex is now 2, the slot of station 0.
		recIndex++;

// ************************
		System.out.println("recIndex is currently: " + recIndex);
//
//
// Gas Stations	(Up to 100)
//
//

	System.out.println("Retrieving Gas Stations...");
	System.out.println("rawData.length = " + rawData.length);
	// Stops at the first null entry, which marks the end of the records read above.
	for (int i = 0; ((i < rawData.length)&&(rawData[i]!=null)); i++) {
		System.out.println("Gas Stations' loop i ="+i);
		System.out.println("Working on string: " + rawData[i]);
 		
 		String preFix = rawData[i].substring(0,1);
		System.out.println("preFix = " + preFix);
 		// Station record format is "@<index>+<name>|<id>". For example, "@3+Main St|12345-6789"
 		// sets vStation[3] to "Main St", vID[3] to "12345-6789" and recordID[5] to that record's
 		// ID.
 		if (preFix.equals("@")) {
 			int gasLen = rawData[i].length();
 			int gasName = rawData[i].indexOf("+");
 			int gasID = rawData[i].indexOf("|");
 			int gasIndex = Integer.parseInt(rawData[i].substring(1,gasName));
		System.out.println("gasLen: " + gasLen + " gasName: " + gasName + " gasID: " + gasID+ " gasIndex: " + gasIndex);
// A station record without "|" is skipped, so its slot stays -1 and a later save adds a new record
// for it.
if (gasID > 0) {
				vStation[gasIndex] = rawData[i].substring(gasName+1,gasID);	// Gas Station Name
				vID[gasIndex] = rawData[i].substring(gasID+1,gasLen);		// Gas Station ID
				recordID[recIndex+gasIndex] = oldRecords[i];
}
			}


	    }
		// Moves past the 100 station slots to 102, the slot of station 0's prices.
		recIndex = recIndex + vStation.length;
		 System.out.println("recIndex is currently: " + recIndex);
// ************************
//
// Prices	(up to 100 stations)
//
//		
	System.out.println("Retrieving Prices...");
	
	for (int i = 0; ((i < rawData.length)&&(rawData[i]!=null)); i++) {
		System.out.println("Prices' loop i ="+i);
		System.out.println("Working on string: " + rawData[i]);
 		
 		String preFix = rawData[i].substring(0,1);
		System.out.println("preFix = " + preFix);
		// Price record format is "#<index>$" followed by 12 single digits. For example,
		// "#0$299309319329" gives vPrice[0] = {2,9,9,3,0,9,3,1,9,3,2,9}.
		if (preFix.equals("#")) {
			int gasLen = rawData[i].length();
			int gasPrice = rawData[i].indexOf("$");
			if (gasPrice>-1) {
				int gasIndex = Integer.parseInt(rawData[i].substring(1,gasPrice));
				
				System.out.println("gasLen: " + gasLen + " gasPrice: " + gasPrice+ " gasIndex: " + gasIndex);
				if (gasIndex>-1) {
					// Substring search for prices
					for (int e = 0; e < vPrice[gasIndex].length; e++) {		// Price array 0-11
System.out.println("Retrieving vPrice "+i+"."+e);
// This (sub)try should catch a failure to read more digits.
	try 	{
						// Each digit is read as exactly one character. If the text is too short,
						// the substring throws and is caught, and that digit keeps its earlier
						// value, 0 at startup.
						vPrice[gasIndex][e] = Byte.parseByte(rawData[i].substring((gasPrice+e+1),(gasPrice+e+2)));	// Check vPrice array position 0-11
						System.out.println("Price " + e + " = " + rawData[i].substring((gasPrice+e+1),(gasPrice+e+2)));
			}
			catch (Exception exc) {System.out.println("Bad price data: "+ vPrice[gasIndex][e]);};
				}
					// Prices of station n are recorded in slot 102 + n.
					recordID[recIndex+gasIndex] = oldRecords[i];
				}
			}
		}
	}
		// Route IDs start at 202.
		recIndex = recIndex + vPrice.length;
	// recIndex is now 202, the slot of route 0.
	System.out.println("Retrieving Routes...");
	for (int i = 0; ((i < rawData.length)&&(rawData[i]!=null)); i++) {
		if (rawData[i].startsWith("^")) {
			// Route record format: "^<index>+<name>%" followed by ".<stop>" for each of the 20
			// entries. For example, "^2+Commute%.0.0" names route 3 and fills recordID[204].
			int routeName = rawData[i].indexOf("+");
			// The name runs from the first "+" to the last "%", so it may itself contain "%". Dots
			// inside the name are not mistaken for entries, because the entry search starts at
			// that last "%".
			int routeStops = rawData[i].lastIndexOf('%');
			if ((routeName > 0)&&(routeStops > routeName)) {
				int routeIndex = Integer.parseInt(rawData[i].substring(1,routeName));
				vRouteName[routeIndex] = rawData[i].substring(routeName+1,routeStops);
				int dot = rawData[i].indexOf(".",routeStops);
				// Each entry is the number after a dot, up to the next dot or the end of the text.
				// Parsing stops after 20 entries or when no dot is left.
				for (int m = 0; (dot > -1)&&(m < vRoutes[routeIndex].length); m++) {
					int next = rawData[i].indexOf(".",dot+1);
					vRoutes[routeIndex][m] = Integer.parseInt(rawData[i].substring(dot+1,(next > -1) ? next : rawData[i].length()));
					dot = next;
				}
				// Route r is recorded in slot 202 + r.
				recordID[recIndex+routeIndex] = oldRecords[i];
			}
		}
	}
		 System.out.println("vName = "+vName);
		 System.out.println("vPassword = *****");

        // *****************************                    
                
 		String[] recordStrings = RecordStore.listRecordStores();
 		System.out.println(recordStrings[0]);
		 
		// Missing values become empty strings, so the equals checks in commandAction and the
		// prefixing in destroyApp never see null.
		if (vName == null) { vName = ""; };
		 if (vPassword == null) { vPassword = ""; };
        

    for (int i = 0; i < recordID.length; i++) {
    	                System.out.println("recordID # " + i + " " + recordID[i]);
                    }
 		// **********************************************
 		//
 		// CREATE DISPLAY
 		//
 		// **********************************************
 		try {
			 // Any failure here is only printed, and the remaining images are not loaded.
			 nDot = Image.createImage("/dot.png");
			 for ( int i = 0; i < 10; i++) {
		 	priceList[i] = Image.createImage("/" + i + ".png");
		 	priceSelects[i] = Image.createImage("/" + i + "s.png");
 			}
        }
        catch (Exception imgErr) {
        	System.out.println("Error opening image" + imgErr.toString());
        }
		
		 // determine Screen resolution and fill in locationX/Y
		 System.out.println("Getting Screen dimensions.");
		 screenWidth = mForm.getWidth();
		 screenHeight = mForm.getHeight();
		 aFont = Font.getDefaultFont();
		 fontHeight = aFont.getHeight();
		 
		 
	     
		 // Screens narrower than 120 pixels put two prices on each of two rows. Wider ones put all
		 // four prices on one row.
		 if (screenWidth < 120) {
			 setSmallScreen();
		 }
		 else setBigScreen();
		 		 
		 // fill screen	
		for (int i = 0; i < 12; i++) {
			lPrice[i] = vPrice[theDat][i];
			prices[priceRay[i]] = priceList[lPrice[i]];
		}
		stationName = vStation[0];
		if (stationName == null) { stationName = "1 No Name"; };
		// Dot slots are set once here. The digit refresh loops elsewhere only write slots listed
		// in priceRay, so these are never overwritten.
		prices[1] = nDot;
		prices[5] = nDot;
		prices[9] = nDot;
		prices[13] = nDot;
		priceSel = 0;
		doDisplay();	// Show the display.
	 }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {	// Save and exit here
		  RecordStore rs = null;
	  System.out.println("Terminating Gas Pricer...");
	// Save if prices were changed
	
	 if (priceChange[theDat]) { priceUpdate(); }
	 
		// recServe walks the same slot layout that startApp filled: 0, 1, then 2 + j, 102 + j and
		// 202 + j.
		recServe = 0;	// Current RecordID #
	 	System.out.println("recServe = " + recServe);
	 	try {

	 		rs = RecordStore.openRecordStore(
                            "GasPricer",
                                                                            // name of the RecordStore
                            true 
                                                                            // create if necessary
                        );

			// User Name
			vName = "!"+vName;
			 					System.out.println("vName = " + vName);
			 					System.out.println("userChange = " + userChange);
		// Written only when changed. A slot of -1 means no record was found at startup, so a new
		// record is added; otherwise the existing record is overwritten in place.
		if (userChange) {

							byte[] userName = vName.getBytes();	// user name
							 System.out.println("Saving user name...");
							if (recordID[recServe] == -1) {
									System.out.println("Creating new record for user name...");
									// new address
     								 int aRecID = rs.addRecord(  userName, 0, userName.length );
								 	System.out.println("Saved to record " + aRecID);	// record ID = new number
							} else
								{
									// save to index recordID of rs
									System.out.println("Saving user name to record " + recordID[recServe]);

									rs.setRecord(recordID[recServe], userName, 0, userName.length);
					}
         }
		 		 
		 			System.out.println("RecordID at position " + recServe + " is " + recordID[recServe] +".");
 			 		recServe++;
			 					 	System.out.println("recServe = " + recServe);

			// Password
			vPassword = "*"+vPassword;
											 					System.out.println("vPassword = *****");
									 					System.out.println("passChange = " + passChange);
				if (passChange) {	
											byte[] userPassword = vPassword.getBytes();
 
											 System.out.println("Saving password...");
				 if (recordID[recServe] == -1) {
						System.out.println("Creating new record for password...");
				 		// new address
		              int aRecID = rs.addRecord(  userPassword, 0, userPassword.length );
		              System.out.println("Saved to record " + aRecID);	// record ID = new number
				 } else
				 	{
				 		// save to index recordID of rs
		              System.out.println("Saving password to record " + recordID[recServe]);
		              rs.setRecord(recordID[recServe], userPassword, 0, userPassword.length);
				 	}
				 }
		 		 
		 			System.out.println("RecordID at position " + recServe + " is " + recordID[recServe] +".");
 			 		recServe++;
			 					 	System.out.println("recServe = " + recServe);
				 
		// Gas Stations
			 for (int j = 0; j < vStation.length; j++) {
			 				System.out.println("Station " + j + " = " + vStation[j] +" with ID " + vID[j]);
							System.out.println("stationChange "+j+" = " + stationChange[j]);
				 if (stationChange[j]) {
					String stationString = "@"+j+"+"+vStation[j]+"|"+vID[j];
					byte[] stationHolder = stationString.getBytes();					

				 if (recordID[j+recServe] == -1) {
						System.out.println("Saving Station " + j + " to new record.");
				 		// new address
		              int aRecID = rs.addRecord(  stationHolder, 0, stationHolder.length );
		              System.out.println("Saved to record " + aRecID);	// record ID = new number
				 } else
				 	{
				 		// save to index recordID of rs
						System.out.println("Saving Station " + j + " to record " + recordID[j+recServe]);
		              rs.setRecord(recordID[j+recServe], stationHolder, 0, stationHolder.length);
				 	}
				 }
								 if (vStation[j] != null) {
									 			System.out.println("RecordID at position " + (j+recServe) + " is " + recordID[j+recServe] +".");
					 		 			 System.out.println("recServe = " + recServe);
								 }
				 }
				 // recServe becomes 102, the slot of station 0's prices.
				 recServe=recServe+vStation.length;	//This is now the proper recordID for the price lists

		// Save Prices
		System.out.println("Working on prices...");
			 for (int j = 0; j < vPrice.length; j++) {
			 				String tempPrice = "";
							for (int m = 0; m < vPrice[j].length; m++) {
							tempPrice += vPrice[j][m];

							}
			 				System.out.println("vPrice "+j+" = " + tempPrice);
							System.out.println("priceChange "+j+" = " + priceChange[j]);
							String priceString = new String();
						 if (priceChange[j]) {
							 // Each digit is 0 to 9, so each one adds exactly one character and
							 // the 12 digits make 12 characters. This is the
							 // one-character-per-digit form the loader reads.
							 for (int m = 0; m < vPrice[j].length; m++) {
							   priceString = priceString+vPrice[j][m];
							 }							
						// For example, station 4 with digits 3,1,9,2,9,9,0,0,0,0,0,0 gives
						// "#4$319299000000".
						priceString = "#"+j+"$"+priceString;				
						byte[] priceHolder = priceString.getBytes();					
										   System.out.println("RecordID at position " + (j+recServe) + " is " + recordID[j+recServe] +".");

				 if (recordID[j+recServe] == -1) {
						System.out.println("Saving Price " + j + " to new record.");
				 		// new address
		              int aRecID = rs.addRecord(  priceHolder, 0, priceHolder.length );
		              System.out.println("Saved to record " + aRecID);	// record ID = new number
				 } else
				 	{
				 		// save to index recordID of rs
						System.out.println("Saving Prices for station " + j + " to record " + recordID[j+recServe]);
						
		              rs.setRecord(recordID[j+recServe], priceHolder, 0, priceHolder.length);
				 	}
					 }
								 if (vPrice[j] != null) {
								 }
					 }
					 // recServe becomes 202, the slot of route 0.
					 recServe += vPrice.length;
					 
					 
		// Routes
		System.out.println("Working on routes...");
			 for (int j = 0; j < vRoutes.length; j++) {
			 				String tempRoute = "";
							for (int m = 0; m < vRoutes[j].length; m++) {
							tempRoute += "."+vRoutes[j][m];

							}
			 				System.out.println("vRoutes "+j+" = " + tempRoute);
							System.out.println("routeChange "+j+" = " + routeChange[j]);
							String routeString = new String();						
						 if (routeChange[j]) {
							 for (int m = 0; m < vRoutes[j].length; m++) {
							   routeString = routeString+"."+vRoutes[j][m];
							 }							
						// Route format: "^<index>+<name>%" followed by ".<value>" for each of the
						// 20 entries, as the loader in startApp reads it.
						routeString = "^"+j+"+"+vRouteName[j]+"%"+routeString;				
						byte[] routeHolder = routeString.getBytes();					
										   System.out.println("RecordID at position " + (j+recServe) + " is " + recordID[j+recServe] +".");

				 if (recordID[j+recServe] == -1) {
						System.out.println("Saving Route " + j + " to new record.");
				 		// new address
		              int aRecID = rs.addRecord(  routeHolder, 0, routeHolder.length );
		              System.out.println("Saved to record " + aRecID);	// record ID = new number
				 } else
				 	{
				 		// save to index recordID of rs
						System.out.println("Saving Stations for Route " + j + " to record " + recordID[j+recServe]);
		              rs.setRecord(recordID[j+recServe], routeHolder, 0, routeHolder.length);
				 	}
					 }
								 if (vRoutes[j] != null) {
							 
									System.out.println("RecordID at position " + (j+recServe) + " is " + recordID[j+recServe] +".");
						 		 	System.out.println("recServe = " + (j+recServe));

								 }
					 }
				}
       			catch(Exception rse)
				{
					// On any failure the finally block still closes the store, but the return
					// skips notifyDestroyed.
					System.out.println("Error saving to RecordStore: " + rse);
			
					return;
		}
				finally {
					// The store is closed after saving, whether the save worked or not.
					try { if (rs != null) { rs.closeRecordStore(); } }
					catch (RecordStoreException e) { System.out.println("Error closing RecordStore: " + e.toString()); }
				}
		    notifyDestroyed();
    }
  
  	/**
  	 * The first call creates the canvas commands and the splash's OK command. Every call repaints
  	 * the canvas and shows it.
  	 */
  	public void doDisplay() {
	  if (!inited) {
		  inited = true;
		  
	      exitCmd = new Command("Exit", Command.EXIT,0);
		  submitCmd = new Command("Submit", Command.SCREEN, 1);
		  submitAllCmd = new Command("Submit All", Command.SCREEN, 2);
		  settingsCmd = new Command("Settings", Command.SCREEN, 2);
		  backSettingsCmd = new Command("Back", Command.BACK, 2);
		  helpCmd = new Command("Help", Command.HELP, 2);
		  aboutCmd = new Command("About", Command.SCREEN, 3);
		  okayCmd = new Command("OK", Command.OK, 0);

		  mForm.addCommand(exitCmd);			// a command to exit
		  mForm.addCommand(submitCmd);			// a command to show the stored data
		  mForm.addCommand(settingsCmd);			// a command to open the settings
		  mForm.addCommand(helpCmd);
		  mForm.addCommand(aboutCmd);
		  mForm.setCommandListener(this);
		  
			  // The splash gets its OK command only here, so the About command, which shows the
			  // splash again, has a way back to the canvas.
			  mSplash.addCommand(okayCmd);
			   mSplash.setCommandListener(this);

		  }
	      mForm.repaint();
		  mDisplay.setCurrent(mForm);
	      
  }
 
 	/**
 	 * Compares by identity in a chain of separate ifs. Commands not yet created are null and so
 	 * never match the non-null command passed in.
 	 */
 	public void commandAction(Command c, Displayable s ) {
  		System.out.println("commandAction "+c);
 		if(c == exitCmd)
         {
             destroyApp(true);
         }
		 if(c == settingsCmd) {
		 	System.out.println("settingsCmd called.");
			workList = 1;
		 	doSettings();
		 }
		 if(c == backSettingsCmd) {
		 	System.out.println("backSettingsCmd called.");
			workList = 1;
		 	doSettings();
		 }

		 if(c == cancelCmd) {
			doDisplay();	// Show the display.
		}
		 if(c == mainCmd) {
			doDisplay();	// Show the display.
		}
		 // The same select command comes from all three lists. workList, set when each list is
		 // shown, decides which list's selection is read.
		 if (c == List.SELECT_COMMAND) {
			System.out.println("workList = "+workList);
			if(workList == 2) {
				// List selections in stationList
				theSet = stationList.getSelectedIndex();
				System.out.println("theSet (for editing a gas station) = "+theSet);
				doStationInfo(theSet);	// Shows Station settings
			}
			if(workList == 1) {
				// List selections in settingsList
				switch(settingsList.getSelectedIndex()) {
					case 0:
						doUserInfo();	// Show the user settings form.
						break;
					case 1:
						doStationForm();	// Show the gas station list.
						break;
					case 2:
						doRouteForm();	// Show the route list.
						break;
					default:
						break;
				}
			}
			else if(workList == 3) {
				System.out.println("Working Route Info");
				System.out.println("workList = "+workList);
				// List selections in routeList
				theSet = routeList.getSelectedIndex();
				System.out.println("routeList.getSelectedIndex = "+routeList.getSelectedIndex());
				System.out.println("theSet (for editing a route) = "+theSet);
				doRouteInfo(theSet);	// Shows Route settings
			}
		}
		if(c == submitCmd) {
			showSpace();	// Show all the currently stored records. (big string)
		}
		// Change flags are set only when a value differs from the stored one, so saving unchanged
		// values writes nothing on exit.
		if(c == saveCmd) {
			if (!vName.equals(uName.getString()) ) {
				vName = uName.getString();
				userChange = true;
			}		
			if (!vPassword.equals(uPassword.getString()) ) {
				vPassword = uPassword.getString();
				passChange = true;
			}
			doSettings();	// Show the settings screen.
		}
		if(c == saveStationCmd) {
			if (!vStation.equals(gName.getString()) ) {
				vStation[theSet] = gName.getString();
				stationChange[theSet] = true;
			}		
			vID[theSet] = gID.getString();
			// An ID with no dash after its first character and exactly 9 characters gets a dash
			// after the fifth. For example, "123456789" becomes "12345-6789".
			int gotDash = vID[theSet].indexOf("-");
			if (gotDash<1) {
			if (vID[theSet].length() == 9) {
				vID[theSet] = vID[theSet].substring(0,5)+"-"+vID[theSet].substring(5,9);
			}
			}
			// The flag is set unconditionally, so every station save is written on exit.
			stationChange[theSet] = true;
			System.out.println("vStation["+theSet+"] = "+vStation[theSet]);
			System.out.println("vID["+theSet+"] = "+vID[theSet]);
			System.out.println("gName = "+gName.getString());
			System.out.println("gID = "+gID.getString());
			System.out.println("stationChange = "+stationChange[theSet]);
			doStationForm();	// Show the gas station list.
		}
		// Stores the edited name for route theSet, which was set when that route was picked from
		// the route list.
		if(c == saveRouteCmd) {
			System.out.println("theSet = "+theSet);
			System.out.println("rName = "+rName.getString());

				if (!vRouteName.equals(rName.getString()) ) {
				vRouteName[theSet] = rName.getString();
				routeChange[theSet] = true;
			};
			routeChange[theSet] = true;
			System.out.println("vRouteName["+theSet+"] = "+vRouteName[theSet]);
			System.out.println("rName = "+rName.getString());
			doRouteForm();	// Show the route list.
		}
		if(c == cancelUserCmd) {
			doSettings();	// Show the settings screen.
		}
		if(c == cancelStationCmd) {
			doStationForm();	// Show the gas station list.
		}
		if(c == cancelRouteCmd) {
			doSettings();	// Show the settings screen.
		}
		if(c == cancelRoutesCmd) {
			doRouteForm();	// Show the route list.
		}
		if(c == cancelDelCmd) {
			doSettings();	// Show the settings screen.
		}
		if(c == deleteCmd) {
			deleteAllRecords();	// Delete all records.
		}
		if(c == deleteAllCmd) {
			deleteAll();	// Confirm Delete all records.
		}
		if(c == helpCmd) {
			help();	// Shows Help.
		}
		if(c == okayCmd) {
			doDisplay();	// Shows Home Screen
		}
		if(c == aboutCmd) {
			mDisplay.setCurrent(mSplash);
		}
}
	/**
	 * Copies the working digits back into the current station's row. It must run before theDat
	 * changes, or the edits are lost.
	 */
	public void priceUpdate() {
					  for (int i = 0; i < lPrice.length; i++) {
						vPrice[theDat][i] = (byte)lPrice[i];
					  }
}

	/**
	 * Loads station theDat's digits into the working copy and refreshes their images. It also
	 * resets the cursor to the first digit.
	 */
	public void priceLoad() {
					  for (int i = 0; i < lPrice.length; i++) {
						lPrice[i] = vPrice[theDat][i];
						prices[priceRay[i]] = priceList[lPrice[i]];
					  }
					  
				stationName = vStation[theDat];
					// A station without a name shows its 1-based number. For example, theDat 4
					// shows "5 No Name".
					if (stationName == null) { stationName = (theDat+1)+" No Name"; };
				priceSel = 0;
				mForm.repaint();	
}

	/**
	 * The cursor stops at digit 0 and does not wrap.
	 */
	public void moveLeft(){
		// Select the previous digit
		if (priceSel > 0) { priceSel = priceSel-1;
		mForm.repaint();
		};
}

	/**
	 * The cursor stops at digit 11 and does not wrap.
	 */
	public void moveRight(){
		// Select the next digit
		if (priceSel < 11) { priceSel = priceSel + 1;
		mForm.repaint();
		};
}

	/**
	 * The digit wraps from 9 to 0. Any change marks the station for saving, even if the value ends
	 * where it started.
	 */
	public void priceUp(){
		// Change the price up, wrapping 9 to 0
			if (lPrice[priceSel] < 9) { lPrice[priceSel] = lPrice[priceSel]+1;
			prices[priceRay[priceSel]] = priceList[lPrice[priceSel]];
			priceChange[theDat] = true;
			mForm.repaint();
			}
			else { lPrice[priceSel] = 0;
			prices[priceRay[priceSel]] = priceList[lPrice[priceSel]];
			priceChange[theDat] = true;
			mForm.repaint();
			};
}

	/**
	 * The digit wraps from 0 to 9.
	 */
	public void priceDown(){
		// Change the price down, wrapping 0 to 9
			if (lPrice[priceSel] > 0) { lPrice[priceSel] = lPrice[priceSel]-1; 
			prices[priceRay[priceSel]] = priceList[lPrice[priceSel]];
			priceChange[theDat] = true;
			mForm.repaint();
			}
			else { lPrice[priceSel] = 9;
			prices[priceRay[priceSel]] = priceList[lPrice[priceSel]];
			priceChange[theDat] = true;
			mForm.repaint();
			}; 
}

	public void numEnter(int keyCode){
		// Enter actual price digit and move right
			lPrice[priceSel] = (keyCode-Canvas.KEY_NUM0);
			prices[priceRay[priceSel]] = priceList[lPrice[priceSel]];
			priceChange[theDat] = true;
			// The cursor moves on after each digit but stays on digit 11 at the end, so typing 12
			// digits fills a whole station.
			if (priceSel < 11) { priceSel = priceSel + 1; };
			mForm.repaint();
}
	
	/**
	 * Saves the shown digits first, then steps back, wrapping from station 0 to station 99.
	 */
	public void prevGas(){
		// Go back to the previous gas station
		// Write and Load Data
		priceUpdate();

		if (theDat > 0) { theDat = theDat-1; } else theDat = 99;
		priceLoad();
}
	
	public void nextGas(){
		// Advance to the next gas station
		// Write and Load Data
		priceUpdate();
		// Wraps from station 99 to station 0, so the key cycles through all 100 station slots.
		if (theDat < 99) { theDat = theDat+1; } else theDat = 0;
		priceLoad();

}
	
	public void showSpace() {
		String allTheData = new String();
		// Joins the record texts as they were read at startup or left by deleteAllRecords. Edits
		// made since are not included.
		for (int i = 0; i < rawData.length; i++) {
			if (rawData[i] != null) { allTheData += rawData[i]; };
		};
		// The box is built on first use only; its text and size are set anew each time below.
		if (testBox == null) {
		testBox = new TextBox("Store Size",
		"",
		2000, TextField.ANY);
		cancelCmd = new Command("Cancel", Command.CANCEL,0);
		testBox.addCommand(cancelCmd);			// a command to go back
		testBox.setCommandListener(this);
		}
		// At least 2000 characters, and more when the stored records need it.
		testBox.setMaxSize(Math.max(2000, allTheData.length()));
		testBox.setString(allTheData);
		mDisplay.setCurrent(testBox);
		}
	
	public void doSettings() {
		System.out.println("Doing settings."+settingsList);
		// Resetting theSet means the station and route lists opened from here force no selection.
		theSet = -1;

		if (settingsList==null){
			mainCmd = new Command("Back", Command.BACK,0);
			deleteAllCmd = new Command("Delete All", Command.SCREEN,1);
			String[] gasList = new String[3];
				settingsList = new List("Settings", List.IMPLICIT);
				gasList[0] = "User Info " + vName;
				gasList[1] = "Stations";
				gasList[2] = "Routes";

			for (int i = 0; i < 3; i++) {
				settingsList.append(gasList[i],null);
			}
			settingsList.addCommand(mainCmd);			// a command to go back
			settingsList.addCommand(deleteAllCmd);			// a command to delete all settings
			settingsList.setCommandListener(this);
		}
		// Show the current user name each time Settings opens.
		settingsList.set(0, "User Info " + vName, null);
		mDisplay.setCurrent(settingsList);
		
	}

	public void doStationForm() {
		workList = 2;
		if (stationList==null){
			stationList = new List("Stations", List.IMPLICIT);
		}
		// A new list is built on every call, so the entries always reflect current names, and it
		// replaces the list created just above.
		String[] gasList = new String[vStation.length];
		
		stationList = new List("Station Settings", List.IMPLICIT);
		for (int i = 0; i < gasList.length; i++) {
			if(vStation[i]!=null){
				gasList[i] = (i + 1) + " " + vStation[i];				
			}
			else {
				gasList[i] = (i + 1) + " " + "empty";
			}
		}
		for (int i = 0; i < gasList.length; i++) {
			stationList.append(gasList[i],null);
		}
		stationList.addCommand(backSettingsCmd);			// a command to go back
		stationList.setCommandListener(this);
		mDisplay.setCurrent(stationList);
		// When coming back from editing a station, theSet still holds its index, so that entry is
		// selected again.
		if (theSet>=0){
		stationList.setSelectedIndex(theSet, true);}
	}

	public void doRouteForm() {
		workList = 3;
		if (routeList==null){
		}
		// Builds one entry per route, ten in all, numbered from 1 and showing "empty" when a route
		// has no name.
		String[] gasList = new String[vRoutes.length];
		
		routeList = new List("Route Settings", List.IMPLICIT);
		for (int i = 0; i < gasList.length; i++) {
			if(vRouteName[i]!=null){
				gasList[i] = (i + 1) + " " + vRouteName[i];				
			}
			else {
				gasList[i] = (i + 1) + " " + "empty";
			}
		}
		for (int i = 0; i < gasList.length; i++) {
			routeList.append(gasList[i],null);
		}
		routeList.addCommand(backSettingsCmd);			// a command to go back
		routeList.setCommandListener(this);
		mDisplay.setCurrent(routeList);

		for (int i = 0; i < gasList.length; i++) {
		}
		// Re-selects the route just edited. theSet is -1 when the list comes from Settings.
		if (theSet>=0){
		routeList.setSelectedIndex(theSet, true);}
	}

// Show user info form.
		public void doUserInfo() {
			// The form is built once. The fields are refilled below on each call, so cancelled
			// edits are discarded.
			if (uForm==null) {
				uForm = new Form("Settings");
				uName = new TextField(	"User Name",
				vName, 32,
				TextField.NON_PREDICTIVE);
				uPassword = new TextField(	"Password",
				vPassword, 32,
				TextField.PASSWORD);
				saveCmd = new Command("Save", Command.OK,0);			// a command to save the settings
				cancelUserCmd = new Command("Cancel", Command.CANCEL, 0);
				uForm.addCommand(saveCmd);
				uForm.addCommand(cancelUserCmd);
				uForm.append(uName);
				uForm.append(uPassword);
				uForm.setCommandListener(this);
			}
			// Set the name and password to the selected user's
			uName.setString(vName);
			uPassword.setString(vPassword);
			mDisplay.setCurrent(uForm);	

		}



		// Show gas station info form.
		public void doStationInfo(int PID) {
			// A new form with fresh fields is built for every station. Both fields start from that
			// station's stored name and ID.
			gName = new TextField(	"Station Name #" + (PID + 1),
			vStation[PID], 32,
			TextField.ANY);
			gID = new TextField(	"Station ZIP+4",
			vID[PID], 10,
			TextField.ANY);
				gForm = new Form("Station Settings");
				saveStationCmd = new Command("Save", Command.OK,0);			// a command to save the station
				cancelStationCmd = new Command("Cancel", Command.CANCEL, 0);
				gForm.addCommand(saveStationCmd);			// a command to save the station
				gForm.addCommand(cancelStationCmd);
				gForm.append(gName);
				gForm.append(gID);
				gForm.setCommandListener(this);
			// Clear the placeholder name of a deleted station
			if ("empty".equals(gName.getString())) {gName.setString("");}
			try {
			// The input mode is only a hint, and any exception is caught so the form still opens.
			gID.setInitialInputMode("IS_LATIN_DIGITS");
			} catch (Exception e) {
				System.out.println("We don't like messing with Input Modes!");		
			}

			mDisplay.setCurrent(gForm);	
			
		}

// Show route info form.
		public void doRouteInfo(int PID) {
			// Appends the first lenRoutes[PID] entries of the route, separated by " ; ".
			for (int i = 0; i < lenRoutes[PID]; i++) {
				routeView+=vRoutes[PID][i]+" ; ";
			}


			// The form and any route text are built on the first call only. Later calls reuse them
			// and only relabel and refill the name field.
			if (rForm==null) {
				System.out.println("PID = "+PID);
				rName = new TextField(	"Route Name #"+(PID+1),
			vRouteName[PID], 32,
			TextField.ANY);
			

				rForm = new Form("Route Info");
				saveRouteCmd = new Command("Save", Command.OK,0);
				cancelRoutesCmd = new Command("Cancel", Command.CANCEL,0);
				rForm.addCommand(saveRouteCmd);
				rForm.addCommand(cancelRoutesCmd);
				rForm.append(rName);
				if (routeView != null) {
				rForm.append(routeView);
				}
				rForm.setCommandListener(this);
			}
			// The form is built once, so show the selected route's number and name each time. An
			// unnamed route shows an empty field.
			rName.setLabel("Route Name #"+(PID+1));
			rName.setString((vRouteName[PID] == null) ? "" : vRouteName[PID]);
			mDisplay.setCurrent(rForm);	

		}

		// Confirm Deletion
		public void deleteAll() {
			// The confirmation form is built once. Its Delete command calls deleteAllRecords, and
			// Cancel returns to Settings.
			if (dForm==null) {
				dForm = new Form("Delete Settings?");
				cancelDelCmd = new Command("Cancel", Command.CANCEL,0);
				deleteCmd = new Command("Delete", Command.OK,0);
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
				// The whole store is removed rather than single records. If this fails, the error
				// is printed and the in-memory reset below still runs.
				RecordStore.deleteRecordStore("GasPricer");
				}
				catch (RecordStoreException e) {
					System.out.println("Error deleting settings.");
					System.out.println(e.toString());	
				};

				userChange = false;
				vName = "";
				passChange = false;
				vPassword = "";
				for (int i = 0; i < stationChange.length; i++) {
					stationChange[i] = false;
					priceChange[i] = false;
					// "empty" is shown as the station name in the list and cleared by
					// doStationInfo when the station is opened for editing.
					vStation[i] = "empty";
					vID[i] = "";
					stationName = "Empty";
					for (int m = 0; m < vPrice[i].length; m++) {
						lPrice[m] = 0;
						vPrice[i][m] = 0;
					}				
				}

				// Routes are cleared too, so nothing is written on exit until one is edited again.
				for (int i = 0; i < routeChange.length; i++) {
					routeChange[i] = false;
					vRouteName[i] = null;
					for (int m = 0; m < vRoutes[i].length; m++) {
						vRoutes[i][m] = 0;
					}
				}

				// All slots are reset to "no record" to match the deleted store, and Submit shows
				// no records.
				for (int t = 0; t < recordID.length; t++) {
				recordID[t] = -1;}
				for (int t = 0; t < rawData.length; t++) {
				rawData[t] = null;}

			// Refreshes the digit images to all zeros. The canvas shows them the next time
			// doDisplay repaints it.
			for (int i = 0; i < 12; i++) {
				prices[priceRay[i]] = priceList[lPrice[i]];
			}

				doSettings();	// Show the settings form.

		}
		
		public void help() {
			if (hForm==null) {
			// A relative resource name is resolved against the class's package. The file is read
			// once, and the form is cached for later calls.
			InputStream is = this.getClass().getResourceAsStream("help.txt");
			
			try {
			StringBuffer sb = new StringBuffer();

			int chr;

			while( ( chr = is.read() ) != -1 ) {

			// Each byte becomes one char, so multi-byte characters in the file are not decoded.
			sb.append( (char)chr ); 

			}

			helpString = sb.toString();
			} catch (Exception e) {
				System.out.println("Unable to create stream");
			} finally {
				// The stream is closed after reading, also when the read fails.
				try { if (is != null) { is.close(); } } catch (Exception e) { System.out.println("Unable to close stream"); }
			}


				hForm = new Form("Help");
				hForm.append(helpString);



				// Reuses okayCmd, which doDisplay created. Help is reached only from the canvas,
				// so that command already exists.
				hForm.addCommand(okayCmd);

				hForm.setCommandListener(this);
			}
			mDisplay.setCurrent(hForm);

		}
		
		/**
		 * Sets out four groups of four 8-to-12-pixel slots, two groups per row. It reserves 10
		 * pixels for each digit row plus one font height for the station name.
		 */
		public void setSmallScreen() {
			// Get some values to define the screen.
			int rowSpacer = (screenHeight - (10 + 10 + fontHeight) ) / 4;
			// 56 pixels is two 28-pixel groups. Width 96 gives (96 - 56) / 3 = 13, so each row's
			// groups start at x 13 and x 13 * 2 + 28 = 54.
			int columnSpacer = (screenWidth - (7 * 8)) / 3;
			sNameY = rowSpacer;
			sNameX = (screenWidth / 2);
			int colInterval = columnSpacer;
			for (int i = 0; i < 8; i++) {
				locationY[i] =  rowSpacer*2;
			}
			for (int i = 8; i < 16; i++) {
				locationY[i] = rowSpacer*3+10;
			}

			// Runs for i = 0 and 4. Each pass places one group in the top row (slots i to i+3) and
			// one in the bottom row (slots i+8 to i+11), at offsets 0, 8, 12 and 20: digit, dot,
			// digit, digit.
			for (int i = 0; i < 5; i+=4) {
			locationX[i] = colInterval;
			locationX[i+8] = colInterval;
			locationX[i+1] = colInterval+8;
			locationX[i+9] = colInterval+8;
			locationX[i+2] = colInterval+12;
			locationX[i+10] = colInterval+12;
			locationX[i+3] = colInterval+20;
			locationX[i+11] = colInterval+20;
			colInterval = columnSpacer * 2 + 28;
			}
				columnSpacer = columnSpacer * 2 + 28;
		}
		
		/**
		 * Puts all four 28-pixel groups on one row, with equal spacing in five gaps.
		 */
		public void setBigScreen() {
			// Example: height 208 and font height 16 give (208 - 26) / 3 = 60, so the name is at y
			// 60 and the digits at y 120.
			int rowSpacer = (screenHeight - (10 + fontHeight) ) / 3;
			// 112 pixels is four 28-pixel groups. Width 176 gives (176 - 112) / 5 = 12, so the
			// groups start at x 12, 52, 92 and 132.
			int columnSpacer = (screenWidth - 112) / 5;
			sNameY = rowSpacer;
			sNameX = (screenWidth / 2);
			int colInterval = columnSpacer;
			for (int i = 0; i < 16; i++) {
				locationY[i] =  rowSpacer*2;
			}

			for (int i = 0; i < 16; i+=4) {
			locationX[i] = colInterval;
			locationX[i+1] = colInterval+8;
			locationX[i+2] = colInterval+12;
			locationX[i+3] = colInterval+20;
			colInterval = colInterval + 28 + columnSpacer;
			}
		}
}
