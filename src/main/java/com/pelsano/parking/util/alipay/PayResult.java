/*
 * Splits the payment SDK's raw result into status, result and memo. Each one stays "" when it is
 * missing.
 */
package com.pelsano.parking.util.alipay;

/** A payment SDK result: resultStatus={9000};memo={...};result={...}. */
public class PayResult {

	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public PayResult(String rawResult) {
		// A null result leaves all three fields empty.
		if (rawResult == null)
			return;
		// A part without "={" or a closing "}" is skipped, and unknown keys are ignored. For
		// example, "resultStatus={9000}" sets resultStatus to "9000".
		for (String part : rawResult.split(";")) {
			int open = part.indexOf("={");
			if (open < 0 || !part.endsWith("}"))
				continue;
			String key = part.substring(0, open);
			String value = part.substring(open + 2, part.length() - 1);
			if (key.equals("resultStatus"))
				resultStatus = value;
			else if (key.equals("result"))
				result = value;
			else if (key.equals("memo"))
				memo = value;
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
