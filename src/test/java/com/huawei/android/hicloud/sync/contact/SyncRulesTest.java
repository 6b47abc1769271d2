/*
 * Checks three pieces of sync logic without a server or provider: how protocol and server errors
 * map to module result codes, how vCard fields are split and labels encoded, and that a contact
 * survives building and then parsing its vCard.
 */
package com.huawei.android.hicloud.sync.contact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.huawei.android.hicloud.sync.exception.SyncServerException;
import com.huawei.android.hicloud.sync.protocol.SyncProtocolException;
import com.huawei.android.hicloud.sync.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest {
    @Test
    public void errorsMapToModuleResultCodes() {
        // SyncLogicUtil resolves to this package's class, since it is neither imported nor
        // qualified, unlike the sync.logic class the process test uses.
        assertEquals(13, SyncLogicUtil.protocolErrorCode(new SyncProtocolException(901, "")));
        assertEquals(14, SyncLogicUtil.protocolErrorCode(new SyncProtocolException(20099, "")));
        assertEquals(5, SyncLogicUtil.protocolErrorCode(new SyncProtocolException(10100, "")));
        assertEquals(16, SyncLogicUtil.protocolErrorCode(new SyncProtocolException(401, "")));
        assertEquals(17, SyncLogicUtil.serverErrorCode(new SyncServerException(409, "")));
        assertEquals(18, SyncLogicUtil.serverErrorCode(new SyncServerException(4003, "")));
        assertEquals(8, SyncLogicUtil.serverErrorCode(new SyncServerException(5000, "")));
        assertEquals(5, SyncLogicUtil.serverErrorCode(new SyncServerException(504, "")));
    }

    @Test
    public void vcardFieldsSplitAndLabelsSurviveEncoding() {
        // Empty fields are kept at both ends and between separators, so ";Lee;;Ann;" gives five
        // entries, where String.split would drop the trailing empty one.
        assertArrayEquals(new String[]{"", "Lee", "", "Ann", ""}, StringUtil.split(";Lee;;Ann;", ";"));
        String label = "Büro; Zentrale: 2";
        String encoded = StringUtil.encodeLabel(label);
        // Semicolons and colons delimit vCard fields and property values, so the encoded label
        // must contain neither, yet still decode back to the original.
        assertEquals(-1, encoded.indexOf(';'));
        assertEquals(-1, encoded.indexOf(':'));
        assertEquals(label, StringUtil.decodeLabel(encoded));
    }

    @Test
    public void contactSurvivesVCardRoundTrip() {
        ContactRecord record = new ContactRecord();
        record.setFamilyName("Lee");
        record.setGivenName("Ann");
        record.setCellPhone("5550101");
        record.setWorkEmail("ann@work.example");
        ContactRecord parsed = ContactSyncHelper.parseVCard(ContactSyncHelper.buildVCard(record));
        assertEquals("Lee", parsed.getFamilyName());
        assertEquals("Ann", parsed.getGivenName());
        assertEquals("[5550101]", parsed.getCellPhones().toString());
        assertEquals("[ann@work.example]", parsed.getWorkEmails().toString());
    }
}
