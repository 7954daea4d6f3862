/*
 * Holds the app's preference-file name and the server endpoints as instance string fields, which
 * other code reaches through MainActivity.serverApiFile.
 */
package com.belvatia.banophool;

public class ServerAPIFile {
	
	/**
	 * Field initializers run in text order, so APP_DOMAIN_URL is set before the endpoint fields
	 * concatenate it. SUBCATEGORY_URL ends in "category_id=" and SPECIALMENU_URL ends in "?", so
	 * callers append the query value. The discount, limit and minimum-order values are numbers
	 * kept as text and must be parsed before use.
	 */
	String
	APP_NAME = "Spice House",
	APPPREFS = "BanoPhoolPrefs",
	APPPGALLERY = "BanoPhool",
	APP_DOMAIN_URL = "https://restaurant.example/appserverfiles/",
	
	CATEGORY_URL = APP_DOMAIN_URL+"index.php?table=manu_category",
	SUBCATEGORY_URL = APP_DOMAIN_URL+"index.php?table=category_details&category_id=",
	
	SIGNIN_URL = APP_DOMAIN_URL+"signin.php",
	SIGNUP_URL = APP_DOMAIN_URL+"registration.php",
	FORGOT_PASS_URL = APP_DOMAIN_URL+"forgotpassword.php",
	FINALORDER_URL = APP_DOMAIN_URL+"finalorder.php",
	TEMPORDER_URL = APP_DOMAIN_URL+"temporaryorder.php",
	DELEVERYFREEAREA_URL = APP_DOMAIN_URL+"deliveryfee.php",
	SPECIALMENU_URL = APP_DOMAIN_URL+"specialorderdropitems.php?",
	GETSERVERDATE_URL = APP_DOMAIN_URL+"getserverdayname.php",
	GETSERVERTIME_URL = APP_DOMAIN_URL+"getservertime.php",
	
	GETREVIEW_URL = APP_DOMAIN_URL+"getreviewlist.php",
	ADDREVIEW_URL = APP_DOMAIN_URL+"addreview.php",
	
	GALLERY_URL = APP_DOMAIN_URL+"gallery.php",
	GALLERYBASE_URL = "http://restaurant.example/appserverfiles/",
	
	RESERVATION_URL = APP_DOMAIN_URL+"reservation.php",
	
	CONTACTUS_URL = APP_DOMAIN_URL+"contactus.php",
	
	DISCOUNT_URL = APP_DOMAIN_URL+"discount.php",
	
	GETSHIPPINGADDRESS_URL = APP_DOMAIN_URL+"getshippingaddress.php",
	
	discount_delivery = "15",
	discount_collection = "20",
	limit_delivery_gen = "0",
	limit_collection_gen = "10",
	min_order_amt_delivery = "12";

}
