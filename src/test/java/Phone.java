import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Drives a MIDlet in MicroEmulator's headless host as a user does: commands go through the shown
 * screen's command listener, keys through the Canvas's keyPressed, text through TextFields.
 */
class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    final String name;
    final MIDlet midlet;
    final Display display;

    Phone(String name, MIDlet midlet) {
        this.name = name;
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);
    }

    /** Removes every record store the host keeps under user.home. */
    static void wipe() {
        delete(new File(System.getProperty("user.home"), ".microemulator"));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        f.delete();
    }

    /** Starts a new instance of the MIDlet class and waits for its price screen. */
    static Phone start(String name) throws Exception {
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", name});
        Phone phone = attach(name, before);
        for (int i = 0; !(phone.display.getCurrent() instanceof Canvas); i++) {
            if (i > 500) {
                throw new AssertionError(name + " showed no price screen");
            }
            Thread.sleep(20);
        }
        return phone;
    }

    /** Waits until the host runs a MIDlet of this class other than before, and shows a screen. */
    static Phone attach(String name, MIDlet before) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (MIDletBridge.getCurrentMIDlet() == before || MIDletBridge.getCurrentMIDlet() == null
                || !MIDletBridge.getCurrentMIDlet().getClass().getName().equals(name)
                || Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(name + " did not start");
            }
            Thread.sleep(20);
        }
        Phone phone = new Phone(name, MIDletBridge.getCurrentMIDlet());
        phone.settle();
        return phone;
    }

    /**
     * Waits until the host's event thread has shown every screen set so far: setCurrent takes
     * effect there, in the order of callSerially.
     */
    void settle() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        display.callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        if (!done.await(5, TimeUnit.SECONDS)) {
            throw new AssertionError("the host's event thread is stuck");
        }
    }

    /** The shown screen, which must be of the given type and, unless null, have the given title. */
    Displayable waitFor(Class type, String title) throws InterruptedException {
        settle();
        Displayable d = display.getCurrent();
        if (type.isInstance(d) && (title == null || title.equals(d.getTitle()))) {
            return d;
        }
        throw new AssertionError("expected " + type.getName() + " " + title + " but showing "
                + (d == null ? null : d.getClass().getName() + " " + d.getTitle()));
    }

    Form form(String title) throws InterruptedException {
        return (Form) waitFor(Form.class, title);
    }

    List list(String title) throws InterruptedException {
        return (List) waitFor(List.class, title);
    }

    TextBox textBox() throws InterruptedException {
        return (TextBox) waitFor(TextBox.class, null);
    }

    Canvas canvas() throws InterruptedException {
        return (Canvas) waitFor(Canvas.class, null);
    }

    /** Chooses the command with this label on the shown screen. */
    void command(String label) throws Exception {
        settle();
        Displayable d = display.getCurrent();
        Vector commands = (Vector) call(Displayable.class, d, "getCommands");
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                listener(d).commandAction(c, d);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d.getTitle());
    }

    /** Selects an entry of the shown list, as the select key does on an implicit List. */
    void select(String title, int index) throws Exception {
        List l = list(title);
        l.setSelectedIndex(index, true);
        listener(l).commandAction(List.SELECT_COMMAND, l);
    }

    /** Presses keys on the shown Canvas. */
    void keys(int... codes) throws Exception {
        Canvas c = canvas();
        for (int i = 0; i < codes.length; i++) {
            Method m = Canvas.class.getDeclaredMethod("keyPressed", int.class);
            m.setAccessible(true);
            m.invoke(c, codes[i]);
        }
    }

    /** Presses the keys of a string of digits, '*' and '#'. */
    void type(String keys) throws Exception {
        for (int i = 0; i < keys.length(); i++) {
            keys(keys.charAt(i));
        }
    }

    /** The TextField with this label on the form with this title. */
    TextField field(String title, String label) throws InterruptedException {
        Form f = form(title);
        for (int i = 0; i < f.size(); i++) {
            if (f.get(i) instanceof TextField && label.equals(f.get(i).getLabel())) {
                return (TextField) f.get(i);
            }
        }
        throw new AssertionError("no field " + label + " on " + title);
    }

    /** Types into a TextField of the form shown. */
    void enter(String title, String label, String text) throws InterruptedException {
        field(title, label).setString(text);
    }

    /** The station name and the twelve digits that the price screen shows. */
    String screen() throws Exception {
        canvas();
        StringBuffer sb = new StringBuffer((String) get("stationName")).append(' ');
        int[] digits = (int[]) get("lPrice");
        for (int i = 0; i < digits.length; i++) {
            sb.append(i % 3 == 1 ? "." : "").append(digits[i]).append(i % 3 == 2 && i < 11 ? " " : "");
        }
        return sb.toString();
    }

    /** The labels of the shown list's entries, one per line. */
    String entries(String title) throws InterruptedException {
        List l = list(title);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < l.size(); i++) {
            sb.append(l.getString(i)).append('\n');
        }
        return sb.toString();
    }

    /** Chooses Exit on the price screen, which saves to the record store. */
    void exit() throws Exception {
        canvas();
        command("Exit");
    }

    /** The records of the MIDlet's store, as strings. */
    String[] records() throws Exception {
        RecordStore rs = RecordStore.openRecordStore(name, true);
        String[] out = new String[rs.getNumRecords()];
        javax.microedition.rms.RecordEnumeration re = rs.enumerateRecords(null, null, false);
        for (int i = 0; re.hasNextElement(); i++) {
            out[i] = new String(re.nextRecord());
        }
        re.destroy();
        rs.closeRecordStore();
        return out;
    }

    /** Adds records to the MIDlet's store, for the next start to read. */
    void store(String... records) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(name, true);
        for (int i = 0; i < records.length; i++) {
            rs.addRecord(records[i].getBytes(), 0, records[i].length());
        }
        rs.closeRecordStore();
    }

    /** A field of the MIDlet that no screen shows while the Canvas is up. */
    Object get(String field) throws Exception {
        Field f = midlet.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(midlet);
    }

    private static CommandListener listener(Displayable d) throws Exception {
        return (CommandListener) call(Displayable.class, d, "getCommandListener");
    }

    private static Object call(Class type, Object target, String method) throws Exception {
        Method m = type.getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(target);
    }
}
