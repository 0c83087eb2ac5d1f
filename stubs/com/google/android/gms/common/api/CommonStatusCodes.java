// Stand-in for the Google Sign-In service.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SIGN_IN_REQUIRED = 4;

    public static String getStatusCodeString(int code) {
        // Names only four codes, unlike the real class.
        switch (code) {
            case SIGN_IN_REQUIRED: return "SIGN_IN_REQUIRED";
            case 7: return "NETWORK_ERROR";
            case 8: return "INTERNAL_ERROR";
            case 10: return "DEVELOPER_ERROR";
            default: return "unknown status code: " + code;
        }
    }
}
