/*
 * Starts the launcher with three apps, one of them not in APPS. It checks that getAllApp lists
 * each package, getIcon finds an icon by activity name, and the home opens on DR.HOME_INDEX.
 */
package com.lantatix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherAtTest {

	@Test
	public void startsWithTheListedApps() {
		// Only these three are registered in this test's package manager.
		Home home = Home.start("com.example.clock:时钟", "com.example.notes:记事本", "com.example.maps:地图");
		Set<String> pkgs = new HashSet<String>();
		for (DOB dob : home.at.getAllApp()) {
			pkgs.add(dob.query_smap(DR.K_PKG_NAME));
		}
		assertTrue(pkgs.contains("com.example.clock"));
		assertTrue(pkgs.contains("com.example.notes"));
		assertTrue(pkgs.contains("com.example.maps"));
		assertNotNull(home.at.getIcon("com.example.clock.Main"));
		assertEquals(DR.HOME_INDEX, home.vhome2().si);
	}
}
