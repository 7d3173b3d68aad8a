/*
 * Keeps a two-page ViewPager and ActionBarSherlock tabs in step, and supplies the search and
 * favourites fragments for the pages. Tapping a tab moves the pager through onTabSelected, and
 * swiping selects the matching tab through onPageSelected, which also sets the collapsed tab
 * spinner by reflection. Each fragment is cached in a field so the same instance is reused.
 * Selecting a tab also hides the keyboard and may show the search help layout.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;

import cz.sellevik.fragments.FavoriteFragment;
import cz.sellevik.fragments.SearchFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MainPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, ActionBar.TabListener {

		private ActionBar actionBar;
		/**
		 * Cached page fragments. They stay null until getItem or instantiateItem produces them,
		 * and onTabSelected checks for null before using the search one.
		 */
		private SearchFragment searchFragment = null;
		private FavoriteFragment favoriteFragment = null;
		private Context context;
		private ViewPager viewPager;
		
		public MainPagerAdapter(Context appContext, FragmentManager fm, ViewPager viewPager, ActionBar actionBar){
			super(fm);
			this.context = appContext;
			this.viewPager = viewPager;
			this.actionBar = actionBar;
		}
				
		/**
		 * Position 0 is the search page and position 1 the favourites page. Any other position
		 * falls through the switch and returns null, so getCount must match the cases.
		 */
		public Fragment getItem(int position)
		{
			Fragment fragment = null;
		
			  switch (position)
			    {
			        case 0:
			            if(searchFragment == null){
			            	searchFragment = (SearchFragment) SearchFragment.instantiate(context, SearchFragment.class.getName());
			            }
			        	fragment = searchFragment;
			            break;
			        case 1:
			            if(favoriteFragment == null){
			            	favoriteFragment = (FavoriteFragment) FavoriteFragment.instantiate(context, FavoriteFragment.class.getName());
			            }
			           	fragment = favoriteFragment;
			        break;
			    }
			
			return fragment;
		}
		
		/**
		 * Also caches the fragments that the fragment manager restores after the activity is
		 * recreated, which it does without calling getItem, and makes the favourites fragment,
		 * new or restored, the static FavoriteFragment.instance.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (fragment instanceof SearchFragment) {
				searchFragment = (SearchFragment) fragment;
			} else if (fragment instanceof FavoriteFragment) {
				favoriteFragment = (FavoriteFragment) fragment;
				FavoriteFragment.instance = favoriteFragment;
			}
			return fragment;
		}

		public int getCount()
		{
		    // muzete zvysit pocet 2 na vetsi a pridat dalsi fragment pro dalsi zalozku (samozrejme musite pridat i dalsi case vyse v metode getItem), ale pocet musi byt vzdy shodny s poctem fragmentu co chcete mit
		    return 2;
		}

		public void onTabSelected(ActionBar.Tab tab,
		        FragmentTransaction ft) {
		    // Each tab's tag must be an Integer page index, because a null tag makes the unboxing
		    // throw.
		    int tabIndex = (Integer) tab.getTag();
		    // Pokud je tab vybrany, tak otevru spravnou stranku ve ViewPageru
		    if(tabIndex != viewPager.getCurrentItem()) {
		        viewPager.setCurrentItem(tabIndex);
		    }
		    
		    if (searchFragment != null){
		    searchFragment.hideKeyboard();
		    // The help layout is shown only when idle: no company selected, no results held and no
		    // search under way.
		    if (SearchFragment.selectedCompany == null && SearchTask.results == null && !SearchTask.searching){
			    Log.i("zobrazit", "sipku");
				searchFragment.helpLayout.setVisibility(View.VISIBLE);
			    searchFragment.applySearchPreference();
		    }}
		}

		public void onTabUnselected(ActionBar.Tab tab,
		        FragmentTransaction ft) {

		}

		public void onTabReselected(ActionBar.Tab tab,
		        FragmentTransaction ft) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
		
		    // Selecting the tab can trigger onTabSelected, where the check against the current
		    // item keeps the pager from being set a second time.
		    actionBar.setSelectedNavigationItem(position);
		    selectActionBarTab(position);
		}

		/**
		 * Reads the action bar view's private mTabScrollView field and its mTabSpinner, then calls
		 * the two-argument setSelection declared on the spinner's superclass, so the spinner shown
		 * for collapsed tabs also displays the position.
		 */
		private void selectActionBarTab(int position) {
			try {
		        // akce pro pripad odelneho tabu
		        View actionBarView = ((Activity)context).findViewById(R.id.abs__action_bar);
		        // A null view means there is no ActionBarSherlock bar, so the platform's own
		        // action bar is looked up by its android id.
		        if (actionBarView == null) {
		            // pripad single action baru
		            int actionBarId = context.getResources().getIdentifier("action_bar", "id", "android");
		            actionBarView = ((Activity)context).findViewById(actionBarId);
		        }

		        // pres reflexi nastavim vyber ve spinneru zalozek action baru
		        Field mTabScrollViewField = actionBarView.getClass().getDeclaredField("mTabScrollView");
		        mTabScrollViewField.setAccessible(true);
		        Object mTabScrollView = mTabScrollViewField.get(actionBarView);

		        // When the scroll view or the spinner is null, there is nothing to select and the
		        // step is skipped.
		        if (mTabScrollView != null) {
		            Field mTabSpinnerField = mTabScrollView.getClass().getDeclaredField("mTabSpinner");
		            mTabSpinnerField.setAccessible(true);
		            Object mTabSpinner = mTabSpinnerField.get(mTabScrollView);
		            if (mTabSpinner != null) {
		                Method setSelectionMethod = mTabSpinner.getClass().getSuperclass().getDeclaredMethod("setSelection", Integer.TYPE, Boolean.TYPE);
		                setSelectionMethod.invoke(mTabSpinner, position, true);
		            }
		        }
		    } catch (Exception e) {
		        // Any reflection failure is only printed, so paging and tab selection still work
		        // without the spinner update.
		        e.printStackTrace();
		    }
		}


	}
