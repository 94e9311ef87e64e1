package com.daltedex.cookbook.utils;

public class PhoneNumberUtil {

    /**
     * Groups an 11-digit mobile number as 3-4-4 ("138 0000 0001"); any other text is returned as
     * it is.
     */
    public static CharSequence formatPhoneNumber(String number) {
        if (number == null || !number.matches("\\d{11}")) {
            return number;
        }
        return number.substring(0, 3) + " " + number.substring(3, 7) + " " + number.substring(7);
    }
}
