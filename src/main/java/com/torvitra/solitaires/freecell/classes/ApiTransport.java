package com.torvitra.solitaires.freecell.classes;

import com.google.gson.annotations.Expose;

/**
 * The records server's answer: the top rows and, after addRecord, the caller's own row.
 */
public class ApiTransport
{
	@Expose
	private Record[] records = 																		null;
	@Expose
	private Record record = 																			null;

	public Record[] getRecords(){
		return records;
	}
	public Record getRecord(){
		return record;
	}
}
