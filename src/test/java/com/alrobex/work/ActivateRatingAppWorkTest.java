/*
 * Robolectric tests of the rating-sheet job that opening the main screen may enqueue with
 * WorkManager under ActivateRatingAppWork's tag. The first test signs in and finds one enqueued
 * job, then builds and runs that worker itself instead of waiting for its delay. It then checks
 * that running the job turns on the rating-sheet preference for u1. The second test marks u1 as
 * having rated the app in the backend store first, and then expects no job under the tag.
 */
package com.alrobex.work;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.alrobex.App;
import com.alrobex.AppTestBase;
import com.alrobex.activities.AcMainJustShe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivateRatingAppWorkTest extends AppTestBase {

    private static List<WorkInfo> scheduled(AcMainJustShe main) throws Exception {
        // getWorkInfosByTag returns a future, and get() blocks until the list of jobs with this
        // tag is read.
        return WorkManager.getInstance(main).getWorkInfosByTag(ActivateRatingAppWork.Companion.getTAG()).get();
    }

    @Test
    public void theWorkScheduledAtTheStartAllowsTheRatingSheetWhenItRuns() throws Exception {
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        List<WorkInfo> works = scheduled(main);
        assertEquals(1, works.size());
        WorkInfo work = works.get(0);
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        // The preference is still off before the worker runs, so the true checked after startWork
        // comes from the worker and not from sign-in.
        assertFalse(App.getAppComponent().getDefaultPreferences().isShowRatingApp("u1"));

        // 48 hours later WorkManager makes the worker from its class name and starts it
        WorkerParameters parameters = new WorkerParameters(work.getId(), Data.EMPTY, work.getTags(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, WorkerFactory.getDefaultWorkerFactory(), null, null);
        // The parameters copy the enqueued job's id and tags with empty input data. Runnable::run
        // is the background executor, so the work runs on this thread.
        ListenableWorker worker = WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(
                main.getApplicationContext(), ActivateRatingAppWork.class.getName(), parameters);
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get());
        assertTrue(App.getAppComponent().getDefaultPreferences().isShowRatingApp("u1"));
    }

    @Test
    public void nothingIsScheduledOnceTheAppIsRated() throws Exception {
        synchronized (backend.store()) {
            // Setting the rated time before the activity opens means the scheduling code already
            // sees the app as rated.
            backend.store().user("u1").appRatedDt = Store.now();
        }
        AcMainJustShe main = openMainAs("anna@people.example", "secret1");
        // An empty list means the job was never enqueued, since this query would also list
        // cancelled jobs.
        assertTrue(scheduled(main).isEmpty());
    }
}
