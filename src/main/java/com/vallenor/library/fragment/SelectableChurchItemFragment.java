/*
 * Contract for fragments that show one Entry, which is set and read back.
 */
package com.vallenor.library.fragment;

import com.vallenor.library.model.Entry;

public interface SelectableChurchItemFragment<I extends Entry>  {
	public I getSelectedItem();
	public void onItemSelected(final I item);
}
