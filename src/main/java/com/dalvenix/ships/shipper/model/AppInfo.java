/*
 * Plain holder for one application's name, size, icon, package name, install time and source
 * directory, set through setters and read through getters. No constructor assigns a field, so each
 * getter returns null or 0 until its setter runs. The size is kept as a String rather than a
 * number, so any arithmetic on it would first have to parse it.
 */
package com.dalvenix.ships.shipper.model;

import android.graphics.drawable.Drawable;

public class AppInfo {
	private String appName;
	private String appSize;
	private Drawable appDrawable;
	private String appPackageName;
	private long timeInstall;
	private String sourceDir;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public long getTimeInstall() {
		return timeInstall;
	}

	public void setTimeInstall(long timeInstall) {
		this.timeInstall = timeInstall;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public Drawable getAppDrawable() {
		return appDrawable;
	}

	public void setAppDrawable(Drawable appDrawable) {
		this.appDrawable = appDrawable;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public String getSourceDir() {
		return sourceDir;
	}

	public void setSourceDir(String sourceDir) {
		this.sourceDir = sourceDir;
	}

}
