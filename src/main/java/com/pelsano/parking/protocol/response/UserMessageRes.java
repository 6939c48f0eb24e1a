package com.pelsano.parking.protocol.response;

import com.pelsano.parking.protocol.data.UserMessage;

import java.util.List;

/** One page of the user's messages (UserMessageResFactory). */
public class UserMessageRes {
	public int unreadCount;
	public int recordCount;
	public int pageCount;
	public List<UserMessage> recordList;
}
