/*
 * Wraps a licence plate string with an int default flag, with constructors for empty, plate-only
 * and plate-plus-flag creation, along with getters, setters and a toString.
 */
package com.pelsano.parking.protocol.data;

/*
  * 车牌号实体类
 */
public class PlateNo {
	public String plateNo;        // 车牌号
	public int isDefault;      //  是否默认车牌号
	
	public String getPlateNo() {
		return plateNo;
	}

	public PlateNo(String plateNo, int isDefault) {
		super();
		this.plateNo = plateNo;
		this.isDefault = isDefault;
	}

	public void setPlateNo(String plateNo) {
		this.plateNo = plateNo;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public PlateNo() {
		super();
	}
	
	/**
	 * Leaves isDefault at 0, the int default.
	 */
	public PlateNo(String plateNo) {
		super();
		this.plateNo = plateNo;
	}

	@Override
	public String toString() {
		return "PlateNo [plateNo=" + plateNo + ", isDefault=" + isDefault
				+ "]";
	}
}
