/*
 * Empty DAO registered in DAOFactory under the ERROR_MESSAGE type.
 */
package com.jalritec.right.dao;

public class ErrorMessageDAO implements DAO {

}
