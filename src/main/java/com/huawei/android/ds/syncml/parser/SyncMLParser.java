/*
 * Turns a SyncML XML stream into a SyncMessage by walking it with a single XmlPullParser. parse
 * scans for SyncHdr and SyncBody start tags. It fills a SyncHeader from the header's children, and
 * a SyncBody with Alert, Add, Replace, Delete, Sync, Status and Final entries, while each private
 * helper consumes one element. Every helper starts on its element's start tag and returns with the
 * parser on that element's end tag, so the caller's next advanceToTag lands on the following
 * sibling, or on the parent's end tag, which ends the caller's loop. The tagName field is scratch
 * shared by all methods and overwritten at each step; an XML or IO error, including a non-numeric
 * integer field, makes parse log it and return null.
 */
package com.huawei.android.ds.syncml.parser;

import android.util.Log;
import android.util.Xml;

import com.huawei.android.ds.contact.util.HiSyncLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class SyncMLParser {
    /**
     * Name of the element the parser is on, set just before each comparison; every method
     * overwrites it, so its value only matters right after it is assigned.
     */
    private String tagName;

    /**
     * Starts empty; parse and the helpers always assign it before reading it.
     */
    public SyncMLParser() {
        this.tagName = "";
    }

    /**
     * Reads the whole stream and returns the filled message, or null on malformed XML, a read
     * failure or an unparsable integer field. The stream is not closed here. Start tags other than
     * SyncHdr and SyncBody, such as the root element, fall through so the loop descends into them;
     * a document with neither still yields a SyncMessage whose header and body were never set.
     */
    public final SyncMessage parse(InputStream inputStream) {
        XmlPullParser xpp = Xml.newPullParser();
        SyncMessage message = new SyncMessage();
        try {
            // The stream is decoded as UTF-8, the encoding passed explicitly here.
            xpp.setInput(inputStream, "utf-8");
            int event = xpp.getEventType();
            // Event codes are XmlPullParser constants: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG, 4
            // TEXT, 5 CDSECT. The loop runs until the document ends.
            while (event != 1) {
                switch (event) {
                    case 2:
                        this.tagName = xpp.getName();
                        SyncHeader header;
                        // SyncHdr is handled after this block and SyncBody inside it; any other
                        // start tag breaks out to read the next event.
                        if (!"SyncHdr".equalsIgnoreCase(this.tagName)) {
                            SyncBody body;
                            SyncGroup group;
                            if (!"SyncBody".equalsIgnoreCase(this.tagName)) {
                                break;
                            }
                            // Body children are dispatched by name. The loop ends when
                            // advanceToTag lands on an end tag, which is </SyncBody> as long as
                            // every child was consumed up to its own end tag.
                            body = new SyncBody();
                            while (true) {
                                advanceToTag(xpp);
                                if (xpp.getEventType() != 2) {
                                    break;
                                }
                                this.tagName = xpp.getName();
                                ArrayList<SyncCommand> bodyCommands;
                                AlertCommand alert;
                                // Alert is parsed inline rather than by a helper, with the same
                                // loop shape: read children until advanceToTag reaches </Alert>.
                                if ("Alert".equalsIgnoreCase(this.tagName)) {
                                    bodyCommands = body.getCommands();
                                    alert = new AlertCommand();
                                    while (true) {
                                        advanceToTag(xpp);
                                        if (xpp.getEventType() != 2) {
                                            break;
                                        }
                                        this.tagName = xpp.getName();
                                        if ("CmdID".equalsIgnoreCase(this.tagName)) {
                                            // readInt leaves the parser on </CmdID>; a value such
                                            // as abc, or an empty element, throws, and parse then
                                            // returns null for the whole message.
                                            alert.setCmdId(readInt(xpp));
                                        } else if ("NoResp".equalsIgnoreCase(this.tagName)) {
                                            alert.setNoResp();
                                            // a flag element: step onto its end tag, so the next step reaches the sibling after it
                                            readText(xpp);
                                        } else if ("Cred".equalsIgnoreCase(this.tagName)) {
                                            alert.setCred(parseCred(xpp));
                                        } else if ("Item".equalsIgnoreCase(this.tagName)) {
                                            // Items may repeat and are appended in document order;
                                            // parent Alert makes parseItem read their Meta and
                                            // Data as anchors.
                                            alert.getItems().add(parseItem(xpp, "Alert"));
                                        } else if ("Data".equalsIgnoreCase(this.tagName)) {
                                            alert.setData(readText(xpp));
                                        } else {
                                            // Unknown children are skipped whole, nested content
                                            // included, so their inner tags are not mistaken for
                                            // Alert fields.
                                            skipElement(xpp, xpp.getName());
                                        }
                                    }
                                    // Added only once </Alert> is reached, which keeps body
                                    // commands in document order.
                                    bodyCommands.add(alert);
                                } else if ("Add".equalsIgnoreCase(this.tagName)) {
                                    bodyCommands = body.getCommands();
                                    bodyCommands.add(parseAdd(xpp));
                                } else if ("Replace".equalsIgnoreCase(this.tagName)) {
                                    bodyCommands = body.getCommands();
                                    bodyCommands.add(parseReplace(xpp));
                                } else if ("Delete".equalsIgnoreCase(this.tagName)) {
                                    bodyCommands = body.getCommands();
                                    bodyCommands.add(parseDelete(xpp));
                                } else {
                                    // Sync groups commands under one Target and Source. Its own
                                    // Add, Replace and Delete children go into the group's list,
                                    // and the group enters the body list as a single command.
                                    if ("Sync".equalsIgnoreCase(this.tagName)) {
                                        bodyCommands = body.getCommands();
                                        group = new SyncGroup();
                                        while (true) {
                                            advanceToTag(xpp);
                                            if (xpp.getEventType() != 2) {
                                                break;
                                            }
                                            this.tagName = xpp.getName();
                                            if ("CmdID".equalsIgnoreCase(this.tagName)) {
                                                group.setCmdId(readInt(xpp));
                                            } else if ("NoResp".equalsIgnoreCase(this.tagName)) {
                                                group.setNoResp();
                                                readText(xpp);
                                            } else if ("Cred".equalsIgnoreCase(this.tagName)) {
                                                group.setCred(parseCred(xpp));
                                            } else if ("Target".equalsIgnoreCase(this.tagName)) {
                                                // Target and Source return on their own end tags, so
                                                // the group loop resumes at the next sibling.
                                                group.setTarget(parseLocation(xpp));
                                            } else if ("Source".equalsIgnoreCase(this.tagName)) {
                                                group.setSource(parseLocation(xpp));
                                            } else if ("Meta".equalsIgnoreCase(this.tagName)) {
                                                // Meta may hold nested elements. readText takes only
                                                // what directly follows the start tag, and
                                                // skipToEndTag then moves to </Meta> so the loop
                                                // continues after it.
                                                group.setMeta(readText(xpp));
                                                skipToEndTag(xpp, "Meta");
                                            } else if ("Add".equalsIgnoreCase(this.tagName)) {
                                                group.getCommands().add(parseAdd(xpp));
                                            } else if ("Replace".equalsIgnoreCase(this.tagName)) {
                                                group.getCommands().add(parseReplace(xpp));
                                            } else if ("Delete".equalsIgnoreCase(this.tagName)) {
                                                group.getCommands().add(parseDelete(xpp));
                                            } else {
                                                skipElement(xpp, xpp.getName());
                                            }
                                        }
                                        bodyCommands.add(group);
                                    } else if ("Status".equalsIgnoreCase(this.tagName)) {
                                        // Each Status element becomes one SyncStatus, appended to
                                        // the body's status list after </Status>.
                                        ArrayList<SyncStatus> statuses = body.getStatuses();
                                        SyncStatus status = new SyncStatus();
                                        while (true) {
                                            advanceToTag(xpp);
                                            if (xpp.getEventType() != 2) {
                                                break;
                                            }
                                            this.tagName = xpp.getName();
                                            if ("CmdID".equalsIgnoreCase(this.tagName)) {
                                                status.setCmdId(readInt(xpp));
                                            } else if ("MsgRef".equalsIgnoreCase(this.tagName)) {
                                                // MsgRef, CmdRef and Data are numeric here. A Data
                                                // of 200 becomes the int 200, while a non-numeric
                                                // code fails the whole message.
                                                status.setMsgRef(readInt(xpp));
                                            } else if ("CmdRef".equalsIgnoreCase(this.tagName)) {
                                                status.setCmdRef(readInt(xpp));
                                            } else if ("Cmd".equalsIgnoreCase(this.tagName)) {
                                                status.setCmd(readText(xpp));
                                            } else if ("TargetRef".equalsIgnoreCase(this.tagName)) {
                                                // TargetRef and SourceRef may repeat; each
                                                // occurrence is appended in order.
                                                status.getTargetRefs().add(readText(xpp));
                                            } else if ("SourceRef".equalsIgnoreCase(this.tagName)) {
                                                status.getSourceRefs().add(readText(xpp));
                                            } else if ("Cred".equalsIgnoreCase(this.tagName)) {
                                                status.setCred(parseCred(xpp));
                                            } else if ("Chal".equalsIgnoreCase(this.tagName)) {
                                                // Entered on <Chal>. Its own name is not Meta, so
                                                // nextTag steps to the first child; a Meta child
                                                // goes to parseMetaInfo, and the loop stops when
                                                // nextTag reaches </Chal>. nextTag throws on
                                                // non-whitespace text, which parse reports as null.
                                                Challenge chal = new Challenge();
                                                while (xpp.getEventType() == 2) {
                                                    this.tagName = xpp.getName();
                                                    if ("Meta".equalsIgnoreCase(this.tagName)) {
                                                        chal.setMeta(parseMetaInfo(xpp));
                                                    }
                                                    xpp.nextTag();
                                                }
                                                status.setChal(chal);
                                            } else if ("Data".equalsIgnoreCase(this.tagName)) {
                                                status.setData(readInt(xpp));
                                            } else if ("Item".equalsIgnoreCase(this.tagName)) {
                                                // Parent Status makes parseItem read the item's Meta
                                                // and Data as anchors.
                                                status.getItems().add(parseItem(xpp, "Status"));
                                            } else {
                                                skipElement(xpp, xpp.getName());
                                            }
                                        }
                                        statuses.add(status);
                                    } else if ("Final".equalsIgnoreCase(this.tagName)) {
                                        // Final only sets a flag on the body; the element itself
                                        // is not read here.
                                        body.setFinal();
                                    } else {
                                        skipElement(xpp, xpp.getName());
                                    }
                                }
                            }
                            // Set once </SyncBody> is reached; the outer loop's next call then
                            // moves past that end tag.
                            message.setBody(body);
                            break;
                        }
                        // Header children are read until advanceToTag reaches </SyncHdr>.
                        header = new SyncHeader();
                        while (true) {
                            advanceToTag(xpp);
                            if (xpp.getEventType() != 2) {
                                break;
                            }
                            this.tagName = xpp.getName();
                            if ("VerDTD".equalsIgnoreCase(this.tagName)) {
                                header.setVerDtd(readText(xpp));
                            } else if ("VerProto".equalsIgnoreCase(this.tagName)) {
                                header.setVerProto(readText(xpp));
                            } else if ("sessionID".equalsIgnoreCase(this.tagName)) {
                                header.setSessionId(readText(xpp));
                            } else if ("MsgID".equalsIgnoreCase(this.tagName)) {
                                // A non-numeric MsgID fails the whole message, as with every
                                // readInt field.
                                header.setMsgId(readInt(xpp));
                            } else if ("Target".equalsIgnoreCase(this.tagName)) {
                                header.setTarget(parseLocation(xpp));
                            } else if ("Source".equalsIgnoreCase(this.tagName)) {
                                header.setSource(parseLocation(xpp));
                            } else if ("RespURI".equalsIgnoreCase(this.tagName)) {
                                header.setRespUri(readText(xpp));
                            } else if ("NoResp".equalsIgnoreCase(this.tagName)) {
                                header.setNoResp();
                                readText(xpp);
                            } else if ("Cred".equalsIgnoreCase(this.tagName)) {
                                header.setCred(parseCred(xpp));
                            } else if ("Meta".equalsIgnoreCase(this.tagName)) {
                                header.setMeta(readText(xpp));
                            } else {
                                skipElement(xpp, xpp.getName());
                            }
                        }
                        message.setHeader(header);
                        break;
                    default:
                        break;
                }
                // After a handled SyncHdr or SyncBody the parser sits on that element's end tag,
                // so this steps past it.
                event = xpp.next();
            }
            return message;
        } catch (XmlPullParserException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("SyncMLParse", e.toString(), e);
            }
            return null;
        } catch (IOException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("SyncMLParse", e.toString(), e);
            }
            return null;
        }
    }

    /**
     * Entered on <Delete> and returns on </Delete>. Archive and SftDel are flag elements like
     * NoResp: their presence sets the flag, and readText steps onto their end tag.
     */
    private DeleteCommand parseDelete(XmlPullParser xpp) throws IOException, XmlPullParserException {
        DeleteCommand delcmd = new DeleteCommand();
        while (true) {
            advanceToTag(xpp);
            if (xpp.getEventType() != 2) {
                return delcmd;
            }
            this.tagName = xpp.getName();
            if ("CmdID".equalsIgnoreCase(this.tagName)) {
                delcmd.setCmdId(readInt(xpp));
            } else if ("NoResp".equalsIgnoreCase(this.tagName)) {
                delcmd.setNoResp();
                readText(xpp);
            } else if ("Archive".equalsIgnoreCase(this.tagName)) {
                delcmd.setArchive();
                readText(xpp);
            } else if ("SftDel".equalsIgnoreCase(this.tagName)) {
                delcmd.setSoftDelete();
                readText(xpp);
            } else if ("Cred".equalsIgnoreCase(this.tagName)) {
                delcmd.setCred(parseCred(xpp));
            } else if ("Meta".equalsIgnoreCase(this.tagName)) {
                delcmd.setMeta(parseMetaInfo(xpp));
            } else if ("Item".equalsIgnoreCase(this.tagName)) {
                // Parent Delete makes parseItem read the item's Meta and Data as single values.
                delcmd.getItems().add(parseItem(xpp, "Delete"));
            } else {
                skipElement(xpp, xpp.getName());
            }
        }
    }

    /**
     * Handles the same children as parseAdd and returns on </Replace>; items are read with parent
     * name Replace, so their Meta and Data are single values.
     */
    private RecordingTransferState parseReplace(XmlPullParser xpp) throws IOException, XmlPullParserException {
        RecordingTransferState replacecmd = new RecordingTransferState();
        while (true) {
            advanceToTag(xpp);
            if (xpp.getEventType() != 2) {
                return replacecmd;
            }
            this.tagName = xpp.getName();
            if ("CmdID".equalsIgnoreCase(this.tagName)) {
                replacecmd.setCmdId(readInt(xpp));
            } else if ("NoResp".equalsIgnoreCase(this.tagName)) {
                replacecmd.setNoResp();
                readText(xpp);
            } else if ("Cred".equalsIgnoreCase(this.tagName)) {
                replacecmd.setCred(parseCred(xpp));
            } else if ("Meta".equalsIgnoreCase(this.tagName)) {
                replacecmd.setMeta(parseMetaInfo(xpp));
            } else if ("Item".equalsIgnoreCase(this.tagName)) {
                replacecmd.getItems().add(parseItem(xpp, "Replace"));
            } else {
                skipElement(xpp, xpp.getName());
            }
        }
    }

    /**
     * Entered on <Add>. CmdID, NoResp, Cred, Meta and repeated Item children fill the command, and
     * the method returns when advanceToTag reaches </Add>.
     */
    private AddCommand parseAdd(XmlPullParser xpp) throws IOException, XmlPullParserException {
        AddCommand addcmd = new AddCommand();
        while (true) {
            advanceToTag(xpp);
            if (xpp.getEventType() != 2) {
                return addcmd;
            }
            this.tagName = xpp.getName();
            if ("CmdID".equalsIgnoreCase(this.tagName)) {
                addcmd.setCmdId(readInt(xpp));
            } else if ("NoResp".equalsIgnoreCase(this.tagName)) {
                addcmd.setNoResp();
                readText(xpp);
            } else if ("Cred".equalsIgnoreCase(this.tagName)) {
                addcmd.setCred(parseCred(xpp));
            } else if ("Meta".equalsIgnoreCase(this.tagName)) {
                addcmd.setMeta(parseMetaInfo(xpp));
            } else if ("Item".equalsIgnoreCase(this.tagName)) {
                addcmd.getItems().add(parseItem(xpp, "Add"));
            } else {
                skipElement(xpp, xpp.getName());
            }
        }
    }

    /**
     * Entered on <Item> and returns on </Item>. parentName is compared ignoring case, so only
     * Status and Alert, in any case, switch Meta and Data to anchor reading.
     */
    private Item parseItem(XmlPullParser xpp, String parentName) throws IOException, XmlPullParserException {
        Item item = new Item();
        while (true) {
            advanceToTag(xpp);
            if (xpp.getEventType() != 2) {
                return item;
            }
            this.tagName = xpp.getName();
            if ("Target".equalsIgnoreCase(this.tagName)) {
                item.setTarget(parseLocation(xpp));
            } else if ("Source".equalsIgnoreCase(this.tagName)) {
                item.setSource(parseLocation(xpp));
            } else if ("Meta".equalsIgnoreCase(this.tagName)) {
                // Items of Status and Alert carry sync anchors instead of plain values
                if (parentName.equalsIgnoreCase("Status") || parentName.equalsIgnoreCase("Alert")) {
                    item.setMeta(parseAnchor(xpp, true));
                } else {
                    item.setMeta(parseAnchor(xpp, false));
                }
            } else if ("Data".equalsIgnoreCase(this.tagName)) {
                if (parentName.equalsIgnoreCase("Status") || parentName.equalsIgnoreCase("Alert")) {
                    item.setData(parseAnchor(xpp, true));
                } else {
                    item.setData(parseAnchor(xpp, false));
                }
            } else if ("SourceParent".equalsIgnoreCase(this.tagName)) {
                // Stepping matches parseLocation: nextTag moves from <SourceParent> to its
                // children, only LocURI text is kept, and the loop stops on </SourceParent>.
                SourceParent sourceparent = new SourceParent();
                while (xpp.getEventType() == 2) {
                    this.tagName = xpp.getName();
                    if ("LocURI".equalsIgnoreCase(this.tagName)) {
                        sourceparent.setLocUri(readText(xpp));
                    }
                    xpp.nextTag();
                }
                item.setSourceParent(sourceparent);
            } else if ("TargetParent".equalsIgnoreCase(this.tagName)) {
                // TargetParent is read the same way but stored as a ParentLocation.
                ParentLocation targetparent = new ParentLocation();
                while (xpp.getEventType() == 2) {
                    this.tagName = xpp.getName();
                    if ("LocURI".equalsIgnoreCase(this.tagName)) {
                        targetparent.setLocUri(readText(xpp));
                    }
                    xpp.nextTag();
                }
                item.setTargetParent(targetparent);
            } else {
                skipElement(xpp, xpp.getName());
            }
        }
    }

    /**
     * Called on the start tag of a Meta or Data element, and fills either the anchors map or the
     * single value depending on haveAnc.
     */
    private NotepadTransferState parseAnchor(XmlPullParser xpp, boolean haveAnc) throws IOException, XmlPullParserException {
        NotepadTransferState state = new NotepadTransferState();
        if (haveAnc) {
            // Trace for <Meta><Anchor><Last>5</Last><Next>6</Next></Anchor></Meta>: this step
            // reaches <Anchor>, which is not stored. Last and Next are then put under the tag name
            // as written, mapping Last to 5 and Next to 6, and the loop stops on </Anchor>.
            advanceToTag(xpp);
            while (xpp.getEventType() == 2) {
                this.tagName = xpp.getName();
                if ("Last".equalsIgnoreCase(this.tagName)) {
                    state.getAnchors().put(this.tagName, readText(xpp));
                } else if ("Next".equalsIgnoreCase(this.tagName)) {
                    state.getAnchors().put(this.tagName, readText(xpp));
                }
                advanceToTag(xpp);
            }
            // With an Anchor wrapper the loop stopped on </Anchor>, and one more step reaches the
            // enclosing end tag, such as </Meta>. Without the wrapper the loop already stopped
            // there.
            if ("Anchor".equalsIgnoreCase(xpp.getName())) {
                advanceToTag(xpp);
            }
        } else {
            // The name is kept so the parser can be moved to this element's end tag. readText takes
            // the element's text, e.g. a record's content under Data.
            String name = xpp.getName();
            state.setValue(readText(xpp));
            skipToEndTag(xpp, name);
        }
        return state;
    }

    /**
     * Entered on <Meta> and returns on </Meta>. Children are matched by case-sensitive prefix,
     * unlike the other helpers, so <Type>text/plain</Type> sets type to text/plain, while a
     * lowercase type element is skipped; a repeated Format or Type overwrites the earlier value.
     */
    private MetaInfo parseMetaInfo(XmlPullParser xpp) throws IOException, XmlPullParserException {
        MetaInfo meta = new MetaInfo();
        while (true) {
            advanceToTag(xpp);
            if (xpp.getEventType() != 2) {
                return meta;
            }
            this.tagName = xpp.getName();
            if (this.tagName.startsWith("Format")) {
                meta.format = readText(xpp);
            } else if (this.tagName.startsWith("Type")) {
                meta.type = readText(xpp);
            } else {
                skipElement(xpp, xpp.getName());
            }
        }
    }

    /**
     * Must be called on a start tag. Stops at the first end tag with the same name, ignoring case.
     * An empty element is left on its end tag.
     */
    private static void skipElement(XmlPullParser xpp, String tagname) throws IOException, XmlPullParserException {
        if (!xpp.isEmptyElementTag()) {
            do {
                advanceToTag(xpp);
            } while (xpp.getEventType() != 3 || !xpp.getName().equalsIgnoreCase(tagname));
        } else {
            // For <X/> the pull parser still reports an END_TAG event, and next moves onto it.
            xpp.next();
        }
    }

    /**
     * Moves forward, if needed, until the parser is on an end tag with the given name, ignoring
     * case.
     */
    private static void skipToEndTag(XmlPullParser xpp, String tagname) throws IOException, XmlPullParserException {
        // Returns at once if already on the matching end tag, as after readText on a text-only
        // element.
        while (xpp.getEventType() != 3 || !xpp.getName().equalsIgnoreCase(tagname)) {
            advanceToTag(xpp);
        }
    }

    /**
     * Entered on <Cred>. Its own name matches neither case, so nextTag moves to the first child;
     * Meta and Data both leave the parser on the child's end tag, and nextTag then reaches the
     * next child or </Cred>, which ends the loop.
     */
    private CredInfo parseCred(XmlPullParser xpp) throws IOException, XmlPullParserException {
        CredInfo cred = new CredInfo();
        while (xpp.getEventType() == 2) {
            this.tagName = xpp.getName();
            if ("Meta".equalsIgnoreCase(this.tagName)) {
                cred.setMeta(parseMetaInfo(xpp));
            } else if ("Data".equalsIgnoreCase(this.tagName)) {
                cred.setData(readText(xpp));
            }
            xpp.nextTag();
        }
        return cred;
    }

    /**
     * Works like parseCred for Target, Source and similar elements. For example,
     * <Target><LocURI>abc</LocURI></Target> sets LocUri to abc and returns on </Target>; children
     * other than LocURI and LocName are stepped over with nextTag.
     */
    private LocationInfo parseLocation(XmlPullParser xpp) throws IOException, XmlPullParserException {
        LocationInfo location = new LocationInfo();
        while (xpp.getEventType() == 2) {
            this.tagName = xpp.getName();
            if ("LocURI".equalsIgnoreCase(this.tagName)) {
                location.setLocUri(readText(xpp));
            } else if ("LocName".equalsIgnoreCase(this.tagName)) {
                location.setLocName(readText(xpp));
            }
            xpp.nextTag();
        }
        return location;
    }

    /**
     * Always moves at least one event, so calling it while on a tag moves past that tag. Text,
     * whitespace and comments in between are dropped until a start or end tag is reached.
     */
    private static void advanceToTag(XmlPullParser xpp) throws IOException, XmlPullParserException {
        xpp.next();
        while (xpp.getEventType() != 2 && xpp.getEventType() != 3) {
            xpp.next();
        }
    }

    /**
     * Called on a start tag. <MsgID>3</MsgID> gives 3 and ends on </MsgID>. For <X/> it returns an
     * empty string and sits on the end tag, and when a child tag follows directly it returns an
     * empty string and leaves the parser on that child's start tag.
     */
    private static String readText(XmlPullParser xpp) throws IOException, XmlPullParserException {
        String result = "";
        xpp.next();
        if (xpp.getEventType() == 4 || xpp.getEventType() == 5) {
            result = xpp.getText();
            xpp.next();
        }
        return result;
    }

    /**
     * Integer.parseInt does not trim, so surrounding whitespace, an empty element or a value past
     * int range such as 2147483648 fails. The NumberFormatException is logged and rethrown as
     * XmlPullParserException, which parse turns into a null message.
     */
    private static int readInt(XmlPullParser xpp) throws IOException, XmlPullParserException {
        try {
            return Integer.parseInt(readText(xpp));
        } catch (NumberFormatException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("SyncMLParse", e.toString(), e);
            }
            throw new XmlPullParserException(e.toString());
        }
    }
}
