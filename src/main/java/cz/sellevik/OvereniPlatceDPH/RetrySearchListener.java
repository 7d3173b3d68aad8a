package cz.sellevik.OvereniPlatceDPH;

import android.view.View;

import cz.sellevik.fragments.SearchFragment;

/**
 * Listener for button in error detail layout that search search again
 */
class RetrySearchListener implements View.OnClickListener {

  final SearchTask owner;

  RetrySearchListener(SearchTask owner){
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // An AsyncTask runs only once, so a retry builds a new task. Country is always "cz", and the
    // number is the static SearchTask.ico of the latest task.
    SearchFragment.searchTask = new SearchTask(owner.context, "cz", SearchTask.ico, SearchTask.resultsLayout, SearchTask.detailLayout, owner.aresFallback);
    SearchFragment.searchTask.execute();
  }
}
