/*
 * Drives UploadPipeline directly with hand-made UploadPhoto objects, with no camera and no
 * network. The tests check its bookkeeping: the queues a photo passes through, the in-flight and
 * pending counts, the photo state looked up by name, locked handles, the one-click completion
 * signal, the upload epoch that stopUpload advances, and listener notices posted to the main
 * looper. Each test makes a fresh pipeline, so no state carries between them.
 */
package app.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import com.lorrolio.uphoto.upload.been.UploadPhoto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import upload.listener.UploadPhotoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The upload state rules of the photos read from a camera. */
@RunWith(RobolectricTestRunner.class)
public class UploadPipelineTest {

    /**
     * Arguments are handle, image name, capture date in milliseconds and photo state; the state
     * numbers are the pipeline's own codes and are used here only as given.
     */
    private static UploadPhoto photo(int handle, String name, long date, int state) {
        return new UploadPhoto(handle, name, date, state);
    }

    @Test
    public void aPhotoGoesFromDownloadToUploadAndItsStateFollowsByName() {
        UploadPipeline pipeline = new UploadPipeline();
        // putPhotoByName records the photo so that later lookups by name find its state.
        UploadPhoto photo = photo(7, "IMG_7.JPG", 10_000L, 1);
        pipeline.putPhotoByName(photo);
        pipeline.enqueuePrimaryPhoto(photo);
        assertTrue(pipeline.hasPendingWork());

        // Polling puts the photo in flight; the flag of a photo from the primary queue is expected
        // false.
        Pair<UploadPhoto, Boolean> next = pipeline.pollNextAnyPhoto();
        assertSame(photo, next.first);
        assertFalse(next.second);
        assertEquals(1, pipeline.getInFlightCount());
        // Completion is signalled by handle, which brings the in-flight count back to zero.
        pipeline.markHandleDone(7);
        assertEquals(0, pipeline.getInFlightCount());

        // setPhotoState returns the same object, so it is the same photo that is queued again for
        // upload, now at state 3.
        pipeline.enqueueRegularPhoto(photo.setPhotoState(3));
        Pair<UploadPhoto, Boolean> upload = pipeline.pollNextPhoto();
        assertSame(photo, upload.first);
        pipeline.updatePhotoState(photo.setPhotoState(4));
        // the same shot read again with its capture date a second off (seconds rounding) finds the recorded state
        assertEquals(4, pipeline.getPhotoStateByName(photo(70, "IMG_7.JPG", 11_000L, 0)));
        // At state 4 the photo counts as one pending upload until its failure is handled.
        assertEquals(1, pipeline.getPendingUploadCount());

        // The failure state -1 is recorded under the photo's name and removes it from the pending
        // count, yet the photo stays active and out of the upload queue.
        pipeline.handleUploadFailure(photo.setPhotoState(-1));
        assertEquals(-1, pipeline.getPhotoStateByName(photo));
        assertTrue(pipeline.isPhotoActive(photo)); // a failed upload may be retried
        assertEquals(0, pipeline.getPendingUploadCount());
        assertNull(pipeline.pollNextPhoto());
    }

    @Test
    public void aWithdrawnPhotoLeavesTheUploadQueueAndIsRequeuedOnlyOnceUnlocked() {
        UploadPipeline pipeline = new UploadPipeline();
        UploadPhoto photo = photo(3, "IMG_3.JPG", 5_000L, 3);
        pipeline.putPhotoByName(photo);
        // The photo is queued in capture-date order and is then withdrawn again by name.
        pipeline.insertSortedPhoto(photo);

        assertTrue(pipeline.removeSameNamePhotoFromQueue(photo));
        // While its handle is locked, requeueOrphanWaitingPhotos skips the withdrawn photo, so the
        // handle is not busy.
        pipeline.addLockedHandle(3);
        pipeline.requeueOrphanWaitingPhotos();
        assertFalse(pipeline.isHandleBusy(3));

        // Once the handle is unlocked, the next requeue picks the photo up again.
        pipeline.removeLockedHandle(3);
        pipeline.requeueOrphanWaitingPhotos();
        assertTrue(pipeline.isHandleBusy(3));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aShotQueuedAgainUnderANewHandleAfterAReconnectIsUploadedOnce() {
        UploadPipeline pipeline = new UploadPipeline();
        pipeline.enqueueRegularPhoto(photo(4, "IMG_4.JPG", 4_000L, 3));
        pipeline.insertSortedPhoto(photo(5, "IMG_5.JPG", 5_000L, 3));
        // the camera reconnects and lists the same shots under new handles
        pipeline.enqueueRegularPhoto(photo(40, "IMG_4.JPG", 4_000L, 3));
        pipeline.insertSortedPhoto(photo(50, "IMG_5.JPG", 5_000L, 3));

        assertEquals(40, pipeline.pollNextPhoto().first.getHandler());
        assertEquals(50, pipeline.pollNextPhoto().first.getHandler());
        assertNull(pipeline.pollNextPhoto());
    }

    @Test
    public void oneClickUploadsKeepCaptureOrderAndReportAllDownloadedOnce() {
        UploadPipeline pipeline = new UploadPipeline();
        // B is inserted before A, but its later capture date (2000 against 1000) places it second.
        pipeline.insertSortedPhoto(photo(2, "B.JPG", 2_000L, 3));
        pipeline.insertSortedPhoto(photo(1, "A.JPG", 1_000L, 3));
        assertEquals("A.JPG", pipeline.pollNextPhoto().first.getImageName());

        pipeline.setOneClickUploading(true);
        // The one-click start reports only when no pending handle is left: false while 5 and 6 are
        // pending, true once both are removed, then false on the next call, so completion is
        // reported a single time.
        pipeline.addAllPendingUploadHandles(Arrays.asList(5, 6));
        assertFalse(pipeline.tryStartOneClick());
        pipeline.removeHandleFromPending(5);
        pipeline.removeHandleFromPending(6);
        assertTrue(pipeline.tryStartOneClick());
        assertFalse(pipeline.tryStartOneClick());
    }

    @Test
    public void stoppingUploadsMakesRunningTasksStaleAndResetsTheirPhotos() {
        UploadPipeline pipeline = new UploadPipeline();
        UploadPhoto photo = photo(9, "IMG_9.JPG", 9_000L, 3);
        // The epoch is taken after queueing; stopUpload advances it, so a task holding the old
        // value finds it is no longer current.
        pipeline.enqueuePreparedPhoto(photo);
        int epoch = pipeline.getUploadEpoch();

        pipeline.stopUpload(false, true, false);

        assertFalse(pipeline.isCurrentEpoch(epoch));
        assertFalse(pipeline.hasPendingLocalQueue());
        // The queued photo's state is reset to 0 both on the object and in the lookup by name.
        assertEquals(0, photo.getPhotoState());
        assertEquals(0, pipeline.getPhotoStateByName(photo));
    }

    @Test
    public void aStartedNoticeIsDroppedWhenItsPhotoFinishedBeforeItArrived() {
        UploadPipeline pipeline = new UploadPipeline();
        List<String> notices = new ArrayList<>();
        pipeline.addUploadListener(new UploadPhotoListener() {
            @Override
            public void onUploadStarted(UploadPhoto photo) {
                notices.add("started " + photo.getPhotoState());
            }

            @Override
            public void onUploadFinished(UploadPhoto photo) {
                notices.add("finished " + photo.getPhotoState());
            }
        });
        UploadPhoto photo = photo(5, "IMG_5.JPG", 5_000L, 4);
        // Both the state-4 and the state-5 updates happen before the main looper runs the notices
        // they post.
        pipeline.updatePhotoState(photo);
        pipeline.updatePhotoState(photo.setPhotoState(5));
        shadowOf(Looper.getMainLooper()).idle();
        // The photo object is shared, so a started notice that was delivered would also read state
        // 5; only the finish is expected, so the started notice must be dropped.
        assertEquals(List.of("finished 5"), notices);
    }
}
