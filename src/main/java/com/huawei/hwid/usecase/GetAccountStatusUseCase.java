/*
 * Reads the current account status from a content provider and hands it to the use-case callback
 * in a Bundle. executeUseCase forwards to queryAccountStatus, which queries the provider URI and
 * takes the accountstatus column of the first row. It reports success on every path: the status is
 * null when the query returns no cursor, returns no rows or throws. RequestValues carries no data,
 * so its parcel form is empty.
 */
package com.huawei.hwid.usecase;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hwid.UseCase;
import com.huawei.hwid.core.util.log.Logger;

public class GetAccountStatusUseCase extends UseCase<GetAccountStatusUseCase.RequestValues>
{
    private Context context;

    public GetAccountStatusUseCase(Context context)
    {
        this.context = context;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues)
    {
        queryAccountStatus(requestValues);
    }

    protected void queryAccountStatus(RequestValues requestValues)
    {
        Logger.info("GetAccountStatusUseCase", "GetAccountStatusUseCase", true);
        Bundle result = new Bundle();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.huawei.hwid.api.provider/hwid_account_status");
        // Stays null unless a first row is read, so each failure path still yields a Bundle with a
        // null accountstatus entry.
        String accountStatus = null;
        Cursor cursor = null;
        try
        {
            // The query passes no projection, selection or sort order, so the provider returns
            // whatever it exposes; only the first row is used.
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                    accountStatus = cursor.getString(cursor.getColumnIndex("accountstatus"));
            }
        }
        catch (RuntimeException e)
        {
            Logger.error("GetAccountStatusUseCase", "RuntimeException", true);
        }
        catch (Exception e)
        {
            Logger.error("GetAccountStatusUseCase", "Exception", true);
        }
        finally
        {
            // Closed in finally so the cursor is released whether the read succeeded, found no row
            // or threw.
            if (cursor != null)
                cursor.close();
        }
        result.putString("accountstatus", accountStatus);
        // Success is reported even after an exception, so callers can detect a failure only
        // through a null accountstatus value.
        getUseCaseCallback().onSuccess(result);
    }
    
    /**
     * Holds no fields: writeToParcel and the Parcel constructor are both empty, so an unparcelled
     * instance matches a freshly built one.
     */
    public static final class RequestValues extends UseCase.RequestValues
    {

        public RequestValues()
        {
        }

        @Override
		public final int describeContents()
        {
            return 0;
        }
		protected RequestValues(Parcel in) {
		}

		public final void writeToParcel(Parcel dest, int flags) {
		}
    	public static final Parcelable.Creator<RequestValues> CREATOR = new RequestValuesCreator();
    	/**
    	 * Lets the Parcelable mechanism rebuild RequestValues through the Parcel constructor, and
    	 * hands out typed arrays for newArray.
    	 */
    	static final class RequestValuesCreator implements Parcelable.Creator {

    		@Override
    		public final Object createFromParcel(Parcel parcel) {
    			return parseRequestValues(parcel);
    		}
    		
    		@Override
			public final Object[] newArray(int size) {
    			return newRequestValuesArray(size);
    		}
    		
			public final RequestValues parseRequestValues(Parcel parcel)
			{
				return new RequestValues(parcel);
			}

			public final RequestValues[] newRequestValuesArray(int size)
			{
				return new RequestValues[size];
			}

    	}
}

    
}
