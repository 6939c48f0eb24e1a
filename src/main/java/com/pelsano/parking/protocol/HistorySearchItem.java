/*
 * Holds search strings in the public mList, which starts empty.
 */
package com.pelsano.parking.protocol;

import java.util.ArrayList;
import java.util.List;

public class HistorySearchItem {
	public List<String> mList = new ArrayList<String>();
}
