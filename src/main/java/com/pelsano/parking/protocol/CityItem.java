/*
 * Describes a city parsed from a City XML element, with optional coordinates, a pay-support flag
 * and a nested Regions list, and passes it between components as a Parcelable. The parcel methods
 * write and read five fields in matching order. Regions is not among them, so a city rebuilt from
 * a parcel has Regions null.
 */
package com.pelsano.parking.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="City",strict=false)
public class CityItem implements Parcelable{
	/*
	 * CityCode	string	城市编码
		CityName	string	城市名称
		Latitude	double	纬度
		Longitude double 经度
		SupportPayFlag 是否支持移动支付
	 */
	@Element(name = "CityCode")
	public String CityCode;
	@Element(name = "CityName")
	public String CityName;
	@Element(name = "Longitude",required=false)
	public double Longitude;
	@Element(name = "Latitude",required=false)
	public double Latitude;
	@Element(name = "SupportPayFlag",required=false)
	public int SupportPayFlag;
    /**
     * Regions is optional, and when the element is absent the list stays null rather than empty.
     */
    @ElementList(name="Regions",required=false)
    public ArrayList<Region> Regions;
    
    public CityItem()
    { }
	public CityItem(String cityname)
	{
		this.CityName = cityname;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(CityCode);
		dest.writeString(CityName);
		// Latitude is written before Longitude here, and the Parcel constructor reads them in that
		// same order.
		dest.writeDouble(Latitude);
		dest.writeDouble(Longitude);
		dest.writeInt(SupportPayFlag);
	}
	public static final Parcelable.Creator<CityItem> CREATOR = new Parcelable.Creator<CityItem>() {
		public CityItem createFromParcel(Parcel in) {
			return new CityItem(in);
		}
		public CityItem[] newArray(int size) {
			return new CityItem[size];
		}
	};
	public CityItem(Parcel in)
	{
		CityCode = in.readString();
		CityName = in.readString();
		Latitude = in.readDouble();
		Longitude = in.readDouble();
		SupportPayFlag = in.readInt();
	}
}
