import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class StartTest {
	@Test
	public void startShowsLogoThenCoverThenActivationPage() {
		App.start();
		assertEquals(0xFF0187A5, App.draw().getPixel(160, 235));
		App.tap(10, 10);
		assertTrue(App.screen().getTag() instanceof SplashScreen);
		assertEquals(0xFF8B1019 & 0xFF000000, App.draw().getPixel(160, 235) & 0xFF000000);
		App.tap(10, 10);
		assertEquals(Main.SCR_READER, Main.getScr());
		assertTrue(App.screen().getTag() == PMM.m);
	}
}
