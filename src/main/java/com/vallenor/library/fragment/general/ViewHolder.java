package com.vallenor.library.fragment.general;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Basic implementation of an onClick
 */
public class ViewHolder<VDB extends ViewDataBinding> extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final boolean DEBUG = false;

    private final static String TAG = ViewHolder.class.getSimpleName();

    /*
     * Fields
     */
    protected final VDB binding;

    /**
     * Convenient constructor
     */
    public ViewHolder(View view) {
        super(view);

        // there are cases where we ignore the binding as it is not needed
        binding = null;

        // without a binding the click handling is left to the inheriting class
        itemView.setOnClickListener(null);
    }

    /**
     * Constructor that accepts a DataBinding.
     *
     * @param binding the item binding
     */
    public ViewHolder(VDB binding) {
        super(binding.getRoot());

        this.binding = binding;
        // Clicks on the whole row go to onClick, which subclasses override.
        itemView.setOnClickListener(this);
    }

    /*
     * Listener methods
     */
    @Override
    public void onClick(View view) {
    }
}
