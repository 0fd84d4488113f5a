package com.ixmevex.BatteryLower.model;

import android.graphics.drawable.Drawable;

/**
 * One installed user app with its CPU time and run state (0 not running, 1 process, 2 service).
 */
public final class AppUsageItem {
	private Drawable icon;
	private String label;
	private String packageName;
	private String cpuTime;
	private String cpuPercent;
	private String[] pkgList;
	private int runState;

	/**
	 * Fills the CPU time and package list when they were not set yet.
	 */
	public final void initDefaults() {
		if (cpuTime == null) {
			cpuTime = "0";
		}
		if (pkgList == null) {
			pkgList = new String[0];
		}
	}

	public final Drawable getIcon() {
		return icon;
	}

	public final void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final String getCpuTime() {
		return cpuTime;
	}

	public final void setCpuTime(String cpuTime) {
		this.cpuTime = cpuTime;
	}

	public final void setCpuPercent(String cpuPercent) {
		this.cpuPercent = cpuPercent;
	}

	public final String[] getPkgList() {
		return pkgList;
	}

	public final void setPkgList(String[] pkgList) {
		this.pkgList = pkgList;
	}

	public final int getRunState() {
		return runState;
	}

	public final void setRunState(int runState) {
		this.runState = runState;
	}
}
