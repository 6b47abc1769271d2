/*
 * Parcelable entry from a user's account list, with four strings moved in one fixed order by
 * writeToParcel and CREATOR. CloudAccountHelper reads its type and userAccount to pick a security
 * contact or a login name. isSameAs leaves out accountState, and getAccountValue prefers
 * mobilePhone over userAccount.
 */
package com.huawei.hwid.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One account entry (phone, email, ...) of a user: its type, value and state.
 */
public class UserAccountInfo implements Parcelable {
    public static final Parcelable.Creator<UserAccountInfo> CREATOR = new Parcelable.Creator<UserAccountInfo>() {
        @Override
        public UserAccountInfo createFromParcel(Parcel in) {
            UserAccountInfo value = new UserAccountInfo();
            // The read order must match writeToParcel: type, account, state, phone.
            value.accountType = in.readString();
            value.userAccount = in.readString();
            value.accountState = in.readString();
            value.mobilePhone = in.readString();
            return value;
        }

        @Override
        public UserAccountInfo[] newArray(int size) {
            return new UserAccountInfo[size];
        }
    };

    /**
     * A type code compared as a string, for example "6" or "5" in CloudAccountHelper.
     */
    private String accountType;
    private String userAccount;
    private String accountState;
    private String mobilePhone;

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getAccountState() {
        return accountState;
    }

    public void setAccountState(String accountState) {
        this.accountState = accountState;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    /** True when the other object holds the same accountType, userAccount, mobilePhone. */
    public boolean isSameAs(UserAccountInfo other) {
        // accountState is left out, so two entries that differ only in state count as the same;
        // null fields compare equal through TextUtils.equals.
        return other != null && TextUtils.equals(accountType, other.accountType) && TextUtils.equals(userAccount, other.userAccount) && TextUtils.equals(mobilePhone, other.mobilePhone);
    }

    /** The value shown and sent for this entry: the mobile phone when set, else the account. */
    public String getAccountValue() {
        // TextUtils.isEmpty treats null and an empty string alike: with mobilePhone empty and
        // userAccount x the result is x, and with mobilePhone y it is y.
        return TextUtils.isEmpty(mobilePhone) ? userAccount : mobilePhone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(accountType);
        out.writeString(userAccount);
        out.writeString(accountState);
        out.writeString(mobilePhone);
    }
}
