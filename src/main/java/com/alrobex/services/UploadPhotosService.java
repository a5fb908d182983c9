/*
 * Uploads a batch of photos picked for the user's profile and keeps the in-memory profile photo
 * list in step with the server. onStartCommand reads a list of PhotoPath objects from the intent
 * and queues one UploadPhoto runnable per path on a single-thread executor. Each runnable either
 * asks the server to import an Instagram or Facebook photo by its path, or compresses a local file
 * and sends it as JPEG. On success, the placeholder edge gets the server id, the photo is
 * optionally made main through GraphQL, and getPhoto swaps in the full node and notifies
 * listeners; a failure removes the placeholder instead. Every outcome marks its PhotoPath complete
 * and calls onRequestsComplete, which reports duplicate counts, resets the static state and stops
 * the service once the whole batch is done.
 */
package com.alrobex.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dating.justshe.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alrobex.dating.BuildConfig;
import com.localebro.okhttpprofiler.OkHttpProfilerInterceptor;
import com.alrobex.App;
import com.alrobex.constants.Data;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.RetrofitInterface;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.request.PhotoMutation;
import com.alrobex.models.PageInfo;
import com.alrobex.models.PhotoPath;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.PhotosNode;
import com.alrobex.models.UploadedPhotoId;
import com.alrobex.utils.BuildTypeUtil;
import com.alrobex.utils.CrashlyticsUtils;
import com.alrobex.utils.PhotoUtils;
import com.readystatesoftware.chuck.ChuckInterceptor;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UploadPhotosService extends Service {

    /**
     * Batch from the most recent start intent; isAllRequestsComplete checks only this list, so a
     * later start replaces the batch being tracked.
     */
    private List<PhotoPath> mPhotoPaths;

    private UploadBinder mBinder = new UploadBinder();
    private RetrofitInterface mRetrofitInterface;

    /**
     * Set by a bound client through UploadBinder; it is only called while Data.PROFILE is non-null
     * (see isDispatchToListeners).
     */
    private UploadStatusListener mUploadStatusListener;

    /**
     * Cleared at each start and set when a main photo's upload or make-main mutation fails; at
     * batch end it triggers one more main-flagged notification to the main listeners.
     */
    private boolean mIsMainPhotoUploadingFailed;

    /**
     * Running totals of uploads rejected as duplicates or as deleted by a moderator; they are
     * static so a screen can read them through the read-and-reset getters.
     */
    private static int sDuplicatedCount;
    private static int sDuplicatedModeratedCount;

    /**
     * Static so screens can poll upload state without binding; both flags are reset by
     * onRequestsComplete.
     */
    private static boolean sIsPhotosUploading;
    private static boolean sIsMainPhotoUploading;

    private Gson gson = new Gson();

    /**
     * One thread runs the runnables in queue order, but run() only enqueues an asynchronous
     * Retrofit call and returns, so only compression and call setup are serialized and the network
     * requests can overlap.
     */
    private ExecutorService mExecutorService;

    /**
     * Cleared at the end of every batch, so callers must register again for the next batch.
     */
    private static List<UploadStatusListener> sUploadMainPhotoListeners = new ArrayList<>();
    private static UploadStatusListener sUploadPhotoListener;

    /**
     * Placeholder photo list that UploadPhoto edits instead of the profile list when it holds more
     * edges; set to null when the batch finishes.
     */
    private static Photos mTmpPhotos;

    /**
     * No duplicate check: a listener added twice is notified twice per event.
     */
    public static void addUploadPhotoMainListener(UploadStatusListener uploadPhotoMainListener) {
        sUploadMainPhotoListeners.add(uploadPhotoMainListener);
    }

    public static void setUploadPhotoListener(UploadStatusListener uploadPhotoListener) {
        sUploadPhotoListener = uploadPhotoListener;
    }

    /**
     * Builds an empty photo set with count 0 and no further pages; the edge list is a mutable
     * ArrayList, so UploadPhoto can later add or remove edges in it.
     */
    public static void generateTmpPhotos() {
        mTmpPhotos = new Photos();

        mTmpPhotos.setTotalCount(0);

        PageInfo pageInfo = new PageInfo();
        pageInfo.setHasNextPage(false);
        pageInfo.setHasPreviousPage(false);
        mTmpPhotos.setPageInfo(pageInfo);

        mTmpPhotos.setEdges(new ArrayList<>());
    }

    public static Photos getTmpPhotos() {
        return mTmpPhotos;
    }

    /**
     * Read-and-reset: returns the current total and zeroes it, so a second call returns 0 until
     * another duplicate is counted.
     */
    public static int getDuplicatesCount() {
        int duplicatesCount = sDuplicatedCount;
        sDuplicatedCount = 0;

        return duplicatesCount;
    }
    /**
     * Same read-and-reset behaviour as getDuplicatesCount, for moderator rejections.
     */
    public static int getModeratedDuplicatesCount() {
        int moderatedDuplicatesCount = sDuplicatedModeratedCount;
        sDuplicatedModeratedCount = 0;

        return moderatedDuplicatesCount;
    }

    public static boolean isPhotosUploading() {
        return sIsPhotosUploading;
    }

    public static boolean isMainPhotoUploading() {
        return sIsMainPhotoUploading;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mExecutorService = Executors.newFixedThreadPool(1);
    }

    @Override
    public void onDestroy() {
        // shutdown lets runnables already queued finish but accepts no new ones.
        mExecutorService.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default onStartCommand return value lets the system restart the service with a null
        // intent; that case starts nothing.
        if (intent != null) {
            mIsMainPhotoUploadingFailed = false;
            // The extra must be an ArrayList of PhotoPath; a missing extra gives null and the
            // service stops at once.
            mPhotoPaths = (ArrayList<PhotoPath>) intent.getSerializableExtra("images_url");
            if (mPhotoPaths == null || Data.PROFILE == null) {
                stopSelf();
            } else {
                initService();

                // Flags and counters are reset before any runnable is queued, so the getters never
                // see counts from an earlier batch.
                sIsPhotosUploading = true;

                sDuplicatedCount = 0;
                sDuplicatedModeratedCount = 0;

                // The token is read once and shared by every runnable in this batch.
                String accessToken = App.getAppComponent().getDefaultPreferences().getAccessToken();
                for (PhotoPath photoPath: mPhotoPaths) {
                    UploadPhoto uploadPhoto = new UploadPhoto(photoPath, accessToken);
                    mExecutorService.execute(uploadPhoto);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setUploadStatusListener(UploadStatusListener uploadStatusListener) {
        mUploadStatusListener = uploadStatusListener;
    }

    /**
     * Builds the Retrofit client lazily, once per service instance, and reuses it across starts.
     * Timeouts are 60 s each; request-inspection interceptors are added only on non-production
     * builds, and the profiler only on dev builds.
     */
    private void initService() {
        if (mRetrofitInterface == null) {
            OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS);

            if (!BuildTypeUtil.isProduction()) {
                okBuilder.addInterceptor(new ChuckInterceptor(App.getContext()));
            }
            if (BuildTypeUtil.isDev()) {
                okBuilder.addInterceptor(new OkHttpProfilerInterceptor());
            }
            OkHttpClient client = okBuilder.build();

            mRetrofitInterface = new Retrofit.Builder()
                    .baseUrl(BuildConfig.BASE_API_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RetrofitInterface.class);
        }
    }

    /**
     * Called exactly once for each PhotoPath, after that path is flagged complete. Every call
     * sends the main listeners a progress signal with null uuid and node; the cleanup below runs
     * only once all paths are complete. For example, in a batch of three, only the third call
     * stops the service.
     */
    private void onRequestsComplete(boolean isMain) {
        if (isMain) {
            sIsMainPhotoUploading = false;
        }

        for (UploadStatusListener uploadPhotoMainListener : sUploadMainPhotoListeners) {
            uploadPhotoMainListener.photoUploaded(null, null, isMain);
        }

        if (isAllRequestsComplete()) {
            // An extra main-flagged signal, so main-photo listeners also get one after a main
            // upload fails.
            if (mIsMainPhotoUploadingFailed) {
                for (UploadStatusListener uploadPhotoMainListener : sUploadMainPhotoListeners) {
                    uploadPhotoMainListener.photoUploaded(null, null, true);
                }
            }

            if (sDuplicatedCount > 0) {
                for (UploadStatusListener uploadPhotoMainListener : sUploadMainPhotoListeners) {
                    uploadPhotoMainListener.photoDuplicated(sDuplicatedCount);
                }
                // Zeroed after reporting, so the read-and-reset getters return 0 once the batch
                // has been reported here.
                sDuplicatedCount = 0;
            }

            if (sDuplicatedModeratedCount > 0) {
                for (UploadStatusListener uploadPhotoMainListener : sUploadMainPhotoListeners) {
                    uploadPhotoMainListener.photoDuplicatedModerated(sDuplicatedModeratedCount);
                }
                sDuplicatedModeratedCount = 0;
            }

            mTmpPhotos = null;

            sIsPhotosUploading = false;

            // Listeners are static and outlive the service; clearing them here keeps them from
            // receiving events from the next batch.
            sUploadMainPhotoListeners.clear();
            sUploadPhotoListener = null;

            stopSelf();
        }
    }

    /**
     * ANDs every path's completion flag; an empty list counts as complete.
     */
    private boolean isAllRequestsComplete() {
        boolean isComplete = true;

        for (PhotoPath photoPath : mPhotoPaths) {
            isComplete &= photoPath.isRequestComplete();
        }

        return isComplete;
    }

    /**
     * Runs the make-main GraphQL mutation for the uploaded id. On success, getPhoto is called with
     * isMain true, so the refreshed node is treated as main even if the server's node does not say
     * so. On error, the path is completed as a failed main upload.
     */
    private  void makePhotoMain(final String photoId, final PhotoPath photoPath) {
        ObserverBase observerBase = new ObserverBase(null, new PhotoMutation(R.string.make_photo_main, photoId)) {

            @Override
            public void onNext(GraphqlData response) {
                getPhoto(photoId, photoPath, true);
            }

            @Override
            public void onError(Exception e) {
                mIsMainPhotoUploadingFailed = true;
                photoPath.setRequestComplete(true);
                onRequestsComplete(true);
            }
        };

        GraphqlSingleton.mutation(observerBase);
    }

    /**
     * Fetches the uploaded photo's full node and swaps it into the profile. Each branch marks the
     * path complete before calling onRequestsComplete, so the completion check counts this path. A
     * null node or an error still completes the path, without any per-photo notification.
     */
    private  void getPhoto(final String photoId, final PhotoPath photoPath, final boolean isMain) {
        ObserverBase observerBase = new ObserverBase(null, new GraphqlQuery(R.string.get_photo, new GraphqlQuery.Variables(photoId))) {

            @Override
            public void onNext(GraphqlData response) {
                // The round trip through a JSON tree turns the generic response node into a typed
                // PhotosNode.
                PhotosNode photosNode = gson.fromJson(gson.toJsonTree(response.node), PhotosNode.class);
                if (photosNode != null) {
                    // Example: with isMain false and node main TRUE, mainPhoto is true; with main
                    // null, Boolean.TRUE.equals gives false instead of failing on unboxing.
                    boolean mainPhoto = isMain | Boolean.TRUE.equals(photosNode.getMain());
                    // The node is replaced before reordering, so setMainPhotoFirst sees the new
                    // node's main flag.
                    String uuid = changePhotoNode(photosNode);
                    if (mainPhoto) {
                        setMainPhotoFirst();
                    }

                    // Three listener channels get the same event: the bound listener, the single
                    // static upload listener, and every main listener.
                    if (isDispatchToListeners()) {
                        mUploadStatusListener.photoUploaded(uuid, photosNode, mainPhoto);
                    }

                    if (sUploadPhotoListener != null) {
                        sUploadPhotoListener.photoUploaded(uuid, photosNode, mainPhoto);
                    }
                    for (UploadStatusListener uploadPhotoMainListener : sUploadMainPhotoListeners) {
                        uploadPhotoMainListener.photoUploaded(uuid, photosNode, mainPhoto);
                    }

                    photoPath.setRequestComplete(true);
                    onRequestsComplete(mainPhoto);
                } else {
                    photoPath.setRequestComplete(true);
                    onRequestsComplete(isMain);
                }
            }

            @Override
            public void onError(Exception e) {
                photoPath.setRequestComplete(true);
                onRequestsComplete(isMain);
            }
        };

        GraphqlSingleton.query(observerBase);
    }

    /**
     * Moves the first main edge found after index 0 to the front of the profile list. Example: [A,
     * B(main), C] becomes [B, A, C]. If no edge after index 0 is main, idx stays 0 and the order
     * is kept.
     */
    private void setMainPhotoFirst() {
        Photos photos = Data.PROFILE.getPhotos();

        if (photos != null) {
            int idx = 0;
            for (int i = 0; i < photos.getEdges().size(); i++) {
                PhotosEdge photosEdge = photos.getEdges().get(i);
                if (photosEdge.getNode() != null && photosEdge.getNode().getId() != null && photosEdge.getNode().getMain() != null && photosEdge.getNode().getMain() && i > 0) {
                    idx = i;
                    break;
                }
            }

            if (idx > 0) {
                PhotosEdge photosEdge = photos.getEdges().remove(idx);
                photos.getEdges().add(0, photosEdge);
            }
        }
    }

    /**
     * Finds the profile edge whose id matches, ignoring case, and gives it the server node.
     * Clearing the local path and uuid makes the edge stand for the server photo only. It returns
     * the old uuid so listeners can match it to their placeholder, or null if no edge matches.
     */
    private String changePhotoNode(PhotosNode photosNode) {
        if (Data.PROFILE != null) {
            Photos photos = Data.PROFILE.getPhotos();

            if (photos != null) {
                for (PhotosEdge photosEdge : photos.getEdges()) {
                    if (photosEdge.getNode() != null && photosEdge.getNode().getId() != null && photosEdge.getNode().getId().equalsIgnoreCase(photosNode.getId())) {
                        String uuid = photosEdge.mUuid;
                        photosEdge.setNode(photosNode);
                        photosEdge.mLocalPath = null;
                        photosEdge.mUuid = null;

                        return uuid;
                    }
                }
            }
        }

        return null;
    }

    private boolean isDispatchToListeners() {
        return mUploadStatusListener != null && Data.PROFILE != null;
    }

    /**
     * One upload job per PhotoPath. The list it edits (temporary or profile) is fixed when the job
     * is constructed, not when it runs.
     */
    private class UploadPhoto implements Runnable {

        Photos mPhotos;
        PhotoPath mPhotoPath;
        String mAccessToken;

        UploadPhoto(PhotoPath photoPath, String accessToken) {

            // Example: with 3 temporary edges and 2 profile edges, this job edits the temporary
            // list.
            if (mTmpPhotos != null && mTmpPhotos.getEdges().size() > Data.PROFILE.getPhotos().getEdges().size()) {
                mPhotos = mTmpPhotos;
            } else {
                mPhotos = Data.PROFILE.getPhotos();
            }
            mPhotoPath = photoPath;
            mAccessToken = accessToken;
        }

        @Override
        public void run() {

            // The flag is set when the job runs rather than when it is queued.
            if (mPhotoPath.isMain()) {
                sIsMainPhotoUploading = true;
            }

            String imagePath = mPhotoPath.getPath();

            Call<UploadedPhotoId> call;
            File file = null;

            // Remote imports send only the source path; with no local file, finalFile stays null.
            if (mPhotoPath.isInstagramPhoto()) {
                call = mRetrofitInterface.uploadInstagramPhoto(mAccessToken, imagePath);
            } else if (mPhotoPath.isFacebookPhoto()) {
                call = mRetrofitInterface.uploadFacebookPhoto(mAccessToken, imagePath);
            } else {
                String compressedImagePath = PhotoUtils.compressImage(imagePath);
                // Compression failed: the same cleanup a failed upload does is posted to the main
                // thread, and the job ends without a network call.
                if (compressedImagePath == null) {
                    AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                        deletePhotoFromProfile(mPhotoPath.getPath());
                        if (isDispatchToListeners()) {
                            mUploadStatusListener.photoDeletedByError();
                        }
                        mPhotoPath.setRequestComplete(true);
                        onRequestsComplete(mPhotoPath.isMain());
                    });
                    return;
                }

                file = new File(compressedImagePath);

                // The placeholder edge is moved to the compressed path so that later lookups by
                // pathFinish find it.
                replacePath(mPhotoPath.getPath(), file.getAbsolutePath());

                RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
                call = mRetrofitInterface.uploadPhoto(mAccessToken, requestFile);
                imagePath = file.getAbsolutePath();
            }

            // Effectively final copies that the anonymous callback can capture.
            String pathFinish = imagePath;
            File finalFile = file;
            call.enqueue(new Callback<UploadedPhotoId>() {

                @Override
                public void onResponse(Call<UploadedPhotoId> call, Response<UploadedPhotoId> response) {
                    // The id is written into the placeholder before the GraphQL step, so
                    // getPhoto's changePhotoNode can find the edge by id.
                    if (response.isSuccessful() && response.body() != null) {
                        String photoId = response.body().getPhotoId();
                        changePhotoIdFromProfile(pathFinish, photoId);
                        if (mPhotoPath.isMain()) {
                            makePhotoMain(photoId, mPhotoPath);
                        } else {
                            getPhoto(photoId, mPhotoPath, false);
                        }
                    } else {
                        // Any non-2xx reply, or a 2xx reply with no body, removes the placeholder.
                        deletePhotoFromProfile(pathFinish);
                        if (mPhotoPath.isMain()) {
                            mIsMainPhotoUploadingFailed = true;
                        }

                        // For a 400 reply, the error keys in the JSON body are checked. Listeners
                        // get the running total, so two duplicates in one batch report 1 and then
                        // 2.
                        if (response.code() == 400) {
                            if (response.errorBody() != null) {
                                try {
                                    String errorBody = response.errorBody().string();
                                    JsonObject bodyJson = new JsonParser().parse(errorBody).getAsJsonObject();

                                    if (bodyJson.has("errors")) {
                                        JsonArray jsonArrayErrors = bodyJson.getAsJsonArray("errors");
                                        // Only the first error that carries a key is handled
                                        for (int i = 0; i < jsonArrayErrors.size(); i++) {
                                            JsonObject jsonObject = jsonArrayErrors.get(i).getAsJsonObject();
                                            if (jsonObject.has("key")) {
                                                if ("photo.duplicate".equals(jsonObject.get("key").getAsString())) {
                                                    sDuplicatedCount++;
                                                    if (isDispatchToListeners()) {
                                                        mUploadStatusListener.photoDuplicated(sDuplicatedCount);
                                                    }
                                                    if (sUploadPhotoListener != null) {
                                                        sUploadPhotoListener.photoDuplicated(sDuplicatedCount);
                                                    }
                                                } else if ("photo.deleted.by.moderator".equals(jsonObject.get("key").getAsString())){
                                                    sDuplicatedModeratedCount++;
                                                    if (isDispatchToListeners()) {
                                                        mUploadStatusListener.photoDuplicatedModerated(sDuplicatedModeratedCount);
                                                    }
                                                    if (sUploadPhotoListener != null) {
                                                        sUploadPhotoListener.photoDuplicatedModerated(sDuplicatedModeratedCount);
                                                    }
                                                }

                                                break;
                                            }
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    CrashlyticsUtils.logException(e);
                                }
                            }
                        }

                        mPhotoPath.setRequestComplete(true);
                        onRequestsComplete(mPhotoPath.isMain());
                    }

                    // The temporary compressed file is deleted after any response, whether or not
                    // the upload succeeded.
                    if (!mPhotoPath.isInstagramPhoto() && finalFile != null) {
                        finalFile.delete();
                    }
                }

                @Override
                public void onFailure(Call<UploadedPhotoId> call, Throwable t) {
                    if (mPhotoPath.isMain()) {
                        mIsMainPhotoUploadingFailed = true;
                    }

                    deletePhotoFromProfile(pathFinish);
                    // The main listeners get the error only when no bound listener can be notified
                    // and this path is the main photo.
                    if (isDispatchToListeners()) {
                        mUploadStatusListener.photoDeletedByError();
                    } else if (sUploadMainPhotoListeners != null && mPhotoPath.isMain()) {
                        for (UploadStatusListener uploadPhotoMainListener : sUploadMainPhotoListeners) {
                            uploadPhotoMainListener.photoDeletedByError();
                        }
                    }

                    if (!mPhotoPath.isInstagramPhoto() && finalFile != null) {
                        finalFile.delete();
                    }

                    mPhotoPath.setRequestComplete(true);
                    onRequestsComplete(mPhotoPath.isMain());
                }
            });
        }

        /**
         * Repoints only the first edge whose local path matches; with no match, nothing changes.
         */
        private void replacePath(String originalPath, String compressedImagePath) {

            for (PhotosEdge photosEdge : mPhotos.getEdges()) {
                if (originalPath.equals(photosEdge.mLocalPath)) {
                    photosEdge.mLocalPath = compressedImagePath;
                    return;
                }
            }
        }

        /**
         * Removes the first matching placeholder and lowers totalCount by one; breaking right
         * after the removal ends the loop before the iterator is used again.
         */
        private void deletePhotoFromProfile(String imagePath) {
            for (PhotosEdge photosEdge : mPhotos.getEdges()) {
                if (imagePath.equals((photosEdge.mLocalPath))) {
                    mPhotos.getEdges().remove(photosEdge);
                    mPhotos.setTotalCount(mPhotos.getTotalCount() - 1);
                    break;
                }
            }
        }

        /**
         * Puts the server id on the placeholder that matches imagePath, or drops that placeholder
         * when another edge already holds the id.
         */
        private void changePhotoIdFromProfile(String imagePath, String photoId) {
            boolean photoIsExists = false;
            for (PhotosEdge photosEdge : mPhotos.getEdges()) {
                if (photoId.equals(photosEdge.getNode().getId())) {
                    photoIsExists = true;
                    break;
                }
            }

            // An edge already holding this id makes the local placeholder redundant
            int removeIdx = -1;
            // Example: with id 7 already on another edge, the placeholder at index 2 is removed;
            // otherwise its node gets id 7.
            for (int i = 0; i < mPhotos.getEdges().size(); i++) {
                PhotosEdge photosEdge = mPhotos.getEdges().get(i);
                if (imagePath.equals((photosEdge.mLocalPath))) {
                    if (photoIsExists) {
                        removeIdx = i;
                    } else {
                        photosEdge.getNode().setId(photoId);
                    }
                    break;
                }
            }

            if (removeIdx >= 0) {
                mPhotos.getEdges().remove(removeIdx);
            }
        }
    }

    /**
     * Gives bound clients the service instance so they can call setUploadStatusListener.
     */
    public class UploadBinder extends Binder {
        public UploadPhotosService getService() {
            return UploadPhotosService.this;
        }
    }

    /**
     * Every callback is an empty default, so subclasses override only what they need. A
     * photoUploaded call with null uuid and node is a completion signal sent by
     * onRequestsComplete.
     */
    public static class UploadStatusListener {
        public void photoUploaded(String uuid, PhotosNode photosNode, boolean isMainPhoto) {}
        public void photoDeletedByError() {}
        public void photoDuplicated(int duplicatedCount) {}
        public void photoDuplicatedModerated(int duplicatedCount) {}
    }
}
