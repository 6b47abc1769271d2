/*
 * Parcelable user profile of eight strings, moved in one fixed order by writeToParcel and CREATOR.
 * Only nickName, loginUserName and loginUserNameFlag take part in isSameAs, so two profiles that
 * differ in language, picture, gender, birth date or national code still count as the same. No
 * values are checked or converted here; birthDate and headPictureURL stay plain text as the server
 * sent them.
 */
package com.huawei.hwid.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * User info of an account as the account server returns it.
 */
public class UserInfo implements Parcelable {
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            // Eight reads in the order writeToParcel writes them; a new field must be added at the
            // same position on both sides, or every later field shifts.
            UserInfo value = new UserInfo();
            value.nickName = in.readString();
            value.loginUserName = in.readString();
            value.loginUserNameFlag = in.readString();
            value.languageCode = in.readString();
            value.headPictureURL = in.readString();
            value.gender = in.readString();
            value.birthDate = in.readString();
            value.nationalCode = in.readString();
            return value;
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    private String nickName;
    private String loginUserName;
    /**
     * Kept as text; its values are not checked or interpreted here.
     */
    private String loginUserNameFlag;
    private String languageCode;
    private String headPictureURL;
    private String gender;
    private String birthDate;
    private String nationalCode;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getLoginUserNameFlag() {
        return loginUserNameFlag;
    }

    public void setLoginUserNameFlag(String loginUserNameFlag) {
        this.loginUserNameFlag = loginUserNameFlag;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getHeadPictureURL() {
        return headPictureURL;
    }

    public void setHeadPictureURL(String headPictureURL) {
        this.headPictureURL = headPictureURL;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public void setNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
    }

    /** True when the other object holds the same nickName, loginUserName, loginUserNameFlag. */
    public boolean isSameAs(UserInfo other) {
        // Null-safe: two null fields count as equal, and a null other gives false.
        return other != null && TextUtils.equals(nickName, other.nickName) && TextUtils.equals(loginUserName, other.loginUserName) && TextUtils.equals(loginUserNameFlag, other.loginUserNameFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order must match createFromParcel, because the receiving side reads the values back
        // by position.
        out.writeString(nickName);
        out.writeString(loginUserName);
        out.writeString(loginUserNameFlag);
        out.writeString(languageCode);
        out.writeString(headPictureURL);
        out.writeString(gender);
        out.writeString(birthDate);
        out.writeString(nationalCode);
    }
}
