/*
 * Request body asking for a payment order for owed-fee records, written as BizContent with city,
 * account, a record id list and an amount.
 */
package com.pelsano.parking.protocol.entity;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class DebtOrderRequest {

    @Element(name = "CityName", required = false)
    String CityName;
    @Element(name = "CityCode", required = false)
    String CityCode;
    @Element(name = "UserAccount")
    String UserAccount;
    /**
     * Written as a ParkRecordId wrapper element holding the ids; the constructor puts exactly one
     * id into it.
     */
    @ElementList(name = "ParkRecordId")
    ArrayList<Long> ParkRecordId = new ArrayList<>();

    /**
     * Primitive, so it is always written, even when it is 0.
     */
    @Element(name = "Amount")
    long Amount;

    public DebtOrderRequest(String cityCode, String cityName, long ParkRecordId,
                            String UserAccount,  long Amount) {
        this.CityName = cityName;
        this.CityCode = cityCode;
        this.ParkRecordId.add(ParkRecordId);
        this.UserAccount = UserAccount;
        this.Amount = Amount;
    }
}
