/*
 * Parses a payment result string of semicolon-separated key={value} pieces into three fields:
 * status, memo and result. The constructor splits the raw text on ";", matches each piece by its
 * leading key and extracts the text between its braces; toString writes the fields back in the
 * same key={...} form.
 */
package com.jalnodex.HSD.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class ZFBPayResult implements Serializable {
	

	@Override
	public String toString(){
		return "resultStatus={" + getResultStatus() + "};memo={" + getMemo()
		+ "};result={" +getResult() + "}";
	}

	public ZFBPayResult(String rawResult){

		if (TextUtils.isEmpty(rawResult))
			return;

		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {

			if (resultParam.startsWith("resultStatus")) {
				setResultStatus(gatValue(resultParam, "resultStatus"));
			}
			// Matched with "result={" and not just "result", so a "resultStatus={...}" piece is
			// not taken as the result too.
			if (resultParam.startsWith("result={")) {
				setResult(gatValue(resultParam, "result"));
			}
			if (resultParam.startsWith("memo")) {
				setMemo(gatValue(resultParam, "memo"));
			}
		}
	}

	/**
	 * Takes the text after "key={" up to the last "}" in the piece, so "memo={paid}" yields
	 * "paid".
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		int index = content.indexOf(prefix);
		String value = content.substring(index + prefix.length(),
				content.lastIndexOf("}"));
		return value;
	}

	private String resultStatus;
	private String memo;
	private String result;

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setResult(String result) {
		this.result = result;
	}
	
	public void setResultStatus(String string) {
		this.resultStatus = string;
	}
	
	
	
}
