/*
 * Runs UploadPhotosService with real picture files for a signed-in account and checks how a batch
 * with repeated pictures is counted, through the service's static listener and the test backend's
 * store. upload starts the service the way the profile does, with PhotoPath entries under the
 * "images_url" extra, and waits until the static isPhotosUploading flag clears. photos lists the
 * account's photo ids in the store's order. The test uploads two pictures, has a moderator delete
 * one, then sends beach, party and hike and checks which callback each picture reached.
 */
package com.alrobex.services;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.FrTeachToUploadPhotosTest;
import com.alrobex.models.PhotoPath;
import com.alrobex.models.PhotosNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UploadPhotosServiceTest extends AppTestBase {

    /** Anna's photo ids on the stand-in. */
    private static List<String> photos() {
        synchronized (backend.store()) {
            Store s = backend.store();
            // u1 is the account signed in below; the ids are collected while the store's lock is
            // held.
            return s.photosOf(s.user("u1")).stream().map(p -> p.id).collect(Collectors.toList());
        }
    }

    /** Starts the service with a batch of pictures, as the profile does, and waits for the batch to end. */
    private static void upload(AcMainJustShe main, File... pictures) {
        ArrayList<PhotoPath> paths = new ArrayList<>();
        for (File picture : pictures) {
            paths.add(new PhotoPath(picture.getAbsolutePath()));
        }
        Intent intent = new Intent(main, UploadPhotosService.class).putExtra("images_url", paths);
        // The service is created and handed one start command with start id 1, the same lifecycle
        // calls the system makes when a service is started.
        Robolectric.buildService(UploadPhotosService.class, intent).create().startCommand(0, 1);
        waitUntil("the batch to end", () -> !UploadPhotosService.isPhotosUploading());
    }

    @Test
    public void duplicatesAndPhotosAModeratorDeletedAreCountedForTheListeners() throws Exception {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        File dir = main.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File beach = new File(dir, "beach.jpg"), party = new File(dir, "party.jpg"), hike = new File(dir, "hike.jpg");
        // Each picture is written with its own colour, so the three files have different contents.
        FrTeachToUploadPhotosTest.writePicture(beach, Color.CYAN, 64, "jpg");
        FrTeachToUploadPhotosTest.writePicture(party, Color.RED, 80, "jpg");
        FrTeachToUploadPhotosTest.writePicture(hike, Color.GREEN, 96, "jpg");

        upload(main, beach, party);
        List<String> before = photos();
        // Two uploads bring the account to 5 photos, so it held 3 before the batch.
        assertEquals(5, before.size());
        // The id at index 1 is taken as the party picture's and deleted by a moderator, so on the
        // next batch beach is still live and party is moderated.
        String partyId = before.get(1);
        synchronized (backend.store()) {
            backend.store().moderatorDelete(partyId);
        }

        // An array, because the anonymous listener can't assign locals: slot 0 gets the
        // plain-duplicate count, slot 1 the moderated-duplicate count.
        int[] counts = new int[2];
        List<String> uploaded = new ArrayList<>();
        UploadPhotosService.addUploadPhotoMainListener(new UploadPhotosService.UploadStatusListener() {
            @Override
            public void photoUploaded(String uuid, PhotosNode photosNode, boolean isMainPhoto) {
                // Only uploads that deliver a PhotosNode are recorded, by their new id.
                if (photosNode != null) {
                    uploaded.add(photosNode.getId());
                }
            }

            @Override
            public void photoDuplicated(int duplicatedCount) {
                counts[0] = duplicatedCount;
            }

            @Override
            public void photoDuplicatedModerated(int duplicatedCount) {
                counts[1] = duplicatedCount;
            }
        });
        // In the second batch beach is a plain duplicate, party repeats the moderated photo and
        // only hike is new, so each of the three figures below is 1.
        upload(main, beach, party, hike);
        assertEquals(1, counts[0]);
        assertEquals(1, counts[1]);
        assertEquals(1, uploaded.size());
        // The total stays at 5: one photo was removed by the moderator and one was uploaded, and
        // the new photo sits at index 1, where the deleted one was.
        assertEquals(5, photos().size());
        assertEquals(uploaded.get(0), photos().get(1));
    }
}
