/*
 * Holds one parking berth read from a Berth XML element and lets it travel between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor, reached through CREATOR,
 * must handle the four fields in the same order.
 */
package com.pelsano.parking.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Berth", strict = false)
public class BerthItem implements Parcelable {

    /**
     * 停车场车位编号
     */
	@Element(name = "BerthCode")
    public String berthCode;

    /**
     * 停车场编号
     */
	@Element(name = "ParkCode")
    public String parkCode;

    /**
     * 车牌号
     */
	@Element(name = "LicensePlate", required = false)
    public String licensePlate;

    /**
     * 停车记录id
     */
	@Element(name = "ParkRecordId", required = false)
    public Long parkRecordId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(berthCode);
        dest.writeString(parkCode);
        dest.writeString(licensePlate);
        // writeValue is used for the boxed Long so that a null parkRecordId survives the trip. The
        // three strings go first, in the order berthCode, parkCode, licensePlate.
        dest.writeValue(parkRecordId);
    }
    
    public BerthItem()
    {
    }
    
    public BerthItem(String berthcode) {
        berthCode = berthcode;
    }
    
    public BerthItem(String berthcode, String parkcode)
    {
    	berthCode = berthcode;
    	parkCode = parkcode;
    }
    
    public BerthItem(String berthcode, String parkcode, String carcode)
    {
    	berthCode = berthcode;
    	parkCode = parkcode;
    	licensePlate = carcode;
    }
    
    /**
     * Each constructor fills one more field from the left, and the rest stay null. For example,
     * BerthItem("A1", "P9") leaves licensePlate and parkRecordId null.
     */
    public BerthItem(String berthcode, String parkcode, String carcode, Long parkrecordid)
    {
    	berthCode = berthcode;
    	parkCode = parkcode;
    	licensePlate = carcode;
    	parkRecordId = parkrecordid;
    }

    public static final Parcelable.Creator<BerthItem> CREATOR = new Parcelable.Creator<BerthItem>() {
        public BerthItem createFromParcel(Parcel in) {
            return new BerthItem(in);
        }

        public BerthItem[] newArray(int size) {
            return new BerthItem[size];
        }
    };

    public BerthItem(Parcel in) {
    	berthCode = in.readString();
    	parkCode = in.readString();
    	licensePlate = in.readString();
    	// readValue returns Object, hence the cast, and a null written by writeValue comes back as
    	// null.
    	parkRecordId = (Long) in.readValue(Long.class.getClassLoader());
    }

}
