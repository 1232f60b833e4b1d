/*
 * Stores the tag catalogue in tag_item_table and offers static queries over it through the ORM's
 * Select and load. Rows are told apart by seq, which is unique and required. The type column takes
 * TAG_TYPE_PERSON or TAG_TYPE_INTEREST, and person tags are further filtered by gender.
 */
package com.jalritec.right.network.talk.db.module;

import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.db.orm.annotation.Column;
import com.jalritec.right.network.talk.db.orm.annotation.Table;
import com.jalritec.right.network.talk.db.orm.query.Select;

import java.util.List;

/**
 * 标签层
 */
@Table("tag_item_table")
public class TagItemData extends Model {

    @Column("content")
    public String content;// 标签内容

    @Column("type")
    public int type;// 标签类型

    @Column("gender")
    public int gender;// 性别类型

    @Column("catalog")
    public int catalog;

    /**
     * Values stored in the type column and used by the query helpers below.
     */
    public static final int TAG_TYPE_PERSON = 0;//个人属性标签
    public static final int TAG_TYPE_INTEREST = 1;//兴趣爱好标签

    /**
     * Unique and notNull, so getTargetTag(int) matches at most one row.
     */
    @Column(value = "seq", notNull = true, unique = true)
    public int seq;

    @Column("isDIY")
    public int isDIY; //是否是自定义标签

    /**
     * Returns every tag in the table with no filter or ordering.
     */
    public static List getAllTag(){
        return new Select().from(TagItemData.class).execute();
    }

    public static List getInterestTag(){
        return  new Select().from(TagItemData.class).where("type=?",TAG_TYPE_INTEREST).execute();
    }

    /**
     * Returns only person-type tags whose gender equals the argument exactly.
     */
    public static List getPropertyTag(int gender){
        return new Select().from(TagItemData.class).where("type=? and (gender=?)",TAG_TYPE_PERSON,gender).execute();
    }

    public static TagItemData getTargetTag(int seq){
        return TagItemData.load(TagItemData.class,"seq=?",seq);
    }

    /**
     * content is not declared unique; getItemByContent returns all rows sharing a content value
     * while this returns a single Model.
     */
    public static TagItemData getTargetTag(String content){
        return TagItemData.load(TagItemData.class,"content=?",content);
    }

    public static List getItemByContent(String tagContent){
        return new Select().from(TagItemData.class).where("content=?",tagContent).execute();
    }

    /**
     * Counts by loading every row and taking the list size.
     */
    public static int getCurrentNum(){
        return getAllTag().size();
    }
}
