/*
 * A join record stored in the room_contact table, linking one Room to one Contact, with both
 * references required; clone copies the pair deeply so the copy's room and contact are separate
 * objects from the original's.
 */
package com.jalritec.right.network.talk.db.module;

import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.db.orm.annotation.Column;
import com.jalritec.right.network.talk.db.orm.annotation.Table;

@Table("room_contact")
public final class RoomContactRelation extends Model {
    @Column(value = "room", notNull = true)
    public Room room;

    @Column(value = "contact", notNull = true)
    public Contact contact;

    public RoomContactRelation() {
    }

    @Override
    public RoomContactRelation clone() {
        // Stays null and is returned as null if the shallow copy fails, because the exception is
        // only printed.
        RoomContactRelation r = null;
        try {
            r = (RoomContactRelation) super.clone();
            r.room = room.clone();
            r.contact = contact.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return r;
    }
}
