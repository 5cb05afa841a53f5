/*
 * Launches the game and follows the splash: the first logo shows at once on the engine, the second
 * replaces it within 2.1 s of looper time, and the disclaimer appears no sooner than 4 s of clock
 * time after launch.
 */
package com.calmevan.gyroskate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theSplashShowsThenTheDisclaimer() {
		long launched = System.currentTimeMillis();
		Game game = new Game();
		SplashScene splash = (SplashScene) game.scene();
		assertSame(splash, ResourceManager.getInstance().engine.getScene());
		System.out.println("scene: SplashScene (first logo)");
		assertTrue(splash.imgBg.isVisible() && splash.imgEdo.isVisible());
		assertFalse(splash.imgGyroskate.isVisible());

		// Moves the main looper 2100 ms ahead, past the 2 s at which the second logo replaces the
		// first.
		game.run(2100);
		assertFalse(splash.imgEdo.isVisible());
		assertTrue(splash.imgGyroskate.isVisible());
		System.out.println("scene: SplashScene (second logo, after 2 s)");

		game.await(DisclaimerScene.class);
		long splashMillis = System.currentTimeMillis() - launched;
		System.out.println("scene: DisclaimerScene (after " + splashMillis + " ms)");
		assertTrue(splashMillis >= 4000);
	}
}
