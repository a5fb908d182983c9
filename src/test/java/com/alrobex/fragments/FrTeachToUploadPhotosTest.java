/*
 * Robolectric tests of the add-photos sheet opened from the own profile. They cover picking
 * gallery photos through the folder and photo pickers, a camera shot written through a
 * file-provider URI, a refused storage permission, and the start of the Facebook import. Setup
 * registers an in-memory media-store provider and writes real image files to the shadowed external
 * storage. A ShadowContextImpl parcels every started-service intent, so the service gets a copy.
 * UploadPhotosService is created by hand, bound through the shadow application and then given its
 * queued start intent. Results are checked against the photos the backend's store holds for u1.
 */
package com.alrobex.fragments;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;
import com.alrobex.fragments.main.profile.FrMyProfile;
import com.alrobex.fragments.main.profile.FrMyProfileTest;
import com.alrobex.fragments.select.FrSelectFolders;
import com.alrobex.fragments.select.FrSelectPhotos;
import com.alrobex.models.Photo;
import com.alrobex.services.UploadPhotosService;
import com.dating.justshe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding profile photos from the add-photos sheet: the phone's gallery, the camera, Facebook and Instagram. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrTeachToUploadPhotosTest.StartServiceAsTheSystem.class)
public class FrTeachToUploadPhotosTest extends AppTestBase {

    /**
     * Android hands a started service a parcelled copy of the intent, taken when startService is
     * called; the app clears its list right after.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class StartServiceAsTheSystem extends ShadowContextImpl {
        @Implementation
        @Override
        protected ComponentName startService(Intent service) {
            // Writing the intent to a Parcel and reading it back makes a separate Intent.
            // setDataPosition(0) rewinds before the read, otherwise createFromParcel would start
            // at the end. Later changes to the original then do not reach the service.
            Parcel parcel = Parcel.obtain();
            service.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            return super.startService(copy);
        }
    }

    /** The device's media store: the images the gallery lists, as the system keeps them. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The database is in memory because SQLiteDatabase.create takes a null factory and has no
         * file. Each test run builds a new provider and so a new table.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns are the ones picture() fills: path, folder id and name, MIME type,
            // listed size and time added.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT, bucket_display_name TEXT,"
                    + " mime_type TEXT, _size INTEGER, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The URI is ignored, so every query, whatever its content URI, reads the single
            // images table with the caller's projection, filter and order. Grouping is off.
            return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given URI. If the insert fails, db.insert answers
            // -1, which is appended the same way.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Deletion and update report zero affected rows and leave the table unchanged.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * The provider instance is kept so that picture() can insert rows straight into its table.
     */
    private MediaStoreProvider media;
    private Application app;

    @Before
    public void phoneWithPhotos() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a new process: the file provider reads its folders again
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // on a phone the public Pictures folder lies in the external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Registered under MediaStore.AUTHORITY, the provider answers the app's queries on
        // MediaStore image URIs.
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The shadow MimeTypeMap starts without these extensions. Mapping them lets lookups by
        // file extension give JPEG and PNG types.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
    }

    /** Writes a picture of one colour and size to the phone and lists it in the media store with the given size in bytes. */
    private String picture(String folder, String name, int color, int width, String format, long listedSize) throws IOException {
        File dir = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        writePicture(file, color, width, format);
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        // Every row of one folder gets the same bucket_id, the hash of the folder name, so the
        // gallery can group pictures by folder.
        row.put("bucket_id", folder.hashCode());
        row.put("bucket_display_name", folder);
        row.put("mime_type", "jpg".equals(format) ? "image/jpeg" : "image/png");
        // A negative listedSize records the real file length. A positive one overrides it: 11L *
        // 1024 * 1024 = 11534336 bytes lists a small file as 11 MB, above the 10 MB limit.
        row.put("_size", listedSize < 0 ? file.length() : listedSize);
        // date_added is stored in seconds, so the milliseconds are divided by 1000.
        row.put("date_added", System.currentTimeMillis() / 1000);
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getAbsolutePath();
    }

    /** A picture file as a camera or another app writes it. */
    public static void writePicture(File file, int color, int width, String format) throws IOException {
        file.getParentFile().mkdirs();
        // The height is three quarters of the width in integer arithmetic, e.g. a width of 64
        // gives 64 * 3 / 4 = 48.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, width * 3 / 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        // The mask drops the alpha byte of the Android colour: Color.RED, 0xFFFF0000, becomes the
        // RGB value 0xFF0000 for AWT.
        g.setColor(new java.awt.Color(color & 0xffffff));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        // The format name, "jpg" or "png", picks the ImageIO writer, so the file's bytes match its
        // extension.
        javax.imageio.ImageIO.write(image, format, file);
    }

    /** Anna's photos on the stand-in, main first, as "id" or "id main". */
    private static List<String> photos() {
        synchronized (backend.store()) {
            Store s = backend.store();
            // Each photo becomes its id, plus " main" when it is the main photo. Reading under the
            // store's lock keeps the list consistent while the app uploads.
            return s.photosOf(s.user("u1")).stream().map(p -> p.id + (p.main ? " main" : "")).collect(Collectors.toList());
        }
    }

    /** Anna without photos, as after her last one was deleted. */
    private static void noPhotos() {
        synchronized (backend.store()) {
            // Removing all of u1's photos empties the profile grid, so the next upload fills the
            // empty main slot.
            backend.store().photos.values().removeIf(p -> p.userId.equals("u1"));
        }
    }

    /** Taps a view that opens the add-photos sheet and answers the sheet's view. */
    private static View openSheet(AcMainJustShe main, View trigger) {
        tap(trigger);
        FrTeachToUploadPhotos[] sheet = new FrTeachToUploadPhotos[1];
        // The sheet counts as open only once its fragment has a dialog. A fragment that is added
        // but not yet shown does not count.
        waitUntilTimed("the add-photos sheet", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof FrTeachToUploadPhotos && ((FrTeachToUploadPhotos) f).getDialog() != null) {
                    sheet[0] = (FrTeachToUploadPhotos) f;
                    return true;
                }
            }
            return false;
        });
        // The decor view of the sheet's window contains all its option views, so callers can find
        // and tap them there.
        return sheet[0].getDialog().getWindow().getDecorView();
    }

    /** The upload service as Android runs it: created once, bound by the profile, then started with its intent. */
    private ServiceController<UploadPhotosService> serviceForBinding() {
        // The service is only created here. Its start command runs later, in runStartedService,
        // once the app has queued the intent.
        ServiceController<UploadPhotosService> service = Robolectric.buildService(UploadPhotosService.class).create();
        // The shadow application answers bindService for this component with this instance's
        // binder, so the profile binds to the same service that runs the upload.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadPhotosService.class), service.get().onBind(null));
        return service;
    }

    private void runStartedService(ServiceController<UploadPhotosService> service) {
        Intent started;
        // Started services for other components are skipped. Once the queue is exhausted,
        // getNextStartedService returns null and the assertion fails.
        do {
            started = shadowOf(app).getNextStartedService();
            assertNotNull("the upload service was started", started);
        } while (started.getComponent() == null || !UploadPhotosService.class.getName().equals(started.getComponent().getClassName()));
        // The queued intent, already a parcelled copy, is passed to onStartCommand with flags 0
        // and start id 1.
        service.withIntent(started).startCommand(0, 1);
    }

    private static boolean showsPlaceholder(ImageView slot) {
        // A CircularProgressDrawable in a slot marks a photo still on its way. Any other drawable
        // counts as loaded.
        return slot.getDrawable() instanceof CircularProgressDrawable;
    }

    @Test
    public void galleryJpegsUnder10MbAreUploadedAndTheFirstBecomesMain() throws Exception {
        // Four files are set up. Two small JPEGs and an 11 MB listed JPEG go into Camera, and a
        // PNG into Screenshots. Only the two small JPEGs should pass the gallery's filter.
        String red = picture("Camera", "red.jpg", Color.RED, 64, "jpg", -1);
        String blue = picture("Camera", "blue.jpg", Color.BLUE, 80, "jpg", -1);
        picture("Camera", "big.jpg", Color.GREEN, 96, "jpg", 11L * 1024 * 1024);
        picture("Screenshots", "shot.png", Color.YELLOW, 112, "png", -1);
        // The storage permission is granted up front, so the gallery opens without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        noPhotos();

        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        View profile = FrMyProfileTest.openProfile(main).requireView();
        // The service is prepared before the sheet opens, so the profile's bindService call finds
        // the registered binder.
        ServiceController<UploadPhotosService> service = serviceForBinding();
        // the empty main photo of the grid
        waitUntilTimed("the photo grid", () -> profile.findViewById(R.id.photoMain) != null && profile.findViewById(R.id.photoMain).hasOnClickListeners());
        tap(openSheet(main, profile.findViewById(R.id.photoMain)).findViewById(R.id.teach_to_upload_select_from_phone));

        // only the folder with JPEGs under 10 MB is listed, with their count
        View folders = shownFragment(main, FrSelectFolders.class).requireView();
        ViewGroup folderList = folders.findViewById(R.id.recycler_view);
        waitUntilTimed("the Camera folder", () -> rowWithText(folderList, "Camera") != null);
        assertNull(rowWithText(folderList, "Screenshots"));
        // The count is 2: big.jpg is over the size limit and does not count, and the PNG folder is
        // missing altogether.
        assertNotNull(shownViewWithText(rowWithText(folderList, "Camera"), "2"));
        tap(rowWithText(folderList, "Camera"));

        View photos = shownFragment(main, FrSelectPhotos.class).requireView();
        ViewGroup grid = photos.findViewById(R.id.recycler_view);
        waitUntilTimed("both photos", () -> grid.getChildCount() == 2);
        // Rows are matched by the path of the Photo in their tag, so the taps do not depend on the
        // grid's order.
        for (String path : new String[]{red, blue}) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (path.equals(((Photo) grid.getChildAt(i).getTag()).getPath())) {
                    tap(grid.getChildAt(i));
                }
            }
        }
        assertNotNull(shownViewWithText(photos.findViewById(R.id.select_photos_count), "2"));
        tap(photos.findViewById(R.id.select_photos_done));
        shownFragment(main, FrMyProfile.class);

        // placeholders at once, then the photos from the stand-in
        ImageView first = profile.findViewById(R.id.photoMain);
        ImageView second = profile.findViewById(R.id.photo2);
        // Both slots show placeholders before the service has run, so the profile fills them as
        // soon as the selection is made.
        assertTrue(showsPlaceholder(first));
        assertTrue(showsPlaceholder(second));
        runStartedService(service);
        waitUntilTimed("both photos on the stand-in", () -> photos().size() == 2);
        // Both uploads happened, but exactly one of them was made the main photo.
        assertEquals(1, photos().stream().filter(p -> p.endsWith(" main")).count());
        waitUntilTimed("the uploaded photos shown", () -> !showsPlaceholder(first) && !showsPlaceholder(second));
        assertFalse(UploadPhotosService.isPhotosUploading());
    }

    @Test
    public void aCameraShotIsUploaded() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a camera app is installed
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.example";
        camera.activityInfo.name = "camera.example.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        View profile = FrMyProfileTest.openProfile(main).requireView();
        ServiceController<UploadPhotosService> service = serviceForBinding();
        tap(openSheet(main, profile.findViewById(R.id.containerMakePhoto)).findViewById(R.id.teach_to_upload_take_a_photo));

        // the camera writes its shot where the app asked, then answers OK
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app must hand the camera a content URI of its own file provider, not a file path.
        assertEquals("com.dating.justshe.provider", output.getAuthority());
        // the file provider's "pictures" folder is the external storage
        writePicture(new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/pictures/".length())),
                Color.MAGENTA, 128, "jpg");
        // The camera's answer is delivered as RESULT_OK with no data intent, because the shot is
        // already at the output URI.
        shadowOf(main).receiveResult(capture, android.app.Activity.RESULT_OK, null);
        // The short pause lets the app handle the result and start the upload service before the
        // queue is read.
        pause(300);

        runStartedService(service);
        waitUntilTimed("the shot on the stand-in", () -> photos().size() == 4);
    }

    @Test
    public void aRefusedStoragePermissionOffersTheSettings() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        View profile = FrMyProfileTest.openProfile(main).requireView();
        tap(openSheet(main, profile.findViewById(R.id.containerMakePhoto)).findViewById(R.id.teach_to_upload_select_from_phone));
        // No permission was granted in this test, so tapping the gallery option asks for
        // WRITE_EXTERNAL_STORAGE.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);

        // the user refuses for good
        main.onRequestPermissionsResult(30, asked, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = shownDialog(main.getString(R.string.dialog_message_access_storage));
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own details page through a package: data URI.
        assertEquals("package:com.dating.justshe", settings.getDataString());
        // After the settings intent the own profile is still the current fragment.
        assertTrue(main.getCurrentFragment() instanceof FrMyProfile);
    }

    @Test
    public void facebookAsASourceReachesItsSignIn() {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        View profile = FrMyProfileTest.openProfile(main).requireView();

        // the profile's sheet offers Facebook (Instagram has its own block on the profile); its
        // sign-in is the Facebook kit's own screen, which can't complete here
        View sheet = openSheet(main, profile.findViewById(R.id.containerMakePhoto));
        // The Instagram option is hidden in this sheet when it opens from the profile.
        assertEquals(View.GONE, sheet.findViewById(R.id.teach_to_upload_import_from_instagram).getVisibility());
        tap(sheet.findViewById(R.id.teach_to_upload_import_from_facebook));
        Intent facebook = shadowOf(main).getNextStartedActivityForResult().intent;
        // The tap starts the Facebook SDK's activity for a result. This test goes no further than
        // checking that activity's class.
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
    }
}
