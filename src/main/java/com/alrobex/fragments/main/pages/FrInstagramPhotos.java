/*
 * Fills one page of six photo previews from a shared list of photo strings; the page's position
 * picks which slice of the list it shows. getInstance packs the position and the list into
 * arguments, and onCreate reads them back. onCreateView inflates the layout and passes it to
 * initPhotos, which binds each preview, hides spare previews and makes each tap open a slider at
 * the tapped photo.
 */
package com.alrobex.fragments.main.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.FrInstagramPhotosSlider;
import com.alrobex.ui.views.InstagramPreview;

import java.util.ArrayList;
import java.util.List;

public class FrInstagramPhotos extends FrBase {

    private int mPosition;
    private List<String> mInstagramPhotos;

    /**
     * The list goes into the bundle as an ArrayList, so at runtime it must be one for the cast to
     * succeed. onCreate reads both keys back, so the fragment needs arguments set this way.
     */
    public static Fragment getInstance(int postion, List<String> instagramPhotos) {
        Bundle bundle = new Bundle();
        bundle.putInt("view_pager_position", postion);
        bundle.putStringArrayList("instagram_photos", (ArrayList<String>) instagramPhotos);
        Fragment fragment = new FrInstagramPhotos();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments().getInt("view_pager_position");
        mInstagramPhotos = getArguments().getStringArrayList("instagram_photos");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Photos are bound right after inflation, so the previews show their images when the view
        // is first returned.
        View view = initView(inflater, container, R.layout.fr_page_instagram_photos);
        initPhotos(view);
        return view;
    }

    // ****************************************************************************************************************************************************************************************
    // инициализация всех фотографий Instagram
    // ****************************************************************************************************************************************************************************************

    private void initPhotos(View view) {
        // все элементы InstagramPreview должны быть в списке
        List<InstagramPreview> instagramPreviews = new ArrayList<InstagramPreview>() {{
            add(view.findViewById(R.id.photo_1));
            add(view.findViewById(R.id.photo_2));
            add(view.findViewById(R.id.photo_3));
            add(view.findViewById(R.id.photo_4));
            add(view.findViewById(R.id.photo_5));
            add(view.findViewById(R.id.photo_6));
        }};

        for (int i = 0; i < instagramPreviews.size(); i++) {
            int instagramPhotosSize = mInstagramPhotos.size();
            int instagramPreviewsSize = instagramPreviews.size();
            // Each page covers a fixed slice of six. For position 1 and preview 2, the photo index
            // is 1 * 6 + 2 = 8.
            int instagramPhotosIndex = mPosition * instagramPreviewsSize + i;

            // A preview with a photo at its index shows that photo, and a tap opens the slider for
            // the whole list at that index with request code 34. If there are at most three photos
            // in total, previews 3 to 5 are hidden. Otherwise the first preview past the end of
            // the list stops the loop, and the rest stay as inflated. For example, with two photos
            // on page 0, previews 0 and 1 get photos, preview 2 is untouched and previews 3 to 5
            // are hidden.
            InstagramPreview instagramPreview = instagramPreviews.get(i);
            // если для этого элемента InstagramPreview есть фотография в списке InstagramPhotos
            if (instagramPhotosIndex < instagramPhotosSize) {
                // открытие фотографий Instagram в слайдере
                instagramPreview.setPhoto(mInstagramPhotos.get(instagramPhotosIndex), v -> openFragmentForResult(FrInstagramPhotosSlider.getInstance(mInstagramPhotos, instagramPhotosIndex), 34));
            } else if (instagramPhotosSize <= instagramPreviewsSize / 2) {
                // фотографий не больше половины элементов страницы
                if (i >= (instagramPreviewsSize / 2)) {
                    instagramPreview.setVisibility(View.GONE);
                }
            } else {
                break;
            }
        }
    }
}
