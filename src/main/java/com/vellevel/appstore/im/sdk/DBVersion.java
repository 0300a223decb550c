/*
 * Holds the single schema-version row for the ORM databases, and can also be passed through a
 * Parcel. Its id defaults to ID, so each save writes over the same row, which IMDatabase reads
 * back with queryById(1) and compares with version 1.
 */
package com.vellevel.appstore.im.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

public class DBVersion implements Parcelable {

	/**
	 * The new object keeps the default id ID, so saving it replaces any earlier version row
	 * instead of adding one.
	 */
	public static DBVersion getDBVersion(int version) {
		DBVersion dbVersion = new DBVersion();
		dbVersion.setVersion(version);
		return dbVersion;
	}

	public static final int ID = 1;

	/**
	 * BY_MYSELF makes the ORM store this preset id as the key rather than generate one.
	 */
	@PrimaryKey(AssignType.BY_MYSELF)
	private int id = ID;

	private int version;

	
	public DBVersion() {
		super();
	}

	
	/**
	 * Fields are read in the order writeToParcel writes them, id then version; changing only one
	 * side swaps the two values.
	 */
	protected DBVersion(Parcel in) {
		id = in.readInt();
		version = in.readInt();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = ID;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(version);
	}

	public static final Creator<DBVersion> CREATOR = new Creator<DBVersion>() {
		@Override
		public DBVersion createFromParcel(Parcel in) {
			return new DBVersion(in);
		}

		@Override
		public DBVersion[] newArray(int size) {
			return new DBVersion[size];
		}
	};

}
