/*
 * Holds the success, failure and child entries of one result as arrays, copying each array (not
 * its elements) on the way in and out so callers never share the stored array. An array that was
 * never set reads as an empty one.
 */
package com.huawei.android.hicloud.backup.logic.nsp;

public class NSResult {
    private FileMap[] successList;

    private ErrorDefine[] failList;

    private FileMap[] childList;

    public FileMap[] getSuccessList() {
        return (FileMap[]) (successList != null ? this.successList.clone() : new FileMap[0]);
    }

    /**
     * A null argument is ignored and the earlier list is kept; setFailList behaves the same way.
     */
    public void setSuccessList(FileMap[] successList) {
        if (successList != null) {
            this.successList = (FileMap[]) successList.clone();
        }
    }

    public ErrorDefine[] getFailList() {
        return (ErrorDefine[]) (failList != null ? this.failList.clone() : new ErrorDefine[0]);
    }

    public void setFailList(ErrorDefine[] failList) {
        if (failList != null) {
            this.failList = (ErrorDefine[]) failList.clone();
        }
    }

    /**
     * The children of a listed directory (nsp.VFS.lsdir); never null, an empty array when the
     * answer had none.
     */
    public FileMap[] getChildList() {
        return childList != null ? childList.clone() : new FileMap[0];
    }
}
