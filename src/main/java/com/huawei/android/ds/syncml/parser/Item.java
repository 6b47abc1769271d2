/*
 * Mutable holder for one Item of a command or status; every part is optional and stays null until
 * its setter runs. Meta and Data share the NotepadTransferState type, which carries either anchors
 * or a plain value. The two parent locations use different types: SourceParent for the source side
 * and ParentLocation for the target side.
 */
package com.huawei.android.ds.syncml.parser;

/**
 * One Item: target and source locations, meta and data, parent locations.
 */
public class Item {
    private LocationInfo target;
    private LocationInfo source;
    private NotepadTransferState meta;
    private NotepadTransferState data;
    private SourceParent sourceParent;
    private ParentLocation targetParent;

    public LocationInfo getTarget() {
        return target;
    }

    public void setTarget(LocationInfo target) {
        this.target = target;
    }

    public LocationInfo getSource() {
        return source;
    }

    public void setSource(LocationInfo source) {
        this.source = source;
    }

    public NotepadTransferState getMeta() {
        return meta;
    }

    public void setMeta(NotepadTransferState meta) {
        this.meta = meta;
    }

    public NotepadTransferState getData() {
        return data;
    }

    public void setData(NotepadTransferState data) {
        this.data = data;
    }

    public SourceParent getSourceParent() {
        return sourceParent;
    }

    public void setSourceParent(SourceParent sourceParent) {
        this.sourceParent = sourceParent;
    }

    public ParentLocation getTargetParent() {
        return targetParent;
    }

    public void setTargetParent(ParentLocation targetParent) {
        this.targetParent = targetParent;
    }
}
