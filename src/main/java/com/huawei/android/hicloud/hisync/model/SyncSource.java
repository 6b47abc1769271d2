/*
 * Holds one sync source's counters and flags on top of the inherited source name.
 * StatisticResponse fills in the sum through setSumNum, and the statistic thread hands lists of
 * these to the UI handler. Equality looks only at syncSourceName, which is a field separate from
 * the inherited sourceName. So two instances with the same syncSourceName, or both with a null
 * one, compare equal.
 */
package com.huawei.android.hicloud.hisync.model;

public final class SyncSource extends SyncSourceBase {

    private int numOfRecords;

    private int sumNum;

    private boolean autoSync;

    private String syncSourceName;

    private int syncState;

    private boolean enabled = true;

    /**
     * hashCode
     * 
     * @return int
     */
    @Override
    public int hashCode() {
        // SyncSourceBase does not override hashCode, so this returns Object's identity hash.
        return super.hashCode();
    }

    /**
     * equals
     * 
     * @param obj Object
     * @return boolean
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // This is an exact class match rather than instanceof; because the class is final, it only
        // rejects objects of other types.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final SyncSource other = (SyncSource) obj;
        if (this.syncSourceName == null) {
            if (other.syncSourceName != null) {
                return false;
            }
        } else if (!this.syncSourceName.equals(other.syncSourceName)) {
            return false;
        }
        return true;
    }

    /**
     * toString
     * 
     * @return String
     */
    @Override
    public String toString() {
        return "syncSourceName= " + syncSourceName + "; isAutoSync= " + autoSync + "; syncState= " + syncState
            + "; NumOfRecords=" + numOfRecords;
    }

    /**
     * getSyncSourceName
     * 
     * @return String
     */
    public String getSyncSourceName() {
        return this.syncSourceName;
    }

    /**
     * getSyncState
     * 
     * @return int
     */
    public int getSyncState() {
        return this.syncState;
    }

    /**
     * getSumNum
     * 
     * @return int
     */
    public int getSumNum() {
        return this.sumNum;
    }

    /**
     * setSumNum
     * 
     * @param sumNum int
     */
    public void setSumNum(int sumNum) {
        this.sumNum = sumNum;
    }

}
