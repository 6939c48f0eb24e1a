/*
 * Parses the user's plate-number list into a GetPlateNoRes. The data has no count field: it is
 * split straight on ~ into items. Each item is split on | into a plate number and an optional
 * default flag.
 */
package com.pelsano.parking.protocol.factory;

import com.pelsano.parking.protocol.data.PlateNo;
import com.pelsano.parking.protocol.entity.DataResponse;
import com.pelsano.parking.protocol.response.GetPlateNoRes;
import com.pelsano.parking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PlateNoFactory extends BaseFactory {
	public static GetPlateNoRes toPlateNoRes(DataResponse response) {

		GetPlateNoRes mRes = null;
		try {
			if (response != null && StringUtils.isNotBlank(response.data)) {
				List<PlateNo> plateNolist = new ArrayList<PlateNo>();
				mRes = new GetPlateNoRes();
				String[] plateNoStrs = response.data.split(SEPARATOR_DATA_PRE, -1);
				plateNoStrs = StringUtils.clearNullstr(plateNoStrs);

				for (int i = 0; i < plateNoStrs.length; i++) {
					String[] palteNoStr = plateNoStrs[i].split(SEPARATOR_DATA, -1);
					palteNoStr = StringUtils.clearNullstr(palteNoStr);
					PlateNo mPlateno = new PlateNo();
					mPlateno.setPlateNo(palteNoStr[0]);
					// A default flag that is not an integer makes the whole result null. A missing
					// flag leaves isDefault unset on that plate.
					if (palteNoStr.length >= 2) {
						mPlateno.setIsDefault(Integer.parseInt(palteNoStr[1]));
					}
					plateNolist.add(mPlateno);
				}
				mRes.setPlateNolist(plateNolist);
			}
		} catch (Exception e) {
			return null;
		}

		return mRes;
	}

}
