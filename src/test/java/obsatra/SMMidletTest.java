package obsatra;

import static org.junit.Assert.*;

import com.dortavex.ParkingMaster.Emu;

import org.junit.Test;

/** The ad SDK's start-ad MIDlet, with the ad-server stand-in. */
public class SMMidletTest {

    @Test
    public void startAdShowsLogoAndMarqueeThenSkipOpensTheGame() throws Exception {
        Emu.start("obsatra.SMMidlet", true);
        Emu.waitFor("the start ad", 3000, () -> Emu.current() instanceof FullScreenAdCanvas);
        FullScreenAdCanvas ad = (FullScreenAdCanvas) Emu.current();
        Emu.waitFor("the ad", 10000, () -> Emu.commands(ad).contains("Skip") && Emu.commands(ad).contains("Click"));
        assertNotNull("the logo", Emu.get(ad, "logoImage"));
        Emu.command(ad, "Click");
        Emu.waitFor("the ad's page", 3000, () -> Emu.opened.size() == 1);
        Emu.command(ad, "Skip");
        assertTrue(Emu.current() instanceof NinjaGameCanvas);
        ad.showAsExitAd();
        Emu.waitFor("the exit ad", 10000, () -> Emu.commands(ad).contains("Exit"));
        assertEquals("no Click left from the start ad", 2, Emu.commands(ad).size());
    }
}
