package com.almero.app.mediapannel.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One shortcut: the package and the launcher activity it opens. Parcelable, so MediaCover can keep
 * the list in its saved instance state.
 */
public class AppInfo implements Parcelable {
	private final String mPackageName;
	private final String mActivityName;

	public AppInfo(String packageName, String activityName) {
		mPackageName = packageName;
		mActivityName = activityName;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getActivityName() {
		return mActivityName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mPackageName);
		dest.writeString(mActivityName);
	}

	public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
		@Override
		public AppInfo createFromParcel(Parcel source) {
			return new AppInfo(source.readString(), source.readString());
		}

		@Override
		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}
	};
}
