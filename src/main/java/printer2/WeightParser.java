/*
 * Splits the byte stream from the device into readings for the transport. render scans for the
 * first frame terminator and hands the text before it to one of two parsers, returning a
 * WeightEvent whose next index points just past the terminator. If the range holds no terminator,
 * render returns null.
 */
package printer2;

import logging.AppLog;

import printer.tspl.ParseResult;
import printer.tspl.Renderer;

import net.lorbeno.zjmw.utils.AppUtils;

import java.util.regex.Pattern;

public class WeightParser implements Renderer {
    private final Pattern pattern1;
    private final Pattern pattern2;
    private final Pattern pattern3;
    private final Pattern pattern4;
    private int lastIndex = -1;
    private long lastTime = 0;

    public WeightParser() {
        this.pattern1 = Pattern.compile("");
        this.pattern2 = Pattern.compile("");
        this.pattern3 = Pattern.compile("");
        this.pattern4 = Pattern.compile("");
    }

    // The value arrives with its characters in reverse order
    private WeightEvent parseReversed(String text, int index) {
        // The text "05.21" reversed is "12.50", which parses to 12.5; null is passed as the
        // fallback for text that is not a number.
        String reversed = new StringBuilder(text).reverse().toString();
        Float weight = AppUtils.parseFloatOrDefault(reversed, null);
        return new WeightEvent(null, weight, index);
    }
    // Three comma separated fields: stability flag, unused, weight with a two character suffix
    private WeightEvent parseComma(String text, int index) {
        // Input with other than three comma fields gives a weightless event.
        String trimmed = text.trim();
        String[] parts = trimmed.split(",");
        if (parts.length == 3) {
            boolean stable = "".equals(parts[0]);
            // Keeps the first character, such as a sign, drops the last two, and trims spaces in
            // between: "+  12.5kg" becomes "+12.5".
            String numberBuilder = parts[2].substring(0, 1) + parts[2].substring(1, parts[2].length() - 2).trim();
            Float weight = AppUtils.parseFloatOrDefault(numberBuilder, null);
            return new WeightEvent(stable, weight, index);
        }
        return new WeightEvent(index);
    }
    @Override
    public ParseResult render(byte[] bytes, int start, int end) {
        for (int pos = start; pos < end; pos++) {
            byte b = bytes[pos];
            if (b == 61) {
                // '=' terminates a reversed reading
                if (pos > start) {
                    String text = new String(bytes, start, pos - start);
                    AppLog.debug("weight:"+text);
                    return parseReversed(text, pos + 1);
                }
                return new WeightEvent(pos + 1);
            } else if (b == 10) {
                // '\n' terminates a comma separated reading
                if (pos > start) {
                    String text = new String(bytes, start, pos - start);
                    return parseComma(text, pos + 1);
                }
                return new WeightEvent(pos + 1);
            }
        }
        return null;
    }
}
