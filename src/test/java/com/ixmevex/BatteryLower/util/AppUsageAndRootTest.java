/*
 * Checks AppUsageCollector's list of installed apps against shadow package and activity managers,
 * and RootUtils.isRootAvailable against the PATH of the machine running the test. install
 * registers a package with the given flags and label, the shadow process and service lists decide
 * each app's run state, and the static cpuTimes map supplies the CPU figures that the collector
 * reports per app and sums.
 */
package com.ixmevex.BatteryLower.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ixmevex.BatteryLower.AppRunner;
import com.ixmevex.BatteryLower.model.AppUsageItem;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The app usage list and the root check. */
@RunWith(AppRunner.class)
public class AppUsageAndRootTest {

	void install(Application app, String pkg, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.flags = flags;
		// A non-localized label gives the app a name without any resources.
		info.applicationInfo.nonLocalizedLabel = "label " + pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void listsUserAppsWithCpuTimeAndRunState() {
		Application app = RuntimeEnvironment.getApplication();
		install(app, "com.example.idle", 0);
		install(app, "com.example.process", 0);
		install(app, "com.example.service", 0);
		// An app with FLAG_SYSTEM is expected to be left out of the list.
		install(app, "com.example.system", ApplicationInfo.FLAG_SYSTEM);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.process", 11,
				new String[] { "com.example.process", "com.example.shared" });
		shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo[] { process }));
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.process = "com.example.service";
		service.service = new ComponentName("com.example.service", "com.example.service.Sync");
		shadowOf(am).setServices(Arrays.asList(new ActivityManager.RunningServiceInfo[] { service }));

		AppUsageCollector collector = new AppUsageCollector(app);
		// cpuTimes is static and filled after the collector is built but before getAppUsage; the
		// total is 150 + 40 = 190, and an app with no entry reports "0".
		AppUsageCollector.cpuTimes.put("com.example.process", Long.valueOf(150));
		AppUsageCollector.cpuTimes.put("com.example.service", Long.valueOf(40));
		List entries = collector.getAppUsage();

		HashMap byPackage = new HashMap();
		for (int i = 0; i < entries.size(); i++) {
			AppUsageItem item = (AppUsageItem) entries.get(i);
			// put returns null only for a new key, so this asserts that no package is listed
			// twice.
			assertNull(byPackage.put(item.getPackageName(), item));
		}
		assertFalse(byPackage.containsKey("com.example.system"));
		AppUsageItem idle = (AppUsageItem) byPackage.get("com.example.idle");
		assertEquals("label com.example.idle", idle.getLabel());
		assertNotNull(idle.getIcon());
		assertEquals("0", idle.getCpuTime());
		// Run state 0 means nothing running, 1 a running process, and 2 only a running service.
		assertEquals(0, idle.getRunState());
		assertEquals(0, idle.getPkgList().length);
		AppUsageItem running = (AppUsageItem) byPackage.get("com.example.process");
		assertEquals("150", running.getCpuTime());
		assertEquals(1, running.getRunState());
		assertEquals("com.example.shared", running.getPkgList()[1]);
		assertEquals(2, ((AppUsageItem) byPackage.get("com.example.service")).getRunState());
		assertEquals(190, AppUsageCollector.getTotalCpuTime());
	}

	@Test
	public void rootIsAvailableExactlyWhenSuCanBeStarted() {
		// The expected value comes from searching each PATH directory for an executable su, so the
		// test holds on machines with or without one.
		boolean su = false;
		String[] path = System.getenv("PATH").split(File.pathSeparator);
		for (int i = 0; i < path.length; i++) {
			su |= new File(path[i], "su").canExecute();
		}
		assertEquals(su, RootUtils.isRootAvailable());
	}
}
