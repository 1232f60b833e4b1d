package com.jalritec.right.dao;

/**
 * 
 * 表情文字，DAO数据访问模块
 * 
 */
public class EmonticonsDAO implements DAO {

}
