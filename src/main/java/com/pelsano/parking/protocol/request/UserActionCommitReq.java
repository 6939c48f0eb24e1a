/*
 * Request reporting one device's activity counters for a user and a day. The counters cover use of
 * personal info, wallet, pay, book, message, setup and search. All ten values are held as strings,
 * and toString joins them with '|'.
 */
package com.pelsano.parking.protocol.request;

import com.pelsano.parking.protocol.entity.BaseEntity;

public class UserActionCommitReq extends BaseEntity {
    public String deviceNO;
    public String userId;
    public String day;
    public String personalInfoCount;
    public String walletUseCount;
    public String payCount;
    public String bookCount;
    public String msgUseCount;
    public String setupCount;
    public String searchCount;

    public UserActionCommitReq(String deviceNO, String userId, String day, String personalInfoCount, String walletUseCount,
            String payCount, String bookCount, String msgUseCount, String setupCount, String searchCount) {
        this.deviceNO = deviceNO;
        this.userId = userId;
        this.day = day;
        this.personalInfoCount = personalInfoCount;
        this.walletUseCount = walletUseCount;
        this.payCount = payCount;
        this.bookCount = bookCount;
        this.msgUseCount = msgUseCount;
        this.setupCount = setupCount;
        this.searchCount = searchCount;
    }

    @Override
    public String toString() {
        // The output order matches the constructor's parameter order: deviceNO, userId, day, then
        // the seven counts; a null count appears as "null".
        return new StringBuilder(String.valueOf(deviceNO)).append('|').append(userId).append('|').append(day).append('|')
                .append(personalInfoCount).append('|').append(walletUseCount).append('|').append(payCount).append('|')
                .append(bookCount).append('|').append(msgUseCount).append('|').append(setupCount).append('|')
                .append(searchCount).toString();
    }
}
