/*
 * Parses a paged user-message response into a UserMessageRes. The data string is split on
 * SEPARATOR into header fields and a fourth field that holds every record. The header fields are
 * the unread count, the record count and the page count. The fourth field is split on
 * SEPARATOR_DATA_PRE into records, and each record is split on SEPARATOR_DATA into eight
 * positional values. Any exception during parsing discards the whole result and returns null.
 */
package com.pelsano.parking.protocol.factory;

import com.pelsano.parking.protocol.data.UserMessage;
import com.pelsano.parking.protocol.entity.DataResponse;
import com.pelsano.parking.protocol.response.UserMessageRes;
import com.pelsano.parking.util.DateUtil;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.alipay.Base64;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserMessageResFactory extends BaseFactory {
    public static UserMessageRes toUserMessageResponse(DataResponse dataResponse) {
        UserMessageRes userMessageRes = null;
        try {
            if (dataResponse == null) {
                return userMessageRes;
            }

            String data = dataResponse.data;
            if (dataResponse != null && StringUtils.isNotBlank(data)) {
                userMessageRes = new UserMessageRes();
                String[] strs = StringUtils.clearNullstr(data.split(SEPARATOR,-1));

                // With three or fewer fields the result is returned empty: the counts keep their
                // defaults and recordList is never set.
                if (strs.length > 3) {
                    List<UserMessage> recordList = new ArrayList<UserMessage>();

                    // A count that is not numeric leaves its field at the default instead of
                    // failing.
                    if (StringUtils.isNumber(strs[0])) {
                        userMessageRes.unreadCount = Integer.parseInt(strs[0]);
                    }
                    if (StringUtils.isNumber(strs[1])) {
                        userMessageRes.recordCount =Integer.parseInt(strs[1]);
                    }
                    if (StringUtils.isNumber(strs[2])) {
                        userMessageRes.pageCount = Integer.parseInt(strs[2]);
                    }

                    String[] recordListArr = StringUtils.clearNullstr(strs[3].split(SEPARATOR_DATA_PRE,-1));
                    for (int i = 0; i < recordListArr.length; i++) {
                        String[] userMessageArr = StringUtils.clearNullstr(recordListArr[i].split(SEPARATOR_DATA,-1));

                        UserMessage userMessage = new UserMessage();
                        userMessage.setMessageId(userMessageArr[0]);
                        userMessage.setCityCode(userMessageArr[1]);
                        userMessage.setMessageName(userMessageArr[2]);
                        // The fourth record value is Base64 text, and its decoded bytes are read
                        // as UTF-8 to form the message content.
                        userMessage.setContent(new String(Base64.decode(userMessageArr[3]), "UTF-8"));
                        // Unlike the header counts, the type and the read flag are parsed without
                        // a check, so a non-numeric value aborts the whole response.
                        userMessage.setMessageType(Integer.parseInt(userMessageArr[4]));
                        userMessage.setExpireDate(userMessageArr[5]);
                        userMessage.setIsRead(Integer.parseInt(userMessageArr[6]));
                        // The creation time arrives in the form yyyyMMddHHmmss and is converted to
                        // milliseconds, then stored in the form yyyy-MM-dd HH:mm:ss.
                        long date = DateUtil.getLongDateToString(userMessageArr[7], "yyyyMMddHHmmss");
                        userMessage.setCreateTime(DateUtil.formatDate(new Date(date), "yyyy-MM-dd HH:mm:ss"));
                        recordList.add(userMessage);
                    }
                    // The list is attached only after every record has parsed, so a failure never
                    // leaves a partial list on a returned object.
                    userMessageRes.recordList = recordList;
                }
            }
        } catch (Exception e) {
            userMessageRes = null;
        }

        return userMessageRes;
    }
}
