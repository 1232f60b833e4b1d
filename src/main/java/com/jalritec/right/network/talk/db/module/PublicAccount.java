/*
 * Maps a public account to a row of public_account, keyed uniquely by account_id. onBeginSave
 * folds a save of a new object into the existing row with the same accountId, and onAfterSave
 * mirrors the account into the contact table as a PUBLIC_ACCOUNT contact and records its id in the
 * static PUBLIC_ACCOUNTS set, which onCreate fills from all stored rows. Saving an account
 * therefore also saves a Contact, which in turn refreshes that contact's single-chat Session.
 */
package com.jalritec.right.network.talk.db.module;

import android.database.Cursor;
import android.util.Log;

import com.jalritec.right.network.talk.db.ContactType;
import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.db.orm.annotation.Column;
import com.jalritec.right.network.talk.db.orm.annotation.Table;
import com.jalritec.right.network.talk.db.orm.util.SQLiteUtils;

import java.util.HashSet;
import java.util.List;

@Table("public_account")
public class PublicAccount extends Model {
	private static final String TAG = "alex.lin:" + PublicAccount.class.getSimpleName();

	public static final int SERVICE_TYPE_SERVICE = 1;
	public static final int SERVICE_TYPE_SUBSCRIBLE = 2;
	public static final int SERVICE_TYPE_OFFICIAL = 3;
	
    private static final long serialVersionUID = 1114115588639215460L;
    
    @Column(value = "account_id", notNull = true, unique = true)
    public String accountId;
    
    @Column(value = "account_name", notNull = true)
    public String accountName;
    
    @Column(value = "headurl")
    public String headUrl;
    
    @Column(value = "mainurl")
    public String mainUrl;
    
    @Column(value = "desc")
    public String desc;
    
    @Column(value = "service_type")
    public int serviceType;
    
    @Column(value = "actived")
    public boolean hasActived = false;
    
    //关注状态
    @Column(value = "is_follow")
    public boolean isFriend = true;
    @Column(value = "follow_count")
    public Long followCount = 0L;
    
    @Column(value = "type")
    public int type = 1;
    
    @Column(value = "command")
    public String command = "";
    
    @Column(value = "cover_url")
    public String coverUrl;    
    
    @Column(value = "two_div_code_url")
    public String twoDivCodeUrl;
    
    @Column(value = "action")
    public String action = "";    
    
    /**
     * Shared by the whole process and holds only account ids; entries are added by onCreate and
     * onAfterSave and never removed here.
     */
    public static final HashSet PUBLIC_ACCOUNTS = new HashSet();
    
    @Override
    public void onAfterSave(boolean isNew) {
        super.onAfterSave(isNew);
        // getContact already saves the contact; the second save below stores the PUBLIC_ACCOUNT
        // type.
        Contact contact = Contact.getContact(this.accountId, this.accountName, this.headUrl);
        contact.contactType = ContactType.PUBLIC_ACCOUNT;
        contact.save();
        
        PUBLIC_ACCOUNTS.add(this.accountId);
    }

    @Override
    public void onBeginSave(boolean isNew) {
        super.onBeginSave(isNew);
            
        // A new object whose accountId already has a row takes over that row's id, so the save
        // updates the row instead of breaking the unique account_id, and keeps that row's
        // hasActived value.
        if (isNew) {
            PublicAccount model = load(PublicAccount.class, "account_id = ?", this.accountId);
            if (model != null) {
                this.setId(model.getId());
                this.hasActived = model.hasActived;
            }
        }
        
        // This runs whenever isNew is true, so every save of a new object ends with hasActived set
        // to true, whatever value it had before.
        if (!this.hasActived && isNew) {
            this.hasActived = true;
        }
    }

    @Override
    protected void onCreate() {
        // Loads every stored account and adds its id to PUBLIC_ACCOUNTS.
        List<PublicAccount> accounts = all(PublicAccount.class);
        for (PublicAccount account : accounts) {
            PUBLIC_ACCOUNTS.add(account.accountId);
        }
    }
    
	@Override
	public String toString() {
		return "PublicAccount{" +
				"accountId='" + accountId + '\'' +
				", accountName='" + accountName + '\'' +
				", headUrl='" + headUrl + '\'' +
				", mainUrl='" + mainUrl + '\'' +
				", desc='" + desc + '\'' +
				", type=" + type +
				", followCount=" + followCount +				
				", command='" + command + '\'' +				
				", coverUrl='" + coverUrl + '\'' +
				", serviceType='" + serviceType + '\'' +
				", twoDivCodeUrl='" + twoDivCodeUrl + '\'' +
				", action='" + action + '\'' +
				", hasActived='" + hasActived + '\'' +
				", isFriend='" + isFriend + '\'' +				
				'}';
	}
	
	/****************************************************************
	* 更改公账号的关注状态
	* @param accountId 公账号id
	* @param isFriend 公账号是否已加关注
	****************************************************************/
	public static void saveAfterFocus(String accountId,boolean isFriend) {
		PublicAccount self = Model.load(PublicAccount.class, "account_id = ?", accountId);
		if(self!=null){
			self.isFriend=isFriend;
			try {
				self.save();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Builds the ALTER TABLE statement by concatenation; the column name goes inside brackets and
	 * the type and default are inserted as written.
	 */
	private static void addColumn(String column, String type) {
		SQLiteUtils.execSql("ALTER TABLE [public_account] ADD COLUMN ["
				+ column + "] " + type);
	}

	private static void addColumn(String column, String type, String defValue) {
		SQLiteUtils.execSql("ALTER TABLE [public_account] ADD COLUMN ["
				+ column + "] " + type + " DEFAULT " + defValue);
	}
	
	/**
	 * Reads the stored CREATE statement of public_account from sqlite_master and adds any of
	 * is_follow, service_type, cover_url and two_div_code_url that its text does not contain. The
	 * check is a plain substring match on the SQL text. service_type is added with a default of 0;
	 * the other three are added with no default.
	 */
	private static void checkIntegrity() {
		Cursor cursor = SQLiteUtils
				.querySql("select sql from sqlite_master where [tbl_name]='public_account'");
		try {
			if (cursor.getCount() > 0) {
				String sql = cursor.getString(cursor.getColumnIndex("sql"));
				Log.v(TAG, "create table sql:" + sql);
				if (sql != null) {					
										
					if (!sql.contains("is_follow")) {
						addColumn("is_follow", "INTEGER");
					}

					if (!sql.contains("service_type")) {
						addColumn("service_type", "INTEGER", "0");
					}
					if (!sql.contains("cover_url")) {
					    addColumn("cover_url", "TEXT");
					}
					
					if (!sql.contains("two_div_code_url")) {
	                    addColumn("two_div_code_url", "TEXT");
	                }					
					
					
				}
			}
		} finally {
			cursor.close();
		}
	}
    
}
