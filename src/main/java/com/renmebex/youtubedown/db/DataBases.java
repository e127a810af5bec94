/*
 * Names the columns of the downloadlist table and holds the SQL that creates it, so queries and
 * the schema share one set of strings.
 */
package com.renmebex.youtubedown.db;

import android.provider.BaseColumns;

public final class DataBases {

	public static final class CreateDB implements BaseColumns {
		public static final String _ID = "_id";
		public static final String TITLE = "title";
		public static final String AUTHOR = "author";
		public static final String VIEWCOUNT = "viewcount";
		public static final String LOCAL_URI = "local_uri";
		public static final String _KEY = "_key";
		
		public static final String _TABLENAME = "downloadlist";
		/**
		 * The integer row key is _key, while _id shadows the BaseColumns name as a required text
		 * column.
		 */
		public static final String _CREATE =
				"create table "+_TABLENAME+"("
						+_KEY+" integer primary key autoincrement, "
						+_ID+" text not null, "
						+TITLE+" text not null , "
						+AUTHOR+" text not null , "
						+VIEWCOUNT+" text not null,"
						+LOCAL_URI+" text not null);";
	}
}
