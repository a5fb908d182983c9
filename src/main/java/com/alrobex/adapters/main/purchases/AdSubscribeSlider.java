/*
 * Builds the circular slider of subscription benefit slides. The constructor picks a
 * flavor-specific list of Pages, optionally flags one page as "limit spent", and passes the list
 * to setItems. The base class then calls getFragmentForItem, which wraps each Page in an
 * FrSubscribeSlide that uses the layout id and icon flag stored at construction. Each Page
 * resolves its texts from the "default" kind VIP features in Data.APP_CONFIG and is Parcelable so
 * the fragment can receive it.
 */
package com.alrobex.adapters.main.purchases;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dating.justshe.R;
import com.alrobex.adapters.AdCircularViewPagerBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.purchases.subs.pages.FrSubscribeSlide;
import com.alrobex.models.VipFeature;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.FlavorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Circular pager of subscription benefit slides. The slide set and icons depend on the flavor and,
 * for the Alrobex flavor, on the presenter's dashboard type.
 */
public class AdSubscribeSlider extends AdCircularViewPagerBase<AdSubscribeSlider.Page>
{
	/**
	 * Passed unchanged to every slide fragment, so all slides share one layout.
	 */
	private int mLayoutId;
	private boolean mShowIcon;

	/**
	 * Defaults: limit not spent, Alrobex slide layout, icon shown.
	 */
	public AdSubscribeSlider(FragmentManager fragmentManager, PresenterBase presenter)
	{
		this(fragmentManager, false, 0, R.layout.fr_page_subscribe_slide_alrobex, true, presenter);
	}

	/**
	 * presenter is read only in the Alrobex flavor branch, so it must be non-null there. With
	 * limitSpent, page 6 marks the unlimited likes slide and page 8 the gifts slide. Any other
	 * page marks no slide.
	 */
	public AdSubscribeSlider(FragmentManager fragmentManager, boolean limitSpent, int page,
							 int layoutId, boolean showIcon, PresenterBase presenter)
	{
		super(fragmentManager, null);

		mLayoutId = layoutId;
		mShowIcon = showIcon;

		// Insertion order is slide order.
		List<Page> pages = new ArrayList<>();

		if(FlavorUtils.isAlrobexFlavor())
		{
			// The DEFAULT dashboard shows the guests and liked-me slides. Any other dashboard type
			// replaces both with a single "peopleInterestedInYou" slide.
			if (presenter.getTypeDashboard() == Constants.TypeDashboard.DEFAULT) {
				pages.add(new Page(R.drawable.subscribe_page_send_messages, "wanted2chat"));
				pages.add(new Page(R.drawable.subscribe_page_who_viewed, "myGuests"));
				pages.add(new Page(R.drawable.subscribe_page_interested_in_you, "likesmeOrAdded"));
				if (FlavorUtils.isAlrobexFlavor())
					pages.add(new Page(R.drawable.subscribe_page_boosts, "freeBoosts"));
				pages.add(new Page(R.drawable.subscribe_page_advanced_search, "filter"));
				// The flag is true only when both conditions hold. For limitSpent true and page 8,
				// this slide gets false and the gift slide below gets true.
				pages.add(new Page(limitSpent && page == 6, R.drawable.subscribe_page_unlimited_likes, "unlimitedLikes"));
				pages.add(new Page(R.drawable.subscribe_page_rewind_action, "qmUndo"));
				pages.add(new Page(limitSpent && page == 8, R.drawable.subscribe_page_unlimited_gifts, "gift"));
				pages.add(new Page(R.drawable.subscribe_page_private_photos, "privatePhoto"));
				pages.add(new Page(R.drawable.subscribe_page_support, "premiumSupport"));
			} else {
				pages.add(new Page(R.drawable.subscribe_page_send_messages, "wanted2chat"));
				pages.add(new Page(R.drawable.subscribe_page_unlimited_likes, "peopleInterestedInYou"));
				if (FlavorUtils.isAlrobexFlavor())
					pages.add(new Page(R.drawable.subscribe_page_boosts, "freeBoosts"));
				pages.add(new Page(R.drawable.subscribe_page_advanced_search, "filter"));
				pages.add(new Page(limitSpent && page == 6, R.drawable.subscribe_page_unlimited_likes, "unlimitedLikes"));
				pages.add(new Page(R.drawable.subscribe_page_rewind_action, "qmUndo"));
				pages.add(new Page(limitSpent && page == 8, R.drawable.subscribe_page_unlimited_gifts, "gift"));
				pages.add(new Page(R.drawable.subscribe_page_private_photos, "privatePhoto"));
				pages.add(new Page(R.drawable.subscribe_page_support, "premiumSupport"));
			}
		}
		else
		{
			// Non-Alrobex flavors use the vip_icon drawables and get eight slides, with no boosts
			// or support slide.
			pages.add(new Page(R.drawable.vip_icon_messages_80dp, "wanted2chat"));
			pages.add(new Page(R.drawable.vip_icon_viewed_80dp, "myGuests"));
			pages.add(new Page(R.drawable.vip_icon_interested_80dp, "likesmeOrAdded"));
			pages.add(new Page(R.drawable.vip_icon_search_80dp, "filter"));
			pages.add(new Page(limitSpent && page == 6, R.drawable.vip_icon_likes_80dp, "unlimitedLikes"));
			pages.add(new Page(R.drawable.vip_icon_rewind_80dp, "qmUndo"));
			pages.add(new Page(limitSpent && page == 8, R.drawable.vip_icon_gifts_80dp, "gift"));
			pages.add(new Page(R.drawable.vip_icon_private_80dp, "privatePhoto"));
		}

		setItems(pages);
	}

	@Override
	protected Fragment getFragmentForItem(Page item)
	{
		// Every slide gets the same mLayoutId and mShowIcon, fixed when the adapter was built.
		return FrSubscribeSlide.getInstance(item, mLayoutId, mShowIcon);
	}

	public static class Page implements Parcelable
	{
		/**
		 * Stays false, and subtitleLimitSpent stays null, for pages made with the two-argument
		 * constructor.
		 */
		public boolean limitSpent;
		public int imageId;
		public String title;
		public String subtitle;
		public String subtitleLimitSpent;
		public String type;

		Page(int imageId, String type)
		{
			this.imageId = imageId;
			this.type = type;
			this.title = getTitle(type);
			this.subtitle = getDescription(type);
		}

		/**
		 * Delegating first fills imageId, type, title and subtitle before the spent-limit fields
		 * are set.
		 */
		Page(boolean limitSpent, int imageId, String type)
		{
			this(imageId, type);

			this.limitSpent = limitSpent;
			this.subtitleLimitSpent = getSpentDescription(type);
		}

		/**
		 * Reads must mirror writeToParcel exactly: flag byte, image int, then title, subtitle and
		 * spent subtitle.
		 */
		Page(Parcel in)
		{
			limitSpent = in.readByte() != 0;
			imageId = in.readInt();
			title = in.readString();
			subtitle = in.readString();
			subtitleLimitSpent = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			// The boolean travels as a byte, 1 for true and 0 for false; the reader treats any
			// non-zero byte as true.
			dest.writeByte((byte) (limitSpent ? 1 : 0));
			dest.writeInt(imageId);
			dest.writeString(title);
			dest.writeString(subtitle);
			dest.writeString(subtitleLimitSpent);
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

		/**
		 * Matches features of kind "default" only, the first match wins, and null means no entry
		 * exists for the type.
		 */
		private String getTitle(String type)
		{
			for(VipFeature feature : Data.APP_CONFIG.getVipFeatures())
			{
				if(feature.getType().equals(type) && feature.getKind().equals("default"))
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
				if(feature.getType().equals(type) && feature.getKind().equals("default"))
				{
					return feature.getDescription();
				}
			}

			return null;
		}

		/**
		 * Same lookup as getTitle, but returns the text shown when the limit is spent.
		 */
		private String getSpentDescription(String type)
		{
			for(VipFeature feature : Data.APP_CONFIG.getVipFeatures())
			{
				if(feature.getType().equals(type) && feature.getKind().equals("default"))
				{
					return feature.getSpentDescription();
				}
			}

			return null;
		}
	}
}
