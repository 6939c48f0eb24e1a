/*
 * Holds three string lists, all starting empty rather than null. The setters store the passed list
 * itself, so later changes made by the caller show through here.
 */
package com.pelsano.parking.protocol;

import java.util.ArrayList;
import java.util.List;

public class DisaccountReadItem {
	
	public List<String> mReadList = new ArrayList<String>();
	public List<String> mAllList = new ArrayList<String>();
	public List<String> mNoUseList = new ArrayList<String>();
	public List<String> getmReadList() {
		return mReadList;
	}
	public void setmReadList(List<String> mReadList) {
		this.mReadList = mReadList;
	}
	public List<String> getmAllList() {
		return mAllList;
	}
	public void setmAllList(List<String> mAllList) {
		this.mAllList = mAllList;
	}

	
}
