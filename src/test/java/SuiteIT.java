/*
 * Checks that the packaged suite jar's manifest declares MIDP-2.0 on CLDC-1.1. It then runs the
 * jar in the headless host with an in-memory store, types a digit on GasPricer's price screen, and
 * exits. The jar's path comes from the suite.jar system property.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The suite jar that mvn package makes, opened by MicroEmulator as a MIDP 2.0 host opens it. */
public class SuiteIT {
    @Test
    public void theHostOpensTheSuiteJarRunsItsFirstMidletAndListsBoth() throws Exception {
        File jar = new File(System.getProperty("suite.jar"));
        Attributes manifest = new JarFile(jar).getManifest().getMainAttributes();
        assertEquals("MIDP-2.0", manifest.getValue("MicroEdition-Profile"));
        assertEquals("CLDC-1.1", manifest.getValue("MicroEdition-Configuration"));

        Headless.main(new String[] {"--rms", "memory", jar.getPath()});
        Phone phone = Phone.attach("GasPricer", null);
        phone.type("3");
        assertEquals("1 No Name 3.00 0.00 0.00 0.00", phone.screen());
        phone.exit();
        Phone launcher = new Phone("Launcher", MIDletBridge.getMicroEmulator().getLauncher());
        // After Exit the host shows its launcher, whose list labels are the suite's two MIDlet
        // names in order.
        assertEquals("Gas Pricer\nGas Spotter\n", launcher.entries(null));
    }
}
