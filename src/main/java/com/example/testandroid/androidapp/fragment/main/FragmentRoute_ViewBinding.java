/*
 * Finds nine LevelButtonView views by id inside the given root view and stores them in the target
 * fragment's fields. unbind sets those fields back to null. It follows the Butter Knife Unbinder
 * pattern.
 */
package com.example.testandroid.androidapp.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.view.LevelButtonView;

/**
 * Connects the nine level buttons of the level column in fragment_route to FragmentRoute.
 */
public class FragmentRoute_ViewBinding<T extends FragmentRoute> implements Unbinder {
  /**
   * Holds the fragment until unbind; after that it is null, which is how a second unbind is
   * detected.
   */
  protected T target;

  /**
   * Each lookup searches source, so this needs a view tree that already contains these ids.
   */
  @UiThread
  public FragmentRoute_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not a
    // LevelButtonView; the quoted field text appears in that error.
    target.level200 = Utils.findRequiredViewAsType(source, R.id.level_200, "field 'level200'", LevelButtonView.class);
    target.level300 = Utils.findRequiredViewAsType(source, R.id.level_300, "field 'level300'", LevelButtonView.class);
    target.level500 = Utils.findRequiredViewAsType(source, R.id.level_500, "field 'level500'", LevelButtonView.class);
    target.level600 = Utils.findRequiredViewAsType(source, R.id.level_600, "field 'level600'", LevelButtonView.class);
    target.level700 = Utils.findRequiredViewAsType(source, R.id.level_700, "field 'level700'", LevelButtonView.class);
    target.level800 = Utils.findRequiredViewAsType(source, R.id.level_800, "field 'level800'", LevelButtonView.class);
    target.level850 = Utils.findRequiredViewAsType(source, R.id.level_850, "field 'level850'", LevelButtonView.class);
    target.level900 = Utils.findRequiredViewAsType(source, R.id.level_900, "field 'level900'", LevelButtonView.class);
    target.level925 = Utils.findRequiredViewAsType(source, R.id.level_925, "field 'level925'", LevelButtonView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields drops the fragment's references to these views.
    target.level200 = null;
    target.level300 = null;
    target.level500 = null;
    target.level600 = null;
    target.level700 = null;
    target.level800 = null;
    target.level850 = null;
    target.level900 = null;
    target.level925 = null;

    // Cleared last, so any later unbind fails the check above.
    this.target = null;
  }
}
