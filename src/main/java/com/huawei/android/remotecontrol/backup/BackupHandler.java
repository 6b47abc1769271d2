/*
 * Processes the backup-status messages posted by BackupCallback, one at a time on the handler's
 * thread, and updates BackupCommand's shared state from them. The message's what field selects the
 * action: 38 starts the backup, 28 selects or creates the current item's record, 0 counts a
 * success for a known item, and 46 and 48 drive the retry counter. Code 4 finishes with the
 * collected per-item counts, and every other listed code ends the command with that code as the
 * result. Each ending path sends its result, then unregisters the callback and unbinds, skipping
 * both when service is null; unlisted codes are ignored.
 */
package com.huawei.android.remotecontrol.backup;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.android.remotecontrol.util.LogUtils;

final class BackupHandler extends Handler {
    final BackupCommand command;

    BackupHandler(BackupCommand command) {
        super();
        this.command = command;
    }

    public final void handleMessage(Message message) {
        super.handleMessage(message);
        String itemName;
        // arg1, arg2 and obj carry statusCode, extraCode and itemName as packed by
        // BackupCallback's obtainMessage call. obj is cast to String, so only a string or null may
        // be posted.
        int statusCode = message.arg1;
        int extraCode = message.arg2;
        itemName = (String)message.obj;
        switch (message.what) {
        // The backup starts only when status is 0. A failed call sends result 1, then unregisters
        // and unbinds.
        case 38:
            // With any other status this message does nothing: no result is sent and the service
            // stays bound.
            if (statusCode == 0) {
                LogUtils.logDebug(LogUtils.getCallerInfo(), "do Backup");
                try {
                    // objects[0] equal to "all" picks backupAll; otherwise backupItems gets the
                    // whole objects array. Both ask the service for its backup target and name the
                    // backup with buildBackupName.
                    if ("all".equals(command.objects[0])) {
                        LogUtils.logDebug(LogUtils.getCallerInfo(), "do backup all");
                        command.service.backupAll(command.service.getBackupTarget(),
                                BackupCommand.buildBackupName());
                    }
                    else {
                        command.service.backupItems(command.service.getBackupTarget(),
                                BackupCommand.buildBackupName(), command.objects);
                    }
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.getCallerInfo(), "doBackup failed");
                    command.result = 1;
                    command.sendResultAsync();
                    // When the service is already gone, the cleanup is skipped and result 1 is the
                    // only effect.
                    if (command.service != null) {
                        // Unregistering and unbinding sit in separate try blocks, so a failed
                        // unregister still lets the unbind run. unbindService throws
                        // IllegalArgumentException for a connection that is no longer bound, and
                        // that is only logged.
                        try {
                            command.service.unregisterCallback(command.callback);
                        } catch (RemoteException re) {
                            LogUtils.logError(LogUtils.getCallerInfo(), "unbindToService RemoteException");
                        }
                        try {
                            command.context.unbindService(command.connection);
                        } catch (IllegalArgumentException iae) {
                            LogUtils.logError(LogUtils.getCallerInfo(),
                                    "unbindToService IllegalArgumentException");
                        }
                    }
                }
            }
            break;
        case 28:
            // A non-empty name picks that item's record, creating it on first sight. For example,
            // 28 for a, then b, then a leaves two entries, with currentItem pointing back at a's
            // record.
            if ((itemName != null) && (!"".equals(itemName))) {
                if (!command.itemMap.containsKey(itemName)) {
                    LogUtils.logDebug(LogUtils.getCallerInfo(), "itemName = " + itemName);
                    command.currentItem = new ItemResult();
                    command.itemMap.put(itemName, command.currentItem);
                }
                else {
                    command.currentItem = command.itemMap.get(itemName);
                }
            }
            // A null or empty name keeps the previously current record and writes the new codes
            // into it, together with that null or empty name; if no record is current, nothing is
            // stored.
            if (command.currentItem != null) {
                command.currentItem.setItemName(itemName);
                command.currentItem.setStatusCode(statusCode);
                command.currentItem.setExtraCode(extraCode);
            }
            break;
        case 46:
        case 48:
            LogUtils.logDebug(LogUtils.getCallerInfo(), "Enter to upload again");
            // Codes 46 and 48 share this counter. Messages one and two are retried; the third
            // reaches the limit and ends the command.
            command.retryCount++;
            if (3 <= command.retryCount) {
                LogUtils.logError(LogUtils.getCallerInfo(), "retry 3 times, failed");
                try {
                    if (command.retryCallback != null) {
                        // At the limit the client is told 1 instead of the 2 sent for a retry, but
                        // only if a retry callback exists.
                        command.retryCallback.notifyRetry(1);
                    }
                } catch (RemoteException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(),
                            "cancel retry callback error RemoteException");
                }

                // Result 46 is reported for both 46 and 48, followed by the same release of the
                // service as the other ending paths.
                command.result = 46;
                command.sendResultAsync();
                if (command.service != null) {
                    try {
                        LogUtils.logDebug(LogUtils.getCallerInfo(), "mService unregisterCallback");
                        command.service.unregisterCallback(command.callback);
                    } catch (RemoteException e) {
                        LogUtils
                                .logError(LogUtils.getCallerInfo(), "unbindToService RemoteException");
                    }
                    try {
                        command.context.unbindService(command.connection);
                    } catch (IllegalArgumentException e) {
                        LogUtils.logError(LogUtils.getCallerInfo(),
                                "unbindToService IllegalArgumentException");
                    }
                }
            }
            else {
                LogUtils.logDebug(LogUtils.getCallerInfo(), "retry time " + command.retryCount);
                try {
                    // Below the limit the client is notified with 2 when a callback exists.
                    // Without one, result 46 is sent and the service is released.
                    if (command.retryCallback != null) {
                        command.retryCallback.notifyRetry(2);
                    }
                    else if (command.service != null) {
                        command.result = 46;
                        command.sendResultAsync();
                        try {
                            LogUtils.logDebug(LogUtils.getCallerInfo(), "mService unregisterCallback");
                            command.service.unregisterCallback(command.callback);
                        } catch (RemoteException e) {
                            LogUtils.logError(LogUtils.getCallerInfo(),
                                    "unbindToService RemoteException");
                        }
                        try {
                            command.context.unbindService(command.connection);
                        } catch (IllegalArgumentException e) {
                            LogUtils.logError(LogUtils.getCallerInfo(),
                                    "unbindToService IllegalArgumentException");
                        }
                    }
                } catch (RemoteException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(),
                            "handler retry callback error RemoteException");
                }
            }
            break;
        case 39:
            // Code 39 and codes 58 to 64, 11 and 15 all end the same way: the what code itself
            // becomes the result, it is sent, and the service is released.
            command.result = 39;
            command.sendResultAsync();
            if (command.service != null) {
                try {
                    LogUtils.logDebug(LogUtils.getCallerInfo(), "mService unregisterCallback");
                    command.service.unregisterCallback(command.callback);
                } catch (RemoteException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(), "unbindToService RemoteException");
                }
                try {
                    command.context.unbindService(command.connection);
                } catch (IllegalArgumentException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(),
                            "unbindToService IllegalArgumentException");
                }
            }
            break;
        case 4:
            // The counts must be encased before sendResultAsync so that the result carries them;
            // items seen only through code 28 appear with a count of 0.
            command.encaseBackupInfo(command.itemMap);
            command.result = 0;
            command.sendResultAsync();
            if (command.service != null) {
                try {
                    LogUtils.logDebug(LogUtils.getCallerInfo(), "mService unregisterCallback");
                    command.service.unregisterCallback(command.callback);
                } catch (RemoteException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(), "unbindToService RemoteException");
                }
                try {
                    command.context.unbindService(command.connection);
                } catch (IllegalArgumentException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(),
                            "unbindToService IllegalArgumentException");
                }
            }

            break;
        case 0:
            // Only names already recorded through code 28 count. currentItem is overwritten even
            // for an unknown name, which sets it to null, so a later code 28 with an empty name
            // then stores nothing. For example, three 0 messages for a give a count of 3.
            if ((itemName != null) && (!"".equals(itemName))) {
                command.currentItem = command.itemMap.get(itemName);
                if (command.currentItem != null) {
                    command.currentItem.recordSuccess();
                }
            }
            break;
        case 58:
            // Reports 58 and releases the service, the same way as code 39.
            command.result = 58;
            command.sendResultAsync();
            if (command.service != null) {
                try {
                    LogUtils.logDebug(LogUtils.getCallerInfo(), "mService unregisterCallback");
                    command.service.unregisterCallback(command.callback);
                } catch (RemoteException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(), "unbindToService RemoteException");
                }
                try {
                    command.context.unbindService(command.connection);
                } catch (IllegalArgumentException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(),
                            "unbindToService IllegalArgumentException");
                }
            }
            break;
        case 59:
            // Reports 59 and releases the service, the same way as code 39.
            command.result = 59;
            command.sendResultAsync();
            if (command.service != null) {
                try {
                    LogUtils.logDebug(LogUtils.getCallerInfo(), "mService unregisterCallback");
                    command.service.unregisterCallback(command.callback);
                } catch (RemoteException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(), "unbindToService RemoteException");
                }
                try {
                    command.context.unbindService(command.connection);
                } catch (IllegalArgumentException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(),
                            "unbindToService IllegalArgumentException");
                }
            }
            break;
        case 60:
            // Reports 60 and releases the service, the same way as code 39.
            command.result = 60;
            command.sendResultAsync();
            if (command.service != null) {
                try {
                    LogUtils.logDebug(LogUtils.getCallerInfo(), "mService unregisterCallback");
                    command.service.unregisterCallback(command.callback);
                } catch (RemoteException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(), "unbindToService RemoteException");
                }
                try {
                    command.context.unbindService(command.connection);
                } catch (IllegalArgumentException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(),
                            "unbindToService IllegalArgumentException");
                }
            }
            break;
        case 61:
            // Reports 61 and releases the service, the same way as code 39.
            command.result = 61;
            command.sendResultAsync();
            if (command.service != null) {
                try {
                    LogUtils.logDebug(LogUtils.getCallerInfo(), "mService unregisterCallback");
                    command.service.unregisterCallback(command.callback);
                } catch (RemoteException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(), "unbindToService RemoteException");
                }
                try {
                    command.context.unbindService(command.connection);
                } catch (IllegalArgumentException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(),
                            "unbindToService IllegalArgumentException");
                }
            }
            break;
        case 62:
            // Reports 62 and releases the service, the same way as code 39.
            command.result = 62;
            command.sendResultAsync();
            if (command.service != null) {
                try {
                    LogUtils.logDebug(LogUtils.getCallerInfo(), "mService unregisterCallback");
                    command.service.unregisterCallback(command.callback);
                } catch (RemoteException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(), "unbindToService RemoteException");
                }
                try {
                    command.context.unbindService(command.connection);
                } catch (IllegalArgumentException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(),
                            "unbindToService IllegalArgumentException");
                }
            }
            break;
        case 11:
            // Reports 11 here as well, the same code execute uses when binding fails.
            command.result = 11;
            command.sendResultAsync();
            if (command.service != null) {
                try {
                    LogUtils.logDebug(LogUtils.getCallerInfo(), "mService unregisterCallback");
                    command.service.unregisterCallback(command.callback);
                } catch (RemoteException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(), "unbindToService RemoteException");
                }
                try {
                    command.context.unbindService(command.connection);
                } catch (IllegalArgumentException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(),
                            "unbindToService IllegalArgumentException");
                }
            }
            break;
        case 15:
            // Reports 15 and releases the service, the same way as code 39.
            command.result = 15;
            command.sendResultAsync();
            if (command.service != null) {
                try {
                    LogUtils.logDebug(LogUtils.getCallerInfo(), "mService unregisterCallback");
                    command.service.unregisterCallback(command.callback);
                } catch (RemoteException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(), "unbindToService RemoteException");
                }
                try {
                    command.context.unbindService(command.connection);
                } catch (IllegalArgumentException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(),
                            "unbindToService IllegalArgumentException");
                }
            }
            break;
        case 63:
            // Reports 63 and releases the service, the same way as code 39.
            command.result = 63;
            command.sendResultAsync();
            if (command.service != null) {
                try {
                    LogUtils.logDebug(LogUtils.getCallerInfo(), "mService unregisterCallback");
                    command.service.unregisterCallback(command.callback);
                } catch (RemoteException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(), "unbindToService RemoteException");
                }
                try {
                    command.context.unbindService(command.connection);
                } catch (IllegalArgumentException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(),
                            "unbindToService IllegalArgumentException");
                }
            }
            break;
        case 64:
            // Reports 64 and releases the service, the same way as code 39.
            command.result = 64;
            command.sendResultAsync();
            if (command.service != null) {
                try {
                    LogUtils.logDebug(LogUtils.getCallerInfo(), "mService unregisterCallback");
                    command.service.unregisterCallback(command.callback);
                } catch (RemoteException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(), "unbindToService RemoteException");
                }
                try {
                    command.context.unbindService(command.connection);
                } catch (IllegalArgumentException e) {
                    LogUtils.logError(LogUtils.getCallerInfo(),
                            "unbindToService IllegalArgumentException");
                }
            }
            break;
        // Any other what code leaves the command's state untouched.
        default:
            break;
        }
    }
}
