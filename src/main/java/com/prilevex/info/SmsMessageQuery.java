/*
 * Configures a query over the SMS inbox content provider that yields SmsMessage entities. Setters
 * store flags and filters in fields. The overridden hooks turn these fields into the column
 * projection, the LIKE conditions, their bound patterns and the sort order for the InfoEntityQuery
 * base.
 */
package com.prilevex.info;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Comparator;

public class SmsMessageQuery extends InfoEntityQuery<SmsMessage>{
	
	
	public void setRetrievePhoneNumber(boolean value) {
		retrievePhoneNumber = value;
	}
	

	public void setRetrieveContent(boolean value) {
		retrieveContent = value;
	}
	
	
	public void setRetrieveReceiveTime(boolean value) {
		retrieveReceiveTime = value;
	}
	
	
	public void setPhoneNumberContains(String value) {
		phoneNumberContains = value;
	}
	
	
	public void setContentContains(String value) {
		contentContains = value;
	}
	
	
	public void setSortByTime(boolean value){
		sortByTime = value;
	}
	
	
	
	@Override
	Class<?> getEntityClass() {
		return SmsMessage.class;
	}

	@Override
	Uri getUri() {
		return Uri.parse("content://sms/inbox");
	}

	@Override
	ArrayList<String> getProjection() {
		final String COLUMN_ADDRESS = "address";
		final String COLUMN_BODY = "body";
		final String COLUMN_RECEIVE_TIME = "date";
		
		ArrayList<String> projection = new ArrayList<String>();
		// Each flag starts true, so all three columns are retrieved by default. Clearing all three
		// flags gives an empty projection.
		if(retrievePhoneNumber){
			projection.add(COLUMN_ADDRESS);
		}
		
		if(retrieveContent){
			projection.add(COLUMN_BODY);
		}
		
		if(retrieveReceiveTime){
			projection.add(COLUMN_RECEIVE_TIME);
		}
		
		return projection;
	}

	@Override
	ArrayList<String> getConditions() {
		final String COLUMN_ADDRESS = "address";
		final String COLUMN_BODY = "body";
		
		ArrayList<String> conditions = new ArrayList<String>();
		// Conditions and parameters are added in the same order, body then address, so each ?
		// placeholder lines up with the pattern at the same position in getParameters.
		if(contentContains != null){
			conditions.add(String.format("%s LIKE ?", COLUMN_BODY));
		}
		
		if(phoneNumberContains != null){
			conditions.add(String.format("%s LIKE ?", COLUMN_ADDRESS));
		}
		
		return conditions;
	}

	@Override
	ArrayList<Object> getParameters() {
		ArrayList<Object> parameters = new ArrayList<Object>();
		
		if(contentContains != null){
			// Wraps the text in % wildcards so it matches anywhere in the column; for example,
			// "code" becomes "%code%".
			parameters.add(String.format("%%%s%%", contentContains));
		}
		
		if(phoneNumberContains != null){
			parameters.add(String.format("%%%s%%", phoneNumberContains));
		}
		
		return parameters;
	}

	@Override
	String getOrderBy() {
		final String COLUMN_RECEIVE_TIME = "date";
		// DESC puts the newest messages first; null asks for no ordering.
		return sortByTime ? String.format("%s DESC", COLUMN_RECEIVE_TIME) : null;
	}


	@Override
	protected Comparator<Object> getSortComparator() {
		return null;
	}


	
	private boolean retrievePhoneNumber = true;
	private boolean retrieveContent = true;
	private boolean retrieveReceiveTime = true;
	private String phoneNumberContains;
	private String contentContains;
	private boolean sortByTime;
}
