/*
 * Sets item spacing for a RecyclerView laid out either as a grid of mSpanCount columns or as a
 * single horizontal row. Grid mode splits one margin across the columns so that outer edges and
 * inner gaps come out equal. Horizontal mode gives every item top, left and bottom margins and
 * adds a right margin only to the last item. mAdditionalMargin widens the first grid row's top or
 * the row's bottom, depending on which enable method was called.
 */
package com.alrobex.ui.views.recycler_view.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Promotion;
import com.alrobex.utils.UiUtils;

import java.util.List;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpanCount;
    private int mMargin;
    private int mAdditionalMargin;
    /**
     * True only when the single-argument constructor was used; it picks the branch in
     * getItemOffsets.
     */
    private boolean mIsHorizontalMode;

    public GridItemDecoration(int spanCount, int margin) {
        this.mSpanCount = spanCount;
        this.mMargin = margin;
    }

    public GridItemDecoration(int margin) {
        mSpanCount = 1;
        mMargin = margin;
        mIsHorizontalMode = true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
        int itemPos = parent.getChildAdapterPosition(itemView);
        if (!mIsHorizontalMode) {
            Object object = itemView.getTag();
            // Promotion-tagged items get the full side and bottom margin and no top margin,
            // whatever their column.
            if (object instanceof Promotion) {
                outRect.left = mMargin;
                outRect.right = mMargin;
                outRect.bottom = mMargin;
            } else {
                // For profile items the column comes from the item's index in the People list,
                // matched by id; if no id matches, the adapter position is kept.
                if (object instanceof PeopleAroundProfile) {
                    PeopleAroundProfile profile = (PeopleAroundProfile) object;
                    List<PeopleAroundProfile> peopleAroundProfiles = People.getPeopleAroundProfiles();
                    for (int i = 0; i < peopleAroundProfiles.size(); i++) {
                        if (peopleAroundProfiles.get(i).getId().equals(profile.getId())) {
                            itemPos = i;
                            break;
                        }
                    }
                }
                // Example with spanCount 3 and margin 30: column 0 gets left 30 and right 10,
                // column 1 gets 20 and 20, column 2 gets 10 and 30, so every gap adds up to 30;
                // integer division truncates when the margin does not divide evenly.
                int column = itemPos % mSpanCount;

                outRect.left = mMargin - column * mMargin / mSpanCount;
                outRect.right = (column + 1) * mMargin / mSpanCount;
                outRect.bottom = mMargin;
                // Only the first row gets a top margin.
                if (itemPos < mSpanCount) {
                    outRect.top = mMargin  + mAdditionalMargin;
                }
            }
        } else {
            outRect.bottom = mMargin + mAdditionalMargin;
            outRect.top = mMargin;
            outRect.left = mMargin;
            // The last adapter item closes the row with a right margin; the other items rely on
            // the next item's left margin.
            int count = parent.getAdapter().getItemCount();
            if (itemPos == count - 1) {
                outRect.right = mMargin;
            }
        }
    }

    /**
     * Has an effect only in grid mode, and always adds a fixed 2 dp.
     */
    public void enableTopMargin() {
        if (!mIsHorizontalMode) {
            mAdditionalMargin = UiUtils.convertDpToPx(2);
        }
    }

    /**
     * Has an effect only in horizontal mode; the dp value is converted to pixels once, here.
     */
    public void enableBottomMargin(float marginDp) {
        if (mIsHorizontalMode) {
            mAdditionalMargin = UiUtils.convertDpToPx(marginDp);
        }
    }
}
