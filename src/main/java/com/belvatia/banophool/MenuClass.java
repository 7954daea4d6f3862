/*
 * Plain holder of seven string fields, each starting as an empty string.
 */
package com.belvatia.banophool;

public class MenuClass {
	String ID = "", priority = "", category = "", hinds = "", notes = "", restaurentid = "", root_category = "";
}
