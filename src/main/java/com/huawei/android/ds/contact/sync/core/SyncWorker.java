/*
 * Runs one SyncML session per sync call on the calling thread, building each message as XML text
 * and turning every failure into a SyncException with a code. The worker's fields carry session
 * state between steps: the transport agent, the current URL, the session id, a message counter
 * reset per sync and a command counter that keeps counting across calls. Another thread may call
 * cancel at any time to abort the pending request, and the next cancel check turns that into error
 * 411. Server commands are gathered while the phone's changes are still being sent and applied
 * only after the last Sync message.
 */
package com.huawei.android.ds.contact.sync.core;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.huawei.android.ds.contact.DeviceInfo2;
import com.huawei.android.ds.contact.SyncCallback;
import com.huawei.android.ds.contact.engine.core.BaseSyncSource;
import com.huawei.android.ds.contact.source.item.ContactItem;
import com.huawei.android.ds.contact.util.HiSyncLog;
import com.huawei.android.ds.syncml.parser.AddCommand;
import com.huawei.android.ds.syncml.parser.AlertCommand;
import com.huawei.android.ds.syncml.parser.DeleteCommand;
import com.huawei.android.ds.syncml.parser.Item;
import com.huawei.android.ds.syncml.parser.RecordingTransferState;
import com.huawei.android.ds.syncml.parser.SyncCommand;
import com.huawei.android.ds.syncml.parser.SyncGroup;
import com.huawei.android.ds.syncml.parser.SyncMLParser;
import com.huawei.android.ds.syncml.parser.SyncMessage;
import com.huawei.android.ds.syncml.parser.SyncStatus;
import com.huawei.android.ds.transport.http.HttpClientTransportAgent;
import com.huawei.android.ds.transport.http.TransportAgent;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SyncML client of one sync session. sync() runs the session for a source:
 * 1. an Alert with the wanted mode and the anchors; the server answers with the mode it grants
 *    (a slow sync when the anchors don't match);
 * 2. the source's changes (Add/Replace/Delete), in messages of at most getMaxItemsPerMessage items;
 *    the server's statuses clear the dirty flags, its Sync carries the cloud's changes;
 * 3. the cloud's changes are written through the source, then statuses and a Map (server id to
 *    new local id) go back.
 * Messages go through the http TransportAgent, replies are read with SyncMLParser.
 */
public class SyncWorker {
    private static final String TAG = "SyncWorker";

    private final BaseSyncRequest request;
    private final Context context;
    private final DeviceInfo2 device;
    private final SyncCallback callback;
    /**
     * Volatile because cancel runs on a different thread than sync; once set, nothing clears it
     * for this worker.
     */
    private volatile boolean canceled;
    /**
     * cancel reads it once into a local, so a concurrent reset to null cannot cause a
     * NullPointerException there.
     */
    private volatile TransportAgent agent;
    private boolean syncDelete;
    private String url;
    private String sessionId;
    /**
     * MsgID of the last message sent; buildMessage increments it before use, so the first message
     * of a sync is 1.
     */
    private int msgId;
    /**
     * Never reset in sync, so CmdIDs keep rising across sessions of the same worker.
     */
    private int cmdId;

    public SyncWorker(BaseSyncRequest request, Context context, DeviceInfo2 device, SyncCallback callback) {
        this.request = request;
        this.context = context;
        this.device = device;
        this.callback = callback;
    }

    public void setSyncDelete(boolean syncDelete) {
        this.syncDelete = syncDelete;
    }

    /**
     * Setting the flag before aborting means that if abort makes send fail, the second cancel
     * check in exchange reports 411 rather than the transport error.
     */
    public void cancel() {
        this.canceled = true;
        TransportAgent current = this.agent;
        if (current != null) {
            current.abort();
        }
    }

    public void sync(SyncTask task, ContactItem config, Thread caller) {
        // Only BaseSyncSource offers the item and result calls used below, so any other SyncTask
        // fails at once with code 400.
        if (!(task instanceof BaseSyncSource)) {
            throw new SyncException(400, "not a sync source: " + task);
        }
        BaseSyncSource source = (BaseSyncSource) task;
        this.url = this.device.getSyncUrl();
        this.agent = new HttpClientTransportAgent(this.url, null, "UTF-8", false, false, this.context, this.device.getUserId());
        // The session id is the clock's last six decimal digits: 98765432100 ms gives 432100, and
        // leading zeros are lost, so 1000123 gives 123.
        this.sessionId = String.valueOf(System.currentTimeMillis() % 1000000L);
        this.msgId = 0;
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info(TAG, "sync " + task.getSourceName() + " to " + this.url + ", syncDelete: " + this.syncDelete);
        }

        // 1. Alert: two-way while the last anchor is known, slow otherwise
        long last = config.getLastAnchor();
        // The next anchor is stored in config before the Alert goes out; a last anchor of 0 means
        // there was no previous sync, so a slow sync is asked for.
        long next = System.currentTimeMillis();
        config.setNextAnchor(next);
        int wanted = last == 0 ? BaseSyncSource.SLOW : BaseSyncSource.TWO_WAY;
        StringBuilder body = new StringBuilder();
        // The Alert goes alone in its message with Final, so the server answers it before any item
        // is sent.
        body.append("<Alert><CmdID>").append(nextCmdId()).append("</CmdID><Data>").append(wanted).append("</Data><Item>")
                .append(location("Target", config.getTargetUri())).append(location("Source", config.getSourceUri()))
                .append("<Meta><Anchor><Last>").append(last).append("</Last><Next>").append(next)
                .append("</Next></Anchor></Meta></Item></Alert>");
        SyncMessage reply = exchange(body, true, task);
        // The last Alert with data in the reply decides the mode; with none, the requested mode
        // stands. The data must parse as an integer or parseInt throws.
        int mode = wanted;
        for (SyncCommand command : reply.getBody().getCommands()) {
            if (command instanceof AlertCommand && ((AlertCommand) command).getData() != null) {
                mode = Integer.parseInt(((AlertCommand) command).getData().trim());
            }
        }
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info(TAG, "sync mode wanted " + wanted + ", granted " + mode);
        }
        source.prepareSync(mode);

        // 2. the phone's changes
        List<SyncCommand> serverCommands = new ArrayList<SyncCommand>();
        int max = config.getMaxItemsPerMessage();
        boolean more = true;
        // stage survives across messages, so each message resumes where the last one stopped: 0
        // new, 1 updated, 2 deleted, 3 all read.
        int stage = 0;
        // With max 2, three new items and one updated item give: message 1 Add, Add; message 2
        // Add, Replace; message 3 an empty Sync with Final, because the loop only learns then that
        // nothing is left.
        while (more) {
            body = new StringBuilder();
            body.append("<Sync><CmdID>").append(nextCmdId()).append("</CmdID>")
                    .append(location("Target", config.getTargetUri())).append(location("Source", config.getSourceUri()));
            int count = 0;
            while (count < max) {
                ContactEntry entry = null;
                String cmd = null;
                // A slow sync sends every item as Replace and refresh-from-client sends every item
                // as Add; any other mode reads nothing, so a single empty Sync with Final goes
                // out.
                if (mode == BaseSyncSource.SLOW || mode == BaseSyncSource.REFRESH_FROM_CLIENT) {
                    entry = source.getNextItem();
                    cmd = mode == BaseSyncSource.SLOW ? "Replace" : "Add";
                } else if (mode == BaseSyncSource.TWO_WAY || mode == BaseSyncSource.ONE_WAY_FROM_CLIENT) {
                    // An exhausted list moves stage on within the same slot, so one message can
                    // mix Add, Replace and Delete commands.
                    while (stage < 3 && entry == null) {
                        if (stage == 0) {
                            entry = source.getNextNewItem();
                            cmd = "Add";
                        } else if (stage == 1) {
                            entry = source.getNextUpdatedItem();
                            cmd = "Replace";
                        } else {
                            entry = source.getNextDeletedItem();
                            cmd = "Delete";
                        }
                        if (entry == null) {
                            stage++;
                        }
                    }
                }
                // The first missing item ends both loops; the partly filled body is still sent.
                if (entry == null) {
                    more = false;
                    break;
                }
                appendItem(body, cmd, entry, config.getMimeType());
                count++;
            }
            body.append("</Sync>");
            // Final is set only on the message after which nothing is left to send. Statuses in
            // each reply are applied at once, while the server's commands are only collected.
            reply = exchange(body, !more, task);
            applyStatuses(source, reply);
            collectCommands(reply.getBody().getCommands(), serverCommands);
        }

        // 3. the cloud's changes, then statuses and the id map
        body = new StringBuilder();
        // Runs after all the phone's changes are sent, so the server's changes are written locally
        // last; the body filled here holds statuses and the Map.
        applyServerCommands(source, serverCommands, body, config);
        // Sent with Final even when the body is empty; its reply is only checked for a refused
        // header or Alert.
        exchange(body, true, task);
        if (source.getSyncMode() == BaseSyncSource.REFRESH_FROM_SERVER) {
            source.cleanup();
        }
        source.finish();
        // Cleared only when the session completes; a thrown exception leaves the agent in place.
        this.agent = null;
    }

    private int nextCmdId() {
        return ++this.cmdId;
    }

    /**
     * A Delete carries only the local id; Add and Replace also carry the MIME type and, when
     * present, the entry's bytes decoded with the platform charset and escaped as XML text.
     */
    private void appendItem(StringBuilder body, String cmd, ContactEntry entry, String mimeType) {
        body.append('<').append(cmd).append("><CmdID>").append(nextCmdId()).append("</CmdID>");
        if (!"Delete".equals(cmd)) {
            body.append("<Meta><Type>").append(mimeType).append("</Type></Meta>");
        }
        body.append("<Item>").append(location("Source", entry.getId()));
        if (!"Delete".equals(cmd) && entry.getData() != null) {
            body.append("<Data>").append(escape(new String(entry.getData(), Charset.defaultCharset()))).append("</Data>");
        }
        body.append("</Item></").append(cmd).append('>');
    }

    /**
     * The server's statuses for the items sent: accepted ones are cleared locally and counted as
     * changes in the cloud.
     */
    private void applyStatuses(BaseSyncSource source, SyncMessage reply) {
        List<String> updated = new ArrayList<String>();
        List<String> deleted = new ArrayList<String>();
        for (SyncStatus status : reply.getBody().getStatuses()) {
            String cmd = status.getCmd();
            int code = status.getData();
            if ("SyncHdr".equals(cmd) || "Alert".equals(cmd) || "Sync".equals(cmd) || "Map".equals(cmd)) {
                continue;
            }
            // Codes below 300, and 418, count as accepted; other refusals are logged and their
            // items are not passed to the source.
            if (code >= 300 && code != 418) {
                if (HiSyncLog.isLoggable(Log.WARN)) {
                    HiSyncLog.warn(TAG, cmd + " " + status.getSourceRefs() + " refused: " + code);
                }
                continue;
            }
            // Copied so the source gets its own list. Example: a Replace status with refs 5 and 7
            // and code 200 puts both into updated and calls onServerStatus twice.
            List<String> ids = new ArrayList<String>(status.getSourceRefs());
            ("Delete".equals(cmd) ? deleted : updated).addAll(ids);
            source.storeItems(cmd, ids);
            for (int i = 0; i < ids.size(); i++) {
                source.onServerStatus(0, cmd);
            }
        }
        if (!updated.isEmpty()) {
            source.onUpdateResults(updated);
        }
        if (!deleted.isEmpty()) {
            source.onDeleteResults(deleted);
        }
        source.setSyncMode(0);
    }

    /**
     * Recurses into SyncGroup so nested commands are flattened in order; only Add,
     * RecordingTransferState and Delete are kept, and any other command type is dropped.
     */
    private static void collectCommands(List<SyncCommand> commands, List<SyncCommand> out) {
        for (SyncCommand command : commands) {
            if (command instanceof SyncGroup) {
                collectCommands(((SyncGroup) command).getCommands(), out);
            } else if (command instanceof AddCommand || command instanceof RecordingTransferState || command instanceof DeleteCommand) {
                out.add(command);
            }
        }
    }

    /**
     * Writes the server's Add/Replace/Delete through the source and puts a status per item, then
     * the Map of the added items, into body.
     */
    private void applyServerCommands(BaseSyncSource source, List<SyncCommand> commands, StringBuilder body, ContactItem config) {
        // MapItems gather across all commands and go out in one Map after them.
        StringBuilder map = new StringBuilder();
        for (SyncCommand command : commands) {
            List<ContactEntry> entries = new ArrayList<ContactEntry>();
            List<String> refs = new ArrayList<String>();
            for (Item item : command.getItems()) {
                boolean delete = command instanceof DeleteCommand;
                // Delete and RecordingTransferState commands name the item by its Target LocURI,
                // Add by its Source LocURI; an item without one gets no entry and no status.
                String ref = delete || command instanceof RecordingTransferState
                        ? item.getTarget() != null ? item.getTarget().getLocUri() : null
                        : item.getSource() != null ? item.getSource().getLocUri() : null;
                if (ref == null) {
                    continue;
                }
                // refs and entries grow together, so index i in one matches index i in the other
                // in the loops below.
                refs.add(ref);
                ContactEntry entry = new ContactEntry(ref);
                if (item.getData() != null && item.getData().getValue() != null) {
                    entry.setData(item.getData().getValue().getBytes(Charset.defaultCharset()));
                }
                entries.add(entry);
            }
            String cmd;
            if (command instanceof AddCommand) {
                cmd = "Add";
                // Results are keyed by entry object, and ContactEntry has no equals, so only the
                // same objects match; an entry without a result gets status 500.
                Map<ContactEntry, Integer> results = source.processResults(entries, source.getSyncMode() == BaseSyncSource.REFRESH_FROM_SERVER);
                for (int i = 0; i < entries.size(); i++) {
                    ContactEntry entry = entries.get(i);
                    Integer code = results.get(entry);
                    int status = code == null ? 500 : code;
                    appendStatus(body, command.getCmdId(), cmd, refs.get(i), status);
                    if (status < 300) {
                        // The MapItem pairs the server's ref with the entry's id as it stands
                        // after processResults.
                        map.append("<MapItem>").append(location("Target", refs.get(i))).append(location("Source", entry.getId())).append("</MapItem>");
                        source.storeMapping(cmd, refs.get(i));
                        source.onServerStatus(1, cmd);
                    }
                }
            } else if (command instanceof RecordingTransferState) {
                cmd = "Replace";
                // RecordingTransferState is handled as Replace, and only exactly 200 counts as
                // applied, unlike Add and Delete where any code below 300 does.
                Map<ContactEntry, Integer> results = source.applyServerUpdates(entries);
                for (int i = 0; i < entries.size(); i++) {
                    Integer code = results.get(entries.get(i));
                    int status = code == null ? 500 : code;
                    appendStatus(body, command.getCmdId(), cmd, refs.get(i), status);
                    if (status == 200) {
                        source.storeMapping(cmd, refs.get(i));
                        source.onServerStatus(1, cmd);
                    }
                }
            } else {
                cmd = "Delete";
                // Delete results are keyed by the ref string instead of by entry.
                Map<String, Integer> results = source.mapLocalIds(refs);
                for (String ref : refs) {
                    Integer code = results.get(ref);
                    int status = code == null ? 500 : code;
                    appendStatus(body, command.getCmdId(), cmd, ref, status);
                    if (status < 300) {
                        source.storeMapping(cmd, ref);
                        source.onServerStatus(1, cmd);
                    }
                }
            }
            // Checked after each command, so a cancel leaves earlier commands written and later
            // ones not, and no status message is sent.
            checkCanceled(source);
        }
        source.setSyncMode(1);
        if (map.length() > 0) {
            body.append("<Map><CmdID>").append(nextCmdId()).append("</CmdID>")
                    .append(location("Target", config.getTargetUri())).append(location("Source", config.getSourceUri()))
                    .append(map).append("</Map>");
        }
    }

    /**
     * MsgRef is the number of the last message this worker sent; the ref is escaped and the code
     * is written as a number.
     */
    private void appendStatus(StringBuilder body, int cmdRef, String cmd, String ref, int code) {
        body.append("<Status><CmdID>").append(nextCmdId()).append("</CmdID><MsgRef>").append(this.msgId)
                .append("</MsgRef><CmdRef>").append(cmdRef).append("</CmdRef><Cmd>").append(cmd)
                .append("</Cmd><TargetRef>").append(escape(ref)).append("</TargetRef><Data>").append(code).append("</Data></Status>");
    }

    /**
     * Sends one message and reads the reply. The header status must be 2xx (401/407 end the sync
     * as an authentication error), as must an Alert status.
     */
    private SyncMessage exchange(StringBuilder body, boolean fin, SyncTask task) {
        checkCanceled(task);
        String message = buildMessage(body, fin);
        SyncMessage reply;
        try {
            InputStream in = this.agent.send(message);
            reply = new SyncMLParser().parse(in);
        } catch (com.huawei.android.ds.sync.transport.error.SyncException e) {
            // After a failure, a cancel is reported as 411 in preference to the transport's code.
            checkCanceled(task);
            throw new SyncException(e.getErrorCode(), e.getMessage(), e);
        } catch (SyncException e) {
            throw e;
        } catch (RuntimeException e) {
            checkCanceled(task);
            throw new SyncException(404, e.toString(), e);
        }
        if (reply == null || reply.getBody() == null) {
            throw new SyncException(400, "SyncML response not readable");
        }
        // Only header and Alert refusals end the sync here; item refusals are left to
        // applyStatuses.
        for (SyncStatus status : reply.getBody().getStatuses()) {
            if (("SyncHdr".equals(status.getCmd()) || "Alert".equals(status.getCmd())) && status.getData() >= 300) {
                throw new SyncException(status.getData(), status.getCmd() + " refused by server");
            }
        }
        // A RespURI moves later messages of this session to that address, while the Target in the
        // header still names the original url.
        if (reply.getHeader() != null && reply.getHeader().getRespUri() != null) {
            this.agent.setRequestUrl(reply.getHeader().getRespUri());
        }
        return reply;
    }

    private void checkCanceled(SyncTask task) {
        if (this.canceled || task.isCanceled()) {
            throw new SyncException(411, "sync is canceled");
        }
    }

    private String buildMessage(StringBuilder body, boolean fin) {
        BaseSyncRequest.DeviceMeta meta = this.request.getDeviceMeta();
        // The credentials are the auth account and service token joined by a colon, sent Base64
        // encoded without line wrapping as basic auth.
        String auth = this.device.getAuthAccount() + ":" + this.device.getServiceToken();
        StringBuilder sb = new StringBuilder(256 + body.length());
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SyncML><SyncHdr><VerDTD>1.2</VerDTD><VerProto>SyncML/1.2</VerProto><SessionID>")
                .append(this.sessionId).append("</SessionID><MsgID>").append(++this.msgId).append("</MsgID>")
                .append(location("Target", this.url))
                .append("<Source><LocURI>").append(escape(BaseSyncRequest.getDeviceId())).append("</LocURI><LocName>")
                .append(escape(this.request.getDeviceName())).append("</LocName></Source>")
                .append("<Cred><Meta><Type>syncml:auth-basic</Type><Format>b64</Format></Meta><Data>")
                .append(Base64.encodeToString(auth.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP)).append("</Data></Cred>")
                .append("<Meta><Mod>").append(escape(this.request.getPhoneType())).append("</Mod><DevInf>")
                .append(escape(meta.getDeviceInfo())).append("</DevInf><SwV>").append(escape(meta.getVersion()))
                .append("</SwV></Meta></SyncHdr><SyncBody>").append(body);
        if (fin) {
            sb.append("<Final/>");
        }
        return sb.append("</SyncBody></SyncML>").toString();
    }

    private static String location(String tag, String uri) {
        return "<" + tag + "><LocURI>" + escape(uri) + "</LocURI></" + tag + ">";
    }

    /**
     * Only element content is escaped, so quotes are left as they are. The ampersand is replaced
     * first so the entities added next are not escaped again: a<b&c becomes a&lt;b&amp;c.
     */
    private static String escape(String text) {
        // Null becomes an empty string, so a missing value yields an empty element rather than the
        // text null.
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
