package cz.sellevik.OvereniPlatceDPH;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cz.sellevik.fragments.SearchFragment;

/**
 * Handler that informs UI about search progress
 *
 */
class SearchHandler extends Handler{

final SearchTask owner;

SearchHandler(SearchTask owner) {
    this.owner = owner;
}

@Override
public void handleMessage(Message msg) {

  // A message with what 0 shows the too-many-results text, and other messages change nothing; this
  // runs on the thread that created the handler.
  if (msg.what == 0 && SearchFragment.tooManyText != null){//update UI
    SearchFragment.tooManyText.setVisibility(TextView.VISIBLE);
  }//end if case

  super.handleMessage(msg);
  }
  }
