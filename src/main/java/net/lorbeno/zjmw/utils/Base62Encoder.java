/*
 * Converts a long to base 62 using the digits 0-9, A-Z and a-z, then fits the result to exactly
 * len characters.
 */
package net.lorbeno.zjmw.utils;

public class Base62Encoder {

    private static String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    // 0-9 A-Z a-z 10+26+26 字母数字混合体
    private static int BASE = 62; // 进制

    public static String encode(long num, int len) {

        StringBuilder sb = new StringBuilder();

        // Remainders give digits from the lowest first. For example, 125 gives '1' and a quotient
        // of 2, then '2'; reversed this is "21", and with len 3 it is padded to "021".
        while (num > BASE - 1) {

            Long ost = Long.valueOf(num % BASE); //求出余数

            sb.append(DIGITS.charAt(ost.intValue()));

            num = num / BASE; //求出商，继续运算
        }
        sb.append(DIGITS.charAt(Long.valueOf(num).intValue()));

        // 不足位数用"0"来补
        sb = sb.reverse();
        String code = sb.toString();
        // When the result is too long, the leftmost digits are dropped. "21" with len 1 becomes
        // "1".
        if(code.length() > len){
            return code.substring(code.length() - len, code.length());
        }

        String prefix = "";
        for (int i=code.length(); i < len; i++) {
            prefix += "0";
        }
        return prefix + code;
    }
}
