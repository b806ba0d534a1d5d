package cc.selvozo.linkaccount.core;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The operators of the one-click login: 1 China Mobile (CM), 2 China Unicom (CU), 3 China Telecom
 * (CT); 0 when the SIM belongs to none of them or there is no SIM.
 */
public final class OperatorTypes {

    public static final int UNKNOWN = 0;
    public static final int MOBILE = 1;
    public static final int UNICOM = 2;
    public static final int TELECOM = 3;

    private OperatorTypes() {
    }

    public static String nameOf(int operatorType) {
        switch (operatorType) {
            case MOBILE:
                return "CM";
            case UNICOM:
                return "CU";
            case TELECOM:
                return "CT";
            default:
                return "";
        }
    }

    /** Reads the operator from the SIM's MCC+MNC. */
    public static int of(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = telephonyManager == null ? null : telephonyManager.getSimOperator();
        if (TextUtils.isEmpty(simOperator)) {
            return UNKNOWN;
        }
        switch (simOperator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return MOBILE;
            case "46001":
            case "46006":
            case "46009":
                return UNICOM;
            case "46003":
            case "46005":
            case "46011":
                return TELECOM;
            default:
                return UNKNOWN;
        }
    }
}
