/*
 * Value object for an emotion key and value pair, with a sort index and a row id. Equality and
 * hashing use only key and value.
 */
package com.jalritec.right.ui.emotion.common;

public class EmotionPo {
    private String key="";//key
    private String value;//value
    private int sortIndex;//表情集合索引
    private int id;//row _id in the emoticon table

    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

    
    
    public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public EmotionPo(String key,String value){
    	setKey(key);
    	setValue(value);
    }

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
	
	/**
	 * Two objects with the same key and value are equal even if their id and sortIndex differ;
	 * value must be non-null here, and also in hashCode, since both call methods on it.
	 */
	@Override
	public boolean equals(Object obj){
		boolean rb=false;
		if(obj instanceof EmotionPo){
			EmotionPo po=(EmotionPo)obj;
			if(po.key.equals(this.key) && po.value.equals(this.value)){
				rb=true;
			}
		}
		return rb;	
	}
	
	@Override
	public int hashCode(){
		return this.key.hashCode()+this.value.hashCode();
	}
    
    
}
