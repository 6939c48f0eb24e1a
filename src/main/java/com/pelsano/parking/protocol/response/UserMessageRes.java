package com.pelsano.parking.protocol.response;

import com.pelsano.parking.protocol.data.UserMessage;

import java.util.ArrayList;
import java.util.List;

/** One page of the user's messages (UserMessageResFactory); a page without a list holds no records. */
public class UserMessageRes {
	public int unreadCount;
	public int recordCount;
	public int pageCount;
	/**
	 * The list starts empty rather than null, so a reply without a list reads as having no
	 * records.
	 */
	public List<UserMessage> recordList = new ArrayList<UserMessage>();
}
