/*
 * Static checks of user input against regular expressions: a phone number with optional +country
 * prefix, and a name made of letters, digits, CJK characters, '+' and '·'.
 */
package us.cymezo.shangchao.utils;

import java.util.regex.Pattern;

public final class Validator {
    public static boolean isPhoneNumber(String phoneNum) {
        // The whole string must match: optional '+' and digits, then 1, one of 3,4,5,7,8, and nine
        // more digits.
        String regex = "(\\+\\d+)?1[34578]\\d{9}$";
        return Pattern.matches(regex, phoneNum);
    }

    public static boolean isValidName(String name) {
        String regex = "^[a-zA-Z0-9\u4E00-\u9FA5+·]+$";
        return Pattern.matches(regex, name);
    }
}
