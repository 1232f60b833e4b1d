/*
 * Maps one chat contact to a row of the contact table, keyed uniquely by userid, and provides
 * find-or-create helpers that save straight away. Every save passes through onBeginSave, which
 * marks public-account ids, and then onAfterSave, which copies the contact into its single-chat
 * Session when one exists. Unknown or incomplete contacts are announced through
 * TalkManager.sendUnknownUserBroadcase so other code can fetch their details.
 */
package com.jalritec.right.network.talk.db.module;

import android.text.TextUtils;

import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.db.ContactType;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.db.orm.annotation.Column;
import com.jalritec.right.network.talk.db.orm.annotation.Table;
import com.jalritec.right.network.talk.messagecenter.Utils;

@Table("contact")
public final class Contact extends Model {

    @Column(value = "userid", notNull = true, unique = true)
    public String userId;

    @Column(value = "username", notNull = true)
    public String userName;

    @Column(value = "headurl", notNull = true)
    public String headUrl;
    
    @Column("owner")
    public Integer owner;

    @Column("school")
    public String school;

    @Column("department")
    public String department;

    @Column("jointime")
    public String joinTime;

    @Column("gender")
    public Integer gender;    

    // used for public account
    @Column("contacttype")
    public ContactType contactType = ContactType.COMMON_CONTACT;

    @Column("unread_count")
    public Integer unreadCount = 0;
    
    @Column("max_msgid")
    public Long maxMsgId = 0L;

    @Column("notification")
    public boolean isSendNotification = true;

    @Column(value = "pending_msg_id", notNull = true)
    public long pendingMaxMsgId = -1L;

    @Column("notify_msgid")
    public long lastNotifyMsgId = 0L;
    
    @Column("name_card_showed")
    public boolean nameCardShowed;
    
    @Column("sn_set_unread")
    public boolean setUnreadCountFromSN;

    /**
     * Finds the row for contactId or builds a new one, lets only non-empty name and head arguments
     * overwrite stored values, and always saves. For example, a new contact with an empty name and
     * head "h.png" triggers the unknown-user broadcast, takes userId as its name, and ends with
     * headUrl "h.png".
     */
    public static Contact getContact(final String contactId, final String contactName, final String contactHead) {
        Contact contact = load(Contact.class, "userid=?", contactId);
        if (contact == null) {
            contact = new Contact();
            contact.userId = contactId;
            // A new contact counts as unknown when its name or head is missing, or when the name
            // is just the id repeated.
            if (TextUtils.isEmpty(contactName) || TextUtils.isEmpty(contactHead)
                    || contactId.equals(contactName)) {
            	TalkManager.sendUnknownUserBroadcase(contact.userId);
            }

            if (TextUtils.isEmpty(contactName)) {
                contact.userName = contactId;
            }
            // Keeps the notNull headurl column filled even when no head is supplied; a non-empty
            // contactHead overwrites it just below.
            contact.headUrl = "";
        }
        if (!TextUtils.isEmpty(contactName)) {
            contact.userName = contactName;
        }
        if (!TextUtils.isEmpty(contactHead)) {
            contact.headUrl = contactHead;
        }
        contact.save();
        return contact;
    }

    /**
     * Returns the stored contact, or saves a placeholder whose name is its id and whose head is
     * empty. If no row matches and contactId is null or empty, it returns null and nothing is
     * saved.
     */
    public static Contact getContactIfNull(String contactId) {
        Contact contact = load(Contact.class, "userid=?", contactId);
        if (contact == null && !TextUtils.isEmpty(contactId)) {
        	TalkManager.sendUnknownUserBroadcase(contactId);

            contact = new Contact();
            contact.userId = contactId;
            contact.userName = contactId;
            contact.headUrl = "";
            contact.save();
        }
        return contact;
    }
    	
    /**
     * Returns null instead of throwing if super.clone raises CloneNotSupportedException.
     */
    @Override
    public Contact clone() {
        Contact contact = null;
        try {
            contact = (Contact) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return contact;
    }

    @Override
    public void onAfterSave(boolean isNew) {
        super.onAfterSave(isNew);

        // Runs after every save, so name and head changes reach the single-chat session list
        // without the caller refreshing it.
        Session session = load(Session.class, "sid = ? and source = ?", this.userId, MessageSource.SINGLE);
        if (session != null) {
            session.loadFromContact(this);
            session.save();
        }
    }
    
    @Override
    public void onBeginSave(boolean isNew) {
        super.onBeginSave(isNew);
        if (Utils.isPublicAccount(userId)) {
            this.contactType = ContactType.PUBLIC_ACCOUNT;
        }
    }

	@Override
	public String toString() {
		return "Contact{" +
				"userId='" + userId + '\'' +
				", userName='" + userName + '\'' +
				", headUrl='" + headUrl + '\'' +
				", isSendNotification=" + isSendNotification +
				", unreadCount=" + unreadCount +
				", maxMsgId=" + maxMsgId +
				", lastNotifyMsgId=" + lastNotifyMsgId +
				", pendingMaxMsgId=" + pendingMaxMsgId +
				'}';
	}
}
