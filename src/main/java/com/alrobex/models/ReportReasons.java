/*
 * Carries a list of UserReason items across Parcel boundaries, writing it with writeTypedList and
 * rebuilding it through UserReason.CREATOR.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ReportReasons implements Serializable, Parcelable {
	
    private List<UserReason> userReason;

    private ReportReasons(Parcel in) {
        // createTypedArrayList pairs with writeTypedList in writeToParcel; a null list is written
        // as length -1 and read back as null, so getUserReason can return null.
        userReason = in.createTypedArrayList(UserReason.CREATOR);
    }
    
    @Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(userReason);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<ReportReasons> CREATOR = new Parcelable.Creator<ReportReasons>() {
		@Override
		public ReportReasons createFromParcel(Parcel in) {
			return new ReportReasons(in);
		}
		
		@Override
		public ReportReasons[] newArray(int size) {
			return new ReportReasons[size];
		}
	};

	public List<UserReason> getUserReason() {
		return userReason;
	}
}
