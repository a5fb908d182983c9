/*
 * Shows one GIF full screen from a Giphy id passed in the arguments. The presenter looks the id up
 * and loads the result into the image view. Any touch-down on the screen closes the fragment.
 */
package com.alrobex.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dating.justshe.R;
import com.alrobex.fragments.FrBase;
import com.alrobex.presenters.for_fragments.main.PresenterFrGiphyFullScreen;
import com.alrobex.ui.views.Toolbar;

public class FrGiphyFullScreen extends FrBase {
    private String mGiphyId;
    private PresenterFrGiphyFullScreen mPresenter;

    public static FrBase getInstance(String giphyId){
        Bundle args = new Bundle();
        args.putString("giphy_id", giphyId);
        FrBase fr = new FrGiphyFullScreen();
        fr.setArguments(args);
        return fr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrGiphyFullScreen(this);
        mGiphyId = getArguments().getString("giphy_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = initView(inflater, container, R.layout.fr_giphy_full_screen);

        // The listener returns false, so the touch is not consumed. close() runs on the first
        // ACTION_DOWN.
        view.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                close();
            }
            return false;
        });

        initToolbar(view);
        initGiphy(view);

        return view;
    }

    private void initToolbar(View view) {
        Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        // Puts the toolbar in translucent mode over the GIF.
        toolbar.setTranslucentMode();
    }

    private void initGiphy(View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.giphy);
        mPresenter.searchGifById(mGiphyId, imageView);
    }
}
