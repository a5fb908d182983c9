/*
 * Supplies the three quick-match tabs (matches, liked me, liked by me) to a fragment state pager.
 * Titles and fragments are parallel lists indexed by tab position and filled once in the
 * constructor. Only the first tab depends on the flavor. getItemPosition returns POSITION_NONE,
 * which tells the pager that every page is gone on each data change, so pages are rebuilt on
 * notifyDataSetChanged.
 */
package com.alrobex.adapters.main.quick_match.pages;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dating.justshe.R;
import com.alrobex.adapters.AdFragmentStatePagerBase;
import com.alrobex.fragments.main.quick_match.FrTabLikedMe;
import com.alrobex.fragments.main.quick_match.FrTabLikedUsers;
import com.alrobex.fragments.main.quick_match.FrTabMatchesJustShe;
import com.alrobex.fragments.main.quick_match.FrTabMatchesAlrobex;
import com.alrobex.utils.FlavorUtils;

import java.util.ArrayList;
import java.util.List;

public class AdQuickMatchTabs extends AdFragmentStatePagerBase
{
	private List<Fragment> mFragments;
	private List<String> mTitles;

	public AdQuickMatchTabs(final Context context, FragmentManager fragmentManager, Bundle arguments)
	{
		super(fragmentManager);

		// Double-brace initialisation creates an anonymous ArrayList subclass that captures
		// context.
		mTitles = new ArrayList<String>()
		{{
			add(context.getString(R.string.tab_layout_title_quick_match_matches));
			add(context.getString(R.string.tab_layout_title_quick_match_liked_me));
			add(context.getString(R.string.tab_layout_title_quick_match_i_like));
		}};

		// All three fragments are created up front. Only the JustShe matches tab receives the
		// incoming arguments bundle.
		mFragments = new ArrayList<Fragment>()
		{{
			if(FlavorUtils.isAlrobexFlavor())
			{
				add(new FrTabMatchesAlrobex());
			}
			else
			{
				add(FrTabMatchesJustShe.Companion.newInstance(arguments));
			}
			add(new FrTabLikedMe());
			add(new FrTabLikedUsers());
		}};
	}

	@Override public int getCount()
	{
		// The count comes from the titles, so mTitles and mFragments must stay the same length
		// (three each) or getItem will go out of range.
		return mTitles.size();
	}

	@Override public Fragment getItem(int i)
	{
		return mFragments.get(i);
	}

	@Override public CharSequence getPageTitle(int position)
	{
		return mTitles.get(position);
	}

	@Override public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}
}
