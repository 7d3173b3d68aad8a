/*
 * Looks up Czech companies over HTTP and fills shared Company objects in place: a company record
 * is found by its id or by name search, its registry XML is turned into a three-line address, and
 * then its VAT id, unreliable-payer status, tax-office number, published bank accounts and an
 * insolvency flag are added by further requests. suggestCompanies falls back to
 * searchCompaniesByName. completeCompany and loadCompanyByIco chain the detail calls, and the VAT
 * id must be stored on the company before checkUnreliablePayer runs, because it goes into the SOAP
 * request. checkAndSaveCompanies batches the reliability check and then writes each company
 * through DatabaseHelper. Every call blocks on the network and records the response length through
 * DataUsage.addTraffic.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cz.sellevik.db.DatabaseHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Static methods only, with no fields. Each request builds its own DefaultHttpClient, so calls
 * share no connection state and can run one after another without setup.
 */
public class CompanyLookup {

	/* Adresa dotazu; je-li nastavena vlastnost registry.server (např. http://127.0.0.1:8089),
	 * nahradí schéma a server adresy.
	 * */
	static String address(String url) {
		String server = System.getProperty("registry.server");
		return server == null ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}

	
	/* Naplní objekt Company údaji z ARESu. Počítá s tím, že máme IČO, kterým v systému registrované firmy jednoznačně identifikujeme.
	 * */
	public static Company loadCompanyByIco(String ico, Context context) {
		// Status stays -1 if any step below throws, because the catch only logs and the method
		// still returns this object.
		Company company = new Company();
		company.status = -1;		
		
	    try {
	    	HttpResponse response;
	    	
	    	HttpClient client = new DefaultHttpClient();

	        // The id is concatenated into the query unencoded, so callers must pass plain digits.
	        HttpGet request = new HttpGet(address("http://wwwinfo.mfcr.cz/cgi-bin/ares/darv_std.cgi?ico="+ico));
	        response = client.execute(request);

	    	String XML = EntityUtils.toString(response.getEntity(),"UTF-8");
	    	DataUsage.addTraffic(context, XML.length(), 1);
	    	
	    	org.w3c.dom.Document doc = CompanyLookup.parseXml(XML);
	    	
	    	// If the response has no record-count element, item(0) is null and getTextContent
	    	// throws; the catch leaves status at -1.
	    	NodeList items = doc.getElementsByTagName("are:Pocet_zaznamu"); 
	    	
	    	Log.i("pokus", items.item(0).getTextContent() + " kua");
	    	// A count of "0" marks the id as not found with status 0 and skips all address and
	    	// detail lookups.
	    	if(items.item(0).getTextContent().equals("0")) {
	    		company.status = 0;
	    	} else {
	    		
	    		NodeList states;
	    		StringBuilder sb = new StringBuilder();
	    		
	    		String streetName;
	    		// getElementsByTagName on the whole document returns the first matching element
	    		// anywhere, so each field takes the first occurrence in the response.
	    		states = doc.getElementsByTagName("dtt:Nazev_ulice");
	    		if(states != null && states.getLength() != 0){
	    			
	    			streetName = states.item(0).getTextContent();
	    		} else {
	    			
	    			streetName = null;
	    		}
	    		String houseNumber;
	    		states = doc.getElementsByTagName("dtt:Cislo_domovni");
	    		if(states != null && states.getLength() != 0){
	    			
	    			houseNumber = states.item(0).getTextContent();
	    		} else {
	    			
	    			// Without a descriptive house number, the house-number fallback tag is tried,
	    			// and null is used only when both are absent.
	    			states = doc.getElementsByTagName("dtt:Cislo_do_adresy");
		    		if(states != null && states.getLength() != 0){
		    			
		    			houseNumber = states.item(0).getTextContent();
		    		} else {
		    			
		    			houseNumber = null;
		    		}
	    		}
	    		
	    		
	    		String orientationNumber;
	    		states = doc.getElementsByTagName("udt:Cislo_orientacni");
	    		if(states != null && states.getLength() != 0){
	    			
	    			orientationNumber = states.item(0).getTextContent();
	    		} else {
	    			
	    			orientationNumber = null;
	    		}
	    		
	    		
	    		String orientationLetter;
	    		states = doc.getElementsByTagName("udt:Pism_cislo_orientacni");
	    		if(states != null && states.getLength() != 0){
	    			
	    			orientationLetter = states.item(0).getTextContent();
	    		} else {
	    			
	    			orientationLetter = null;
	    		}
	    		

	    		String districtName;
	    		String municipalityName;
	    		states = doc.getElementsByTagName("dtt:Nazev_okresu");
	    		if(states != null && states.getLength() != 0){
	    			
	    			districtName = states.item(0).getTextContent();
	    		} else {
	    			
	    			districtName = null;
	    		}
	    		
	    		states = doc.getElementsByTagName("dtt:Nazev_obce");
	    		if(states != null && states.getLength() != 0){
	    			
	    			municipalityName = states.item(0).getTextContent();
	    		} else {
	    			
	    			municipalityName = null;
	    		}
	    		
	    		
	    		String municipalityPart;
	    		states = doc.getElementsByTagName("dtt:Nazev_casti_obce");
	    		if(states != null && states.getLength() != 0){
	    			
	    			municipalityPart = states.item(0).getTextContent();
	    		} else {
	    			
	    			municipalityPart = null;
	    		}
	    		
	    		
	    		String postalCode;
	    		states = doc.getElementsByTagName("dtt:PSC");
	    		if(states != null && states.getLength() != 0){
	    			
	    			postalCode = states.item(0).getTextContent();
	    		} else {
	    			
	    			postalCode = null;
	    		}
	    		
	    		
	    		// cityDistrict is optional and drives both the municipality-part suffix and the
	    		// choice for the third address line.
	    		String cityDistrict = null;
	    		states = doc.getElementsByTagName("dtt:Nazev_mestske_casti");
	    		if(states != null && states.getLength() != 0){
	    			
	    			cityDistrict = states.item(0).getTextContent();
	    		}
	    		
	    		
	    		
	    		// First address line: the street, or the municipality name when the street is
	    		// missing or empty, so villages without streets still get a leading name.
	    		if(streetName!=null && !streetName.equals("")){
	    			sb.append(streetName);
	    		} else {
	    			sb.append(municipalityName);
	    		}
	    		
	    		sb.append(" ");
	    		
	    		// adresa domu
	    		if(houseNumber!=null && !houseNumber.equals("")){
	    			sb.append(houseNumber);
	    		} 
	    		// The parts combine as house, slash, orientation number, then letter; for example
	    		// 12, 3 and a give "12/3a", while a missing house number gives "/3a".
	    		if(orientationNumber!=null && !orientationNumber.equals("")){
	    			sb.append("/"+orientationNumber);
	    		} 
	    		
	    		if(orientationLetter!=null && !orientationLetter.equals("")){
	    			sb.append(orientationLetter);
	    		}

	    		sb.append("\n");

	    		// Second line: the municipality, with "-part" added only when both a part and a
	    		// city district exist and the district name differs from the municipality.
	    		sb.append(municipalityName);
	    		if(municipalityPart!=null && cityDistrict!=null && !cityDistrict.equals(municipalityName)) {
	    			sb.append("-"+municipalityPart);
	    		}
	    		
	    		sb.append("\n");
	    		
	    		sb.append(postalCode);
	    		sb.append(" ");
	    		// Third line after the postal code: the city district when it differs from the
	    		// district name, otherwise the district name, otherwise the municipality.
	    		if(cityDistrict!=null && !cityDistrict.equals(districtName)){
	    			sb.append(cityDistrict);
	    		} else if(districtName!=null) {
	    			sb.append(districtName);
	    		} else {
	    			sb.append(municipalityName);
	    		}
	    		
	    		
	    		// Status becomes 1 before the slower network steps, so a later failure still
	    		// returns status 1 with an address but possibly no name.
	    		company.status = 1;
            	company.address = sb.toString();
            	company.country = "cz";
            	company.ico = ico;
            	// fetchVatId returns an empty string when nothing usable was found; in that case
            	// vatId is left unassigned here.
            	String vatId = CompanyLookup.fetchVatId(ico, context);
            	if(!vatId.equals("")) {
            		company.vatId = vatId;
            	}
            	
            	// This must run after vatId is set, because checkUnreliablePayer puts
            	// company.vatId into its request.
            	checkUnreliablePayer(company, context);
            	
				company.insolvencyStatus = fetchInsolvencyCount(ico, context);
				// The name is read last; a missing name element throws here after all other fields
				// have been filled.
				company.name = doc.getElementsByTagName("are:Obchodni_firma").item(0).getTextContent();
	    	}
        } catch(Exception e) {
            Log.e("chyba","grr", e);
        } 
	    
	   return company;
    }
	
	//samostatny krok
	public static ArrayList<Company> suggestCompanies(String query, Context context, Handler progressBarHandler, boolean aresFallback) {
		// Returns a list of name and id pairs parsed from a suggest service. When aresFallback is
		// true, any failure, an error page or an answer with no entries turns the list to null,
		// and the registry name search is used instead.
		Log.e("start","hledani");
		long startTime = System.currentTimeMillis();
		ArrayList<Company> companies = new ArrayList<Company>();
		int status = 0;
		
		
		StringBuilder sb = new StringBuilder();        		
		InputStream data = null;
		
	    HttpClient client = new DefaultHttpClient();
	    // The query is appended raw, and the callback parameter makes the service wrap its answer
	    // in a function call, which is why the parsing below is done by text search rather than a
	    // JSON parser.
	    HttpGet request = new HttpGet(address("http://s.kurzy.cz/suggest/suggest.asp?callback=sucallback&query="+
	    		query+"&spell=always&exact=false&prefixed=true"));
	    
		 try {
		        HttpResponse response = client.execute(request);
		        status = response.getStatusLine().getStatusCode();
		        // A non-200 answer without fallback returns the empty list created above.
		        if(status == 200) {
		            data = response.getEntity().getContent();
		            
		            BufferedReader reader = new BufferedReader(new InputStreamReader(data));
		            String line = "";

		            while ((line = reader.readLine()) != null) 
		            	sb.append(line);
	            
		            DataUsage.addTraffic(context, sb.length(), 0);
		            
		            
				    String content = sb.toString();
				    Log.i("content", content);
				    int offset = 0;
				    int offset0 = 0;
				    // A body without "200 OK" is treated as a service error. Without fallback, the
				    // caller gets a single placeholder company with status -4 instead of an empty
				    // list.
				    if(!content.contains("200 OK")){
				    	if(aresFallback){
				    		companies = null;
				    	} else {
				    		companies = new ArrayList<Company>();
				        	Company company = new Company();
				    		company.status = -4;
				    		companies.add(company);
				        }
				    } else if(!content.contains("text_id:") && aresFallback){
				    		companies = null;
				    } else {
					    // Two cursors move through the text in step. offset0 finds each name
					    // marker, and offset finds the matching id marker after the previous one.
					    // Adding 5 and 9 skips the marker lengths, so each substring runs up to
					    // the next quote. The loop ends when no name marker remains.
					    while(true){
					    	offset = content.indexOf(",id:'",offset);
				    		offset0 = content.indexOf("text_id:'",offset0);
				    		if(offset0==-1) break;
				    		Company company = new Company();
				    		offset+=5;
				    		offset0+=9;
				    		String name = content.substring(offset0, content.indexOf("'",offset0));
				    		String id = content.substring(offset, content.indexOf("'",offset));
				    		company.name = name;
				    		company.ico = id;
				    		companies.add(company);
					    }
				    }
		        }  else {
		        	if(aresFallback){
				    		companies = null;
				    	}
		        }
		    }
		    catch (Exception e) {        
		    	Log.e("chyba","grr", e);
		    	// Without fallback, an exception returns whatever companies were parsed before it.
		    	if(aresFallback){
		    		companies = null;
		    	}
		    }
		 
		    // náhradní hledání přímo v ARESu
		    if(companies==null && aresFallback){
	    		Log.e("druha","sluzba");
	    		// The fallback replaces the null list, so callers with aresFallback set never
	    		// receive null.
	    		companies = searchCompaniesByName(query, progressBarHandler, context);
		    }
		    
	    Log.e("celkovy cas", System.currentTimeMillis()-startTime+"ms");
	    return companies;
	}
	/* pokud nemáme IČO, ke kterému by odpovídala nějaká firma, pracujeme s výsledky, které nám vrátí fulltextové hledání
	 * */
	public static ArrayList<Company> searchCompaniesByName(String query, Handler progressBarHandler, Context context) {
		// Full-text registry search by company name, capped at 200 records by the query. It always
		// returns a list: status -4 and -5 placeholders for the two special counts, partial
		// results if a record fails to parse, or an empty list on an early failure.
		long startTime = System.currentTimeMillis();
		ArrayList<Company> companies = new ArrayList<Company>();
		
	    try {
	    	HttpClient client = new DefaultHttpClient();
	        HttpGet request = new HttpGet(address("http://wwwinfo.mfcr.cz/cgi-bin/ares/darv_std.cgi?max_pocet=200&obchodni_firma="+query));
	        HttpResponse response = client.execute(request);

	    	String XML = EntityUtils.toString(response.getEntity(),"UTF-8");
	    	DataUsage.addTraffic(context, XML.length(), 1);
	    	
	    	org.w3c.dom.Document doc = CompanyLookup.parseXml(XML);
	    	
	    	NodeList items = doc.getElementsByTagName("are:Pocet_zaznamu"); 
	    	// A count of "0" gives a single placeholder with status -4, and "-1" gives one with
	    	// status -5, so the caller can tell the two apart.
	    	if(items.item(0).getTextContent().equals("0")) {
	    		Company company = new Company();
	    		company.status = -4;
	    		companies.add(company);
	    	} else if(items.item(0).getTextContent().equals("-1")) {
	    		Company company = new Company();
	    		company.status = -5;
	    		companies.add(company);
	    		
	    	} else {
	    		NodeList records = doc.getElementsByTagName("are:Zaznam");

	    		// More than 20 records sends message 0 to the handler before parsing. The handler
	    		// must be non-null here, or the exception ends the search with an empty list.
	    		if(records.getLength()>20){
	    			Message m = progressBarHandler.obtainMessage();
	    			m.what=0;
	    			progressBarHandler.sendMessage(m);
	    		}
	    		for(int i =0; i< records.getLength(); i++){
	       
		       		Element e = (Element)records.item(i);
		       		Company company = new Company();
		    		//adresa
		
		    		NodeList states;
		    		StringBuilder sb = new StringBuilder();
		    		
		    		String streetName = null ;
		    		// Searching inside the record element, not the document, keeps each field tied
		    		// to its own record; the first match within the record wins.
		    		states = e.getElementsByTagName("dtt:Nazev_ulice");
		    		if(states != null && states.getLength() != 0){
		    			
		    			streetName = states.item(0).getTextContent();
		    		}
		    		String houseNumber = null;
		    		states = e.getElementsByTagName("dtt:Cislo_domovni");
		    		if(states != null && states.getLength() != 0){
		    			
		    			houseNumber = states.item(0).getTextContent();
		    		} else {
		    			
		    			states = e.getElementsByTagName("dtt:Cislo_do_adresy");
			    		if(states != null && states.getLength() != 0){
			    			
			    			houseNumber = states.item(0).getTextContent();
			    		}
		    		}
		    		
		    		
		    		String orientationNumber = null;
		    		states = e.getElementsByTagName("udt:Cislo_orientacni");
		    		if(states != null && states.getLength() != 0){
		    			
		    			orientationNumber= states.item(0).getTextContent();
		    		}
		    		
		    		
		    		String orientationLetter = null;
		    		states = e.getElementsByTagName("udt:Pism_cislo_orientacni");
		    		if(states != null && states.getLength() != 0){
		    			
		    			orientationLetter = states.item(0).getTextContent();
		    		}
		    		
		
		    		String districtName = null;
		    		states = e.getElementsByTagName("dtt:Nazev_okresu");
		    		if(states != null && states.getLength() != 0){
		    			
		    			districtName = states.item(0).getTextContent();
		    		}
		    		
		
		    		String municipalityName = null;
		    		states = e.getElementsByTagName("dtt:Nazev_obce");
		    		if(states != null && states.getLength() != 0){
		    			
		    			municipalityName = states.item(0).getTextContent();
		    		}
		    		
		    		
		    		String municipalityPart= null;
		    		states = e.getElementsByTagName("dtt:Nazev_casti_obce");
		    		if(states != null && states.getLength() != 0){
		    			
		    			municipalityPart = states.item(0).getTextContent();
		    		}
		    		
		    		
		    		String postalCode= null;
		    		states = e.getElementsByTagName("dtt:PSC");
		    		if(states != null && states.getLength() != 0){
		    			
		    			postalCode = states.item(0).getTextContent();
		    		}
		    		
		    		
		    		String cityDistrict = null;
		    		states = e.getElementsByTagName("dtt:Nazev_mestske_casti");
		    		if(states != null && states.getLength() != 0){
		    			
		    			cityDistrict = states.item(0).getTextContent();
		    		}
		    		
		    		
		    		
		    		if(streetName!=null && !streetName.equals("")) {
		    			sb.append(streetName);
		    		} else {
		    			sb.append(municipalityName);
		    		}
		    		
		    		sb.append(" ");
		    		
		    		// adresa domu
		    		if(houseNumber!=null && !houseNumber.equals("")){
		    			sb.append(houseNumber);
		    		} 
		    		if(orientationNumber!=null && !orientationNumber.equals("")){
		    			sb.append("/"+orientationNumber);
		    		} 
		    		
		    		if(orientationLetter!=null && !orientationLetter.equals("")){
		    			sb.append(orientationLetter);
		    		}
		
		    		sb.append("\n");
		
		    		sb.append(municipalityName);
		    		if(municipalityPart!=null && cityDistrict!=null && !cityDistrict.equals(municipalityName)) {
		    			sb.append("-"+municipalityPart);
		    		}
		    			
		    		sb.append("\n");
		    		
		    		sb.append(postalCode);
		    		sb.append(" ");
		    		if(cityDistrict!=null && !cityDistrict.equals(districtName)){
		    			sb.append(cityDistrict);
		    		} else if(districtName!=null) {
		    			sb.append(districtName);
		    		} else {
		    			sb.append(municipalityName);
		    		}
		    		
		    		company.status = 1;
	            	company.address = sb.toString();
	            	company.country = "cz";
		    		
		    		// The id element is optional in a record; without it, company.ico is not
		    		// assigned.
		    		String icoProd = null;
		    		states = e.getElementsByTagName("are:ICO");
		    		if(states != null && states.getLength() != 0){
		    			icoProd = states.item(0).getTextContent();;
		    		}
		    		
		    		if(icoProd !=null){
		    			company.ico = icoProd;
		    		}
		    		// A record without a name element throws, which stops the loop and returns
		    		// only the records added before it.
		    		company.name = e.getElementsByTagName("are:Obchodni_firma").item(0).getTextContent();
		    		Log.e("name",company.name + " ");
		    		
					
		    		companies.add(company);
	    		}	
	    	}
	    
	    } catch (Exception e) {
    	   Log.e("chyba","grr", e);
       }
	    Log.e("celkovy cas", System.currentTimeMillis()-startTime+"ms");
	    return companies;
	}
	
	// doplní podrobné údaje o firmě, pokud má IČO a ještě nemá DIČ
	public static void completeCompany(Company company, Context context) {
        // Runs only for a company that has an id but no VAT id yet, so calling it again after
        // success does nothing. If no VAT id is found, vatId stays null and the insolvency and
        // reliability checks are skipped.
        if(company.vatId == null && company.ico != null){
        	loadAresDetails(company, context);
        	String vatId = CompanyLookup.fetchVatId(company.ico, context);
        	if(!vatId.equals("")) {
        		company.vatId = vatId;
        	}
    	
        	if(company.vatId!=null){
        		company.insolvencyStatus = fetchInsolvencyCount(company.ico, context);
        		checkUnreliablePayer(company, context);
        	}
    	
        }
        
	}
	
    /**
     * Fills the address of an existing company from the registry by its id, with the same address
     * rules as loadCompanyByIco. On an empty result it sets status -4, on "-1" it sets -5, and on
     * any exception it leaves status untouched.
     */
    public static void loadAresDetails(Company company, Context context){
    	
    	
    	long startTime = System.currentTimeMillis();
		
	    
	    try {
	    	HttpResponse response;
	    	
	    	HttpClient client = new DefaultHttpClient();

	        HttpGet request = new HttpGet(address("http://wwwinfo.mfcr.cz/cgi-bin/ares/darv_std.cgi?ico="+company.ico));
	        response = client.execute(request);
	        
	    	String XML = EntityUtils.toString(response.getEntity(),"UTF-8");
	    	DataUsage.addTraffic(context, XML.length(), 1);
	    	
	    	org.w3c.dom.Document doc = CompanyLookup.parseXml(XML);
	    	
	    	NodeList items = doc.getElementsByTagName("are:Pocet_zaznamu"); 
	    	
	    	
	    	// Unlike loadCompanyByIco, a zero count here sets -4 rather than 0, so callers read
	    	// not-found differently on the two paths.
	    	if(items.item(0).getTextContent().equals("0")) {
	    		company.status = -4;
	    	} else if (items.item(0).getTextContent().equals("-1")){
	    		company.status = -5;
	    	} else {
	    		
	    		NodeList states;
	    		StringBuilder sb = new StringBuilder();
	    		
	    		String streetName;
	    		states = doc.getElementsByTagName("dtt:Nazev_ulice");
	    		if(states != null && states.getLength() != 0){
	    			
	    			streetName = states.item(0).getTextContent();
	    		} else {
	    			
	    			streetName = null;
	    		}
	    		String houseNumber;
	    		states = doc.getElementsByTagName("dtt:Cislo_domovni");
	    		if(states != null && states.getLength() != 0){
	    			
	    			houseNumber = states.item(0).getTextContent();
	    		} else {
	    			
	    			states = doc.getElementsByTagName("dtt:Cislo_do_adresy");
		    		if(states != null && states.getLength() != 0){
		    			
		    			houseNumber = states.item(0).getTextContent();
		    		} else {
		    			
		    			houseNumber = null;
		    		}
	    		}
	    		
	    		
	    		String orientationNumber;
	    		states = doc.getElementsByTagName("udt:Cislo_orientacni");
	    		if(states != null && states.getLength() != 0){
	    			
	    			orientationNumber = states.item(0).getTextContent();
	    		} else {
	    			
	    			orientationNumber = null;
	    		}
	    		
	    		
	    		String orientationLetter;
	    		states = doc.getElementsByTagName("udt:Pism_cislo_orientacni");
	    		if(states != null && states.getLength() != 0){
	    			
	    			orientationLetter = states.item(0).getTextContent();
	    		} else {
	    			
	    			orientationLetter = null;
	    		}
	    		

	    		String districtName;
	    		String municipalityName;
	    		states = doc.getElementsByTagName("dtt:Nazev_okresu");
	    		if(states != null && states.getLength() != 0){
	    			
	    			districtName = states.item(0).getTextContent();
	    		} else {
	    			
	    			districtName = null;
	    		}
	    		
	    		states = doc.getElementsByTagName("dtt:Nazev_obce");
	    		if(states != null && states.getLength() != 0){
	    			
	    			municipalityName = states.item(0).getTextContent();
	    		} else {
	    			
	    			municipalityName = null;
	    		}
	    		
	    		
	    		String municipalityPart;
	    		states = doc.getElementsByTagName("dtt:Nazev_casti_obce");
	    		if(states != null && states.getLength() != 0){
	    			
	    			municipalityPart = states.item(0).getTextContent();
	    		} else {
	    			
	    			municipalityPart = null;
	    		}
	    		
	    		
	    		String postalCode;
	    		states = doc.getElementsByTagName("dtt:PSC");
	    		if(states != null && states.getLength() != 0){
	    			
	    			postalCode = states.item(0).getTextContent();
	    		} else {
	    			
	    			postalCode = null;
	    		}
	    		
	    		
	    		String cityDistrict = null;
	    		states = doc.getElementsByTagName("dtt:Nazev_mestske_casti");
	    		if(states != null && states.getLength() != 0){
	    			
	    			cityDistrict = states.item(0).getTextContent();
	    		}
	    		
	    		
	    		
	    		if(streetName!=null && !streetName.equals("")){
	    			sb.append(streetName);
	    		} else {
	    			sb.append(municipalityName);
	    		}
	    		
	    		sb.append(" ");
	    		
	    		// adresa domu
	    		if(houseNumber!=null && !houseNumber.equals("")){
	    			sb.append(houseNumber);
	    		} 
	    		if(orientationNumber!=null && !orientationNumber.equals("")){
	    			sb.append("/"+orientationNumber);
	    		} 
	    		
	    		if(orientationLetter!=null && !orientationLetter.equals("")){
	    			sb.append(orientationLetter);
	    		}

	    		sb.append("\n");

	    		sb.append(municipalityName);
	    		if(municipalityPart!=null && cityDistrict!=null && !cityDistrict.equals(municipalityName)) {
	    			sb.append("-"+municipalityPart);
	    		}
	    		
	    		sb.append("\n");
	    		
	    		sb.append(postalCode);
	    		sb.append(" ");
	    		if(cityDistrict!=null && !cityDistrict.equals(districtName)){
	    			sb.append(cityDistrict);
	    		} else if(districtName!=null) {
	    			sb.append(districtName);
	    		} else {
	    			sb.append(municipalityName);
	    		}
	    		
	    		company.status = 1;
            	company.address = sb.toString();
            	company.country = "cz";
	    	}
        } catch(Exception e) {
            Log.e("chyba", "grr", e);
        } finally {
        	// Runs in finally so the elapsed time is logged on both success and failure.
        	Log.e("celkovy cas", System.currentTimeMillis()-startTime+"ms");
         }
	    
    }
    
    /**
     * Resolves a VAT id from a JSON-style subject record and, when that yields nothing plausible,
     * falls back to fetchTaxId. Every network error is swallowed, so the result is a string:
     * empty, the fallback's result, or the found value.
     */
    public static String fetchVatId(String ico, Context context) {
    	// Ids are left-padded with zeros to 8 characters, for example "42" becomes "00000042";
    	// longer ids are passed through unchanged.
    	if(ico.length()<8){
    		int nulls = 8 - ico.length();
			for(int i=0; i<nulls; i++){
				ico= "0"+ico;
			}
    	}
    	String VATid = "";
    	HttpResponse response;
    	StringBuilder sb = new StringBuilder();
    	String data = null;
    	HttpClient client = new DefaultHttpClient();

        HttpGet request = new HttpGet(address("http://data.fin.cz/json/subject/" + ico + ".js"));

        try {
            response = client.execute(request);
     
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
                
                while ((data = rd.readLine()) != null) {
                	sb.append(data);
                }
                DataUsage.addTraffic(context, sb.length(), 1);
                data=sb.toString();
                
                // za značkou přeskočí ještě první dva znaky hodnoty; bez oddílu DPH zůstane prázdné
                int begin = data.indexOf("vat:{id:'")+11;
                // With the marker at index 100, begin is 111 and end is the next quote after it.
                // The contains check guards the substring, because a missing marker would make
                // begin 10.
                int end = data.indexOf("'",begin); 
                if(data.contains("vat:{id:'")) {
                	VATid= data.substring(begin, end);
                }
           }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {
        }
        Log.e("test:",VATid +" ..");
        // Anything shorter than 4 or longer than 15 characters, including the empty string,
        // triggers the registry fallback, which repeats the zero padding on the already padded id.
        if(VATid==null || VATid.length() < 4 || VATid.length() > 15){
	    	VATid = fetchTaxId(ico, context);
    	}
        return VATid;
	}

    /**
     * Reads the VAT element from the registry's economic-subject endpoint and strips a "dic="
     * prefix from it. Without that element it returns the zero-padded id itself. On any error it
     * returns an empty string, which the caller's checks treat as not found.
     */
    public static String fetchTaxId(String ico, Context context) {
    	long startTime = System.currentTimeMillis();
    	if(ico.length()<8){
    		int nulls = 8 - ico.length();
			for(int i=0; i<nulls; i++){
				ico= "0"+ico;
			}
    	}
    	String TAXid = "";
    	HttpResponse response;
    	HttpClient client = new DefaultHttpClient();
    	

        try {
        	HttpGet request = new HttpGet(address("http://wwwinfo.mfcr.cz/cgi-bin/ares/ares_es.cgi?ico="+ico));
        	
        	
            response = client.execute(request);
            

	    	String XML = EntityUtils.toString(response.getEntity(),"UTF-8");
	    	DataUsage.addTraffic(context, XML.length(), 1);
	    	org.w3c.dom.Document doc = CompanyLookup.parseXml(XML);
	    	
	    	NodeList items = doc.getElementsByTagName("dtt:p_dph"); 
	    	if(items!=null && items.getLength()!=0){
	    		TAXid=items.item(0).getTextContent();
	    		Log.e("dic",TAXid);
	    		TAXid=TAXid.replace("dic=", "");
	    		
	    	} else {
	    		// bez údaje o DPH se vrací doplněné IČO
	    		TAXid = ico;
	    	}
            
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {
        }
        Log.e("celkovy cas2", System.currentTimeMillis()-startTime+"ms");
        return TAXid;
    }
    
	/**
	 * Sends one SOAP status request for company.vatId and sets unreliableStatus to 1, 0 or -1. For
	 * statuses 0 and 1 it also sets the tax-office number, the formatted publication date and the
	 * list of published accounts. Failures are printed and leave the company partly updated.
	 */
	public static void checkUnreliablePayer(Company company, Context context) {
		
		HttpPost post = new HttpPost(address("http://adisrws.mfcr.cz/adistc/axis2/services/rozhraniCRPDPH.rozhraniCRPDPHSOAP"));
		// The VAT id is inserted into the XML without escaping, so it must not contain markup
		// characters; a null vatId is sent as the text null.
		String soap = 
				"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				" <soapenv:Body> " +
				"<StatusNespolehlivyPlatceRequest " +
				" xmlns=\"http://adis.mfcr.cz/rozhraniCRPDPH/\"> " +
				" <dic>" + company.vatId + "</dic> " +
				" </StatusNespolehlivyPlatceRequest> " +
				"  </soapenv:Body></soapenv:Envelope>";
		try {
			StringEntity request = new StringEntity(soap, "UTF-8");
			request.setContentType("text/xml");
			post.setEntity(request);
			BasicHttpResponse response = null;
		    HttpClient client = new DefaultHttpClient();
		    response  = (BasicHttpResponse) client.execute(post);
		    
		    String XML = EntityUtils.toString(response.getEntity());
	    	DataUsage.addTraffic(context, XML.length(), 1);
		    org.w3c.dom.Document doc = CompanyLookup.parseXml(XML);
		    NodeList items = doc.getElementsByTagName("status");
		    // No status element, or a statusCode other than 0 or 1, gives -1 and leaves numFI and
		    // accounts untouched.
		    if(items.getLength()<1) {
		    	company.unreliableStatus = -1;
		    } else {
		    	Element e = (Element)items.item(0);
		    	String statusCode = e.getAttribute("statusCode");
		    	if(statusCode.equals("0") || statusCode.equals("1")){
		    		items = doc.getElementsByTagName("statusPlatceDPH");
		    		Element e2 = (Element)items.item(0);
		    		company.numFI = e2.getAttribute("cisloFu");
		    		String reliableP = e2.getAttribute("nespolehlivyPlatce"); 
		    		
		    		// Any value other than the three handled ones falls through to the account
		    		// parsing without changing unreliableStatus.
		    		if(reliableP.equals("ANO")){
		    			String dateP = e2.getAttribute("datumZverejneniNespolehlivosti");
		    			Log.e("date", dateP);
		    			// Dates are read by fixed positions: characters 0–3 as the year, 5–6 as
		    			// the month and 8–9 as the day. The month is reduced by one because
		    			// Calendar months start at 0. A shorter string throws and is caught as a
		    			// RuntimeException.
		    			int year = Integer.parseInt(dateP.substring(0, 4));
		    			int month = Integer.parseInt(dateP.substring(5, 7))-1;
		    			int day = Integer.parseInt(dateP.substring(8, 10));
		    	
		    			Calendar c = Calendar.getInstance();  // Initializes to today
		    			c.set(year, month, day);
		    			// The month is written out in full using the device's default locale.
		    			SimpleDateFormat format1 = new SimpleDateFormat("d.MMMM yyyy");
		    			String formatted = format1.format(c.getTime());
		    			Log.e("date2", year +" " + month +" "+day);
		    			
		    			company.trustDate = formatted;
		    			company.unreliableStatus = 1;
		    			
		    		} else if(reliableP.equals("NE")) {
		    			company.unreliableStatus = 0;
		    		} else if(reliableP.equals("NENALEZEN")){
		    			company.unreliableStatus = -1;
		    			// Returns before the accounts step, so a not-found payer keeps its
		    			// previous accounts list.
		    			return;
		    		}
		    		
		    		
		    		ArrayList<PromoInfo> accounts = new ArrayList<PromoInfo>();
		    		
		    		
		    		// The search covers all descendants of this payer's element, so only this
		    		// payer's accounts are collected.
		    		items = e2.getElementsByTagName("ucet");
		    		
		    		Log.i("uctu:",items.getLength() + " ");
		    		
		    		for(int ii = 0; ii<items.getLength(); ii++){
		    			PromoInfo ba = new PromoInfo();
			    		
			    		Element e3 = (Element)items.item(ii);
			    		String dateP = e3.getAttribute("datumZverejneni");
		    			Log.e("date", dateP);
		    			int year = Integer.parseInt(dateP.substring(0, 4));
		    			int month = Integer.parseInt(dateP.substring(5, 7))-1;
		    			int day = Integer.parseInt(dateP.substring(8, 10));
		    	
		    			Calendar c = Calendar.getInstance();  // Initializes to today
		    			c.set(year, month, day);
		    			SimpleDateFormat format1 = new SimpleDateFormat("d.MMMM yyyy");
		    			String formatted = format1.format(c.getTime());
		    			Log.e("date2", year +" " + month +" "+day);
		    			
		    			ba.dateOfPub = formatted;
		    			
		    			NodeList items2 = e3.getChildNodes();
		    			// The first child node must be an element. Whitespace before it would make
		    			// it a text node, and the cast would throw and abort the rest of the
		    			// parsing.
		    			Element e4 = (Element)items2.item(0);
		    			ba.accountNumber = e4.getAttribute("cislo");
		    			Log.e("testik",ba.accountNumber);
		    			ba.bankCode = e4.getAttribute("kodBanky");
		    			ba.prefix = e4.getAttribute("predcisli");
		    			accounts.add(ba);
		    		}
		    		company.accounts = accounts;
		    	} else {
		    		company.unreliableStatus = -1;
		    	}
		    	
		    }
		    
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		
	}
	//checks reliability for a batch of companies in one request
	private static void checkUnreliablePayers(ArrayList<Company> companies, Context context){
		// Batch form of checkUnreliablePayer: one request carries every company's VAT id in list
		// order. Result i is applied to company i only when its dic attribute equals that
		// company's vatId; otherwise the company is left unchanged.
		HttpPost post = new HttpPost(address("http://adisrws.mfcr.cz/adistc/axis2/services/rozhraniCRPDPH.rozhraniCRPDPHSOAP"));
		String headSoap = 
				"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				" <soapenv:Body> " +
				"<StatusNespolehlivyPlatceRequest " +
				" xmlns=\"http://adis.mfcr.cz/rozhraniCRPDPH/\"> ";
		String tailSoap = "  </StatusNespolehlivyPlatceRequest>   </soapenv:Body></soapenv:Envelope>";
		StringBuilder sbSoapSource = new StringBuilder();
		sbSoapSource.append(headSoap);
		for(Company company : companies){
			sbSoapSource.append(" <dic>" + company.vatId + "</dic>");
		}
		sbSoapSource.append(tailSoap);
		try {
			StringEntity request = new StringEntity(sbSoapSource.toString(), "UTF-8");
			request.setContentType("text/xml");
			post.setEntity(request);
			BasicHttpResponse response = null;
		    HttpClient client = new DefaultHttpClient();
		    response  = (BasicHttpResponse) client.execute(post);
		    
		    String XML = EntityUtils.toString(response.getEntity());
	    	DataUsage.addTraffic(context, XML.length(), 1);
		    org.w3c.dom.Document doc = CompanyLookup.parseXml(XML);
		    NodeList items = doc.getElementsByTagName("status");
		    if(items.getLength()>=1) {
		    	Element e = (Element)items.item(0);
		    	String statusCode = e.getAttribute("statusCode");
		    	if(statusCode.equals("0") || statusCode.equals("1")){
		    		items = doc.getElementsByTagName("statusPlatceDPH");
		    		// The pairing is by position. If the service drops or reorders an entry, later
		    		// companies fail the dic comparison and are skipped rather than misassigned.
		    		for(int i = 0; i< items.getLength(); i++){
		    			Element e2 = (Element)items.item(i);
		    			Company company = companies.get(i);
		    			if(!e2.getAttribute("dic").equals(company.vatId)){
		    				continue;
			    		}
		    			Log.e("test funkcnosti","jo funguje ok");
			    		company.numFI = e2.getAttribute("cisloFu");
			    		String reliableP = e2.getAttribute("nespolehlivyPlatce"); 
		    		
			    		if(reliableP.equals("ANO")){
			    			String dateP = e2.getAttribute("datumZverejneniNespolehlivosti");
			    			Log.e("date", dateP);
			    			int year = Integer.parseInt(dateP.substring(0, 4));
			    			int month = Integer.parseInt(dateP.substring(5, 7))-1;
			    			int day = Integer.parseInt(dateP.substring(8, 10));
		    	
			    			Calendar c = Calendar.getInstance();  // Initializes to today
			    			c.set(year, month, day);
			    			SimpleDateFormat format1 = new SimpleDateFormat("d.MMMM yyyy");
			    			String formatted = format1.format(c.getTime());
			    			Log.e("date2", year +" " + month +" "+day);
			    			
			    			company.trustDate = formatted;
			    			company.unreliableStatus = 1;
			    			
			    		} else if(reliableP.equals("NE")) {
			    			company.unreliableStatus = 0;
			    		} else if(reliableP.equals("NENALEZEN")){
			    			company.unreliableStatus = -1;
			    			// Moves on to the next result without touching this company's
			    			// accounts, which mirrors the early return in the single-company
			    			// version.
			    			continue;
			    		}
			    		
			    		
			    		ArrayList<PromoInfo> accounts = new ArrayList<PromoInfo>();
			    		
			    		
			    		NodeList accountNodes = e2.getElementsByTagName("ucet");
			    		
			    		Log.i("uctu:",accountNodes.getLength() + " ");
			    		
			    		for(int ii = 0; ii<accountNodes.getLength(); ii++){
			    			PromoInfo ba = new PromoInfo();
				    		
				    		Element e3 = (Element)accountNodes.item(ii);
				    		String dateP = e3.getAttribute("datumZverejneni");
			    			Log.e("date", dateP);
			    			int year = Integer.parseInt(dateP.substring(0, 4));
			    			int month = Integer.parseInt(dateP.substring(5, 7))-1;
			    			int day = Integer.parseInt(dateP.substring(8, 10));
			    	
			    			Calendar c = Calendar.getInstance();  // Initializes to today
			    			c.set(year, month, day);
			    			SimpleDateFormat format1 = new SimpleDateFormat("d.MMMM yyyy");
			    			String formatted = format1.format(c.getTime());
			    			Log.e("date2", year +" " + month +" "+day);
			    			
			    			ba.dateOfPub = formatted;
			    			
			    			NodeList items2 = e3.getChildNodes();
			    			Element e4 = (Element)items2.item(0);
			    			ba.accountNumber = e4.getAttribute("cislo");
			    			Log.e("testik",ba.accountNumber);
			    			ba.bankCode = e4.getAttribute("kodBanky");
			    			ba.prefix = e4.getAttribute("predcisli");
			    			accounts.add(ba);
			    		
			    		}
			    		company.accounts = accounts;
		    		}
		    	}
		    	
		    }
		    
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		
	}
	
	//ověří spolehlivost plátců po dávkách a firmy uloží
	public static void checkAndSaveCompanies(Context context, ArrayList<Company> companies) {
		// Lists of more than 100 companies are checked in slices of 100. For example, 250
		// companies give the slices 0–100, 100–200 and 200–250. The batches hold the same Company
		// objects, so the updates show up through checked, which keeps the original order.
		ArrayList<Company> checked = new ArrayList<Company>();
		if(companies.size() > 100) {
			for(int start = 0; start < companies.size(); start += 100) {
				int end = Math.min(start + 100, companies.size());
				ArrayList<Company> batch = new ArrayList<Company>(companies.subList(start, end));
				checkUnreliablePayers(batch, context);
				checked.addAll(batch);
			}
			// Each company is saved whether or not its check succeeded, because
			// checkUnreliablePayers reports no failure.
			companies = checked;
		} else {
			checkUnreliablePayers(companies, context);
		}
		for(Company company : companies) {
			DatabaseHelper.updateCompany(context, company);
		}
	}
	
    /**
     * Parses a string into a DOM document, or returns null for null input or any parse failure.
     * Callers then fail on their first element lookup and rely on their own catch blocks.
     */
    public static Document parseXml(String xml){
	    
	    Document doc = null;
	    
	    if(xml != null){
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        try {
	            // zakáže DOCTYPE, aby se nenačítaly externí entity
	            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	        } catch (ParserConfigurationException e) {
	            // When the parser does not support the DOCTYPE ban, entity references are at least
	            // left unexpanded.
	            dbf.setExpandEntityReferences(false);
	        }
	        try {
	            DocumentBuilder db  = dbf.newDocumentBuilder();
	            InputSource is = new InputSource();
	            is.setCharacterStream(new StringReader(xml));
	            doc = db.parse(is); 
	        } catch (ParserConfigurationException e) {
	            Log.v("XMLfromString", e.getMessage());
	            return doc;
	        } catch (SAXException e) {
	            Log.v("XMLfromString", e.getMessage());
	            return doc;
	    } catch (IOException e) {
	            Log.v("XMLfromString", e.getMessage());
	            return doc;
	    }
	        catch (Exception e) {
	            Log.v("XMLfromString", e.getMessage());
	            return doc;
	    }
	        Log.v("XMLfromString", "vse ok");
	    }
	    return doc;

	}

	/**
	 * Queries the insolvency register by id and reduces the HTML page to a flag: 0 when the count
	 * after the heading is shown as zero, 1 for any other page, and -1 for a non-200 answer or an
	 * exception.
	 */
	public static int fetchInsolvencyCount(String ico, Context context) {
		int count = -1;
		HttpResponse response;
    	HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet(address("https://isir.justice.cz/isir/ueu/vysledek_lustrace.do?vyhledat_pouze_podle_zacatku=on&podpora_vyhledat_pouze_podle_zacatku=true&ic="+
        		ico + "&aktualnost=AKTUALNI_I_UKONCENA&rowsAtOnce=50&spis_znacky_obdobi=14DNI"));

        try {
            response = client.execute(request);
     
            if (response.getStatusLine().getStatusCode() == 200) {
            	// The page is decoded as Windows-1250 so the Czech heading text below matches byte
            	// for byte.
            	String stranka = EntityUtils.toString(response.getEntity(), "Windows-1250");
            	DataUsage.addTraffic(context, stranka.length(), 1);
            	  // If the heading is missing, pozice is -1, which indexOf treats as 0, so the
            	  // whole page is searched for the zero marker.
            	  int pozice = stranka.indexOf("POČET NALEZENÝCH DLUŽNÍKŮ");
            	  int pozice2= stranka.indexOf("<b>0</b>", pozice);
            	  if(pozice2!=-1){
            		  count = 0;
            	  } else {
            		  count = 1;
            	  }
           }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch(Throwable t){
        	count = -1;
        }
     	   return count;
		
	}

	/**
	 * Fetches the insolvency flag for each company one request at a time, overwriting
	 * insolvencyStatus, including with -1 on failure.
	 */
	public static void refreshInsolvencyCounts(ArrayList<Company> companies, Context context) {
		for(Company company : companies){
			company.insolvencyStatus = fetchInsolvencyCount(company.ico, context);
		}
		
	}
	
}
