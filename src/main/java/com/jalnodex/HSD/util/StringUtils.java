/*
 * Checks typed phone numbers, passwords, emails and nicknames with whole-string regex matches. It
 * also turns amounts and discounts into display text through BigDecimal, so no binary rounding
 * shows up. Prices arrive as strings in cents, and every money and amount helper forwards to
 * formatPrice. The span builders join two strings and style each part over its own index range,
 * and setSize skips the ranges that keep the view's own size. No state is kept, and every method
 * is static and stands alone.
 */
package com.jalnodex.HSD.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import java.math.BigDecimal;

/**
 * 字符串工具：输入校验、金额（分）显示为元、折扣与文字样式
 */
public class StringUtils {

    /**
     * Spaces count as content, so " " is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 11 digits starting with 1.
     */
    public static boolean isMobile(String mobile) {
        // matches() needs the whole string to fit, so "+8613812345678" or a number with spaces in
        // it fails.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    public static boolean isValidMobile(String mobile) {
        return isMobile(mobile);
    }

    /**
     * 6 to 16 printable ASCII characters: letters, digits or symbols, no spaces.
     */
    public static boolean isValidPassword(String password) {
        // [!-~] is the character range from '!' to '~', which leaves out space and everything
        // outside ASCII.
        return password != null && password.matches("[!-~]{6,16}");
    }

    public static boolean containsChinese(String str) {
        if (str == null) {
            return false;
        }
        // Steps by code point rather than by char, so a Han character stored as a surrogate pair
        // is tested as one character.
        for (int i = 0; i < str.length(); i = str.offsetByCodePoints(i, 1)) {
            if (Character.UnicodeScript.of(str.codePointAt(i)) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * A nickname is 1 to 30 letters (Chinese included), digits or underscores.
     */
    public static boolean isInvalidNickname(Context context, String nickname) {
        // True means invalid, so null counts as invalid. \p{L} accepts letters of any script and
        // \p{N} any numeric character.
        return nickname == null || !nickname.matches("[\\p{L}\\p{N}_]{1,30}");
    }

    /**
     * Cents to yuan, without trailing zeros: "1250" gives "12.5", "1200" gives "12"; empty gives "0".
     */
    public static String formatPrice(String cents) {
        // isEmpty only catches null and "", so text of only spaces reaches BigDecimal, which
        // throws NumberFormatException for it as for any non-numeric text.
        if (isEmpty(cents)) {
            return "0";
        }
        // For "1000", stripTrailingZeros turns 10.00 into 1E+1, and toPlainString prints it as
        // "10" rather than in exponent form. "5" gives "0.05" and "-150" gives "-1.5".
        return new BigDecimal(cents.trim()).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    public static String formatMoney(String cents) {
        return formatPrice(cents);
    }

    public static String formatAmount(String cents) {
        return formatPrice(cents);
    }

    /**
     * The int goes through its decimal string, so 1250 gives "12.5" the same way.
     */
    public static String formatAmount(int cents) {
        return formatPrice(String.valueOf(cents));
    }

    /**
     * A cost price shown struck through.
     */
    public static CharSequence formatCostPrice(String text) {
        return strikeThrough(text);
    }

    public static CharSequence strikeThrough(String text) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new StrikethroughSpan(), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * A check code in groups of four: "123456789" gives "1234 5678 9".
     */
    public static String formatCheckCode(String code) {
        StringBuilder sb = new StringBuilder();
        // code must not be null. A space goes before every index that is a multiple of four except
        // index 0.
        for (int i = 0; i < code.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(code.charAt(i));
        }
        return sb.toString();
    }

    public static String formatCode(String code) {
        return formatCheckCode(code);
    }

    /**
     * Typed amounts are whole yuan: keeps the digits and drops leading zeros.
     */
    public static String formatAmountInput(Context context, String input) {
        // Every non-digit is removed before leading zeros go, and that includes a decimal point:
        // "¥012.5" gives "125". "000" gives "0" because the lookahead keeps the last zero, and a
        // null input throws NullPointerException.
        return input.replaceAll("\\D", "").replaceFirst("^0+(?=\\d)", "");
    }

    /**
     * A typed amount as whole yuan digits, "0" when there are none.
     */
    public static String normalizeAmount(Context context, String input) {
        String digits = formatAmountInput(context, input);
        // An input with no digits at all, such as "" or "abc", comes out of formatAmountInput
        // empty.
        return digits.length() == 0 ? "0" : digits;
    }

    public static long toCents(long yuan) {
        // Plain long multiplication: 12 gives 1200. Values beyond Long.MAX_VALUE / 100 wrap around
        // without an error.
        return yuan * 100;
    }

    public static String join(String first, String second) {
        // String concatenation turns a null part into "null", so join(null, "b") gives "null_b".
        return first + "_" + second;
    }

    /**
     * 13812345678 gives 138****5678; other lengths are shown as they are.
     */
    public static String maskMobile(String mobile) {
        if (mobile == null || mobile.length() != 11) {
            return mobile;
        }
        // Keeps characters 0 to 2 and 7 to 10, and replaces the middle four.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    public static String formatMobile(String mobile) {
        return maskMobile(mobile);
    }

    /**
     * first then second, each in its text size in px (-1 keeps the view's); second bold if asked.
     */
    public static CharSequence buildSizedText(String first, String second, int firstSize, int secondSize,
                                              boolean secondBold) {
        // The whole text is one SpannableString, so the two parts cover [0, first.length()) and
        // [first.length(), end).
        SpannableString span = new SpannableString(first + second);
        int end = span.length();
        setSize(span, firstSize, 0, first.length());
        setSize(span, secondSize, first.length(), end);
        // An empty second gives an empty range, which gets no bold span.
        if (secondBold && end > first.length()) {
            span.setSpan(new StyleSpan(Typeface.BOLD), first.length(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * first then second, each in its own colour and text size (px).
     */
    public static CharSequence buildColoredText(String first, String second, int firstColor, int secondColor,
                                                int firstSize, int secondSize) {
        SpannableString span = new SpannableString(first + second);
        int end = span.length();
        // Colour spans are always applied; only the sizes can be left to the view.
        span.setSpan(new ForegroundColorSpan(firstColor), 0, first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(secondColor), first.length(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSize(span, firstSize, 0, first.length());
        setSize(span, secondSize, first.length(), end);
        return span;
    }

    public static CharSequence buildStyledText(String first, String second, int firstColor, int secondColor,
                                               int firstSize, int secondSize) {
        return buildColoredText(first, second, firstColor, secondColor, firstSize, secondSize);
    }

    public static CharSequence buildDiscountText(String first, String second, int firstColor, int secondColor,
                                                 int firstSize, int secondSize) {
        return buildColoredText(first, second, firstColor, secondColor, firstSize, secondSize);
    }

    private static void setSize(SpannableString span, int size, int start, int end) {
        // A size of -1 keeps the view's own text size, and an empty range gets no span at all.
        // AbsoluteSizeSpan(int) reads the size as pixels.
        if (size != -1 && end > start) {
            span.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * A discount factor as 折: 0.85 gives "8.5", 0.8 gives "8".
     */
    public static String formatDiscount(double discount) {
        // BigDecimal.valueOf goes through Double.toString, so 0.85 stays exactly 0.85 and moves to
        // 8.5. 1.0 gives "10".
        return BigDecimal.valueOf(discount).movePointRight(1).stripTrailingZeros().toPlainString();
    }

    public static String parseDiscount(double discount) {
        return formatDiscount(discount);
    }

    public static String toDouble(double discount) {
        return formatDiscount(discount);
    }
}
