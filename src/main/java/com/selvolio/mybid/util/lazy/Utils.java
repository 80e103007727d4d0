/*
 * Holds shared string codes for listing and bid states, a username pattern, and a stream-copy
 * helper.
 */
package com.selvolio.mybid.util.lazy;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	/**
	 * Anchored at both ends with *, so it accepts only letters, digits and underscores, and it
	 * also matches an empty name.
	 */
	public final static String USERNAME_PATTERN = "^[a-zA-Z0-9_]*$";

	public final static String WATCHING_ACTIVE = "1";
	public final static String WATCHING_ENDED = "2";
	public final static String BUYING_BIDDING = "3";
	public final static String BUYING_WON = "4";
	public final static String BUYING_HISTORY = "5";
	public final static String BUYING_NOTWIN = "6";
	public final static String SELLING_DRAFT = "7";
	public final static String SELLING_ACTIVE = "8";
	public final static String SELLING_SOLD = "9";
	public final static String SELLING_UNSOLD = "10";

	public final static String PREVIEW_SERVICE_INFO = "11";
	public final static String CHECK_ORDERS = "12";
	public final static String CURRENT_BID_INFO = "13";
	public final static String HOT_DEAL_SERVICE_INFO = "14";
	public final static String SERVICE_INFO = "15";
	
	public final static String CURR_BID_EQUAL_HIGHEST_PRICE = "31";	
	public final static String CURR_BID_EQUAL_HIGHEST_PRICE_END_SOON = "32";
	public final static String CURR_BID_LESS_HIGHEST_PRICE = "33";

	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed or flushed, so
	 * the caller owns both. Any exception ends the copy silently, leaving whatever was already
	 * written.
	 */
	public static void CopyStream(InputStream inputStream, OutputStream outputStream) {
		try {
			byte[] buffer = new byte[1024];
			int bytesRead = 0;
			while (true) {
				bytesRead = inputStream.read(buffer, 0, buffer.length);
				if (bytesRead == -1)
					break;
				outputStream.write(buffer, 0, bytesRead);
			}
		} catch (Exception ex) {
		}
	}

}
