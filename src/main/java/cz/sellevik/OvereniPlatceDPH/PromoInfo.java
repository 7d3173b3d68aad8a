package cz.sellevik.OvereniPlatceDPH;

/**
 * Plain holder of public fields with no behaviour or checks; callers fill and read the fields
 * directly.
 */
public class PromoInfo {
  public int id;
  public String name;
  public String iconUrl;
  public String link;
  public String description;
  public int position;
  public String accountNumber;
  public String prefix;
  public String bankCode;
  /** date the account was published */
  public String dateOfPub;
  public int companyId;
}
