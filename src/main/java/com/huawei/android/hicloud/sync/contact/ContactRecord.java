/*
 * Holds one contact as a mutable record: sync state (source id, account type, revision, delete
 * flag, versions and three flags), single name and organisation strings, and many value lists. The
 * first block of lists is created lazily by each add method, so those getters return null until a
 * value is added. The later block is created with the record. compareTo casts its argument and
 * delegates to compareContacts, which compares nine groups of fields in turn and returns at the
 * first difference. Comparing sorts the lists and inner arrays it reads in place, so their stored
 * order changes as a side effect.
 */
package com.huawei.android.hicloud.sync.contact;

import com.huawei.android.hicloud.sync.util.SyncStringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Comparable is raw, so compareTo receives Object and casts it; sorting a collection that also
 * holds another type throws ClassCastException.
 */
public final class ContactRecord implements Comparable {
  
    /**
     * A null argument passes the cast but throws NullPointerException when compareContacts reads
     * its fields.
     */
    @Override
    public final int compareTo(Object obj) {
        return compareContacts((ContactRecord) obj);
    }

    /**
     * Null after the no-argument constructor; filled by the four-argument constructor or by
     * setSourceId.
     */
    private String sourceId;
    /**
     * Null unless the four-argument constructor supplies it.
     */
    private String accountType;
    /**
     * Empty after construction; it is joined last, after uid, in the final comparison stage.
     */
    private String revision;
    /**
     * 0 means not deleted; isDeleted treats any other value, such as 1 or -1, as deleted.
     */
    private int deleteFlag;
    /**
     * Starts true; clearPending is the only writer and can only set it to false.
     */
    private boolean pending;
    /**
     * Starts false; markSynced only sets it to true, and nothing in this class resets it.
     */
    private boolean synced;
    /**
     * Starts false; lock only sets it to true, and nothing in this class resets it.
     */
    private boolean locked;
    /**
     * Both versions start at 0, change only through their setters and take no part in comparison.
     */
    private int sourceVersion;
    private int targetVersion;

    /**
     * Single prefix, set by the four-argument constructor or setPrefix; compareContacts does not
     * read it, while the prefixNames list is compared in stage seven.
     */
    private String prefix;
    /**
     * familyName, middleName, givenName, nameSuffix and nickname are joined in this order, trimmed
     * and compared as the first stage; a null one joins as the text "null".
     */
    private String familyName;
    private String middleName;
    private String givenName;
    private String nameSuffix;
    private String nickname;
    /**
     * Second comparison stage, trimmed; it must be non-null because compareContacts calls trim on
     * it directly.
     */
    private String sortKey;
    /**
     * The three phonetic strings join the final stage with organization, department, note, uid and
     * revision; they are separate from the phonetic name lists.
     */
    private String phoneticFamily;
    private String phoneticGiven;
    private String phoneticMiddle;
    /**
     * Reached through getPhoneticNames and addPhoneticName and compared in stage three. The
     * similarly named phoneticNames field below is reached through getPhoneticNameValues and
     * compared in stage five.
     */
    private ArrayList<String> phoneticNameList;
    private ArrayList<String> phoneNumbers;
    private ArrayList<String> phoneLabels;
    private ArrayList<String> emailAddresses;
    private ArrayList<String> imAddresses;
    private ArrayList<String> urls;
    /**
     * Each entry is a {label, number} array. Stage three sorts each pair in place, so {"work",
     * "123"} is stored as {"123", "work"} after a comparison.
     */
    private ArrayList<String[]> labeledNumbers;
    /**
     * List counterpart of the single nickname string; addNickname fills only this list, and
     * setNickname changes only the string.
     */
    private ArrayList<String> nicknames;

    private ArrayList<String> phoneticNames;
    private ArrayList<String> roles;
    private ArrayList<String> categories;
    /**
     * Pairs from addLabeledEmail, also returned by getCustomEmails; compareContacts does not read
     * this list.
     */
    private ArrayList<String[]> labeledEmails;
    /**
     * Single strings compared in the last stage; addDepartment writes to the separate departments
     * list, which no comparison stage reads.
     */
    private String organization;
    private String department;
    /**
     * emailArrays, phoneArrays and addressArrays keep each array exactly as passed. Stage six
     * sorts those arrays in place, which a caller that kept a reference also sees.
     */
    private ArrayList<String[]> emailArrays;
    private ArrayList<String[]> phoneArrays;
    private ArrayList<String[]> addressArrays;
    /**
     * One single-key map per addCustomField call, so adding the same key twice yields two entries
     * instead of a replacement.
     */
    private ArrayList<Map<String, String[]>> customFields;
    /**
     * Single note set by setNote and compared in the last stage; addNote appends to notesList
     * instead, and notesList is not compared.
     */
    private String note;
    private ArrayList<String> titles;
    private ArrayList<String> suffixes;
    private ArrayList<String> prefixNames;
    private ArrayList<String> middleNames;
    private ArrayList<String> familyNames;
    private ArrayList<String> givenNames;
    private ArrayList<String> sortKeys;
    private ArrayList<String> phoneticGivenNames;
    private ArrayList<String> phoneticFamilyNames;
    /**
     * Empty after construction; compared in the last stage just before revision.
     */
    private String uid;
    /**
     * Null until setHash, which stores a clone; not part of comparison.
     */
    private byte[] hash;
    /**
     * Compared in stage four, after events, dates and ims.
     */
    private ArrayList<String> groups;
    private ArrayList<String> phoneticMiddleNames;
    private ArrayList<String> voipNames;
    private ArrayList<String[]> imPairs;
    private ArrayList<String> departments;
    private ArrayList<String> titleNames;
    /**
     * {type, value} arrays from addEventPair; stage five sorts each pair in place.
     */
    private ArrayList<String[]> eventPairs;
    /**
     * The lists from ringtones through relationPairs are not read by compareContacts, so they
     * neither affect ordering nor get re-sorted.
     */
    private ArrayList<String> ringtones;
    private ArrayList<String> photos;
    private ArrayList<String> notesList;
    private ArrayList<String> groupNames;
    private ArrayList<String> sipNames;
    private ArrayList<String> extras;
    private ArrayList<String> externalIds;
    private ArrayList<String> keywords;
    private ArrayList<String> urlNames;
    private ArrayList<String> locations;
    private ArrayList<String> birthdays;
    private ArrayList<String> anniversaries;
    private ArrayList<String> emailNames;
    private ArrayList<String> imNames;
    private ArrayList<String[]> relationPairs;

    /**
     * Created lazily like the lists above. relations and websites feed stage three, events, dates
     * and ims feed stage four, and addresses feeds stage five.
     */
    private ArrayList<String> relations;
    private ArrayList<String> websites;
    private ArrayList<String> events;
    private ArrayList<String> dates;
    private ArrayList<String> ims;
    private ArrayList<String> addresses;

    /**
     * Gives the name, sort key, phonetic, organisation, note, uid and revision strings an empty
     * value so that compareContacts can concatenate and trim them without null checks. sourceId,
     * accountType, hash, title and birthday stay null, and deleteFlag stays 0.
     */
    public ContactRecord() {
        this.pending = true;
        this.synced = false;
        this.locked = false;
        this.sourceVersion = 0;
        this.targetVersion = 0;

        this.prefix = "";
        this.familyName = "";
        this.middleName = "";
        this.givenName = "";
        this.nameSuffix = "";
        this.nickname = "";
        this.sortKey = "";
        this.phoneticFamily = "";
        this.phoneticGiven = "";
        this.phoneticMiddle = "";
        this.organization = "";
        this.department = "";
        this.note = "";
        this.uid = "";
        this.revision = "";
    }

    /**
     * Runs the default constructor first so the remaining fields keep those defaults, then stores
     * the four arguments as given, including a null prefix.
     */
    public ContactRecord(String accountType, String prefix,
            String sourceId, int deleteFlag) {
        this();
        this.accountType = accountType;
        this.prefix = prefix;
        this.sourceId = sourceId;
        this.deleteFlag = deleteFlag;
    }

    public final String getRevision() {
        return this.revision;
    }

    public final void setRevision(String value) {
        this.revision = value;
    }

    public final boolean isSynced() {
        return this.synced;
    }

    public final void markSynced() {
        this.synced = true;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void lock() {
        this.locked = true;
    }

    public final void clearPending() {
        this.pending = false;
    }

    public final boolean isDeleted() {
        return this.deleteFlag != 0;
    }

    public final String getFamilyName() {
        return this.familyName;
    }

    public final void setFamilyName(String value) {
        this.familyName = value;
    }

    public final String getMiddleName() {
        return this.middleName;
    }

    public final void setMiddleName(String value) {
        this.middleName = value;
    }

    public final String getGivenName() {
        return this.givenName;
    }

    public final void setGivenName(String value) {
        this.givenName = value;
    }

    public final String getNameSuffix() {
        return this.nameSuffix;
    }

    public final void setNameSuffix(String value) {
        this.nameSuffix = value;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final void setNickname(String value) {
        this.nickname = value;
    }

    public final String getSortKey() {
        return this.sortKey;
    }

    public final void setSortKey(String value) {
        this.sortKey = value;
    }

    public final String getPhoneticFamily() {
        return this.phoneticFamily;
    }

    public final void setPhoneticFamily(String value) {
        this.phoneticFamily = value;
    }

    public final String getPhoneticGiven() {
        return this.phoneticGiven;
    }

    public final void setPhoneticGiven(String value) {
        this.phoneticGiven = value;
    }

    public final String getPhoneticMiddle() {
        return this.phoneticMiddle;
    }

    public final void setPhoneticMiddle(String value) {
        this.phoneticMiddle = value;
    }

    /**
     * Returns the live list, or null before the first addPhoneticName; a comparison may have
     * re-sorted it.
     */
    public final ArrayList<String> getPhoneticNames() {
        return this.phoneticNameList;
    }

    public final void addPhoneticName(String value) {
        // Creates the list on the first call only; duplicates and null values are appended as
        // given, and the other lazy add methods follow the same pattern.
        if (this.phoneticNameList == null) {
            this.phoneticNameList = new ArrayList<String>();
        }
        this.phoneticNameList.add(value);
    }

    public final ArrayList<String> getPhoneNumbers() {
        return this.phoneNumbers;
    }

    /**
     * Feeds stage three of compareContacts together with the other contact-point lists.
     */
    public final void addPhoneNumber(String value) {
        if (this.phoneNumbers == null) {
            this.phoneNumbers = new ArrayList<String>();
        }
        this.phoneNumbers.add(value);
    }

    public final ArrayList<String> getPhoneLabels() {
        return this.phoneLabels;
    }

    public final void addPhoneLabel(String value) {
        if (this.phoneLabels == null) {
            this.phoneLabels = new ArrayList<String>();
        }
        this.phoneLabels.add(value);
    }

    public final ArrayList<String> getEmailAddresses() {
        return this.emailAddresses;
    }

    public final void addEmailAddress(String value) {
        if (this.emailAddresses == null) {
            this.emailAddresses = new ArrayList<String>();
        }
        this.emailAddresses.add(value);
    }

    public final ArrayList<String> getImAddresses() {
        return this.imAddresses;
    }

    public final void addImAddress(String value) {
        if (this.imAddresses == null) {
            this.imAddresses = new ArrayList<String>();
        }
        this.imAddresses.add(value);
    }

    public final ArrayList<String> getUrls() {
        return this.urls;
    }

    public final void addUrl(String value) {
        if (this.urls == null) {
            this.urls = new ArrayList<String>();
        }
        this.urls.add(value);
    }

    public final ArrayList<String[]> getLabeledNumbers() {
        return this.labeledNumbers;
    }

    /**
     * Wraps the arguments in a new array, so each call adds an independent pair even when a label
     * repeats.
     */
    public final void addLabeledNumber(String label, String number) {
        if (this.labeledNumbers == null) {
            this.labeledNumbers = new ArrayList<String[]>();
        }
        this.labeledNumbers.add(new String[] {
                label, number
        });
    }

    public final void addNickname(String value) {
        if (this.nicknames == null) {
            this.nicknames = new ArrayList<String>();
        }
        this.nicknames.add(value);
    }

    public final ArrayList<String> getNicknames() {
        return this.nicknames;
    }

    /**
     * Fills the relations list, which stage three compares; it is unrelated to addRelation1
     * through addRelation14 and to addRelationPair.
     */
    public final void addRelation(String value) {
        if (this.relations == null) {
            this.relations = new ArrayList<String>();
        }
        this.relations.add(value);
    }

    public final ArrayList<String> getWebsites() {
        return this.websites;
    }

    public final void addWebsite(String value) {
        if (this.websites == null) {
            this.websites = new ArrayList<String>();
        }
        this.websites.add(value);
    }

    public final ArrayList<String> getRelations() {
        return this.relations;
    }

    public final ArrayList<String> getEvents() {
        return this.events;
    }

    public final void addEvent(String value) {
        if (this.events == null) {
            this.events = new ArrayList<String>();
        }
        this.events.add(value);
    }

    public final ArrayList<String> getDates() {
        return this.dates;
    }

    public final void addDate(String value) {
        if (this.dates == null) {
            this.dates = new ArrayList<String>();
        }
        this.dates.add(value);
    }

    public final ArrayList<String> getIms() {
        return this.ims;
    }

    public final void addIm(String value) {
        if (this.ims == null) {
            this.ims = new ArrayList<String>();
        }
        this.ims.add(value);
    }

    public final ArrayList<String> getAddresses() {
        return this.addresses;
    }

    public final void addAddress(String value) {
        if (this.addresses == null) {
            this.addresses = new ArrayList<String>();
        }
        this.addresses.add(value);
    }

    /**
     * Returns phoneticNames, the stage five list, not the stage three list behind
     * getPhoneticNames.
     */
    public final ArrayList<String> getPhoneticNameValues() {
        return this.phoneticNames;
    }

    public final void addPhoneticNameValue(String value) {
        if (this.phoneticNames == null) {
            this.phoneticNames = new ArrayList<String>();
        }
        this.phoneticNames.add(value);
    }

    public final ArrayList<String> getRoles() {
        return this.roles;
    }

    public final void addRole(String value) {
        if (this.roles == null) {
            this.roles = new ArrayList<String>();
        }
        this.roles.add(value);
    }

    public final ArrayList<String> getCategories() {
        return this.categories;
    }

    public final void addCategory(String value) {
        if (this.categories == null) {
            this.categories = new ArrayList<String>();
        }
        this.categories.add(value);
    }

    public final ArrayList<String[]> getLabeledEmails() {
        return this.labeledEmails;
    }

    /**
     * Stores the two arguments as one pair, sourceId first and then accountType. The parameters
     * shadow the fields of the same names, so the record's own sourceId and accountType stay
     * unchanged.
     */
    public final void addLabeledEmail(String sourceId, String accountType) {
        if (this.labeledEmails == null) {
            this.labeledEmails = new ArrayList<String[]>();
        }
        this.labeledEmails.add(new String[] {
                sourceId, accountType
        });
    }

    public final String getOrganization() {
        return this.organization;
    }

    public final void setOrganization(String value) {
        this.organization = value;
    }

    public final String getDepartment() {
        return this.department;
    }

    public final void setDepartment(String value) {
        this.department = value;
    }

    public final ArrayList<String[]> getEmailArrays() {
        return this.emailArrays;
    }

    public final void addEmailArray(String[] values) {
        if (this.emailArrays == null) {
            this.emailArrays = new ArrayList<String[]>();
        }
        this.emailArrays.add(values);
    }

    public final ArrayList<String[]> getPhoneArrays() {
        return this.phoneArrays;
    }

    public final void addPhoneArray(String[] values) {
        if (this.phoneArrays == null) {
            this.phoneArrays = new ArrayList<String[]>();
        }
        this.phoneArrays.add(values);
    }

    public final ArrayList<String[]> getAddressArrays() {
        return this.addressArrays;
    }

    public final void addAddressArray(String[] values) {
        if (this.addressArrays == null) {
            this.addressArrays = new ArrayList<String[]>();
        }
        this.addressArrays.add(values);
    }

    public final ArrayList<Map<String, String[]>> getCustomFields() {
        return this.customFields;
    }

    /**
     * Wraps key and value in a fresh one-entry HashMap. The value array is not copied, and stage
     * six sorts it in place while ignoring the key.
     */
    public final void addCustomField(String key, String[] value) {
        if (this.customFields == null) {
            this.customFields = new ArrayList<Map<String, String[]>>();
        }
        Map<String, String[]> map = new HashMap<String, String[]>();
        map.put(key, value);
        this.customFields.add(map);
    }

    public final String getNote() {
        return this.note;
    }

    public final void setNote(String value) {
        this.note = value;
    }

    /**
     * titles, suffixes and prefixNames together form comparison stage seven.
     */
    public final ArrayList<String> getTitles() {
        return this.titles;
    }

    public final void addTitle(String value) {
        if (this.titles == null) {
            this.titles = new ArrayList<String>();
        }
        this.titles.add(value);
    }

    public final ArrayList<String> getSuffixes() {
        return this.suffixes;
    }

    public final void addSuffix(String value) {
        if (this.suffixes == null) {
            this.suffixes = new ArrayList<String>();
        }
        this.suffixes.add(value);
    }

    public final ArrayList<String> getPrefixNames() {
        return this.prefixNames;
    }

    public final void addPrefixName(String value) {
        if (this.prefixNames == null) {
            this.prefixNames = new ArrayList<String>();
        }
        this.prefixNames.add(value);
    }

    public final ArrayList<String> getMiddleNames() {
        return this.middleNames;
    }

    /**
     * middleNames, familyNames, givenNames, sortKeys, the three phonetic name lists, voipNames and
     * imPairs make up comparison stage eight.
     */
    public final void addMiddleName(String value) {
        if (this.middleNames == null) {
            this.middleNames = new ArrayList<String>();
        }
        this.middleNames.add(value);
    }

    public final ArrayList<String> getFamilyNames() {
        return this.familyNames;
    }

    /**
     * Appends to the familyNames list only; the single familyName used by stage one is set through
     * setFamilyName.
     */
    public final void addFamilyName(String value) {
        if (this.familyNames == null) {
            this.familyNames = new ArrayList<String>();
        }
        this.familyNames.add(value);
    }

    public final ArrayList<String> getGivenNames() {
        return this.givenNames;
    }

    public final void addGivenName(String value) {
        if (this.givenNames == null) {
            this.givenNames = new ArrayList<String>();
        }
        this.givenNames.add(value);
    }

    public final ArrayList<String> getSortKeys() {
        return this.sortKeys;
    }

    public final void addSortKey(String value) {
        if (this.sortKeys == null) {
            this.sortKeys = new ArrayList<String>();
        }
        this.sortKeys.add(value);
    }

    public final ArrayList<String> getPhoneticGivenNames() {
        return this.phoneticGivenNames;
    }

    public final void addPhoneticGivenName(String value) {
        if (this.phoneticGivenNames == null) {
            this.phoneticGivenNames = new ArrayList<String>();
        }
        this.phoneticGivenNames.add(value);
    }

    public final ArrayList<String> getPhoneticFamilyNames() {
        return this.phoneticFamilyNames;
    }

    public final void addPhoneticFamilyName(String value) {
        if (this.phoneticFamilyNames == null) {
            this.phoneticFamilyNames = new ArrayList<String>();
        }
        this.phoneticFamilyNames.add(value);
    }

    public final String getUid() {
        return this.uid;
    }

    public final void setUid(String value) {
        this.uid = value;
    }

    /**
     * Returns the stored array itself, so writing into the result changes the record's hash.
     */
    public final byte[] getHash() {
        return this.hash;
    }

    /**
     * Throws NullPointerException for a null value, since clone is called on it directly; cloning
     * keeps later changes to the caller's array out of the record.
     */
    public final void setHash(byte[] value) {
        this.hash = value.clone();
    }

    public final String getSourceId() {
        return this.sourceId;
    }

    public final void setSourceId(String value) {
        this.sourceId = value;
    }

    public final ArrayList<String> getGroups() {
        return this.groups;
    }

    public final void addGroup(String value) {
        if (this.groups == null) {
            this.groups = new ArrayList<String>();
        }
        this.groups.add(value);
    }

    public final ArrayList<String> getPhoneticMiddleNames() {
        return this.phoneticMiddleNames;
    }

    public final void addPhoneticMiddleName(String value) {
        if (this.phoneticMiddleNames == null) {
            this.phoneticMiddleNames = new ArrayList<String>();
        }
        this.phoneticMiddleNames.add(value);
    }

    public final ArrayList<String> getVoipNames() {
        return this.voipNames;
    }

    public final void addVoipName(String value) {
        if (this.voipNames == null) {
            this.voipNames = new ArrayList<String>();
        }
        this.voipNames.add(value);
    }

    public final ArrayList<String[]> getImPairs() {
        return this.imPairs;
    }

    /**
     * Stored as {type, value}; stage eight sorts each pair in place, so the two slots can swap
     * after a comparison.
     */
    public final void addImPair(String type, String value) {
        if (this.imPairs == null) {
            this.imPairs = new ArrayList<String[]>();
        }
        this.imPairs.add(new String[] {
                type, value
        });
    }

    public final ArrayList<String> getDepartments() {
        return this.departments;
    }

    /**
     * Appends to departments, which compareContacts does not read; the single department string is
     * set by setDepartment.
     */
    public final void addDepartment(String value) {
        if (this.departments == null) {
            this.departments = new ArrayList<String>();
        }
        this.departments.add(value);
    }

    public final ArrayList<String> getTitleNames() {
        return this.titleNames;
    }

    public final void addTitleName(String value) {
        if (this.titleNames == null) {
            this.titleNames = new ArrayList<String>();
        }
        this.titleNames.add(value);
    }

    public final ArrayList<String[]> getEventPairs() {
        return this.eventPairs;
    }

    /**
     * Stored as {type, value}; stage five renders each pair sorted, so {"birthday", "2000"}
     * becomes "[2000, birthday]" and stays stored in that order.
     */
    public final void addEventPair(String type, String value) {
        if (this.eventPairs == null) {
            this.eventPairs = new ArrayList<String[]>();
        }
        this.eventPairs.add(new String[] {
                type, value
        });
    }

    public final ArrayList<String> getRingtones() {
        return this.ringtones;
    }

    public final void addRingtone(String value) {
        if (this.ringtones == null) {
            this.ringtones = new ArrayList<String>();
        }
        this.ringtones.add(value);
    }

    public final ArrayList<String> getPhotos() {
        return this.photos;
    }

    public final void addPhoto(String value) {
        if (this.photos == null) {
            this.photos = new ArrayList<String>();
        }
        this.photos.add(value);
    }

    public final ArrayList<String> getNotesList() {
        return this.notesList;
    }

    /**
     * Appends to notesList; setNote changes the single note that comparison reads.
     */
    public final void addNote(String value) {
        if (this.notesList == null) {
            this.notesList = new ArrayList<String>();
        }
        this.notesList.add(value);
    }

    public final ArrayList<String> getGroupNames() {
        return this.groupNames;
    }

    public final void addGroupName(String value) {
        if (this.groupNames == null) {
            this.groupNames = new ArrayList<String>();
        }
        this.groupNames.add(value);
    }

    public final ArrayList<String> getSipNames() {
        return this.sipNames;
    }

    public final void addSipName(String value) {
        if (this.sipNames == null) {
            this.sipNames = new ArrayList<String>();
        }
        this.sipNames.add(value);
    }

    public final ArrayList<String> getExtras() {
        return this.extras;
    }

    public final void addExtra(String value) {
        if (this.extras == null) {
            this.extras = new ArrayList<String>();
        }
        this.extras.add(value);
    }

    public final ArrayList<String> getExternalIds() {
        return this.externalIds;
    }

    public final void addExternalId(String value) {
        if (this.externalIds == null) {
            this.externalIds = new ArrayList<String>();
        }
        this.externalIds.add(value);
    }

    public final ArrayList<String> getKeywords() {
        return this.keywords;
    }

    public final void addKeyword(String value) {
        if (this.keywords == null) {
            this.keywords = new ArrayList<String>();
        }
        this.keywords.add(value);
    }

    public final ArrayList<String> getUrlNames() {
        return this.urlNames;
    }

    public final void addUrlName(String value) {
        if (this.urlNames == null) {
            this.urlNames = new ArrayList<String>();
        }
        this.urlNames.add(value);
    }

    public final ArrayList<String> getLocations() {
        return this.locations;
    }

    public final void addLocation(String value) {
        if (this.locations == null) {
            this.locations = new ArrayList<String>();
        }
        this.locations.add(value);
    }

    public final ArrayList<String> getBirthdays() {
        return this.birthdays;
    }

    public final void addBirthday(String value) {
        if (this.birthdays == null) {
            this.birthdays = new ArrayList<String>();
        }
        this.birthdays.add(value);
    }

    public final ArrayList<String> getAnniversaries() {
        return this.anniversaries;
    }

    public final void addAnniversary(String value) {
        if (this.anniversaries == null) {
            this.anniversaries = new ArrayList<String>();
        }
        this.anniversaries.add(value);
    }

    public final ArrayList<String> getEmailNames() {
        return this.emailNames;
    }

    public final void addEmailName(String value) {
        if (this.emailNames == null) {
            this.emailNames = new ArrayList<String>();
        }
        this.emailNames.add(value);
    }

    public final ArrayList<String> getImNames() {
        return this.imNames;
    }

    public final void addImName(String value) {
        if (this.imNames == null) {
            this.imNames = new ArrayList<String>();
        }
        this.imNames.add(value);
    }

    public final ArrayList<String[]> getRelationPairs() {
        return this.relationPairs;
    }

    /**
     * relationPairs is not read by compareContacts, so these pairs keep their {type, value} order.
     */
    public final void addRelationPair(String type, String value) {
        if (this.relationPairs == null) {
            this.relationPairs = new ArrayList<String[]>();
        }
        this.relationPairs.add(new String[] {
                type, value
        });
    }

    public final int getSourceVersion() {
        return this.sourceVersion;
    }

    public final void setSourceVersion(int value) {
        this.sourceVersion = value;
    }

    public final int getTargetVersion() {
        return this.targetVersion;
    }

    public final void setTargetVersion(int value) {
        this.targetVersion = value;
    }

    /**
     * Compares nine groups of fields in a fixed order and returns the first non-zero
     * String.compareTo result, so an earlier group outranks all later ones, and 0 means every
     * group tied. Values are joined without separators, so familyName "Ann" with givenName "a"
     * ties with "An" and "na" (both give "Anna"), and the sort key decides. Fields outside every
     * stage, such as prefix, title, birthday, ringtones, photos and the typed lists declared
     * further down, never change the result.
     */
    public final int compareContacts(ContactRecord other) {
        String leftName = this.familyName + this.middleName + this.givenName
                + this.nameSuffix + this.nickname;
        String rightName = other.familyName + other.middleName + other.givenName
                + other.nameSuffix + other.nickname;
        // Trim removes only leading and trailing whitespace of the whole joined name. Example:
        // "LiWei" against "LiBo" returns a positive value, because 'W' follows 'B'.
        int result = leftName.trim().compareTo(rightName.trim());
        if (result != 0) {
            return result;
        }

        // Reached only on a name tie; sortKey is trimmed the same way and must be non-null on both
        // records.
        result = this.sortKey.trim().compareTo(other.sortKey.trim());
        if (result != 0) {
            return result;
        }

        // Stage three joins the contact-point lists, each sorted before joining, with
        // labeledNumbers rendered by joinArrays; a null list and an empty list both add nothing.
        leftName = joinStrings(this.nicknames) + joinStrings(this.emailAddresses)
                + joinStrings(this.phoneticNameList) + joinStrings(this.imAddresses)
                + joinStrings(this.websites) + joinStrings(this.phoneNumbers)
                + joinStrings(this.urls) + joinArrays(this.labeledNumbers)
                + joinStrings(this.phoneLabels) + joinStrings(this.websites)
                + joinStrings(this.relations);
        rightName = joinStrings(other.nicknames) + joinStrings(other.emailAddresses)
                + joinStrings(other.phoneticNameList) + joinStrings(other.imAddresses)
                + joinStrings(other.websites) + joinStrings(other.phoneNumbers)
                + joinStrings(other.urls) + joinArrays(other.labeledNumbers)
                + joinStrings(other.phoneLabels) + joinStrings(other.websites)
                + joinStrings(other.relations);

        // Only this stage passes both strings through SyncStringUtil.toCompareKey before
        // comparing; the other stages use String.compareTo on the joined text, trimmed only in the
        // first two.
        result = SyncStringUtil.toCompareKey(leftName).compareTo(SyncStringUtil.toCompareKey(rightName));
        if (result != 0) {
            return result;
        }

        leftName = joinStrings(this.events) + joinStrings(this.dates)
                + joinStrings(this.ims) + joinStrings(this.groups);
        rightName = joinStrings(other.events) + joinStrings(other.dates)
                + joinStrings(other.ims) + joinStrings(other.groups);

        // From here the comparison is plain String.compareTo, which is case-sensitive and goes by
        // UTF-16 unit, so "B" (66) sorts before "a" (97).
        result = leftName.compareTo(rightName);
        if (result != 0) {
            return result;
        }

        // Stage five: addresses, phoneticNames, roles, categories and eventPairs.
        leftName = joinStrings(this.addresses) + joinStrings(this.phoneticNames)
                + joinStrings(this.roles) + joinStrings(this.categories)
                + joinArrays(this.eventPairs);
        rightName = joinStrings(other.addresses) + joinStrings(other.phoneticNames)
                + joinStrings(other.roles) + joinStrings(other.categories)
                + joinArrays(other.eventPairs);

        result = leftName.compareTo(rightName);
        if (result != 0) {
            return result;
        }

        // Stage six: the outer lists keep insertion order, so the same arrays added in a different
        // order can give a non-zero result. Custom field keys are left out of the key.
        leftName = joinArrays(this.emailArrays) + joinArrays(this.phoneArrays)
                + joinArrays(this.addressArrays) + joinMaps(this.customFields);
        rightName = joinArrays(other.emailArrays) + joinArrays(other.phoneArrays)
                + joinArrays(other.addressArrays) + joinMaps(other.customFields);

        result = leftName.compareTo(rightName);
        if (result != 0) {
            return result;
        }

        // Stage seven: titles, suffixes and prefixNames, each sorted and then joined.
        leftName = joinStrings(this.titles) + joinStrings(this.suffixes)
                + joinStrings(this.prefixNames);
        rightName = joinStrings(other.titles) + joinStrings(other.suffixes)
                + joinStrings(other.prefixNames);

        result = leftName.compareTo(rightName);
        if (result != 0) {
            return result;
        }

        // Stage eight: the name-part lists, voipNames and imPairs, with each pair rendered as "[a,
        // b]".
        leftName = joinStrings(this.middleNames) + joinStrings(this.familyNames)
                + joinStrings(this.givenNames) + joinStrings(this.sortKeys)
                + joinStrings(this.phoneticGivenNames) + joinStrings(this.phoneticFamilyNames)
                + joinStrings(this.phoneticMiddleNames) + joinStrings(this.voipNames)
                + joinArrays(this.imPairs);
        rightName = joinStrings(other.middleNames) + joinStrings(other.familyNames)
                + joinStrings(other.givenNames) + joinStrings(other.sortKeys)
                + joinStrings(other.phoneticGivenNames) + joinStrings(other.phoneticFamilyNames)
                + joinStrings(other.phoneticMiddleNames) + joinStrings(other.voipNames)
                + joinArrays(other.imPairs);

        result = leftName.compareTo(rightName);
        if (result != 0) {
            return result;
        }

        // Final stage: the remaining single strings. Any string set to null joins as the text
        // "null" and then compares like any other text.
        leftName = this.phoneticFamily + this.phoneticMiddle
                + this.phoneticGiven + this.organization
                + this.department + this.note
                + this.uid + this.revision;
        rightName = other.phoneticFamily + other.phoneticMiddle
                + other.phoneticGiven + other.organization
                + other.department + other.note
                + other.uid + other.revision;

        // Zero here means all nine stages tied.
        return leftName.compareTo(rightName);
    }

    // Sorts the list in place, then concatenates its entries.
    private static String joinStrings(ArrayList<String> values) {
        // Null and empty lists both return "" before any sort runs, so they compare the same.
        if (values == null || values.size() == 0) {
            return "";
        }

        // Sorts the record's own list, which makes the join independent of insertion order: ["b",
        // "a"] and ["a", "b"] both give "ab". A null entry among two or more entries makes the
        // sort throw NullPointerException.
        Collections.sort(values);

        StringBuilder result = new StringBuilder();
        for (String value : values) {
            result.append(value);
        }
        return result.toString();
    }

    /**
     * Unlike joinStrings, this leaves the outer list in insertion order and sorts only each inner
     * array in place, appending Arrays.toString of it. [{"work", "123"}] yields "[123, work]" and
     * leaves the stored pair as {"123", "work"}.
     */
    private static String joinArrays(ArrayList<String[]> values) {
        if (values == null || values.size() == 0) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        for (String[] value : values) {
            Arrays.sort(value);
            result.append(Arrays.toString(value));
        }
        return result.toString();
    }

    /**
     * Appends only values: each array is sorted in place and rendered with Arrays.toString while
     * keys are skipped, so {"home": ["b", "a"]} and {"work": ["a", "b"]} both add "[a, b]". Each
     * map comes from addCustomField and holds one entry, so HashMap iteration order cannot reorder
     * anything.
     */
    private static String joinMaps(ArrayList<Map<String, String[]>> values) {
        if (values == null || values.size() == 0) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        for (Map<String, String[]> map : values) {
            for (Map.Entry<String, String[]> entry : map.entrySet()) {
                Arrays.sort(entry.getValue());
                result.append(Arrays.toString(entry.getValue()));
            }
        }
        return result.toString();
    }

    // Typed values of the contact as the vCard and the Contacts provider carry them: one list per
    // type (set* adds a value), labelled values as {label, value}.
    private final ArrayList<String> cellPhones = new ArrayList<String>();
    /**
     * Final and created with the record, so these getters never return null, unlike the lazy lists
     * above; each getter hands out the live list.
     */
    private final ArrayList<String> cellHomePhones = new ArrayList<String>();
    private final ArrayList<String> cellWorkPhones = new ArrayList<String>();
    private final ArrayList<String> homePhones = new ArrayList<String>();
    private final ArrayList<String> workPhones = new ArrayList<String>();
    private final ArrayList<String> prefPhones = new ArrayList<String>();
    private final ArrayList<String> prefWorkPhones = new ArrayList<String>();
    private final ArrayList<String> msgPhones = new ArrayList<String>();
    private final ArrayList<String> faxPhones = new ArrayList<String>();
    private final ArrayList<String> faxHomePhones = new ArrayList<String>();
    private final ArrayList<String> faxWorkPhones = new ArrayList<String>();
    private final ArrayList<String> pagerPhones = new ArrayList<String>();
    private final ArrayList<String> emails = new ArrayList<String>();
    private final ArrayList<String> homeEmails = new ArrayList<String>();
    private final ArrayList<String> workEmails = new ArrayList<String>();
    private final ArrayList<String> internetEmails = new ArrayList<String>();
    private final ArrayList<String> aimIms = new ArrayList<String>();
    private final ArrayList<String> icqIms = new ArrayList<String>();
    private final ArrayList<String> jabberIms = new ArrayList<String>();
    private final ArrayList<String> msnIms = new ArrayList<String>();
    private final ArrayList<String> yahooIms = new ArrayList<String>();
    private final ArrayList<String> qqIms = new ArrayList<String>();
    private final ArrayList<String> skypeIms = new ArrayList<String>();
    private final ArrayList<String> googleTalkIms = new ArrayList<String>();
    private final ArrayList<String> homeUrls = new ArrayList<String>();
    private final ArrayList<String> workUrls = new ArrayList<String>();
    private final ArrayList<String> customEvents1 = new ArrayList<String>();
    private final ArrayList<String> customEvents2 = new ArrayList<String>();
    private final ArrayList<String> relations1 = new ArrayList<String>();
    private final ArrayList<String> relations2 = new ArrayList<String>();
    private final ArrayList<String> relations3 = new ArrayList<String>();
    private final ArrayList<String> relations4 = new ArrayList<String>();
    private final ArrayList<String> relations5 = new ArrayList<String>();
    private final ArrayList<String> relations6 = new ArrayList<String>();
    private final ArrayList<String> relations7 = new ArrayList<String>();
    private final ArrayList<String> relations8 = new ArrayList<String>();
    private final ArrayList<String> relations9 = new ArrayList<String>();
    private final ArrayList<String> relations10 = new ArrayList<String>();
    private final ArrayList<String> relations11 = new ArrayList<String>();
    private final ArrayList<String> relations12 = new ArrayList<String>();
    private final ArrayList<String> relations13 = new ArrayList<String>();
    private final ArrayList<String> relations14 = new ArrayList<String>();
    private final ArrayList<String[]> homeAddresses = new ArrayList<String[]>();
    private final ArrayList<String[]> workAddresses = new ArrayList<String[]>();
    private final ArrayList<String[]> otherAddresses = new ArrayList<String[]>();
    private final ArrayList<String[]> customPhones = new ArrayList<String[]>();
    private final ArrayList<String[]> customIms = new ArrayList<String[]>();
    private final ArrayList<String[]> customEventsLabeled = new ArrayList<String[]>();
    private final ArrayList<String[]> customRelations = new ArrayList<String[]>();
    /**
     * One single-key map per addLabeledAddress call, like customFields; a label used twice gives
     * two entries.
     */
    private final ArrayList<Map<String, String[]>> customAddresses = new ArrayList<Map<String, String[]>>();
    /**
     * Null until setTitle; separate from the titles and titleNames lists.
     */
    private String title;
    /**
     * Null until setBirthday; the birthdays list is filled separately by addBirthday.
     */
    private String birthday;

    public final ArrayList<String> getCellPhones() {
        return this.cellPhones;
    }

    public final void setCellPhone(String value) {
        this.cellPhones.add(value);
    }

    public final ArrayList<String> getCellHomePhones() {
        return this.cellHomePhones;
    }

    public final void setCellHomePhone(String value) {
        this.cellHomePhones.add(value);
    }

    public final ArrayList<String> getCellWorkPhones() {
        return this.cellWorkPhones;
    }

    public final void setCellWorkPhone(String value) {
        this.cellWorkPhones.add(value);
    }

    public final ArrayList<String> getHomePhones() {
        return this.homePhones;
    }

    public final void setHomePhone(String value) {
        this.homePhones.add(value);
    }

    public final ArrayList<String> getWorkPhones() {
        return this.workPhones;
    }

    public final void setWorkPhone(String value) {
        this.workPhones.add(value);
    }

    public final ArrayList<String> getPrefPhones() {
        return this.prefPhones;
    }

    public final void setPrefPhone(String value) {
        this.prefPhones.add(value);
    }

    public final ArrayList<String> getPrefWorkPhones() {
        return this.prefWorkPhones;
    }

    public final void setPrefWorkPhone(String value) {
        this.prefWorkPhones.add(value);
    }

    public final ArrayList<String> getMsgPhones() {
        return this.msgPhones;
    }

    public final void setMsgPhone(String value) {
        this.msgPhones.add(value);
    }

    public final ArrayList<String> getFaxPhones() {
        return this.faxPhones;
    }

    public final void setFaxPhone(String value) {
        this.faxPhones.add(value);
    }

    public final ArrayList<String> getFaxHomePhones() {
        return this.faxHomePhones;
    }

    public final void setFaxHomePhone(String value) {
        this.faxHomePhones.add(value);
    }

    public final ArrayList<String> getFaxWorkPhones() {
        return this.faxWorkPhones;
    }

    public final void setFaxWorkPhone(String value) {
        this.faxWorkPhones.add(value);
    }

    public final ArrayList<String> getPagerPhones() {
        return this.pagerPhones;
    }

    public final void setPagerPhone(String value) {
        this.pagerPhones.add(value);
    }

    public final ArrayList<String> getEmails() {
        return this.emails;
    }

    public final void setEmail(String value) {
        this.emails.add(value);
    }

    public final ArrayList<String> getHomeEmails() {
        return this.homeEmails;
    }

    public final void setHomeEmail(String value) {
        this.homeEmails.add(value);
    }

    public final ArrayList<String> getWorkEmails() {
        return this.workEmails;
    }

    public final void setWorkEmail(String value) {
        this.workEmails.add(value);
    }

    public final ArrayList<String> getInternetEmails() {
        return this.internetEmails;
    }

    public final void setInternetEmail(String value) {
        this.internetEmails.add(value);
    }

    public final ArrayList<String> getAimIms() {
        return this.aimIms;
    }

    public final void setAimIm(String value) {
        this.aimIms.add(value);
    }

    public final ArrayList<String> getIcqIms() {
        return this.icqIms;
    }

    public final void setIcqIm(String value) {
        this.icqIms.add(value);
    }

    public final ArrayList<String> getJabberIms() {
        return this.jabberIms;
    }

    public final void setJabberIm(String value) {
        this.jabberIms.add(value);
    }

    public final ArrayList<String> getMsnIms() {
        return this.msnIms;
    }

    public final void setMsnIm(String value) {
        this.msnIms.add(value);
    }

    public final ArrayList<String> getYahooIms() {
        return this.yahooIms;
    }

    public final void setYahooIm(String value) {
        this.yahooIms.add(value);
    }

    public final ArrayList<String> getQqIms() {
        return this.qqIms;
    }

    public final void setQqIm(String value) {
        this.qqIms.add(value);
    }

    public final ArrayList<String> getSkypeIms() {
        return this.skypeIms;
    }

    public final void setSkypeIm(String value) {
        this.skypeIms.add(value);
    }

    public final ArrayList<String> getGoogleTalkIms() {
        return this.googleTalkIms;
    }

    public final void setGoogleTalkIm(String value) {
        this.googleTalkIms.add(value);
    }

    public final ArrayList<String> getHomeUrls() {
        return this.homeUrls;
    }

    public final void setHomeUrl(String value) {
        this.homeUrls.add(value);
    }

    public final ArrayList<String> getWorkUrls() {
        return this.workUrls;
    }

    public final void setWorkUrl(String value) {
        this.workUrls.add(value);
    }

    public final ArrayList<String> getCustomEvents1() {
        return this.customEvents1;
    }

    public final void setCustomEvent1(String value) {
        this.customEvents1.add(value);
    }

    public final ArrayList<String> getCustomEvents2() {
        return this.customEvents2;
    }

    public final void setCustomEvent2(String value) {
        this.customEvents2.add(value);
    }

    public final ArrayList<String> getRelations1() {
        return this.relations1;
    }

    /**
     * relations1 through relations14 are distinct lists, each filled only by its own add method;
     * compareContacts reads none of them.
     */
    public final void addRelation1(String value) {
        this.relations1.add(value);
    }

    public final ArrayList<String> getRelations2() {
        return this.relations2;
    }

    public final void addRelation2(String value) {
        this.relations2.add(value);
    }

    public final ArrayList<String> getRelations3() {
        return this.relations3;
    }

    public final void addRelation3(String value) {
        this.relations3.add(value);
    }

    public final ArrayList<String> getRelations4() {
        return this.relations4;
    }

    public final void addRelation4(String value) {
        this.relations4.add(value);
    }

    public final ArrayList<String> getRelations5() {
        return this.relations5;
    }

    public final void addRelation5(String value) {
        this.relations5.add(value);
    }

    public final ArrayList<String> getRelations6() {
        return this.relations6;
    }

    public final void addRelation6(String value) {
        this.relations6.add(value);
    }

    public final ArrayList<String> getRelations7() {
        return this.relations7;
    }

    public final void addRelation7(String value) {
        this.relations7.add(value);
    }

    public final ArrayList<String> getRelations8() {
        return this.relations8;
    }

    public final void addRelation8(String value) {
        this.relations8.add(value);
    }

    public final ArrayList<String> getRelations9() {
        return this.relations9;
    }

    public final void addRelation9(String value) {
        this.relations9.add(value);
    }

    public final ArrayList<String> getRelations10() {
        return this.relations10;
    }

    public final void addRelation10(String value) {
        this.relations10.add(value);
    }

    public final ArrayList<String> getRelations11() {
        return this.relations11;
    }

    public final void addRelation11(String value) {
        this.relations11.add(value);
    }

    public final ArrayList<String> getRelations12() {
        return this.relations12;
    }

    public final void addRelation12(String value) {
        this.relations12.add(value);
    }

    public final ArrayList<String> getRelations13() {
        return this.relations13;
    }

    public final void addRelation13(String value) {
        this.relations13.add(value);
    }

    public final ArrayList<String> getRelations14() {
        return this.relations14;
    }

    public final void addRelation14(String value) {
        this.relations14.add(value);
    }

    public final ArrayList<String[]> getHomeAddresses() {
        return this.homeAddresses;
    }

    /**
     * Stores the array as passed. Unlike addressArrays, these address lists are outside
     * compareContacts, so they are never sorted here.
     */
    public final void setHomeAddress(String[] value) {
        this.homeAddresses.add(value);
    }

    public final ArrayList<String[]> getWorkAddresses() {
        return this.workAddresses;
    }

    public final void setWorkAddress(String[] value) {
        this.workAddresses.add(value);
    }

    public final ArrayList<String[]> getOtherAddresses() {
        return this.otherAddresses;
    }

    public final void setOtherAddress(String[] value) {
        this.otherAddresses.add(value);
    }

    public final ArrayList<String[]> getCustomPhones() {
        return this.customPhones;
    }

    /**
     * Builds a fresh {label, value} array per call. customPhones, customIms, customEventsLabeled
     * and customRelations are outside compareContacts, so their pairs keep that order.
     */
    public final void addLabeledPhone(String label, String value) {
        this.customPhones.add(new String[]{label, value});
    }

    public final ArrayList<String[]> getCustomIms() {
        return this.customIms;
    }

    public final void addLabeledIm(String label, String value) {
        this.customIms.add(new String[]{label, value});
    }

    public final ArrayList<String[]> getCustomEventsLabeled() {
        return this.customEventsLabeled;
    }

    public final void addLabeledEvent(String label, String value) {
        this.customEventsLabeled.add(new String[]{label, value});
    }

    public final ArrayList<String[]> getCustomRelations() {
        return this.customRelations;
    }

    public final void addLabeledRelation(String label, String value) {
        this.customRelations.add(new String[]{label, value});
    }

    public final ArrayList<Map<String, String[]>> getCustomAddresses() {
        return this.customAddresses;
    }

    /**
     * Same single-key map layout as addCustomField; a label used twice gives two entries.
     */
    public final void addLabeledAddress(String label, String[] value) {
        Map<String, String[]> address = new HashMap<String, String[]>();
        address.put(label, value);
        this.customAddresses.add(address);
    }

    /** Labelled e-mails, the same list addLabeledEmail fills. */
    public final ArrayList<String[]> getCustomEmails() {
        // Creates the list on demand, so unlike getLabeledEmails it does not return null; pairs
        // added through the returned list are also seen by getLabeledEmails.
        if (this.labeledEmails == null) {
            this.labeledEmails = new ArrayList<String[]>();
        }
        return this.labeledEmails;
    }

    /**
     * Delegates to addUrl, so the value goes into the lazy urls list compared in stage three, not
     * into homeUrls or workUrls.
     */
    public final void setUrl(String value) {
        addUrl(value);
    }

    public final String getPrefix() {
        return this.prefix;
    }

    /**
     * Replaces the value given to the four-argument constructor; prefixNames is a separate list.
     */
    public final void setPrefix(String value) {
        this.prefix = value;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Stores the single title; titles and titleNames are separate lists.
     */
    public final void setTitle(String value) {
        this.title = value;
    }

    public final String getBirthday() {
        return this.birthday;
    }

    public final void setBirthday(String value) {
        this.birthday = value;
    }
}
