package com.amap.api.services.geocoder;
/* Stand-in for the AMap search SDK (AMap's servers can't be reached): answers from the place table places.tsv beside it. */
public class RegeocodeAddress {
	private final String formatAddress, province, city, district;

	RegeocodeAddress(String formatAddress, String province, String city, String district) {
		this.formatAddress = formatAddress;
		this.province = province;
		this.city = city;
		this.district = district;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
