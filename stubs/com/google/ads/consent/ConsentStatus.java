// Stand-in for the Google Consent SDK (not served): the status stays UNKNOWN.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
