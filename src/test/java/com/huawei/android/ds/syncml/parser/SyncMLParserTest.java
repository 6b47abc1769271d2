/*
 * Feeds SyncML XML strings to SyncMLParser and checks the message tree it builds: header fields,
 * Status entries, body commands, commands nested inside Sync, and the parts of each Item. The
 * later tests check that parsing carries on past a Meta with children, at Sync or at Item level,
 * and past an empty element the parser does not know. A non-numeric CmdID makes parse return null
 * instead of a message.
 */
package com.huawei.android.ds.syncml.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncMLParserTest {
    /**
     * Encodes the string as UTF-8 bytes and parses it with a new SyncMLParser each time.
     */
    private static SyncMessage parse(String xml) {
        return new SyncMLParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void readsHeaderStatusesAndCommands() {
        // One message with a header, a Status for the header, an Alert with anchors, a Sync
        // holding an Add and a Delete, and Final.
        SyncMessage message = parse("<SyncML><SyncHdr><VerProto>SyncML/1.2</VerProto><SessionID>7</SessionID>"
                + "<MsgID>2</MsgID><Target><LocURI>IMEI:1</LocURI></Target></SyncHdr><SyncBody>"
                + "<Status><CmdID>1</CmdID><MsgRef>1</MsgRef><CmdRef>0</CmdRef><Cmd>SyncHdr</Cmd><Data>212</Data></Status>"
                + "<Alert><CmdID>2</CmdID><Data>201</Data><Item><Meta><Anchor><Last>10</Last><Next>11</Next></Anchor></Meta></Item></Alert>"
                + "<Sync><CmdID>3</CmdID><Target><LocURI>contacts</LocURI></Target>"
                + "<Add><CmdID>4</CmdID><NoResp/><Item><Source><LocURI>g1</LocURI></Source><Data>BEGIN:VCARD</Data></Item></Add>"
                + "<Delete><CmdID>5</CmdID><SftDel/><Item><Target><LocURI>12</LocURI></Target></Item></Delete></Sync>"
                + "<Final/></SyncBody></SyncML>");

        assertEquals("SyncML/1.2", message.getHeader().getVerProto());
        // MsgID comes back as an int (2), not as text.
        assertEquals(2, message.getHeader().getMsgId());
        assertEquals("IMEI:1", message.getHeader().getTarget().getLocUri());
        // A Status's Data is read as the number 212, while the Alert's Data below stays the string
        // "201".
        assertEquals(212, message.getBody().getStatuses().get(0).getData());
        assertEquals("SyncHdr", message.getBody().getStatuses().get(0).getCmd());
        AlertCommand alert = (AlertCommand) message.getBody().getCommands().get(0);
        assertEquals("201", alert.getData());
        // The anchors are kept in a map keyed by element name, so "Next" gives "11".
        assertEquals("11", alert.getItems().get(0).getMeta().getAnchors().get("Next"));
        // The Sync is the second body command after the Alert; its Add and Delete sit in its own
        // list, not in the body's.
        SyncGroup sync = (SyncGroup) message.getBody().getCommands().get(1);
        assertEquals("contacts", sync.getTarget().getLocUri());
        AddCommand add = (AddCommand) sync.getCommands().get(0);
        assertEquals("g1", add.getItems().get(0).getSource().getLocUri());
        assertEquals("BEGIN:VCARD", add.getItems().get(0).getData().getValue());
        // flag elements (<NoResp/>, <SftDel/>) before the items do not end the command
        assertEquals("12", ((DeleteCommand) sync.getCommands().get(1)).getItems().get(0).getTarget().getLocUri());
        // The empty Final element sets isFinal.
        assertTrue(message.getBody().isFinal());
    }

    @Test
    public void commandsAfterASyncMetaWithChildrenAreKept() {
        // A Meta with a Type child placed directly in the Sync, before the Add that must still be
        // collected.
        SyncMessage message = parse("<SyncML><SyncBody><Sync><CmdID>3</CmdID><Meta><Type>text/x-vcard</Type></Meta>"
                + "<Add><CmdID>4</CmdID><Item><Source><LocURI>g1</LocURI></Source><Data>BEGIN:VCARD</Data></Item></Add>"
                + "</Sync></SyncBody></SyncML>");

        SyncGroup sync = (SyncGroup) message.getBody().getCommands().get(0);
        assertEquals(1, sync.getCommands().size());
        assertEquals("g1", ((AddCommand) sync.getCommands().get(0)).getItems().get(0).getSource().getLocUri());
    }

    @Test
    public void itemDataAfterAnItemMetaWithChildrenIsKept() {
        // The Item's Meta comes before Source and Data, and both must still be read.
        SyncMessage message = parse("<SyncML><SyncBody><Sync><CmdID>3</CmdID>"
                + "<Add><CmdID>4</CmdID><Item><Meta><Type>text/x-vcard</Type></Meta><Source><LocURI>g1</LocURI></Source>"
                + "<Data>BEGIN:VCARD</Data></Item></Add></Sync></SyncBody></SyncML>");

        AddCommand add = (AddCommand) ((SyncGroup) message.getBody().getCommands().get(0)).getCommands().get(0);
        assertEquals("g1", add.getItems().get(0).getSource().getLocUri());
        assertEquals("BEGIN:VCARD", add.getItems().get(0).getData().getValue());
    }

    @Test
    public void itemDataAfterAnEmptyUnknownElementIsKept() {
        // An empty MoreData element sits between Source and Data.
        SyncMessage message = parse("<SyncML><SyncBody><Sync><CmdID>3</CmdID>"
                + "<Add><CmdID>4</CmdID><Item><Source><LocURI>g1</LocURI></Source><MoreData/><Data>BEGIN:VCARD</Data></Item></Add>"
                + "</Sync></SyncBody></SyncML>");

        AddCommand add = (AddCommand) ((SyncGroup) message.getBody().getCommands().get(0)).getCommands().get(0);
        assertEquals("BEGIN:VCARD", add.getItems().get(0).getData().getValue());
    }

    @Test
    public void badCommandIdGivesNoMessage() {
        // CmdID "x" is not a number, so parse gives null rather than a partial message.
        assertNull(parse("<SyncML><SyncBody><Alert><CmdID>x</CmdID></Alert></SyncBody></SyncML>"));
    }
}
