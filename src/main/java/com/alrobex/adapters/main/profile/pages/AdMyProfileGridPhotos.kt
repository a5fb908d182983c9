/*
 * Pages the profile photos. Page 0 is a main fragment and every later page is a secondary one, and
 * each is created with its page index. getCount derives the number of pages from the photo list,
 * with 5 photos on the first page and 8 on each later page. getItemPosition removes fragments
 * whose index no longer fits that count and refreshes the rest in place. getPageByPhotoPosition
 * maps a photo index to its page.
 */
package com.alrobex.adapters.main.profile.pages

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.alrobex.constants.Data
import com.alrobex.fragments.main.profile.pages.FrMyProfilePhoto
import com.alrobex.fragments.main.profile.pages.FrMyProfilePhotoMain
import com.alrobex.fragments.main.profile.pages.FrMyProfilePhotoSecondary
import com.alrobex.models.Photos

class AdMyProfileGridPhotos(childFragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(childFragmentManager) {


    companion object {
        const val MAIN_PAGE_PHOTO_SIZE = 5
        const val SECONDARY_PAGE_PHOTO_SIZE = 8
        const val NUM_OF_PAGE_EXTRA = "NUM_OF_PAGE_EXTRA"
    }

    /**
     * The reference is taken once, when the adapter is built; a different Photos object assigned
     * to Data.PROFILE later is not seen here.
     */
    private var photos: Photos = Data.PROFILE.photos

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> FrMyProfilePhotoMain.newInstance(position)
            else -> FrMyProfilePhotoSecondary.newInstance(position)
        }
    }

    override fun getCount(): Int {
        var count = 1 //show a single page if all photos fit on the main page
        if (photos.edges.isNotEmpty() && photos.edges.size > MAIN_PAGE_PHOTO_SIZE) {
            val photoSize = photos.edges.size - MAIN_PAGE_PHOTO_SIZE
            // With 20 photos, 15 remain past the main page; 15/8 = 1 with remainder 7, giving 2 +
            // 1 = 3 pages. With 21 photos, 16/8 = 2 with no remainder, giving 1 + 2 = 3 pages.
            val readModulus = photoSize / SECONDARY_PAGE_PHOTO_SIZE
            count = if (readModulus == 0)
                2
            else if (readModulus > 0 && photoSize % SECONDARY_PAGE_PHOTO_SIZE == 0) {
                1 + (readModulus)
            } else {
                2 + readModulus
            }
        }
        return count
    }

    override fun getItemPosition(obj: Any): Int {
        val fragment = obj as FrMyProfilePhoto
        // The page index is read from the fragment's arguments under NUM_OF_PAGE_EXTRA; a fragment
        // without arguments throws here.
        val position = fragment.arguments!!.getInt(NUM_OF_PAGE_EXTRA)
        // POSITION_NONE makes the pager drop pages past the new last index, for example page 2
        // once the count falls to 2.
        return if (count - 1 < position) {
            PagerAdapter.POSITION_NONE
        } else {
            fragment.update()
            position
        }
    }

    fun getPageByPhotoPosition(position: Int): Int {
        // Photos 0 to 4 sit on page 0. Index 12 gives (12-5)/8+1 = 1, and index 13 gives
        // (13-5)/8+1 = 2.
        return if (position > 4) (position - 5) / SECONDARY_PAGE_PHOTO_SIZE + 1 else 0
    }

}
