// Plain stand-in for the vendor dual-SIM telephony manager (android.telephony.MSimTelephonyManager),
// absent from stock Android: this device has one SIM slot, so multi-SIM is off and no slot is
// reported (callers fall back to the stock TelephonyManager).
package android.telephony;

public class MSimTelephonyManager {
    private static final MSimTelephonyManager DEFAULT = new MSimTelephonyManager();

    public static MSimTelephonyManager getDefault() {
        return DEFAULT;
    }

    public boolean isMultiSimEnabled() {
        return false;
    }

    public int getSimState(int slotId) {
        return TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public String getSimSerialNumber(int slotId) {
        return null;
    }
}
