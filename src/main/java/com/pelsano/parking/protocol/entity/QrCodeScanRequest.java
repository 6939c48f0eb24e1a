/*
 * Sends a scanned QR code with city, map type and timestamp as a BizContent element; all five
 * children are required, so string fields must be non-null when written.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="BizContent")
public class QrCodeScanRequest {

    @Element(name="CityCode")
    public String CityCode;

    @Element(name="CityName")
    public String CityName;

    @Element(name="MapType")
    public int MapType;

    @Element(name="QrCode")
    public String QrCode;

    @Element(name="Timestamp")
    public String Timestamp;

	public QrCodeScanRequest(String cityCode, String cityName, int mapType,
			String qrCode, String timestamp) {
		super();
		CityCode = cityCode;
		CityName = cityName;
		MapType = mapType;
		QrCode = qrCode;
		Timestamp = timestamp;
	}

}
