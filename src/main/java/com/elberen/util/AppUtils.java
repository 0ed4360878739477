/*
 * Builds a random token from 130 SecureRandom bits written in base 32, at most 26 characters long.
 */
package com.elberen.util;

import java.math.BigInteger;
import java.security.SecureRandom;

public class AppUtils {
    private static SecureRandom mRandom = new SecureRandom();

    public static String generatePayload() {
        return new BigInteger(130, mRandom).toString(32);
    }
}
