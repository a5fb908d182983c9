/*
 * Builds a circular slider of three boost benefit slides, each pairing a fixed icon with a title
 * and subtitle looked up in the app config. The constructor creates the Page list and hands it to
 * the base class through setItems. The base class then asks getFragmentForItem for one
 * FrBuyBoostsSlide per Page. Page is Parcelable, so its resolved texts can be passed to the slide
 * fragment and rebuilt from a Parcel.
 */
package com.alrobex.adapters.main.purchases;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dating.justshe.R;
import com.alrobex.adapters.AdCircularViewPagerBase;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.purchases.subs.pages.FrBuyBoostsSlide;
import com.alrobex.models.VipFeature;

import java.util.ArrayList;
import java.util.List;

public class AdBuyBoostsSlider extends AdCircularViewPagerBase<AdBuyBoostsSlider.Page>
{
	public AdBuyBoostsSlider(FragmentManager fragmentManager)
	{
		super(fragmentManager, null);

		// The order in which pages are added is the order the slides appear in.
		List<Page> pages = new ArrayList<>();

		pages.add(new Page(R.drawable.icon_boost_1_80dp, "pushToTheTop"));
		pages.add(new Page(R.drawable.icon_boost_2_80dp, "getMoreLikes"));
		pages.add(new Page(R.drawable.icon_boost_3_80dp, "getMoreConnections"));

		setItems(pages);
	}

	@Override
	protected Fragment getFragmentForItem(AdBuyBoostsSlider.Page item)
	{
		return FrBuyBoostsSlide.getInstance(item);
	}

	public static class Page implements Parcelable
	{
		public int imageId;
		public String title;
		public String subtitle;

		/**
		 * Title and subtitle are resolved once, here, from Data.APP_CONFIG; a type with no
		 * matching boosts feature leaves both null.
		 */
		Page(int imageId, String type)
		{
			this.imageId = imageId;
			this.title = getTitle(type);
			this.subtitle = getDescription(type);
		}

		/**
		 * Fields must be read in the same order writeToParcel writes them: int, then two strings.
		 */
		Page(Parcel in)
		{
			imageId = in.readInt();
			title = in.readString();
			subtitle = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeInt(imageId);
			dest.writeString(title);
			dest.writeString(subtitle);
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		public static final Parcelable.Creator<Page> CREATOR = new Parcelable.Creator<Page>()
		{
			public Page createFromParcel(Parcel in)
			{
				return new Page(in);
			}

			public Page[] newArray(int size)
			{
				return new Page[size];
			}
		};

		private String getTitle(String type)
		{
			// Only features of kind "boosts" count, and the first matching type wins. For example,
			// "getMoreLikes" picks the boosts entry even if a "default" entry has the same type.
			for(VipFeature feature : Data.APP_CONFIG.getVipFeatures())
			{
				if(feature.getType().equals(type) && feature.getKind().equals("boosts"))
				{
					return feature.getTitle();
				}
			}

			return null;
		}

		private String getDescription(String type)
		{
			for(VipFeature feature : Data.APP_CONFIG.getVipFeatures())
			{
				if(feature.getType().equals(type) && feature.getKind().equals("boosts"))
				{
					return feature.getDescription();
				}
			}

			return null;
		}
	}
}
