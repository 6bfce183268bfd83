/*
 * Runs the upload library end to end against the test server. Each test writes random bytes to a
 * file in app storage, builds an UploadTask with a fresh bizId, starts it through UploadLauncher,
 * and records every TaskResult in a Recorder as its status and two-decimal progress. Assertions
 * compare the exact sequence of results and read the stored file back from /files, then
 * STORE_PATH, then the bizId. TaskStore and QuotaManager are instances shared across tests, so the
 * store is drained before each test and any borrowed quota is returned in finally.
 */
package com.tortemex.transmission.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tortemex.pollutionreport.AppTestSupport;
import com.tortemex.pollutionreport.activity.ReportPolluterTest;
import com.tortemex.transmission.UploadLauncher;
import com.tortemex.transmission.result.ResultListener;
import com.tortemex.transmission.result.TaskResult;
import com.tortemex.transmission.store.TaskStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Job 16: the upload library (UploadLauncher → query → TaskStore → BlockUploader under
 * QuotaManager → ResultListener) against the server replacement. A 5000-byte file in 2048-byte
 * blocks makes 3 blocks, the last one short.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadLibraryTest extends AppTestSupport {

    /**
     * With 5000-byte files this gives blocks of 2048, 2048 and 904 bytes.
     */
    private static final int BLOCK = 2048;
    /**
     * The server stores the uploaded file under this path, so every read-back URL is /files +
     * STORE_PATH + "/" + bizId.
     */
    private static final String STORE_PATH = "/20240101/07";

    private final Context context = RuntimeEnvironment.getApplication();

    /** Results in arrival order, each as "STATUS progress". */
    static class Recorder implements ResultListener {
        final List<String> results = new ArrayList<>();

        @Override
        public void onResult(TaskResult result) {
            // Locale.ROOT keeps the decimal point, so 1/3 prints as "0.33" and a failure's -1 as
            // "-1.00" in every default locale.
            results.add(result.getStatus() + " " + String.format(Locale.ROOT, "%.2f", result.getProgress()));
        }
    }

    @Before
    public void emptyStore() {
        // TaskStore.getInstance returns the same store across tests, so blocks left by an earlier
        // run would otherwise change the results, the block order and the null checks below.
        while (TaskStore.getInstance(context).pollFirst() != null) {
            // blocks left by an earlier run
        }
    }

    @Test
    public void uploadSplitsIntoBlocksStoresTheFileAndAFinishedFileIsNotSentAgain() throws Exception {
        byte[] content = randomBytes(5000);
        // A new bizId per test makes the server start from an empty file, so the query begins at
        // 0.00.
        String bizId = "biz" + System.nanoTime();
        UploadTask task = task(write(content), bizId);
        assertEquals(3, task.getBlockCount());

        Recorder recorder = new Recorder();
        new UploadLauncher().start(context, task, recorder);
        await("file uploaded", () -> recorder.results.contains("FILE_SUCCESS 1.00"));
        // The query answers at 0.00 and each block adds 1/3; the last block is reported as
        // FILE_SUCCESS 1.00 instead of BLOCK_SUCCESS.
        assertEquals(List.of("QUERY_SUCCESS 0.00", "BLOCK_SUCCESS 0.33", "BLOCK_SUCCESS 0.67", "FILE_SUCCESS 1.00"),
                recorder.results);
        assertArrayEquals(content, ReportPolluterTest.get(server.url() + "/files" + STORE_PATH + "/" + bizId));

        // Complete: a new query reports FILE_SUCCESS at once, and nothing is queued or sent.
        Recorder again = new Recorder();
        new UploadLauncher().start(context, task(task.getFilePath(), bizId), again);
        await("query answer", () -> !again.results.isEmpty());
        // Gives any stray block upload time to report before the test asserts that the query's
        // answer was the only result.
        advance(500);
        assertEquals(List.of("FILE_SUCCESS 1.00"), again.results);
        assertNull(TaskStore.getInstance(context).pollFirst());
    }

    @Test
    public void partlyUploadedFileResumesWithOnlyTheMissingBlocks() throws Exception {
        byte[] content = randomBytes(5000);
        String bizId = "biz" + System.nanoTime();
        UploadTask task = task(write(content), bizId);

        // Block 2 only went up before (e.g. the app was closed during the upload).
        Recorder first = new Recorder();
        // Queues only the block with index 2, under task id "1", and sends it directly through
        // BlockUploader without a query, so the server then holds 1 of 3 blocks.
        TaskStore.getInstance(context).save(new BlockTask("1", task, 2));
        new BlockUploader().uploadBlock(context, first);
        await("block 2", () -> !first.results.isEmpty());
        assertEquals(List.of("BLOCK_SUCCESS 0.33"), first.results);

        Recorder recorder = new Recorder();
        new UploadLauncher().start(context, task(task.getFilePath(), bizId), recorder);
        await("file uploaded", () -> recorder.results.contains("FILE_SUCCESS 1.00"));
        // The query sees one of three blocks already stored and reports 0.33; only blocks 1 and 3
        // are sent, taking progress to 0.67 and then to the final result.
        assertEquals(List.of("QUERY_SUCCESS 0.33", "BLOCK_SUCCESS 0.67", "FILE_SUCCESS 1.00"), recorder.results);
        assertArrayEquals(content, ReportPolluterTest.get(server.url() + "/files" + STORE_PATH + "/" + bizId));
    }

    @Test
    public void withoutFreeQuotaTheBlocksWaitInTheStoreForTheNextQuery() throws Exception {
        byte[] content = randomBytes(5000);
        String bizId = "biz" + System.nanoTime();
        String path = write(content);
        QuotaManager quota = QuotaManager.getInstance();
        int borrowed = 0;
        try {
            // Borrows until borrowQuota returns a negative value, stopping at 10 at most. borrowed
            // counts only successful borrows, so finally returns exactly what was taken.
            while (borrowed < 10 && quota.borrowQuota() >= 0) {
                borrowed++;
            }
            // Reaching 10 would mean the quota never ran out, and the refused case below would not
            // be tested.
            assertTrue("quota is bounded", borrowed < 10);
            Recorder refused = new Recorder();
            // With no quota free, the query still answers, but its blocks stay in the store.
            new UploadLauncher().start(context, task(path, bizId), refused);
            await("query answer", () -> !refused.results.isEmpty());

            quota.returnQuota();
            // Decremented together with the returned unit so that finally does not return it a
            // second time.
            borrowed--;
            Recorder next = new Recorder();
            new UploadLauncher().start(context, task(path, bizId), next);
            await("file uploaded", () -> next.results.contains("FILE_SUCCESS 1.00"));
            advance(500);
            // The refused query sent nothing; the next one sent the 3 stored blocks once each.
            assertEquals(List.of("QUERY_SUCCESS 0.00"), refused.results);
            assertEquals(List.of("QUERY_SUCCESS 0.00", "BLOCK_SUCCESS 0.33", "BLOCK_SUCCESS 0.67", "FILE_SUCCESS 1.00"),
                    next.results);
            assertArrayEquals(content, ReportPolluterTest.get(server.url() + "/files" + STORE_PATH + "/" + bizId));
        } finally {
            // Runs even when an assertion fails, because the QuotaManager instance is shared and
            // later tests need its quota back.
            for (; borrowed > 0; borrowed--) {
                quota.returnQuota();
            }
        }
    }

    @Test
    public void storeHandsOutBlocksInTaskIdOrder() throws Exception {
        UploadTask task = task(write(randomBytes(12)), "biz" + System.nanoTime());
        // Block ids start from the given 13-digit millisecond value followed by the index, as the
        // comment below relies on.
        List<BlockTask> blocks = task.splitBlocks("0000000000000");
        assertEquals(12, blocks.size());
        TaskStore store = TaskStore.getInstance(context);
        // Saves the blocks in reverse order, so the order of pollFirst cannot come from insertion
        // order.
        for (int i = blocks.size() - 1; i >= 0; i--) {
            store.save(blocks.get(i));
        }
        // Ids are millis + index: block 10's id is longer than block 2's, so it sorts as a number.
        for (int index = 1; index <= 12; index++) {
            // Block indexes run from 1 to 12, one-based, and come out smallest id first.
            assertEquals(index, store.pollFirst().getBlockIndex());
        }
        assertNull(store.pollFirst());
    }

    @Test
    public void refusedQueryGivesQueryFail() throws Exception {
        HttpServer refusing = refusingServer();
        try {
            // The seven-argument constructor sends only the query to the refusing server; the
            // callback stays on the test server.
            UploadTask task = new UploadTask(write(randomBytes(100)), BLOCK, "testapp", "biz" + System.nanoTime(),
                    server.url() + "/callback", STORE_PATH, url(refusing));
            Recorder recorder = new Recorder();
            new UploadLauncher().start(context, task, recorder);
            await("query failure", () -> !recorder.results.isEmpty());
            // A refused query reports QUERY_FAIL with progress -1 and nothing after it.
            assertEquals(List.of("QUERY_FAIL -1.00"), recorder.results);
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void filesOfOneNameInTwoFoldersUploadAtOnceEachWithItsOwnContent() throws Exception {
        byte[][] contents = {randomBytes(1000), randomBytes(1000)};
        String[] bizIds = new String[2];
        Recorder[] recorders = {new Recorder(), new Recorder()};
        for (int i = 0; i < 2; i++) {
            // Both files are named photo.jpg but sit in different folders; nanoTime gives each
            // folder a new name on every run.
            File file = new File(context.getFilesDir(), "folder" + i + "_" + System.nanoTime() + "/photo.jpg");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(contents[i]);
            }
            bizIds[i] = "biz" + System.nanoTime();
            new UploadLauncher().start(context, task(file.getPath(), bizIds[i]), recorders[i]);
        }
        // Both query answers wait on the main looper, so both block files are cut one after the other.
        Thread.sleep(500);
        await("both uploaded", () -> recorders[0].results.contains("FILE_SUCCESS 1.00")
                && recorders[1].results.contains("FILE_SUCCESS 1.00"));
        for (int i = 0; i < 2; i++) {
            // Each bizId must hold its own file's bytes, which shows the same-named sources were
            // not mixed while their blocks were cut.
            assertArrayEquals(contents[i], ReportPolluterTest.get(server.url() + "/files" + STORE_PATH + "/" + bizIds[i]));
        }
    }

    private UploadTask task(String path, String bizId) {
        // Shared settings for most tests: 2048-byte blocks, app name "testapp", a callback on the
        // test server, and STORE_PATH as the storage folder.
        return new UploadTask(path, BLOCK, "testapp", bizId, server.url() + "/callback", STORE_PATH);
    }

    private String write(byte[] content) throws IOException {
        // nanoTime in the name gives each call its own file in app storage.
        File file = new File(context.getFilesDir(), "clip" + System.nanoTime() + ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file.getPath();
    }

    private static byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        // Unseeded, so the contents differ from run to run; the assertions compare against the
        // bytes returned here.
        new Random().nextBytes(bytes);
        return bytes;
    }
}
