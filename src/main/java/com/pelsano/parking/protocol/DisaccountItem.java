/*
 * Carries one Activity XML element describing a discount activity and moves it between components
 * as a Parcelable. All eight elements are required, so an Activity missing any of them fails to
 * parse.
 */
package com.pelsano.parking.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Activity",strict=false)
public class DisaccountItem implements Parcelable{
	
	@Element(name="ActivityId")
	public String ActivityId;
	
	@Element(name="ActivityName")
	public String ActivityName;
	
	@Element(name="Address")
	public String Address;
	
	@Element(name="Content")
	public String Content;
	
	@Element(name="StartTime")
	public String StartTime;
	
	@Element(name="EndTime")
	public String EndTime;
	
	@Element(name="Status")
	public String Status;
	
	@Element(name = "CityCode")
	public String CityCode;
	
	@Override
	public int describeContents() {
		return 0;
	}
	public DisaccountItem()
	{
	}

	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ActivityId);
		dest.writeString(ActivityName);
		dest.writeString(Address);
		dest.writeString(Content);
		dest.writeString(StartTime);
		dest.writeString(EndTime);
		// CityCode is written before Status, and the Parcel constructor reads in this exact order.
		// Reordering only one side would swap the two values.
		dest.writeString(CityCode);
		dest.writeString(Status);
	}
	public static final Parcelable.Creator<DisaccountItem> CREATOR = new Parcelable.Creator<DisaccountItem>() {
		public DisaccountItem createFromParcel(Parcel in) {
			return new DisaccountItem(in);
		}

		public DisaccountItem[] newArray(int size) {
			return new DisaccountItem[size];
		}
	};
	/**
	 * Rebuilds the item from a parcel made by writeToParcel, reading all eight strings back in
	 * write order.
	 */
	public DisaccountItem(Parcel in)
	{
		ActivityId = in.readString();
		ActivityName = in.readString();
		Address = in.readString();
		Content = in.readString();
		StartTime = in.readString();
		EndTime = in.readString();
		CityCode = in.readString();
		Status = in.readString();
	}
}
