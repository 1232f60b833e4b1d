package com.jalritec.right.dao;

/**
 * DAO技术核心，用于获取不同表的访问对象
 * 
 */
public interface DAO {
    
}
