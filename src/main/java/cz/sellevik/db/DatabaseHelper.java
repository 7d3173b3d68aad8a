/*
 * Stores companies and their bank account rows in a local SQLite database with two tables, company
 * and account, linked by account.companyId. Every public operation is static, takes a Context and
 * reaches one cached helper through getInstance. Writes map Company and PromoInfo fields to
 * columns through companyValues and accountValues; getAllCompanies and searchCompanies read the
 * same columns back and attach each company's accounts with a second query. A company must be
 * inserted before its accounts, because each account row stores the new company _id.
 */
package cz.sellevik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cz.sellevik.OvereniPlatceDPH.Company;
import cz.sellevik.OvereniPlatceDPH.PromoInfo;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static SQLiteDatabase writeDB;
	private static DatabaseHelper _instance;
	private Context context;

	public DatabaseHelper(Context context) {
		// Database file spdph.db at schema version 1; onCreate runs only when the database is
		// first created.
		super(context, "spdph.db", null, 1);
		this.context = context;
	}

	/**
	 * Lazily builds the shared instance from the application context, so the cache keeps no caller
	 * activity alive, and opens a writable database once at creation.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (_instance == null) {
			_instance = new DatabaseHelper(context.getApplicationContext());
			writeDB = _instance.getWritableDatabase();
		}

		return _instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both tables are created in one transaction, so a failure leaves neither; IF NOT EXISTS
		// makes a repeated run harmless.
		db.beginTransaction();
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS company (_id INTEGER PRIMARY KEY AUTOINCREMENT, countryCode TEXT, dic TEXT, ic TEXT, name TEXT, address TEXT, city TEXT, numFI TEXT, valid INTEGER, insolv INTEGER, trusted INTEGER, dateTrusted TEXT );");
			db.execSQL("CREATE TABLE IF NOT EXISTS account (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, bankCode TEXT, accNumber TEXT, forNumber TEXT, companyId INTEGER);");

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	// company
	public static int insertCompany(Context cxt, Company company) {
		SQLiteDatabase db = getInstance(cxt).getWritableDatabase();
		ContentValues cv = companyValues(company);
		// A null _id lets AUTOINCREMENT pick the key; insertOrThrow returns it as a long, cast
		// here to int, and throws SQLException instead of returning -1.
		cv.putNull("_id");
		int companyId = (int) db.insertOrThrow("company", null, cv);
		if (company.accounts != null) {
			for (PromoInfo row : company.accounts) {
				// Each account is stamped with the new company key before its own insert, so the
				// rows join back in getAllCompanies.
				row.companyId = companyId;
				insertAccount(cxt, row);
			}
		}
		return companyId;
	}

	/**
	 * Field names differ from columns (vatId to dic, ico to ic, status to valid, unreliableStatus
	 * to trusted, insolvencyStatus to insolv, trustDate to dateTrusted); the two read loops below
	 * use the same pairing and must change with it.
	 */
	private static ContentValues companyValues(Company company) {
		ContentValues cv = new ContentValues();
		cv.put("countryCode", company.country);
		cv.put("dic", company.vatId);
		cv.put("ic", company.ico);
		cv.put("name", company.name);
		cv.put("address", company.address);
		cv.put("city", company.city);
		cv.put("numFI", company.numFI);
		cv.put("valid", company.status);
		cv.put("trusted", company.unreliableStatus);
		cv.put("insolv", company.insolvencyStatus);
		cv.put("dateTrusted", company.trustDate);
		return cv;
	}

	/**
	 * Rewrites the company row selected by company.id, then each listed account by its own id; it
	 * neither inserts nor deletes account rows.
	 */
	public static void updateCompany(Context cxt, Company company) {
		SQLiteDatabase db = getInstance(cxt).getWritableDatabase();
		ContentValues cv = companyValues(company);
		db.update("company", cv, "_id=?",
				new String[] { String.valueOf(company.id) });

		for (PromoInfo row : company.accounts) {
			updateAccount(cxt, row);
		}
	}

	public static void deleteCompany(Context cxt, Company company) {
		SQLiteDatabase db = getInstance(cxt).getWritableDatabase();
		try {
			// The company row and its account rows are deleted together or not at all.
			db.beginTransaction();
			db.delete("company", "_id=?",
					new String[] { String.valueOf(company.id) });
			db.delete("account", "companyId=?",
					new String[] { String.valueOf(company.id) });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Empties both tables in one transaction; AUTOINCREMENT counters are not reset, so later ids
	 * keep rising.
	 */
	public static void deleteAll(Context cxt) {
		SQLiteDatabase db = getInstance(cxt).getWritableDatabase();
		try {
			db.beginTransaction();
			db.delete("company", null, null);
			db.delete("account", null, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// account
	public static int insertAccount(Context cxt, PromoInfo account) {
		// companyId must already hold the owning company's key, as insertCompany sets it; this
		// method does not check it.
		SQLiteDatabase db = getInstance(cxt).getWritableDatabase();
		ContentValues cv = accountValues(account);
		cv.putNull("_id");
		return (int) db.insertOrThrow("account", null, cv);
	}

	private static ContentValues accountValues(PromoInfo account) {
		ContentValues cv = new ContentValues();
		cv.put("date", account.dateOfPub);
		cv.put("bankCode", account.bankCode);
		cv.put("accNumber", account.accountNumber);
		cv.put("forNumber", account.prefix);
		cv.put("companyId", account.companyId);
		return cv;
	}

	public static void updateAccount(Context cxt, PromoInfo account) {
		SQLiteDatabase db = getInstance(cxt).getWritableDatabase();
		ContentValues cv = accountValues(account);
		db.update("account", cv, "_id=?",
				new String[] { String.valueOf(account.id) });
	}

	public static boolean companyExists(Context cxt, Company company) {
		SQLiteDatabase db = getInstance(cxt).getReadableDatabase();
		// Matches on the dic column only, so a company counts as existing when any stored row has
		// the same vatId, whatever its _id.
		Cursor cursor = db.rawQuery("SELECT * FROM company WHERE dic=?",
				new String[] { String.valueOf(company.vatId) });
		int count = cursor.getCount();
		cursor.close();
		return (count > 0);
	}

	/**
	 * Returns a raw list of Company objects; an empty table gives an empty list. Each company runs
	 * one more query for its accounts, so n companies cost n + 1 queries.
	 */
	public static ArrayList getAllCompanies(Context cxt) {
		ArrayList items = new ArrayList();

		SQLiteDatabase db = getInstance(cxt).getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM company ", null);

		// Column indexes are looked up once per cursor instead of per row.
		final int K_id = cursor.getColumnIndex("_id");
		final int K_countryCode = cursor.getColumnIndex("countryCode");
		final int K_dic = cursor.getColumnIndex("dic");
		final int K_ic = cursor.getColumnIndex("ic");
		final int K_name = cursor.getColumnIndex("name");
		final int K_address = cursor.getColumnIndex("address");
		final int K_city = cursor.getColumnIndex("city");
		final int K_numFI = cursor.getColumnIndex("numFI");
		final int K_valid = cursor.getColumnIndex("valid");
		final int K_trusted = cursor.getColumnIndex("trusted");
		final int K_insolv = cursor.getColumnIndex("insolv");
		final int K_dateTrusted = cursor.getColumnIndex("dateTrusted");

		while (cursor.moveToNext()) {
			Company company = new Company();
			company.id = cursor.getInt(K_id);
			company.country = cursor.getString(K_countryCode);
			company.vatId = cursor.getString(K_dic);
			company.ico = cursor.getString(K_ic);
			company.name = cursor.getString(K_name);
			company.address = cursor.getString(K_address);
			company.city = cursor.getString(K_city);
			company.numFI = cursor.getString(K_numFI);
			company.status = cursor.getInt(K_valid);
			company.unreliableStatus = cursor.getInt(K_trusted);
			company.insolvencyStatus = cursor.getInt(K_insolv);
			company.trustDate = cursor.getString(K_dateTrusted);

			// accounts
			Cursor accountCursor = db.rawQuery(
					"SELECT * FROM account WHERE companyId=?",
					new String[] { String.valueOf(company.id) });

			final int K_accountId = accountCursor.getColumnIndex("_id");
			final int K_date = accountCursor.getColumnIndex("date");
			final int K_bankCode = accountCursor.getColumnIndex("bankCode");
			final int K_accNumber = accountCursor.getColumnIndex("accNumber");
			final int K_forNumber = accountCursor.getColumnIndex("forNumber");
			final int K_companyId = accountCursor.getColumnIndex("companyId");

			// Every returned company gets a non-null accounts list, empty when no account row
			// refers to it.
			ArrayList accounts = new ArrayList();
			while (accountCursor.moveToNext()) {
				PromoInfo row = new PromoInfo();
				row.id = accountCursor.getInt(K_accountId);
				row.dateOfPub = accountCursor.getString(K_date);
				row.bankCode = accountCursor.getString(K_bankCode);
				row.accountNumber = accountCursor.getString(K_accNumber);
				row.prefix = accountCursor.getString(K_forNumber);
				row.companyId = accountCursor.getInt(K_companyId);
				accounts.add(row);
			}
			accountCursor.close();
			company.accounts = accounts;

			items.add(company);
		}

		cursor.close();

		return items;
	}
	
	/**
	 * Substring search over name and dic: term "12" becomes "%12%", matching a dic holding 12
	 * anywhere. SQLite compares ASCII letters case-insensitively here, percent and underscore
	 * typed in term act as wildcards, and an empty term matches every row whose name or dic is not
	 * null.
	 */
	public static ArrayList searchCompanies(Context cxt, String term) {
		ArrayList items = new ArrayList();

		SQLiteDatabase db = getInstance(cxt).getReadableDatabase();
		String pattern = "%" + term + "%";
		Cursor cursor = db.query("company", new String[]{"*"}, "name LIKE ? OR dic LIKE ?", new String[]{pattern, pattern}, null, null, null);

		// Row mapping repeats getAllCompanies; keep both in step with companyValues and
		// accountValues.
		final int K_id = cursor.getColumnIndex("_id");
		final int K_countryCode = cursor.getColumnIndex("countryCode");
		final int K_dic = cursor.getColumnIndex("dic");
		final int K_ic = cursor.getColumnIndex("ic");
		final int K_name = cursor.getColumnIndex("name");
		final int K_address = cursor.getColumnIndex("address");
		final int K_city = cursor.getColumnIndex("city");
		final int K_numFI = cursor.getColumnIndex("numFI");
		final int K_valid = cursor.getColumnIndex("valid");
		final int K_trusted = cursor.getColumnIndex("trusted");
		final int K_insolv = cursor.getColumnIndex("insolv");
		final int K_dateTrusted = cursor.getColumnIndex("dateTrusted");

		while (cursor.moveToNext()) {
			Company company = new Company();
			company.id = cursor.getInt(K_id);
			company.country = cursor.getString(K_countryCode);
			company.vatId = cursor.getString(K_dic);
			company.ico = cursor.getString(K_ic);
			company.name = cursor.getString(K_name);
			company.address = cursor.getString(K_address);
			company.city = cursor.getString(K_city);
			company.numFI = cursor.getString(K_numFI);
			company.status = cursor.getInt(K_valid);
			company.unreliableStatus = cursor.getInt(K_trusted);
			company.insolvencyStatus = cursor.getInt(K_insolv);
			company.trustDate = cursor.getString(K_dateTrusted);

			// accounts
			Cursor accountCursor = db.rawQuery(
					"SELECT * FROM account WHERE companyId=?",
					new String[] { String.valueOf(company.id) });

			final int K_accountId = accountCursor.getColumnIndex("_id");
			final int K_date = accountCursor.getColumnIndex("date");
			final int K_bankCode = accountCursor.getColumnIndex("bankCode");
			final int K_accNumber = accountCursor.getColumnIndex("accNumber");
			final int K_forNumber = accountCursor.getColumnIndex("forNumber");
			final int K_companyId = accountCursor.getColumnIndex("companyId");

			ArrayList accounts = new ArrayList();
			while (accountCursor.moveToNext()) {
				PromoInfo row = new PromoInfo();
				row.id = accountCursor.getInt(K_accountId);
				row.dateOfPub = accountCursor.getString(K_date);
				row.bankCode = accountCursor.getString(K_bankCode);
				row.accountNumber = accountCursor.getString(K_accNumber);
				row.prefix = accountCursor.getString(K_forNumber);
				row.companyId = accountCursor.getInt(K_companyId);
				accounts.add(row);
			}
			accountCursor.close();
			company.accounts = accounts;

			items.add(company);
		}
		cursor.close();
		return items;
	}
}
