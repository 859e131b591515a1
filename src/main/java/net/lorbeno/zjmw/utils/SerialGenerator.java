package net.lorbeno.zjmw.utils;

/**
 * 序列号生成工具。
 */
public class SerialGenerator {

	// 2018-02-01 00:00:00 GMT+8
	private static final long reduceTime = 1517414400000L;

	/**
	 * Shared by both methods, so neither issues a code older than the latest one from either. An
	 * equal time is accepted, so two calls in the same millisecond give the same code.
	 */
	private static long lastGeneratedTime = -1;

	/**
	 * Create timestamp code
	 * @param digit value encoded into the first four characters
	 * @return timestamp code, or null if the clock is before the base time or went backwards
	 */
	synchronized public static String newSerial(final int digit) {
		String junk, result;

		// Milliseconds since the base time.
		final long proctime = System.currentTimeMillis() - reduceTime;
		if (proctime < 0) {
			return null;
		}
		// Compare time with last generated serial number
		if (proctime < lastGeneratedTime) {
			return null;
		} else {
			lastGeneratedTime = proctime;
		}

		junk = Base62Encoder.encode(digit, 4);
		result = junk + Base62Encoder.encode(proctime, 7);

		return result;
	}

	/**
	 * Create timestamp code
	 * @param digit length
	 * @return timestamp code, or null if the clock is before the base time or went backwards
	 */
	synchronized public static String timeCode(final int digit) {
		final long proctime = System.currentTimeMillis() - reduceTime;
		if (proctime < 0) {
			return null;
		}
		// Compare time with last generated serial number
		if (proctime < lastGeneratedTime) {
			return null;
		} else {
			lastGeneratedTime = proctime;
		}

		// Keeps the last digit characters or left-pads with zeros. With digit 11, 123456789
		// becomes "00123456789" and 123456789012 becomes "23456789012". Codes repeat once the time
		// passes 10^digit ms.
		String result = String.valueOf(proctime);
		if (result.length() > digit) {
			result = result.substring(result.length() - digit,
			result.length());
		} else if (result.length() < digit) {
			StringBuilder sb = new StringBuilder();

			for(int i = result.length(); i < digit; ++i) {
				sb.append("0");
			}

			sb.append(result);
			result = sb.toString();
		}

		return result;
	}

}
