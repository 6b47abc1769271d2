/*
 * Holds one group's type labels, account name, tag, id, and the member ids added to and removed
 * from it. The id is stored with every "G" removed and returned with a single "G" added:
 * setGroupId("12G") stores "12" and getGroupId returns "12G", while "G1G2" also becomes "12". The
 * added and removed lists are created on the first add and stay null until then.
 */
package com.huawei.android.ds.contact2;

import java.util.ArrayList;

/**
 * GroupInfo is a plain java bean, which stores the group information. It
 * includes the following properties:
 * <li>{@link GroupInfo#groupType}</li>
 * <li>{@link GroupInfo#userType}</li>
 * <li>{@link GroupInfo#accountName}
 * <li>{@link GroupInfo#groupId}, kept without the "G" marker
 * <li>{@link GroupInfo#tag}
 * <li>{@link GroupInfo#addedIds}
 * <li>{@link GroupInfo#removedIds}
 *
 */
public final class GroupInfo {
    private String groupType;
    private String userType;

    private String groupId;
    private String accountName;
    private String tag;

    private ArrayList<String> addedIds;
    private ArrayList<String> removedIds;

    /**
     * Both constructors start with the labels "GROUP" and "USER"; setters can replace them.
     */
    public GroupInfo() {
        super();
        groupType = "GROUP";
        userType = "USER";
    }

    public GroupInfo(final String id, final String accName, final String tag) {
        super();
        groupType = "GROUP";
        userType = "USER";

        this.accountName = accName;
        setGroupId(id);
        this.tag = tag;
    }

    public final void setGroupType(final String type) {
        this.groupType = type;
    }

    public final void setUserType(final String type) {
        this.userType = type;
    }

    public final String getGroupId() {
        // If no id was ever set, string concatenation yields "nullG".
        return this.groupId + "G";
    }

    public final void setGroupId(final String id) {
        // replaceAll removes every "G" anywhere in the id, not just a trailing one; a null id
        // throws NullPointerException.
        this.groupId = id.replaceAll("G", "");
    }

    public final String getAccountName() {
        return this.accountName;
    }

    public final void setAccountName(final String accName) {
        this.accountName = accName;
    }

    /**
     * Returns null until addAddedId has been called, otherwise the live list itself.
     */
    public final ArrayList<String> getAddedIds() {
        return this.addedIds;
    }

    public final void addAddedId(final String id) {
        if (addedIds == null) {
            // Lazy creation with an initial capacity of 128, so callers can add without checking
            // for null first.
            addedIds = new ArrayList<String>(128);
        }
        addedIds.add(id);
    }

    /**
     * Returns null until addRemovedId has been called, otherwise the live list itself.
     */
    public final ArrayList<String> getRemovedIds() {
        return this.removedIds;
    }

    public final void addRemovedId(final String id) {
        if (removedIds == null) {
            removedIds = new ArrayList<String>(128);
        }
        removedIds.add(id);
    }

    public final String getTag() {
        return this.tag;
    }

    public final void setTag(final String tag) {
        this.tag = tag;
    }
}
