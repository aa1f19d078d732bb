/*
 * Gives typed, final references to the views of the fragment_bible layout: the chapter text, the
 * navigation buttons, the tab strip with its pager, and the progress spinner, so callers need no
 * lookup by id. A caller obtains an instance through inflate. The concrete subclass resolves each
 * view and hands it to the protected constructor, which only stores it. The references are set
 * once and stay valid for as long as the inflated tree lives.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.vallenor.library.R;

/**
 * Binding for fragment_bible: the chapter text, its previous/next buttons and the book/chapter
 * index overlay. Views arrive in field order.
 */
public abstract class BibleBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bibleIndex;

  @NonNull
  public final TextView content;

  /**
   * next and prev share a type, so an argument swap in a subclass compiles and runs but wires each
   * field to the other button.
   */
  @NonNull
  public final FloatingActionButton next;

  @NonNull
  public final FloatingActionButton prev;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager viewpager;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  protected BibleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bibleIndex, TextView content, FloatingActionButton next, FloatingActionButton
      prev, NestedScrollView scroll, TabLayout tabs, ViewPager viewpager, ProgressBar
      waitSpinnerProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bibleIndex = bibleIndex;
    this.content = content;
    this.next = next;
    this.prev = prev;
    this.scroll = scroll;
    this.tabs = tabs;
    this.viewpager = viewpager;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @NonNull
  public static BibleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller must add
    // getRoot() to a parent itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_bible, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
