/*
 * Builds per-app usage entries for user-installed apps. It pairs a /proc scan of CPU ticks with
 * the installed package, running process and running service snapshots taken by the constructor.
 * getAppUsage fills cpuTimes from /proc, then loadAppUsage matches each package name against
 * process names to set run state, package list and CPU time, adding to totalCpuTime. cpuTimes and
 * appEntries are static and replaced by each new instance, so construct a collector before calling
 * getAppUsage.
 */
package com.ixmevex.BatteryLower.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixmevex.BatteryLower.model.AppUsageItem;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class AppUsageCollector {
	public List installedApps;
	public List runningProcesses;
	public List runningServices;

	/**
	 * Maps trimmed process command lines to utime+stime+cutime+cstime in clock ticks; packages are
	 * matched against its keys by exact name.
	 */
	public static HashMap cpuTimes;

	/**
	 * Static cache of built entries; while it is non-empty, getAppUsage returns it without
	 * rescanning /proc.
	 */
	public static ArrayList appEntries;
	
	static long totalCpuTime = 0;

	static File procDir = new File("/proc");

	private PackageManager packageManager;
	private ActivityManager activityManager;

	public AppUsageCollector(Context ctx) {

		if (packageManager == null) {
			packageManager = ctx.getApplicationContext().getPackageManager();
		}
		if (activityManager == null) {
			activityManager = (ActivityManager) ctx
					.getSystemService(Context.ACTIVITY_SERVICE);
		}

		if (installedApps != null && installedApps.size() > 0) {
			installedApps.clear();
		}

		installedApps = packageManager
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		runningProcesses = activityManager.getRunningAppProcesses();
		runningServices = activityManager.getRunningServices(100);

		cpuTimes = new HashMap();
		appEntries = new ArrayList();

	}

	public static long getTotalCpuTime() {
		return totalCpuTime;
	}

	/**
	 * Updated system apps are excluded too: any flags with either bit set give a non-zero result
	 * and so false.
	 */
	public static boolean isUserApp(ApplicationInfo ai) {
		int mask = ApplicationInfo.FLAG_SYSTEM
				| ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;

		
		return (ai.flags & mask) == 0;
	}

	public static void resetTotalCpuTime() {
		totalCpuTime = 0;
	}

	private void loadAppUsage() {
		String[] pkgList;
		totalCpuTime = 0;

		
		Iterator iterator = installedApps.iterator();
		while (iterator.hasNext()) {

			ApplicationInfo app = (ApplicationInfo) iterator.next();

			if (isUserApp(app)) {

				String pName = app.packageName;

				pkgList = new String[0];

				if (cpuTimes.containsKey(pName)) {

					// Skip this app itself
					if (!app.packageName.equals("com.ixmevex.BatteryLower")) {

						AppUsageItem item = new AppUsageItem();
			
						Iterator iter = runningServices.iterator();
						while (iter.hasNext()) {
							ActivityManager.RunningServiceInfo rs = (ActivityManager.RunningServiceInfo) iter
									.next();
							String rServices = rs.process;

							// A service in a process named after the package sets state 2 if the
							// state was 0; the break means only the first match counts.
							if (pName.trim().equals(rServices.trim())) {
								if (item.getRunState() == 0)
									item.setRunState(2);
								else
									item.setRunState(0);
								
								break;
							}
						}

						Iterator iterator2 = runningProcesses.iterator();
						while (iterator2.hasNext()) {

							ActivityManager.RunningAppProcessInfo p = (ActivityManager.RunningAppProcessInfo) iterator2.next();
							String rProcess = p.processName;

							// Each non-matching process before the match sets an empty package
							// list, which the match replaces with its own pkgList; only state 0
							// becomes 1, so a state from the service scan is kept.
							if (!pName.trim().equals(rProcess.trim())) {
								item.setPkgList(pkgList);
								continue;
							} else {
								item.setPkgList(p.pkgList);
								if (item.getRunState() == 0)
									item.setRunState(1);
								break;
							}
						}

						item.setIcon(app.loadIcon(packageManager));
						item.setLabel(app.loadLabel(packageManager).toString());
						
						item.setCpuPercent(String.valueOf(0.0));
						item.initDefaults();
						item.setPackageName(app.packageName);
						
						long cpu = 0;
						if (cpuTimes != null && pName != null)
							cpu = (Long) cpuTimes.get(pName);
						
						item.setCpuTime(String.valueOf(cpu));
						// Only apps found in cpuTimes add to the total; apps in the else branch
						// add nothing.
						totalCpuTime += cpu;
						

						appEntries.add(item);

					}
				} else {

					AppUsageItem appUsageItem = new AppUsageItem();
					appUsageItem.setIcon(app.loadIcon(packageManager));
					appUsageItem.setLabel(app.loadLabel(packageManager).toString());
					appUsageItem.setCpuPercent(String.valueOf(0.0));
					appUsageItem.initDefaults();
					appUsageItem.setPackageName(app.packageName);
					appUsageItem
							.setCpuTime("0");
					appUsageItem.setPkgList(pkgList);
					appUsageItem.setRunState(0);
					appEntries.add(appUsageItem);

				}

			}

		}

	}

	public final List getAppUsage() {

		// Check to see if recalculation is necessary
		if (appEntries.size() == 0) {
			// Get the new CPU times
			for (File file : procDir.listFiles()) {
				if (file.isDirectory()) {
					String pid = file.getName();
					RandomAccessFile reader;

					try {
						reader = new RandomAccessFile("/proc/" + pid
								+ "/cmdline", "r");

						reader.seek(0);

						String appName = reader.readLine();
						reader.close();
						
						// An empty cmdline makes readLine return null, and a non-numeric /proc
						// entry has no cmdline file; both throw into the catch and are skipped.
						if (! appName.startsWith("/")) {
							reader = new RandomAccessFile("/proc/" + pid
									+ "/stat", "r");

							reader.seek(0);
							String load = reader.readLine();
							reader.close();
							// Splitting on runs of spaces puts stat fields 14 to 17 at indexes 13
							// to 16.
							String[] toks = load.split("[ ]+");
							// utime + stime + cutime + cstime
							long cpuTime = Long.parseLong(toks[13], 10)
									+ Long.parseLong(toks[14], 10)
									+ Long.parseLong(toks[15], 10)
									+ Long.parseLong(toks[16], 10);

							// trim also drops the trailing NUL bytes of cmdline, so
							// "com.example\0" is stored as "com.example".
							cpuTimes.put(appName.trim(), cpuTime);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			
			// Runs only after the scan, because it reads the cpuTimes filled above.
			loadAppUsage();
		}

		return appEntries;

	}

}
