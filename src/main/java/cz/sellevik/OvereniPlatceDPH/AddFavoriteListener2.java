package cz.sellevik.OvereniPlatceDPH;

import android.view.View;
import android.widget.Toast;

import cz.sellevik.db.DatabaseHelper;
import cz.sellevik.fragments.FavoriteFragment;

/**
 * Listener that adds the shown company to favorites
 *
 */
class AddFavoriteListener2 implements View.OnClickListener {

  final SearchTask owner;

  AddFavoriteListener2(SearchTask owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {

    if (owner.result != null) {//data has been downloaded, add to favorites
      // Only a result with status 1 is stored; any other status ends with no message.
      if (owner.result.status == 1) {//ok so far, add to database

        // The existence check keeps a company from being inserted twice.
        if (DatabaseHelper.companyExists(SearchTask.context, owner.result)) {//if already exists in database
          Toast.makeText(SearchTask.context, R.string.toast_exists_toast, Toast.LENGTH_LONG).show();
        } else {//else add to database
          DatabaseHelper.insertCompany(SearchTask.context, owner.result);
          Toast.makeText(SearchTask.context, R.string.toast_added, Toast.LENGTH_LONG).show();
        }
      }
    } else {//no data yet
      Toast.makeText(SearchTask.context, R.string.toast_no_data, Toast.LENGTH_LONG).show();
    }

    // The favorites list is refreshed on every click, whether or not anything was added.
    FavoriteFragment.getInstance().updateList();
  }

}
