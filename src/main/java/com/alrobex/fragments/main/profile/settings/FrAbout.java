package com.alrobex.fragments.main.profile.settings;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.BuildTypeUtil;
import com.alrobex.utils.FlavorUtils;

import java.util.Calendar;

public class FrAbout extends FrBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_about);

        initToolbar(view);
        initLogo(view);

        // In other flavors the aboutName image keeps whatever visibility the layout gives it.
        if (FlavorUtils.isAlrobexFlavor()) {
            ((ImageView) view.findViewById(R.id.aboutName)).setVisibility(View.VISIBLE);
        }

        // The version shown is this string literal formatted into the resource, not a value read
        // from the build.
        String appVersion = getString(R.string.about_version, "7.2.0");
        ((TextView) view.findViewById(R.id.about_version)).setText(appVersion);

        // The year is taken from the device clock each time the view is created.
        String appCopyright = getString(R.string.about_copyright,
                Calendar.getInstance().get(Calendar.YEAR),
                getString(R.string.app_name));
        ((TextView) view.findViewById(R.id.about_copyright)).setText(appCopyright);

        return view;
    }

    private void initToolbar(@NonNull View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.toolbar_title_about, getString(R.string.app_name)));
    }

    private void initLogo(@NonNull View view) {
        // Outside dev builds no click listener is attached, so tapping the logo does nothing.
        if (BuildTypeUtil.isDev()) {
            ImageView logo = view.findViewById(R.id.logo);
            logo.setOnClickListener(v -> {
                // This changes only the local shared profile, with no server request.
                // updateSubscribeButton then redraws the subscription button from the new flag.
                Data.PROFILE.setIsVip(!Data.PROFILE.getIsVip());
                updateSubscribeButton();
                String message = Data.PROFILE.getIsVip() ?
                        "Congratulations!\nYou are a VIP person!" :
                        "Ha ha!\nYou are a BEGGAR!";
                Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
                // Centres both the toast on screen and its text inside the message view, and
                // enlarges that text.
                toast.setGravity(Gravity.CENTER, 0, 0);
                ((TextView) toast.getView().findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
                ((TextView) toast.getView().findViewById(android.R.id.message)).setTextSize(22);
                toast.show();
            });
        }
    }

}
