/*
 * Holds one contact's data as a mutable record: single-valued name and date fields with plain
 * setters, and many multi-valued fields kept in lists. Those lists start null and are created on
 * the first add call, so each getter returns null until then and afterwards the record's own list,
 * not a copy. Two-part values such as IMs and custom fields are stored as two-element String
 * arrays. The constructors supply lookupKey, sourceId, contactId, a flags word and start and end
 * counts, while active starts true and deactivate clears it.
 */
package com.huawei.android.ds.contact2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ContactRecord {
    /**
     * Each constructor below starts it as true; deactivate sets it to false.
     */
    private boolean active;
    private ArrayList<String> alternateNames;
    private String anniversary;
    private ArrayList<String> emails;
    private ArrayList<String> events;
    /**
     * A nonzero value makes hasFlags true; the four-argument constructor sets it, otherwise it
     * keeps Java's default of 0.
     */
    private int flags;
    private String fullName;
    private ArrayList<String> groups;
    private ArrayList<String[]> ims;
    private ArrayList<String> nicknames;
    private String note;
    private ArrayList<String> notes;
    private ArrayList<String> organizations;
    private String phoneticName;
    private ArrayList<String> phones;
    private ArrayList<String> phoneticNames;
    private ArrayList<String> photos;
    private String prefix;
    private ArrayList<String> relations;
    private ArrayList<String> sipAddresses;
    private String sortKey;
    private String suffix;
    private String title;
    private ArrayList<String> websites;
    private String sourceId;
    private ArrayList<String[]> customFields;
    private ArrayList<String[]> phoneExtras;
    private ArrayList<String[]> emailExtras;
    private ArrayList<String[]> addressExtras;
    private ArrayList<String> photoIds;
    private ArrayList<String> syncIds;
    private ArrayList<String> tagIds;
    private ArrayList<String> sources;
    private String givenName;
    private ArrayList<String> skills;
    private ArrayList<String> languages;
    private ArrayList<String> accounts;
    private ArrayList<String> aliases;
    private ArrayList<String> addresses;
    private String familyName;
    private ArrayList<String> ringtones;
    /**
     * Each element is a one-entry map built by addExtendedProperty, so a repeated key yields a
     * second map rather than replacing the first.
     */
    private ArrayList<Map<String, String[]>> extendedProperties;
    /**
     * Plain counters set by the five-argument constructor or the setters; no ordering between
     * start and end is enforced.
     */
    private int endCount;
    private int startCount;
    private ArrayList<String> postalLabels;
    private ArrayList<String> phoneLabels;
    private ArrayList<String> emailLabels;
    private ArrayList<String> addressLabels;
    private ArrayList<String> eventLabels;
    private ArrayList<String> imLabels;
    private ArrayList<String> websiteLabels;
    private ArrayList<String> groupLabels;
    private ArrayList<String> relationLabels;
    private ArrayList<String[]> extraLabels;
    private String contactId;
    private String nickname;
    private String lookupKey;
    private ArrayList<String> memos;
    private ArrayList<String> stars;
    /**
     * Stored as a copy by setPhotoData, but getPhotoData hands out this array itself, so a
     * caller's edits change the record.
     */
    private byte[] photoData;
    private ArrayList<String> departments;
    private String middleName;
    private ArrayList<String> companies;
    private ArrayList<String[]> customData;
    private ArrayList<String> tagList;
    private ArrayList<String> tags;
    private ArrayList<String> categories;
    private ArrayList<String[]> extraPairs;
    private ArrayList<String> hobbies;
    private ArrayList<String> interests;
    private ArrayList<String> nicknameAliases;
    private ArrayList<String> websiteAliases;
    private ArrayList<String> imAliases;
    private String birthday;

    /**
     * Leaves every identifier null and flags at 0, so hasFlags is false for records built this
     * way.
     */
    public ContactRecord() {
        super();
        this.active = true;
        this.startCount = 0;
        this.endCount = 0;
    }

    /**
     * Sets the three identifiers; flags stays 0 and both counts stay 0.
     */
    public ContactRecord(String lookupKey, String sourceId, String contactId) {
        super();
        this.active = true;
        this.startCount = 0;
        this.endCount = 0;
        this.lookupKey = lookupKey;
        this.sourceId = sourceId;
        this.contactId = contactId;
    }

    /**
     * Unlike the other constructors, this one sets flags: passing 4 makes hasFlags true, passing 0
     * leaves it false.
     */
    public ContactRecord(String lookupKey, String sourceId, String contactId, int flags) {
        super();
        this.active = true;
        this.startCount = 0;
        this.endCount = 0;
        this.lookupKey = lookupKey;
        this.sourceId = sourceId;
        this.contactId = contactId;
        this.flags = flags;
    }

    /**
     * The counts are first zeroed, then overwritten with the arguments, so (k, s, c, 3, 7) ends
     * with startCount 3 and endCount 7.
     */
    public ContactRecord(String lookupKey, String sourceId, String contactId, int startCount, int endCount) {
        super();
        this.active = true;
        this.startCount = 0;
        this.endCount = 0;
        this.lookupKey = lookupKey;
        this.sourceId = sourceId;
        this.contactId = contactId;
        this.startCount = startCount;
        this.endCount = endCount;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Repeated calls have no further effect; isActive returns false afterwards.
     */
    public void deactivate() {
        this.active = false;
    }

    /**
     * Tests for any nonzero value, including negative ones: -1 also counts as having flags.
     */
    public boolean hasFlags() {
        return this.flags != 0;
    }

    public String getPhoneticName() {
        return this.phoneticName;
    }

    public void setPhoneticName(String value) {
        this.phoneticName = value;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String value) {
        this.nickname = value;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String value) {
        this.note = value;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(String value) {
        this.prefix = value;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public void setSuffix(String value) {
        this.suffix = value;
    }

    public String getMiddleName() {
        return this.middleName;
    }

    public void setMiddleName(String value) {
        this.middleName = value;
    }

    public String getFamilyName() {
        return this.familyName;
    }

    public void setFamilyName(String value) {
        this.familyName = value;
    }

    public String getGivenName() {
        return this.givenName;
    }

    public void setGivenName(String value) {
        this.givenName = value;
    }

    public String getFullName() {
        return this.fullName;
    }

    /**
     * Stored as given; it is not derived from the given, middle and family name fields, which have
     * their own setters.
     */
    public void setFullName(String value) {
        this.fullName = value;
    }

    /**
     * Returns null until addPhone has run once, then the live list, so callers must null-check and
     * their changes alter this record.
     */
    public ArrayList<String> getPhones() {
        return this.phones;
    }

    /**
     * Creates the list on first use; duplicates and nulls are appended as given, in call order, so
     * addPhone("1") twice gives a list of size 2.
     */
    public void addPhone(String value) {
        if(this.phones == null) {
            this.phones = new ArrayList();
        }

        this.phones.add(value);
    }

    /**
     * Null until the first addEmail; afterwards the same list that addEmail appends to.
     */
    public ArrayList<String> getEmails() {
        return this.emails;
    }

    public ArrayList<String> getGroups() {
        return this.groups;
    }

    public void addGroup(String value) {
        if(this.groups == null) {
            this.groups = new ArrayList();
        }

        this.groups.add(value);
    }

    public ArrayList<String> getEvents() {
        return this.events;
    }

    public void addEvent(String value) {
        if(this.events == null) {
            this.events = new ArrayList();
        }

        this.events.add(value);
    }

    public ArrayList<String[]> getIms() {
        return this.ims;
    }

    /**
     * Each IM is kept as {first, second}, so in the arrays from getIms index 0 holds first and
     * index 1 holds second.
     */
    public void addIm(String first, String second) {
        if(this.ims == null) {
            this.ims = new ArrayList();
        }

        this.ims.add(new String[]{first, second});
    }

    public void addEmail(String value) {
        if(this.emails == null) {
            this.emails = new ArrayList();
        }

        this.emails.add(value);
    }

    public ArrayList<String> getAddresses() {
        return this.addresses;
    }

    /**
     * Addresses go to a list separate from addressLabels and addressExtras; nothing here ties a
     * label or extra to an address by position.
     */
    public void addAddress(String value) {
        if(this.addresses == null) {
            this.addresses = new ArrayList();
        }

        this.addresses.add(value);
    }

    public ArrayList<String> getWebsites() {
        return this.websites;
    }

    public void addWebsite(String value) {
        if(this.websites == null) {
            this.websites = new ArrayList();
        }

        this.websites.add(value);
    }

    public ArrayList<String> getNicknames() {
        return this.nicknames;
    }

    /**
     * Appends to nicknames, which is separate from the nickname string set by setNickname and from
     * nicknameAliases.
     */
    public void addNickname(String value) {
        if(this.nicknames == null) {
            this.nicknames = new ArrayList();
        }

        this.nicknames.add(value);
    }

    public ArrayList<String> getRelations() {
        return this.relations;
    }

    public void addRelation(String value) {
        if(this.relations == null) {
            this.relations = new ArrayList();
        }

        this.relations.add(value);
    }

    public ArrayList<String> getPhotos() {
        return this.photos;
    }

    /**
     * Photo strings go to photos; image bytes are held separately in photoData through
     * setPhotoData.
     */
    public void addPhoto(String value) {
        if(this.photos == null) {
            this.photos = new ArrayList();
        }

        this.photos.add(value);
    }

    public ArrayList<String> getNotes() {
        return this.notes;
    }

    /**
     * Appends to notes, separate from the single note set by setNote and from memos.
     */
    public void addNote(String value) {
        if(this.notes == null) {
            this.notes = new ArrayList();
        }

        this.notes.add(value);
    }

    public ArrayList<String> getOrganizations() {
        return this.organizations;
    }

    public void addOrganization(String value) {
        if(this.organizations == null) {
            this.organizations = new ArrayList();
        }

        this.organizations.add(value);
    }

    public ArrayList<String> getSipAddresses() {
        return this.sipAddresses;
    }

    public void addSipAddress(String value) {
        if(this.sipAddresses == null) {
            this.sipAddresses = new ArrayList();
        }

        this.sipAddresses.add(value);
    }

    public ArrayList<String> getSkills() {
        return this.skills;
    }

    public void addSkill(String value) {
        if(this.skills == null) {
            this.skills = new ArrayList();
        }

        this.skills.add(value);
    }

    public ArrayList<String> getLanguages() {
        return this.languages;
    }

    public void addLanguage(String value) {
        if(this.languages == null) {
            this.languages = new ArrayList();
        }

        this.languages.add(value);
    }

    public ArrayList<String> getHobbies() {
        return this.hobbies;
    }

    public void addHobby(String value) {
        if(this.hobbies == null) {
            this.hobbies = new ArrayList();
        }

        this.hobbies.add(value);
    }

    public ArrayList<String> getInterests() {
        return this.interests;
    }

    public void addInterest(String value) {
        if(this.interests == null) {
            this.interests = new ArrayList();
        }

        this.interests.add(value);
    }

    public ArrayList<String[]> getCustomFields() {
        return this.customFields;
    }

    /**
     * Builds a new two-element array per call, like addIm, so the same pair added twice appears
     * twice.
     */
    public void addCustomField(String first, String second) {
        if(this.customFields == null) {
            this.customFields = new ArrayList();
        }

        this.customFields.add(new String[]{first, second});
    }

    public String getBirthday() {
        return this.birthday;
    }

    /**
     * Birthday and anniversary are single strings, so each setter replaces the old value rather
     * than appending as addEvent does.
     */
    public void setBirthday(String value) {
        this.birthday = value;
    }

    public String getAnniversary() {
        return this.anniversary;
    }

    public void setAnniversary(String value) {
        this.anniversary = value;
    }

    public ArrayList<String[]> getPhoneExtras() {
        return this.phoneExtras;
    }

    /**
     * The array is stored by reference, unlike setPhotoData, so later changes to the caller's
     * array show through getPhoneExtras.
     */
    public void addPhoneExtra(String[] values) {
        if(this.phoneExtras == null) {
            this.phoneExtras = new ArrayList();
        }

        this.phoneExtras.add(values);
    }

    public ArrayList<String[]> getEmailExtras() {
        return this.emailExtras;
    }

    public void addEmailExtra(String[] values) {
        if(this.emailExtras == null) {
            this.emailExtras = new ArrayList();
        }

        this.emailExtras.add(values);
    }

    public ArrayList<String[]> getAddressExtras() {
        return this.addressExtras;
    }

    public void addAddressExtra(String[] values) {
        if(this.addressExtras == null) {
            this.addressExtras = new ArrayList();
        }

        this.addressExtras.add(values);
    }

    public ArrayList<Map<String, String[]>> getExtendedProperties() {
        return this.extendedProperties;
    }

    /**
     * Example: adding ("a", x) then ("a", y) leaves two maps, [{a=x}, {a=y}], not one map holding
     * the last value.
     */
    public void addExtendedProperty(String key, String[] values) {
        if(this.extendedProperties == null) {
            this.extendedProperties = new ArrayList();
        }

        Map entry = new HashMap();
        entry.put(key, values);
        this.extendedProperties.add(entry);
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public ArrayList<String> getRingtones() {
        return this.ringtones;
    }

    public void addRingtone(String value) {
        if(this.ringtones == null) {
            this.ringtones = new ArrayList();
        }

        this.ringtones.add(value);
    }

    public ArrayList<String> getPhotoIds() {
        return this.photoIds;
    }

    /**
     * Photo ids form their own list, independent of photos and photoData.
     */
    public void addPhotoId(String value) {
        if(this.photoIds == null) {
            this.photoIds = new ArrayList();
        }

        this.photoIds.add(value);
    }

    public ArrayList<String> getSyncIds() {
        return this.syncIds;
    }

    public void addSyncId(String value) {
        if(this.syncIds == null) {
            this.syncIds = new ArrayList();
        }

        this.syncIds.add(value);
    }

    public ArrayList<String> getStars() {
        return this.stars;
    }

    public void addStar(String value) {
        if(this.stars == null) {
            this.stars = new ArrayList();
        }

        this.stars.add(value);
    }

    public ArrayList<String> getMemos() {
        return this.memos;
    }

    public void addMemo(String value) {
        if(this.memos == null) {
            this.memos = new ArrayList();
        }

        this.memos.add(value);
    }

    public ArrayList<String> getTagIds() {
        return this.tagIds;
    }

    public void addTagId(String value) {
        if(this.tagIds == null) {
            this.tagIds = new ArrayList();
        }

        this.tagIds.add(value);
    }

    public ArrayList<String> getSources() {
        return this.sources;
    }

    public void addSource(String value) {
        if(this.sources == null) {
            this.sources = new ArrayList();
        }

        this.sources.add(value);
    }

    public ArrayList<String> getAccounts() {
        return this.accounts;
    }

    public void addAccount(String value) {
        if(this.accounts == null) {
            this.accounts = new ArrayList();
        }

        this.accounts.add(value);
    }

    public ArrayList<String> getAliases() {
        return this.aliases;
    }

    public void addAlias(String value) {
        if(this.aliases == null) {
            this.aliases = new ArrayList();
        }

        this.aliases.add(value);
    }

    public String getSortKey() {
        return this.sortKey;
    }

    public void setSortKey(String value) {
        this.sortKey = value;
    }

    public byte[] getPhotoData() {
        return this.photoData;
    }

    /**
     * The clone keeps later writes to the caller's array out of the record; a null argument throws
     * NullPointerException at clone().
     */
    public void setPhotoData(byte[] data) {
        this.photoData = (byte[])data.clone();
    }

    public String getContactId() {
        return this.contactId;
    }

    /**
     * Replaces the id given to a constructor; null is accepted.
     */
    public void setContactId(String value) {
        this.contactId = value;
    }

    public ArrayList<String> getTags() {
        return this.tags;
    }

    /**
     * tags, tagList, tagIds and categories are four separate lists; adding to one leaves the
     * others unchanged.
     */
    public void addTag(String value) {
        if(this.tags == null) {
            this.tags = new ArrayList();
        }

        this.tags.add(value);
    }

    public ArrayList<String> getDepartments() {
        return this.departments;
    }

    public void addDepartment(String value) {
        if(this.departments == null) {
            this.departments = new ArrayList();
        }

        this.departments.add(value);
    }

    public ArrayList<String> getCompanies() {
        return this.companies;
    }

    public void addCompany(String value) {
        if(this.companies == null) {
            this.companies = new ArrayList();
        }

        this.companies.add(value);
    }

    public ArrayList<String[]> getCustomData() {
        return this.customData;
    }

    public void addCustomData(String first, String second) {
        if(this.customData == null) {
            this.customData = new ArrayList();
        }

        this.customData.add(new String[]{first, second});
    }

    public ArrayList<String> getTagList() {
        return this.tagList;
    }

    public void addTagListItem(String value) {
        if(this.tagList == null) {
            this.tagList = new ArrayList();
        }

        this.tagList.add(value);
    }

    public ArrayList<String> getCategories() {
        return this.categories;
    }

    /**
     * Also reached through addCustomEvent2, so categories can hold plain categories and those
     * events mixed in call order.
     */
    public void addCategory(String value) {
        if(this.categories == null) {
            this.categories = new ArrayList();
        }

        this.categories.add(value);
    }

    public ArrayList<String[]> getExtraPairs() {
        return this.extraPairs;
    }

    public void addExtraPair(String first, String second) {
        if(this.extraPairs == null) {
            this.extraPairs = new ArrayList();
        }

        this.extraPairs.add(new String[]{first, second});
    }

    public ArrayList<String> getAlternateNames() {
        return this.alternateNames;
    }

    public void addAlternateName(String value) {
        if(this.alternateNames == null) {
            this.alternateNames = new ArrayList();
        }

        this.alternateNames.add(value);
    }

    public ArrayList<String> getPhoneticNames() {
        return this.phoneticNames;
    }

    /**
     * Appends to phoneticNames, distinct from the single phoneticName string; setPhoneticName and
     * addPhoneticName do not affect each other.
     */
    public void addPhoneticName(String value) {
        if(this.phoneticNames == null) {
            this.phoneticNames = new ArrayList();
        }

        this.phoneticNames.add(value);
    }

    public ArrayList<String> getNicknameAliases() {
        return this.nicknameAliases;
    }

    public void addNicknameAlias(String value) {
        if(this.nicknameAliases == null) {
            this.nicknameAliases = new ArrayList();
        }

        this.nicknameAliases.add(value);
    }

    public ArrayList<String> getWebsiteAliases() {
        return this.websiteAliases;
    }

    public void addWebsiteAlias(String value) {
        if(this.websiteAliases == null) {
            this.websiteAliases = new ArrayList();
        }

        this.websiteAliases.add(value);
    }

    public ArrayList<String> getImAliases() {
        return this.imAliases;
    }

    public void addImAlias(String value) {
        if(this.imAliases == null) {
            this.imAliases = new ArrayList();
        }

        this.imAliases.add(value);
    }

    public ArrayList<String> getPostalLabels() {
        return this.postalLabels;
    }

    public void addPostalLabel(String value) {
        if(this.postalLabels == null) {
            this.postalLabels = new ArrayList();
        }

        this.postalLabels.add(value);
    }

    public ArrayList<String> getEmailLabels() {
        return this.emailLabels;
    }

    public void addEmailLabel(String value) {
        if(this.emailLabels == null) {
            this.emailLabels = new ArrayList();
        }

        this.emailLabels.add(value);
    }

    public ArrayList<String> getPhoneLabels() {
        return this.phoneLabels;
    }

    /**
     * Labels accumulate independently of phones, so three phones may sit beside any number of
     * labels.
     */
    public void addPhoneLabel(String value) {
        if(this.phoneLabels == null) {
            this.phoneLabels = new ArrayList();
        }

        this.phoneLabels.add(value);
    }

    public ArrayList<String> getAddressLabels() {
        return this.addressLabels;
    }

    public void addAddressLabel(String value) {
        if(this.addressLabels == null) {
            this.addressLabels = new ArrayList();
        }

        this.addressLabels.add(value);
    }

    public ArrayList<String> getEventLabels() {
        return this.eventLabels;
    }

    public void addEventLabel(String value) {
        if(this.eventLabels == null) {
            this.eventLabels = new ArrayList();
        }

        this.eventLabels.add(value);
    }

    public ArrayList<String> getImLabels() {
        return this.imLabels;
    }

    public void addImLabel(String value) {
        if(this.imLabels == null) {
            this.imLabels = new ArrayList();
        }

        this.imLabels.add(value);
    }

    public ArrayList<String> getWebsiteLabels() {
        return this.websiteLabels;
    }

    public void addWebsiteLabel(String value) {
        if(this.websiteLabels == null) {
            this.websiteLabels = new ArrayList();
        }

        this.websiteLabels.add(value);
    }

    public ArrayList<String> getGroupLabels() {
        return this.groupLabels;
    }

    public void addGroupLabel(String value) {
        if(this.groupLabels == null) {
            this.groupLabels = new ArrayList();
        }

        this.groupLabels.add(value);
    }

    public ArrayList<String> getRelationLabels() {
        return this.relationLabels;
    }

    public void addRelationLabel(String value) {
        if(this.relationLabels == null) {
            this.relationLabels = new ArrayList();
        }

        this.relationLabels.add(value);
    }

    public ArrayList<String[]> getExtraLabels() {
        return this.extraLabels;
    }

    /**
     * Pairs go into extraLabels as {first, second}, apart from the single-string label lists.
     */
    public void addExtraLabel(String first, String second) {
        if(this.extraLabels == null) {
            this.extraLabels = new ArrayList();
        }

        this.extraLabels.add(new String[]{first, second});
    }

    public int getStartCount() {
        return this.startCount;
    }

    /**
     * Stored as given: a negative value or one above endCount is kept unchanged.
     */
    public void setStartCount(int value) {
        this.startCount = value;
    }

    public int getEndCount() {
        return this.endCount;
    }

    public void setEndCount(int value) {
        this.endCount = value;
    }

    /** Events of the second custom kind; the vCard writer reads them back from the categories. */
    public void addCustomEvent2(String value) {
        // Goes through addCategory, so the value appears in getCategories and not in getEvents.
        addCategory(value);
    }

    /**
     * Unlike the lazy lists, these are final and created with the record, so their getters never
     * return null.
     */
    private final ArrayList<String> qqNumbers = new ArrayList<String>();
    private final ArrayList<String> workFaxes = new ArrayList<String>();

    /**
     * Returns the record's own list, so adding to the result stores values in this record.
     */
    public ArrayList<String> getQqNumbers() {
        return qqNumbers;
    }

    public ArrayList<String> getWorkFaxes() {
        return workFaxes;
    }
}
