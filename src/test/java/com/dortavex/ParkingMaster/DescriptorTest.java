/*
 * Starts the MIDlet headless from a copy of the suite's JAD with every line beginning IOF:
 * removed, then waits for the splash and checks that the main canvas is built anyway.
 */
package com.dortavex.ParkingMaster;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;

import org.junit.Test;
import org.microemu.app.Headless;

/** ParkingMaster started from a descriptor that lacks the IOF property. */
public class DescriptorTest {

    @Test
    public void withoutIofTheSplashAndMenuAreStillBuilt() throws Exception {
        File jad = File.createTempFile("noiof", ".jad");
        jad.deleteOnExit();
        // The filter matches by prefix, so only a property written as IOF: at the very start of a
        // line is dropped; every other line is copied unchanged.
        Files.write(jad.toPath(), Files.readAllLines(new File("ParkingMaster.jad").toPath()).stream()
                .filter(line -> !line.startsWith("IOF:")).collect(Collectors.toList()));
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), ParkingMaster.class.getName()});
        Emu.waitFor("the splash", 5000, () -> Emu.current() instanceof SplashCanvas);
        assertNotNull(ParkingMaster.midlet.mainCanvas);
    }
}
