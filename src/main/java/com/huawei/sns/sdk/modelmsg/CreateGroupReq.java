/*
 * Moves groupType and an enabled flag through a Parcel after the inherited status, version and
 * appName, writing and reading them in the same order; checkArgs vets the values before use.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import com.huawei.sns.sdk.base.SnsSdkBase;

public class CreateGroupReq extends SnsSdkBase implements Parcelable {

    public int groupType;

    public boolean enabled;

    /**
     * Passes only when groupType is 0 or 1 and the inherited isEmpty does not flag appName;
     * groupType 2 logs and returns false.
     */
    public final boolean checkArgs() {
        if (groupType < 0 || groupType > 1 || isEmpty(appName)) {
            Log.d("CreateGroupReq", "CreateGroupReq.checkArgs() invalid. groupType:" + groupType);
            return false;
        }
        return true;
    }

    public CreateGroupReq() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(version);
        dest.writeString(appName);

        dest.writeInt(groupType);
            // enabled travels as int 1 or 0, and on reading any value other than 1 becomes false.
            int param = enabled ? 1 : 0;
            dest.writeInt(param);
    }

    private CreateGroupReq(Parcel src) {
        status = src.readInt();
        version = src.readInt();
        appName = src.readString();

        groupType = src.readInt();
        int param = src.readInt();
            enabled = (param == 1);
    }

    CreateGroupReq(Parcel src, byte unused) {
        this(src);
    }

    public static final Parcelable.Creator<CreateGroupReq> CREATOR = new CreateGroupReqCreator();
}
