/*
 * Bundles a title, description, optional thumbnail bytes and one typed media object, and parcels
 * them with markers: a length before the bytes and a type code before the object. The reader uses
 * these markers to decide what follows, so both sides must change together.
 */
package com.huawei.sns.sdk.modelmsg;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public class SNSMediaMessage implements Parcelable {
	
    public String title;
    
    public String description;
    
    public IMediaObject mediaObject;
    
    
    public byte[] thumbData;

    public interface IMediaObject extends Parcelable {
        int getType();
    }

    public SNSMediaMessage() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        // A null or empty thumbnail is written as length 0 and reads back as null, not as an empty
        // array; three bytes write 3 and then the array.
        if (thumbData != null && thumbData.length > 0) {
            dest.writeInt(thumbData.length);
            dest.writeByteArray(thumbData);
        } else {
            dest.writeInt(0);
        }
        
        if (mediaObject != null) {
            dest.writeInt(mediaObject.getType());
            dest.writeParcelable(mediaObject, flags);
        } else {
            // -1 marks a missing object and no Parcelable follows; the reader leaves mediaObject
            // null for any code other than 0, 1 or 2.
            dest.writeInt(-1);
        }
    }
    
    private SNSMediaMessage(Parcel src) {
        title = src.readString();
        description = src.readString();
        
        int len = src.readInt();
        if (len > 0) {
            // Rejects a length larger than the data left; a claimed 5000 with 100 bytes remaining
            // throws BadParcelableException instead of allocating.
            if (len > src.dataAvail()) {
                throw new BadParcelableException("thumbData length " + len + " exceeds available data");
            }
            thumbData = new byte[len];
            src.readByteArray(thumbData);
        }
        
        // media object type: 0 text, 1 image, 2 web page, -1 none
        int type = src.readInt();
        if (type == 0) {
            mediaObject = src.readParcelable(SNSTextObject.class.getClassLoader());
        } else if (type == 1) {
            mediaObject = src.readParcelable(SNSImageObject.class.getClassLoader());
        } else if (type == 2) {
            mediaObject = src.readParcelable(SNSWebpageObject.class.getClassLoader());
        }
    }

    SNSMediaMessage(Parcel src, byte unused) {
        this(src);
    }
    
    public static final Parcelable.Creator<SNSMediaMessage> CREATOR = new SNSMediaMessageCreator();
}
