/*
 * Holds one selectable friend entry: id, display name, avatar URL and an int selection status. The
 * three-argument constructor sets the status to 1. The no-argument constructor leaves every field
 * at its default, including status 0. name has no getter.
 */
package com.jalritec.right.chat;

public class FriendSelectMemberItem {
    private long id;
    private String name;
    private String avatarUrl;
    private int selectStatus;

    public FriendSelectMemberItem(){
        
    }
    public FriendSelectMemberItem(long id,String name,String avatarUrl){
        this.id = id;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.selectStatus = 1;
    }

    public long getId() {
        return id;
    }

  
    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }


    public int getSelectStatus() {
        return selectStatus;
    }

}
