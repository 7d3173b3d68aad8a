/*
 * Shows the about screen as a window sized to the screen, fills in the app version from the
 * package manager, and shows three traffic counters produced by DataUsage.getTraffic. Clicks on
 * the logo, rate, OK and reset controls are each handled by a separate listener class that is
 * given this activity.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

public class AboutDialogActivity extends SherlockActivity {
	
	private  TextView aboutTitle;
	private TextView versionText;
	private  TextView aboutText1;
	private TextView aboutText2;
	private TextView disclaimerText;
	private ImageView logoImage;
    /**
     * Package-private, like detailText and allText, because ResetStatsListener writes "0 kB" into
     * these three counters directly.
     */
    TextView intelText;
    TextView detailText;
    private Button resetButton;
    TextView allText;
	private LinearLayout okButton;
	private LinearLayout rateButton;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature((long) Window.FEATURE_NO_TITLE);
		// Window features must be requested before setContentView, otherwise the framework throws.
		this.setContentView(R.layout.about_layout);
		
		Display display = getWindow().getWindowManager().getDefaultDisplay(); 
		int width =  display.getWidth();
		int height =  display.getHeight();
		int smaller = width;
		if (height < width) smaller = height;
		// Width is 95% of the shorter screen side, so the dialog fits in both orientations: a
		// 720x1280 display gives round(720 * 0.95) = 684 px.
		int dialogWidth = Math.round(smaller * 0.95f); 
		// Only the width is fixed; the height follows the content.
		this.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT); 
		
		aboutTitle = (TextView) this.findViewById(R.id.about_title);
		versionText = (TextView) this.findViewById(R.id.about_version);
		aboutText1 = (TextView) this.findViewById(R.id.about_text_1);
		aboutText2 = (TextView) this.findViewById(R.id.about_text_2);
		disclaimerText = (TextView) this.findViewById(R.id.about_disclaimer);
		logoImage = (ImageView) this.findViewById(R.id.about_logo);
		detailText = (TextView) this.findViewById(R.id.textDetail);
        allText = (TextView) this.findViewById(R.id.textAll);
        intelText = (TextView) this.findViewById(R.id.textIntel);
        resetButton = (Button) this.findViewById(R.id.resetBtn);
        detailText.setText(DataUsage.getTraffic(this, 1));
        intelText.setText(DataUsage.getTraffic(this, 0));
        allText.setText(DataUsage.getTraffic(this, 2));
        // The reset listener zeroes the stored counters and these labels, which are bound just
        // above so it can reach them.
        resetButton.setOnClickListener(new ResetStatsListener(this));		
		okButton =  (LinearLayout) this.findViewById(R.id.about_ok_btn);
		rateButton =  (LinearLayout) this.findViewById(R.id.about_rate_btn);
		
		
		getString(R.string.app_version);
		
		String pkg = this.getPackageName();
		
		
		try{
			// Flags 0 ask only for basic package info, which already includes versionName.
			PackageInfo pi = getPackageManager().getPackageInfo(pkg, 0);
			versionText.setText(getResources().getString(R.string.app_version) + " " + pi.versionName);
			
		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be found, the label is shown without a version number.
			versionText.setText(getResources().getString(R.string.app_version));
			e.printStackTrace();
		}

		logoImage.setOnClickListener(new AboutWebsiteListener( this));
		rateButton.setOnClickListener(new AboutMarketListener(this));
		okButton.setOnClickListener(new AboutCloseListener(this));
	}




}
