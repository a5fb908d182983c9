/*
 * Lists occupation choices as SocialInfoType rows built from the AdapterItem list given to the
 * constructor. Each row shows the value text and a check icon when the type is checked. Clicks go
 * to the base class listener under key 1, which can read the bound SocialInfoType from the row's
 * view tag.
 */
package com.alrobex.adapters.registration;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.SocialInfoType;

import java.util.List;

public class AdSelectOccupation extends AdRecyclerBase
{
	public AdSelectOccupation(List<AdapterItem> items)
	{
		super(items);
	}

	@Override
	protected ViewHolder generateViewHolder(ViewGroup parent, int viewType)
	{
		ViewHolder viewHolder = null;

		// Only view type 1 is handled; other types yield a null holder.
		switch(viewType)
		{
			case 1:
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_occupation, parent, false);
				view.setOnClickListener(mOnClickListeners.get(1));
				viewHolder = new ItemViewHolder(view);
				break;
		}

		return viewHolder;
	}

	private class ItemViewHolder extends AdRecyclerBase.ViewHolder<SocialInfoType>
	{
		private TextView mOccupation;
		private ImageView mCheck;

		ItemViewHolder(View view)
		{
			super(view);

			mOccupation = view.findViewById(R.id.occupation);
			mCheck = view.findViewById(R.id.check);
		}

		@Override
		public void fillData(SocialInfoType socialInfoType, int position)
		{
			// The tag lets the shared click listener find which occupation was tapped.
			itemView.setTag(socialInfoType);

			boolean isChecked = socialInfoType.isChecked();
			// INVISIBLE keeps the icon's space, so the text stays aligned whether or not the row
			// is checked.
			mCheck.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);

			String value = socialInfoType.getValue();
			mOccupation.setText(value);
		}
	}
}
