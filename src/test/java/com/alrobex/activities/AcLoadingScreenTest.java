package com.alrobex.activities;

import com.alrobex.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AcLoadingScreenTest extends AppTestBase {

    @Test
    public void returningUserLandsOnMain() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        assertNotNull(main.findViewById(com.dating.justshe.R.id.fragment_container));
    }
}
