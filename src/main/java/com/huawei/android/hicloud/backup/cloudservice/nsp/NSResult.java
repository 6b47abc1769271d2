/*
 * Holds the successList (FileMap entries) and failList (ErrorDefine entries) of a response. Arrays
 * are cloned on set and on get, so callers never share the stored array. The clone is shallow, so
 * the element objects are shared. Getters return an empty array when nothing was set. A null
 * argument to a setter is ignored and the previous value is kept.
 */
package com.huawei.android.hicloud.backup.cloudservice.nsp;

public class NSResult {
    private ErrorDefine[] failList;
    private FileMap[] successList;

    public FileMap[] getSuccessList() {
        if (this.successList != null) {
            return (FileMap[]) this.successList.clone();
        }
        return new FileMap[0];
    }

    public void setSuccessList(FileMap[] successList) {
        if (successList != null) {
            this.successList = (FileMap[]) successList.clone();
        }
    }

    public ErrorDefine[] getFailList() {
        if (this.failList != null) {
            return (ErrorDefine[]) this.failList.clone();
        }
        return new ErrorDefine[0];
    }

    public void setFailList(ErrorDefine[] failList) {
        if (failList != null) {
            this.failList = (ErrorDefine[]) failList.clone();
        }
    }
}
