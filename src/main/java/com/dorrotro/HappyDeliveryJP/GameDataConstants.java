/*
 * Holds static constants for other code: a public key as a Base64 string, a configuration string
 * and an integer provider id.
 */
package com.dorrotro.HappyDeliveryJP;

/**
 * Every member is a compile-time constant, so code that reads them gets the values copied in and
 * must be recompiled after a change.
 */
public class GameDataConstants {
    // CONFIGURATION.

    /**
     * The public key for the application, represented as a Base64 string.
     */
    public static final String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtPfqMdSbD81d5nCQ2YklsOLtigkzzADU3u3fhbt9NXJ7B8ZX0CvpVAjdeRc2z5tkAabgE6Z4M/2JuWDA1DSHJcGT0FKiT3NOxJB4lhpvlLBPvZIHN0MthWySUXu+5m7OxZ6hKA0UJl054HWrXjYH98NismdKHkrlAy1I3Q+IjuwnpSrwE28MXuamWYQpQKnHjSrH9mMLX16OdJUeGumsUBRJdb9SoSSENJv6dGsWqF1NrEslHBf2bE6PGZFmMkIiqkHMK/+mLhMjO1cGv8JQQiHuX6qPYN82xC9fty8CYoWskLfw2gX8Tsx6g1C4LyD6Qjbr8rck5YcAUyt6z9+IKQIDAQAB";

    public static final String CONFIGINFO="google";

	public static final int HANGAME_ID_PROVIDER=1;
}
