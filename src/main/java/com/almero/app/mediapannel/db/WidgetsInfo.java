/*
 * Immutable value for one widget slot: the provider's package and class names plus its grid cell
 * and span, all set once in the constructor and only read back through the getters. Cell and span
 * values are kept exactly as given, with no range check.
 */
package com.almero.app.mediapannel.db;

/**
 * The widget provider of one panel slot, with its cell and span.
 */
public class WidgetsInfo {
	private final String mPackageName;
	private final String mClassName;
	private final int mCellX;
	private final int mCellY;
	private final int mSpanX;
	private final int mSpanY;

	public WidgetsInfo(String packageName, String className, int cellX, int cellY, int spanX, int spanY) {
		mPackageName = packageName;
		mClassName = className;
		mCellX = cellX;
		mCellY = cellY;
		mSpanX = spanX;
		mSpanY = spanY;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getClassName() {
		return mClassName;
	}

	public int getCellX() {
		return mCellX;
	}

	public int getCellY() {
		return mCellY;
	}

	public int getSpanX() {
		return mSpanX;
	}

	public int getSpanY() {
		return mSpanY;
	}
}
