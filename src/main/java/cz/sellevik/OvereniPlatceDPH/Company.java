/*
 * Holds one company's registry data, its published accounts and its reliability and insolvency
 * states as public fields with no logic of their own; callers fill and read them directly.
 */
package cz.sellevik.OvereniPlatceDPH;

import java.util.ArrayList;

/**
 * Plain data holder for one company, filled by CompanyLookup and DatabaseHelper and read by the
 * screens. Reliability and insolvency are -1 while unknown.
 */
public class Company {
  /**
   * Database row id, set from the value that DatabaseHelper.insertCompany returns.
   */
  public int id;
  public String name;
  public String address;
  public String city;
  public boolean checked;
  /**
   * Published bank accounts; the reliability check leaves this null when the registry does not
   * list the VAT id.
   */
  public ArrayList<PromoInfo> accounts;
  /** company number (IČO) */
  public String ico;
  /** VAT id (DIČ) without the country prefix */
  public String vatId;
  public String country;
  /** 1 found; 0, -1, -2, -4 and -5 are the error states that SearchTask shows */
  public int status;
  /** finance office number */
  public String numFI;
  /** -1 unknown, 0 reliable, 1 unreliable */
  public int unreliableStatus = -1;
  /** date the company was published as unreliable */
  public String trustDate;
  /** -1 unknown, 0 none, 1 found in the insolvency register */
  public int insolvencyStatus = -1;
}
