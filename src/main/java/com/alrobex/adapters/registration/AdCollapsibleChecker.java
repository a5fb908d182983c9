/*
 * Renders a RecyclerView list of CheckerItem rows, each showing the item text and a check mark.
 * Rows use the click listener registered with the base class under key 1. Each row stores its
 * CheckerItem in the view tag so that listener can tell which item was tapped.
 */
package com.alrobex.adapters.registration;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.models.CheckerItem;

public class AdCollapsibleChecker extends AdRecyclerBase
{
	@Override
	protected ViewHolder generateViewHolder(ViewGroup parent, int viewType)
	{
		ViewHolder viewHolder = null;

		// Only view type 1 is inflated; any other type returns a null holder.
		switch(viewType)
		{
			case 1:
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collapsible_checker, parent, false);
				view.setOnClickListener(mOnClickListeners.get(1));
				viewHolder = new ItemViewHolder(view);
				break;
		}

		return viewHolder;
	}

	private class ItemViewHolder extends AdRecyclerBase.ViewHolder<CheckerItem>
	{
		private TextView mCheckerItem;
		private ImageView mCheckerMark;

		ItemViewHolder(final View itemView)
		{
			super(itemView);

			mCheckerItem = (TextView) itemView.findViewById(R.id.title);
			mCheckerMark = (ImageView) itemView.findViewById(R.id.mark);
		}

		@Override
		public void fillData(CheckerItem item, int position)
		{
			// The tag carries the bound item to the shared click listener, and rebinding replaces
			// it.
			itemView.setTag(item);

			mCheckerItem.setText(item.getItem());
			// GONE removes the mark's space entirely, so unchecked rows lay out without it.
			mCheckerMark.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
		}
	}
}
