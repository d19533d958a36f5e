/*
 * Runs each user job twice, once for each MIDlet class named in the parameters, and each run
 * starts from an emptied record store. Each test works the MIDlet only through Phone: keys and
 * digits on the price canvas, and commands, list selections and field text on the settings
 * screens. It then reads back the canvas state, list labels, field text or raw records. Records
 * written with Phone.store are read only when Phone.start makes a new instance, so tests that seed
 * the store restart right after.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/** The jobs of ../shared/JOBS.md, each run in both MIDlets as a user runs it. */
@RunWith(Parameterized.class)
public class JobsTest {
    /**
     * The name pattern puts the MIDlet class name into each test's name, so a failure shows which
     * of the two MIDlets broke.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> midlets() {
        // Each row is the single constructor argument: the MIDlet class name that Phone.start
        // loads.
        return Arrays.asList(new Object[][] {{"GasPricer"}, {"GasSpotter"}});
    }

    private final String midlet;
    /**
     * Reassigned on every restart so later calls act on the newest instance.
     */
    private Phone phone;

    public JobsTest(String midlet) {
        this.midlet = midlet;
    }

    @Before
    public void startOnEmptyStore() throws Exception {
        // Wiping first means every test starts from an empty store, where the MIDlet shows station
        // 1 with no name and zero prices.
        Phone.wipe();
        phone = Phone.start(midlet);
    }

    @Test
    public void startShowsStationOneWithItsStoredPrices() throws Exception {
        assertEquals("1 No Name 0.00 0.00 0.00 0.00", phone.screen());
        // Seeded records are read only at start, hence the restart; this pair makes station 1 show
        // the name Corner and the four prices asserted below.
        phone.store("@0+Corner|12345-6789", "#0$349359369379");
        phone = Phone.start(midlet);
        assertEquals("Corner 3.49 3.59 3.69 3.79", phone.screen());
    }

    @Test
    public void digitKeysArrowsAndUpDownEditTheDigits() throws Exception {
        // Each typed digit is written at the cursor and moves it right, so 349 fills price one and
        // leaves the cursor on digit 3, the first of price two.
        phone.type("349");
        // RIGHT reaches digit 4, DOWN turns its 0 into 9, two RIGHTs reach digit 6, UP turns its 0
        // into 1, and two LEFTs return to digit 4.
        phone.keys(Phone.RIGHT, Phone.DOWN, Phone.RIGHT, Phone.RIGHT, Phone.UP, Phone.LEFT, Phone.LEFT);
        assertEquals("1 No Name 3.49 0.90 1.00 0.00", phone.screen());
        // Digit 4 is stepped down twice and then overwritten by 8, so only the typed digit shows;
        // the cursor moves on to digit 5.
        phone.keys(Phone.DOWN, Phone.DOWN);
        phone.type("8");
        assertEquals("1 No Name 3.49 0.80 1.00 0.00", phone.screen());
        // Starting at digit 5, the typed 0 to 6 fill digits 5 to 11; the cursor stops at 11, the
        // last, so 7, 8 and 9 each overwrite it and 9 remains.
        phone.type("0123456789");
        assertEquals("1 No Name 3.49 0.80 1.23 4.59", phone.screen());
        assertEquals(11, phone.get("priceSel"));
        // UP on a 9 wraps it to 0.
        phone.keys(Phone.UP);
        assertEquals("1 No Name 3.49 0.80 1.23 4.50", phone.screen());
    }

    @Test
    public void starAndPoundChangeStationAndKeepEachStationsEdits() throws Exception {
        // A station change puts the cursor back on the first digit, so 1 lands in station 1's
        // first price and 2 in station 2's.
        phone.type("1#2");
        assertEquals("2 No Name 2.00 0.00 0.00 0.00", phone.screen());
        phone.type("*");
        assertEquals("1 No Name 1.00 0.00 0.00 0.00", phone.screen());
        // Star from station 1 wraps to station 100, and the pound below wraps 100 back to 1.
        phone.type("*3");
        assertEquals("100 No Name 3.00 0.00 0.00 0.00", phone.screen());
        phone.type("#");
        assertEquals("1 No Name 1.00 0.00 0.00 0.00", phone.screen());
        phone.type("#");
        assertEquals("2 No Name 2.00 0.00 0.00 0.00", phone.screen());
    }

    @Test
    public void exitSavesAndTheNextStartReadsItBack() throws Exception {
        // The Settings list holds User Info, Stations and Routes at indexes 0, 1 and 2.
        phone.command("Settings");
        phone.select("Settings", 0);
        phone.enter("Settings", "User Name", "Ann");
        phone.enter("Settings", "Password", "pw");
        phone.command("Save");
        phone.select("Settings", 1);
        phone.select("Station Settings", 0);
        phone.enter("Station Settings", "Station Name #1", "Corner");
        phone.enter("Station Settings", "Station ZIP+4", "12345-6789");
        phone.command("Save");
        phone.command("Back");
        phone.command("Back");
        // After the two Backs the canvas is shown again; 349 goes to station 1 and, after pound,
        // 359 to station 2, and only Exit writes them.
        phone.type("349#359");
        phone.exit();

        phone = Phone.start(midlet);
        // A named station shows its name without its number.
        assertEquals("Corner 3.49 0.00 0.00 0.00", phone.screen());
        phone.type("#");
        assertEquals("2 No Name 3.59 0.00 0.00 0.00", phone.screen());
        phone.command("Settings");
        phone.select("Settings", 0);
        assertEquals("Ann", phone.field("Settings", "User Name").getString());
        assertEquals("pw", phone.field("Settings", "Password").getString());
        phone.command("Cancel");
        phone.select("Settings", 1);
        phone.select("Station Settings", 0);
        assertEquals("12345-6789", phone.field("Station Settings", "Station ZIP+4").getString());
    }

    @Test
    public void userInfoSaveKeepsAndCancelDropsTheEdit() throws Exception {
        phone.command("Settings");
        phone.select("Settings", 0);
        phone.enter("Settings", "User Name", "Ann");
        phone.command("Save");
        // The User Info label carries the saved user name.
        assertEquals("User Info Ann\nStations\nRoutes\n", phone.entries("Settings"));
        phone.select("Settings", 0);
        assertEquals("Ann", phone.field("Settings", "User Name").getString());
        phone.enter("Settings", "User Name", "Bob");
        phone.enter("Settings", "Password", "secret");
        // Cancel drops both edits: the name keeps its saved value and the never-saved password
        // stays empty.
        phone.command("Cancel");
        phone.select("Settings", 0);
        assertEquals("Ann", phone.field("Settings", "User Name").getString());
        assertEquals("", phone.field("Settings", "Password").getString());
    }

    @Test
    public void stationSaveFormatsZipPlusFourAndCancelDropsTheEdit() throws Exception {
        phone.command("Settings");
        phone.select("Settings", 1);
        // Index 4 is station 5, whose field labels carry that number.
        phone.select("Station Settings", 4);
        phone.enter("Station Settings", "Station Name #5", "Corner");
        // The nine digits are entered with no dash; Save stores them with a dash after the fifth
        // digit.
        phone.enter("Station Settings", "Station ZIP+4", "123456789");
        phone.command("Save");
        assertTrue(phone.entries("Station Settings").startsWith("1 empty\n2 empty\n3 empty\n4 empty\n5 Corner\n6 empty"));
        // After Save the list comes back with the edited station still selected.
        assertEquals(4, phone.list("Station Settings").getSelectedIndex());
        phone.select("Station Settings", 4);
        assertEquals("12345-6789", phone.field("Station Settings", "Station ZIP+4").getString());
        phone.enter("Station Settings", "Station Name #5", "Other");
        phone.command("Cancel");
        assertTrue(phone.entries("Station Settings").contains("\n5 Corner\n"));
        phone.command("Back");
        // Back from the stations list must land on the Settings list, or list throws.
        phone.list("Settings");
    }

    @Test
    public void helpShowsHelpTextAndOkReturns() throws Exception {
        phone.command("Help");
        Form help = phone.form("Help");
        InputStream in = getClass().getResourceAsStream("/help.txt");
        // The expected text is help.txt from the test classpath, decoded as US-ASCII.
        byte[] text = new byte[in.available()];
        in.read(text);
        assertEquals(new String(text, "US-ASCII"), ((StringItem) help.get(0)).getText());
        phone.command("OK");
        phone.canvas();
    }

    @Test
    public void aboutShowsSplashAndOkReturns() throws Exception {
        phone.command("About");
        // The splash form's title differs from the class name for GasSpotter.
        phone.form(midlet.equals("GasPricer") ? "GasPricer" : "Gas Spotter");
        phone.command("OK");
        phone.canvas();
    }

    @Test
    public void submitShowsTheStoredRecordsOnlyAndCancelReturns() throws Exception {
        phone.command("Submit");
        // With an empty store the Submit text box is empty, so it holds stored records and nothing
        // else.
        assertEquals("", phone.textBox().getString());
        phone.command("Cancel");
        phone.store("!Ann", "*pw");
        phone = Phone.start(midlet);
        phone.command("Submit");
        String text = phone.textBox().getString();
        // The records are joined with no separator; both orders pass because the order records
        // come back in is not fixed.
        assertTrue(text.equals("!Ann*pw") || text.equals("*pw!Ann"));
        phone.command("Cancel");
        phone.canvas();
    }

    @Test
    public void deleteAllDeletesTheStoreAndCancelKeepsIt() throws Exception {
        phone.store("!Ann", "#0$349359369379", "^0+Commute%.0");
        phone = Phone.start(midlet);
        phone.command("Settings");
        phone.command("Delete All");
        phone.form("Delete Settings?");
        // Cancel on the confirmation returns to Settings and deletes nothing, so all three seeded
        // records remain.
        phone.command("Cancel");
        phone.list("Settings");
        assertEquals(3, phone.records().length);
        phone.select("Settings", 2);
        phone.select("Route Settings", 1);
        // Route 2 is saved in the settings but not yet written by Exit, so the checks below show
        // that Delete All clears edits held in memory too.
        phone.enter("Route Info", "Route Name #2", "Shop");
        phone.command("Save");
        phone.command("Back");
        phone.command("Delete All");
        phone.command("Delete");
        // After Delete the User Info label has an empty name.
        assertEquals("User Info \nStations\nRoutes\n", phone.entries("Settings"));
        phone.select("Settings", 0);
        assertEquals("", phone.field("Settings", "User Name").getString());
        phone.command("Cancel");
        phone.select("Settings", 2);
        assertTrue(phone.entries("Route Settings").startsWith("1 empty\n2 empty\n"));
        phone.command("Back");
        phone.command("Back");
        assertEquals("0.00 0.00 0.00 0.00", phone.screen().substring(phone.screen().indexOf(' ') + 1));
        phone.command("Submit");
        assertEquals("", phone.textBox().getString());
        phone.command("Cancel");
        phone.exit();
        // Exit after Delete All leaves no records, so the cleared prices and settings are not
        // written back.
        assertEquals(0, phone.records().length);
    }

    @Test
    public void routesShowTheSelectedRouteAndComeBackAfterExitInOneRecordEach() throws Exception {
        phone.command("Settings");
        phone.select("Settings", 2);
        phone.select("Route Settings", 0);
        phone.enter("Route Info", "Route Name #1", "Commute");
        phone.command("Save");
        phone.select("Route Settings", 2);
        assertEquals("", phone.field("Route Info", "Route Name #3").getString());
        phone.enter("Route Info", "Route Name #3", "Shop");
        phone.command("Save");
        phone.select("Route Settings", 1);
        phone.enter("Route Info", "Route Name #2", "Other");
        // Cancel drops route 2's name, so it stays empty while routes 1 and 3 keep theirs.
        phone.command("Cancel");
        assertTrue(phone.entries("Route Settings").startsWith("1 Commute\n2 empty\n3 Shop\n4 empty"));
        phone.command("Back");
        phone.command("Back");
        phone.exit();

        // The route 2 label expected at each start: empty in the first round, then the name saved
        // in the round before.
        String second = "empty";
        for (String name : new String[] {"Work", "Home"}) {
            phone = Phone.start(midlet);
            phone.command("Settings");
            phone.select("Settings", 2);
            String routes = "1 Commute\n2 " + second + "\n3 Shop\n4 empty\n";
            // Only the first four entries are compared, since the list holds more entries after
            // route 4.
            assertEquals(routes, phone.entries("Route Settings").substring(0, routes.length()));
            second = name;
            phone.select("Route Settings", 2);
            assertEquals("Shop", phone.field("Route Info", "Route Name #3").getString());
            phone.command("Cancel");
            phone.select("Route Settings", 1);
            phone.enter("Route Info", "Route Name #2", name);
            phone.command("Save");
            phone.command("Back");
            phone.command("Back");
            phone.exit();
            routes = "";
            // Sorting removes any dependence on record order; each record is cut after its first
            // percent sign, and a record without one adds an empty string.
            String[] records = phone.records();
            Arrays.sort(records);
            for (int i = 0; i < records.length; i++) {
                routes += records[i].substring(0, records[i].indexOf('%') + 1);
            }
            // Saving route 2 again must replace its one record rather than add a second, so the
            // second round yields ^0+Commute%^1+Home%^2+Shop%.
            assertEquals("^0+Commute%^1+" + name + "%^2+Shop%", routes);
        }
    }

    @Test
    public void aFullStoreOfMoreThanTwoHundredRecordsLoads() throws Exception {
        // Two user records, 100 station names, 100 price records and 10 routes make 212.
        String[] full = new String[212];
        full[0] = "!Ann";
        full[1] = "*pw";
        for (int i = 0; i < 100; i++) {
            full[2 + i] = "@" + i + "+S" + (i + 1) + "|";
            // Each price record holds twelve digits; for i = 99 the value 100000000099 shows as
            // 1.00 0.00 0.00 0.99.
            full[102 + i] = "#" + i + "$" + (100000000000L + i);
        }
        for (int i = 0; i < 10; i++) {
            full[202 + i] = "^" + i + "+R" + (i + 1) + "%.0.0";
        }
        phone.store(full);
        phone = Phone.start(midlet);
        // Star from station 1 wraps to station 100, the last one seeded, named S100.
        phone.type("*");
        assertEquals("S100 1.00 0.00 0.00 0.99", phone.screen());
        phone.command("Submit");
        String text = phone.textBox().getString();
        // The Submit text must hold every record, which takes it past 2000 characters; each record
        // is checked with contains, since the order is not fixed.
        assertTrue(text.length() > 2000);
        for (int i = 0; i < full.length; i++) {
            assertTrue(full[i], text.contains(full[i]));
        }
        phone.command("Cancel");
        phone.command("Settings");
        phone.select("Settings", 2);
        // The routes list ending with R9 and R10 shows that all ten seeded routes loaded.
        assertTrue(phone.entries("Route Settings").endsWith("9 R9\n10 R10\n"));
    }
}
