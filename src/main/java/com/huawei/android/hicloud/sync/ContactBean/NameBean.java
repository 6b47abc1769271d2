/*
 * Holds five name parts (prefix, first, middle, last, suffix) and the spelled forms of first,
 * middle and last, eight strings in all, each exposed by a getter.
 */
package com.huawei.android.hicloud.sync.ContactBean;

/**
 * Structured name of a cloud contact with the spelled (phonetic) parts; every part defaults to ""
 * when the server leaves it out.
 */
public class NameBean {
    /**
     * Every part starts as an empty string, so callers can join parts without null checks; this
     * class declares no setters.
     */
    private String namePrefix = "";
    private String firstName = "";
    private String middleName = "";
    private String lastName = "";
    private String nameSuffix = "";
    private String firstNameSpell = "";
    private String middleNameSpell = "";
    private String lastNameSpell = "";

    public String getNamePrefix() {
        return namePrefix;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNameSuffix() {
        return nameSuffix;
    }

    public String getFirstNameSpell() {
        return firstNameSpell;
    }

    public String getMiddleNameSpell() {
        return middleNameSpell;
    }

    public String getLastNameSpell() {
        return lastNameSpell;
    }
}
